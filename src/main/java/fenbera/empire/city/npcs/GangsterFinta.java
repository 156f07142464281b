/*
 * Runs a feinting gangster on street and second-floor positions whose position wraps from the
 * right edge of the scene to the left. After relax1, finta and relax2, a random draw either
 * repeats the feint or goes on to preallarme and sparo, then the loop returns to relax1. The
 * states are static, built once and shared by all instances, and release() clears them for
 * rebuilding. nextState applies the wrap, checks for death, then advances.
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
import java.util.Random;

public class GangsterFinta extends Gangster {

	/**
	 * Static and shared by all instances; they are built from whichever instance first calls
	 * configureStates.
	 */
	private static State relax1;
	private static State finta;
	private static State relax2;
	private static State preallarme;
	private static State sparo;
	private static State morto;

	/**
	 * Given only to finta and relax2, and also used by nextState as the right-edge margin.
	 */
	private static Coordinates dynamicOffset;
	
	public GangsterFinta(Context context, String name, int timing) {
		super(context, name, timing);
	}

	public GangsterFinta(Context context, String name, int timing, Coordinates position) {
		super(context, name, timing, position);
	}
	
	@Override
	protected void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> allowedPositionTypes) {
		super.configureAllowedPositionTypesAndOffsets(allowedPositionTypes);
		// All three position types share the same offset.
		allowedPositionTypes.put(ECPositions.Strada, new Coordinates(0,-96,densityFactor));
		allowedPositionTypes.put(ECPositions.StradaSecondoPiano, new Coordinates(0,-96,densityFactor));
		allowedPositionTypes.put(ECPositions.InternoSecondoPiano, new Coordinates(0,-96,densityFactor));
	}

	@Override
	protected void configureStates(ArrayList<State> states) {
		super.configureStates(states);
		// relax1 serves as the flag that all six states exist.
		if (relax1 == null){
			dynamicOffset = new Coordinates(10,0,densityFactor);
			relax1 = new State("Relax1",new AndroidImage("relax1",context, "finta_1"), Coordinates.zero, BaseMetric.no_effect, 4);
			finta = new State("Finta",new AndroidImage("finta",context, "finta_2"), dynamicOffset, BaseMetric.no_effect, 3);
			// relax2 reuses relax1's image, finta_1, but unlike relax1 it carries dynamicOffset.
			relax2 = new State("Relax2",new AndroidImage("relax2",context, "finta_1"), dynamicOffset, BaseMetric.no_effect, 2);
			preallarme = new State("Preallarme",new AndroidImage("preallarme",context, "finta_3"), Coordinates.zero, BaseMetric.no_effect, 1);
			// sparo is the only state with one_damage and shootSound.
			sparo = new State("Sparo",new AndroidImage("sparo",context, "finta_4"), Coordinates.zero, BaseMetric.one_damage, 0, shootSound);
			morto = new State("Morto",new AndroidImage("morto",context, "finta_5"), Coordinates.zero, reward);
		}
		states.add(relax1);
		states.add(finta);
		states.add(relax2);
		states.add(preallarme);
		states.add(sparo);
		states.add(morto);
		// Set after the base configuration, so null is what remains.
		firstDamageState=null;
	}
	
	@Override
	protected void release() {
		super.release();
		// Clearing relax1 forces a rebuild on the next configureStates, which also reassigns
		// dynamicOffset.
		relax1 = null;
		finta = null;
		relax2 = null;
		preallarme = null;
		sparo = null;
		morto = null;
	}
	
	/**
	 * Wrap example: with a scene width of 800 and a dynamicOffset x of 10, any x of 790 or more
	 * resets to 0 with y kept. The wrap runs on every call.
	 */
	@Override
	protected void nextState(boolean mustStart) {
		//se sono sul bordo della scena a dx, salgo sull'altro bordo
		if (this.getPositionCoordinates().getX() >= getSceneWidth()-dynamicOffset.getX())
			this.setPositionCoordinates(new Coordinates(0, getPositionCoordinates().getY()));
		
		// Death is checked first and overrides the feint loop. An inactive gangster starts at
		// relax1 only when mustStart is true.
		if (this.getDamageCounter() >= lifePoints && !getCurrentState().equals(morto))
			setCurrentState(morto);
		else
			if (this.getCurrentState().equals(State.inactive) && mustStart)
				setCurrentState(relax1);
			else if (this.getCurrentState().equals(relax1))
				setCurrentState(finta);
			else if (this.getCurrentState().equals(finta))
				setCurrentState(relax2);
			else if (this.getCurrentState().equals(relax2))
			{
				// nextInt(100) gives 0 to 99, so values 51 to 99 (49 of 100) go to preallarme and
				// values 0 to 50 (51 of 100) repeat finta. A new Random is created on every call.
				if (new Random().nextInt(100) > 50)
					setCurrentState(preallarme);
				else
					setCurrentState(finta);
			}
			else if (this.getCurrentState().equals(preallarme))
				setCurrentState(sparo);
			else if (this.getCurrentState().equals(sparo))
				setCurrentState(relax1);
			else if (this.getCurrentState().equals(morto))
				setCurrentState(State.inactive);	}
	
}
