package com.ibm.rcp.portal.catalog.ui.internal.model;

/**
 * Category Decision Makers know all policy (allowed to create, to run...) for categories
 *  -ex: may be placed as part of a DecisionMaker factory to be called upon, resorting to a model manager mapped by categories
 */
public interface ICategoryPolicyDecisionMaker
{
	/**
	 * Answers are per category, not per entry, and have no arguments.
	 */
	public boolean allowedToCreate();
	public boolean allowedToRun();
}
