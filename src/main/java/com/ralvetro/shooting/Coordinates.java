package com.ralvetro.shooting;

/**
 * A point in scene or sprite pixels. add and sub change this object and return it, so callers
 * clone first when the original must stay (see AbstractNpc).
 */
public class Coordinates implements Cloneable {

	/**
	 * Shared origin, used as the offset of states and positions that do not move; never changed.
	 */
	public static final Coordinates zero = new Coordinates(0, 0);

	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Coordinates(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Both values are scaled by factor, e.g. the screen density factor.
	 */
	public Coordinates(int x, int y, float factor) {
		this((int) (x * factor), (int) (y * factor));
	}

	public Coordinates add(Coordinates other) {
		x += other.x;
		y += other.y;
		return this;
	}

	public Coordinates sub(Coordinates other) {
		x -= other.x;
		y -= other.y;
		return this;
	}

	@Override
	public Coordinates clone() {
		return new Coordinates(x, y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
