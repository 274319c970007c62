package com.ibm.rcp.portal.app.ui.internal.catalogprovider;

import static org.junit.Assert.assertFalse;

import com.ibm.rcp.portal.app.ui.internal.utils.Messages;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.Test;

/** The catalog of a second server is loaded from that server, not from the first one again. */
public class CatalogProviderTest {

	@Test
	public void aSecondServerGetsItsOwnLoad() throws Exception {
		String loading = Messages.getString("CatalogProvider.loadingapplications");
		CatalogProvider provider = new CatalogProvider();
		// the loads stay queued: only the server they are made for counts here
		Job.getJobManager().suspend();
		try {
			provider.getCompositeApplications("http://first.example/", null, false);
			provider.getCompositeApplications("http://second.example/", null, false);
			assertFalse(provider.getCompositeApplications("http://second.example/", null, false).contains(loading));
		} finally {
			Job.getJobManager().cancel(null);
			Job.getJobManager().resume();
		}
	}
}
