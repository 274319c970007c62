/*
 * Wraps a native service-info pointer and exposes seven attributes as getter and setter pairs on
 * consecutive slots from 3 to 16, with the getter first in each pair. String-valued attributes
 * pass one pointer argument for both get and set. Port is read into a short array and written as a
 * short.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDNSServiceInfo extends nsISupports {

	static final int LAST_METHOD_ID = 16;
	
	public static final String NS_IDNSSERVICEINFO_IID_STRING = "670ed0f9-2fa5-4544-bf1e-ea58ac179374"; //$NON-NLS-1$
	public static final nsID NS_IDNSSERVICEINFO_IID = new nsID(NS_IDNSSERVICEINFO_IID_STRING);

	public nsIDNSServiceInfo(int /*long*/ address) {
		super(address);
	}

	//attribute ACString host;
	public int GetHost(int /*long*/ host) {
		return XPCOM.VtblCall(3, getAddress(), host);
	}
	public int SetHost(int /*long*/ host) {
		return XPCOM.VtblCall(4, getAddress(), host);
	}

	//attribute ACString address;
	public int GetAddress(int /*long*/ address) {
		return XPCOM.VtblCall(5, getAddress(), address);
	}
	public int SetAddress(int /*long*/ address) {
		return XPCOM.VtblCall(6, getAddress(), address);
	}

	//attribute unsigned short port;
	public int GetPort(short[] port) {
		return XPCOM.VtblCall(7, getAddress(), port);
	}
	public int SetPort(short port) {
		return XPCOM.VtblCall(8, getAddress(), port);
	}

	//attribute ACString serviceName;
	public int GetServiceName(int /*long*/ serviceName) {
		return XPCOM.VtblCall(9, getAddress(), serviceName);
	}
	public int SetServiceName(int /*long*/ serviceName) {
		return XPCOM.VtblCall(10, getAddress(), serviceName);
	}

	//attribute ACString serviceType;
	public int GetServiceType(int /*long*/ serviceType) {
		return XPCOM.VtblCall(11, getAddress(), serviceType);
	}
	public int SetServiceType(int /*long*/ serviceType) {
		return XPCOM.VtblCall(12, getAddress(), serviceType);
	}

	//attribute ACString domainName;
	public int GetDomainName(int /*long*/ domainName) {
		return XPCOM.VtblCall(13, getAddress(), domainName);
	}
	public int SetDomainName(int /*long*/ domainName) {
		return XPCOM.VtblCall(14, getAddress(), domainName);
	}

	//attribute ACString attributes;
	public int GetAttributes(int /*long*/[] attributes) {
		return XPCOM.VtblCall(15, getAddress(), attributes);
	}
	public int SetAttributes(int /*long*/ attributes) {
		return XPCOM.VtblCall(16, getAddress(), attributes);
	}

}
