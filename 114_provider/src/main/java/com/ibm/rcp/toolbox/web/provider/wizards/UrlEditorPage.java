/*
 * Lets the user type a URL, load it into the inherited browser and choose whether the resulting
 * widget opens in an embedded or external browser. The Load button passes the text to
 * MyBrowser.setUrl, whose blocking load ends in browserOnComplete, which clears any error and
 * marks the page complete. onShowPage copies the wizard's URL into the text field, and onNext
 * writes the URL, a title, preferences taken from the URL, the provider id and the open-with
 * choice back into the wizard and its widget data.
 */
package com.ibm.rcp.toolbox.web.provider.wizards;

import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.web.provider.Messages;
import com.ibm.rcp.toolbox.web.provider.WebServicesPalleteProvider;
import com.ibm.rcp.toolbox.wizards.pages.WidgetCreatorPage;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class UrlEditorPage extends BrowserWizardPage
{
    
    private Text urlText;

    private Button loadButton;

    /**
     * Created only in createBottomControls, like externalButton; while externalButton is null,
     * onNext treats the choice as external.
     */
    private Combo browserOptions = null;

    private Button externalButton = null;

    public UrlEditorPage()
    {
        super("urleditor");
        setTitle(Messages.getString("UrlEditorPage.Title"));
        setDescription(Messages.getString("UrlEditorPage.Description"));
    }


	/**
	 * Any completed load makes the page complete and clears the missing URL message.
	 */
	protected void browserOnComplete() {
		setErrorMessage(null);
		setPageComplete(true);	
	}
    
    /**
     * Adds a label spanning both columns, then the URL field and Load button side by side in the
     * two-column composite built by createControl.
     */
    protected void createTopControls(Composite area)
    {
        Label urlLabel = new Label(area, SWT.NONE);
        urlLabel.setText(Messages.getString("UrlEditorPage.url"));
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        urlLabel.setLayoutData(gd);

        urlText = new Text(area, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        urlText.setLayoutData(gd);
        urlText.addMouseListener(new MouseListener() {

			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				// Clicking the URL field clears the tint that marks the browser as having input.
				resetGroupBackground();
			}

			public void mouseUp(MouseEvent e) {
			}
        	
        });

        loadButton = new Button(area, SWT.PUSH);
        loadButton.setText(Messages.getString("UrlEditorPage.LoadUrlButton"));
        loadButton.addSelectionListener(new SelectionAdapter()
        {

            public void widgetSelected(SelectionEvent arg0)
            {
                // Empty text is ignored; anything else starts a blocking load through
                // MyBrowser.setUrl.
                if (urlText.getText().length() > 0)
                {
                  myBrowser.setUrl(urlText.getText());
                  myBrowser.execute("");
                }
            }
        });

        urlText.addModifyListener(new ModifyListener()
        {

            public void modifyText(ModifyEvent e)
            {
                if (urlText.getText().compareToIgnoreCase("http://") != 0)
                {
                    loadButton.setEnabled(true);
                } else
                {
                    loadButton.setEnabled(false);
                }
            }

        });
    }
    
    /**
     * Always returns true so the wizard can advance. In silent mode the URL comes from the wizard
     * and no title or URL is written back.
     */
    protected boolean onNext(){
    	String url = "";
    	boolean launchExternal;
    	// get any preferences out of the url
    	if(isRunningSilently()) {
    		//if running silently, just get it off the wizard
    		url = getBuilderWizard().getUrl();
    	} else {
        	url = urlText.getText();
        	String title = "";
            // With no loaded document the URL itself becomes the widget title.
            if(myBrowser.getDocument() == null){
                title = url;
            } else {
                title = myBrowser.getDocument().getTitle();
            }
            getBuilderWizard().setWidgetTitle(title);
            getBuilderWizard().setUrl(url);
    	}
    	
    	// Preferences that FragmentUtils extracts from the URL are stored on the wizard together
    	// with the provider id, in both modes.
    	WidgetPreference[] prefs = FragmentUtils.extractPreferences(url);
    	getBuilderWizard().setPreferences(prefs);    
    	getBuilderWizard().setWidgetProviderId(WebServicesPalleteProvider.ID);
    	
    	Map addData = getBuilderWizard().getWidgetData();
    	// When the external browser is chosen, the widget data gets launchExternal and the sidebar
    	// and tab options are hidden.
    	launchExternal = externalButton == null || externalButton.getSelection();
    	if(launchExternal){
    		addData.put("launchExternal", true);
    		getBuilderWizard().setPageSetting(WidgetCreatorPage.HIDE_SIDEBAR_OPTION, true);
    		getBuilderWizard().setPageSetting("HIDE_TAB_OPTION", true);
    	} else {
    		// Index 0 is the Default entry, so nothing is stored for it; any other selection
    		// stores the displayed item text under "engine".
    		int selectedIndex = this.browserOptions.getSelectionIndex();
    		if (selectedIndex > 0)
    			addData.put("engine", browserOptions.getItem(selectedIndex));
    		getBuilderWizard().setPageSetting(WidgetCreatorPage.HIDE_SIDEBAR_OPTION, false);
    		getBuilderWizard().setPageSetting("HIDE_TAB_OPTION", false);
    	}
    	
    	return true;
    }
    
    /**
     * Outside silent mode, a null wizard URL shows an error and returns without marking the page
     * complete; otherwise the URL fills the text field and the page is marked complete.
     */
    protected void onShowPage() {
    	
    	if (!isRunningSilently()) {
    		resetGroupBackground();
       
    		String url = getBuilderWizard().getUrl();   	
			if (url == null) {
				setErrorMessage(Messages.getString("UrlEditorPage.UrlNotSpeciedByPrevPage"));
				return;
			}
			
			String myUrl = myBrowser.getUrl();
			urlText.setText(url);
			setPageComplete(true);
			
			// When the widget data holds an accountName, the external option is disabled so the
			// embedded choice cannot be switched.
			if (getBuilderWizard().getWidgetData("accountName") != null) {
				externalButton.setEnabled(false);
			}
    	} else
    		setPageComplete(true);
    }

    /**
     * Builds the open-with group: Embedded and External radio buttons plus a read-only engine
     * combo, starting with Embedded selected and the combo at Default.
     */
    protected void createBottomControls(Composite area)
    {
        Group bottom = new Group(area, SWT.NONE);
        bottom.setText(Messages.getString("UrlEditorPage.OpenWith"));
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        bottom.setLayoutData(gd);

        FormLayout flayout = new FormLayout();
        bottom.setLayout(flayout);

        final Button embeddedButton = new Button(bottom, SWT.RADIO);
        embeddedButton.setText(Messages.getString("UrlEditorPage.EmbeddedBrowser"));
        embeddedButton.setSelection(true);
        externalButton = new Button(bottom, SWT.RADIO);
        externalButton.setText(Messages.getString("UrlEditorPage.ExternalBrowser"));

        browserOptions = new Combo(bottom, SWT.READ_ONLY);
        browserOptions.add(Messages.getString("UrlEditorPage.Default"));
        browserOptions.add(Messages.getString("UrlEditorPage.Xulrunner"));
        // The third engine entry is added only on win32, so index 2 exists only there.
        if ("win32".equals(SWT.getPlatform()))
        	browserOptions.add(Messages.getString("UrlEditorPage.IE"));
        browserOptions.select(0);

        FormData fdata = new FormData();
        embeddedButton.setLayoutData(fdata);

        fdata = new FormData();
        // Places the combo to the right of the Embedded button, and the External button 70 pixels
        // right of the combo.
        fdata.left = new FormAttachment(embeddedButton, 0, -1);
        browserOptions.setLayoutData(fdata);

        fdata = new FormData();
        fdata.left = new FormAttachment(browserOptions, 70, -1);
        externalButton.setLayoutData(fdata);
        
        externalButton.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		// SWT radio buttons also send a selection event when deselected, so choosing
        		// Embedded re-enables the combo.
        		browserOptions.setEnabled(!externalButton.getSelection());
        	}
        });
        
    }

}
