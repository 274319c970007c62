/*
 * Shows a gadget, an embedded-experience data model or a plain URL inside a CommonContainer
 * browser hosted by a Details popup. Each navigate method records its arguments and clears the
 * fields of the other two kinds, so createDialogArea, which also runs again on reload, replays
 * only the most recent navigation. createDialogArea installs the shell listener and key filter,
 * builds the container and registers the set-title, open-views and reload RPC handlers; close
 * removes these, disposes the container and the cached title image, and closes every open-view
 * listener. The title icon comes from the view image of a palette widget registered for the
 * navigated URL, and shell deactivation is forwarded to registered listeners.
 */
package com.ibm.rcp.opensocial.container.window;

import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataResult;
import com.ibm.rcp.jface.window.Details;
import com.ibm.rcp.opensocial.container.BrowserRPCHandler;
import com.ibm.rcp.opensocial.container.CommonContainer;
import com.ibm.rcp.opensocial.container.CommonContainerViewer;
import com.ibm.rcp.opensocial.container.CommonContainerViewerHelper;
import com.ibm.rcp.opensocial.container.ContainerSiteRegistry;
import com.ibm.rcp.opensocial.container.MetadataHandler;
import com.ibm.rcp.opensocial.container.NavigateCallback;
import com.ibm.rcp.opensocial.container.NewWindowBrowserPreference;
import com.ibm.rcp.opensocial.container.cert.OpenSocialCertErrorListener;
import com.ibm.rcp.opensocial.container.cert.Reloadable;
import com.ibm.rcp.opensocial.container.ee.EEUtils;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.openviews.OpenViewListener;
import com.ibm.rcp.opensocial.container.openviews.OpenViewsFeature;
import com.ibm.rcp.opensocial.container.renderparams.EERenderParams;
import com.ibm.rcp.opensocial.container.renderparams.GadgetRenderParams;
import com.ibm.rcp.opensocial.container.renderparams.URLRenderParams;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.stores.CapabilitiesRegistry;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.json.JSONObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class CommonContainerWindow extends Details implements
		CommonContainerViewer, Reloadable {

	private static final String CLOSE_ICON_PATH = "icons/close.png"; //$NON-NLS-1$
	private static final String CLOSE_ICON_KEY = "close_icon"; //$NON-NLS-1$
	/**
	 * Name of the RPC handler a page can call to make this window rebuild its container through
	 * reload.
	 */
	private static final String RELOAD_HANDLER = "notesdomino_container_reload"; //$NON-NLS-1$

	private CommonContainer container;
	private String view;
	private String title;
	private OpenViewsFeature openViews;
	private CommonContainer openViewsParentContainer;
	private List<OpenViewListener> openViewListeners;
	private String gadgetUrl;
	private GadgetRenderParams gadgetRenderParams;
	private JSONObject gadgetViewParams;
	private String dataModel;
	private EERenderParams eeRenderParams;
	private String url;
	private URLRenderParams urlRenderParams;
	private String viewTarget;
	private List<Listener> deactivationListeners;
	private Composite parent;
	private Image titleImage;
	/**
	 * Used for gadget navigation; sets the window title from the gadget's module prefs before the
	 * default handling runs.
	 */
	private MetadataHandler metadataHandler = new MetadataHandler() {
		@Override
		public boolean handleMetaData(String gadgetUrl,
				GadgetMetadataResult gadgetMeta) throws Exception {
			CommonContainerWindow.this.setTitle(gadgetMeta.getModulePrefs().getTitle());
			return super.handleMetaData(gadgetUrl, gadgetMeta);
		}
	};
	/**
	 * Embedded experiences use the plain handler because their navigate callback sets the title
	 * itself, and only when the metadata has no error.
	 */
	private MetadataHandler eeMetadataHandler = new MetadataHandler();
	/**
	 * Copies data, widget and time into a new Event and hands it to each deactivation listener
	 * while holding the list lock, so adds and removes wait until the dispatch finishes.
	 */
	private ShellAdapter shellAdapter = new ShellAdapter() {
		public void shellDeactivated(ShellEvent e) {
			Event ev = new Event();
			ev.data = e.data;
			ev.widget = e.widget;
			ev.time = e.time;
			synchronized (deactivationListeners) {
				for (Iterator<Listener> iter = deactivationListeners.iterator(); iter
						.hasNext();) {
					Listener x = iter.next();
					x.handleEvent(ev);
				}
			}
		}
	};

	/**
	 * Escape alone or Alt+F4 typed in this window closes it; doit is cleared so the key is not
	 * handled further.
	 */
	private Listener keyUpListener = new Listener() {
		public void handleEvent(Event event) {
			// if the container is disposed, do not check for keyboard
			// accelerator commands
			if (container.isDisposed()) {
				return;
			}
			// the display filter sees keys of every shell; keys of other windows are left alone
			if (!(event.widget instanceof Control)
					|| ((Control) event.widget).getShell() != getShell()) {
				return;
			}
			// The modifier mask must match exactly: Shift+Esc has stateMask SWT.SHIFT, matches
			// neither case, and leaves the window open.
			switch (event.stateMask) {
			case 0:
				// ESC Key
				if (event.keyCode == SWT.ESC) {
					close();
					event.doit = false;
				}
				break;
			case SWT.ALT:
				// ALT + F4
				if (event.keyCode == SWT.F4) {
					close();
					event.doit = false;
				}
				break;
			}
		}
	};

	/**
	 * The listener lists are synchronized, but no content exists yet; the container is only built
	 * in createDialogArea.
	 */
	public CommonContainerWindow(String title, String viewTarget) {
		super();
		setCloseIcon(ContainerPlugin.getImage(CLOSE_ICON_KEY, CLOSE_ICON_PATH));
		this.title = title;
		this.openViewListeners = Collections
				.synchronizedList(new ArrayList<OpenViewListener>());
		this.viewTarget = viewTarget;
		this.deactivationListeners = Collections
				.synchronizedList(new ArrayList<Listener>());
	}

	public Shell getShell() {
		return super.getShell();
	}

	public void addOpenViewListener(OpenViewListener listener) {
		openViewListeners.add(listener);
	}

	public CommonContainer getOpenViewsParentContainer() {
		return openViewsParentContainer;
	}

	public void setOpenViewsParentContainer(
			CommonContainer openViewsParentContainer) {
		this.openViewsParentContainer = openViewsParentContainer;
	}

	@Override
	protected Composite createDialogArea(Composite parent) {
		this.parent = parent;

		// Display filters see key-up events from every shell on the display; keyUpListener acts
		// only on those from this window's shell.
		getShell().removeShellListener(shellAdapter);
		// Removing before adding keeps a single registration when reload calls this method again
		// on the same shell.
		getShell().addShellListener(shellAdapter);
		getShell().getDisplay().removeFilter(SWT.KeyUp, keyUpListener);
		getShell().getDisplay().addFilter(SWT.KeyUp, keyUpListener);

		// A fresh container is built on each call; reload disposes the previous one first.
		container = new CommonContainer(parent, SWT.NONE);
		openViews = new OpenViewsFeature(this);
		addRpcHandlers();
		container.addKeyListener(new KeyAdapter() {
		});
		container.getBrowser().addCertificateErrorListener(
				new OpenSocialCertErrorListener(this));
		// At most one of these three fields is non-null, because each navigate method nulls the
		// other two; replays pass no callback.
		if (gadgetUrl != null) {
			navigateGadget(gadgetUrl, gadgetRenderParams, gadgetViewParams,
					null);
		}
		if (dataModel != null) {
			navigateEmbeddedExperience(dataModel, eeRenderParams, null);
		}
		if (url != null) {
			navigateUrl(url, urlRenderParams);
		}
		return parent;
	}

	public void open(Shell parent, Point pos) {
		super.open(parent, pos);
		// Focus is forced onto the container after the base open has returned.
		container.forceFocus();
	}

	/**
	 * Registers the same three handler groups that removeRPCHandlers later removes.
	 */
	private void addRpcHandlers() {
		addSetTitleHandler();
		openViews.addHandlers();
		container.addRPCHandler(RELOAD_HANDLER, new BrowserRPCHandler() {
			public Object handle(Object[] args) {
				reload();
				return null;
			}
		});
	}

	/**
	 * Rebuilds in the parent saved by createDialogArea, so it needs createDialogArea to have run
	 * once already; the layout call makes the new container visible in place of the old one.
	 */
	public void reload() {
		if (getContainer() != null && !getContainer().isDisposed()) {
			getContainer().dispose();
		}
		createDialogArea(parent);
		parent.layout();
	}

	/**
	 * Only a String first argument changes the title; an empty argument array or any other type is
	 * ignored, and the handler always returns null.
	 */
	private void addSetTitleHandler() {
		BrowserRPCHandler rpcHandler = new BrowserRPCHandler() {
			@Override
			public Object handle(Object[] arguments) {
				if (arguments.length > 0) {
					Object arg = arguments[0];
					if (arg instanceof String) {
						setTitle((String) arg);
					}
				}
				return null;
			}
		};
		container.addSetTitleHandler(rpcHandler);
	}

	protected String getTitle() {
		return title;
	}

	protected Image getTitleIcon() {
		return ContainerPlugin.getOSIcon();
	}

	public CommonContainer getContainer() {
		return container;
	}

	public String getView() {
		return view;
	}

	/**
	 * The title is also kept locally so getTitle and getViewerTitle return the latest value.
	 */
	public void setTitle(String newTitle) {
		this.title = newTitle;
		super.setTitle(newTitle);
	}

	private void removeRPCHandlers() {
		container.removeRPCHandler(RELOAD_HANDLER);
		container.removeSetTitleHandler();
		openViews.removeHandlers();
	}

	/**
	 * Unregisters from the site registry first, detaches the shell listener and key filter only
	 * while the shell is alive, and removes the RPC handlers before the container is disposed.
	 * After the base close, the owned title image is disposed. Each open-view listener is then
	 * closed, post-closed and removed from the list, so a second close finds the list empty.
	 */
	@Override
	public void close(boolean show) {
		ContainerSiteRegistry.getInstance().removeViewer(this);
		if (getShell() != null && !this.shell.isDisposed()) {
			getShell().removeShellListener(shellAdapter);
			getShell().getDisplay().removeFilter(SWT.KeyUp, keyUpListener);
		}
		removeRPCHandlers();
		if (container != null && !container.isDisposed()) {
			container.dispose();
		}
		super.close(show);
		if (titleImage != null) {
			titleImage.dispose();
			titleImage = null;
		}
		synchronized (openViewListeners) {
			for (Iterator<OpenViewListener> iter = openViewListeners.iterator(); iter
					.hasNext();) {
				OpenViewListener viewListener = iter.next();
				viewListener.close();
				viewListener.postClose();
				iter.remove();
			}
		}
	}

	public void navigateEmbeddedExperience(final String dataModel,
			final EERenderParams renderParams,
			final NavigateCallback navigateCallback) {
		try {
			// The icon comes from the embedded gadget URL when there is one; otherwise the plain
			// URL is used, and if neither is set the icon is left alone.
			EEUtils.EmbeddedExperienceUrls urls = EEUtils.getEEUrls(dataModel);
			final String gadgetUrl = urls.getGadgetUrl();
			if (gadgetUrl != null) {
				updateTitleIcon(gadgetUrl);
			} else {
				final String url = urls.getUrl();
				if (url != null) {
					updateTitleIcon(url);
				}
			}
		} catch (ParserException e) {
			// if the data model cannot be parsed, keep the default title icon
		}

		// Recorded so that a reload replays this embedded experience; the gadget and URL fields
		// are cleared.
		this.dataModel = dataModel;
		this.eeRenderParams = renderParams;
		this.gadgetUrl = null;
		this.url = null;
		CommonContainerViewerHelper.navigateEmbeddedExperience(dataModel,
				renderParams, new NavigateCallback() {
					// The title changes only when metadata is present, has no error and carries a
					// title; the view is worked out for the "embedded" case whatever the metadata.
					public void onNavigate(GadgetMetadataResult gadgetMetadata) {
						if (gadgetMetadata != null
								&& !gadgetMetadata.hasError()
								&& gadgetMetadata.getModulePrefs().getTitle() != null) {
							setTitle(gadgetMetadata.getModulePrefs().getTitle());
						}
						view = CommonContainerViewerHelper.getView("embedded", //$NON-NLS-1$
								gadgetMetadata);
						if (navigateCallback != null) {
							navigateCallback.onNavigate(gadgetMetadata);
						}
					}
				}, CommonContainerWindow.this, eeMetadataHandler);
	}

	/**
	 * The title is set through metadataHandler, and the view is taken from the render params
	 * together with the metadata before the caller's callback runs.
	 */
	public void navigateGadget(final String gadgetUrl,
			final GadgetRenderParams renderParams,
			final JSONObject gadgetViewParams,
			final NavigateCallback navigateCallback) {
		updateTitleIcon(gadgetUrl);
		this.gadgetUrl = gadgetUrl;
		this.gadgetRenderParams = renderParams;
		this.dataModel = null;
		this.url = null;
		this.gadgetViewParams = gadgetViewParams;
		CommonContainerViewerHelper.navigateGadget(gadgetUrl, renderParams,
				gadgetViewParams, new NavigateCallback() {
					public void onNavigate(GadgetMetadataResult gadgetMetadata) {
						view = CommonContainerViewerHelper.getView(
								renderParams, gadgetMetadata);
						if (navigateCallback != null) {
							navigateCallback.onNavigate(gadgetMetadata);
						}
					}
				}, CommonContainerWindow.this, metadataHandler);
	}

	/**
	 * Fetches the image through the toolbox file cache, keyed by the widget id, and turns it into
	 * an Image the caller must dispose. Any exception, a missing cache location or a missing
	 * descriptor yields null.
	 */
	private Image getCustomImage(String url, String id) {
		try {
			URL imageURL = new URL(url);
			URL imageCacheLocation = Toolbox.getDefault().getFileCache()
					.fetchAndCache(imageURL, id);
			if (imageCacheLocation == null) {
				return null;
			}
			ImageDescriptor imageDesc = ImageDescriptor
					.createFromURL(imageCacheLocation);
			if (imageDesc == null) {
				return null;
			}
			return imageDesc.createImage();
		} catch (Exception e) {
			return null;
		}
	}

	public void navigateUrl(String url, URLRenderParams renderParams) {
		this.url = url;
		this.gadgetUrl = null;
		this.dataModel = null;
		updateTitleIcon(url);
		this.urlRenderParams = renderParams;
		// The new-window browser preference is looked up for this URL, with EMBEDDED passed as the
		// preference argument.
		container.setNewWindowBrowserPreference(NewWindowBrowserPreference.get(
				url, NewWindowBrowserPreference.Preference.EMBEDDED));
		getContainer().navigateUrl(url, renderParams, false);
	}

	/**
	 * Only the first widget id whose palette item is a ViewWidget is used; the loop stops there
	 * even if that widget has no image URL or its image cannot be loaded. For example, with ids
	 * [a, b] where a is not a ViewWidget and b has no image URL, the search stops at b and the
	 * icon stays unchanged.
	 */
	private void updateTitleIcon(String url) {
		if (url == null)
			return;

		List<String> widgetIds = CapabilitiesRegistry.getInstance()
				.getWidgetIds(url);

		for (String id : widgetIds) {
			Widget widget = PalleteStore.getInstance().getPalleteItem(id);
			if (widget != null && widget instanceof ViewWidget) {
				ViewWidget viewWidget = (ViewWidget) widget;
				String viewImageURL = viewWidget.getViewImageUrl();
				if (viewImageURL != null) {
					Image customImage = getCustomImage(viewImageURL,
							viewWidget.getID());
					updateTitleIcon(customImage);
					// The new image is put on the label before the previous titleImage is
					// disposed, so the label never shows a disposed image; a failed load keeps the
					// old image.
					if (customImage != null) {
						if (titleImage != null) {
							titleImage.dispose();
						}
						titleImage = customImage;
					}
				}
				break;
			}
		}
	}

	/**
	 * Sets the image on the first child of the title composite's first child composite, but only
	 * when that child is a Label; any other layout leaves the title unchanged.
	 */
	private void updateTitleIcon(Image image) {
		if (image == null) {
			return;
		}

		Composite composite = getTitleComposite();

		if (composite != null) {
			Control[] children = composite.getChildren();

			if (children.length > 0) {
				Control control = children[0];

				if (control instanceof Composite) {
					Composite childComposite = (Composite) control;
					Control[] compositeChildren = childComposite.getChildren();

					if (compositeChildren.length > 0) {
						Control compositeControl = compositeChildren[0];

						if (compositeControl instanceof Label) {
							Label label = (Label) compositeControl;

							label.setImage(image);
						}
					}
				}
			}
		}
	}

	public String getViewTarget() {
		return viewTarget;
	}

	/**
	 * Locks the list so adding cannot happen in the middle of a dispatch in shellAdapter.
	 */
	public void addDeactivationListener(Listener listener) {
		synchronized (deactivationListeners) {
			deactivationListeners.add(listener);
		}
	}

	/**
	 * Uses the same lock as addDeactivationListener and the dispatch in shellAdapter.
	 */
	public void removeDeactivationListener(Listener listener) {
		synchronized (deactivationListeners) {
			deactivationListeners.remove(listener);
		}
	}

	/**
	 * Returns the locally tracked title, which setTitle and the metadata handlers keep up to date.
	 */
	public String getViewerTitle() {
		return getTitle();
	}

	public void setViewerTitle(String viewerTitle) {
		setTitle(viewerTitle);
	}
}
