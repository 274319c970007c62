package com.ibm.rcp.ui.internal.preferences;

import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.rcp.ui.internal.UIMessages;
import com.ibm.rcp.ui.internal.themes.IAdvancedThemeDescriptor;
import com.ibm.rcp.ui.internal.themes.IThemeDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.WorkbenchActivityHelper;
import org.eclipse.ui.themes.ITheme;

/**
 * The fonts preference page
 */
public class FontsPreferencePage extends PreferencePage implements
        IWorkbenchPreferencePage {

	/**
	 * Refers to this page. It is set in init and handed to the customize dialog, because inside
	 * the anonymous listener "this" is the listener.
	 */
	private FontsPreferencePage main;

    private Combo fontSizeCombo;
    private Combo themeCombo;

    /**
     * Index into the font size combo: 0 normal, 1 large, 2 extra large. It is stored under
     * FONT_SIZE.
     */
    private int currentFontSize;
    
    /**
     * Read once when the page is built. While it is true, the theme combo is disabled and neither
     * defaults nor OK touch the theme.
     */
    private boolean isHighContrast;
    
    private Button customizeButton;

    private static final String THEME_DESCRIPTORS = "THEME_DESCRIPTORS"; //$NON-NLS-1$

    protected static final String ONE_UI_THEME = "com.ibm.oneui.theme"; //$NON-NLS-1$
    protected static final String V11_THEME = "com.ibm.v11.theme"; //$NON-NLS-1$

    /**
     * List of FontsizeChangedListener that will be called when fontsize changes
     */
    private List listeners = new ArrayList();
    
    /**
     * Labels of the two themes that allow customizing. They are captured by refreshThemeCombo and
     * compared against the combo text.
     */
    private String oneUiThemeText;
    private String v11ThemeText;

    /**
     * Constructor
     */
    public FontsPreferencePage() {
    }

    /**
     * Constructor
     * @param title The Preferences title
     */
    public FontsPreferencePage(String title) {
        super(title);
    }

    /**
     * Constructor
     * @param title The Preference title
     * @param image The Preference Image
     */
    public FontsPreferencePage(String title, ImageDescriptor image) {
        super(title, image);
    }

    /**
     * @see PreferencePage#createContents(Composite)
     */
    protected Control createContents(Composite parent) {
        isHighContrast = Display.getCurrent().getHighContrast();
        
        final Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        composite.setLayout(gridLayout);
        GridData data2 = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(data2);
        composite.setFont(parent.getFont());

        // Add the font size combo
        createFontSizeCombo(composite);

        // Create the theme data editing field
        Group group = new Group(composite, SWT.LEFT);
        GridLayout layout = new GridLayout();
        group.setLayout(layout);
        GridData data3 = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
        group.setLayoutData(data3);

        // Label for Theme
        group.setText(UIMessages.getString("ThemesPreferencePage.5")); //$NON-NLS-1$

        themeCombo = new Combo(group, SWT.READ_ONLY);
        GridData data4 = new GridData(GridData.FILL_HORIZONTAL);
        // Fills the combo before the Modify listener is added; the button visibility is set once
        // the listener is in place.
        refreshThemeCombo(RCPUIPlugin.getDefault().getThemeRegistry()
                .getThemeDescriptor(RCPUIPlugin.getDefault().getThemeService()
                        .getCurrentThemeId()).getId());
        themeCombo.setLayoutData(data4);

        if (isHighContrast) {
            themeCombo.setEnabled(false); // Disable combo box when OS high contrast theme enabled
        }
        
        
        customizeButton = new Button(group, SWT.PUSH);
        customizeButton.setText(UIMessages.getString("CustomizeThemesDialog.button.label"));  //$NON-NLS-1$
        GridData data5 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        customizeButton.setLayoutData(data5);
        
        customizeButton.addListener(SWT.Selection, new Listener() {
        	public void handleEvent(Event event) {
        		CustomizeThemesDialog dialog = new CustomizeThemesDialog(main);
        		dialog.open();
        		
        	}
        });
        
        themeCombo.addListener(SWT.Modify, new Listener() {
        	
        	public void handleEvent(Event event) {
        		hideCustomizeThemesBtn(composite);
        	}
        });
        
        hideCustomizeThemesBtn(composite);
        return composite;
    }

    /* this method hide customizeButton when selected theme not One UI or V11.
     * When selected theme One UI or V11, show customizeButton.
     * @param composite.
     */
    public void hideCustomizeThemesBtn(Composite composite) {
        GridData data=(GridData)customizeButton.getLayoutData();
        if(themeCombo.getText().equals(oneUiThemeText)||themeCombo.getText().equals(v11ThemeText)){ 
            data.exclude = false;
        }else{
            data.exclude = true;
           }
        customizeButton.setVisible(!data.exclude);
        customizeButton.setLayoutData(data);
        composite.layout();
      }

    /**
     * Refresh the Theme Combo with its contents and set proper selection
     * @param currentThemeId The option selected in the theme combo
     */
    private void refreshThemeCombo(String currentThemeId) {
        themeCombo.removeAll();

        // Fill the Theme Combo with the Themes Data.
        IThemeDescriptor[] themes = RCPUIPlugin.getDefault().getThemeRegistry()
                .getThemes();
        List list = new ArrayList();

        int index = 0;
        int count = -1;
        for (int i = 0; i < themes.length; i++) {
            if (!WorkbenchActivityHelper.filterItem(themes[i])) {
            	// Only the first match is kept. The label is captured even if it is empty and the
            	// theme is then skipped.
            	if(oneUiThemeText==null&&themes[i].getId().equals(ONE_UI_THEME)){
            		oneUiThemeText=themes[i].getLabel();
            	}else if(v11ThemeText==null&&themes[i].getId().equals(V11_THEME)){
            		v11ThemeText=themes[i].getLabel();
            	}
                String itemName = themes[i].getLabel();
                if (itemName.length() != 0) {
                    list.add(themes[i]);
                    ++count;
                    themeCombo.add(itemName);
                    if (currentThemeId.equals(themes[i].getId())) {
                        index = count;
                    }
                }
            }
        }

        themeCombo.setData(THEME_DESCRIPTORS, (IThemeDescriptor[]) list
                .toArray(new IThemeDescriptor[list.size()]));
        themeCombo.select(index);
    }

    /* create fontSize combo box for font choice */
    private void createFontSizeCombo(Composite parent) {

        // description of fontsize combo box
        Label description = new Label(parent, SWT.WRAP);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        // A wrapping label needs a width hint; without one it widens the page to fit the whole
        // text on one line.
        data.widthHint = 400;
        data.horizontalSpan = 2;
        description.setLayoutData(data);
        description.setText(UIMessages
                .getString("FontsPreferencePage.description")); //$NON-NLS-1$

        Group fontSizeComboGroup = new Group(parent, SWT.LEFT);
        GridLayout layout = new GridLayout();
        fontSizeComboGroup.setLayout(layout);
        GridData groupData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
        fontSizeComboGroup.setLayoutData(groupData);

        fontSizeComboGroup.setText(UIMessages
                .getString("FontsPreferencePage.fontSize")); //$NON-NLS-1$

        fontSizeCombo = new Combo(fontSizeComboGroup, SWT.READ_ONLY);
        GridData widthComboData = new GridData(SWT.FILL,SWT.CENTER, true, false);
        fontSizeCombo.setLayoutData(widthComboData);

        fontSizeCombo.addSelectionListener(new SelectionAdapter() {
            /**
             * User selected a font size from the combo, notify the listeners
             */
            public void widgetSelected(SelectionEvent event) {
                // Listeners preview the new size at once; the store is written only in performOk.
                currentFontSize = fontSizeCombo.getSelectionIndex();
                notifyFontsizeChangedEvent(currentFontSize); // update font 
            }
        });

        refreshFontSizeCombo();
        setFontSizeSelection();
    }

    /**
     * Get preference store
     * @return preference store
     */
    protected IPreferenceStore doGetPreferenceStore() {
        return RCPUIPlugin.getDefault().getPreferenceStore();
    }

    /**
     * Main init
     * @see IWorkbenchPreferencePage#init(IWorkbench)
     */
    public void init(IWorkbench workbench) {
    	main = this;
    	currentFontSize = getPreferenceStore().getInt("FONT_SIZE"); //$NON-NLS-1$
    }

    /**
     * Refresh the fontsize combo box.
     */
    private void refreshFontSizeCombo() {
        // Reloads the stored size, which replaces any value set earlier.
        currentFontSize = getPreferenceStore().getInt(
        		"FONT_SIZE"); //$NON-NLS-1$

        fontSizeCombo.removeAll();

        String normal = UIMessages.getString("FontsPreferencePage.normal"); //$NON-NLS-1$
        String large = UIMessages.getString("FontsPreferencePage.largeFonts"); //$NON-NLS-1$
        String xlarge = UIMessages.getString("FontsPreferencePage.extraLargeFonts"); //$NON-NLS-1$

        // The add order defines the stored index values, so it must match 0, 1, 2.
        fontSizeCombo.add(normal);
        fontSizeCombo.add(large);
        fontSizeCombo.add(xlarge);
    }

    /**
     * Enter preference changes into the store.
     */
    private void setFontSizePrefs(int currentFontSize) {
        if (fontSizeCombo == null || fontSizeCombo.isDisposed()) {
            return;
        }
        IPreferenceStore store = getPreferenceStore();

        store.setValue("FONT_SIZE", currentFontSize); //$NON-NLS-1$
    }

    /**
     * Selects the font size selection based on current preferences.
     */
    private void setFontSizeSelection() {
        if (fontSizeCombo == null || fontSizeCombo.isDisposed()) {
            return;
        }
        fontSizeCombo.select(currentFontSize);
        
        // Only the normal size is announced here, which covers opening with size 0 and restoring
        // defaults. Other sizes are selected without notifying.
        if (currentFontSize == 0) {
        	notifyFontsizeChangedEvent(currentFontSize);
        }
    }

    /**
     * Store the selected font size in the preferences.
     * @return <code>true</code> if the combo is available
     */
    private boolean updateFontSizePreferences() {
        if (fontSizeCombo == null || fontSizeCombo.isDisposed()) {
            return false;
        }

        int selectionIndex = fontSizeCombo.getSelectionIndex();
        currentFontSize = selectionIndex;

        setFontSizePrefs(selectionIndex);
        return true;
    }

    /**
     * @param listener FontsizeChangedListener
     */
    public void addFontsizeChangedListener(FontsizeChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * @param listener FontsizeChangedListener
     */
    public void removeFontsizeChangedListener(FontsizeChangedListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * @param newFontSize the selected font size index
     */
    private void notifyFontsizeChangedEvent(int newFontSize) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
        	FontsizeChangedListener listener = (FontsizeChangedListener) it.next();
            listener.fontsizeChanged(newFontSize);
        }
    }

    /**
     * Get the selected theme descriptor
     * @return IThemeDescriptor - The theme descriptor
     */
    private IThemeDescriptor getSelectedThemeDescriptor() {
        IThemeDescriptor[] descriptors = (IThemeDescriptor[]) themeCombo
                .getData(THEME_DESCRIPTORS);
        return descriptors[themeCombo.getSelectionIndex()];
    }

    /**
     * Subclasses may override.
     * @see PreferencePage#performDefaults()
     */
    protected void performDefaults() {
        // Reset font size
        currentFontSize = 0;
        setFontSizeSelection();
        
        if (!isHighContrast) {
            // Reset theme
            refreshThemeCombo(getPreferenceStore().getDefaultString(
            		"WED_THEME_PREFERENCE")); //$NON-NLS-1$
        }

    }

    /**
     * Restores the stored font size for the listeners when the dialog is cancelled.
     * @see PreferencePage#performCancel()
     */
    public boolean performCancel() {
        int storedFontSize = getPreferenceStore().getInt("FONT_SIZE"); //$NON-NLS-1$
        if (currentFontSize != storedFontSize) {
            currentFontSize = storedFontSize;
            notifyFontsizeChangedEvent(storedFontSize);
        }
        return super.performCancel();
    }

    /**
     * Perfom any actions necessary before the receiver's OK button has been
     * pressed and answer a boolean indicating success.
     * <p>
     * The default implementation of this framework method does nothing and
     * returns <code>true</code>. Subclassess may override to provide
     * custom OK button behavior.
     * @return <code>true</code> if the OK button is handled here, and the
     *         dialog can be exited. <code>false</code> to abort exiting from
     *         the dialog.
     */
    public boolean performOk() {
        // The font size is saved even under high contrast.
        updateFontSizePreferences();
        
        if (!isHighContrast) {
            IPreferenceStore store = getPreferenceStore();
            IThemeDescriptor descriptor = getSelectedThemeDescriptor(); 
            String newTheme = descriptor.getId();

            // Update the current color theme
            boolean displayWarningDialog = false;
            if (descriptor instanceof IAdvancedThemeDescriptor) {
                String eclipseTheme = ((IAdvancedThemeDescriptor) descriptor).getEclipseThemeId();
                if (eclipseTheme != null) {
                    // set the eclipse theme id
                    String themeLabel = null;
                    ITheme theme = PlatformUI.getWorkbench().getThemeManager().getTheme(eclipseTheme);
                    String currentEclipseTheme = PlatformUI.getWorkbench()
                        .getThemeManager().getCurrentTheme().getId();

                    // The workbench theme is switched, and the warning shown, only when the mapped
                    // theme exists and differs from the current one.
                    if (theme != null && !currentEclipseTheme.equals(eclipseTheme)) {
                        PlatformUI.getWorkbench().getThemeManager().setCurrentTheme(eclipseTheme);
                        displayWarningDialog = true;
                    }
                }
            }

            // The selected theme id is stored whether or not the workbench theme changed.
            store.setValue("WED_THEME_PREFERENCE", //$NON-NLS-1$
                    newTheme);

            if (displayWarningDialog) {
                MessageDialog.openWarning(getShell(),
                        UIMessages.getString("ThemesPreferencePage.changeThemeWarningDialogTitle"), //$NON-NLS-1$
                        UIMessages.getString("ThemesPreferencePage.changeThemeWarningDialog")); //$NON-NLS-1$
            }
        }

        return super.performOk();
    }
}
