package com.ibm.rcp.applauncher.preferences;

import com.ibm.rcp.applauncher.ApplauncherPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage</samp>,
 * we can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the
 * preference store that belongs to the main plug-in class. That way,
 * preferences can be accessed directly via the preference store.
 */
public class BrowserLaunchPreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * This is the standard constructor, the constructor of the superclass is called with the intention to apply a
	 * Grid Layout look
	 */
	public BrowserLaunchPreferencePage() {
		// GRID lays each field editor out in a grid, one row per editor.
		super(GRID);
		// The store is set here as well as in init, so the page has a store even when init is not
		// called.
		setPreferenceStore(ApplauncherPlugin.getDefault().getPreferenceStore());
	}

	/**
	 * This is the initialization method
	 * 
	 */
	public void init(IWorkbench workbench) {
		// This sets the same plug-in store that the constructor already set.
		setPreferenceStore(ApplauncherPlugin.getDefault().getPreferenceStore());
	}

	
	RadioGroupFieldEditor embOrExternalGroupField ;
	/**
	 * Creates the field editors.
	 * <p>
	 * Field editors are abstractions of the common GUI blocks needed to manipulate
	 * various types of preferences. Each field editor knows how to save and restore
	 * itself. 
	 * <p>
	 * Pertinent constants for the radioGroup indicate its layout
	 */
	protected void createFieldEditors() 
	{
		Composite fieldEditorParent = getFieldEditorParent();
		// One column holds two choices. The chosen one stores "true" (embedded) or "false"
		// (external) under USE_EMBEDDED_BROWSER. A label key missing from the bundle shows as
		// !key! and does not fail.
		embOrExternalGroupField = new RadioGroupFieldEditor(ApplauncherPreferenceConstants.USE_EMBEDDED_BROWSER, Messages.getString("BrowserLaunchPreferencePage.2"), //$NON-NLS-1$
				1, new String[][]
		                          { 						// LABEL																			// VALUE
		                            { Messages.getString("BrowserLaunchPreferencePage.1"), "true" },                                 //$NON-NLS-1$//$NON-NLS-2$
		                            { Messages.getString("BrowserLaunchPreferencePage.3"), "false" }                         //$NON-NLS-1$//$NON-NLS-2$
		                          },
		                          fieldEditorParent);
		// Only added editors are loaded, applied and reset to defaults by the page. Without this
		// call the choice would never be saved.
		addField(embOrExternalGroupField);
		
	}


}
