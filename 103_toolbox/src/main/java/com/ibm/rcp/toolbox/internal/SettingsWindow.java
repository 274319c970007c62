/*
 * A dialog that shows a UserPrefsComposite for a set of fragment preferences and does not block
 * its caller. When built from a palette item, it adds a checkbox for contributing that item to the
 * side shelf on startup and saves the checkbox on OK. When built from a preference array, it can
 * validate required preferences. Title and description are read when the shell and dialog area are
 * built, so they must be set before open. OK and Cancel both start the slide-close effect before
 * the base dialog closes.
 */
package com.ibm.rcp.toolbox.internal;

import com.ibm.rcp.toolbox.IFragmentPreference;
import com.ibm.rcp.toolbox.IPalleteItem;
import com.ibm.rcp.toolbox.PalleteStore;
import com.ibm.rcp.toolbox.UserPrefsComposite;
import com.ibm.rcp.toolbox.util.ActionUtils;
import com.ibm.rcp.toolbox.util.ScrolledCompositeAccessibilitySupport;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Associates User preferences for a given fragment.
 */
public class SettingsWindow extends Dialog {
	
	/**
	 * Created in createDialogArea; okPressed calls it, so OK only works after the dialog area
	 * exists.
	 */
	private UserPrefsComposite userPrefsComposite = null;
	
	private IFragmentPreference[] userPreferences;
	
	private IPalleteItem item;
	
	/**
	 * Stays false with the palette-item constructor, so item dialogs never validate required
	 * preferences.
	 */
	private boolean validateRequiredPreferences;
		
	/**
	 * Read only while the dialog area is built; setting it after open has no effect.
	 */
	private String description; 
	
	private String title;
	
	/**
	 * Created only when item is non-null, and read in okPressed only under the same condition.
	 */
	private Button btnContributeToSideShelfOnStartup;

	/**
	 * Lives as long as the shell; the dispose listener releases it.
	 */
	private ScrolledCompositeAccessibilitySupport accessibilitySupport;
	/**
	 * Dialog constructor.
	 * @param parentShell Parent Shell.
	 * @param item_ Item to modify preferences for
	 */
	protected SettingsWindow(Shell parentShell, IPalleteItem item_) {
		super(parentShell);
		
		setShellStyle(SWT.RESIZE | SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
		
		// open returns at once instead of running its own event loop until the dialog closes.
		setBlockOnOpen(false);
		// The item's preferences are read once here; validateRequiredPreferences keeps its default
		// of false.
		this.userPreferences = item_.getPreferences();
		this.item = item_;
	}
	
	/**
	 * Dialog constructor.
	 * @param parentShell Parent Shell.
	 * @param userPrefs Array of preferences to associate with fragment
	 * @param validateRequiredPreferences Whether required preferences are validated on OK
	 */
	public SettingsWindow(Shell parentShell, IFragmentPreference[] userPrefs, boolean validateRequiredPreferences) {
		super(parentShell);
		setShellStyle(SWT.RESIZE | SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
		setBlockOnOpen(false);
		this.userPreferences = userPrefs;
		this.validateRequiredPreferences = validateRequiredPreferences;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Without a title, the shell keeps whatever text the base dialog gives it.
		if (title !=null) {
			newShell.setText(title);
		}		
	}
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
		final Shell shell = getShell();
		// The accessibility helper is tied to the shell and disposed with it; resetting it to null
		// stops a second dispose event from freeing it twice.
		if(shell != null && !shell.isDisposed()) {
			this.accessibilitySupport = new ScrolledCompositeAccessibilitySupport(getShell());
			shell.addListener(SWT.Dispose, new Listener(){

				public void handleEvent(Event event) {
					if (accessibilitySupport != null) {
						accessibilitySupport.dispose();
						accessibilitySupport = null;
					}
				}
				
			});
		}
		
		// wrapper composite for the dialog content
		Composite parent2 = new Composite(parent, SWT.NONE);					
		GridLayout layout = new GridLayout(1, false);
		parent2.setLayout(layout);
		parent2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Child controls inherit this composite's background.
		parent2.setBackgroundMode(SWT.INHERIT_DEFAULT);
		
		if(item != null) {
			btnContributeToSideShelfOnStartup = new Button(parent2, SWT.CHECK);
			btnContributeToSideShelfOnStartup.setText(Toolbox.getResourceString("contribute.to.side.shelf.label"));
			GridData data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.horizontalIndent = 5;
			data.verticalIndent = 5;
			btnContributeToSideShelfOnStartup.setLayoutData(data);
			// The checkbox starts from the item's current flag and takes focus.
			btnContributeToSideShelfOnStartup.setSelection(item.contributeToSideShelfOnStartup());
			btnContributeToSideShelfOnStartup.setFocus();
		}	
		
		userPrefsComposite = new UserPrefsComposite(parent2, userPreferences, false, false,
				validateRequiredPreferences, description);
		
		return parent2;
	}
	
	@Override
	protected void okPressed() {
		// The composite applies the preferences first; the side-shelf flag is saved even when that
		// fails, but the dialog closes only on success.
		boolean success = userPrefsComposite.okPressed(validateRequiredPreferences);
		if (item != null) {
			item.setContributeToSideShelfOnStartup(btnContributeToSideShelfOnStartup.getSelection(), true);
			PalleteStore.getInstance().saveStore();			
		}
		if (success) {
			slideClose();
			super.okPressed();
			
		}
	}
	
	@Override
	protected void cancelPressed() {
		// Slides closed before the base cancel, as the OK path does.
		slideClose();
		super.cancelPressed();
	}
	
	/**
	 * Sets the title of the dialog.
	 * @param title Dialog title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void slideClose() {
		Event e = new Event();
		e.type = SWT.None;
		// Runs the shared slide-close effect with an event of type SWT.None.
		ActionUtils.slideClose(this, e);
	}
	
}
