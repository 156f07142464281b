/*
 * Crate NPC with no shooting state: it shows as intera at Portone sites and switches to esplosa as
 * soon as it takes any damage. The esplosa state carries BaseMetric(0, 0, 10, 0), in the same
 * component slot where the gun's cost and the shield cost are negative.
 */
package com.ralvetro.test;

import com.ralvetro.shooting.AbstractNpc;
import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Coordinates;
import com.ralvetro.shooting.IPositionType;
import com.ralvetro.shooting.State;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

public class Cassa extends AbstractNpc {

	private static BufferedImage dummyImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
	private static State intera = new State("Intera", new AwtImage("sprite1", dummyImage), Coordinates.zero, BaseMetric.no_effect), 
						 esplosa = new State("Esplosa", new AwtImage("sprite2", dummyImage), Coordinates.zero, new BaseMetric(0, 0, 10, 0));
	
	public Cassa(String name, int timing) {
		super(name, timing);
	}

	@Override
	protected void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> alloweds) {
		super.configureAllowedPositionTypesAndOffsets(alloweds);
		alloweds.put(TestPositionType.Portone, Coordinates.zero);
	}

	@Override
	protected void configureStates(ArrayList<State> states) {
		super.configureStates(states);
		states.add(intera);
		states.add(esplosa);
	}

	@Override
	public void nextState(boolean forcedShow) {
		// Any damage above zero explodes the crate, with no life points involved; the check skips
		// esplosa so that the next call can move it to inactive.
		if (this.getDamageCounter() > 0 && !this.getCurrentState().equals(esplosa)) {
			this.setCurrentState(esplosa);
		} 
		else if (this.getCurrentState().equals(State.inactive) && forcedShow) {
			this.setCurrentState(intera);
		} 
		else if (this.getCurrentState().equals(esplosa)) {
			this.setCurrentState(State.inactive);
		}
	}

}
