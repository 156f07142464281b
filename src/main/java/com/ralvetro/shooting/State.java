/*
 * Describes one step of an NPC's behaviour. It holds a name, an optional sprite and sound, an
 * offset from the NPC's position, and the metric effect charged to the player when an NPC enters
 * the state. It also holds a countdown and a timing factor. The shorter constructors chain into
 * the full one, filling countDown with -1 and timingFactor with 1.0 when they are not given. The
 * shared inactive instance marks an NPC that is not in play, and Game and the schedulers compare
 * against it by reference.
 */
package com.ralvetro.shooting;

public class State {
	/**
	 * Has no sprite, a zero offset and no effect. Game never charges the effect of a change into
	 * this state, so the null effect is not evaluated there.
	 */
	public static State inactive = new State("inactive", null, Coordinates.zero, null);

	private String name;

	public String getName() {
		return name;
	}
	
	private AbstractImage sprite;
	
	public AbstractImage getSprite() {
		return sprite;
	}

	
	private AbstractSound sound;
	
	public AbstractSound getSound() {
		return sound;
	}
	
	private Coordinates positionOffset;
	
	public Coordinates getPositionOffset() {
		return positionOffset;
	}
	
	private AbstractMetric effect;
	
	public AbstractMetric getEffect() {
		return effect;
	}
	
	private int countDown;
	
	public int getCountDown() {
		return countDown;
	}
	
	private float timingFactor;
	
	public float getTimingFactor() {
		return timingFactor;
	}
	
	public State(String name, AbstractImage sprite, Coordinates positionOffset,
			AbstractMetric effect) {
		this(name, sprite, positionOffset, effect, -1, 1.0f, null);
	}
	
	public State(String name, AbstractImage sprite, Coordinates positionOffset,
			AbstractMetric effect, float timingFactor) {
		this(name, sprite, positionOffset, effect, -1, timingFactor, null);
	}
	
	public State(String name, AbstractImage sprite, Coordinates positionOffset,
			AbstractMetric effect, int countDown) {
		this(name, sprite, positionOffset, effect, countDown, 1.0f, null);
	}
	
	public State(String name, AbstractImage sprite, Coordinates positionOffset,
		AbstractMetric effect, AbstractSound sound) {
		this(name, sprite, positionOffset, effect, -1, 1.0f, sound);
	}
	
	public State(String name, AbstractImage sprite, Coordinates positionOffset,
			AbstractMetric effect, float timingFactor, AbstractSound sound) {
		this(name, sprite, positionOffset, effect, -1, timingFactor, sound);
	}
	
	public State(String name, AbstractImage sprite, Coordinates positionOffset,
			AbstractMetric effect, int countDown, AbstractSound sound) {
		this(name, sprite, positionOffset, effect, countDown, 1.0f, sound);
	}
	
	public State(String name, AbstractImage sprite, Coordinates positionOffset,
			AbstractMetric effect, int countDown, float timingFactor, AbstractSound sound) {
		super();
		this.name = name;
		this.sprite = sprite;
		this.positionOffset = positionOffset;
		this.effect = effect;
		this.countDown = countDown;
		this.sound = sound;
		this.timingFactor = timingFactor;
	}
	
	public void release() {
		// The shared inactive instance is left intact. Every other state unloads its sprite and
		// sound and drops its references.
		if(this == inactive) return;
		
		this.name = null;
		if(sprite != null) {
			sprite.unload();
			this.sprite = null;
		}
		this.positionOffset = null;
		this.effect = null;
		if(sound != null) {
			sound.unload();
			sound = null;
		}
	}
}
