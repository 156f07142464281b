package com.ralvetro.shooting;

/**
 * Abstract class that manages the allocation/deallocation of NPC in their initial position
 */
public abstract class AbstractAllocator {
	/**
	 * Subclasses set up with init, place each NPC with allocate, then release.
	 */
	protected abstract void init();
	protected abstract void allocate(AbstractNpc npc, Scene scene);
	protected abstract void release();
}
