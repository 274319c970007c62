package com.ibm.rcp.security.auth.events;

/**
 * AbstractLoginService calls these methods from background jobs, not from the thread running login
 * or logout. Separate events may arrive in any order.
 */
public interface ILoginContextEventListener {
	/**
	 * A login type of event has occurred. It will be one of the following:
	 * <br>{@link LoginContextEvent#BEGIN}
	 * <br>{@link LoginContextEvent#MethodEnd}
	 * <br>{@link LoginContextEvent#SUCCESS}
	 * <br>{@link LoginContextEvent#ERROR}
	 * <br>{@link LoginContextEvent#CANCEL}
	 * 
	 * @param event The event associated with the login processing.
	 * 
	 */
	public void handleLogin(LoginContextEvent event);

	/**
	 * Logout events will always set the type to one of the following:
	 * <br>{@link LoginContextEvent#BEGIN}
	 * <br>{@link LoginContextEvent#MethodEnd}
	 * <br>{@link LoginContextEvent#SUCCESS}
	 * <br>{@link LoginContextEvent#ERROR}
	 * 
	 * @param event The event associated with the Logout processing.
	 */
	public void handleLogout(LoginContextEvent event);
}
