package com.ralvetro.shooting;

public abstract class AbstractMetric {

	/**
	 * Merges item into this metric; evaluators accumulate player changes with it.
	 */
	public abstract void add(AbstractMetric item);

	/**
	 * Return a clone of the current object
	 * @return the clone of the current object
	 */
	@Override
	public abstract AbstractMetric clone();

	@Override
	public abstract String toString();
}
