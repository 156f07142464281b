/*
 * Runs a standing gangster on street and landing positions through a fixed loop: relax,
 * preallarme, sparo, then back to relax. Four static states are built once, shared by all
 * instances and appended on each configureStates call, and release() clears them so they are
 * rebuilt. nextState moves to morto once damage reaches lifePoints and to inactive on the
 * following call.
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

public class GangsterInPiedi extends Gangster {

	/**
	 * Static, so every instance shares these states; they are built from whichever instance first
	 * calls configureStates.
	 */
	private static State relax;
	private static State preallarme;
	private static State sparo;
	private static State morto;
	
	public GangsterInPiedi(Context context, String name, int timing) {
		super(context, name, timing);
	}

	public GangsterInPiedi(Context context, String name, int timing, Coordinates position) {
		super(context, name, timing, position);
	}
	
	@Override
	protected void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> allowedPositionTypes) {
		super.configureAllowedPositionTypesAndOffsets(allowedPositionTypes);
		allowedPositionTypes.put(ECPositions.Strada, new Coordinates(0,-112,densityFactor));
		// Pianerottolo is the only position type here with a nonzero x offset.
		allowedPositionTypes.put(ECPositions.Pianerottolo, new Coordinates(18,-112,densityFactor));
		allowedPositionTypes.put(ECPositions.StradaSecondoPiano, new Coordinates(0,-112,densityFactor));
	}

	@Override
	protected void configureStates(ArrayList<State> states) {
		super.configureStates(states);
		// relax acts as the built flag; non-null means the four states are reused.
		if (relax == null){
			relax = new State("Relax",new AndroidImage("relax",context, "inpiedi_1"), Coordinates.zero, BaseMetric.no_effect, 2);
			preallarme = new State("Preallarme",new AndroidImage("preallarme",context, "inpiedi_2"), Coordinates.zero, BaseMetric.no_effect, 1);
			// sparo is the only state built with one_damage and shootSound.
			sparo = new State("Sparo",new AndroidImage("sparo",context, "inpiedi_3"), Coordinates.zero, BaseMetric.one_damage, 0, shootSound);
			morto = new State("Morto",new AndroidImage("morto",context, "inpiedi_4"), Coordinates.zero, reward);
		}
		states.add(relax);
		states.add(preallarme);
		states.add(sparo);
		states.add(morto);
		// Assigned after super.configureStates, so sparo is the value left in place.
		firstDamageState = sparo;
	}
	
	@Override
	protected void release() {
		super.release();
		// Nulling relax makes the next configureStates rebuild all four states.
		relax = null;
		preallarme = null;
		sparo = null;
		morto = null;
	}
	
	/**
	 * nextState() permette il passaggio fra i diversi stati di un oggetto.
	 */
	@Override
	protected void nextState(boolean mustStart) {
		// Death overrides every other transition. An inactive gangster moves to relax only when
		// mustStart is true; otherwise no branch matches and the state stays.
		if (this.getDamageCounter() >= lifePoints && !getCurrentState().equals(morto))
			setCurrentState(morto);
		else
			if (this.getCurrentState().equals(State.inactive) && mustStart)
				setCurrentState(relax);
			else if (this.getCurrentState().equals(relax))
				setCurrentState(preallarme);
			else if (this.getCurrentState().equals(preallarme))
				setCurrentState(sparo);
			else if (this.getCurrentState().equals(sparo))
				setCurrentState(relax);
			else if (this.getCurrentState().equals(morto))
				setCurrentState(State.inactive);
	}
	
}
