package com.obbedex.timing;

/**
 * A service that can be enabled and disabled.
 */
public abstract class Switch {

    /**
     * Protected Constructor
     */
    protected Switch() {

    }

    /**
     * Indicates whether the service is available.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Primary means of enabling or disabling a service.
     *
     * @param value
     */
    public void setEnabled(boolean value) {

        // A request matching the current state is ignored, so the hooks run only on a real change.
        if (value != enabled) {

            // Enabling is decided by the subclass hook.
            if (value) {
                // If onEnable returns false, the switch stays disabled and the next
                // setEnabled(true) tries again.
                enabled = onEnable();
            } else {
                onDisable();
                // Disabled regardless of what onDisable does.
                enabled = false;
            }
        }

    }

    /**
     * Update call for the service.
     **/
    public void refresh() {
    }

    /**
     * Called when enabling; returns whether the service is now enabled.
     */
    protected boolean onEnable() {
        return true;
    }

    /**
     * Called when disabling.
     */
    protected void onDisable() {
    }

    /** True if the service is currently enabled. */
    private boolean enabled;

}
