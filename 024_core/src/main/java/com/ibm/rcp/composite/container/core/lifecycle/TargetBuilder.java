package com.ibm.rcp.composite.container.core.lifecycle;

import com.ibm.rcp.composite.container.core.internal.registry.ContainerRegistry;

public abstract class TargetBuilder {

	/**
	 * This method will build the target contribution for when the part
	 * loads. A variable substitution is performed on the returned string.
	 * @param source The source part for the lifecycle.
	 * @return A string containing the target to use.
	 */
	public String buildTarget(Object source) {
		return ContainerRegistry.doStringSubstitution(doBuildTarget(source));
	}
	/**
	 * Returns the raw target. Callers should use buildTarget, which applies the variable
	 * substitution.
	 */
	protected abstract String doBuildTarget(Object source);
			
}
