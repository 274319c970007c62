/*
 * Runs a given action in whatever way the implementation chooses.
 */
package com.ibm.amw.rme.impl.util.timer;

public interface ActionExecutor  {
    public void execute(Runnable action);
}
