/*
 * Event object passed to handlers and actions: an SWT Event carrying a numeric landmark type, a
 * string id, field and property change details, and a synchronized map of named data values. The
 * id follows the type unless a caller supplies one. setType turns any type outside the five known
 * ones into UNSUPPORTED_TYPE.
 */
package com.ibm.rcp.composite.container.core.events;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * The LandmarkEvent extends the SWT <code>Event</code> class and adds support
 * for an arbitrary number of additional fields containing the data associated
 * with the <code>Event</code>.
 */
public final class LandmarkEvent extends org.eclipse.swt.widgets.Event {

	/**
	 * Map of data peculiar to this event object.
	 */
	private Map dataObjects;

	public static final int VIEW_CLOSE_EVENT_TYPE = 150;

	public static final int VIEW_INIT_EVENT_TYPE = 140;

	public static final int DATA_CHANGE_EVENT_TYPE = 110;

	public static final int CONTENT_COMPLETE_EVENT_TYPE = 100;
	
	public static final int CUSTOM_EVENT_TYPE = 120;

	public static final int UNSUPPORTED_TYPE = 0;

	/**
	 * This private field hides the type field inherited from the SWT Event, so getType and setId
	 * use only this one.
	 */
	private int type;

	private String field;

	private String fieldValue;

	private boolean fieldChange;

	private String propertyValue;

	private String id;

	/**
	 * 
	 * @param type
	 */
	public LandmarkEvent(int type) {
		super();
		this.type = type;
		this.dataObjects = new HashMap();
		// The constructor does not check the type; an unknown value such as 7 still gets the id
		// "unsupported" but keeps 7 as its type.
		setId();
	}
	
	/**
	 * 
	 * @param type
	 * @param id
	 */
	public LandmarkEvent(int type, String id) {
		this(type);
		// An explicit id replaces the one setId picked; type 120 with id "save" keeps "save"
		// rather than "custom".
		this.id = id;
	}

	/**
	 * 
	 * @param key
	 * @param o
	 */
	public void setData(String key, Object o) {
		synchronized (dataObjects) {
			dataObjects.put(key, o);
		}
	}

	/**
	 * 
	 * @param key
	 * @return
	 */
	public Object getData(String key) {
		synchronized (dataObjects) {
			return dataObjects.get(key);
		}
	}
	
	private void setId(){
		switch(type){
		case 100:
			id = "contentComplete"; //$NON-NLS-1$
			break;
		case 110:
			id = "dataChange"; //$NON-NLS-1$
			break;
		case 120:
			id = "custom"; //$NON-NLS-1$
			break;
		case 140:
			id = "viewInit"; //$NON-NLS-1$
			break;
		case 150:
			id = "viewClose"; //$NON-NLS-1$
			break;
		default:
			id = "unsupported"; //$NON-NLS-1$
			break;
		}
		
	}

	/**
	 * 
	 * @param type
	 * @return
	 */
	private boolean isSupportedType(int type) {
		if (type == LandmarkEvent.VIEW_CLOSE_EVENT_TYPE
				|| type == LandmarkEvent.VIEW_INIT_EVENT_TYPE
				|| type == LandmarkEvent.CONTENT_COMPLETE_EVENT_TYPE
				|| type == LandmarkEvent.DATA_CHANGE_EVENT_TYPE
				|| type == LandmarkEvent.CUSTOM_EVENT_TYPE) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param type
	 */
	public void setType(int type) {
		if (isSupportedType(type)) {
			this.type = type;
		} else {
			this.type = UNSUPPORTED_TYPE;
		}
		// Recomputing the id here discards any id given to the two-argument constructor.
		setId();
	}

	/**
	 * 
	 * @return
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	public void setProperty(String name) {
		// The property name is kept in the inherited SWT text field.
		text = name;
	}

	public String getProperty() {
		return text;
	}

	public void setPropertyValue(String value) {
		propertyValue = value;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setFieldValue(String value) {
		fieldValue = value;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setField(String fieldName) {
		field = fieldName;
	}

	public String getField() {
		return field;
	}

	public String getParameterValue() {
		if (isFieldChange()) {
			return getFieldValue();
		}
		
		return getPropertyValue();
	}
	
	public String[] getKeys(){
		synchronized (dataObjects) {
			// The keys are copied under the map's lock, so the returned array is a snapshot that
			// later setData calls do not change.
			return (String[]) dataObjects.keySet().toArray(new String[]{});
		}
	}

	public void setFieldChange(boolean b) {
		fieldChange = b;
	}

	public boolean isFieldChange() {
		return fieldChange;
	}
}
