package com.ibm.rcp.ui.launcher;

/**
 * MultiURIProvider can contain two IURIProviders,
 * one for application launcher items and one for 
 * document items.
 *
 */
public class MultiURIProvider 
	implements IMultiURIProvider {
	
	
	/**
	 * Either provider may be null until it is set. The getters return the stored value as is.
	 */
	private IURIProvider applicationURIProvider = null;
	
	private IURIProvider documentURIProvider = null;
	
	
	public IURIProvider getApplicationURIProvider(){
		return applicationURIProvider;
	}
	
	public IURIProvider getDocumentURIProvider(){
		return documentURIProvider;
	}
	
	public void setApplicationURIProvider(IURIProvider arg){
		applicationURIProvider = arg;
	}
	
	public void setDocumentURIProvider(IURIProvider arg){
		documentURIProvider = arg;
	}
}
