package com.ralvetro.shooting;

public class BaseEvaluator extends AbstractEvaluator {

	// When initialized from another evaluator, the player state is copied from it,
	// but the bullets restart from the initial player state.

	@Override
	protected void init(AbstractEvaluator initEvaluator) {
		super.init(initEvaluator);
		((BaseMetric)playerCurrentState).setBullets(((BaseMetric)playerInitialState).getBullets());
	}

	@Override
	protected boolean canPay(AbstractMetric playerItem) {
		BaseMetric actualPlayerItem = (BaseMetric)playerCurrentState;
		BaseMetric potentialPlayerUsedItem = (BaseMetric)playerItem;
		
		// Each nonzero component of the cost needs at least its absolute value in the current
		// state; the sign is ignored. With 3 bullets, a cost of -5 bullets cannot be paid.
		return  !(potentialPlayerUsedItem.getLifePoints() != 0 && actualPlayerItem.getLifePoints() < Math.abs(potentialPlayerUsedItem.getLifePoints())) &&
				!(potentialPlayerUsedItem.getLives() != 0 && actualPlayerItem.getLives() < Math.abs(potentialPlayerUsedItem.getLives())) &&
				!(potentialPlayerUsedItem.getBullets() != 0 && actualPlayerItem.getBullets() < Math.abs(potentialPlayerUsedItem.getBullets())) &&
				!(potentialPlayerUsedItem.getScores() != 0 && actualPlayerItem.getScores() < Math.abs(potentialPlayerUsedItem.getScores())) ;
	}

	@Override
	protected void evaluate(AbstractMetric playerMetric) {
		BaseMetric currentPlayerItem = (BaseMetric) playerCurrentState;
		BaseMetric initPlayerItem = (BaseMetric) playerInitialState;
		
		// After a death or game over, further metrics are ignored until refresh or init, but
		// values are still trimmed.
		if (!playerDied && !gameOver) {
			currentPlayerItem.add(playerMetric);

			// are the lives really 0 due to all previous operations? that's game over
			if (currentPlayerItem.getLives() <= 0) {
				playerDied = true;
				gameOver = true;
			}
			
			// are the lives points really 0 due to all previous operations? that means one live less
			if (currentPlayerItem.getLifePoints() <= 0) {
				playerDied = true;
				currentPlayerItem.add(BaseMetric.lose_one_live);
				
				// lives finished? it's game over
				if (currentPlayerItem.getLives() <= 0) {
					gameOver = true;
				
				// still some lives left
				} else {

					// a new life starts with full lifepoints; bullets are refilled only if none are left
					currentPlayerItem.setLifePoints(initPlayerItem.getLifePoints());
					// Bullets are refilled only when none are left.
					if (currentPlayerItem.getBullets() <= 0) {
						currentPlayerItem.setBullets(initPlayerItem.getBullets());
					}
				}
			}
		}

		trimValues();
	}


	/**
	 * The trim method to ensure that lifepoints, lives, bullets and scores (in this precise order) do not become negative,
	 * and that bullets do not overcome the initial player item value
	 */
	private void trimValues() {
		BaseMetric currentPlayerItem = (BaseMetric) playerCurrentState;
		BaseMetric initPlayerItem = (BaseMetric) playerInitialState;

		currentPlayerItem.setLifePoints(Utilities.ltrim(currentPlayerItem.getLifePoints(), 0));
		currentPlayerItem.setLives(Utilities.ltrim(currentPlayerItem.getLives(), 0));
		currentPlayerItem.setBullets(Utilities.trim(currentPlayerItem.getBullets(), 0, initPlayerItem.getBullets()));
		currentPlayerItem.setScores(Utilities.ltrim(currentPlayerItem.getScores(), 0));
	}
}
