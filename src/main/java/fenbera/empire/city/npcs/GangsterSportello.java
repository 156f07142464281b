/*
 * Drives a gangster through five shared, masked states on the Sportello position. Activation leads
 * to relax, then preallarme1, preallarme2 and sparo, and after that preallarme2 and sparo
 * alternate until its damage counter reaches lifePoints. It then switches to morto, which pays the
 * reward and plays shootSound, and the following call makes it inactive. The states are built
 * once, reused by every instance and cleared by release.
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

public class GangsterSportello extends Gangster {

    public GangsterSportello(Context context, String name, int timing) {
        super(context, name, timing);
    }
    
    public GangsterSportello(Context context, String name, int timing, Coordinates position) {
        super(context, name, timing, position);
    }

    /**
     * These states are static and shared by all instances. They are created on the first
     * configureStates while relax is null and set back to null by release.
     */
    private static State relax;
    private static State preallarme1;
    private static State preallarme2;
    private static State sparo;
    private static State morto;

    public void configureAllowedPositionTypesAndOffsets(
            HashMap<IPositionType, Coordinates> hm) {
        super.configureAllowedPositionTypesAndOffsets(hm);
        // Sportello is the only allowed position type, and its offset is zero, so the sprite is
        // drawn right at that position.
        hm.put(ECPositions.Sportello, Coordinates.zero);
    }

    protected void configureStates(ArrayList<State> states) {
        super.configureStates(states);
    
        // The states are built only once until release clears them. Every image pairs the sprite
        // and the mask of the same number.
        if (relax == null) {
            relax = new State("Relax", 
                    new AndroidImage("relax", context, "sportello_1", "sportello_1_mask"), 
                    Coordinates.zero, 
                    BaseMetric.no_effect, 
                    3);
            preallarme1 = new State("Preallarme1", 
                    new AndroidImage("preallarme1", context, "sportello_2", "sportello_2_mask"), 
                    Coordinates.zero, 
                    BaseMetric.no_effect, 
                    2);
            preallarme2 = new State("Preallarme2", 
                    new AndroidImage("preallarme2", context, "sportello_3", "sportello_3_mask"), 
                    Coordinates.zero, 
                    BaseMetric.no_effect, 
                    1);
            sparo = new State("Sparo", 
                    new AndroidImage("sparo", context, "sportello_4", "sportello_4_mask"), 
                    Coordinates.zero, 
                    BaseMetric.one_damage, 
                    0, 
                    shootSound);
            // morto is the only state here given both the reward and shootSound.
            morto = new State("Morto", 
                    new AndroidImage("morto", context, "sportello_5", "sportello_5_mask"), 
                    Coordinates.zero, 
                    reward,
                    shootSound);
            }
        // The states are added on every call, so each instance's list holds all five even when the
        // static states were reused.
        states.add(relax);
        states.add(preallarme1);
        states.add(preallarme2);
        states.add(sparo);
        states.add(morto);
        
        // sparo, the state with BaseMetric.one_damage, is set as firstDamageState.
        firstDamageState = sparo;
    }
    
    protected void release() {
        super.release();
        relax = null;
        preallarme1 = null;
        preallarme2 = null;
        sparo = null;
        morto = null;
    }

    protected void nextState(boolean activated) {
        // The death check runs before the cycle, so damage reaching lifePoints in any live state
        // jumps to morto on the next call. Excluding morto lets the morto branch below then move
        // it to inactive.
        if ((getDamageCounter() >= lifePoints) && !getCurrentState().equals(morto)){
            setCurrentState(morto);
        } else {
            if(getCurrentState().equals(State.inactive) && activated) {
                setCurrentState(relax);
            }
            else if (getCurrentState().equals(relax)) {
                setCurrentState(preallarme1);
            }
            else if (getCurrentState().equals(preallarme1)) {
                setCurrentState(preallarme2);
            }
            else if (getCurrentState().equals(preallarme2)) {
                setCurrentState(sparo);
            }
            else if (getCurrentState().equals(sparo)) {
                // Going back to preallarme2 skips relax and preallarme1, so after the first shot
                // the gangster alternates between preallarme2 and sparo. For example, the sequence
                // from activation is relax, preallarme1, preallarme2, sparo, preallarme2, sparo,
                // and so on.
                setCurrentState(preallarme2);
            }
            else if (getCurrentState().equals(morto)) {
                setCurrentState(State.inactive);
            }
        }
    }
}
