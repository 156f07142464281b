/*
 * Drives a gangster on the bell tower who, after appearing, counts down through relax, preallarme1
 * and preallarme2 to sparo, then reloads through preallarme1 and preallarme2 again. He dies after
 * lifePoints hits, which is 1 as inherited from Gangster, and leaves the scene from morto. The
 * five states are static and shared by every instance; configureStates builds them lazily and
 * release clears them. firstDamageState points at sparo, so the inherited getCountDown counts down
 * to the shot.
 */
package fenbera.empire.city.npcs;

import android.content.Context;

import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Coordinates;
import com.ralvetro.shooting.IPositionType;
import com.ralvetro.shooting.State;

import fenbera.empire.city.ECPositions;
import fenbera.empire.city.media.AndroidImage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gangster sul campanile
 */
public class GangsterCampanile extends Gangster {

    private static State relax;
    private static State preallarme1;
    private static State preallarme2;
    private static State sparo;
    private static State morto;

    public GangsterCampanile(Context context, String iname, int timing) {
        super(context, iname, timing);
    }

    public GangsterCampanile(Context context, String iname, int timing, Coordinates position) {
        super(context, iname, timing, position);
    }

    @Override
    public void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> list) {
        // Only the bell tower position is allowed, with a zero offset that is not built with
        // densityFactor.
        super.configureAllowedPositionTypesAndOffsets(list);

        list.put(ECPositions.Campanile, Coordinates.zero);
    }

    @Override
    protected void configureStates(ArrayList<State> list) {
        super.configureStates(list);

        if (relax == null) {
            // The trailing numbers 3, 2, 1 and 0 decrease along the firing sequence.
            relax = new State("Relax", new AndroidImage("relax", context, "campanile_1"), Coordinates.zero, BaseMetric.no_effect, 3);
            preallarme1 = new State("Preallarme1", new AndroidImage("preallarme1", context, "campanile_2"), Coordinates.zero, BaseMetric.no_effect, 2);
            preallarme2 = new State("Preallarme2", new AndroidImage("preallarme2", context, "campanile_3"), Coordinates.zero, BaseMetric.no_effect, 1);
            sparo = new State("Sparo", new AndroidImage("sparo", context, "campanile_4"), Coordinates.zero, BaseMetric.one_damage, 0, shootSound);
            morto = new State("Morto", new AndroidImage("morto", context, "campanile_5"), Coordinates.zero, reward);
        }

        list.add(relax);
        list.add(preallarme1);
        list.add(preallarme2);
        list.add(sparo);
        list.add(morto);

        firstDamageState = sparo;
    }

    @Override
    protected void release() {
        super.release();

        relax = null;
        preallarme1 = null;
        preallarme2 = null;
        sparo = null;
        morto = null;
    }

    /*****************************************************************************************
     * NextState
     *****************************************************************************************/

    /**
     * Sequenza normale
     */
    @Override
    protected void nextState(boolean stimuli) {
        // Death is tested first, so a hit in any state takes precedence over the sequence. The
        // morto check keeps morto from being set twice, and the next call moves him to inactive.
        if ((this.getDamageCounter() >= this.lifePoints) && !this.getCurrentState().equals(morto)) {
            setCurrentState(morto);
        } else if (this.getCurrentState().equals(State.inactive) && stimuli) {
            setCurrentState(relax);
        } else if (this.getCurrentState().equals(relax)) {
            setCurrentState(preallarme1);
        } else if (this.getCurrentState().equals(preallarme1)) {
            setCurrentState(preallarme2);
        } else if (this.getCurrentState().equals(preallarme2)) {
            setCurrentState(sparo);
        } else if (this.getCurrentState().equals(sparo)) {
            // Reloading skips relax, so after the first shot the loop is preallarme1, preallarme2,
            // sparo: three steps per shot instead of four.
            setCurrentState(preallarme1);   // Il gangster sta ricaricando
        } else if (this.getCurrentState().equals(morto)) {
            setCurrentState(State.inactive);
        }
    }
}
