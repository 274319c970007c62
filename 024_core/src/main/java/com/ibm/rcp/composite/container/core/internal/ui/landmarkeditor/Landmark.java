package com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor;

/**
 * A landmark transformation is made up of an expression, and a number of events to
 * capture between the application component and the registered Content Publisher
 * 
 *
 */
public interface Landmark{

	/*
	 * @see #setExpression(String)
	 */
	public String getExpression();
	
	/**
	 * Set the QName landmark expression for the specified Landmark
	 * @param expr
	 */
	public void setExpression(String expr);
	
	/**
	 * Retrieve the configured Events against the Landmark
	 * @return Events against the Landmark expression
	 */
	public Event[] getEvents();
	
	/**
	 * Register an event against the specified Landmark
	 * @param events List of events to register for the specified landmark
	 */
	public void setEvents(Event[] events);
}
