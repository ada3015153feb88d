/*
 * A timed task with an optional countdown in remaining, a separate elapsed counter, and active and
 * running flags. start activates the task, and update moves the countdown and elapsed time
 * forward, calling expire when the countdown runs out. pause and resume toggle running only while
 * the task is active. stop deactivates the task, records an attempt and reports the status.
 * getStatus computes the status lazily through the subclass and stops the task once the status is
 * decided. Results arrive through handleResult, which Resolver.dispatch calls after its own
 * onResult hook.
 */
package com.obbedex.timing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Task.
 *
 * A timed task with an optional countdown, pause/resume support and a final status.
 */
public abstract class Task {

    public interface CompletionListener {

        void onComplete(Task task, Attempt attempt, Object result, int progress);

    }

    public interface StateListener {

        void onExpire(Task task, int progress);

        void onProgress(Task task, int progress);

        void onStatusChange(Task task, Status status);

        void onPause(Task event);

        void onResume(Task event);

        void onStart(Task event);

    }

    private float remaining;
    private boolean active;
    private boolean running;
    private boolean completed;
    private boolean forced;
    private float elapsed;
    private int slot;
    private Status status = Status.NONE;
    /**
     * A WeakReference does not keep the listener reachable, so the caller must hold a strong
     * reference or callbacks stop.
     */
    private WeakReference<StateListener> listener;

    private int count = 0;
    private List<Object> data = new ArrayList<>();



    public StateListener getListener() {
        return (listener != null) ? listener.get() : null;
    }

    public Task setListener(StateListener listener) {
        // Setting the listener that is already set keeps the existing reference instead of
        // wrapping it again.
        if (listener != getListener()) {
            this.listener = (listener != null) ? new WeakReference<>(listener) : null;
        }
        return this;
    }

    public void setProgress(float value) {
        applyProgress(value, -1, false);
    }


    protected void onProgress(float elapsed, float delta) {
    }

    public void applyProgress(float value, int slot, boolean force) {
        // A running countdown can only be extended: with remaining 5, a value of 3 keeps 5. When
        // no countdown runs, the value is taken as given, and zero or less leaves the task not
        // progressing, with no notification.
        remaining = isProgressing() ? Math.max(value, remaining) : value;
        if (isProgressing()) {
            this.slot = slot;
            forced = force;
            StateListener listener = getListener();
            if (listener != null) {
                listener.onProgress(this, slot);
            }
        }
    }

    void handleResult(Attempt attempt, Object data, int progress) {
        onResult(attempt, data, progress);
        CompletionListener completion = createCompletionListener();
        if (completion != null) {
            completion.onComplete(this, attempt, data, progress);
        }
    }

    protected void start(boolean resetValue, float currentValue) {
        // Does nothing while already active. With resetValue false, a countdown set before start
        // survives.
        if (!active) {
            data.clear();
            status = Status.NONE;
            elapsed = currentValue;
            if (resetValue) {
                remaining = 0.0F;
                forced = false;
            }
            running = true;
            active = true;
            onStart();
            completed = true;
        }
    }

    public boolean stop(Status status) {
        if (!active) {
            return false;
        }

        data.clear();
        running = false;
        active = false;

        // Each stop records one attempt; the first recording sets the attempt's start time, and
        // every recording adds one to its count.
        Attempt attempt = createAttempt();
        if(attempt!=null){
            attempt.recordAttempt();
        }

        onStatusChanged(status);
        // Only a decided status (not null or NONE) clears completed.
        if (status != null && status != Status.NONE) {
            completed = false;
        }
        return true;
    }

    public abstract CompletionListener createCompletionListener();

    void update(float delta) {
        if (active) {
            // Only time past the countdown counts as elapsed. Example: remaining 0.5 and delta 0.8
            // fires expire, and elapsed gains 0.3 if the task ticks.
            if (remaining > 0.0F && delta >= remaining) {
                // Only the time past the countdown counts as elapsed. expire ends the countdown.
                delta -= remaining;
                expire();
            } else if (remaining > 0.0F) {
                remaining -= delta;
            }
            if (remaining <= 0.0F) {
                expire();
            }
            // Elapsed time grows only when the task is running and either no countdown is active
            // or the last progress was forced.
            if (shouldTick()) {
                elapsed += delta;
                onProgress(elapsed, delta);
            }
        }
        // Runs on every update, even while the task is inactive.
        onUpdate(delta);
    }

    protected void onResult(Attempt attempt, Object data, int progress) {
    }

    protected void onStatusChanged(Status status) {
        StateListener listener = getListener();
        if (listener != null) {
            listener.onStatusChange(this, status);
        }
    }

    protected void onUpdate(float delta) {
    }

    public boolean isActive() {
        return active;
    }

    public boolean isProgressing() {
        return remaining > 0.0F;
    }

    public Status getStatus() {
        // The status is cached once decided: the first non-NONE result stops the task, and later
        // calls return it without recomputing, until start resets it to NONE.
        if (status == Status.NONE) {
            status = computeStatus();
            if (status != Status.NONE) {
                stop(status);
            }
        }
        return status;
    }

    protected void restart() {
        start(true, 0.0F);
    }

    public boolean pause() {
        // Returns false if the task is inactive or already paused. The listener is told before the
        // subclass hook runs.
        if (active && running) {
            running = false;
            StateListener listener = getListener();
            if (listener != null) {
                listener.onPause(this);
            }
            onPause();
            return true;
        }
        return false;
    }

    public boolean resume() {
        // Returns false if the task is inactive or already running.
        if (active && !running) {
            running = true;
            StateListener listener = getListener();
            if (listener != null) {
                listener.onResume(this);
            }
            onResume();
            return true;
        }
        return false;
    }

    public void expire() {
        // Has no effect without an active countdown, so repeated calls notify only once. The
        // listener receives the slot from the last progress that was applied.
        if (isProgressing()) {
            remaining = 0.0F;
            StateListener listener = getListener();
            if (listener != null) {
                listener.onExpire(this, slot);
            }
        }
    }

    protected abstract Attempt createAttempt();

    protected void onStart() {
        StateListener listener = getListener();
        if (listener != null) {
            listener.onStart(this);
        }
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected boolean shouldTick() {
        return running && (!isProgressing() || forced);
    }

    protected abstract Status computeStatus();

}
