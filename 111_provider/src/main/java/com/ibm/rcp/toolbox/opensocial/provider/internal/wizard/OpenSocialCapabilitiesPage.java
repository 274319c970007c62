/*
 * Builds a wizard page that lists the OpenSocial features a gadget module declares, marks each as
 * required or optional, and checks each against the feature registry. Optional features that the
 * registry supports get an Enable/Disable combo. createControl sets up an outer composite, and
 * createUI rebuilds the inner table each time the page is reached. Each rebuild refills resultMap
 * and the two unsupported-feature lists. onShowPage reads those lists to set the error message and
 * the listener's error flag. performFinish turns resultMap into a capability list, parses actions
 * and search extensions for enabled ones, adds the OAuth definition when the module has an OAuth
 * spec, and registers the list for the widget.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal.wizard;

import com.ibm.fiesta.notes.modules.InjectUtil;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.stores.CapabilitiesRegistry;
import com.ibm.rcp.toolbox.opensocial.provider.Activator;
import com.ibm.rcp.toolbox.opensocial.provider.Messages;
import com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialModule;
import com.ibm.rcp.toolbox.opensocial.provider.internal.containerservices.ActionsUtil;
import com.ibm.rcp.toolbox.opensocial.provider.internal.containerservices.OpenSearchUtil;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.apache.shindig.gadgets.GadgetException;
import org.apache.shindig.gadgets.features.FeatureRegistryProvider;
import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class OpenSocialCapabilitiesPage extends
        WizardPageWithDeferredFinish {

    /**
     * Static, so every instance of this page shares one listener; onShowPage attaches it to the
     * wizard's description control and sets its error flag, and dispose detaches it.
     */
    private static final MessageAccessibleListener displayNameListener =  new MessageAccessibleListener();
    private Composite parent;
    private Composite mainComposite;
    private Composite upperComposite;
    
    /**
     * This capability is not itself a declared feature; createUI adds it as a row when the module
     * declares embedded-experiences, and it is exempt from the registry check.
     */
    private static final String EE_RENDER_CAPABILITY = "embedded-experiences-render"; //$NON-NLS$
    private static final String EE_CONTEXT_CAPABILITY = "embedded-experiences"; //$NON-NLS$
    private static final String ACTION_CAPABILITY = "actions"; //$NON-NLS$
    private static final String OPEN_SEARCH_CAPABILITY = "opensearch"; //$NON-NLS$
    private static final String OAUTH_DEFINITION_CAPABILITY = "oauth-definition"; //$NON-NLS$

    /**
     * One entry per feature row: the combo for optional supported features, or null for required
     * or unsupported ones. performFinish counts a null value as enabled unless the feature is in
     * unsupportedOptionalFeatures.
     */
    private Map<String, Combo> resultMap = new HashMap<String, Combo>();
    /**
     * When createUI adds anything here it marks the page incomplete, and onShowPage shows these
     * names in the error message.
     */
    private List<String> unsupportedRequiredFeatures = new ArrayList<String>();
    /**
     * Features in this list are left out of the capability list in performFinish, even though
     * their resultMap value is null.
     */
    private List<String> unsupportedOptionalFeatures = new ArrayList<String>();
	/**
	 * Found in onShowPage and kept so that dispose can detach the shared listener from it.
	 */
	private Control description;

	/**
     * Constructor.
     */
    protected OpenSocialCapabilitiesPage() {
        super("OpenSocialCapabilitiesPage"); //$NON-NLS$
        setTitle(Messages.getString("OpenSocialCapabilitiesPage.title")); //$NON-NLS$
        setDescription(Messages.getString("OpenSocialCapabilitiesPage.description")); //$NON-NLS$
    }

    public void createControl(final Composite parent) {       
        // createUI returns at once while parent is null, so no table is built until this field is
        // set.
        this.parent = parent;
        this.upperComposite = new Composite(parent, SWT.NONE);
        this.upperComposite.setLayout(new GridLayout(1, true));
        this.upperComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        createUI();
        setControl(upperComposite);
    }

    /**
     * Does nothing; the page's work is deferred to performFinish.
     */
    @Override
    protected boolean onNext() {
        return true;
    }

	public void dispose() {
		if (description != null && description.getAccessible() != null) {
			description.getAccessible().removeAccessibleListener(displayNameListener);
		}
	}

	/**
	 * When this page is shown, fix up the accessibility support.
	 */
	@Override
	protected void onShowPage() {
		// In a silent run the page changes neither the accessibility listener, the error message
		// nor the focus.
		if (getBuilderWizard().isRunningSilently()) {
			return;
		}

		// Grab the wizard's text description widget
		description = ((Composite) getShell().getChildren()[0]).getChildren()[4];

    	// remove and re-add ourself from the "get accessible name" list.
		description.getAccessible().removeAccessibleListener( displayNameListener );
		description.getAccessible().addAccessibleListener( displayNameListener );

		if (unsupportedRequiredFeatures.size() > 0) {
			// The names come from List.toString, so two unsupported features show as "[a, b]"
			// inside the message.
			String dscText = Messages.getString("OpenSocialCapabilitiesPage.NotSupportedError", new String[]{unsupportedRequiredFeatures.toString()}); //$NON-NLS$
			setErrorMessage( dscText );
			displayNameListener.setError( true );
		}
		else {
			displayNameListener.setError( false );
		}

		// Set focus later from a UI job, after the UI thread has been released.
		UIJob job = new UIJob("OpenSocialCapabilitiesPage.Focus") { //$NON-NLS$
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (description instanceof Text) {
					description.setFocus();
				}
				else {
					parent.setFocus();
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * The page increment is the visible height minus two small increments; with a 300-pixel client
	 * area and 10, one page step scrolls 280 pixels, leaving 20 pixels of overlap.
	 */
	private void setScrollerIncrements(final ScrolledComposite scroller, final int smallIncrement ) {
		// initialize the increments
		ScrollBar vbar = scroller.getVerticalBar();
		if( vbar != null ) {
			vbar.setPageIncrement( scroller.getClientArea().height - (smallIncrement*2) );
			vbar.setIncrement( smallIncrement );
		}

		// listen for sizing
		scroller.addControlListener(new ControlListener() {
			// The same formula is applied again on each resize, since the client height changes
			// with the dialog size.
			public void controlResized(ControlEvent event) {
				// reset the vertical bar based on the size
				if (scroller.getVerticalBar() != null) {
					scroller.getVerticalBar().setPageIncrement(scroller.getClientArea().height - (smallIncrement*2));
				}
			}

			public void controlMoved(ControlEvent event) {
			}
		});
	}
    
    @Override
    public boolean performFinish() {
    	// The collected names are registered at the end for this widget's ID and URL.
    	List<String> list = new ArrayList<String>();

    	for (String capability : resultMap.keySet()) {
    		Combo combo = resultMap.get(capability);
    		// Index 1 is "Enable", because createUI adds Disable first and Enable second. For
    		// example, an optional supported feature left on its default gives index 1 and is
    		// kept. A required feature has a null combo and is kept. An unsupported optional
    		// feature is dropped.
    		if ((combo == null || combo.getSelectionIndex() == 1) && !unsupportedOptionalFeatures.contains(capability)) {
    			list.add(capability);
    			// Parse actions and search extensions of the module
    			if (capability.equalsIgnoreCase(ACTION_CAPABILITY)) {
    				Widget widget = getBuilderWizard().getWidget();
    				if (widget instanceof OpenSocialModule) {
    					ActionsUtil.parseActions((OpenSocialModule) widget, getBuilderWizard());
    				}
    			} else if (capability.equalsIgnoreCase(OPEN_SEARCH_CAPABILITY)) {
    				Widget widget = getBuilderWizard().getWidget();
    				if (widget instanceof OpenSocialModule) {
    					OpenSearchUtil.parseSearchExtensions((OpenSocialModule) widget, getBuilderWizard());
    				}
    			}
    		}
    	}

    	// Enable OAuth if oauth or oauth2 specified
    	Widget widget = getBuilderWizard().getWidget();
    	// The OAuth definition is added whatever the combos say, whenever the module carries
    	// either an OAuth or an OAuth2 spec.
    	if ((widget != null) && (widget instanceof OpenSocialModule) &&
    			( (((OpenSocialModule) widget).getOauthSpec() != null ) || (((OpenSocialModule) widget).getOauth2Spec() != null ) ) ) {
    		list.add(OAUTH_DEFINITION_CAPABILITY);
    	}

    	// getWidget must be non-null here, because its ID and URL are read without a check.
    	CapabilitiesRegistry.getInstance().addUntrustedWidgetCapabilities(getBuilderWizard().getWidget().getID(), getBuilderWizard().getWidget().getUrl(), list);

    	return true;
    }

    @Override
    public void onAdvanceFromPrevPage() {
        // The table is rebuilt on each forward move, so changes made to the widget on earlier
        // pages show up in the feature list.
        createUI();
    }

    private void createUI(){
        if(parent == null) return;
        // The old table is disposed and all state cleared, so repeated calls neither stack tables
        // nor carry stale combos into performFinish.
        if(mainComposite != null) mainComposite.dispose();
        resultMap.clear();
        unsupportedRequiredFeatures.clear();
        unsupportedOptionalFeatures.clear();
        // Each rebuild starts complete and without an error; an unsupported required feature turns
        // completion off again below.
        setPageComplete(true);
        setErrorMessage(null);

        // This set stays null when no provider is bound or the lookup throws. In that case no
        // feature is marked unsupported, and every row gets a combo or the enabled text.
        Set<String> availableFeatureNames = null;
        FeatureRegistryProvider featureRegistryProvider = InjectUtil.getFeatureRegistryProvider();
        if (featureRegistryProvider != null) {
        	try {
        		// The provider is queried with a null argument, and the result gives every feature
        		// name it knows.
        		availableFeatureNames = featureRegistryProvider.get(null).getAllFeatureNames();
        	}
        	catch ( GadgetException e) {
        		Activator.getLogger().logp(Level.SEVERE, getClass().getName(), "createUI", e.getMessage(), e);  //$NON-NLS$
        	}
        }
        
        mainComposite = new Composite(upperComposite, SWT.NONE);
        mainComposite.setLayout(new GridLayout(1, true));
        mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
               
		ScrolledComposite sc = new ScrolledComposite(mainComposite, SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setLayout(new GridLayout());
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		sc.setLayoutData(gd);

        Composite tableComposite = new Composite(sc, SWT.NONE);
        // Three columns: feature, type, permission. Every row must add exactly three cells, which
        // is why the header and separator rows start with an empty label.
        GridLayout gl = new GridLayout(3, false);
	    tableComposite.setLayout(gl);
	    GridData tgd = new GridData(GridData.FILL_BOTH);
	    tableComposite.setLayoutData(tgd);
	    
	    Text questionHeaderLabel = new Text(tableComposite, SWT.WRAP | SWT.READ_ONLY);
	    questionHeaderLabel.setBackground(tableComposite.getBackground());
	    questionHeaderLabel.setText(Messages.getString("OpenSocialCapabilitiesPage.concat", new String[]{Messages.getString("OpenSocialCapabilitiesPage.description"), Messages.getString("OpenSocialCapabilitiesPage.subDescription")})); //$NON-NLS$
	    GridData hgd = new GridData(GridData.FILL_HORIZONTAL);
	    hgd.horizontalSpan = 3;
	    // The width hint caps the preferred width so the wrapped header does not force the dialog
	    // wide.
	    hgd.widthHint = 600;
	    questionHeaderLabel.setLayoutData(hgd);
	    
	    new Label(tableComposite, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); // spacer
	    
	    Text header2 = new Text(tableComposite, SWT.READ_ONLY);
	    header2.setBackground(tableComposite.getBackground());
	    header2.setText(Messages.getString("OpenSocialCapabilitiesPage.typeColName"));
	    header2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	    Text header3 = new Text(tableComposite, SWT.READ_ONLY);
	    header3.setBackground(tableComposite.getBackground());
	    header3.setText(Messages.getString("OpenSocialCapabilitiesPage.permissionColName"));
	    header3.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
	    // an empty cell followed by 2 separators
	    new Label(tableComposite, SWT.NONE);
	    new Label(tableComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
	    new Label(tableComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
	    
        Widget widget = getBuilderWizard().getWidget();
        
        if(widget != null && (widget instanceof OpenSocialModule)) {
            // We'll check required and optional features including embedded-experiences tag
        	Map<String, GadgetsHandlerApi.Feature> previousFeatures = ((OpenSocialModule) widget).getFeatures();
        	// The declared features are copied so that the extra render entry does not modify the
        	// module's own map.
        	Map<String, GadgetsHandlerApi.Feature> allFeatures = new HashMap<String, GadgetsHandlerApi.Feature>();
        	allFeatures.putAll(previousFeatures);
        	if (previousFeatures.containsKey(EE_CONTEXT_CAPABILITY)) {
        		// The null value makes this row optional, and its registry exemption always gives
        		// it a combo.
        		allFeatures.put(EE_RENDER_CAPABILITY, null);
        	}
            // Rows appear in HashMap iteration order, not declaration order.
            for(String s : allFeatures.keySet()) {
            	Text id = new Text(tableComposite, SWT.READ_ONLY);
                id.setBackground(tableComposite.getBackground());
                id.setText(Messages.getString("OpenSocialCapabilitiesPage.preFeatureId", new String[]{s}));
                
                Text type = new Text(tableComposite, SWT.READ_ONLY);
                type.setBackground(tableComposite.getBackground());
                GadgetsHandlerApi.Feature featureObj = allFeatures.get(s);
                boolean required = false;
                // A feature with no Feature object is treated as optional.
                if(featureObj != null) {
                    required = featureObj.getRequired();
                }
                if(required) {
            		type.setText(Messages.getString("OpenSocialCapabilitiesPage.requiredType"));
                }
                else {
                	type.setText(Messages.getString("OpenSocialCapabilitiesPage.optionalType"));
                }
                boolean useCombo = true;
                if (!s.equals(EE_RENDER_CAPABILITY)) {
                	if (availableFeatureNames != null) {
		                if (!availableFeatureNames.contains(s)) {
		                	useCombo = false;
		                    if(required) {
		                    	setPageComplete(false);
		                    	unsupportedRequiredFeatures.add(s);
		                    }else {
		                    	unsupportedOptionalFeatures.add(s);
		                    }
		                }
                	}
                }
                
                // An unsupported row shows bold red text. Its accessible name and description both
                // return that text, so screen readers announce it.
                if(!useCombo) {
                    // warn that we don't support this feature
                    final String ns = Messages.getString("OpenSocialCapabilitiesPage.NotSupportedFeature");
                    StyledText stxt = new StyledText(tableComposite, SWT.READ_ONLY);
                    stxt.getAccessible().addAccessibleListener(new AccessibleListener() {
						public void getName(AccessibleEvent e) {
							e.result = ns; 
						}
						public void getDescription(AccessibleEvent e) {
							e.result = ns; 
						}
						public void getKeyboardShortcut(AccessibleEvent e) {}
						public void getHelp(AccessibleEvent e) {}
					});
                    stxt.setBackground(tableComposite.getBackground());
                    stxt.setText(ns);
                    StyleRange sr = new StyleRange();
                    sr.start = 0;
                    sr.length = ns.length();
                    sr.fontStyle = SWT.BOLD;
                    sr.foreground = Display.getDefault().getSystemColor(SWT.COLOR_RED);
                    stxt.setStyleRange(sr);
                    // A null entry here is dropped in performFinish only if the feature is
                    // optional; a required one has already made the page incomplete.
                    resultMap.put(s, null);
                }
                else {
                	if (!required) {
	                	Combo combo = new Combo(tableComposite, SWT.READ_ONLY);
	                    GridData comboData = new GridData();
	                    comboData.verticalIndent = 0;
	                    comboData.verticalAlignment = SWT.BEGINNING;
	                	combo.setLayoutData(comboData);
	
	                	combo.add(Messages.getString("OpenSocialCapabilitiesPage.Disable")); //$NON-NLS$
	                	combo.add(Messages.getString("OpenSocialCapabilitiesPage.Enable")); //$NON-NLS$
	                	// Enable is the default, so a user who changes nothing enables every
	                	// optional supported feature.
	                	combo.select(1);
	                	resultMap.put(s, combo);
                	} else {
                       // Required supported features offer no choice; their null map value always
                       // counts as enabled.
                       Text tmptxt = new Text(tableComposite, SWT.READ_ONLY);
                       tmptxt.setBackground(tableComposite.getBackground());
                       tmptxt.setText(Messages.getString("OpenSocialCapabilitiesPage.EnabledFeature"));
                       resultMap.put( s, null );
                	}
                }
            }
        }
        
        // We'll post disclaimer that features are disabled/ignored when Feature Registry Provider has not been bound
        if(featureRegistryProvider == null) {
        	Label padding = new Label(tableComposite, SWT.NONE);
            padding.setText("");
            GridData paddingData = new GridData();
            paddingData.horizontalSpan = 3;
            padding.setLayoutData(paddingData);
            
            Text warningMessage = new Text(tableComposite, SWT.WRAP | SWT.READ_ONLY);
            warningMessage.setBackground(tableComposite.getBackground());
            warningMessage.setText(Messages.getString("OpenSocialCapabilitiesPage.warning")); //$NON-NLS$
            GridData wgd = new GridData(GridData.FILL_HORIZONTAL);
            wgd.horizontalSpan = 3;
            wgd.widthHint = 600;
            warningMessage.setLayoutData(wgd);
        }

		sc.setContent(tableComposite);
	    sc.setExpandHorizontal(true);
	    sc.setExpandVertical(true);
	    // The minimum size is the table's preferred size, so scroll bars appear only when the
	    // table is larger than the visible area.
	    sc.setMinSize(tableComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setScrollerIncrements(sc, 10);
        // The outer composite must be laid out again, or a table rebuilt after the first showing
        // would not be sized or shown.
        upperComposite.layout();
    }
}
