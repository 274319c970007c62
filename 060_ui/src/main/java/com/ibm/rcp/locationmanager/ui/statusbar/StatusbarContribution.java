package com.ibm.rcp.locationmanager.ui.statusbar;

import com.ibm.rcp.locationmanager.internal.api.ILocationAware;
import com.ibm.rcp.locationmanager.internal.api.IStateController;
import com.ibm.rcp.locationmanager.internal.api.Location;
import com.ibm.rcp.locationmanager.internal.api.StateControllerFactory;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Responsible for building and populating the location manager status bar.
 */
public class StatusbarContribution extends ContributionItem implements
		ILocationAware {

	public static final String V11_THEME = "com.ibm.v11.theme"; //$NON-NLS-1$

	private static final String CLASS_NAME = StatusbarContribution.class
			.getName();

	private static Logger _logger = Logger.getLogger(StatusbarContribution.class
			.getPackage().getName());

	/**
	 * These extra characters widen the size estimate made from the longest label.
	 */
	private static final String paddingString = "nnnnn"; //$NON-NLS-1$

	private SToolItem _item = null;

	Composite _parent = null;
	
	private DropDownSelectionListener _dropDownSelectionListener = null;

	private Menu _menu = null;

	private IStateController _stateController = null;

	/**
	 * The longest label is recomputed whenever the menu is rebuilt and is used only to estimate
	 * the popup size.
	 */
	private String _longestLable = ""; //$NON-NLS-1$

	/**
	 * The constructor for StatusbarContribution
	 */
	public StatusbarContribution() {
		_stateController = StateControllerFactory.INSTANCE.create();
		_stateController.addPropertyChangeListener(this);
	}

	/**
	 * Create the composite and the drop-down tool item that shows the current
	 * location. The drop-down menu is populated on demand with
	 * {@link Location#getLabel()} of each location known to the state
	 * controller.
	 * 
	 * @param composite
	 */
	public void fill(Composite composite) {
		_parent = new Composite(composite, SWT.FLAT);

		GridLayout l = new GridLayout(2, false);
		l.marginHeight = 0;
		l.marginWidth = 0;
		l.horizontalSpacing = 0;
		l.verticalSpacing = 0;

		_parent.setLayout(l);
		// Create toolbar and tool item

		SToolBar tbar = new SToolBar(_parent, SWT.NONE);

		_item = new SToolItem(tbar, 196);
		tbar.setData("class", "statusline"); //$NON-NLS-1$ //$NON-NLS-2$

		// With the v11 theme the cursor is set directly on the toolbar
		if (V11_THEME.equals(PlatformUI.getWorkbench().getThemeManager()
				.getCurrentTheme().getId())) {
			tbar.setCursor(PlatformUI.getWorkbench().getDisplay()
					.getSystemCursor(SWT.CURSOR_HAND));
		}

		// A null current location leaves the item without text.
		updateUi(_stateController.getCurrentLocation());

		// This must follow updateUi, because updateLocation always re-enables the item and would
		// undo the disabling.
		if (!_stateController.isInitialized()
				&& !_stateController.isAutomaticStartup()) {
			_item.setEnabled(false);
		}

		_dropDownSelectionListener = new DropDownSelectionListener(_parent);
		_item.addSelectionListener(_dropDownSelectionListener);
		_parent.layout(true);
	}

	/**
	 * A listener for a drop-down menu.
	 * 
	 */

	private class DropDownSelectionListener extends SelectionAdapter {

		/**
		 * @param parent
		 *            Composite to which the drop down menu belongs. It is not
		 *            used.
		 */

		public DropDownSelectionListener(Composite parent) {
			super();
		}

		/*
		 * 
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
		 * .swt.events.SelectionEvent)
		 */

		public void widgetSelected(SelectionEvent event) {
			updateMenu();
		}

		/**
		 * The menu is built lazily on first use and again after each disposal. The item's toggle
		 * state then decides whether to show it or discard it.
		 */
		protected void updateMenu() {
			if (_menu == null) {
				_longestLable = ""; //$NON-NLS-1$
				_menu = new Menu(_parent.getShell(), SWT.POP_UP);
				_menu.addMenuListener(new MenuListener() {
					public void menuHidden(MenuEvent event) {
						if (_item.getSelection())
							_item.setSelection(false);
					}

					public void menuShown(MenuEvent event) {
						if (!_item.getSelection())
							_item.setSelection(true);
					}
				});

				SelectionAdapter selectionListener = new SelectionAdapter() {
					/*
					 * 
					 * (non-Javadoc)
					 * 
					 * @see
					 * org.eclipse.swt.events.SelectionAdapter#widgetSelected
					 * (org .eclipse.swt.events.SelectionEvent)
					 */

					public void widgetSelected(SelectionEvent e) {
						processSelection(e);
					}
				};

				Location[] locs = _stateController.getLocations();
				MenuItem m = null;
				for (int i = 0; i < locs.length; i++) {
					Location loc = locs[i];
					m = new MenuItem(_menu, SWT.NONE);
					String label = loc.getLabel();
					m.setText(label);
					m.setData(label);
					m.addSelectionListener(selectionListener);
					// On a tie, the first label stays as the longest.
					if (label.length() > _longestLable.length())
						_longestLable = label;
				}

				if (_stateController != null
						&& _stateController.getCurrentLocation() != null) {
					disableMenuItem(_stateController.getCurrentLocation()
							.getLabel());
				}
			}
			// Pressing the item a second time deselects it. The menu is disposed rather than
			// hidden, so the next open rebuilds it from the current locations.
			if (!_item.getSelection()) {
				setMenuVisible(false);
			} else {
				SToolBar parent = _item.getParent();
				Rectangle bounds = _item.getBounds();
				Point p = parent.toDisplay(new Point(bounds.x, bounds.y));

				// Estimate the menu size from the longest label to place it above the item
				Label l = new Label(parent.getShell(), SWT.NONE);
				l.setText(_longestLable + paddingString);
				Point size = l.computeSize(-1, -1, true);
				l.dispose();
				// Worked example: an 80x16 label grows to 92x20 per item. With 3 items, the menu
				// top sits 68 pixels above the item and its right edge lines up with the item's
				// right edge.
				size.y += 4;
				size.x += 12;

				int x = p.x + bounds.width - size.x;
				int y = p.y - size.y * _menu.getItemCount() - 8;

				// Clamps the position to the screen origin near the top or left edge.
				if (x <= 0)
					x = 0;

				if (y <= 0)
					y = 0;

				_menu.setLocation(x, y);
				setMenuVisible(true);
			}
		}

		/**
		 * Helper method to process a selection: switches to the location of
		 * the selected menu item.
		 * 
		 * @param event
		 *            Selection event of the menu item
		 */

		private void processSelection(SelectionEvent event) {
			MenuItem mi = (MenuItem) event.getSource();
			String command = (String) mi.getData();
			// The menu is disposed before switching, so the next open lists fresh labels.
			setMenuVisible(false);
			_stateController.switchLocation(command);
		}

		/**
		 * Hiding requires _menu to be non-null. Both callers create it first.
		 */
		private void setMenuVisible(boolean visible) {
			if (!visible) {
				_menu.dispose();
				_menu = null;
			} else {
				if (_menu != null)
					_menu.setVisible(visible);
			}
		}

	}

	/**
	 * Any location update re-enables the item, even if it was disabled earlier.
	 */
	private synchronized void updateLocation(String text, String toolTip) {
		if (_item == null || _item.isDisposed()) {
			_logger.logp(Level.FINEST, CLASS_NAME, "updateLocation", "SToolItem object is null or disposed"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			_item.setText(text);
			_item.setToolTipText(toolTip);
			_item.setEnabled(true);
			if (_parent != null && !_parent.isDisposed()) {
				// The outer status line is laid out as well, so it can make room when the text
				// width changes.
				_parent.getParent().layout(true);
				_parent.layout(true);
			}
		}
	}

	/**
	 * Helper method that disables the menu item that represents the current
	 * location
	 * 
	 * @param label
	 *            Label of the current location name
	 */
	private void disableMenuItem(String label) {
		MenuItem[] items;
		if (_menu != null) {
			items = _menu.getItems();
			for (int i = 0; i < items.length; i++) {
				// Matching is by exact label, so every item that carries the current label is
				// disabled and all others are enabled.
				if (items[i].getData().equals(label))
					items[i].setEnabled(false);
				else
					items[i].setEnabled(true);
			}
		}
	}

	public void dispose() {
		// After this, state changes no longer schedule UI jobs for this item.
		_stateController.removePropertyChangeListener(this);
		super.dispose();
	}

	/**
	 * The work runs in a UIJob because widgets may only be touched on the UI thread.
	 */
	public void setEnabled(final boolean enable) {
		final UpdateUIJob job = new UpdateUIJob(
				"statusbarContribution.disableUiControls") { //$NON-NLS-1$

			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (_item != null && !_item.isDisposed())
					_item.setEnabled(enable);

				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	public void setLocation(final Location location) {
		final UpdateUIJob job = new UpdateUIJob(
				"statusbarContribution.fireLocationChange") { //$NON-NLS-1$

			public IStatus runInUIThread(IProgressMonitor monitor) {
				updateUi(location);

				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * A null location is ignored, and the item keeps its previous text and menu state.
	 */
	private void updateUi(Location location) {
		if (location != null) {
			this.disableMenuItem(location.getLabel());

			this.updateLocation(location.getLabel(), location.getToolTip());
		}
	}

	public void setNetUnavailable(boolean visible) {
		// Ignore this
		
	}

	@Override
	public void refreshMenu() {
		UIJob job = new UIJob("Refresh Menu Job") {

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// An open menu is rebuilt with the new locations. updateMenu reopens it only while
				// the item is still selected.
				if (_menu != null && _menu.isVisible() ) { 
					_menu.setVisible(false);
					_menu.dispose();
					_menu = null;
					_dropDownSelectionListener.updateMenu();
				}
				else if(_menu != null) {
					// The menu isn't showing, destroy it so that it will be lazily loaded
					// the next time the user wants to open it.
					_menu.dispose();
					_menu = null;
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}
	
	/**
	 * This rule conflicts only with itself, so UpdateUIJobs never run concurrently. The refresh
	 * job has no rule and is not serialized with them.
	 */
	private static final ISchedulingRule UPDATE_UI_RULE = new ISchedulingRule() {

		public boolean contains(ISchedulingRule rule) {
			if (rule == this)
				return true;
			else
				return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if (rule == this)
				return true;
			else
				return false;
		}

	};

	private abstract static class UpdateUIJob extends UIJob {

		public UpdateUIJob(String name) {
			super(name);
			setRule(UPDATE_UI_RULE);
			// INTERACTIVE priority schedules these jobs ahead of longer-running background work.
			setPriority(Job.INTERACTIVE);
		}

	}


}
