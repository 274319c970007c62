package com.ibm.rcp.portal.app.internal.remote.util.xml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The owner of a template is the user name of its LDAP-like owner value. */
public class ApplicationTemplateTest {

	@Test
	public void ownerWithUnitPartGivesJustTheName() {
		ApplicationTemplate template = new ApplicationTemplate();
		template.put(ApplicationTemplate.OWNER_NAME, "uid=jdoe,ou=sales,o=example");
		assertEquals("jdoe", template.getOwner());
	}
}
