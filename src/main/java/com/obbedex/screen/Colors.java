package com.obbedex.screen;

/**
 * Channels of a packed ARGB int (alpha in the top byte) as values from 0 to 1.
 */
public final class Colors {

    private Colors() {
    }

    public static float getAlpha(int argb) {
        return ((argb >>> 24) & 0xff) / 255f;
    }

    public static float getRed(int argb) {
        return ((argb >>> 16) & 0xff) / 255f;
    }

    public static float getGreen(int argb) {
        return ((argb >>> 8) & 0xff) / 255f;
    }

    public static float getBlue(int argb) {
        return (argb & 0xff) / 255f;
    }
}
