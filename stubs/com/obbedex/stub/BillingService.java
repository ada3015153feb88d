package com.obbedex.stub;

/**
 * Stand-in for the app store's billing service (not a real store): nothing has been bought, so it
 * answers unpaid. Only a test's own call to {@link #setPaidForTest(boolean)} changes that.
 */
public final class BillingService {

    private static boolean paid;

    private BillingService() {
    }

    public static boolean isPaid() {
        return paid;
    }

    public static void setPaidForTest(boolean value) {
        paid = value;
    }
}
