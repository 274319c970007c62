/*
 * Checks catalog version validation on both URL forms a catalog handler may use. The expected
 * namespace, URL-encoded into the version parameter, passes; the same string with v6.0 replaced by
 * v5.1 must throw IncompatibleVersionException.
 */
package com.ibm.rcp.portal.app.internal.adapter;

import static org.junit.Assert.fail;

import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;

import com.ibm.rcp.portal.app.internal.exceptions.IncompatibleVersionException;

/** A catalog URL's version, in the new or the old handler form, must be the one this client reads. */
public class PortalCaiURLTest {

	static final String VERSION = "http://www.ibm.com/xmlns/prod/websphere/portal/v6.0/ibm-portal-composite-catalog-application";

	static final String[] FORMS = { "http://portal.invalid/wps/catalogHandler/portal/app/catalog/application?version=",
			"http://portal.invalid/wps/catalogHandler?uri=urn:portal.app.catalog:application&version=" };

	@Test
	public void anIncompatibleCatalogVersionIsRefused() throws Exception {
		for (String form : FORMS) {
			PortalCaiURL.validateCatalogVersion(new URL(form + URLEncoder.encode(VERSION, "UTF-8")));
			// Only the version segment differs from the URL accepted just before, so a refusal
			// here can only come from the version check.
			URL other = new URL(form + URLEncoder.encode(VERSION.replace("v6.0", "v5.1"), "UTF-8"));
			try {
				PortalCaiURL.validateCatalogVersion(other);
				fail("accepted " + other);
			} catch (IncompatibleVersionException e) {
				// refused
			}
		}
	}
}
