package com.obbedex.timing;

/**
 * Base class that attaches tasks and handles their results and status changes.
 */
public abstract class Resolver<T extends Task> {
    /**
     * Returns the name of this resolver.
     */
    public String getName() {
        return name;
    }

    /**
     * Primary hook for attaching a task.
     *
     * @param task
     */
    public void attach(T task) {

        // Reset before proceeding to the sub-classed version.
        reset(task);

        // reset runs first, so a name set inside onAttach survives while any earlier name is
        // cleared.
        onAttach(task);

    }

    /**
     * Passes result data to the subclass and then to the task.
     *
     * @param task
     * @param attempt
     * @param data
     * @param progress
     */
    public void dispatch(T task, Attempt attempt, Object data, int progress) {

        // Take all actions required before the task handles the result.
        onResult(task, attempt, data, progress);

        // The resolver hook runs before the task's own onResult and completion listener, so it can
        // prepare state they read.
        task.handleResult(attempt, data, progress);

    }


    public void dispatchStatus(T task, Status status) {

        // This only calls the subclass hook and leaves the task's own status as it is.
        onStatusChanged(task, status);
    }

    /**
     * Sets the name of the resolver.
     *
     * @param value
     */
    protected void setName(final String value) {
        this.name = value;
    }

    /**
     * Returns the status of the task.
     *
     * @param task
     */
    public Status checkStatus(T task) {
        // Delegates to evaluate and does not stop the task or cache the result.
        return this.evaluate(task);
    }

    /**
     * Sub-class hook called on attach, right after {@link #reset}.
     *
     * @param task
     */
    protected abstract void onAttach(T task);

    /**
     * Hook that is invoked to handle a result.
     *
     * @param task
     * @param attempt
     * @param data
     * @param v
     */
    protected abstract void onResult(T task, Attempt attempt, Object data, int v);

    /**
     * Task status hook.
     *
     * @param task
     * @param status
     */
    protected abstract void onStatusChanged(T task, Status status);

    /**
     * Clears the name.
     */
    protected void reset(T task) {
        this.name = null;
    }

    /**
     * Evaluates the status of the task.
     *
     * @param task
     */
    protected abstract Status evaluate(T task);

    private String name;

}
