/*
 * Static factory that builds Landmark, Event and Operation objects backed by LandmarkImpl,
 * EventImpl and OperationImpl, so callers see only the interfaces. Each kind has a no-argument
 * form that returns an empty object and a form that takes initial values. Nested objects are built
 * bottom-up: operations go into createEvent, then those events go into createLandmark.
 */
package com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor;

import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.impl.EventImpl;
import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.impl.LandmarkImpl;
import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.impl.OperationImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LandmarkFactory {
	private static final Logger logger = Logger.getLogger(LandmarkFactory.class
			.getPackage().getName());
	private static final String CLAZZ = LandmarkFactory.class.getName();

	public static Landmark createLandmark() {
		logger.entering(CLAZZ, "createLandmark");
		return new LandmarkImpl();
	}

	public static Landmark createLandmark(String landmarkExpression,
			Event[] events) {
		// The isLoggable guard skips building the concatenated message when FINER is off. Arrays
		// print by type and hash, not by contents.
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLAZZ, "createLandmark", "id=" + landmarkExpression
					+ ", evts=" + events);
		return new LandmarkImpl(landmarkExpression, events);
	}

	public static Event createEvent() {
		logger.entering(CLAZZ, "createEvent");
		return new EventImpl();
	}

	public static Event createEvent(String eventId, Operation[] ops) {
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLAZZ, "createEvent", "id=" + eventId + ", ops="
					+ ops);
		return new EventImpl(eventId, ops);
	}

	public static Operation createOperation() {
		logger.entering(CLAZZ, "createOperation");
		return new OperationImpl();
	}

	/**
	 * The three strings are stored as given, and nulls are accepted.
	 */
	public static Operation createOperation(String type, String property,
			String field) {
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLAZZ, "createOperation", "type=" + type
					+ ", property=" + property + ", field=" + field);
		return new OperationImpl(type, property, field);
	}
}
