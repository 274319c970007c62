/*
 * Runs a JFace dialog that adds a calendar, contact or to-do subscription, or modifies an existing
 * one described by an OutlineEntry. readExtensionPoint loads the provider delegates for the
 * frameset, fills the provider combo sorted by rank, and builds _calendarAttributes, the lookup
 * map that every later step reads. Each provider's CalendarProtocols flags drive selectProvider,
 * which shows or hides the name, user name, password, URL, type-ahead, offline and auto-refresh
 * controls. Listeners on every field call checkToEnable, which keeps the OK button in step with
 * the input. On OK, createSubscription checks the characters and okPressed gathers the values into
 * the parameter map and the getter fields.
 */
package com.ibm.rcp.csiviews.dialogbox;

import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.types.IconType;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsException;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.util.CheckButton;
import com.ibm.rcp.csiviews.util.ExternalDelegateReader;
import com.ibm.rcp.csiviews.util.ExternalDelegateReader.CalendarProtocols;
import com.ibm.rcp.csiviews.util.NavigatorAccountManager;
import com.ibm.rcp.csiviews.util.OutlineDetailsParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * The user will be prompted to select information in a dialog box. 
 *
 */

public class NavDialogBox extends Dialog implements Listener {
    /**
     * Both frameset names are compared case-insensitively with _protocolFrameset to pick the
     * contact- or to-do-specific labels, tooltips and shell titles.
     */
    public static final String CONTACT_PROTOCOL_FRAMESET = "notescontacts"; //$NON-NLS-1$
    public static final String TODO_PROTOCOL_FRAMESET = "notestodofs"; //$NON-NLS-1$
    /**
     * setDefaultValues removes this prefix from a stored server URL before showing it in the URL
     * field.
     */
    public static final String PUBLIC_FEDCAL_PREFIX = "fednotes:"; //$NON-NLS-1$
    /**
     * okPressed puts this value into _url when the URL field is left empty.
     */
    public static final String EMPTY_URL = "http://com.ibm.rcp.navigator.emptyurl"; //$NON-NLS-1$
    public static final char[] EMPTY_PASSWORD_LONG = "com.ibm.rcp.navigator.emptypassword".toCharArray(); //$NON-NLS-1$
    /**
     * setDefaultValues treats a stored user name equal to EMPTY_USERNAME or to this value, as well
     * as a null or empty one, as having no login, and selects the public option.
     */
    public static final String EMPTY_USERNAME_LONG = "com.ibm.rcp.navigator.emptyusername"; //$NON-NLS-1$
    public static final char[] EMPTY_PASSWORD = "emptypassword".toCharArray(); //$NON-NLS-1$
    public static final String EMPTY_USERNAME = "emptyusername"; //$NON-NLS-1$
    public static final char[] EMPTY_PASSWORD_BLANK = new char[] {};
    public static final String EMPTY_USERNAME_BLANK = ""; //$NON-NLS-1$
    private static String CLAZZ_NAME = NavDialogBox.class.getName();
    private static Logger _logger = Logger.getLogger(CLAZZ_NAME,
            "com.ibm.rcp.csiviews.csiviews"); // $NON-NLS-1$

    private static String EMPTY_STRING = ""; //$NON-NLS-1$

    /**
     * Static, so one flag is shared by all dialog instances; the static setter writes it and the
     * instance getter reads it.
     */
    private static boolean _calSuccessfulAdd = false;

    /**
     * showErrorMessage compares this with the ServiceException error code and shows a warning only
     * on a match.
     */
    private static final int LABEL_LONG_ERROR = 1039;

    /**
     * Set only by the OutlineEntry constructor; it switches the titles, the way defaults are
     * filled in and the rule for enabling OK.
     */
    private boolean _isModifyDialog;
    private OutlineEntry _outlineEntry;

    // Dialog Controls -----------------------------------------
    private Combo _providerCombo;
    private Group _calDetailsGroup;
    private RadioControl _radioControl;
    private LabelControl _calNameControl;
    private LabelControl _calUserNameControl;
    private LabelControl _calPasswordControl;
    private LabelControl _calURLControl;
    private LabelControl _typeAheadControl;
    private OfflineLabel _offlineLabelControl;
    private ColorChooser _bgColorControl;
    private ColorChooser _textColorControl;
    private IconChooser _iconControl;
    private ColorDialog _colorDialog;

    // Control Variables ---------------------------------------
    private String _name;
    private String _userName;
    private char[] _password;
    private String _url;
    private Color _defaultBGColor;
    private Color _defaultTextColor;
    /**
     * Stays null until okPressed runs; getParameterMap returns an empty map before then.
     */
    private Map _parameters;
    private String _protocolFrameset;
    /**
     * Filled by readExtensionPoint with each provider description, and each key of the delegate
     * map, mapped to its CalendarProtocols. It must be filled before setDefaultValues or
     * selectProvider look anything up.
     */
    HashMap _calendarAttributes;
    /**
     * Set from the combo text in okPressed; createAccount looks the provider up by this value, so
     * it is only meaningful after OK.
     */
    private String _protocolDesc;
    /**
     * Non-null only through the five-argument constructor; createDialogArea then calls
     * setDefaultValues(String, Object[]) instead of the no-argument version.
     */
    private String _defProtocolID = null;
    private Object[] _defaultUrl = null;
    /**
     * True only when the radio pair was shown and the public option was selected at the time OK
     * was pressed.
     */
    private boolean isPublicURL;
    private RefreshLabel _autoRefresh;

    /**
     * This class is responsible for showing the checkbox and the text as a
     * support information for refreshing the button anywhere.
     * 
     */
	private class RefreshLabel implements Listener {

		/**
		 * Its check state is read by okPressed and checkToEnable through getSelection, and set
		 * from stored data through setSelection.
		 */
		private CheckButton button;

		private MessageIcon _imageLabel;

		private Composite _parent;

		/**
		 * Default Constructor
		 * 
		 * @param parent Composite on which this object to be created
		 */
		public RefreshLabel(Composite parent) {
			// The check box and help icon get their own three-column composite that spans all four
			// columns of the details group, so setVisible can hide or exclude them as one unit.
			_parent = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout(3, false);
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			_parent.setLayout(layout);

			GridData data = new GridData(GridData.GRAB_HORIZONTAL);
			data.horizontalSpan = 4;
			_parent.setLayoutData(data);

			// Tab traversal that reaches this composite is handed up to the details group in
			// handleEvent, so keyboard navigation continues past it.
			_parent.addListener(SWT.Traverse, this);
			// The override sets the check state first and then lets CheckButton do its own
			// selection handling.
			button = new CheckButton(_parent) {
				protected void select(boolean doit, Event e) {
					button.setSelection(doit);
					super.select(doit, e);
				}
			};
			button.setText(CSIViewsPlugin
					.getResourceString("str.csiviews.navdialogbox.autoRefresh"));
			// Every toggle re-runs checkToEnable, so in modify mode changing only auto-refresh is
			// enough to enable OK.
			button.addListener(SWT.Selection, this);
			_imageLabel = new MessageIcon(_parent, SWT.NONE);
            _imageLabel.setImage(CSIViewsPlugin.getDefault()
                    .getImageRegistry().get("com.ibm.rcp.csiviews.Helpicon")); //$NON-NLS-1$
            _imageLabel.setLayoutData(new GridData());
		}

		/**
		 * Set the visibility of this object
		 * 
		 * @param visible
		 *            value to set this object to be either visible or not
		 */
		public void setVisible(boolean visible) {

			// Both exclude and visibility are set: hiding alone would still leave an empty grid
			// cell, and excluding alone would leave the control drawn.
			GridData data = (GridData) _parent.getLayoutData();
			data.exclude = !visible;
			_parent.setLayoutData(data);
			_parent.setVisible(visible);
		}

		/**
		 * 
		 * To get the status of the checkbox, whether it is selected or not
		 * 
		 * @return boolean returns <CODE>true</CODE>if the checkbox,
		 *         otherwise returns <CODE>false</CODE>.
		 */

		public boolean getSelection() {
			return button.getSelection();
		}

		/**
		 * To get the visibility of this control
		 * 
		 * @return boolean returns <CODE>true</CODE>if the object is visible,
		 *         otherwise returns <CODE>false</CODE>.
		 */
		public boolean isVisible() {
			// Control.isVisible also takes ancestors into account, so hiding _parent through
			// setVisible makes this return false.
			return button.isVisible();
		}

		/**
		 * Set tooltip on this checkbox
		 * 
		 * @param toolTip
		 *            String containing the additional information to be
		 *            displayed as tooltip
		 */
		public void setToolTip(String toolTip) {
			
			// The tooltip uses a fixed title resource and shows the caller's text as its message.
			_imageLabel
					.setToolTipText(
							CSIViewsPlugin
									.getResourceString("str.csiviews.navdialogbox.autorefreshsupport"), //$NON-NLS-1$
							toolTip);
		}

		/**
		 * Handles all the events posted by the controls contained in this
		 * class.
		 */
		public void handleEvent(Event e) {
            switch (e.type) {
            case SWT.Selection:
                // Only the inner check button's selection counts; it re-evaluates the OK button.
                if (e.widget == button.getCheckBtn())
                    checkToEnable();
                break;
            case SWT.Traverse:
                // The traversal is allowed and sent on to the enclosing group so the tab order
                // moves on to the next control.
                e.doit = true;
                _parent.getParent().notifyListeners(SWT.Traverse, e);
                break;
            }

        }

		/**
		 * setDefaultValues uses this to restore the stored auto-refresh flag without firing the
		 * selection listener.
		 */
		public void setSelection(boolean status) {
			button.setSelection(status);
		}
	}

	/**
	 * A check box that turns on offline use, with an optional duration combo that is shown only
	 * while the box is checked and showDuration is true; getDuration turns both into one integer.
	 */
	private class OfflineLabel implements Listener {
		private CheckButton button;

		private MessageIcon _imageLabel;

		private Composite _parent;

		private Composite _durationComposite;

		private Label label;

		private Combo durationCombo;

		/**
		 * Cleared when the stored duration is -1 or when selectProvider decides the provider has
		 * no duration; it decides whether the combo can appear and whether getDuration yields
		 * months or -1.
		 */
		private boolean showDuration = true;

		/**
		 * Cached combo index, refreshed on every combo selection and on every getDuration call.
		 */
		private int selectionIndex;

		/**
		 * Default Constructor
		 * 
		 * @param parent
		 *            {@link Composite} in which this object to be created
		 */
		public OfflineLabel(Composite parent) {
			// A composite with three columns holds the check box, the help icon and the duration
			// composite.
			_parent = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout(3, false);
			layout.marginWidth = 0;
			_parent.setLayout(layout);

			GridData data = new GridData(GridData.GRAB_HORIZONTAL);
			data.horizontalSpan = 4;
			_parent.setLayoutData(data);

			_parent.addListener(SWT.Traverse, this);
			// When the composite receives focus it passes focus to the check box in handleEvent.
			_parent.addListener(SWT.FocusIn, this);

			button = new CheckButton(_parent) {
				protected void select(boolean doit, Event e) {
					button.setSelection(doit);
					super.select(doit, e);
				}
			};
			button.addListener(SWT.Selection, this);

			_imageLabel = new MessageIcon(_parent, SWT.NONE);
			_imageLabel
					.setImage(CSIViewsPlugin.getDefault().getImageRegistry()
							.get("com.ibm.rcp.csiviews.Helpicon")); //$NON-NLS-1$
			_imageLabel.setLayoutData(new GridData());

			// The duration composite starts excluded and hidden; setVisibleDurationCombo shows it
			// when the box is checked.
			_durationComposite = new Composite(_parent, SWT.NONE);
			GridLayout durationLayout = new GridLayout(2, false);
			durationLayout.marginLeft = 11;
			durationLayout.marginHeight = 0;
			_durationComposite.setLayout(durationLayout);
			GridData durationData = new GridData();
			durationData.horizontalSpan = 2;
			durationData.exclude = true;
			_durationComposite.setLayoutData(durationData);
			_durationComposite.setVisible(false);

			label = new Label(_durationComposite, SWT.NONE);
			label
					.setText(CSIViewsPlugin
							.getResourceString("str.csiviews.navdialogbox.offlinesupport.durationLabel")); //$NON-NLS-1$

			// The five items are in ascending order; getDuration maps index 0 to 1 and indexes 1
			// to 4 to 3, 6, 9 and 12, and setDuration maps back by dividing by 3.
			String[] items = new String[] {

            CSIViewsPlugin.getResourceString("str.csiviews.navdialogbox.offlinesupport.duration1"),
                    CSIViewsPlugin
                            .getResourceString("str.csiviews.navdialogbox.offlinesupport.duration3"),
                    CSIViewsPlugin
                            .getResourceString("str.csiviews.navdialogbox.offlinesupport.duration6"),
                    CSIViewsPlugin
                            .getResourceString("str.csiviews.navdialogbox.offlinesupport.duration9"),
                    CSIViewsPlugin
                            .getResourceString("str.csiviews.navdialogbox.offlinesupport.duration12") }; //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$

			durationCombo = new Combo(_durationComposite, SWT.READ_ONLY);
			durationCombo.setItems(items);
			// Index 0 is selected by default, so a freshly checked box with the combo untouched
			// reports 1 from getDuration.
			durationCombo.select(0);
			durationCombo.addListener(SWT.Selection, this);
		}

		/*
		 * Handles all the events posted by the controls contained in this class
		 * 
		 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
		 */
		public void handleEvent(Event event) {
			switch (event.type) {
			case SWT.Traverse:
				event.doit = true;
				_parent.getParent().notifyListeners(
						SWT.Traverse, event);
				break;
			case SWT.FocusIn:
				button.setFocus();
				break;
			case SWT.Selection:
				// A combo selection is re-sent as SWT.Modify so that listeners added through
				// addListener, which include the dialog, run checkToEnable; the new index is
				// cached afterwards.
				if (event.widget == durationCombo) {
					event.type = SWT.Modify;
					event.doit = true;
					durationCombo.notifyListeners(SWT.Modify, event);
					selectionIndex = durationCombo.getSelectionIndex();
				} else if (event.widget == button.getCheckBtn()) {
					// Toggling the box shows or hides the duration combo first, then re-evaluates
					// OK, whose modify-mode check reads getDuration.
					setVisibleDurationCombo(getSelection());
					checkToEnable();
				}
				break;
			}
		}

		/*
		 * Method that decides the Visibility and style of Duration combo box
		 * based on the other criteria.
		 */
		private void setVisibleDurationCombo(boolean visibility) {
			// The combo may be shown only when it is requested and showDuration is true.
			visibility = visibility && showDuration ? true : false;
			// The XOR is true only when the wanted state differs from the current one, so layout
			// and pack run only on a real change.
			if (visibility ^ _durationComposite.isVisible()) {
				GridData data = (GridData) _durationComposite.getLayoutData();
				data.exclude = !visibility;
				_durationComposite.setLayoutData(data);
				_durationComposite.setVisible(visibility);

				// The parent of the details group is laid out again and the shell packed so the
				// dialog grows or shrinks with the combo.
				_calDetailsGroup.getParent().layout();
				getShell().pack();
			}
		}

		private void setShowDuration(boolean show) {
			// selectProvider calls this before setVisible, so the visibility calculation in
			// setVisible already uses the new value.
			this.showDuration = show;
		}

		public void setDuration(int duration) {
			// Example: 6 checks the box and selects index 2; -1 checks the box and hides the combo
			// without changing its index; 0 clears the box and leaves the index as it was. Note
			// that 1 / 3 gives index 0 and 12 / 3 gives index 4.
			button.setSelection(duration != 0 ? true : false);
			showDuration = duration != -1;
			if (showDuration)
				durationCombo.select(duration / 3);
		}

		public int getDuration() {
			// Example: checked, visible and showDuration true with index 2 gives 6, index 0 gives
			// 1; checked and visible with showDuration false gives -1; unchecked or hidden gives
			// 0.
			selectionIndex = durationCombo.getSelectionIndex();
			return button.getSelection() && isVisible() ? showDuration ? 
					selectionIndex == 0 ? 1 : selectionIndex * 3 : -1 : 0;
					
			// Logic to calculate calendar duration
			// if autoOffline button is selected and
			// Duration Label is visible
			// if Duration is visible
			// if 1 month duration selected
			// return 1 in OutlineEntry data
			// else
			// return positive duration in number of months
			// else
			// return negative value in OutlineEntry data
			// else
			// return 0 in OutlineEntry data
		}

		public boolean getSelection() {
			return button.getSelection();
		}

		/**
		 * Listeners go to the duration combo, not to the check box; the dialog registers for
		 * SWT.Modify here.
		 */
		public void addListener(int eventType, Listener listener) {
			durationCombo.addListener(eventType, listener);
		}

		public void setLabel(String label) {
			// In the contact frameset the contact text is always used; otherwise the label
			// argument, which selectProvider builds with Boolean.toString, picks viewoffline1 when
			// it is "true".
			if (CONTACT_PROTOCOL_FRAMESET.equalsIgnoreCase(_protocolFrameset))
				button.setText(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.viewofflinecontact")); //$NON-NLS-1$
			else
				if (label != null
						&& "true".equalsIgnoreCase(label))
					button.setText(CSIViewsPlugin
							.getResourceString("str.csiviews.navdialogbox.viewoffline1")); //$NON-NLS-1$ //$NON-NLS-2$
				else
					button.setText(CSIViewsPlugin
							.getResourceString("str.csiviews.navdialogbox.viewoffline")); //$NON-NLS-1$

		}

		public void setVisible(boolean visible) {
			// Hiding the whole control also collapses the duration combo, and showing it brings
			// the combo back only if the box is still checked.
			GridData data = (GridData) _parent.getLayoutData();
			data.exclude = !visible;
			_parent.setLayoutData(data);
			_parent.setVisible(visible);
			setVisibleDurationCombo(getSelection() && visible);
		}

		/**
		 * To get the visibility of this control
		 * 
		 * @return boolean returns <CODE>true</CODE>if the object is visible,
		 *         otherwise returns <CODE>false</CODE>.
		 */
		public boolean isVisible() {
			// Because of the ancestor rule of Control.isVisible, getDuration returns 0 whenever
			// this control has been hidden by setVisible.
			return button.isVisible();
		}

		/**
		 * Set tooltip on this checkbox
		 * 
		 * @param toolTip
		 *            String containing the additional information to be
		 *            displayed as tooltip
		 */
		public void setToolTip(String toolTip) {
			// The tooltip uses a fixed title resource and shows the caller's text as its message.
			_imageLabel
					.setToolTipText(
							CSIViewsPlugin
									.getResourceString("str.csiviews.navdialogbox.offlinesupport"), //$NON-NLS-1$
							toolTip);
		}
	}

	/**
	 * Containing class for holding the radio buttons and also controlling
	 * visibility
	 */
	class RadioControl {

		private RadioButton _publicRadio;

		private RadioButton _privateRadio;

		private boolean _visible;

		private Composite parent;

		/**
		 * Pairs a radio button with a separate wrapping label so that long option text can wrap; a
		 * click on the label selects the radio, and the label draws a focus rectangle while the
		 * radio holds focus.
		 */
		abstract class RadioButton implements Listener {

			private Button radio;

			private Label label;

			private boolean hasFocus;

			public RadioButton(Composite parent) {
				radio = new Button(parent, SWT.RADIO);
				GridData data = new GridData();
				radio.setLayoutData(data);
				// Focus changes of the radio are tracked in hasFocus so that the label can paint
				// or drop its focus rectangle.
				for (int eventType : new int[] { SWT.FocusIn, SWT.FocusOut }) {
					radio.addListener(eventType, this);
				}

				label = new Label(parent, SWT.WRAP);
				GridData labelData = new GridData(GridData.FILL_HORIZONTAL);
				label.setLayoutData(labelData);
				// Paint draws the focus rectangle, and MouseDown lets a click on the text act like
				// a click on the radio.
				for (int eventType : new int[] { SWT.Paint, SWT.MouseDown }) {
					label.addListener(eventType, this);
				}
			}

			public void setText(String text) {
				label.setText(text);
			}

			public void setSelection(boolean selection) {
				radio.setSelection(selection);
			}

			protected void select(boolean selection, Event event) {
				// Builds a synthetic Selection event and sends it through the radio, so listeners
				// added with addListener react to label clicks exactly as they do to radio clicks;
				// the subclasses update both selections before calling this.
				Event e = new Event();
				e.doit = true;
				e.display = event.display;
				e.time = event.time;
				e.type = SWT.Selection;
				e.widget = radio;
				radio.notifyListeners(SWT.Selection, e);
			}

			public boolean getSelection() {
				return radio.getSelection();
			}

			public void addListener(int eventType, Listener listener) {
				radio.addListener(eventType, listener);
			}

			public void setEnabled(boolean isEnabled) {
				radio.setEnabled(isEnabled);
				label.setEnabled(isEnabled);
			}

			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.FocusOut:
				case SWT.FocusIn:
					if (event.widget == radio) {
						// hasFocus follows the radio's focus, and the redraw makes the next Paint
						// add or remove the rectangle.
						hasFocus = event.type == SWT.FocusIn;
						label.redraw();
					}
					break;

				case SWT.MouseDown:
					// Acts only when the radio is not already selected, so clicking the label of
					// the current option does nothing; the passed value is then always true.
					if (!radio.getSelection()) {
						select(!radio.getSelection(), event);
						radio.setFocus();
					}
					break;
				case SWT.Paint:
					if (event.widget == label && hasFocus) {
						GC gc = event.gc;
						// Draw a dotted focus rectangle around the label text
						gc.setLineDash(new int[] { 1 });
						// The rectangle is the text width plus one, capped at the label width
						// minus one so it stays inside the label; example: 80-pixel text in a
						// 60-pixel label gives a 59-pixel rectangle.
						int width = gc.textExtent(label.getText()).x + 1;
						gc.drawRectangle(0, 0, Math.min(label.getBounds().width - 1, width), label
								.getBounds().height - 1);
					}
					break;
				}
			}
		}

		public RadioControl() {
			// Builds in _calDetailsGroup, so a RadioControl can only be created after
			// createDialogArea has made that group.
			parent = new Composite(_calDetailsGroup, SWT.NONE);
			GridData pgl = new GridData(GridData.FILL_HORIZONTAL);
			pgl.horizontalSpan = 4;
			parent.setLayoutData(pgl);
			
		    GridLayout layout = new GridLayout(2, false);
		    layout.marginWidth = 0;
			parent.setLayout(layout);

			// Each override selects its own radio and clears the other before notifying, so a
			// label click keeps the pair exclusive; each button fills both grid columns, so
			// private sits on the first row and public on the second.
			_privateRadio = new RadioButton(parent) {
				protected void select(boolean selection, Event event) {
					_privateRadio.setSelection(selection);
					_publicRadio.setSelection(!selection);
					super.select(selection, event);
				}
			};

			_publicRadio = new RadioButton(parent) {
				protected void select(boolean selection, Event event) {
					_publicRadio.setSelection(selection);
					_privateRadio.setSelection(!selection);
					super.select(selection, event);
				}
			};
		}

		public void setProtocolDesc(String protocolDesc) {
			final CalendarProtocols cp;
			// A null description, or a map entry that is not a CalendarProtocols, leaves cp null,
			// which falls through to the plain private text.
			if (protocolDesc != null
					&& _calendarAttributes.get(protocolDesc) instanceof CalendarProtocols)
				cp = (CalendarProtocols) _calendarAttributes.get(protocolDesc);
			else
				cp = null;
			
			// In the contact frameset the contact texts are used whatever the provider flags say.
			if (CONTACT_PROTOCOL_FRAMESET.equalsIgnoreCase(_protocolFrameset)) {
				_privateRadio.setText(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.privatecontact")); //$NON-NLS-1$
				_publicRadio.setText(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.publiccontact")); //$NON-NLS-1$
			} else {
				// The private label mentions a URL only when the provider does not hide the
				// private URL, matching selectProvider's rule for showing the URL field.
				if (cp != null && !cp.hidePrivateURL())
					_privateRadio
							.setText(CSIViewsPlugin
									.getResourceString("str.csiviews.navdialogbox.privatecalendarwithurl")); //$NON-NLS-1$
				else
					_privateRadio
							.setText(CSIViewsPlugin
									.getResourceString("str.csiviews.navdialogbox.privatecalendar")); //$NON-NLS-1$

				_publicRadio.setText(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.publiccalendar")); //$NON-NLS-1$

			}
		}

		public void selectPrivate(boolean privateChecked) {
			_privateRadio.setSelection(privateChecked);
			_publicRadio.setSelection(!privateChecked);
		}

		public void setVisible(boolean isVisible) {
			// Visibility is kept in _visible because isPrivate must know whether the pair is
			// shown.
			_visible = isVisible;
			GridData gr = (GridData) parent.getLayoutData();
			gr.exclude = !isVisible;
			parent.setLayoutData(gr);
			parent.setVisible(isVisible);
		}

		public boolean isVisible() {
			return _visible;
		}

		public boolean isPrivate() {
			// While the pair is hidden the choice counts as private, so selectProvider then shows
			// user name and password whenever the provider allows login.
			return _visible ? _privateRadio.getSelection() : true;
		}

		/**
		 * One listener is added to both radios, so either choice triggers it.
		 */
		public void addListener(int eventType, Listener listener) {
			_privateRadio.addListener(eventType, listener);
			_publicRadio.addListener(eventType, listener);
		}

		public void setEnabled(boolean isEnabled) {
			_privateRadio.setEnabled(isEnabled);
			_publicRadio.setEnabled(isEnabled);
		}

	}

	/**
	 * Containing class for the combo control to show mulltiple colors 
	 */
	class ColorChooser extends Composite implements Listener {

		/**
		 * The read-only text shows the chosen color as its background; setBackground and
		 * getBackground are redirected to it, so that background is the chooser's value.
		 */
		private Text _text;

		private Button _arrow;

		/**
		 * Constructor to create the control
		 * 
		 * @param parent
		 *            container in which to create this control
		 * @param style
		 *            one of the border constants SWT.NONE or SWT.BORDER
		 */
		public ColorChooser(Composite parent, int style) {
			super(parent, style);

			GridLayout layout = new GridLayout(2, false);
			layout.marginTop = -1;
			layout.marginLeft = -5;
			layout.marginHeight = 0;
			layout.marginRight = -5;
			layout.horizontalSpacing = 0;
			this.setLayout(layout);

			_text = new Text(this, SWT.READ_ONLY | SWT.BORDER);
			GridData td = new GridData(GridData.FILL_HORIZONTAL);
			_text.setLayoutData(td);

			_arrow = new Button(this, SWT.PUSH);
			Image img = CSIViewsPlugin.getDefault().getImageRegistry().get(
					"inbox_collapse_twistie_12x12.png"); //$NON-NLS-1$
			_arrow.setImage(img);
			GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			_arrow.setLayoutData(gd);

			// Both children report mouse, key and traversal events to handleEvent.
			int[] events = { SWT.MouseDown, SWT.KeyDown, SWT.Traverse };
			for (int i = 0; i < events.length; i++) {
				_text.addListener(events[i], this);
				_arrow.addListener(events[i], this);
			}
		}

		/**
		 * Overrides base class method
		 * 
		 * @see org.eclipse.swt.widgets.Control#setBackground(org.eclipse.swt.graphics.Color)
		 */
		public void setBackground(Color color) {
			// Only the text is colored; checkToEnable and okPressed read the chosen color back
			// through getBackground.
			_text.setBackground(color);
		}

		public Color getBackground() {
			return _text.getBackground();
		}

		private void comboEvent(Event event) {
			switch (event.type) {
			case SWT.MouseDown:
				// Only the left mouse button opens the color dialog.
				if (event.button == 1){
					openColorDialog(event);
				}
				break;
			case SWT.KeyDown:
				switch (event.keyCode) {
				// Enter or keypad Enter opens the color dialog from the keyboard.
				case SWT.CR:
				case SWT.KEYPAD_CR:
					openColorDialog(event);
				}
				break;

			}
		}

		/*
		 * Entry point for handling events for the combo box control object
		 * 
		 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
		 */
		public void handleEvent(Event event) {
			// Only events from the chooser's own text and arrow are handled.
			if (event.widget == _text || event.widget == _arrow)
				comboEvent(event);
		}

		/**
		 * Overrides base class method
		 * 
		 * @see org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
		 */
		public Point computeSize(int wHint, int hHint, boolean changed) {
			// Width is both children's widths plus 2, height the taller child plus 2; example:
			// text 100x20 and arrow 16x22 give 118x24.
			Point textSize = _text.computeSize(wHint, hHint, changed);
			Point arrowSize = _arrow.computeSize(wHint, hHint, changed);

			return new Point(textSize.x + arrowSize.x + 2, Math.max(
					arrowSize.y, textSize.y) + 2);
		}
		
		private void openColorDialog(Event event){
			// _colorDialog is non-null while a dialog is open, which blocks a second one; it is
			// reset to null after the dialog closes.
			if (_colorDialog == null) {
	            	// The color dialog takes right-to-left orientation when the active workbench
	            	// window's shell has it.
	            	boolean isRTL = SWT.RIGHT_TO_LEFT == (PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getShell()
					.getStyle()
					& SWT.RIGHT_TO_LEFT);
                	// The dialog gets a temporary parent shell that is disposed as soon as open
                	// returns.
                	Shell dialogShell = new Shell();
                	_colorDialog = new ColorDialog(dialogShell, SWT.APPLICATION_MODAL | (isRTL ? SWT.RIGHT_TO_LEFT : SWT.NONE));
                	// The dialog starts at the chooser's current color.
                	_colorDialog.setRGB(getBackground().getRGB());
                	// The chooser's location is mapped to display coordinates and the dialog's
                	// parent shell is placed at a fixed offset from it.
                	Point p = event.display.map(getParent(),
						null, getLocation());
				_colorDialog.getParent().setLocation(p.x - 5, p.y - 7);
				// open blocks until the user closes the dialog and returns null on cancel, which
				// leaves the color unchanged.
				RGB rgb = _colorDialog.open();
				dialogShell.dispose();
				if (rgb != null) {
					// The previous Color stored under "Color" is disposed before it is replaced;
					// the dialog's Dispose listener disposes whichever one remains when the
					// chooser goes away.
					Color tmp = (Color) getData("Color"); //$NON-NLS-1$
					if (tmp != null)
						tmp.dispose();
					tmp = new Color(event.display, rgb);
					setData("Color", tmp); //$NON-NLS-1$
					setBackground(tmp);
					// Only modify mode re-checks OK here; a change of color is one of the
					// differences that enables it.
					if (_isModifyDialog)
						checkToEnable();
				}
				setFocus();
				_colorDialog = null;
			}
	}
	}

	/**
	 * Containing class for the combo control to show mulltiple icons
	 */
	static class IconChooser extends Composite implements Listener {
		/**
		 * Shows the selected icon's image together with its key up to the last dot.
		 */
		private CLabel _label;

		private Button _arrow;

		private Shell _popup;

		/**
		 * Image-registry keys; select, the popup rows and the dialog's index lookups into
		 * CSIViewsPlugin.dialogBoxIcons all use the same order.
		 */
		private String[] _icons;

		/**
		 * The popup is made this many chooser heights tall.
		 */
		private int _visibleCount = 5;
		/**
		 * -1 means nothing selected; the dialog's default paths call select(0), and modify mode
		 * selects the stored icon's index if it is found.
		 */
		private int _selection = -1;

		/**
		 * Constructor to create the control
		 * 
		 * @param parent
		 *            container in which to create this control
		 * @param style
		 *            one of the border constants SWT.NONE or SWT.BORDER
		 */
		public IconChooser(Composite parent, int style) {
			super(parent, style);

			GridLayout layout = new GridLayout(2, false);
			layout.marginTop = -1;
			layout.marginLeft = -5;
			layout.marginHeight = 0;
			layout.marginRight = -5;
			layout.horizontalSpacing = 0;
			this.setLayout(layout);

			_label = new CLabel(this, SWT.NONE);
			GridData td = new GridData(GridData.FILL_HORIZONTAL);
			_label.setLayoutData(td);
			// The label starts in the list background color; comboEvent swaps between list and
			// selection colors as focus moves.
			_label.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

			_arrow = new Button(this, SWT.PUSH);
			Image img = CSIViewsPlugin.getDefault().getImageRegistry().get(
					"inbox_collapse_twistie_12x12.png"); //$NON-NLS-1$
			_arrow.setImage(img);
			GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			_arrow.setLayoutData(gd);

			int[] events = { SWT.MouseDown, SWT.KeyDown, SWT.FocusIn,
					SWT.FocusOut, SWT.Traverse };
			for (int i = 0; i < events.length; i++) {
				_label.addListener(events[i], this);
				_arrow.addListener(events[i], this);
			}
		}

		/**
		 * Overrides base class method
		 * 
		 * @see org.eclipse.swt.widgets.Control#setBackground(org.eclipse.swt.graphics.Color)
		 */
		public void setBackground(Color color) {
			_label.setBackground(color);
		}

		public Color getBackground() {
			return _label.getBackground();
		}

		/**
		 * Overrides base class method
		 * 
		 * @see org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
		 */
		public Point computeSize(int wHint, int hHint, boolean changed) {
			Point textSize = _label.computeSize(wHint, hHint, changed);
			Point arrowSize = _arrow.computeSize(wHint, hHint, changed);

			return new Point(textSize.x + arrowSize.x + 2, Math.max(
					arrowSize.y, textSize.y) + 2);
		}

		/**
		 * Assigns icons to this control
		 * 
		 * @param icons
		 *            String array containing the image registry keys of the
		 *            icons
		 */
		public void setIcons(String[] icons) {
			_icons = icons;
		}

		/**
		 * Method causes the icon referenced by the passed index to be selected
		 * 
		 * @param index
		 *            index of the icon to select
		 */
		public void select(int index) {
			// Null icons, the current index and out-of-range values are ignored; example: at index
			// 0, ArrowUp asks for -1 and nothing happens.
			if (_icons != null && _selection != index
					&& index < _icons.length && index >= 0) {
				_selection = index;
				_label.setImage(CSIViewsPlugin.getDefault().getImageRegistry()
						.get(_icons[index]));
				// The shown name is the key up to its last dot, so a key "x.png" shows "x".
				_label
						.setText(_icons[index].substring(0, _icons[index]
								.lastIndexOf('.')));
				// Notify the listeners that the selection changed
				Event event = new Event();
				event.widget = this;
				event.type = SWT.Modify;
				event.display = getDisplay();
				notifyListeners(SWT.Modify, event);

			}
		}

		/**
		 * Returns the index currently selected in the control
		 * 
		 * @return index selected
		 */
		public int getSelectionIndex() {
			return _selection;
		}

		private void comboEvent(Event event) {
			switch (event.type) {
			case SWT.FocusIn:
				// While focused, the label takes the list selection colors to mimic a focused
				// combo.
				_label.setBackground(getDisplay().getSystemColor(
						SWT.COLOR_LIST_SELECTION));
				_label.setForeground(getDisplay().getSystemColor(
						SWT.COLOR_LIST_SELECTION_TEXT));
				break;

			case SWT.FocusOut:
				// On focus loss the normal list colors come back.
				_label.setBackground(getDisplay().getSystemColor(
						SWT.COLOR_LIST_BACKGROUND));
				_label
						.setForeground(getDisplay().getSystemColor(
								SWT.COLOR_LIST_FOREGROUND));
				break;
			case SWT.MouseDown:
				// A left click on the label or arrow opens or closes the popup.
				if (event.button == 1)
					togglePopup();
				break;
			case SWT.KeyDown:
				switch (event.keyCode) {
				case SWT.CR:
				case SWT.KEYPAD_CR:
					// Enter or keypad Enter opens or closes the popup.
					togglePopup();
					break;
				case SWT.ARROW_DOWN:
				case SWT.ARROW_UP:
					// Up and down arrows step through the icons without opening the popup, passing
					// through select's range checks.
					select(event.keyCode == SWT.ARROW_DOWN ? _selection + 1
							: _selection - 1);
				}
				break;
			case SWT.Traverse:
				// Traversal is allowed and re-sent from the chooser so its own traversal listeners
				// see it.
				event.doit = true;
				notifyListeners(SWT.Traverse, event);
				break;

			}
		}

		private void tableEvent(Event event) {
			switch (event.type) {
			case SWT.MouseMove:
				// Moving the mouse selects the row under the pointer while exactly one row is
				// selected, so the highlight follows the pointer; the icon is only committed on
				// click or Enter.
				Table table = (Table) event.widget;
				TableItem item = table
						.getItem(new Point(event.x, event.y));
				if (item != null
						&& table.getSelectionCount() == 1
						&& table.getSelection()[0] != item)
					table.setSelection(item);
				break;
			case SWT.Selection:
				// A table selection, such as one made with the keyboard inside the popup, is
				// applied at once.
				select(((Table) event.widget).getSelectionIndex());
				break;
			case SWT.MouseDown:
				// A click closes the popup and commits the row that the mouse-move handling has
				// selected.
				showPopup(false);
				select(((Table) event.widget).getSelectionIndex());
				break;

			case SWT.KeyDown:
				switch (event.keyCode) {
				case SWT.CR:
				// Enter in the table closes the popup and commits the selected row.
				case SWT.KEYPAD_CR:
					showPopup(false);
					select(((Table) event.widget).getSelectionIndex());
				}
				break;
			case SWT.FocusOut:
				// Losing focus only hides the popup; the selection is kept as it was.
				showPopup(false);
				break;
			}
		}

		/*
		 * Entry point for handling events for the combo box control object
		 * 
		 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
		 */
		public void handleEvent(Event event) {
			// Events are dispatched by source widget; the popup's only child is the icon table.
			if (event.widget == _label || event.widget == _arrow)
				comboEvent(event);
			else if (event.widget == _popup.getChildren()[0])
				tableEvent(event);
		}

		private void togglePopup() {
			// Opens the popup when it does not exist, is disposed or is hidden; otherwise hides
			// it.
			showPopup(_popup == null || _popup.isDisposed()
					|| !_popup.isVisible());
		}

		private void showPopup(boolean isVisible) {
			if (!isVisible) {
				// Hiding keeps the shell so it can be shown again without rebuilding the table.
				if (_popup != null && !_popup.isDisposed()) {
					_popup.setVisible(false);
				}
			} else {
				// The popup is built on first use and sized only then: the chooser's width by five
				// times its height.
				if (_popup == null || _popup.isDisposed()) {
					createPopup();
					_popup.setSize(getSize().x, getSize().y * _visibleCount);
				}
				// The label's bounds are mapped to display coordinates so the popup opens just
				// below the label.
				Rectangle r = getDisplay().map(_label, null, _label.getBounds());
				_popup.setLocation(r.x - 2, r.y + r.height + 1);
				_popup.setVisible(true);
				_popup.setFocus();
				((Table) _popup.getChildren()[0]).setSelection(_selection);
			}
		}

		private void createPopup() {
			// A trimless child of the dialog's shell, filled by the table.
			_popup = new Shell(getShell(), SWT.NO_TRIM);
			_popup.setLayout(new FillLayout());
			_popup.setFocus();
			final Table table = new Table(_popup, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
			int[] events = { SWT.Selection, SWT.MouseDown, SWT.KeyDown,
					SWT.FocusOut, SWT.MouseMove};
			for (int i = 0; i < events.length; i++) {
				table.addListener(events[i], this);
			}

			// One row per icon in _icons order, so a row index is the same as the index select
			// expects.
			for (int i = 0; i < _icons.length; i++) {
				TableItem t = new TableItem(table, SWT.NONE);
				t.setImage(CSIViewsPlugin.getDefault().getImageRegistry().get(
						_icons[i]));
				t
						.setText(_icons[i].substring(0, _icons[i]
								.lastIndexOf('.')));
			}
			// The popup opens with the current icon highlighted.
			table.setSelection(_selection);
		}

	}

	public NavDialogBox(Shell parent, HashMap attributes, String protocolfs) {
		super(parent);

		// Add-mode constructor: the default text and background colors come from the current
		// theme's color registry and are applied by setDefaultValues.
		ColorRegistry clrreg = PlatformUI.getWorkbench().getThemeManager()
				.getCurrentTheme().getColorRegistry();
		_defaultTextColor = clrreg
				.get("com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_FORE");
		_defaultBGColor = clrreg
				.get("com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_BK_END");

		_protocolFrameset = protocolfs;
	}

	public NavDialogBox(Shell parent, OutlineEntry ol, String protocolfs) {
		// Modify-mode constructor: no theme colors are read, because setDefaultValues takes the
		// colors from the outline entry.
		super(parent);
		_isModifyDialog = true;
		_outlineEntry = ol;
		_protocolFrameset = protocolfs;
	}

	/**
	 * Configures the shell of this dialog
	 * 
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		// The title depends on mode and frameset through getShellTitle, and the shell is placed at
		// a fixed display position of 250, 100.
		super.configureShell(shell);
		shell.setText(getShellTitle());
		shell.setLocation(250, 100);
	}

	public NavDialogBox(Shell parent, HashMap attributes,
			String defprotocolstr, Object[] defUrl, String protocolfs) {
		// Add-mode constructor with a preselected provider and URL; createDialogArea sends these
		// to setDefaultValues(String, Object[]).
		super(parent);
		ColorRegistry clrreg = PlatformUI.getWorkbench().getThemeManager()
				.getCurrentTheme().getColorRegistry();
		_defaultTextColor = clrreg
				.get("com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_FORE");
		_defaultBGColor = clrreg
				.get("com.ibm.rcp.csiviews.util.NAV_UNAME_COLOR_BK_END");
		_defProtocolID = defprotocolstr;
		_defaultUrl = defUrl;
		_protocolFrameset = protocolfs;
	}

	/**
	 * Overrides base class method
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite top;
		Group formatGroup;
		top = (Composite) super.createDialogArea(parent);
		GridData c = (GridData) top.getLayoutData();
		// A GC on the display measures the font; the width hint is 100 average characters, so a
		// 7-pixel average gives 700 pixels; the GC is disposed at the end of this method.
		GC gc = new GC(top.getDisplay());
		c.widthHint = gc.getFontMetrics().getAverageCharWidth() * 100;
		top.setLayoutData(c);

		// Top group to select provider
		Group topGroup = new Group(top, SWT.NONE);
		if (_isModifyDialog)
			topGroup.setText(CSIViewsPlugin
					.getResourceString("str.outline.actions.modify")); //$NON-NLS-1$
		else
			topGroup.setText(CSIViewsPlugin
					.getResourceString("str.csiviews.navdialogbox.subscribeto")); //$NON-NLS-1$

		// Modify mode has no leading label, so the top group needs only one column.
		topGroup.setLayout(new GridLayout(_isModifyDialog ? 1 : 2, false));
		topGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		if (!_isModifyDialog) {
			Label subscribeLabel = new Label(topGroup, SWT.NONE);
			subscribeLabel.setText(CSIViewsPlugin
					.getResourceString("str.csiviews.navdialogbox.subscribeto")
					+ ":");
		}

		// Read extension points to fill values in dialog box
		String ext[] = readExtensionPoint();

		// readExtensionPoint, just above, has filled _calendarAttributes and returned the
		// descriptions in rank order; everything below that looks up a provider depends on it.
		_providerCombo = new Combo(topGroup, SWT.READ_ONLY);
		// With no providers the combo stays empty; the add-mode default path checks the item count
		// before selecting a provider.
		if (ext.length != 0)
			_providerCombo.setItems(ext);
		_providerCombo.addListener(SWT.Selection, this);

		// Below group contains controls for each protocol provider
		_calDetailsGroup = new Group(top, SWT.NONE);
		// Four columns; the radio, offline and refresh composites each span all four.
		_calDetailsGroup.setLayout(new GridLayout(4, false));
		_calDetailsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Created only here, after _calDetailsGroup exists, because its constructor builds inside
		// that group.
		_radioControl = new RadioControl();
		// Changing public or private re-runs selectProvider for the current provider, so the user
		// name, password and URL fields follow the new choice, and then re-evaluates OK.
		_radioControl.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				selectProvider(_providerCombo.getItem(_providerCombo.getSelectionIndex()));
				checkToEnable();
			}
		});

		// Every field starts hidden until selectProvider shows the ones the provider needs, and
		// each field's Modify events reach handleEvent, which re-evaluates OK.
		_calNameControl = new LabelControl(_calDetailsGroup, 0);
		_calNameControl.setVisible(false);
		_calNameControl.addTextListener(SWT.Modify, this);
		_calNameControl
				.setDefaultText(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.namedefaulttext")); //$NON-NLS-1$

		_calUserNameControl = new LabelControl(_calDetailsGroup, SWT.SINGLE);
		_calUserNameControl.setVisible(false);
		_calUserNameControl.addTextListener(SWT.Modify, this);

		_calPasswordControl = new LabelControl(_calDetailsGroup, 5);
		_calPasswordControl.setVisible(false);
		_calPasswordControl.addTextListener(SWT.Modify, this);

		_calURLControl = new LabelControl(_calDetailsGroup, 12);
		_calURLControl.setVisible(false);
		_calURLControl.addTextListener(SWT.Modify, this);

		_typeAheadControl = new LabelControl(_calDetailsGroup, SWT.SINGLE | (_isModifyDialog ? SWT.NONE : 2));
		_typeAheadControl.setVisible(false);
		_typeAheadControl.addTextListener(SWT.Modify, this);
		_typeAheadControl
				.setDefaultText(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.typeaheaddefaultstring")); //$NON-NLS-1$

		// Built with a duration combo that stays hidden until the check box is ticked and the
		// provider allows a duration.
		_offlineLabelControl = new OfflineLabel(_calDetailsGroup);

		if (CONTACT_PROTOCOL_FRAMESET.equalsIgnoreCase(_protocolFrameset))
			_offlineLabelControl
					.setToolTip(CSIViewsPlugin
							.getResourceString("str.csiviews.navdialogbox.offlinesupport.contact.tooltip")); //$NON-NLS-1$
		else
			_offlineLabelControl
					.setToolTip(CSIViewsPlugin
							.getResourceString("str.csiviews.navdialogbox.offlinesupport.tooltip")); //$NON-NLS-1$

		// Modify events re-sent from the duration combo reach handleEvent and re-evaluate OK.
		_offlineLabelControl.addListener(SWT.Modify,this);
		
		_autoRefresh = new RefreshLabel(_calDetailsGroup);
		// Hidden until selectProvider finds a provider that supports auto-refresh.
		_autoRefresh.setVisible(false);
		_autoRefresh
				.setToolTip(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.autorefreshsupport.tooltip")); //$NON-NLS-1$

		formatGroup = new Group(top, SWT.NONE);
		if (CONTACT_PROTOCOL_FRAMESET.equalsIgnoreCase(_protocolFrameset))
			formatGroup.setText(CSIViewsPlugin
					.getResourceString("str.csiviews.navdialogbox.conformat")); //$NON-NLS-1$
		else
			formatGroup.setText(CSIViewsPlugin
					.getResourceString("str.csiviews.navdialogbox.calformat")); //$NON-NLS-1$

		// Three equal columns hold background, text and icon: a header label in each, then one
		// chooser in each; the help composite spans all three.
		formatGroup.setLayout(new GridLayout(3, true));
		formatGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite labelComposite = new Composite(formatGroup, SWT.NONE);
		GridLayout labelLayout = new GridLayout(2, false);
		labelLayout.marginWidth = 0;
		labelComposite.setLayout(labelLayout);
		GridData ld = new GridData(GridData.GRAB_HORIZONTAL);
		ld.horizontalSpan = 3;
		labelComposite.setLayoutData(ld);

		Label label = new Label(labelComposite, SWT.WRAP);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (CONTACT_PROTOCOL_FRAMESET.equalsIgnoreCase(_protocolFrameset))
			label
					.setText(CSIViewsPlugin
							.getResourceString("str.csiviews.navdialogbox.defineconformat")); //$NON-NLS-1$
		else
			label
					.setText(CSIViewsPlugin
							.getResourceString("str.csiviews.navdialogbox.defineformat")); //$NON-NLS-1$

		MessageIcon infoImage = new MessageIcon(labelComposite, SWT.NONE);
		infoImage.setLayoutData(new GridData());
		infoImage
				.setImage(CSIViewsPlugin
						.getDefault().getImageRegistry().get(
								"com.ibm.rcp.csiviews.Helpicon")); //$NON-NLS-1$
		infoImage
				.setToolTipText(
						CSIViewsPlugin
								.getResourceString("str.csiviews.navdialogbox.calformat.tooltip.title"),
						CSIViewsPlugin
								.getResourceString("str.csiviews.navdialogbox.calformat.tooltip.message")); //$NON-NLS-1$

		// Set the default focus the first tabbable information icon control
		labelComposite.setTabList(new Control[] { infoImage });
		// Traversal from the help composite is handed to its parent, focus arriving at it is
		// forced onto the info icon, and on Mac OS X FocusIn is also sent to the icon; Dispose
		// removes all three registrations.
		Listener l = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Traverse:
					event.doit = true;
					((Control) event.widget).getParent().notifyListeners(
							SWT.Traverse, event);
					break;
				case SWT.FocusIn:
					((Composite) event.widget).getTabList()[0].forceFocus();
					if (Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX))
						((Composite) event.widget).getTabList()[0]
								.notifyListeners(SWT.FocusIn, event);
					break;
				case SWT.Dispose:
					((Control) event.widget).removeListener(
							SWT.Traverse, this);
					((Control) event.widget).removeListener(SWT.FocusIn, this);
					((Control) event.widget).removeListener(SWT.Dispose, this);
				}
			}
		};
		labelComposite.addListener(SWT.Traverse, l);
		labelComposite.addListener(SWT.FocusIn, l);
		labelComposite.addListener(SWT.Dispose, l);

		label = new Label(formatGroup, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		label.setText(CSIViewsPlugin
				.getResourceString("str.csiviews.navdialogbox.background")); //$NON-NLS-1$

		label = new Label(formatGroup, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		label.setText(CSIViewsPlugin
				.getResourceString("str.csiviews.navdialogbox.text")); //$NON-NLS-1$

		label = new Label(formatGroup, SWT.NONE);
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		label.setText(CSIViewsPlugin
				.getResourceString("str.csiviews.navdialogbox.icon")); //$NON-NLS-1$

		// The format choosers get no border on Mac
        int border = Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX) ?
                SWT.NONE
                : SWT.BORDER;

		_bgColorControl = new ColorChooser(formatGroup, border);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		_bgColorControl.setLayoutData(gd);
		// On dispose, handleEvent disposes the Color kept under "Color" in the chooser's data; the
		// same applies to the text chooser below.
		_bgColorControl.addListener(SWT.Dispose, this);

		_textColorControl = new ColorChooser(formatGroup, border);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		_textColorControl.setLayoutData(gd);
		_textColorControl.addListener(SWT.Dispose, this);

		_iconControl = new IconChooser(formatGroup, border);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		_iconControl.setLayoutData(gd);
		// Icon changes send SWT.Modify, which re-evaluates OK.
		_iconControl.addListener(SWT.Modify, this);
		// The same array is indexed by okPressed and checkToEnable with the chooser's selection
		// index, so the two must stay in the same order.
		_iconControl.setIcons(CSIViewsPlugin.dialogBoxIcons);
		// The tab order runs help, background, text, icon.
		formatGroup.setTabList(new Control[] { labelComposite,
				_bgColorControl, _textColorControl, _iconControl });

		gc.dispose();
		// The five-argument constructor's provider and URL take priority; otherwise the mode
		// decides the defaults.
		if (_defProtocolID != null)
			setDefaultValues(_defProtocolID, _defaultUrl);
		else {
			setDefaultValues();
		}

		return top;
	}

	/**
	 * Applies a default only when the provider allows both login and public URL and neither radio
	 * is chosen, so a user's choice survives the selectProvider calls made by the radio listener.
	 * handleEvent clears both radios on a provider change, so the default is applied again for the
	 * new provider.
	 */
	private void setDefaultOption(CalendarProtocols cp) {

		// If login is allowed and publicURL is allowed
		if (cp != null && cp.isAllowPublicURL() && cp.isAllowsLogin()) {
			// But none of them is selected.
			if (!_radioControl._privateRadio.getSelection()
					&& !_radioControl._publicRadio.getSelection()) {
				// If login is the default one then Private should be selected
				if (cp.allowsLoginIsDefault()) {
					_radioControl._privateRadio.setSelection(true);
					_radioControl._publicRadio.setSelection(false);
				} else { // else public should always be selected as default
					_radioControl._privateRadio.setSelection(false);
					_radioControl._publicRadio.setSelection(true);
				}
			}
		}
	}

	public void setDefaultValues(String protocolID, Object[] defaultUrl) {
		// protocolID must be a key in _calendarAttributes; it resolves through the delegate-map
		// keys that readExtensionPoint merged in, and the combo is then matched by the provider's
		// description.
		CalendarProtocols cp = (CalendarProtocols) _calendarAttributes
				.get(protocolID);
		String pro = cp.getDescription();
		String tempProvider[] = _providerCombo.getItems();
		for (int k = 0; k < tempProvider.length; k++) {
			if (tempProvider[k].equals(pro)) {
				_providerCombo.select(k);
				break;
			}
		}

		// An empty array keeps the URL field and radio choice as they are.
		if (defaultUrl.length > 0) {
			if (_radioControl != null) {
				// Choosing public before selectProvider means setDefaultOption already sees a
				// selection and keeps public instead of applying the provider default.
				_radioControl.selectPrivate(false);
			}

			_calURLControl.setText((String) defaultUrl[0]);
			_url = (String) defaultUrl[0];
		}
		// Guarded because an empty combo has no item to select.
		if (_providerCombo.getItemCount() != 0) {
			selectProvider(_providerCombo.getItem(_providerCombo
					.getSelectionIndex()));
		}
		// New subscriptions start with the first icon and the theme colors read by the
		// constructor.
		_iconControl.select(0);
		_bgColorControl.setBackground(_defaultBGColor);
		_textColorControl.setBackground(_defaultTextColor);
	}

	private void setDefaultValues() {
		if (_isModifyDialog) {
			// OutlineDetailsParser splits the stored account name into account name, protocol ID,
			// offline duration and auto-refresh flag; okPressed builds the same string with the
			// reverse constructor.
			OutlineDetailsParser odp = new OutlineDetailsParser(_outlineEntry
					.getAccountName());
			String accountName = odp.getAccName();
			String protocolID = odp.getProtocolID();
			CalendarProtocols cp = (CalendarProtocols) _calendarAttributes
					.get(protocolID);

			String pro = cp.getDescription();
			String tempProvider[] = _providerCombo.getItems();
			for (int k = 0; k < tempProvider.length; k++) {
				if (tempProvider[k].equals(pro)) {
					_providerCombo.select(k);
					break;
				}
			}
			String name = _outlineEntry.getName();

			boolean isEditRadio = true;
			boolean isEditURL = true;
			// Username-only providers show the outline name in the type-ahead field and read no
			// account.
			if (cp.isOnlyUserName()) {
				_typeAheadControl.setText(name);
			} else {
				_calNameControl.setText(name);
				try {
					// The account's user name, password and server become _userName, _password and
					// _url, the values checkToEnable compares against to decide whether anything
					// changed.
					Account account = NavigatorAccountManager.getInstance()
							.getAccountByName(accountName);
					_userName = account
							.getProperty("username"); //$NON-NLS-1$
					_password = account.getLoginContext()
							.getAccountPassword();
					_url = account.getProperty("server"); //$NON-NLS-1$
					// Example: a stored server beginning with "fednotes:" is shown with those nine
					// characters removed.
					if (_url.contains(PUBLIC_FEDCAL_PREFIX))
						// Removing fednotes from the front of the URL string
						_url = _url.substring(PUBLIC_FEDCAL_PREFIX.length());

					if (_url != null && !_url.equals(EMPTY_STRING)) {
						_calURLControl.setText(_url);
					}
					// A real user name selects private and fills user name and password; anything
					// else selects public and shows the URL.
					if ((_userName != null) && !EMPTY_USERNAME.equals(_userName)
							&& !EMPTY_USERNAME_LONG.equals(_userName)
							&& !"".equals(_userName)) { //$NON-NLS-1$
						_radioControl.selectPrivate(true);
						_calUserNameControl.setText(_userName);
						if (_password != null)
							_calPasswordControl.setText(new String(
									_password));
						else
							_calPasswordControl.setText(null);
					} else {
						_radioControl.selectPrivate(false);
						_calURLControl.setText(_url);
					}
				} catch (AccountsException e) {
					// When the account cannot be read, the radio pair and URL field stay editable
					// so the user can enter them again.
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING,
								"Unable to read the account : " + accountName, e);
					}
					isEditRadio = isEditURL = false;
				}

			}

			// The stored duration and auto-refresh flag come from the parsed account name, the
			// same source checkToEnable compares with.
			_offlineLabelControl.setDuration(odp.getOfflineDuration());
			_autoRefresh.setSelection(odp.isAutoRefresh());

			com.ibm.csi.types.Color bgCol = _outlineEntry.getBgColor();
			com.ibm.csi.types.Color fgCol = _outlineEntry.getFgColor();

			// SWT Colors are built from the outline's RGB values and stored under "Color", so the
			// color dialog or the Dispose listener disposes them later.
			Color fgCol1 = new Color(null, fgCol.getRed(), fgCol.getGreen(),
					fgCol.getBlue());
			Color bgCol1 = new Color(null, bgCol.getRed(), bgCol.getGreen(),
					bgCol.getBlue());
			// The stored icon key is matched by unique id against dialogBoxIcons; without a match
			// the chooser keeps index -1.
			ISharedImageKey key = (ISharedImageKey) _outlineEntry.getIcons().get(
					IconType.NONE);
			String iconPath = key.getUniqueId();

			_textColorControl.setData("Color", fgCol1); //$NON-NLS-1$
			_bgColorControl.setData("Color", bgCol1); //$NON-NLS-1$
			_textColorControl.setBackground(fgCol1);
			_bgColorControl.setBackground(bgCol1);

			String[] iconFiles = CSIViewsPlugin.dialogBoxIcons;
			for (int k = 0; k < iconFiles.length; k++) {
				if (iconFiles[k].equals(iconPath)) {
					_iconControl.select(k);
					break;
				}
			}

			// Run after the fields are filled so visibility follows the restored radio choice.
			selectProvider(cp.getDescription());

			// Disabling modified controls
			_providerCombo.setEnabled(false);
			_typeAheadControl.setEnabled(false);
			if (isEditRadio)
				_radioControl.setEnabled(false);
			if (isEditURL)
				_calURLControl.setEnabled(false);

		} else {
			// New subscriptions start with the first provider in rank order, the first icon and
			// the theme colors.
			_providerCombo.select(0);
			_iconControl.select(0);
			_bgColorControl.setBackground(_defaultBGColor);
			_textColorControl.setBackground(_defaultTextColor);

			if (_providerCombo.getItemCount() != 0) {
				selectProvider(_providerCombo.getItem(_providerCombo
						.getSelectionIndex()));
			}
		}
	}

	protected void selectProvider(String protocol) {
		// protocol must be a description or delegate key present in _calendarAttributes.
		CalendarProtocols calp = (CalendarProtocols) _calendarAttributes
				.get(protocol);

		// Radios appear only when the provider allows both login and a public URL;
		// setDefaultOption then makes sure one of them is selected.
		_radioControl.setVisible(calp.isAllowsLogin()
				&& calp.isAllowPublicURL());
		setDefaultOption(calp);

		// The name field and the type-ahead field are exclusive: username-only providers get only
		// the type-ahead field.
		_calNameControl.setVisible(!calp.isOnlyUserName());
		// Example: a provider with login and public URL and the private option selected shows user
		// name and password; with public selected both are hidden.
		_calUserNameControl.setVisible(calp.isAllowsLogin()
				&& _radioControl.isPrivate());
		_calPasswordControl.setVisible(calp.isAllowsLogin()
				&& _radioControl.isPrivate());
		_calURLControl.setVisible(calp.isAllowPublicURL());
		// With the radios shown, the URL appears for public, and for private only when the
		// provider does not hide the private URL.
		if (_radioControl.isVisible()) {
			_calURLControl.setVisible(!_radioControl.isPrivate()
					|| (_radioControl.isPrivate() && calp.isAllowsLogin() && !calp
							.hidePrivateURL()));
		}
		_typeAheadControl.setVisible(calp.isOnlyUserName());
		_radioControl.setProtocolDesc(protocol);

		// The flag is passed as the text "true" or "false", which setLabel compares.
		_offlineLabelControl.setLabel(Boolean.toString(calp
				.localStorageWhenOffline()));
		// A duration is offered for providers without the CSI implementation, or for CSI providers
		// that allow a public URL but no login and are not username-only; this must be set before
		// setVisible below.
		_offlineLabelControl.setShowDuration(!calp.isUsesCSIImplementation()
				|| (calp.isUsesCSIImplementation() && calp.isAllowPublicURL()
						&& !calp.isAllowsLogin() && !calp.isOnlyUserName()));
		_offlineLabelControl.setVisible(calp.isSupportsOffline());
		_autoRefresh.setVisible(calp.isSupportsAutoRefresh());
		// The group title names the provider only when adding.
		if (_isModifyDialog)
			_calDetailsGroup
					.setText(CSIViewsPlugin
							.getResourceString("str.outline.actions.modify")); //$NON-NLS-1$
		else {
			if (CONTACT_PROTOCOL_FRAMESET.equalsIgnoreCase(_protocolFrameset))
				_calDetailsGroup
						.setText(CSIViewsPlugin
								.getResourceString("str.csiviews.navdialogbox.addcontact", protocol)); //$NON-NLS-1$
			else
				_calDetailsGroup
						.setText(CSIViewsPlugin
								.getResourceString("str.csiviews.navdialogbox.addcalendar", protocol)); //$NON-NLS-1$
		}
		_calNameControl
				.setLabel(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.caltitle")); //$NON-NLS-1$
		_calUserNameControl
				.setLabel(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.calusername")); //$NON-NLS-1$
		_calUserNameControl
				.setToolTip(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.calusername.tooltip")); //$NON-NLS-1$
		_calPasswordControl
				.setLabel(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.calpassword")); //$NON-NLS-1$
		_calPasswordControl
				.setToolTip(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.calpassword.tooltip")); //$NON-NLS-1$
		_calURLControl
				.setLabel(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.calurl")); //$NON-NLS-1$
		if (CONTACT_PROTOCOL_FRAMESET.equalsIgnoreCase(_protocolFrameset))
			_calURLControl
					.setToolTip(CSIViewsPlugin
							.getResourceString("str.csiviews.navdialogbox.conurl.tooltip")); //$NON-NLS-1$
		else
			_calURLControl
					.setToolTip(CSIViewsPlugin
							.getResourceString("str.csiviews.navdialogbox.calurl.tooltip")); //$NON-NLS-1$
		// set the protocol frameset information in the browse Dialog to filter
		// the Group/Folder list appropriately.
		IBrowseDialog bd = calp.getBrowseDialog();

		// The browse dialog gets the frameset so it can filter what it lists.
		if (bd != null) {
			bd.setProtocalFrameset(_protocolFrameset);
		}
		_calURLControl.showBrowse(bd);
		_typeAheadControl
				.setLabel(CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.calusername")); //$NON-NLS-1$
		if (CONTACT_PROTOCOL_FRAMESET.equalsIgnoreCase(_protocolFrameset))
			_typeAheadControl
					.setToolTip(CSIViewsPlugin
							.getResourceString("str.csiviews.navdialogbox.notesusername.contact.tooltip")); //$NON-NLS-1$
		else
			_typeAheadControl
					.setToolTip(CSIViewsPlugin
							.getResourceString("str.csiviews.navdialogbox.notesusername.tooltip")); //$NON-NLS-1$

		// Visibility changes alter the dialog's size, so the group is laid out again and the shell
		// packed.
		_calDetailsGroup.layout();
		getShell().pack();

	}

	private String[] readExtensionPoint() {
		// The delegates for the current frameset; each value is a CalendarProtocols.
		Map cal = ExternalDelegateReader.getExternalDelegates(_protocolFrameset);
		
		String data[] = new String[cal.size()];
		
		int index = 0;
		CalendarProtocols calp;
		Iterator it = cal.values().iterator();

		// The map is rebuilt each call, and descriptions are used as its first keys.
		_calendarAttributes = new HashMap();

		while (it.hasNext()) {
			calp = (CalendarProtocols) it.next();
			data[index] = calp.getDescription();
			_calendarAttributes.put(data[index], calp);
			index++;
		}

		// Descriptions are sorted by ascending rank through the map; example: ranks 20 and 10 put
		// the rank-10 provider first in the combo.
		Arrays.sort(data, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				return ((CalendarProtocols) _calendarAttributes.get(arg0))
						.getRank()
						- ((CalendarProtocols) _calendarAttributes.get(arg1))
								.getRank();
			}
		});

		// The delegate map's own keys are added too, so lookups by those keys, such as
		// setDefaultValues with a protocol ID, also find the provider.
		_calendarAttributes.putAll(cal);
		return data;
	}

	/**
	 * Runs before okPressed from buttonPressed; returns true only when neither the name nor the
	 * user name text holds a listed character. Each check builds a pattern of any characters, a
	 * bracket class of the listed characters and any characters again. Both texts are checked
	 * whether or not their controls are shown.
	 */
	protected boolean createSubscription() {
		// characters not allowed in a label
		String illegalCstring = "\\(\\)\\[\\];:<\\,>\\\\/\""; //#$NON-NLS-1$
		String illegalAstring = "!#\\$%&'\\*\\+\\-\\/=\\?\\^`\\{\\}\\|~"; //#$NON-NLS-1$
		String beforePat = ".*["; //#$NON-NLS-1$
		String afterPat = "].*"; //#$NON-NLS-1$
		String[] errInfo = new String[2];
		boolean isNameError = false, isUserNameError = false;
		int ei = 0;

		// The name is checked against both character sets, while the user name below is checked
		// only against the first set.
		if (_calNameControl.getText().matches(
				beforePat + illegalCstring + illegalAstring + afterPat)) {
			// The field label, with colons turned into spaces and later trimmed, goes into the
			// error text.
			errInfo[ei++] = _calNameControl.getLabel().replace(
					':', ' ');
			isNameError = true;
		}
		if (_calUserNameControl.getText().matches(
				beforePat + illegalCstring + afterPat)) {
			errInfo[ei++] = _calUserNameControl.getLabel().replace(
					':', ' ');
			isUserNameError = true;
		}
		// When both fields fail, one error dialog shows both messages separated by a blank line;
		// errInfo[1] holds the user name label only when the name also failed.
		if (ei != 0) {
			StringBuilder errMsg = new StringBuilder();
			if (isNameError) {
				errMsg
						.append(CSIViewsPlugin
								.getResourceString(
										"err.csiviews.navdialogbox.illegalchars.name", errInfo[0].trim(), "' ~ ` ! # $ % ^ & * ( ) - + = { [ } ] ; : | < , > ? / \\ \"")); //$NON-NLS-1$
			}
			if (isUserNameError) {
				if (isNameError)
					errMsg.append("\n\n"); //$NON-NLS-1$
				errMsg
						.append(CSIViewsPlugin
								.getResourceString(
										"err.csiviews.navdialogbox.illegalchars.name", errInfo[isNameError ? 1 : 0].trim(), "\\ ( ) [ ] ; : | < , > ")); //$NON-NLS-1$
			}
			MessageDialog.openError(new Shell(),
					CSIViewsPlugin.getResourceString("str.csiviews.ctooltip.error"), //$NON-NLS-1$
					errMsg.toString());
		}
		if (ei == 0)
			return true;
		return false;

	}

	/**
	 * Only a visible control can count as modified; the texts are compared by content, so "abc"
	 * against the stored characters abc gives false.
	 */
	private boolean isModified(LabelControl ct, char[] org) {
		if (ct.isVisible()) {
			char[] pwd = ct.getText().toCharArray();
			if (!Arrays.equals(pwd, org))
				return true;
		}
		return false;
	}

	private boolean isModified(LabelControl ct, String org) {
		// Only a visible control counts; with a null original, any visible text counts as
		// modified.
		if (ct.isVisible()) {
			String txt = ct.getText();
			if (!txt.equals(org))
				return true;
		}
		return false;
	}

	private void checkToEnable() {
		// The OK button is null until createButtonsForButtonBar runs, and field listeners can fire
		// before that, so nothing is done then.
		Button okBtn = getButton(IDialogConstants.OK_ID);
		if (okBtn != null) {
			// OK is disabled as long as any visible required field is empty, checked in field
			// order.
			if (_calNameControl.isVisible()
					&& _calNameControl.getText().length() == 0) {
				okBtn.setEnabled(false);
			} else if (_calUserNameControl.isVisible()
					&& _calUserNameControl.getText().length() == 0) {
				okBtn.setEnabled(false);
			} else if (_calPasswordControl.isVisible()
					&& _calPasswordControl.getText().length() == 0) {
				okBtn.setEnabled(false);
			} else if (_calURLControl.isVisible()
					&& _calURLControl.getText().length() == 0) {
				okBtn.setEnabled(false);
			} else if (_typeAheadControl.isVisible()
					&& _typeAheadControl.getText().length() == 0) {
				okBtn.setEnabled(false);
			} else if (_isModifyDialog) {
				// user may have reverted to the original settings
				// we enable the OK button only if something was
				// changed.
				ISharedImageKey key = (ISharedImageKey) _outlineEntry.getIcons().get(
						IconType.NONE);
				// The original offline duration and auto-refresh flag are parsed again from the
				// outline entry on each call.
				OutlineDetailsParser odp = new OutlineDetailsParser(
						_outlineEntry.getAccountName());
				int offDur = odp.getOfflineDuration();
				// In modify mode OK is enabled only when some value differs from the original;
				// reverting every change disables it again.
				if (isModified(_calNameControl, _outlineEntry.getName()))
					okBtn.setEnabled(true);
				else if (isModified(_calUserNameControl, _userName))
					okBtn.setEnabled(true);
				else if (isModified(_calPasswordControl, _password))
					okBtn.setEnabled(true);
				else if (isModified(_calURLControl, _url))
					okBtn.setEnabled(true);
				else if (isModified(_typeAheadControl, _outlineEntry.getName()))
					okBtn.setEnabled(true);
				else if (_offlineLabelControl.isVisible()
						&& (_offlineLabelControl.getDuration() != offDur))
					okBtn.setEnabled(true);
				else if (_autoRefresh.isVisible()
						&& _autoRefresh.getSelection() != odp.isAutoRefresh())
					okBtn.setEnabled(true);
				else if (!compareColors(_bgColorControl.getBackground(),
						_outlineEntry.getBgColor()))
					okBtn.setEnabled(true);
				else if (!compareColors(_textColorControl.getBackground(),
						_outlineEntry.getFgColor()))
					okBtn.setEnabled(true);
				else if (!CSIViewsPlugin.dialogBoxIcons[_iconControl
						.getSelectionIndex()].equals(key.getUniqueId()))
					okBtn.setEnabled(true);
				else
					okBtn.setEnabled(false);
			} else
				okBtn.setEnabled(true);
		}
	}

	private boolean compareColors(Color swtc, com.ibm.csi.types.Color csic) {
		// Two colors are equal when their red, green and blue components match.
		if (swtc.getRed() == csic.getRed() && swtc.getGreen() == csic.getGreen()
				&& swtc.getBlue() == csic.getBlue())
			return true;
		return false;
	}

	protected void okPressed() {
		// A new map is built on each OK, and the provider comes from the combo's current text.
		_parameters = new HashMap();
		_protocolDesc = _providerCombo.getText();
		CalendarProtocols calp = (CalendarProtocols) _calendarAttributes
				.get(_protocolDesc);
		String protocolID = calp.getID();
		boolean isUsernameOnly = calp.isOnlyUserName();
		
		// 0 when offline is unchecked or hidden, -1 when checked without a duration, otherwise a
		// duration from the combo.
		int offlineDuration = _offlineLabelControl.getDuration();
		boolean autoRefresh = _autoRefresh.isVisible()
				&& _autoRefresh.getSelection();
		String errMsg = null;
		// Username-only providers take the name from the type-ahead field; the trimmed result
		// decides the blank-name error below.
		_name = isUsernameOnly ? _typeAheadControl.getText() : _calNameControl
				.getText();
		if (_name != null)
			_name = _name.trim();
		_userName = _calUserNameControl.getText();
		// Example: a name of three spaces trims to an empty string and sets errMsg.
		if (_name != null && _name.length() == 0) {
			if (isUsernameOnly)
				errMsg = CSIViewsPlugin
						.getResourceString("err.csiviews.navdialogbox.nousername"); //$NON-NLS-1$
			else
				errMsg = CSIViewsPlugin
						.getResourceString("err.csiviews.navdialogbox.nolabel"); //$NON-NLS-1$

		}
		_password = _calPasswordControl.getText().toCharArray();
		_url = _calURLControl.getText();
		// Public counts only while the radios are shown, so a hidden pair always yields false.
		isPublicURL = _radioControl.isVisible()
				&& _radioControl._publicRadio.getSelection();

		_userName = _userName.equals(EMPTY_STRING) ? EMPTY_USERNAME_BLANK
				: _userName;
		// An empty URL field is stored as EMPTY_URL.
		_url = _url.equals(EMPTY_STRING) ? EMPTY_URL : _url;
		// The icon key is found by the chooser's index into the same array the chooser was given.
		final String icon = CSIViewsPlugin.dialogBoxIcons[_iconControl
				.getSelectionIndex()];
		Color swtc = _bgColorControl.getBackground();
		final com.ibm.csi.types.Color bgCol = new com.ibm.csi.types.Color(swtc.getRed(),
				swtc.getGreen(), swtc.getBlue());
		swtc = _textColorControl.getBackground();
		final com.ibm.csi.types.Color fgCol = new com.ibm.csi.types.Color(swtc.getRed(),
				swtc.getGreen(), swtc.getBlue());

		// In modify mode the old name stays under outlineName and the new one goes under
		// newOutlineName.
		if (_isModifyDialog) {
			_parameters.put("outlineName", _outlineEntry.getName()); //$NON-NLS-1$
			_parameters.put("newOutlineName", _name); //$NON-NLS-1$
		} else {
			_parameters.put("outlineName", _name); //$NON-NLS-1$
		}

		// Provider ID, name, offline duration and auto-refresh are packed into one string, which
		// setDefaultValues and checkToEnable later parse back.
		OutlineDetailsParser parser = new OutlineDetailsParser(protocolID,
				_name, offlineDuration, autoRefresh);
		_parameters.put("outlineAccName", parser.toString()); //$NON-NLS-1$
		_parameters.put("outlineIcon", new ISharedImageKey() { //$NON-NLS-1$
			public String getUniqueId() {
				return icon;
			}
		});
		_parameters.put("outlineBGColor", bgCol); //$NON-NLS-1$
		_parameters.put("outlineFGColor", fgCol); //$NON-NLS-1$

		// outlineToggle is sent only when adding.
		if (!_isModifyDialog)
			_parameters.put("outlineToggle", Boolean.TRUE); //$NON-NLS-1$
		// The dialog is closed with the OK return code before the blank-name check below.
		super.okPressed();
		
		// On a blank name the error is logged and shown, then open() shows the dialog again.
		if (errMsg != null) {
			if (isUsernameOnly) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING,
							"The user name entered in the dialog box contains only white spaces : "
									+ _name);
				}
				MessageDialog
						.openError(
								new Shell(),
								CSIViewsPlugin
										.getResourceString("str.csiviews.nousername.dialog.title"), errMsg); //$NON-NLS-1$
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger
							.log(Level.WARNING,
									"The label entered in the dialog box contains only white spaces : "
											+ _name);
				}
				MessageDialog
						.openError(
								new Shell(),
								CSIViewsPlugin
										.getResourceString("str.csiviews.nolabel.dialog.title"), errMsg); //$NON-NLS-1$
			}

			open();

		}

	}

	protected void buttonPressed(int id) {
		// OK proceeds only after createSubscription passes; otherwise the dialog stays open with
		// its input.
		if (id == IDialogConstants.OK_ID && createSubscription()) {
			okPressed();
		}
		if (id == IDialogConstants.CANCEL_ID)
			cancelPressed();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				false);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
		// OK starts disabled and is enabled by checkToEnable once the input allows it; packing
		// fits the shell to the buttons.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		getShell().pack();
	}

	public Map getParameterMap() {
		// Before OK, callers get an empty map rather than null.
		return _parameters != null ? _parameters : Collections.EMPTY_MAP;
	}

	public String getName() {
		return _name;
	}

	public String getUserName() {
		return _userName;
	}

	public char[] getPassword() {
		return _password;
	}

	public String getURL() {
		return _url;
	}

	public boolean isPublicUrl() {
		return isPublicURL;
	}

	public boolean createAccount() {
		// Valid only after okPressed has set _protocolDesc; username-only providers give false.
		return !((CalendarProtocols) _calendarAttributes.get(_protocolDesc))
				.isOnlyUserName();
	}

	public void handleEvent(Event event) {
		// The dialog's shared listener: Modify from fields, icon chooser and duration combo
		// re-evaluates OK; a provider change clears both radios so setDefaultOption applies the
		// new provider's default; Dispose from a color chooser disposes its stored Color.
		switch (event.type) {
		case SWT.Modify:
			checkToEnable();
			break;
		case SWT.Selection:
			if (event.widget == _providerCombo) {
				int index = ((Combo) event.widget).getSelectionIndex();
				String selection = ((Combo) event.widget).getItem(index);
				_radioControl._privateRadio.setSelection(false);
				_radioControl._publicRadio.setSelection(false);
				selectProvider(selection);
				checkToEnable();
			}
			break;
		case SWT.Dispose:
			Color c = (Color) event.widget.getData("Color"); //$NON-NLS-1$
			if (c != null)
				c.dispose();

		}

	}

	/**
	 * This methods displays the error message to the user if the label entered
	 * by the user is too long.
	 * 
	 * @param se
	 *            {@link ServiceException} thrown from the CSI call
	 */
	public void showErrorMessage(ServiceException se) {
		// The warning is shown in a UIJob, so this can be called from a non-UI thread; any other
		// error code is ignored.
		int errorCode = se.getErrorCode();
		if (errorCode == LABEL_LONG_ERROR) {
			UIJob job = new UIJob("showErrorMesasgeUIJob") {//$NON-NLS-1$
					public IStatus runInUIThread(IProgressMonitor monitor) {
						String message = CSIViewsPlugin
								.getResourceString("str.csiviews.navdialogbox.nametoolongerror");//$NON-NLS-1$
						MessageDialog.openWarning(new Shell(), getShellTitle(),
								message);
						return Status.OK_STATUS;
					}
				};
				job.setPriority(UIJob.INTERACTIVE);
				job.schedule();
			}
	}

	/**
	 * This method returns the Title of the Dialog based on the Protocol
	 * framework in which it is opened.
	 * 
	 * @return {@link String} title of the shell
	 */
	private String getShellTitle() {
		// Modify mode has a contact and a calendar title; add mode also has a to-do title, and any
		// other frameset gets the calendar title.
		String shellTitle = null;
		if (_isModifyDialog) {
			if (CONTACT_PROTOCOL_FRAMESET.equalsIgnoreCase(_protocolFrameset)) {
				shellTitle = CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.subscribecon.modify"); //$NON-NLS-1$
			} else {
				shellTitle = CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.subscribecal.modify"); //$NON-NLS-1$
			}

		} else {
			if (CONTACT_PROTOCOL_FRAMESET.equalsIgnoreCase(_protocolFrameset)) {
				shellTitle = CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.subscribecon.add"); //$NON-NLS-1$
			} else if (TODO_PROTOCOL_FRAMESET
					.equalsIgnoreCase(_protocolFrameset)) {
				shellTitle = CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.subscribetodo.add"); //$NON-NLS-1$
			} else {
				shellTitle = CSIViewsPlugin
						.getResourceString("str.csiviews.navdialogbox.subscribecal.add"); //$NON-NLS-1$
			}
		}
		return shellTitle;
	}

	public static void setCalendarSuccessfullyAdded(boolean calendar) {
		// Static, so the value is seen by every dialog instance through
		// isCalendarSuccessfullyAdded.
		_calSuccessfulAdd = calendar;
	}

	public boolean isCalendarSuccessfullyAdded() {
		return _calSuccessfulAdd;
	}
}
