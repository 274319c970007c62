package com.ibm.rcp.feedreader.eclipse.ui.dialogs;

import com.ibm.rcp.feedreader.core.internal.interfaces.IContentAge;
import com.ibm.rcp.feedreader.core.internal.interfaces.IContentUpdateSchedule;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedChannel;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedLink;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.core.internal.types.ContentAge;
import com.ibm.rcp.feedreader.core.internal.types.ContentUpdateSchedule;
import com.ibm.rcp.feedreader.eclipse.ui.views.HTMLTagFilter;
import com.ibm.rcp.feedreader.modeladapter.GetAndParseFeed;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Allows the user to create/edit an Subscription.
 * To create a subscription, the user must provide
 * a URL to a RSS/ATOM feed. A feed can be one of 
 * the following:
 * 
 * 1. A valid RSS feed. If a valid RSS feed is found the
 *    dialog will list the feed.
 *    
 * 2. A ATOM + XML feed.
 * 
 * 3. An HTML document. If an HTML document is found the
 *    dialog looks for feed links in it. If one or more links
 *    are found, the controls are enabled so the user can add
 *    a new subscription, otherwise an error message is displayed.
 *    
 * 4. An invalid/Bad URL. The URL does not point to anything. 
 * 
 * 5. A malformed URL.
 * 
 * The model adapter indicates if this dialog supports displaying the Content Age 
 * Combo control or the Alerts check button. If it does NOT support these controls,
 * they are hidden.
 */
public class AddFeedSubscriptionDialog extends Dialog {

	private IFeedSubscription _newSub = null;
	private int _dialogDefaultWidth = 450;
	private int _dialogDefaultHeight = 425;
	private File _tempFeedFile = null;
	private File _favIcon = null;
	/**
	 * SWT.NONE is 0, the "nothing was done" result of open.
	 */
	private int _retCode = SWT.NONE;
	private final String DEFAULT_UI_CATEGORY = "DEFAULT_UI_CATEGORY";

	private Shell _parentShell = null;
	private Shell _dialogShell = null;
	private GridLayout _dialogShellLayout = null;

	private Composite _subEditComp = null;
	private Label _addSubscriptionLabel = null;
	private Text _addSubscriptionUrlText = null;
	private Button _goButton = null;
	private Label _topSeparator = null;
	private Label _bottomSeparator = null;

	private Composite _errorStatusComp = null;
	private Label _statusMessageLbl = null;
	private Label _errorMessageLbl = null;

	private GridLayout _progressMonitorCompLayout = null;
	private GridData _progressMonitorGridData = null;
	private Composite _progressMonitorComp = null;
	private ProgressControl _progressMononitorPart = null;

	private Composite _subProprertiesComp = null;
	private Label _feedNameLbl = null;
	private Label _updateIntervalLbl = null;
	private Label _contentAgeLbl = null;
	private Combo _updateScheduleCombo = null;
	private Combo _contentAgeCombo = null;
	private Text _feedTitleText = null;
	private Button _alertsButton = null;

	private GridData _multipeFeedsGridData = null;
	private Composite _multipeFeedsComp = null;
	private Table _multipleFeedsTable = null;
	private Label _multipleFeedsLbl = null;

	private Composite _okCancelComp = null;
	private Button _buttonOk = null;
	private Button _buttonCancel = null;
	private Label _okCancelFillerLabel = null;

	private boolean _tempFeedRead = false;
	private boolean _multiFeed = false;
	private IFeedLink _htmlLink = null;

	private static final String CLASS_NAME = AddFeedSubscriptionDialog.class.getName();
	private static LoggingHelper _loggingHelper = null;
	private boolean _openForEdit = false;
	private IFeedSubscription _editSub = null;
	/**
	 * This holds only images created by this dialog. Images from getUIResources are never added,
	 * so this class never disposes them.
	 */
	private ArrayList _favIcons = new ArrayList(10);
	private DisposeListener _favIconDisposer = null;

	private IModelAdapter _ma = null;

	/**
	 * Helper method to return the LoggingHelper object
	 */
	private LoggingHelper getLogger() {
		// Created on first use. The field is static, so all dialog instances share one helper.
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(AddFeedSubscriptionDialog.class.getPackage().getName());
		}
		return _loggingHelper;
	}

	/**
	 * Create a new instance of AddFeedSubscriptionDialog
	 *
	 * @param shell - the parent shell
	 * @param ma - the model adapter
	 */
	public AddFeedSubscriptionDialog(Shell shell, IModelAdapter ma) {
		super(shell);
		_ma = ma;
		_favIconDisposer = new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				getParent().removeDisposeListener(this);

				// Disposal is tied to the dialog shell, and to the parent shell if the dialog
				// never opens. One favorite icon is added once per table row, so the
				// list can hold the same Image many times. The isDisposed check turns the repeat
				// entries into no-ops.
				if (_favIcons.size() > 0) {//Dispose of all of the Image(s) we created
					for (int i = 0;i < _favIcons.size();i++) {
						Image img = (Image)_favIcons.get(i);
						if (img != null && img.isDisposed() == false) {
							img.dispose();
						}
					}
				}
				return;
			}
		};
		shell.addDisposeListener(_favIconDisposer);
	}

	/**
	 * Returns the resources to this application for AddFeedSubscriptionDialog
	 */
	private IUIResources getUIResources() {
		return getModelAdapter().getUIResources();
	}

	/**
	 * Returnes the ModelAdapter assigned to this class
	 * 
	 * @return the model adapter for this class
	 */
	private IModelAdapter getModelAdapter() {
		return _ma;
	}

	/**
	 * Opens the dialog and wait for it to be closed
	 *
	 * @return the return code, 100 on success, -1 on failure, 0 if nothing was done
	 */
	public int open() {
		// Go is the default button and nothing is read until the user presses it.
		createControls();//Create the dialog controls
		dispatchMessages();//Block until dialog is closed
		return _retCode;
	}

	/**
	 * Opens the dialog and wait for it to be closed
	 *
	 * @param feedURL the URL to read
	 * @return the return code, 100 on success, -1 on failure, 0 if nothing was done
	 */
	public int open(URL feedURL) {

		createControls();//Create the dialog controls
		initializeForDragAndDrop(feedURL);
		// Go stays disabled while onGoButton reads the feed before the event loop starts.
		enableGoButton(false);
		onGoButton();
		if (getTempFeedRead() || isMultiFeed()) {
			this._dialogShell.setDefaultButton(this._buttonOk);
			enableOkButton(true);
		}
		enableGoButton(true);
		dispatchMessages();
		return _retCode;
	}

	/**
	 * Opens the dialog and wait for it to be closed
	 *
	 * @param feedURL the URL of the document
	 * @param feedLinks the feed links already found in the document
	 * @return the return code, 100 on success, -1 on failure, 0 if nothing was done
	 */
	public int open(URL feedURL, IFeedLink[] feedLinks) {

		// With no links there is nothing to offer, so the URL is read from scratch.
		if (feedLinks == null || feedLinks.length == 0) {//We have zero feeds 
			return open(feedURL);//so call the regular open method that 
		}				   	 		    		 		 //does all of the parsing work
		createControls();//Create the dialog controls
		initializeForDragAndDrop(feedURL);
		enableGoButton(false);

		//Was more than one feed link found?
		if (feedLinks.length > 1) {//Fill up the multiple feed link control
			fillMultipleFeedsControl(feedLinks);
			showMultipleFeedsControl(true);
			setIsMultiFeed(true);
			enableOkButton(true);
		} else {//Only one feed link was found, hide the multiple feed control and show the regular subscription properties
			// The link is not read yet. Ok reads it with GetAndParseFeed before creating the
			// subscription, so marking the feed as read here only lets Ok proceed.
			setHTMLLink(feedLinks[0]);//Stash this html link here so onOkButton() can get it
			if (feedLinks[0].getLinkTitle() != null) {
				String txt = HTMLTagFilter.filterHTML(feedLinks[0].getLinkTitle());
				this._feedTitleText.setText(txt);//Init the feed name control to the title we found above
			}
			setTempFeedRead(true);
			enableOkButton(true);
			this._dialogShell.setDefaultButton(this._buttonOk);//Force focus on the new button
			//Now check to see if we already have this link in a subscription
			if (getModelAdapter().checkforDuplicateFeedSubscription(feedLinks[0].getLinkUrl())) {
				setWarningStatusMessage(DialogMessages.warning_duplicate_feed_url);
			}
		}
		showSubscriptionPropertiesControl(true);
		this._dialogShell.setDefaultButton(this._buttonOk);//Force focus on the new button
		enableOkButton(true);
		enableGoButton(true);
		dispatchMessages();
		return _retCode;
	}

	/**
	 * Opens the dialog and wait for it to be closed
	 * By calling the open method into this class, the dialog
	 * will initialize some of the controls with the specified 
	 * feed subscription.
	 * 
	 * This allows the calling logic to setup the subscription control
	 * to be edited
	 *
	 * @return the return code, 100 on success, 0 if nothing was done
	 */
	public int open(IFeedSubscription sub) {
		createControls();//Create the dialog controls
		initializeForEdit(sub);
		dispatchMessages();
		return _retCode;
	}

	/**
	 * Initialize the dialog controls to edit an existing subscription. 
	 * Initialize all of the controls that display values
	 * 
	 * @param feedSubscription
	 */
	private void initializeForEdit(IFeedSubscription feedSubscription) {
		IContentUpdateSchedule updateSchedule = null;
		IContentAge contentAge = null;
		String combo_value = null;
		try {
			_editSub = feedSubscription;
			setOpenForEdit(true);
			//Setup the dialog values since this is an edit not a new create
			this._dialogShell.setText(DialogMessages.title_dialog_editsub);
			this._addSubscriptionLabel.setText(DialogMessages.label_edit_subscription_url);
			// Setting the URL text fires the modify listener, which resets the dialog: it clears
			// the title, disables Ok and hides the properties. That is why the properties, title
			// and Ok state are all loaded after this line.
			this._addSubscriptionUrlText.setText(feedSubscription.getFeedURL().toString());
			// In edit mode the URL cannot change. The save uses the URL of the edited
			// subscription, not this text.
			this._addSubscriptionUrlText.setEditable(false);
			this._goButton.setVisible(false);
			showSubscriptionPropertiesControl(true);

			// Load the Feed Title
			this._feedTitleText.setText(feedSubscription.getTitle());

			// Load the Content Update Schedule
			updateSchedule = ContentUpdateSchedule.toContentUpdateSchedule(feedSubscription.getUpdateSchedule().toString());
			// Each label must match an item added in initializeContentUpdateSheduleCombo. A
			// read-only combo only selects text that equals one of its items.
			if (updateSchedule.equals(ContentUpdateSchedule.ONE_MIN)) {
				combo_value = DialogMessages.combo_update_interval_1_min;
			} else if (updateSchedule.equals(ContentUpdateSchedule.TEN_MIN)) {
				combo_value = DialogMessages.combo_update_interval_10_min;
			} else if (updateSchedule.equals(ContentUpdateSchedule.THIRTY_MIN)) {
				combo_value = DialogMessages.combo_update_interval_30_min;
			} else if (updateSchedule.equals(ContentUpdateSchedule.ONE_HOUR)) {
				combo_value = DialogMessages.combo_update_interval_1_hour;
			} else if (updateSchedule.equals(ContentUpdateSchedule.TWO_HOURS)) {
				combo_value = DialogMessages.combo_update_interval_2_hours;
			} else if (updateSchedule.equals(ContentUpdateSchedule.FOUR_HOURS)) {
				combo_value = DialogMessages.combo_update_interval_4_hours;
			} else if (updateSchedule.equals(ContentUpdateSchedule.EIGHT_HOURS)) {
				combo_value = DialogMessages.combo_update_interval_8_hours;
			} else if (updateSchedule.equals(ContentUpdateSchedule.DAILY)) {
				combo_value = DialogMessages.combo_update_interval_1_day;
			} else if (updateSchedule.equals(ContentUpdateSchedule.WEEKLY)) {
				combo_value = DialogMessages.combo_update_interval_1_week;
			} else if (updateSchedule.equals(ContentUpdateSchedule.MANUAL)) {
				combo_value = DialogMessages.combo_update_interval_manual;
			} else {//Default
				combo_value = DialogMessages.combo_update_interval_manual;
			}
			this._updateScheduleCombo.setText(combo_value);

			// Load the Content Age
			contentAge = feedSubscription.getContentAge();
			// These labels must match the items added in initializeContentAgeCombo, for the same
			// reason as the schedule.
			if (contentAge.equals(ContentAge.ONE_DAY)) {
				combo_value = DialogMessages.combo_content_age_1_day;
			} else if (contentAge.equals(ContentAge.ONE_WEEK)) {
				combo_value = DialogMessages.combo_content_age_1_week;
			} else if (contentAge.equals(ContentAge.TWO_WEEKS)) {
				combo_value = DialogMessages.combo_content_age_2_weeks;
			} else if (contentAge.equals(ContentAge.ONE_MONTH)) {
				combo_value = DialogMessages.combo_content_age_1_month;
			} else if (contentAge.equals(ContentAge.TWO_MONTHS)) {
				combo_value = DialogMessages.combo_content_age_2_months;
			} else if (contentAge.equals(ContentAge.FOREVER)) {
				combo_value = DialogMessages.combo_content_age_forver;
			} else {
				combo_value = DialogMessages.combo_content_age_forver;//Default the content age as FOREVER
			}
			this._contentAgeCombo.setText(combo_value);

			// Load the Alerts Button
			this._alertsButton.setSelection(feedSubscription.getAlertOnChange());
			this._dialogShell.setDefaultButton(this._buttonOk);
			enableOkButton(true);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "initializeForEdit", e);
		}
		return;
	}

	/**
	 * Create all of the dialog's controls
	 */
	private void createControls() {
		int parentWidth = 0;
		int parentHeight = 0;
		try {
			_parentShell = getParent();

			//Setup the new dialog's shell
			_dialogShell = new Shell(_parentShell, 67681);
			_dialogShell.addDisposeListener(_favIconDisposer);
			_dialogShellLayout = new GridLayout();
			_dialogShellLayout.numColumns = 1;
			_dialogShell.setLayout(_dialogShellLayout);
			_dialogShell.setText(DialogMessages.title_dialog_addnewsub);
			_dialogShell.setImage(getUIResources().getImage("KEY_ICON_TITLEBAR_FEED"));

			//Create all of the controls on this dialog
			createAddSubscriptionControls(_dialogShell);
			createTopSeparatorControl(_dialogShell);
			createErrorStatusControl(_dialogShell);
			createAddSubscriptionProgressMonitor(_dialogShell);
			createMultipleFeedsControl(_dialogShell);
			createSubscriptionPropertiesControl(_dialogShell);
			showProgressMonitorComp(false);
			showMultipleFeedsControl(false);
			showSubscriptionPropertiesControl(false);
			createBottomSeparatorControl(_dialogShell);
			createOkCancelControls(_dialogShell);
			this._dialogShell.setDefaultButton(_goButton);

			//Position the dialog within the display's client area
			Display display = _parentShell.getDisplay();
			Rectangle containerSize = display.getClientArea();
			// In high contrast mode the dialog goes to the upper left corner and the size checks
			// are skipped.
			if (display.getHighContrast() == true) {
				parentWidth = 0;//Upper left corner at 0,0
				parentHeight = 0;
			} else {
				// Start at one third of the client area. Example: a 1200x900 area gives 400,300. A
				// shell 850 wide is more than 2 * 400, so x becomes 1200 - 850 = 350. A shell
				// wider than 1200 gets x = 10. Height follows the same rule, with 30 for an
				// oversized shell.
				parentWidth = containerSize.width / 3;
				parentHeight = containerSize.height / 3;
				Point shellSize = this._dialogShell.getSize();
				if (shellSize.x > containerSize.width) {
					parentWidth = 10;
				} else if (shellSize.x > parentWidth * 2) {
					parentWidth = containerSize.width - shellSize.x;
				}
				if (shellSize.y > containerSize.height) {
					parentHeight = 30;
				} else if (shellSize.y > parentHeight * 2) {
					parentHeight = containerSize.height - shellSize.y;
				}
			}
			// The position uses the shell size from before pack, and pack may change that size
			// afterwards.
			this._dialogShell.setLocation(parentWidth, parentHeight);
			this._dialogShell.pack(true);
			this._dialogShell.open();
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createControls", e);
		}
	}

	/**
	 * Dispatches SWT control messages until the dialog is exited
	 */
	private void dispatchMessages() {
		Display display = null;
		try {
			this._dialogShell.setActive();
			this._dialogShell.forceActive();

			display = this._dialogShell.getDisplay();
			while (!this._dialogShell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "dispatchMessages", e);
		}
		return;
	}

	/**
	 * Initializes this dialog for dragging and dropping a URL
	 */
	private void initializeForDragAndDrop(URL feedURL) {
		// This fires the modify listener and resets the dialog. The open methods call this before
		// reading or filling anything, so nothing is lost.
		this._addSubscriptionUrlText.setText(feedURL.toString());
		enableGoButton(true);
	}

	/**
	 * Creates the Error/Status message control
	 */
	private void createErrorStatusControl(Shell shell) {
		GridLayout compLayout = null;
		GridData compData = null;
		GridData statusLblData = null;
		GridData errorLblData = null;
		//Error/Status message composite
		compLayout = new GridLayout();
		compLayout.makeColumnsEqualWidth = false;
		compLayout.numColumns = 2;
		compData = new GridData();
		compData.grabExcessHorizontalSpace = true;
		compData.horizontalSpan = 2;
		this._errorStatusComp = new Composite(shell, SWT.NONE);
		this._errorStatusComp.setLayout(compLayout);
		this._errorStatusComp.setLayoutData(compData);

		//Error Label
		errorLblData = new GridData();
		errorLblData.horizontalSpan = 1;
		this._errorMessageLbl = new Label(this._errorStatusComp, SWT.WRAP);
		this._errorMessageLbl.setLayoutData(errorLblData);

		//Status Message Label
		statusLblData = new GridData();
		statusLblData.grabExcessHorizontalSpace = true;
		statusLblData.horizontalSpan = 1;
		statusLblData.horizontalAlignment = GridData.FILL;
		statusLblData.widthHint = 300;

		this._statusMessageLbl = new Label(this._errorStatusComp, SWT.WRAP);
		this._statusMessageLbl.setLayoutData(statusLblData);
	}

	/**
	 * Sets the Label control for the displaying warning messages
	 * 
	 * @param status - the message
	 */
	private void setWarningStatusMessage(String status) {
		if (this._errorMessageLbl != null && this._statusMessageLbl != null) {
			this._errorMessageLbl.setText(DialogMessages.label_warning_status);
			this._statusMessageLbl.setText(status);
			this._dialogShell.layout(true, true);
		}
	}

	/**
	 * Sets the Label control for the displaying error messages
	 * 
	 * @param status - the message
	 */
	private void setErrorStatusMessage(String status) {
		if (this._errorMessageLbl != null && this._statusMessageLbl != null) {
			this._errorMessageLbl.setText(DialogMessages.label_error_status);
			this._statusMessageLbl.setText(status);
			this._dialogShell.layout(true, true);
		}
	}

	/**
	 * Clears the Error Status messages
	 */
	private void clearErrorStatusMessage() {
		if (this._errorMessageLbl != null) {
			this._errorMessageLbl.setText("");
			this._statusMessageLbl.setText("");
		}
	}

	/**
	 * Shows or hides the subscription properties control
	 * 
	 * @param show - true to show, false to hide
	 */
	private void showSubscriptionPropertiesControl(boolean show) {
		if (this._subProprertiesComp != null) {
			this._subProprertiesComp.setVisible(show);
			this._dialogShell.layout(true, true);
		}
	}

	/**
	 * Shows or hides the multiple feed links control
	 * 
	 * @param show - true to show, false to hide
	 */
	private void showMultipleFeedsControl(boolean show) {
		if (this._multipeFeedsComp != null) {
			this._multipeFeedsComp.setVisible(show);
			// exclude removes the composite from GridLayout so a hidden table takes no space, and
			// pack resizes the shell to match. The properties composite only toggles visibility,
			// so its space stays reserved while hidden.
			this._multipeFeedsGridData.exclude = !show;
			this._dialogShell.pack(true);
		}
	}

	/**
	 * Shows or hides the progress monitor composite controls
	 *
	 * @param show - true to show, false to hide
	 */
	private void showProgressMonitorComp(boolean show) {
		if (this._progressMonitorComp != null) {
			this._progressMonitorComp.setVisible(show);
			// Same pattern as the multiple feeds control: excluded while hidden, and the shell
			// repacked on every toggle.
			this._progressMonitorGridData.exclude = !show;
			this._dialogShell.pack(true);
		}
	}

	/**
	 * Returns the progress monitoring control
	 */
	private IProgressMonitor getProgressMonitor() {
		return this._progressMononitorPart;
	}

	/**
	 * Returns the state of our feed check status
	 */
	private boolean getTempFeedRead() {
		return this._tempFeedRead;
	}

	/**
	 * Sets if we have read the feed yet
	 *
	 * @param read - true if read, false if not
	 */
	private void setTempFeedRead(boolean read) {
		this._tempFeedRead = read;
	}

	/**
	 * Creates the multiple feed link selection control
	 * 
	 * @param shell - the parent shell to create control(s) on
	 */
	private void createMultipleFeedsControl(Shell shell) {
		GridLayout compLayout = new GridLayout();
		compLayout.numColumns = 1;
		this._multipeFeedsGridData = new GridData();
		this._multipeFeedsGridData.grabExcessHorizontalSpace = true;
		this._multipeFeedsGridData.horizontalAlignment = GridData.FILL;
		this._multipeFeedsComp = new Composite(shell, SWT.NONE);
		this._multipeFeedsComp.setLayoutData(this._multipeFeedsGridData);
		this._multipeFeedsComp.setLayout(compLayout);

		this._multipleFeedsLbl = new Label(this._multipeFeedsComp, SWT.FILL);
		this._multipleFeedsLbl.setText(DialogMessages.label_multiple_feeds);

		GridData tableGridData = new GridData();
		tableGridData.heightHint = 35;
		tableGridData.grabExcessHorizontalSpace = true;
		tableGridData.horizontalAlignment = GridData.FILL;
		this._multipleFeedsTable = new Table(this._multipeFeedsComp, SWT.BORDER | SWT.SINGLE);
		this._multipleFeedsTable.setLayoutData(tableGridData);
		this._multipleFeedsTable.addSelectionListener(new SelectionAdapter() {
			// This only refreshes the title and the duplicate warning. The link itself is taken
			// from the selected row when Ok is pressed.
			public void widgetSelected(SelectionEvent e) {
				//Grab the feed link object from the table
				IModelAdapter ma = getModelAdapter();
				IFeedLink feedLink = (IFeedLink)e.item.getData();

				//Clear any previous errors
				clearErrorStatusMessage();

				//HTML Feed Title
				if (feedLink != null) {
					if (feedLink.getLinkTitle() != null) {
						String txt = HTMLTagFilter.filterHTML(feedLink.getLinkTitle());
						_feedTitleText.setText(txt);
					}
					//Now check to see if we already have this link in a subscription
					if (ma.checkforDuplicateFeedSubscription(feedLink.getLinkUrl())) {
						setWarningStatusMessage(DialogMessages.warning_duplicate_feed_url);
					}
					//Resize the shell to fit its contents
					_dialogShell.pack(true);
				}
			}
		});
	}

	/**
	 * Fills the multiple feeds table with the given feed links. If a favorite icon
	 * was found, it is displayed for every row, otherwise the default feed icon is used.
	 * 
	 * @param links - array of feed link objects 
	 */
	private void fillMultipleFeedsControl(IFeedLink[] links) {
		Image image = null;
		TableItem row = null;
		String txt = null;
		try {
			getLogger().logTraceEnter(CLASS_NAME, "fillMultipleFeedsControl");
			IModelAdapter ma = getModelAdapter();
			// One scaled image is shared by every row, and each row adds the same Image to
			// _favIcons.
			if (this._favIcon != null) {//We have a favorite icon for all of the images here
				image = loadFavoriteIcon(this._favIcon);
			}
			for (int i = 0;i < links.length;i++) {//Fill up the selection list with data from the feed array
				row = new TableItem(this._multipleFeedsTable, SWT.NONE);
				if (links[i].getLinkTitle() != null) {
					txt = HTMLTagFilter.filterHTML(links[i].getLinkTitle());
					row.setText(txt);
				}
				row.setData((Object)links[i]);
				if (image != null) {
					row.setImage(image);
					this._favIcons.add(image);//Save the image for disposal
				} else {
					row.setImage(getUIResources().getImage("KEY_ICON_FEED"));
				}
			}

			// This requires at least one link. Row 0 is selected so the title and duplicate
			// warning match what Ok saves if the user keeps this row.
			this._multipleFeedsTable.setSelection(0);
			//HTML Feed Title
			if (links[0].getLinkTitle() != null) {
				String feedTitle = HTMLTagFilter.filterHTML(links[0].getLinkTitle());
				this._feedTitleText.setText(feedTitle);
			}

			//Now check to see if we already have this link in a subscription
			if (ma.checkforDuplicateFeedSubscription(links[0].getLinkUrl())) {
				setWarningStatusMessage(DialogMessages.warning_duplicate_feed_url);
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "fillMultipleFeedsControl", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "fillMultipleFeedsControl");
		}
		return;
	}

	/**
	 * Loads the image from the specified image file
	 */
	private Image loadFavoriteIcon(File imageFile) {
		Image image = null;
		ImageData imageData = null;
		try {
			getLogger().logTraceEnter(CLASS_NAME, "loadFavoriteIcon");

			// A missing or zero-length file yields null, and the table falls back to the default
			// feed icon.
			if (imageFile != null && imageFile.exists() == true && imageFile.length() > 0) {//Make a SWT image out of it
				Image originalImage = new Image(this._parentShell.getDisplay(), imageFile.getPath());
				// Any source size becomes 16x16, e.g. 32x32 or 64x64. The unscaled image is
				// disposed at once. The caller owns the returned image and must add it to
				// _favIcons.
				imageData = originalImage.getImageData().scaledTo(16, 16);//Resize to our proper 16 X 16
				image = new Image(this._parentShell.getDisplay(), imageData);
				originalImage.dispose();//Dispose of the unscaled image
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "loadFavoriteIcon", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "loadFavoriteIcon");
		}
		return image;
	}

	/**
	 * Creates the subscription properties controls. The content age and alert
	 * controls are hidden unless the model adapter reports that they are supported.
	 * 
	 * @param shell - the parent shell to create these controls on
	 */
	private void createSubscriptionPropertiesControl(Shell shell) {
		String combo_value = null;
		GridLayout compLayout = null;
		GridData alertsButtonData = null;
		GridData updateLabelData;
		GridData feedNameData;
		GridData contentAgeLabelData;
		GridData feedTitleData;
		GridData propsCompData;
		try {
			IModelAdapter ma = getModelAdapter();

			//Subscription Composite visible only if a valid subscription was found 
			compLayout = new GridLayout(2, false);
			propsCompData = new GridData();
			propsCompData.grabExcessHorizontalSpace = true;
			propsCompData.horizontalAlignment = GridData.FILL;
			propsCompData.horizontalSpan = 2;
			this._subProprertiesComp = new Composite(shell, SWT.NONE);
			this._subProprertiesComp.setLayoutData(propsCompData);
			this._subProprertiesComp.setLayout(compLayout);

			//First Row Label and Text
			//Feed Name
			feedNameData = new GridData();
			feedNameData.horizontalSpan = 1;
			this._feedNameLbl = new Label(this._subProprertiesComp, SWT.FILL);
			this._feedNameLbl.setLayoutData(feedNameData);
			this._feedNameLbl.setText(DialogMessages.label_feed_name);
			feedTitleData = new GridData();
			feedTitleData.horizontalAlignment = SWT.FILL;
			feedTitleData.grabExcessHorizontalSpace = true;
			this._feedTitleText = new Text(this._subProprertiesComp, SWT.SINGLE | SWT.BORDER);
			this._feedTitleText.setLayoutData(feedTitleData);

			//Second Row Label and Combo
			//Check for updates
			updateLabelData = new GridData();
			updateLabelData.horizontalSpan = 1;
			updateLabelData.horizontalAlignment = GridData.FILL;
			updateLabelData.grabExcessHorizontalSpace = false;
			this._updateIntervalLbl = new Label(this._subProprertiesComp, SWT.FILL);
			this._updateIntervalLbl.setLayoutData(updateLabelData);
			this._updateIntervalLbl.setText(DialogMessages.label_check_for_updates);
			// This is called right after the label so the combo fills the second column of the
			// two-column grid. Moving it would shift every later row.
			initializeContentUpdateSheduleCombo();

			//Third Row Label and Combo
			//Content Age
			contentAgeLabelData = new GridData();
			contentAgeLabelData.horizontalSpan = 1;
			contentAgeLabelData.horizontalAlignment = GridData.FILL;
			contentAgeLabelData.grabExcessHorizontalSpace = false;
			this._contentAgeLbl = new Label(this._subProprertiesComp, SWT.FILL);
			this._contentAgeLbl.setLayoutData(contentAgeLabelData);
			this._contentAgeLbl.setText(DialogMessages.label_content_age);
			initializeContentAgeCombo();
			//If the model adapter does not support aged content, hide the content age controls
			if (ma.getAgedContentSupported() == false) {
				this._contentAgeLbl.setVisible(false);
				this._contentAgeCombo.setVisible(false);
			}

			//Fourth Row Button control
			//Alert me when this feed changes button
			alertsButtonData = new GridData();
			alertsButtonData.horizontalSpan = 1;
			alertsButtonData.exclude = (ma.getAlertsSupported() == false);
			this._alertsButton = new Button(this._subProprertiesComp, SWT.CHECK | SWT.FILL);
			this._alertsButton.setLayoutData(alertsButtonData);
			this._alertsButton.setText(DialogMessages.button_alert_on_change);
			//If the model adapter does not support alerts, hide the button
			if (ma.getAlertsSupported() == false) {
				this._alertsButton.setVisible(false);
			}

			//Select the preferred update schedule, falling back to manual for unknown values
			IContentUpdateSchedule schedule = ma.getContentUpdateSchedulePref();
			if (schedule.equals(ContentUpdateSchedule.ONE_MIN)) {
				combo_value = DialogMessages.combo_update_interval_1_min;
			} else if (schedule.equals(ContentUpdateSchedule.TEN_MIN)) {
				combo_value = DialogMessages.combo_update_interval_10_min;
			} else if (schedule.equals(ContentUpdateSchedule.THIRTY_MIN)) {
				combo_value = DialogMessages.combo_update_interval_30_min;
			} else if (schedule.equals(ContentUpdateSchedule.ONE_HOUR)) {
				combo_value = DialogMessages.combo_update_interval_1_hour;
			} else if (schedule.equals(ContentUpdateSchedule.TWO_HOURS)) {
				combo_value = DialogMessages.combo_update_interval_2_hours;
			} else if (schedule.equals(ContentUpdateSchedule.FOUR_HOURS)) {
				combo_value = DialogMessages.combo_update_interval_4_hours;
			} else if (schedule.equals(ContentUpdateSchedule.EIGHT_HOURS)) {
				combo_value = DialogMessages.combo_update_interval_8_hours;
			} else if (schedule.equals(ContentUpdateSchedule.DAILY)) {
				combo_value = DialogMessages.combo_update_interval_1_day;
			} else if (schedule.equals(ContentUpdateSchedule.WEEKLY)) {
				combo_value = DialogMessages.combo_update_interval_1_week;
			} else if (schedule.equals(ContentUpdateSchedule.MANUAL)) {
				combo_value = DialogMessages.combo_update_interval_manual;
			} else {
				combo_value = DialogMessages.combo_update_interval_manual;
			}
			this._updateScheduleCombo.setText(combo_value);//Select proper item in the list of combo
			//Select the preferred content age, falling back to forever for unknown values
			IContentAge contentAge = ma.getContentAgePref();
			if (contentAge.equals(ContentAge.ONE_DAY)) {
				combo_value = DialogMessages.combo_content_age_1_day;
			} else if (contentAge.equals(ContentAge.ONE_WEEK)) {
				combo_value = DialogMessages.combo_content_age_1_week;
			} else if (contentAge.equals(ContentAge.TWO_WEEKS)) {
				combo_value = DialogMessages.combo_content_age_2_weeks;
			} else if (contentAge.equals(ContentAge.ONE_MONTH)) {
				combo_value = DialogMessages.combo_content_age_1_month;
			} else if (contentAge.equals(ContentAge.TWO_MONTHS)) {
				combo_value = DialogMessages.combo_content_age_2_months;
			} else if (contentAge.equals(ContentAge.FOREVER)) {
				combo_value = DialogMessages.combo_content_age_forver;
			} else {
				combo_value = DialogMessages.combo_content_age_forver;//Default the content age as FOREVER
			}
			this._contentAgeCombo.setText(combo_value);
		} catch (Throwable t) {
			getLogger().printStackTrace(CLASS_NAME, "initializeContentAgeCombo", t);
		}
	}

	/**
	 * Initialize the content age combo
	 */
	private void initializeContentAgeCombo() {
		GridData comboData;
		try {
			comboData = new GridData();
			comboData.grabExcessHorizontalSpace = true;
			comboData.horizontalAlignment = GridData.FILL;
			comboData.horizontalSpan = 1;
			this._contentAgeCombo = new Combo(this._subProprertiesComp, SWT.DROP_DOWN | SWT.READ_ONLY);
			this._contentAgeCombo.setLayoutData(comboData);
			//Add Items to Content Age Combo
			this._contentAgeCombo.add(DialogMessages.combo_content_age_1_day);
			this._contentAgeCombo.setData(DialogMessages.combo_content_age_1_day, ContentAge.ONE_DAY);
			this._contentAgeCombo.add(DialogMessages.combo_content_age_1_week);
			this._contentAgeCombo.setData(DialogMessages.combo_content_age_1_week, ContentAge.ONE_WEEK);
			this._contentAgeCombo.add(DialogMessages.combo_content_age_2_weeks);
			this._contentAgeCombo.setData(DialogMessages.combo_content_age_2_weeks, ContentAge.TWO_WEEKS);
			this._contentAgeCombo.add(DialogMessages.combo_content_age_1_month);
			this._contentAgeCombo.setData(DialogMessages.combo_content_age_1_month, ContentAge.ONE_MONTH);
			this._contentAgeCombo.add(DialogMessages.combo_content_age_2_months);
			this._contentAgeCombo.setData(DialogMessages.combo_content_age_2_months, ContentAge.TWO_MONTHS);
			this._contentAgeCombo.add(DialogMessages.combo_content_age_forver);
			this._contentAgeCombo.setData(DialogMessages.combo_content_age_forver, ContentAge.FOREVER);
			// This default is replaced by the preference at the end of
			// createSubscriptionPropertiesControl.
			this._contentAgeCombo.setText(DialogMessages.combo_content_age_1_month);//Default is specified here
		} catch (Throwable t) {
			getLogger().printStackTrace(CLASS_NAME, "initializeContentAgeCombo", t);
		}
	}

	/**
	 * Intiallize the content update schedule combo
	 */
	private void initializeContentUpdateSheduleCombo() {
		GridData comboData;
		try {
			comboData = new GridData();
			comboData.grabExcessHorizontalSpace = true;
			comboData.horizontalAlignment = GridData.FILL;
			comboData.horizontalSpan = 1;
			this._updateScheduleCombo = new Combo(this._subProprertiesComp, SWT.DROP_DOWN | SWT.READ_ONLY);
			this._updateScheduleCombo.setLayoutData(comboData);
			//Add Items to Content Update Schedule Combo
			this._updateScheduleCombo.add(DialogMessages.combo_update_interval_1_min);
			this._updateScheduleCombo.setData(DialogMessages.combo_update_interval_1_min, ContentUpdateSchedule.ONE_MIN);
			this._updateScheduleCombo.add(DialogMessages.combo_update_interval_10_min);
			this._updateScheduleCombo.setData(DialogMessages.combo_update_interval_10_min, ContentUpdateSchedule.TEN_MIN);
			this._updateScheduleCombo.add(DialogMessages.combo_update_interval_30_min);
			this._updateScheduleCombo.setData(DialogMessages.combo_update_interval_30_min, ContentUpdateSchedule.THIRTY_MIN);
			this._updateScheduleCombo.add(DialogMessages.combo_update_interval_1_hour);
			this._updateScheduleCombo.setData(DialogMessages.combo_update_interval_1_hour, ContentUpdateSchedule.ONE_HOUR);
			this._updateScheduleCombo.add(DialogMessages.combo_update_interval_2_hours);
			this._updateScheduleCombo.setData(DialogMessages.combo_update_interval_2_hours, ContentUpdateSchedule.TWO_HOURS);
			this._updateScheduleCombo.add(DialogMessages.combo_update_interval_4_hours);
			this._updateScheduleCombo.setData(DialogMessages.combo_update_interval_4_hours, ContentUpdateSchedule.FOUR_HOURS);
			this._updateScheduleCombo.add(DialogMessages.combo_update_interval_8_hours);
			this._updateScheduleCombo.setData(DialogMessages.combo_update_interval_8_hours, ContentUpdateSchedule.EIGHT_HOURS);
			this._updateScheduleCombo.add(DialogMessages.combo_update_interval_1_day);
			this._updateScheduleCombo.setData(DialogMessages.combo_update_interval_1_day, ContentUpdateSchedule.DAILY);
			this._updateScheduleCombo.add(DialogMessages.combo_update_interval_1_week);
			this._updateScheduleCombo.setData(DialogMessages.combo_update_interval_1_week, ContentUpdateSchedule.WEEKLY);
			this._updateScheduleCombo.add(DialogMessages.combo_update_interval_manual);
			this._updateScheduleCombo.setData(DialogMessages.combo_update_interval_manual, ContentUpdateSchedule.MANUAL);
			// This default is replaced by the preference at the end of
			// createSubscriptionPropertiesControl.
			this._updateScheduleCombo.setText(DialogMessages.combo_update_interval_1_week);//Default is specified here
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "initializeContentUpdateSheduleCombo", e);
		}
	}

	/**
	 * @param shell - the parent shell to create control(s) on
	 */
	private void createOkCancelControls(Shell shell) {
		GridLayout okCancelLayout = null;
		GridData okCancelData = null;
		GridData fillerLabelData = null;
		GridData separatorData = null;
		GridData okButtonData = null;
		GridData cancelButtonData = null;
		//Create the Ok/Cancel composite and the layout manager
		okCancelLayout = new GridLayout();
		okCancelLayout.numColumns = 3;
		okCancelData = new GridData();
		okCancelData.horizontalAlignment = GridData.FILL;
		okCancelData.verticalAlignment = GridData.CENTER;
		this._okCancelComp = new Composite(shell, SWT.NONE);
		this._okCancelComp.setLayoutData(okCancelData);
		this._okCancelComp.setLayout(okCancelLayout);

		//Filler label that pushes the buttons to the right
		fillerLabelData = new GridData();
		fillerLabelData.horizontalAlignment = GridData.FILL;
		fillerLabelData.grabExcessHorizontalSpace = true;

		//Create the Ok button
		okButtonData = new GridData();
		okButtonData.horizontalAlignment = GridData.FILL;
		okButtonData.verticalAlignment = GridData.CENTER;
		this._okCancelFillerLabel = new Label(this._okCancelComp, SWT.NONE);
		this._okCancelFillerLabel.setLayoutData(fillerLabelData);

		this._buttonOk = new Button(this._okCancelComp, SWT.PUSH);
		this._buttonOk.setText(DialogMessages.button_ok);
		this._buttonOk.setLayoutData(okButtonData);
		this._buttonOk.setEnabled(false);
		this._buttonOk.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				onOkButton();
				// Any code other than -1 closes the dialog, including the unchanged 0 when nothing
				// was saved.
				if (_retCode != -1) {
					shell.dispose();
				}
			}
		});
		//Create the Cancel button
		cancelButtonData = new GridData();
		cancelButtonData.horizontalAlignment = GridData.FILL;
		cancelButtonData.verticalAlignment = GridData.CENTER;
		this._buttonCancel = new Button(this._okCancelComp, SWT.PUSH);
		this._buttonCancel.setText(DialogMessages.button_cancel);
		this._buttonCancel.setLayoutData(cancelButtonData);
		this._buttonCancel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Cancel leaves the return code as is, so open returns 0 unless an earlier Ok
				// attempt set -1.
				shell.dispose();
			}
		});
		//Create the spacer below the buttons
		separatorData = new GridData();
		separatorData.horizontalAlignment = GridData.FILL;
		separatorData.horizontalSpan = 3;
		separatorData.heightHint = 1;
		separatorData.verticalIndent = 5;
		Label label = new Label(this._okCancelComp, SWT.NONE);
		label.setLayoutData(separatorData);
		label.setText("");
	}

	/**
	 * @param shell - the parent shell to create control(s) on
	 */
	private void createAddSubscriptionProgressMonitor(Shell shell) {
		try {
			this._progressMonitorCompLayout = new GridLayout();
			this._progressMonitorCompLayout.makeColumnsEqualWidth = false;
			this._progressMonitorGridData = new GridData();
			this._progressMonitorGridData.grabExcessHorizontalSpace = true;
			this._progressMonitorGridData.horizontalAlignment = GridData.FILL;
			this._progressMonitorComp = new Composite(shell, SWT.NONE);
			this._progressMonitorComp.setLayout(this._progressMonitorCompLayout);
			this._progressMonitorComp.setLayoutData(this._progressMonitorGridData);
			// SWT.DEFAULT is passed as the style, which this constructor documents as the progress
			// indicator height hint.
			this._progressMononitorPart = new ProgressControl(this._progressMonitorComp, this._progressMonitorCompLayout, SWT.DEFAULT);
			this._progressMononitorPart.setLayoutData(this._progressMonitorGridData);
			this._progressMononitorPart.setVisible(true);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createAddSubscriptionProgressMonitor", e);
		}
	}

	/**
	 * Worker class which implements a progress monitor part.
	 */
	private class ProgressControl extends ProgressMonitorPart {

		@Override
		protected void initialize(Layout layout, int style) {
			super.initialize(layout, style);
		}
		/**
		 * Constructor that creates a new progress monitor control.
		 * 
		 * @param parent Parent composite
		 * @param pmLayout Parent layout
		 * @param style progress indicator height hint
		 */
		ProgressControl(Composite parent, Layout pmLayout, int style) {
			super(parent, pmLayout, style);
		}
		/**
		 * Set the text displayed in the label.
		 * 
		 * @param text The text to display
		 */
		public void setLabel(String text) {
			// fLabel is the label field inherited from ProgressMonitorPart.
			fLabel.setText(text);
		}
	}

	/**
	 * @param shell - the parent shell to create control(s) on
	 */
	private void createTopSeparatorControl(Shell shell) {
		GridData separatorDate = new GridData();
		separatorDate.grabExcessHorizontalSpace = true;
		separatorDate.horizontalAlignment = GridData.FILL;
		this._topSeparator = new Label(shell, 259);
		this._topSeparator.setLayoutData(separatorDate);
	}

	/**
	 * @param shell - the parent shell to create control(s) on
	 */
	private void createBottomSeparatorControl(Shell shell) {
		GridData separatorDate = new GridData();
		separatorDate.grabExcessHorizontalSpace = true;
		separatorDate.horizontalAlignment = GridData.FILL;
		this._bottomSeparator = new Label(shell, 259);
		this._bottomSeparator.setLayoutData(separatorDate);
	}

	/**
	 * @param shell - the parent shell to create control(s) on
	 */
	private void createAddSubscriptionControls(Shell shell) {
		try {
			getLogger().logTraceEnter(CLASS_NAME, "createAddSubscriptionControls");
			this._subEditComp = new Composite(shell, SWT.NONE);
			GridLayout compLayout = new GridLayout(2, false);
			GridData compData = new GridData();
			compData.grabExcessHorizontalSpace = true;
			compData.horizontalAlignment = GridData.FILL;
			this._subEditComp.setLayout(compLayout);
			this._subEditComp.setLayoutData(compData);

			//Label
			GridData addSubscriptionLabelData = new GridData();
			addSubscriptionLabelData.grabExcessHorizontalSpace = true;
			addSubscriptionLabelData.horizontalAlignment = GridData.FILL;
			addSubscriptionLabelData.horizontalSpan = 2;
			addSubscriptionLabelData.widthHint = 375;
			this._addSubscriptionLabel = new Label(this._subEditComp, SWT.WRAP);
			this._addSubscriptionLabel.setText(DialogMessages.label_enter_url);
			this._addSubscriptionLabel.setLayoutData(addSubscriptionLabelData);

			//Edit Text
			this._addSubscriptionUrlText = new Text(this._subEditComp, SWT.FILL | SWT.BORDER | SWT.SINGLE);
			GridData urlData = new GridData();
			urlData.grabExcessHorizontalSpace = true;
			urlData.horizontalAlignment = GridData.FILL;
			urlData.horizontalSpan = 1;
			urlData.widthHint = 375;
			this._addSubscriptionUrlText.setLayoutData(urlData);

			//Url Modify Listener
			ModifyListener modifyListener = new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					clearErrorStatusMessage();
					resetDialogControls();
				}
			};
			this._addSubscriptionUrlText.addModifyListener(modifyListener);

			//Go Button
			this._goButton = new Button(this._subEditComp, SWT.PUSH);
			this._goButton.setText(DialogMessages.button_go);
			GridData buttonData = new GridData();
			buttonData.grabExcessHorizontalSpace = false;
			buttonData.horizontalSpan = 1;
			this._goButton.setLayoutData(buttonData);
			this._goButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					// The read dispatches events while it runs, so Go is disabled to keep a second
					// press from starting another read.
					enableGoButton(false);//Disable the Go button while the feed is being read
					onGoButton();
					enableGoButton(true);
				}
			});
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createAddSubscriptionControls", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "createAddSubscriptionControls");
		}
	}

	/**
	 * Returns the height that this dialog was configured with 
	 */
	private int getDialogDefaultHeight() {
		if (SWT.getPlatform().equals("gtk")) {//Add extra height on GTK
			this._dialogDefaultHeight = this._dialogDefaultHeight + 25;
		}
		return this._dialogDefaultHeight;
	}

	/**
	 * Returns the width that this dialog was configured with 
	 */
	private int getDialogDefaultWidth() {
		return _dialogDefaultWidth;
	}

	/**
	 * Returns the new subscription that this dialog created
	 */
	public IFeedSubscription getNewSubscription() {
		// Stays null unless a create or save has succeeded.
		return this._newSub;
	}

	/**
	 * Handles the 'Ok' button by saving or creating the subscription
	 */
	private void onOkButton() {
		try {
			getLogger().logTraceEnter(CLASS_NAME, "onOkButton");
			showWaitCursor(true);//Everything in this method may take some time
			// Ok stays disabled while the subscription is read and saved.
			enableOkButton(false);
			if (getOpenForEdit() == true) {//Was this dialog opened to edit an existing subscription?
				doSaveExistingSubscription();
			} else {//The dialog will create a NEW subscription on the 'Ok' button
				doCreateNewSubscription();
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "onOkButton", e);
		} finally {
			showWaitCursor(false);
			getLogger().logTraceExit(CLASS_NAME, "onOkButton");
		}
	}

	/**
	 * Creates a new subscription from the feed the user has selected
	 */
	private void doCreateNewSubscription() {
		GetAndParseFeed parseFeed = null;
		URL uiUrl = null;
		try {
			getLogger().logTraceEnter(CLASS_NAME, "doCreateNewSubscription");

			if (isMultiFeed() == true) {//The multiple feed table has the URL to save
				// The table is SINGLE-select and fillMultipleFeedsControl selects row 0, so once
				// filled exactly one row is selected. Its link replaces any earlier HTML link and
				// is read below before saving.
				TableItem row = this._multipleFeedsTable.getSelection()[0];
				IFeedLink link = (IFeedLink)row.getData();
				setHTMLLink(link);
			}
			//A link found in an HTML document must be read before saving
			if (isHTMLLink() != null) {
				uiUrl = isHTMLLink().getLinkUrl();
				parseFeed = new GetAndParseFeed(this._ma, uiUrl);

				//Read and parse the feed that the user has selected as the one to add
				ModalContext.run(parseFeed, true, getProgressMonitor(), this._dialogShell.getDisplay());
				if (parseFeed.getFeedChannel() == null) {//The link did not point to a parsable feed
					setErrorStatusMessage(NLS.bind(DialogMessages.error_unable_to_parse_feed, uiUrl.toString()));
					enableOkButton(false);
					// The Ok listener disposes the shell only when the return code is not -1, so
					// this keeps the dialog open with the error shown.
					this._retCode = -1;
					return;
				} else {
					setTempFeedRead(true);
					this._tempFeedFile = parseFeed.getContent();
					this._favIcon = parseFeed.getFeedFavoriteIcon();
				}
			}
			// The return code keeps its current value here, and the Ok listener still closes the
			// dialog unless that value is -1.
			if (getTempFeedRead() == false) {//We must have a feed read prior to saving
				return;
			}
			//Create the Subscription
			if (uiUrl == null) {
				// With no HTML link, the URL comes from the text field. That text may hold a
				// redirect target written there by onGoButton.
				String urlText = this.getUIUrl().trim();
				if (urlText.startsWith("http") == false) {
					urlText = "http://".concat(urlText);
				}
				uiUrl = new URL(urlText);
			}
			this._newSub = createFeedSubscription(uiUrl);
			if (this._newSub == null) {
				this._retCode = -1;
			} else {
				this._retCode = 100;//Success
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "doCreateNewSubscription", e);
			this._retCode = -1;
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "doCreateNewSubscription");
		}
	}

	/**
	 * Save the subscription to the model and keeps the saved subscription
	 */
	private void doSaveExistingSubscription() {
		try {
			getLogger().logTraceEnter(CLASS_NAME, "doSaveExistingSubscription");
			// The key, URL, modified and polled dates, and status message come from the
			// subscription being edited. Only the title, schedule, content age and alert flag come
			// from the controls. The category is always the constant.
			this._newSub = getModelAdapter().saveFeedSubscription(this._editSub.getSubscriptionKey(), getUITitle(), this.getUICategory(), this._editSub.getFeedURL(), getUISchedule(), getUIContentAge(), true, getUIAlertOnChange(), "", "", this._editSub.getFeedLastModfiedDate(), this._editSub.getFeedLastPolledDate(), this._editSub.getLastStatusMessage(), null);
			this._retCode = 100;
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "doSaveExistingSubscription", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "doSaveExistingSubscription");
		}
		return;
	}

	/**
	 * Create the subscription in the model and return the new subscription
	 */
	private IFeedSubscription createFeedSubscription(URL uiUrl) {
		IFeedSubscription sub = null;
		try {
			getLogger().logTraceEnter(CLASS_NAME, "createFeedSubscription");
			sub = getModelAdapter().createFeedSubscription(getUITitle(), this.getUICategory(), uiUrl, getUISchedule(), getUIContentAge(), true, getUIAlertOnChange(), "", "", this._tempFeedFile, this._favIcon);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createFeedSubscription", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "createFeedSubscription");
		}
		return sub;
	}

	/**
	 * Returns the title specified by the user in the UI
	 */
	private String getUITitle() {
		return this._feedTitleText.getText();
	}

	/**
	 * Static UI category
	 */
	private String getUICategory() {
		// Every subscription created or saved here gets this one category.
		return DEFAULT_UI_CATEGORY;
	}

	/**
	 * Returns the Url specified by the user in the UI
	 */
	private String getUIUrl() {
		return this._addSubscriptionUrlText.getText();
	}

	/**
	 * Returns the IContentUpdateSchedule specified by the user in the UI
	 */
	private ContentUpdateSchedule getUISchedule() {
		// Combo data is keyed by the item label, and getText returns the selected label. Item
		// labels must be distinct and must equal the setData keys exactly, or this returns null.
		Object obj = this._updateScheduleCombo.getData(this._updateScheduleCombo.getText());
		return (ContentUpdateSchedule)obj;
	}

	/**
	 * Returns the IContentAge specified by the user in the UI
	 */
	private IContentAge getUIContentAge() {
		Object obj = this._contentAgeCombo.getData(this._contentAgeCombo.getText());
		return (ContentAge)obj;
	}

	/**
	 * Returns the boolean flag to indicate if we should send alerts for this subscriptions
	 */
	private boolean getUIAlertOnChange() {
		return this._alertsButton.getSelection();
	}

	/**
	 * Resets the dialog controls and the state of the previously read feed
	 */
	private void resetDialogControls() {
		// This runs on every change to the URL text, including changes made by setText, and at the
		// start of onGoButton.
		enableOkButton(false);
		this._feedTitleText.setText("");
		this._tempFeedFile = null;
		this._favIcon = null;//We reset the favorite icon we found in the previous iteration here
		setHTMLLink(null);//Forget the feed link found in the previous iteration
		setIsMultiFeed(false);
		//Clean-up the previous feed links from the subscription properties composite
		this._multipleFeedsTable.removeAll();
		if (this._subProprertiesComp.isVisible()) {//If the subscription properties composite is visible hide it
			showSubscriptionPropertiesControl(false);
		}
		if (this._multipeFeedsComp.isVisible()) {//If the multiple feeds link composite is visible hide it
			showMultipleFeedsControl(false);
		}
		if (this._errorStatusComp.isVisible()) {
			this.clearErrorStatusMessage();
		}
		this._dialogShell.setDefaultButton(this._goButton);
	}

	/**
	 * Set if we are opening for edit or not
	 */
	private void setOpenForEdit(boolean edit) {
		this._openForEdit = edit;
	}

	/**
	 * Are we opening for and existing feed subscription?
	 */
	private boolean getOpenForEdit() {
		return this._openForEdit;
	}

	/**
	 * Gets the saved html link found in the HTML document
	 */
	private IFeedLink isHTMLLink() {
		return this._htmlLink;
	}

	/**
	 * Stashes the feed link found in an HTML document. This is fetched by
	 * onOkButton() to read the feed when it creates a subscription
	 * 
	 * @param link 
	 */
	private void setHTMLLink(IFeedLink link) {
		this._htmlLink = link;
	}

	/**
	 * Set the indicator that we have multiple feeds
	 */
	private void setIsMultiFeed(boolean feed) {
		this._multiFeed = feed;
	}

	/**
	 * Are we managing more than one feed link in the multiple feeds list
	 */
	private boolean isMultiFeed() {
		return _multiFeed;
	}

	/**
	 * Helper method to handle the 'Go' button
	 */
	private void onGoButton() {
		URL feedURL = null;
		String txt = null;
		String errorMsg = null;
		IFeedLink feedLinks[] = null;
		IFeedChannel feedChannel = null;
		GetAndParseFeed parseFeed = null;
		IModelAdapter ma = null;
		URL redirectURL = null;

		try {
			getLogger().logTraceEnter(CLASS_NAME, "onGoButton");
			ma = getModelAdapter();
			//Sanitize the previous enable flags for the subscription properties composite and error composite
			resetDialogControls();
			//Start doing some real work here
			showWaitCursor(true);
			//We need a URL here so check the simple bogus cases right now
			txt = getUIUrl().trim();
			// Text holding only whitespace is empty after trimming and gets the same error.
			if (txt == null || txt.length() == 0) {
				setErrorStatusMessage(DialogMessages.error_empty_url);
				return;
			}
			//Force the protocol to be HTTP unless another protocol is specified
			if (txt.startsWith("http") == false) {
				txt = "http://".concat(txt);
			}
			//Final verify the the URL user has entered is well formed
			feedURL = isValidURL(txt);
			if (feedURL == null) {
				setErrorStatusMessage(DialogMessages.error_bad_url);
				return;
			}
			//Now check to see if we already have this link in a subscription
			if (ma.checkforDuplicateFeedSubscription(feedURL)) {
				setWarningStatusMessage(DialogMessages.warning_duplicate_feed_url);
			}
			//Show the progress control while the feed is read
			showProgressMonitorComp(true);
			parseFeed = new GetAndParseFeed(ma, feedURL);
			ModalContext.run(parseFeed, true, getProgressMonitor(), this._dialogShell.getDisplay());
			// The progress control is hidden before the results change the layout.
			showProgressMonitorComp(false);

			//If we were redirected and have a new URL
			redirectURL = parseFeed.getRedirectURL();
			if (redirectURL != null) {
				txt = redirectURL.toString();
				// Setting the text fires the modify listener, which runs resetDialogControls and
				// clears the title, temp file, favorite icon, HTML link and Ok state. This line
				// must stay before the results below are read, or the reset would wipe them.
				this._addSubscriptionUrlText.setText(txt);
			}

			feedChannel = parseFeed.getFeedChannel();
			// The favorite icon is stored before branching because fillMultipleFeedsControl reads
			// _favIcon to decorate the table rows.
			this._favIcon = parseFeed.getFeedFavoriteIcon();//Get a shot at the fav icon no matter what happens
			if (feedChannel != null) {//We saw a real feed here 
				this._tempFeedFile = parseFeed.getContent();
				showSubscriptionPropertiesControl(true);
				this._feedTitleText.setText(feedChannel.getTitle());
				setTempFeedRead(true);
				enableOkButton(true);
				this._dialogShell.setDefaultButton(_buttonOk);
			} else {//If the parsed feed is null, check for potential feeds in the HTML
				feedLinks = parseFeed.getFeedLinks();
				// Null means no feed links were found. More than one link goes to the table, and a
				// single link is stashed for Ok.
				if (feedLinks != null) {
					if (feedLinks.length > 1) {//Fill up the multiple feed link control
						fillMultipleFeedsControl(feedLinks);
						showMultipleFeedsControl(true);
						setIsMultiFeed(true);
						enableOkButton(true);
					} else {//Only one feed link was found, hide the multiple feed control and show the regular subscription properties
						setHTMLLink(feedLinks[0]);//Stash this html link here so onOkButton() can get it
						if (feedLinks[0].getLinkTitle() != null) {
							txt = HTMLTagFilter.filterHTML(feedLinks[0].getLinkTitle());
							this._feedTitleText.setText(txt);//Init the feed name control to the title we found above
						}
						setTempFeedRead(true);
						enableOkButton(true);
						this._dialogShell.setDefaultButton(_buttonOk);
						// When Ok reads the stashed link, this content is replaced with the
						// content read at that time.
						this._tempFeedFile = parseFeed.getContent();
						//Now check to see if we already have this link in a subscription
						if (ma.checkforDuplicateFeedSubscription(feedLinks[0].getLinkUrl())) {
							setWarningStatusMessage(DialogMessages.warning_duplicate_feed_url);
						}
					}
					showSubscriptionPropertiesControl(true);
				} else {//Nothing was retrieved....
					// If the network operation failed, a nonzero return code is shown in the
					// message, and zero means no connection was made. If the operation succeeded
					// but no feed or link came back, the content could not be parsed.
					if (parseFeed.getFeedNetworkOperation().getOperationResult() == false) {

						if (parseFeed.getFeedNetworkOperation().getReturnCode() != 0) {//Tell the user what the return code is
							Object[] args = {
									String.valueOf(parseFeed.getFeedNetworkOperation().getReturnCode())
							};
							errorMsg = NLS.bind(DialogMessages.error_network_operation_failed, args);
						} else if (parseFeed.getFeedNetworkOperation().getReturnCode() == 0) {//We could not connect
							errorMsg = DialogMessages.error_network_connect_failed;
						}
					} else {//Can't parse the feed
						errorMsg = NLS.bind(DialogMessages.error_unable_to_parse_feed, feedURL.toString());
					}
					setErrorStatusMessage(errorMsg);
				}
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "onGoButton", e);
		} finally {
			showWaitCursor(false);
			getLogger().logTraceExit(CLASS_NAME, "onGoButton");
		}
	}

	/**
	 * Wait cursor helper function
	 */
	private void showWaitCursor(boolean showWait) {
		Cursor hourGlass = null;
		try {
			// This can be called after the dialog shell is gone, so it returns without touching
			// it.
			if (this._dialogShell.isDisposed() == true) {
				return;
			}
			if (showWait == true) {
				// System cursors belong to the display and must not be disposed here.
				hourGlass = this._dialogShell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
				this._dialogShell.setCursor(hourGlass);
			} else {//Set Cursor to the default cursor
				hourGlass = this._dialogShell.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
				this._dialogShell.setCursor(hourGlass);
			}

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "showWaitCursor", e);
		}
	}

	/**
	 * Enables/disables the Go button
	 */
	private void enableGoButton(boolean enable) {
		this._goButton.setEnabled(enable);
	}

	/**
	 * Enables/disables the Ok button
	 */
	private void enableOkButton(boolean enable) {
		this._buttonOk.setEnabled(enable);
	}

	/**
	 * Check if this is a valid URL.
	 * 
	 * @return null if URL is not valid, otherwise the URL object 
	 */
	private URL isValidURL(String uri) {
		URL feedURL = null;
		try { // A protocol alone is not a valid address
			if (uri.compareToIgnoreCase("http://") == 0 || uri.compareToIgnoreCase("https://") == 0) {
				return null;
			}
			if (uri != null) {
				feedURL = new URL(uri);
			}
		} catch (MalformedURLException me) {//Just return null, malformed URL
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "isValidURL", e);
		}
		return feedURL;
	}
}
