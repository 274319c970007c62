/*
 * Builds a dialog in which a user defines or edits a regular-expression recognizer. The recognizer
 * has a name, a content type chosen from the inherited bindCombo, a pattern, and rows that bind
 * capture-group numbers to properties of that content type. The rows live in groupingMap, which
 * maps each group-number field to a one-element list holding its property combo; resetting, change
 * detection, validation and XML output all walk that map. On OK, validateFields gates everything,
 * and the recognizer is then contributed to DynamicExtensionRegistry as a dynamic extension. Both
 * OK (after valid input) and Cancel leave through slideClose, which unregisters the content-type
 * listener added in createDialogArea.
 */
package com.ibm.rcp.toolbox.config.window;

import com.ibm.rcp.annotation.regex.RegexDescriptor;
import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.config.Messages;
import com.ibm.rcp.toolbox.internal.util.ActionUtils;
import com.ibm.rcp.toolbox.internal.util.UIUtils;
import com.ibm.rcp.toolbox.internal.util.Utils;
import com.ibm.rcp.toolbox.internal.util.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

/**
 * This class displays a dialog for a user to create a Regex Recognizer.
 */
public class RecognizerDialog extends ConfigurationWindow {

    /**
     * name of the recognizer
     */
    private StyledText            nameText;

    /**
     * regular expression text
     */
    private StyledText            regex;

    /**
     * indicates whether the window is in edit-mode (for editing an existing recognizer) or add-mode
     * (for adding a recognizer)
     */
    private boolean               editMode = false;

    /**
     * regex descriptor used when editing a recognizer
     */
    private RegexDescriptor       desc;

    /**
     * HashMap used to keep track of groups
     */
    private HashMap               groupingMap;

    /**
     * listener for content types being added and updating the window
     */
    private Runnable              listener;

    /**
     * Name of the content type shown when editing began; compared with the combo text in
     * isChanged. It is set to an empty string when no descriptor type was matched, so that
     * comparison never sees null.
     */
    private String                initialContentType;

    /**
     * DCR = regular expression recognizer prefix
     */
    public static final String    DCR      = "DCR";                                                   //$NON-NLS-1$

    /**
     * Add-mode constructor: desc stays null, which the create methods read as "new recognizer" and
     * use to skip prefilling.
     */
    public RecognizerDialog(Shell shell, Point size) {
        super(shell, size);
        this.groupingMap = new HashMap();
    }

    /**
     * Edit-mode constructor: the descriptor supplies the initial name, pattern, content type and
     * groupings, and its id is reused when the recognizer is re-contributed.
     */
    public RecognizerDialog(Shell shell, Point size, RegexDescriptor desc) {
        super(shell, size);
        this.editMode = true;
        this.desc = desc;
        this.groupingMap = new HashMap();

    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // The same title is shown in both add and edit mode.
        newShell.setText(Messages.getString("RecognizerDialog.create_recognizer")); //$NON-NLS-1$
    }

    /**
     * The sections are built in a fixed order because createGrouping calls getSelectedContentType,
     * which reads bindCombo. The content combo must therefore exist before the grouping section is
     * created.
     */
    protected Control createDialogArea(Composite parent) {

        final ScrolledComposite top = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        top.setShowFocusedControl(true);

        top.setLayoutData(new GridData(GridData.FILL_BOTH));
        top.setLayout(new GridLayout());

        final Composite composite = new Composite(top, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Keeps the content at least 400 pixels wide; a narrower dialog scrolls horizontally
        // instead of squeezing the fields.
        gd.minimumWidth = 400;

        composite.setLayoutData(gd);

        createNameComposite(composite);
        createContentCombo(composite);
        createRegexComposite(composite);
        createGroupingComposite(composite);

        // Runs when the content type registry reports an update. Because that may happen off the
        // UI thread, the widget work is wrapped in a UIJob.
        listener = new Runnable() {

            public void run() {
                new UIJob("Updating Content Combo") {

                    public IStatus runInUIThread(IProgressMonitor monitor) {
                        if (!bindCombo.isDisposed() && bindCombo != null) {
                            bindCombo.removeAll();
                            populateBindCombo(bindCombo);

                            // After refilling the combo, the most recently added type is selected.
                            // The loop counts how many typesMap entries come before it. For
                            // example, if the new type sits at index 2, counter stops at 2; if it
                            // is not found, counter ends equal to the map size.
                            ContentType ct = ContentTypeRegistry.getDefault().getLastAdded();
                            if (ct != null) {
                                int numContentTypes = typesMap.size();

                                int counter = 0;
                                for (int j = 0; j < numContentTypes; ++j) {
                                    IContentType type = (IContentType) typesMap.get(j);
                                    if (type == ct) {
                                        break;
                                    }
                                    counter++;
                                }

                                bindCombo.select(counter);

                                // Changing the selected type invalidates every group's property
                                // list, so all property combos are refilled for the new type.
                                resetContentTypePropertyCombos();
                            }

                            shell.redraw();

                        }

                        return Status.OK_STATUS;
                    }
                }.schedule();
            }
        };
        // This registration is undone only in slideClose.
        ContentTypeRegistry.getDefault().addUpdateListener(listener);

        top.setContent(composite);
        // Setting the minimum size to the content's preferred size makes the ScrolledComposite
        // show scrollbars once the dialog is smaller than its fields.
        top.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        top.setExpandVertical(true);
        top.setExpandHorizontal(true);

        return composite;
    }

    /**
     * Nothing happens and the dialog stays open unless validation passes. In edit mode with no
     * differences from the descriptor, the dialog simply closes without touching the registry.
     */
    protected void okPressed() {
        if (validateFields()) {
            if (editMode) {
                if (this.isChanged()) {
                    // get a handle to the DynamicExtensionRegistry
                    DynamicExtensionRegistry adapter = DynamicExtensionRegistry.getInstance();
                    // first remove the dynamic extension and save if off
                    // get all the items that the recognizer is attached to
                    DynamicExtension de = adapter.getDynamicExtension(desc.getId(),
                            "com.ibm.rcp.annotation.regex.regexTypes", //$NON-NLS-1$
                            "com.ibm.rcp.toolbox.config"); //$NON-NLS-1$
                    // The widget ids are read before the extension is removed, so they can be
                    // passed to contributeAction and reattached to the replacement extension.
                    List id = de.getWidgetIds(); // get all the items the recognizer is attached to

                    adapter.removeDynamicExtension(desc.getId(), "com.ibm.rcp.toolbox.config", //$NON-NLS-1$
                            "com.ibm.rcp.annotation.regex.regexTypes"); //$NON-NLS-1$
                    // The descriptor's id is reused, so the edited recognizer replaces the old one
                    // under the same id.
                    contributeAction(desc.getId(), id);
                }
            }

            else {
                // New ids have the form DCR.<name without non-word characters>.<random number>.
                // For example, the name "Phone No.1" becomes "PhoneNo1", giving an id such as
                // "DCR.PhoneNo1.48213".
                int key = Math.abs((new Random()).nextInt());
                String value = nameText.getText().replaceAll("\\W", ""); //$NON-NLS-1$ //$NON-NLS-2$
                value = DCR + "." + value + "." + key; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                // dynamically adds the action to the extension registry
                contributeAction(value, null);
            }

            // Reached only after a contribution, or in edit mode when nothing changed.
            slideClose();

        }

    }

    protected void cancelPressed() {
        slideClose();
    }

    /**
     * Shared exit path for OK and Cancel: removing the registry listener here stops later registry
     * updates from scheduling jobs against this dialog.
     */
    private void slideClose() {

        // unregister the listener
        ContentTypeRegistry.getDefault().removeUpdateListener(listener);

        Event event = new Event();
        event.type = SWT.None;

        ActionUtils.slideClose(this, event);
    }

    /**
     * Returns false only when the name, the content type name, the groupings and the pattern all
     * equal the descriptor's values. The checks run in that order, and the first difference found
     * returns true.
     */
    private boolean isChanged() {
        // Check if name, contenttype,regex, or groupings changed
        if (nameText.getText().equals(desc.getName())
                && this.initialContentType.equals(bindCombo.getText()))
            if (!groupsChanged())
                return !regex.getText().equals(desc.getMatch());
        return true;
    }

    /**
     * Checks whether the groupings differ from those of the descriptor
     */
    private boolean groupsChanged() {
        // map each group number to its selected property
        HashMap tempMap = new HashMap();
        // Group numbers are parsed with Integer.parseInt, which relies on validateFields having
        // already accepted every number field. Rows that repeat a number collapse into a single
        // map entry.
        Iterator keys = this.groupingMap.keySet().iterator();
        while (keys.hasNext()) {
            StyledText number = (StyledText) keys.next();
            int key = Integer.parseInt(number.getText());
            Combo combo = (Combo) ((ArrayList) this.groupingMap.get(number)).get(0);
            tempMap.put(key, combo.getText());
        }

        RegexDescriptor.Group[] groups = this.desc.getGroups();
        // A count mismatch means rows were added or removed. For example, a descriptor with groups
        // 0 and 1 compared against a single remaining row returns true here.
        if (groups.length != tempMap.size())
            return true;

        for (int i = 0; i < groups.length; i++) {

            int number = groups[i].num;
            String propId = groups[i].contentTypePropertyId;

            if (!tempMap.containsKey(number))
                return true;

            // A group counts as changed when its selected property text differs from the
            // descriptor's contentTypePropertyId for the same number.
            if (!((String) tempMap.get(number)).equals(propId))
                return true;
        }
        return false;
    }

    /**
     * Creates the content type combo for the regex GUI
     */
    private void createContentCombo(Composite parent) {
        Composite ccombo = UIUtils.getDefaultComposite(parent, 2);
        ccombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label label = new Label(ccombo, SWT.NONE);

        label.setText(Messages.getString("RecognizerDialog.choose_content_type")); //$NON-NLS-1$
        label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));

        // buildBindCombo comes from the superclass and creates bindCombo inside this composite.
        buildBindCombo(ccombo);

        // Setting previously decided content type and update the GUI
        if (desc != null) {
            String[] items = this.bindCombo.getItems();
            // In edit mode the descriptor's content type is looked up and selected by name. If the
            // type no longer exists, the first entry is selected instead and initialContentType is
            // left for the default below.
            IContentType ct = ContentTypeRegistry.getDefault().getContentType(desc.getContentTypeId());
            if (ct != null) {
                String contentName = ct.getName();
                for (int i = 0; i < items.length; i++) {
                    if (items[i].equals(contentName)) {
                        bindCombo.select(i);
                        this.initialContentType = contentName;
                        break;
                    }
                }

            }
            else {
                this.bindCombo.select(0);
            }

        }

        // if User changes content type update content type property combos
        bindCombo.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
                // Do nothing

            }

            public void widgetSelected(SelectionEvent e) {
                // Reacts only to real selection changes; widgetDefaultSelected is ignored.
                resetContentTypePropertyCombos();

            }

        });

        // Add mode, or a descriptor type with no matching combo item, leaves an empty string here
        // so that isChanged can compare safely.
        if (this.initialContentType == null) this.initialContentType = ""; //$NON-NLS-1$
    }

    /**
     * Updates all the content type property combos for all the groups
     */
    private void resetContentTypePropertyCombos() {
        // The new type is read once, and each row's combo is refilled from it. Each combo always
        // starts with a blank item at index 0.
        IContentType ct = getSelectedContentType();

        Iterator keys = groupingMap.keySet().iterator();
        while (keys.hasNext()) {
            StyledText st = (StyledText) keys.next();
            // Re-adds the inherited tab traversal listener to every group-number field each time
            // the content type changes.
            addTabTraversalListener(st);
            Combo combo = (Combo) ((ArrayList) groupingMap.get(st)).get(0);
            fillContentTypePropCombo(combo, ct);
            String contents = null;
            if (ct != null) contents = "contents"; //$NON-NLS-1$

            // with two properties, group 0 gets contents and other groups get the other property
            int select = 0;
            // Three items means a blank plus two properties. Group "0" gets the index that
            // findComboMatch returns for "contents". Every other group gets the other property:
            // for example, if contents is at index 1, a non-zero group selects index 2.
            if (combo.getItemCount() == 3) {
                select = findComboMatch(combo, null, contents);
                if (!st.getText().equals("0")) { //$NON-NLS-1$
                    // if contents is the first property, select the second one
                    if (select == 1) {
                        select = 2;
                    }
                    // if contents is the second property, select the first one
                    else if (select == 2) {
                        select = 1;
                    }
                }

            }
            else if (combo.getItemCount() == 2) {
                // Two items means a blank plus exactly one property, so that property is chosen
                // for every group.
                select = 1;
            }
            else {
                // With more than two properties, only group "0" is auto-matched to contents. Every
                // other group, and every group when ct is null (the combo then holds only the
                // blank), keeps index 0, the blank, which validateFields rejects until the user
                // picks a property.
                if (st.getText().equals("0") && combo.getItemCount() > 3) { //$NON-NLS-1$
                    select = findComboMatch(combo, null, contents);

                }
            }
            combo.select(select);
        }
    }

    /**
     * Creates the regular expression combo for the regex GUI
     */
    private void createRegexComposite(Composite parent) {
        Composite regexComposite = UIUtils.getDefaultComposite(parent, 1);
        regexComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label label = new Label(regexComposite, SWT.NONE);
        label.setText(Messages.getString("RecognizerDialog.enter_regular_expression")); //$NON-NLS-1$
        label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

        // Single-line field created with StyledTypes.DEFAULT.
        regex = new ValidateStyledText(regexComposite, SWT.SINGLE | SWT.BORDER,
                StyledTypes.DEFAULT);
        addTabTraversalListener(regex);

        // In edit mode the descriptor's pattern is shown so that isChanged can detect edits to it.
        if (this.desc != null) regex.setText(desc.getMatch());

        regex.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    /**
     * Creates the grouping composite for the regex GUI
     */
    private void createGroupingComposite(final Composite parent) {
        final Group group = new Group(parent, SWT.NONE);
        group.setLayout(new GridLayout());
        group.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        group.setText(Messages.getString("RecognizerDialog.groupings")); //$NON-NLS-1$

        final Composite composite = new Composite(group, SWT.NONE);
        composite.setLayout(new GridLayout(3, false));
        composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        Label label = new Label(composite, SWT.NONE);
        label.setText(Messages.getString("RecognizerDialog.grouping_number")); //$NON-NLS-1$
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        Label property = new Label(composite, SWT.NONE);
        property.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        property.setText(Messages.getString("RecognizerDialog.content_property")); //$NON-NLS-1$

        Button addButton = new Button(composite, SWT.PUSH);
        addButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        addButton.setText(Messages.getString("Dialog.addButton.text")); //$NON-NLS-1$
        addButton.getAccessible().addAccessibleListener(
                new SimpleAccessibleListener(Messages
                        .getString("RecognizerDialog.addPropertyButton.helpText"))); //$NON-NLS-1$

        addButton.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {

            }

            public void widgetSelected(SelectionEvent e) {
                // Rows added by the user are fully enabled. After the new row is laid out, the
                // ScrolledComposite above parent gets a new minimum size so that the extra row can
                // be scrolled into view.
                createGrouping(composite, true, parent);
                composite.layout();
                Point size = parent.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                ((ScrolledComposite) parent.getParent()).setMinSize(size);
            }

        });

        // if desc is null the user is adding a new recognizer
        if (this.desc != null) {
            RegexDescriptor.Group[] groups = desc.getGroups();
            for (int i = 0; i < groups.length; ++i) {
                // Recreates one row per descriptor group. If the stored property is not in the
                // combo, the selection falls back to index 0, the blank item.
                ArrayList groupList = createGrouping(composite, true, parent);
                String number = Integer.toString(groups[i].num);
                String propId = groups[i].contentTypePropertyId;
                StyledText st = (StyledText) groupList.get(0);
                st.setText(number);
                int select = 0;
                Combo combo = (Combo) groupList.get(1);
                for (int j = 0; j < combo.getItemCount(); j++) {
                    if (combo.getItem(j).equals(propId)) {
                        select = j;
                        break;
                    }
                }
                combo.select(select);

                // In edit mode, group 0 bound to "contents" has its number and property fields
                // disabled; its Remove button stays enabled.
                if (st.getText().equals("0") && propId.equals("contents")) { //$NON-NLS-1$ //$NON-NLS-2$
                    combo.setEnabled(false);
                    st.setEnabled(false);
                }

            }
        }
        else {
            // A new recognizer starts with a locked row binding group 0 to whatever index
            // findComboMatch returns for "contents". Its field, combo and Remove button are all
            // disabled.
            ArrayList gl = createGrouping(composite, false, parent);
            StyledText st = (StyledText) gl.get(0);
            st.setText("0"); //$NON-NLS-1$
            Combo combo = (Combo) gl.get(1);
            int select = findComboMatch(combo, null, "contents"); //$NON-NLS-1$
            combo.select(select);
        }

        composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }

    /**
     * Fills the Styled text combo with the content type properties
     */
    private void fillContentTypePropCombo(Combo combo, IContentType ct) {
        // The combo is cleared, then a blank first item is added. The blank keeps index 0 meaning
        // "no property" and lets validateFields catch an unset row through its empty text.
        combo.removeAll();
        combo.add(""); //$NON-NLS-1$
        if (ct != null) {
            // Property names are listed in the order returned by Utils.getSortedPropertyNames.
            List properties = Utils.getSortedPropertyNames(ct.getProperties());

            Iterator it = properties.iterator();
            while (it.hasNext()) {
                String s = (String) it.next();
                combo.add(s);
            }

        }

    }

    /**
     * Creates a new grouping to add to composite
     */
    private ArrayList createGrouping(final Composite composite, boolean enabled, final Composite c) {

        // create grouping text field
        final ValidateStyledText st = new ValidateStyledText(composite, SWT.BORDER,
                StyledTypes.INT);
        st.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        st.setEnabled(enabled);
        st.getAccessible().addAccessibleListener(
                new EditFieldAccessibleListener(st, Messages
                        .getString("RecognizerDialog.grouping_number"))); //$NON-NLS-1$
        // traverseListener is inherited from the superclass.
        st.addListener(SWT.Traverse, traverseListener);

        // create content type property combo
        final Combo combo = new Combo(composite, SWT.READ_ONLY);
        IContentType ct = getSelectedContentType();
        fillContentTypePropCombo(combo, ct);

        // select a default property
        int select = 0;
        // Default for a new row with two properties: the property that is not at findComboMatch's
        // "contents" index. If that index is 1, index 2 is used; for any other result, index 1 is
        // used.
        if (combo.getItemCount() == 3) {
            select = findComboMatch(combo, null, "contents"); //$NON-NLS-1$
            if (select == 1) {
                select = 2;
            }
            else {
                select = 1;
            }

        }
        else if (combo.getItemCount() == 2) {
            select = 1;
        }

        combo.select(select);
        combo.setEnabled(enabled);

        // create remove button
        final Button remove = new Button(composite, SWT.PUSH);
        remove.setText(Messages.getString("Dialog.removeButton.text")); //$NON-NLS-1$
        remove.getAccessible().addAccessibleListener(
                new SimpleAccessibleListener(Messages
                        .getString("RecognizerDialog.removePropertyButton.helpText"))); //$NON-NLS-1$
        remove.setEnabled(enabled);

        remove.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        // add selection listener to remove button
        remove.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
                // Do nothing

            }

            // Removing a row disposes its three widgets and drops its map entry, so the row no
            // longer takes part in validation, change detection or XML output.
            public void widgetSelected(SelectionEvent e) {

                st.dispose();
                combo.dispose();
                remove.dispose();

                groupingMap.remove(st);

                // The size is computed after disposal so that the scrolled area shrinks to fit the
                // remaining rows.
                Point size = c.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                composite.layout();
                ((ScrolledComposite) c.getParent()).setMinSize(size);

            }

        });

        // update hash map so we can keep track of groupings
        ArrayList comboList = new ArrayList(1);
        // The value is a list holding only the combo, and every reader of groupingMap takes it
        // from index 0.
        comboList.add(combo);
        groupingMap.put(st, comboList);

        // create and return ArrayList variable
        ArrayList createdGrouping = new ArrayList(2);
        createdGrouping.add(st);
        createdGrouping.add(combo);
        return createdGrouping;

    }

    /**
     * Creates the name composite for the regex gui
     */
    private void createNameComposite(Composite parent) {
        Composite nameComposite = UIUtils.getDefaultComposite(parent, 1);
        nameComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label label = new Label(nameComposite, SWT.NONE);
        label.setText(Messages.getString("RecognizerDialog.recognizer_name")); //$NON-NLS-1$
        label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

        nameText = new ValidateStyledText(nameComposite, SWT.SINGLE | SWT.BORDER,
                StyledTypes.DEFAULT);
        if (this.desc != null) nameText.setText(desc.getName());
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        addTabTraversalListener(nameText);
        // Focus starts in the name field, the first field checked by validateFields.
        nameText.setFocus();
    }

    /**
     * Gets the selected content type from the combo
     */
    private IContentType getSelectedContentType() {
        // getSelectionIndex returns -1 when nothing is selected. The result is whatever typesMap
        // holds for that index, so callers must treat null as "no type".
        int selectedIndex = this.bindCombo.getSelectionIndex();

        return (IContentType) this.typesMap.get(selectedIndex);
    }

    /**
     * Contributes the Regular Expression Recognizer as a dynamic extension.
     * 
     */
    protected void contributeAction(String id, List list) {

        // Expects validateFields to have passed, because ct.getId() is called with no null check
        // on the selected type.
        DynamicExtensionRegistry adapter = DynamicExtensionRegistry.getInstance();
        StringBuffer regexbuffer = new StringBuffer();

        IContentType ct = getSelectedContentType();
        // add extension
        String regexTypes = "com.ibm.rcp.annotation.regex.regexTypes"; //$NON-NLS-1$
        // The id is XML-encoded once and reused for the extension id, the regexTypes id and the
        // DynamicExtension id.
        String value = XMLUtil.encodeXML(id);
        // Produces markup such as <extension point="...regexTypes" id="ID"><regexTypes id="ID"
        // name="N" match="M" contentTypeId="T"><group contentTypePropertyId="P"
        // number="0"/></regexTypes></extension>. Every user-entered value passes through
        // XMLUtil.encodeXML.
        regexbuffer.append("<extension point= \"" + regexTypes + "\"" + " id=\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        regexbuffer.append(value);
        regexbuffer.append("\">"); //$NON-NLS-1$

        // add dynamic regex group field
        regexbuffer.append("<regexTypes id=\""); //$NON-NLS-1$
        regexbuffer.append(value);

        // add dynamic regex group field
        regexbuffer.append("\" name=\""); //$NON-NLS-1$
        regexbuffer.append(XMLUtil.encodeXML(this.nameText.getText()));
        regexbuffer.append("\" match=\""); //$NON-NLS-1$
        regexbuffer.append(XMLUtil.encodeXML(regex.getText()));
        regexbuffer.append("\" contentTypeId=\""); //$NON-NLS-1$
        regexbuffer.append(XMLUtil.encodeXML(ct.getId()));
        regexbuffer.append("\">"); //$NON-NLS-1$

        // Groups are emitted in HashMap key order, so their order in the XML does not follow their
        // order on screen.
        Iterator iter = this.groupingMap.keySet().iterator();

        // add all groupings for xml
        while (iter.hasNext()) {
            StyledText num = (StyledText) iter.next();
            ArrayList gl = (ArrayList) this.groupingMap.get(num);
            Combo combo = (Combo) gl.get(0);
            regexbuffer.append("<group contentTypePropertyId=\""); //$NON-NLS-1$
            regexbuffer.append(XMLUtil.encodeXML(combo.getText()));
            regexbuffer.append("\" number=\""); //$NON-NLS-1$
            regexbuffer.append(XMLUtil.encodeXML(num.getText()));
            regexbuffer.append("\"/>"); //$NON-NLS-1$
        }

        // end texts
        regexbuffer.append("</regexTypes>"); //$NON-NLS-1$

        // end extension
        regexbuffer.append("</extension>"); //$NON-NLS-1$

        // creates the extension
        DynamicExtension de = new DynamicExtension("com.ibm.rcp.toolbox.config", value, //$NON-NLS-1$
                regexbuffer.toString(), regexTypes);

        // adds all the items from the content type but not the old regex's interactions with other
        // items
        DynamicExtension ctExt = adapter.getDynamicExtension(ct.getId(),
                "com.ibm.rcp.content.contentTypes", "com.ibm.rcp.toolbox.config"); //$NON-NLS-1$ //$NON-NLS-2$
        // The new extension inherits every widget id attached to the selected content type's own
        // dynamic extension.
        if (ctExt != null) {
            List l = ctExt.getWidgetIds();
            Iterator ids = l.iterator();
            while (ids.hasNext()) {
                String widgetId = (String) ids.next();
                de.addWidgetId(widgetId);
            }
        }

        // add all new attachments from this regex to the extension
        if (list != null) {
            Iterator nil = list.iterator();
            while (nil.hasNext()) {
                String s = (String) nil.next();
                de.addWidgetId(s);
            }

        }

        adapter.addDynamicExtension(de, true);
    }

    /**
     * Checks are made in a fixed order, and the first failure shows a warning and returns false.
     * The order is: name filled in, pattern filled in, content type selected, no <, > or " in the
     * name or pattern, pattern compiles, then each grouping row.
     */
    protected boolean validateFields() {
        // create the text
        String notFilledInTitle = Messages.getString("Dialog.incomplete_information"); //$NON-NLS-1$
        String[] buttonText = new String[] { IDialogConstants.OK_LABEL };

        String name = nameText.getText(), expression = regex.getText();
        String invalidInfoTitle;

        if (name.equals("")) { //$NON-NLS-1$

            showDialog(notFilledInTitle, Messages
                    .getString("RecognizerDialog.you_must_fill_out_name"), buttonText); //$NON-NLS-1$
            return false;
        }
        else {
            if (expression.equals("")) { //$NON-NLS-1$
                showDialog(notFilledInTitle, Messages
                        .getString("RecognizerDialog.you_must_enter_regular_expression"), //$NON-NLS-1$
                        buttonText);
                return false;
            }
            else {
                int sel = this.bindCombo.getSelectionIndex();
                // Both the -1 "no selection" case and an index with no typesMap entry are rejected
                // here. This guarantees a non-null type for contributeAction.
                if (sel < 0 || !this.typesMap.containsKey(sel)) {
                    showDialog(notFilledInTitle, Messages
                            .getString("RecognizerDialog.you_must_select_content_type"), //$NON-NLS-1$
                            buttonText);
                    return false;
                }
                else {
                    // invalidInfoTitle is assigned only on this path. Every earlier branch
                    // returns, so it is always set before the later checks use it.
                    invalidInfoTitle = Messages.getString("Dialog.invalid_information"); //$NON-NLS-1$
                    if (name.contains("<") || name.contains(">") || name.contains("\"")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        showDialog(invalidInfoTitle, Messages
                                .getString("RecognizerDialog.name_cannot_contain<>"), buttonText); //$NON-NLS-1$
                        return false;
                    }
                    else {
                        if (expression.contains("<") || expression.contains(">") //$NON-NLS-1$ //$NON-NLS-2$
                                || expression.contains("\"")) { //$NON-NLS-1$
                            showDialog(invalidInfoTitle, Messages
                                    .getString("RecognizerDialog.regular_expression_cannot_contain_<>"), //$NON-NLS-1$
                                    buttonText);
                            return false;
                        }
                    }
                }
            }
        }

        // get the groups
        int amountOfGroups = this.testPattern(regex.getText());
        // -1 is returned only when Pattern.compile throws.
        if (amountOfGroups == -1) { // if the pattern doesn't work
            showDialog(invalidInfoTitle, Messages
                    .getString("RecognizerDialog.regular_expression_not_valid"), buttonText); //$NON-NLS-1$
            return false;
        }
        // add one to amountOfGroups because 0 represents the entire expression
        amountOfGroups++;

        // check validity of groups
        Iterator iter = this.groupingMap.keySet().iterator();

        ArrayList numberList = new ArrayList();
        ArrayList contentList = new ArrayList();
        while (iter.hasNext()) {
            StyledText num = (StyledText) iter.next();
            ArrayList gl = (ArrayList) this.groupingMap.get(num);

            Combo combo = (Combo) gl.get(0);
            String s = combo.getText();
            // An empty text means the row still shows the blank item at index 0.
            if (s.length() == 0) {
                // display error message
                showDialog(invalidInfoTitle, Messages
                        .getString("RecognizerDialog.you_must_select_content_type_property"), //$NON-NLS-1$
                        buttonText);
                return false;
            }
            String groupNumber = num.getText();

            if (groupNumber.trim().length() == 0) {
                // display error message
                showDialog(invalidInfoTitle, Messages
                        .getString("RecognizerDialog.you_must_enter_a_group_number"), buttonText); //$NON-NLS-1$
                return false;
            }
            numberList.add(groupNumber);

            // make sure the group number is a number and is in the correct range
            try {
                // Group numbers above groupCount are rejected. For example, "(\d{3})-(\d{4})" has
                // two groups, so amountOfGroups becomes 3 and numbers 0 to 2 are allowed; "3"
                // fails here with the "between 0 and 2" message.
                if (Integer.parseInt(groupNumber) > amountOfGroups - 1) {
                    String number = null;

                    // check if amountOfGroups equals 0
                    if (amountOfGroups - 1 == 0) {
                        number = Messages.getString("RecognizerDialog.number_must_be_0"); //$NON-NLS-1$
                    }
                    else {
                        number = Messages.getString("RecognizerDialog.number_must_be_between_0_and") //$NON-NLS-1$
                                + (amountOfGroups - 1)
                                + Messages.getString("RecognizerDialog.exc"); //$NON-NLS-1$
                    }
                    showDialog(invalidInfoTitle, number, buttonText);
                    return false;
                }
            }
            catch (NumberFormatException nfe) {
                showDialog(invalidInfoTitle, Messages
                        .getString("RecognizerDialog.group_number_must_be_a_number"), buttonText); //$NON-NLS-1$
                return false;
            }
            // Each property may be bound to at most one group. A second row choosing the same
            // property fails here.
            if (contentList.contains(s)) {
                showDialog(invalidInfoTitle, Messages
                        .getString("RecognizerDialog.cannot_have_more_than_one_group_with_same_wire"), //$NON-NLS-1$
                        buttonText);
                return false;
            }

            contentList.add(s);
        }
        return true;
    }

    /**
     * This function tests if the String patternString is a legal regular expression. If it is, it
     * will return the number of groups that exist in it. If it is not, it will return -1;
     */
    private int testPattern(String pattern) {
        // The pattern is compiled with MULTILINE. An empty matcher is enough because groupCount
        // depends only on the pattern. For example, "a(b)(c(d))" returns 3.
        try {
            Pattern pat = Pattern.compile(pattern, Pattern.MULTILINE);
            Matcher m = pat.matcher(""); //$NON-NLS-1$
            return m.groupCount();
        }
        catch (PatternSyntaxException exc) {
            return -1;
        }
    }

}
