package com.obbedex.screen;

/**
 * Interval timer.
 */
public class IntervalTimer {
    private float interval = 1f;
    private float elapsed;
    private boolean running;
    private IntervalListener listener;

    /**
     * Advances the timer by the provided delta.
     *
     * @param delta elapsed seconds.
     */
    void advance(float delta) {
        if (!running) {
            return;
        }
        elapsed += delta;
        // Fires only when strictly past the interval and at most once per call. Interval 1 with
        // delta 2.5 fires with 2.5, keeps 1.5 and fires again next call.
        if (elapsed > interval) {
            if (listener != null) {
                // A listener replaces onTick rather than running alongside it.
                listener.onInterval(this, elapsed);
            } else {
                onTick(elapsed);
            }
            elapsed -= interval;
        }
    }

    /**
     * Hook triggered when the interval elapses and no listener is attached.
     *
     * @param elapsed seconds elapsed.
     */
    protected void onTick(float elapsed) {
    }

    /**
     * Listener notified when the interval elapses.
     */
    public interface IntervalListener {
        void onInterval(IntervalTimer timer, float elapsed);
    }
}
