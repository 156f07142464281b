/*
 * Runs a gangster whose active states carry a positive horizontal dynamicOffset and whose position
 * wraps from the right edge of the scene back to the left. configureStates builds one set of State
 * objects in static fields, shared by every instance, and appends them to the list it is given.
 * release() clears that set so the next configureStates call rebuilds it. nextState is the
 * per-step transition: it applies the edge wrap first, then jumps to morto once damage reaches
 * lifePoints, and otherwise advances along a fixed chain.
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

public class GangsterCorsaDx extends Gangster {
	/**
	 * Static, so all instances share these objects; they capture the context, densityFactor,
	 * shootSound and reward of whichever instance first calls configureStates after a release.
	 */
	private static State relax;
	private static State preallarme1_mute;
	private static State preallarme1_swish;
	private static State preallarme2;
	private static State preallarme3;
	private static State preallarme4;
	private static State sparo;
	private static State morto;
	
	/**
	 * Given only to preallarme1_swish. preallarme1_mute has the same image without it, and only
	 * relax leads to the swish variant.
	 */
	private static AndroidSound swishSound;
	/**
	 * Shared by every state from preallarme1 to sparo and also used as the margin for the edge
	 * wrap in nextState; release leaves it set, but a rebuild reassigns it.
	 */
	private static Coordinates dynamicOffset;
		
	public GangsterCorsaDx(Context context, String name, int timing) {
		super(context, name, timing);
	}

	public GangsterCorsaDx(Context context, String name, int timing, Coordinates position) {
		super(context, name, timing, position);
	}
	
	@Override
	public void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> allowedPositionTypes) {
		super.configureAllowedPositionTypesAndOffsets(allowedPositionTypes);
		allowedPositionTypes.put(ECPositions.PareteSx, new Coordinates(0,-102,densityFactor));
		allowedPositionTypes.put(ECPositions.PareteSxNascosta, new Coordinates(0,-102,densityFactor));
		allowedPositionTypes.put(ECPositions.PortaInternaSx, new Coordinates(0,-102,densityFactor));
	}

	@Override
	protected void configureStates(ArrayList<State> states) {
		super.configureStates(states);
		// relax serves as the built flag: if it is non-null, all eight states already exist and
		// later instances reuse them.
		if (relax == null){
			dynamicOffset = new Coordinates(10,0,densityFactor);
			swishSound = new AndroidSound("Swish", context, R.raw.swish);
			relax = new State("Relax",new AndroidImage("relax",context, "corsadx_1"), Coordinates.zero, BaseMetric.no_effect, 5);
			preallarme1_swish = new State("Preallarme1",new AndroidImage("preallarme1",context, "corsadx_2"), dynamicOffset, BaseMetric.no_effect, 4, swishSound);
			preallarme1_mute = new State("Preallarme1",new AndroidImage("preallarme1",context, "corsadx_2"), dynamicOffset, BaseMetric.no_effect, 4);
			preallarme2 = new State("Preallarme2",new AndroidImage("preallarme2",context, "corsadx_3"), dynamicOffset, BaseMetric.no_effect, 3);
			preallarme3 = new State("Preallarme3",new AndroidImage("preallarme3",context, "corsadx_4"), dynamicOffset, BaseMetric.no_effect, 2);
			preallarme4 = new State("Preallarme4",new AndroidImage("preallarme4",context, "corsadx_5"), dynamicOffset, BaseMetric.no_effect, 1);
			// sparo is the only state built with one_damage and shootSound; the others use
			// no_effect.
			sparo = new State("Sparo",new AndroidImage("sparo",context, "corsadx_6"), dynamicOffset, BaseMetric.one_damage, 0, shootSound);
			morto = new State("Morto",new AndroidImage("morto",context, "corsadx_7"), Coordinates.zero, reward);
		}
		// Both preallarme1 variants are added even though they share a name and an image, because
		// nextState moves between the two objects.
		states.add(relax);
		states.add(preallarme1_swish);
		states.add(preallarme1_mute);
		states.add(preallarme2);
		states.add(preallarme3);
		states.add(preallarme4);
		states.add(sparo);
		states.add(morto);
		// This runs after super.configureStates, so null is the value left here whatever the base
		// set; GangsterCorsaSx sets sparo instead.
		firstDamageState=null;
	}
	
	@Override
	protected void release() {
		super.release();
		relax = null;
		preallarme1_swish = null;
		preallarme1_mute = null;
		preallarme2 = null;
		preallarme3 = null;
		preallarme4 = null;
		sparo = null;
		morto = null;
	}
	
	/**
	 * Edge wrap example: with a scene width of 800 and a dynamicOffset x of 10, any x of 790 or
	 * more moves to x 0 and keeps y. The wrap runs on every call, even while inactive or dead.
	 */
	@Override
	protected void nextState(boolean mustStart) {
		//se sono sul bordo della scena a dx, salgo sull'altro bordo
		if (getPositionCoordinates().getX() >= getSceneWidth()-dynamicOffset.getX())
			setPositionCoordinates(new Coordinates(0, getPositionCoordinates().getY()));
		
		// Death is checked first, so it overrides every other transition, and the equals guard
		// lets a gangster that is already dead reach the morto branch and go inactive. Cycle:
		// relax, preallarme1_swish, preallarme2, 3, 4, sparo, then preallarme1_mute, which leads
		// back into preallarme2, so relax is not revisited. From inactive, the state changes only
		// when mustStart is true.
		if (getDamageCounter() >= lifePoints && !getCurrentState().equals(morto))
			setCurrentState(morto);
		else
			if (getCurrentState().equals(State.inactive) && mustStart)
				setCurrentState(relax);
			else if (getCurrentState().equals(relax))
				setCurrentState(preallarme1_swish);
			else if (getCurrentState().equals(preallarme1_swish) || getCurrentState().equals(preallarme1_mute))
				setCurrentState(preallarme2);
			else if (getCurrentState().equals(preallarme2))
				setCurrentState(preallarme3);
			else if (getCurrentState().equals(preallarme3))
				setCurrentState(preallarme4);
			else if (getCurrentState().equals(preallarme4))
				setCurrentState(sparo);
			else if (getCurrentState().equals(sparo))
				setCurrentState(preallarme1_mute);
			else if (getCurrentState().equals(morto))
				setCurrentState(State.inactive);
	}
	
}
