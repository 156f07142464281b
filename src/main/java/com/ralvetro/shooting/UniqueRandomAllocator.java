package com.ralvetro.shooting;

import java.util.ArrayList;
import java.util.Random;

/**
 * Assegna a ogni NPC una posizione casuale fra quelle ammesse,
 * rimuovendola poi dalla scena
 *
 */
public class UniqueRandomAllocator extends AbstractAllocator {

	private Random random = null;
	
	@Override
	protected void init() {
		random = new Random();
	}

	@Override
	protected void release() {
		random = null;
	}


	@Override
	protected void allocate(AbstractNpc npc, Scene scene) {

		// Se è stata configurata una posizione, usa quella (e non cercare un altro sito!)
		if (npc.getPositionCoordinates() != null) {
			return;
		}

		ArrayList<Position> candidatePositions = new ArrayList<Position>();
		for (IPositionType npcPositionType : npc.getAllowedPositionTypes()) {
			candidatePositions.addAll(scene.getPositionsFor(npcPositionType));
		}

		// Needs init() to have run first. Needs at least one candidate, since nextInt rejects a
		// zero bound.
		Position selectedPosition = candidatePositions.get(random.nextInt(candidatePositions.size()));

		npc.setPosition(selectedPosition);
		// Removing the position keeps later NPCs from drawing the same one.
		scene.removePosition(selectedPosition);
	}

}
