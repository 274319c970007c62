package com.ibm.rcp.portal.catalog.ui.internal.model;

import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public interface ICdoTemplateHandler {


	
	/**
	 * The values are single bits so features can be ORed into one mask. For example, NEW | RUN is
	 * 0x0005.
	 */
	int SUPPORTS_NONE =					0x0000;
	int SUPPORTS_NEW =					0x0001;
	int SUPPORTS_EDIT =					0x0002;
	int SUPPORTS_RUN =					0x0004;
	int SUPPORTS_CREATE_FROM_EXISTING = 0x0008;
	int SUPPORTS_MAKE_LOCAL = 			0x0010;
	int SUPPORTS_PROMOTE = 				0x0020;
	int SUPPORTS_IMPORT = 				0x0040;
	int SUPPORTS_EXPORT = 				0x0080;
	int SUPPORTS_REFRESH_INITIAL =			0x0100;
	int SUPPORTS_DELETE =					0x0200;
	public static final int MAX_DOC_LIB_NAME_LENGTH = 250;
	public static final int MAX_KOHINOOR_NAME_LENGTH = 100;
	
	
	Image getNameIcon(CompositeApplicationEntry cvo);
	
	/**
	 * Several flags may be combined in feature. How they combine is up to the implementation.
	 */
	boolean supports(String catName, int feature);

	boolean supports(String catName,  int feature, CompositeApplicationEntry cvo);

	String getId();
	
	@SuppressWarnings("unchecked")
	String newFromExisting(String newName, CompositeApplicationEntry cvoFrom, String serverUrl, String catName);
	
	Object getTemplateModelFromCdoVo(CompositeApplicationEntry cvo);
	
	/**
	 * Gets the action for importing into this category
	 * @param category	category this action is for
	 * @return Action to open.
	 */
	IAction getImportAction(String category, Shell shell);
	
	/**
	 * Gets the action for exporting a category for this category
	 * @param category	category this action is for
	 * @return Action to open.
	 */
	IAction getExportAction(String category, Shell shell);

	void propertyChange(PropertyChangeEvent event);
	
	boolean isPlatformDL();

	String getDescription(String locale, CompositeApplicationEntry cdoVo);
}
