/*
 * Builds and fills the SWT controls for choosing a content type, and offers message-dialog
 * helpers. Type names come from ContentTypeRegistry, split into the "Recognized Content" category
 * and the rest. The radio buttons pick that split, populateBindCombo fills a combo for it, and the
 * two find methods choose which entry to select for a name or typed text. The recognizer button
 * runs an action contributed through the popupMenus extension point instead of calling one
 * directly.
 */
package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.toolbox.internal.Toolbox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.action.IAction;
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

public class ConfigurationHelper {

	/**
	 * Allocated once on the default display when the class loads, and shared by all users.
	 */
	protected final static Color WHITE = new Color(Display.getDefault(), 255,
			255, 255);

	public static final Point WINDOW_SIZE = new Point(400, 392);
	
	
	/**
	 * Returns one button when the registry has at most one category and two otherwise, so callers
	 * must check the length before using index 1.
	 */
	public static Button[] createContentTypeRadioButtons(
			Composite contentTypeComposite) {
		
		String[] categories = ContentTypeRegistry.getDefault().getCategories();
		
		Button[] buttons = null;

		if (categories.length > 1) {
			buttons = new Button[2];
		} else {
			buttons = new Button[1];
		}

		buttons[0] = new Button(contentTypeComposite, SWT.RADIO);
		buttons[0].setText(Toolbox
				.getResourceString("ConfigurationHelper.recognized_content"));
		buttons[0].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
		if(categories.length > 1) {
			buttons[1] = new Button(contentTypeComposite, SWT.RADIO);
			buttons[1].setText(Toolbox
					.getResourceString("ConfigurationHelper.other_content"));
			buttons[1].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		
		return buttons;
	}

	public static Combo createContentTypeCombo(Composite down, String category) {
		final Combo typeCombo = new Combo(down, SWT.READ_ONLY);
		typeCombo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false));
		populateBindCombo(typeCombo, category);
		
		return typeCombo;
	}

	public static Button createRecognizerContentButton(Composite right) {
		Button newRecognizerContentButton = new Button(right, SWT.PUSH);
		newRecognizerContentButton
				.setText(Toolbox
						.getResourceString("ConfigurationHelper.new_recognizer..."));
		newRecognizerContentButton.setLayoutData(new GridData(SWT.LEFT,
				SWT.CENTER, false, false));
		newRecognizerContentButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {

			}

			// Scans every popupMenus extension for the element with id
			// com.ibm.rcp.toolbox.config.EditRecognizerAction and creates its action children in
			// order. Only the first one created is run, with the event placed just below the
			// pressed button. A CoreException is printed and the scan continues.
			public void widgetSelected(SelectionEvent e) {
				IExtensionPoint point = RegistryFactory.getRegistry()
						.getExtensionPoint("org.eclipse.ui.popupMenus");

				IExtension extensions[] = point.getExtensions();

				for (int i = 0; i < extensions.length; i++) {
					IConfigurationElement[] elements = extensions[i]
							.getConfigurationElements();
					for (int j = 0; j < elements.length; j++) {

						IConfigurationElement actionSet = elements[j];
						String id = actionSet.getAttribute("id");
						if (id != null
								&& id
										.equals("com.ibm.rcp.toolbox.config.EditRecognizerAction")) {
							try {
								IConfigurationElement[] actions = actionSet
										.getChildren("action");
								for (int k = 0; k < actions.length; k++) {
									IAction action = (IAction) actions[k]
											.createExecutableExtension("class");
									if (action != null) {
										Event ev = new Event();
										Rectangle bounds = ((Control) e.widget)
												.getBounds();
										Point location = ((Control) e.widget)
												.toDisplay(bounds.x, bounds.y);

										// With bounds (10, 20, 80, 25) and location (310, 420),
										// this gives x = 300 and y = 425.
										ev.x = location.x - bounds.x;
										ev.y = location.y - bounds.y + bounds.height;
										ev.type = SWT.None;
										action.runWithEvent(ev);
										return;
									}
								}
							} catch (CoreException ex) {
								ex.printStackTrace();
							}

						}
					}
				}
			}
		});

		return newRecognizerContentButton;
	
	}

	public static int populateBindCombo(Combo combo, String category) {
		ArrayList<String> types = new ArrayList<String>();

		// category must be non-null; any category other than "Recognized Content" lists every
		// named type outside that category, not just the given one's, and empty names are skipped
		// in both branches.
		if(!category.equals("Recognized Content")) {
		
			ContentType[] ct = ContentTypeRegistry.getDefault().getContentTypes();
		
			for (int i = 0; i < ct.length; i++) {
				String name = ((IContentType) ct[i]).getName();
				if(!((IContentType) ct[i]).getCategory().equals("Recognized Content") && name.length() > 0) {
					types.add(name);
				}
			}
		} else {
			IContentType[] ct = ContentTypeRegistry.getDefault().getContentTypesForCategory(category);
		
			for (int i = 0; i < ct.length; i++) {
				String name = ct[i].getName();
				if(name.length() > 0) {
					types.add(name);
				}
			}
		}

		String[] items = new String[types.size()];
		types.toArray(items);
		// Natural String order, so upper-case names sort before lower-case ones; duplicate names
		// stay as separate entries.
		Arrays.sort(items);

		combo.setItems(items);

		if (items.length > 0) {
			combo.select(0);
		}

		// The count is returned, so 0 means an empty combo with nothing selected.
		return items.length;
	}

	/**
	 * Keyed by type name across all categories; when two types share a name, the later category in
	 * getCategories order replaces the earlier one.
	 */
	public static Map<String,IContentType> getTypeMap() {
		
		String[] categories = ContentTypeRegistry.getDefault().getCategories();
		
		Map<String,IContentType> typemap = new HashMap<String,IContentType>();
		
		for(int i = 0; i < categories.length; i++) {
			
			IContentType[] ct = ContentTypeRegistry.getDefault().getContentTypesForCategory(categories[i]);
			
			for (int j = 0; j < ct.length; j++) {
				typemap.put(ct[j].getName(), ct[j]);
			}			
		}
				
		return typemap;
	}

	/**
	 * Falls back to index 0 when nothing matches or on any exception, including a null editText or
	 * a leading space. For "Person name", the space is at 6, end is 6, and the search text is
	 * "person".
	 */
	public static int findComboBestMatch(Combo combo, String editText) {
		int match = 0;
		
		String[] items = combo.getItems();
		
		try {
			// Only the first word is searched; an empty editText gives "", which every item
			// contains, so the result is 0.
			int end = 0, space = editText.indexOf(' ');
			if(space != -1) {
				end = space;
			} else {
				end = editText.length();
			}
			String str = editText.substring(0, end).toLowerCase();
			// Case-insensitive substring test where the first hit wins: items [Address, Person]
			// with "person" give 1.
			for(int i = 0; i < items.length; i++) {
				String type = items[i].toLowerCase();
				if(type.contains(str)) {
					match = i;
					break;
				}
				if(items[i].toLowerCase().contains(str)) {
					match = i;
				}
			}
		} catch (Exception e) {
		}
		
		return match;
	}

	/**
	 * An exact contentName match wins and stops the loop; otherwise the last item equal to
	 * editText, else 0. With items [A, B, C], contentName "C" and editText "A", i=0 sets 0, then
	 * i=2 sets 2 and breaks.
	 */
	public static int findComboMatch(Combo combo, String contentName, String editText) {
		int match = 0;
		
		String[] items = combo.getItems();
		
		for(int i = 0; i < items.length; i++) {
			if(items[i].equals(contentName)) {
				match = i;
				break;
			}
			if(items[i].equals(editText)) {
				match = i;
			}
		}
		
		return match;
	}
	
	/**
	 * Both short forms delegate to the five-argument version with no image; this one uses WARNING.
	 */
	public static void showDialog(String string, String string2,
			String[] buttons) {
		showDialog(string, string2, buttons, MessageDialog.WARNING, null);
	}
	
	public static void showDialog(String string, String string2,
			String[] buttons, int type) {
		showDialog(string, string2, buttons, type, null);
	}
	
	/**
	 * Parents the dialog on the current display's active shell, with button 0 as the default;
	 * Display.getCurrent() is null off the UI thread, so call this on it.
	 */
	public static void showDialog(String msg, String desc, String[] bb, int type, Image fContentAssistInfoIconImage) {
	    MessageDialog dialog = 
	           new MessageDialog(Display.getCurrent().getActiveShell(), 
	                   msg, 
	                   fContentAssistInfoIconImage, 
	                   desc, 
	                   type, 
	                   bb, 
	                   0);
	   
		dialog.open();
	}
}
