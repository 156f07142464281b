/*
 * A named point in a scene with coordinates and a caller-defined type. The scene selects positions
 * by type when an allocator places NPCs.
 */
package com.ralvetro.shooting;

public class Position {
	
	private String name;
	
	public String getName() {
		return name;
	}

	
	private Coordinates coordinates;
	
	public Coordinates getCoordinates() { return coordinates; }
	
	/**
	 * Delegates to the stored Coordinates, so a null Coordinates passed to the constructor fails
	 * here.
	 */
	public int getX() {
		return coordinates.getX();
	}
	
	public int getY() {
		return coordinates.getY();
	}
	
	
	private IPositionType type;

	public IPositionType getType() {
		return type;
	}
	
	
	public Position(String name, int x, int y, IPositionType type) {
		this(name, new Coordinates(x,y), type);
	}

	public Position(String name, Coordinates coordinates, IPositionType type) {
		super();
		this.name = name;
		this.coordinates = coordinates;
		this.type = type;
	}
	
	

}
