/*
 * Formats a count of seconds as a zero-padded HH:MM:SS string by splitting off hours, then
 * minutes, then seconds, with separate branches for zero remainders. Intermediate values are kept
 * in static fields rather than locals.
 */
package com.norrara.wordchoco.utils;

public final class TimeFormatter {

    private static long minutes = 0;
    private static long quotient = 0;
    private static long remainder = 0;
    private static long seconds = 0;

    /**
     * Hours are not capped at 24 or at two digits: 360000 gives 100:00:00. E.g. 3725 gives
     * remainder 125 and quotient 1, then seconds 5 and minutes 2, so 01:02:05.
     */
    public static String formatDuration(int totalSeconds) {
        String ret;
        if (totalSeconds < 60) {
            // E.g. 7 gives 00:00:07 and 45 gives 00:00:45.
            ret = "00:00:" + (totalSeconds < 10 ? ("0" + totalSeconds) : totalSeconds);
        } else if (totalSeconds < 3600) {
            // E.g. 600 gives quotient 10 and remainder 0, so 00:10:00; 125 gives 00:02:05.
            remainder = totalSeconds % 60;
            quotient = totalSeconds / 60;
            if (remainder == 0) {
                ret = "00:" + (quotient < 10L ? ("0" + quotient) : quotient) + ":00";
            } else {
                ret = "00:" + (quotient < 10L ? ("0" + quotient) : quotient) + ":" + (remainder < 10L ? ("0" + remainder) : remainder);
            }
        } else {
            remainder = totalSeconds % 3600;
            quotient = totalSeconds / 3600;
            if (remainder == 0) {
                ret = (quotient < 10L ? ("0" + quotient) : quotient) + ":00:00";
            } else if (remainder < 60) {
                ret = (quotient < 10L ? ("0" + quotient) : quotient) + ":00:" + (remainder < 10L ? ("0" + remainder) : remainder);
            } else {
                seconds = remainder % 60;
                minutes = remainder / 60;
                if (seconds == 0) {
                    ret = (quotient < 10L ? ("0" + quotient) : quotient) + ":" + (minutes < 10L ? ("0" + minutes) : minutes) + ":00";
                } else {
                    ret = (quotient < 10L ? ("0" + quotient) : quotient)
                            + ":" + (minutes < 10L ? ("0" + minutes) : minutes)
                            + ":" + (seconds < 10L ? ("0" + seconds) : seconds);
                }
            }
        }
        return ret;
    }
}
