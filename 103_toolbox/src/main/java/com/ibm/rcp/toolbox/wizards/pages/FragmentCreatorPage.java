package com.ibm.rcp.toolbox.wizards.pages;

import com.ibm.rcp.toolbox.IFragmentPreference;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.wizard.EditEnumDialog;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.wizards.WizardPageWithDefferedFinish;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * This page allows the user to set various settings pertaining to the item they
 * are creating.
 */
public class FragmentCreatorPage extends WizardPageWithDefferedFinish {

	/**
	 * Key to a boolean that is true if the final tool url is to contain text
	 * fields for the non-hidden preferences. A 'true' value sets the url to
	 * contain the label of selected preferences according to the following URL
	 * pattern: www.site.example?pref1=<display name>. Works with the
	 * DISABLE_CREATE_ITEM setting.
	 */
	public static final String PARAMETERIZE_URL = FragmentCreatorPage.class
			.getName() + "parameterizeUrl";

	/**
	 * Key to a boolean used to stop users from deselecting preferences.
	 */
	public static final String DISABLE_DESELECT_PREFS = FragmentCreatorPage.class
			.getName()
			+ "noDeSelectPrefs";

	/**
	 * Key to a boolean used to stop users from changing whether a preference is
	 * required or not.
	 */
	public static final String DISABLE_DESELECT_REQUIRED = FragmentCreatorPage.class
			.getName()
			+ "noDeSelectRequired";

	/**
	 * Key to a boolean that is true if you want to disable the the edit
	 * displayname functionality.
	 */
	public static final String DISABLE_EDIT_DISPLAYNAME = FragmentCreatorPage.class
			.getName()
			+ "noEditDisplayName";

	/**
	 * Key to a boolean that is true if you don't want to create a new fragment
	 * using createItem(); false if you do. Use in conjunction with
	 * PARAMETERIZE_URL to create a new web page and pass in parameters.
	 */
	public static final String DISABLE_CREATE_ITEM = FragmentCreatorPage.class
			.getName()
			+ "disableCreateItem";

	/**
	 * Key to a String that you can use to override the description of the page.
	 */
	public static final String OVERRIDE_DESCRIPTION = FragmentCreatorPage.class
			.getName()
			+ "overideDescription";

	/**
	 * Key to a boolean; when true, preference rows start checked unless they are listed in the
	 * wizard's prefsToHide list.
	 */
	public static final String CHECK_PREFS_BYDEFAULT = FragmentCreatorPage.class
			.getName()
			+ "checkPrefsByDefault";

	/*
	 * The preferences section is not drawn if this key is set to true
	 */
	private static final String HIDE_PREFS = FragmentCreatorPage.class
			.getName()
			+ "hidePrefs";

	/*
	 * Remember parent composite for use in onShowPage.
	 */
	private Composite parent;

	boolean editMode = false;

	private Button[] isPreferenceBtn;

	private Button[] requiredBtns;

	private Text[] prefDisplayNames;

	private Text[] prefDefaultValues;

	// We may have a preference as an enum: list of possible values on top of
	// the 'normal' preference value
	private Combo[] enumCombos;

	private Text fragmentTitleText;

	private Text urlText;

	private ScrolledComposite scroller;

	private Composite prefsComposite;

	private Composite comp;

	private Button[] editEnumBtns;

	/**
	 * Starts at the number of drawn rows and moves by one per checkbox toggle.
	 */
	private int nPrefsDisplayed;

	private Button sideShelfBtn;

	private Button actionBtn;

	/**
	 * True after onNext has succeeded once.
	 */
	private boolean pageAlreadyRun;

	private Button noneBtn;

	/**
	 * True once the resize listener of the prefs scroller has been added.
	 */
	private boolean scrollerResizeListenerAdded;

	/**
	 * The constructor
	 */
	public FragmentCreatorPage() {
		super(Toolbox.getResourceString("fragment.creator.page.title"));
		setTitle(Toolbox.getResourceString("fragment.creator.page.message"));
		setDescription(Toolbox
				.getResourceString("FragmentCreatorPage.Description"));
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		this.parent = parent;
		String desc = getBuilderWizard().getPageSettingAsString(
				OVERRIDE_DESCRIPTION);
		if (desc != null) {
			setDescription(desc);
		}

		ScrolledComposite scroll = new ScrolledComposite(parent,
				SWT.V_SCROLL |SWT.H_SCROLL  );
		scroll.setLayout(new GridLayout());
		scroll.setExpandHorizontal( true );
		scroll.setExpandVertical( true );
		scroll.setShowFocusedControl( true );
		comp = new Composite(scroll, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		comp.setLayout(layout);

		// Composite for the URL and title text box labels.
		Composite composite = new Composite(comp, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		composite.setLayout(compositeLayout);

		Label label2 = new Label(composite, SWT.WRAP);
		label2.setText(Toolbox.getResourceString("url.label"));

		urlText = new Text(composite, SWT.SINGLE | SWT.WRAP | SWT.BORDER);
		urlText.setEnabled(false);
		GridData txtData = new GridData();
		txtData.horizontalAlignment = GridData.FILL;
		urlText.setLayoutData(txtData);

		Label label1 = new Label(composite, SWT.NULL);
		label1.setBackground(composite.getBackground());
		label1.setText(Toolbox.getResourceString("tool.name"));

		// Text box to display/edit the fragment's name.
		fragmentTitleText = new Text(composite, SWT.SINGLE | SWT.WRAP | SWT.BORDER);
		GridData titleTextData = new GridData();
		titleTextData.grabExcessHorizontalSpace = true;
		// Measured when the composite holds only its labels and text boxes created so far.
		titleTextData.minimumWidth = composite.computeSize(SWT.DEFAULT,
				SWT.DEFAULT).x;
		fragmentTitleText.setLayoutData(titleTextData);
		fragmentTitleText.setText(getBuilderWizard().getToolTitle());
		fragmentTitleText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				// Only an exactly empty title blocks completion here. A whitespace-only title
				// passes this check but fails validate().
				if (fragmentTitleText.getText().equals("")) {
					// The title cannot be blank.
					setPageComplete(false);
				} else {
					setPageComplete(true);
				}
			}
		});

		// Must run after urlText and fragmentTitleText exist. Setting the title here fires the
		// modify listener, which sets page completeness.
		updateUrlAndTitle();

		/* Group with the tool settings */
		Group group = new Group(comp, SWT.NONE);
		group.setText(Toolbox.getResourceString("tool.setting"));
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.heightHint = 100;
		gd.minimumHeight = 100;
		group.setLayoutData(gd);
		group.setLayout(new GridLayout(1, false));

		// Composite for the prefs. We place them inside a scrolled control in
		// case there are a lot.
		scroller = new ScrolledComposite(group, SWT.V_SCROLL | SWT.H_SCROLL | SWT.WRAP);
		scroller.setShowFocusedControl( true );
		GridData prefGridData = new GridData();
		prefGridData.grabExcessHorizontalSpace = true;
		prefGridData.grabExcessVerticalSpace = true;
		prefGridData.horizontalAlignment = GridData.FILL;
		scroller.setLayoutData(prefGridData);
		scroller.setLayout(new GridLayout( 1, false ) );
		// Draw the prefs
		updatePrefs(getBuilderWizard().getPrefs());
		
		Group actionGroup = new Group(comp, SWT.NONE);
		actionGroup.setText(Toolbox.getResourceString("FragmentCreatorPage.action.to.take"));
		actionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout actionLayout = new GridLayout();
		actionLayout.numColumns = 1;
		actionGroup.setLayout(actionLayout);

		// Radio button for whether or not to add the tool to live text
		this.actionBtn = new Button(actionGroup, SWT.RADIO);
		this.actionBtn.setText(Toolbox
				.getResourceString("FragmentCreatorPage.wire.as.action"));
		actionBtn.setLayoutData(new GridData());
		// If the product supports live text, the policy
		// toolboxcreateAction=true|false decides the visibility
		if( PolicyUtil.productSupportsLiveText() ) {
			// The action choice is shown only when the product supports live text and the policy
			// is true.
			boolean visible = PolicyUtil.getBooleanPolicy( "toolboxcreateAction" );
			actionBtn.setVisible( visible );
		} else {
			actionBtn.setVisible( false );
		}

		this.sideShelfBtn = new Button(actionGroup, SWT.RADIO);
		this.sideShelfBtn.setText(Toolbox
				.getResourceString("FragmentCreatorPage.display.in.sidebar"));
		sideShelfBtn.setLayoutData(new GridData());
	
		this.noneBtn = new Button(actionGroup, SWT.RADIO);
		this.noneBtn.setText(Toolbox
				.getResourceString("FragmentCreatorPage.create.component"));
		noneBtn.setLayoutData(new GridData());
		noneBtn.setSelection(false);
		
		SelectionListener sl = new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// The settings are stored from the raw selection first, and the other buttons are
				// cleared after that.
				getBuilderWizard()
						.setPageSetting(
								"wireAsAction",
								actionBtn.getSelection());
				getBuilderWizard().setPageSetting(
						"setContributeOnStartup",
						sideShelfBtn.getSelection());
				if( actionBtn.getSelection() ) {
					sideShelfBtn.setSelection( false );
					noneBtn.setSelection( false );
				} 
				if ( sideShelfBtn.getSelection() ){
					actionBtn.setSelection( false );
					noneBtn.setSelection( false );
				}
				if ( noneBtn.getSelection() ){
					actionBtn.setSelection( false );
					sideShelfBtn.setSelection( false );
				}
			}
		};
		actionBtn.addSelectionListener(sl);
		sideShelfBtn.addSelectionListener(sl);
		noneBtn.addSelectionListener( sl);
		
		updateChoices();
		

		// The minimum size is computed after all children are built, so the outer scroller knows
		// when to scroll.
		scroll.setContent(comp);
		scroll.setMinSize(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		setControl(scroll);
	}

	/*
	 * Updates whether actions are enabled. If there are no choices available
	 * for example in the case of a nonparameterized page, then no action can be
	 * taken.
	 */
	private void updateChoiceEnablement() {
		// With no preference rows counted, wiring as an action is not offered. If it was selected,
		// the choice falls back to "none" and both stored settings are cleared.
		if (nPrefsDisplayed < 1) {
			if (actionBtn.getSelection()) {
				// Do the turnaround
				noneBtn.setSelection( true );
				getBuilderWizard().setPageSetting(
						"wireAsAction",
						false);
				getBuilderWizard().setPageSetting(
						"setContributeOnStartup",
						false);
			}
			actionBtn.setEnabled(false);
			actionBtn.setSelection(false);
		} else {
			actionBtn.setEnabled(true);
		}
	}

	/*
	 * Updates the state of the buttons that indicate what to do with the tool
	 * or component. When running silently or returning to the page, the stored
	 * settings are used.
	 */
	private void updateChoices() {
		updateChoiceEnablement();
		boolean pref_onlyAction = false;
		boolean pref_onlyContrib = false;
		// On the first interactive visit both flags stay false, so "none" is chosen. If both
		// stored settings are true, contribute-on-startup wins.
		if (isRunSilent() || pageAlreadyRun) {
			// Using persistence or returning to page means we use prefs stored in state...
			pref_onlyAction = getBuilderWizard().getPageSettingAsBool(
					"wireAsAction");
			pref_onlyContrib = getBuilderWizard().getPageSettingAsBool(
					"setContributeOnStartup");
		}
		if (pref_onlyContrib == true) {
			// Set contribute on startup
			getBuilderWizard().setPageSetting(
					"setContributeOnStartup",
					true);
			getBuilderWizard().setPageSetting("wireAsAction",
					false);
			sideShelfBtn.setSelection(true);
			actionBtn.setSelection(false);
			noneBtn.setSelection( false); 
		} else if (pref_onlyAction == true) {
			getBuilderWizard().setPageSetting(
					"setContributeOnStartup",
					false);
			getBuilderWizard().setPageSetting("wireAsAction",
					true);
			actionBtn.setSelection(true);
			sideShelfBtn.setSelection(false);
			noneBtn.setSelection( false); 
		} else {
			noneBtn.setSelection( true);
			actionBtn.setSelection( false); 
			sideShelfBtn.setSelection( false); 
		}
	}

	/*
	 * Update the prefs section of the page
	 */
	private void updatePrefs(IFragmentPreference[] prefs) {
		// When HIDE_PREFS is set nothing is drawn, the count stays 0 and the action choice is
		// disabled.
		if (!getBuilderWizard().getPageSettingAsBool(HIDE_PREFS)) {
			// Draw the preferences
			prefsComposite = layoutPrefs(scroller, prefs);		
			// Compute the composite's preferred size
			Rectangle area = this.scroller.getClientArea();
			// The height is computed for the current client width, so rows wrap to fit and only
			// vertical overflow scrolls.
			Point size = prefsComposite.computeSize( area.width,  SWT.DEFAULT );
			prefsComposite.setSize( size );
			scroller.setContent( prefsComposite );
			// If the scrolled composite resizes, change the size of the contained composite
			if (!scrollerResizeListenerAdded) {
				scrollerResizeListenerAdded = true;
				scroller.addListener( SWT.Resize, new Listener() {
					public void handleEvent(Event event) {
						int width = scroller.getClientArea().width;
						Point size = prefsComposite.computeSize( width, SWT.DEFAULT );
						prefsComposite.setSize( size );
						scroller.layout();
					}
				});
			}
			scroller.getParent().layout( true, true );
		}
	}

	/*
	 * (Re-)draw the preferences section
	 */
	private Composite layoutPrefs(Composite parent, IFragmentPreference[] prefs) {
		// A redraw replaces the previous prefs composite and all the widget arrays.
		if (prefsComposite != null) {
			prefsComposite.dispose();
		}

		prefsComposite = new Composite(parent, SWT.NULL);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		prefsComposite.setLayoutData(gridData);
		// This layout data replaces the one set just above, so only the 64 by 128 hint applies.
		prefsComposite.setLayoutData(new GridData(64, 128, true, true));

		// Five columns: checkbox, display name, required, value holder and edit button.
		prefsComposite.setLayout(new GridLayout(5, false));

		// These arrays run parallel to the prefs array, one slot per preference. Hidden
		// preferences leave null slots, so every later loop must skip nulls and index prefs with
		// the same i.
		isPreferenceBtn = new Button[prefs.length];
		requiredBtns = new Button[prefs.length];
		prefDisplayNames = new Text[prefs.length];
		prefDefaultValues = new Text[prefs.length];
		enumCombos = new Combo[prefs.length];
		editEnumBtns = new Button[prefs.length];

		nPrefsDisplayed = 0;
		int nDisplayablePrefsFound = 0;
		// See if there are any preferences that are not hidden
		for (int i = 0; i < prefs.length; i++) {
			IFragmentPreference pref = prefs[i];
			if (pref.isHidden()
					|| getBuilderWizard().isPrefHidden(pref.getName())) {
				/* This one is hidden */
			} else {
				nDisplayablePrefsFound++;
			}
		}

		if (nDisplayablePrefsFound != 0) {
			// Draw the header labels
			Label l = new Label(prefsComposite, SWT.NULL);
			l.setText(Toolbox.getResourceString("FragmentCreatorPage.Id"));
			Label label = new Label(prefsComposite, SWT.NULL);
			label.setText(Toolbox
					.getResourceString("FragmentCreatorPage.DisplayName"));
			label = new Label(prefsComposite, SWT.NULL);
			label.setText(Toolbox
					.getResourceString("FragmentCreatorPage.Required"));
			label = new Label(prefsComposite, SWT.NULL);
			label
					.setText(Toolbox
							.getResourceString("FragmentCreatorPage.DefaultValues"));
			// An empty header cell sits above the edit buttons to fill the fifth column.
			label = new Label(prefsComposite, SWT.NULL);

			for (int i = 0; i < prefs.length; i++) {
				IFragmentPreference pref = prefs[i];
				if (pref.isHidden()
						|| getBuilderWizard().isPrefHidden(pref.getName())) {
					continue;
				}

				// Every drawn row is counted, whether or not it starts checked. After that the
				// count moves by one each time a checkbox is toggled, and updateChoiceEnablement
				// reads it.
				nPrefsDisplayed++;
				// We have the option if we want to hide or show this preference
				this.isPreferenceBtn[i] = new Button(prefsComposite, SWT.CHECK);
				this.isPreferenceBtn[i].setText(pref.getName());

				// If deselecting prefs is disabled, keep the button selected
				// and disabled
				if (getBuilderWizard().getPageSettingAsBool(
						DISABLE_DESELECT_PREFS)) {
					// Locked rows are always checked and cannot be unchecked.
					this.isPreferenceBtn[i].setEnabled(false);
					isPreferenceBtn[i].setSelection(true);
				}

				// Display name
				this.prefDisplayNames[i] = new Text(prefsComposite, SWT.SINGLE
						| SWT.WRAP | SWT.BORDER);
				GridData txtData = new GridData();
				txtData.horizontalAlignment = GridData.FILL;
				txtData.grabExcessHorizontalSpace = true;
				prefDisplayNames[i].setLayoutData(txtData);
				prefDisplayNames[i].setText(pref.getDisplay_name());

				// If editing the display name is disabled, then disable the
				// name field
				if (getBuilderWizard().getPageSettingAsBool(
						DISABLE_EDIT_DISPLAYNAME)) {
					this.prefDisplayNames[i].setEnabled(false);
				}
				// Is this preference required?
				this.requiredBtns[i] = new Button(prefsComposite, SWT.CHECK);
				GridData allignData = new GridData();
				allignData.horizontalAlignment = GridData.CENTER;
				allignData.verticalAlignment = GridData.CENTER;
				requiredBtns[i].setLayoutData(allignData);
				requiredBtns[i].setSelection(pref.isRequired());

				// Don't allow users to control whether or not this preference
				// is required.
				if (getBuilderWizard().getPageSettingAsBool(
						DISABLE_DESELECT_REQUIRED)) {
					requiredBtns[i].setEnabled(false);
				}

				// Holds the default value or enum type select box
				Composite compo = new Composite(prefsComposite, SWT.NULL);
				GridLayout gridLayout = new GridLayout(1, true);
				gridLayout.verticalSpacing = 0;
				compo.setLayout(gridLayout);
				gridData = new GridData(GridData.FILL_BOTH);
				compo.setLayoutData(gridData);
				if (pref.isEnum()) {
					// Display enum values
					enumCombos[i] = new Combo(compo, SWT.SINGLE | SWT.WRAP
							| SWT.BORDER);
					GridData comboGridData = new GridData(
							GridData.FILL_HORIZONTAL);
					enumCombos[i].setLayoutData(comboGridData);
					enumCombos[i].setEnabled(!pref.isHidden());
					enumCombos[i].setVisible(!pref.isHidden());
					String[] displayValues = pref.getEnumDisplayValues();
					String defaultStartValue = pref.getDefault_value();
					// An empty default falls back to the pref's current value.
					if (defaultStartValue == null
							|| defaultStartValue.length() == 0) {
						// If no default was set, use the value
						defaultStartValue = pref.getValue();
					}
					if (displayValues != null) {
						for (int j = 0; j < displayValues.length; j++) {
							enumCombos[i].add(displayValues[j]);
							// Selection is matched by position: display value j is paired with
							// enum value j. This assumes the value array is at least as long as
							// the display array.
							if (pref.getEnumValues()[j]
									.equals(defaultStartValue)) {
								enumCombos[i].select(j);
							}
						}
					}
				} else {
					// A regular text field
					prefDefaultValues[i] = new Text(compo, SWT.SINGLE
							| SWT.WRAP | SWT.BORDER);
					GridData defaultTxtData = new GridData(GridData.FILL_HORIZONTAL);
					prefDefaultValues[i].setLayoutData(defaultTxtData);
					String txt = pref.getDefault_value();
					// Falls back to the current value, then to "", so the field is never given
					// null.
					if (txt == null || txt.length() <= 0) {
						// If no default was set, use the value
						txt = pref.getValue();
						if (txt == null || txt.length() <= 0) {
							txt = "";
						}
					}
					prefDefaultValues[i].setText(txt);
					prefDefaultValues[i].setEnabled(!pref.isHidden());
					prefDefaultValues[i].setVisible(!pref.isHidden());
				}

				// Add an editing button to modify enumartors
				editEnumBtns[i] = new Button(prefsComposite, SWT.PUSH);
				editEnumBtns[i].setLayoutData(new GridData());
				editEnumBtns[i]
						.setText(Toolbox.getResourceString("edit.label"));
				editEnumBtns[i].setEnabled(true);
				final int indx = i;
				// The value shown in the row is copied into the pref first, so the dialog opens
				// with what the user sees. Old values are captured next to tell whether the dialog
				// changed anything.
				editEnumBtns[i].addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event e) {
						if (prefDefaultValues[indx] != null) {
							pref.setValue(prefDefaultValues[indx].getText());
						} else if (enumCombos[indx] != null) {
							pref.setValue(enumCombos[indx].getText());
						}
						String[] oldDisplayVals = null;
						String[] oldEnumVals = null;
						String oldValue = null;
						oldDisplayVals = pref.getEnumDisplayValues();
						oldEnumVals = pref.getEnumValues();
						oldValue = pref.getValue();
						EditEnumDialog dlg = new EditEnumDialog(comp
								.getShell(), pref);
						dlg.open();
						if (dlg.getReturnCode() == EditEnumDialog.CANCEL) {
							// Take no action ; leave everything untouched
							return;
						}

						String val = null;
						String[] displayVals = null;
						String[] enumVals = null;

						val = pref.getValue();
						displayVals = pref.getEnumDisplayValues();
						enumVals = pref.getEnumValues();
						// Null arrays on either side count as a change, so a pref without enum
						// arrays always falls through to the widget refresh.
						if (compareStringArrays(oldDisplayVals, displayVals)
								&& compareStringArrays(oldEnumVals, enumVals)
								&& oldValue.equals(val)) {
							// No change was made so we take no action
							return;
						}
						// If the dialog changed the pref between enum and plain value, the old
						// widget is disposed before the new one is created. This keeps a single
						// child in compo, and the layout call then reflows it.
						if (pref.isEnum()) {
							// Display enum values
							if (displayVals != null) {
								if (enumCombos[indx] == null) {
									// Change to enum from button / text field
									if (prefDefaultValues[indx] != null) {
										prefDefaultValues[indx].dispose();
										prefDefaultValues[indx] = null;
									}
									enumCombos[indx] = new Combo(compo,
											SWT.SINGLE | SWT.WRAP
													| SWT.BORDER);
									GridData comboGridData = new GridData(
											GridData.FILL_HORIZONTAL);
									enumCombos[indx].setLayoutData(comboGridData);
									enumCombos[indx].setEnabled(!pref
											.isHidden());
									enumCombos[indx].setVisible(!pref
											.isHidden());
								}
								enumCombos[indx].removeAll();
								for (int j = 0; j < displayVals.length; j++) {
									enumCombos[indx].add(displayVals[j]);
									// Assumes the enum value array is at least as long as the
									// display value array. The combo entry whose value equals the
									// pref's value is selected.
									if (pref.getEnumValues()[j].equals(pref
											.getValue())) {
										enumCombos[indx].select(j);
									}
								}
							}
							enumCombos[indx].getParent().layout();
						} else {
							if (prefDefaultValues[indx] == null) {
								// Change from enum to regular field
								if (enumCombos[indx] != null) {
									enumCombos[indx].dispose();
									enumCombos[indx] = null;
								}
								// A regular text field
								prefDefaultValues[indx] = new Text(compo,
										SWT.SINGLE | SWT.WRAP | SWT.BORDER);
								GridData defaultTxtData = new GridData(
										GridData.FILL_HORIZONTAL);
								prefDefaultValues[indx]
										.setLayoutData(defaultTxtData);
								prefDefaultValues[indx].setEnabled(!pref
										.isHidden());
								prefDefaultValues[indx].setVisible(!pref
										.isHidden());
							}
							prefDefaultValues[indx].setText(val);
							prefDefaultValues[indx].getParent().layout();
						}
					}

				});

				final int btnIndx = i;
				this.isPreferenceBtn[btnIndx]
						.addSelectionListener(new SelectionListener() {

							public void widgetDefaultSelected(SelectionEvent e) {
							}

							public void widgetSelected(SelectionEvent e) {
								Button btn = (Button) e.getSource();
								boolean enabled = btn.getSelection();
								enablePref(btnIndx, enabled, true);
								updateChoiceEnablement();
							}

						});
				boolean bChecksByDefault = getBuilderWizard()
						.getPageSettingAsBool(CHECK_PREFS_BYDEFAULT);
				boolean bOnSomePlaces = getBuilderWizard().getPrefsToHide()
						.contains(isPreferenceBtn[i].getText());
				// A row starts checked when it is locked by DISABLE_DESELECT_PREFS, or when
				// CHECK_PREFS_BYDEFAULT is set and its name is not in the wizard's prefsToHide list.
				// The row's widgets are enabled from those two settings alone. The count is not
				// touched here because this row was already counted above.
				boolean bLocked = getBuilderWizard().getPageSettingAsBool(
						DISABLE_DESELECT_PREFS);
				isPreferenceBtn[i].setSelection((bChecksByDefault & !bOnSomePlaces) || bLocked);
				enablePref(i, bChecksByDefault || bLocked, false);
			} // Done drawing option for each preference
		} else {
			// just an empty layout
			Label label = new Label(prefsComposite, SWT.NULL);
			label
					.setText(Toolbox
							.getResourceString("FragmentCreatorPage.FragmentHasNoPreferences"));
			GridData lGd = new GridData(800, 2, true, true);
			// Spans all five columns of the grid.
			lGd.horizontalSpan = 5;
			label.setLayoutData(lGd);
		}
		return prefsComposite;
	}

	private boolean compareStringArrays(String[] orig, String[] current) {
		boolean equal = true;
		if (orig == null || current == null) {
			equal = false;
		} else if (orig.length == current.length) {
			for (int i = 0; i < orig.length; i++) {
				if (!orig[i].equals(current[i])) {
					equal = false;
				}
			}
		} else {
			equal = false;
		}
		return equal;
	}

	/*
	 * Set the widgets for the given preference based on whether to display the
	 * preference.
	 */
	private void enablePref(int i, boolean enable, boolean reflectInCount) {
		// reflectInCount is true only for user toggles; the initial draw has already counted the
		// row.
		if (reflectInCount) {
			if (enable) {
				nPrefsDisplayed++;
			} else {
				nPrefsDisplayed--;
			}
		}
		// Display name and required follow the row's state unless a page setting locks them off.
		if (!getBuilderWizard().getPageSettingAsBool(DISABLE_EDIT_DISPLAYNAME)) {
			this.prefDisplayNames[i].setEnabled(enable);
		} else {
			this.prefDisplayNames[i].setEnabled(false);

		}
		if (!getBuilderWizard().getPageSettingAsBool(DISABLE_DESELECT_REQUIRED)) {
			this.requiredBtns[i].setEnabled(enable);
		} else {
			this.requiredBtns[i].setEnabled(false);
		}
		if (enumCombos[i] != null) {
			enumCombos[i].setEnabled(enable);
		}
		if (prefDefaultValues[i] != null) {
			prefDefaultValues[i].setEnabled(enable);
		}
	}

	/**
	 * Finish button action handler.
	 */
	public boolean performFinish() {
		IFragmentPreference[] prefs = getBuilderWizard().getPrefs();

		// isPreferenceBtn stays null until the prefs section is drawn, which never happens when
		// HIDE_PREFS is set.
		if (isPreferenceBtn == null) {
			// the page hasn't been visited and so filled out, abort
			return false;
		}

		// Make an array of those preferences which will be saved
		List prefsList = new LinkedList();
		// Keeps only preferences that had a drawn row and are not hidden by the wizard. Positions
		// in prefs must match the button array.
		for (int i = 0; i < isPreferenceBtn.length; i++) {
			if (isPreferenceBtn[i] != null) {
				String prefId = prefs[i].getName();
				if (!getBuilderWizard().isPrefHidden(prefId)) {
					prefsList.add(prefs[i]);
				}
			}
		}
		IFragmentPreference[] newPrefs = (IFragmentPreference[]) prefsList
				.toArray(new IFragmentPreference[0]);
		getBuilderWizard().setPrefs(newPrefs);

		return true;
	}

	/*
	 * This method saves the output from this page in the actual tool
	 * properties.
	 * 
	 * @param - prefs This is an array of IFragmentPreferences retrieved from
	 * the current state.
	 */
	private void savePrefs(IFragmentPreference[] prefs) {
		if (isPreferenceBtn != null) {
			for (int i = 0; i < isPreferenceBtn.length; i++) {
				if (isPreferenceBtn[i] != null) {
					IFragmentPreference pref = prefs[i];
					String id = isPreferenceBtn[i].getText();
					// The checkbox label and the pref name must agree, or the arrays are out of
					// step with the prefs passed in. A mismatch is logged, but the row is still
					// written.
					if (!pref.getName().equals(id)) {
						// Should never happen.
						ToolboxLogger.get().log(Level.SEVERE,
								"err.corrupt.prefs");
					}
					String display_name = prefDisplayNames[i].getText();
					String value = "";
					if (pref.isEnum()) {
						// If no combo entry is selected, the index is -1 and the saved value stays
						// "".
						int index = enumCombos[i].getSelectionIndex();
						String[] enumVals = pref.getEnumValues();
						if (index >= 0 && index < enumVals.length) {
							value = enumVals[index];
						}
					} else {
						value = prefDefaultValues[i].getText();
					}
					boolean required = requiredBtns[i].getSelection();
					boolean enabled = isPreferenceBtn[i].getSelection();
					// The checkbox state also keeps the wizard's prefsToHide list in sync, and the
					// next drawing of the rows reads that list.
					if (enabled) {
						getBuilderWizard().prefsToHideRemove(
								isPreferenceBtn[i].getText());
					} else {
						getBuilderWizard().prefsToHideAdd(
								isPreferenceBtn[i].getText());
					}
					pref.setValue(value);
					pref.setDisplay_name(display_name);
					pref.setRequired(required);
				}
			}
		}
	}

	/*
	 * Rebuilds the query of the URL from the non-hidden preferences: selected
	 * ones get a <display name> marker, the others their default value.
	 */
	private String parameterizeUrl(String u) {

		if (isPreferenceBtn == null) {
			return u;
		}
		int qm = u.indexOf("?");
		StringBuffer result = new StringBuffer();
		if (qm != -1) {
			result.append(u.substring(0, qm));
			for (int i = 0; i < isPreferenceBtn.length; i++) {
				if (isPreferenceBtn[i] != null
						&& !getBuilderWizard().getPrefs()[i].isHidden()) {
					if (result.indexOf("?") == -1) {
						result.append("?");
					} else {
						result.append("&");
					}
					String value = null;
					if (isPreferenceBtn[i].getSelection()) {
						value = isPreferenceBtn[i].getText() + "=<"
								+ prefDisplayNames[i].getText() + ">";
					} else if (prefDefaultValues[i] != null) {
						value = isPreferenceBtn[i].getText() + "="
								+ prefDefaultValues[i].getText();
					} else {
						int index = enumCombos[i].getSelectionIndex();
						String[] enumVals = getBuilderWizard().getPrefs()[i].getEnumValues();
						value = isPreferenceBtn[i].getText() + "="
								+ ((index >= 0 && index < enumVals.length) ? enumVals[index] : "");
					}
					result.append(value);
				}
			}
			return result.toString();
		}
		return u;
	}

	/*
	 * This method validates the input from the user import the final fragment.
	 */
	private boolean validate() {
		// A checked row with a blank or whitespace-only display name also fails validation.
		if (fragmentTitleText.getText().trim().length() == 0) {
			return false;
		}
		if( isPreferenceBtn == null ) {
			/* No preferences to check */
			return true;
		}
		for (int i = 0; i < isPreferenceBtn.length; i++) {
			if (isPreferenceBtn[i] != null && isPreferenceBtn[i].getSelection()) {
				String s = prefDisplayNames[i].getText();
				if (s.trim().length() == 0) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean canFlipToNextPage() {
		return validate();
	}

	protected boolean onNext() {
		if (!validate()) {
			this
					.setErrorMessage(Toolbox
							.getResourceString("FragmentCreatorPage.FragmentCreationText"));
			return false;
		}
		// Unless disabled, actually create the item.
			if (!getBuilderWizard()
					.getPageSettingAsBool(DISABLE_CREATE_ITEM)) {
				// The URL is parameterized from the current widget state, before savePrefs writes
				// that state into the prefs.
				String url = getBuilderWizard().getUrl();
				if (getBuilderWizard()
						.getPageSettingAsBool(PARAMETERIZE_URL)) {
					url = parameterizeUrl(url);
				}
				getBuilderWizard().createItem(url).setAuthProps(
						getBuilderWizard().getAuthProps());
			}
			// Store the title and the prefs
			getBuilderWizard().setToolTitle(fragmentTitleText.getText());
			savePrefs(getBuilderWizard().getPrefs());
		// Set last, so that returning to the page or a later updateChoices restores the stored
		// action settings instead of the defaults.
		pageAlreadyRun = true;
		return true;
	}

	private boolean isNullOrEmpty(String s) {
		if (s == null || s.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	protected void onShowPage() {
		parent.setFocus();
	}

	protected void onAdvanceFromPrevPage() {
		// Get name, url and prefs from the component creator page and set these
		// settings.
		String url = getBuilderWizard().getUrl();
		String title = getBuilderWizard().getToolTitle();
		IFragmentPreference[] prefs = getBuilderWizard().getPrefs();

		// An empty URL, missing prefs or a null title are logged and leave the page as it was. A
		// null urlText means createControl has not run yet.
		if (isNullOrEmpty(url) || prefs == null || title == null) {
			// Something is desperately wrong; the previous page didn't do its
			// job.
			ToolboxLogger.get().log(Level.SEVERE, "err.missing.setting");
		} else if (urlText != null) {
			// In this case the settings were created.
			updateUrlAndTitle();
			updatePrefs(prefs);
			updateChoices();
		}
	}

	/*
	 * Sets the url and tool name fields. Asssumes these settings can be found
	 * in the BuilderWizard
	 */
	private void updateUrlAndTitle() {
		String url = getBuilderWizard().getUrl();
		String title = getBuilderWizard().getToolTitle();

		// Each ampersand is doubled for display only, so "p?a=1&b=2" is shown as "p?a=1&&b=2". The
		// wizard's stored URL is not changed.
		if (!isNullOrEmpty(url)) {
			// Filter this URL to veiw it in the new fragment page
			urlText.setText(url.replaceAll("\\&", "&&")); 
		}
		
		// An empty title falls back to the full URL.
		if (isNullOrEmpty(title)
				&& !isNullOrEmpty(url)) {
			title = url;
		}

		fragmentTitleText.setText(title);
	}
}
