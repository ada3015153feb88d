package com.obbedex.timing;

import com.badlogic.gdx.math.MathUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Small text, date and number helpers.
 */
public final class DateFormats {

    /** "00" to "99". */
    public static final String[] twoDigits = new String[100];

    static {
        for (int i = 0; i < twoDigits.length; i++) {
            twoDigits[i] = (i < 10 ? "0" : "") + i;
        }
    }

    private DateFormats() {
    }

    /**
     * The date as yyyymmdd, for example 20261216.
     */
    public static int toInt(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The text without its spaces.
     */
    public static String normalize(String text) {
        return text.replace(" ", "");
    }

    /**
     * True for a non-empty text that holds a space.
     */
    public static boolean isValid(String text) {
        return isNotEmpty(text) && text.indexOf(' ') >= 0;
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    public static boolean isFinal(Status status) {
        return status != null && status != Status.NONE;
    }

    /**
     * A random number from 0 to n - 1.
     */
    public static int random(int n) {
        return MathUtils.random(n - 1);
    }
}
