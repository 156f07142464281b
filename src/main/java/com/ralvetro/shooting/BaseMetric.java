/*
 * Holds four integer counters (life points, lives, bullets, scores), used either as a running
 * total or as a change to apply. The static constants are ready-made changes; for example
 * one_damage lowers life points by one. clone returns a new instance with the same values, so a
 * total can be changed without touching the instance it came from.
 */
package com.ralvetro.shooting;

public class BaseMetric extends AbstractMetric {
	public static BaseMetric no_effect = new BaseMetric(0, 0, 0, 0);
	public static BaseMetric one_damage = new BaseMetric(-1, 0, 0, 0);
	public static BaseMetric lose_one_live = new BaseMetric(0, -1, 0, 0);
	
	public int getLifePoints() {
		return lifePoints;
	}

	protected void setLifePoints(int lifePoints) {
		this.lifePoints = lifePoints;
	}

	private int lifePoints;
	
	public int getLives() {
		return lives;
	}

	protected void setLives(int lives) {
		this.lives = lives;
	}

	private int lives;

	public int getBullets() {
		return bullets;
	}

	protected void setBullets(int bullets) {
		this.bullets = bullets;
	}

	private int bullets;

	/**
	 * @return the scores
	 */
	public int getScores() {
		return scores;
	}

	/**
	 * @param scores the scores to set
	 */
	protected void setScores(int scores) {
		this.scores = scores;
	}

	private int scores;
	
	public BaseMetric(int pointsOffset, int livesOffset, int bulletsOffset,
			int scoresOffset) {
		super();
		this.lifePoints = pointsOffset;
		this.lives = livesOffset;
		this.bullets = bulletsOffset;
		this.scores = scoresOffset;
	}

	@Override
	public BaseMetric clone() {
		return new BaseMetric(lifePoints, lives, bullets, scores);
	}

	@Override
	public void add(AbstractMetric item) {
		// Adds the argument into this instance one field at a time, so negative values subtract.
		// Any other AbstractMetric subclass fails the cast with ClassCastException. Example: 10
		// life points plus one_damage gives 9.
		lifePoints += ((BaseMetric) item).lifePoints;
		lives += ((BaseMetric) item).lives;
		bullets += ((BaseMetric) item).bullets;
		scores += ((BaseMetric) item).scores;
		
	}
	
	@Override
	public String toString() {
		return String.format("Life points: %s, Lives: %s, Bullets: %s, Scores: %s", lifePoints, lives, bullets, scores);
	}
}
