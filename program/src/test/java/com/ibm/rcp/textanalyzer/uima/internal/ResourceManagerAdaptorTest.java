package com.ibm.rcp.textanalyzer.uima.internal;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The resource manager that the text analysis engines are set up with.
 */
public class ResourceManagerAdaptorTest {

	@Test
	public void aResourceThatIsNotFoundGivesNoUrl() throws Exception {
		ResourceManagerAdaptor manager = new ResourceManagerAdaptor();
		assertNull(manager.getResourceURL("missing"));
		assertNull(manager.getResourceURL("missing", new String[0]));
	}
}
