package com.ibm.rcp.composite.jwidget.views;

import com.ibm.rcp.ca.utils.componentconfig.IComponentConfigurator;
import com.ibm.rcp.ca.utils.componentconfig.ISaveablePropertyManager;
import com.ibm.rcp.composite.jwidget.jWidget;
import com.ibm.rcp.composite.jwidget.core.internal.JWidgetManager;
import com.ibm.rcp.composite.jwidget.core.internal.JWidgetRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The view of every jWidget component (JWidgetRegistry registers each component's view with this
 * class): it creates the component contributed for its view id and shows the component's
 * composite for the current mode.
 */
public class jWidgetViewPart extends ViewPart implements IComponentConfigurator {

	private static final String VIEW_MODE = "com.ibm.rcp.composite.jWidget.viewMode"; //$NON-NLS-1$

	private jWidget widget;

	private Composite parent;

	private Composite content;

	private ISaveablePropertyManager propertyManager;

	public void createPartControl(Composite parent) {
		this.parent = parent;
		parent.setLayout(new FillLayout());
		widget = JWidgetRegistry._instance.createJWidget(getViewSite().getId(), this);
		if (widget != null) {
			JWidgetManager._instance.add(widget);
			switchMode(VIEW_MODE);
		}
	}

	/**
	 * Shows the component's composite for the mode; a mode the component does not support leaves
	 * the view empty.
	 */
	public void switchMode(String mode) {
		if (content != null && !content.isDisposed()) {
			content.dispose();
		}
		content = widget == null ? null : widget.getComposite(parent, mode);
		if (content == null) {
			content = new Composite(parent, SWT.NONE);
		}
		parent.layout(true);
	}

	public void setFocus() {
		if (content != null && !content.isDisposed()) {
			content.setFocus();
		}
	}

	public void setSaveablePropertyManager(ISaveablePropertyManager manager) {
		propertyManager = manager;
	}

	/**
	 * @return the property manager of the component, or null while none is given
	 */
	public ISaveablePropertyManager getPropertyManager() {
		return propertyManager;
	}

	public void dispose() {
		if (widget != null) {
			JWidgetManager._instance.remove(widget);
			widget.dispose();
		}
		super.dispose();
	}
}
