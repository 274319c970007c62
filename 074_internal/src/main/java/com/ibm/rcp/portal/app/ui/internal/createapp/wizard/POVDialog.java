/*
 * Modal dialog that builds one input row per editable point of variability (a UserParameter). A
 * free text field is used when the parameter has no options, a read-only drop-down of localized
 * option titles otherwise. Each edit is written at once into the UserParameter through setValue,
 * so the collection handed in is changed in place and callers read results from the same objects.
 * Parameters with any of four reserved variable names are not shown.
 */
package com.ibm.rcp.portal.app.ui.internal.createapp.wizard;

import com.ibm.rcp.portal.app.ui.internal.utils.Messages;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.cai.impl.LocalizedDescription;
import com.ibm.wps.app.cai.impl.UserParameter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class POVDialog extends Dialog {
    
    /**
     * Must be non-null by the time the dialog area is built, since it is iterated directly there.
     */
    private Collection povs;
    
    public POVDialog(Shell parent, Collection povs) {
        super(parent);
        this.povs = povs;
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.POVDialog_title);
    }
    
    protected Control createDialogArea(Composite parent) {

        // The base dialog area is a Composite with a GridLayout, which the cast below relies on.
        Composite composite = (Composite) super.createDialogArea(parent);

        GridLayout layout = (GridLayout) composite.getLayout();
        // Two columns: the parameter title label, then its input control.
        layout.numColumns = 2;

        Iterator iter = povs.iterator();
        while (iter.hasNext()) {
            final UserParameter pov = (UserParameter) iter.next();
            String lclTitle = DisplayLocalizedDescriptor.getLocalizedTitle(pov, Locale.getDefault());
            if (pov != null) {
                // Parameters with no localized title are shown under their plain name.
                if (DisplayLocalizedDescriptor.isUntitled(lclTitle)) {
                    lclTitle = pov.getName();
                }

                // A null value is shown as an empty field.
                String value = "";
                if (pov.getValue() != null) {
                    value = pov.getValue().toString();
                }
                // skip special POVs names
                if (!pov.getVariableName().equalsIgnoreCase("application.Title") &&
                        !pov.getVariableName().equalsIgnoreCase("application.Description") &&
                        !pov.getVariableName().equalsIgnoreCase("template_guid") &&
                        !pov.getVariableName().equalsIgnoreCase("template_type")) {
                    // Reached only for variable names other than the four reserved ones, compared
                    // ignoring case, so "Template_GUID" is hidden too.
                    Label label = new Label(composite, SWT.NONE);
                    label.setText(lclTitle);
                    Map options = pov.getOptions();
                    if ((options == null) || (options.isEmpty())) {
                        final Text txt = new Text(composite, SWT.BORDER | SWT.SINGLE);
                        // The initial text is set before the listener is attached, so filling the
                        // field does not write back to the parameter.
                        txt.setText(value);
                        // grid layout
                        GridData gdata = new GridData(GridData.FILL_BOTH);
                        txt.setLayoutData(gdata);
                        txt.addModifyListener(new ModifyListener() {
                            public void modifyText(ModifyEvent e) {
                                validateInput(e);
                            }

                            private void validateInput(ModifyEvent e) {
                                // Every keystroke stores the field's whole current text as the
                                // value.
                                pov.setValue(((Text) e.getSource()).getText());                                
                            }});
                    } else {
                        final Combo combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
                        // grid layout
                        GridData gdata = new GridData(GridData.FILL_BOTH);
                        combo.setLayoutData(gdata);

                        // Items follow the map's key iteration order; options whose localized
                        // title is null or empty get no item.
                        Iterator iter1 = options.keySet().iterator();
                        while (iter1.hasNext()) {
                            String key = (String) iter1.next();
                            String dsplText = DisplayLocalizedDescriptor.getLocalizedTitle((LocalizedDescription) options.get(key), Locale.getDefault());
                            if (dsplText != null && !dsplText.equals(""))
                                combo.add(dsplText);
                        }
                        // This preselection happens before the listener is attached, so it does
                        // not change the parameter; its value changes only when the user picks an
                        // item.
                        if (combo.getItemCount() > 0)
                            combo.select(0);
                        combo.addModifyListener(new ModifyListener() {
                            public void modifyText(ModifyEvent e) {
                                validateInput(e);
                            }

                            private void validateInput(ModifyEvent e) {
                                // Stores the shown localized title, not the option's map key.
                                pov.setValue(((Combo) e.getSource()).getText());                                
                            }});

                    }
                }
            }
        }

        // Gives the new labels and inputs the dialog font.
        applyDialogFont(composite);
        return composite;
    }
    
    public Collection getPovs() {
        return povs;
    }
    
    /**
     * Takes effect only if called before the dialog area is created; rows are built once from the
     * collection.
     */
    public void setPovs(Collection povs) {
        this.povs = povs;
    }
}
