package com.ibm.workplace.osgi.services.transaction;

import java.util.HashMap;
import java.util.Map;

/**
 * A transaction status event: its type (1 busy, 2 fail-over, 3 fail-back, 4 reload), the busy
 * status (1 starts, 0 or -1 ends), the server it concerns and named extra data.
 */
public class ITransactionEvent {

	public int eventType;

	public int status;

	public Object data;

	private final Map _data = new HashMap();

	public Object getData(String key) {
		return _data.get(key);
	}

	public void setData(String key, Object value) {
		_data.put(key, value);
	}
}
