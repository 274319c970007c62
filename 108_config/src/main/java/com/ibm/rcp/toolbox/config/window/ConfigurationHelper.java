package com.ibm.rcp.toolbox.config.window;

import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.toolbox.config.Messages;
import com.ibm.rcp.toolbox.config.action.CreateContentTypeAction;
import com.ibm.rcp.toolbox.config.action.CreateRecognizerAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Contains helper methods for configuration UI.
 *
 */
public class ConfigurationHelper {

	/** White color object. */
	protected final static Color WHITE = new Color(Display.getDefault(), 255, 255, 255);

	/** Default window size. */
	public static final Point WINDOW_SIZE = new Point(400, 392);

	/**
	 * Create the radio buttons needed for *New Type* category selection.
	 *
	 * @param parent parent of this button
	 *
	 * @return array of radio buttons
	 */
	public static Button[] createContentTypeRadioButtons(Composite parent) {
		// Callers read the choice by position: index 0 is recognized content, index 1 is other
		// content.
		Button[] buttons = new Button[2];

		buttons[0] = new Button(parent, SWT.RADIO);
		buttons[0].setText(Messages.getString("ConfigurationHelper.recognized_content")); //$NON-NLS-1$

		buttons[1] = new Button(parent, SWT.RADIO);
		buttons[1].setText(Messages.getString("ConfigurationHelper.other_content")); //$NON-NLS-1$

		return buttons;
	}

	/**
	 * Create the *New Type* combo needed for *New Type* category selection.
	 *
	 * @param parent parent of this combo
	 * @param category used to filter content types
	 *
	 * @return the combo
	 */
	public static Combo createContentTypeCombo(Composite parent, String category) {
		// Read-only, so the text is always one of the items set by populateBindCombo, or empty
		// when the category has none.
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		populateBindCombo(combo, category);

		return combo;
	}

	/**
	 * Display the content button for creating new content type in the static UI.
	 *
	 * @param parent parent of the button
	 *
	 * @return the button
	 */
	public static Button createContentTypeButton(Composite parent) {
		Button contentButton = new Button(parent, SWT.PUSH);

		contentButton.setText(Messages.getString("ConfigurationHelper.new_type...")); //$NON-NLS-1$

		contentButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		// handle button selection
		contentButton.addSelectionListener(new SelectionListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected (org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				// do nothing
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected (org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				CreateContentTypeAction action = new CreateContentTypeAction();
				Event event = new Event();

				Rectangle bounds = ((Control) arg0.widget).getBounds();

				// Bounds are relative to the parent, so mapping (bounds.x, bounds.y) adds bounds.x
				// on top of the button's own screen position, and subtracting it again gives the
				// button's left edge. Example: with the parent at screen x 100 and bounds.x 10,
				// the point maps to 120, giving 110.
				Point p = ((Control) arg0.widget).toDisplay(bounds.x, bounds.y);

				// Calculate the X value that the menu should use
				event.x = p.x - bounds.x;

				// Calculate the Y value that the menu should use.
				event.y = p.y - bounds.y + bounds.height;

				// A synthetic event that only carries the anchor position for the action and is
				// not tied to a widget.
				event.type = SWT.NONE;

				action.runWithEvent(event);
			}

		});

		return contentButton;
	}

	/**
	 * Display the content button for creating a new recognizer in the static UI.
	 *
	 * @param parent parent of the button
	 *
	 * @return the button
	 */
	public static Button createRecognizerContentButton(Composite parent) {
		Button recognizerButton = new Button(parent, SWT.PUSH);

		recognizerButton.setText(Messages.getString("ConfigurationHelper.new_recognizer...")); //$NON-NLS-1$

		recognizerButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		// handle button selection
		recognizerButton.addSelectionListener(new SelectionListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected (org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
				// do nothing
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected (org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				CreateRecognizerAction action = new CreateRecognizerAction();
				Event event = new Event();

				Rectangle bounds = ((Control) arg0.widget).getBounds();
				// Same anchor calculation as the new type button: x is the button's left edge on
				// screen.
				Point p = ((Control) arg0.widget).toDisplay(bounds.x, bounds.y);

				// Calculate the X value that the menu should use
				event.x = p.x - bounds.x;

				// Calculate the Y value that the menu should use.
				event.y = p.y - bounds.y + bounds.height;

				event.type = SWT.NONE;

				action.runWithEvent(event);
			}
		});

		return recognizerButton;
	}

	/**
	 * Populate combo box with content types. Select the first one by default.
	 *
	 * @param combo combo to populate
	 * @param category category to populate combo from
	 * @return number of items added
	 */
	public static int populateBindCombo(Combo combo, String category) {
		// The combo keeps only names, so callers look the types back up by name through
		// getTypeMap.
		ArrayList<String> l = new ArrayList<String>();
		String[] strs;

		IContentType[] types = ContentTypeRegistry.getDefault().getContentTypesForCategory(category);

		for (int i = 0; i < types.length; i++) {
			String s = types[i].getName();

			// Types with an empty name are left out, so the count returned can be smaller than the
			// number of types in the category.
			if (s.length() > 0)
				l.add(s);
		}

		strs = new String[l.size()];
		l.toArray(strs);

		// Natural String order is case-sensitive: "Zip" sorts before "archive".
		Arrays.sort(strs);

		combo.setItems(strs);

		// An empty category leaves the combo with no items and no selection, and 0 is returned.
		if (strs.length > 0)
			combo.select(0);

		return strs.length;
	}

	/**
	 * Get Map of all content types by name.
	 *
	 * @return HashMap of all content types
	 */
	public static Map getTypeMap() {
		String[] categories = ContentTypeRegistry.getDefault().getCategories();

		HashMap<String, IContentType> typeMap = new HashMap<String, IContentType>();

		for (int i = 0; i < categories.length; i++) {
			IContentType[] tempTypes = ContentTypeRegistry.getDefault().getContentTypesForCategory(categories[i]);
			for (int j = 0; j < tempTypes.length; j++) {
				// Keyed by name only, so if two categories hold a type with the same name, the one
				// from the later category replaces the earlier one.
				typeMap.put(tempTypes[j].getName(), tempTypes[j]);
			}
		}

		return typeMap;
	}

	/**
	 * Finds the best match from the combo box based on the name.
	 *
	 * @param combo to compare toString of each part
	 * @param name name to match
	 */
	public static int findComboBestMatch(Combo combo, String name) {
		String[] items = combo.getItems();
		String trimName = "";
		int bestIndex = 0;

		try {
			// Keeps the text before the first space and lowercases it: "Word Document" gives
			// "word". A name with no space is used whole, and an empty name or one starting with a
			// space matches the first item. A null name throws, which is caught, and 0 is returned.
			trimName = name.substring(0, name.indexOf(' ') == -1 ? name.length() : name.indexOf(' ')).toLowerCase();

			for (int i = 0; i < items.length; i++) {
				if (items[i].toLowerCase().contains(trimName)) {
					bestIndex = i;
					break;
				}

				if (items[i].toLowerCase().contains(trimName)) {
					bestIndex = i;
				}
			}
		} catch (Exception e) {
		}

		// 0 is returned both for a match at the first item and for no match at all, including an
		// empty combo.
		return bestIndex;
	}

	/**
	 * Finds the best match from the combo box based on the name.
	 *
	 * @param combo to compare text of each part
	 * @param typeName type name to match
	 */
	public static int findComboMatch(Combo combo, String typeName, String describer) {
		String[] items = combo.getItems();
		int bestIndex = 0;

		// An exact typeName match wins at once. Otherwise the last item equal to describer is
		// kept, and with neither the result is 0.
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(typeName)) {
				bestIndex = i;
				break;
			}

			if (items[i].equals(describer)) {
				bestIndex = i;
			}
		}

		return bestIndex;
	}

	public static Control init(Shell shell) {
		shell.setLayout(UIUtils.getDefaultLayout());
		// Fixed size; the shell is not sized to its content.
		shell.setSize(WINDOW_SIZE);

		// Add children to this inner composite, which fills the shell and is what gets returned.
		Composite parent = new Composite(shell, SWT.NONE);
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		parent.setLayout(UIUtils.getDefaultLayout());

		return parent;
	}

	public static void showDialog(String title, String message, String[] buttons) {
		showDialog(title, message, buttons, MessageDialog.WARNING);
	}

	public static void showDialog(String title, String message, String[] buttons, int kind) {
		showDialog(title, message, buttons, kind, null);
	}

	public static void showDialog(String title, String message, String[] buttons, int kind, Image image) {
		// Display.getCurrent() is null off the UI thread, so this must run on it. Button 0 is the
		// default, and open blocks until the dialog closes; which button was pressed is not
		// reported.
		MessageDialog dialog = new MessageDialog(Display.getCurrent().getActiveShell(), title, image, message, kind, buttons, 0);
		dialog.open();
	}
}
