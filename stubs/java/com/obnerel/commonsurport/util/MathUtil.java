// Replacement for the commonsurport library's MathUtil: random numbers.
package com.obnerel.commonsurport.util;

import java.util.Random;

public class MathUtil {
	private static final Random sRandom = new Random();

	/** A random int from 0 to n - 1. */
	public static int getRandomInt(int n) {
		return sRandom.nextInt(n);
	}
}
