/*
 * Creates a participant over a CallInternal built as a dynamic proxy and checks that none of its
 * five status queries reports true before any status is set.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.ibm.collaboration.realtime.telephony.internal.CallInternal;

/** The status checks of a participant whose status has not been set yet. */
public class ParticipantImplTest {

	@Test
	public void newParticipantIsInNoStatus() {
		// Every method of this proxy returns null; a proxied method with a primitive return type
		// would then throw NullPointerException.
		CallInternal call = (CallInternal) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { CallInternal.class }, (proxy, method, args) -> null);
		ParticipantImpl participant = new ParticipantImpl("user1", call, "sip:user1@example.com", null);
		assertFalse(participant.isActive());
		assertFalse(participant.isConnected());
		assertFalse(participant.isDeclined());
		assertFalse(participant.isDisconnected());
		assertFalse(participant.isTransfered());
	}
}
