package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.api.BusinessCardConfig;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.data.IBCPersonId;
import com.ibm.rcp.bizcard.ui.IBusinessCardListener;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * Methods to get display and format a business card
 *
 */
public interface BusinessCardCore {

	/**
	 * Initializes the business card
	 * @param personID person id
	 * @param bcc initial content for the card
	 * @param businessCardConfig config for the card
	 */
	public void init(IBCPersonId personID, IBusinessCardContent bcc, BusinessCardConfig businessCardConfig);
	
	/**
	 * Updates the card with content data
	 * @param businessCardContent BCC with new content
	 */
	public void updateContent(IBusinessCardContent businessCardContent );
	/**
	 * Makes the card closable
	 */
	public void setClosable();
	/**
	 * Sets the menu options
	 * @param menu Menu to associate
	 */
	public void setMenu(Menu menu);
	
	/**
	 * Gets the current shell
	 * @return current shell
	 */
	Shell getShell();
	/**
	 * Gets the parent control for the menu
	 * @return
	 */
	Control getMenuLocation();

	/**
	 * Adds a listener to business cards
	 * @param listener
	 */
	void addBusinessCardListener( IBusinessCardListener listener );
	/**
	 * Removes a listener from a business card
	 * @param listener
	 */
	void removeBusinessCardListener( IBusinessCardListener listener );

	/**
	 * Returns true if current menu is open,
	 * should not return true if any child control
	 * has the focus
	 *  
	 * @return true/false
	 */
	public boolean isMenuOpen();
	
}
