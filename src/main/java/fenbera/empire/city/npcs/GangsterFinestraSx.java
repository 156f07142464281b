/*
 * Mirrors GangsterFinestraDx for the other side of the window. Every position offset has x -16,
 * and every image is loaded with a companion mask resource. Four static states are built once,
 * shared by all instances, appended on each configureStates call and cleared by release().
 * nextState moves to morto once damage reaches lifePoints and otherwise loops relax, preallarme,
 * sparo and back to relax.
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

public class GangsterFinestraSx extends Gangster {
	/**
	 * Shared across instances because they are static; the first builder's context, shootSound and
	 * reward are used.
	 */
	private static State relax;
	private static State preallarme;
	private static State sparo;
	private static State morto;
	
	public GangsterFinestraSx(Context context, String name, int timing) {
		super(context, name, timing);
	}

	public GangsterFinestraSx(Context context, String name, int timing, Coordinates position) {
		super(context, name, timing, position);
	}
	
	@Override
	public void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> allowedPositionTypes) {
		super.configureAllowedPositionTypesAndOffsets(allowedPositionTypes);
		// All ten window types share x -16 and vary only in y. FinestraInterna, present in
		// GangsterFinestraDx, has no entry here.
		allowedPositionTypes.put(ECPositions.Finestra, new Coordinates(-16,-1,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraTendaAperta, new Coordinates(-16,0,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraTendaChiusa, new Coordinates(-16,0,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraAzzurra, new Coordinates(-16,-3,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraSpalancata, new Coordinates(-16,17,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraSpalancataCorta, new Coordinates(-16,0,densityFactor));
		allowedPositionTypes.put(ECPositions.Vetrata, new Coordinates(-16,1,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraLarga, new Coordinates(-16,0,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraLargaTendaAperta, new Coordinates(-16,0,densityFactor));
		allowedPositionTypes.put(ECPositions.FinestraLargaTendaChiusa, new Coordinates(-16,0,densityFactor));
	}

	@Override
	protected void configureStates(ArrayList<State> states) {
		super.configureStates(states);
		// relax is the built flag; when it is non-null, the states are reused as they are.
		if (relax == null){
			// Unlike the Dx variant, each AndroidImage gets a second resource name with a _mask
			// suffix.
			relax = new State("Relax",new AndroidImage("relax",context, "sbircia_finestra_sx_1","sbircia_finestra_sx_1_mask"), Coordinates.zero, BaseMetric.no_effect, 2);
			preallarme = new State("Preallarme",new AndroidImage("preallarme",context, "sbircia_finestra_sx_2","sbircia_finestra_sx_2_mask"), Coordinates.zero, BaseMetric.no_effect, 1);
			// sparo is the only damaging state and the only one given shootSound.
			sparo = new State("Sparo",new AndroidImage("sparo",context, "sbircia_finestra_sx_3","sbircia_finestra_sx_3_mask"), Coordinates.zero, BaseMetric.one_damage, 0, shootSound);
			morto = new State("Morto",new AndroidImage("morto1",context, "sbircia_finestra_sx_4","sbircia_finestra_sx_4_mask"), Coordinates.zero, reward);
		}
		states.add(relax);
		states.add(preallarme);
		states.add(sparo);
		states.add(morto);
		// Assigned after super.configureStates, so sparo is the value left in place.
		firstDamageState=sparo;
	}
	
	@Override
	protected void release() {
		super.release();
		// Nulling relax triggers a rebuild of all four states on the next configureStates call.
		relax = null;
		preallarme = null;
		sparo = null;
		morto = null;
	}
	
	@Override
	protected void nextState(boolean mustStart) {
		// Death overrides the loop; once dead, the next call goes to inactive. From inactive, the
		// gangster restarts at relax only when mustStart is true.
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
