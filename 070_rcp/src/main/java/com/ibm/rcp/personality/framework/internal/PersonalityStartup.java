package com.ibm.rcp.personality.framework.internal;

import com.ibm.rcp.platform.api.Personality;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IStartup;

/**
 * Runs the early startups that a personality lists (its <code>startup</code>
 * ids, each a <code>startup</code> element with an {@link IStartup} class in the
 * personalities extension point) when its first window opens. Each startup runs
 * once per session, in a background job.
 */
public class PersonalityStartup {

	private static final String CLAZZ_NAME = PersonalityStartup.class.getName();

	private static Logger _logger = Logger.getLogger(CLAZZ_NAME);

	private final Set started = new HashSet();

	public void doEarlyStartupForPersonality(Personality personality) {
		if (personality == null) {
			return;
		}
		String[] ids = ((AbstractPersonality) personality).getStartupIds();
		if (ids.length == 0) {
			return;
		}
		Map elements = new PersonalityRegistry().getStartupElements();
		for (int i = 0; i < ids.length; i++) {
			final IConfigurationElement element = (IConfigurationElement) elements.get(ids[i]);
			synchronized (started) {
				if (element == null || !started.add(ids[i])) {
					continue;
				}
			}
			final String id = ids[i];
			final String personalityId = personality.getPersonalityId();
			Job job = new Job(id) {
				protected IStatus run(IProgressMonitor monitor) {
					try {
						((IStartup) element.createExecutableExtension("class")).earlyStartup(); //$NON-NLS-1$
					} catch (Throwable t) {
						_logger.logp(Level.SEVERE, CLAZZ_NAME, "doEarlyStartupForPersonality", //$NON-NLS-1$
								NLS.bind(Messages.PersonalityStartup_10, id, personalityId), t);
					}
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
		}
	}
}
