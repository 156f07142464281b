package com.ralvetro.shooting;

import java.util.ArrayList;

/**
 * Attiva gli NPC non paralleli uno alla volta: attende il timeout prima di
 * attivare il successivo, e riparte dal timeout solo quando tutti gli NPC
 * non paralleli sono tornati inattivi.
 * Gli NPC delle classi configurate con {@link #addParallelClass(Class)}
 * vengono attivati tutti all'inizio.
 */
public class TwoStepsEnhancedSequentialScheduler extends AbstractScheduler {

	/**
	 * Set to true by init() and again whenever every non-parallel NPC is inactive. While true the
	 * timeout runs; on expiry one NPC is activated and it turns false.
	 */
	private boolean timingEnabled;
	private long start, now, elapsed;
	private long timing = 0;
	private int npcIndex;
	private ArrayList<Class<? extends AbstractNpc>> parallelNpcClasses;
	
	public TwoStepsEnhancedSequentialScheduler() {
		timingEnabled = false;
		parallelNpcClasses = new ArrayList<Class<? extends AbstractNpc>>();
	}
	
	/**
	 * Imposta il timeout per l'attivazione dell'NPC successivo
	 */
	public void setTiming(long timing) {
		this.timing= timing;
	}
	
	/**
	 * @param npcClass Classe che deve comportarsi in modo parallelo
	 */
	public void addParallelClass(Class<? extends AbstractNpc> npcClass) {
		parallelNpcClasses.add(npcClass);
	}

	@Override
	protected void init() {
		this.start = System.currentTimeMillis();
		this.now = 0;
		this.elapsed = 0;
		this.timingEnabled  = true;
		this.npcIndex = 0;
		
		for (AbstractNpc npc : gameEnvironment.getNpcs()) {
			if (isParallelNpcClass(npc.getClass()))
				npc.nextState(true);
		}
	}

	@Override
	protected void tick() {
		
		// While the game is frozen, start is reset on every tick, so elapsed stays near zero and
		// the timeout only counts unfrozen time.
		if (gameEnvironment.isGameFrozen()) {
			start = System.currentTimeMillis();
		}
		
		now = System.currentTimeMillis();
		elapsed = now - start;

		// NPCs are not ticked on the activation tick. The next activation waits until all
		// non-parallel NPCs are inactive again.
		if (timingEnabled && elapsed >= timing) {
			activateNextNpcs();
			timingEnabled = false;
		}
		else if (timingEnabled && elapsed < timing) {
			// Lascia completare lo stato di attivazione dell'NPC in vista
			this.propagateTickTowardNpcs();
		}
		else {
			propagateTickTowardNpcs();
			
			// Restarting from now makes the timeout count from the moment the last non-parallel
			// NPC went inactive.
			if (getActiveNonParallelNpcsCount() == 0) {
				timingEnabled   = true;
				start = now;
			}
		}
	}	
	
	private void activateNextNpcs() {
		// Parallel NPCs are skipped, and at most one non-parallel NPC is activated per call. Once
		// npcIndex reaches the end, nothing more is activated.
		while(npcIndex < gameEnvironment.getNpcs().size()) {
			
			Class<? extends AbstractNpc> nextNpcClass = gameEnvironment.getNpcs().get(npcIndex).getClass();
			if (isParallelNpcClass(nextNpcClass)) {
				npcIndex++;
			}
			else {
				gameEnvironment.getNpcs().get(npcIndex).nextState(true);
				npcIndex++;
				break;
			}
		}
	}

	private boolean isParallelNpcClass(Class<? extends AbstractNpc> nextNpcClass) {
		for (Class<? extends AbstractNpc> registeredClass : parallelNpcClasses) {
			// Matches the exact class, so a subclass of a registered class is not treated as
			// parallel.
			if (nextNpcClass.equals(registeredClass)) {
				return true;
			}
		}
		return false;
	}	
	
	private int getActiveNonParallelNpcsCount() {
		int result = 0;
		
		for (AbstractNpc npc : gameEnvironment.getNpcs()) {
			if (npc.getCurrentState() != State.inactive && !isParallelNpcClass(npc.getClass())) {
				result++;
			}
		}
		
		return result;
	}

	private void propagateTickTowardNpcs() {
		for (AbstractNpc _npc : gameEnvironment.getNpcs()) {
			_npc.tick();
		}
	}

	@Override
	protected int getRemainingNpcsCount() {
		// For example, 5 NPCs with npcIndex 3 and one active non-parallel NPC give 5 - 3 + 1 = 3.
		return gameEnvironment.getNpcs().size() - npcIndex + getActiveNonParallelNpcsCount();
	}

	@Override
	protected boolean isGameCompleted() {
		return getRemainingNpcsCount() == 0;
	}

}
