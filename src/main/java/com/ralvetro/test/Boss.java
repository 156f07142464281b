/*
 * Boss enemy for the test game: it adds Portone sites with a (-1, -1) offset and cycles through
 * relax and sparo before going inactive. It uses TestGangster's lifePoints and countdown logic.
 * Its states are static, so every Boss instance shares the same State objects.
 */
package com.ralvetro.test;

import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Coordinates;
import com.ralvetro.shooting.IPositionType;
import com.ralvetro.shooting.State;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

public class Boss extends TestGangster {

	private static BufferedImage dummyImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
	private static State relax = new State("Relax", new AwtImage("sprite1", dummyImage), Coordinates.zero, BaseMetric.no_effect,  1), 
						 sparo = new State("Sparo", new AwtImage("sprite2", dummyImage), Coordinates.zero, BaseMetric.one_damage, 0), 
						 morto = new State("Morto", new AwtImage("sprite3", dummyImage), Coordinates.zero, BaseMetric.no_effect);
	
	public Boss(String name, int timing) {
		super(name, timing);
	}

	@Override
	protected void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> alloweds) {
		super.configureAllowedPositionTypesAndOffsets(alloweds);
		alloweds.put(TestPositionType.Portone, new Coordinates(-1, -1));
	}

	@Override
	protected void configureStates(ArrayList<State> states) {
		super.configureStates(states);
		states.add(relax);
		states.add(sparo);
		states.add(morto);
		// Marks sparo as the state whose remaining time TestGangster.getCountDown reports.
		this.firstDamageState = sparo;
	}

	@Override
	protected void nextState(boolean forcedShow) {
		// Death takes priority: once damage reaches lifePoints, any state other than morto
		// switches to morto before the normal cycle is considered.
		if (this.getDamageCounter() >= lifePoints && !this.getCurrentState().equals(morto)) {
			this.setCurrentState(morto);
		} 
		else if (this.getCurrentState().equals(State.inactive) && forcedShow) {
			this.setCurrentState(relax);
		} 
		else if (this.getCurrentState().equals(relax)) {
			this.setCurrentState(sparo);
		} 
		else if (this.getCurrentState().equals(sparo)) {
			this.setCurrentState(State.inactive);
		}
		else if (this.getCurrentState().equals(morto)) {
			this.setCurrentState(State.inactive);
		}
	}

}
