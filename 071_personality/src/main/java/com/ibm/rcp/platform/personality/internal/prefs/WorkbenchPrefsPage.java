package com.ibm.rcp.platform.personality.internal.prefs;

import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * 工作台首选项
 */
public class WorkbenchPrefsPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

    /**
     * Prompt when the last window is closed.
     */
    public static final String PREF_WORKBENCH_EXIT_PROMPT_ON_CLOSE_LAST_WINDOW = "exit"; //$NON-NLS-1$

    public WorkbenchPrefsPage() {
        super(GRID);
        // Field editors load and save against the shared workbench preference store, not this
        // plug-in's own store, so the keys below must keep their exact spelling.
        setPreferenceStore(PlatformUI.getPreferenceStore());
    }

    /**
     * Creates the field editors. Field editors are abstractions of the common GUI blocks needed to
     * manipulate various types of preferences. Each field editor knows how to save and restore
     * itself.
     */
    public void createFieldEditors() {
        PlatformPersonalityPlugin plugin = PlatformPersonalityPlugin.getDefault();
        // The second entry of each pair is the value saved under the key. The two columns put both
        // choices on one row, and true wraps them in a group box.
        addField(new RadioGroupFieldEditor("OPEN_NEW_PERSPECTIVE", //$NON-NLS-1$
                plugin.getResourceString2("str.WorkbenchPrefs.OpenNewAppLabel"), //$NON-NLS-1$
                2,
                new String[][] {
                    { plugin.getResourceString2("str.WorkbenchPrefs.NewWindowLabel"), //$NON-NLS-1$
                            "OPEN_PERSPECTIVE_WINDOW" }, //$NON-NLS-1$
                    { plugin.getResourceString2("str.WorkbenchPrefs.SameWindowLabel"), //$NON-NLS-1$
                            "OPEN_PERSPECTIVE_REPLACE" } }, //$NON-NLS-1$
                getFieldEditorParent(),
                true));
    }

    /**
     * Nothing to set up here, because the constructor already sets the store.
     */
    public void init(IWorkbench workbench) {
    }

}
