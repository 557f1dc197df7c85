/*
 * Turns an integer count of time units into a seconds string with one or two decimals.
 */
package com.prilevik.encadena.utils;

public class Formater {

    /**
     * Time units as seconds: tenths, or hundredths with extended precision (123 gives "12.3",
     * 1234 extended gives "12.34").
     */
    public static String getTime(int units, boolean useExtendedPrecision) {
        if (useExtendedPrecision) {
            // %02d pads the fraction, so 7 becomes "0.07" rather than "0.7".
            return String.format("%d.%02d", units / 100, units % 100);
        }
        return String.format("%d.%d", units / 10, units % 10);
    }
}
