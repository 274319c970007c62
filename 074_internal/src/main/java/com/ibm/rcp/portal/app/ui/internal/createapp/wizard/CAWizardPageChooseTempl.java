/*
 * Wizard page that lets the user pick a category and then a template within it, and records the
 * choice in the plugin's shared dialog settings under templName and templID. Building the controls
 * starts a background job that fetches the template collection from the home portal server. When
 * that job ends, a listener on the UI thread fills the category combo from the templates' category
 * titles. If the fetch failed, it instead shows a no-templates entry and disables both controls.
 * Choosing a category lists its template names and clears completion; choosing a template shows
 * its description and marks the page complete.
 */
package com.ibm.rcp.portal.app.ui.internal.createapp.wizard;

import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.remoteAPIs.CompositeApplicationsTemplateCatalog;
import com.ibm.rcp.portal.app.ui.internal.PortalCaiUIPlugin;
import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.catalog.TemplateEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for choosing the template of the new application.
 */
public class CAWizardPageChooseTempl extends WizardPage 
{

    private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");
    private static String CLASS_NAME = CAWizardPageChooseTempl.class.getName();
    private Combo catCombo;
	private Text descText;
    /**
     * Template entries from the server, written by the loading job on a worker thread and read on
     * the UI thread. It stays null until a fetch succeeds, and that null case drives the loading
     * and no-templates entries.
     */
    private Collection templates;
    private List templList;
    /**
     * Shared dialog settings of the plugin; this page writes the templName and templID keys that
     * CAWizard reads when it creates the application and records frequently used templates.
     */
    private IDialogSettings dset;
    
	public CAWizardPageChooseTempl(ISelection selection) 
    {
		super("wizardPage");
		setTitle(Messages.CAWizardPageCommonCreateAppChooseTemplate_title);
        this.dset = PortalCaiUIPlugin.getDefault().getDialogSettings();
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) 
    {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		layout.verticalSpacing = 9;
        
        // Order matters: the template area is built first, so descText is still null when its
        // initial category selection runs, which is why handleCatSelection checks it.
        createTemplateArea(container);
		createDetailsArea(container);
        
		setControl(container);
	}

	private void createDetailsArea(Composite parent) 
    {
		Composite detailsArea = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		detailsArea.setLayout(layout);
		detailsArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		detailsArea.setFont(parent.getFont());
        Label label = new Label(detailsArea, SWT.NULL);
		label.setFont(parent.getFont());
		label.setText(Messages.CAWizardPageCommon_description);
		// Read-only wrapped text that only handleTemplSelection and handleCatSelection change.
		this.descText = new Text(detailsArea, SWT.MULTI | SWT.READ_ONLY |
				SWT.WRAP | SWT.V_SCROLL | 
        			SWT.BORDER);
		this.descText.setFont(parent.getFont());
		this.descText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}
	
	private void createTemplateArea(Composite parent) 
    {
		Composite templateArea = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		templateArea.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		templateArea.setLayoutData(gd);
		templateArea.setFont(parent.getFont());
        Label label = new Label(templateArea, SWT.NULL);
		label.setText(Messages.CAWizardPageChooseTempl_category);
        this.catCombo = new Combo(templateArea, 
				SWT.DROP_DOWN | SWT.READ_ONLY);
        if (CAWizardPageChooseTempl.logger.isLoggable(Level.FINEST))
        {
            CAWizardPageChooseTempl.logger.logp(Level.FINEST, CAWizardPageChooseTempl.CLASS_NAME, 
                    "createTemplateArea", "getting list of templates ");
        }
        // Only schedules the fetch; the job usually has not finished, so templates is still null
        // and the combo gets a loading entry that the job's done listener removes later.
        this.loadTemplates();
        if (this.templates == null)
            this.catCombo.add(Messages.CAWizardPageChooseTempl_loading_templates);
		this.catCombo.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		this.catCombo.addSelectionListener(new SelectionAdapter() 
        {
			public void widgetSelected(SelectionEvent e) 
            {
				handleCatSelection();
			}
		});        
		label = new Label(templateArea, SWT.NULL);
		label.setText(Messages.CAWizardPageCommon_template);
		this.templList= new List(templateArea, SWT.BORDER | SWT.SINGLE | 
				SWT.READ_ONLY | SWT.V_SCROLL); 
		this.templList.setLayoutData(gd);
		this.templList.addSelectionListener(new SelectionAdapter() 
        {
			public void widgetSelected(SelectionEvent e)
            {
				handleTemplSelection();
			}
		});
        // The combo holds at least the loading entry here, so the first item is selected; since no
        // template category normally matches that text, the list stays empty and the page
        // incomplete.
        if (this.catCombo.getItemCount() > 0)
        {
            this.catCombo.select(0);
            this.handleCatSelection();
        }
	}
	
    protected void handleTemplSelection() 
	{
        // The page is marked complete before the matching below, even if no template entry matches
        // the selected name.
        setPageComplete(true);
		String[] templNameArr = this.templList.getSelection();
		String templName = templNameArr[0];
		if (this.templates != null) // it should be
		{
			Iterator iterator = this.templates.iterator();
			while (iterator.hasNext())
			{
				TemplateEntry te = (TemplateEntry)iterator.next();
				// Templates are matched by name within the selected category; if several share a
				// name there, the last one sets the description and templID. If none matches,
				// templID keeps its earlier value while templName is still updated.
				if (te.getName().equals(templName)
						&& CAWizardHelper.getTemplateCategoryTitle(te).equals(this.catCombo.getText()))
				{
					// The description goes through the locale fallback in CAWizardHelper, so the
					// Text widget never receives null.
					this.descText.setText(CAWizardHelper.getLocalizedDescription(te));
					// This id string is what CAWizard later turns into a TemplateID when it
					// creates the application.
					this.dset.put("templID", te.getTemplateId().getTemplateID());
				}
			}
		}
		// Written on every selection, after the loop, so templName follows the list even when
		// templID was not updated.
		this.dset.put("templName", templName);
	}

	/**
	 * Rebuilds the template list for the current combo text: clears the list and description,
	 * marks the page incomplete until a template is picked, then adds the name of each template
	 * whose category title equals that text, in collection order.
	 */
	protected void handleCatSelection() 
    {
		this.templList.removeAll(); 
		setPageComplete(false);
		if (this.descText != null) this.descText.setText("");
		String catSel = this.catCombo.getText();
		// Without templates the list stays empty, as it does while the fetch is pending.
		if (this.templates != null) // it should be
		{
            Iterator iterator = this.templates.iterator();
			while (iterator.hasNext())
			{
				TemplateEntry te = (TemplateEntry)iterator.next();
                // The title comes from the catalog when it resolves, otherwise from the template's
                // category alias, so it matches what the done listener put in the combo.
                String templCategory = CAWizardHelper.getTemplateCategoryTitle(te);
				if (templCategory.equals(catSel))
				{
					this.templList.add(te.getName());
				}
			}
		}
	}

	/**
	 * Runs the template catalog retrieval within a job and fills the category combo when done.
	 */
	private void loadTemplates()
    {
        // The catalog retrieval runs as an Eclipse job so it stays off the UI thread.
        Job job = new Job(Messages.CAWizardPageChooseTempl_getting_templates) 
        {
            public IStatus run(IProgressMonitor monitor) 
            {
                CompositeApplicationAdapterService caiAdapterService = PortalCaiUIPlugin.getDefault().getCaiAdapterService();

                try
                {
                    URL portalServerUrl = PortalCaiURL.getHomePortalServerUrl();
                    if (CAWizardPageChooseTempl.logger.isLoggable(Level.FINEST))
                    {
                        CAWizardPageChooseTempl.logger.logp(
                                Level.FINEST, 
                                this.getClass().getName(), 
                                "run", 
                                "about to get templateCatalog for url " + portalServerUrl);
                    }
                    CompositeApplicationsTemplateCatalog templCat = caiAdapterService.getTemplateCatalog(portalServerUrl);
                    // Assigned on the job's worker thread; the done listener reads it afterwards
                    // on the UI thread.
                    CAWizardPageChooseTempl.this.templates = templCat.getTemplates();

                }
                catch (IllegalArgumentException e)
                {
                    // An unresolvable server URL or a catalog failure is only logged; templates
                    // stays null and the job still reports OK, so the done listener shows the
                    // no-templates entry.
                    CAWizardPageChooseTempl.logger.logp(
                            Level.WARNING, 
                            this.getClass().getName(), 
                            "run", 
                            Messages.CAPageChooseTempl_illegalArgumentException, 
                            e);
                }
                catch (CompositeApplicationException e)
                {
                    CAWizardPageChooseTempl.logger.logp(
                            Level.WARNING, 
                            this.getClass().getName(), 
                            "run", 
                            Messages.CAPageChooseTempl_compositeApplicationException, 
                            e);
                    
                }
                
                return Status.OK_STATUS;
            }
        };
        // done is called whenever the job ends, on the job's thread, so the combo update is handed
        // to the display thread with syncExec, which waits until it has run.
        job.addJobChangeListener(new JobChangeAdapter() {
            public void done(IJobChangeEvent event) 
            {
                Display.getDefault().syncExec(new Runnable() 
                {
                    public void run() 
                    {
                        // The wizard may have closed while the job ran; touching disposed widgets
                        // would throw, so the update is skipped.
                        if (CAWizardPageChooseTempl.this.catCombo.isDisposed())
                            return;
                        // Removes the loading entry before the categories are added.
                        CAWizardPageChooseTempl.this.catCombo.removeAll();
                        if (CAWizardPageChooseTempl.this.templates == null)
                        {
                        	//No templates found
                            CAWizardPageChooseTempl.this.catCombo.add(Messages.CAWizardPageChooseTempl_no_templates);
                            // With no templates both controls are disabled, so nothing can be
                            // picked and the page stays incomplete.
                            CAWizardPageChooseTempl.this.catCombo.setEnabled(false);
                            CAWizardPageChooseTempl.this.templList.setEnabled(false);
                        }
                        else
                        {
                            if (CAWizardPageChooseTempl.logger.isLoggable(Level.FINEST))
                            {
                                CAWizardPageChooseTempl.logger.logp(
                                        Level.FINEST, 
                                        this.getClass().getName(), 
                                        "run", 
                                        "got templates:  " + CAWizardPageChooseTempl.this.templates);
                            }
                            Iterator iterator = CAWizardPageChooseTempl.this.templates.iterator();
                            while (iterator.hasNext())
                            {
                                TemplateEntry te = (TemplateEntry)iterator.next();
                                if (CAWizardPageChooseTempl.logger.isLoggable(Level.FINEST))
                                {
                                    CAWizardPageChooseTempl.logger.logp(
                                            Level.FINEST, 
                                            this.getClass().getName(), 
                                            "run", 
                                            "template entry is:  " + te);
                                }
                                String templCategory = CAWizardHelper.getTemplateCategoryTitle(te);
                                if (CAWizardPageChooseTempl.logger.isLoggable(Level.FINEST))
                                {
                                    CAWizardPageChooseTempl.logger.logp(
                                            Level.FINEST, 
                                            this.getClass().getName(), 
                                            "run", 
                                            "in iterator, category is:  " + templCategory);
                                }
                                // Adds each category title once, in the order it first appears;
                                // for templates in categories A, B, A the combo holds A then B.
                                if (CAWizardPageChooseTempl.this.catCombo.indexOf(templCategory) < 0)
                                {
                                    if (CAWizardPageChooseTempl.logger.isLoggable(Level.FINEST))
                                    {
                                        CAWizardPageChooseTempl.logger.logp(
                                                Level.FINEST, 
                                                this.getClass().getName(), 
                                                "run", 
                                                "in iterator, adding category");
                                    }
                                    CAWizardPageChooseTempl.this.catCombo.add(templCategory);
                                }
                            }
                            
                            // An empty template collection leaves the combo empty, so nothing is
                            // selected and the list stays empty. Otherwise the first category is
                            // selected and its templates listed directly, since a selection set in
                            // code fires no selection event.
                            if (CAWizardPageChooseTempl.this.catCombo.getItemCount() > 0)
                            {
                                CAWizardPageChooseTempl.this.catCombo.select(0);
                                CAWizardPageChooseTempl.this.handleCatSelection();
                            }
                        }
                    }
                });
            }
        });
        // The listener is added before scheduling, so the done notification cannot be missed.
        job.schedule();
    }
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (this.templList != null && this.templList.getSelectionIndex() != -1)
            this.setPageComplete(true);
        else
            this.setPageComplete(false);
    }
}
