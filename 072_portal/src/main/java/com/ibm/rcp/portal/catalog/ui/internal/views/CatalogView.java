/*
 * Shows the composite applications of a catalog in a sortable table, and keeps the table, its
 * toolbar and its context menu in step with the selection, the network state and the home portal
 * account. createPartControl builds the table and viewer and picks the model provider. It also
 * creates the actions and hooks the menu, keys and sorting, then sets the input and registers for
 * account, topology and loader events. Those listeners, the network adapter and the model
 * provider's property events all feed back into refresh, handleSelection and updateActionBars.
 * These methods read shared flags: _isConnected, the static is_remoteAPIAvailable and _account.
 * checkRemoteAPIAvailability sets the remote flag either at once or later through a callback, then
 * refreshes the view. dispose removes each registration that createPartControl added.
 */
package com.ibm.rcp.portal.catalog.ui.internal.views;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.jface.viewers.IAttachedLabelProvider;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.offline.api.manager.IClientOfflineState;
import com.ibm.rcp.offline.api.manager.IOfflineManager;
import com.ibm.rcp.offline.api.manager.IOfflineManagerFactory;
import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelperFactory;
import com.ibm.rcp.offline.api.service.IServiceOfflineState;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.rcp.portal.app.internal.loader.CaXmlLoaderChangeListener;
import com.ibm.rcp.portal.app.internal.util.RemoteAPIAvailabilityHelper;
import com.ibm.rcp.portal.app.internal.util.RemoteAPIAvailabilityListener;
import com.ibm.rcp.portal.app.ui.internal.createapp.wizard.actions.OpenWizardAction;
import com.ibm.rcp.portal.catalog.ui.internal.CatalogPlugin;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.actions.CatalogCommandHandler;
import com.ibm.rcp.portal.catalog.ui.internal.actions.DeleteAction;
import com.ibm.rcp.portal.catalog.ui.internal.actions.EditPortalSiteAction;
import com.ibm.rcp.portal.catalog.ui.internal.actions.LockPortalSiteAction;
import com.ibm.rcp.portal.catalog.ui.internal.actions.OpenReportAction;
import com.ibm.rcp.portal.catalog.ui.internal.actions.PublishPortalSiteAction;
import com.ibm.rcp.portal.catalog.ui.internal.actions.ReloadApplicationAction;
import com.ibm.rcp.portal.catalog.ui.internal.actions.SimpleAction;
import com.ibm.rcp.portal.catalog.ui.internal.actions.UnlockPortalSiteAction;
import com.ibm.rcp.portal.catalog.ui.internal.actions.UpdatePortalSiteAction;
import com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider;
import com.ibm.rcp.portal.catalog.ui.internal.model.MergedCompositeApplicationEntry;
import com.ibm.rcp.portal.catalog.ui.internal.model.ModelManager;
import com.ibm.rcp.portal.catalog.ui.internal.model.TemplateManager;
import com.ibm.rcp.swt.events.CellEvent;
import com.ibm.rcp.swt.events.ICellListener;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.swt.swidgets.table.SortIndicator;
import com.ibm.rcp.topology.TopologyChangeEvent;
import com.ibm.rcp.topology.TopologyChangeListener;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.cai.impl.DisplayLocalizedDescriptor;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.HandlerEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.themes.ITheme;

/**
 * This is the main catalog view. It lists the composite applications of the catalog
 * and filters them by the category selected in the Catalog Navigator View.
 */
public class CatalogView extends ViewPart implements IPropertyChangeListener, ISelectionListener, IDoubleClickListener,
		TopologyChangeListener, CaXmlLoaderChangeListener{

	/**
	 * Sole constructor method
	 */
	public CatalogView() {
		String openReportEnabledSetting = null;

		// Maps each column id to its position in s_columnNames, so "name" gets 0 and "installed"
		// gets 5; _colMap is static, so every new view writes the same pairs again.
		for (int i = 0; i < s_columnNames.length; i++) {
			_colMap.put(s_columnNames[i], new Integer(i));
		}
		// Reads openCAReportEnabled from the default preference scope of the catalog UI node; a
		// missing key gives null and leaves the report action turned off.
		openReportEnabledSetting = Platform.getPreferencesService().getRootNode()
				.node(DefaultScope.SCOPE).node("com.ibm.rcp.portal.catalog.ui").get("openCAReportEnabled", null); //$NON-NLS-1$ //$NON-NLS-2$

		// Only a case-insensitive "true" turns the report action on; any other value, such as
		// "yes", leaves openReportEnabled false.
		if (openReportEnabledSetting != null
				&& openReportEnabledSetting.equalsIgnoreCase(Boolean.toString(true))) {
			openReportEnabled = true;
		}
	}

	/**
	 * Width computed for the source URL column when the columns are created; selectionChanged
	 * restores it after collapsing the column to zero for a category other than All.
	 */
	int sourceColWidth;

	/**
	 * Saved width of the Installed column, restored together with sourceColWidth when the All
	 * category is selected again.
	 */
	int installedColWidth;

	// Column IDs
	private static final String NAME_ID = "name"; //$NON-NLS-1$
	/**
	 * Also used as the attribute key read from each entry to decide whether a portal site
	 * application is locked.
	 */
	private static final String LOCKED = "locked"; //$NON-NLS-1$
	private static final String OWNER_ID = "owner"; //$NON-NLS-1$
	private static final String LAST_UPDATED_ID = "last_updated"; //$NON-NLS-1$
	private static final String SOURCE_URL_ID = "source_url"; //$NON-NLS-1$
	private static final String INSTALLED_ID = "installed";	//$NON-NLS-1$

	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal"); //$NON-NLS-1$

	/**
	 * Created while the view object is constructed, with service type 100; dispose closes the
	 * offline service helper created here.
	 */
	INetworkAware cnBase = new catNetworkAware().init(100);

	/**
	 * Receives callbacks from the offline service helper it registers itself with; the only
	 * callback that reaches the view is offlineStateChanged, which re-reads connectivity and
	 * schedules a UI refresh.
	 */
	public class catNetworkAware implements INetworkAware {
		/**
		 * Being a false constant, isConnected keeps asking the offline helper rather than
		 * reporting a forced online state.
		 */
		private static final boolean FORCE_CONNECTED = false;
		private IOfflineManager _offlineManager = IOfflineManagerFactory.INSTANCE.create();
		private IOfflineServiceHelper _offlineHelper;
		private IClientOfflineState _offlineClientState;
		private boolean _connected = false;

		private final String CLASSNAME = catNetworkAware.class.getName();

		/**
		 * Registers this adapter as the helper's callback target and returns itself, so the field
		 * initializer can create and initialize it in one expression.
		 */
		public INetworkAware init(int type) {
			_offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this, type);
			return this;

		}


		/**
		 * Stores the helper's online answer in _connected before returning it, so later log lines
		 * report the latest known state.
		 */
		public boolean isConnected() {
			if (FORCE_CONNECTED) {
				_connected = true;
			} else {
				_connected = _offlineHelper.isOnline();

				if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, CLASSNAME, "isConnected", "connected = " + _connected); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			return _connected;
		}

		/**
		 * Exposes the helper so that dispose can close the offline service through it.
		 */
		public IOfflineServiceHelper getOfflineServiceHelper() {
			return _offlineHelper;
		}

		public boolean offlineRequested() {
			logger.entering(CLASSNAME, "offlineRequested"); //$NON-NLS-1$
			IServiceOfflineState offlineState = _offlineHelper.getOfflineState();

			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, CLASSNAME, "offlineRequested", _offlineClientState.getName()); //$NON-NLS-1$
			}

			if (offlineState.equals(IClientOfflineState.OFFLINE_REQUESTED)) {
				logger.exiting(CLASSNAME, "offlineRequested", Boolean.TRUE); //$NON-NLS-1$
				return true;
			} else {
				logger.exiting(CLASSNAME, "offlineRequested", Boolean.TRUE); //$NON-NLS-1$
				return true;
			}
		}


		public void offlineRequestCancelled() {
			logger.entering(CLASSNAME, "offlineRequestCancelled"); //$NON-NLS-1$
		}

		public void goOffline() {
			logger.entering(CLASSNAME, "goOffline"); //$NON-NLS-1$
		}

		/**
		 * Called by the offline service when the connection state changes; it updates the cached
		 * state and then rebuilds the view's enablement through update.
		 */
		public void offlineStateChanged() {
			logger.entering(CLASSNAME, "offlineStateChanged"); //$NON-NLS-1$

			_connected = isConnected();

			update();

			logger.exiting(CLASSNAME, "offlineStateChanged", Boolean.valueOf(_connected)); //$NON-NLS-1$
		}

		public boolean onlineRequested() {
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, "onlineRequested", "_offlineManager=" + _offlineManager); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// Re-reads the client offline state from the offline manager on each request, before
			// it is logged and compared.
			_offlineClientState = _offlineManager.getOfflineState();

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, "onlineRequested", //$NON-NLS-1$
						"_offlineClientState=" + _offlineClientState.getName()); //$NON-NLS-1$
			}

			if (_offlineClientState.equals(IClientOfflineState.ONLINE_REQUESTED)) {
				logger.logp(Level.FINEST, CLASSNAME, "onlineRequested", "offline state returned ONLINE_REQUESTED"); //$NON-NLS-1$ //$NON-NLS-2$
				return true;
			}

			return true;
		}



		// Online request was cancelled
		public void onlineRequestCancelled() {
			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, "onlineRequestCancelled", "connected = " + _connected); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		public void goOnline() {
		}

		public void disconnected() {
		}


		public void reconnected() {
		}

		/**
		 * Call the connect method and update the UI on network connectivity change.
		 */
		private void update() {
			// Writes the outer view's _isConnected, which the create and delete actions,
			// updateActionBars and checkRemoteAPIAvailability all read.
			_isConnected = isConnected();

			// The offline callbacks may arrive off the UI thread, so the widget work runs in a
			// UIJob that the workbench schedules on the display thread.
			UIJob job = new UIJob("Updating Catalog View") { //$NON-NLS-1$
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					monitor.beginTask("Updating Catalog View", 1); //$NON-NLS-1$

					// See if the latest offline state requires remote Catalog API checks
					// on the active Portal site.
					checkRemoteAPIAvailability();

					// Update the current view now that the network state has changed.
					refresh();

					monitor.worked(1);
					return Status.OK_STATUS;
				}
			};

			// The job only runs after this call; until then the view still shows the old network
			// state.
			job.schedule();
		}

	}

	// Used to display various catalog view messages.
	private class ViewMessenger extends Composite {

		public static final int MSG_HIDE = 0;
		public static final int MSG_NO_CONTENT = 1;
		public static final int MSG_IN_LOADING = 2;

		public static final int MSG_BLANK = 3;

		private Label iconLabel;
		private Composite panelContainer;

		private Composite noContentPanel;
		private Label inLoadingLabel;
		private Label lb1;


		/**
		 * Starts hidden, with the icon pinned top left and panelContainer filling the space to its
		 * right, three pixels below the top edge; both child panels are built at once and then
		 * toggled by showMessenger.
		 */
		public ViewMessenger(final Composite parent, int style) {
			super(parent, style);

			setBackground(parent.getBackground());
			setVisible(false);

			FormLayout layout = new FormLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			setLayout(layout);

			this.iconLabel = new Label(this, SWT.NONE);
			this.iconLabel.setImage(CatalogPlugin.getImage("information.gif")); //$NON-NLS-1$

			this.iconLabel.setBackground(getBackground());
			FormData fd = new FormData();
			fd.left = new FormAttachment(0, 0);
			fd.top = new FormAttachment(0, 0);
			this.iconLabel.setLayoutData(fd);

			this.panelContainer = new Composite(this, SWT.NONE);
			this.panelContainer.setBackground(getBackground());
			fd = new FormData();
			fd.left = new FormAttachment(this.iconLabel, 3);
			fd.right = new FormAttachment(100, 0);
			fd.top = new FormAttachment(0, 3);
			fd.bottom = new FormAttachment(100, 0);
			this.panelContainer.setLayoutData(fd);

			layout = new FormLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			this.panelContainer.setLayout(layout);

			createNoContentPanel(this.panelContainer);
			createInLoadingPanel(this.panelContainer);
			// Keeps the overlay sized to the parent's client area when the parent is resized, but
			// only when the parent is a Canvas.
			final ControlListener resizeListener = new ControlListener() {
				public void controlMoved(ControlEvent e) {
				}

				public void controlResized(ControlEvent e) {
					if (isDisposed())
						return;

					if (getParent() instanceof Canvas) {
						Canvas canvas = (Canvas) getParent();
						_viewMessenger.setBounds(canvas.getClientArea());
					}
				}
			};
			parent.addControlListener(resizeListener);
			// Removes the resize listener from the parent when this overlay is disposed, unless
			// the parent is already gone, so a disposed overlay is never resized.
			addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event e) {
					if (!parent.isDisposed())
						parent.removeControlListener(resizeListener);
				}
			});

			// Covers the parent's whole client area from the start, not only after the first
			// resize.
			setBounds(parent.getClientArea());
		}

		/**
		 * Builds two stacked labels: the first joins the no-content message with the current
		 * category and ends at half the width, the second sits directly below it.
		 */
		void createNoContentPanel(Composite parent) {
			this.noContentPanel = new Composite(parent, SWT.NONE);
			this.noContentPanel.setBackground(parent.getBackground());

			FormLayout layout = new FormLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			this.noContentPanel.setLayout(layout);

			FormData fd = new FormData();
			fd.left = new FormAttachment(0, 0);
			fd.top = new FormAttachment(0, 0);
			fd.right = new FormAttachment(100, 0);
			fd.bottom = new FormAttachment(100, 0);
			this.noContentPanel.setLayoutData(fd);

			lb1 = new Label(this.noContentPanel, SWT.NONE);
			// Reads _viewMessengerCategory at build time; setCategory rewrites this label later
			// when the category changes.
			lb1.setText(Messages.NoContentsMessageapplication+_viewMessengerCategory);

			lb1.setBackground(lb1.getParent().getBackground());

			fd = new FormData();
			fd.left = new FormAttachment(0, 0);
			fd.top = new FormAttachment(0, 0);
			fd.right = new FormAttachment(50, 0);
			lb1.setLayoutData(fd);

			Label lb2 = new Label(this.noContentPanel, SWT.NONE);
			lb2.setText(Messages.NoContentsMessage2);
			lb2.setBackground(lb2.getParent().getBackground());

			fd = new FormData();
			fd.left = new FormAttachment(0, 0);
			fd.top = new FormAttachment(lb1, 0);
			lb2.setLayoutData(fd);
		}

		/**
		 * The loading text wraps and fills the container four pixels below its top, overlapping
		 * the no-content panel, which is why showMessenger hides every child first.
		 */
		void createInLoadingPanel(Composite parent) {
			this.inLoadingLabel = new Label(parent, SWT.WRAP);
			this.inLoadingLabel.setText(Messages.LoadingMessage);
			this.inLoadingLabel.setBackground(parent.getBackground());
			FormData fd = new FormData();
			fd.left = new FormAttachment(0, 0);
			fd.top = new FormAttachment(0, 4);
			fd.right = new FormAttachment(100, 0);
			fd.bottom = new FormAttachment(100, 0);
			this.inLoadingLabel.setLayoutData(fd);
		}


		/**
		 * Does nothing once the container is disposed; otherwise it hides every panel, then shows
		 * the one that matches showStatus.
		 */
		public void showMessenger(int showStatus) {

			if (this.panelContainer.isDisposed()) {
				return;
			}

			for (Control child : this.panelContainer.getChildren()) {
				child.setVisible(false);
			}

			// MSG_HIDE hides the whole overlay; MSG_BLANK shows it with no panel, so only the icon
			// appears. Any value outside the four constants ends the same way as MSG_BLANK,
			// because every child is already hidden.
			switch (showStatus) {
				case MSG_HIDE:
					setVisible(false);
					return;
				case MSG_NO_CONTENT:
					this.noContentPanel.setVisible(true);
					break;
				case MSG_IN_LOADING:
					this.inLoadingLabel.setVisible(true);
					break;
				case MSG_BLANK:
					setVisible(true);
					layout(true);
					return;
			}
			setVisible(true);
			layout(true);
		}

		/**
		 * @return the noContentPanel
		 */
		public Composite exposeNoContentPanel() {
			return this.noContentPanel;
		}

		/**
		 * Set the current selected category into Message widget
		 *
		 * @param category
		 *          Name of current category
		 */
		private void setCategory(String category) {
			// A null category shows as the All label, so the message never ends in "null".
			if (category == null) {
				category = ALL;
			}
			// Stored in the outer field as well, so a messenger built later starts with the same
			// category text.
			_viewMessengerCategory = category;
			lb1.setText(Messages.NoContentsMessageapplication+_viewMessengerCategory);
		}

	}

	// indexes must match the order of s_columnNames
	static final int FIND_FILTER_WIDTH = 150;

	/**
	 * These indexes are what getColumnText, getColumnImage, labelTableHeader and the cell
	 * listeners switch on, so they must match the creation order of createDefaultTableColumns.
	 */
	static final int INVALID_COL = -1;
	static final int NAME_COL = 0;
	static final int OWNER_COL = 2;

	static final int LOCKED_COL = 1;
	static final int LAST_UPDATED_COL = 3;

	static final int SOURCE_URL_COL = 4;

	static final int INSTALLED_COL = 5;

	/**
	 * Gray foreground that getColumnText uses to show applications as unavailable while offline.
	 */
	private static final Color disabledLookAndFeel = Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
	private ITheme _currentTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
	private ColorRegistry _colorRegistry = _currentTheme.getColorRegistry();
	private static final Color row2 = Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	/**
	 * In high contrast mode both alternating row colors are the plain list background, so rows do
	 * not alternate; otherwise the first color comes from the theme's color registry.
	 */
	private final Color row1 = Display.getDefault().getHighContrast() ? CatalogView.row2
			: _colorRegistry.get("com.ibm.rcp.portal.catalog.ui.CATALOG_ALTROW_COLOR"); //$NON-NLS-1$

	/**
	 * Plugin singleton, used to reach the composite application service when the field below is
	 * initialized.
	 */
	final CatalogPlugin plugin = CatalogPlugin.getDefault();
	private CompositeApplicationService caiService = plugin.getCompositeApplicationService();


	private IOfflineManager offlineMgr = IOfflineManagerFactory.INSTANCE.create();

	/**
	 * Initial value from the offline manager; catNetworkAware.update overwrites it each time the
	 * offline state changes.
	 */
	public boolean _isConnected = offlineMgr.isOnline();

	private boolean _ret = false;
	/**
	 * Static and false here; while it stays false, getAttachedText returns no attached description
	 * lines.
	 */
	private static boolean _bshowDescription = false;

	/**
	 * Short date style of the default locale, used only by formatShortDate for the Last Updated
	 * column.
	 */
	private static DateFormat s_shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

	/**
	 * The order here fixes both the order of the table columns and the indexes stored in _colMap.
	 */
	private static final String[] s_columnNames = { NAME_ID,
			LOCKED, OWNER_ID, LAST_UPDATED_ID, SOURCE_URL_ID, INSTALLED_ID };

	/**
	 * Null until createPartControl runs; refresh checks this to ignore calls that come before the
	 * part exists.
	 */
	private TableViewer _viewer = null;
	private STable _table;
	private Combo _categoryFilter;
	private CatalogViewActionGroup _viewActionGroup;
	private ICdoModelProvider _currentInput; // always the base input
	private String[] _categoryNames = null;
	/**
	 * Static, so every view shares one column id to index map, filled by each constructor.
	 */
	private static HashMap _colMap = new HashMap();
	/**
	 * Null until the first sortBy, so that first call always installs a sorter, whatever column it
	 * names.
	 */
	private String _sortedColumn;
	private boolean _sortAscending;
	private ICdoModelProvider icmp=null;

	/**
	 * Localized label of the All category; comparing _categoryName against it decides column
	 * widths, sort activities and toolbar visibility.
	 */
	private String ALL = Messages.Navigator_categories_allCatalogs;
	private String _categoryName=ALL;
	/**
	 * Category pushed from the navigator or by a CategoryName property event; while null, setInput
	 * loads category names into the filter combo.
	 */
	private String _fixedCategoryName;
	private String _lastPropertyChange = ";"; // invalid property //$NON-NLS-1$

	public static final int PRIVATE = 0;
	public static final int PUBLIC = 1;
	public static final int MY = 1;

	private static final String CLASSNAME = CatalogView.class.getName();

	private ViewMessenger _viewMessenger;
	/**
	 * The category text shown in the no-content message, kept in step by
	 * ViewMessenger.setCategory.
	 */
	private String _viewMessengerCategory = CAT_APPLICATION;

	private CdoContentProvider cdocontentProvider;

	private Locale loc = Locale.getDefault();
	public Composite _parent;
	
	private SimpleAction SimpleDropDownAction;

	/**
	 * Static and so shared by every catalog view; checkRemoteAPIAvailability resets it to false
	 * before each check and sets it from the remote status.
	 */
	private static boolean is_remoteAPIAvailable = false;
	/**
	 * Home portal server URL, set from the account's server property or loaded lazily by
	 * getServerURL; the availability check and the edit check both use it.
	 */
	private URL _serverURL = null;
	/**
	 * Home portal account, or null when none is known; updateActionBars takes a different branch
	 * on null, and the availability check stops early on it.
	 */
	private Account _account = null;

	    /**
	     * Kept so dispose can deactivate the same context activation that activateContext created.
	     */
	    private IContextService contextService;
	    private IContextActivation activation;

	/**
	 * Updates the state of the view actions when the table selection changes.
	 */
	private ISelectionChangedListener selectionChangeListener = new ISelectionChangedListener() {
		// Recomputes the enablement of every selection-dependent action whenever the table
		// selection changes.
		public void selectionChanged(SelectionChangedEvent event) {
			handleSelection();
		}
	};

	/**
	 * Shows the localized description or the source URL of the hovered application as a tooltip.
	 */
	protected class DescriptionCellListener implements ICellListener {
		/**
		 * Shows a tooltip when the mouse hovers over the name or source URL cell; the listener is
		 * registered for just those two columns in createPartControl.
		 */
		private final String CLASSNAME = DescriptionCellListener.class.getName();

		/**
		 * Ignores cells without data and any event other than a hover. The name column shows the
		 * trimmed localized description and the source column shows the raw URL; null or empty
		 * text shows no tooltip.
		 */
		public void cellResponse(CellEvent event) {
			if (event.data == null) {
				return;
			}

			switch (event.event.type) {
				case SWT.MouseHover:
					if (event.data instanceof MergedCompositeApplicationEntry) {
						try {
							MergedCompositeApplicationEntry mcae = (MergedCompositeApplicationEntry) event.data;
							if (event.column == NAME_COL) {
								// Get the localized app description for hover events in
								// the first column.
								String descr = DisplayLocalizedDescriptor.getLocalizedDescription(mcae, loc);
								if (descr != null) {
									descr = descr.trim();
								}

								if (logger.isLoggable(Level.FINEST)) {
									logger.logp(Level.FINEST, CLASSNAME, "cellResponse", //$NON-NLS-1$
											"localized Title=" + CatalogPlugin.getAppLocalizedTitle(mcae, loc) //$NON-NLS-1$
													+ " Description=" + descr); //$NON-NLS-1$
								}

								if ((descr != null) && (descr.length() > 0)) {
									_table.displayToolTipText(descr, 4096);
								}
							} else if (event.column == SOURCE_URL_COL) {
								String sourceURL = mcae.getUrlAsString();
								logger.logp(Level.FINEST, CLASSNAME, "cellResponse", "source URL=" + sourceURL); //$NON-NLS-1$ //$NON-NLS-2$

								if ((sourceURL != null) && (sourceURL.length() > 0)) {
									_table.displayToolTipText(sourceURL, 4096);
								}
							}
						} catch (ClassCastException e) {
							logger.logp(Level.WARNING, CLASSNAME, "cellResponse", e.getLocalizedMessage(), e); //$NON-NLS-1$
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Kept in a field so dispose can remove the same listener instance from the table.
	 */
	private ICellListener descriptionListener = new DescriptionCellListener();

	/**
	 * Tracks the home portal account so that the remote API check runs against the current server.
	 */
	private AccountChangeListener accListener = new AccountChangeListener() {

		public void accountChanged(AccountEvent event) {

			int val = event.getEvent();
			Account a = event.getAccount();

			if (a == null)
				return;

			// Only events for the account whose name matches the home portal account name,
			// ignoring case, change the view; events for other accounts are ignored.
			if (PortalCaiURL.getHomePortalAccountName().equalsIgnoreCase(a.getName())) {
				// events 100 and 102 set the home portal account, 104 clears it
				if ((val == 100) || (val == 102)) {
					_account = a;
					// The account is stored before its server property is parsed, so a malformed
					// URL leaves _account set, keeps the previous _serverURL and skips the
					// availability check.
					String param = _account.getProperty("server"); //$NON-NLS-1$
					try {
						_serverURL = new URL(param);
						if (logger.isLoggable(Level.FINEST)) {
							logger.logp(Level.FINEST, CLASSNAME, "accountChanged", "#####" //$NON-NLS-1$ //$NON-NLS-2$
									+ CatalogView.this.getClass().getName() + ".init#" //$NON-NLS-1$
									+ this.getClass().getName() + ".accountChanged:  new url is:  " //$NON-NLS-1$
									+ _serverURL);
						}
						checkRemoteAPIAvailability();
					} catch (MalformedURLException e) {
						return;
					}

				} else if (val == 104) {
					_account = null;
					// With the account cleared, checkRemoteAPIAvailability resets the flag to
					// false and returns at its null-account check.
					checkRemoteAPIAvailability();
				}

			}

		}
	};

	/**
	 * This is the method called during creation,
	 * it is called during the part creation by workbench.
	 * There are different aspects to this method:
	 * <li> registration as various listeners,</li>
	 * <li> settting view actions,</li>
	 * <li> binding view menu and view actions,</li>
	 * <li> register the view as a help context.</li>
	 */
	@SuppressWarnings ( "unchecked" )
	public void createPartControl(Composite parent) {
		// Builds the part in a fixed order. The table and columns must exist before the label
		// provider labels them. Actions must exist before the action group, menu and toolbar use
		// them. The input is set only once listeners and actions are in place, so the first
		// property events find working actions.
		logger.entering(CLASSNAME, "createPartControl"); //$NON-NLS-1$

		int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL;

		parent.setLayout(new GridLayout());

		_table = new STable(parent, style);
		// Hover listeners cover only the name and source URL columns, which are the two cases
		// DescriptionCellListener handles.
		_table.addCellListener(SWT.MouseHover, NAME_COL, null, descriptionListener);
		_table.addCellListener(SWT.MouseHover, SOURCE_URL_COL, null, descriptionListener);

		_viewer = new TableViewer(_table);

		// Columns are created here, before ViewLabelProvider, because labelTableHeader can only
		// label and mark clickable the columns that already exist.
		createTableLayout(_table);

		cdocontentProvider=new CdoContentProvider(_viewer, this);
		_viewer.setContentProvider(cdocontentProvider);

		ViewLabelProvider vlp=new ViewLabelProvider();
		vlp.labelTableHeader();
		_viewer.setLabelProvider(vlp);

		getSite().setSelectionProvider(_viewer);
		// Temporary sorter on the name column; the later sortBy call replaces it, because
		// _sortedColumn is still null and so differs from "name".
		_viewer.setSorter(new CatalogViewSorter(NAME_COL, true));
		// The provider chosen from the view's secondary id is kept in icmp so dispose can
		// unregister it and dispose it.
		icmp = getCdoModelProvider();
		icmp.addPropertyChangeListener(this);
		icmp.refreshModel(false);
		getViewSite().getPage().addSelectionListener(this);
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "createPartControl", "register as selectionlistner for page"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		_parent = _table.getParent();
		// Monitor acc changes so we know when to query for remote API availability.
		Job addAccountChangesListeners = new Job(Messages.AddAccountChangeListener) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				AccountsManager am = AccountsManagerFactory.getAccountsManager();
				if (am != null) {
					/**
					 * Monitor changes to the home portal account.
					 */
					_account = am.getAccountByName(PortalCaiURL
							.getHomePortalAccountName());
					am.addAccountChangeListener(accListener, null);
					if (logger.isLoggable(Level.FINEST)) {
						logger.logp(Level.FINEST, CLASSNAME, "run", //$NON-NLS-1$
								"registered as accounts changed listener for all accounts"); //$NON-NLS-1$
					}
				}

				// Runs even when no accounts manager exists; with _account still null the check
				// only resets the flag to false.
				checkRemoteAPIAvailability();
				return Status.OK_STATUS;
			}
		};
		addAccountChangesListeners.schedule();

		// Must run before CatalogViewActionGroup, hookContextMenu and contributeToActionBars,
		// which all use the action fields it fills.
		makeActions();
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "createPartControl", "set actions"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		_viewActionGroup = new CatalogViewActionGroup(this);

		hookContextMenu();
		hookDoubleClickAction();
		hookEnterKey();
		hookSelection();
		hookSortingColumns();

		// Menu activities start disabled, sort activities start enabled
		this.enableMenuActivities(false);
		this.enableSortActivities(true);

		contributeToActionBars();
		updateActionBars();
		activateContext();
		CatalogPlugin.addHelpContext(parent, "com.ibm.rcp.portal.catalog.doc.applications"); //$NON-NLS-1$
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "createPartControl", "set input"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Loads the model into the viewer and, when no category is fixed, the category combo,
		// inside a busy indicator.
		setInput(icmp);
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "createPartControl", "completed"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// Sorts ascending by name and then selects the first visible row, so the actions start
		// with a selection when the table has rows.
		sortBy(NAME_ID, true);
		STableItem ti = _viewer.getTable().getTopItem();
		if (ti != null) {
			StructuredSelection sel = new StructuredSelection(ti.getData());
			_viewer.setSelection(sel, true);
		}
		_viewActionGroup.updateSortActionsStatus(NAME_ID, true);
		// Register a handler
		IHandlerService handlerService = getSite().getService(IHandlerService.class);		
		// Receives both the Refresh and ShiftTab commands, but only the Refresh command id
		// triggers a refresh of the view.
		IHandler fHandler = new AbstractHandler() {

	        public Object execute(final ExecutionEvent event) {
	        	String commandId = event.getCommand().getId();
	        	if (logger.isLoggable(Level.FINEST)) {
	        			logger.logp(Level.FINEST, CLASSNAME, "execute", "CatalogView.handler.execute: commandId="+commandId.toString());}	        	
	        	if(commandId.compareTo("com.ibm.rcp.portal.catalog.Refresh") == 0) //$NON-NLS-1$
	        		_viewActionGroup.runRefreshView(refreshAction);
	        	return null;
	        }
		};
		handlerService.activateHandler("com.ibm.rcp.portal.catalog.Refresh", fHandler); //$NON-NLS-1$
		handlerService.activateHandler("com.ibm.rcp.portal.catalog.ShiftTab", fHandler); //$NON-NLS-1$

		IHandler fHandlerRd = new CatalogCommandHandler();
		fHandlerRd.addHandlerListener(new IHandlerListener() {
			public void handlerChanged(HandlerEvent handlerEvent) {
			}
		});
		
		//topology support 
		TopologyHandler th = TopologyHandlerServiceFactory.getService();
		if (th != null) {
			//update table contents when client connectivity to PDM or server changes
			th.addTopologyChangeListener(this);
		}
		//update tables  when CaXmlLoader states changed (e.g. configuration.xml change)
		CaXmlLoader.getInstance().addListener(this);
	}
	
	/**
	 * Builds the model provider from the view's secondary id: when it carries a
	 * com.ibm.rcp.catalogURL parameter, a server provider for that URL is used and told its
	 * catalog URL; otherwise the default provider is returned.
	 */
	private ICdoModelProvider getCdoModelProvider() {

		ModelManager modelMgr = ModelManager.get();

		ICdoModelProvider icmp_t = null;

		String catUrl = null;

		// If this is an explicitly defined catalog for a URL passed
		// into the secondaryId, set CatalogView.
		ConfigParamsHelper helper = new ConfigParamsHelper(getViewSite().getSecondaryId());

		String url = helper.getAttr(CATALOG_URL_PARAM);

		if (url != null) {
			catUrl = url;

			icmp_t = modelMgr.getServerProvider(catUrl);

			icmp_t.setCatalogURL(catUrl);
		} else {
			// No URL param passed, use the default model provider.
			icmp_t = modelMgr.getProvider();
		}

		return icmp_t;
	}

	/**
	 * Create Menu for right clicking a row on the view table.
	 * The enablement of the menu items depends on the selected applications.
	 */
	private void hookContextMenu() {
		// setRemoveAllWhenShown empties the menu before each showing, so the listener rebuilds it
		// from the current selection every time.
		final MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		menuMgr.setRemoveAllWhenShown(true);
		// here the choice can be made for the avaliable menu options
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// Only a selection whose first element is a CompositeApplicationEntry builds the
				// menu; the rest of the selection is then cast to that type as well.
				IStructuredSelection sel = (IStructuredSelection) _viewer.getSelection();
				Object element = sel.getFirstElement();
				if (element != null) {
					if (element instanceof CompositeApplicationEntry) {
						boolean bAllLocked = true;
						boolean bAllUnlocked = true;

						int nselection = sel.size();
						Iterator it = sel.iterator();
						boolean bUninstallDisable = false;
						while (it.hasNext()) {
							element = it.next();
							CompositeApplicationEntry cae = (CompositeApplicationEntry) element;
							// Delete is enabled only for a single selection that is connected, has
							// the remote API and is editable. Any failing entry turns it off; with
							// several passing entries it keeps the state handleSelection gave it.
							if(_isConnected && is_remoteAPIAvailable && checkCanUserEdit(cae))
							{
								if (nselection == 1) {
									deleteAction.setEnabled(true);
								}
							}else{
								deleteAction.setEnabled(false);
							}

							// mark any apps as installed that not already known.
							if (caiService.getApplication(cae.getId()) != null) {
								// Entries the application service already knows are marked
								// installed, and the mark stays on the entry for later checks.
								cae.setAttribute("installed", Boolean.TRUE);  //$NON-NLS-1$
							}

							// Uninstall stays enabled while every entry so far is installed or is
							// a merged entry with a pended entry. bUninstallDisable keeps a later
							// entry from enabling it again after one entry failed.
							Boolean isInstalled = (Boolean) cae.getAttribute("installed");  //$NON-NLS-1$
							if (isInstalled != null && !isInstalled.equals(Boolean.FALSE)) {
								if (!bUninstallDisable) {
									unInstallAction.setEnabled(true);
								}
							} else if (element instanceof MergedCompositeApplicationEntry
									&& ((MergedCompositeApplicationEntry) element).hasPendedEntry()
									&& !bUninstallDisable) {
								unInstallAction.setEnabled(true);
							} else {
								bUninstallDisable = true;
								unInstallAction.setEnabled(false);
							}

							// bLocked is true for a locked portal site application and bUnLocked
							// for an unlocked one; both calls run for every entry, since & does
							// not short-circuit.
							boolean bLocked = isPortalSiteApplication(cae) & isPortalSiteApplicationLocked(cae);
							boolean bUnLocked = isPortalSiteApplication(cae) & !isPortalSiteApplicationLocked(cae);
							bAllLocked = bAllLocked & bLocked;
							bAllUnlocked = bAllUnlocked & bUnLocked;
						}
						// Lock, unlock, update and edit start off. For example, two portal site
						// entries where only one is locked are neither all locked nor all
						// unlocked, so all four stay off.
						lockAction.setEnabled(false);
						unlockAction.setEnabled(false);
						updateAction.setEnabled(false);
						editAction.setEnabled(false);
						havePublishActions = false;
						// When every entry is a locked portal site application, uninstall is
						// turned off and unlock, update and edit are offered.
						if (bAllLocked) {
							unInstallAction.setEnabled(false);
							unlockAction.setEnabled(true);
							updateAction.setEnabled(true);
							editAction.setEnabled(true);
						}
						else if (bAllUnlocked) {
							lockAction.setEnabled(true);
						}

						AccountsManager accountsMgr = AccountsManagerFactory.getAccountsManager();
						// Any non-null list of portal accounts, even an empty one, makes the
						// publish submenu appear; fillContextMenu then adds one item per account.
						List accounts = accountsMgr.getAccounts("type", "com.ibm.rcp.portal.catalog.ui.PortalAccount"); //$NON-NLS-1$ //$NON-NLS-2$
						if (accounts != null) {
							havePublishActions = true;
						}

						fillContextMenu(manager);
					} else {
						deleteAction.setEnabled(false);
						unInstallAction.setEnabled(false);
					}
				}
			}
		});

		// The menu is registered with the site, so items contributed for this viewer are added at
		// the additions separator.
		Menu menu = menuMgr.createContextMenu(_viewer.getControl());
		_viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, _viewer);

	}

	/**
	 * Checks whether the selected application comes from a portal site,
	 * i.e. its source URL contains "ca-producer".
	 *
	 * @param selCAE
	 *            This is the currently selected application
	 * @return flag
	 *            true if the application is a portal site application
	 */
	private boolean isPortalSiteApplication(CompositeApplicationEntry selCAE) {
		// A portal site application is one whose source URL contains "ca-producer" anywhere in its
		// external form.
		boolean flag=false;
		String sourceUrl=selCAE.getURL().toExternalForm();
		if (sourceUrl.contains("ca-producer")){ //$NON-NLS-1$
			flag=true;
		}
		return flag;
	}

	/**
	 * Checks whether the selected application is currently locked.
	 *
	 * @param selCAE
	 *            This is the currently selected application
	 * @return flag
	 *            true if the "locked" attribute of the application is "true"
	 */
	private boolean isPortalSiteApplicationLocked(CompositeApplicationEntry selCAE) {
		boolean flag=false;
		// The locked attribute must be the exact String "true"; a null attribute or any other text
		// counts as unlocked.
		String strval = (String)selCAE.getAttribute(LOCKED);
		if (strval != null && strval.equals("true")){ //$NON-NLS-1$
			flag=true;
		}
		else {
			flag=false;
		}
		return flag;
	}

	/**
	 * Adds the toolbar items once, then asks the action bars to redraw them.
	 */
	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalToolBar(bars.getToolBarManager());
		getViewSite().getActionBars().updateActionBars();
	}

	/**
	 * Adds only actions that are currently enabled, so the menu holds no disabled items; open
	 * report needs the preference as well.
	 */
	private void fillContextMenu(IMenuManager manager) {
		// This should be the place for adding popup menu items
		if (deleteAction.isEnabled() == true) {
			manager.add(deleteAction);
		}
		if (unInstallAction.isEnabled() == true) {
			manager.add(unInstallAction);
		}
		if (openAction.isEnabled() == true) {
			manager.add(openAction);
		}
		if (reloadAction.isEnabled() == true) {
			manager.add(reloadAction);
		}
		if (openReportEnabled && openReportAction.isEnabled() == true) {
			manager.add(openReportAction);
		}
		if (lockAction.isEnabled() == true) {
			manager.add(lockAction);
		}
		if (unlockAction.isEnabled() == true) {
			manager.add(unlockAction);
		}
		if (updateAction.isEnabled() == true) {
			manager.add(updateAction);
		}
		if (editAction.isEnabled() == true) {
			manager.add(editAction);
		}
		// Create and populate the publish action...
		if (havePublishActions) {
			publishActions.clear();
			publishMenu.removeAll();
			AccountsManager accountsMgr = AccountsManagerFactory.getAccountsManager();
			List accounts = accountsMgr.getAccounts("type", "com.ibm.rcp.portal.catalog.ui.PortalAccount"); //$NON-NLS-1$ //$NON-NLS-2$
			// Creates one publish item per portal account whose server property does not appear in
			// the first selected entry's URL, so an application is not offered for publishing back
			// to the server it came from.
			for (Iterator accountsIt = accounts.iterator(); accountsIt.hasNext();) {
				final Account account = (Account) accountsIt.next();

				Object elem = ((IStructuredSelection) _viewer.getSelection()).getFirstElement();
				if ((elem != null) && (elem instanceof CompositeApplicationEntry)) {
					CompositeApplicationEntry catalogEntry = (CompositeApplicationEntry) elem;
					if (!catalogEntry.getURL().toExternalForm().contains(
							account.getProperty("server"))) { //$NON-NLS-1$
						// The publish action object is created only when the item runs, bound to
						// the account captured for that item.
						Action action = new Action() {
							@Override
							public void run() {
								// Create the action then run it
								PublishPortalSiteAction publishAction = new PublishPortalSiteAction(
										CatalogView.this, account);
								publishAction.run();
							}
						};
						action.setText(account.getName());
						action.setToolTipText(Messages.PublishPortalSiteApplicationToolTip);
						action.setEnabled(true);
						publishActions.add(action);
					}
				}
			}
			manager.add(publishMenu);
			for (Iterator actionsIt = publishActions.iterator(); actionsIt.hasNext();) {
				Action action = (Action) actionsIt.next();
				publishMenu.add(action);
			}
			publishMenu.setVisible(true);
		}
		// Marks where contributions registered through registerContextMenu are placed.
		manager.add(new Separator("additions")); //$NON-NLS-1$
	}

	/**
	 * Toolbar order is create, open, search, uninstall and delete; forced text mode shows each
	 * label next to its image.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		// createItem and deleteItem are kept in fields so that updateActionBars can show or hide
		// just these two buttons.
		createItem = new ActionContributionItem(createAction);
		createItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		manager.add(createItem);
		ActionContributionItem runWithButtonAction = new ActionContributionItem(openAction);
		runWithButtonAction.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		manager.add(runWithButtonAction);
		ActionContributionItem SimpleDropDownItem = new ActionContributionItem(SimpleDropDownAction);
		SimpleDropDownItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		manager.add(SimpleDropDownItem);
		ActionContributionItem uninstallWithButtonAction = new ActionContributionItem(unInstallAction);
		uninstallWithButtonAction.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		manager.add(uninstallWithButtonAction);
		deleteItem = new ActionContributionItem(deleteAction);
		deleteItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		manager.add(deleteItem);
	}

	private Action openAction;

	private IAction createAction;
	private Action deleteAction;
	private Action unInstallAction;
	private Action refreshAction;

	private Action openReportAction;
	private Action reloadAction;

	private Action lockAction;
	private Action unlockAction;

	private boolean havePublishActions;
	/**
	 * Created once with the view and reused each time the context menu is rebuilt.
	 */
	private MenuManager publishMenu = new MenuManager(Messages.PublishPortalSiteApplicationText);
	private ArrayList<Action> publishActions = new ArrayList<Action>();

	private Action updateAction;

	private Action editAction;

	/**
	 * Set only by the constructor from the openCAReportEnabled preference; it gates the report
	 * menu item and the report activity.
	 */
	private boolean openReportEnabled = false;

	private ActionContributionItem createItem = null;
	private ActionContributionItem deleteItem = null;

	/**
	 * Opens the new application wizard for createAction; dispose disposes it.
	 */
	OpenWizardAction owa = new OpenWizardAction();

	/**
	 * Creates every view action. Most wrap a dedicated action class created fresh on each run with
	 * this view, and check isEnabled first, so a run call arriving while the action is disabled
	 * does nothing.
	 */
	private void makeActions() {
		logger.entering(CLASSNAME, "makeActions"); //$NON-NLS-1$


		openAction = new Action() {
			@Override
			public void run() {
				// The action group decides what the default action does for the current selection.
				_viewActionGroup.runDefaultAction();
			}
		};
		openAction.setText(Messages.RunActionText);
		openAction.setToolTipText(Messages.RunActionToolTip);
		openAction.setEnabled(false);

		createAction = new Action() {
			@Override
			public void run() {
				if(createAction.isEnabled()) {
					owa.run(createAction);
				}
			}
		};
		createAction.setText(Messages.NewActionText);
		createAction.setToolTipText(Messages.NewActionToolTip);
		createAction.setImageDescriptor(CatalogPlugin.getImageDescriptor("tb_16_new_n.png")); //$NON-NLS-1$
		createAction.setDisabledImageDescriptor(CatalogPlugin.getImageDescriptor("tb_16_new_d.png")); //$NON-NLS-1$
		
		// Create is offered only when online and the remote API is available; refresh and
		// updateToolbarState apply the same rule later.
		if(is_remoteAPIAvailable && _isConnected)
		{
			createAction.setEnabled(true);
		}else{
			createAction.setEnabled(false);
		}

		deleteAction = new Action() {
			@Override
			public void run() {
				if(deleteAction.isEnabled()) {
					DeleteAction daction = new DeleteAction(CatalogView.this);
					daction.run();
				}
			}
		};
		deleteAction.setText(Messages.DeleteActionText);
		deleteAction.setToolTipText(Messages.DeleteActionToolTip);
		deleteAction.setImageDescriptor(CatalogPlugin.getImageDescriptor("tb_16_delete_n.png")); //$NON-NLS-1$
		deleteAction.setDisabledImageDescriptor(CatalogPlugin.getImageDescriptor("tb_16_delete_d.png")); //$NON-NLS-1$
		deleteAction.setEnabled(false);


		// Lock and unlock start disabled; hookContextMenu enables them depending on the locked
		// state of the selection.
		lockAction = new Action() {
			@Override
			public void run() {
				if(lockAction.isEnabled()) {
					LockPortalSiteAction laction = new LockPortalSiteAction(CatalogView.this);
					laction.run();
				}
			}
		};
		lockAction.setText(Messages.LockPortalSiteApplicationText);
		lockAction.setToolTipText(Messages.LockPortalSiteApplicationToolTip);
		lockAction.setImageDescriptor(CatalogPlugin.getImageDescriptor("padlock.png")); //$NON-NLS-1$
		lockAction.setDisabledImageDescriptor(CatalogPlugin.getImageDescriptor("padlock.png")); //$NON-NLS-1$
		lockAction.setEnabled(false);

		unlockAction = new Action() {
			@Override
			public void run() {
				if(unlockAction.isEnabled()) {
					UnlockPortalSiteAction laction = new UnlockPortalSiteAction(CatalogView.this);
					laction.run();
				}
			}
		};
		unlockAction.setText(Messages.UnlockPortalSiteApplicationText);
		unlockAction.setToolTipText(Messages.UnlockPortalSiteApplicationToolTip);
		unlockAction.setImageDescriptor(CatalogPlugin.getImageDescriptor("padlock.png")); //$NON-NLS-1$
		unlockAction.setDisabledImageDescriptor(CatalogPlugin.getImageDescriptor("padlock.png")); //$NON-NLS-1$
		unlockAction.setEnabled(false);

		updateAction = new Action() {
			@Override
			public void run() {
				if(updateAction.isEnabled()) {
					UpdatePortalSiteAction udaction = new UpdatePortalSiteAction(CatalogView.this);
					udaction.run();
				}
			}
		};
		updateAction.setText(Messages.UpdatePortalSiteApplicationText);
		updateAction.setToolTipText(Messages.UpdatePortalSiteApplicationToolTip);
		updateAction.setEnabled(false);

		editAction = new Action() {
			@Override
			public void run() {
				if(editAction.isEnabled()) {
					EditPortalSiteAction eaction = new EditPortalSiteAction(CatalogView.this);
					eaction.run();
				}
			}
		};
		editAction.setText(Messages.EditPortalSiteApplicationText);
		editAction.setToolTipText(Messages.EditPortalSiteApplicationToolTip);
		editAction.setEnabled(false);

		unInstallAction = new Action() {
			@Override
			public void run() {
				// Uninstall is run through the action group, which receives the action itself.
				_viewActionGroup.runUninstall(unInstallAction);
			}
		};
		unInstallAction.setText(Messages.UnInstallActionText);
		unInstallAction.setToolTipText(Messages.UnInstallActionToolTip);
		unInstallAction.setEnabled(false);

		// No text is set here; handleSelection sets the report label with the selected
		// application's title when exactly one installed entry is selected.
		openReportAction = new Action() {
			@Override
			public void run() {
				if(openReportAction.isEnabled()) {
					OpenReportAction oraction = new OpenReportAction(CatalogView.this);
					oraction.run();
				}
			}
		};

		reloadAction = new Action() {
			@Override
			public void run() {
				if(reloadAction.isEnabled()) {
					ReloadApplicationAction reloadAppAction = new ReloadApplicationAction(CatalogView.this);
					reloadAppAction.run();
				}
			}
		};
		reloadAction.setText(Messages.ReloadActionText);
		refreshAction = new Action() {
			@Override
			public void run() {
			}
		};
		// This action's text is set here, and the action is handed to the action group's
		// runRefreshView by the command handler and by the DeleteApplication event.
		refreshAction.setText(Messages.str_refresh);
		refreshAction.setToolTipText(Messages.str_refresh);
		
		String str_search = Messages.str_search_tooltip;
		// Search drop-down shown on the toolbar; disableButtons, enableButtons and the loading
		// event change its enablement.
		SimpleDropDownAction = new SimpleAction(this);
		SimpleDropDownAction.setText(str_search);
		SimpleDropDownAction
		.setImageDescriptor(CatalogPlugin
				.getImageDescriptor("tb_16_search_n.png"));		//$NON-NLS-1$
	    SimpleDropDownAction
		.setDisabledImageDescriptor(CatalogPlugin
				.getImageDescriptor("tb_16_search_d.png"));		//$NON-NLS-1$
		SimpleDropDownAction.setToolTipText(Messages.searchActionToolTip);
		
		Vector v = new Vector(1);
		
		Action [] actions = new Action[v.size()];
		int i = 0;
		for (Iterator iter = v.iterator(); iter.hasNext();) {
	     actions[i] = (Action) iter.next();
	     i++;
	  }
		
		// Runs the default action on the viewer's current selection; hookDoubleClickAction wires
		// it to the viewer.
		doubleClickAction = new Action() {
			@Override
			public void run() {
				ISelection s = _viewer.getSelection();
				if (s != null) {
					_viewActionGroup.runDefaultAction((IStructuredSelection) s);
				}
			}
		};

	}

	private void hookDoubleClickAction() {
		_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				doubleClickAction.run();
			}
		});
	}

	private Action doubleClickAction;

	/*
	 * Run the default action when the Enter key is pressed on the table.
	 */
	private void hookEnterKey() {
		// Listens on the table body, so Enter runs the default action only while the table has
		// focus.
		_table.getBody().addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				if (event.keyCode == SWT.CR) {
					_viewActionGroup.runDefaultAction();
				}
			}
		});
	}

	public final static String CAT_TEAMSPACE = "teamspace"; //$NON-NLS-1$
	public final static String CAT_APPLICATION = "application"; //$NON-NLS-1$
	/**
	 * View id under which the workbench registers this view.
	 */
	public final static String VIEW_ID = "com.ibm.rcp.portal.catalog.ui.internal.CatalogView"; //$NON-NLS-1$
	public final static String CATEGORY_DATA_NAME = "cai_category"; //$NON-NLS-1$
	/**
	 * The query parameter name for the explicit catalog URL if a value is
	 * passed to the secondary id of this view and defined as an extended query
	 * parameter.
	 */
	private static final String CATALOG_URL_PARAM = "com.ibm.rcp.catalogURL"; //$NON-NLS-1$

	/**
	 * Logs the selection text, then runs the default action on the selection carried by the event.
	 */
	public void doubleClick(DoubleClickEvent event) {
		Object obj = event.getSelection();

		String sel = obj.toString();

		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "doubleClick", "selection=" + sel); //$NON-NLS-1$ //$NON-NLS-2$
		}
		int nfirstStructuredElement = 1;
		int lastout = sel.length() - 1;
		String value = sel.substring(nfirstStructuredElement, lastout);
		if (value != null) {
			_viewActionGroup.runDefaultAction((IStructuredSelection) event.getSelection());
		}
	}

	/**
	 * Shows simple name-value data away from the table itself.
	 *
	 */
	public void showMessage(String message) {
		// Modal information dialog titled "Catalog", parented on the table's shell.
		MessageDialog.openInformation(_viewer.getControl().getShell(), "Catalog", message); //$NON-NLS-1$
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		// Focus goes to the table control, so keyboard handling such as Enter works at once.
		_viewer.getControl().setFocus();
	}

	/**
	 * Returns null for a null date; getColumnText calls it only with a non-null date.
	 */
	private static String formatShortDate(Date date) {
		if (date != null) {
			return s_shortDateFormat.format(date);
		}
		return null;
	}

	/**
	 * Returns quietly when called before the part is created; otherwise it re-enables create from
	 * the two flags, updates toolbar visibility and refreshes the rows.
	 */
	public void refresh() {
		if (_viewer == null){
			return;
		}

		_viewer.getControl().setFocus();

		if(createAction != null) {
			if(is_remoteAPIAvailable && _isConnected){
				createAction.setEnabled(true);
			}else {
				createAction.setEnabled(false);
			}
		}

		updateActionBars();
		_viewer.refresh();
	}

	public ISelection getSelection() {
		return _viewer.getSelection();
	}


	/**
	 * Turns off the main row actions and search; handleSelection turns the row actions back on on
	 * the next selection change.
	 */
	public void disableButtons() {

	  deleteAction.setEnabled(false);
	  unInstallAction.setEnabled(false);
	  SimpleDropDownAction.setEnabled(false);
	  openAction.setEnabled(false);
	}

	/**
	 * Restores only the search action; the row actions come back through handleSelection.
	 */
	public void enableButtons() {
	    SimpleDropDownAction.setEnabled(true);
	}


	/**
	 * Adds 30 pixels of padding to the header text width and enforces a minimum; a 60 pixel header
	 * with minimum 100 gives 100, a 120 pixel header gives 150.
	 */
	private int calcColumnWidth(GC gc, String text, int min) {
		Point name_ext = gc.stringExtent(text);
		int width = name_ext.x + 30;
		width = width > min ? width : min;
		return width;
	}

	/**
	 * Creates one column per id in s_columnNames order, each sized from its header text and given
	 * its id, which sorting and selectionChanged use to find it.
	 */
	private void createDefaultTableColumns(STable table) {
		STableColumn tc = null;
		String col = null;

		// The GC measures header text in the table's font and must be disposed, which happens
		// after the loop.
		GC gc = new GC(table);

		final int len1 = s_columnNames.length;

		for (int i = 0; i < len1; i++) {
			col = s_columnNames[i];
			if (col.equals(NAME_ID)) {
				tc = new STableColumn(table, SWT.LEFT);
				tc.setResizable(true);
				tc.setText(Messages.ColumnNameName);
				int w = calcColumnWidth(gc, tc.getText(), 280);
				tc.setWidth(w);
				tc.setId(NAME_ID);

			} else if (col.equals(LOCKED)) {
				tc = new STableColumn(table, SWT.CENTER);
				tc.setResizable(true);
				tc.setText(Messages.ColumnNameLocked);
				int w = calcColumnWidth(gc, tc.getText(), 25);
				tc.setWidth(w);
				tc.setId(LOCKED);
			} else if (col.equals(OWNER_ID)) {
				tc = new STableColumn(table, SWT.LEFT);
				tc.setResizable(true);
				tc.setText(Messages.ColumnNameOwner);
				int w = calcColumnWidth(gc, tc.getText(), 100);
				tc.setWidth(w);
				tc.setId(OWNER_ID);
			} else if (col.equals(LAST_UPDATED_ID)) {
				tc = new STableColumn(table, SWT.CENTER);
				tc.setResizable(true);
				tc.setText(Messages.ColumnNameModified);
				int w = calcColumnWidth(gc, tc.getText(), 120);
				tc.setWidth(w);
				tc.setId(LAST_UPDATED_ID);
			} else if (col.equals(SOURCE_URL_ID)) {
				tc = new STableColumn(table, SWT.LEFT);
				tc.setResizable(true);
				tc.setText(Messages.ColumnNameSourceURL);
				// Source and Installed widths are kept in fields so selectionChanged can restore
				// them after hiding these columns.
				sourceColWidth = calcColumnWidth(gc, tc.getText(), 100);
				tc.setWidth(sourceColWidth);
				tc.setId(SOURCE_URL_ID);
			} else if (col.equals(INSTALLED_ID)) {
				tc = new STableColumn(table, SWT.CENTER);
				tc.setResizable(true);
				tc.setText(Messages.ColumnNameInstalled);
				installedColWidth = calcColumnWidth(gc, tc.getText(), 125);
				tc.setWidth(installedColWidth);
				tc.setId(INSTALLED_ID);
			}
		}
		gc.dispose();
	}

	/**
	 * Swaps the view onto a new provider inside a busy indicator: it unregisters from the old
	 * provider so its events stop arriving, then registers with the new one before loading it.
	 */
	public void setInput(final ICdoModelProvider provider) {
		BusyIndicator.showWhile(Display.getCurrent(),
		new Runnable() {
			public void run() {
				if (_currentInput != null) {
					_currentInput.removePropertyChangeListener(CatalogView.this);
				}

				_currentInput = provider;
				_currentInput.addPropertyChangeListener(CatalogView.this);

				showWaitCursor();

				// When no category is fixed and a category combo exists, the combo gets the
				// provider's category names and the first one is selected and applied; an empty
				// list selects nothing.
				if (_fixedCategoryName == null) {
					_categoryNames = _currentInput.getCategoryNames();
					if (_categoryFilter != null) {
						_categoryFilter.setItems(_categoryNames);

						if (_categoryNames.length > 0) {
							_categoryFilter.select(0);
							// Make sure category filter is set correctly
							handleCategoryChanged(0);
						}
					}
				}

				// Rows are loaded only after the category is settled, so the first content pass
				// already filters by it.
				_viewer.setInput(_currentInput);

				// display if this category is empty
				updateViewMessenger(_fixedCategoryName == null ? _categoryName : _fixedCategoryName);
			}
		});
	}

	/**
	 * Property events can come from model threads, so the work is posted to the UI thread; the
	 * method returns before the handling runs.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		logger.entering(CLASSNAME, "propertyChange", event); //$NON-NLS-1$

		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				String property = event.getProperty();

				if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, CLASSNAME, "run", "Property: " + property); //$NON-NLS-1$ //$NON-NLS-2$
				}

				// Have we done these these events before?
				if (property.compareTo(_lastPropertyChange) != 0) {
					// The viewer is refreshed while the category reads as a loading marker, then
					// the real name is put back; search is disabled until later events re-enable
					// it.
					if (property.equals("DisplayInLoading")) { //$NON-NLS-1$
						String restoreName = _categoryName;
						_categoryName = "%%%%LOADING%%%%"; //$NON-NLS-1$
						_viewer.refresh();
						_categoryName = restoreName;
						SimpleDropDownAction.setEnabled(false);
					} else if ( property.equals("can.new")) { //$NON-NLS-1$
						handleSelection();
					} else if (property.equals("pdm.initialized")) { //$NON-NLS-1$
						handleSelection();
					} else if (property.equals("CatalogEmpty")) { //$NON-NLS-1$
						deleteAction.setEnabled(false);
						refresh();
					}else if(property.equals("UninstallApplication")){  //$NON-NLS-1$
						unInstallAction.setEnabled(false);
						handleSelection();
					}else if(property.equals("OpenApplication")){  //$NON-NLS-1$
						handleSelection();
					}else if (property.equals("makeUnAvailableOffline")) { //$NON-NLS-1$
						unInstallAction.setEnabled(false);
					} else if (property.equals("DeleteApplication")) { //$NON-NLS-1$
			            deleteAction.setEnabled(false);
			            unInstallAction.setEnabled(false);	
			            STableItem items [] = new STableItem[1];
			            items[0] = _table.getTopItem();  
			             _table.select(items,true);
			             _viewActionGroup.runRefreshView(refreshAction);
					} else if (property.equals("makeAvailableOffline")) { //$NON-NLS-1$
						unInstallAction.setEnabled(true);
					} else if (property.equals("CategoryName")) { //$NON-NLS-1$
						String category = (String) event.getNewValue();
						if (logger.isLoggable(Level.FINER)) {
							logger.log(Level.FINER, "CatalogView.propertyChange: new category=" + category); //$NON-NLS-1$
						}

						setCategory(category);
						_fixedCategoryName = category;
						_viewer.refresh();
					} else {
						refresh();
						_viewer.refresh();
					}
				}

				_lastPropertyChange = property;

				_lastPropertyChange = ";"; //$NON-NLS-1$
				// From here on the fixed category is never null, falling back to All, so
				// updateViewMessenger always receives a name.
				if (_fixedCategoryName == null) {
					_fixedCategoryName = ALL;
				}
				updateViewMessenger(_fixedCategoryName);
			}
		});

		logger.exiting(CLASSNAME, "propertyChange(event)", event); //$NON-NLS-1$
	}

	/**
	 * Edits a copy of the enabled activity set and writes it back only if an add or remove changed
	 * it, so other activities stay as they were and unchanged calls cost nothing.
	 */
	void enableMenuActivities(boolean enable) {
		// Rather than resetting the enabled activities,
		// let's just take the current enabled activites
		// state, and add to it our own definition of what
		// we want to enable/disable.
		IWorkbenchActivitySupport activitySupport = PlatformUI.getWorkbench().getActivitySupport();
		IActivityManager activityManager = activitySupport.getActivityManager();

		if (enable == true) {
			Set<String> enabledActivityIds = new HashSet<String>(activityManager.getEnabledActivityIds());

			boolean changedOpenReport = false;
			// The report activity is added only when the preference allows reports, but disabling
			// removes it regardless of the preference.
			if (openReportEnabled) {
				changedOpenReport |= enabledActivityIds.add("com.ibm.rcp.portal.openReport.Activity"); //$NON-NLS-1$
			}
			boolean changedReloadApp = enabledActivityIds.add("com.ibm.rcp.portal.reloadApplication.Activity"); //$NON-NLS-1$

			if (changedOpenReport || changedReloadApp) {
				activitySupport.setEnabledActivityIds(enabledActivityIds);
			}
		} else {
			Set<String> enabledActivityIds = new HashSet<String>(activityManager.getEnabledActivityIds());

			boolean changedOpenReport = enabledActivityIds.remove("com.ibm.rcp.portal.openReport.Activity"); //$NON-NLS-1$
			boolean changedReloadApp = enabledActivityIds.remove("com.ibm.rcp.portal.reloadApplication.Activity"); //$NON-NLS-1$

			if (changedOpenReport || changedReloadApp) {
				activitySupport.setEnabledActivityIds(enabledActivityIds);
			}
		}
	}

	/**
	 * Enable or disable the sort activities.
	 * @param enable if true, enable. If false, disable.
	 */
	private void enableSortActivities(boolean enable) {
		IWorkbenchActivitySupport activitySupport = PlatformUI.getWorkbench().getActivitySupport();
		IActivityManager activityManager = activitySupport.getActivityManager();
		if(enable == true) {
			Set<String> enabledActivityIds = new HashSet<String>(activityManager.getEnabledActivityIds());

			boolean changedSort = enabledActivityIds.add("com.ibm.rcp.portal.sort.Activity"); //$NON-NLS-1$
			if(changedSort){
				activitySupport.setEnabledActivityIds(enabledActivityIds);
			}
		}else {
			Set<String> enabledActivityIds = new HashSet<String>(activityManager.getEnabledActivityIds());

			boolean changedSort = enabledActivityIds.remove("com.ibm.rcp.portal.sort.Activity"); //$NON-NLS-1$
			if(changedSort){
				activitySupport.setEnabledActivityIds(enabledActivityIds);
			}
		}

	}

	/**
	 * Recomputes action enablement from the table selection: it first turns off the activities,
	 * uninstall and delete, then enables each action only if every selected entry allows it.
	 */
	private void handleSelection() {
		logger.entering(CLASSNAME, "handleSelection"); //$NON-NLS-1$
		enableMenuActivities(false);

		unInstallAction.setEnabled(false);
		deleteAction.setEnabled(false);

		IStructuredSelection selection = (IStructuredSelection) _viewer.getSelection();

		Object selectedObject = selection.getFirstElement();

		// An empty selection disables open and returns; reload, report and the other actions keep
		// their previous state.
		if (selectedObject == null) {
			openAction.setEnabled(false);
			logger.exiting(CLASSNAME, "handleSelection", "First object selected was null"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		int selCount = selection.size();
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, CLASSNAME, "handleSelection", //$NON-NLS-1$
					"selection size = " + selCount + " first object selected=" //$NON-NLS-1$ //$NON-NLS-2$
							+ selectedObject.toString());
		}

		if (selectedObject instanceof CompositeApplicationEntry) {
			// Every flag starts true and each entry can only clear it; report starts true only for
			// exactly one selected entry.
			boolean enableOfflineMenu = true;
			boolean enableDeleteMenu = true;
			boolean enableUninst = true;
			boolean enableReloadMenu = true;
			boolean enableOpenReportMenu = (selCount == 1);
			boolean enableOpenMenu = true;

			Iterator it = selection.iterator();

			while (it.hasNext()) {
				CompositeApplicationEntry cae = (CompositeApplicationEntry) it.next();

				if(enableOfflineMenu)
					enableOfflineMenu = cae.supportsOffline();

				if (enableDeleteMenu) {
					// Once one entry fails, the remaining entries skip this check, which avoids
					// further remote edit checks that can block.
					enableDeleteMenu = _isConnected && is_remoteAPIAvailable && checkCanUserEdit(cae);
				}

				// mark any apps as installed that not already known.
				if (caiService.getApplication(cae.getId()) != null) {
					cae.setAttribute("installed", Boolean.TRUE);  //$NON-NLS-1$
				}

				if (enableUninst || enableReloadMenu || enableOpenReportMenu || enableOpenMenu) {
					Boolean isInstalled = (Boolean) cae.getAttribute("installed");  //$NON-NLS-1$
					// An entry not marked installed clears reload and report, allows uninstall
					// only for a merged entry with a pended entry, and allows open only while
					// online. For example, one installed and one uninstalled entry online end with
					// uninstall, reload and report off and open on.
					if (isInstalled == null || isInstalled.equals(Boolean.FALSE)) {

						if(enableUninst) {
							enableUninst = cae instanceof MergedCompositeApplicationEntry &&
								((MergedCompositeApplicationEntry) cae).hasPendedEntry();
						}

						enableReloadMenu = false;
						enableOpenReportMenu = false;

						if(enableOpenMenu) {
							enableOpenMenu = offlineMgr.isOnline();
						}
					}
				}
			}

			unInstallAction.setEnabled(enableUninst);
			openAction.setEnabled(enableOpenMenu);
			reloadAction.setEnabled(enableReloadMenu);
			openReportAction.setEnabled(enableOpenReportMenu);
			deleteAction.setEnabled(enableDeleteMenu);

			// Enable by default to get a quick response
			lockAction.setEnabled(true);
			unlockAction.setEnabled(true);
			updateAction.setEnabled(true);

			if(enableOpenReportMenu) {
				openReportAction.setText(NLS.bind(
						Messages.OpenReportText, CatalogPlugin
								.getAppLocalizedTitle((CompositeApplicationEntry) selectedObject,
										loc)));
			}
			// Report and reload activities only for a single installed application
			enableMenuActivities(enableOpenReportMenu && enableReloadMenu );

			// The action group receives the whole selection as its context, which its default
			// action and uninstall use.
			this._viewActionGroup.setContext(new ActionContext(selection));
			updateMakeAvailableOfflineMenu(enableOfflineMenu);
			logger.exiting(CLASSNAME, "handleSelection", "Processed selected entities"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			// A selection whose first element is not an application entry turns off every row
			// action and the offline menu item.
			deleteAction.setEnabled(false);
			unInstallAction.setEnabled(false);
			reloadAction.setEnabled(false);
			openReportAction.setEnabled(false);
			openAction.setEnabled(false);
			updateMakeAvailableOfflineMenu(false);
			logger.exiting(CLASSNAME, "handleSelection", "First object selected was not a Comp App Entry"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Finds the make-available-offline item in the workbench's File menu and sets its enablement;
	 * it does nothing when no File menu is found and stops at the first item with the matching id.
	 */
	private void updateMakeAvailableOfflineMenu(boolean enableOfflineMenu) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASSNAME, "updateMakeAvailableOfflineMenu", "enableOfflineMenu is "+ enableOfflineMenu); //$NON-NLS-1$ //$NON-NLS-2$
		}


		// The active window is cast to the internal WorkbenchWindow class to reach its menu bar
		// manager.
		WorkbenchWindow applicationWindow = (WorkbenchWindow)PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IMenuManager fileMenu = applicationWindow.getMenuBarManager().findMenuUsingPath("file"); //$NON-NLS-1$

		if( null == fileMenu)
			return;

		IContributionItem[] items = fileMenu.getItems();

		boolean bFoundOfflineMenu = false;
		for( int i = 0; i < items.length && (!bFoundOfflineMenu); i++) {
			IContributionItem item = items[i];
			// Action set items wrap the real contribution, so the id is checked on the inner item.
			if( item instanceof ActionSetContributionItem) {
				item = ((ActionSetContributionItem)item).getInnerItem();
				if( item instanceof ActionContributionItem
						&& item.getId().equals( "com.ibm.rcp.portal.catalog.ui.actions.MAOfflineActionM")) { //$NON-NLS-1$

					IAction offAction = ((ActionContributionItem)item).getAction();
					offAction.setEnabled( enableOfflineMenu);
					bFoundOfflineMenu = true;
				}
			}
		}
	}

	protected void showWaitCursor() {
	}

	/**
	 * index must lie within _categoryNames; setInput passes 0 only when at least one name exists.
	 */
	private void handleCategoryChanged(int index) {
		_categoryName = _categoryNames[index];
		_viewer.refresh();
	}


	/**
	 * Does nothing once the table is disposed; a messenger is created over the table's parent when
	 * none exists, and a disposed one is replaced after laying out the parent again.
	 */
	private void updateViewMessenger(final String category) {
		logger.entering(CLASSNAME, "updateViewMessenger", category); //$NON-NLS-1$

		if (_table.isDisposed()) {
			return;
		}

		if (_viewMessenger == null) {
			_viewMessenger = new ViewMessenger(_table.getParent(), SWT.NONE);
		}

		if (_viewMessenger.isDisposed()) {
			_viewMessenger = new ViewMessenger(_table.getParent(), SWT.NONE);
			_table.getParent().layout(true);
		}

		_viewMessenger.setCategory(category);
		_viewMessenger.showMessenger(ViewMessenger.MSG_HIDE);
		_viewMessenger.dispose();
		_viewMessenger = null;
	}


	// gives the _table its layout and creates its columns
	private void createTableLayout(STable table) {
		// The table fills and grabs all space of its parent's grid cell.
		GridData gd = new GridData(GridData.FILL_BOTH);

		// size of table should occupy entire view
		gd.grabExcessVerticalSpace = true;
		gd.horizontalSpan = 3;
		table.setLayoutData(gd);

		// show table headers
		table.setHeaderVisible(true);

		// define columns in table and the names to display in the table
		createDefaultTableColumns(table);

	}

	/**
	 * Moves focus to the table as a side effect of returning the viewer.
	 */
	public TableViewer getViewer() {
		_viewer.getControl().setFocus();
		return _viewer;
	}

	private void hookSelection() {
		_viewer.addSelectionChangedListener(selectionChangeListener);
	}

	public CatalogViewActionGroup getViewActionGroup() {
		return _viewActionGroup;
	}

	/**
	 * Returns the provider last passed to setInput.
	 */
	public ICdoModelProvider getCdoProvider() {
		return _currentInput;
	}

	/**
	 * Changes only the category name used by the view; unlike ViewMessenger.setCategory it updates
	 * no label.
	 */
	public void setCategory(String category) {
		logger.entering(CLASSNAME, "setCategory", category); //$NON-NLS-1$
		_categoryName=category;
	}

	public String getCategory(){
		return _categoryName;
	}

	/**
	 * Listens to selections from every part on the page but acts only on those from
	 * CatalogNavigatorView, whose first element is taken as the category name; an empty selection
	 * is ignored.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		logger.entering(CLASSNAME, "selectionChanged", part); //$NON-NLS-1$

		Object input = ((IStructuredSelection) selection).getFirstElement();

		if (input == null) {
			return;
		}
		if (part instanceof CatalogNavigatorView) {
			deleteAction.setEnabled(false);
			unInstallAction.setEnabled(false);
			openAction.setEnabled(false);

			setCategory((String) input);
			_fixedCategoryName = (String) input;
			// Outside All the Source URL and Installed columns collapse to zero width and sort
			// activities are turned off; All restores the saved widths and turns sorting back on.
			if(!_categoryName.equals(ALL)) {
				_table.getColumn(this.getNormalizedColNumber(SOURCE_URL_ID)).setWidth(0);
				_table.getColumn(this.getNormalizedColNumber(INSTALLED_ID)).setWidth(0);
				enableSortActivities(false);
			}else {
				_table.getColumn(this.getNormalizedColNumber(SOURCE_URL_ID)).setWidth(sourceColWidth);
				_table.getColumn(this.getNormalizedColNumber(INSTALLED_ID)).setWidth(installedColWidth);
				enableSortActivities(true);
			}

			updateActionBars();
			_viewer.refresh();

			// this is the navigator pane that sends this data.
			// we need to make sure that this view doesn't lose focus
			((CatalogNavigatorView)part).setFocus();
		}
	}

	/** adding selection listeners for the columns to cause re-sorting **/
	private void hookSortingColumns() {

		// Clicking the column that is already sorted ascending sorts it descending; every other
		// click sorts ascending. Name ascending, click Name gives descending, click again gives
		// ascending, click Owner gives Owner ascending.
		SelectionListener sortListener = new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				STableColumn source = (STableColumn) event.getSource();
				boolean newSortDirection = true;
				if (isSortAscending() && source.getId().equals(getSortedColumn())) {
					newSortDirection = false;
				}
				sortBy(source.getId(), newSortDirection);
				_viewActionGroup.updateSortActionsStatus(source.getId(), newSortDirection);
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				// not used
			}
		};

		// Only clickable columns get the listener; labelTableHeader marks all six clickable before
		// this runs.
		for (STableColumn column : _viewer.getTable().getColumns()) {
			if (column.isClickable()) {
				column.addSelectionListener(sortListener);
			}
		}

	}

	/**
	 * Does nothing when the column and direction already match the current sort; otherwise it
	 * stores the new state, installs a sorter for the column index and updates the header
	 * indicators.
	 */
	public void sortBy(String columnId, boolean sortAsc) {
		boolean sortAscending = isSortAscending();
		String currentColumn = getSortedColumn();

		if (!(columnId.equals(currentColumn) && sortAsc == sortAscending)) {
			String prevSortedColumn = _sortedColumn;
			_sortedColumn = columnId;
			_sortAscending = sortAsc;

			// An id not in _colMap maps to INVALID_COL; the first call has a null previous column,
			// which also maps to INVALID_COL.
			int colIndex = getNormalizedColNumber(_sortedColumn);
			_viewer.setSorter(new CatalogViewSorter(colIndex, _sortAscending));
			int old = getNormalizedColNumber(prevSortedColumn);
			updateTableTitle(colIndex, old, _sortAscending);
		}
	}

	/**
	 * Marks every column sortable, then gives only currentCol an ascending or descending
	 * indicator; the Name, Owner and Modified headers are rewritten with a leading space.
	 */
	private void updateTableTitle(int currentCol, int oldCol, boolean sortAscending) {
		STableColumn[] columns = _viewer.getTable().getColumns();

		for (int i = 0; i < columns.length; i++) {

			String id = columns[i].getId();

			SortIndicator indicator = SortIndicator.IsSortable;

			if (i == currentCol) {
				indicator = (sortAscending) ? SortIndicator.Ascending : SortIndicator.Descending;
			}

			columns[i].setSortIndicator(indicator);
			if (id.equals(NAME_ID)) {
				columns[i].setText(" " + Messages.ColumnNameName); //$NON-NLS-1$
			} else if (id.equals(OWNER_ID)) {
				columns[i].setText(" " + Messages.ColumnNameOwner); //$NON-NLS-1$
			} else if (id.equals(LAST_UPDATED_ID)) {
				columns[i].setText(" " + Messages.ColumnNameModified); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Looks the id up in _colMap and returns INVALID_COL for unknown ids or null.
	 */
	private int getNormalizedColNumber(String columnId) {
		Integer i = (Integer) _colMap.get(columnId);

		if (i != null) {
			return i.intValue();
		} else {
			return INVALID_COL;
		}
	}

	public boolean isSortAscending() {
		return _sortAscending;
	}

	public String getSortedColumn() {
		return _sortedColumn;
	}

	public STableColumn[] getTableColumns() {
		// Switches the table into vertical layout mode as a side effect of returning the columns.
		_viewer.getTable().setVerticalLayoutMode(true);
		return _viewer.getTable().getColumns();
	}

	/**
	 * Create follows both flags; delete can only be turned off here, and turning it on is left to
	 * the selection handlers.
	 */
	private void updateToolbarState() {
		if(createAction != null) {
			if(_isConnected && is_remoteAPIAvailable){
				createAction.setEnabled(true);
			}else {
				createAction.setEnabled(false);
			}
		}
		if(deleteAction != null ) {
			if(!_isConnected || !is_remoteAPIAvailable){
				deleteAction.setEnabled(false);
			}
		}
	}

	/**
	 * Without a home account, a category other than All hides every toolbar item, and All shows
	 * them all except create and delete. With an account, only create and delete change, shown
	 * when online and the remote API is available.
	 */
	void updateActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		IContributionItem[] items = null;
		if( _account == null){
			items = bars.getToolBarManager().getItems();
			if( !_categoryName.equals( ALL)){
				for (int ii = 0; ii < items.length; ii++) {
					items[ii].setVisible(false);
				}
			}else{
				for (int ii = 0; ii < items.length; ii++) {
					items[ii].setVisible(true);
				}
				if(createItem != null) {
					createItem.setVisible(false);
				}
				if(deleteItem != null) {
					deleteItem.setVisible(false);
				}
			}
		}else{
			if(createAction != null) {
				if(_isConnected && is_remoteAPIAvailable){
					createItem.setVisible(true);
				}else {
					createItem.setVisible(false);
				}
			}
			if(deleteAction != null) {
				if(_isConnected && is_remoteAPIAvailable){
					deleteItem.setVisible(true);
				}else {
					deleteItem.setVisible(false);
				}
			}
		}

		// Forces the toolbar to rebuild so visibility changes take effect at once.
		bars.getToolBarManager().update(true);
		getViewSite().getActionBars().updateActionBars();
	}

	public synchronized void registerWorkplaceOnlineOfflineListener() {
	}

	/**
	 * Does nothing.
	 */
	public void toggleDescription() {
	}

	/**
	 * Undoes the registrations made in createPartControl. The model provider and offline helper
	 * are released inside a try that swallows any Throwable, so a failure there still lets
	 * super.dispose run.
	 */
	@Override
	public void dispose() {
		getViewSite().getPage().removeSelectionListener(this);
		_viewActionGroup.dispose();
		_viewActionGroup = null;

		_viewer.removeSelectionChangedListener(selectionChangeListener);
		selectionChangeListener = null;

		_table.removeCellListener(descriptionListener);
		descriptionListener = null;

		if (null != owa) {
			owa.dispose();
			owa = null;
		}
		AccountsManager am = AccountsManagerFactory.getAccountsManager();
		if (am != null) {
			am.removeAccountChangeListener(accListener);
		}

		// Deactivates the context activated by activateContext; the fields are cleared after it.
		contextService.deactivateContext(activation);
		contextService = null;
		activation = null;

	   TopologyHandler th = TopologyHandlerServiceFactory.getService();
	   if (th != null) {
		   th.removeTopologyChangeListener(this);
	   }

		//update tables  when CaXmlLoader states changed (e.g. configuration.xml change)
	   CaXmlLoader.getInstance().removeListener(this);
		try {

			if (icmp != null) {
				icmp.removePropertyChangeListener(this);
				icmp.dispose();
				icmp = null;
			}

			if (cnBase != null) {
				cnBase.getOfflineServiceHelper().closeOfflineService();
				cnBase = null;
			}
		} catch (Throwable t) {
		}
		super.dispose();
	}

	/**
	 * Checks whether the remote catalog API of the home portal is available.
	 *
	 */
	public void checkRemoteAPIAvailability() {

		is_remoteAPIAvailable = false;
		if ((_isConnected == false) || (_account == null))
			return;

			String status = null;
			try {
				// Loads the server URL if none is set; a failure here is caught by the handler
				// below and leaves the flag false.
				getServerURL();
				RemoteAPIAvailabilityHelper rapi = RemoteAPIAvailabilityHelper.INSTANCE;
				if(logger.isLoggable(Level.FINEST))
					logger.logp(Level.FINEST, CLASSNAME, "checkRemoteAPIAvailability", "about to check status for URL:  " + _serverURL); //$NON-NLS-1$ //$NON-NLS-2$
				// The helper returns the status at once or -1 while it is still checking; in the
				// -1 case the listener below delivers the result later.
				int i = rapi.getRemoteAPIAvailabilityStatus(_serverURL, new RemoteAPIAvailabilityListener() {
					public void remoteAPIAvailabilityStatusReady(final String serverUrl, boolean avail) {
						final String availMsg = getAvailabilityMessage(avail);
						if(logger.isLoggable(Level.FINEST))
							logger.logp(Level.FINEST, getClass().getName(), "checkRemoteAPIAvailability", "notifying server is:  " + serverUrl + "availability is:  " + avail); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						// A result counts only for the URL this view currently uses; it then sets
						// the flag, refreshes the view on the UI thread and shows the message for
						// two seconds.
						if(serverUrl.equalsIgnoreCase(_serverURL.toExternalForm())) {
							is_remoteAPIAvailable = avail;
							Display.getDefault().asyncExec(new Runnable() {
								public void run() {
									CatalogView.this.refresh();

								}
							});
							displayRemoteAPIAvailabilityStatus(availMsg, 2000);
						}
						// The listener removes itself after its first result, whether or not the
						// URL matched.
						rapi.removeRemoteAPIAvailabilityListener(this);
					}
				});
				if(logger.isLoggable(Level.FINEST))	logger.logp(Level.FINEST, CLASSNAME, "checkRemoteAPIAvailability", "just got status:  " + i); //$NON-NLS-1$ //$NON-NLS-2$
				// -1: the status is still being checked, 1: available
				if (-1 == i) {
					// With a zero delay the checking message stays until the listener's result
					// replaces it.
					status = Messages.str_catalogview_remoteapi_statusbar_checking;
					displayRemoteAPIAvailabilityStatus(status, 0);
				} else {
					// Any status other than 1 counts as unavailable, and the toolbar is updated at
					// once.
					is_remoteAPIAvailable = (i == 1 ? true : false);
					updateToolbarState();
					status = getAvailabilityMessage(is_remoteAPIAvailable);
					displayRemoteAPIAvailabilityStatus(status, 2000);
				}
				if(logger.isLoggable(Level.FINEST))	logger.logp(Level.FINEST, CLASSNAME, "checkRemoteAPIAvailability", "is_remoteAPIAvailable=" + is_remoteAPIAvailable); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (Exception e) {
				logger.logp(Level.SEVERE, CLASSNAME, "checkRemoteAPIAvailability", e.getLocalizedMessage(), e); //$NON-NLS-1$

			}

	}

	/**
	 * Sets the status line text directly on the UI thread, otherwise posts it to the display; a
	 * non-zero ms schedules clearing the text after that many milliseconds.
	 */
	private void displayRemoteAPIAvailabilityStatus(final String availabilityMessage, final long ms) {
		if (isUIThread()){
			getViewSite().getActionBars().getStatusLineManager().setMessage(availabilityMessage);
			if(0 != ms)
				blankStatusBar(ms);
		}
		else {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					Action action = new Action("Job Done") { //$NON-NLS-1$
						public void run() {
							getViewSite().getActionBars().getStatusLineManager().setMessage(availabilityMessage);
							if(0 != ms)
								blankStatusBar(ms);
						}
					};
					action.run();
				}
			});
		}
	}
	/**
	 * Clears the status line after ms milliseconds from a plain background thread, posting the
	 * clear to the display. It clears whatever text is shown by then, so a message set one second
	 * after another is wiped when the first two second timer ends.
	 */
	private void blankStatusBar(final long ms) {
		Thread job = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(ms);
				} catch (InterruptedException e) {
				}
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						getViewSite().getActionBars().getStatusLineManager().setMessage(""); //$NON-NLS-1$
					}
				});
			}
		});
		job.start();
	}
	/**
	 * Treats the current thread as the UI thread only when its name is "main".
	 */
	private static boolean isUIThread() {
		return Thread.currentThread().getName().equals("main"); //$NON-NLS-1$
	}
	/**
	 * Maps the availability flag to the localized available or unavailable status text.
	 */
	private String getAvailabilityMessage(boolean isAvailable){
		String availabilityMessage = null;
		if (isAvailable)
			availabilityMessage = Messages.str_catalogview_remoteapi_statusbar_available;
		else
			availabilityMessage = Messages.str_catalogview_remoteapi_statusbar_unavailable;
		return availabilityMessage;
	}
	/**
	 * Checks whether the user may edit (and so delete) the catalog entry.
	 * The result is cached per account and application id.
	 *
	 * @param entryCopy represents the application entry that will be deleted
	 * @return false for not allowing the user to delete catalog entry
	 */
	private boolean checkCanUserEdit(final CompositeApplicationEntry entryCopy) {

		try {
			getServerURL();
		}catch (CompositeApplicationException e) {}

		if ( entryCopy.getUrlAsString().indexOf(_serverURL.getHost())== -1 ){
			return false;
		}

		if (_account == null)
			return false;

		// We assume the applications will be unique for a user, this has
		// to be enforced.
		HashMap appsForCuurentAccount = (HashMap) _managedAppsByAccountCache.get(_account);

		// A cached answer is reused; a check that failed is not cached, so the next call asks the
		// server again.
		if (appsForCuurentAccount != null) {
			Boolean canEdit = null;
			canEdit = (Boolean) appsForCuurentAccount.get(entryCopy.getId());
			if (canEdit == null) {
				canEdit = new Boolean(checkCanUserEditJob(entryCopy));
				if (!_editCheckFailed)
					appsForCuurentAccount.put(entryCopy.getId(), canEdit);
			}
			return canEdit.booleanValue();
		}

		// The first check for an account creates its map; the map is stored even when the check
		// failed and no answer was put in it.
		HashMap map = new HashMap();
		boolean ret = checkCanUserEditJob(entryCopy);
		if (!_editCheckFailed)
			map.put(entryCopy.getId(), new Boolean(ret));
		_managedAppsByAccountCache.put(_account, map);
		return ret;

	}

	/**
	 * Runs the remote edit check through ModalContext in a forked thread while the UI event loop
	 * keeps running; the result comes back through _ret. Any exception sets _editCheckFailed, logs
	 * a warning and returns false.
	 */
	private boolean checkCanUserEditJob(final CompositeApplicationEntry entryCopy) {

		_ret=false;
		_editCheckFailed = false;
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				_ret = CatalogPlugin.getDefault().getCompositeApplicationAdapterService().checkCanUserEdit(_serverURL,
						entryCopy.getId());
			}
		};
		try {
			ModalContext.run(runnable, true, new NullProgressMonitor(), Display.getDefault());
		} catch (Exception e) {
			_editCheckFailed = true;
			logger.logp(Level.WARNING, CLASSNAME, "checkCanUserEditJob", e.getLocalizedMessage(), e); //$NON-NLS-1$
		}

		return _ret;
	}


	/**
	 * Per-account cache of edit permissions, one map of application id to Boolean for each Account
	 * object.
	 */
	private HashMap _managedAppsByAccountCache = new HashMap(1);

	private boolean _editCheckFailed = false;

	/**
	 * Loads the home portal server URL only while none is set; later calls return the stored URL,
	 * which the account listener may replace.
	 */
	private URL getServerURL() throws CompositeApplicationException {

		if(_serverURL == null) {
			_serverURL = PortalCaiURL.getHomePortalServerUrl();
		}
		return _serverURL;
	}
	/* (non-Javadoc)
	 * @see com.ibm.rcp.topology.TopologyChangeListener#topologyChanged(com.ibm.rcp.topology.TopologyChangeEvent)
	 */
	public void topologyChanged(TopologyChangeEvent event) {
		// Refresh the table for change types 1 and 2.
		int changeType = event.getType();
		if(changeType == 1 ||
		   changeType == 2) {
			// Topology events may arrive off the UI thread, so the refresh is posted to the
			// display.
			Display.getDefault().asyncExec(new Runnable() {
                        public void run() { _viewer.refresh(); }
                });
		}
	}
	/* (non-Javadoc)
	 * @see com.ibm.rcp.portal.app.internal.loader.CaXmlLoaderChangeListener#caXmlLoaderStateChanged()
	 */
	public void caXmlLoaderStateChanged() {
		// Loader state changes refresh the rows on the UI thread.
		Display.getDefault().asyncExec(new Runnable() {
            public void run() { _viewer.refresh(); }
		});
	}
    /**
     * Activates the view's own context, so key bindings defined for that context apply while the
     * view is active.
     */
    private void activateContext() {

        contextService = getSite().getService(IContextService.class);
        activation = contextService.activateContext("com.ibm.rcp.portal.catalog.ui.contexts.CatalogView"); //$NON-NLS-1$
    }

	/**
	 * Get the label for the "Installed" column.
	 * Consolidated so the UI code can be consistent.
	 * @param caiService
	 * @param mcae
	 * @return Label for the installed column, or empty string if the merged application
	 * was null.
		 */
	public static String getInstalledText(final CompositeApplicationService caiService,
			final MergedCompositeApplicationEntry mcae) {
		// Derives the Installed column text from two facts: the application is installed when the
		// entry has a catalog entry and the service knows its id, and an update or install is
		// waiting when it has a pended entry.
		String installed;

		// A null service, entry or id gives an empty cell.
		if (caiService == null || mcae == null) {
			return ""; //$NON-NLS-1$
		}

		GUID appId = mcae.getId();
		if (appId == null) {
			return ""; //$NON-NLS-1$
		}

		boolean installedEntry =
			mcae.hasCatalogEntry() && caiService.getApplication(appId) != null;
		boolean pendedEntry = mcae.hasPendedEntry();
		// Installed without a pended entry shows Yes; installed with one shows the
		// restart-for-update text; a pended entry alone shows the restart-required text; neither
		// gives an empty cell.
		if (installedEntry) {
			if (!pendedEntry) {
				installed = Messages.InstalledYes;
			} else {
				installed = Messages.InstalledYesRestartForUpdate;
			}
		} else {
			if (!pendedEntry) {
				installed = ""; //$NON-NLS-1$
			}
			else {
				installed = Messages.InstalledNoRestartRequired;
			}
		}
		return installed;
	}
	
	/**
	 * Provides the text and images for each column and sets the table's alternating row colors; it
	 * needs _viewer to exist when created.
	 */
	class ViewLabelProvider extends LabelProvider implements
			ITableLabelProvider, IAttachedLabelProvider {


		private STable _table;
		private TemplateManager _templateManager;

		
		public ViewLabelProvider() {
			_table = _viewer.getTable();
			_templateManager = TemplateManager.get();
			_table.setAlternateBackgroundColor(row1, row2, true);
				
		}


		/**
		 * Placeholder rows show their label only in the name column. Application entries are read
		 * as merged entries and their text depends on the column index; any other object gives an
		 * empty string.
		 */
		public String getColumnText(Object obj, int index) {
			if (obj != null && obj instanceof PlaceHolder) {
				if (index != NAME_COL) {
					return ""; //$NON-NLS-1$
				}
				PlaceHolder ph = (PlaceHolder) obj;
				return ph.getLabel();
			}
			if (obj != null && obj instanceof CompositeApplicationEntry) {
				String text =""; 
					MergedCompositeApplicationEntry mcae = (MergedCompositeApplicationEntry)obj;
				switch( index) {
				default:
					break;
				case LOCKED_COL:
					break;
				// Uses the localized title for the view's locale and falls back to the entry's
				// plain name when none exists.
				case NAME_COL:
					text = CatalogPlugin.getAppLocalizedTitle(mcae, loc);
					if (text == null) {
						text = mcae.getName();
					}
					break;
				case OWNER_COL:
					text = mcae.getOwnerName() != null ? mcae.getOwnerName() : ""; //$NON-NLS-1$
					break;
				case LAST_UPDATED_COL:
					Date lastModified = CatalogPlugin.getAppLastModified(mcae);
					if (lastModified != null) {
						// The date is formatted in the short style of the default locale; without
						// a date the cell stays empty.
						text = formatShortDate(lastModified);
					}

					// Grey out the last row when offline and the application is not installed.
					int itemIndex = _table.getItemCount() - 1;
					if (itemIndex >= 0) {
						STableItem item = _table.getItem(itemIndex);
						if (caiService.getApplication(mcae.getId()) != null)
							mcae.setAttribute("installed", Boolean.TRUE);  //$NON-NLS-1$
						Boolean isInstalled = (Boolean) mcae.getAttribute("installed");  //$NON-NLS-1$
						if (offlineMgr.isOffline()
								&& (isInstalled == null || isInstalled.equals(Boolean.FALSE))) {
							item.setForeground(disabledLookAndFeel);
						}
					}

					break;
				// HTTP and HTTPS sources show as portal site when the URL contains "ca-producer"
				// and as HTTP otherwise; nrpc, bundleentry and file have their own labels, and
				// other protocols show the raw URL.
				case SOURCE_URL_COL:
					String protocol;
					text = mcae.getUrlAsString();
					protocol = mcae.getURL().getProtocol();
					if ((protocol.equalsIgnoreCase("http")) //$NON-NLS-1$
							|| (protocol.equalsIgnoreCase("https"))) { //$NON-NLS-1$
						if ((mcae.getURL().toExternalForm()).contains("ca-producer")) { //$NON-NLS-1$
							text = Messages.SourceURLPortalSite;
						} else {
							text = Messages.SourceURLHTTP;
						}
					} else if (protocol.equalsIgnoreCase("nrpc")) { //$NON-NLS-1$
						text = Messages.SourceURLNSF;
					} else if (protocol.equalsIgnoreCase("bundleentry")) { //$NON-NLS-1$
						text = Messages.SourceURLBundle;
					} else if (protocol.equalsIgnoreCase("file")) { //$NON-NLS-1$
						text = Messages.SourceURLLocal;
					}
					break;
				case INSTALLED_COL:
					// Uses the same static helper as any other code that shows the Installed
					// column, so the texts match.
					text = getInstalledText(caiService, mcae);
					break;
				}

				return text;
			}

			return ""; //$NON-NLS-1$
		}

		/**
		 * Only the locked column gets an image: a padlock for a portal site application whose
		 * locked attribute is "true".
		 */
		public Image getColumnImage(Object element, int index) {
			Image image = null;
			if (element != null && element instanceof CompositeApplicationEntry) {
				MergedCompositeApplicationEntry mcae = (MergedCompositeApplicationEntry)element;
				switch (index) {
					default:
						break;
					case LOCKED_COL:
						if ((mcae.getURL().toExternalForm()).contains("ca-producer")) { //$NON-NLS-1$
							String strval = (String)mcae.getAttribute(LOCKED);
							if (strval != null && strval.equals("true")){ //$NON-NLS-1$
								image = CatalogPlugin.getImage("padlock.png"); //$NON-NLS-1$
							}
						}
						break;
				}
			}
			return image;
		}

		/**
		 * Asks the template handler for the entry's name icon and falls back to the generic
		 * application image.
		 */
		public Image getLabelImage(CompositeApplicationEntry mcae) {
			Image image = _templateManager.getHandler(mcae).getNameIcon(mcae);

			if (image == null) {
				return CatalogPlugin.getImage("application_generic.png"); //$NON-NLS-1$
			}
			return image;
		}

		/**
		 * A selected or unselected check box image shows whether the entry is available offline.
		 */
		public Image getAvailOfflineImage(CompositeApplicationEntry mcae) {
			Image image = null;
			if (mcae.isAvailableOffline()) {
				image = CatalogPlugin.getImage("CheckBoxSelected.gif"); //$NON-NLS-1$
			} else {
				image = CatalogPlugin.getImage("CheckBoxUnselected.gif"); //$NON-NLS-1$
			}
			return image;
		}

		/**
		 * Sets header text, alignment and clickability by column position; clickability matters
		 * because hookSortingColumns attaches its sort listener only to clickable columns.
		 */
		public void labelTableHeader() {
			STableColumn[] tablecolumns = _table.getColumns();

			for (int i = 0, n = tablecolumns.length; i < n; i++) {

				switch (i) {
					case NAME_COL:
						tablecolumns[i].setText(Messages.ColumnNameName);
						tablecolumns[i].setClickable(true);
						tablecolumns[i].setAlignment(SWT.LEFT);
						break;
					case LOCKED_COL:
						tablecolumns[i].setText(Messages.ColumnNameLocked);
						tablecolumns[i].setClickable(true);
						tablecolumns[i].setAlignment(SWT.CENTER);
						break;
					case OWNER_COL:
						tablecolumns[i].setText(Messages.ColumnNameOwner);
						tablecolumns[i].setClickable(true);
						tablecolumns[i].setAlignment(SWT.LEFT);
						break;
					case LAST_UPDATED_COL:
						tablecolumns[i].setText(Messages.ColumnNameModified);
						tablecolumns[i].setClickable(true);
						tablecolumns[i].setAlignment(SWT.CENTER);
						break;
					case SOURCE_URL_COL:
						tablecolumns[i].setText(Messages.ColumnNameSourceURL);
						tablecolumns[i].setClickable(true);
						tablecolumns[i].setAlignment(SWT.LEFT);
						break;
					case INSTALLED_COL:
						tablecolumns[i].setText(Messages.ColumnNameInstalled);
						tablecolumns[i].setClickable(true);
						tablecolumns[i].setAlignment(SWT.CENTER);
						break;
					default:
						break;
				}
			}
		}

		/**
		 * Chooses a shared workbench icon from the object's text: "fail" gives the warning icon,
		 * otherwise "error" gives the error icon, otherwise the info icon. A text containing both
		 * words gets the warning icon, since "fail" is checked first.
		 */
		public Image getImage(Object obj) {
			String imageKey = ISharedImages.IMG_OBJS_INFO_TSK;
			if (obj.toString().indexOf("fail") >= 0) //$NON-NLS-1$
				imageKey = ISharedImages.IMG_OBJS_WARN_TSK;
			else if (obj.toString().indexOf("error") >= 0) //$NON-NLS-1$
				imageKey = ISharedImages.IMG_OBJS_ERROR_TSK;
			return PlatformUI.getWorkbench().getSharedImages().getImage(imageKey);
		}

		/**
		 * Returns no lines unless descriptions are switched on and a locale is set. The name
		 * column gets the trimmed description indented by three spaces, the source column gets the
		 * URL, and other columns get a one-element array holding null.
		 */
		public String[] getAttachedText(Object obj, int index) {
			if (obj != null && obj instanceof CompositeApplicationEntry) {

				if (_bshowDescription == false) {
					return new String[0];
				}

				if (loc == null) {
					return new String[0];
				}

				CompositeApplicationEntry mcae = (CompositeApplicationEntry)obj;
				StringBuilder displayText = null;

				String[] retArray = new String[1];
				switch( index) {
					default:
						break;
					case NAME_COL:
						String descr = DisplayLocalizedDescriptor.getLocalizedDescription(mcae, loc);

						if (descr == null) {
							descr = "";} //$NON-NLS-1$
							else {
						descr=descr.trim();
							}
						displayText = new StringBuilder();
						displayText.append("   ").append(descr); //$NON-NLS-1$
						retArray[0] = displayText.toString();
						break;
					case SOURCE_URL_COL:
						displayText = new StringBuilder();
						displayText.append(mcae.getUrlAsString());
						retArray[0] = displayText.toString();
						break;

				}

				return retArray;
			}
			return new String[0];
		}

		/**
		 * No column has attached images.
		 */
		public Image[] getAttachedImage(Object obj, int index) {
			return new Image[0];
		}

		/**
		 * No cell spans into the next column.
		 */
		public boolean isSpan(Object obj, int index) {
			return false;
		}
	}

}
