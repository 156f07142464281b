/*
 * Holds the player's metric state and the death and game over flags, while subclasses decide
 * affordability and apply changes. init copies a starting metric, so setPlayerInitialState must
 * come first.
 */
package com.ralvetro.shooting;

public abstract class AbstractEvaluator {
	protected boolean gameOver = false;		// if true, the game is over
	protected boolean playerDied = false;	// if true, the player lost one life or the game is over

	protected AbstractMetric playerInitialState = null;
	protected AbstractMetric playerCurrentState = null;
	
	public boolean isGameOver() { return gameOver; }
	public boolean isPlayerDead() { return playerDied; }

	protected abstract boolean canPay(AbstractMetric playerItem);
	protected abstract void evaluate(AbstractMetric playerItem);

	public void setPlayerInitialState(AbstractMetric playerInitialState) {
		this.playerInitialState = playerInitialState;
	}

	public AbstractMetric getPlayerCurrentState() {
		return playerCurrentState;
	}

	protected void init() {
		gameOver = false;
		playerDied = false;
		// The clone leaves the initial state unchanged as play alters the current one.
		playerCurrentState = playerInitialState.clone();
	}

	protected void init(AbstractEvaluator initEvaluator) {
		gameOver = false;
		playerDied = false;
		// Continues from another evaluator's current state, so that evaluator must already be
		// initialised.
		playerCurrentState = initEvaluator.playerCurrentState.clone();
	}

	protected void refresh() {
		// Clears only the death flag; gameOver stays set.
		playerDied = false;
	}

}
