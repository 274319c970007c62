package com.ibm.rcp.net.faults;

/**
 * 
 * Description Fault that is thrown when 	
 *		<UL>	
 *		<LI>Client cannot authenticate against a mail server or autoproxy.pac
 *      <LI>Client cannot access a mail server due to certificate failure
 *      <LI>Data integrity error occurs during communication between a server, 
 *      proxy and the client.  
 *      </UL> 
 */
public class SecurityFault extends AbstractFault {
	
	private static final long serialVersionUID = 1L;

	/**
	 * This extends AbstractFault directly, not NetworkFault, so code that catches NetworkFault or
	 * its transient subtypes does not catch it.
	 */
	public SecurityFault( Throwable cause)
	{
		super(cause);
	}
	
	public	SecurityFault( Throwable cause, Object context) {
		super(cause,context);	
	}
	 
	public SecurityFault( Object context) {
		super(context);	
	}
	
	protected SecurityFault() {
		
	}
	

}
