package com.ibm.rcp.rte.internal;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * This class creates a dialog box for user specifies how many rows and columns to include in the table.
 */
public class TableInsertDialog extends Dialog {

    /**
     * Spinners for the row and column counts.
     */
    private Spinner  row, column;
    /**
     * Row and column counts chosen by the user.
     */
    private int rowNumber, columnNumber;     
   
    /**
     * Creates the instance of TableInsertDialog.
     * @param theParentShell
     */
    public TableInsertDialog(Shell theParentShell) {
        super(theParentShell);
    }
    
    /**
     * Creates and returns this dialog's content area 
     * composite with the row and column spinners.
     * 
     * @param parent the parent composite to add widget so
     * @return the content area composite
     * @see Dialog#createDialogArea(Composite)
     */
    protected Control createDialogArea(Composite parent) {
        
        getShell().setText(RTENLS.rteToolPalette_inserttabledialog_title);       
        
        // Creates the main composite and set its layout
        Composite c = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginHeight = convertVerticalDLUsToPixels(7);
        layout.marginWidth = convertHorizontalDLUsToPixels(7);
        layout.verticalSpacing = convertVerticalDLUsToPixels(4);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
        layout.numColumns = 2;
        c.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        c.setLayoutData(data);
        c.setFont(parent.getFont());
        
        // Rows
        new Label(c, SWT.NONE).setText(RTENLS.rteToolPalette_inserttabledialog_row);
        // The os.name value picks the spinner style. It is compared in lower case, so "Windows 10"
        // and "windows" both match.
        final String vendor = System.getProperty("os.name"); //$NON-NLS-1$
        if ( vendor.toLowerCase().startsWith("windows")) {  //$NON-NLS-1$
        	row  = new Spinner(c, 2070);	
        }
        else {
        	row  = new Spinner(c, 2066);
        }
        row.setToolTipText(RTENLS.rteToolPalette_inserttabledialog_tooltip_row);       
        GridData gd1 = new GridData(GridData.FILL_BOTH);
        // The 200 pixel hint sets the first width of each spinner; FILL_BOTH lets them widen with
        // the dialog.
        gd1.widthHint = 200;
        row.setLayoutData(gd1);         
        // Whole numbers only, with a range of 1 to 10000.
        row.setDigits(0);
        // The spinner keeps its selection inside this range, so after OK the row and column counts
        // are always at least 1.
        row.setMinimum(1);
        row.setMaximum(10000);
        // The default table is 2 by 2.
        row.setSelection(2);
        
        // Columns        
        new Label(c, SWT.NONE).setText(RTENLS.rteToolPalette_inserttabledialog_column); 
        if ( vendor.toLowerCase().startsWith("windows")) {  //$NON-NLS-1$
        	column  = new Spinner(c, 2070);	
        }
        else {
        	column  = new Spinner(c, 2066); 
        }
        column.setToolTipText(RTENLS.rteToolPalette_inserttabledialog_tooltip_column);
        GridData gd2 = new GridData(GridData.FILL_BOTH);
        gd2.widthHint = 200;
        column.setLayoutData(gd2);
        column.setDigits(0);
        column.setMinimum(1);
        column.setMaximum(10000);
        column.setSelection(2);       
        
        return c;
    }
    
    /**
     *  Gets the number of rows. 
     * @return the number of rows 
     */
    public int getRowNumber(){
        // 0 unless OK was pressed.
        return rowNumber;
    }
    
    /**
     * Gets the number of columns. 
     * @return the number of columns 
     */
    public int getColumnNumber(){
        return columnNumber;
    }

    /**
     * Notifies that the Ok button of this dialog has been pressed.
     * 
     * @see Dialog#okPressed()
     */
    protected void okPressed(){
        // Read both spinners before super.okPressed() closes the dialog and disposes them.
        rowNumber = row.getSelection();
        columnNumber = column.getSelection();
        super.okPressed();
    }
}
