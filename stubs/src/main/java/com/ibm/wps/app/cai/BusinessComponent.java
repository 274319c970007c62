// Stands in for com.ibm.wps.app.cai.BusinessComponent of the portal composite-application client
// API, which no registry serves: a business component of an application and its handler.
package com.ibm.wps.app.cai;

import com.ibm.wps.app.cai.guid.GUID;

public interface BusinessComponent {

	public GUID getId();

	/**
	 * @return the id in its string form
	 */
	public String getBusinessComponentId();

	public String getName();

	/**
	 * @return the handler of the component on this client, or null if there is none
	 */
	public Object getHandler();
}
