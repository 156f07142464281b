/*
 * Scagnozzo enemy with a warning step before firing: relax, then preallarme, then sparo, after
 * which it goes inactive. The preallarme and sparo states carry Coordinates(10, 0), where relax
 * and morto use Coordinates.zero.
 */
package com.ralvetro.test;

import com.ralvetro.shooting.BaseMetric;
import com.ralvetro.shooting.Coordinates;
import com.ralvetro.shooting.IPositionType;
import com.ralvetro.shooting.State;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

public class Scagnozzo extends TestGangster {

	private static BufferedImage dummyImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
	private static State relax = new State("Relax", new AwtImage("sprite5", dummyImage), Coordinates.zero, BaseMetric.no_effect, 2), 
						 preallarme = new State("Preallarme", new AwtImage("sprite6", dummyImage), new Coordinates(10, 0), BaseMetric.no_effect, 1), 
						 sparo = new State("Sparo", new AwtImage("sprite7", dummyImage), new Coordinates(10, 0), BaseMetric.one_damage, 0), 
						 morto = new State("Morto", new AwtImage("sprite8", dummyImage), Coordinates.zero, BaseMetric.no_effect);
	
	public Scagnozzo(String name, int timing) {
		super(name, timing);
	}

	@Override
	public void configureAllowedPositionTypesAndOffsets(HashMap<IPositionType, Coordinates> alloweds) {
		super.configureAllowedPositionTypesAndOffsets(alloweds);
		// Each allowed type maps to its own Coordinates: (1, 1) at Finestra and (2, 2) at Portone.
		alloweds.put(TestPositionType.Finestra, new Coordinates(1, 1));
		alloweds.put(TestPositionType.Portone, new Coordinates(2, 2));
	}

	@Override
	protected void configureStates(ArrayList<State> states) {
		super.configureStates(states);
		states.add(relax);
		states.add(preallarme);
		states.add(sparo);
		states.add(morto);
		// The countdown shown by TestGangster runs toward sparo, the only state here built with
		// BaseMetric.one_damage.
		this.firstDamageState = sparo;
	}

	@Override
	protected void nextState(boolean forcedShow) {
		// Same order as Boss: death first, then a forced appearance from inactive, then one step
		// per call along relax, preallarme, sparo and back to inactive.
		if (this.getDamageCounter() >= lifePoints && !this.getCurrentState().equals(morto)) {
			this.setCurrentState(morto);
		} 
		else if (this.getCurrentState().equals(State.inactive) && forcedShow) {
			this.setCurrentState(relax);
		} 
		else if (this.getCurrentState().equals(relax)) {
			this.setCurrentState(preallarme);
		} 
		else if (this.getCurrentState().equals(preallarme)) {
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
