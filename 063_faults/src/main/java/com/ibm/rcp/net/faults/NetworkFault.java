/*
 * Fault for network failures, extended by the transient and threshold faults; its constructors
 * forward cause and context to AbstractFault.
 */
package com.ibm.rcp.net.faults;

public class NetworkFault extends AbstractFault {

	private static final long serialVersionUID = 1L;

	public NetworkFault( Throwable cause)
	{
		super(cause);
	}

	public NetworkFault( Object context)
	{
		super(context);
	}

	public NetworkFault( Throwable cause,  Object context)
	{
		super(cause,context);
	}

	protected NetworkFault()
	{

	}

}
