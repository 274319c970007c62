/*
 * Mutable Landmark that holds an expression string and a list of events. setEvents replaces the
 * whole list, and getEvents returns a new array built from it.
 */
package com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.impl;

import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Event;
import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Landmark;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LandmarkImpl implements Landmark{

	private List events = new ArrayList();
	/**
	 * Starts as an empty string; the two constructors that take an expression may set it to null.
	 */
	private String expression = "";

	public LandmarkImpl() {
		this("",null);
	}
	
	public LandmarkImpl(String landmarkExpression) {
		this(landmarkExpression, null);
	}

	public LandmarkImpl(String landmarkExpression, Event[] events ) {
		this.expression = landmarkExpression;
		setEvents(events);
	}
	
	public String getExpression() {
		return expression;
	}

	public void setExpression(String expr) {
		this.expression = expr;
		
	}

	public Event[] getEvents() {
		return (Event[]) events.toArray(new Event[events.size()]);
	}

	/**
	 * Clears before adding, so setting two events and then calling setEvents(null) makes
	 * getEvents() return a zero-length array.
	 */
	public void setEvents(Event[] events) {
		this.events.clear();
		if(events != null && events.length > 0){
			this.events.addAll(Arrays.asList(events));
		}
	}
	
	/**
	 * The list's toString prints each event through the event's own toString.
	 */
	public String toString(){
		return "Landmark, expression="+expression+", events = "+events.toString();
	}
	
}
