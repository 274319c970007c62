/*
 * Contributes a web-service entry to the view-control wizard and matches it to a single published
 * web-service data type, yet supplies nothing for it. The column, view, UI, drop, page-control and
 * converter methods all return null, and the project setter does nothing.
 */
package com.ibm.designer.ide.xsp.components.internal.viewdatacontrib;

import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewControlDataContributor;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewDialogUIContributor;
import com.ibm.designer.prj.resources.commons.ICommonDesignerProject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebServicesDataContributor implements IViewControlDataContributor{

	public String[][] getColumnNames(IScriptData.PublishedObject publishedObject) {
		return null;
	}

	public String getViewName(IScriptData.PublishedObject publishedObject) {
		return null;
	}

	public String getDisplayName() {
		// The label is looked up in the resource bundle under this key.
		return ResourceHandler.getString("WebServicesDataContributor.WebService");
	}

	public boolean isSupportedDataSource(String sTypeId){
		// Calling equals on the constant makes a null type id return false rather than throw;
		// every other id is rejected too.
		if ("com.ibm.workplace.designer.ide.xfaces.published.WebserviceDataPublishedObject".equals(sTypeId)) {
			return true;
		}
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
