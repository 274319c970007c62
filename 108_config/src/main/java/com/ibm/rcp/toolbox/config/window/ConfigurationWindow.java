package com.ibm.rcp.toolbox.config.window;

import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.toolbox.config.Messages;
import com.ibm.rcp.toolbox.config.action.CreateContentTypeAction;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * Base dialog for the configuration windows
 * 
 */
public class ConfigurationWindow extends Dialog {

	protected Map typesMap;

	protected Combo bindCombo;

	protected Point point;

	protected Shell shell;

	/**
	 * parentShell is kept as the owner of the message dialogs opened by showDialog.
	 */
	protected ConfigurationWindow(Shell parentShell, Point point) {
		super(parentShell);

		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		setBlockOnOpen(false);
		shell = parentShell;
		this.point = point;
	}

	/**
	 * Adds a read-only combo of recognized content types, followed by a button that opens the
	 * content type dialog just under the button.
	 */
	protected void buildBindCombo(Composite composite) {
		Combo combo = new Combo(composite, SWT.READ_ONLY);
		combo
				.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
						false));

		bindCombo = populateBindCombo(combo);

		Button b = new Button(composite, SWT.PUSH);
		b.setText(Messages.getString("ConfigurationWindow.new_type...")); //$NON-NLS-1$
		b.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		b.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				CreateContentTypeAction ccta = new CreateContentTypeAction();

				Event ev = new Event();
				// Example: a button at (10, 20) in its parent, 80x25, whose own display origin is
				// (300, 200). toDisplay gives (310, 220), so ev.x = 300 and ev.y = 225.
				Rectangle rect = ((Control) e.widget).getBounds();
				Point p = ((Control) e.widget).toDisplay(rect.x, rect.y);
				ev.x = p.x - rect.x;
				ev.y = p.y - rect.y + rect.height;
				ev.type = SWT.NONE;

				ccta.runWithEvent(ev);
			}
		});
	}

	protected Combo populateBindCombo(Combo currentCombo) {
		ArrayList al = new ArrayList();
		// Rebuilt on every call and keyed by combo index, autoboxed to Integer.
		// typesMap.get(index) therefore returns the content type shown at that index.
		typesMap = new HashMap();

		IContentType type[] = ContentTypeRegistry.getDefault()
				.getContentTypesForCategory("Recognized Content"); //$NON-NLS-1$

		for (int i = 0; i < type.length; i++) {
			al.add(type[i].getName());

			typesMap.put(al.size() - 1, type[i]);
		}

		String[] items = new String[al.size()];
		al.toArray(items);

		currentCombo.setItems(items);

		// With more than two entries the second one is preselected. With two or fewer, nothing is
		// selected.
		if (items.length > 2) {
			currentCombo.select(1);
		}

		return currentCombo;
	}

	/**
	 * Finds the index of a matching value within the combo's elements.
	 * 
	 * @param combo
	 *            - the Combo to scan.
	 * @param match
	 *            - the String to match.
	 * @param substitute
	 *            - a substitute String, in case match couldn't be found.
	 * @return the index of the matching String, or 0 if neither match nor
	 *         substitute can be found.
	 */
	protected int findComboMatch(Combo combo, String match, String substitute) {
		// An exact match wins at its first occurrence. Otherwise the last substitute found wins,
		// and if neither is found the result is 0. Because 0 is also the first item's index, a
		// match there looks the same as no match.
		int matchIndex = 0;
		String[] items = combo.getItems();

		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(match)) {
				matchIndex = i;
				break;
			} else if (items[i].equals(substitute)) {
				matchIndex = i;
			}
		}

		return matchIndex;
	}

	/**
	 * Tab and back-tab always traverse out of the control. Arrow and other traversals keep their
	 * default doit.
	 */
	protected Listener traverseListener = new Listener() {
		public void handleEvent(Event event) {
			switch (event.detail) {
			case SWT.TRAVERSE_TAB_NEXT:
				event.doit = true;
				break;
			case SWT.TRAVERSE_TAB_PREVIOUS:
				event.doit = true;
				break;
			case SWT.TRAVERSE_ARROW_PREVIOUS:
			case SWT.TRAVERSE_ARROW_NEXT:
			default:
				break;
			}
		}
	};

	protected void showDialog(String title, String message, String[] buttons) {
		// Defaults to a warning image and no window icon.
		showDialog(title, message, buttons, MessageDialog.WARNING, null);
	}
	
	protected void showDialog(String title, String message, String[] buttons,
	int image) {
		showDialog(title, message, buttons, image, null);	
	}
	
	protected void showDialog(final String title, final String message, 
	final String[] buttons, final int image, 
	final Image windowIcon) {
		// Button 0 is the default button. MessageDialog blocks on open by default.
		MessageDialog md = new MessageDialog(shell, title, windowIcon, 
		message, image, buttons, 0);

		md.open();
	}

	/**
	 * Adds a TraverseListener for key events. The listener allows tab
	 * traversal, forward or backward, out of the given control.
	 * 
	 * @param control
	 *            - the Control to add the listener to.
	 */
	protected void addTabTraversalListener(Control control) {

		control.addTraverseListener(new TraverseListener() {

			public void keyTraversed(TraverseEvent e) {
				int detail = e.detail;
				if ((detail == SWT.TRAVERSE_TAB_NEXT)
						|| (detail == SWT.TRAVERSE_TAB_PREVIOUS)) {
					// Process all tabs, forward or backward.
					e.doit = true;
				}
			}
		});
	}

	/**
	 * This class enhances the accessibility of controls that contain only an
	 * icon or other visually understood image. The accessible description
	 * provided by this listener indicates what the associated control does.
	 */
	protected class SimpleAccessibleListener implements AccessibleListener {

		/**
		 * The same text serves as name, description and help. No keyboard shortcut is reported.
		 */
		String text;

		/**
		 * Constructs an Accessible listener with the given accessible text.
		 * 
		 * @param text
		 *            - a String that describes the accessible attributes of the
		 *            control.
		 */
		public SimpleAccessibleListener(String text) {
			this.text = text;
		}

		public void getDescription(AccessibleEvent e) {
			e.result = text;
		}

		public void getHelp(AccessibleEvent e) {
			e.result = text;
		}

		public void getKeyboardShortcut(AccessibleEvent e) {
		}

		public void getName(AccessibleEvent e) {
			e.result = text;
		}
	}

	/**
	 * This class enhances the accessibility of input elements such as Text or
	 * Combo.
	 */
	protected class EditFieldAccessibleListener implements AccessibleListener {

		StyledText textField;

		/**
		 * Passed as argument {0} of the help text pattern.
		 */
		String label;

		/**
		 * Constructs an Accessible listener with the given Text control.
		 * 
		 * @param textField
		 *            the Text class to provide accessibility for.
		 */
		public EditFieldAccessibleListener(StyledText textField, String label) {
			this.textField = textField;
			this.label = label; // this is used to provide desciptions of how to
			// use the Text class.
		}

		/**
		 * Enhances the accessible description of the given StyledText control.
		 * If text has been entered by a user, it will be reflected here.
		 * Otherwise, a message describing the expected input will be supplied.
		 * 
		 * @param e
		 *            the AccessibleEvent to provide the description for.
		 */
		public void getDescription(AccessibleEvent e) {

			// An empty field describes the expected input; otherwise the user's text is read back.
			String name = textField.getText();
			if (name == null || name.equals("")) { //$NON-NLS-1$
				e.result = MessageFormat.format(Messages
						.getString("Dialog.enterValue.helpText"), label); //$NON-NLS-1$
			} else {
				e.result = name;
			}
		}

		public void getHelp(AccessibleEvent e) {
			e.result = MessageFormat.format(Messages
					.getString("Dialog.enterValue.helpText"), label); //$NON-NLS-1$
		}

		public void getKeyboardShortcut(AccessibleEvent e) {
		}

		/**
		 * Enhances the accessible name of the StyledText control to be that of
		 * the user-entered text, if any, otherwise the help text describing
		 * expected input will be supplied.
		 * 
		 * @param e
		 *            the AccessibleEvent to provide the name for.
		 */
		public void getName(AccessibleEvent e) {
			String name = textField.getText();
			if (name == null || name.equals("")) { //$NON-NLS-1$
				e.result = MessageFormat.format(Messages
						.getString("Dialog.enterValue.helpText"), label); //$NON-NLS-1$
			} else {
				e.result = name;
			}
		}
	}
}
