/*
 * Mirrors GangsterCorsaDx for the right-hand walls. Its active states carry a negative
 * dynamicOffset, and the position wraps from the left edge of the scene to the right.
 * configureStates fills a static set of states shared by every instance, and release() clears it
 * so the set is rebuilt. nextState applies the wrap, then either moves to morto once damage
 * reaches lifePoints or follows the same chain as the Dx variant.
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

public class GangsterCorsaSx extends Gangster {
	/**
	 * Static and shared, so these objects keep the context, densityFactor, shootSound and reward
	 * of the instance that built them first.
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
	 * Only preallarme1_swish gets this sound, and only relax leads to that state.
	 */
	private static AndroidSound swishSound;
	/**
	 * Its x is negative; nextState negates it to get the left margin for the wrap.
	 */
	private static Coordinates dynamicOffset;
		
	public GangsterCorsaSx(Context context, String name, int timing) {
		super(context, name, timing);
	}

	public GangsterCorsaSx(Context context, String name, int timing, Coordinates position) {
		super(context, name, timing, position);
	}
	
	@Override
	public void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> allowedPositionTypes) {
		super.configureAllowedPositionTypesAndOffsets(allowedPositionTypes);
		// Both right-wall position types get the same offset.
		allowedPositionTypes.put(ECPositions.PareteDx, new Coordinates(-64,-102,densityFactor));
		allowedPositionTypes.put(ECPositions.PareteDxNascosta, new Coordinates(-64,-102,densityFactor));
	}

	@Override
	protected void configureStates(ArrayList<State> states) {
		super.configureStates(states);
		// relax acts as the built flag for all eight states.
		if (relax == null){
			dynamicOffset = new Coordinates(-10,0,densityFactor);
			swishSound = new AndroidSound("Swish", context, R.raw.swish);
			relax = new State("Relax",new AndroidImage("relax",context, "corsasx_1"), Coordinates.zero, BaseMetric.no_effect, 5);
			preallarme1_swish = new State("Preallarme1",new AndroidImage("preallarme1",context, "corsasx_2"), dynamicOffset, BaseMetric.no_effect, 4, swishSound);
			preallarme1_mute = new State("Preallarme1",new AndroidImage("preallarme1",context, "corsasx_2"), dynamicOffset, BaseMetric.no_effect, 4);
			preallarme2 = new State("Preallarme2",new AndroidImage("preallarme2",context, "corsasx_3"), dynamicOffset, BaseMetric.no_effect, 3);
			preallarme3 = new State("Preallarme3",new AndroidImage("preallarme3",context, "corsasx_4"), dynamicOffset, BaseMetric.no_effect, 2);
			preallarme4 = new State("Preallarme4",new AndroidImage("preallarme4",context, "corsasx_5"), dynamicOffset, BaseMetric.no_effect, 1);
			sparo = new State("Sparo",new AndroidImage("sparo",context, "corsasx_6"), dynamicOffset, BaseMetric.one_damage, 0, shootSound);
			morto = new State("Morto",new AndroidImage("morto",context, "corsasx_7"), Coordinates.zero, reward);
		}
		states.add(relax);
		// Both preallarme1 objects are listed because nextState uses them as distinct steps.
		states.add(preallarme1_swish);
		states.add(preallarme1_mute);
		states.add(preallarme2);
		states.add(preallarme3);
		states.add(preallarme4);
		states.add(sparo);
		states.add(morto);
		// Set after super.configureStates, so sparo is the value left here, unlike null in
		// GangsterCorsaDx.
		firstDamageState = sparo;
	}
	
	@Override
	protected void release() {
		super.release();
		// Nulling relax forces a full rebuild on the next configureStates, and that rebuild also
		// reassigns swishSound and dynamicOffset.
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
	 * Wrap example: if dynamicOffset.getX() is -10, any x below 10 (say 4) jumps to
	 * getSceneWidth()-1, which is 799 for a width of 800, and y is kept. The wrap uses the
	 * two-argument Coordinates constructor.
	 */
	@Override
	protected void nextState(boolean mustStart) {
		//se sono sul bordo della scena a sx, salgo sull'altro bordo
		if (getPositionCoordinates().getX() < -dynamicOffset.getX())
			setPositionCoordinates(new Coordinates(getSceneWidth()-1, getPositionCoordinates().getY()));
		
		// Death takes priority over every other step. After sparo the chain resumes at
		// preallarme1_mute, so only the first pass after relax reaches the swish variant. An
		// inactive gangster stays inactive unless mustStart is true.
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
