package com.obbedex.spacing;

/**
 * Simple debug logging utility.
 */
public class DebugLog {

    /**
     * Off until setEnabled is called. Only this package can change it.
     */
    private static boolean enabled;

    /**
     * Logs a message to stdout if debugging is enabled.
     *
     * @param msg the message
     */
    public static void log(final String msg) {
        if (enabled) {
            System.out.println(msg);
        }
    }

    /**
     * Enables or disables debug logging.
     *
     * @param enabled whether logging is enabled
     */
    static void setEnabled(final boolean enabled) {
        DebugLog.enabled = enabled;
    }
}
