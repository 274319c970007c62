package com.ibm.rcp.ca.utils.componentconfig;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/*
 * IPropertyTab 
 */


public interface IPropertyTab
{

    /**
     * Get the title of the control.
     * @return the tab title
     */
    public String getTitle();

    /**
     * Get the description of the control
     * @return the tab description
     */
    public String getDescription();

    /**
     * Get the title image.
     * @return the tab image
     */
    public Image getImage();

    /**
     * Create the control.
     * @return the generated control
     */
    public Control createControl( Composite parent );

    /** 
     * Dispose of the control, perform any required cleanup.
     */
    public void dispose( );
	
    /**
     * set the Property manager
     * @param propMgr[in] Property Manager - this interface aspect manages the property values
     */
    public void setPropertyManager( IPropertyManager propMgr );
	
    /**
     * aspect will be called when the tab is activating
     */
    public void activating( );
	
    /**
     * aspect will be called when the tab is deactivating
     * @return true if we are OK with the deactivation, false to prevent deactivation
     */
    public boolean deActivating( );

  /** 
   * set the message provider
   * @param provider[in] message provider interface
   */
	
    public void setMessageProvider( IMessageProvider provider );


}
