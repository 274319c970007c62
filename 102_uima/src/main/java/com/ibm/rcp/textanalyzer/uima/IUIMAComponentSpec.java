package com.ibm.rcp.textanalyzer.uima;

import java.net.URL;

/**
 * This interface exposes the basic specification of
 * a UIMA component.  A UIMA component specification is 
 * obtained from the UimaComponentManager.  Once you obtain 
 * the instance of UIMA component's specification, 
 * you can get the uima component by using interface 
 * {@link UIMAComponentManager UIMAComponentManager}
 * 
 * @see UIMAComponentManager UIMAComponentManager
 * @see IUIMAComponent
 * 
 */
public interface IUIMAComponentSpec {
	
	/**
	 * Gets the UIMA component specification ID
	 * 
	 * @return the UIMA component specification ID
	 */
    public String getComponentID();

    /**
     * Gets the UIMA component specification name
     * 
     * @return  the UIMA component specification name
     */
    public String getComponentName();

    /**
     * Gets the URL that points to the descriptor for this UIMA component
     * 
     * @return The URL that points to descriptor of the UIMA component
     */
    public URL getDescriptorPath();
}
