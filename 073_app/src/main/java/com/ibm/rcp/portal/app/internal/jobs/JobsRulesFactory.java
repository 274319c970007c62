package com.ibm.rcp.portal.app.internal.jobs;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * @see org.eclipse.core.runtime.jobs.ISchedulingRule
 */
public class JobsRulesFactory {
	/**
	 * Created lazily on first use and only read or written inside the synchronized getInstance, so
	 * every caller gets the same factory and the same shared rule instances.
	 */
	private static JobsRulesFactory instance = null;
	
	/**
	 * These rules are single shared instances, and each isConflicting treats "rule == this" as a
	 * conflict. So all jobs given the same rule run one at a time.
	 */
	private LoadMyClientApplicationsJobRule loadMyClientApplicationsJobRule = new LoadMyClientApplicationsJobRule();
	private LoadCatalogJobRule loadCatalogJobRule = new LoadCatalogJobRule();
	private UninstallApplicationsJobRule uninstallApplicationsJobRule = new UninstallApplicationsJobRule();
	private DeleteApplicationJobRule deleteApplicationJobRule = new DeleteApplicationJobRule();
	private UpdateCatalogJobRule updateCatalogJobRule = new UpdateCatalogJobRule();
	
	private JobsRulesFactory() {
	}
	
	/**
	 * Get the scheduling factory singleton instance
	 * @return the factory singleton instance
	 */
	private static synchronized JobsRulesFactory getInstance() {
		if (instance == null) {
			instance = new JobsRulesFactory();
		}
		return instance;
	}
	
	/**
	 * LoadApplicationJob might be performed multiple times concurrently
	 * @return rule
	 */
	private ISchedulingRule internalGetLoadApplicationsJobRule() {
		// A fresh rule is made on each call, and "rule == this" matches only that instance. So two
		// load-applications jobs never conflict with each other and may run concurrently. The
		// inner rule classes are non-static, which is why they are created from the factory
		// instance.
		return new LoadApplicationsJobRule();
	}
	
	/**
	 * LoadMyClientApplications might be performed only once
	 * @return rule
	 */
	private ISchedulingRule internalGetLoadMyClientApplicationsJobRule() {
		return loadMyClientApplicationsJobRule;
	}
	
	/**
	 * LoadCatalogJob might be performed only once
	 * @return rule
	 */
	private ISchedulingRule internalGetLoadCatalogJobRule() {
		return loadCatalogJobRule;
	}
	
	/**
	 * UninstallApplicationsJob might be performed only once
	 * @return rule
	 */
	private ISchedulingRule internalGetUninstallApplicationsJobRule() {
		return uninstallApplicationsJobRule;
	}
	
	/**
	 * DeleteApplicationJob might be performed only once
	 * @return rule
	 */
	private ISchedulingRule internalGetDeleteApplicationJobRule() {
		return deleteApplicationJobRule;
	}
	
	/**
	 * UpdateCatalogJob might be performed only once
	 * @return rule
	 */
	private ISchedulingRule internalGetUpdateCatalogJobRule() {
		return updateCatalogJobRule;
	}
	
	/**
	 * LoadApplicationJob might be performed multiple times concurrently
	 * @return rule
	 */
	public static ISchedulingRule getLoadApplicationsJobRule() {
		// Every call returns a different rule object; do not cache it, or load-applications jobs
		// would start running one at a time.
		return getInstance().internalGetLoadApplicationsJobRule();
	}

	/**
	 * LoadMyClientApplications might be performed only once
	 * @return rule
	 */
	public static ISchedulingRule getLoadMyClientApplicationsJobRule() {
		return getInstance().internalGetLoadMyClientApplicationsJobRule();
	}
	
	/**
	 * LoadCatalogJob might be performed only once
	 * @return rule
	 */
	public static ISchedulingRule getLoadCatalogJobRule() {
		return getInstance().internalGetLoadCatalogJobRule();
	}
	
	/**
	 * UninstallApplicationsJob might be performed only once
	 * @return rule
	 */
	public static ISchedulingRule getUninstallApplicationsJobRule() {
		return getInstance().internalGetUninstallApplicationsJobRule();
	}
	
	/**
	 * DeleteApplicationJob might be performed only once
	 * @return rule
	 */
	public static ISchedulingRule getDeleteApplicationJobRule() {
		return getInstance().internalGetDeleteApplicationJobRule();
	}
	
	/**
	 * UpdateCatalogJob might be performed only once
	 * @return rule
	 */
	public static ISchedulingRule getUpdateCatalogJobRule() {
		return getInstance().internalGetUpdateCatalogJobRule();
	}

	// *************************************************************************
	// Inner classes
	// *************************************************************************

	/**
	 * LoadApplicationJob might be performed multiple times concurrently
	 * Remember:
	 * - No uninstall, delete or update catalog jobs should be running at the same time as the Load application job.
	 */
	class LoadApplicationsJobRule implements ISchedulingRule {
		/**
		 * A rule contains only itself, so no other rule can be nested inside a job that holds it.
		 */
		public boolean contains(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			}
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			// The match is on the exact class, so every load-applications rule instance conflicts
			// with the shared uninstall, delete and update-catalog rules. A subclass of those
			// rules would not match.
			if (rule == this ||
			    rule.getClass() == UninstallApplicationsJobRule.class ||
			    rule.getClass() == DeleteApplicationJobRule.class ||
			    rule.getClass() == UpdateCatalogJobRule.class) {
				return true;
			}
			return false;
		}
	}

	/**
	 * LoadMyClientApplications might be performed only once
	 * Remember:
	 * - No uninstall or delete jobs should be running at the same time as the Load Applications jobs.
	 */
	class LoadMyClientApplicationsJobRule implements ISchedulingRule {
		public boolean contains(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			}
			return false;
		}

		/**
		 * Only uninstall, delete and update-catalog are listed here, so a load-catalog or
		 * load-applications job may run alongside this one.
		 */
		public boolean isConflicting(ISchedulingRule rule) {
			if (rule == this ||
					rule.getClass() == UninstallApplicationsJobRule.class ||
				    rule.getClass() == DeleteApplicationJobRule.class ||
				    rule.getClass() == UpdateCatalogJobRule.class) {
				return true;
			}
			return false;
		}
	}

	/**
	 * LoadCatalog job might be performed only once
	 * Remember:
	 * - No uninstall, delete or update catalog jobs should be running at the same time as the Load catalog job.
	 */
	class LoadCatalogJobRule implements ISchedulingRule {
		public boolean contains(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			}
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if (rule == this || 
				rule.getClass() == UninstallApplicationsJobRule.class ||
				rule.getClass() == DeleteApplicationJobRule.class ||
				rule.getClass() == UpdateCatalogJobRule.class) {
				return true;
			}
			return false;
		}		
	}

	/**
	 * UninstallApplicationsJob might be performed only once
	 * Remember:
	 * Conflicts with every other job rule.
	 */
	class UninstallApplicationsJobRule implements ISchedulingRule {
		public boolean contains(ISchedulingRule rule) {
			if (rule == this) {
				return true;				
			}
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			// Lists every rule class this factory creates, so nothing else runs while an uninstall
			// holds its rule. A rule class added to the factory must be listed here as well.
			if (rule == this ||
				rule.getClass() == DeleteApplicationJobRule.class ||
				rule.getClass() == LoadApplicationsJobRule.class || 
				rule.getClass() == LoadMyClientApplicationsJobRule.class ||
				rule.getClass() == LoadCatalogJobRule.class || 
				rule.getClass() == UpdateCatalogJobRule.class) {
					return true;
				}
			return false;
		}
	}
	
	/**
	 * DeleteApplicationJob might be performed only once
	 * Remember:
	 * Conflicts with every other job rule.
	 */
	class DeleteApplicationJobRule implements ISchedulingRule {
		public boolean contains(ISchedulingRule rule) {
			if (rule == this) {
				return true;				
			}
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			// As with uninstall, this must list every rule class the factory creates, including
			// the per-job load-applications rules, which are matched by class.
			if (rule == this ||
				rule.getClass() == UninstallApplicationsJobRule.class ||
				rule.getClass() == LoadApplicationsJobRule.class || 
				rule.getClass() == LoadMyClientApplicationsJobRule.class ||
				rule.getClass() == LoadCatalogJobRule.class || 
				rule.getClass() == UpdateCatalogJobRule.class) {
					return true;
				}
			return false;
		}
	}
	
	/**
	 * UpdateCatalogJob might be performed only once
	 * Remember:
	 * - No load, uninstall or delete applications jobs should be running at the same time as the update job.
	 */
	class UpdateCatalogJobRule implements ISchedulingRule {

		public boolean contains(ISchedulingRule rule) {
			if (rule == this) {
				return true;
			}
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if (rule == this || 
				rule.getClass() == UninstallApplicationsJobRule.class ||
				rule.getClass() == DeleteApplicationJobRule.class ||
				rule.getClass() == LoadApplicationsJobRule.class ||
				rule.getClass() == LoadMyClientApplicationsJobRule.class ||
				rule.getClass() == LoadCatalogJobRule.class) {
				return true;
			}
			return false;
		}
	}
}
