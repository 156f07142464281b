package com.ralvetro.shooting;

/**
 * An AbstractFirePoint combine damage radius, images and sounds associated to
 * a fire action. An AbstractFirePoint has these states:
 * - undefined: the fire is done and the result is not yet defined
 * - nobullet: the fire was attempted without bullets
 * - missed: the fire is shooted and the fire failed.
 * - hit: the fire is shooted and the fire succeded.
 * 
 * Once getFireDuration() has elapsed from its creation, the AbstractFirePoint is expired and can be removed.
 * 
 *
 */
public abstract class AbstractFirePoint {
	/**
	 * undefined and nobullet have no sprite, and undefined also has no sound.
	 */
	public enum shoot { 
		undefined,
		nobullet,
		missed, 
		hit 
	};
	
    private Coordinates coordinates;
   
	private shoot state;
    private long fireTime;
    
    public Coordinates getCoordinates() {
		return coordinates;
	}
    
	public shoot getState() {
		return this.state;
	}
	
	protected void setState(shoot state) { 
		this.state = state;
	}

	protected long getFireTime() {
		return fireTime;
	}
	
	/**
	 * Strictly greater than: at exactly getFireDuration() milliseconds after creation the point is
	 * not yet expired.
	 */
	public boolean isExpired() {
		return ((System.currentTimeMillis() - fireTime) > getFireDuration());
	}

	public AbstractFirePoint(int x, int y) {
		this(new Coordinates(x, y));
	}
	
	/**
	 * AbstractFirePoint constructor
	 * @param fCoordinates the coodinates of the fire point
	 */
	public AbstractFirePoint(Coordinates fCoordinates) {
		this.coordinates = fCoordinates;
		state = shoot.undefined;
		// Expiry is measured from this moment, so the duration counts from construction.
		fireTime = System.currentTimeMillis();
	}


	/**
	 * Returns null while undefined or nobullet, so callers must check before drawing.
	 */
	public AbstractImage getSprite() {
		AbstractImage sprite = null;
		if (state.equals(shoot.missed)) {
			sprite = getMissedSprite();
		} else if (state.equals(shoot.hit)) {
			sprite = getHitSprite();
		}
		
		return sprite;
	}

	/**
	 * Returns null only while the state is undefined.
	 */
	public AbstractSound getSound() {
		AbstractSound sound = null;

		if (state.equals(shoot.nobullet)) {
			sound = getNoBulletSound();
		} else if (state.equals(shoot.missed)) {
			sound = getMissedSound();
		} else if (state.equals(shoot.hit)) {
			sound = getHitSound();
		}
		
		return sound;
	}
	
	public abstract int getDamage();
	public abstract int getRadius();
	
	protected abstract AbstractImage getHitSprite();
	protected abstract AbstractImage getMissedSprite();
	
	protected abstract AbstractSound getHitSound();
	protected abstract AbstractSound getMissedSound();
	protected abstract AbstractSound getNoBulletSound();

	protected abstract AbstractMetric getCost();

	public abstract long getFireDuration();
}
