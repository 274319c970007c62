package com.ibm.rcp.rte.internal;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class implements a dialog boxe for showing 
 * content of RTE in text. 
 */
public class ContentDialog extends Dialog {
	
    /**
     * The content of RTE in text.
     */
    private Text content;		
    
    /**
     * The string which contains the content of RTE.
     */
    private String strContentValue;
	
	/**
	 * Create the instance of this class.
	 * @param theParentShell the parent shell
	 * @param strContentValue the content string
	 */
	public ContentDialog(Shell theParentShell, String strContentValue) {
		super(theParentShell);			
		this.strContentValue = strContentValue;						
	}
	
	/**
     * Create and return this dialog's content area composite. 
     * @param parent the parent composite to add widget so
     * @return the content area composite
     * @see Dialog#createDialogArea(Composite)
     */
	protected Control createDialogArea(Composite parent) {		
		// Create the main composite and set its layout
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		layout.numColumns = 1;
		c.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		c.setLayoutData(data);
		c.setFont(parent.getFont());		

		// Text area showing the content
		GridData gd = new GridData(GridData.FILL_BOTH);
		// The 500 by 370 pixel hints set the first size of the text area; FILL_BOTH lets it grow
		// with the dialog.
		gd.widthHint = 500;
		gd.heightHint = 370;
		// The text starts as the string given to the constructor; edits stay in the widget and
		// reach strContentValue only when OK is pressed.
		content = new Text(c, 2834);
		content.setLayoutData(gd);
		content.setText(strContentValue);

		return c;
	}
	
	/**
 	 * Gets the text content of RTE content.
     * @return the content of RTE in text.
	 */
	public String getContent(){
		// Returns the constructor's string unless OK was pressed; Cancel leaves it unchanged.
		return strContentValue;
	}
	
	/**
 	 * Notifies that the Ok button of this dialog has been pressed.
     * @see Dialog#okPressed()
     */
	protected void okPressed(){
		// Read the text before super.okPressed(), which closes the dialog and disposes the widget.
		strContentValue = content.getText();
		super.okPressed();
	} 
	
}
