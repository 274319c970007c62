/*
 * A message dialog that adds a labeled text field, pre-filled with an initial value, for entering
 * or editing a scope. Whatever is in the field when any button is pressed is kept, and getValue
 * returns it after the dialog closes.
 */
package com.ibm.rcp.search.ui.controls;

import com.ibm.rcp.search.ui.internal.SearchPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog is used to add and edit a SearchScope
 *
 */
public class AddScopeDialog extends MessageDialog {
    
    public AddScopeDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String message, int dialogImageType, String[] dialogButtonLabels, int defaultIndex, String value) {
        super(parentShell, dialogTitle, dialogTitleImage, message, dialogImageType, dialogButtonLabels, defaultIndex);
        // Holds the initial text for the field. A null value leaves the field empty.
        this.value = value;
    }
    
    /**
     * The label text is read from the plug-in's resources once, when the class is initialized, and
     * is shared by every instance.
     */
    private static final String title = SearchPlugin.getResourceString("AddScopeDialog.title");
    
    private String value;
    private Text text;

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.MessageDialog#buttonPressed(int)
     */
    protected void buttonPressed(int buttonId) {
        // The text is copied before okPressed or cancelPressed closes the dialog, because the Text
        // widget is disposed after the close. This also runs on cancel, so getValue returns the
        // edited text even then.
        value = text.getText();
        if (buttonId == IDialogConstants.OK_ID)
            okPressed();
        else
            cancelPressed();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.MessageDialog#createCustomArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createCustomArea(Composite parent) {
        GridLayout layout = new GridLayout();
        // The caller's composite gets a two-column grid, so the label and the text field sit side
        // by side.
        layout.numColumns = 2;
        parent.setLayout(layout);
        
        super.createCustomArea(parent);
                
        Label label = new Label(parent, SWT.NONE);
        label.setText(title);
        GridData data = new GridData();
        data.verticalAlignment = SWT.END;
        label.setLayoutData(data);

        text = new Text(parent, SWT.BORDER);
        data = new GridData();
        data.verticalAlignment = SWT.BEGINNING;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;
        // The field's preferred width is set to 300 pixels, and it can grab any spare space in the
        // dialog.
        data.widthHint = 300;
        text.setLayoutData(data);
        
        if (value != null)
            text.setText(value);
        
        return parent;
    }

    public String getValue() {
        return value;
    }

}
