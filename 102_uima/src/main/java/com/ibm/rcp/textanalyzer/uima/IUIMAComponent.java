package com.ibm.rcp.textanalyzer.uima;

import org.apache.uima.UIMAException;
import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.resource.ResourceManager;

/**
 * With this interface, you can get instance of
 * {@link AnalysisEngine AnalysisEngine} for the uima component, manage resources.
 *
 * @see org.apache.uima.analysis_engine.AnalysisEngine AnalysisEngine
 * @see UIMAComponentManager UIMAComponentManager
 * @see IUIMAComponentSpec
 *
 */
public interface IUIMAComponent {
	/**
     * Gets the UIMA component specification for this UIMA component
     * 
     * @return returns the UIMA component specifications corresponding
     * to this UIMA component.  If this returns <code>null</code>, 
     * the UIMA component is not configured any component specification
     */
	public IUIMAComponentSpec getUIMAComponentSpec();
	
	/**
	 * Gets resource manager instance that is used to create the AnalysisEngine instance
	 * 
	 * @return An instance of ResourceManger.
	 */
	public ResourceManager getResourceManager();
	
	/**
	 * Create a new AnalysisEngine instance according to descriptor of the UIMA Component
	 * 
	 * @return An instance of AnalysisEngine.  
	 * 
	 * @exception UIMAException occurs if there is any exception when create AnalysisEngine instance. 
	 */
	public AnalysisEngine createAnalysisEngine() throws UIMAException;
}
