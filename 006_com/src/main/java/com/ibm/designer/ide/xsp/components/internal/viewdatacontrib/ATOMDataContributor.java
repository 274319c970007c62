/*
 * Gives the view-control wizard an entry labelled "ATOM" that supplies nothing. Every query method
 * returns null or false, and the project setter ignores its arguments. As a result, the entry
 * never provides columns, a dialog UI, dropped elements or converters.
 */
package com.ibm.designer.ide.xsp.components.internal.viewdatacontrib;

import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewControlDataContributor;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewDialogUIContributor;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ATOMDataContributor implements IViewControlDataContributor{

	public String[][] getColumnNames(IScriptData.PublishedObject publishedObject) {
		return null;
	}

	
	public String getViewName(IScriptData.PublishedObject publishedObject) {
		return null;
	}

	
	public String getDisplayName() {
		return "ATOM";
	}

	
	/**
	 * Returning false for every type id keeps this contributor from being matched to any published
	 * data source.
	 */
	public boolean isSupportedDataSource(String sTypeId){
		return false;
	}

	
	public IViewDialogUIContributor getUIContributor() {
		return null;
	}

	
	public void setDPAndTarget(ICommonDesignerProject project, Element target) {
	}

	
	public Element getElementToBeDropped(Element children) {
		return null;
	}

	
	public Element getPageDataViewControl(IScriptData.PublishedObject publishedObject, String[] columns, Element eTarget) {
		return null;
	}

	
	public Element getConverterBasedOnColumn(Object objSelection, Document document) {
		return null;
	}

}
