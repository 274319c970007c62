/*
 * Shows the catalog's category tree in a workbench view, fed by an ICdoModelProvider chosen from
 * the view's secondary id. The tree receives its input only when the provider fires a property
 * change, which the view requests by refreshing the model right after subscribing. A background
 * job registers the view for account events, and a refresh is triggered when the home portal
 * account changes. dispose unhooks the provider, the context and the account listener, and uses a
 * flag guarded by this object's lock so a late-running job cannot register the listener after
 * cleanup.
 */
package com.ibm.rcp.portal.catalog.ui.internal.views;

import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountChangeListener;
import com.ibm.rcp.accounts.AccountEvent;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;
import com.ibm.rcp.portal.app.internal.adapter.PortalCaiURL;
import com.ibm.rcp.portal.catalog.ui.internal.CatalogPlugin;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.model.ICdoModelProvider;
import com.ibm.rcp.portal.catalog.ui.internal.model.ModelManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.themes.ITheme;

public class CatalogNavigatorView extends ViewPart implements IPropertyChangeListener,
		AccountChangeListener {

	/*
	 * Get the current theme
	 */
	private ITheme _currentTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();

	/*
	 * Color registry of the current theme
	 */
	private ColorRegistry _colorRegistry = _currentTheme.getColorRegistry();

	/*
	 * Tree background: the system widget background in high contrast mode, otherwise the theme's
	 * "com.ibm.rcp.ui.COLOR_SASH_BACKGROUND" color.
	 */
	private Color _backgroundColor =
			(Display.getDefault().getHighContrast()) ? Display.getDefault().getSystemColor(
					SWT.COLOR_WIDGET_BACKGROUND) : _colorRegistry.get("com.ibm.rcp.ui.COLOR_SASH_BACKGROUND");

	/**
	 * Created in createPartControl; setFocus and the posted refresh depend on it existing.
	 */
	private TreeViewer viewer;

	private static final String CATEGORY_URL_PARAM = "com.ibm.rcp.categoryURL";

	/**
	 * The model source from which the tree view is derived.
	 */
	private ICdoModelProvider icmp = null;

	/**
	 * The context service and activation are kept so dispose can deactivate the exact activation
	 * that was made.
	 */
	private IContextService contextService;

	private IContextActivation activation;

	/**
	 * Read and written only while synchronized on this view, so that addAccountListener and
	 * dispose see a consistent value.
	 */
	private boolean disposed = false;

	private static final String CLASSNAME = CatalogNavigatorView.class.getName();

	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.catalog.ui.internal");

	/**
	 * This view provides the label for a navigator item.
	 */
	static class ViewLabelProvider extends LabelProvider {

		/**
		 * Its text is the element's toString, which matches the key the content provider uses.
		 * Every element gets the same shared element icon.
		 */
		private static final String CLASSNAME = ViewLabelProvider.class.getName();

		public String getText(Object obj) {
			return obj.toString();
		}

		public Image getImage(Object obj) {

			if (logger.isLoggable(Level.FINEST)) {
				logger.logp(Level.FINEST, CLASSNAME, "getImage", "obj = " + obj);
			}
			return PlatformUI.getWorkbench().getSharedImages().getImage(
					ISharedImages.IMG_OBJ_ELEMENT);
		}
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {
		logger.entering(CLASSNAME, "createPartControl");

		// The tree supports multiple selection and both scroll bars; the header is hidden on the
		// next lines.
		int style = SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI;

		Tree tree = new Tree(parent, style);
		tree.setHeaderVisible(false);
		tree.setBackground(this._backgroundColor);

		viewer = new TreeViewer(tree);

		icmp = getCdoModelProvider();

		viewer.setContentProvider(new CatalogNavigatorContentProvider(icmp));
		viewer.setLabelProvider(new ViewLabelProvider());

		// Registering with the accounts manager runs in a job instead of during part creation.
		Job accountChangeListenerJob = new Job(Messages.AddAccountChangeListener) {
			protected IStatus run(IProgressMonitor monitor) {
				addAccountListener();
				return Status.OK_STATUS;
			}
		};
		accountChangeListenerJob.schedule();

		// The listener is added before the refresh so the change event fired by the refresh
		// reaches this view and sets the tree input.
		icmp.addPropertyChangeListener(this);
		icmp.refreshModel(true);

		// The tree viewer becomes the site's selection provider, so other parts can see selections
		// made in it.
		getSite().setSelectionProvider(viewer);

		activateContext();

		// register help
		CatalogPlugin.addHelpContext(parent, "com.ibm.rcp.portal.catalog.doc.applications");

		logger.exiting(CLASSNAME, "createPartControl");
	}

	/* Registers this view as account change listener. */
	private void addAccountListener() {
		AccountsManager accountsManager = AccountsManagerFactory.getAccountsManager();

		// register as Account Listener, unless the view is already disposed
		synchronized (this) {
			// If dispose has already set the flag, the listener is not added, because dispose's
			// removal has already run or is about to run.
			if (disposed) {
				return;
			}
			accountsManager.addAccountChangeListener(this, null);
		}
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Gets the ICdoModelProvider that is the source of the treeview that contains the navigator
	 * item.
	 * 
	 * @return ICdoModelProvider.
	 */
	private ICdoModelProvider getCdoModelProvider() {
		ModelManager manager = ModelManager.get();
		ICdoModelProvider modelProvider = null;

		// Configuration parameters come from the view's secondary id. When the category URL
		// parameter is present, a server-specific provider is used; otherwise the default provider
		// is used.
		ConfigParamsHelper params = new ConfigParamsHelper(getViewSite().getSecondaryId());
		String categoryURL = params.getAttr(CATEGORY_URL_PARAM);

		if (categoryURL != null) {

			String catalogURL = getCatalogUrl(categoryURL);

			modelProvider = manager.getServerProvider(catalogURL);

			modelProvider.setCategoryURL(categoryURL);
		} else {
			modelProvider = manager.getProvider();
		}
		return modelProvider;
	}

	private String getCatalogUrl(String categoryURL) {

		return categoryURL.replaceAll("category", "application");
	}

	/**
	 * Called back when the model in the ICdoModelProvider changes.
	 * 
	 * @param event the property change event.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		logger.entering(CLASSNAME, "propertyChange", event.getProperty());
		// Model events may arrive off the UI thread, so the tree update is posted to the display
		// thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The runnable runs later, by which time dispose may have cleared icmp or the tree
				// may be gone, so both are checked first.
				if (icmp == null || viewer.getControl().isDisposed()) {
					return;
				}
				viewer.setInput(icmp);
				viewer.refresh();
			}
		});
		logger.exiting(CLASSNAME, "propertyChange");
	}

	public void accountChanged(AccountEvent accountEvent) {
		if (logger.isLoggable(Level.FINER)) {
			StringBuffer messageBuffer = new StringBuffer(200);
			messageBuffer.append("Type = ").append(accountEvent.getEvent());
			messageBuffer.append(",  Account Name = ").append(
					accountEvent.getAccount() == null ? null : accountEvent.getAccount().getName());
			logger.entering(CLASSNAME, "accountChanged", messageBuffer.toString());
		}

		Account changedAccount = accountEvent.getAccount();

		// Only events for the home portal account, matched without regard to case, cause a
		// refresh; events with a null account are ignored.
		if ((changedAccount != null)
				&& PortalCaiURL.getHomePortalAccountName().equalsIgnoreCase(changedAccount.getName())) {

			if (logger.isLoggable(Level.INFO)) {
				logger.logp(Level.INFO, CLASSNAME, "accountChanged", NLS.bind(
						Messages.info_account_changed, changedAccount.getName()));
			}

			if (icmp != null) {
				icmp.refreshModel(true);
			}
		}
		logger.exiting(CLASSNAME, "accountChanged");
	}

	public void dispose() {
		// Deactivates the context that activateContext stored.
		this.contextService.deactivateContext(activation);
		this.contextService = null;
		this.activation = null;
		try {
			if (icmp != null) {
				icmp.removePropertyChangeListener(this);
				icmp.dispose();
				// Clearing the provider makes any still-queued tree update return early.
				icmp = null;
			}

			synchronized (this) {
				// The flag is set under the lock before the listener is removed, so the
				// registration job either finishes before this point and is removed below, or sees
				// the flag and skips registration.
				disposed = true;
			}
			AccountsManager accountsManager = AccountsManagerFactory.getAccountsManager();
			if (accountsManager != null) {
				accountsManager.removeAccountChangeListener(this);
			}
		} catch (Throwable t) {
			// do nothing
		}
		super.dispose();
	}

	private void activateContext() {
		contextService = getSite().getService(IContextService.class);
		activation = contextService.activateContext("com.ibm.rcp.portal.catalog.ui.contexts.CatalogView");
	}
}
