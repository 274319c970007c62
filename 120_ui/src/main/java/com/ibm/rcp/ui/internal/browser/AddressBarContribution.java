/*
 * Builds a cool bar item that holds the address combo and a Go tool button side by side in a
 * two-column composite. isBidi chooses right-to-left or left-to-right combo style and matching Go
 * images, and Mac OS X gets the Mac combo implementation. The AddressBar methods delegate to the
 * combo and return early or a neutral value once it is disposed. fill creates combo, goBar and
 * images, so it must run before the other methods; the images are released on the next fill or in
 * dispose.
 */
package com.ibm.rcp.ui.internal.browser;

import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The address bar widget (JFace contribution item for the toolbar manager)
 * 
 */
class AddressBarContribution extends ToolBarContributionItem implements AddressBar {

	private AddressCombo combo;
	private ToolBar goBar;
	/**
	 * Minimum width in pixels given to the cool item; its minimum height comes from the
	 * composite's preferred height.
	 */
	private final static int BAR_WIDTH_MIN = 200;
	/**
	 * Go button images created by this object in fill, which it must dispose.
	 */
	private Image goImageDisabled;
	private Image goImageEnabled;
	private boolean isBidi;
	
	AddressBarContribution(boolean isBidi) {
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
		// Surrounding spaces are trimmed from the typed address; after disposal the result is an
		// empty string.
		return combo.getText().trim();
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.ui.internal.browser.AddressBar#select()
	 */
	public void select() {
		if (combo.isDisposed())
			return;
		combo.setFocus();
		// After taking focus, the combo's current list index is selected again.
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

	/**
	 * Each call creates a new Image that the caller owns and must dispose.
	 */
	private Image createImage(String filename) {
		return BrowserUtil.createImageDescriptor(filename).createImage();
	}
	
	public void fill(final CoolBar coolBar, int index) {
		CoolItem coolItem = new CoolItem(coolBar, index);
		Composite comp = new Composite(coolBar, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		comp.setLayout(gridLayout);
		
		// Images from an earlier fill are released before new ones are created, so repeated fills
		// do not keep old images alive.
		if (goImageDisabled != null)
			goImageDisabled.dispose();
		if (goImageEnabled != null)
			goImageEnabled.dispose();
		if (isBidi) {
			if (BrowserUtil.isMacOSX) {
				combo = new AddressComboMacImpl(comp, SWT.RIGHT_TO_LEFT | SWT.DROP_DOWN);
			} else {
				combo = new AddressComboImpl(comp, SWT.RIGHT_TO_LEFT | SWT.DROP_DOWN);
			}
			goImageEnabled = createImage("/tb_16_go_n_rtl.png"); //$NON-NLS-1$
			goImageDisabled = createImage("/tb_16_go_d_rtl.png"); //$NON-NLS-1$
		} else {
			if (BrowserUtil.isMacOSX) {
				combo = new AddressComboMacImpl(comp, SWT.LEFT_TO_RIGHT | SWT.DROP_DOWN);
			} else {
				combo = new AddressComboImpl(comp, SWT.LEFT_TO_RIGHT | SWT.DROP_DOWN);
			}
			goImageEnabled = createImage("/tb_16_go_n.png"); //$NON-NLS-1$
			goImageDisabled = createImage("/tb_16_go_d.png"); //$NON-NLS-1$
		}
		
		combo.setToolTipText(BrowserNLS.browserControl_Address);
		GridData data = new GridData(GridData.FILL_BOTH);
		combo.setLayoutData(data);
		
		goBar = new ToolBar(comp, SWT.FLAT | SWT.RIGHT);
				
		ToolItem goItem = new ToolItem(goBar, SWT.PUSH);
		goItem.setDisabledImage(goImageDisabled);
		goItem.setImage(goImageEnabled);
		goItem.setToolTipText(BrowserNLS.browserControl_Go);
		
		coolItem.setControl(comp);

		// The cool item's size is set only when it has no real size yet (both sides at most 1
		// pixel), so a size it already has is kept.
		Point size = comp.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		coolItem.setMinimumSize(BAR_WIDTH_MIN, size.y);
		if (coolItem.getSize().x <= 1 && coolItem.getSize().y <= 1)
			coolItem.setSize(size);
	}

	/**
	 * Releases the Go images before the superclass disposes the item.
	 */
	public void dispose() {
		if (goImageDisabled != null)
			goImageDisabled.dispose();
		if (goImageEnabled != null)
			goImageEnabled.dispose();
		super.dispose();
	}
	
	public AddressCombo getCombo() {
		return combo;
	}
	
	/**
	 * Returns the Go button's toolbar, or null before fill has run.
	 */
	public ToolBar getToolBar() {
		return goBar;
	}
}
