/*
 * Event sent by Game to its listener, carrying the NPC whose state changed and the states before
 * and after the change.
 */
package com.ralvetro.shooting;

import java.util.EventObject;

public class NpcStateChangedEvent extends EventObject {

	private static final long serialVersionUID = 7586655025099339469L;
	
	private State sourceState;
	private State targetState;
	
	/**
	 * @return the npc whose state changed
	 */
	@Override
	public AbstractNpc getSource() {
		// The constructor accepts only an AbstractNpc as the source, so this cast holds.
		return (AbstractNpc)source;
	}

	/**
	 * @return the sourceState
	 */
	public State getSourceState() {
		return sourceState;
	}

	/**
	 * @return the targetState
	 */
	public State getTargetState() {
		return targetState;
	}

	public NpcStateChangedEvent(AbstractNpc source,
			State sourceState,
			State targetState) {
		super(source);
		this.sourceState = sourceState;
		this.targetState = targetState;
	}

}
