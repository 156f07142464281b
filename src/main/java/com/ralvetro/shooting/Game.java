/*
 * Connects the NPC list, scene, scheduler, allocator, evaluator and optional listener, and
 * advances them one frame per refresh. init resets the evaluator and allocator, initialises and
 * places each NPC, loads the scene and starts the scheduler last. fire and shield charge their
 * costs through the evaluator, and NPC state changes charge their effects unless the shield is up.
 * Most methods are synchronized on this instance, so calls from different threads run one at a
 * time. After release, the NPC list, scene, allocator, scheduler and fire-point list are null.
 */
package com.ralvetro.shooting;

import java.util.ArrayList;

public final class Game {

	private Scene scene = null;
	private ArrayList<AbstractNpc> npcs = new ArrayList<>();

	/**
	 * Returns the live list rather than a copy, so changes made by callers change the game's NPCs.
	 */
	public synchronized ArrayList<AbstractNpc> getNpcs() {
		return npcs;
	}
	
	protected synchronized int getActiveNpcsCount() {
		int counter = 0;
		for(AbstractNpc item : getNpcs()) {
			if(!(item.getCurrentState() == State.inactive))
				counter++;
		}
		return counter;
	}

	private AbstractMetric shieldCost;
	private long shieldTiming = 0;
	private long shieldActivationTime = 0;
	private boolean frozen = false;
	/**
	 * The values between 0 and 359 indicating the shield position
	 */
	int shieldedPan = 0;
	
	/**
	 * Holds -1, 0 or +1. Zero means the shield is not rotating, and a direction is picked at
	 * random the next time the shield is found active.
	 */
	int shieldDir = 0;
	
	/**
	 * Gives the NPC a back-reference to this game before storing it. init only initialises and
	 * places NPCs that are in the list when it runs.
	 */
	public synchronized void addNpc(AbstractNpc npc) {
		npc.setGameEnvironment(this);
		npcs.add(npc);
	}
	
	private AbstractScheduler scheduler = null;
	
	private AbstractAllocator allocator = null;
	private AbstractEvaluator evaluator = null;
	private IGameListener listener = null;
	
	public synchronized boolean isGameCompleted() {
		return scheduler.isGameCompleted();
	}
	
	public synchronized boolean isGameOver() {
		return evaluator.isGameOver();
	}
	
	protected synchronized boolean isGameFrozen() {
		return frozen;
	}
	
	public synchronized boolean isPlayerDead() {
		return evaluator.isPlayerDead();
	}

	public synchronized AbstractMetric getPlayerCurrentState() {
		return evaluator.getPlayerCurrentState();
	}

	public synchronized void setShieldCost(AbstractMetric shieldCost) {
		this.shieldCost = shieldCost;
	}
	
	public synchronized void setShieldTiming(long shieldTiming) {
		this.shieldTiming = shieldTiming;
	}

	public synchronized boolean isPlayerShielded() {
		// Example: with shieldTiming 3000 and activation at time t, this stays true up to and
		// including t+3000.
		return System.currentTimeMillis() - shieldActivationTime <= shieldTiming;
	}
	
	public int getShieldedPan() {
		// Each call while shielded moves the pan one degree in the chosen direction and wraps it
		// into 0..359. Adding 360 keeps the modulo non-negative, so 0 plus -1 gives 359. When the
		// shield is off, the direction resets but the pan keeps its last value.
		if(isPlayerShielded()) {
			if(shieldDir == 0)
				shieldDir = Math.random() <= 0.5 ? -1: 1;
			
			shieldedPan = (shieldedPan + shieldDir + 360) % 360;
		} else
			shieldDir = 0;
		
		return shieldedPan;
	}
	
	
	public int getShieldDirection() {
		// Called for its side effects: it may pick or reset the direction, and it also moves the
		// pan by one degree.
		getShieldedPan();
		return shieldDir;
	}
	
	private void resetShield() {
		shieldDir = 0;
		shieldedPan = 0;
	}

	public synchronized boolean canPlayerShield() {
		return evaluator.canPay(shieldCost);
	}
	
	public synchronized Scene getScene() {
		return scene;
	}

	public synchronized void setScene(Scene scene) {
		this.scene = scene;
	}

	protected synchronized AbstractScheduler getScheduler() {
		return scheduler;
	}

	public synchronized void setScheduler(AbstractScheduler scheduler) {
		scheduler.setGameEnvironment(this);
		this.scheduler = scheduler;
	}

	public synchronized void setAllocator(AbstractAllocator allocator) {
		this.allocator = allocator;
	}

	public synchronized void setEvaluator(AbstractEvaluator evaluator) {
		this.evaluator = evaluator;
	}

	public synchronized void setListener(IGameListener listener) {
		this.listener = listener;
	}
	
	private ArrayList<AbstractFirePoint> firePoints = new ArrayList<>();
	
	public synchronized ArrayList<AbstractFirePoint> getFirePoints() {
		return firePoints;
	}
	
	public synchronized void init() {
		evaluator.init();
		allocator.init();
		for(AbstractNpc item : npcs) {
			item.init();
			allocator.allocate(item, scene);
		}
		scene.init();
		
		scheduler.init();
	}
	
	/**
	 * Same as init(), except the evaluator is initialised from started's evaluator instead of from
	 * scratch.
	 */
	public synchronized void init(Game started) {
		evaluator.init(started.evaluator);
		allocator.init();
		for(AbstractNpc item : npcs) {
			item.init();
			allocator.allocate(item, scene);
		}
		scene.init();
		
		scheduler.init();
	}
	
	/**
	 * Resets only the evaluator; NPCs, scheduler and scene keep their state.
	 */
	public synchronized void restart() {
		evaluator.init();
	}
	
	public synchronized void release() {
		for(AbstractNpc item : npcs) {
			item.release();
		}
		resetShield();
		
		// NPCs are released before the list is cleared and set to null.
		npcs.clear();
		npcs = null;
		scene.release();
		scene = null;
		
		allocator.release();
		allocator = null;
		
		scheduler.release();
		scheduler = null;
		
		firePoints.clear();
		firePoints = null;
		
		System.gc();
	}

	public synchronized boolean fire(AbstractFirePoint firePoint) {
		// Every fire point is recorded, including one that cannot be paid for, so it stays in
		// getFirePoints until it expires.
		firePoints.add(firePoint);
		
		if(evaluator.canPay(firePoint.getCost())) {
			evaluator.evaluate(firePoint.getCost());
			firePoint.setState(AbstractFirePoint.shoot.missed);
			// With no foreground image, every paid shot is tested against the NPCs. Otherwise a
			// shot is tested only where the foreground reports background at its coordinates.
			if(getScene().getForegroundImage() == null || getScene().getForegroundImage().isBackground(firePoint.getCoordinates())) {
				// NPCs are tested from the end of the list to the start, so a later-added NPC
				// takes the hit first when several would accept the shot.
				for(int i=npcs.size()-1;i>=0;i--)
				{
					AbstractNpc npc=npcs.get(i);
					if(!npc.getCurrentState().equals(State.inactive)) {
						if(npc.fire(firePoint)) {
	
							//On the first found and hit npc stop looking for other fire worth points  
							firePoint.setState(AbstractFirePoint.shoot.hit);
							break;
						}
					}
				}
			}
			// Returns true whenever the shot was paid for, whether it hit or missed.
			return true;
		} else {
			firePoint.setState(AbstractFirePoint.shoot.nobullet);
			return false;
		}
	}
	
	public synchronized boolean shield() {
		//Don't refill the shield if is not exhausted.
		if(!isPlayerShielded() && evaluator.canPay(shieldCost)) {
			evaluator.evaluate(shieldCost);
			shieldActivationTime = System.currentTimeMillis();
			return true;
		}
		else 
			return false;
	}

	
	public synchronized void refresh() {
		// Once the game is over nothing advances: no evaluator refresh, no scheduler tick and no
		// fire-point cleanup.
		if(isGameOver()) return;
		evaluator.refresh();
		scheduler.tick();
		
		clearExpiredFirePoints();
		
		// The frozen flag lasts for one refresh only. Schedulers see it during this tick and
		// restart their timers, and then it is cleared.
		if(frozen)
			frozen = false;
	}
	
	public synchronized void freeze() {
		frozen = true;
	}
	
	private synchronized void clearExpiredFirePoints() {
		int i = 0;

		// The index advances only when nothing was removed, because a removal shifts the next
		// element into position i.
		while(i < firePoints.size()) {
			if(firePoints.get(i).isExpired()) {
				firePoints.remove(i);
			} else 
				i++;
		}
	}
	
	
	protected synchronized void npcStateChanged(AbstractNpc npc, State sourceState, State targetState) {
		// No effect is charged while the player is shielded or when the NPC is becoming inactive.
		// The listener is still told about every change.
		if(!isPlayerShielded() && !(targetState == State.inactive)) 
			evaluator.evaluate(targetState.getEffect());
		
		if(listener != null)
			listener.npcStateChanged(new NpcStateChangedEvent(npc, sourceState, targetState));
	}
}
