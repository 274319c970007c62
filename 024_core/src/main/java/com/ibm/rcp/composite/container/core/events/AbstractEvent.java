/*
 * Base for custom events. enable stores the container, event id and context, then hands over to
 * the subclass's doEnable. fire wraps data in a custom-type LandmarkEvent and sends it through the
 * stored container. fire relies on enable having run first, because it reads the container and id
 * that enable saved.
 */
package com.ibm.rcp.composite.container.core.events;

import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.internal.Constants;

public abstract class AbstractEvent implements Event {
	private String eventId;
	private Object ctx;
	private AppContainer container;
	
	protected String getEventId(){
		return eventId;
	}
	
	protected void setEventId(String eventId){
		this.eventId = eventId;
	}
	
	protected Object getCtx(){
		return ctx;
	}
	
	protected void setCtx(Object ctx){
		this.ctx = ctx;
	}
	
	protected AppContainer getContainer(){
		return container;
	}
	
	protected void setContainer(AppContainer container){
		this.container = container;
	}
	
	public void enable(AppContainer container, String eventId, Object ctx) {
		this.container = container;
		this.ctx = ctx;
		this.eventId = eventId;
		// The fields are set first so doEnable can read them through the protected getters.
		doEnable();
	}
	
	public abstract void doEnable();

	public void fire(Object data, Object context) {
		LandmarkEvent landmarkEvent = new LandmarkEvent(LandmarkEvent.CUSTOM_EVENT_TYPE, eventId);
		landmarkEvent.setData(Constants.EVENT_PARAMETER, data);
		container.fireEvent(landmarkEvent, true, context);
		
	}
}
