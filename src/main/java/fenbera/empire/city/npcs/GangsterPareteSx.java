/*
 * Drives a gangster through four shared, masked states. Activation leads to relax, then
 * preallarme, then sparo, and after that it alternates preallarme and sparo until its damage
 * counter reaches lifePoints. It then switches to morto, which pays the reward, and the following
 * call makes it inactive. Both position types get the same offset, (-16, -102) with densityFactor.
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

public class GangsterPareteSx extends Gangster {

    
    public GangsterPareteSx(Context context, String name, int timing) {
        super(context, name, timing);
    }
    
    public GangsterPareteSx(Context context, String name, int timing, Coordinates position) {
        super(context, name, timing, position);
    }

    /**
     * These states are static and shared by all instances. They are built on the first
     * configureStates while relax is null and set back to null by release.
     */
    private static State relax;
    private static State preallarme;
    private static State sparo;
    private static State morto;

    public void configureAllowedPositionTypesAndOffsets(
            HashMap<IPositionType, Coordinates> hm) {
        super.configureAllowedPositionTypesAndOffsets(hm);
        hm.put(ECPositions.PareteSx, new Coordinates(-16, -102, densityFactor));
        hm.put(ECPositions.PareteSxNascosta, new Coordinates(-16, -102, densityFactor));
    }

    protected void configureStates(ArrayList<State> states) {
        super.configureStates(states);
    
        // The states are built only once until release clears them. Each image is paired with the
        // mask of the same number, so a sprite and its mask must stay in step.
        if (relax == null) {
            relax = new State("Relax", 
                    new AndroidImage("relax", context, "sbircia_parete_sx_1", "sbircia_parete_sx_1_mask"), 
                    Coordinates.zero, 
                    BaseMetric.no_effect, 
                    2);
            preallarme = new State("Preallarme", 
                    new AndroidImage("preallarme", context, "sbircia_parete_sx_2", "sbircia_parete_sx_2_mask"),
                    Coordinates.zero, 
                    BaseMetric.no_effect, 
                    1);
            sparo = new State("Sparo", 
                    new AndroidImage("sparo", context, "sbircia_parete_sx_3", "sbircia_parete_sx_3_mask"), 
                    Coordinates.zero, 
                    BaseMetric.one_damage, 
                    0, 
                    shootSound);
            morto = new State("Morto", 
                    new AndroidImage("morto1", context, "sbircia_parete_sx_4", "sbircia_parete_sx_4_mask"), 
                    Coordinates.zero, 
                    reward);
        }
        // The states are added on every call, including when the static states were reused, so
        // every instance's list holds all four.
        states.add(relax);
        states.add(preallarme);
        states.add(sparo);
        states.add(morto);
        
        // sparo, the only state with BaseMetric.one_damage, becomes the firstDamageState.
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
        // The death check runs before the cycle, so damage reaching lifePoints in relax,
        // preallarme or sparo jumps to morto on the next call. Because morto itself is excluded,
        // the following call reaches the morto branch and ends in inactive.
        if ((getDamageCounter() >= lifePoints) && !getCurrentState().equals(morto)){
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
                // Going back to preallarme instead of relax makes the live loop alternate between
                // preallarme and sparo.
                setCurrentState(preallarme);
            }
            else if (getCurrentState().equals(morto)) {
                setCurrentState(State.inactive);
            }
        }
    }
}
