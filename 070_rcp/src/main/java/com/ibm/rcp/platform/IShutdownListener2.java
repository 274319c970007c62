package com.ibm.rcp.platform;

/**
 * A shutdown listener allows clients to register a listener which is called when the workbench is
 * about to shutdown. The listener has the ability to veto shutdown. You register a shutdown
 * listener using the <code>PersonalityPlatform</code> class. See IShutdownListener for more
 * details.
 * Additionally, if the workbench was started with two or more personalities, a shutdown
 * listener allows the opportunity to veto a personality being closed.
 *
 */
public interface IShutdownListener2 extends IShutdownListener
{

    /**
     * Alerts a listener that a personality is shutting down. Return false if you wish to veto shutdown.
     *
     * @param personalityId - the personality that will be shutdown
     * @return false to veto the shutdown, true to allow it
     */
    boolean handlePersonalityShutdown(String personalityId);
}
