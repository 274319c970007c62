package com.ibm.rcp.portal.app.ui.internal.createapp.wizard;

import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.rcp.portal.app.ui.internal.utils.ServerErrorDialog;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.guid.TemplateID;
import com.ibm.wps.app.cai.impl.UserParameter;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * This wizard contains the logic needed to create a new application.
 */
public class CAWizard extends Wizard implements INewWizard 
{
    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");
    private static String CLASS_NAME = CAWizard.class.getName();
    public static final String POV_APP_TITLE = "application.Title";
    public static final String POV_APP_DESCRIPTION = "application.Description";
	public final static String POV_TEMPLATE_GUID = "template_guid";
	public final static String POV_TEMPLATE_TYPE = "template_type";

    private CAWizardPageOne page1;
	private CAWizardPageTwo page2;
	private CAWizardPageChooseTempl page2a;
    private CAWizardPageFinish pageFinish;
    private ISelection selection;
    private IDialogSettings dset = PortalCaiUIPlugin.getDefault().getDialogSettings();
    
    /**
	 * Constructor for CAWizard.
	 */
	public CAWizard() {
		super();
		// The work happens in a background job, so the wizard's own progress monitor is not used
		// by performFinish.
		setNeedsProgressMonitor(true);
      setWindowTitle(Messages.CAWizard_window_title);
	}
	
	/**
	 * Adding the pages to the wizard.
	 */

    @Override
    public void addPages() 
    {
    	  			
        PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), 
                "com.ibm.rcp.portal.catalog.doc.newappdialog");
        
    	// Pages are shown in the order they are added. Each page except the finish page starts
    	// incomplete, so Finish stays disabled until each page marks itself complete.
    	page1 = new CAWizardPageOne(selection);
    	page1.setPageComplete(false);
    	addPage(page1);
        
    	page2 = new CAWizardPageTwo(selection);
        page2.setPageComplete(false);
        addPage(page2);
        
        page2a = new CAWizardPageChooseTempl(selection);
        page2a.setPageComplete(false);
        addPage(page2a);
        
        pageFinish = new CAWizardPageFinish(selection);
        pageFinish.setPageComplete(true);
        addPage(pageFinish);
        
    }
    
	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 * The application is created in a background job.
	 */
	@Override
	public boolean performFinish() 
    {
	    try
        {
	        // Both values are read here on the UI thread before scheduling, so the job does not
	        // read the finish page from its background thread.
	        final URL portalServerUrl = PortalCaiURL.getHomePortalServerUrl();
	        final Collection povs = this.pageFinish.getPovs();
	        
	        Job job = new Job(NLS.bind(Messages.CAWizard_creating_application, this.dset.get("appName"))) 
            { 
              @Override
              public IStatus run(IProgressMonitor monitor) 
              {
                  
                  // createApplication reports failures in its own dialog and returns null. In that
                  // case the template is not recorded as frequently used.
                  GUID createdAppGuid = CAWizard.this.createApplication(povs);
                  
                  if (createdAppGuid != null)
                    CAWizard.this.addTemplateToFreqUsed(portalServerUrl.getHost());
                  
                  // Always OK, even if creation failed, because failures are reported through the
                  // error dialog rather than the job status.
                  return Status.OK_STATUS;
              }
          };
          job.schedule();
        }
        catch (IllegalArgumentException e)
        {
            // Failing to resolve the portal server URL means no job is scheduled. The failure is
            // logged and shown to the user, and the wizard stays open.
            CAWizard.logger.logp(
                    Level.WARNING, 
                    CAWizard.CLASS_NAME, 
                    "performFinish", 
                    Messages.CAWizard_illegalArgumentException, 
                    e);
            showServerErrorDialog(e, null, Messages.CAWizard_window_title, NLS.bind(Messages.CAWizard_createApplicationFailure, this.dset.get("appName")), 0);
            return false;
        }
        catch (CompositeApplicationException e)
        {
            CAWizard.logger.logp(
                    Level.WARNING, 
                    CAWizard.CLASS_NAME, 
                    "performFinish", 
                    Messages.CAWizard_compositeApplicationException, 
                    e);
            showServerErrorDialog(e, null, Messages.CAWizard_window_title, NLS.bind(Messages.CAWizard_createApplicationFailure, this.dset.get("appName")), 0);
            return false;
            
        }
        
        // True once the job is scheduled, so the wizard closes. performFinish returns before the
        // application exists.
        return true;
    }
	
	/**
	 * Records the chosen template in the frequently used templates of the given host.
	 * Returns false if it is already recorded.
	 */
	private boolean addTemplateToFreqUsed(String host)
    {
	    String[] templArr = null;
	    // The entry has the form "name@id", e.g. templName "Team" and templID "T1" give "Team@T1".
	    // Duplicates are detected by exact string match on this form.
	    String newEntry = this.dset.get("templName") + '@' + 
	        this.dset.get("templID");
	    // Layout: FreqUsedTemplatesSection, then one subsection per host, then a "templates"
	    // array. Missing sections are created on first use.
	    IDialogSettings frequentlyUsedSec = this.dset.getSection("FreqUsedTemplatesSection");
	    if (frequentlyUsedSec == null) {
	        frequentlyUsedSec = this.dset.addNewSection("FreqUsedTemplatesSection");
	    }
	    IDialogSettings sec = frequentlyUsedSec.getSection(host);
	    if (sec == null)
	    {
            sec = frequentlyUsedSec.addNewSection(host);
	        templArr = new String[1];
	        templArr[0] = newEntry;
	    }
	    else
	    {
	        String[] tmpArr = sec.getArray("templates");
	        if (tmpArr != null)
	        {
	            ArrayList newList = new ArrayList(tmpArr.length);
	            for (int i = 0; i < tmpArr.length; i++)
	            {
	                // Returns before anything is written, so a duplicate leaves the stored array
	                // untouched.
	                if (tmpArr[i].equals(newEntry))
	                    return false;
	                newList.add(tmpArr[i]);
	            }
	            newList.add(newEntry);
                // The list holds one more entry than tmpArr, so toArray allocates a new array.
                // With 2 stored entries the result has 3, and the new entry is last.
                templArr = (String[])newList.toArray(tmpArr);
	        }
	        else{
		        templArr = new String[1];
		        templArr[0] = newEntry;
	        }
	    }
	    sec.put("templates", templArr);
	    return true;
		
	}
	
	/**
	 * Creates the application from the chosen template on the home portal server.
	 * 
	 * @param povs POV values from the finish page
	 * @return the GUID of the created application, or null on failure
	 */
    private GUID createApplication(Collection povs)
    {
        GUID ret = null;
        CompositeApplicationAdapterService caiAdapterService = PortalCaiUIPlugin.getDefault().getCaiAdapterService();
        // templID, appName and appDesc are the values the earlier wizard pages put into the
        // plug-in's dialog settings.
        TemplateID templateId = new TemplateID(this.dset.get("templID"));
        String appTitle = this.dset.get("appName");
        String appDesc = this.dset.get("appDesc");
        Map appValues = this.createPovValuesMap(povs);
        URL portalServerUrl = null;
        // The description is added to the POV map only when non-empty. The title is passed
        // separately and kept out of the map by createPovValuesMap.
        if (appDesc != null && appDesc.length() > 0)
            appValues.put(CAWizard.POV_APP_DESCRIPTION, appDesc);
        try
        {
            portalServerUrl = PortalCaiURL.getHomePortalServerUrl();
            ret = caiAdapterService.createApplicationEntry(portalServerUrl, templateId, appTitle, appValues);
        }
        catch (CompositeApplicationException e)
        {
            showServerErrorDialog(e, portalServerUrl, Messages.CAWizard_window_title, NLS.bind(Messages.CAWizard_createApplicationFailure, appTitle), 0);
        }
        return ret;
    }

	private void showServerErrorDialog(final Throwable exception, final URL portalServerUrl, final String windowTitle, final String annotationText, final int hint)
    {
		ServerErrorDialog dialog = new ServerErrorDialog(exception, windowTitle, annotationText, portalServerUrl, hint);	    
		dialog.display();
    }
	
	/*
	 * @param poV values from CAWizardPageFinish - page
	 * @returns Map containing key value pairs for POV values specified by user
	 * application title and application description not included in POV variable map
	 */
	private Map createPovValuesMap(Collection povs) {
		
		Map valuesMap = new HashMap();
		// Returns a fresh mutable map, because createApplication may still add the description to
		// it.
		if (povs==null)
			return valuesMap;
		
		for (Iterator it=povs.iterator();it.hasNext();){
		
			UserParameter userParam = (UserParameter)it.next();
			// The title is skipped by matching its variable name case-insensitively, but values
			// are keyed by getName. Entries with a null name or value are dropped.
			if (userParam.getVariableName().equalsIgnoreCase(POV_APP_TITLE)) {
				continue;
			}
			String key = userParam.getName();
            String value = (String)userParam.getValue();
            if (key != null && value != null) {
                valuesMap.put(key, value);
            }
		}
		
		return valuesMap;
	}
	
	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// The selection is passed on to every page when addPages runs.
		this.selection = selection;
	}
}
