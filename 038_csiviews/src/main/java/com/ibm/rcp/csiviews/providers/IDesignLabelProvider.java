package com.ibm.rcp.csiviews.providers;

import com.ibm.rcp.csiviews.util.DesignElements;

/*
 * Since the same content provider class may be used as the content provider for a normal viewer and for a sideviewer opened as result of 
 * open possible note, provide a way to set the correct DesignElements for getting att names
 */

public interface IDesignLabelProvider {

	/**
	 * Returns nothing; read the result afterwards through getDesignElements.
	 */
	public void getFolderDesignElements();
	
	public DesignElements getDesignElements();
	
	public int getColumnIndexWithAttribute(String attrName);
}
