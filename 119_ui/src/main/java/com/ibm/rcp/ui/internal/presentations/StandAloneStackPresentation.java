package com.ibm.rcp.ui.internal.presentations;

import com.ibm.rcp.swt.swidgets.STabItem;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * Presentation of a stack that shows one part on its own, without tabs: the part's tool bar on
 * top (beside the part's title when the stack shows one) and the part below.
 */
public class StandAloneStackPresentation extends StackPresentation {

	private Composite wrapper;

	private CLabel title;

	private MPart currentPart;

	private Rectangle bounds = new Rectangle(0, 0, 0, 0);

	public StandAloneStackPresentation(Composite parent, MUIElement element, boolean showTitle) {
		super(element);
		wrapper = new Composite(parent, SWT.NONE);
		wrapper.setData("class", "standalone"); //$NON-NLS-1$ //$NON-NLS-2$
		if (showTitle) {
			title = new CLabel(wrapper, SWT.NONE);
			title.setData("class", "title"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public MPart getCurrentPart() {
		return currentPart;
	}

	/**
	 * A title (PROP_TITLE) change updates the title; any change lays the part out again.
	 */
	public void childPropertyChanged(int property) {
		if (property == PROP_TITLE) {
			updateTitle();
		}
		layout();
	}

	private void updateTitle() {
		if (title == null || title.isDisposed() || currentPart == null) {
			return;
		}
		title.setText(currentPart.getLabel() != null ? currentPart.getLabel() : ""); //$NON-NLS-1$
		IWorkbenchPartReference ref = (IWorkbenchPartReference) currentPart.getTransientData().get(
				IWorkbenchPartReference.class.getName());
		title.setImage(ref != null ? ref.getTitleImage() : null);
	}

	private Control getPartControl() {
		if (currentPart == null) {
			return null;
		}
		Object widget = currentPart.getCurSharedRef() != null ? currentPart.getCurSharedRef().getWidget()
				: currentPart.getWidget();
		return widget instanceof Control ? (Control) widget : null;
	}

	private Control getToolBarControl() {
		if (currentPart == null || currentPart.getToolbar() == null) {
			return null;
		}
		Object widget = currentPart.getToolbar().getWidget();
		return widget instanceof Control && !((Control) widget).isDisposed() ? (Control) widget : null;
	}

	private void layout() {
		if (wrapper.isDisposed()) {
			return;
		}
		wrapper.setBounds(bounds);
		int top = bounds.y;
		Control toolBar = getToolBarControl();
		Point tbSize = toolBar != null ? toolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT) : new Point(0, 0);
		if (title != null) {
			int height = Math.max(title.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, tbSize.y);
			title.setBounds(0, 0, Math.max(0, bounds.width - tbSize.x), height);
			if (toolBar != null) {
				toolBar.setBounds(bounds.x + bounds.width - tbSize.x, bounds.y, tbSize.x, height);
			}
			top += height;
		} else if (toolBar != null) {
			toolBar.setBounds(bounds.x, bounds.y, bounds.width, tbSize.y);
			top += tbSize.y;
		}
		if (toolBar != null) {
			toolBar.setVisible(tbSize.x > 0 && wrapper.isVisible());
			toolBar.moveAbove(null);
		}
		Control part = getPartControl();
		if (part != null && !part.isDisposed()) {
			part.setBounds(bounds.x, top, bounds.width, Math.max(0, bounds.y + bounds.height - top));
			part.moveAbove(null);
		}
	}

	@Override
	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
		layout();
	}

	@Override
	public void dispose() {
		if (!wrapper.isDisposed()) {
			wrapper.dispose();
		}
	}

	@Override
	public void setActive(int activeState) {
		// a single part needs no active look
	}

	@Override
	public void setVisible(boolean isVisible) {
		wrapper.setVisible(isVisible);
		Control toolBar = getToolBarControl();
		if (toolBar != null) {
			toolBar.setVisible(isVisible);
		}
	}

	@Override
	public void setState(int newState) {
		// a stand alone part is neither minimized nor maximized
	}

	@Override
	public Control getControl() {
		return wrapper;
	}

	/**
	 * The part becomes the part shown; there are no tabs, so nothing is returned.
	 */
	@Override
	public STabItem addPart(MUIElement element, Object isActiveHint) {
		selectPart(element);
		return null;
	}

	@Override
	public void removePart(MUIElement childElement) {
		if (childElement == currentPart) {
			currentPart = null;
		}
	}

	@Override
	public void selectPart(MUIElement childElement) {
		if (childElement instanceof MPart) {
			currentPart = (MPart) childElement;
			updateTitle();
			layout();
		}
	}

	@Override
	public void showSystemMenu() {
		// a stand alone part has no system menu
	}

	@Override
	public void showPaneMenu() {
		// the part's tool bar carries its menu
	}

	@Override
	public Control[] getTabList(MPart currentControl) {
		return null;
	}
}
