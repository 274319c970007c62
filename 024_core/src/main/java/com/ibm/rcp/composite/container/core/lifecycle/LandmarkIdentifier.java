package com.ibm.rcp.composite.container.core.lifecycle;

import com.ibm.rcp.composite.container.core.internal.registry.ContainerRegistry;

public abstract class LandmarkIdentifier {


	/**
	 * This method will build the landmark contribution for when the part
	 * loads.
	 * @param source The source part for the lifecycle.
	 * @param context A context object passed by the lifecyle.
	 * @return A string containing the landmark to use.
	 */
	public String buildLandmark(Object source, Object context){
		// Substitution is applied to whatever the subclass builds, so doBuildLandmark returns the
		// text before variables are expanded.
		return ContainerRegistry.doStringSubstitution(doBuildLandmark(source, context));
	}
	
	protected abstract String doBuildLandmark(Object source, Object context);
}
