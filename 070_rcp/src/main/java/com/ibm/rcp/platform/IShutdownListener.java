package com.ibm.rcp.platform;

/**
 * A shutdown listener allows clients to register a listener which is called when the workbench is
 * about to shutdown. The listener has the ability to veto shutdown. You register a shutdown
 * listener using the <code>PersonalityPlatform</code> class.
 *
 */
public interface IShutdownListener
{

    /**
     * Called when shutdown is requested of the workbench. If the listener vetos the
     * shutdown, this returns false; otherwise, returns true.
     *
     * @return false to veto the shutdown, true to allow it
     */
    boolean handleShutdown();

}
