/*
 * Activates NPCs one at a time in list order. After timing milliseconds the next NPC is activated,
 * and all NPCs are ticked on the frames that follow. The timer restarts once that NPC is inactive
 * again. While the game is frozen the timer also restarts on every tick, so frozen time is not
 * counted.
 */
package com.ralvetro.shooting;

public class SequentialScheduler extends AbstractScheduler{

	private long timing = 0;
	
	private long start;
	private long now;
	private long elapsed;
	
	private int npcIndex;
	
	private boolean timingEnabled = false;
	
	public void setTiming(long timing) {
		this.timing = timing;
	}
	
	@Override
	protected void init() {
		start = System.currentTimeMillis();
		now = 0;
		elapsed = 0;
		timingEnabled = true;
		npcIndex = 0;
	}

	@Override
	protected void tick() {
		if(gameEnvironment.isGameFrozen())
			start = System.currentTimeMillis();
		
		now = System.currentTimeMillis();
		
		elapsed = now - start;
		
		// There are three phases. If the delay has run out, one NPC is activated and timing stops.
		// If the delay is still running, the game keeps waiting. If an NPC is running, the timer
		// restarts once that NPC is inactive.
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
		if(npcIndex < gameEnvironment.getNpcs().size()) {
			gameEnvironment.getNpcs().get(npcIndex).nextState(true);
			npcIndex++;
		} 
	}
	
	private boolean isLastNpcActive() {
		return gameEnvironment.getNpcs().get(npcIndex-1).getCurrentState() != State.inactive;
	}
	
	private void propagateTickTowardNpcs() {
		for(AbstractNpc item : gameEnvironment.getNpcs()) {
			item.tick();
		}
	}

	@Override
	protected int getRemainingNpcsCount() {
		// Adds the NPCs never activated to those currently active. Example: 5 NPCs, 3 activated
		// and 1 still active gives 3. The game completes at zero.
		return gameEnvironment.getNpcs().size() - npcIndex + gameEnvironment.getActiveNpcsCount();
	}

	@Override
	protected boolean isGameCompleted() {
		return getRemainingNpcsCount() == 0;
	}

}
