package com.ibm.rcp.net.faults;

/**
 * 
 * Description Fault that is thrown when a failure connect due to timeout is detected 
 * between a server, proxy and the client.
 */
public class TimeoutFault extends TransientNetworkFault {

	private static final long serialVersionUID = 1L;
	
	/**
	 * A transient network fault, so catching TransientNetworkFault covers timeouts as well as
	 * connect failures.
	 */
	public TimeoutFault( Throwable cause)
	{
		super(cause);
	}
	
	public	TimeoutFault( Throwable cause, Object context) {
		super(cause,context);	
	}
	 
	public TimeoutFault( Object context) {
		super(context);	
	}
	
	protected TimeoutFault() {
		
	}


}
