package com.ibm.rcp.ca.utils.policy;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Gives the policy enforcement adapter: the OSGi service registered under
 * PolicyEnforcementAdapter, if a policy provider registered one. Without one, policy is not
 * enforced.
 */
public class PolicyAdapterFactory {

	public static final PolicyAdapterFactory INSTANCE = new PolicyAdapterFactory();

	/** Service property telling the kind of policy an adapter enforces. */
	public static final String TYPE = "policy.type"; //$NON-NLS-1$

	private PolicyAdapterFactory() {
	}

	/**
	 * @param type the kind of policy, or null for any
	 * @return the adapter, or null when policy is not enforced
	 */
	public PolicyEnforcementAdapter getAdapter(String type) {
		Bundle bundle = FrameworkUtil.getBundle(PolicyAdapterFactory.class);
		BundleContext context = bundle != null ? bundle.getBundleContext() : null;
		if (context == null) {
			return null;
		}
		try {
			ServiceReference[] refs = context.getServiceReferences(PolicyEnforcementAdapter.class.getName(),
					type == null ? null : "(" + TYPE + "=" + type + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return refs == null ? null : (PolicyEnforcementAdapter) context.getService(refs[0]);
		} catch (InvalidSyntaxException e) {
			return null;
		}
	}
}
