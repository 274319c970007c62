/*
 * Reads gadget action definitions from container-services parameters. It asks the base class for
 * every JSON object found at action-contributions/actions/action and wraps each one in a
 * ContainerServicesAction.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal.containerservices;

import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;

/** 
 * This feature wraps just the actions
 */
public class ActionsFeature extends ContainerServicesFeature {
	
	/** XPath to the action contributions */
	private static final String ACTION_CONTRIBUTIONS_ACTIONS_ACTION = "action-contributions/actions/action"; //$NON-NLS-1$

	
	
	public ActionsFeature(Multimap awParams) {
		super(awParams);
	}

	
	
	public List<ContainerServicesAction> getActions() {
		List actForms = getBaseParams(ACTION_CONTRIBUTIONS_ACTIONS_ACTION);
		List<ContainerServicesAction> actions = new ArrayList<ContainerServicesAction>();
		for (Iterator iter = actForms.iterator(); iter.hasNext();) {
			// An object whose conversion throws JSONException is skipped silently, so the result
			// can be shorter than the number of nodes found. The result is never null, and it is
			// empty when nothing matches.
			JSONObject act = (JSONObject) iter.next();
			ContainerServicesAction cAct = null;
			try {
				cAct = new ContainerServicesAction(act);
				actions.add(cAct);
			} catch (JSONException e) {
			}
		}
		return actions;
	}
}
