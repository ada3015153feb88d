package com.obbedex.timing;

/**
 * Status options for a task.
 */
public enum Status {

    EXPIRED(-2),

    FAIL(-1),

    NONE(0),

    SUCCESS(+1);

    /**
     * Private constructor
     *
     * @param code numeric status code
     */
    private Status(int code) {
        // NONE is 0, failures are negative and success is positive.
        this.code = code;
    }

    private final int code;
}
