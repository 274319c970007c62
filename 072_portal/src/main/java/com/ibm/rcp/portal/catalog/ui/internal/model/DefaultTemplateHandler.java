/*
 * Answers template capability questions from the category's policy decision maker in ModelManager,
 * and additionally requires a connected offline service for create and delete. Import and export
 * actions, descriptions and template models come back null, and creating from an existing entry
 * throws. A PDM_INITIALIZED event marks the TemplateManager as initialized.
 */
package com.ibm.rcp.portal.catalog.ui.internal.model;

import com.ibm.rcp.portal.catalog.ui.internal.CatalogPlugin;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class DefaultTemplateHandler implements ICdoTemplateHandler
{
	private OfflineServiceBase _offlineService = new OfflineServiceBase();
	// ----------------------------------------------------------
	// BEGIN ICdoTemplateHandler
	// ----------------------------------------------------------
	public Image getNameIcon(CompositeApplicationEntry cvo) {
		return CatalogPlugin.getImage("application_generic.png");
	}

	
	/**
	 * Each matching flag test overwrites the result, so the last one decides: SUPPORTS_NEW |
	 * SUPPORTS_RUN (0x5) returns the run answer. Masks without the new, run or delete bits, such
	 * as SUPPORTS_IMPORT, return false.
	 */
	public boolean supports(String catName, int featureFlag) {
		boolean retVal = false;
		// UNSUPPORTED covers edit, create-from-existing and promote (0x2 | 0x8 | 0x20); these bits
		// on their own leave the result false.
		if( true && (featureFlag & UNSUPPORTED) != 0 ) 
			retVal = false;  // this calls for global features, such as feature not supported atall
		// begin details
		if( (featureFlag & SUPPORTS_NEW) != 0 ) retVal = supportsNew(catName);
		if( (featureFlag & SUPPORTS_RUN) != 0 ) retVal = supportsRun(catName);
		if( (featureFlag & SUPPORTS_DELETE) != 0 ) retVal = supportsDelete(catName);
		// END DETAILS
		return retVal;
	}
	
	
	@SuppressWarnings("unchecked")
	public boolean supports(String catName, int featureFlag, CompositeApplicationEntry cvo) {
		// call general method by default
		return this.supports(catName, featureFlag);
	}

	/**
	 * Policy is checked first; for "teamspace" creation is refused, so isConnected is never
	 * called.
	 */
	private boolean supportsNew(String catName) {
		if (ModelManager.get().getPolicyDM(catName).allowedToCreate())
			if( _offlineService.isConnected() ) {
				return true;
			}
		return false;
	}

	private boolean supportsRun(String catName) {
		return ModelManager.get().getPolicyDM(catName).allowedToRun();
	}

	/**
	 * Deletion uses the creation policy, so only categories allowed to create entries, such as the
	 * document library, can delete, and only while connected.
	 */
	private boolean supportsDelete(String catName) {
		if (ModelManager.get().getPolicyDM(catName).allowedToCreate())
			if( _offlineService.isConnected() ) {
				return true;
			}
		return false;
	}

	
	public String getId() {
		return "Default";
	}

	
	public static boolean isManager(CompositeApplicationEntry cvo) {
		return false;
	}

	
	public String newFromExisting(String newName, CompositeApplicationEntry cvoFrom, String serverUrl, String catName) {
		throw new IllegalStateException();
	}

	
	public Object getTemplateModelFromCdoVo(CompositeApplicationEntry cvo) {
		return null;
	}

	
	public static String getServerURL() {
		return null;
	}


	public IAction getImportAction(String catName, Shell shell) {
		return null;
	}

	public IAction getExportAction(String catName,  Shell shell) {
		return null;
	}

	/**
	 * Other property names are ignored.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		if (event.getProperty().equals(ICdoModelProvider.PDM_INITIALIZED))
		{
			TemplateManager.get().setCdoInitialized(true);
		}
	}


	public boolean isPlatformDL()
	{
		return false;
	}


	public String getDescription(String locale, CompositeApplicationEntry cvo) {
		// Logs only when FINEST is enabled; the result is null either way.
		if( logger.isLoggable(Level.FINEST) ) logger.log(Level.FINEST,"DefaultTemplateHandler.getDescription: unimplemented");
		return null;
	}
	// ----------------------------------------------------------
	// END ICdoTemplateHandler
	// ----------------------------------------------------------
	
	private static final int UNSUPPORTED = 0x2A;  //   0x0002 | 0x0008 | 0x0020

	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");
}
