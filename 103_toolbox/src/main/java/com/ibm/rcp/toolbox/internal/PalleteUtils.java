/*
 * Holds string keys for palette items and their attributes, along with helpers that return the
 * active workbench window or its shell and that turn a URL into an id.
 */
package com.ibm.rcp.toolbox.internal;

import com.ibm.rcp.toolbox.util.UrlUtils;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PalleteUtils {

	public static final String PALLETE_ITEM = "palleteItem";
	public static final String PALLETE_ITEMS = "palleteItems";
	public static final String PALLETE = "pallete";
	
	public static final String ID = "id";
	public static final String INSTANCEDATA_ID = "instanceDataID";
	public static final String TITLE = "title";
	public static final String PROVIDER_ID = "providerId";
	public static final String IMAGE_URL = "imageUrl";
	public static final String URL = "url";
	public static final String DATA = "data";
	public static final String PREFERENCES = "preferences";
	public static final String MANAGER_URL = "managerUrl";
	public static final String HIDE_OPTIONS = "hideOptions";
	public static final String CONTRIBUTE_TO_SIDESHELF_ON_STARTUP = "contributeToSideshelfOnStartup";
	
	public static final String ITEM_ID = "itemID";
	public static final String MODIFIED = "modified";
	

	/**
	 * Returns null when no workbench window is active; getShell below assumes one is active.
	 */
	public static IWorkbenchWindow getWorkbenchWindow() {
		return   PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}
	public static Shell getShell() {
		return   PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}
	
	public static String createId(String str) {
		String base = UrlUtils.getBaseURL(str);
		base = base.replaceAll("/", "_");
		base = base.replaceAll(":", "_");
		return base;
	}

}
