package com.ralvetro.shooting;

public class Utilities {
	/**
	 * Trancia verso sinistra. Assicura che il valore minimo ammesso sia min.
	 * @param value Valore in ingresso
	 * @param min Valore minimo ammesso
	 * @return value tranciato
	 */
	protected static int ltrim(int value, int min) {
		return Math.max(value, min);
	}
	
	/**
	 * Trancia verso destra. Assicura che il valore massimo ammesso sia max.
	 * @param value Valore in ingresso
	 * @param max Valore massimo ammesso
	 * @return value tranciato
	 */
	protected static int rtrim(int value, int max) {
		return Math.min(value, max);
	}

	/**
	 * Tronca il valore value in modo da essere contenuto nell'intervallo [min, max].
	 * @param value Valore in ingresso
	 * @param min Valore minimo ammesso
	 * @param max Valore massimo ammesso
	 * @return value troncato nell'intervallo
	 */
	protected static int trim(int value, int min, int max) {
		 // The lower bound is applied first, so when min > max the result is max. For example,
		 // trim(5, 10, 3) gives 3 and trim(15, 0, 10) gives 10.
		 return rtrim(ltrim(value, min), max);
	}
	
}
