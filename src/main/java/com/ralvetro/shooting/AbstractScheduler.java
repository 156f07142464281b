/*
 * Base for schedulers that drive a game's NPCs, holding the Game link and a lazy loading flag.
 */
package com.ralvetro.shooting;

/**
 * AbstractScheduler class to handle the npcs during a game.
 * 
 */
public abstract class AbstractScheduler {
	protected Game gameEnvironment;
	/**
	 * When false, AbstractNpc.init loads each NPC's sprites and sounds straight away.
	 */
	private boolean lazyLoading = false;

	protected void setGameEnvironment(Game gameEnvironment) {
		this.gameEnvironment = gameEnvironment;
	}

	protected abstract boolean isGameCompleted();
	
	protected abstract void init();
	protected abstract void tick();
	protected abstract int getRemainingNpcsCount();

	protected void release() {
		this.gameEnvironment = null;
	}

	public void setLazyLoading(boolean lazyLoading) {
		this.lazyLoading = lazyLoading;
	}

	public boolean isLazyLoading() {
		return lazyLoading;
	}
	
}
