package com.ibm.rcp.net.faults;

/**
 * 
 * Description Fault representing an issue that may be transient.
 * A good example of a transient fault is a brief network outage.
 */
public class TransientNetworkFault extends NetworkFault {

	private static final long serialVersionUID = 1L;

	/**
	 * Parent of ConnectFault and TimeoutFault. The protected no-argument constructor leaves both
	 * cause and context null.
	 */
	public TransientNetworkFault( Throwable cause)
	{
		super(cause);
	}
	
	public	TransientNetworkFault( Throwable cause, Object context) {
		super(cause,context);	
	}

	public		TransientNetworkFault( Object context) {
		super(context);	
	}
	
	protected		TransientNetworkFault( ){
		
	}


}
