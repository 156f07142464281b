/*
 * Defines a rooftop machine-gun gangster with four shared States. It loops relax → pre-alarm →
 * shooting → relax and goes to the dead pose once damage reaches lifePoints. Like its sibling
 * classes, it builds the States on first use, appends them to each instance's list, and clears
 * them in release.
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

public class GangsterMitraTetto extends Gangster {
	private static State relax, preallarme, sparo, morto;

	public GangsterMitraTetto(Context ctx, String name, int timing) {
		super(ctx, name, timing);
	}
	
	public GangsterMitraTetto(Context ctx, String name, int timing, Coordinates position) {
		super(ctx, name, timing, position);
	}

	@Override
	public void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> positionOffsets) {
		super.configureAllowedPositionTypesAndOffsets(positionOffsets);
		// Only the roof position is added, with no offset from the position's coordinates.
		positionOffsets.put(ECPositions.Tetto, Coordinates.zero);
	}
	
	protected void configureStates(ArrayList<State> states) {
		super.configureStates(states);
		// istanzio gli stati una volta sola
		if (relax == null) {
			// The images are loaded with the context of whichever instance builds the shared set
			// first.
			relax = new State("Relax", new AndroidImage("relax", context, "mitratetto_1"), Coordinates.zero, BaseMetric.no_effect, 3);
			preallarme = new State("Preallarme", new AndroidImage("preallarme1", context, "mitratetto_2"), Coordinates.zero, BaseMetric.no_effect, 2);
			sparo = new State("Sparo", new AndroidImage("sparo", context, "mitratetto_3"), Coordinates.zero, BaseMetric.one_damage, 0, shootSound);
			morto = new State("Morto", new AndroidImage("morto", context, "mitratetto_4"), Coordinates.zero, reward);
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
		// Clearing relax makes the next configureStates call rebuild all four States.
		relax = null;
		preallarme = null;
		sparo = null;
		morto = null;
	}

	protected void nextState(boolean wakeUp) { 
		// The damage check runs before any pose change, and morto is excluded so a dead gangster
		// moves on to inactive on the following call. From inactive, the gangster wakes only when
		// wakeUp is true.
		if (getDamageCounter() >= lifePoints && !getCurrentState().equals(morto)) setCurrentState(morto);    
		else if (getCurrentState().equals(State.inactive) && wakeUp) setCurrentState(relax);
		else if (getCurrentState().equals(relax)) setCurrentState(preallarme);
		else if (getCurrentState().equals(preallarme)) setCurrentState(sparo);
		else if (getCurrentState().equals(sparo)) setCurrentState(relax);
		else if (getCurrentState().equals(morto)) setCurrentState(State.inactive);		
	}
}
