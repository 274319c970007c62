/*
 * Unchecked exception carrying a delay value, which defaults to -1 when none is given.
 */
package com.ibm.amw.rme.impl.util.timer;

public class BreakingException extends RuntimeException {
    public BreakingException() { this(-1); }
    public BreakingException(long delay) { this.newDelay = delay; }
    
    public long getNewDelay() { return newDelay; }

    private long newDelay;
}
