package com.ibm.rcp.composite.container.core.internal;

import com.ibm.rcp.composite.container.core.AppContainer;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

/**
 * The property broker action of a container that is asked for its current landmark: it
 * publishes the landmark of each page the container holds (or of the container alone).
 */
public class GetLandmarkAction extends AbstractHandler {

	private final AppContainer container;

	public GetLandmarkAction(AppContainer container) {
		this.container = container;
	}

	public Object execute(ExecutionEvent event) {
		Object[] contexts = container.getLandmarkContexts();
		if (contexts.length == 0) {
			container.publishCurrentLandmark(container.getLandmark(null));
		}
		for (int i = 0; i < contexts.length; i++) {
			container.publishCurrentLandmark(container.getLandmark(contexts[i]));
		}
		return null;
	}
}
