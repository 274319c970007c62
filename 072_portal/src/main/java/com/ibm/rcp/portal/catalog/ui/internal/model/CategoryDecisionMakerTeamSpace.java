/*
 * Policy for team spaces: entries may be run but not created.
 */
package com.ibm.rcp.portal.catalog.ui.internal.model;

public class CategoryDecisionMakerTeamSpace implements
		ICategoryPolicyDecisionMaker
{
	public boolean allowedToCreate()
	{
		return false;
	}
	public boolean allowedToRun()
	{
		return true;
	}

}
