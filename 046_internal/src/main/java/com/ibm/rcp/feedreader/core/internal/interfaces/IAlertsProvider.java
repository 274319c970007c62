package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Interface for an alerts provider.
 */
public interface IAlertsProvider
{
    /**
     * Determines if the provider supports alerts.
     * Optional method to return if this provider should be used.
     * <br><br>
     * If the implementation does not provide this, return true
     * but always check for Null where the provider is used.
     *
     * @return whether alerts are supported by the implemented
     */
    public boolean supportsAlerts();

    /**
     * Posts an alert to the desktop.
     * <br><br>
     * If it doesn't support alerts then it can silently ignore this request.
     * Alerts should not be assumed to be free to send until supportsAlerts()has been called.
     * If a provider is being used that doesn't support alerts, then this is a programmers
     * error and so that alert code should be able to be silently dropped in constructed
     * applications.
     *
     * The alert can be sent asynchronously.
     * The return value is only to determine an erroneous parameter and not the result of a posted operation.
     *
     * @param alert the alert to send to the user.
     * @return whether the alert was successfully sent.
     */
    public boolean sendAlert(IAlert alert);
}
