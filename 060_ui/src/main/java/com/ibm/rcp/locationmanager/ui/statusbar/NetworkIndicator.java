/*
 * Shows a status bar icon, with a no-connection tooltip, while the network is reported
 * unavailable. The constructor registers the item as a property change listener on a state
 * controller and starts it hidden. setNetUnavailable queues its work on the SWT display thread,
 * toggles the toolbar, and records the state in _visible. fill builds the widgets when the item is
 * placed and applies _visible, so the icon matches the latest report even if that report came
 * first.
 */
package com.ibm.rcp.locationmanager.ui.statusbar;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.locationmanager.internal.api.ILocationAware;
import com.ibm.rcp.locationmanager.internal.api.IStateController;
import com.ibm.rcp.locationmanager.internal.api.Location;
import com.ibm.rcp.locationmanager.internal.api.StateControllerFactory;
import com.ibm.rcp.locationmanager.ui.LMUiMessages;
import com.ibm.rcp.locationmanager.ui.LocationManagerUIPlugin;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class NetworkIndicator extends ContributionItem implements
		ILocationAware {

	private static final String NET_UNAVAILABLE_IMAGE_FILE_NAME = "NetworkUnavailable.png"; //$NON-NLS-1$

	private static final String NET_UNAVAILABLE_IMAGE_DIR = "icons"; //$NON-NLS-1$

	private SToolBar _toolBar = null;

	private Composite _parent = null;

	Image _image = null;

	private boolean _visible = false;

	public NetworkIndicator() {
		IStateController stateController = StateControllerFactory.INSTANCE
				.create();
		stateController.addPropertyChangeListener(this);
		// ContributionItem starts visible, so the queued run sees false differ from isVisible()
		// and hides the item before any report.
		setNetUnavailable(false);
	}

	private Image getImage() {
		if (_image == null) {
			ImageRegistry imageRegistry = LocationManagerUIPlugin.getDefault()
					.getImageRegistry();
			// The scaled descriptor is registered once per plugin registry, so later lookups and
			// other indicators reuse the same image.
			if (imageRegistry.get(NET_UNAVAILABLE_IMAGE_FILE_NAME) == null) {
				String imageLocation = NET_UNAVAILABLE_IMAGE_DIR + '/'
						+ NET_UNAVAILABLE_IMAGE_FILE_NAME;
				ImageDescriptor imageDescriptor = SActionContributionItem
						.scale(LocationManagerUIPlugin
								.getImageDescriptor(imageLocation),
								SActionContributionItem.iconSize,
								SActionContributionItem.iconSize);
				imageRegistry
						.put(NET_UNAVAILABLE_IMAGE_FILE_NAME, imageDescriptor);
			}

			_image = imageRegistry.get(NET_UNAVAILABLE_IMAGE_FILE_NAME);
		}
		return _image;
	}

	public void fill(Composite composite) {
		_parent = new Composite(composite, SWT.FLAT);
		FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);

		_parent.setLayout(fillLayout);
		_toolBar = new SToolBar(_parent, SWT.FLAT | SWT.HORIZONTAL);

		SToolItem toolItem = new SToolItem(_toolBar, SWT.NONE);
		// The same image serves the normal, disabled and hot states, so the icon looks the same
		// whatever the toolbar state.
		toolItem.setImage(getImage());
		toolItem.setDisabledImage(getImage());
		toolItem.setHotImage(getImage());
		toolItem.setToolTipText(LMUiMessages.str_client_statusbar_text_noConnection);

		_toolBar.setVisible(_visible);
		_parent.layout(true);
	}

	public void setNetUnavailable(final boolean visible) {
		// Callers may run off the UI thread, so all widget work is posted to the display thread.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// A report can arrive before fill has created the widgets or after they are
				// disposed, so both cases are skipped.
				if (_toolBar != null && !_toolBar.isDisposed()) {
					_toolBar.setVisible(visible);
				}

				if (_parent != null && !_parent.isDisposed()) {
					_parent.layout(true);
				}

				// _visible is recorded even before a parent manager exists, so a later fill
				// starts in the state last reported.
				if (visible != isVisible()) {

					setVisible(visible);
					_visible = visible;
					// The parent manager is told to update so that it re-lays out the status bar
					// around the shown or hidden item.
					IContributionManager parent = getParent();
					if (parent != null) {
						parent.update(true);
					}
				}

			}
		});
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Nothing to do.
	}

	public void setLocation(Location location) {
		// Nothing to do.
	}

	@Override
	public void refreshMenu() {
		// Do nothing
		
	}

}
