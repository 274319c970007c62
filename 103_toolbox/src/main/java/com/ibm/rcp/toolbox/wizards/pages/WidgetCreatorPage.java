/*
 * Builds a two-tab wizard page where the user names a widget, picks how it is contributed (wired
 * as an action, shown in the sidebar, an optional launcher-tab shortcut, or a plain component),
 * and chooses which of the builder wizard's preferences to expose, with their display names and
 * default values. The SHOW_CHECKBOX_TABLE_VIEWER page setting picks one of two layouts: radio
 * buttons with a combo of preferences, or a checkbox table of field names. Both tabs share
 * per-preference control arrays indexed like getBuilderWizard().getPreferences(), and two lists
 * record the choice: selectedPrefs by display name and ctvCheckedPrefs by name. onNext validates,
 * stores the title, may rewrite the URL and create the widget, then adjusts hidden flags and
 * copies control values into the preferences. performFinish then rebuilds the wizard's preference
 * list from those selections.
 */
package com.ibm.rcp.toolbox.wizards.pages;

import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.wizard.EditEnumDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Page settings are read from and written to the shared builder wizard, so the choices made here
 * persist across page visits. They also steer the later steps.
 */
public class WidgetCreatorPage extends WizardPageWithDeferredFinish
{
    /**
     * The public setting keys below are this class's fully qualified name plus a suffix. The
     * wizard's owner can set them to lock or hide parts of the page, and they are read with
     * getPageSettingAsBool.
     */
    public static final String DISABLE_DESELECT_PREFS = new StringBuilder(WidgetCreatorPage.class.getName()).append("noDeSelectPrefs") //$NON-NLS-1$
        .toString();
    public static final String DISABLE_DESELECT_REQUIRED =
        new StringBuilder(WidgetCreatorPage.class.getName()).append("noDeSelectRequired").toString(); //$NON-NLS-1$
    public static final String DISABLE_EDIT_DISPLAYNAME =
        new StringBuilder(WidgetCreatorPage.class.getName()).append("noEditDisplayName").toString(); //$NON-NLS-1$
    public static final String DISABLE_CREATE_ITEM = new StringBuilder(WidgetCreatorPage.class.getName()).append("disableCreateItem") //$NON-NLS-1$
        .toString();
    public static final String CHECK_PREFS_BYDEFAULT =
        new StringBuilder(WidgetCreatorPage.class.getName()).append("checkPrefsByDefault").toString(); //$NON-NLS-1$
    public static final String SAVE_HIDDEN_PREFERENCES =
        new StringBuilder(WidgetCreatorPage.class.getName()).append("saveHiddenPreferences").toString(); //$NON-NLS-1$
    public static final String SAVE_UNSELECTED_PREFERENCES_AS_HIDDEN =
        new StringBuilder(WidgetCreatorPage.class.getName()).append("saveUnselectedPreferences").toString(); //$NON-NLS-1$
    public static final String HIDE_SIDEBAR_OPTION =
        new StringBuilder(WidgetCreatorPage.class.getName()).append("hideSidebarOption").toString(); //$NON-NLS-1$

    /**
     * Unprefixed keys read from or written to the builder wizard. SHOW_CHECKBOX_TABLE_VIEWER
     * switches the whole page between the radio/combo layout and the checkbox-table layout, and
     * nearly every method branches on it.
     */
    private static final String SHOW_CHECKBOX_TABLE_VIEWER = "showCheckboxTableViewer"; //$NON-NLS-1$    
    private static final String PARAMETERIZE_URL = "parameterizeUrl"; //$NON-NLS-1$
    private static final String WIRE_AS_ACTION = "wireAsAction"; //$NON-NLS-1$
    private static final String SKIP_WIRE_AS_ACTION = "skipWireAsAction"; //$NON-NLS-1$
    /**
     * Data type names compared against the text of fieldTypeLbl, which holds pref.getDataType() in
     * the checkbox-table layout. Only the Number type gets input filtering in the focus listener
     * of layoutAdvancedPrefs.
     */
    private static final String FIELD_TYPE_NUMBER = "Number"; //$NON-NLS-1$
    private static final String FIELD_TYPE_RICHTEXT = "RichText"; //$NON-NLS-1$
    private static final String FIELD_TYPE_CHECKBOX = "CheckBox"; //$NON-NLS-1$
    private static final String FIELD_TYPE_AUTHOR = "Author"; //$NON-NLS-1$
    private static final String ID = "id"; //$NON-NLS-1$
    // By default, do not enable the Launch Tab Shortcut button.
    private static final boolean CONTRIBUTE_LAUNCH_ITEM_PREF_DEFAULT = false;
    /**
     * Key in the Toolbox plug-in preferences. When it is true, createBasicTab adds the
     * launcher-tab radio button; otherwise tabButton stays null, which is why every use of
     * tabButton checks for null first.
     */
    private static final String CONTRIBUTE_LAUNCH_ITEM_PREF = "enableConfigWidgetLaunchItem"; //$NON-NLS-1$
    
    private Composite parent;
    private Composite prefsComposite;
    private Label actionsLabel;

    /**
     * Per-row control arrays, all sized to the full preference count in layoutAdvancedPrefs and
     * indexed by position in getPreferences(). Hidden preferences leave null slots, and
     * requiredBtns and editEnumBtns stay null in the checkbox-table layout. Each row holds either
     * an enum combo or a default-value text, and the Edit button can swap one for the other.
     */
    private Button[] isPreferenceBtn;
    private Button[] requiredBtns;
    private Text[] prefDisplayNames;
    private Composite[] valueBox;
    private Text[] prefDefaultValues;
    private Combo[] enumCombos;
    private Label[] fieldTypeLbl;
    private Text widgetTitleTextControl;
    private Text urlTextControl;
    private Label urlLabel;
    private TabFolder tabFolder;
    private TabItem advancedTab;
    private TabItem basicItem;
    private Composite advancedComp;
    private Composite bigComposite;
    private Group bottomComposite;
    private Button[] editEnumBtns;
    /**
     * Number of non-hidden rows laid out by the last layoutAdvancedPrefs call.
     * updateChoiceEnablement disables the wire-as-action radio when this is below 1.
     */
    private int numPrefsDisplayed;
    private Button sideShelfButton;
    // Adding tab button
    private Button tabButton;
    private Button actionButton;
    /**
     * Lists the display names of the non-hidden preferences in order. Because hidden ones are
     * skipped, comboIndexToPrefIndex maps each combo position (an Integer key) to the preference's
     * index in getPreferences().
     */
    private Combo configCombo;
    private Label actionText;
    private Map comboIndexToPrefIndex;
    /**
     * Registered on configCombo, and removed and re-added each time updateAdvancedTab rebuilds the
     * items. Built with the no-argument constructor, so its index starts at 0 and changes only
     * when the combo selection changes.
     */
    private SelectionListener comboSelectionListener = new PreferenceSelectionListener();
    /**
     * Combo position chosen before the latest change. The combo listener uses it to uncheck the
     * previously wired preference before checking the new one. It starts at 0, which updateChoices
     * also uses when restoring a wire-as-action choice.
     */
    private int previousComboSelection;
    //either the first preference or the first one selected by the user
    private int defaultPrefSelection = -1;
    /**
     * Repaints the Advanced preferences grid when a row's checkbox gains or loses focus, so the
     * Paint listener in layoutAdvancedPrefs redraws or drops its focus rectangle. It is attached
     * only when the SWT platform is win32.
     */
    private Listener focusListener = new Listener()
    {
        public void handleEvent(Event e)
        {
            switch (e.type)
            {
                case SWT.FocusIn:
                case SWT.FocusOut:
                    prefsComposite.redraw();
                    break;
            }
        }
    };

    /**
     * Set at the end of onNext. Once true, updateChoices restores the wire-as-action and tab
     * choices from the stored page settings instead of starting from none.
     */
    private boolean pageAlreadyRun; // true if page has already been run once.
    /**
     * The Advanced tab is rebuilt on every return from the previous page, so this flag limits the
     * shell widening in layoutAdvancedPrefs to the first build.
     */
    private boolean shellWidened;
    private Button noneButton;
    private CheckboxTableViewer ctv;
    /**
     * Holds the preference names checked in the Basic tab's table. selectedPrefs below holds
     * display names of rows checked on the Advanced tab or picked in the combo. performFinish,
     * onNext and validate decide by membership in these lists.
     */
    ArrayList ctvCheckedPrefs = new ArrayList();   
    ArrayList selectedPrefs = new ArrayList();
    
    /**
     * Computed once at class load. On other platforms the read-only Text controls take their
     * parent's background.
     */
    private static boolean win32;
    static
    {
        String os = Platform.getOS();
        win32 = os.equalsIgnoreCase(Platform.OS_WIN32);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish#WizardPageWithDeferredFinish()
     */
    public WidgetCreatorPage()
    {
        // Both the title and the description come from the Toolbox resource bundle. The
        // description depends on live-text support, and updateChoiceEnablement later switches
        // between the same two description texts as rows appear or disappear.
        super(Toolbox.getResourceString("fragment.creator.page.title")); //$NON-NLS-1$
        setTitle(Toolbox.getResourceString("fragment.creator.page.message")); //$NON-NLS-1$
        if (PolicyUtil.productSupportsLiveText())
            setDescription(Toolbox.getResourceString("FragmentCreatorPage.Description")); //$NON-NLS-1$        
        else
            setDescription(Toolbox.getResourceString("FragmentCreatorPage.Description2")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse .swt.widgets.Composite)
     */
    public void createControl(final Composite parent)
    {
        // Kept so onShowPage can give the page's parent the focus.
        this.parent = parent;
        tabFolder = new TabFolder(parent, SWT.NONE);

        // The Basic tab must exist first, because in the radio layout it creates configCombo,
        // which updateAdvancedTab then fills with preference names and the index map.
        createBasicTab(tabFolder);
        updateAdvancedTab(tabFolder);

        // In the radio layout updateChoices runs again here, now that the combo map and per-row
        // controls exist, so a stored wire-as-action choice can check its preference.
        if (!Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
        {
            updateChoices();
        }

        setControl(tabFolder);
        
        // Completion starts from validate, so an empty widget title keeps Next disabled until the
        // user types one.
        setPageComplete(validate());
    }

    /**
     * Rebuilds the Basic tab on each call: it reuses the TabItem, disposes its previous control,
     * and sets a new ScrolledComposite holding the title field plus either the radio group with
     * the action combo or the checkbox table. It returns that scroller, and in the table layout it
     * first clears the old table's items.
     */
    private Composite createBasicTab(TabFolder folder)
    {
        /* get the current preferences. */
        if (ctv != null)
        	ctv.getTable().clearAll();
        // Used only to fill the checkbox table with the names of the non-hidden preferences.
        WidgetPreference[] preferences = getBuilderWizard().getPreferences();
        
        if (basicItem == null)
        {
            basicItem = new TabItem(folder, SWT.NONE);
        }
        
        basicItem.setText(Toolbox.getResourceString("FragmentCreatorPage.basicTab")); //$NON-NLS-1$
        if (basicItem.getControl() != null)
            basicItem.getControl().dispose();
        // Content grows with the scroller but not below the minimum size set at the end, so
        // scrollbars appear once the content outgrows the tab.
        final ScrolledComposite scrolledComp = new ScrolledComposite(folder, SWT.H_SCROLL | SWT.V_SCROLL);
        scrolledComp.setLayout(new GridLayout());
        scrolledComp.setExpandHorizontal(true);
        scrolledComp.setExpandVertical(true);
        
        GridData scrollData = new GridData(GridData.FILL_BOTH);
        scrollData.grabExcessHorizontalSpace = true;
        scrollData.grabExcessVerticalSpace = true;
        scrolledComp.setLayoutData(scrollData);    

        // Focused-control scrolling is turned off in the table layout. There, the key listener
        // added at the end of this method moves the scroller.
        if (Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
        {
        	scrolledComp.setShowFocusedControl(false);
        }
        else
        	scrolledComp.setShowFocusedControl(true);
        
        final Composite basicComposite = scrolledComp;

        bigComposite = new Composite(basicComposite, SWT.NONE);
        bigComposite.setLayout(new GridLayout(1, true));
        bigComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        Composite titleComposite = new Composite(bigComposite, SWT.NONE);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        titleComposite.setLayoutData(data);
        GridLayout layout = new GridLayout();
        titleComposite.setLayout(layout);
        
        Label widgetTitleLabel = new Label(titleComposite, SWT.NONE);        
        GridData titleLblData = new GridData(GridData.FILL_HORIZONTAL);
        widgetTitleLabel.setLayoutData(titleLblData);
        widgetTitleLabel.setText(Toolbox.getResourceString("tool.name")); //$NON-NLS-1$
        
        // Each edit reruns validate, which needs non-blank trimmed text here, so clearing the
        // title disables Next at once.
        widgetTitleTextControl = new Text(titleComposite, SWT.BORDER | SWT.SINGLE | SWT.WRAP);
        GridData textData = new GridData();
        textData.grabExcessHorizontalSpace = true;
        textData.horizontalAlignment = GridData.FILL;
        widgetTitleTextControl.setLayoutData(textData);
        widgetTitleTextControl.setText(getBuilderWizard().getWidgetTitle());
        widgetTitleTextControl.addModifyListener(new ModifyListener()
        {

            public void modifyText(ModifyEvent e)
            {
                setPageComplete(validate());
            }
        });
        // Radio layout: a read-only URL field, a radio group of contribution choices, and an
        // action composite that shows the wiring combo.
        if (!Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
        {    
	        urlLabel = new Label(titleComposite, SWT.WRAP);
	        urlLabel.setText(Toolbox.getResourceString("url.label")); //$NON-NLS-1$
	        
	        urlTextControl = new Text(titleComposite, SWT.BORDER | SWT.SINGLE | SWT.WRAP);
	        urlTextControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        urlTextControl.setEnabled(true);
	        // The field stays enabled but is not editable, so its text can be focused and selected
	        // while only updateUrlAndTitle changes it.
	        urlTextControl.setEditable(false);
	        updateUrlAndTitle();

        // Two equal columns: the radio group on the left and the action composite on the right.
        Composite buttonsComposite = new Composite(bigComposite, SWT.NONE);
        
        GridData buttonsData = new GridData();
        buttonsData.verticalAlignment = GridData.FILL;
        buttonsData.horizontalAlignment = GridData.FILL;
        buttonsData.grabExcessHorizontalSpace = true;
        buttonsData.grabExcessVerticalSpace = true;        
        buttonsComposite.setLayoutData(buttonsData);
        
        GridLayout buttonLayout = new GridLayout(2, true);
        buttonsComposite.setLayout(buttonLayout);
        
        bottomComposite = new Group(buttonsComposite, SWT.NONE);
        bottomComposite.setText(Toolbox.getResourceString("FragmentCreatorPage.action.to.take")); //$NON-NLS-1$
        bottomComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout bottomLayout = new GridLayout(1, true);
        bottomComposite.setLayout(bottomLayout);

        actionsLabel = new Label(bottomComposite, SWT.WRAP); 
        actionsLabel.setText(Toolbox.getResourceString("FragmentCreatorPage.action.description")); //$NON-NLS-1$
        GridData actionsLabelData = new GridData(GridData.FILL_HORIZONTAL);
        actionsLabel.setLayoutData(actionsLabelData);
        
        actionButton = new Button(bottomComposite, SWT.RADIO);
        actionButton.setText(Toolbox.getResourceString("FragmentCreatorPage.wire.as.action")); //$NON-NLS-1$    
        actionButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL)); 
        // The action radio is shown only when the product supports live text and the
        // toolboxcreateAction policy is true.
        if (PolicyUtil.productSupportsLiveText())
            actionButton.setVisible(PolicyUtil.getBooleanPolicy("toolboxcreateAction")); //$NON-NLS-1$
        else actionButton.setVisible(false);

        final Composite actionComposite = new Composite(buttonsComposite, SWT.NONE);
        GridData actionCompositeData = new GridData(GridData.FILL_HORIZONTAL);
        actionComposite.setLayoutData(actionCompositeData);
        FillLayout fillLayout = new FillLayout();
        fillLayout.type = SWT.VERTICAL;
        actionComposite.setLayout(fillLayout);

        // Both stay hidden until the action radio is chosen and the combo has at least one item,
        // as the wireListener below decides.
        actionText = new Label(actionComposite, SWT.WRAP);
        actionText.setForeground(new Color(null, 255, 0, 0));
        actionText.setVisible(false);
        configCombo = new Combo(actionComposite, SWT.READ_ONLY);
        configCombo.setVisible(false);
        
        sideShelfButton = new Button(bottomComposite, SWT.RADIO);
        sideShelfButton.setText(Toolbox.getResourceString("FragmentCreatorPage.display.in.sidebar")); //$NON-NLS-1$
        sideShelfButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // Creating tab option
		if (Boolean.TRUE.equals(Toolbox.getDefault().getPreferences().getBoolean(CONTRIBUTE_LAUNCH_ITEM_PREF, CONTRIBUTE_LAUNCH_ITEM_PREF_DEFAULT)))
		{
	        tabButton = new Button(bottomComposite, SWT.RADIO);
	        tabButton.setText(Toolbox.getResourceString("FragmentCreatorPage.create.launcher.tab.shortcut")); //$NON-NLS-1$
	        tabButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}

        noneButton = new Button(bottomComposite, SWT.RADIO);
        noneButton.setText(Toolbox.getResourceString("FragmentCreatorPage.create.component")); //$NON-NLS-1$
        noneButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        noneButton.setSelection(false);

        // In high-contrast mode the right column is made as tall as the radio group. For locales
        // whose code does not start with en, it gets 50 pixels more than its own computed height.
        if (Display.getDefault().getHighContrast())
        {
            actionCompositeData.heightHint = bottomComposite.computeSize(-1, -1).y;
            actionComposite.setLayoutData(actionCompositeData);
        }
        else
        {
            if (!Platform.getNL().startsWith("en")) //$NON-NLS-1$
            {
                actionCompositeData.heightHint = actionComposite.computeSize(-1, -1).y + 50;
                actionComposite.setLayoutData(actionCompositeData);
            }
        }

        // Shared by every radio. Radio buttons notify both the one losing and the one gaining the
        // selection, so this runs twice per change. It reads the current selections, so both runs
        // store the same three flags. The action branch shows the combo; any other choice hides it
        // and undoes an automatic check.
        SelectionListener wireListener = new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {

            }

            public void widgetSelected(SelectionEvent e)
            {
                setErrorMessage(null);
                getBuilderWizard().setPageSetting(WIRE_AS_ACTION, actionButton.getSelection());                
                getBuilderWizard().setPageSetting("setContributeOnStartup", sideShelfButton.getSelection()); //$NON-NLS-1$
                if (tabButton != null){
                	getBuilderWizard().setPageSetting("setContributeTabOnStartup", tabButton.getSelection());} //$NON-NLS-1$
                // Programmatic setSelection on the radios does not fire selection events, so this
                // branch runs only for user clicks on the radios.
                if (actionButton.getSelection())
                {
                    if (configCombo.getItemCount() > 0)
                    {
                        actionText.setVisible(true);
                        configCombo.setVisible(true);
                        
                        int numEnabled = getNumEnabledPrefs();
                        // The combo stays changeable only when rows may be deselected and at most
                        // one preference is enabled. Otherwise it is locked to the first checked
                        // row.
                        if (!getBuilderWizard().getPageSettingAsBool(DISABLE_DESELECT_PREFS) && numEnabled <= 1)
                        {
                            // Example: no row is checked and the combo has no selection. Item 0 is
                            // selected; if the first two preferences are hidden,
                            // comboIndexToPrefIndex.get(0) gives 2. Row 2 is then checked,
                            // recorded in selectedPrefs, enabled, and remembered as
                            // defaultPrefSelection.
                            if (numEnabled == 0 && configCombo.getSelectionIndex() < 0 && configCombo.getItemCount() > 0)
                            {
                                configCombo.select(0);
                                previousComboSelection = 0;
                                int prefIndex = ((Integer)comboIndexToPrefIndex.get(0)).intValue();
                                defaultPrefSelection = prefIndex;
                                addSelectedPref(prefDisplayNames[prefIndex].getText());
                                isPreferenceBtn[prefIndex].setSelection(true);
                                enablePref(prefIndex, true);
                                updateChoiceEnablement();
                            }
                            
                            //enable the combo box
                            configCombo.setEnabled(true);
                            actionText.setText(Toolbox
                                .getResourceString("FragmentCreatorPage.wire.as.action.description")); //$NON-NLS-1$
                        }
                        //display the name of the selected preference in the combo box
                        else
                        {
                            // With several rows checked, the combo shows the first visible checked
                            // row and is disabled, so the wiring cannot be changed from here.
                            int selectedPref = getFirstEnabledPrefIndex();
                            int comboIndex = getComboIndex(selectedPref);
                            configCombo.select(comboIndex);
                            addSelectedPref(prefDisplayNames[selectedPref].getText());
                            //disable the combo box so it can't be changed
                            configCombo.setEnabled(false);
                            actionText.setText(Toolbox
                                .getResourceString("FragmentCreatorPage.wire.as.action.multiple")); //$NON-NLS-1$
                        }
                        
                    }
                    // Relays out the right column, because the warning text and combo may have
                    // just become visible.
                    actionComposite.layout();
                    
                }
                else
                {
                    actionText.setVisible(false);
                    configCombo.setVisible(false);
                    // The automatic check is undone only while its row is still the first and only
                    // checked one. If the user checked more rows since, they all stay checked and
                    // only the record is cleared.
                    if (defaultPrefSelection != -1)
                    {
                        //special case where the first checkbox was enabled by default
                        if (defaultPrefSelection == getFirstEnabledPrefIndex() && getNumEnabledPrefs() == 1)
                        {
                            isPreferenceBtn[defaultPrefSelection].setSelection(false);
                            removeSelectedPref(prefDisplayNames[defaultPrefSelection].getText());
                            enablePref(defaultPrefSelection, false);
                            updateChoiceEnablement();
                        }
                        defaultPrefSelection = -1;
                        configCombo.deselectAll();
                    }
                }
            }
        };
        actionButton.addSelectionListener(wireListener);
        sideShelfButton.addSelectionListener(wireListener);
        if (tabButton != null)
        	tabButton.addSelectionListener(wireListener);
        noneButton.addSelectionListener(wireListener);
        // Sets the radio group from the stored settings. In the radio layout, createControl
        // repeats this once the combo map exists.
        updateChoices();
        }
        else
        {
            // turn off these options
            getBuilderWizard().setPageSetting("setContributeOnStartup", Boolean.FALSE); //$NON-NLS-1$
            if (tabButton != null)
            	getBuilderWizard().setPageSetting("setContributeTabOnStartup", Boolean.FALSE); //$NON-NLS-1$
            
            bottomComposite = new Group(bigComposite, SWT.NONE);
            bottomComposite.setText(Toolbox.getResourceString("FragmentCreatorPage.action.to.take")); //$NON-NLS-1$
            bottomComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            GridLayout bottomLayout = new GridLayout(2, true);
            bottomComposite.setLayout(bottomLayout);
            actionButton = new Button(bottomComposite, SWT.RADIO);
            actionButton.setText(Toolbox.getResourceString("FragmentCreatorPage.wire.as.action")); //$NON-NLS-1$    
            actionButton.setLayoutData(new GridData()); 
            actionButton.addSelectionListener(new SelectionListener()
            {
                public void widgetDefaultSelected(SelectionEvent e)
                {
                }
                public void widgetSelected(SelectionEvent e)
                {
                    // In this layout each radio writes only WIRE_AS_ACTION and revalidates.
                    // Validate needs at least one checked table row only while the action radio is
                    // selected.
                    getBuilderWizard().setPageSetting(WIRE_AS_ACTION, Boolean.TRUE);
                    setPageComplete(validate());
                }
            });
            actionButton.setSelection(true);    
            getBuilderWizard().setPageSetting(WIRE_AS_ACTION, Boolean.TRUE);
            

            if (PolicyUtil.productSupportsLiveText())
                actionButton.setVisible(PolicyUtil.getBooleanPolicy("toolboxcreateAction")); //$NON-NLS-1$
            else actionButton.setVisible(false);
            
            noneButton = new Button(bottomComposite, SWT.RADIO);
            noneButton.setText(Toolbox.getResourceString("FragmentCreatorPage.create.component")); //$NON-NLS-1$
            noneButton.setLayoutData(new GridData());
            noneButton.setSelection(false);
            noneButton.addSelectionListener(new SelectionListener()
            {
                public void widgetDefaultSelected(SelectionEvent e)
                {

                }

                public void widgetSelected(SelectionEvent e)
                {
                    getBuilderWizard().setPageSetting(WIRE_AS_ACTION, Boolean.FALSE);
                    setPageComplete(validate());
                }
            });
            
            //create the CheckboxTableViewer and its parent composite
            Group selectBasicPrefs = new Group(bigComposite, SWT.NONE);
            selectBasicPrefs.setText(Toolbox.getResourceString("FragmentCreatorPage.SelectFieldsLabel")); //$NON-NLS-1$
            selectBasicPrefs.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            selectBasicPrefs.setLayout(new GridLayout(1, true));
            // The viewer gets no input; the names are added directly with add. The content
            // provider below returns elements only for an ArrayList input.
            ctv = CheckboxTableViewer.newCheckList(selectBasicPrefs, SWT.BORDER);
            ctv.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));            
            ctv.setContentProvider(new BasicTabCheckBoxContentProvider());
            ctv.setLabelProvider(new BasicTabCheckBoxLabelProvider());
            ctv.add(getFieldNames(preferences));
            // The page starts incomplete in this layout even with a title. The check listener
            // revalidates only while the action radio is selected; the title field and the
            // component radio revalidate on their own events.
            setPageComplete(false);
            // Each check change mirrors onto the Advanced tab's checkbox for the same preference
            // name, and adds the name to or removes it from ctvCheckedPrefs, which
            // getNumEnabledPrefs counts in this layout.
            ctv.addCheckStateListener(new ICheckStateListener(){
            	
            	public void checkStateChanged(CheckStateChangedEvent event)
            	{
            		if (event.getChecked() == true)
            		{
            			setAdvancedTabPrefSelect(event.getElement().toString(), true);
            			addCheckedPref(event.getElement().toString());
            		}
            		else if (event.getChecked() == false)
            		{
            			setAdvancedTabPrefSelect(event.getElement().toString(), false);
            			removeCheckedPref(event.getElement().toString());            			
            		}
            		
            		if (actionButton.getSelection())
            			setPageComplete(validate());
            	}            	
            	
            });            
        }
        // The minimum width is 100 pixels more than the content's natural width, so a horizontal
        // scrollbar appears before the content is clipped.
        scrolledComp.setContent(bigComposite);
        Point point = bigComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        scrolledComp.setMinSize(new Point(point.x+100, point.y));
        
        basicItem.setControl(scrolledComp);
        
        // The scroll line step is the table's row height when a table exists, else 10 pixels.
        int itemHeight = 10;
        if (ctv != null && ctv.getTable() != null)
        	itemHeight = ctv.getTable().getItemHeight();
        setScrollerIncrements(scrolledComp, itemHeight);
        
        // The key listener keeps the outer scroller in step with keyboard moves in the table. Page
        // Down clamps the origin; the arrow keys move the scrollbar by one increment within its
        // minimum and maximum, and the origin follows.
        if (ctv != null && scrolledComp.getVerticalBar() != null)
        {
	        ctv.getControl().addKeyListener(new KeyListener()
	        {
	
				public void keyReleased(KeyEvent e) {
				}
	
				public void keyPressed(KeyEvent e) {
					int index;
					int increment;
					
					if (e.keyCode == SWT.PAGE_DOWN)
					{
						// maximum minus the visible height is the largest valid top origin.
						// Example: maximum 600 and client height 400 cap the origin at 200, so an
						// origin of 250 is pulled back to 200.
						index = scrolledComp.getVerticalBar().getMaximum()-scrolledComp.getClientArea().height;
						if (scrolledComp.getOrigin().y > index)
						{
							scrolledComp.setOrigin(scrolledComp.getOrigin().x,index);
						}
					}	
					else if (e.keyCode == SWT.ARROW_DOWN)
					{
						// Example: increment 18, selection 90 and maximum 100 give 108, clamped to
						// 100. The bar and the origin are then both set to 100.
						increment = scrolledComp.getVerticalBar().getIncrement();
						index = scrolledComp.getVerticalBar().getSelection();
						int maximum = scrolledComp.getVerticalBar().getMaximum();
						index += increment;
						if (index > maximum)
							index = maximum;					
						scrolledComp.getVerticalBar().setSelection(index);
						scrolledComp.setOrigin(scrolledComp.getOrigin().x,index);
					}
					else if (e.keyCode == SWT.ARROW_UP)
					{
						increment = scrolledComp.getVerticalBar().getIncrement();
						index = scrolledComp.getVerticalBar().getSelection();
						int minimum = scrolledComp.getVerticalBar().getMinimum();
						index -= increment;
						if (index < minimum)
							index = minimum;	
						scrolledComp.getVerticalBar().setSelection(index);
						scrolledComp.setOrigin(scrolledComp.getOrigin().x,index);
					}
					
				} //end keyPressed
	        });
        }
        
        return scrolledComp;

    }

    /**
     * With no visible preference rows, or no live-text support, the action choice is disabled and
     * unselected. If it was selected, the component radio takes over and all three contribution
     * flags are cleared. Otherwise it is re-enabled. The page description and the actions label
     * switch to match.
     */
    private void updateChoiceEnablement()
    {
        boolean productSupportsLiveText = PolicyUtil.productSupportsLiveText();
        if (numPrefsDisplayed < 1 || !productSupportsLiveText)
        {
            if (actionButton.getSelection())
            {
                // setSelection fires no selection event, so wireListener does not run here; the
                // flags are written directly instead.
                noneButton.setSelection(true);
                getBuilderWizard().setPageSetting(WIRE_AS_ACTION, false);
                getBuilderWizard().setPageSetting("setContributeOnStartup", Boolean.FALSE); //$NON-NLS-1$
                if (tabButton != null)
                	getBuilderWizard().setPageSetting("setContributeTabOnStartup", Boolean.FALSE); //$NON-NLS-1$
            }
            actionButton.setEnabled(false);
            actionButton.setSelection(false);
            setDescription(Toolbox.getResourceString("FragmentCreatorPage.Description2")); //$NON-NLS-1$
            // actionsLabel is created only by the radio layout, so in the table layout only the
            // button state and description change.
            if (null != actionsLabel)
            {
                actionsLabel.setText(""); //$NON-NLS-1$
                actionText.setVisible(false);
                configCombo.setVisible(false);
            }
        }
        else
        {
            actionButton.setEnabled(true);
            setDescription(Toolbox.getResourceString("FragmentCreatorPage.Description")); //$NON-NLS-1$
            if (null != actionsLabel)
                actionsLabel.setText(Toolbox.getResourceString("FragmentCreatorPage.action.description")); //$NON-NLS-1$
        }
    }

    /**
     * Restores the radio group and the page settings from stored state. Priority is sidebar, then
     * wire as action, then launcher tab, then component. Each branch writes all flags back, so at
     * most one contribution flag stays true.
     */
    private void updateChoices()
    {
        updateChoiceEnablement();

        // update the current widget based on settings
        boolean wireAsAction = false;
        // The sidebar flag is read even on the first display, so a preset sidebar choice wins from
        // the start. wireAsAction stays false until the page has run once or the wizard runs
        // silently.
        boolean contributeOnStartup = ((Boolean)getBuilderWizard().getPageSettingAsBool(
            "setContributeOnStartup")).booleanValue(); //$NON-NLS-1$
        
        // Adding tab
        boolean contributeTabOnStartup = false;        
        if (tabButton != null)
        	contributeTabOnStartup = ((Boolean)getBuilderWizard().getPageSettingAsBool(
        		"setContributeTabOnStartup")).booleanValue(); //$NON-NLS-1$

        // After one pass through onNext, or in a silent run, the stored action and tab choices are
        // honoured too.
        if (isRunningSilently() || pageAlreadyRun)
        {
            wireAsAction = ((Boolean)getBuilderWizard().getPageSettingAsBool(WIRE_AS_ACTION)).booleanValue();
            
            contributeOnStartup = ((Boolean)getBuilderWizard().getPageSettingAsBool(
                "setContributeOnStartup")).booleanValue(); //$NON-NLS-1$
            
            if (tabButton != null)
            	contributeTabOnStartup = ((Boolean)getBuilderWizard().getPageSettingAsBool(
            	    "setContributeTabOnStartup")).booleanValue(); //$NON-NLS-1$
        }

        if (contributeOnStartup)
        {
            getBuilderWizard().setPageSetting("setContributeOnStartup", Boolean.TRUE); //$NON-NLS-1$
            if (tabButton != null)
            	getBuilderWizard().setPageSetting("setContributeTabOnStartup", Boolean.FALSE); //$NON-NLS-1$
            getBuilderWizard().setPageSetting(WIRE_AS_ACTION, Boolean.FALSE);
            sideShelfButton.setSelection(true);
            if (tabButton != null)
            	tabButton.setSelection(false);
            actionButton.setSelection(false);
            noneButton.setSelection(false);
            actionText.setVisible(false);
            configCombo.setVisible(false);
        }
        else if (wireAsAction)
        {
            getBuilderWizard().setPageSetting("setContributeOnStartup", Boolean.FALSE); //$NON-NLS-1$
            if (tabButton != null)
            	getBuilderWizard().setPageSetting("setContributeTabOnStartup", Boolean.FALSE); //$NON-NLS-1$
            getBuilderWizard().setPageSetting(WIRE_AS_ACTION, Boolean.TRUE);
            actionButton.setSelection(true);
            sideShelfButton.setSelection(false);
            if (tabButton != null)
            	tabButton.setSelection(false);
            noneButton.setSelection(false);
            // Reselects the last combo position (0 on first use) and checks its mapped row.
            // comboIndexToPrefIndex must already hold that position, which updateAdvancedTab
            // provides.
            configCombo.select(previousComboSelection);
            int prefIndex = ((Integer)comboIndexToPrefIndex.get(previousComboSelection)).intValue();
            defaultPrefSelection = prefIndex;
            addSelectedPref(prefDisplayNames[prefIndex].getText());
            isPreferenceBtn[prefIndex].setSelection(true);
            enablePref(prefIndex, true);
        }
        else if (contributeTabOnStartup)
        {
        	getBuilderWizard().setPageSetting("setContributeOnStartup", Boolean.FALSE); //$NON-NLS-1$
        	if (tabButton != null)
        		getBuilderWizard().setPageSetting("setContributeTabOnStartup", Boolean.TRUE); //$NON-NLS-1$
        	getBuilderWizard().setPageSetting(WIRE_AS_ACTION, Boolean.FALSE);
            sideShelfButton.setSelection(false);
            if (tabButton != null)
            	tabButton.setSelection(true);
            actionButton.setSelection(false);
            noneButton.setSelection(false);
            actionText.setVisible(false);
            configCombo.setVisible(false);
        }
        else
        {
        	/*
             * By default, none are wired.
             */
            noneButton.setSelection(true);
            actionButton.setSelection(false);
            actionText.setVisible(false);
            configCombo.setVisible(false);
            sideShelfButton.setSelection(false);
            
            if (tabButton != null)
            	tabButton.setSelection(false);
        }
        
    }

    /**
     * Rebuilds configCombo's items and the position map, then the Advanced tab. The combo's
     * listener is detached at the start and re-attached at the end.
     */
    private void updateAdvancedTab(TabFolder folder)
    {
        WidgetPreference[] preferences = getBuilderWizard().getPreferences();
        if (configCombo != null){
            configCombo.removeAll();
        	configCombo.removeSelectionListener(comboSelectionListener);
        }
        // Cleared because layoutAdvancedPrefs re-adds the display names of locked and
        // default-checked rows as it rebuilds them.
        selectedPrefs.clear(); //use the same array but clear it out
        comboIndexToPrefIndex = new HashMap();
        // Example: preferences [A hidden, B, C] give combo items B and C with the map {0→1, 1→2}.
        // configCombo is null in the table layout, so the map stays empty there.
        for (int i = 0; i < preferences.length; i++)
        {
            WidgetPreference pref = preferences[i];
            if(!pref.isHidden())
            {
            	if (configCombo != null)
            	{
	            	comboIndexToPrefIndex.put(configCombo.getItemCount(), new Integer(i));
	            	configCombo.add(pref.getDisplayName());
            	}
            }
        }

        /* update advanced options. */
        Composite advancedChoices = layoutAdvancedPrefs(folder);
        // With every preference hidden the Advanced tab is removed. Otherwise the existing TabItem
        // is reused or created and gets the new composite.
        if (advancedChoices == null)
        {
            if (advancedTab != null)
            {
                advancedTab.dispose();
                advancedTab = null;
            }
        }
        else
        {
            if (advancedTab == null)
            {
                advancedTab = new TabItem(folder, SWT.NONE);
            }
            advancedTab.setText(Toolbox.getResourceString("FragmentCreatorPage.advancedTab")); //$NON-NLS-1$
            advancedTab.setControl(advancedChoices);
        }
        if (configCombo != null)
            configCombo.addSelectionListener(comboSelectionListener);
    }

    /**
     * Rebuilds the Basic tab through createBasicTab. onAdvanceFromPrevPage uses this in the table
     * layout, where the table must show the new preference names.
     */
    private void updateBasicTab(TabFolder folder)
    {
    	
        WidgetPreference[] preferences = getBuilderWizard().getPreferences();
        Composite basicChoices = createBasicTab(folder);
        if (basicChoices == null)
        {
            if (basicItem != null)
            {
                basicItem.dispose();
                basicItem = null;
            }
        }
    }

    /**
     * Disposes the previous Advanced composite and builds a grid with one row per non-hidden
     * preference. It returns null when every preference is hidden.
     */
    private Composite layoutAdvancedPrefs(Composite parent)
    {
        if (advancedComp != null)
        {
            advancedComp.dispose();
        }

        WidgetPreference[] prefs = getBuilderWizard().getPreferences();
        // Arrays are sized to the full count so row indices match getPreferences(). They are
        // allocated before the all-hidden check, so after any call isPreferenceBtn is non-null,
        // even if it holds only nulls.
        isPreferenceBtn = new Button[prefs.length];
        prefDisplayNames = new Text[prefs.length];
        valueBox = new Composite[prefs.length];
        prefDefaultValues = new Text[prefs.length];
        enumCombos = new Combo[prefs.length];
        editEnumBtns = new Button[prefs.length];
        requiredBtns = new Button[prefs.length];
        fieldTypeLbl = new Label[prefs.length];

        numPrefsDisplayed = 0;

        // get the number of preferences to display
        int m = 0;
        // m counts the visible rows. When it is 0, nothing is built and numPrefsDisplayed stays 0,
        // which disables the action choice.
        for (int j = 0; j < prefs.length; j++) 
        	if (!prefs[j].isHidden())
        		m++;
        
        if (m == 0)
            return null;
        
        advancedComp = new Composite(parent, SWT.NONE);
        advancedComp.setLayout(new GridLayout(1, false));
        GridData advData = new GridData(GridData.FILL_BOTH);
        advancedComp.setLayoutData(advData);

        Text instructions = new Text(advancedComp, SWT.READ_ONLY | SWT.WRAP);
        if (!win32)
            instructions.setBackground(advancedComp.getBackground());
        if (Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
        	instructions.setText(Toolbox.getResourceString("FragmentCreatorPage.SelectDefaultValues")); //$NON-NLS-1$
        else
        	instructions.setText(Toolbox.getResourceString("FragmentCreatorPage.SelectPreferences")); //$NON-NLS-1$
        
        GridData instrData = new GridData(GridData.FILL_HORIZONTAL);
        instrData.widthHint = 200;
        instructions.setLayoutData(instrData);
        
        /*
         * The instructions stay outside the scrolled composite, so they do not scroll along with the choices.
         */
        final ScrolledComposite scrolledComposite = new ScrolledComposite(advancedComp, SWT.H_SCROLL | SWT.V_SCROLL
            | SWT.WRAP);        
        scrolledComposite.setShowFocusedControl(true);

        GridData scrollData = new GridData(GridData.FILL_BOTH);
        scrolledComposite.setLayoutData(scrollData);
        scrolledComposite.setLayout(new GridLayout(1, false));

        prefsComposite = new Composite(scrolledComposite, SWT.NONE);
        GridData prefsData = new GridData(GridData.FILL_BOTH);
        prefsComposite.setLayoutData(prefsData);
        
        // Cell counts per row: radio layout has label, include checkbox, Required, display name,
        // value box and Edit (6); table layout drops Required and Edit and adds a field-type label
        // (5). The headers below fill the same number of cells.
        if (Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
            prefsComposite.setLayout(new GridLayout(5, false));
        else
            prefsComposite.setLayout(new GridLayout(6, false));
        
        boolean swtWin = (SWT.getPlatform()).equals("win32"); //$NON-NLS-1$
        if (swtWin)
        {
            // Draws a focus rectangle around the focused Button when its text is empty, 2 pixels
            // wider on each side and 1 pixel taller. Example: a 16x16 button at (40,10) with the
            // client area at the origin gives a 20x18 rectangle at (38,9). The focus listener
            // triggers the repaint.
            prefsComposite.addListener(SWT.Paint, new Listener()
            {
                public void handleEvent(Event e)
                {

                    Control c = Display.getCurrent().getFocusControl();
                    if (c instanceof Button)
                    {
                        Button button = (Button)c;
                        if (button.getText().length() != 0)
                            return;
                        GC gc = e.gc;
                        Rectangle bounds = prefsComposite.getClientArea();
                        Rectangle buttonBounds = button.getBounds();
                        bounds.x += buttonBounds.x - 2;
                        bounds.y += buttonBounds.y - 1;
                        bounds.width = buttonBounds.width + 4;
                        bounds.height = buttonBounds.height + 2;
                        gc.drawFocus(bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                }
            });
        }

        Label labelZero = new Label(prefsComposite, SWT.NONE);        
        GridData labelZeroData = new GridData(GridData.FILL_HORIZONTAL);      
        labelZero.setLayoutData(labelZeroData);

        Label labelOne = new Label(prefsComposite, SWT.NONE);
        labelOne.setText(Toolbox.getResourceString("FragmentCreatorPage.Configure")); //$NON-NLS-1$
        labelOne.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        if (!Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
        {
	        Label labelReq = new Label(prefsComposite, SWT.NONE);
	        labelReq.setText(Toolbox.getResourceString("FragmentCreatorPage.Required")); //$NON-NLS-1$
	        labelReq.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }

        Label labelTwo = new Label(prefsComposite, SWT.NONE);
        labelTwo.setText(Toolbox.getResourceString("FragmentCreatorPage.DisplayName")); //$NON-NLS-1$
        labelTwo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        if (Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
        {        
            Label fieldTypeTitle = new Label(prefsComposite, SWT.NONE);
            fieldTypeTitle.setText(Toolbox.getResourceString("FragmentCreatorPage.fieldType")); //$NON-NLS-1$
            fieldTypeTitle.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        }

        Label labelThree = new Label(prefsComposite, SWT.NONE);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        
        // The default-value header spans two columns in the radio layout, over the value box and
        // the Edit button column.
        if (Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
            data.horizontalSpan = 1;
        else
            data.horizontalSpan = 2;
        labelThree.setLayoutData(data);

        labelThree.setText(Toolbox.getResourceString("FragmentCreatorPage.DefaultValues")); //$NON-NLS-1$

        for (int i = 0; i < prefs.length; i++)
        {
            WidgetPreference pref = prefs[i];
            
	        if(!pref.isHidden())
	        {
		            // Each non-hidden row starts with a read-only text naming the preference. The
		            // checkbox after it uses the same resource with an empty argument, so it does
		            // not repeat the name.
		            String labelText = Toolbox.getResourceString("FragmentCreatorPage.Configure2", new String[]{pref.getDisplayName()}); //$NON-NLS-1$
		
		            numPrefsDisplayed++;
		            
		            Text infoText = new Text(prefsComposite, SWT.READ_ONLY);
		            if (!win32)
		                infoText.setBackground(prefsComposite.getBackground());
		            infoText.setText(labelText);
		
		            isPreferenceBtn[i] = new Button(prefsComposite, SWT.CHECK);
		            String[] args = {""}; //$NON-NLS-1$
		            isPreferenceBtn[i].setText(Toolbox.getResourceString("FragmentCreatorPage.Configure2", args)); //$NON-NLS-1$
		            String prefName = pref.getName();
		
		            // The preference name stored on the checkbox is used by savePrefs to check
		            // that rows still match preferences, and by parameterizeUrl as the query key.
		            isPreferenceBtn[i].setData(ID, prefName);
		            data = new GridData(GridData.FILL_HORIZONTAL);
		            data.verticalAlignment = GridData.CENTER;
		
		            // Locked rows are checked, disabled and recorded at once. The final write of
		            // the checkbox state at the end of the row keeps them checked.
		            if (getBuilderWizard().getPageSettingAsBool(DISABLE_DESELECT_PREFS))
		            {
		                isPreferenceBtn[i].setEnabled(false);
		                isPreferenceBtn[i].setSelection(true);
		                addSelectedPref(pref.getDisplayName());
		            }
		
		            isPreferenceBtn[i].setLayoutData(data);
		            if (swtWin)
		            {
		                isPreferenceBtn[i].addListener(SWT.FocusIn, focusListener);
		                isPreferenceBtn[i].addListener(SWT.FocusOut, focusListener);
		            }
		
		            if (!Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
		            {
			            requiredBtns[i] = new Button(prefsComposite, SWT.CHECK);
			            requiredBtns[i].setText(Toolbox.getResourceString("FragmentCreatorPage.Required")); //$NON-NLS-1$			            
			            data = new GridData(GridData.FILL_HORIZONTAL);
			            data.verticalAlignment = GridData.CENTER;
			            data.horizontalAlignment = GridData.BEGINNING;
			            // Starts from the preference's own required flag. savePrefs copies the
			            // checkbox back when Next is pressed.
			            requiredBtns[i].setSelection(pref.isRequired());
			            
			            if (getBuilderWizard().getPageSettingAsBool(DISABLE_DESELECT_REQUIRED))
			                requiredBtns[i].setEnabled(false);
			
			            requiredBtns[i].setLayoutData(data);
			            if (swtWin)
			            {
			                requiredBtns[i].addListener(SWT.FocusIn, focusListener);
			                requiredBtns[i].addListener(SWT.FocusOut, focusListener);
			            }
		            }
		
		            prefDisplayNames[i] = new Text(prefsComposite, SWT.BORDER | SWT.SINGLE | SWT.WRAP);
		            prefDisplayNames[i].getAccessible().addAccessibleListener(displayNameListener);
		
		            // Revalidates on each edit, then, if the text differs from the preference's
		            // display name, renames the matching combo item (or the first empty one),
		            // renames the entry in both lists, and stores the new name in the preference.
		            // The next keystroke therefore compares against the previous text. The setText
		            // below fires this once with unchanged text, so it returns after validating.
		            prefDisplayNames[i].addModifyListener(new ModifyListener()
		            {
		
		                public void modifyText(ModifyEvent event)
		                {
		                    String currentText = ((Text)event.getSource()).getText();
		                    setPageComplete(validate());
		                    if (!validate())
		                        setErrorMessage(Toolbox.getResourceString("FragmentCreatorPage.FragmentCreationText")); //$NON-NLS-1$                            
		                    else
		                        setErrorMessage(null);
		                    
		                    String originalText = pref.getDisplayName();
		                    if (currentText.equals(originalText))
		                        return;
		                    //if there is an item that is selected in configCombo, remember it
		                    int selectedIndex = configCombo.getSelectionIndex();
		
		                    String selectedText = null;
		                    if (selectedIndex != -1)
		                        selectedText = configCombo.getItem(selectedIndex);
		
		                    String[] comboItems = configCombo.getItems();
		                    int toReplace = -1;
		                    for (int i = 0; i < comboItems.length; i++)
		                    {
		                        //look for the preference value to replace
		                        String itemText = comboItems[i];
		                        if (itemText.equals(originalText))
		                        {
		                            toReplace = i;
		                            break;
		                        }
		                    }
		                    // When no combo item has the old name, the first empty item is reused
		                    // and treated as the old value for the reselect and list renames
		                    // below.
		                    if (toReplace == -1)
		                    {
		                        for (int i = 0; i < comboItems.length; i++) 
		                        {
		                            //otherwise take the first empty item
		                            String itemText = comboItems[i];
		                            if (itemText.length() == 0)
		                            {
		                                toReplace = i;
		                                originalText = ""; //$NON-NLS-1$
		                                break;
		                            }
		                        }
		                    }
		
		                    if (toReplace != -1)
		                    {
		                        // Remove-then-add at the same position keeps the order. Removing
		                        // drops the selection, so it is restored when it pointed at the
		                        // renamed item.
		                        configCombo.remove(toReplace);
		                        configCombo.add(currentText, toReplace);
		                        //reset the selectedIndex since it probably changed
		                        if (selectedText != null && selectedText.equals(originalText))
		                            configCombo.select(toReplace);
		
		                    }
		                    
		                    // Example: renaming "Zip" to "Zip Code" replaces the combo item in
		                    // place and renames the selectedPrefs entry, so performFinish still
		                    // keeps this preference.
		                    replaceSelectedPref(originalText, currentText);
		                    replaceCheckedPref(originalText, currentText);
		                    pref.setDisplayName(currentText);
		                }
		            });
		            data = new GridData(GridData.FILL_HORIZONTAL);
		            data.verticalAlignment = GridData.CENTER;        
		            data.horizontalAlignment = GridData.FILL;
		            data.grabExcessHorizontalSpace = true;       
		
		            prefDisplayNames[i].setText(pref.getDisplayName());
		            // With display-name editing turned off, the field starts disabled. enablePref
		            // at the end of the row also keeps it disabled while this setting is on.
		            if (getBuilderWizard().getPageSettingAsBool(DISABLE_EDIT_DISPLAYNAME)
		                && isPreferenceBtn[i].getEnabled())
		                prefDisplayNames[i].setEnabled(false);
		
		            prefDisplayNames[i].setLayoutData(data);            
		
		            if (Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
		            {          
		            	// In the table layout every visible row sets WIRE_AS_ACTION to true.
		            	getBuilderWizard().setPageSetting(WIRE_AS_ACTION, Boolean.TRUE);		                    		            	
		
		                fieldTypeLbl[i] = new Label(prefsComposite, SWT.NONE);
		                data = new GridData(GridData.FILL_HORIZONTAL);
		                data.verticalAlignment = GridData.CENTER;
		                data.horizontalAlignment = GridData.BEGINNING;
		                fieldTypeLbl[i].setLayoutData(data);
		                
		                // The label shows the preference's data type, which the focus listener
		                // below compares against the field type names.
		                fieldTypeLbl[i].setText(pref.getDataType());
		                
		            }
		
		            valueBox[i] = new Composite(prefsComposite, SWT.NONE);
		            GridLayout valueBoxLayout = new GridLayout(1, true);
		            valueBox[i].setLayout(valueBoxLayout);
		            data = new GridData();
		            data.verticalAlignment = GridData.BEGINNING; 
		            data.horizontalAlignment = GridData.FILL;
		            data.grabExcessHorizontalSpace = true;
		            valueBox[i].setLayoutData(data);
		
		            valueBox[i].setLayoutData(data);
		
		            // The enum combo lists display values and selects the one whose underlying
		            // value equals the default, or the current value when the default is empty.
		            // Example: display {"Small","Large"}, values {"s","l"}, default "" and value
		            // "l" select "Large".
		            if (pref.isEnum())
		            {
		                enumCombos[i] = new Combo(valueBox[i], SWT.READ_ONLY);
		                data = new GridData(GridData.FILL_HORIZONTAL);
		                data.verticalIndent = 0;
		                data.verticalAlignment = GridData.BEGINNING;
		                enumCombos[i].setLayoutData(data);
		                enumCombos[i].setEnabled(!pref.isHidden());
		                enumCombos[i].setVisible(!pref.isHidden());
		
		                String[] enumDisplay = pref.getEnumDisplayValues();
		                String defValue = pref.getDefaultValue();
		                if (defValue == null || defValue.length() == 0)
		                    defValue = pref.getValue();
		                if (enumDisplay != null)
		                {
		                    for (int j = 0; j < enumDisplay.length; j++)
		                    {
		                        enumCombos[i].add(enumDisplay[j]);
		                        if (pref.getEnumValues()[j].equals(defValue))
		                            enumCombos[i].select(j);
		                    }
		                }
		            }
		            else
		            {
		                // The text starts with the default value, then the current value, then an
		                // empty string, taking the first that is non-null and non-empty.
		                prefDefaultValues[i] = new Text(valueBox[i], SWT.BORDER | SWT.SINGLE | SWT.WRAP);
		                prefDefaultValues[i].getAccessible().addAccessibleListener(valueListener);
		                
		                data = new GridData(GridData.FILL_HORIZONTAL);
		                data.verticalAlignment = GridData.BEGINNING;                      
		                prefDefaultValues[i].setLayoutData(data);
		                String tempDefaultValue = pref.getDefaultValue();
		
		                if (tempDefaultValue != null && tempDefaultValue.length() > 0)
		                {
		                    prefDefaultValues[i].setText(tempDefaultValue);
		                }
		                else
		                {
		                    String tempValue = pref.getValue();
		
		                    if (tempValue != null && tempValue.length() > 0)
		                    {
		                        prefDefaultValues[i].setText(tempValue);
		                    }
		                    else
		                        prefDefaultValues[i].setText(""); //$NON-NLS-1$
		                }
		
		                if (getBuilderWizard().getPageSettingAsBool(DISABLE_EDIT_DISPLAYNAME))
		                {
		                    if (isPreferenceBtn[i].getEnabled())
		                        prefDefaultValues[i].setEnabled(!pref.isHidden());
		                    else
		                        prefDefaultValues[i].setVisible(!pref.isHidden());
		                }
		                prefDefaultValues[i].setVisible(!pref.isHidden());
		                
		                // Table layout only: gaining focus adds a digit-and-point filter to Number
		                // fields, and losing focus writes the text into the preference's value
		                // right away.
		                if (Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
		                {
		                	final int valIndex = i;
		                	
		                	prefDefaultValues[valIndex].addFocusListener(new FocusListener(){
		
								public void focusGained(FocusEvent e) 
								{
									// Example for a Number field: typing '3' or '.' is accepted,
									// typing 'a' is refused, pasting "1.5" passes the pattern,
									// pasting "1,5" is refused, and deleting text (empty text) is
									// accepted.
									if (FIELD_TYPE_NUMBER.equals(fieldTypeLbl[valIndex].getText()))
									{
										// allow only digits and the decimal point
										prefDefaultValues[valIndex].addVerifyListener(new VerifyListener(){
										// A change is accepted when its character is a digit or '.',
										// or when its text has only digits and '.' (a deletion or a
										// paste of digits); every other verify event is refused.
										public void verifyText(VerifyEvent event) 
										{
											
											if (Character.isDigit(event.character) == true)
											{
												event.doit=true;														
											}
											
											else if (event.character == '.')
											{
												event.doit=true;														
											}
											
											else if (!event.text.matches("[0-9.]*")) //$NON-NLS-1$
											{
												event.doit=false;
											}
											
										}
										});
										
									}
									
									else if (fieldTypeLbl[valIndex].getText() == FIELD_TYPE_CHECKBOX)									
									{									
									}									
									
									else if (fieldTypeLbl[valIndex].getText() == FIELD_TYPE_RICHTEXT)									
									{									
									}									
									
									else if (fieldTypeLbl[valIndex].getText() == FIELD_TYPE_AUTHOR)									
									{									
									}
									
																		
								}
		
								// The null check matters because the Edit handler can dispose a
								// row's text and null its slot when the preference becomes an
								// enum.
								public void focusLost(FocusEvent e) 
								{								
									if (prefDefaultValues[valIndex] != null)
										pref.setValue(prefDefaultValues[valIndex].getText());
								}
								    
		                	});
		                }
		                
		            }
		
		            // Radio layout only: the Edit button starts enabled only for checked rows, and
		            // enablePref keeps it in step with the checkbox afterwards.
		            if (!Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
		            {        
			            editEnumBtns[i] = new Button(prefsComposite, SWT.PUSH);
			            data = new GridData(GridData.FILL_HORIZONTAL);
			            data.verticalAlignment = GridData.CENTER;
			            editEnumBtns[i].setLayoutData(data);
			            editEnumBtns[i].setText(Toolbox.getResourceString("edit.label")); //$NON-NLS-1$
			            if (isPreferenceBtn[i].getSelection()) 
			            {
			                editEnumBtns[i].setEnabled(true);
			            }
			            else
			            {
			                editEnumBtns[i].setEnabled(false);
			            }        
			            editEnumBtns[i].setLayoutData(data);
			            
			            final int index = i;
			            // Copies the row's current text or combo text into the preference so the
			            // dialog starts from it, and snapshots the enum arrays and value. After
			            // the dialog returns, nothing happens on Cancel or when nothing changed.
			            // Otherwise the row's value control is swapped to match pref.isEnum() and
			            // refilled.
			            editEnumBtns[i].addListener(SWT.Selection, new Listener()
			            {
			                public void handleEvent(Event e)
			                {
			                	if (prefDefaultValues[index] != null)
			                	{

			                		pref.setValue(prefDefaultValues[index].getText());
			                	}
			                	
			                	else if (enumCombos[index] != null)
			                	{

			                		pref.setValue(enumCombos[index].getText());
			                	}	                	
			                	
			                    String[] oldEnumDisplayValues = pref.getEnumDisplayValues();
			                    String[] oldEnumValues = pref.getEnumValues();
			                    String oldValue = pref.getValue();
			                    EditEnumDialog editEnum = new EditEnumDialog(bigComposite.getShell(), pref);
			                    editEnum.open();
			                    if (editEnum.getReturnCode() == Window.CANCEL)
			                        return;
			                    String[] newEnumDisplayValues = pref.getEnumDisplayValues();
			                    String[] newEnumValues = pref.getEnumValues();
			                    String newValue = pref.getValue();
			                    // compareStringArrays returns false when either array is null, so
			                    // a preference without enum values always counts as changed and
			                    // goes on to rebuild its control.
			                    if (compareStringArrays(oldEnumDisplayValues, newEnumDisplayValues)
			                        && compareStringArrays(oldEnumValues, newEnumValues) && oldValue.equals(newValue))
			                        return;
			                    if (pref.isEnum())
			                    {
			                        if (newEnumDisplayValues != null)
			                        {
			                            // Example: a text preference turned into an enum with
			                            // display {"Yes","No"}, values {"y","n"} and value "n"
			                            // loses its text field and gets a combo with "No"
			                            // selected.
			                            if (enumCombos[index] == null)
			                            {
			                                if (prefDefaultValues[index] != null)
			                                {
			                                    prefDefaultValues[index].dispose();
			                                    prefDefaultValues[index] = null;
			                                }
			                                enumCombos[index] = new Combo(valueBox[index], SWT.READ_ONLY);
			                                enumCombos[index].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			                                enumCombos[index].setEnabled(!pref.isHidden());
			                                enumCombos[index].setVisible(!pref.isHidden());
			                            }
			                            enumCombos[index].removeAll();
			                            for (int j = 0; j < newEnumDisplayValues.length; j++)
			                            {
			                                enumCombos[index].add(newEnumDisplayValues[j]);
			                                if (pref.getEnumValues()[j].equals(pref.getValue()))
			                                    enumCombos[index].select(j);
			                            }
			                        }
			                        enumCombos[index].getParent().layout();
			                    }
			                    else
			                    {
			                        // An enum turned back into plain text gets a new text field
			                        // holding the dialog's value, replacing the combo.
			                        if (prefDefaultValues[index] == null)
			                        {
			                            if (enumCombos[index] != null)
			                            {
			                                enumCombos[index].dispose();
			                                enumCombos[index] = null;
			                            }
			                            prefDefaultValues[index] = new Text(valueBox[index], SWT.BORDER | SWT.SINGLE | SWT.WRAP);
			                            prefDefaultValues[index].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			                            prefDefaultValues[index].setEnabled(!pref.isHidden());
			                            prefDefaultValues[index].setVisible(!pref.isHidden());
			                        }
			                        prefDefaultValues[index].setText(newValue);
			                        prefDefaultValues[index].getParent().layout();
			                    }
			                }
			            });     
		            }
		            
		            // Each row gets its own listener carrying its index. The combo's shared
		            // listener finds its rows through comboIndexToPrefIndex instead.
		            isPreferenceBtn[i].addSelectionListener(new PreferenceSelectionListener(i));

		            // With CHECK_PREFS_BYDEFAULT, every visible row's display name is recorded as
		            // selected, which performFinish and onNext act on.
		            boolean defaultPref = ((Boolean)getBuilderWizard().getPageSettingAsBool(CHECK_PREFS_BYDEFAULT)).booleanValue();
		            if (defaultPref)
		            {
		                addSelectedPref(pref.getDisplayName());
		            }
		
		            // This is the last write to the checkbox state in the row; enablePref then
		            // matches the row's controls to it. A row locked above stays checked.
		            boolean locked = getBuilderWizard().getPageSettingAsBool(DISABLE_DESELECT_PREFS);
		            isPreferenceBtn[i].setSelection(defaultPref || locked);
		            enablePref(i, defaultPref || locked);
            }
        }
        
        // When a previous page exists, widen the shell to make room for the scrollbar
        if (getPreviousPage() != null && !shellWidened)
        {
            // The flag stays set across rebuilds, so the shell grows by 15 pixels only on the
            // first build for this page instance.
            shellWidened = true;
            Point size = prefsComposite.getShell().getSize();
            prefsComposite.getShell().setSize(size.x + 15, size.y);
        }

        scrolledComposite.setContent(prefsComposite);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        // The minimum size is the grid's natural size, so scrollbars appear once the rows outgrow
        // the tab. The scroll step is 10 pixels.
        scrolledComposite.setMinSize(prefsComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        setScrollerIncrements(scrolledComposite, 10);
        return advancedComp;
    }

    /**
     * Compare two String arrays and returns true if they are the same value-wise
     * 
     * @param arr1 The first string array
     * @param arr2 The second string array
     * @return true if they are the same value-wise, false otherwise
     */
    private boolean compareStringArrays(String[] arr1, String[] arr2)
    {
        // Both null, or only one null, counts as different. The loop keeps going after a mismatch,
        // but the result is the same. Example: {"a","b"} against {"a","c"} gives false, and
        // against {"a"} gives false through the length test.
        boolean same = true;
        if (arr1 != null && arr2 != null)
        {
            if (arr1.length != arr2.length)
                same = false;
            else
            {
                for (int i = 0; i < arr1.length; i++)
                {
                    if (!arr1[i].equals(arr2[i]))
                        same = false;
                }
            }
        }
        else
        {
            same = false;
        }
        return same;
    }

    /**
     * Sets the enabled state of a row's controls apart from its checkbox. The display name and
     * Required follow the enabled argument unless their DISABLE_ settings force them off. The Edit
     * button exists only in the radio layout, and only the value control the row has is touched.
     * The row must be non-hidden, since its slots are null otherwise.
     */
    private void enablePref(int index, boolean enabled)
    {
        if (! getBuilderWizard().getPageSettingAsBool(DISABLE_EDIT_DISPLAYNAME)){
            prefDisplayNames[index].setEnabled(enabled);
        }
        else
        {
        	prefDisplayNames[index].setEnabled(false);
        }
       
        if (!Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
        {	        
	        if (!getBuilderWizard().getPageSettingAsBool(DISABLE_DESELECT_REQUIRED)){
	            requiredBtns[index].setEnabled(enabled);
	        }
	        else
	        {
	            requiredBtns[index].setEnabled(false);
	        }        
        }
        if (!Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
        {	         
        	editEnumBtns[index].setEnabled(enabled);
        }
        
        if (enumCombos[index] != null)
        {
            enumCombos[index].setEnabled(enabled);
        }
        if (prefDefaultValues[index] != null)
        {
            prefDefaultValues[index].setEnabled(enabled);
        }
    }

    /**
     * Rebuilds the wizard's preference array. Hidden preferences are kept only with
     * SAVE_HIDDEN_PREFERENCES. Visible ones are kept when their display name is in selectedPrefs
     * or their name is in ctvCheckedPrefs. The rest are marked hidden and kept with
     * SAVE_UNSELECTED_PREFERENCES_AS_HIDDEN, and dropped otherwise.
     */
    public boolean performFinish()
    {
        WidgetPreference[] oldPreferences = getBuilderWizard().getPreferences();

        // isPreferenceBtn is null only when layoutAdvancedPrefs has never run, and finishing then
        // reports failure.
        if (isPreferenceBtn == null)
        {
            return false;
        }

        // collect the preferences to keep
        List newPreferences = new LinkedList();
        // Loops over the row count and indexes the current preferences by it, so both arrays must
        // still have the same length. Example: [A hidden, B selected, C unselected] with both save
        // settings off keeps only [B].
        for (int i = 0; i < isPreferenceBtn.length; i++)
        {
            WidgetPreference pref = oldPreferences[i];
            String prefName = pref.getName();
            if (pref.isHidden()) 
            {
                if (getBuilderWizard().getPageSettingAsBool(SAVE_HIDDEN_PREFERENCES))
                	newPreferences.add(oldPreferences[i]);
            }
            else if (selectedPrefs.contains(pref.getDisplayName()) || ctvCheckedPrefs.contains(pref.getName()))
            {
            	newPreferences.add(oldPreferences[i]);
            }
            else if (getBuilderWizard().getPageSettingAsBool(SAVE_UNSELECTED_PREFERENCES_AS_HIDDEN))
            {
            	oldPreferences[i].setHidden(true);
            	newPreferences.add(oldPreferences[i]);
            }
        }

        WidgetPreference[] prefs = (WidgetPreference[])newPreferences.toArray(new WidgetPreference[0]);
        getBuilderWizard().setPreferences(prefs);
        return true;
    }

    /**
     * Copies each visible row back into its preference: the display name, the default value (for
     * enums, the underlying value at the combo position), and the Required flag in the radio
     * layout. Hidden rows have null checkboxes and are skipped.
     */
    private void savePrefs(WidgetPreference[] pinnedPrefs)
    {
        if (isPreferenceBtn == null)
        {
            return;
        }

        for (int i = 0; i < isPreferenceBtn.length; i++)
        {
            if (isPreferenceBtn[i] == null)
            {
                continue;
            }

            WidgetPreference pref = pinnedPrefs[i];
            String idValue = (String)isPreferenceBtn[i].getData(ID);
            String name = pref.getName();
            
            
            // A mismatch between the row's stored name and the preference is logged as severe, but
            // the row's values are still written.
            if (!name.equals(idValue))
            {
                ToolboxLogger.get().log(Level.SEVERE, "err.corrupt.prefs"); //$NON-NLS-1$
            }

            String newDisplayName = prefDisplayNames[i].getText();
            String defaultValue = ""; //$NON-NLS-1$

            if (pref.isEnum())
            {
                // Example: values {"s","l"} with "Large" selected store "l". With no selection
                // (-1), the empty default stays.
                int pos = enumCombos[i].getSelectionIndex();
                String[] enumValues = pref.getEnumValues();
                if (pos >= 0 && pos < enumValues.length)
                    defaultValue = enumValues[pos];
            }
            else
                defaultValue = prefDefaultValues[i].getText();

            boolean required = false;
            
            if (!Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
            {    
            	required = requiredBtns[i].getSelection();
            }

            if (!Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
            {          
            	pref.setRequired(requiredBtns[i].getSelection());
            }

            pref.setValue(defaultValue);
            pref.setDisplayName(newDisplayName);             

            // the required flag is set again after the value and display name
            if (!Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
            {          
            	pref.setRequired(required);
            }
            
            
        }
    }

    
    /**
     * Keeps the URL up to its first '?' (or first '#' when there is no '?'), drops the rest, and
     * appends one key=value per visible preference: the first after that delimiter, the others
     * after '&'. Unchecked rows send their current default; checked rows send <display name>. A
     * URL with neither delimiter is returned unchanged. Example: "page?x=1" with zip checked as
     * "Zip Code" and lang unchecked at "en" becomes "page?zip=<Zip Code>&lang=en".
     */
    private String parameterizeUrl(String url)
    {
        if (isPreferenceBtn == null)
        {
            return url;
        }

        int index;
        boolean hashSign = false;
        index = url.indexOf("?"); //$NON-NLS-1$
        if (index == -1)
        {
            index = url.indexOf("#"); //$NON-NLS-1$
            hashSign = true;
        }

        StringBuffer newURL = new StringBuffer();

        if (index != -1)
        {
            newURL.append(url.substring(0, index));

            boolean firstParam = true;
            for (int i = 0; i < isPreferenceBtn.length; i++)
            {
                // The hidden test reads the wizard's current preferences by row index, so the rows
                // must still line up with them.
                boolean hidden = getBuilderWizard().getPreferences()[i].isHidden();
                if (!hidden)
                {
                    String connector;
                    if (firstParam)
                    {
                        if (hashSign)
                        {
                            connector = "#"; //$NON-NLS-1$
                        }
                        else
                        {
                            connector = "?"; //$NON-NLS-1$
                        }
                    }
                    else
                    {
                        connector = "&"; //$NON-NLS-1$
                    }
                    newURL.append(connector);
                    firstParam = false;

                    String queryParam = null;
                    // Pref NOT selected
                    if (isPreferenceBtn[i].getSelection() == false)
                    {
                        // Enum rows have no text field, so their value comes from the combo's
                        // underlying enum value.
                        queryParam = isPreferenceBtn[i].getData(ID) + "=" + (prefDefaultValues[i] != null ? prefDefaultValues[i].getText() : getEnumDefaultValue(i)); //$NON-NLS-1$
                    }
                    // Pref is selected
                    else
                    {
                        queryParam = isPreferenceBtn[i].getData(ID) + "=" + "<" + prefDisplayNames[i].getText() + ">"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    }
                    newURL.append(queryParam);
                }
            }
            url = newURL.toString();
        }

        return url;
    }

    /**
     * Returns the underlying enum value at the combo's selected position, or an empty string when
     * nothing is selected or the preference has no enum values.
     */
    private String getEnumDefaultValue(int i)
    {
        int pos = enumCombos[i].getSelectionIndex();
        String[] enumValues = getBuilderWizard().getPreferences()[i].getEnumValues();
        if (enumValues != null && pos >= 0 && pos < enumValues.length)
            return enumValues[pos];
        return ""; //$NON-NLS-1$
    }

    /**
     * False when the trimmed title is empty, when any checked row has a blank trimmed display
     * name, or when the action radio is selected and no preference is enabled. Example: title
     * "Weather" with one checked row named "  " gives false.
     */
    private boolean validate()
    {
        // Check if the title is non-blank(trimmed)
        String title = widgetTitleTextControl.getText().trim();
        int length = title.length();
        if (length == 0)
            return false;
        // Before the Advanced tab exists, only the title counts. This happens for the title's
        // modify listener while createBasicTab is still running.
        if (isPreferenceBtn == null)
            return true;
        
        length = isPreferenceBtn.length;
        
        for (int i = 0; i < length; i++) 
    	{
    		if (isPreferenceBtn[i] == null)
    			continue;
    		if (isPreferenceBtn[i].getSelection()) 
    		{
    			// Check if display name is non-blank
    			String newDisplayName = prefDisplayNames[i].getText().trim();
                int dnameLength = newDisplayName.length();
                if (dnameLength == 0)
                    return false;
    		}
    	}
        
        // getNumEnabledPrefs counts ctvCheckedPrefs in the table layout and selectedPrefs
        // otherwise, so the action choice needs at least one recorded preference.
        if (actionButton != null && actionButton.getSelection() && getNumEnabledPrefs() == 0)
        	return false;        
        	
        return true;
    }

    /**
     * Next is enabled only when the same checks that onNext repeats all pass.
     */
    public boolean canFlipToNextPage()
    {
        return validate();
    }
    /**
     * Runs when the user presses Next: validate, store the title and the wiring flag, create the
     * widget unless DISABLE_CREATE_ITEM is set, then adjust hidden flags and save the row values.
     * createWidget runs before those last two steps, so it sees the preferences without them.
     */
    @Override
    protected boolean onNext()
    {
        if( !(validate()))
        {
            setErrorMessage(Toolbox.getResourceString("FragmentCreatorPage.FragmentCreationText")); //$NON-NLS-1$
            return false;
        }
        setErrorMessage(null);

        // SKIP_WIRE_AS_ACTION is the inverse of the current WIRE_AS_ACTION flag.
        getBuilderWizard().setPageSetting(SKIP_WIRE_AS_ACTION, !((Boolean)getBuilderWizard().getPageSettingAsBool(WIRE_AS_ACTION)).booleanValue());
        getBuilderWizard().setWidgetTitle(widgetTitleTextControl.getText());
        
        if (!getBuilderWizard().getPageSettingAsBool(DISABLE_CREATE_ITEM))
        {
            String url = getBuilderWizard().getUrl();

            // The URL is rewritten only when PARAMETERIZE_URL is set, and the rewritten URL is
            // stored on the wizard before the widget is created.
            boolean parametize = ((Boolean)getBuilderWizard().getPageSettingAsBool(PARAMETERIZE_URL)).booleanValue();

            if (parametize)
            {
                url = parameterizeUrl(url);
                getBuilderWizard().setUrl(url);
            }
            getBuilderWizard().createWidget();
        }

        // show hidden preferences
        if (Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))    	
        {      	
            WidgetPreference[] prefs = getBuilderWizard().getPreferences();    	    
    	    for (int i=0; i<prefs.length; i++)
    	    {
    	    	WidgetPreference pref = prefs[i];
    	    	if (ctvCheckedPrefs.contains(pref.getName()))
    	    	{
    	    		pref.setHidden(false);
    	    	}
    	    	else if (selectedPrefs.contains(pref.getDisplayName()))
    	    	{
    	    		pref.setHidden(true);
    	    	}
    	    }   	    
        }
        else 
        {
            WidgetPreference[] prefs = getBuilderWizard().getPreferences();
            for (int i=0; i<prefs.length; i++)
            {
                WidgetPreference pref = prefs[i];
                if (selectedPrefs.contains(pref.getDisplayName()))
                {
                    pref.setHidden(false);
                }
            }
        }

        /* save any specified modifications. */
        WidgetPreference[] prefs = getBuilderWizard().getPreferences();
        // Row values are copied into the preferences only after the hidden flags change. savePrefs
        // skips rows by their checkbox slot, not by the new hidden flag.
        savePrefs(prefs);

        // From now on updateChoices restores the stored action and tab choices when the page is
        // rebuilt.
        pageAlreadyRun = true;

        // finally, we are done. Indicate so.
        setPageComplete(true);

        return true;
    }

    /**
     * Returns true if the text is null or empty
     * 
     * @param text
     * @return
     */
    private boolean isNullOrEmpty(String text)
    {
        // Null and "" count as empty; whitespace-only text does not.
        if (text == null || text.equals("")) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    /**
     * Disables the sidebar and launcher-tab radios when their hide settings are true, then focuses
     * the parent and clears any error. The tab setting is read under the plain key
     * "HIDE_TAB_OPTION", not a class-prefixed key.
     */
    protected void onShowPage()
    {
    	
        // if hide sidebar option, then the sidebar button should be disabled
        boolean hideSS = ((Boolean)getBuilderWizard().getPageSettingAsBool(HIDE_SIDEBAR_OPTION)).booleanValue();
        
        if (sideShelfButton != null)
            sideShelfButton.setEnabled(!hideSS);
        // if hide tab option, then the tab button should be disabled
        boolean hideTab = ((Boolean)getBuilderWizard().getPageSettingAsBool("HIDE_TAB_OPTION")).booleanValue(); //$NON-NLS-1$
        
        if (tabButton != null)
            tabButton.setEnabled(!hideTab);
        parent.setFocus();
        setErrorMessage(null);
    }

    /**
     * Called when the user goes back to the previous wizard page and then forward again.
     */
    public void onAdvanceFromPrevPage()
    {
    	// Both lists are cleared before the rebuild, so selections from a previous visit do not
    	// carry over. Locked and default-checked rows are re-added during the rebuild.
    	selectedPrefs.clear();
    	ctvCheckedPrefs.clear();
    	
        // A null tabFolder means createControl has not run yet, and there is nothing to rebuild.
        if (tabFolder == null)
            return;

        WidgetPreference[] preferences = getBuilderWizard().getPreferences();
        if (preferences == null)
        {
            ToolboxLogger.get().finest("No preferences have been set on the wizard."); //$NON-NLS-1$
            return;
        }

        // Rebuilds the combo map and the Advanced rows first, because the radio branch below reads
        // them through updateChoices.
        updateAdvancedTab(tabFolder);
        if (!Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
        {
	        // Update the URL & title of the currently selected widget.
	        if (urlTextControl != null)
	        {    	    
	        	// urlTextControl is created only in the radio layout, so this refresh runs only
	        	// there once the Basic tab exists.
	        	updateUrlAndTitle();
	            updateChoices();
	            setPageComplete(validate());
	        }
        }
        else
        {
        	// In the table layout the Basic tab is rebuilt, which clears and refills the table
        	// with the current preference names.
        	updateBasicTab(tabFolder);
        }
    }
    
    /**
     * Shows the wizard's URL with each '&' doubled (for example "a?x=1&y=2" shows as "a?x=1&&y=2")
     * and hides the URL row when it is empty. An empty title falls back to the URL. Setting the
     * title fires its modify listener, which revalidates.
     */
    private void updateUrlAndTitle()
    {
        String url = getBuilderWizard().getUrl();
        String title = getBuilderWizard().getWidgetTitle(); 

        if (!isNullOrEmpty(url))
        {
            urlTextControl.setVisible(true);
            urlLabel.setVisible(true);
            urlTextControl.setText(url.replaceAll("\\&","\\&\\&")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else
        {
            urlTextControl.setVisible(false);
            urlLabel.setVisible(false);
        }  
        
        if (isNullOrEmpty(title) && !isNullOrEmpty(url))
        	title = url;
                           
        widgetTitleTextControl.setText(title);     
    }
    
	/**
	 * Matched by preference name. A checked table row
	 * locks the advanced checkbox on; unchecking unlocks it, so both tabs agree.
	 */
	private void setAdvancedTabPrefSelect(String prefName, boolean selected)
	{
        // Does nothing when no preference has this name. Only the row's value control follows the
        // checked state; the display name and Required are left as they are. The row must be
        // non-hidden, which holds for names coming from the table.
        WidgetPreference[] preferences = getBuilderWizard().getPreferences();
		
		for (int i = 0; i < preferences.length; i++)
		{		    
		    if (preferences[i].getName().equals(prefName))
		    {        
	        	isPreferenceBtn[i].setSelection(selected);	
        	    isPreferenceBtn[i].setEnabled(!selected);        	    
        	    if (prefDefaultValues[i] != null)
        	        prefDefaultValues[i].setEnabled(selected);
        	    else if (enumCombos[i] != null)
        	        enumCombos[i].setEnabled(selected);
        	    break;
		    }
		}
	}
	
	/**
	 * In the table layout this is the number of entries in ctvCheckedPrefs; otherwise it is the
	 * number of display names in selectedPrefs. It is not a count of ticked checkboxes.
	 */
	private int getNumEnabledPrefs()
	{
	    if (Boolean.TRUE.equals(getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER)))
	    {
	        return ctvCheckedPrefs.size();
	    }
	    else
	    {
	        return selectedPrefs.size();
	    }
	}
    
    //returns -1 if none is selected
    private int getFirstEnabledPrefIndex()
    {
        // Only rows whose checkbox exists, is visible and is checked count. The bounds test keeps
        // the loop safe when there are more preferences than rows.
        int firstIndex = -1;
        WidgetPreference[] preferences = getBuilderWizard().getPreferences();
        int i = 0;
        for (; i < preferences.length; i++)
        {
            if (isPreferenceBtn != null && i >= 0 && i < isPreferenceBtn.length)
            {
                Button isPref = isPreferenceBtn[i];
                if (isPref != null && isPref.getVisible() && isPref.getSelection())
                {
                    firstIndex = i;
                    break;
                }
            }
        }
        
        return firstIndex;
    }
    
    /**
     * Reverse lookup in comboIndexToPrefIndex, returning -1 when the preference has no combo
     * position. Example: with the map {0→1, 1→2}, preference 2 gives position 1.
     */
    private int getComboIndex(int prefIndex)
    {
        int selectedIndex = -1;
        Integer prefInt = new Integer(prefIndex);
        Iterator it = comboIndexToPrefIndex.keySet().iterator();
        while (it.hasNext())
        {
            Integer next = (Integer)it.next();
            if (comboIndexToPrefIndex.get(next).equals(prefInt))
            {
                selectedIndex = next.intValue();
                break;
            }
        }
        return selectedIndex;
    }
    
    /**
     * Handles both the row checkboxes (constructed with their row index) and configCombo
     * (no-argument constructor). A checkbox records or drops its row's display name. A combo
     * change moves the wiring from the previous combo position's row to the new one. Both paths
     * then enable the row and, in the radio layout, resync the combo with the number of enabled
     * preferences.
     */
    private class PreferenceSelectionListener implements SelectionListener
    {
        public PreferenceSelectionListener(int index)
        {
            this.index = index;
        }

        public PreferenceSelectionListener()
        {
        }

        private int index;

        public void widgetDefaultSelected(SelectionEvent e)
        {
        }

        public void widgetSelected(SelectionEvent e)
        {
            setErrorMessage(null);
            Object o = e.getSource();
            // Stays true for combo events, so the row chosen in the combo ends up enabled by the
            // common step below.
            boolean isSelected = true;
            if (o instanceof Button)
            {
                Button selectBtn = (Button)o;
                isSelected = selectBtn.getSelection();
               
                if (isSelected)
                    addSelectedPref(prefDisplayNames[index].getText());
                else
                    removeSelectedPref(prefDisplayNames[index].getText());
            }
            else if (o instanceof Combo)
            {
                Combo combo = (Combo)o;

                // Example: the previous position 0 maps to row 1 and the user picks position 1,
                // which maps to row 2. Row 1 is unchecked, disabled and dropped from
                // selectedPrefs; row 2 is checked and recorded, and then enabled below.
                if (combo.getSelectionIndex() >= 0)
                {
                    int selectedPrefInt = previousComboSelection;
                    index = ((Integer)comboIndexToPrefIndex.get(selectedPrefInt)).intValue();
                    isPreferenceBtn[index].setSelection(false);
                    enablePref(index, false);
                    updateChoiceEnablement();
                    int defaultPrefInt = ((Integer)comboIndexToPrefIndex.get(previousComboSelection)).intValue();
                    removeSelectedPref(prefDisplayNames[defaultPrefInt].getText());
                    int comboIndex = combo.getSelectionIndex();
                    previousComboSelection = comboIndex;
                    int prefIndex = ((Integer)comboIndexToPrefIndex.get(comboIndex)).intValue();
                    index = prefIndex;
                    isPreferenceBtn[index].setSelection(true);
                    addSelectedPref(prefDisplayNames[index].getText());
                }
                
            }
            // index is the checkbox's row, or for a combo event the newly chosen row, which stays
            // in index for later events on this shared listener.
            enablePref(index, isSelected);
            updateChoiceEnablement();

            if (!getBuilderWizard().getPageSettingAsBool(SHOW_CHECKBOX_TABLE_VIEWER))
            {
                int numEnabled = getNumEnabledPrefs();
                // With more than one enabled preference, the combo is locked and the warning text
                // explains that multiple preferences are selected.
                if (numEnabled > 1)
                {
                    configCombo.setEnabled(false);
                    actionText.setText(Toolbox.getResourceString("FragmentCreatorPage.wire.as.action.multiple")); //$NON-NLS-1$
                }
                else if (numEnabled == 1)
                {
                    //select the combo item that corresponds to the only one selected
                    Integer selectedPref = getFirstEnabledPrefIndex();
                    int comboIndex = getComboIndex(selectedPref);
                    previousComboSelection = comboIndex;
                    if (comboIndex >= 0 && comboIndex < configCombo.getItemCount())
                    {
                        configCombo.select(comboIndex);
                        // Each preference whose name equals the combo text is added to
                        // selectedPrefs under its name; every other preference's name is removed
                        // from the list.
                        String selectedLabel = configCombo.getText();
                        WidgetPreference[] prefs = getBuilderWizard().getPreferences();
                        for (int j = 0; j < prefs.length; j++) 
                        {
                            WidgetPreference next = prefs[j];
                            if (next.getName().equals(selectedLabel))
                                addSelectedPref(next.getName());
                            else
                                removeSelectedPref(next.getName());
                        }
                    }
                    configCombo.setEnabled(true);
                    actionText.setText(Toolbox.getResourceString("FragmentCreatorPage.wire.as.action.description")); //$NON-NLS-1$
                }
                else if (numEnabled == 0)
                {
                    // With nothing enabled, the combo selection is cleared.
                    configCombo.deselectAll();
                }
            }
            setPageComplete(validate());
        }
    }

    /**
     * Supplies elements only for an ArrayList input and otherwise returns a shared empty array.
     * The table in createBasicTab gets its names through add instead of an input.
     */
    private class BasicTabCheckBoxContentProvider implements IStructuredContentProvider{

		private final Object[] EMPTY = new Object[0];
		public void dispose() {
		}
		
		public Object[] getElements(Object inputElement)
		{
			if (inputElement instanceof ArrayList) 
			{
				ArrayList list = (ArrayList) inputElement;
				return list.toArray();
			}
			return EMPTY;
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}    	
    }

    /**
     * Table elements are preference-name strings and are shown as they are.
     */
    private class BasicTabCheckBoxLabelProvider extends LabelProvider{
    	public String getText(Object element){
    		return ((String) element);
    	}
    }

    /**
     * Names of the non-hidden preferences, in preference order. They become the table rows and
     * match the names used by setAdvancedTabPrefSelect and ctvCheckedPrefs.
     */
    private String[] getFieldNames(WidgetPreference[] prefs)
    { 	
    	ArrayList Element = new ArrayList<String>();
    	for (int i=0; i<prefs.length; i++)    	
    	{
    		WidgetPreference pref = prefs[i];
    		if(!pref.isHidden())
    		{
    			Element.add(pref.getName());	
    		}
    	}    	   	    	
    	return (String[]) Element.toArray(new String[Element.size()]);    	
    }
    
    /**
     * Unlike addSelectedPref, this adds without checking for an existing entry.
     */
    private void addCheckedPref(String prefName)
    {
    	ctvCheckedPrefs.add(prefName);    	
    }
    
    private void removeCheckedPref(String prefName)
    {
    	ctvCheckedPrefs.remove(prefName);
    }
    
    /**
     * Keeps each display name at most once, so one remove call clears it.
     */
    private void addSelectedPref(String name)
    {
        if (!selectedPrefs.contains(name))
            selectedPrefs.add(name);
    }
    
    private void removeSelectedPref(String name)
    {
        selectedPrefs.remove(name);        
    }
    
    /**
     * Renames only entries already present; the new name goes to the end of the list.
     */
    private void replaceSelectedPref(String oldValue, String newValue)
    {
        if (selectedPrefs.contains(oldValue))
        {
            selectedPrefs.remove(oldValue);
            selectedPrefs.add(newValue);
        }
    }
    
	private void replaceCheckedPref(String oldValue, String newValue)
	{
        if (ctvCheckedPrefs.contains(oldValue))
        {
        	ctvCheckedPrefs.remove(oldValue);
        	ctvCheckedPrefs.add(newValue);
        }
	}
    
    /**
     * The line step is incrementHeight, and the page step is the visible height minus two line
     * steps, recomputed on every resize. Example: a client height of 300 with a 10-pixel step
     * gives a page step of 280.
     */
    private void setScrollerIncrements(final ScrolledComposite scroller, final int incrementHeight)
    {
        ScrollBar vBar = scroller.getVerticalBar();
        if (vBar != null)
        {
            vBar.setPageIncrement(scroller.getClientArea().height - (2 * incrementHeight));
            vBar.setIncrement(incrementHeight);
        }
        scroller.addControlListener(new ControlListener()
        {
            public void controlResized(ControlEvent e)
            {
                ScrollBar vBar1 = scroller.getVerticalBar();
                if (vBar1 != null)
                {                    
                    vBar1.setPageIncrement(scroller.getClientArea().height - (2 * incrementHeight));
                }
            }

            public void controlMoved(ControlEvent e)
            {
            }
        });
    }

    /**
     * One static listener shared by every display-name text. It gives assistive technology the
     * column title as both name and description.
     */
    private static AccessibleListener displayNameListener = new AccessibleListener()
    {
        public void getName(AccessibleEvent e)
        {
            e.result = Toolbox.getResourceString("FragmentCreatorPage.DisplayName"); //$NON-NLS-1$
        }

        public void getHelp(AccessibleEvent e)
        {
        }

        public void getKeyboardShortcut(AccessibleEvent e)
        {
        }

        public void getDescription(AccessibleEvent e)
        {
            e.result = Toolbox.getResourceString("FragmentCreatorPage.DisplayName"); //$NON-NLS-1$
        }
    };

    /**
     * One static listener shared by every default-value text. It reports the default-values column
     * title as both name and description.
     */
    private static AccessibleListener valueListener = new AccessibleListener()
    {

        public void getName(AccessibleEvent e)
        {
            e.result = Toolbox.getResourceString("FragmentCreatorPage.DefaultValues"); //$NON-NLS-1$
        }

        public void getHelp(AccessibleEvent e)
        {
        }

        public void getKeyboardShortcut(AccessibleEvent e)
        {
        }

        public void getDescription(AccessibleEvent e)
        {
            e.result = Toolbox.getResourceString("FragmentCreatorPage.DefaultValues"); //$NON-NLS-1$
        }
    };

}
