/*
 * Drives a gangster at the main door who loops through relax, preallarme and sparo, dealing one
 * damage each time he reaches sparo, and who needs ten hits to die. Damage below that threshold,
 * while forceNextState is set, switches him to a wounded loop between ferito and ferito_sparo. It
 * also moves firstDamageState there, so the countdown inherited from Gangster then counts to
 * ferito_sparo. The six states are static and shared by all instances; configureStates builds them
 * lazily and release clears them.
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
 * Gangster al portone
 */
public class GangsterBig extends Gangster {

    private static State relax;
    private static State preallarme;
    private static State sparo;
    private static State ferito;
    private static State ferito_sparo;
    private static State morto;

    /**
     * Declares a new field that hides Gangster's lifePoints, so the tests in this class's
     * nextState read 10, not 1.
     */
    protected int lifePoints = 10;

    public GangsterBig(Context context, String iname, int timing) {
        super(context, iname, timing);
    }

    public GangsterBig(Context context, String iname, int timing, Coordinates position) {
        super(context, iname, timing, position);
    }

    @Override
    protected void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> list) {
        super.configureAllowedPositionTypesAndOffsets(list);

        // Only the door position is allowed, and its offset is built with densityFactor.
        list.put(ECPositions.Portone, new Coordinates(0, -120, this.densityFactor));
    }

    @Override
    protected void configureStates(ArrayList<State> list) {
        super.configureStates(list);

        if (relax == null) {
            // The trailing numbers 2, 1 and 0 decrease along relax, preallarme and sparo. morto
            // reuses ferito's big_4 image and carries the reward metric.
            relax = new State("Relax", new AndroidImage("relax", context, "big_1"), Coordinates.zero, BaseMetric.no_effect, 2);
            preallarme = new State("Preallarme", new AndroidImage("preallarme", context, "big_2"), Coordinates.zero, BaseMetric.no_effect, 1);
            sparo = new State("Sparo", new AndroidImage("sparo", context, "big_3"), Coordinates.zero, BaseMetric.one_damage, 0, GangsterBig.shootSound);
            ferito = new State("Ferito", new AndroidImage("ferito", context, "big_4"), Coordinates.zero, BaseMetric.no_effect);
            ferito_sparo = new State("FeritoSparo", new AndroidImage("feritosparo", context, "big_5"), Coordinates.zero, BaseMetric.one_damage, 0, GangsterBig.shootSound);
            morto = new State("Morto", new AndroidImage("morto", context, "big_4"), Coordinates.zero, reward);
        }

        list.add(relax);

        list.add(preallarme);
        list.add(sparo);
        list.add(ferito);
        list.add(ferito_sparo);
        list.add(morto);

        // Set on every configureStates call, which puts sparo back if nextState had switched it to
        // ferito_sparo.
        firstDamageState = sparo;
    }

    @Override
    protected void release() {
        super.release();

        relax = null;
        preallarme = null;
        sparo = null;
        ferito = null;
        ferito_sparo = null;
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
        // The tests run in priority order: death first, then wounding, then the plain sequence.
        // For example, with damage 4 and forceNextState set the gangster goes to ferito. With
        // damage 10 he goes to morto only once, because the test is skipped when he is already in
        // morto.
        if ((this.getDamageCounter() >= this.lifePoints)
                && !this.getCurrentState().equals(morto)) {
            setCurrentState(morto);
        } else if ((this.getDamageCounter() > 0)
                && (this.getDamageCounter() < this.lifePoints)
                && this.forceNextState) {
            setCurrentState(ferito);
            firstDamageState = ferito_sparo;
        } else if (this.getCurrentState().equals(State.inactive)
                && stimuli) {
            setCurrentState(relax);
        } else if (this.getCurrentState().equals(relax)) {
            setCurrentState(preallarme);
        } else if (this.getCurrentState().equals(preallarme)) {
            setCurrentState(sparo);
        } else if (this.getCurrentState().equals(sparo)) {
            // Returning to preallarme rather than relax makes the healthy loop preallarme, sparo,
            // preallarme, so he fires every other step.
            setCurrentState(preallarme);   // Il gangster sta ricaricando
        } else if (this.getCurrentState().equals(ferito)) {
            setCurrentState(ferito_sparo);
        } else if (this.getCurrentState().equals(ferito_sparo)) {
            // The wounded loop alternates ferito and ferito_sparo, so he shoots every other step
            // here as well.
            setCurrentState(ferito);
        } else if (this.getCurrentState().equals(morto)) {
            setCurrentState(State.inactive);
        }
    }
}
