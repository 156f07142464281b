package fenbera.empire.city.npcs;

import android.content.Context;

import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Coordinates;
import com.ralvetro.shooting.State;

import fenbera.empire.city.R;
import fenbera.empire.city.media.AndroidSound;

/**
 * Gangster generico
 */
public abstract class Gangster extends AndroidNpc {

    /**
     * reward is the metric of the morto states in the subclasses.
     */
    protected static final BaseMetric reward = new BaseMetric(0, 0, 0, 100);  // Premio per eliminazione bandito
    protected static final BaseMetric penalty = new BaseMetric(0, 0, 0, -100);  // Penalità per mancata eliminazione bandito

    static protected AndroidSound shootSound;          // Suono condiviso tra tutti i gangster di sparo

    /**
     * nextState in the subclasses compares getDamageCounter() against this value.
     */
    protected int lifePoints = 1;    // Vita di default del gangster - una pallottola lo toglie di mezzo
    protected State firstDamageState = null;    // Primo stato in cui il gangster spara

    public Gangster(Context context, String iname, int timing) {
        super(context, iname, timing);

        // The sound is created once, by the first gangster built, and shared by all gangsters.
        if (shootSound == null) {
            shootSound = new AndroidSound("Sparo", context, R.raw.gun_fire);
        }
    }

    public Gangster(Context context, String iname, int timing, Coordinates position) {
        super(context, iname, timing, position);

        if (shootSound == null) {
            shootSound = new AndroidSound("Sparo", context, R.raw.gun_fire);
        }
    }

    /*****************************************************************************************
     * Metodi get/set
     *****************************************************************************************/
    public int getCountDown() {
        // With firstDamageState set, this returns the time left before that state in whole
        // seconds, rounded up: 4200 ms gives 5 and 9000 ms gives 9. A countdown over 9000 ms, or
        // none at all, gives -1. Without firstDamageState it returns the current state's own
        // countdown.
        if (firstDamageState != null) {
            Long countDown = this.getCountDownFor(firstDamageState);

            if ((countDown != null) && (countDown <= 9000)) {
                long seconds = (long) Math.ceil(countDown * 0.001);

                return (int) seconds;
            }

            return -1;
        }

        return this.getCurrentState().getCountDown();
    }
}
