/*
 * Builds the Feeds page of the workbench Preferences window by hand from SWT widgets and moves
 * values between those widgets and a feed model adapter. createContents first builds every
 * control, using the lazily fetched adapter to decide visibility and initial check states. It then
 * calls initControls to load the stored preview size, item limits, update schedule and content age
 * into them. Each combo keeps its enum value under the item's display text, so save can turn the
 * selected text back into the value that OK and Apply hand to the adapter. performDefaults resets
 * only the controls, so nothing reaches the adapter until OK or Apply.
 */
package com.ibm.rcp.feedreader.eclipse.ui.prefs;

import com.ibm.rcp.feedreader.core.internal.configuration.ConfigurationManager;
import com.ibm.rcp.feedreader.core.internal.interfaces.IContentAge;
import com.ibm.rcp.feedreader.core.internal.interfaces.IContentUpdateSchedule;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItemLimits;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPreviewWindowSize;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.core.internal.types.ContentAge;
import com.ibm.rcp.feedreader.core.internal.types.ContentUpdateSchedule;
import com.ibm.rcp.feedreader.eclipse.ui.dialogs.DialogMessages;
import com.ibm.rcp.feedreader.eclipse.ui.plugin.PluginUtils;
import com.ibm.rcp.feedreader.eclipse.ui.views.ViewMessages;
import com.ibm.rcp.feedreader.modeladapter.ModelAdapterFactory;
import com.ibm.rcp.feedreader.modeladapter.PreviewWindowSize;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * <code>PreferencesPage</code> shows the feed preferences page in the
 * workbench Preferences window.
 */

public class PreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	// /////////////////////////////////////////////////////////////////////////
	// members
	// /////////////////////////////////////////////////////////////////////////
	private Composite _instructionsComp = null;

	/**
	 * Holds the update-interval label and combo; createContents returns it as the page's control,
	 * and it is laid out again once every control exists.
	 */
	protected Composite _subPropertiesComp = null;

	/**
	 * Second child of the page parent, holding the hidden alerts box, the preview group and the
	 * presets box; it must exist before createFeedPreviewGroup runs.
	 */
	private Composite _buttonsComp = null;

	private Label _updateIntervalLbl = null;

	private Label _contentAgeLbl = null;

	/**
	 * Read-only combo whose items are display strings, each with its ContentUpdateSchedule stored
	 * as data under that same string.
	 */
	private Combo _updateScheduleCombo = null;

	/**
	 * Same scheme as the schedule combo, with ContentAge values stored under each item's text.
	 */
	private Combo _contentAgeCombo = null;

	/**
	 * Hidden right after creation, whatever the adapter reports about alert support.
	 */
	private Button _alertsButton = null;

	// default message
	private Label _defaultsLbl = null;

	private Button _presetsButton = null;

	private Button _previewButton = null;

	/**
	 * Enabled only while the preview checkbox is selected, kept so by the listener and by explicit
	 * calls after programmatic selection.
	 */
	private Button _previewMarkItemAsRead = null;

	private Group _previewgroup = null;

	private Group _retentiongroup = null;

	private Spinner _heightSpinner = null;

	private Spinner _widthSpinner = null;

	private Label _widthLabel = null;

	private Label _heightLabel = null;

	private Label _maxfeedsLbl = null;

	/**
	 * Column under the instructions area that hosts the retention group.
	 */
	private Composite _subPropertiesComp1 = null;

	/**
	 * Reassigned by each createSpaceLabel call, so it refers only to the most recently created
	 * spacer.
	 */
	private Label _spaceLbl = null;

	/**
	 * Built hidden; initControls and performDefaults set its range and value.
	 */
	private Spinner _maxSpinner = null;

	// /////////////////////////////////////////////////////////////////////////
	// constants
	// /////////////////////////////////////////////////////////////////////////

	// these values are used to initialize the spinner control and are the
	// minimum and maximum values a user is allowed to set.
	private static final int PREF_KEY_VALUE_DEFAULT_PREVIEW_WINDOW_WIDTH = 300;
	/**
	 * The _DEFAULT_ values serve as spinner minimums and the _MAX_ values as maximums: width 300
	 * to 500, height 200 to 300. SWT clamps the selection into that range, so a stored width of
	 * 250 shows as 300.
	 */
	private static final int PREF_KEY_VALUE_DEFAULT_PREVIEW_WINDOW_HEIGHT = 200;
	private static final int PREF_KEY_VALUE_MAX_PREVIEW_WINDOW_WIDTH = 500;
	private static final int PREF_KEY_VALUE_MAX_PREVIEW_WINDOW_HEIGHT = 300;

	/**
	 * Passed as the class argument of every log call so the trace names this page.
	 */
	private static final String CLASS_NAME = PreferencePage.class.getName();

	// use one logging helper across entire class
	private static LoggingHelper _loggingHelper = null;

	// reuse one model adapter per page instance
	protected IModelAdapter _ma = null;

	/**
	 * Gets the logger.
	 * 
	 * @return LoggingHelper logging helper
	 */
	private LoggingHelper getLogger() {

		// lazy initialize a logger instance
		if (_loggingHelper == null)
			_loggingHelper = new LoggingHelper(PreferencePage.class.getPackage()
					.getName());

		// Static, so one helper named after the package is shared by all instances of the page and
		// created on first use.
		return _loggingHelper;
	}

	/**
	 * Constructor sets the preference page title
	 */
	public PreferencePage() {
		// Sets the page title and the FLAT field-editor style; because createContents is
		// overridden, the base class's own field-editor layout is never built.
		super("Feeds", FLAT);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// do nothing

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.preference.FieldEditorPreferencePage#createFieldEditors
	 * ()
	 */
	protected void createFieldEditors() {
		// do nothing

	}

	/**
	 * @return IModelAdapter
	 */
	protected IModelAdapter getModelAdapter() {
		// reuse existing model adapter
		ModelAdapterFactory maf = new ModelAdapterFactory();

		try {

			// A new factory is created on every call, but the adapter is looked up only once per
			// page instance. It is configured, as the feeds views' adapters are, with the
			// providers their configuration file names. If the lookup throws, null is returned,
			// and callers fail inside their own try blocks.
			if (_ma == null)
				_ma = maf
						.getModelAdapter("feedview.model.default.instance", ConfigurationManager.getConfigurationManager()
								.createPreferredConfigurationFromFile(PluginUtils.getPluginFile(
										"com.ibm.rcp.feedreader.extended.ui", "configuration/extendedconfig.properties")));

		} catch (Exception e) {
			// _ma stays null here, so the next call repeats the lookup.
			getLogger().printStackTrace(CLASS_NAME, "getModelAdapter", e);
		}
		return _ma;
	}

	/**
	 * Create the subscription property components
	 * 
	 * @param parent
	 *            the view's parent component
	 */
	private void createSubscriptionPropertiesControl(Composite parent) {
		// Order matters: parents before children, and the retention group before the aged-content
		// check, because that check hides controls the group creates. _buttonsComp must exist
		// before createFeedPreviewGroup. Any exception, for example from a null adapter, skips
		// every remaining step, leaving later controls uncreated.
		try {

			// new sub properties
			_instructionsComp = new Composite(parent, SWT.NONE);
			// Single column, so the intro text, spacer, update row and retention area stack
			// vertically.
			_instructionsComp.setLayoutData(new GridData(
					GridData.FILL_HORIZONTAL));
			_instructionsComp.setLayout(new GridLayout(1, true));

			// adding default label
			_defaultsLbl = new Label(_instructionsComp, SWT.WRAP);
			_defaultsLbl.setLayoutData(new GridData());
			_defaultsLbl.setText(PrefMessages.default_pref_page_message);

			// create spacer
			createSpaceLabel(_instructionsComp);

			// Create composite to hold the two column layout sub properties
			_subPropertiesComp = new Composite(_instructionsComp, SWT.NONE);
			_subPropertiesComp.setLayoutData(createTwoHSpanGridData());
			_subPropertiesComp.setLayout(createTwoColumnLayout());

			// check for updates label
			_updateIntervalLbl = new Label(_subPropertiesComp, SWT.NONE);
			_updateIntervalLbl.setLayoutData(createIndentGridDataText());
			_updateIntervalLbl
					.setText(DialogMessages.label_check_for_updates);

			// check for Feed updates every combo initialization
			initializeContentUpdateSheduleCombo();

			// composite holding the retention group
			_subPropertiesComp1 = new Composite(_instructionsComp, SWT.NONE);
			_subPropertiesComp1.setLayoutData(new GridData(
					GridData.FILL_VERTICAL));
			_subPropertiesComp1.setLayout(new GridLayout(1, false));

			// create the max post retention control
			createFeedRetentionGroup();

			// Created on the page parent rather than inside the instructions composite.
			_buttonsComp = new Composite(parent, SWT.NONE);
			_buttonsComp.setLayoutData(new GridData(
					GridData.FILL_VERTICAL));
			_buttonsComp.setLayout(new GridLayout(1, false));

			// alerts on change button
			_alertsButton = new Button(_buttonsComp, SWT.CHECK);
			_alertsButton.setLayoutData(new GridData());
			_alertsButton.setText(DialogMessages.button_alert_on_change);

			// the alerts option is always hidden
			_alertsButton.setVisible(false);

			// set to false on the proper front-end subclass
			if (!getModelAdapter().getAgedContentSupported()) {

				// Hiding does not take these controls out of the GridLayout, so their cells stay
				// reserved.
				_contentAgeLbl.setVisible(false);
				_contentAgeCombo.setVisible(false);
			}

			// set to false on the proper front-end subclass
			if (!getModelAdapter().getAlertsSupported())
				_alertsButton.setVisible(false);

			// preview window preferences
			createFeedPreviewGroup();

			// Create spacer between buttons
			createSpaceLabel(_buttonsComp);

			// show presets action button
			_presetsButton = new Button(_buttonsComp, SWT.CHECK);
			_presetsButton.setLayoutData(createIndentGridDataText());
			_presetsButton
					.setText(ViewMessages.prefs_page_show_preset_action);
			_presetsButton.setVisible(true);

			// Left unchecked unless the adapter reports the presets action as displayed.
			if (getModelAdapter().getDisplayPresetsAction())
				_presetsButton.setSelection(true);

			// update
			_subPropertiesComp.layout(true, true);
			// Lays out all nested children again and resizes the parent to its preferred size
			// after controls have been created or hidden.
			parent.pack(true);

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME,
					"createSubscriptionPropertiesControl", e);
		}
	}

	/**
	 * Create the Feed retention group
	 */
	private void createFeedRetentionGroup() {
		try {

			// Two columns so each label sits beside its control.
			_retentiongroup = new Group(_subPropertiesComp1, SWT.NONE);
			_retentiongroup
					.setText(ViewMessages.prefs_page_content_group);
			_retentiongroup.setLayout(createTwoColumnLayout());

			_contentAgeLbl = new Label(_retentiongroup, SWT.NONE);
			_contentAgeLbl.setText(DialogMessages.label_content_age);

			// aged content combo initialization
			initializeContentAgeCombo();

			// the max feed entries controls are created but kept hidden
			_maxfeedsLbl = new Label(_retentiongroup, SWT.NONE);
			_maxfeedsLbl
					.setText(ViewMessages.prefs_page_max_number_of_feed_entries);
			_maxSpinner = new Spinner(_retentiongroup, SWT.BORDER);
			_maxSpinner.setLayoutData(createIndentGridDataText());
			// The hidden label and spinner still occupy their row in the group.
			_maxfeedsLbl.setVisible(false);
			_maxSpinner.setVisible(false);

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createFeedRetentionGroup",
					e);
		}
	}

	/**
	 * Create the Feed preview pane group
	 */
	private void createFeedPreviewGroup() {
		try {
			// Lives in the right-hand composite and fills its width.
			_previewgroup = new Group(_buttonsComp, SWT.NONE);
			_previewgroup
					.setText(ViewMessages.prefs_page_preview_window_group);
			_previewgroup.setLayout(createTwoColumnLayout());

			GridData gridData = new GridData(
					GridData.FILL_HORIZONTAL);
			_previewgroup.setLayoutData(gridData);

			// preview window display button
			_previewButton = new Button(_previewgroup, SWT.CHECK);
			_previewButton.setLayoutData(createTwoHSpanGridData());
			_previewButton
					.setText(ViewMessages.prefs_page_display_preview_window);
			_previewButton.setVisible(true);
			// Keeps mark-as-read enabled only while preview display is checked. It refers to
			// _previewMarkItemAsRead, created below, which works because the listener runs only on
			// later user clicks.
			_previewButton.addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(
						SelectionEvent event) {

				}

				public void widgetSelected(
						SelectionEvent event) {
					if (_previewButton.getSelection())
						_previewMarkItemAsRead.setEnabled(true);
					else
						_previewMarkItemAsRead.setEnabled(false);
				}
			});

			// Programmatic setSelection sends no selection event, so the listener above does not
			// run here.
			if (getModelAdapter().getDisplayPreviewWindow())
				_previewButton.setSelection(true);

			_previewMarkItemAsRead = new Button(_previewgroup, SWT.CHECK);
			_previewMarkItemAsRead.setLayoutData(createTwoHSpanGridData());
			_previewMarkItemAsRead
					.setText(ViewMessages.prefs_page_mark_preview_items_read);
			_previewMarkItemAsRead.setVisible(true);

			if (getModelAdapter().getMarkPreviewItemAsRead())
				_previewMarkItemAsRead.setSelection(true);

			// Since no event fired, the initial enabled state is set directly from the same
			// adapter value.
			if (!getModelAdapter().getDisplayPreviewWindow())
				_previewMarkItemAsRead.setEnabled(false);

			// width spinner label
			_widthLabel = new Label(_previewgroup, SWT.NONE);
			_widthLabel
					.setText(ViewMessages.prefs_page_preview_window_width);

			// width preferences spinner
			_widthSpinner = new Spinner(_previewgroup, SWT.BORDER);
			// Range and value are set later, by initControls.
			_widthSpinner.setLayoutData(createFeedPreviewIndentGridDataText());

			// create height label
			_heightLabel = new Label(_previewgroup, SWT.NONE);
			_heightLabel
					.setText(ViewMessages.prefs_page_preview_window_height);

			// height preferences spinner
			_heightSpinner = new Spinner(_previewgroup, SWT.BORDER);
			_heightSpinner
					.setLayoutData(createFeedPreviewIndentGridDataText());

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createFeedPreviewGroup", e);
		}
	}

	/**
	 * Create the Feed preview border GridData
	 * 
	 * @return GridData the packaged GridData
	 */
	private GridData createFeedPreviewIndentGridDataText() {
		// Each helper returns a new GridData because a GridData must not be shared between
		// controls.
		GridData gd = new GridData();
		gd.horizontalIndent = 80;
		return gd;
	}

	/**
	 * Create the indented GridData for labels and buttons
	 * 
	 * @return GridData the packaged GridData
	 */
	private GridData createIndentGridDataText() {
		GridData gd = new GridData();
		gd.horizontalIndent = 10;
		return gd;
	}

	/**
	 * Create the content age combo GridData
	 * 
	 * @return GridData the packaged GridData
	 */
	private GridData createComboGridData() {
		// Width hint 279 pixels; -1 is SWT.DEFAULT, so the height comes from the combo itself.
		GridData gd = new GridData(279, -1);
		gd.horizontalIndent = 10;
		return gd;
	}

	/**
	 * Create the check for update combo the width must be sized by the longest
	 * label in the combo.
	 * 
	 * @return GridData the packaged GridData
	 */
	private GridData createUpdateComboGridData() {
		GridData gd = new GridData(279, -1);
		// Same 279-pixel width as the content age combo, but with a 95-pixel indent instead of 10.
		gd.horizontalIndent = 95;
		return gd;
	}

	/**
	 * Create the two horizontal span gridData
	 * 
	 * @return GridData object
	 */
	private GridData createTwoHSpanGridData() {
		GridData gd = new GridData();
		// Spans both columns of a two-column layout, so the control takes a full row.
		gd.horizontalSpan = 2;
		return gd;
	}

	/**
	 * Create the two column layout
	 * 
	 * @return the GridLayout
	 */
	private GridLayout createTwoColumnLayout() {
		// Columns are not forced to equal width.
		return new GridLayout(2, false);
	}

	/**
	 * Fill in space label
	 * 
	 * @param parent
	 *            hosting parent container
	 */
	private void createSpaceLabel(Composite parent) {
		// An empty label that takes one grid cell as vertical spacing.
		_spaceLbl = new Label(parent, SWT.SHADOW_IN);
		_spaceLbl.setLayoutData(new GridData());
		_spaceLbl.setText("");
	}

	/**
	 * Initialize the list in the content age combo
	 */
	private void initializeContentAgeCombo() {
		try {
			// Read-only, so the text is always one of the added items, which save relies on to
			// find the stored data.
			_contentAgeCombo = new Combo(_retentiongroup, SWT.DROP_DOWN | SWT.READ_ONLY);
			_contentAgeCombo.setLayoutData(createComboGridData());
			_contentAgeCombo.add(DialogMessages.combo_content_age_1_day);
			// setData(key, value) keys the enum by the display string, and save reads it back with
			// getData(getText()). If two message strings were equal, the later value would replace
			// the earlier under that key.
			_contentAgeCombo.setData(
					DialogMessages.combo_content_age_1_day,
					ContentAge.ONE_DAY);
			_contentAgeCombo.add(DialogMessages.combo_content_age_1_week);
			_contentAgeCombo.setData(
					DialogMessages.combo_content_age_1_week,
					ContentAge.ONE_WEEK);
			_contentAgeCombo.add(DialogMessages.combo_content_age_2_weeks);
			_contentAgeCombo.setData(
					DialogMessages.combo_content_age_2_weeks,
					ContentAge.TWO_WEEKS);
			_contentAgeCombo.add(DialogMessages.combo_content_age_1_month);
			_contentAgeCombo.setData(
					DialogMessages.combo_content_age_1_month,
					ContentAge.ONE_MONTH);
			_contentAgeCombo.add(DialogMessages.combo_content_age_2_months);
			_contentAgeCombo.setData(
					DialogMessages.combo_content_age_2_months,
					ContentAge.TWO_MONTHS);
			_contentAgeCombo.add(DialogMessages.combo_content_age_forver);
			_contentAgeCombo.setData(
					DialogMessages.combo_content_age_forver,
					ContentAge.FOREVER);
			// Initial choice of one week, replaced by the stored preference in initControls.
			_contentAgeCombo.setText(DialogMessages.combo_content_age_1_week);
		} catch (Throwable t) {
			getLogger().printStackTrace(CLASS_NAME, "initializeContentAgeCombo",
					t);
		}
	}

	/**
	 * Initialize the Feed update content in the combo
	 */
	private void initializeContentUpdateSheduleCombo() {
		try {
			// Ten entries mapped exactly as in the content age combo.
			_updateScheduleCombo = new Combo(_subPropertiesComp, SWT.DROP_DOWN | SWT.READ_ONLY);
			_updateScheduleCombo.setLayoutData(createUpdateComboGridData());
			_updateScheduleCombo
					.add(DialogMessages.combo_update_interval_1_min);
			_updateScheduleCombo.setData(
					DialogMessages.combo_update_interval_1_min,
					ContentUpdateSchedule.ONE_MIN);
			_updateScheduleCombo
					.add(DialogMessages.combo_update_interval_10_min);
			_updateScheduleCombo.setData(
					DialogMessages.combo_update_interval_10_min,
					ContentUpdateSchedule.TEN_MIN);
			_updateScheduleCombo
					.add(DialogMessages.combo_update_interval_30_min);
			_updateScheduleCombo.setData(
					DialogMessages.combo_update_interval_30_min,
					ContentUpdateSchedule.THIRTY_MIN);
			_updateScheduleCombo
					.add(DialogMessages.combo_update_interval_1_hour);
			_updateScheduleCombo.setData(
					DialogMessages.combo_update_interval_1_hour,
					ContentUpdateSchedule.ONE_HOUR);
			_updateScheduleCombo
					.add(DialogMessages.combo_update_interval_2_hours);
			_updateScheduleCombo.setData(
					DialogMessages.combo_update_interval_2_hours,
					ContentUpdateSchedule.TWO_HOURS);
			_updateScheduleCombo
					.add(DialogMessages.combo_update_interval_4_hours);
			_updateScheduleCombo.setData(
					DialogMessages.combo_update_interval_4_hours,
					ContentUpdateSchedule.FOUR_HOURS);
			_updateScheduleCombo
					.add(DialogMessages.combo_update_interval_8_hours);
			_updateScheduleCombo.setData(
					DialogMessages.combo_update_interval_8_hours,
					ContentUpdateSchedule.EIGHT_HOURS);
			_updateScheduleCombo
					.add(DialogMessages.combo_update_interval_1_day);
			_updateScheduleCombo.setData(
					DialogMessages.combo_update_interval_1_day,
					ContentUpdateSchedule.DAILY);
			_updateScheduleCombo
					.add(DialogMessages.combo_update_interval_1_week);
			_updateScheduleCombo.setData(
					DialogMessages.combo_update_interval_1_week,
					ContentUpdateSchedule.WEEKLY);
			_updateScheduleCombo.add(DialogMessages.combo_update_interval_manual);
			_updateScheduleCombo.setData(
					DialogMessages.combo_update_interval_manual,
					ContentUpdateSchedule.MANUAL);
			// One hour is shown until initControls selects the stored schedule.
			_updateScheduleCombo
					.setText(DialogMessages.combo_update_interval_1_hour);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME,
					"initializeContentUpdateSheduleCombo", e);
		}
	}

	/**
	 * Create the prefernce page
	 */
	protected Control createContents(Composite parent) {

		// create all the controls for this dialog
		createSubscriptionPropertiesControl(parent);

		// init control values
		initControls();

		// This inner composite is the page's control; it stays null if building throws before it
		// is created.
		return _subPropertiesComp;
	}

	/**
	 * Initialize the control fields
	 */
	private void initControls() {
		IContentUpdateSchedule updSched = null;
		IContentAge contentAge = null;
		String updateSchedString = null;
		String contentAgeString = null;
		int previewWidth = 0;
		int previewHeight = 0;
		int feedItems = 0;
		IFeedItemLimits itemLimit = null;

		// One try block covers every step, so a failure, such as a null preview size, leaves all
		// later controls at their construction defaults.
		try {
			// get preview window size
			IPreviewWindowSize ps = getModelAdapter().getPreviewWindowSize();

			previewWidth = ps.getWidth();

			previewHeight = ps.getHeight();

			// init height and width spinners
			_heightSpinner.setValues(previewHeight,
					PREF_KEY_VALUE_DEFAULT_PREVIEW_WINDOW_HEIGHT,
					PREF_KEY_VALUE_MAX_PREVIEW_WINDOW_HEIGHT, 0, 1, 1);
			// setValues takes selection, minimum, maximum, digits, increment and page increment; a
			// stored height of 150 is clamped up to the minimum of 200.
			_widthSpinner.setValues(previewWidth,
					PREF_KEY_VALUE_DEFAULT_PREVIEW_WINDOW_WIDTH,
					PREF_KEY_VALUE_MAX_PREVIEW_WINDOW_WIDTH, 0, 1, 1);

			// feedItems is still 0 and the minimum is 1, so the selection is briefly clamped to 1
			// before the real limits replace it.
			_maxSpinner.setValues(feedItems, 1, 1000, 0, 1, 1);

			// get the feed item limit data
			itemLimit = getModelAdapter().getFeedItemLimit();
			int setSelection = getModelAdapter()
					.getMaxFeedItems();

			// The range comes from the adapter's limits, and the selection is set last so it is
			// clamped into that new range.
			int i = itemLimit.getMinFeedItemLimit();
			_maxSpinner.setMinimum(i);
			i = itemLimit.getMaxFeedItemLimit();
			_maxSpinner.setMaximum(i);
			// Page Up and Page Down move the value by 50; the arrows move it by 1.
			_maxSpinner.setPageIncrement(50);
			_maxSpinner.setIncrement(1);

			_maxSpinner.setSelection(setSelection);

			// update the content update combo
			updSched = getModelAdapter()
					.getContentUpdateSchedulePref();

			// Any schedule not matched falls back to the manual entry. A null schedule throws
			// instead, which also skips the content age update and leaves that combo at one week.
			if (updSched.equals(ContentUpdateSchedule.ONE_MIN))
				updateSchedString = DialogMessages.combo_update_interval_1_min;
			else if (updSched.equals(ContentUpdateSchedule.TEN_MIN))
				updateSchedString = DialogMessages.combo_update_interval_10_min;
			else if (updSched.equals(ContentUpdateSchedule.THIRTY_MIN))
				updateSchedString = DialogMessages.combo_update_interval_30_min;
			else if (updSched.equals(ContentUpdateSchedule.ONE_HOUR))
				updateSchedString = DialogMessages.combo_update_interval_1_hour;
			else if (updSched.equals(ContentUpdateSchedule.TWO_HOURS))
				updateSchedString = DialogMessages.combo_update_interval_2_hours;
			else if (updSched.equals(ContentUpdateSchedule.FOUR_HOURS))
				updateSchedString = DialogMessages.combo_update_interval_4_hours;
			else if (updSched.equals(ContentUpdateSchedule.EIGHT_HOURS))
				updateSchedString = DialogMessages.combo_update_interval_8_hours;
			else if (updSched.equals(ContentUpdateSchedule.DAILY))
				updateSchedString = DialogMessages.combo_update_interval_1_day;
			else if (updSched.equals(ContentUpdateSchedule.WEEKLY))
				updateSchedString = DialogMessages.combo_update_interval_1_week;
			else if (updSched.equals(ContentUpdateSchedule.MANUAL))
				updateSchedString = DialogMessages.combo_update_interval_manual;
			else
				updateSchedString = DialogMessages.combo_update_interval_manual;

			// On a read-only combo, setText selects the matching item.
			_updateScheduleCombo.setText(updateSchedString);

			// update the content age combo
			contentAge = getModelAdapter().getContentAgePref();

			// Any age not matched falls back to the forever entry.
			if (contentAge.equals(ContentAge.ONE_DAY))
				contentAgeString = DialogMessages.combo_content_age_1_day;
			else if (contentAge.equals(ContentAge.ONE_WEEK))
				contentAgeString = DialogMessages.combo_content_age_1_week;
			else if (contentAge.equals(ContentAge.TWO_WEEKS))
				contentAgeString = DialogMessages.combo_content_age_2_weeks;
			else if (contentAge.equals(ContentAge.ONE_MONTH))
				contentAgeString = DialogMessages.combo_content_age_1_month;
			else if (contentAge.equals(ContentAge.TWO_MONTHS))
				contentAgeString = DialogMessages.combo_content_age_2_months;
			else if (contentAge.equals(ContentAge.FOREVER))
				contentAgeString = DialogMessages.combo_content_age_forver;
			else
				contentAgeString = DialogMessages.combo_content_age_forver;

			_contentAgeCombo.setText(contentAgeString);

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "initControls", e);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk() {
		// OK and Apply both save. save always returns true, so the dialog closes even after a
		// logged failure.
		return save();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.preference.PreferencePage#performApply()
	 */
	protected void performApply() {
		save();
	}

	/**
	 * Reads every control first and then writes to the adapter in a fixed order; an exception
	 * partway keeps the writes already made and skips the rest.
	 */
	private boolean save() {
		PreviewWindowSize pwz;
		ContentUpdateSchedule updSchedData = null;
		ContentAge contentAgeData = null;
		int width = 0;
		int height = 0;

		try {

			width = _widthSpinner.getSelection();
			height = _heightSpinner.getSelection();
			pwz = new PreviewWindowSize(width, height);
			// The selected text is the key under which the combo stored the enum value, so this
			// recovers the exact value added for that item.
			updSchedData = (ContentUpdateSchedule) _updateScheduleCombo
					.getData(_updateScheduleCombo.getText());
			contentAgeData = (ContentAge) _contentAgeCombo.getData(_contentAgeCombo
					.getText());
			
			// Writes run in this order: size, content age, schedule, presets, preview display,
			// mark-as-read.
			getModelAdapter().setPreviewWindowSize(pwz);
			getModelAdapter().saveContentAgePref(contentAgeData);
			getModelAdapter().saveContentUpdateSchedulePref(updSchedData);
			getModelAdapter().setDisplayPresetsAction(_presetsButton.getSelection());
			getModelAdapter().setDisplayPreviewWindow(_previewButton.getSelection());
			getModelAdapter().setMarkPreviewItemAsRead(_previewMarkItemAsRead.getSelection());
			getModelAdapter().setMarkPreviewItemAsRead(_previewMarkItemAsRead.getSelection());
			

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "save", e);
		}
		
		// Returned whether or not an exception was logged above.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	@Override
	protected void performDefaults() {

		IPreviewWindowSize ps = null;

		try {
			// The no-argument constructor supplies the default preview size.
			ps = new PreviewWindowSize();

			// The minimum is also set to the default size, so the spinner cannot go below that
			// size until its range is set again; the maximums stay at 300 and 500.
			_heightSpinner.setValues(
					ps.getHeight(),
					ps.getHeight(),
					PREF_KEY_VALUE_MAX_PREVIEW_WINDOW_HEIGHT, 0, 1, 1);
			_widthSpinner.setValues(
					ps.getWidth(),
					ps.getWidth(),
					PREF_KEY_VALUE_MAX_PREVIEW_WINDOW_WIDTH, 0, 1, 1);
			// Defaults are one hour for the schedule and one month for content age, while the
			// combo's construction default for age was one week.
			_updateScheduleCombo
					.setText(DialogMessages.combo_update_interval_1_hour);
			_contentAgeCombo
					.setText(DialogMessages.combo_content_age_1_month);
			// setSelection fires no event, so the mark-as-read box is enabled explicitly below.
			_presetsButton.setSelection(true);
			_previewButton.setSelection(true);
			_previewMarkItemAsRead.setSelection(true);
			_previewMarkItemAsRead.setEnabled(true);

			// Replaces the adapter's item limits with a range of 0 to 500 and selects 200.
			_maxSpinner.setValues(200, 0, 500, 0, 1, 1);

			// The base class then resets its field editors, of which none exist, and runs its own
			// default handling.
			super.performDefaults();

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "performDefaults", e);
		}
		return;
	}
}
