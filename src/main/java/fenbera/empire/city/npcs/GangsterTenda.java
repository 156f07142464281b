/*
 * Defines an enemy placed at ECPositions.FinestraTendaChiusa. Its five states cycle between
 * warning and shooting until its damage reaches lifePoints, then play two death frames and go
 * inactive. The State objects are static, so every instance shares one set. The first
 * configureStates call builds them with that instance's context, later calls only add them to the
 * list, and release clears them so the next configureStates rebuilds them. nextState picks each
 * transition from the current state, the activation flag and the inherited damage counter.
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

public class GangsterTenda extends Gangster{
	
	
	// State
    private static State relax;
    private static State preallarme;
    private static State sparo;
    private static State morto1;
    private static State morto2;
    
    
	public GangsterTenda(Context context, String name, int timing) {
		super(context, name, timing);
	}

	public GangsterTenda(Context context, String name, int timing, Coordinates c) {
		super(context, name, timing, c);
	}

	
	/**
	 * Subclasses can add own allowed position.
	 */
	@Override
	public void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> allowedPositions)
	{
		super.configureAllowedPositionTypesAndOffsets(allowedPositions);
		
		allowedPositions.put(ECPositions.FinestraTendaChiusa, Coordinates.zero);
	}
	
	
	
	/**
	 * When subclass override this, first line must be:
	 *    super.configureStates(states);
	 */
	@Override
	protected void configureStates(ArrayList<State> states)
	{
		super.configureStates(states);
		
		// relax stands in for the whole set: all five are created together, so testing one is
		// enough.
		if( relax == null ){
        	relax 		= new State("Relax",
        						new AndroidImage("relax", context, "tenda_1", "tenda_1_mask"), 
        						Coordinates.zero, 
        						BaseMetric.no_effect,
        						2.0f);
            
        	preallarme	= new State("Preallarme",
        						new AndroidImage("preallarme", context, "tenda_2", "tenda_2_mask"), 
        						Coordinates.zero, 
        						BaseMetric.no_effect,
        						1.0f);
        	
        	sparo		= new State("Sparo",
        						new AndroidImage("sparo", context, "tenda_3", "tenda_3_mask"), 
        						Coordinates.zero, 
        						BaseMetric.one_damage,
        						0.0f,
        						shootSound);
        	
        	morto1 		= new State("Morto",
        						new AndroidImage("morto1", context, "tenda_4", "tenda_4_mask"), 
        						Coordinates.zero, 
        						BaseMetric.no_effect,
        						0.25f);
        	
        	// The second death frame carries the inherited reward instead of no_effect, so the
        	// reward goes with the last frame of the death sequence.
        	morto2 		= new State("Morto",
					new AndroidImage("morto2", context, "tenda_5", "tenda_5_mask"), 
					Coordinates.zero, 
					reward,
					0.25f);
		}

		states.add(relax);
		states.add(preallarme);
		states.add(sparo);
		states.add(morto1);
		states.add(morto2);
		
		firstDamageState = sparo;
	}
	
	@Override
	protected void release()
	{
		super.release();
		
		relax = null;
		preallarme = null;
		sparo = null;
		morto1 = null;
		morto2 = null;
	}
	
	
	/**
	 * Moves to the next state based on the current state and the damage taken.
	 */
	@Override
	protected void nextState(boolean activated){
		// This check runs before every other branch, so damage reaching lifePoints overrides the
		// cycle from any state except the two death frames. For example, with lifePoints 1 and a
		// damage counter of 1, a gangster in sparo moves to morto1 instead of back to preallarme.
		if( this.getDamageCounter() >= lifePoints && 
			!getCurrentState().equals( morto1 ) && 
			!getCurrentState().equals( morto2 )){
			
			setCurrentState(morto1);
		}
		else if(getCurrentState().equals(State.inactive) && activated){
			// An inactive gangster wakes only when activated. Otherwise no branch matches and it
			// stays inactive.
			setCurrentState(relax);
		}
		else if(getCurrentState().equals(relax)){
			setCurrentState(preallarme);
		}
		else if(getCurrentState().equals(preallarme)){
			setCurrentState(sparo);
		}
		else if(getCurrentState().equals(sparo)){
			// After shooting it returns to preallarme, not relax, so a living gangster alternates
			// between preallarme and sparo until it is killed.
			setCurrentState(preallarme);
		}
		else if(getCurrentState().equals(morto1)){
			setCurrentState(morto2);
		}
		else if(getCurrentState().equals(morto2)){
			setCurrentState( State.inactive );
		}
	}
}
