package com.obbedex.screen;

/**
 * Minimal animation contract.
 */
public interface Animatable {

        /**
         * Maps a progress value to the animation curve.
         *
         * @param t progress value
         * @return eased value
         */
        float ease(float t);

        /**
         * Resets internal state so the animation can be reused.
         */
        void reset();

        /**
         * Applies a named property.
         *
         * @param name  property name
         * @param value property value
         */
        void putProperty(String name, String value);

        /**
         * Stops the animation.
         */
        void stop();
}
