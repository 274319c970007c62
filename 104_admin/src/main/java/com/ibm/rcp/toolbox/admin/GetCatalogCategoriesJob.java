/*
 * Base job for fetching a catalog's category list; unless a subclass overrides them, run does
 * nothing and getCategories returns an empty list. Every instance shares one scheduling rule, so
 * these jobs run one at a time.
 */
package com.ibm.rcp.toolbox.admin;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

public class GetCatalogCategoriesJob extends Job {

	private static final Object FAMILY = new Object();

	/**
	 * Conflicts only with itself, so a second category job waits until the running one finishes.
	 */
	public static final ISchedulingRule SCHEDULING_RULE = new ISchedulingRule(){

		public boolean contains(ISchedulingRule rule) {
			if (SCHEDULING_RULE == rule) {
				return true;
			}
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if (SCHEDULING_RULE == rule) {
				return true;
			}
			return false;
		}};

	public GetCatalogCategoriesJob(String name) {
		super(name);
		this.setRule(SCHEDULING_RULE);
		setPriority(Job.SHORT);
	}
	
	/**
	 * get the list of categories for a catalog
	 * @return the list of categories
	 */
	public List getCategories(){
		// Immutable shared list; callers must not add to it.
		return Collections.EMPTY_LIST;
	}
	
	protected IStatus run(IProgressMonitor monitor) {
		// Do nothing
		return Status.OK_STATUS;
	}
	
	// Whether the update should run. Subclasses may override.
	public boolean shouldRunUpdate() {
		return true;
	}

	@Override
	public boolean belongsTo(Object family) {
		// FAMILY is private, so family-wide job manager calls can only target these jobs from
		// within this class.
		if (FAMILY == family){
			return true;
		}
		return false;
	}
}
