/*
 * Contract for listing document summaries from an external store for a given profile and folder
 * design, and for authenticating against a URL. Both methods can throw SecurityException.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.ServiceException;

import java.util.List;

public interface IExternalContentDelegate {
	
	public List findDocumentSummaries(BaseDocumentListingProfile profile, FolderDesign collection, IExternalRuntimeDocumentStore docSource, boolean setLabels) throws ServiceException, SecurityException ;
	
	public boolean doAuthentication(String url, String param) throws SecurityException;

}
