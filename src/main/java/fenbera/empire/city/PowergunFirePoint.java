/*
 * Fire point whose hit and miss sprite is a 25-frame explosion played over the one-second fire
 * duration, with a dry-fire sound and a shotgun sound. Frames and sounds are static and shared by
 * all instances: the first constructor call creates them, loadResources loads them and
 * unloadResources unloads them. The radius is 25 units scaled by EmpireCity.cf.
 */
package fenbera.empire.city;

import android.content.Context;

import com.ralvetro.shooting.AbstractFirePoint;
import com.ralvetro.shooting.AbstractSound;
import com.ralvetro.shooting.BaseMetric;

import fenbera.empire.city.media.AndroidImage;
import fenbera.empire.city.media.AndroidSound;

public class PowergunFirePoint extends AbstractFirePoint {
	private static AndroidImage[] sequence;
	private static AndroidSound noBulletSound;
	private static AndroidSound fireSound;
	private static final int damage = 1;
	private static final BaseMetric cost = new BaseMetric(0, 0, -1, 0);
	/**
	 * Milliseconds per explosion frame, set once to 1000 / 25 = 40.
	 */
	private static long frameDuration = 0;

	protected static int referenceDensity = 120;

	protected int density;
	/**
	 * Taken from EmpireCity.cf; scales getRadius.
	 */
	protected float densityFactor;

	public PowergunFirePoint(Context context, int x, int y) {
		super(x, y);

		// inizializza i fattori di conversione per il ridimensionamento
		density = context.getResources().getDisplayMetrics().densityDpi;
		densityFactor = EmpireCity.cf;

		// Only the first instance builds the frames and sounds; later instances reuse them
		// whatever context they get.
		if (sequence == null) {
			sequence = new AndroidImage[25];
			sequence[0] = new AndroidImage("Hit0", context, "esplosione_01");
			sequence[1] = new AndroidImage("Hit1", context, "esplosione_02");
			sequence[2] = new AndroidImage("Hit2", context, "esplosione_03");
			sequence[3] = new AndroidImage("Hit3", context, "esplosione_04");
			sequence[4] = new AndroidImage("Hit4", context, "esplosione_05");
			sequence[5] = new AndroidImage("Hit5", context, "esplosione_06");
			sequence[6] = new AndroidImage("Hit6", context, "esplosione_07");
			sequence[7] = new AndroidImage("Hit7", context, "esplosione_08");
			sequence[8] = new AndroidImage("Hit8", context, "esplosione_09");
			sequence[9] = new AndroidImage("Hit9", context, "esplosione_10");
			sequence[10] = new AndroidImage("Hit10", context, "esplosione_11");
			sequence[11] = new AndroidImage("Hit11", context, "esplosione_12");
			sequence[12] = new AndroidImage("Hit12", context, "esplosione_13");
			sequence[13] = new AndroidImage("Hit13", context, "esplosione_14");
			sequence[14] = new AndroidImage("Hit14", context, "esplosione_15");
			sequence[15] = new AndroidImage("Hit15", context, "esplosione_16");
			sequence[16] = new AndroidImage("Hit16", context, "esplosione_17");
			sequence[17] = new AndroidImage("Hit17", context, "esplosione_18");
			sequence[18] = new AndroidImage("Hit18", context, "esplosione_19");
			sequence[19] = new AndroidImage("Hit19", context, "esplosione_20");
			sequence[20] = new AndroidImage("Hit20", context, "esplosione_21");
			sequence[21] = new AndroidImage("Hit21", context, "esplosione_22");
			sequence[22] = new AndroidImage("Hit22", context, "esplosione_23");
			sequence[23] = new AndroidImage("Hit23", context, "esplosione_24");
			sequence[24] = new AndroidImage("Hit24", context, "esplosione_25");

			noBulletSound = new AndroidSound("No bullet sound", context,
					R.raw.dry_fire);
			fireSound = new AndroidSound("Fire sound", context, R.raw.shotgun);

			// Computed inside the constructor because getFireDuration is an instance method.
			frameDuration = getFireDuration() / sequence.length;
		}
	}

	/**
	 * Builds a throwaway instance to trigger the static creation, then loads each frame and both
	 * sounds.
	 */
	public static void loadResources(Context context) {
		new PowergunFirePoint(context, 0, 0);

		// immagini
		for (AndroidImage img : sequence) {
			img.load();
		}

		// suoni
		noBulletSound.load();
		fireSound.load();
	}

	/**
	 * Null checks let this run before any load. The static objects are kept, so a later
	 * loadResources reloads them without recreating them.
	 */
	public static void unloadResources() {
		// immagini
		if (sequence != null) {
			for (AndroidImage img : sequence) {
				img.unload();
			}
		}

		// suoni
		if (noBulletSound != null)
			noBulletSound.unload();
		if (fireSound != null)
			fireSound.unload();
	}

	@Override
	protected AndroidImage getMissedSprite() {
		// Hit and miss show the same explosion frame for the same elapsed time.
		return sequence[getIndex()];
	}

	@Override
	protected AndroidImage getHitSprite() {
		return sequence[getIndex()];
	}

	/**
	 * Elapsed ms since getFireTime() divided by 40 and clamped to the last frame: 130 ms gives 3,
	 * and 2000 ms gives 24.
	 */
	private int getIndex() {
		int i = (int) Math.floor((System.currentTimeMillis() - getFireTime())
				/ frameDuration);
		if (i > 24)
			i = 24;
		return i;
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
	public int getRadius() {
		// 25 scaled units; cf 1.5 gives 37.
		return (int) (25 * densityFactor);
	}

	@Override
	public int getDamage() {
		return damage;
	}

	@Override
	public long getFireDuration() {
		return 1000;
	}

}
