package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the call manager: the calls of the client by their id, in the order they
 * were added.
 */
public class CallManagerImpl implements CallManagerInternal {

	private final Map<String, Call> _calls = new LinkedHashMap<String, Call>();

	CallManagerImpl() {
	}

	public synchronized void addCall(Call call) {
		_calls.put(call.getId(), call);
	}

	public synchronized void removeCall(Call call) {
		_calls.remove(call.getId());
	}

	public synchronized Call getCall(String callId) {
		return callId == null ? null : _calls.get(callId);
	}

	/**
	 * @return a new list of the calls that are connected.
	 */
	public synchronized List<Call> getConnectedCalls() {
		List<Call> connected = new ArrayList<Call>();
		for (Call call : _calls.values()) {
			if (call.isConnected())
				connected.add(call);
		}
		return connected;
	}
}
