/*
 * Fire point type used by the simulated player: each shot deals one damage, costs BaseMetric(0, 0,
 * -1, 0), reports 1000 from getFireDuration and has radius 0. All sprites and sounds are static
 * and shared by every shot.
 */
package com.ralvetro.test;

import com.ralvetro.shooting.AbstractFirePoint;
import com.ralvetro.shooting.BaseMetric;

import java.awt.image.BufferedImage;

public class GunFirePoint extends AbstractFirePoint {

	private static final int damage = 1;
	private static final BaseMetric cost = new BaseMetric(0,0,-1,0);
	
	/**
	 * One 10x10 RGB image backs both sprites, so hit and missed sprites differ only by name.
	 */
	private static final BufferedImage dummyImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB); 
	private static final AwtImage missedSprite = new AwtImage("Missed sprite", dummyImage);
	private static final AwtImage hitSprite = new AwtImage("Hit sprite", dummyImage);

	private static final WaveSound noBulletSound = new WaveSound("No bullet sound");
	private static final WaveSound fireSound = new WaveSound("Fire sound");
	
	public GunFirePoint(int inputX, int inputY) {
		super(inputX, inputY);
	}

	@Override
	protected AwtImage getMissedSprite() {
		return missedSprite;
	}

	@Override
	protected AwtImage getHitSprite() {
		return hitSprite;
	}

	@Override
	protected BaseMetric getCost() {
		return cost;
	}

	@Override
	protected WaveSound getNoBulletSound() {
		return noBulletSound;
	}

	/**
	 * Hit and miss both play the same fire sound; only an empty gun has its own sound.
	 */
	@Override
	protected WaveSound getMissedSound() {
		return fireSound;
	}
	
	@Override
	protected WaveSound getHitSound() {
		return fireSound;
	}

	@Override
	public int getDamage() {
		return damage;
	}

	@Override
	public long getFireDuration() {
		return 1000;
	}

	@Override
	public int getRadius() {
		return 0;
	}

}
