/*
 * Runs a gangster at window positions through a three-state loop that ends in a shot and then
 * starts over. configureStates builds four shared static states, none with a movement offset, and
 * appends them to the list it is given. release() clears them so the next configureStates call
 * rebuilds them. nextState sends the gangster to morto once damage reaches lifePoints and
 * otherwise cycles relax, preallarme, sparo and back to relax.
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

public class GangsterFinestraDx extends Gangster {
	/**
	 * Static fields shared by every instance; they are built from whichever instance first calls
	 * configureStates.
	 */
	private static State relax;
	private static State preallarme;
	private static State sparo;
	private static State morto;
	
	public GangsterFinestraDx(Context context, String name, int timing) {
		super(context, name, timing);
	}

	public GangsterFinestraDx(Context context, String name, int timing, Coordinates position) {
		super(context, name, timing, position);
	}
	
	@Override
	public void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> allowedPositionTypes) {
		super.configureAllowedPositionTypesAndOffsets(allowedPositionTypes);
		// Each window type maps to its own offset for this gangster, mostly positive x.
		// FinestraInterna is listed here but not in GangsterFinestraSx.
		allowedPositionTypes.put(ECPositions.Finestra, new Coordinates(8,-1,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraTendaAperta, new Coordinates(16,-1,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraTendaChiusa, new Coordinates(16,-1,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraAzzurra, new Coordinates(13,-3,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraSpalancata, new Coordinates(16,17,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraSpalancataCorta, new Coordinates(16,0,densityFactor));
		allowedPositionTypes.put(ECPositions.Vetrata, new Coordinates(17,1,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraLarga, new Coordinates(32,0,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraLargaTendaAperta, new Coordinates(32,0,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraLargaTendaChiusa, new Coordinates(32,0,densityFactor));
		// FinestraInterna uses a zero offset in both axes.
		allowedPositionTypes.put(ECPositions.FinestraInterna, new Coordinates(0,0,densityFactor));
		
	}

	@Override
	protected void configureStates(ArrayList<State> states) {
		super.configureStates(states);
		// relax doubles as the flag that the four states already exist.
		if (relax == null){
			relax = new State("Relax",new AndroidImage("relax",context, "sbircia_finestra_dx_1"), Coordinates.zero, BaseMetric.no_effect, 2);
			preallarme = new State("Preallarme",new AndroidImage("preallarme",context, "sbircia_finestra_dx_2"), Coordinates.zero, BaseMetric.no_effect, 1);
			// sparo is the only state with one_damage and shootSound.
			sparo = new State("Sparo",new AndroidImage("sparo",context, "sbircia_finestra_dx_3"), Coordinates.zero, BaseMetric.one_damage, 0, shootSound);
			// The image here is named "morto1", but the State is named "Morto".
			morto = new State("Morto",new AndroidImage("morto1",context, "sbircia_finestra_dx_4"), Coordinates.zero, reward);
		}
		states.add(relax);
		states.add(preallarme);
		states.add(sparo);
		states.add(morto);
		// Set after the base configuration, so sparo is the value that stays.
		firstDamageState=sparo;
	}
	
	@Override
	protected void release() {
		super.release();
		// Clearing relax is what makes the next configureStates rebuild all four states.
		relax = null;
		preallarme = null;
		sparo = null;
		morto = null;
	}
	
	@Override
	protected void nextState(boolean mustStart) {
		// Death is tested before anything else, so a hit during any state moves straight to morto,
		// and the next call moves morto to inactive. The inactive state changes only when
		// mustStart is true; otherwise no branch matches and the state stays.
		if (getDamageCounter() >= lifePoints && !getCurrentState().equals(morto))
			setCurrentState(morto);
		else
			if (getCurrentState().equals(State.inactive) && mustStart)
				setCurrentState(relax);
			else if (getCurrentState().equals(relax))
				setCurrentState(preallarme);
			else if (getCurrentState().equals(preallarme))
				setCurrentState(sparo);
			else if (getCurrentState().equals(sparo))
				setCurrentState(relax);
			else if (getCurrentState().equals(morto))
				setCurrentState(State.inactive);	}
	
}
