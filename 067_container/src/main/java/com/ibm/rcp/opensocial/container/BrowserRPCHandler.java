package com.ibm.rcp.opensocial.container;

/**
 * A BrowserRPCHandler can handle the remote procedure call on a relative
 * object. The parameters must be optional.
 * 
 * <strong>See Also:</strong><br>
 * <li>BrowserFunction<br>
 * <li>BrowserRPC<br>
 * 
 */
public interface BrowserRPCHandler {

	/**
	 * Handle the remote procedure call with the following optional parameters.
	 * 
	 * @param args optional arguments for the remote procedure call
	 * @return an object indicating the result of the remote procedure call
	 */
	public Object handle(Object[] args);
	
}
