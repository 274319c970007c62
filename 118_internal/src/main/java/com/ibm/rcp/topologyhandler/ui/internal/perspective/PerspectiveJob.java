/*
 * Background job that waits until a page's perspective can be set up from its predefined
 * perspective template, cloning that template under the page's perspective id. Each round checks
 * for the template, then for an existing clone whose icon still matches. If neither is usable yet,
 * the job sleeps and retries. PageProxy accumulates the waited time, and the job gives up after
 * about 30 seconds and removes the page's navigation.
 */
package com.ibm.rcp.topologyhandler.ui.internal.perspective;

import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;
import com.ibm.rcp.topologyhandler.ui.internal.Messages;
import com.ibm.rcp.topologyhandler.ui.internal.views.HiddenComponentMap;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.internal.registry.PerspectiveDescriptor;

public class PerspectiveJob extends Job {
	/**
	 * Milliseconds slept between attempts, and also the amount added to the wait counter on each
	 * failed round.
	 */
	private final static int DELAY = 250;
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.ui"); //$NON-NLS-1$
	private static final String CLASS_NAME = PerspectiveJob.class.getName();
	private PageProxy proxy;
	private RegistryWrapper wrapper;

	/**
	 * Pairs the page with the total milliseconds spent waiting for its perspective.
	 */
	private class PageProxy {
		private int count = 0;
		private Page page;

		PageProxy(Page page) {
			this.page = page;
		}

		int getCount() {
			return count;
		}

		boolean increment(int toAdd) {
			count += toAdd;
			// With DELAY of 250 this trips on the 120th failed round, after 119 sleeps.
			if (count >= 30000) {
				return true;
			}
			return false;
		}

		Page getPage() {
			return page;
		}
	}

	/**
	 * Create a new job object.
	 * 
	 * @param page the page whose perspective is created
	 */
	public PerspectiveJob(Page page) {
		super("PERSPECTIVE_JOB"); //$NON-NLS-1$
		this.proxy = new PageProxy(page);
		// Marked as a system job and not a user job.
		setSystem(true);
		setUser(false);
	}

	/**
	 * Synchronized so the lazily created wrapper is built at most once per job.
	 */
	private synchronized RegistryWrapper getWrapper() {
		if (wrapper == null) {
			wrapper = new RegistryWrapper();
		}
		return wrapper;
	}

	protected IStatus run(IProgressMonitor monitor) {
		logger.entering(CLASS_NAME, "run"); //$NON-NLS-1$
		try {
			Page page = proxy.getPage();
			while (true) {
				IPerspectiveDescriptor desc = null;
				desc = getWrapper().findPerspectiveWithId(page.getPreDefinedPerspective());
				if (desc != null) {
					IPerspectiveDescriptor createdDesc = null;
					createdDesc = getWrapper().findPerspectiveWithId(page.getPerspective());
					if (createdDesc != null) {
						// An existing clone is reused only if its image descriptor text contains
						// the template's icon attribute. Otherwise it is cloned again.
						String descIcon = ((PerspectiveDescriptor) desc).getConfigElement().getAttribute("icon"); //$NON-NLS-1$
						if (descIcon != null) {
							String createdDescIcon = createdDesc.getImageDescriptor().toString();
							if (!createdDescIcon.contains(descIcon)) {
								createdDesc = null;
							}
						}
					}
					if (createdDesc == null) {
						createdDesc = getWrapper().clonePerspective(page.getPerspective(), page.getName(), desc);
						logger.fine("Perspective " + page.getName() + " clone was created successfully"); //$NON-NLS-1$ //$NON-NLS-2$
						// remove the page's components from the hidden component map
						String[] viewids = page.getComponents();
						for (int i = 0; i < viewids.length; i++) {
							HiddenComponentMap._instance.remove(viewids[i]);
						}
					}
					// A null clone result leaves desc null, so the loop falls through to the
					// wait-and-retry step.
					desc = createdDesc;
					if (desc != null) {
						logger.fine("Found perspective extension for " + page.getName()); //$NON-NLS-1$
						break;
					}
				}
				if (proxy.increment(DELAY)) {
					logger.severe(Messages.bind(Messages.key_unableToCreatePerspective, page.getName()));
					// On timeout the page's navigation is dropped so the page is no longer
					// offered.
					NavigationFactory.INSTANCE.removeNavigation(page.getId());
					break;
				}
				logger.fine("Waiting " + DELAY + " ms before retrying to create perspective '" + page.getName() + "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Thread.sleep(DELAY);
			}
		} catch (InterruptedException e) {
			logger.logp(Level.SEVERE, CLASS_NAME, "run", e.getLocalizedMessage(), e); //$NON-NLS-1$
		} finally {
			logger.exiting(CLASS_NAME, "run"); //$NON-NLS-1$
		}
		// OK is returned even after a timeout or interruption; failures are only logged.
		return Status.OK_STATUS;
	}
}
