package com.telnorio.util;

/**
 * Utility class which provides some methods helpful in dealing with primitive
 * double and float types.
 */
public final class NumberUtil {

	/**
	 * NOT_FOUND and NOT_SET share -1 as a sentinel value.
	 */
	public static final int NOT_FOUND = -1;
	public static final int NOT_SET = -1;
    
	/**
	 * This is an absolute tolerance, not a relative one, so 1e12 and 1e12+0.001 count as
	 * different.
	 */
	public static final double DOUBLE_EQUALITY_ALLOWANCE = 1e-11;
	
	public static final float FLOAT_EQUALITY_ALLOWANCE = 0.00001f;
	
    /**
     * Answers whether a double value is zero.
     * 
     * @param d the double value
     * @return true if the double value is zero
     */
    public static boolean isZero(double d) {
        // Anything within 1e-11 of zero counts as zero, for example 5e-12.
        return equals(0.0, d);
    }
    
    /**
     * Answers whether a float value is zero.
     * 
     * @param f the float value
     * @return true if the float value is zero
     */
    public static boolean isZero(float f) {
        return equals(0f, f);
    }
    
    /**
     * Answers whether a double value is positive.
     * 
     * @param d the double value
     * @return true if the double value is positive
     */
    public static boolean isPositive(double d) {
        // A value within the allowance of zero is neither positive nor negative.
        return compare(d, 0.0) == 1;
    }
    
    /**
     * Answers whether a float value is positive.
     * 
     * @param f the float value
     * @return true if the float value is positive
     */
    public static boolean isPositive(float f) {
        return compare(f, 0f) == 1;
    }

    /**
     * Answers whether a double value is negative.
     * 
     * @param d the double value
     * @return true if the double value is negative
     */
    public static boolean isNegative(double d) {
        return compare(d, 0.0) == -1;
    }
    
    /**
     * Answers whether a float value is negative.
     * 
     * @param f the float value
     * @return true if the float value is negative
     */
    public static boolean isNegative(float f) {
        return compare(f, 0f) == -1;
    }
    
    /**
     * Answers whether two double arrays have identical values.
     * 
     * @param a, d the double array to check the equality of 
     * @return true if the double arrays a and d contain identical double values
     */
    public static boolean equals(double[] a, double[] d) {
    	return equals(a, d, DOUBLE_EQUALITY_ALLOWANCE);
    }
    
    static boolean equals(double[] a, double[] d, double allowance) {
        // Two null arrays are equal; a null array and a non-null array are not.
        if (a == null) return d == null;
        if (d == null) return false;

        if (a.length != d.length) return false;
        
        for (int i = 0; i < a.length; i++) {
            // Each element is compared with the absolute allowance.
            if (Math.abs(a[i] - d[i]) > allowance) return false;
        }

        return true;
    }
    
    /**
     * Answers whether two float arrays have identical values.
     * 
     * @param a, f the float array to check the equality of 
     * @return true if the float arrays a and f contain identical float values
     */
    public static boolean equals(float[] a, float[] f) {
    	return equals(a, f, FLOAT_EQUALITY_ALLOWANCE);
    }
    
    static boolean equals(float[] a, float[] f, float allowance) {
        if (a == null) return f == null;
        if (f == null) return false;

        if (a.length != f.length) return false;

        for (int i = 0; i < a.length; i++) {
            if (Math.abs(a[i] - f[i]) > allowance) return false;
        }

        return true;
    }

    /**
     * Answers the result of comparing two double values.
     * 
     * @param d0 the double value to compare
     * @param d1 the second double value to compare
     * 
     * @return -1 if the first value is less than the second, 1 if it is greater, 
     *         and 0 if the two double values are equal
     */
    public static int compare(double d0, double d1) {
    	return compare(d0, d1, DOUBLE_EQUALITY_ALLOWANCE);
    }
    
    static int compare(double d0, double d1, double allowance) {
        // The equality test runs first, so close values answer 0 even if d0 < d1. This is not
        // transitive: 0 equals 0.6e-11, and 0.6e-11 equals 1.2e-11, but 0 is less than 1.2e-11.
        return equals(d0, d1, allowance) ? 0 : (d0 < d1) ? -1 : 1;
    }
    
    /**
     * Answers the result of comparing two float values.
     * 
     * @param fl0 the float value to compare
     * @param fl1 the second float value to compare
     * 
     * @return -1 if the first value is less than the second, 1 if it is greater, 
     *         and 0 if the two float values are equal
     */
    public static int compare(float fl0, float fl1) {
    	return compare(fl0, fl1, FLOAT_EQUALITY_ALLOWANCE);
    }
    
    static int compare(float fl0, float fl1, float allowance) {
        // The float allowance is 1e-5, so 1.000001f compares equal to 1f.
        return equals(fl0, fl1, allowance) ? 0 : (fl0 < fl1) ? -1 : 1;
    }

    /**
     * Answers whether two double values are equal.
     * The precision used for the comparison is
     * <code>DOUBLE_EQUALITY_ALLOWANCE</code>.
     * 
     * @param d0 the first double value
     * @param d1 the second double value
     * 
     * @return true, if the difference of the two doubles is at most 1e-11
     */
    public static boolean equals(double d0, double d1) {
    	return equals(d0, d1, DOUBLE_EQUALITY_ALLOWANCE);
    }
	
    static boolean equals(double d0, double d1, double allowance) {
        return Math.abs(d0 - d1) <= allowance;
    }
    
    /**
     * Answers whether two float values are equal.
     * 
     * @param fl0 the first float value
     * @param fl1 the second float value
     * 
     * @return true, if the difference of the two floats is at most 1e-5
     */
    public static boolean equals(float fl0, float fl1) {
    	return equals(fl0, fl1, FLOAT_EQUALITY_ALLOWANCE);
    }
    
    static boolean equals(float fl0, float fl1, float allowance) {
        return Math.abs(fl0 - fl1) <= allowance;
    }
	
	/**
     * Answer whether two long values are equal.
     * 
     * @param n0 the first long value
     * @param n1 the second long value
     * 
     * @return true, if the difference of the two longs is at most <code>allowance</code>
     */
    static boolean equals(long n0, long n1, long allowance) {
        return Math.abs(n0 - n1) <= allowance;
    }

	/**
	 * Round a double to certain number of digits.
	 * 
	 * @param number the double value
	 * @param position the number of decimal digits to keep
	 * 
	 * @return the rounded double value
	 */	
	public static double round(double number, int position) {
		
		// Example: round(0.125, 2) scales to 12.5, Math.round gives 13, and the result is 0.13.
		// round(-0.125, 2) gives -12, so the result is -0.12, because ties round toward positive
		// infinity.
		double pad = Math.pow(10, position);
		number*=pad;
		// Math.round gives a long, so scaled values beyond the long range saturate.
		number = Math.round(number);
		number/=pad;
		
		return number;
	}

}
