/*
 * Drives a gangster through four shared states. Activation leads to relax, then preallarme, then
 * sparo, and after that it alternates preallarme and sparo until its damage counter reaches
 * lifePoints. It then switches to morto, which pays the reward, and the following call makes it
 * inactive. The images carry no mask, and both position types get the same offset, (-32, -102)
 * with densityFactor.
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

public class GangsterPareteDx extends Gangster{

    public GangsterPareteDx(Context context, String name, int timing) {
        super(context, name, timing);
    }
    
    public GangsterPareteDx(Context context, String name, int timing, Coordinates position) {
        super(context, name, timing, position);
    }

    /**
     * These states are static and shared by all instances. They are created by the first
     * configureStates while relax is null and cleared by release, so the next call rebuilds them.
     */
    private static State relax;
    private static State preallarme;
    private static State sparo;
    private static State morto;

    public void configureAllowedPositionTypesAndOffsets(
            HashMap<IPositionType, Coordinates> hm) {
        super.configureAllowedPositionTypesAndOffsets(hm);
        hm.put(ECPositions.PareteDx, new Coordinates(-32, -102, densityFactor));
        hm.put(ECPositions.PareteDxNascosta, new Coordinates(-32, -102, densityFactor));
    }

    protected void configureStates(ArrayList<State> states) {
        super.configureStates(states);
        if (relax == null) {
            relax = new State("Relax", new AndroidImage("relax", context, "sbircia_parete_dx_1"), Coordinates.zero, BaseMetric.no_effect, 2);
            preallarme = new State("Preallarme", new AndroidImage("preallarme", context, "sbircia_parete_dx_2"), Coordinates.zero, BaseMetric.no_effect, 1);
            sparo = new State("Sparo", new AndroidImage("sparo", context, "sbircia_parete_dx_3"), Coordinates.zero, BaseMetric.one_damage, 0, shootSound);
            morto = new State("Morto", new AndroidImage("morto1", context, "sbircia_parete_dx_4"), Coordinates.zero, reward);
        }
        states.add(relax);
        states.add(preallarme);
        states.add(sparo);
        states.add(morto);
        
        
        // sparo, the only state built with BaseMetric.one_damage, is set as this gangster's
        // firstDamageState.
        firstDamageState = sparo;
    }
    
    protected void release() {
        super.release();
        relax = null;
        preallarme = null;
        sparo = null;
        morto = null;
    }

    protected void nextState(boolean activated) {
        // The death check comes before the cycle, so damage reaching lifePoints in any state jumps
        // to morto on the next call. Excluding morto itself lets morto fall through to inactive on
        // the call after.
        if (getDamageCounter() >= lifePoints && !getCurrentState().equals(morto)) {
            setCurrentState(morto);
        } else {
            if(getCurrentState().equals(State.inactive) && activated) {
                setCurrentState(relax);
            } 
            else if (getCurrentState().equals(relax)) {
                setCurrentState(preallarme);
            } 
            else if (getCurrentState().equals(preallarme)) {
                setCurrentState(sparo);
            } 
            else if (getCurrentState().equals(sparo)) {
                // Going back to preallarme rather than relax makes the gangster alternate between
                // preallarme and sparo while alive.
                setCurrentState(preallarme);
            } 
            else if (getCurrentState().equals(morto)) {
                setCurrentState(State.inactive);
            } 
        }
    }
}
