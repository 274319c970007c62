package com.ibm.rcp.topologyhandler.ui.internal.activities;

import com.ibm.rcp.topologyhandler.internal.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityRequirementBinding;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.internal.activities.ws.WorkbenchActivitySupport;

/**
 * This class controls Eclipse activities within an RCP application. It allows
 * the activities to be enabled and disabled in a single transaction.
 * 
 */
public class ActivityController {
	//Set of activities that are to be enabled once update() has been called
	private Set enable;
	//Set of activities that are to be disabled once update() has been called
	private Set disable;
	//WAS object used to control activities
	private IWorkbenchActivitySupport was;
	//WAS lock used as a synchronized object
	private Object lock = new Object();
	//Name of class used for logging
	private static final String CLASS_NAME = ActivityController.class.getName();
	//Name of logger instance
	private static final String ACTIVITY_LOGGER = "activity.logger";
	//Logger instance
	private static final Logger logger = Logger.getLogger(ACTIVITY_LOGGER);
	//ActivityController instance
	public static final ActivityController INSTANCE = new ActivityController();

	/**
	 * Private so that INSTANCE is the only controller and all callers share one pair of pending
	 * sets.
	 */
	private ActivityController() {
		enable = new HashSet();
		disable = new HashSet();
	}

	/**
	 * This only queues the ID. Nothing changes in the workbench until update() runs. Adding the
	 * same ID twice has no further effect.
	 */
	public void enable(String activityId) {
		logger.info("Acquiring lock prior to enabling " + activityId);
		synchronized (lock) {
			logger.fine("Adding activity " + activityId + " to ENABLE list");
			this.enable.add(activityId);
			logger.info("Releasing lock after enabling " + activityId);
		}
	}

	/**
	 * Synchronized on this, not on lock. Only the first call runs on the UI thread through
	 * syncExec, and later calls return the cached instance.
	 */
	synchronized IWorkbenchActivitySupport getWAS() {
		if (this.was == null) {
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			//Fetch the activity support on the UI thread
			display.syncExec(new Runnable() {
				public void run() {
					was = PlatformUI.getWorkbench().getActivitySupport();
				}
			}
			);

		}

		return this.was;
	}

	public void enable(String[] activityId) {
		for (int i = 0; i < activityId.length; i++) {
			this.enable(activityId[i]);
		}
	}

	public void disable(String[] activityId) {
		for (int i = 0; i < activityId.length; i++) {
			this.disable(activityId[i]);
		}
	}

	public void disable(String activityId) {
		logger.info("Acquiring lock prior to disabling " + activityId);
		synchronized (lock) {
			logger.fine("Adding activity " + activityId + " to DISABLE list");
			this.disable.add(activityId);
			logger.info("Releasing lock after disabling " + activityId);
		}
	}

	private List getRequired(Set activityIds) {
		List activitiesRequiredByAll = new ArrayList();
		for (Iterator iter = activityIds.iterator(); iter.hasNext();) {
			String activityId = (String) iter.next();
			String[] activityRequiredById = this
					.getRequiredActivities(activityId);
			activitiesRequiredByAll
					.addAll(Arrays.asList(activityRequiredById));
		}
		return activitiesRequiredByAll;
	}

	/**
	 * Returns false when the manager returns no activity for the ID.
	 */
	public boolean isEnabled(String activityId) {
		boolean isEnabled = false;
		synchronized (lock) {
			//Check to see if the activity object has already been instantiated within workbench activity support
			Object activity = this.getWAS().getActivityManager().getActivity(
					activityId);
			if (activity != null) {
				//True if activity is enabled (covered by patterns in user's profile and has no unconformed requirements):
				isEnabled = ((IActivity) activity).isEnabled();
			}
		}
		return isEnabled;
	}

	/**
	 * Returns true when a pending disable is currently enabled and not also pending enable, or
	 * when some pending enable is not yet enabled. For example, enabled {a,b} with disable {a} and
	 * enable {a} returns false.
	 */
	private boolean shouldUpdate(Set enabledActivities) {
		if (this.disable.size() == 0 && this.enable.size() == 0) {
			//Both collections are empty so there is no need to update
			return false;
		}
		List disabledActivities = new ArrayList(this.disable);
		List toEnableActivities = new ArrayList(this.enable);
		//Now check if any ids to be disabled are actually enabled and need to be updated accordingly
		for (Iterator iter = disabledActivities.iterator(); iter.hasNext();) {
			String newToDisable = (String) iter.next();
			if (enabledActivities.contains(newToDisable)
					&& !toEnableActivities.contains(newToDisable)) {
				//One of the ids from 'disabledActivities' is still enabled so we should update
				//also make sure the ids to disable are not also in the enable set
				return true;
			}
		}
		//Check that all the ids to be enabled are already enabled and have no pending changes to update them
		if (enabledActivities.containsAll(toEnableActivities)) {
			//All the ids to be enabled are already enabled and have no pending changes to update
			return false;
		}
		//Some ids to be enabled are not enabled yet
		return true;
	}

	/**
	 * Enable and disable activities
	 */
	public void update() {
		// update(boolean) ignores its argument, so this behaves the same as update(false).
		update(true);
	}

	/**
	 * Update the state of activities
	 * @param forced Not used; the activities are only updated if there is at
	 * least one pending change to enable or disable
	 */
	public void update(boolean forced) {
		logger.entering(CLASS_NAME, "update");
		//Do not attempt an update if the workbench support is not initlaised
		if (PlatformUI.isWorkbenchRunning()) {
			//Fetch the workbench activity support before taking the lock
			this.getWAS();
			logger.info("Acquiring lock prior to updating activities");
			//Lock the activity object from other code until the end of update:
			synchronized (lock) {
				try {
					// Get a list of all currently enabled activities:
					Set enabledActivities = new HashSet(this.getWAS()
							.getActivityManager().getEnabledActivityIds());
					//Only update if there are changes to set
					if (!shouldUpdate(enabledActivities)) {
						//There are no changes to process, do nothing
						logger
								.info("There are no activity changes so no activity transactions will occur");
						return;
					}
					// Remove all disabled activities from the full list :
					enabledActivities.removeAll(this.disable);
					// Add all enabled activities to the full list :
					enabledActivities.addAll(this.enable);
					// Keep only defined activities: the workbench takes every identifier as enabled once
					// it has as many enabled ids as defined ones
					enabledActivities.retainAll(this.getWAS().getActivityManager().getDefinedActivityIds());
					enabledActivities.removeAll(new HashSet());
					//Use the concrete class when available
					if (this.getWAS() instanceof WorkbenchActivitySupport) {
						((WorkbenchActivitySupport) this.getWAS())
								.setEnabledActivityIds(enabledActivities);
					} else {
						this.getWAS().setEnabledActivityIds(enabledActivities);
					}
					if (logger.isLoggable(Level.FINE)) {
						//If the logging level is setup then print out details
						logger.fine("Enabling activities: " + Constants.NEW_LINE);
						message(enabledActivities);
						logger.fine("Activities disabled: " + Constants.NEW_LINE);
						message(disable);
					}
					logger.info("Releasing lock after updating activities");
				} finally {
					//Clear the lists of changes
					clear();
					logger.exiting(CLASS_NAME, "update");
				}
			}
		}

	}

	private void clear() {
		this.enable.clear();
		this.disable.clear();
	}

	// For debugging:
	private void message(Set s) {
		StringBuffer msg = new StringBuffer();
		Iterator iter = s.iterator();
		while (iter.hasNext()) {
			msg.append("ACTIVITY ID = " + iter.next() + Constants.NEW_LINE);
		}
		logger.fine(msg.toString());
		return;
	}

	/**
	 * Returns a list of the activities that have
	 * the activity id "id" as a requirement.
	 */
	private String[] getRequiredActivities(String id) {
		// Collects the currently enabled activities that list id as a required activity.
		List dependent = new ArrayList();
		Set ids = this.was.getActivityManager().getEnabledActivityIds();
		Iterator iterator = ids.iterator();
		while (iterator.hasNext()) {
			String thisId = (String) iterator.next();
			IActivity thisActivity = this.was.getActivityManager()
					.getActivity(thisId);
			Set bindings = thisActivity.getActivityRequirementBindings();
			Iterator iter2 = bindings.iterator();
			while (iter2.hasNext()) {
				IActivityRequirementBinding binding = (IActivityRequirementBinding) iter2
						.next();
				if (id.equals(binding.getRequiredActivityId())) {
					dependent.add(thisId);
					// Stops at the first matching binding so each dependent activity is added only
					// once.
					break;
				}
			}
		}
		return (String[]) dependent.toArray(new String[0]);
	}
}
