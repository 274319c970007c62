/*
 * Policy that lets document library entries be both created and run.
 */
package com.ibm.rcp.portal.catalog.ui.internal.model;

public class CategoryDecisionMakerDocumentLibrary implements
		ICategoryPolicyDecisionMaker
{
	public boolean allowedToCreate()
	{
		return true;
	}
	public boolean allowedToRun()
	{
		return true;
	}

}
