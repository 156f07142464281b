/*
 * Defines a machine-gun gangster with a long pre-alarm run: relax, twelve pre-alarm poses, then a
 * shot, before it loops back to relax. All fifteen States are static and shared by every instance.
 * configureStates builds them once and appends them to each instance's list, release clears them,
 * and nextState moves one step along the chain per call. Damage that reaches lifePoints switches
 * the gangster to the dead pose from any point in the chain.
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

public class GangsterMitra extends Gangster { 
	/**
	 * Built together and cleared together; only relax is tested to decide whether a rebuild is
	 * needed.
	 */
	private static State relax, preallarme1, preallarme2, preallarme3, preallarme4, preallarme5,
						 preallarme6, preallarme7, preallarme8, preallarme9, preallarme10, preallarme11, preallarme12,	
						 sparo, morto;

	public GangsterMitra(Context ctx, String name, int timing) {
		super(ctx, name, timing);
	}
	
	public GangsterMitra(Context ctx, String name, int timing, Coordinates position) {
		super(ctx, name, timing, position);
	}

	@Override
	protected void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> positionOffsets) {
		super.configureAllowedPositionTypesAndOffsets(positionOffsets);
		// All four position types use the same offset.
		positionOffsets.put(ECPositions.Strada, new Coordinates(0, -112, densityFactor));
		positionOffsets.put(ECPositions.Pianerottolo, new Coordinates(0, -112, densityFactor));
		positionOffsets.put(ECPositions.InternoPrimoPiano, new Coordinates(0, -112, densityFactor));
		positionOffsets.put(ECPositions.StradaSecondoPiano, new Coordinates(0, -112, densityFactor));
	}

	protected void configureStates(ArrayList<State> states) {
		super.configureStates(states);
		// istanzio gli stati una volta sola. poi devono esser rilasciati al momento giusto
		if (relax == null) { 
			// One sound object is created per build and passed to all twelve pre-alarm States.
			// Relax has no sound.
			AndroidSound preallarmeSound = new AndroidSound("MachineGun", context, R.raw.machine_gun_short);
			// The trailing integer is -1 for relax through preallarme3. It then counts down from 9
			// at preallarme4 to 1 at preallarme12, and sparo has 0.
			relax = new State("Relax", new AndroidImage("relax", context, "mitra_1"), Coordinates.zero, BaseMetric.no_effect, -1);
			preallarme1 = new State("Preallarme1", new AndroidImage("preallarme1", context, "mitra_2"), Coordinates.zero, BaseMetric.no_effect, -1, preallarmeSound);
			preallarme2 = new State("Preallarme2", new AndroidImage("preallarme2", context, "mitra_3"), Coordinates.zero, BaseMetric.no_effect, -1, preallarmeSound);
			// Pictures repeat in pairs around a middle frame: mitra_2 is used for poses 1 and 3,
			// mitra_4 for 4 and 6, mitra_6 for 7 and 9, and mitra_8 for 10 and 12.
			preallarme3 = new State("Preallarme3", new AndroidImage("preallarme3", context, "mitra_2"), Coordinates.zero, BaseMetric.no_effect, -1, preallarmeSound);
			preallarme4 = new State("Preallarme4", new AndroidImage("preallarme4", context, "mitra_4"), Coordinates.zero, BaseMetric.no_effect, 9, preallarmeSound);
			preallarme5 = new State("Preallarme5", new AndroidImage("preallarme5", context, "mitra_5"), Coordinates.zero, BaseMetric.no_effect, 8, preallarmeSound);
			preallarme6 = new State("Preallarme6", new AndroidImage("preallarme6", context, "mitra_4"), Coordinates.zero, BaseMetric.no_effect, 7, preallarmeSound);
			preallarme7 = new State("Preallarme7", new AndroidImage("preallarme7", context, "mitra_6"), Coordinates.zero, BaseMetric.no_effect, 6, preallarmeSound);
			preallarme8 = new State("Preallarme8", new AndroidImage("preallarme8", context, "mitra_7"), Coordinates.zero, BaseMetric.no_effect, 5, preallarmeSound);
			preallarme9 = new State("Preallarme9", new AndroidImage("preallarme9", context, "mitra_6"), Coordinates.zero, BaseMetric.no_effect, 4, preallarmeSound);
			preallarme10 = new State("Preallarme10", new AndroidImage("preallarme10", context, "mitra_8"), Coordinates.zero, BaseMetric.no_effect, 3, preallarmeSound);
			preallarme11 = new State("Preallarme11", new AndroidImage("preallarme11", context, "mitra_9"), Coordinates.zero, BaseMetric.no_effect, 2, preallarmeSound);
			preallarme12 = new State("Preallarme12", new AndroidImage("preallarme12", context, "mitra_8"), Coordinates.zero, BaseMetric.no_effect, 1, preallarmeSound);
			// Only sparo and morto pass the extra 4f argument.
			sparo = new State("Sparo", new AndroidImage("sparo", context, "mitra_10"), Coordinates.zero, BaseMetric.one_damage, 0, 4f, shootSound);
			morto = new State("Morto", new AndroidImage("morto", context, "mitra_11"), Coordinates.zero, reward, 4f);
		} 
		// States are appended in chain order, after whatever the superclass added.
		states.add(relax);
		states.add(preallarme1);
		states.add(preallarme2);
		states.add(preallarme3);
		states.add(preallarme4);
		states.add(preallarme5);
		states.add(preallarme6);
		states.add(preallarme7);
		states.add(preallarme8);
		states.add(preallarme9);
		states.add(preallarme10);
		states.add(preallarme11);
		states.add(preallarme12);
		states.add(sparo);
		states.add(morto);
		firstDamageState = sparo; 
	}
	
	@Override
	protected void release() {
		super.release();
		// Every field is nulled so that a later build does not mix old and new States.
		relax = null;
		preallarme1 = null;
		preallarme2 = null;
		preallarme3 = null;
		preallarme4 = null;
		preallarme5 = null;
		preallarme6 = null;
		preallarme7 = null;
		preallarme8 = null;
		preallarme9 = null;
		preallarme10 = null;
		preallarme11 = null;
		preallarme12 = null;
		sparo = null;
		morto = null;
	}

	protected void nextState(boolean wakeUp) { 
		// Each call moves one link, so one full cycle takes fourteen calls: relax, twelve
		// pre-alarm poses and sparo, then back to relax. Example: with lifePoints 1, a hit at
		// preallarme7 sends the next call to morto and the one after to State.inactive. From
		// inactive without wakeUp, nothing changes.
		if (getDamageCounter() >= lifePoints && !getCurrentState().equals(morto)) setCurrentState(morto);    
		else if (getCurrentState().equals(State.inactive) && wakeUp) setCurrentState(relax);
		else if (getCurrentState().equals(relax)) setCurrentState(preallarme1);
		else if (getCurrentState().equals(preallarme1)) setCurrentState(preallarme2);
		else if (getCurrentState().equals(preallarme2)) setCurrentState(preallarme3);
		else if (getCurrentState().equals(preallarme3)) setCurrentState(preallarme4);
		else if (getCurrentState().equals(preallarme4)) setCurrentState(preallarme5);
		else if (getCurrentState().equals(preallarme5)) setCurrentState(preallarme6);
		else if (getCurrentState().equals(preallarme6)) setCurrentState(preallarme7);
		else if (getCurrentState().equals(preallarme7)) setCurrentState(preallarme8);
		else if (getCurrentState().equals(preallarme8)) setCurrentState(preallarme9);
		else if (getCurrentState().equals(preallarme9)) setCurrentState(preallarme10);
		else if (getCurrentState().equals(preallarme10)) setCurrentState(preallarme11);
		else if (getCurrentState().equals(preallarme11)) setCurrentState(preallarme12);
		else if (getCurrentState().equals(preallarme12)) setCurrentState(sparo);
		else if (getCurrentState().equals(sparo)) setCurrentState(relax);
		else if (getCurrentState().equals(morto)) setCurrentState(State.inactive);		
	}
}
