/*
 * Builds a preference page that edits two weekly synchronization schedules, normal and high
 * priority, plus a group of event-triggered sync options, all backed by one instance-scope
 * preference store. createContents builds the widgets, then checkManaged locks any key the managed
 * settings node marks read-only, then the stored values are loaded and each schedule group's
 * enablement is set from its enabling check box. Listeners on the repeat fields and hour combos
 * revalidate on every edit, and isValid recomputes validity from the widgets each time. On OK or
 * Apply the widget state is written and saved, and schedulers named NormalEnabled and HighEnabled
 * are registered with or removed from the sync manager according to what changed. The control data
 * key locked is shared state: controls carrying it are skipped when enabling a group, restoring
 * defaults or re-applying a check box's own selection.
 */
package com.ibm.rcp.syncui.schedule;

import com.ibm.rcp.managedsettings.preferences.ManagedSettingsPreferences;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncScheduler;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.syncui.schedule.service.BaseSyncScheduler;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Preference page for configuring the synchronization schedules.
 */
@SuppressWarnings("restriction")
public class SyncSchedulePage extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * Twenty-five hour labels for hours 0 through 24, shared by all four hour combos. Each label's
     * position equals the hour passed to getHourString, so the code can store a combo's selection
     * index as the hour and later restore it by setting the text getHourString returns for that
     * stored number. For example, a stored 17 sets the label for hour 17, which is index 17.
     * Reordering or trimming this array would break that round trip between saved index and
     * displayed hour.
     */
    static String[] timeListData = {
        SyncScheduleMessages.getHourString(0),
        SyncScheduleMessages.getHourString(1),
        SyncScheduleMessages.getHourString(2),
        SyncScheduleMessages.getHourString(3),
        SyncScheduleMessages.getHourString(4),
        SyncScheduleMessages.getHourString(5),
        SyncScheduleMessages.getHourString(6),
        SyncScheduleMessages.getHourString(7),
        SyncScheduleMessages.getHourString(8),
        SyncScheduleMessages.getHourString(9),
        SyncScheduleMessages.getHourString(10),
        SyncScheduleMessages.getHourString(11),
        SyncScheduleMessages.getHourString(12),
        SyncScheduleMessages.getHourString(13),
        SyncScheduleMessages.getHourString(14),
        SyncScheduleMessages.getHourString(15),
        SyncScheduleMessages.getHourString(16),
        SyncScheduleMessages.getHourString(17),
        SyncScheduleMessages.getHourString(18),
        SyncScheduleMessages.getHourString(19),
        SyncScheduleMessages.getHourString(20),
        SyncScheduleMessages.getHourString(21),
        SyncScheduleMessages.getHourString(22),
        SyncScheduleMessages.getHourString(23),
        SyncScheduleMessages.getHourString(24)
    };

    /**
     * Schedule groups. weekDayDisableListener compares a weekday box's parent with normGroup to
     * decide which enabling check box to clear, and initGroupEnabledStatus walks a group's
     * children to enable or disable them.
     */
    private Group normGroup;
    private Group highGroup;
    private Group otherGroup;

    /**
     * Enabling check box for the normal schedule. Its selection drives the enabled state of every
     * other unlocked control in normGroup, and its label text is what hasWeekDaySet uses to tell
     * it apart from the weekday boxes.
     */
    private Button normalCheck01;
    /**
     * Hour combos. Only their selection index is saved, and isValidRange requires the from index
     * to be no greater than the to index.
     */
    private Combo normalFromCombo;
    private Combo normalToCombo;
    /**
     * Repeat interval in minutes, entered as free text. It is checked on each key release by
     * textCheckListener and must pass isNumeric before savePreferences or isRuleUnchanged parse
     * it.
     */
    private Text normalRepeat;
    /**
     * Weekday boxes, created in Sunday-to-Saturday order. If the last selected one is cleared, or
     * none is selected at OK, the group's enabling check box is switched off.
     */
    private Button normal_button_sun;
    private Button normal_button_mon;
    private Button normal_button_tue;
    private Button normal_button_wed;
    private Button normal_button_thr;
    private Button normal_button_fri;
    private Button normal_button_sat;

    /**
     * High-priority counterparts of the normal schedule widgets, created, laid out and validated
     * the same way inside highGroup.
     */
    private Button highCheck01;
    private Combo highFromCombo;
    private Combo highToCombo;
    private Text highRepeat;
    private Button high_button_sun;
    private Button high_button_mon;
    private Button high_button_tue;
    private Button high_button_wed;
    private Button high_button_thr;
    private Button high_button_fri;
    private Button high_button_sat;

    /**
     * Event-triggered sync options and their prompt boxes in otherGroup. No group check box
     * enables or disables them; only checkManaged can disable them.
     */
    private Button syncWStart;
    private Button prompt1;
    private Button syncWReconn;
    private Button syncWOff;
    private Button prompt2;
    private Button syncWShut;
    private Button prompt3;

    /**
     * The package name selects the logger, and the class name is passed to logp, entering and
     * exiting so log records name this class.
     */
    private final static String CLASS_NAME = SyncSchedulePage.class.getName();
    private final static String PKG = SyncSchedulePage.class.getPackage().getName();
    private static Logger logger = Logger.getLogger(PKG);

    /**
     * Instance-scope store for this page's node, created in the constructor. Every read of current
     * and default values and every write in savePreferences goes through it.
     */
    private ScopedPreferenceStore prefStore=null;


    /**
     * Enables or disables the rest of a group when its enabling check box changes.
     */
    SelectionListener groupEnableListener = new SelectionListener() {
        // Runs on every toggle of a group's enabling check box. Checking it re-enables the group's
        // unlocked controls, and clearing it disables them.
        public void widgetSelected(SelectionEvent event) {
            Button butt = (Button)event.getSource();
            initGroupEnabledStatus(butt);

        }

        public void widgetDefaultSelected(SelectionEvent e) {

        }
    };

    /**
     * Turns the group off once the last selected weekday is cleared.
     */
    SelectionListener weekDayDisableListener = new SelectionListener() {
        // Example: in the normal group with only Monday selected, clearing Monday leaves
        // hasWeekDaySet false, so normalCheck01 is cleared and the rest of normGroup is disabled.
        // Clearing Monday while Tuesday is still selected does nothing, and selecting a box never
        // takes this path.
        public void widgetSelected(SelectionEvent event) {
            Button weekday = (Button)event.getSource();
            // Acts only when a weekday was just cleared and no other weekday in the group is still
            // selected. The group's enabling check box is then cleared, so initGroupEnabledStatus
            // disables every other unlocked control in the group.
            if (weekday.getSelection() == false && hasWeekDaySet(weekday) == false) {
                // Any parent other than normGroup is taken to be highGroup. This holds because the
                // listener is attached only to the fourteen weekday boxes of the two schedule
                // groups.
                Button groupCheck = weekday.getParent() == normGroup ? normalCheck01 : highCheck01;
                groupCheck.setSelection(false);
                initGroupEnabledStatus(groupCheck);
            }
        }

        public void widgetDefaultSelected(SelectionEvent e) {

        }
    };

    /**
     * Validates the repeat interval text fields.
     */
    final Listener textCheckListener = new Listener() {
        // Fires on key release in either repeat field, once the new text is in the field. A
        // numeric value does not simply clear the error: displayError rechecks the whole page, so
        // a bad hour range elsewhere keeps its message. Any other value marks the page invalid
        // with the number format message at once.
        public void handleEvent(Event event) {
            if (event.widget instanceof Text) {
                Text repeatText = (Text)event.widget;
                String text = repeatText.getText();
                // For example, 45 passes, while 0, an empty field or 4x fail.
                if (isNumeric(text)) {
                    displayError();
                } else {
                    setValid(false);
                    setErrorMessage(SyncScheduleMessages.syncPreference_label_repeatNumberFormatErr);
                }
            }
        }
    };

    /**
     * Revalidates a schedule when either of its hour combos changes. Only the pair the event came
     * from is tested here. A valid pair still goes through displayError, which reports any
     * remaining problem in the other schedule or in a repeat field.
     */
    final SelectionListener fromToListener = new SelectionListener() {

        public void widgetSelected(SelectionEvent e) {
            if (e.widget == normalFromCombo || e.widget == normalToCombo) {
                // From 9 to 17 passes. From 17 to 9 fails with the to-before-from warning. Equal
                // hours pass.
                if(isValidRange(normalFromCombo, normalToCombo)) {
                    displayError();
                } else {
                    setValid(false);
                    setErrorMessage(SyncScheduleMessages.SyncSchedulePage_warn_to_before_from);
                }
            } else if (e.widget == highFromCombo || e.widget == highToCombo) {
                if (isValidRange(highFromCombo, highToCombo)) {
                    displayError();
                } else {
                    setValid(false);
                    setErrorMessage(SyncScheduleMessages.SyncSchedulePage_warn_to_before_from);
                }
            }

        }

        public void widgetDefaultSelected(SelectionEvent e) {
        }
    };

    /**
     * Checks whether any weekday check box (anything other than the group's
     * enabling check box) in the control's group is selected.
     */
    private boolean hasWeekDaySet(Control control) {
        // The control's parent must be a Group, or the cast throws ClassCastException. Labels,
        // combos and text fields are skipped by the instanceof test. The two enabling check boxes
        // are excluded by comparing label text, so the result is true as soon as any weekday box
        // in that group is found checked.
        Group group_one = (Group)control.getParent();
        Control[] items = group_one.getChildren();
        for (int index = 0; index < items.length; ++index) {
            if (items[index] instanceof Button) {
                Button button = (Button)items[index];
                // The exclusion holds only while no weekday label matches either enabling check
                // box label.
                if (!SyncScheduleMessages.syncPreference_label_high.equals(button.getText())
                        && !SyncScheduleMessages.syncPreference_label_normal.equals(button.getText())
                        && button.getSelection()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts only strings of digits that parse to a positive int. The digit scan rejects signs,
     * spaces, separators and decimal points before parsing. The parse rejects the empty string and
     * values past Integer.MAX_VALUE, and the zero test rejects 0 and 00. Example: 60 gives true,
     * -5 fails the scan, 0 fails the zero test.
     */
    private boolean isNumeric(String value) {
        for (int i = 0, size = value.length(); i < size; i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        // Only strings of digits reach this point, so a NumberFormatException here means the text
        // is empty or too large for an int, such as 3000000000.
        try {
            if(Integer.valueOf(value).intValue() == 0) {
                return false;
            }
        } catch (NumberFormatException e) {
            // empty or out of int range
            return false;
        }
        return true;

    }

    /**
     * Compares positions in timeListData, which equal hours, so equal from and to hours count as
     * valid. A combo with no selection reports -1. As a from value that always passes; as a to
     * value it fails against any selected from hour.
     */
    private boolean isValidRange(Combo fromCombo, Combo toCombo) {
        if (fromCombo.getSelectionIndex() <= toCombo.getSelectionIndex()) {
            return true;
        }
        return false;
    }

    /**
     * Constructor for SyncSchedulePage.
     */
    public SyncSchedulePage() {
        // The node name is the same one checkManaged looks up under the managed settings tree, so
        // locked keys line up with the keys this store reads and writes.
        prefStore = new ScopedPreferenceStore(new InstanceScope(), "com.ibm.rcp.syncui.schedule"); //$NON-NLS-1$
        this.setPreferenceStore(prefStore);
    }

    /**
     * Builds the page in a fixed order. Widgets come first. checkManaged then marks read-only
     * controls as locked. populateCurrentValues loads stored values and applies each group's
     * enablement, which must come after locking so locked controls are left disabled. Finally,
     * displayError sets the initial valid state and message. Returns the scrolled composite as the
     * page's control.
     */
    protected Control createContents(Composite composite) {

        Composite mainComp; // owns all the widgets
        ScrolledComposite sc; // provide scrolling

        // The content is wrapped in a scrolled composite so the page can scroll when its window is
        // smaller than the groups.
        int sc_style = SWT.H_SCROLL | SWT.V_SCROLL;
        sc = new ScrolledComposite(composite, sc_style);

        mainComp = new Composite(sc, SWT.NONE);
        sc.setContent(mainComp);
        FormLayout layout = new FormLayout();
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        mainComp.setLayout(layout);

        // The three groups are stacked vertically, each spanning the width with a 5-pixel inset.
        // normGroup has no top attachment, so it sits at the top margin, and each later group is
        // attached 10 pixels below the bottom of the one before.
        normGroup = new Group(mainComp, SWT.NONE);
        FormLayout formLayout = new FormLayout();
        formLayout.marginHeight = 10;
        formLayout.marginWidth = 10;
        normGroup.setLayout(formLayout);
        normGroup.setText(SyncScheduleMessages.syncPreference_groupTitle_normal);

        highGroup = new Group(mainComp, SWT.NONE);
        FormLayout highformLayout = new FormLayout();
        highformLayout.marginHeight = 10;
        highformLayout.marginWidth = 10;
        highGroup.setLayout(formLayout);
        highGroup.setText(SyncScheduleMessages.syncPreference_groupTitle_high);

        otherGroup = new Group(mainComp, SWT.NONE);
        FormLayout otherformLayout = new FormLayout();
        otherformLayout.marginHeight = 10;
        otherformLayout.marginWidth = 10;
        otherGroup.setLayout(formLayout);
        otherGroup.setText(SyncScheduleMessages.syncPreference_groupTitle_other);

        FormData formData; // used for setLayoutData

        formData = new FormData();
        formData.left = new FormAttachment(0, 5);
        formData.right = new FormAttachment(100, -5);
        normGroup.setLayoutData(formData);

        formData = new FormData();
        formData.top = new FormAttachment(normGroup, 10, SWT.BOTTOM);
        formData.left = new FormAttachment(0, 5);
        formData.right = new FormAttachment(100, -5);
        highGroup.setLayoutData(formData);

        formData = new FormData();
        formData.top = new FormAttachment(highGroup, 10, SWT.BOTTOM);
        formData.left = new FormAttachment(0, 5);
        formData.right = new FormAttachment(100, -5);
        otherGroup.setLayoutData(formData);



        // Each arrange method creates a group's widgets and assigns the fields. Every later step
        // in this method reads those fields, so these calls must come first.
        arrangeNormGroup(normGroup);
        arrangeHighGroup(highGroup);
        arrangeOtherGroup(otherGroup);

        // Locking only disables and tags controls. initGroupEnabledStatus, run later by
        // populateCurrentValues, leaves tagged controls alone instead of re-enabling them.
        checkManaged();

        populateCurrentValues();
        displayError();


        // This has to be called after all the widgets have been added.
        Point p= mainComp.computeSize(SWT.DEFAULT, SWT.DEFAULT);

        // With both expand flags set, the content fills the viewport. The minimum size measured
        // above makes scrollbars appear once the viewport is smaller than the groups' natural
        // size.
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);

        sc.setMinWidth(p.x);
        sc.setMinHeight(p.y);

        return sc;
    }

    /**
     * Nothing is taken from the workbench; setup happens in the constructor and createContents.
     */
    public void init(IWorkbench workbench) {

    }

    /**
     * Applies a group check box's state to the rest of its group. The expression below parses as
     * (selected && unlocked) ? true : false, so a locked check box disables its group's unlocked
     * controls even when checked. Every other child, labels included, is enabled or disabled to
     * match, except controls tagged locked, which keep the state checkManaged left. Example:
     * normalCheck01 checked and unlocked enables the combos, repeat field and weekday boxes;
     * unchecked, it disables them.
     */
    private void initGroupEnabledStatus(Button button_one) {
        Group group_one = (Group)button_one.getParent();
        Control[] items = group_one.getChildren();
        int size = items.length;
        boolean status = button_one.getSelection()
                         && button_one.getData("locked") == null ? true : false; //$NON-NLS-1$
        for (int index = 0; index < size; ++index) {
            if (items[index] == button_one) {
                if(items[index].getData("locked") == null) {
                    ((Button)items[index]).setSelection(button_one.getSelection());    
                }
                
            } else {
                if(items[index].getData("locked") == null) {
                    items[index].setEnabled(status);    
                }
            }
        }

    }

    /**
     * Copies stored values into every widget, locked ones included, then applies each group's
     * enablement from its check box. Stored hours are mapped back to combo labels through
     * getHourString, so a stored hour must be one of 0 to 24 to match an item in timeListData.
     */
    private void populateCurrentValues() {
        normalCheck01.setSelection(prefStore.getBoolean("SYNCHRONIZE_NORMAL_PRIORITY_SCHEDULE"));
        normalFromCombo.setText(SyncScheduleMessages.getHourString(prefStore.getInt("SYNCHRONIZE_NORMAL_DAILYFROM")));
        normalToCombo.setText(SyncScheduleMessages.getHourString(prefStore.getInt("SYNCHRONIZE_NORMAL_TO")));
        normalRepeat.setText(Integer.toString(prefStore.getInt("SYNCHRONIZE_NORMAL_REPEAT_EVERY")));
        normal_button_sun.setSelection(prefStore.getBoolean("SYNCHRONIZE_NORMAL_SUNDAY"));
        normal_button_mon.setSelection(prefStore.getBoolean("SYNCHRONIZE_NORMAL_MONDAY"));
        normal_button_tue.setSelection(prefStore.getBoolean("SYNCHRONIZE_NORMAL_TUESDAY"));
        normal_button_wed.setSelection(prefStore.getBoolean("SYNCHRONIZE_NORMAL_WEDNESDAY"));
        normal_button_thr.setSelection(prefStore.getBoolean("SYNCHRONIZE_NORMAL_THURSDAY"));
        normal_button_fri.setSelection(prefStore.getBoolean("SYNCHRONIZE_NORMAL_FRIDAY"));
        normal_button_sat.setSelection(prefStore.getBoolean("SYNCHRONIZE_NORMAL_SATURDAY"));

        highCheck01.setSelection(prefStore.getBoolean("SYNCHRONIZE_HIGH_PRIORITY_SCHEDULE"));
        highFromCombo.setText(SyncScheduleMessages.getHourString(prefStore.getInt("SYNCHRONIZE_HIGH_DAILYFROM")));
        highToCombo.setText(SyncScheduleMessages.getHourString(prefStore.getInt("SYNCHRONIZE_HIGH_TO")));
        highRepeat.setText(Integer.toString(prefStore.getInt("SYNCHRONIZE_HIGH_REPEAT_EVERY")));
        high_button_sun.setSelection(prefStore.getBoolean("SYNCHRONIZE_HIGH_SUNDAY"));
        high_button_mon.setSelection(prefStore.getBoolean("SYNCHRONIZE_HIGH_MONDAY"));
        high_button_tue.setSelection(prefStore.getBoolean("SYNCHRONIZE_HIGH_TUESDAY"));
        high_button_wed.setSelection(prefStore.getBoolean("SYNCHRONIZE_HIGH_WEDNESDAY"));
        high_button_thr.setSelection(prefStore.getBoolean("SYNCHRONIZE_HIGH_THURSDAY"));
        high_button_fri.setSelection(prefStore.getBoolean("SYNCHRONIZE_HIGH_FRIDAY"));
        high_button_sat.setSelection(prefStore.getBoolean("SYNCHRONIZE_HIGH_SATURDAY"));
        syncWStart.setSelection(prefStore.getBoolean("SYNCHRONIZE_OTHER_START_CLIENT"));
        prompt1.setSelection(prefStore.getBoolean("SYNCHRONIZE_OTHER_START_CLIENT_PROMPT"));
        syncWReconn.setSelection(prefStore.getBoolean("SYNCHRONIZE_OTHER_RECONNECT"));
        syncWOff.setSelection(prefStore.getBoolean("SYNCHRONIZE_OTHER_GO_OFFLINE"));
        prompt2.setSelection(prefStore.getBoolean("SYNCHRONIZE_OTHER_GO_OFFLINE_PROMPT"));
        syncWShut.setSelection(prefStore.getBoolean("SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT"));
        prompt3.setSelection(prefStore.getBoolean("SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT_PROMPT"));
        // Must follow the check box assignments above, because enablement is computed from their
        // new selection.
        initGroupEnabledStatus(normalCheck01);
        initGroupEnabledStatus(highCheck01);
    }

    /**
     * Resets each unlocked widget to its store default and leaves locked widgets with their
     * current values, then recomputes enablement. Nothing is written to the store until OK or
     * Apply.
     */
    private void populateDefaultValues() {
        if (normalCheck01.getData("locked") == null) {
          normalCheck01.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_NORMAL_PRIORITY_SCHEDULE"));    
        }
        
        if (normalFromCombo.getData("locked") == null) {
          normalFromCombo.setText(SyncScheduleMessages.getHourString(prefStore.getDefaultInt("SYNCHRONIZE_NORMAL_DAILYFROM")));    
        }
        
        if (normalToCombo.getData("locked") == null) {
          normalToCombo.setText(SyncScheduleMessages.getHourString(prefStore.getDefaultInt("SYNCHRONIZE_NORMAL_TO"))); 
        }
        
        if (normalRepeat.getData("locked") == null) {
          normalRepeat.setText(Integer.toString(prefStore.getDefaultInt("SYNCHRONIZE_NORMAL_REPEAT_EVERY")));    
        }
        
        if (normal_button_sun.getData("locked") == null) {
          normal_button_sun.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_NORMAL_SUNDAY"));    
        }
        
        if (normal_button_mon.getData("locked") == null) {
          normal_button_mon.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_NORMAL_MONDAY"));    
        }
        
        if (normal_button_tue.getData("locked") == null) {
          normal_button_tue.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_NORMAL_TUESDAY"));
        }
        
        if (normal_button_wed.getData("locked") == null) {
          normal_button_wed.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_NORMAL_WEDNESDAY"));    
        }
        
        if (normal_button_thr.getData("locked") == null) {
          normal_button_thr.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_NORMAL_THURSDAY"));
        }
        
        if (normal_button_fri.getData("locked") == null) {
          normal_button_fri.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_NORMAL_FRIDAY"));    
        }
        
        if (normal_button_sat.getData("locked") == null) {
          normal_button_sat.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_NORMAL_SATURDAY"));
        }
        
        if (highCheck01.getData("locked") == null) {
          highCheck01.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_HIGH_PRIORITY_SCHEDULE"));    
        }
        
        if (highFromCombo.getData("locked") == null) {
          highFromCombo.setText(SyncScheduleMessages.getHourString(prefStore.getDefaultInt("SYNCHRONIZE_HIGH_DAILYFROM")));    
        }
        
        if (highToCombo.getData("locked") == null) {
          highToCombo.setText(SyncScheduleMessages.getHourString(prefStore.getDefaultInt("SYNCHRONIZE_HIGH_TO")));
        }
        
        if (highRepeat.getData("locked") == null) {
          highRepeat.setText(Integer.toString(prefStore.getDefaultInt("SYNCHRONIZE_HIGH_REPEAT_EVERY")));
        }
        
        if (high_button_sun.getData("locked") == null) {
          high_button_sun.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_HIGH_SUNDAY"));
        }
        
        if (high_button_mon.getData("locked") == null) {
          high_button_mon.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_HIGH_MONDAY"));    
        }
        
        if (high_button_tue.getData("locked") == null) {
          high_button_tue.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_HIGH_TUESDAY"));    
        }
        
        if (high_button_wed.getData("locked") == null) {
          high_button_wed.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_HIGH_WEDNESDAY"));
        }
        
        if (high_button_thr.getData("locked") == null) {
          high_button_thr.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_HIGH_THURSDAY"));
        }
        
        if (high_button_fri.getData("locked") == null) {
          high_button_fri.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_HIGH_FRIDAY"));
        }
        
        if (high_button_sat.getData("locked") == null) {
          high_button_sat.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_HIGH_SATURDAY"));
        }
        
        if (syncWStart.getData("locked") == null) {
          syncWStart.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_OTHER_START_CLIENT"));    
        }
        
        if (prompt1.getData("locked") == null) {
          prompt1.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_OTHER_START_CLIENT_PROMPT"));
        }
        
        if (syncWReconn.getData("locked") == null) {
          syncWReconn.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_OTHER_RECONNECT"));    
        }
        
        if (syncWOff.getData("locked") == null) {
          syncWOff.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_OTHER_GO_OFFLINE"));
        }
        
        if (prompt2.getData("locked") == null) {
          prompt2.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_OTHER_GO_OFFLINE_PROMPT"));    
        }
        
        if (syncWShut.getData("locked") == null) {
          syncWShut.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT"));   
        }
        
        if (prompt3.getData("locked") == null) { 
          prompt3.setSelection(prefStore.getDefaultBoolean("SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT_PROMPT"));
        }
        
        initGroupEnabledStatus(normalCheck01);
        initGroupEnabledStatus(highCheck01);
    }
    /**
     * Only the widgets change here. displayError then re-evaluates validity, since the defaults
     * may clear or introduce a range or repeat error.
     */
    protected void performDefaults() {
        populateDefaultValues();
        displayError();

    }

    /**
     * Turns the live result of isValid into the page state and message. When the page is invalid,
     * the message is chosen by exclusion: if both repeat fields are numeric, the failure must be
     * an hour range; otherwise the number format message is shown. A bad repeat value therefore
     * wins when both problems exist. setValid keeps the inherited flag in step with the live
     * check.
     */
    private void displayError() {
        if (isValid() == false) {
            setValid(false);
            if (isNumeric(normalRepeat.getText()) && isNumeric(highRepeat.getText())) {
                setErrorMessage(SyncScheduleMessages.SyncSchedulePage_warn_to_before_from);
            } else {
                setErrorMessage(SyncScheduleMessages.syncPreference_label_repeatNumberFormatErr);
            }
        } else {
            setValid(true);
            setErrorMessage(null);

        }
    }

    /**
     * In JFace, PreferencePage.performApply calls performOk. Apply on a valid page therefore runs
     * the same save and scheduler update as OK, while an invalid page only refreshes its error.
     */
    @Override
    protected void performApply() {
        if (isValid()) {
            setErrorMessage(null);
            super.performApply();
        } else {
            displayError();
        }
    }

    /**
     * Commits the page, and the order matters. Groups with an empty week are switched off first.
     * The change flags are then computed by comparing widgets with the values still in the store.
     * Only after that are the new values written and saved, because after savePreferences the
     * comparison would find no change. Schedulers are replaced or removed last. Returns false
     * without saving when the page is invalid.
     */
    @Override
    public boolean performOk() {
        if (isValid()) {
            setErrorMessage(null);

            // A checked group with no weekday selected is switched off and disabled, so a schedule
            // is not saved as on with an empty week. This matches what weekDayDisableListener does
            // interactively.
            if (highCheck01.getSelection()) {
                if (hasWeekDaySet(highCheck01) == false) {
                    highCheck01.setSelection(false);
                    initGroupEnabledStatus(highCheck01);
                }
            }

            if (normalCheck01.getSelection()) {
                if (hasWeekDaySet(normalCheck01) == false) {
                    normalCheck01.setSelection(false);
                    initGroupEnabledStatus(normalCheck01);
                }
            }

            // Separate flags let the store be saved before any scheduler is touched. Per schedule,
            // at most one of enable and disable is set, since enable needs the box checked and
            // disable needs it unchecked.
            boolean enableNormalPreference = false;
            boolean disableNormalPreference = false;
            boolean enableHighPreference = false;
            boolean disableHighPreference = false;

            // XOR is true only when the check box differs from the stored flag. Example: stored
            // true and still checked gives false, so the rule details are compared next; stored
            // false and now checked gives true.
            boolean normalSchedulingChanged = normalCheck01.getSelection() ^ prefStore.getBoolean("SYNCHRONIZE_NORMAL_PRIORITY_SCHEDULE");
            boolean highSchedulingChanged = highCheck01.getSelection() ^ prefStore.getBoolean("SYNCHRONIZE_HIGH_PRIORITY_SCHEDULE");

            // only see if other modifications were made if
            // the preference wasn't changed
            if (normalCheck01.getSelection()) {
                // Outcomes per schedule. Newly checked enables. Still checked with any changed
                // hour, interval or day also enables, which replaces the scheduler. Newly
                // unchecked disables. Still unchecked does nothing, even if its details were
                // edited.
                if (normalSchedulingChanged) {
                    enableNormalPreference = true;
                } else {
                    if(!isRuleUnchanged("NormalEnabled")) {
                        enableNormalPreference = true;
                    }
                }
            } else if (normalSchedulingChanged) {
                disableNormalPreference = true;
            }

            // Same decision for the high schedule, under the scheduler name HighEnabled.
            if (highCheck01.getSelection()) {
                if (highSchedulingChanged) {
                    enableHighPreference = true;
                } else {
                    if (!isRuleUnchanged("HighEnabled")) {
                        enableHighPreference = true;
                    }
                }
            } else if (highSchedulingChanged) {
                disableHighPreference = true;
            }

            // A failed save is only logged. The scheduler changes below still run, and OK still
            // completes.
            savePreferences();
            try {
                prefStore.save();

            } catch (IOException e) {
                logger.logp(Level.SEVERE,
                            CLASS_NAME,
                            "performOK", SyncScheduleMessages.err_syncPreference_savePreferences, e);//$NON-NLS-1$
            }

            // Schedulers are changed only after the new values are in the store.
            if (enableNormalPreference) {
                enableScheduler("NormalEnabled");
            }

            if (disableNormalPreference) {
                disableScheduler("NormalEnabled");
            }

            if (enableHighPreference) {
                enableScheduler("HighEnabled");
            }

            if (disableHighPreference) {
                disableScheduler("HighEnabled");
            }

            // PreferencePage.performOk returns true, which lets the dialog close.
            return super.performOk();
        } else {
            displayError();
            return false;
        }

    }

    /**
     * Reports whether a schedule's stored hours, interval and weekdays all equal the widgets. The
     * argument selects the normal fields only for NormalEnabled; any other value checks the high
     * fields. Stored hours are compared with combo selection indexes, which equal hours through
     * timeListData. Integer.parseInt needs the repeat field to have passed isValid, which
     * performOk checks before calling this. The enabling check box is not compared, because
     * performOk handles it with its XOR flags.
     */
    private boolean isRuleUnchanged(String which) {

        if ("NormalEnabled".equals(which)) {
            if (prefStore.getInt("SYNCHRONIZE_NORMAL_DAILYFROM") == normalFromCombo.getSelectionIndex()
                    && prefStore.getInt("SYNCHRONIZE_NORMAL_TO") == normalToCombo.getSelectionIndex()
                    && prefStore.getInt("SYNCHRONIZE_NORMAL_REPEAT_EVERY") == Integer.parseInt(normalRepeat.getText())
                    && prefStore.getBoolean("SYNCHRONIZE_NORMAL_SUNDAY") == normal_button_sun.getSelection()
                    && prefStore.getBoolean("SYNCHRONIZE_NORMAL_MONDAY") == normal_button_mon.getSelection()
                    && prefStore.getBoolean("SYNCHRONIZE_NORMAL_TUESDAY") == normal_button_tue.getSelection()
                    && prefStore.getBoolean("SYNCHRONIZE_NORMAL_WEDNESDAY") == normal_button_wed.getSelection()
                    && prefStore.getBoolean("SYNCHRONIZE_NORMAL_THURSDAY") == normal_button_thr.getSelection()
                    && prefStore.getBoolean("SYNCHRONIZE_NORMAL_FRIDAY") == normal_button_fri.getSelection()
                    && prefStore.getBoolean("SYNCHRONIZE_NORMAL_SATURDAY") == normal_button_sat.getSelection()) {
                return true;
            } else {
                return false;
            }
        } else {
            if (prefStore.getInt("SYNCHRONIZE_HIGH_DAILYFROM") == highFromCombo.getSelectionIndex()
                    && prefStore.getInt("SYNCHRONIZE_HIGH_TO") == highToCombo.getSelectionIndex()
                    && prefStore.getInt("SYNCHRONIZE_HIGH_REPEAT_EVERY") == Integer.parseInt(highRepeat.getText())
                    && prefStore.getBoolean("SYNCHRONIZE_HIGH_SUNDAY") == high_button_sun.getSelection()
                    && prefStore.getBoolean("SYNCHRONIZE_HIGH_MONDAY") == high_button_mon.getSelection()
                    && prefStore.getBoolean("SYNCHRONIZE_HIGH_TUESDAY") == high_button_tue.getSelection()
                    && prefStore.getBoolean("SYNCHRONIZE_HIGH_WEDNESDAY") == high_button_wed.getSelection()
                    && prefStore.getBoolean("SYNCHRONIZE_HIGH_THURSDAY") == high_button_thr.getSelection()
                    && prefStore.getBoolean("SYNCHRONIZE_HIGH_FRIDAY") == high_button_fri.getSelection()
                    && prefStore.getBoolean("SYNCHRONIZE_HIGH_SATURDAY") == high_button_sat.getSelection()) {
                return true;
            } else  {
                return false;
            }
        }
    }

    /**
     * Registers a new BaseSyncScheduler under the given name. A failed lookup is treated as no
     * existing scheduler. A found one is removed through disableScheduler before the new one is
     * set. A failure to register is logged as severe and is not reported to the user or to
     * performOk.
     */
    private void enableScheduler(String which) {
        IOfflineManagerFactory factory = IOfflineManagerFactory.INSTANCE;
        boolean onlineValue = factory.create().isOnline();

        SyncManager manager = SyncManagerFactory.getSyncManager();

        SyncScheduler existing = null;
        try {
            existing = manager.getSyncScheduler(which);
        } catch (SyncException e) {
            // ignore, cannot find existing scheduler
        }

        if (existing != null) {
            disableScheduler(which);
        }

        BaseSyncScheduler scheduler = new BaseSyncScheduler(which);

        try {
            manager.setSyncScheduler(which, scheduler);
        } catch (SyncException e) {
            logger.logp(Level.SEVERE,
                        CLASS_NAME,
                        "enableScheduler", SyncScheduleMessages.err_syncui_setSyncScheduler, e);//$NON-NLS-1$
        }

    }

    /**
     * Removes the named scheduler if the manager reports one. Lookup and removal errors are both
     * swallowed, so disabling a name that was never registered, or whose removal fails, produces
     * no message.
     */
    private void disableScheduler(String which) {
        SyncManager manager = SyncManagerFactory.getSyncManager();
        SyncScheduler existing = null;
        try {
            existing = manager.getSyncScheduler(which);
        } catch (SyncException e) {
            // ignore, cannot find existing scheduler
        }

        try {
            if (existing != null) {
                manager.removeSyncScheduler(which);
            }
        } catch (SyncException e) {
            // ignore
        }
    }

    /**
     * Overrides the inherited flag with a check computed from the widgets on every call, so
     * validity reflects the current field values whatever setValid last recorded. Valid means both
     * repeat fields hold positive integers and both schedules have a from hour not after their to
     * hour. Example: repeats of 60 and 30 with hours 9 to 17 in both groups is valid; an empty
     * high repeat field is not.
     */
    public boolean isValid() {
        return isNumeric(normalRepeat.getText()) && isNumeric(highRepeat.getText())
               && isValidRange(normalFromCombo, normalToCombo) && isValidRange(highFromCombo, highToCombo);
    }

    /**
     * Writes every widget into the store in memory; prefStore.save in performOk persists them.
     * Hours are stored as combo indexes. Repeat values go through Integer.parseInt, which relies
     * on isValid having passed. Locked controls are written too, with whatever value they show.
     */
    private void savePreferences() {
        
        prefStore.setValue("SYNCHRONIZE_NORMAL_PRIORITY_SCHEDULE", normalCheck01.getSelection());
        prefStore.setValue("SYNCHRONIZE_NORMAL_DAILYFROM", normalFromCombo.getSelectionIndex());
        prefStore.setValue("SYNCHRONIZE_NORMAL_TO", normalToCombo.getSelectionIndex());
        prefStore.setValue("SYNCHRONIZE_NORMAL_REPEAT_EVERY", Integer.parseInt(normalRepeat.getText()));
        prefStore.setValue("SYNCHRONIZE_NORMAL_SUNDAY", normal_button_sun.getSelection());
        prefStore.setValue("SYNCHRONIZE_NORMAL_MONDAY", normal_button_mon.getSelection());
        prefStore.setValue("SYNCHRONIZE_NORMAL_TUESDAY", normal_button_tue.getSelection());
        prefStore.setValue("SYNCHRONIZE_NORMAL_WEDNESDAY", normal_button_wed.getSelection());
        prefStore.setValue("SYNCHRONIZE_NORMAL_THURSDAY", normal_button_thr.getSelection());
        prefStore.setValue("SYNCHRONIZE_NORMAL_FRIDAY", normal_button_fri.getSelection());
        prefStore.setValue("SYNCHRONIZE_NORMAL_SATURDAY", normal_button_sat.getSelection());

        prefStore.setValue("SYNCHRONIZE_HIGH_PRIORITY_SCHEDULE", highCheck01.getSelection());
        prefStore.setValue("SYNCHRONIZE_HIGH_DAILYFROM", highFromCombo.getSelectionIndex());
        prefStore.setValue("SYNCHRONIZE_HIGH_TO", highToCombo.getSelectionIndex());
        prefStore.setValue("SYNCHRONIZE_HIGH_REPEAT_EVERY", Integer.parseInt(highRepeat.getText()));
        prefStore.setValue("SYNCHRONIZE_HIGH_SUNDAY", high_button_sun.getSelection());
        prefStore.setValue("SYNCHRONIZE_HIGH_MONDAY", high_button_mon.getSelection());
        prefStore.setValue("SYNCHRONIZE_HIGH_TUESDAY", high_button_tue.getSelection());
        prefStore.setValue("SYNCHRONIZE_HIGH_WEDNESDAY", high_button_wed.getSelection());
        prefStore.setValue("SYNCHRONIZE_HIGH_THURSDAY", high_button_thr.getSelection());
        prefStore.setValue("SYNCHRONIZE_HIGH_FRIDAY", high_button_fri.getSelection());
        prefStore.setValue("SYNCHRONIZE_HIGH_SATURDAY", high_button_sat.getSelection());

        prefStore.setValue("SYNCHRONIZE_OTHER_START_CLIENT", syncWStart.getSelection());
        prefStore.setValue("SYNCHRONIZE_OTHER_START_CLIENT_PROMPT", prompt1.getSelection());
        prefStore.setValue("SYNCHRONIZE_OTHER_RECONNECT", syncWReconn.getSelection());
        prefStore.setValue("SYNCHRONIZE_OTHER_GO_OFFLINE", syncWOff.getSelection());
        prefStore.setValue("SYNCHRONIZE_OTHER_GO_OFFLINE_PROMPT", prompt2.getSelection());
        prefStore.setValue("SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT", syncWShut.getSelection());
        prefStore.setValue("SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT_PROMPT", prompt3.getSelection());

    }

    /**
     * Creates the normal schedule's widgets, sizes and places them with FormData, then attaches
     * listeners. The initial values set here are 9 to 17, every 60 minutes, Monday to Friday. They
     * only show until populateCurrentValues overwrites them from the store.
     */
    private void arrangeNormGroup(Composite normGroup) {

        normalCheck01 = new Button(normGroup, SWT.CHECK);
        normalCheck01.setText(SyncScheduleMessages.syncPreference_label_normal);

        Label normalFrom = new Label(normGroup, SWT.NONE);
        normalFrom.setText(SyncScheduleMessages.syncPreference_label_dailyFrom);
        // A read-only combo accepts only listed items, so text set from getHourString selects the
        // matching index.
        normalFromCombo = new Combo(normGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        normalFromCombo.setItems(timeListData);
        normalFromCombo.setText(SyncScheduleMessages.getHourString(9));
        normalFromCombo.addSelectionListener(fromToListener);

        Label normalTo = new Label(normGroup, SWT.NONE);
        normalTo.setText(SyncScheduleMessages.syncPreference_label_to);
        normalToCombo = new Combo(normGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        normalToCombo.setItems(timeListData);
        normalToCombo.setText(SyncScheduleMessages.getHourString(17));
        normalToCombo.addSelectionListener(fromToListener);

        Label normal_repeat = new Label(normGroup, SWT.NONE);
        normal_repeat.setText(SyncScheduleMessages.syncPreference_label_repeatEvery);
        normalRepeat = new Text(normGroup, SWT.BORDER | SWT.SINGLE);
        normalRepeat.setText(NumberFormat.getNumberInstance().format(60));
        normalRepeat.addListener(SWT.KeyUp, textCheckListener);
        Label normal_mins = new Label(normGroup, SWT.NONE);
        normal_mins.setText(SyncScheduleMessages.syncPreference_label_minutes);

        Label normal_days_week = new Label(normGroup, SWT.NONE);
        normal_days_week.setText(SyncScheduleMessages.syncPreference_label_daysOfWeek);
        normal_button_sun = new Button(normGroup, SWT.CHECK);
        normal_button_sun.setText(SyncScheduleMessages.getDayOfWeekString(1));
        normal_button_mon = new Button(normGroup, SWT.CHECK);
        normal_button_mon.setText(SyncScheduleMessages.getDayOfWeekString(2));
        normal_button_mon.setSelection(true);
        normal_button_tue = new Button(normGroup, SWT.CHECK);
        normal_button_tue.setText(SyncScheduleMessages.getDayOfWeekString(3));
        normal_button_tue.setSelection(true);
        normal_button_wed = new Button(normGroup, SWT.CHECK);
        normal_button_wed.setText(SyncScheduleMessages.getDayOfWeekString(4));
        normal_button_wed.setSelection(true);
        normal_button_thr = new Button(normGroup, SWT.CHECK);
        normal_button_thr.setText(SyncScheduleMessages.getDayOfWeekString(5));
        normal_button_thr.setSelection(true);
        normal_button_fri = new Button(normGroup, SWT.CHECK);
        normal_button_fri.setText(SyncScheduleMessages.getDayOfWeekString(6));
        normal_button_fri.setSelection(true);
        normal_button_sat = new Button(normGroup, SWT.CHECK);
        normal_button_sat.setText(SyncScheduleMessages.getDayOfWeekString(7));

        // A GC measures label text against the group. The widest of the three row labels sets a
        // shared column for the combos, repeat field and first weekday box. The widest day name
        // sets the spacing between weekday columns. The GC is disposed as soon as the widths are
        // known, since it holds a native resource.
        GC gc = new GC(normGroup);
        int comboWidthList[] = {
                        gc.textExtent(normalFrom.getText()).x,
                        gc.textExtent(normal_repeat.getText()).x,
                        gc.textExtent(normal_days_week.getText()).x, };
        int weekDayWidth_norm[] = {
                        gc.textExtent(normal_button_sun.getText()).x,
                        gc.textExtent(normal_button_mon.getText()).x,
                        gc.textExtent(normal_button_tue.getText()).x,
                        gc.textExtent(normal_button_wed.getText()).x,
                        gc.textExtent(normal_button_thr.getText()).x,
                        gc.textExtent(normal_button_fri.getText()).x,
                        gc.textExtent(normal_button_sat.getText()).x, };
        int norm_week_max = getMaxWidth(weekDayWidth_norm);
        int comboMax = getMaxWidth(comboWidthList);
        gc.dispose();

        FormData formData;

        formData = new FormData();
        normalCheck01.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(normalCheck01, 20, SWT.LEFT);
        formData.top = new FormAttachment(normalCheck01, 10, SWT.BOTTOM);
        normalFrom.setLayoutData(formData);

        formData = new FormData();
        // The input column starts comboMax + 20 pixels from the label's left edge. Example: if the
        // widest row label measures 90 pixels, each row's control starts 110 pixels right of its
        // label, so all three rows line up. The -5 offset raises the combo 5 pixels above the
        // label's top.
        formData.left = new FormAttachment(normalFrom, comboMax + 20, SWT.LEFT);
        formData.top = new FormAttachment(normalFrom, -5, SWT.TOP);
        final Point size1 = normalFromCombo.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        // Natural size acts as a floor here. A combo reported at 15 pixels high or less is given
        // 15, and one 80 pixels wide or less is given 80; larger combos keep their natural size.
        if (size1.y <= 15) {
            formData.height = 15;
        }
        if (size1.x <= 80) {
            formData.width = 80;
        }
        normalFromCombo.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(normalFromCombo, 10, SWT.RIGHT);
        formData.top = new FormAttachment(normalFrom, 0, SWT.TOP);
        normalTo.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(normalTo, 10, SWT.RIGHT);
        formData.top = new FormAttachment(normalFrom, -5, SWT.TOP);

        final Point size2 = normalToCombo.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        if (size2.y <= 15) {
            formData.height = 15;
        }
        if (size2.x <= 80) {
            formData.width = 80;
        }

        normalToCombo.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(normalFrom, 0, SWT.LEFT);
        formData.top = new FormAttachment(normalFrom, 10, SWT.BOTTOM);
        normal_repeat.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(normal_repeat, comboMax + 20, SWT.LEFT);
        formData.top = new FormAttachment(normal_repeat, -3, SWT.TOP);
        // The repeat field has a fixed 50-pixel width whatever its text.
        formData.width = 50;

        normalRepeat.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(normalRepeat, 10, SWT.RIGHT);
        formData.top = new FormAttachment(normal_repeat, 0, SWT.TOP);
        normal_mins.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(normalFrom, 0, SWT.LEFT);
        formData.top = new FormAttachment(normal_repeat, 10, SWT.BOTTOM);
        normal_days_week.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(normal_days_week, comboMax + 20, SWT.LEFT);
        formData.top = new FormAttachment(normal_days_week, -3, SWT.TOP);
        normal_button_sun.setLayoutData(formData);

        formData = new FormData();
        // Weekdays use left edges spaced norm_week_max + 25 pixels apart. Sunday, Monday and
        // Tuesday form the first row, with Wednesday, Thursday and Friday beneath them. Saturday
        // sits in a fourth column after Friday on the second row.
        formData.left = new FormAttachment(normal_button_sun, norm_week_max + 25, SWT.LEFT);
        formData.top = new FormAttachment(normal_button_sun, 0, SWT.TOP);
        normal_button_mon.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(normal_button_mon, norm_week_max + 25, SWT.LEFT);
        formData.top = new FormAttachment(normal_button_mon, 0, SWT.TOP);
        normal_button_tue.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(normal_button_sun, 0, SWT.LEFT);
        formData.top = new FormAttachment(normal_button_sun, 3, SWT.BOTTOM);
        normal_button_wed.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(normal_button_mon, 0, SWT.LEFT);
        formData.top = new FormAttachment(normal_button_wed, 0, SWT.TOP);
        normal_button_thr.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(normal_button_tue, 0, SWT.LEFT);
        formData.top = new FormAttachment(normal_button_wed, 0, SWT.TOP);
        normal_button_fri.setLayoutData(formData);

        formData = new FormData();
        formData.left = new FormAttachment(normal_button_fri, norm_week_max + 25, SWT.LEFT);
        formData.top = new FormAttachment(normal_button_wed, 0, SWT.TOP);
        normal_button_sat.setLayoutData(formData);

        // add checkbox listeners here
        normalCheck01.addSelectionListener(groupEnableListener);
        // All seven weekday boxes share one listener, which clears normalCheck01 when the last
        // selected day is cleared.
        normal_button_sun.addSelectionListener(weekDayDisableListener);
        normal_button_mon.addSelectionListener(weekDayDisableListener);
        normal_button_tue.addSelectionListener(weekDayDisableListener);
        normal_button_wed.addSelectionListener(weekDayDisableListener);
        normal_button_thr.addSelectionListener(weekDayDisableListener);
        normal_button_fri.addSelectionListener(weekDayDisableListener);
        normal_button_sat.addSelectionListener(weekDayDisableListener);
    }

    /**
     * Builds highGroup the same way as arrangeNormGroup, with its own fields and a default
     * interval of 30 minutes instead of 60. The layout numbers, listeners and measuring approach
     * are the same, so a layout change to one group usually needs the same change in the other.
     */
    private void arrangeHighGroup(Composite highGroup) {

        // -------------------panel 2------------------

        highCheck01 = new Button(highGroup, SWT.CHECK);
        highCheck01.setText(SyncScheduleMessages.syncPreference_label_high);

        Label highFrom = new Label(highGroup, SWT.NONE);
        highFrom.setText(SyncScheduleMessages.syncPreference_label_dailyFrom);
        highFromCombo = new Combo(highGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        highFromCombo.setItems(timeListData);
        highFromCombo.setText(SyncScheduleMessages.getHourString(9));
        highFromCombo.addSelectionListener(fromToListener);

        Label highTo = new Label(highGroup, SWT.NONE);
        highTo.setText(SyncScheduleMessages.syncPreference_label_to);
        highToCombo = new Combo(highGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        highToCombo.setItems(timeListData);
        highToCombo.setText(SyncScheduleMessages.getHourString(17));
        highToCombo.addSelectionListener(fromToListener);

        Label high_repeat = new Label(highGroup, SWT.NONE);
        high_repeat.setText(SyncScheduleMessages.syncPreference_label_repeatEvery);
        highRepeat = new Text(highGroup, SWT.BORDER | SWT.SINGLE);
        highRepeat.setText(NumberFormat.getNumberInstance().format(30));
        highRepeat.addListener(SWT.KeyUp, textCheckListener);
        Label high_mins = new Label(highGroup, SWT.NONE);
        high_mins.setText(SyncScheduleMessages.syncPreference_label_minutes);

        Label high_days_week = new Label(highGroup, SWT.NONE);
        high_days_week.setText(SyncScheduleMessages.syncPreference_label_daysOfWeek);
        high_button_sun = new Button(highGroup, SWT.CHECK);
        high_button_sun.setText(SyncScheduleMessages.getDayOfWeekString(1));
        high_button_mon = new Button(highGroup, SWT.CHECK);
        high_button_mon.setText(SyncScheduleMessages.getDayOfWeekString(2));
        high_button_mon.setSelection(true);
        high_button_tue = new Button(highGroup, SWT.CHECK);
        high_button_tue.setText(SyncScheduleMessages.getDayOfWeekString(3));
        high_button_tue.setSelection(true);
        high_button_wed = new Button(highGroup, SWT.CHECK);
        high_button_wed.setText(SyncScheduleMessages.getDayOfWeekString(4));
        high_button_wed.setSelection(true);
        high_button_thr = new Button(highGroup, SWT.CHECK);
        high_button_thr.setText(SyncScheduleMessages.getDayOfWeekString(5));
        high_button_thr.setSelection(true);
        high_button_fri = new Button(highGroup, SWT.CHECK);
        high_button_fri.setText(SyncScheduleMessages.getDayOfWeekString(6));
        high_button_fri.setSelection(true);
        high_button_sat = new Button(highGroup, SWT.CHECK);
        high_button_sat.setText(SyncScheduleMessages.getDayOfWeekString(7));

        // Widths are measured against highGroup and used exactly as in arrangeNormGroup.
        GC gc2 = new GC(highGroup);
        int comboWidthList2[] = {
                        gc2.textExtent(highFrom.getText()).x,
                        gc2.textExtent(high_repeat.getText()).x,
                        gc2.textExtent(high_days_week.getText()).x, };
        int weekDayWidth[] = {
                        gc2.textExtent(high_button_sun.getText()).x,
                        gc2.textExtent(high_button_mon.getText()).x,
                        gc2.textExtent(high_button_tue.getText()).x,
                        gc2.textExtent(high_button_wed.getText()).x,
                        gc2.textExtent(high_button_thr.getText()).x,
                        gc2.textExtent(high_button_fri.getText()).x,
                        gc2.textExtent(high_button_sat.getText()).x, };
        int week_max = getMaxWidth(weekDayWidth);
        int comboMax2 = getMaxWidth(comboWidthList2);
        gc2.dispose();

        FormData formData2;

        formData2 = new FormData();
        highCheck01.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(highCheck01, 20, SWT.LEFT);
        formData2.top = new FormAttachment(highCheck01, 10, SWT.BOTTOM);
        highFrom.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(highFrom, comboMax2 + 20, SWT.LEFT);
        formData2.top = new FormAttachment(highFrom, -5, SWT.TOP);

        final Point size4 = highFromCombo.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        if (size4.y <= 15) {
            formData2.height = 15;
        }
        if (size4.x <= 80) {
            formData2.width = 80;
        }
        highFromCombo.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(highFromCombo, 10, SWT.RIGHT);
        formData2.top = new FormAttachment(highFrom, 0, SWT.TOP);
        highTo.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(highTo, 10, SWT.RIGHT);
        formData2.top = new FormAttachment(highFrom, -5, SWT.TOP);

        final Point size3 = highToCombo.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        if (size3.y <= 15) {
            formData2.height = 15;
        }
        if (size3.x <= 80) {
            formData2.width = 80;
        }
        highToCombo.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(highFrom, 0, SWT.LEFT);
        formData2.top = new FormAttachment(highFrom, 10, SWT.BOTTOM);
        high_repeat.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(high_repeat, comboMax2 + 20, SWT.LEFT);
        formData2.top = new FormAttachment(high_repeat, -3, SWT.TOP);
        formData2.width = 50;

        highRepeat.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(highRepeat, 10, SWT.RIGHT);
        formData2.top = new FormAttachment(high_repeat, 0, SWT.TOP);
        high_mins.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(highFrom, 0, SWT.LEFT);
        formData2.top = new FormAttachment(high_repeat, 10, SWT.BOTTOM);
        high_days_week.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(high_days_week, comboMax2 + 20, SWT.LEFT);
        formData2.top = new FormAttachment(high_days_week, -3, SWT.TOP);
        high_button_sun.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(high_button_sun, week_max + 25, SWT.LEFT);
        formData2.top = new FormAttachment(high_button_sun, 0, SWT.TOP);
        high_button_mon.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(high_button_mon, week_max + 25, SWT.LEFT);
        formData2.top = new FormAttachment(high_button_mon, 0, SWT.TOP);
        high_button_tue.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(high_button_sun, 0, SWT.LEFT);
        formData2.top = new FormAttachment(high_button_sun, 3, SWT.BOTTOM);
        high_button_wed.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(high_button_mon, 0, SWT.LEFT);
        formData2.top = new FormAttachment(high_button_wed, 0, SWT.TOP);
        high_button_thr.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(high_button_tue, 0, SWT.LEFT);
        formData2.top = new FormAttachment(high_button_wed, 0, SWT.TOP);
        high_button_fri.setLayoutData(formData2);

        formData2 = new FormData();
        formData2.left = new FormAttachment(high_button_fri, week_max + 25, SWT.LEFT);
        formData2.top = new FormAttachment(high_button_wed, 0, SWT.TOP);
        high_button_sat.setLayoutData(formData2);
        // add checkbox listeners here
        highCheck01.addSelectionListener(groupEnableListener);
        high_button_sun.addSelectionListener(weekDayDisableListener);
        high_button_mon.addSelectionListener(weekDayDisableListener);
        high_button_tue.addSelectionListener(weekDayDisableListener);
        high_button_wed.addSelectionListener(weekDayDisableListener);
        high_button_thr.addSelectionListener(weekDayDisableListener);
        high_button_fri.addSelectionListener(weekDayDisableListener);
        high_button_sat.addSelectionListener(weekDayDisableListener);

        // ---------end of panel 2---------------------------------------

    }

    /**
     * Creates the seven event options in one column. Each prompt box is indented 20 pixels under
     * the option it follows: start, go offline and shutdown each have one, and reconnect has none.
     * Rows are 5 pixels apart, except 10 above syncWOff. No listeners are attached, so only
     * checkManaged can disable these boxes.
     */
    private void arrangeOtherGroup(Composite otherGroup) {

        syncWStart = new Button(otherGroup, SWT.CHECK);
         syncWStart.setText(SyncScheduleMessages.syncPreference_label_syncWhenStart);
        prompt1 = new Button(otherGroup, SWT.CHECK);
         prompt1.setText(SyncScheduleMessages.syncPreference_label_prompt);
        syncWReconn = new Button(otherGroup, SWT.CHECK);
         syncWReconn.setText(SyncScheduleMessages.syncPreference_label_syncWhenReconnect);
        syncWOff = new Button(otherGroup, SWT.CHECK);
         syncWOff.setText(SyncScheduleMessages.syncPreference_label_syncWhenGoOffline);
        prompt2 = new Button(otherGroup, SWT.CHECK);
         prompt2.setText(SyncScheduleMessages.syncPreference_label_prompt);
        syncWShut = new Button(otherGroup, SWT.CHECK);
         syncWShut.setText(SyncScheduleMessages.syncPreference_label_syncWhenShutdown);
        prompt3 = new Button(otherGroup, SWT.CHECK);
        prompt3.setText(SyncScheduleMessages.syncPreference_label_prompt);

        FormData formData3;

        formData3 = new FormData();
        syncWStart.setLayoutData(formData3);

        formData3 = new FormData();
        formData3.left = new FormAttachment(syncWStart, 20, SWT.LEFT);
        formData3.top = new FormAttachment(syncWStart, 5, SWT.BOTTOM);
        prompt1.setLayoutData(formData3);

        formData3 = new FormData();
        // With no left attachment, syncWReconn sits at the group's left margin, level with
        // syncWStart.
        formData3.top = new FormAttachment(prompt1, 5, SWT.BOTTOM);
        syncWReconn.setLayoutData(formData3);

        formData3 = new FormData();
        formData3.left = new FormAttachment(syncWStart, 0, SWT.LEFT);
        formData3.top = new FormAttachment(syncWReconn, 10, SWT.BOTTOM);
        syncWOff.setLayoutData(formData3);

        formData3 = new FormData();
        formData3.left = new FormAttachment(syncWStart, 20, SWT.LEFT);
        formData3.top = new FormAttachment(syncWOff, 5, SWT.BOTTOM);
        prompt2.setLayoutData(formData3);

        formData3 = new FormData();
        formData3.left = new FormAttachment(syncWStart, 0, SWT.LEFT);
        formData3.top = new FormAttachment(prompt2, 5, SWT.BOTTOM);
        syncWShut.setLayoutData(formData3);

        formData3 = new FormData();
        formData3.left = new FormAttachment(syncWStart, 20, SWT.LEFT);
        formData3.top = new FormAttachment(syncWShut, 5, SWT.BOTTOM);
        prompt3.setLayoutData(formData3);

    }

    // ----------end panel 3 method------------------------------------------

    private int getMaxWidth(int[] list) {
        // Returns the largest width, or 0 for an empty array. Text widths are not negative, so
        // starting at 0 does not hide a real maximum.
        int max = 0;
        for (int index = 0; index < list.length; ++index) {
            if (max < list[index]) {
                max = list[index];
            }
        }
        return max;
    }

    /**
     * Looks for a managed settings child named after this page's preference node. If it is a
     * ManagedSettingsPreferences, the widget for each read-only key is locked. Preferences.node
     * creates a missing child, which is why nodeExists is checked before asking for the page's
     * node. Without that node, or when it is another Preferences type, nothing is locked. A
     * BackingStoreException from nodeExists is logged at FINE and likewise leaves every control
     * editable.
     */
    private void checkManaged() {
        logger.entering(CLASS_NAME, "checkManaged");

        IEclipsePreferences root = Platform.getPreferencesService().getRootNode();
        Preferences managedNode = root.node("ManagedSettings");
        try {
            if (managedNode != null
                && managedNode.nodeExists("com.ibm.rcp.syncui.schedule")) {
                Preferences prefs = managedNode.node("com.ibm.rcp.syncui.schedule");
                if (prefs instanceof ManagedSettingsPreferences) {
                    ManagedSettingsPreferences managedPrefs = (ManagedSettingsPreferences)prefs;

                    // One call per preference key, each pairing the key with the widget
                    // savePreferences writes it from. A new key on this page needs its own line
                    // here to be lockable.
                    disableIfReadOnly(normalCheck01, managedPrefs, "SYNCHRONIZE_NORMAL_PRIORITY_SCHEDULE");
                    disableIfReadOnly(normalFromCombo, managedPrefs, "SYNCHRONIZE_NORMAL_DAILYFROM");
                    disableIfReadOnly(normalToCombo, managedPrefs, "SYNCHRONIZE_NORMAL_TO");
                    disableIfReadOnly(normalRepeat, managedPrefs, "SYNCHRONIZE_NORMAL_REPEAT_EVERY");
                    disableIfReadOnly(normal_button_sun, managedPrefs, "SYNCHRONIZE_NORMAL_SUNDAY");
                    disableIfReadOnly(normal_button_mon, managedPrefs, "SYNCHRONIZE_NORMAL_MONDAY");
                    disableIfReadOnly(normal_button_tue, managedPrefs, "SYNCHRONIZE_NORMAL_TUESDAY");
                    disableIfReadOnly(normal_button_wed, managedPrefs, "SYNCHRONIZE_NORMAL_WEDNESDAY");
                    disableIfReadOnly(normal_button_thr, managedPrefs, "SYNCHRONIZE_NORMAL_THURSDAY");
                    disableIfReadOnly(normal_button_fri, managedPrefs, "SYNCHRONIZE_NORMAL_FRIDAY");
                    disableIfReadOnly(normal_button_sat, managedPrefs, "SYNCHRONIZE_NORMAL_SATURDAY");

                    disableIfReadOnly(highCheck01, managedPrefs, "SYNCHRONIZE_HIGH_PRIORITY_SCHEDULE");
                    disableIfReadOnly(highFromCombo, managedPrefs, "SYNCHRONIZE_HIGH_DAILYFROM");
                    disableIfReadOnly(highToCombo, managedPrefs, "SYNCHRONIZE_HIGH_TO");
                    disableIfReadOnly(highRepeat, managedPrefs, "SYNCHRONIZE_HIGH_REPEAT_EVERY");
                    disableIfReadOnly(high_button_sun, managedPrefs, "SYNCHRONIZE_HIGH_SUNDAY");
                    disableIfReadOnly(high_button_mon, managedPrefs, "SYNCHRONIZE_HIGH_MONDAY");
                    disableIfReadOnly(high_button_tue, managedPrefs, "SYNCHRONIZE_HIGH_TUESDAY");
                    disableIfReadOnly(high_button_wed, managedPrefs, "SYNCHRONIZE_HIGH_WEDNESDAY");
                    disableIfReadOnly(high_button_thr, managedPrefs, "SYNCHRONIZE_HIGH_THURSDAY");
                    disableIfReadOnly(high_button_fri, managedPrefs, "SYNCHRONIZE_HIGH_FRIDAY");
                    disableIfReadOnly(high_button_sat, managedPrefs, "SYNCHRONIZE_HIGH_SATURDAY");

                    disableIfReadOnly(syncWStart, managedPrefs, "SYNCHRONIZE_OTHER_START_CLIENT");
                    disableIfReadOnly(prompt1, managedPrefs, "SYNCHRONIZE_OTHER_START_CLIENT_PROMPT");
                    disableIfReadOnly(syncWReconn, managedPrefs, "SYNCHRONIZE_OTHER_RECONNECT");
                    disableIfReadOnly(syncWOff, managedPrefs, "SYNCHRONIZE_OTHER_GO_OFFLINE");
                    disableIfReadOnly(prompt2, managedPrefs, "SYNCHRONIZE_OTHER_GO_OFFLINE_PROMPT");
                    disableIfReadOnly(syncWShut, managedPrefs, "SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT");
                    disableIfReadOnly(prompt3, managedPrefs, "SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT_PROMPT");
                }
            } else {
                logger.logp(Level.FINER, CLASS_NAME, "checkManaged", "Did not find managed settings node");
            }
        } catch (BackingStoreException e) {
            logger.logp(Level.FINE, CLASS_NAME, "checkManaged", "An exception occurred checking managed settings", e);
        }

        logger.exiting(CLASS_NAME, "checkManaged");
    }

    /**
     * Disables the control and tags it with locked set to TRUE when the key is read-only.
     * initGroupEnabledStatus and populateDefaultValues test the tag, not the disabled state. A
     * locked control therefore stays disabled and keeps its value when its group is re-enabled or
     * defaults are restored.
     */
    private void disableIfReadOnly(Control ctrl, ManagedSettingsPreferences node, String key) {
        if(node.isReadOnly(key)) {
            ctrl.setEnabled(false);
            ctrl.setData("locked", Boolean.TRUE);
        }
    }
}
