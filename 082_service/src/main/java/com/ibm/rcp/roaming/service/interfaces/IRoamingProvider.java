package com.ibm.rcp.roaming.service.interfaces;

/**
 * Abstract Provider class. Specific classes that extend this Provider are used
 * by the IOperationManager to kick off roaming operations. Each provider will
 * be associated with 1 roaming operation implementation.
 */
public interface IRoamingProvider {
	
	/** Unique identifier for this provider*/
	public String getProviderID();
	
	/**Gets the id of the bundle that created this generic provider */
	public String getProviderBundleID();
	
	/**
	 * Returns the startup level of the bundle whose provider of this type is configured with 
	 * If this value is not set then the ConfigurationElement value will be used.
	 * If no value is set here in the configuration element there shouldn't be anything compiled with the provider.
	 * 
	 * Note: this value is taken into account when the IOperationManager creates an operation in the case when no operation is 
	 * configured for the passed in type.
	 * @return int
	 */
	public int getProviderBundleStartLevel();
	
	/**
	 * Accesses the type of operation associated with this configuration. 
	 * @return IRoamingOperationType that needs to match IRoamingOperation implementation class
	 */
	public IRoamingProviderType getRoamingProviderType();
	
	//note: are we wanting this?
	/**
	 * Method to be called by the operation manager. If this provider had been run it will get marked
	 * as done
	 * @param isDone
	 */
	public void setProviderHasRun(boolean isDone);
	
	/**
	 * Accessor method to show whether the operation associated with this provider has run or not.
	 * @return boolean whether this provider's associated operation has run
	 */
	public boolean getProviderHasRun();
	
	//note: are we wanting this?
	/**
	 * Gets the results from the operation that was run with this provider
	 * @return results from this provider's operation has run
	 */
	public IRoamingResult getProviderResult();
	
	/**
	 * Sets the results for this provider's operation
	 * @param result from this provider's operation
	 */
	public void setProviderResult(IRoamingResult result);
}
