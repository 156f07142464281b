/*
 * Drives a gangster placed on one of the Finestra position types through an entry sequence and
 * then a shooting loop. relax leads to salto1, which plays the swish sound, then salto2. salto2
 * repeats until the Y position passes a limit near the bottom of the scene, and then comes
 * atterra. After that preallarme and sparo alternate. The seven states and the swish sound are
 * static and built together on the first configureStates. Damage reaching lifePoints sends any
 * state except morto to morto, which pays the reward, and the following call makes it inactive.
 */
package fenbera.empire.city.npcs;

import android.content.Context;

import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Coordinates;
import com.ralvetro.shooting.IPositionType;
import com.ralvetro.shooting.State;

import fenbera.empire.city.ECPositions;
import fenbera.empire.city.R;
import fenbera.empire.city.media.AndroidImage;
import fenbera.empire.city.media.AndroidSound;

import java.util.ArrayList;
import java.util.HashMap;

public class GangsterSalto extends Gangster {
    
    public GangsterSalto(Context context, String name, int timing) {
        super(context, name, timing);
    }
    
    public GangsterSalto(Context context, String name, int timing, Coordinates position) {
        super(context, name, timing, position);
    }

    private static State relax;
    private static State salto1;
    private static State salto2;
    private static State atterra;
    private static State preallarme;
    private static State sparo;
    private static State morto;
    
    /**
     * The swish sound is shared by all instances like the states, and only salto1 uses it.
     */
    private static AndroidSound swishSound;

    public void configureAllowedPositionTypesAndOffsets(
            HashMap<IPositionType, Coordinates> hm) {
        super.configureAllowedPositionTypesAndOffsets(hm);
        // Every Finestra variant keeps the horizontal offset at -32 and has its own vertical
        // offset. FinestraFittizia alone gets a zero offset.
        hm.put(ECPositions.Finestra, new Coordinates(-32, -17, densityFactor));
        hm.put(ECPositions.FinestraTendaAperta, new Coordinates(-32, -15, densityFactor));
        hm.put(ECPositions.FinestraAzzurra, new Coordinates(-32, -19, densityFactor));
        hm.put(ECPositions.FinestraSpalancata, new Coordinates(-32, 1, densityFactor));
        hm.put(ECPositions.FinestraSpalancataCorta, new Coordinates(-32, -17, densityFactor));
        hm.put(ECPositions.FinestraMattoni, new Coordinates(-32, 7, densityFactor));
        hm.put(ECPositions.FinestraFittizia, new Coordinates(0, 0, densityFactor));
    }

    protected void configureStates(ArrayList<State> states) {
        super.configureStates(states);
        
        if (relax == null) {
        // The sound is created first, because salto1 is constructed with it. It is recreated
        // whenever relax is null, together with the states.
        swishSound = new AndroidSound("Swish", context,  R.raw.swish);
        
        relax = new State("Relax", 
                new AndroidImage("relax", context, "saltofinestra_1"), 
                Coordinates.zero, 
                BaseMetric.no_effect);
        
        salto1 = new State("Salto1", 
                new AndroidImage("salto1", context, "saltofinestra_2"), 
                Coordinates.zero, 
                BaseMetric.no_effect, 
                swishSound);
        
        // salto2 is the only state with a non-zero offset, (0, 25) with densityFactor. It is also
        // the only one given a float argument, 0.05f.
        salto2 = new State("Salto2", 
                new AndroidImage("salto2", context, "saltofinestra_3"), 
                new Coordinates(0, 25, densityFactor),
                BaseMetric.no_effect, 
                0.05f);
        
        atterra = new State("Atterra", 
                new AndroidImage("atterra", context, "saltofinestra_4"), 
                Coordinates.zero, 
                BaseMetric.no_effect, 
                2);
        
        preallarme = new State("Preallarme", 
                new AndroidImage("preallarme", context, "saltofinestra_5"), 
                Coordinates.zero, 
                BaseMetric.no_effect, 
                1);
        
        sparo = new State("Sparo", 
                new AndroidImage("sparo", context, "saltofinestra_6"), 
                Coordinates.zero, 
                BaseMetric.one_damage, 
                0, 
                shootSound);
        
        morto = new State("Morto", 
                new AndroidImage("morto", context, "saltofinestra_7"), 
                Coordinates.zero, 
                reward);
        }
        
        // The states are added on every call, so each instance's list holds all seven even when
        // the static states were reused.
        states.add(relax);
        states.add(salto1);
        states.add(salto2);
        states.add(atterra);
        states.add(preallarme);
        states.add(sparo);
        states.add(morto);
        

        // Unlike the Parete and Sportello gangsters, which set sparo here, this one sets
        // firstDamageState to null.
        firstDamageState = null;
    }
    
    @Override
    protected void release() {
        super.release();
        relax = null;
        salto1 = null;
        salto2 = null;
        atterra = null;
        preallarme = null;
        sparo = null;
        morto = null;
    }
    
    protected void nextState(boolean activated) {
        // Death is checked first, so enough damage even during salto1 or salto2 ends the sequence
        // in morto on the next call.
        if ((getDamageCounter() >= lifePoints) && !getCurrentState().equals(morto)){
            setCurrentState(morto);
        } else {
            if(getCurrentState().equals(State.inactive) && activated) {
                setCurrentState(relax);
            }
            else if (getCurrentState().equals(relax)) {
                setCurrentState(salto1);
            }
            else if (getCurrentState().equals(salto1)) {
                setCurrentState(salto2);
            }
            else if (getCurrentState().equals(salto2)) {
                // continua a cadere finché non arriva vicino al fondo della scena
                if(getPositionCoordinates().getY() <= getSceneHeight() - getCurrentState().getSprite().getHeight() - (densityFactor * 30.0f)) {
                    // salto2 repeats while Y is at most sceneHeight minus sprite height minus 30
                    // times densityFactor. For example, scene 800, sprite 100 and density 2 give a
                    // limit of 640, so y = 640 stays in salto2 and y = 641 goes to atterra. The
                    // loop ends only once the Y coordinate grows past that limit.
                    setCurrentState(salto2);
                } else {
                    setCurrentState(atterra);
                }
            }
            else if (getCurrentState().equals(atterra)) {
                setCurrentState(preallarme);
            }
            else if (getCurrentState().equals(preallarme)) {
                setCurrentState(sparo);
            }
            else if (getCurrentState().equals(sparo)) {
                // Going back to preallarme rather than atterra keeps the gangster alternating
                // between preallarme and sparo after landing.
                setCurrentState(preallarme);
            }
            else if (getCurrentState().equals(morto)) {
                setCurrentState(State.inactive);
            }
        }
    }
}
