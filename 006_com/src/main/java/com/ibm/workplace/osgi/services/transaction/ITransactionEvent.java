package com.ibm.workplace.osgi.services.transaction;

/**
 * A transaction status event of the mail client: eventType 1 busy, 2 fail over, 3 fail back,
 * 4 reload; status 1 when the transaction completed, 0 or -1 when not; data the event's detail
 * (for a fail over, the server name).
 */
public class ITransactionEvent {
	public int eventType;
	public int status;
	public Object data;

	public ITransactionEvent(int eventType, int status, Object data) {
		this.eventType = eventType;
		this.status = status;
		this.data = data;
	}

	/** Named details of the event (serverName, headlessdbid, runtimeid, pageid, ...). */
	private final java.util.Map _details = new java.util.HashMap();

	public Object getData(String key) {
		return _details.get(key);
	}

	public void setData(String key, Object value) {
		_details.put(key, value);
	}
}
