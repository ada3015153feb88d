package com.obbedex.timing;

import java.util.Date;

/**
 * An attempt record holding a start time and a counter.
 */
public abstract class Attempt {

    /**
     * Returns the time that an attempt started.
     */
    public int getStartTime() {
        return startTime;
    }

    /**
     * Sets the time that an attempt started.
     */
    public void setStartTime(final int value) {
        this.startTime = value;
    }

    /**
     * Returns how many times the attempt has been recorded.
     */
    public int getCount() {
        return count;
    }

    /**
     * Sets how many times the attempt has been recorded.
     *
     * @param value new count
     */
    public void setCount(int value) {
        this.count = value;
    }

    public boolean isDepleted(){
        // Zero or negative counts as depleted, so a fresh attempt with count 0 is depleted.
        return  count <= 0;
    }

    /**
     * Records an attempt, setting the start time on the first call and increasing the counter.
     */
    void recordAttempt() {

        // Zero means unset, so only the first recording stamps the start time.
        if (startTime == 0){
            startTime = DateFormats.toInt(new Date());
        }

        count +=1;
    }

    private int startTime;
    private int count;

}
