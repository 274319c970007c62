/*
 * Builds and runs the toolbox preference page: a toolbox-visibility checkbox and, when a catalog
 * provider exists, the provider's own delegate controls plus a checkable list of catalog
 * categories. createContents reads the stored and managed category settings. selectCategories then
 * fetches the category names with the provider's background job and fills the table from a UIJob
 * on the display thread, checking and locking rows according to policy. performApply and performOk
 * bracket their work with the provider's preference change delegate and write results through
 * storeValues, which turns checked, non-grayed rows into the user category list.
 * origCategoriesSetting and origUserCategoriesSetting cache the last known values and are updated
 * as values are stored.
 */
package com.ibm.rcp.toolbox.admin.preferences;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.toolbox.admin.Activator;
import com.ibm.rcp.toolbox.admin.CatalogManager;
import com.ibm.rcp.toolbox.admin.GetCatalogCategoriesJob;
import com.ibm.rcp.toolbox.admin.ICatalogProvider;
import com.ibm.rcp.toolbox.admin.IPreferencePageDelegate;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.admin.actions.UpdateNowAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Toolbox preference page. Lets the user choose whether the toolbox is shown and,
 * when a catalog provider is available, which catalog categories to install.
 *
 */
public class ToolBoxPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    private static final String CATALOG_CATEGORIES_TO_INSTALL_LABEL = Activator.getResourceString("catalog.categories.label");
    /**
     * These two keys are used only between getSelectedCategories and storeValues.
     */
    private final static String MANAGED_CATEGORIES = "managed.categories";
    private final static String USER_CATEGORIES = "user.categories";
    /**
     * setErrorMessage also substitutes this text for any blank message.
     */
    private final static String MAIN_ERROR_MSG = Activator.getResourceString("pref.page.err.require.fields");

    private Button showToolBoxChildButton;
    private TableViewer categoryViewer;
    /**
     * Comma-separated managed categories read from policy in createContents. storeValues resets it
     * to empty once it clears the managed preference.
     */
    private String origCategoriesSetting;
    /**
     * Comma-separated user categories last stored. storeValues compares the new selection with it
     * to detect a change, then replaces it.
     */
    private String origUserCategoriesSetting;
    /**
     * This field and adminProvider stay null when CatalogManager returns no provider, and the
     * category widgets are then never created.
     */
    private IPreferencePageDelegate preferencePageDelegate = null;
    private ICatalogProvider adminProvider = null;
    /**
     * Non-null only while a category load is in flight, so performCancel can cancel it. The UI job
     * sets it back to null when it finishes.
     */
    private GetCatalogCategoriesJob getCategoriesJob;
    private Button deselectAllButton = null;

    public ToolBoxPreferencePage() {

    }

    /**
     * Create the content in the preference page.
     * 
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        // Looked up once per page creation; all later methods reuse this field.
        adminProvider = CatalogManager.getProvider();
        
        ManagedSettingsScope scope = new ManagedSettingsScope();
        Composite content = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // The description and checkbox span all three columns, and the category row places label,
        // table and Deselect All button side by side.
        layout.numColumns = 3;
        content.setLayout(layout);

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        Text main = new Text(content, SWT.WRAP);
        // A read-only, wrapping Text with the parent's background serves as the description label.
        main.setBackground(content.getBackground());
        main.setEditable(false);
        main.setText(Activator.getResourceString("pref.page.description"));
        gridData.widthHint = 400;
        gridData.horizontalSpan = 3;
        main.setLayoutData(gridData);

        GridData sashCheckboxData = new GridData(GridData.FILL_HORIZONTAL);
        sashCheckboxData.horizontalSpan = 3;
        showToolBoxChildButton = new Button(content, SWT.CHECK);
        showToolBoxChildButton.setText(Activator.getResourceString("show.toolbox.ui.checkbox.label"));
        // Defaults to visible when the preference has never been stored.
        showToolBoxChildButton.setSelection(getPreferences().getBoolean("toolboxvisibleChild", true));
        // A locked managed setting disables the box, and storeValues then skips writing it, so the
        // stored value is left unchanged.
        if (scope.isReadOnly("com.ibm.rcp.toolbox.admin", "toolboxvisible")) {
            showToolBoxChildButton.setEnabled(false);
        }
        showToolBoxChildButton.setLayoutData(sashCheckboxData);
        
        if (adminProvider != null) {
            // The delegate adds provider-specific controls above the category row. performApply
            // and performOk consult it later.
            preferencePageDelegate = adminProvider.getPreferencePageDelegate(this);
            preferencePageDelegate.createContents(content);

            GridData gridData2 = new GridData(GridData.FILL_HORIZONTAL);
            gridData2.verticalAlignment = SWT.TOP;
            Label catalogListLabel = new Label(content, SWT.NONE);
            catalogListLabel.setText(CATALOG_CATEGORIES_TO_INSTALL_LABEL);
            catalogListLabel.setLayoutData(gridData2);
            
            origCategoriesSetting = PolicyUtil.getCatalogManagedCategories();
            origUserCategoriesSetting = getPreferences().get("userCatalogCategoriesToInstall", "");
            categoryViewer = CheckboxTableViewer.newCheckList(content, SWT.SINGLE | SWT.V_SCROLL
                    | SWT.BORDER);
            categoryViewer.setLabelProvider(new LabelProvider());
            categoryViewer.setContentProvider(new ArrayContentProvider());
            categoryViewer.getControl().setLayoutData(new GridData());
            GridData gridData3 = new GridData(GridData.FILL_BOTH);
            gridData3.widthHint = 275;
            gridData3.heightHint = 250;
            categoryViewer.getTable().setLayoutData(gridData3);
            
            // Trailing empty elements are dropped by split, so a stored string such as "A,B,"
            // yields A and B.
            final String [] categoryNames = origCategoriesSetting.split(",");
            final String [] userCategoryNames = origUserCategoriesSetting.split(",");
            
            deselectAllButton  = new Button(content,SWT.PUSH);
            deselectAllButton.setText(Activator.getResourceString("pref.page.deselect.all.button"));
            int widthHint = convertHorizontalDLUsToPixels(61);
            Dialog.applyDialogFont(deselectAllButton);
            GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
            // The width is the larger of 61 horizontal dialog units and the button's preferred
            // width, so a long label is not clipped.
            gd.widthHint = Math.max(widthHint, deselectAllButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
            deselectAllButton.setLayoutData(gd);
            deselectAllButton.addSelectionListener(new SelectionListener(){

                public void widgetDefaultSelected(SelectionEvent e) {
                    
                }

                public void widgetSelected(SelectionEvent e) {
                    if (categoryViewer != null && categoryViewer.getTable() != null) {
                        TableItem[] boxItems = categoryViewer.getTable().getItems();
                        for (int n = 0; n < boxItems.length; n++) {
                            TableItem tableItem = boxItems[n];
                            // Grayed rows are locked managed or policy entries, so Deselect All
                            // leaves their check state alone.
                            if (!tableItem.getGrayed()) {
                                boxItems[n].setChecked(false);
                            }
                        }
                    }
                }});
            
            boolean disableUserSelection = getPreferences().getBoolean("disableUserCategorySelection", false);
            boolean hideUserSelection = getPreferences().getBoolean("hideCategorySelection", false);
            // Starts the asynchronous load. Here false means no update follows the load, unlike
            // the call in performApply.
            selectCategories(categoryNames, userCategoryNames, false);
            
            // Either flag locks the list. Hiding also makes the label, table, button and page
            // description invisible.
            if (hideUserSelection || disableUserSelection) {
                deselectAllButton.setVisible(false);
                categoryViewer.getControl().setEnabled(false);
            }
            if (hideUserSelection) {
                catalogListLabel.setVisible(false);
                categoryViewer.getControl().setVisible(false);
                deselectAllButton.setVisible(false);
                main.setVisible(false);
            }
        }

        content.pack();
        return content;
    }

    /**
     * Select the categories in the list
     * 
     * @param categoryNames managed categories to check
     * @param userCategoryNames user categories to check
     * @param runUpdate whether to run an update once the categories are loaded
     */
    private void selectCategories(final String[] categoryNames, final String[] userCategoryNames, final boolean runUpdate) {
        // Disable the Apply button while the categories are loaded.
        final Button applyButton = getApplyButton();
        // With an unconfigured provider there is nothing to fetch, so the else branch only empties
        // the table.
        if (adminProvider.isConfigured()) {
            if (applyButton != null) {
                // Apply stays disabled until the UI job's done listener re-enables it, so Apply
                // cannot act on a table that is still being filled.
                applyButton.setEnabled(false);
            }
           
            // Get category names.
            getCategoriesJob = adminProvider.getGetCatalogCategoriesJob();
            
            // Shows the job's progress in a dialog tied to this page's shell.
            PlatformUI.getWorkbench().getProgressService().showInDialog(getShell(), getCategoriesJob);
            // The listener is registered before the schedule call below, so its done callback
            // cannot be missed even if the job finishes quickly.
            getCategoriesJob.addJobChangeListener(new IJobChangeListener() {

                public void aboutToRun(IJobChangeEvent event) {
               }

                public void awake(IJobChangeEvent event) {
                }

                public void done(IJobChangeEvent event) {
                    // done runs on the job's thread, so all widget work is handed to a UIJob that
                    // runs on the display thread.
                    final GetCatalogCategoriesJob job = (GetCatalogCategoriesJob)event.getJob();
                    // Populate the table with the retrieved categories.
                    UIJob uiJob = new UIJob(Activator.getResourceString("pref.page.update.categories.component")) {
                        public IStatus runInUIThread(IProgressMonitor monitor) {
                            // A negative result code is shown as the page error. Population still
                            // goes on with whatever categories the job returned.
                            if (job.getResult().getCode() < 0) {
                                setErrorMessage(job.getResult().getMessage());
                            }
                            // If the page was closed during the load, its widgets are gone, so the
                            // job reference is cleared and nothing is touched.
                            if (categoryViewer.getTable().isDisposed()) {
                                getCategoriesJob = null;
                                return Status.OK_STATUS;
                            }
                            categoryViewer.getTable().removeAll();
                            deselectAllButton.setEnabled(false);

                            // Populate table depending on the policy.
                            boolean modifyFromCatalogAllowed = true;
                            // Managed rows become grayed when the managed key is read-only. All
                            // other rows become grayed when the policy below forbids installing
                            // from the catalog.
                            boolean allowUserToConfigureCatalogs = PolicyUtil.getCanInstallFromCatalog();
                           
                            ManagedSettingsScope scope = new ManagedSettingsScope();
                            boolean readOnly = scope.isReadOnly("com.ibm.rcp.toolbox.admin", "catalogCategoriesToInstall");
                            
                            if (readOnly) {
                                modifyFromCatalogAllowed = false;
                            }
                            String [] fromCatalogCategories = null;
                            
                            List categories = job.getCategories();
                            if (categories != null) {
                                // Table rows follow the list order, so a list index is also a row
                                // index.
                                fromCatalogCategories = (String[]) categories.toArray(new String[0]);
                                categoryViewer.setInput(fromCatalogCategories);
                                
                                deselectAllButton.setEnabled(true);
                                // Select the managed categories that are already configured.
                                for (int i = 0; i < categoryNames.length; i++) {
                                    // Names are trimmed and compared ignoring case. For example,
                                    // the managed name " Tools" matches the catalog entry "tools".
                                    String catalogCategory = categoryNames[i].trim();
                                    for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
                                        String category = (String) iterator.next();
                                        if (category.equalsIgnoreCase(catalogCategory)) {
                                            // indexOf returns the first equal entry, so with
                                            // duplicate names only the first row is checked.
                                            int index = categories.indexOf(category);
                                            final TableItem item = categoryViewer.getTable().getItem(index);
                                            item.setChecked(true);
                                            
                                            if (modifyFromCatalogAllowed == false) {
                                                item.setGrayed(true);
                                                item.setBackground(item.getParent().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            
                                                if (allowUserToConfigureCatalogs == false) {
                                                    item.setForeground(item.getParent().getDisplay().getSystemColor(SWT.COLOR_GRAY));
                                                }
                                                // Each locked row adds a MouseUp listener on the
                                                // table that re-checks and re-grays it after any
                                                // click, undoing user toggles. The listener removes
                                                // itself once its row is disposed.
                                                item.getParent().addListener(SWT.MouseUp, new Listener () {
                                                    public void handleEvent(Event event) {
                                                        if (item.isDisposed()) {
                                                            ((Table) event.widget).removeListener(SWT.MouseUp, this);
                                                            return;
                                                        }
                                                        item.setChecked(true);
                                                        item.setGrayed(true);
                                                    }});
                                            }
                                            // Stops at the first catalog match for this managed
                                            // name.
                                            break;
                                        }
                                    }
                                }
                                // Select the user categories that are already configured.
                                for (int i = 0; i < userCategoryNames.length; i++) {
                                    // User names are matched the same way but are only checked
                                    // here. The policy block below may still lock them.
                                    String catalogCategory = userCategoryNames[i].trim();
                                    for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
                                        String category = (String) iterator.next();
                                        if (category.equalsIgnoreCase(catalogCategory)) {
                                            int index = categories.indexOf(category);
                                            final TableItem item = categoryViewer.getTable().getItem(index);
                                            item.setChecked(true);
                                            break;
                                        }
                                    }
                                }
                            }
                            
                            // With catalog installs forbidden, every row not already grayed is
                            // grayed and dimmed. Its MouseUp listener unchecks it after any click
                            // on the table, so only rows locked above keep their checks.
                            if (allowUserToConfigureCatalogs == false) {
                                
                                final Table table = categoryViewer.getTable();
                                table.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
                                final TableItem [] items = table.getItems();
                                for (int i = 0; i < items.length; i++) {
                                    final TableItem tableItem = items[i];
                                    if (tableItem.getGrayed() == false) {
                                        tableItem.setGrayed(true);
                                        tableItem.setBackground(tableItem.getParent().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
                                        tableItem.setForeground(tableItem.getParent().getDisplay().getSystemColor(SWT.COLOR_GRAY));
                                        
                                        tableItem.getParent().addListener(SWT.MouseUp, new Listener () {
                                            public void handleEvent(Event event) {
                                                if (tableItem.isDisposed()) {
                                                    ((Table) event.widget).removeListener(SWT.MouseUp, this);
                                                    return;
                                                }
                                                tableItem.setChecked(false);
                                            }});
                                    }
                                }
                            }
                            // Requests a repaint so the colour changes show at once.
                            categoryViewer.getTable().redraw();

                            // Run update if needed.
                            if (runUpdate && job.shouldRunUpdate()) {
                                runUpdate();
                            }
                            // Clearing the field tells performCancel there is no load left to
                            // cancel.
                            getCategoriesJob= null;
                            return Status.OK_STATUS;
                        }

                    }; 
                    // The rule conflicts only with itself, so population jobs from repeated
                    // Applies run one after another instead of interleaving on the table.
                    uiJob.setRule(SCHEDULING_RULE);
                    uiJob.addJobChangeListener(new IJobChangeListener() {
                        public void aboutToRun(IJobChangeEvent event) {
                        }

                        public void awake(IJobChangeEvent event) {
                        }

                        // Apply is re-enabled however the UI job ended.
                        public void done(IJobChangeEvent event) {
                            Button button = getApplyButton();
                            if (button != null) {
                                button.setEnabled(true);
                            }
                        }

                        public void running(IJobChangeEvent event) {
                        }

                        public void scheduled(IJobChangeEvent event) {
                            
                        }

                        public void sleeping(IJobChangeEvent event) {
                        }
                    });
                    uiJob.schedule();
               }

                public void running(IJobChangeEvent event) {
                }

                public void scheduled(IJobChangeEvent event) {
                }

                public void sleeping(IJobChangeEvent event) {
                }});
            getCategoriesJob.schedule();
        } else {
            categoryViewer.getTable().removeAll();
            deselectAllButton.setEnabled(false);
        }
    }

    /**
     * Get the preference engine.
     * 
     * @return the plug-in preferences
     */
    public static IEclipsePreferences getPreferences() {
        // This is the same node that createContents reads and storeValues writes.
        return Activator.getDefault().getPreferences();
    }

    /** {@inheritDoc}
     *  @see org.eclipse.jface.dialogs.DialogPage#applyData(java.lang.Object)
     */
    public void applyData(Object data) {
        super.applyData(data);
        // An Integer 0 passed as page data empties the category table; any other data goes only to
        // the superclass.
        if (data instanceof Integer) {
            Integer value = (Integer) data;
            if (0 == value.intValue()) {
                categoryViewer.getTable().removeAll();
            }
        }
    }

    /** {@inheritDoc}
     *  @see org.eclipse.jface.preference.PreferencePage#performApply()
     */
    protected void performApply() {      
        // Without a provider only the visibility checkbox is stored.
        if (adminProvider != null) {
            // aboutToRun and done bracket the whole apply, both called with null events.
            adminProvider.getPreferenceChangeDelegate().aboutToRun(null);
            
            // When the delegate reports isPatialComplete, the error is shown but the values are
            // still stored.
            if (preferencePageDelegate.isPatialComplete()) {
                setErrorMessage(MAIN_ERROR_MSG);   
                storeValues();
            } else {
                setErrorMessage(null);   
                preferencePageDelegate.performApply();
                // A dirty delegate or an empty table triggers a reload, which may start an update.
                // storeValues runs first so the split below sees the values it just wrote.
                if (preferencePageDelegate.isDirty() || categoryViewer.getTable().getItemCount() == 0) {
                    storeValues();
                    selectCategories(origCategoriesSetting.split(","), origUserCategoriesSetting.split(","), true);
                } else {
                    storeValues();
                }
            }
            adminProvider.getPreferenceChangeDelegate().done(null);
        } else {
            storeValues();
        }
    }

    /**
     * Run update.
     */
    private void runUpdate() {
        // A new UpdateNowAction re-checks the provider itself before scheduling the background
        // update.
        UpdateNowAction action = new UpdateNowAction();
        action.run();
    }

    /**
     * Store option values in the eclipse preferences.
     */
    private void storeValues() {
        // Store the toolbox visibility setting.
        if(showToolBoxChildButton.isEnabled()){      	
      	  // Skipped when the checkbox is disabled because the managed key is read-only, so the
      	  // stored value is left alone.
      	  getPreferences().putBoolean("toolboxvisibleChild",
      			showToolBoxChildButton.getSelection());
        }
        if (preferencePageDelegate != null) {
            boolean catalogConfigChanged = false;
            boolean catalogResourcesChanged = false;
            boolean catalogCategoryChanged = false;
            preferencePageDelegate.storeValues(getPreferences()); 
            // When policy forbids catalog installs, the user list is wiped both in preferences and
            // in the cached value.
            if (PolicyUtil.getCanInstallFromCatalog() == false) {
                getPreferences().put("userCatalogCategoriesToInstall", "");
                
                origUserCategoriesSetting = "";
            } else {
                // Starts from the previous value, so an unconfigured provider or an empty table
                // keeps the old user list.
                String userCatalogCategories = origUserCategoriesSetting;
                
                if (adminProvider.isConfigured()) {
                    boolean readOnly = new ManagedSettingsScope().isReadOnly("com.ibm.rcp.toolbox.admin", "catalogCategoriesToInstall");
                    // When the managed key is writable, the managed list is cleared in preferences
                    // and in the cache. This counts as a change only if the list had been
                    // non-empty.
                    if (!readOnly) {
                        if (origCategoriesSetting.length() > 0) {
                            catalogResourcesChanged = true;
                        }
                        origCategoriesSetting = "";
                        getPreferences().put("catalogCategoriesToInstall", "");
                    }
                    if (categoryViewer.getTable().getItems().length != 0) {
                        Map map = getSelectedCategories();
                        // Only the user string is stored, so checked grayed rows are left out of
                        // the saved list.
                        userCatalogCategories = (String) map.get(USER_CATEGORIES);
                    }
                }
                getPreferences().put("userCatalogCategoriesToInstall", userCatalogCategories.toString());
                // The new list is compared with the cached one to detect a change. The cache is
                // then updated, so a second Apply without edits reports no change.
                if (!origUserCategoriesSetting.equals(userCatalogCategories)) {
                    catalogCategoryChanged = true;
                }
                origUserCategoriesSetting = userCatalogCategories;
                // If the categories changed, show the update progress.
                if (catalogCategoryChanged || catalogResourcesChanged || catalogConfigChanged) {
                    // This is the same system property that UpdateNowAction sets before an update.
                    System.setProperty("showWidgetsUpdateProgress", "true");
                }
                
            }
        }
    }

    /**
     * Splits checked rows by their grayed state: grayed rows go to the managed list, the rest to
     * the user list. Each name gets a trailing comma. For example, rows A checked, B checked and
     * grayed, and C unchecked give managed "B," and user "A,". With nothing checked both strings
     * are empty.
     */
    private Map getSelectedCategories() {
        Map map = new HashMap();
        StringBuffer managed = new StringBuffer();
        StringBuffer user = new StringBuffer();
        
        TableItem [] items = categoryViewer.getTable().getItems();
        for (int i = 0; i < items.length; i++) {
            TableItem item = items[i];
            if (item.getChecked()) {
                String text = item.getText();
                if (item.getGrayed()) {
                    managed.append(text);
                    managed.append(",");
                } else {
                    user.append(text);
                    user.append(",");
                }
            }
        }
        
        map.put(MANAGED_CATEGORIES, managed.toString());
        map.put(USER_CATEGORIES, user.toString());
        return map;
    }

    /** {@inheritDoc}
     *  @see org.eclipse.jface.preference.PreferencePage#performCancel()
     */
    public boolean performCancel() {
        // Stops a category load still in progress. Returning true lets the dialog close.
        if (getCategoriesJob != null) {
            getCategoriesJob.cancel();
        }
        return true;
    }

    /** {@inheritDoc}
     *  @see org.eclipse.jface.preference.PreferencePage#performOk()
     */
    public boolean performOk() {
        if (adminProvider != null) {
            // Like performApply, the whole save is bracketed by aboutToRun and done on the change
            // delegate.
            adminProvider.getPreferenceChangeDelegate().aboutToRun(null);
        }
        
        boolean result = true;
        if (adminProvider != null) {
            // storeValues runs even when the delegate's performOK returns false; that result is
            // only passed back to the dialog.
            result = preferencePageDelegate.performOK();
        }
        storeValues();
        
        if (adminProvider != null) {
            adminProvider.getPreferenceChangeDelegate().done(null);
        }
        return result;
    }

    /** {@inheritDoc}
     *  @see org.eclipse.jface.preference.PreferencePage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Hides the Restore Defaults button each time the page is shown.
        getDefaultsButton().setVisible(false);
    }

    public void init(IWorkbench workbench) {
    }

    /**
     * Contains and conflicts with only itself, compared by identity. Jobs holding it therefore
     * never run at the same time, and jobs with other rules are unaffected.
     */
    public static final ISchedulingRule SCHEDULING_RULE = new ISchedulingRule() {

        public boolean contains(ISchedulingRule rule) {
            if (SCHEDULING_RULE == rule) {
                return true;
            }
            return false;
        }

        public boolean isConflicting(ISchedulingRule rule) {
            if (SCHEDULING_RULE == rule) {
                return true;
            }
            return false;
        }};
        
        /** {@inheritDoc}
         *  @see org.eclipse.jface.preference.PreferencePage#setErrorMessage(java.lang.String)
         */
        public void setErrorMessage(String newMessage) {
            // Messages are dropped once the table is disposed. A blank but non-null message is
            // replaced by MAIN_ERROR_MSG, while null still clears the error.
            if (categoryViewer.getTable().isDisposed() == false) {
                if (newMessage != null && newMessage.trim().length() == 0) {
                    super.setErrorMessage(MAIN_ERROR_MSG);
                } else {
                    super.setErrorMessage(newMessage);
                }
            }
        }
        
}
