package com.ibm.rcp.net.faults;

/**
 * 
 * Description Fault that is thrown when a failure to connect is detected between a server, proxy and the client.
 */
public class ConnectFault extends TransientNetworkFault {

	private static final long serialVersionUID = 1L;


	public ConnectFault( Throwable cause)
	{
		super(cause);
	}

	public ConnectFault( Throwable cause, Object context)
	{
		super(cause,context);
	}

	public ConnectFault( Object context)
	{
		super(context);
	}

	/**
	 * Cause and context both stay null; only subclasses and this package can call it.
	 */
	protected ConnectFault()
	{

	}

}
