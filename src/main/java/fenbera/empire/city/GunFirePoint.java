/*
 * Defines a fire point with damage 1, radius 0, a 1000 ms fire duration and a fixed cost metric,
 * and supplies the sprites and sounds that AbstractFirePoint asks for through its getter
 * overrides. The images and sounds are static and shared by every instance. The first constructor
 * call creates them, loadResources creates them if needed and then loads them, and unloadResources
 * unloads whichever exist.
 */
package fenbera.empire.city;

import android.content.Context;

import com.ralvetro.shooting.AbstractFirePoint;
import com.ralvetro.shooting.AbstractSound;
import com.ralvetro.shooting.BaseMetric;

import fenbera.empire.city.media.AndroidImage;
import fenbera.empire.city.media.AndroidSound;

public class GunFirePoint extends AbstractFirePoint {

	private static AndroidImage missedSprite;
	private static AndroidImage hitSprite;
	private static AndroidSound noBulletSound, fireSound;
    private static final int damage=1;
	
	/**
	 * One shared cost instance is returned for every shot of every gun fire point.
	 */
	private static final BaseMetric cost=new BaseMetric(0, 0, -1, 0);
	
	public GunFirePoint(Context context,int x,int y) {
		super(x, y);
	
		// Only missedSprite is checked, so the first instance creates all four media objects with
		// its own Context and later instances reuse them.
		if(missedSprite==null) {
			missedSprite=new AndroidImage("Missed sprite", context, "sparo_mancato");
			hitSprite=new AndroidImage("Hit sprite", context, "sparo_colpito");
			noBulletSound=new AndroidSound("No bullet sound", context, R.raw.dry_fire);
			fireSound=new AndroidSound("Fire sound", context, R.raw.gun_fire);
		}
	}
	
	public static void loadResources(Context context){
		new GunFirePoint(context, 0, 0); //forza lo scattare della crezione di GunFirePoint, con caricamento in statiche
		// These loads rely on the constructor call above having filled the static fields.
		missedSprite.load();
		hitSprite.load();
		noBulletSound.load();
		fireSound.load();
	}
	
	public static void unloadResources(){
		if(missedSprite!=null) missedSprite.unload();
		if(hitSprite!=null) hitSprite.unload();
		if(noBulletSound!=null) noBulletSound.unload();
		if(fireSound!=null) fireSound.unload();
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

	/**
	 * Missed and hit shots both play the same fire sound.
	 */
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
		return 1000L;
	}

	@Override
	public int getRadius() {
		return 0;
	}
}
