/*
 * Places each NPC that has no position yet at a random scene position of a type the NPC allows.
 */
package com.ralvetro.shooting;

import java.util.ArrayList;
import java.util.Random;

public class RandomAllocator extends AbstractAllocator {

	private Random r = null;

	@Override
	protected void init() {
		r = new Random();
	}

	@Override
	protected void release() {
		r = null;
	}

	@Override
	protected void allocate(AbstractNpc npc, Scene scene) {
		// An NPC that already has a position keeps it.
		if(npc.getPositionCoordinates() != null) 
			return;
		
		
		ArrayList<Position> pool = new ArrayList<>();
		
		for(IPositionType type : npc.getAllowedPositionTypes()) {
			pool.addAll(scene.getPositionsFor(type));
		}
		
		// The pool must not be empty, because Random.nextInt(0) throws IllegalArgumentException.
		npc.setPosition(pool.get(r.nextInt(pool.size())));
	}
}
