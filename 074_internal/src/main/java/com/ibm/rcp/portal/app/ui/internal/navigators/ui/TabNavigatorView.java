package com.ibm.rcp.portal.app.ui.internal.navigators.ui;

import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topology.ui.TopologyNavContentProvider;
import com.ibm.rcp.topology.ui.TopologyNavLabelProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * An implementation of <code>IViewPart</code> to represent tab navigation
 */
public class TabNavigatorView extends AbstractNavigatorView {
	/**
	 * The bread crumb navigation viewer
	 */
	private BreadCrumbNavViewer bcnav;

	/**
	 * @see com.ibm.rcp.portal.app.ui.internal.navigators.ui.AbstractNavigatorView#createNavViewer(org.eclipse.swt.widgets.Composite,
	 *      com.ibm.rcp.topology.ComponentData)
	 */
	@Override
	protected AbstractNavViewer createNavViewer(final Composite parent,
			final ComponentData decoration) {
		// create bread crumb nav viewer
		createBreadCrumbWidget(parent, decoration);
		// create tab navigation viewer
		TabNavViewer tnav = new TabNavViewer(parent, SWT.TOP, this);
		// get simple flag
		String value[] = decoration.getPreference("com.ibm.rcp.useSimple");
		// set the flag
		tnav.setSimple(value != null && value.length > 0
				&& "true".equalsIgnoreCase(value[0]));
		// get border visible flag
		value = decoration
				.getPreference("com.ibm.rcp.tabBorderVisible");
		// set the flag
		tnav.setTabBorderVisible(value != null && value.length > 0
				&& "true".equalsIgnoreCase(value[0]));
		// return back
		return tnav;
	}

	/**
	 * Create bread crumb widget
	 * 
	 * @param parent
	 *            the parent of composite
	 * @param decoration
	 *            the component data
	 */
	private void createBreadCrumbWidget(final Composite parent,
			final ComponentData decoration) {
		// decoration check
		if (decoration != null) {
			// get bread crumb indicator
			String value[] = decoration
					.getPreference("com.ibm.rcp.useBreadcrumb");
			// check
			if (value == null || value.length == 0)
				return;
			// if have indicator
			if (Boolean.valueOf(value[0])) {
				// create bread crumb nav viewer
				bcnav = new BreadCrumbNavViewer(parent, SWT.NONE, this);
				// set content provider
				bcnav.setContentProvider(new TopologyNavContentProvider());
				// set label provider
				bcnav.setLabelProvider(new TopologyNavLabelProvider());
				// get navigaiton from the topology service
				Navigation navigation = TopologyHandlerServiceFactory
						.getService().getNavigation(getSite()
						.getPage().getPerspective().getId());
				// navigation check
				if (navigation != null)
					// set input
					bcnav.setInput(navigation);
			}
		}
	}

}
