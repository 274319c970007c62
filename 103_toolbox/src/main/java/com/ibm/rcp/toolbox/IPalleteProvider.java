package com.ibm.rcp.toolbox;

import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;
import com.ibm.rcp.toolbox.wizards.ProviderWizardNode;

import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.ui.IWorkbenchPart;
import org.w3c.dom.Element;

/**
 * Supplies palette items, their preferences and tool-creation wizards.
 */
public interface IPalleteProvider {


	public IPalleteItem createPalleteItem(String displayName, String id, String url);

	/**
	 * Overload that creates a fully described item with preferences and extra data in one call.
	 */
	public IPalleteItem createPalleteItem(String url, String displayinfo,
			String imageUrl, IFragmentPreference[] prefs, Map extData);

	public String getTitle();

	public String getToolTip();

	public String getViewClass();

	public String getViewId();

	public String getBundleId();

	/**
	 * GenericExecution.checkRequiredAndPrompt compares this id to let one provider's items skip
	 * the required-preference prompt.
	 */
	public String getId();

	/**
	 * Builds one preference from its XML element.
	 */
	public IFragmentPreference createPreference(final Element element);

	public IPalleteItem loadPalleteItem(String name, String displayName,
			String url, String id);

	public boolean canCreateToolFromSelection(IWorkbenchPart selectedPart, ISelection selection);

	/**
	 * Returns a wizard for creating a build tool from a selected object
	 * @param selectedPart The part that the selection came from (may be null)
	 * @param selection The selection containing the object for creating the tool.
	 * @return Returns a wizard for creating a build tool from a selected object
	 */
	public BaseBuilderWizard getCreateToolWizard(final IWorkbenchPart selectedPart, final ISelection selection);

	public ProviderWizardNode[] getCreateToolWizardNodes(IWorkbenchPart selectedPart, ISelection selection);

	public IWizardNode getGettingStartedWizardNode();

	public String getViewIconPath();

	/**
	 * Returns a default image descriptor for a tool that is used if there is no
	 * tool specific image
	 */
	public ImageDescriptor getDefaultToolImageDescriptor();

}
