package com.ibm.rcp.net.faults;

/**
 * 
 * Description Type of the object frequently used as a context for processors.
 */
public class ServiceType {

	/**
	 * The constructor is private, so only the constants below exist and can be compared with ==.
	 */
	private ServiceType()
	{

	}

	/* WebServices */
	public final static ServiceType WEBSERVICES = new ServiceType();

	/* HTTP connections, be them SOAP or not SOAP related */
	public final static ServiceType HTTP = new ServiceType();

    /* Server Replication Architecture */
    public final static ServiceType REPLICATION = new ServiceType();


}
