/*
 * Gives the same AddressBar behaviour as the cool bar version, but places the address combo
 * directly in a separator item of an SToolBar. fill creates the combo, RTL or LTR by isBidi and
 * the Mac implementation on Mac OS X, and sizes the item to the combo's preferred width. There is
 * no Go button here, so getToolBar returns null. The AddressBar methods delegate to the combo and
 * return early or a neutral value once it is disposed; fill must run first because it creates the
 * combo.
 */
package com.ibm.rcp.ui.internal.browser;

import com.ibm.rcp.jface.action.SControlContribution;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

/**
 * The address bar widget (JFace contribution item for the toolbar manager)
 * 
 */
class AddressBarContributionEx extends SControlContribution implements AddressBar {

	private AddressCombo combo;
	private boolean isBidi;
	/**
	 * Separator item that hosts the combo's underlying control.
	 */
	private SToolItem toolItem;
	
	AddressBarContributionEx(boolean isBidi) {
		this.isBidi = isBidi;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.internal.browser.AddressBar#setLocation(java.lang.String)
	 */
	public void setLocation(String location) {
		if (combo.isDisposed())
			return;
		combo.setText(location);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.internal.browser.AddressBar#getLocation()
	 */
	public String getLocation() {
		if (combo.isDisposed())
			return ""; //$NON-NLS-1$
		return combo.getText().trim();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.internal.browser.AddressBar#select()
	 */
	public void select() {
		if (combo.isDisposed())
			return;
		combo.setFocus();
		combo.select(combo.getSelectionIndex());
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.internal.browser.AddressBar#setFocus()
	 */
	public boolean setFocus() {
		if (combo.isDisposed())
			return false;
		return combo.setFocus();
	}

	public void fill(final SToolBar toolBar, int index) {
		toolItem = new SToolItem(toolBar, SWT.SEPARATOR, index);
		
		if (isBidi) {
			if (BrowserUtil.isMacOSX) {
				combo = new AddressComboMacImpl(toolBar, SWT.RIGHT_TO_LEFT | SWT.DROP_DOWN);
			} else {
				combo = new AddressComboImpl(toolBar, SWT.RIGHT_TO_LEFT | SWT.DROP_DOWN);
			}
		} else {
			if (BrowserUtil.isMacOSX) {
				combo = new AddressComboMacImpl(toolBar, SWT.LEFT_TO_RIGHT | SWT.DROP_DOWN);
			} else {
				combo = new AddressComboImpl(toolBar, SWT.LEFT_TO_RIGHT | SWT.DROP_DOWN);
			}
		}
		
		combo.setToolTipText(BrowserNLS.browserControl_Address);
		// Lets the combo fill and grab horizontal space and centres it vertically.
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = GridData.CENTER;
		data.horizontalSpan = 0;
		combo.setLayoutData(data);
			
		// The item width is the combo's preferred width, and the item hosts the raw Combo widget,
		// not the wrapper.
		Point size = combo.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		toolItem.setWidth(size.x);
		toolItem.setControl(combo.getComboControl());
	}


	public AddressCombo getCombo() {
		return combo;
	}

	protected Control createControl(Composite parent) {
		// The control is created in fill(SToolBar, int)
		return null;
	}

	/**
	 * No separate toolbar exists in this variant.
	 */
	public ToolBar getToolBar() {
		return null;
	}

}
