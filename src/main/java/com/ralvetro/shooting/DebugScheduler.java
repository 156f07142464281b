package com.ralvetro.shooting;

/**
 * Debug dummy scheduler to activate all NPC in one shot avoiding timings and lazy loading
 * 
 *
 */
public class DebugScheduler extends AbstractScheduler{

	/**
	 * Activates every NPC at start, with no timing or lazy loading.
	 */
	@Override
	protected void init() {
		activateAllNpcs();
	}

	@Override
	protected void tick() {
		propagateTickTowardNpcs();
	}
	
	private void activateAllNpcs() {
		for(AbstractNpc item : gameEnvironment.getNpcs()) {
			item.nextState(true);
		}
	}
	
	private void propagateTickTowardNpcs() {
		for(AbstractNpc item : gameEnvironment.getNpcs()) {
			item.tick();
		}
	}

	@Override
	protected int getRemainingNpcsCount() {
		return gameEnvironment.getActiveNpcsCount();
	}

	/**
	 * Completed once no NPC is in any state other than State.inactive.
	 */
	@Override
	protected boolean isGameCompleted() {
		return getRemainingNpcsCount() == 0;
	}

}
