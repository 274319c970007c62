package com.ibm.rcp.csiviews.dialogbox;

import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.workplace.typeahead.ui.TypeaheadTextField;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Generic control for use with NavigationDialogBox. 
 * 
 * @see NavigationDialogBox
 */
public class LabelControl {
	
	// Types of control
	/** Control type for a control with a password that will be masked. **/
	public static final int PASSWORD = 1;
	/** Control type for a control that performs type ahead using CSI type ahead. **/
	public static final int TYPEAHEAD = 2;
	/** Ability to show an information icon next to the control. **/
	public static final int SHOWICON = 4;
	/** Ability to browse when a browse dialog has been set. @see {@link #showBrowse(IBrowseDialog)} **/
	public static final int BROWSE = 8;
	
	private Text _text;							// Text box for the control. 
	private Label _label;						// Label that describes what the control is for.
	private MessageIcon _messageIcon;
	private Composite _parent;					// Parent composite.
	private Button _browseBtn;					// Launches a browse window if a dialog box has been set.
	private IBrowseDialog _browseDialog;			// Optional browse window that can be used when a search directory control is made. 
	private TypeaheadTextField _tatField2; //typeahead comes from a different instance with a different API
	private boolean typeAhead;
	private String defaultText;					// Text to be shown in the control by default.
	private FocusListener focusListener;

	
	/**
	 * LabelControl constructor.
	 * 
	 * @param parent Parent composite that the control will be placed on.
	 * @param style Type of control provided by the control.
	 */
	public LabelControl(Composite parent, int style) {
		_parent = parent;
		
		// Work out the style.
		boolean showIcon = (SHOWICON & style) != 0;
		typeAhead = (TYPEAHEAD & style) != 0;
		boolean pword = (PASSWORD & style) != 0;
		boolean browse = (BROWSE & style) != 0;
		
		// Label.
		_label = new Label(_parent, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// With an icon the label takes one column and the icon the next; without one the label
		// spans both. A typeahead field widens the label by one more, e.g. no icon plus typeahead
		// gives a span of 3.
		gridData.horizontalSpan = (showIcon) ? 1 : 2;
		if (typeAhead) {
			gridData.horizontalSpan++;
		} 
		_label.setLayoutData(gridData);

		// Add an icon if required.
		if (showIcon) {
			_messageIcon = new MessageIcon(_parent, SWT.NONE);
			_messageIcon.setImage(CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Helpicon"));
			_messageIcon.setLayoutData(new GridData());
		} 
		
		// Text box.
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		
		//we can't define typeahead and password at the same time
		if (typeAhead) {
			_tatField2 = new TypeaheadTextField(_parent, SWT.BORDER);
			// The typeahead widget owns this Text; all later layout, listener and text calls go to
			// it.
			_text = _tatField2.getField();
			gridData.horizontalSpan = 3;
			_text.setLayoutData(gridData);
			
		} else {
			// PASSWORD only applies on this branch, so it has no effect when TYPEAHEAD is also
			// set.
			_text = new Text(_parent, SWT.BORDER | (pword ? SWT.PASSWORD : SWT.NONE));
			// With BROWSE the text keeps one column and the button takes the next;
			// hideBrowseButton switches between these same 1 and 2 spans.
			gridData.horizontalSpan = (browse) ? 1 : 2;
			 _text.setLayoutData(gridData);
		}
		
		// If required, add a browse button.
		if (browse) {
			_browseBtn = new Button(_parent, SWT.NONE);
			_browseBtn.setText(CSIViewsPlugin.getResourceString("str.csiviews.navdialogbox.browse")); //$NON-NLS-1$
			_browseBtn.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			
			Listener browseAction = new Listener() {
				public void handleEvent(Event event) {
					switch (event.type) {
					case SWT.KeyDown:
						// Only Enter, keypad Enter and Space open the dialog; any other key stops
						// here before the fall-through.
						if (event.keyCode != SWT.CR && event.keyCode != SWT.SPACE && event.keyCode != SWT.KEYPAD_CR) {
							break;
						}
						// Intentional fall-through.
					case SWT.MouseDown:
						if (_browseDialog != null) {
							String location = _browseDialog.open();
							// A null or empty result from the dialog leaves the current text
							// untouched.
							if (location != null && location.length() > 0) {
								_text.setText(location);
							}							
						}
						
						// Take focus after launching the Browse Dialog.
						_browseBtn.setFocus();
						break;
					}
				}
			};
			// The same listener handles both events; the switch tells them apart by event.type.
			_browseBtn.addListener(SWT.MouseDown, browseAction);
			_browseBtn.addListener(SWT.KeyDown, browseAction);
		}
	}
	
	/**
	 * Gets the text field value.
	 */
	public String getText() {
		// Text that exactly matches the default, case included, counts as empty input. With no
		// default set, defaultText is null and the real text is always returned.
		if (_text.getText().equals(defaultText)) 
			return ""; //$NON-NLS-1$
		return _text.getText();
	}
	
	/**
	 * Sets the text field value.
	 * 
	 * @param text
	 */
	public void setText(String text) {
		// Null is stored as an empty field.
		if (text == null) {
			text = ""; //$NON-NLS-1$
		}
		_text.setText(text);
	}
	
	/**
	 * Sets the text label.
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		_label.setText(label);
	}
	
	/**
	 * Gets the text label.
	 * 
	 * @return String label
	 */
	public String getLabel() {
		return _label.getText();
	}

	/**
	 * Adds a text listener to the text field.
	 * 
	 * @param event
	 * @param listener
	 */
	public void addTextListener(int event, Listener listener) {
		_text.addListener(event, listener);
	}
	
	/**
	 * Sets the label beside the image to a text value. Not applicable to all LabelControl instantiations.
	 * 
	 * @param text
	 */
	public void setImageLabel(String text) {
		if (_messageIcon != null) {
			_messageIcon.setText(text);
		}
	}
	
	/**
	 * Shows or hides the text, label and image controls.
	 * 
	 * @param visible True or false to show or hide the controls.
	 */
	public void setVisible(boolean visible) {
		// Hide or show the label.
		GridData gridData = (GridData) _label.getLayoutData();
		// exclude takes the hidden control out of the grid so it leaves no gap; the layout data is
		// set again so the change is picked up.
		gridData.exclude = !visible;
		_label.setLayoutData(gridData);
		_label.setVisible(visible);

		if (_messageIcon != null) {
			// Hide or show the image.
			gridData = (GridData) _messageIcon.getLayoutData();
			gridData.exclude = !visible;
			_messageIcon.setLayoutData(gridData);
			_messageIcon.setVisible(visible);
		}

		// Hide or show the text field.
		gridData = (GridData) _text.getLayoutData();
		gridData.exclude = !visible;
		_text.setLayoutData(gridData);
		_text.setVisible(visible);

		// Set the default text.
		if (!visible) {
			// Hiding always clears the field; showing restores the default only into an empty
			// field, so text the user typed survives.
			_text.setText("");
		}
		else if (defaultText != null && _text.getText().equals("")) { //$NON-NLS-1$
			_text.setText(defaultText);
		}
		hideBrowseButton(!visible || _browseDialog == null || !_text.getEditable());
	}
	
	/**
	 * By setting this value, default text will be shown in the text box of the control. 
	 * 
	 * @param text Default text to go into the text box.
	 */
	public void setDefaultText(String text) {
		defaultText = text;
		
		/* 
		 * Clears the default text when the field gains focus and restores it
		 * when the field is left empty. 
		 */
		if (!typeAhead && focusListener == null) {
			focusListener = new FocusListener() {
				public void focusGained(FocusEvent e) {
					// Matching ignores case here, unlike the check in getText.
					if (_text.getText().equalsIgnoreCase(defaultText)) {
						_text.setText(""); //$NON-NLS-1$
					}
				}
				public void focusLost(FocusEvent e) {
					if (_text.getText().equalsIgnoreCase("")) { //$NON-NLS-1$
						_text.setText(defaultText);
					}
				}
			};
			_text.addFocusListener(focusListener);
		}
		
		if (typeAhead) {
			_tatField2.setDefaultString(text);
		}
		
		// A visible field is overwritten with the default even if it already holds text.
		if (isVisible()) {
			_text.setText(text);
		}
	}
	
	/**
	 * Returns true or false depending on whether the label control is visible or not.
	 * 
	 * @return True or false depending on whether the label control is visible or not.
	 */
	public boolean isVisible() {
		// Label visibility stands for the whole control because setVisible toggles all parts
		// together.
		return _label.isVisible();
	}
	
	/**
	 * Sets the enabled state of the text field.
	 * 
	 * @param enabled Whether the text field is enabled.
	 */
	public void setEnabled(boolean enabled) {
		// setEditable keeps the field focusable and its text selectable while blocking edits;
		// disabling also hides the browse button.
		_text.setEditable(enabled);
		hideBrowseButton(!enabled || _browseDialog == null);
	}
	
	/**
	 * Sets the tool tip on the image. Only applicable when the control shows an icon.
	 * 
	 * @param toolTip
	 */
	public void setToolTip(String toolTip) {
		if (_messageIcon != null) {
			_messageIcon.setToolTipText(_label.getText(), toolTip);
		}
	}
	
	private void hideBrowseButton(boolean hide) {
		if (_browseBtn != null) {
			GridData gridData =  (GridData) _browseBtn.getLayoutData();
			gridData.exclude = hide; 
			_browseBtn.setLayoutData(gridData);
			_browseBtn.setVisible(!hide);
			gridData =  (GridData) _text.getLayoutData();
			// When the button is hidden the text takes over its column, e.g. a span of 1 becomes
			// 2.
			gridData.horizontalSpan = (hide) ? 2 : 1; 
			_text.setLayoutData(gridData);
			// The parent must lay out again for exclude and span changes to take effect.
			_parent.layout();
		}
	}
	
	/**
	 * Creates a browse button beside the text field. When pressed,
	 * the browse dialog must return a result to set the text field value. 
	 * 
	 * @param browse Browse dialog to be launched when the user presses the button.
	 */
	public void showBrowse(IBrowseDialog browse) {
		_browseDialog = browse;
		// Passing null hides the button; any dialog shows it.
		hideBrowseButton(_browseDialog == null);
	}
}
