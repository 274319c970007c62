package com.ibm.rcp.rte.internal;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class is a dialog box for selecting the name of the font for 
 * Rich Text Editor.
 * @see Dialog
 */
public class FontNameDialog extends Dialog {
	
	/**
	 * The command value.  
	 */
	private String _strCommandValue;
	
	/**
	 * The text widget for displaying selected font name.
	 */
	private Text _text;
	
	/**
	 * A string array of font names.
	 */
	
	private static String[] fonts = ToolPaletteCommon.getSystemFontList();
		
	/**
	 * Creates the instance of FontNameDialog.
	 * @param theParentShell the parent shell
	 */
	public FontNameDialog(Shell theParentShell) {
		super(theParentShell);
	}
	
	/**
	 * Creates and returns this dialog's content area 
	 * composite with the selected font text and the 
	 * list of font names.
	 * 
	 * @param parent the parent composite to add widget so
	 * @return the content area composite
     * @see Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		
		// The shell title reuses the tooltip string that the list also shows.
		getShell().setText(RTENLS.rteToolPalette_fontname_tooltip_fontname);		
		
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
		
		//Creates a text box that displays the currently selected font
		_text = new Text(c, SWT.READ_ONLY | SWT.BORDER | SWT.FLAT);
		_text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The first font is shown whenever the list holds at least one name; with none
		// the box starts empty.
		_text.setText(fonts.length>0?fonts[0]:""); //$NON-NLS-1$
		// The read-only box takes the parent's background so it does not look editable.
		_text.setBackground(parent.getBackground());
		
		// Creates the list for font names
		String listName = "fontname"; //$NON-NLS-1$
		List list = new List(c, SWT.READ_ONLY | SWT.V_SCROLL | SWT.FLAT);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 100;
		list.setLayoutData(gridData);					

		// Always show the vertical scroll bar
		ScrollBar vBar;
		// getVerticalBar() may return null when the list has no vertical bar, hence the check.
		vBar = list.getVerticalBar();
		if (vBar!=null)
			vBar.setVisible(true);

		list.setItems(fonts);
		// Selecting from code fires no selection event, so _strCommandValue stays null until the
		// user picks a font, even though the first entry is highlighted.
		list.select(0);
		list.setToolTipText(RTENLS.rteToolPalette_fontname_tooltip_fontname);
		list.setFocus();			
		setupListListener(list, listName);
				
		return c;
	}
	
	/**
	 * Sets up the list listener that shows the selected font name 
	 * and stores it as the command value.
	 * @param widget the List object
	 * @param listName the list name
	 */
	protected void setupListListener ( final List widget, String listName )
	{
		widget.addSelectionListener (
			new SelectionListener  ()
			{
				public void widgetDefaultSelected(SelectionEvent evt) {
					// Nothing to do when just double-clicked, fall thru
				}
			
				public void widgetSelected( SelectionEvent evt) {
					// Each selection overwrites the command value and mirrors it in the text box.
					_strCommandValue = widget.getItem(widget.getSelectionIndex());			
					_text.setText(_strCommandValue);			
				}
			} );
	}
	
	/**
	 * Gets the font family name.
	 * @return the font family name
	 */
	public String getCommandValue() {
		// Null if the user never picked a font. Cancel does not clear it, so callers should check
		// the dialog's return code.
		return _strCommandValue;
	}
	
	/**
	 * Notifies that the Ok button of this dialog has been pressed.
	 */
	protected void okPressed() {
		// Only delegates, because the selection listener has already stored the value.
		super.okPressed();
	}
	
}
