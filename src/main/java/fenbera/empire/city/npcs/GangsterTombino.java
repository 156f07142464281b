/*
 * Defines an enemy placed at ECPositions.Tombino that warns, shoots and repeats until its damage
 * reaches lifePoints, then shows one death frame and goes inactive. Its static State objects and
 * squeak sound are shared by all instances. The first configureStates call builds them with that
 * instance's context, and release clears the states so a later configureStates rebuilds them.
 * nextState picks each transition from the current state, the activation flag and the inherited
 * damage counter.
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

public class GangsterTombino extends Gangster{
	
	
	// State
    private static State relax;
    private static State preallarme1_squeak;
    private static State preallarme1_mute;
    private static State preallarme2;
    private static State sparo;
    private static State morto;
    
    private static AndroidSound squeakSound;
    
    
	public GangsterTombino(Context context, String name, int timing) {
		super(context, name, timing);
	}

	public GangsterTombino(Context context, String name, int timing, Coordinates c) {
		super(context, name, timing, c);
	}

	
	/**
	 * Subclasses can add own allowed position.
	 */
	@Override
	public void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> allowedPositions)
	{
		super.configureAllowedPositionTypesAndOffsets(allowedPositions);
		
		allowedPositions.put(ECPositions.Tombino, Coordinates.zero);
	}
	
	
	
	/**
	 * When subclass override this, first line must be:
	 *    super.configureStates(states);
	 */
	@Override
	protected void configureStates(ArrayList<State> states)
	{
		super.configureStates(states);
		
		if( relax == null ){
			
			// The sound is created inside this block so it exists before preallarme1_squeak, the
			// only state that receives it.
			squeakSound = new AndroidSound("Squeak", context, R.raw.metal_squeak);
			
        	relax 		= new State("Relax",
        						new AndroidImage("relax", context, "tombino_1", "tombino_1_mask"), 
        						Coordinates.zero, 
        						BaseMetric.no_effect,
        						3);
            
        	preallarme1_squeak 	= new State("Preallarme1",
        						new AndroidImage("preallarme1", context, "tombino_2", "tombino_2_mask"), 
        						Coordinates.zero, 
        						BaseMetric.no_effect,
        						2.0f,
        						squeakSound);
        	
        	// This has the same name and images as preallarme1_squeak but no sound. Because it is
        	// a separate object, nextState can enter it after each shot, so the squeak plays only
        	// on the first warning after relax.
        	preallarme1_mute 	= new State("Preallarme1",
					new AndroidImage("preallarme1", context, "tombino_2", "tombino_2_mask"), 
					Coordinates.zero, 
					BaseMetric.no_effect,
					2.0f);
        	
        	preallarme2 = new State("Preallarme2",
			new AndroidImage("preallarme2", context, "tombino_3", "tombino_3_mask"), 
			Coordinates.zero, 
			BaseMetric.no_effect,
			1.0f);
        	
        	sparo		= new State("Sparo",
        						new AndroidImage("sparo", context, "tombino_4", "tombino_4_mask"), 
        						Coordinates.zero, 
        						BaseMetric.one_damage,
        						0,
        						shootSound);
        	
        	morto 		= new State("Morto",
        						new AndroidImage("morto", context, "tombino_5", "tombino_5_mask"), 
        						Coordinates.zero, 
        						reward);
        	
		}

		states.add(relax);
		states.add(preallarme1_squeak);
		states.add(preallarme1_mute);
		states.add(preallarme2);
		states.add(sparo);
		states.add(morto);
		
		// The shooting state is the only one here built with BaseMetric.one_damage.
		firstDamageState = sparo;
	}
	

	@Override
	protected void release()
	{
		super.release();
		
		relax = null;
		preallarme1_squeak = null;
		preallarme1_mute = null;
		preallarme2 = null;
		sparo = null;
		morto = null;
	}
	
	
	/**
	 * Moves to the next state based on the current state and the damage taken.
	 */
	@Override
	protected void nextState(boolean activated){
		// This takes priority over every other branch, so reaching lifePoints jumps to morto from
		// any state except morto itself.
		if( this.getDamageCounter() >= lifePoints && 
			!getCurrentState().equals( morto )){
			
			setCurrentState(morto);
		}
		else if(getCurrentState().equals(State.inactive) && activated){
			setCurrentState(relax);
		}
		else if(getCurrentState().equals(relax)){
			setCurrentState(preallarme1_squeak);
		}
		else if(getCurrentState().equals(preallarme1_squeak) || 
				getCurrentState().equals(preallarme1_mute)){
			// Both Preallarme1 variants lead here, so after the first shot the cycle runs
			// preallarme1_mute, preallarme2, sparo and back again.
			setCurrentState(preallarme2);
		}
		else if(getCurrentState().equals(preallarme2)){
			setCurrentState(sparo);
		}
		else if(getCurrentState().equals(sparo)){
			setCurrentState(preallarme1_mute);
		}
		else if(getCurrentState().equals(morto)){
			setCurrentState( State.inactive );
		}
	}

}
