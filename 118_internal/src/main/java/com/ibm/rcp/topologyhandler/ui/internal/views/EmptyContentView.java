/*
 * Shows a view telling the user that the active page has no content. A warning icon sits beside a
 * localized message in a nested two-column grid, and three stacked labels below it cover editing,
 * contacting an administrator and technical details. createPartControl builds every widget once,
 * and setFocus later relies on the techInfo label it creates.
 */
package com.ibm.rcp.topologyhandler.ui.internal.views;

import com.ibm.rcp.topologyhandler.internal.Constants;
import com.ibm.rcp.topologyhandler.ui.internal.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

public class EmptyContentView extends ViewPart {
	/**
	 * Use to set focus when this view is activated.
	 */
	Label techInfo = null;
	
	public EmptyContentView() {
		super();
	}

    @Override
    public void createPartControl(Composite parent) {
        // The parent is a single-column grid, so the message composite and the three description
        // labels stack vertically with 8-pixel margins and gaps.
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        final int spacing = 8;

        layout.marginBottom = spacing;
        layout.marginTop = spacing;
        layout.marginLeft = spacing;
        layout.marginRight = spacing;
        layout.horizontalSpacing = spacing;
        layout.verticalSpacing = spacing;

        parent.setLayout(layout);

        GridLayout layoutMessage = new GridLayout();
        // Two columns put the icon in the first cell and the message in the second, with rows 12
        // pixels apart instead of 8.
        layoutMessage.numColumns = 2;
        layoutMessage.horizontalSpacing = spacing;
        layoutMessage.verticalSpacing = 12;

        layoutMessage.marginBottom = spacing;
        layoutMessage.marginTop = spacing;
        layoutMessage.marginLeft = spacing;
        layoutMessage.marginRight = spacing;

        Composite compositeMessage = new Composite(parent, SWT.NONE);
        compositeMessage.setLayout(layoutMessage);
        compositeMessage.setLayoutData(new GridData(580));

        Label imgLabel = new Label(compositeMessage, SWT.NONE);
        Image img = getImage();
        // The icon label is created even when no image comes back, so it still holds the first
        // cell and the message stays in the second column.
        if (null != img) {
            img.setBackground(imgLabel.getBackground());
            imgLabel.setImage(img);
            imgLabel.setLayoutData(new GridData(66));
        }
        GridData layoutData = new GridData(772);

        Label message = new Label(compositeMessage, 16777288);
        layoutData = new GridData(580);
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.grabExcessHorizontalSpace = true;
        // The message takes the row's spare width but is never laid out narrower than 400 pixels.
        layoutData.minimumWidth = 400;

        message.setLayoutData(layoutData);
        message.setBackground(compositeMessage.getBackground());
        message.setText(Messages.key_noContentPageMessage);

        layoutData = new GridData(770);
        layoutData.horizontalSpan = 1;

        Label discription1 = new Label(parent, 16777288);
        discription1.setBackground(parent.getBackground());
         discription1.setLayoutData(layoutData);
        discription1.setText(Messages.key_noContentEditApplication);
        
        Label discription2 = new Label(parent, 16777288);
        discription2.setBackground(parent.getBackground());
        discription2.setLayoutData(new GridData(770));
        discription2.setText(Messages.key_contactAdministrator);

        techInfo = new Label(parent, 16777288);
        techInfo.setBackground(parent.getBackground());
        techInfo.setLayoutData(new GridData(770));
        techInfo.setText(Constants.NEW_LINE + Messages.key_noContentPageTechInfo);

        // Passing true discards cached sizes, so the grid is recomputed for all the newly added
        // labels.
        parent.layout(true);
    }

    @Override
    public void setFocus() {
		// Focus goes to the label only after createPartControl has built it and while it is not
		// disposed.
		if (techInfo != null && !techInfo.isDisposed()) {
			techInfo.setFocus();
		}
    }
    
    private Image getImage() {
        // Display.getCurrent() is null off the UI thread, so this must run there; the system image
        // belongs to the display and this view does not dispose it.
        return (Display.getCurrent().getSystemImage(SWT.ICON_WARNING));
    }
}
