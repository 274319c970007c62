package com.ibm.rcp.rte.internal;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class creates a dialog box for user to type in node text (title) and URL.
 */
public class LinkInsertDialog extends Dialog {

    /**
     * Node text.
     */
    private Text  title;
    /**
     * URL of the link.
     */
    private Text  link; 
    /**
     * Node text and URL entered by the user.
     */
    private String strNodeText, strURL;     
   
    /**
     * Creates the instance of LinkInsertDialog.
     * @param theParentShell
     */
    public LinkInsertDialog(Shell theParentShell) {
        super(theParentShell);
    }
    
    /**
     * Creates and returns this dialog's content area 
     * composite with the node text and URL fields.
     * 
     * @param parent the parent composite to add widget so
     * @return the content area composite
     * @see Dialog#createDialogArea(Composite)
     */
    protected Control createDialogArea(Composite parent) {
        
        getShell().setText(RTENLS.rteToolPalette_insertlinkdialog_title);       
        
        // Creates the main composite and set its layout
        Composite c = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = convertVerticalDLUsToPixels(7);
        layout.marginWidth = convertHorizontalDLUsToPixels(7);
        layout.verticalSpacing = convertVerticalDLUsToPixels(4);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
        // Two columns: each Label and the field created after it share one row, so the order in
        // which widgets are created sets the layout.
        layout.numColumns = 2;
        c.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        c.setLayoutData(data);
        c.setFont(parent.getFont());
        
        // The node text
        new Label(c, SWT.NONE).setText(RTENLS.rteToolPalette_insertlinkdialog_nodetext);
        title = new Text(c, 2070);
        title.setToolTipText(RTENLS.rteToolPalette_insertlinkdialog_tooltip_pleaseenternodetext);
        GridData gd1 = new GridData(GridData.FILL_BOTH);
        // The 200 pixel hint sets the first width of each field; FILL_BOTH lets them widen with
        // the dialog.
        gd1.widthHint = 200;
        title.setLayoutData(gd1);       
        
        // The URL
        new Label(c, SWT.NONE).setText(RTENLS.rteToolPalette_insertlinkdialog_url);        
        link = new Text(c, 2070);
        link.setToolTipText(RTENLS.rteToolPalette_insertlinkdialog_tooltip_pleaseenterurl);
        GridData gd2 = new GridData(GridData.FILL_BOTH);
        gd2.widthHint = 200;
        link.setLayoutData(gd2);
        // The URL field is always left to right, so a URL reads in order even in a right-to-left
        // interface.
        link.setOrientation(SWT.LEFT_TO_RIGHT);
                             
        return c;
    }
    
    /**
     *  Gets the Node Text (title). 
     * @return String Node Text 
     */
    public String getNodeText(){
        // Null until OK is pressed and still null after Cancel. An empty field gives an empty
        // string, not null.
        return strNodeText;
    }
    
    /**
     * Gets the Anchor URL.
     * @return String URL of the anchor link
     */
    public String getURL(){
        return strURL;
    }

    /**
     * Notifies that the Ok button of this dialog has been pressed.
     * 
     * @see Dialog#okPressed()
     */
    protected void okPressed(){
        
        // Sets the node text and the URL
        strNodeText = title.getText();
        // Both values are captured here, before super.okPressed() closes the dialog and disposes
        // the fields.
        strURL = link.getText();
        
        // Removes the dialog
        super.okPressed();
    }
}
