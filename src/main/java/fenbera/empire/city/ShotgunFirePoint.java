/*
 * Shotgun fire point with a fixed miss sprite and hit sprite, a dry-fire sound and one shotgun
 * sound for both hit and miss. These four resources are static: the first constructor call creates
 * them, and loadResources and unloadResources load and unload them for every instance. A shot
 * lasts 1000 ms, deals 1 damage and reports a radius of 0.
 */
package fenbera.empire.city;

import android.content.Context;

import com.ralvetro.shooting.AbstractFirePoint;
import com.ralvetro.shooting.AbstractSound;
import com.ralvetro.shooting.BaseMetric;

import fenbera.empire.city.media.AndroidImage;
import fenbera.empire.city.media.AndroidSound;

/**
 * Fuoco per la shotgun.
 */
public class ShotgunFirePoint extends AbstractFirePoint {
	private static AndroidImage missedSprite;
	private static AndroidImage hitSprite;
	private static AndroidSound noBulletSound;
	private static AndroidSound fireSound;
	private static final int damage = 1;
	private static final BaseMetric cost = new BaseMetric(0, 0, -1, 0);

	public ShotgunFirePoint(Context context, int x, int y) {
		super(x, y);

		// missedSprite stands for all four resources, so only the first instance creates them.
		if (missedSprite == null) {
			missedSprite = new AndroidImage("Missed sprite", context, "sparo_mancato");
			hitSprite = new AndroidImage("Hit sprite", context, "sparo_colpito");

			noBulletSound = new AndroidSound("No bullet sound", context, R.raw.dry_fire);
			fireSound = new AndroidSound("Fire sound", context, R.raw.shotgun);
		}
	}

	public static void loadResources(Context context) {
		// Creates a throwaway instance so the static resources exist before they are loaded.
		new ShotgunFirePoint(context, 0, 0);

		// immagini
		missedSprite.load();
		hitSprite.load();

		// suoni
		noBulletSound.load();
		fireSound.load();
	}

	/**
	 * Each resource is checked for null, so this is harmless if no instance was ever built.
	 */
	public static void unloadResources() {
		// immagini
		if (missedSprite != null)
			missedSprite.unload();
		if (hitSprite != null)
			hitSprite.unload();

		// suoni
		if (noBulletSound != null)
			noBulletSound.unload();
		if (fireSound != null)
			fireSound.unload();
	}

	@Override
	protected AndroidImage getMissedSprite() {
		return missedSprite;
	}

	@Override
	protected AndroidImage getHitSprite() {
		return hitSprite;
	}

	@Override
	protected AbstractSound getNoBulletSound() {
		return noBulletSound;
	}

	@Override
	protected AndroidSound getMissedSound() {
		return fireSound;
	}

	@Override
	protected AndroidSound getHitSound() {
		return fireSound;
	}

	@Override
	protected BaseMetric getCost() {
		return cost;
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
		// Zero radius, unlike the power gun's scaled 25.
		return 0;
	}
}
