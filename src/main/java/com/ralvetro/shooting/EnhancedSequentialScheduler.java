/*
 * Activates the game's NPCs in list order, one group per timed slot, and ticks every NPC between
 * activations. When a slot opens, activateNextNpcs activates one NPC and keeps going while the NPC
 * just activated belongs to a class registered with addParallelClass. A run of such NPCs therefore
 * starts together with the NPC that follows it. The clock for the next slot starts only after the
 * last activated NPC has gone back to inactive. With lazy loading, resources are loaded for the
 * group that starts next and unloaded behind the cursor.
 */
package com.ralvetro.shooting;

import java.util.ArrayList;

public class EnhancedSequentialScheduler extends AbstractScheduler{

	/**
	 * Delay in milliseconds before each group starts. It defaults to zero, so the first group
	 * starts on the first tick.
	 */
	private long timing = 0;
	
	private long start;
	private long now;
	private long elapsed;
	
	/**
	 * Index of the next NPC to activate; every NPC before it has already been activated once.
	 */
	private int npcIndex;
	
	private boolean timingEnabled = false;
	
	public void setTiming(long timing) {
		this.timing = timing;
	}
	
	private ArrayList<Class<? extends AbstractNpc>> parallelNpcClasses = new ArrayList<Class<? extends AbstractNpc>>();

	public void addParallelClass(Class<? extends AbstractNpc> npcClass) {
		parallelNpcClasses.add(npcClass);
	}
	
	@Override
	protected void init() {
		start = System.currentTimeMillis();
		now = 0;
		elapsed = 0;
		timingEnabled = true;
		npcIndex = 0;
		ensureResources();
	}

	@Override
	protected void tick() {
		// While the game is frozen the slot clock restarts on every tick, so frozen time does not
		// count toward the delay.
		if(gameEnvironment.isGameFrozen())
			start = System.currentTimeMillis();
		
		now = System.currentTimeMillis();
		
		elapsed = now - start;
		
		// There are three phases. If the delay has run out, a group is activated and timing stops.
		// If the delay is still running, the game keeps waiting. If a group is running, the timer
		// restarts from now once its last NPC is inactive again.
		if(timingEnabled && elapsed >= timing) {
			activateNextNpcs();
			timingEnabled = false;
		} else if(timingEnabled && elapsed < timing) {
			//waiting for the next activation, keep the active npcs running
			propagateTickTowardNpcs();
		} else {
			propagateTickTowardNpcs();
			if(!isLastNpcActive()) {
				timingEnabled = true;
				start = now;
			}
		}
	}
	
	private void activateNextNpcs() {
		boolean activationStopCondition = false;
		
		// The loop stops at the end of the list or after a non-parallel NPC has been activated.
		// Example: with class A parallel and the list A, A, B, C, one call activates A, A and B
		// and leaves npcIndex at 3.
		while(!activationStopCondition && npcIndex < gameEnvironment.getNpcs().size()) {
			gameEnvironment.getNpcs().get(npcIndex).nextState(true);
			//The resources later in the action list should be loaded as soon as possible
			dismissResources();
			npcIndex++;
			ensureResources();
			//Keep activating while the last activated npc belongs to a parallel class
			activationStopCondition= !isParallelNpcClass(gameEnvironment.getNpcs().get(Utilities.ltrim(npcIndex-1,0)).getClass());
		} 
	}

	private boolean isParallelNpcClass(Class<? extends AbstractNpc> npcClass) {
		boolean alreadyIn=false;
		for(Class<? extends AbstractNpc> parallelNpcClass : parallelNpcClasses) {
			
			if(npcClass.equals(parallelNpcClass)) {
				alreadyIn = true;
				break;
			}
		}
		return alreadyIn;
	}
	
	private boolean isLastNpcActive() {
		return gameEnvironment.getNpcs().get(Utilities.ltrim(npcIndex-1,0)).getCurrentState() != State.inactive;
	}
	
	private void propagateTickTowardNpcs() {
		for(AbstractNpc item : gameEnvironment.getNpcs()) {
			item.tick();
		}
	}

	@Override
	protected int getRemainingNpcsCount() {
		// Counts the NPCs not yet activated, plus one if the most recently activated NPC is still
		// active. Example: 5 NPCs, npcIndex 3 and the last one still active gives 3. Zero means
		// the game is complete.
		return gameEnvironment.getNpcs().size() - npcIndex  + (isLastNpcActive() ? 1: 0);
	}

	private void ensureResources () {
		if(isLazyLoading()) {
			//It is required to implement an ahead loading policy on NPC images
			int loadingIndex = npcIndex;
			// Loads the run of parallel-class NPCs that starts at npcIndex, then the first NPC
			// after that run. This is exactly the group that the next activateNextNpcs call
			// starts.
			while(loadingIndex < gameEnvironment.getNpcs().size() && isParallelNpcClass(gameEnvironment.getNpcs().get(loadingIndex).getClass()) ) {
				gameEnvironment.getNpcs().get(loadingIndex).loadResources();
				loadingIndex++;
			}
			
			if(loadingIndex < gameEnvironment.getNpcs().size()) {
				gameEnvironment.getNpcs().get(loadingIndex).loadResources();
			}
		}
	}
	
	private void dismissResources () {
		// Unloads the previous NPC only if it is already inactive and its class differs from the
		// NPC now at npcIndex, so consecutive NPCs of one class are not unloaded between them. The
		// npcIndex-1 >= 0 check keeps the first call from reading index -1.
		if(isLazyLoading() && npcIndex-1 >=0 && gameEnvironment.getNpcs().get(npcIndex-1).getCurrentState().equals(State.inactive) && !gameEnvironment.getNpcs().get(npcIndex-1).getClass().equals(gameEnvironment.getNpcs().get(npcIndex).getClass())) {
			gameEnvironment.getNpcs().get(npcIndex-1).unloadResources();
		}
	}
	
	@Override
	protected boolean isGameCompleted() {
		return getRemainingNpcsCount() == 0;
	}

}
