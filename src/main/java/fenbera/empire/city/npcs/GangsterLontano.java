/*
 * Defines a gangster with four poses: relax, pre-alarm, shooting and dead. The poses are State
 * objects shared by every instance of the class. configureStates puts them in each instance's
 * list, release clears them, and nextState moves one step per call, jumping to the dead pose once
 * damage reaches lifePoints.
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

public class GangsterLontano extends Gangster {
	/**
	 * Shared by all instances; only relax is checked before building, so all four must be set and
	 * cleared together.
	 */
	private static State relax, preallarme, sparo, morto;

	public GangsterLontano(Context ctx, String name, int timing) {
		super(ctx, name, timing);
	}
	
	public GangsterLontano(Context ctx, String name, int timing, Coordinates position) {
		super(ctx, name, timing, position);
	}

	@Override
	public void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> positionOffsets) {
		super.configureAllowedPositionTypesAndOffsets(positionOffsets);
		positionOffsets.put(ECPositions.PareteSxLontano, new Coordinates(0,-32, densityFactor));
		positionOffsets.put(ECPositions.Terrazza, new Coordinates(0,-32, densityFactor));		
		positionOffsets.put(ECPositions.Tavolo, new Coordinates(0,-32, densityFactor));
	}
	
	protected void configureStates(ArrayList<State> states) {
		super.configureStates(states);
		// istanzio gli stati una volta sola
		if (relax == null) {
			// The images are loaded with the context of whichever instance calls configureStates
			// first.
			relax = new State("Relax", new AndroidImage("relax", context, "lontano_1"), Coordinates.zero, BaseMetric.no_effect, 2);
			preallarme = new State("Preallarme", new AndroidImage("preallarme", context, "lontano_2"), Coordinates.zero, BaseMetric.no_effect, 1);
			sparo = new State("Sparo", new AndroidImage("sparo", context, "lontano_3"), Coordinates.zero, BaseMetric.one_damage, 0, shootSound);
			morto = new State("Morto", new AndroidImage("morto", context, "lontano_4"), Coordinates.zero, reward);
		} 
		states.add(relax);
		states.add(preallarme);
		states.add(sparo);
		states.add(morto);			
		firstDamageState = sparo; 
	}

	@Override
	protected void release() {
		super.release();
		// Once relax is null, the next configureStates call from any instance builds new States.
		relax = null;
		preallarme = null;
		sparo = null;
		morto = null;
	}

	protected void nextState(boolean wakeUp) { 
		// The damage check comes first, so a hit can end any pose, and excluding morto lets a dead
		// gangster move on. Example: with lifePoints 2 and a counter of 2 while in preallarme,
		// this call gives morto and the next gives State.inactive.
		if (getDamageCounter() >= lifePoints && !getCurrentState().equals(morto)) setCurrentState(morto);    
		else if (getCurrentState().equals(State.inactive) && wakeUp) setCurrentState(relax);
		else if (getCurrentState().equals(relax)) setCurrentState(preallarme);
		else if (getCurrentState().equals(preallarme)) setCurrentState(sparo);
		else if (getCurrentState().equals(sparo)) setCurrentState(relax);
		else if (getCurrentState().equals(morto)) setCurrentState(State.inactive);		
	}
}
