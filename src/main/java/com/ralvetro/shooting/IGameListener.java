/*
 * Receives a callback from Game for each NPC state change.
 */
package com.ralvetro.shooting;

import java.util.EventListener;

public interface IGameListener extends EventListener {
	void npcStateChanged(NpcStateChangedEvent event);
}
