/*
 * Shows a search dialog with one text field that filters the CatalogView's contents. Pressing
 * Enter applies the text to the view's model provider, refreshes the viewer, and then clears the
 * search again, so that filter lasts for that one refresh. Pressing OK closes the dialog and
 * leaves the latest text set as the provider's search for later refreshes. The text field is
 * created in createDialogArea, so getSearchText works only after the dialog area has been built.
 */
package com.ibm.rcp.portal.catalog.ui.internal.views;

import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MimicDialog extends Dialog {
	
	/**
	 * Associated CatalogView
	 */
	private CatalogView			_contributor = null;
	/**
	 * Last text read from the field; the modify listener updates it on every edit, so it is still
	 * available after the dialog's widgets are disposed.
	 */
	private String stext = null;
	private Text textArea = null;
	
	private Composite composite;
	private GridLayout layout;
	
	/**
	 * constructor to enable all dialog elements during construction
	 * of the class.
	 * 
	 * @param parentShell
	 * @param contributor 
	 */
	public MimicDialog(Shell parentShell,CatalogView contributor) {
		super(parentShell);
		_contributor = contributor;
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		
		shell.setText(Messages.str_search_title);
	}
	
	protected Control createDialogArea(Composite parent) {
		composite = (Composite)super.createDialogArea(parent);
		composite.setSize(parent.getSize());
		layout = new GridLayout();
		layout.numColumns = 1; 
		composite.setLayout(layout);
		
		GridData data = new GridData( (GridData.FILL_BOTH) );
		composite.setLayoutData(data);

		applyDialogFont(composite);

		// use the parent's font
		Font currentFont = parent.getFont();
		composite.setFont(currentFont);

		createScheduleArea(composite);

		return composite;
	}
	
	private void createScheduleArea(Composite composite)
	{
		Label label = new Label(composite,SWT.NONE);
		label.setText(Messages.str_search_label);
		textArea = new Text(composite, SWT.SINGLE | SWT.BORDER); 
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		textArea.setLayoutData(data);
		textArea.addKeyListener(new KeyListener(){
			
			public void keyPressed(KeyEvent e){
				
			}
			
			public void keyReleased(KeyEvent e)
			{
				// Only the Enter key applies the search; every other key release is ignored.
				if(e.keyCode==SWT.CR)
				{
					//Update the model with the text criteria.
					stext = textArea.getText();
					ICdoModelProvider modelProvider = _contributor.getCdoProvider();
				
					//Apply the criteria
					modelProvider.setSearch(stext);
					_contributor.getViewer().refresh();
				    // Resetting to null right after the refresh means the provider holds no search
				    // until OK is pressed.
				    modelProvider.setSearch(null);
				}
			}
		});
		textArea.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Calling getSearchText here keeps stext in step with the field on every change.
				dialogChanged();
			}
		});
	}

	protected void handleOptions() {
		
	}	
	
	protected void okPressed() {
		super.okPressed();
		// Runs after super.okPressed has closed the dialog, so it uses the stored stext rather
		// than reading the disposed text field.
		_contributor.getCdoProvider().setSearch(stext);
	}
	/**
	* Reads the current search text.
	*/
	private void dialogChanged() {
		if (getSearchText().length() == 0) {
			return;
		}
	}
	
	public void setVisible(boolean visible)
	{
	}
	public String getSearchText () {
		// Also overwrites stext, so each call records the field's current text.
		stext = textArea.getText();
	return stext;
	}
	
	
}
