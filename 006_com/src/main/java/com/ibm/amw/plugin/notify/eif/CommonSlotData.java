package com.ibm.amw.plugin.notify.eif;

import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.entry.EngineFactory;

import java.net.InetAddress;

/**
 * Host identity values are computed once from the local address. EIFEvent copies them into every
 * event.
 */
final class CommonSlotData {
		
	
	/**
	 * Masked constructor, use <i>getInstance()</i> instead.
	 *
	 */
	private CommonSlotData() {
		try {
			tr = EngineFactory.getLogUtility();
			
			InetAddress ia = InetAddress.getLocalHost();
			
			_origin = ia.getHostAddress();
			// This is null unless the system property is set, and a null value adds no slot.
			_sub_origin = System.getProperty("eventsink.eif.sub_origin");
			_adapter_host = ia.getHostName();
			// This is always empty, and setSlotString skips empty values, so no fqhostname slot is
			// ever added.
			_fqhostname = "";
			_hostname = _adapter_host;
			
			
			
		}
		catch (Exception e) {
			tr.traceException("CommonSlotData", "CommonSlotData", e);
		}
		
	}
	
	
	
	/**
	 * Use this method to get a singleton instance of this class
	 * 
	 * @return the singleton class
	 */
	public synchronized static CommonSlotData getInstance() {
		
		if (instance == null)
			instance = new CommonSlotData();
		return instance;
		
	}
	
	
	
	/**
	 * @return Returns the _adapter_host.
	 */
	public String get_adapter_host() {
		return _adapter_host;
	}
	
	/**
	 * @return Returns the _fqhostname.
	 */
	public String get_fqhostname() {
		return _fqhostname;
	}
	
	/**
	 * @return Returns the _hostname.
	 */
	public String get_hostname() {
		return _hostname;
	}
	
	/**
	 * @return Returns the _origin.
	 */
	public String get_origin() {
		return _origin;
	}
	
	/**
	 * @return Returns the _sub_origin.
	 */
	public String get_sub_origin() {
		return _sub_origin;
	}
	
	private static CommonSlotData instance = null;

	private Serviceability tr = null;
	
	private String 	_origin = null,
					_sub_origin = null,
					_adapter_host = null,
					_fqhostname = null,
					_hostname = null;
	
}
