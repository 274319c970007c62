package com.ibm.rcp.topologyhandler.internal.components;

import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.TopologyHandlerImpl;
import com.ibm.rcp.topologyhandler.internal.Util;
import com.ibm.rcp.topologyhandler.internal.model.TopologyModel;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Passes each top-level component of the topology through a fixed processor chain.
 */
public class ComponentTreeBuilder {
	
	// The topology
	private TopologyModel model;

	// The processor chain
	private ComponentProcessor chain;
	private String appId;
	
	/**
	 * Create a builder object for the specified topology.
	 * 
	 * @param model Topology model.
	 */
	public ComponentTreeBuilder(TopologyModel model, String appId) {
		this.model = model;
		this.appId=appId;
		createProcessorChain();
	}

	/*
	 * Create the processor chain. 
	 */
	private void createProcessorChain() {

		// Create the handlers
		WireProcessor wireProcessor = new WireProcessor(model);
		ExtensionProcessor extensionProcessor = new ExtensionProcessor(model, wireProcessor);
		EditorProcessor editorProcessor = new EditorProcessor(model, extensionProcessor);
		ViewProcessor viewProcessor = new ViewProcessor(model, editorProcessor);
		
		// Components are tried by the portlet, view, editor, extension and wire processors in that
		// order. Each one forwards what it rejects.
		chain = new PortletProcessor(model, viewProcessor);

	}
	
	/**
	 * Build the component tree and perform the corresponding contributions.
	 */
	public void buildComponentTree() {
		IConfigurationElement[] components = model.getComponentTree().getChildren();
		
		for (int i = 0; i < components.length; i++){
			((TopologyHandlerImpl)Activator.getHandler()).addIdToAppIdMap(Util.getObjectId(components[i]), appId);
			chain.processComponent(components[i]);
		}
	}
}
