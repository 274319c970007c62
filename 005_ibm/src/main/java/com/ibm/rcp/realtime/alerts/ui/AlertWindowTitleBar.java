package com.ibm.rcp.realtime.alerts.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Title bar of the default alert window: the alert's icon and title in bold, and a button that
 * closes the alert.
 */
public class AlertWindowTitleBar extends Composite {

	DefaultAlertWindow parent;

	Label iconLabel;
	Label titleLabel;

	/**
	 * Creates a new title bar.
	 * @param parent The alert window the bar belongs to; its shell must exist.
	 * @param style The SWT style of the composite.
	 */
	public AlertWindowTitleBar(final DefaultAlertWindow parent, int style) {
		super(parent.getAlertShell(), style);
		this.parent = parent;

		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 2;
		setLayout(layout);

		iconLabel = new Label(this, SWT.NONE);
		titleLabel = new Label(this, SWT.NONE);
		titleLabel.setFont(parent.getBoldSystemFont());
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		ToolBar closeBar = new ToolBar(this, SWT.FLAT);
		ToolItem closeItem = new ToolItem(closeBar, SWT.PUSH);
		closeItem.setText("X"); //$NON-NLS-1$
		closeItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// closed by the user
				parent.closeAlert(true);
			}
		});
	}

	public void setIcon(Image icon) {
		iconLabel.setImage(icon);
	}

	public void setTitle(String title) {
		titleLabel.setText(title == null ? "" : title); //$NON-NLS-1$
	}
}
