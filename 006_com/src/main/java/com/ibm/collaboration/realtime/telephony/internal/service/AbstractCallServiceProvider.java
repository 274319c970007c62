package com.ibm.collaboration.realtime.telephony.internal.service;

/**
 * Base of the call service providers.
 */
public abstract class AbstractCallServiceProvider implements CallServiceProvider {
}
