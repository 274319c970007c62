package com.ibm.rcp.portal.app.create;

import com.ibm.rcp.portal.app.create.adapters.ApplicationAdapter;
import com.ibm.rcp.portal.app.create.adapters.FileAdapter;
import com.ibm.rcp.portal.app.create.adapters.PortalSiteAdapter;
import com.ibm.rcp.portal.app.create.internal.pages.LocalPage;
import com.ibm.rcp.portal.app.create.internal.pages.MainPage;
import com.ibm.rcp.portal.app.create.internal.pages.PortalSitePage;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A Wizard for creating Composite Apps from Remote Portal Sites or local files.
 * The wizard consists of three pages:
 * 1) select whether the CA is to be created from a local file or a portal
 * 2) enter the properties for a local file case
 * 3) select the backing portal site, portal application, and bookmark name for the portal case
 */
public class AppWizard extends Wizard implements INewWizard {

	protected String title;

	protected String description;

	protected String type;
	protected AppModel appModel = new AppModel();
	protected MainPage main;
	protected LocalPage local;
	protected PortalSitePage portal;
	
	
	private static Logger _logger = Logger.getLogger(AppWizard.class.getPackage().getName());
	private static String CLASS_NAME = AppWizard.class.getName();
	
	/**
	 * Gets the model of the wizard containing all the metadata
	 * @return the application metadata model
	 */
	public AppModel getModel(){
		return this.appModel;
	}
	
	/**
	 * ****** perform finish ************************************************************************************
	 * 
	 * User clicked finish: publishes the application through the matching adapter
	 * when the wizard can finish. Returns false only if no adapter fits the selected type.
	 * 
	 */
	public boolean performFinish() {
		// getAdapter() dereferences the model type, so the type must be set before finish. A null
		// adapter returns false and keeps the dialog open.
		ApplicationAdapter adapter = getAdapter();
		if(adapter == null)
			return false;
		
		// When canFinish() is false, nothing is published but true is still returned, so the
		// dialog closes.
		if (canFinish()){
			adapter.publish();
		} 
		return true;
	}


	/**
	 * Adds the pages. Called by getPages(), which is called by initPageList()
	 */
	@SuppressWarnings("deprecation")
	public void addPages() {

		// Wizard type page
		main = new MainPage();
		// The order of addPage calls is the default Next order: type page, local file page, portal
		// site page.
		addPage(main);
		
		local = new LocalPage();
		addPage(local);

		portal = new PortalSitePage();
		addPage(portal);
		
	}

	/**
	 * @return IWizardPage - the local file page
	 */
	public IWizardPage getLocal() {
		return local;
	}

	/**
	 * @return IWizardPage - the portal site page
	 */
	public IWizardPage getPortal() {
		return portal;
	}

	/**
	 * @return IWizardPage - the wizard type page
	 */
	public IWizardPage getMain() {
		return main;
	}

	/**
	 * Runs before the dialog shows the first page, so getContainer() must already be set. The type
	 * page can never finish. A local file needs a non-empty name and a portal site needs a URL;
	 * any other type may finish.
	 */
	@Override
	public boolean canFinish(){

		Object currentPage = getContainer().getCurrentPage();
		if(currentPage == main){
			return false;
		}
		
		//Local page must have a file selected
		if(appModel.getType() == "_local_file_" && (appModel.getFilename() == null ||
				appModel.getFilename().length() == 0)){ 
			return false;
		}
		
		//Next is Portal, must have selection in browser
		if(appModel.getType() == "_portal_site_" && appModel.getUrl() == null){
			return false;
		}
		return true;
	}

	/**
	 * Returns an adapter of the wizard pages to use. One each for creating an application
	 * from a portal site or a local file
	 * @return the adapter to handle publishing for the selected type, or null if none fits
	 */
	public ApplicationAdapter getAdapter(){

		// Only these two type strings produce an adapter. Each adapter receives a snapshot of the
		// model values taken at this call.
		if(appModel.getType().equals("_portal_site_")){
			return new PortalSiteAdapter(appModel.getAccount(), appModel.getTitle(), appModel.getUrl(), appModel.getLaunchEditor());
		} else if (appModel.getType().equals("_local_file_")){
			return new FileAdapter(appModel.getLocation(), appModel.getFilename(),
					appModel.getTitle(), appModel.getLaunchEditor());
		}

		return null;
	}
	
	/**
	 * Required by INewWizard. The workbench and selection are ignored; all state comes from the
	 * pages through appModel.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection){
		
	}
}
