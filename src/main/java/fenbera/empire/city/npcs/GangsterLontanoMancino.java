/*
 * Defines a left-side gangster that shares one set of five States across all its instances. After
 * its first shot it alternates between a second pre-alarm pose and shooting, and never returns to
 * relax. Like the other gangsters it builds its States on first use, clears them in release, and
 * checks damage before any other move in nextState.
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

public class GangsterLontanoMancino extends Gangster {
	private static State relax, preallarme1, preallarme2, sparo, morto;

	public GangsterLontanoMancino(Context ctx, String name, int timing) {
		super(ctx, name, timing);
	}

	public GangsterLontanoMancino(Context ctx, String name, int timing, Coordinates position) {
		super(ctx, name, timing, position);
	}
	
	@Override
	public void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> positionOffsets) {
		super.configureAllowedPositionTypesAndOffsets(positionOffsets);
		// Both position types get the same horizontal and vertical shift, added after the
		// superclass entries.
		positionOffsets.put(ECPositions.PareteSxLontano, new Coordinates(-15, -32, densityFactor));
		positionOffsets.put(ECPositions.Terrazza, new Coordinates(-15, -32, densityFactor));		
	}
	
	protected void configureStates(ArrayList<State> states) {
		super.configureStates(states);
		// istanzio gli stati una volta sola
		if (relax == null) {
			relax = new State("Relax", new AndroidImage("relax", context, "lontanomancino_1"), Coordinates.zero, BaseMetric.no_effect, 2);
			// preallarme1 and preallarme2 load the same picture and differ only in their offset:
			// 15 for the first pose after relax, zero for the repeat pose.
			preallarme1 = new State("Preallarme1", new AndroidImage("preallarme1", context, "lontanomancino_2"), new Coordinates(15, 0, densityFactor), BaseMetric.no_effect, 1);
			preallarme2 = new State("Preallarme2", new AndroidImage("preallarme2", context, "lontanomancino_2"), new Coordinates(0, 0, densityFactor), BaseMetric.no_effect, 1);
			sparo = new State("Sparo", new AndroidImage("sparo", context, "lontanomancino_3"), Coordinates.zero, BaseMetric.one_damage, 0, shootSound);
			morto = new State("Morto", new AndroidImage("morto", context, "lontanomancino_4"), Coordinates.zero, reward);
		} 
		states.add(relax);
		states.add(preallarme1);
		states.add(preallarme2);
		states.add(sparo);
		states.add(morto);			
		// Unlike the other gangster types, firstDamageState is left null here.
		firstDamageState = null;
	}

	@Override
	protected void release() {
		super.release();
		relax = null;
		// preallarme1 and preallarme2 are both cleared, because relax is the only field checked
		// before rebuilding.
		preallarme1 = null;
		preallarme2 = null;
		sparo = null;
		morto = null;
	}
	
	protected void nextState(boolean wakeUp) { 
		// Trace: inactive with wakeUp → relax → preallarme1 → sparo → preallarme2 → sparo →
		// preallarme2 and so on until damage reaches lifePoints. From inactive without wakeUp, no
		// branch matches and the state stays the same.
		if (getDamageCounter() >= lifePoints && !getCurrentState().equals(morto)) setCurrentState(morto);    
		else if (getCurrentState().equals(State.inactive) && wakeUp) setCurrentState(relax);
		else if (getCurrentState().equals(relax)) setCurrentState(preallarme1);
		else if (getCurrentState().equals(preallarme1)) setCurrentState(sparo);
		else if (getCurrentState().equals(preallarme2)) setCurrentState(sparo);
		else if (getCurrentState().equals(sparo)) setCurrentState(preallarme2);
		else if (getCurrentState().equals(morto)) setCurrentState(State.inactive);		
	}
}
