// Stand-in for com.ibm.policy.manager.PolicyValueSet of the portal server's policy API, which no registry serves (the members the
// program implements or calls).
package com.ibm.policy.manager;

import com.ibm.portal.MetaData;

import java.util.Map;

/**
 * The values of one policy, by attribute name.
 */
public interface PolicyValueSet extends Map {

	public String getDisplayName(Object attributeName);

	public String getDisplayDescription(Object attributeName);

	public String getPVSPath();

	public String getPVSProfiler();

	public boolean isAttributeInherited(Object attributeName);

	public boolean isAttributeLocked(Object attributeName);

	public boolean isPolicyAttribute(Object attributeName);

	public MetaData getMetaData(Object attributeName);
}
