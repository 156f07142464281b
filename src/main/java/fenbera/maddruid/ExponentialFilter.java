package fenbera.maddruid;

class ExponentialFilter {
	private final float mAlpha;
	private final int mExponent;

	/**
	 * @param alpha
	 *            real between 0 and 1 to indicate the importance of the new
	 *            value
	 * @param exponent
	 *            int >= 1, damps differences smaller than 1
	 */
	public ExponentialFilter(float alpha, int exponent) {
		if (exponent < 1)
			throw new IllegalArgumentException("exponent must be >= 1");
		if (alpha < 0 || alpha > 1)
			throw new IllegalArgumentException("alpha must be in [0 .. 1]");
		mAlpha = alpha;
		mExponent = exponent;
	}

	/**
	 * data is moved in place toward addTo. The arrays must be the same length.
	 */
	public void filter(float[] data, float[] addTo) {
		if (addTo.length != data.length)
			throw new IllegalArgumentException("length mismatch");
		for (int i = 0; i < addTo.length; i++) {
			float delta = addTo[i] - data[i];
			float absVal = Math.abs(delta);
			// Deltas below 1 are raised to the exponent while keeping their sign. For example, a
			// delta of 0.5 with exponent 3 becomes 0.125, and with alpha 0.5 data moves by 0.0625.
			if (absVal < 1)
				for (int d = 1; d < mExponent; d++)
					delta *= absVal; 
			data[i] += delta * mAlpha;
		}
	}
}
