/*
 * Shows the widgets held by the palette store as a workbench view, either as a grid of thumbnails
 * or as a sortable table, and falls back to a welcome page while no item is visible. Thumbnails
 * come from background jobs that fetch each image through the file cache. A UI job then stores the
 * image in an image registry keyed by widget ID and thumbnail URL hash and sets it on the matching
 * viewer item. Store events arrive through propertyChange, which schedules UI jobs that refresh
 * the viewer or swap between viewer and welcome page. init reads the saved view type and column
 * widths, createPartControl builds the content and then the actions, and saveState writes the
 * settings back.
 */
package com.ibm.rcp.toolbox.internal.sidebarpanel;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.jface.viewers.SGridViewer;
import com.ibm.rcp.swt.swidgets.SGrid;
import com.ibm.rcp.threading.monitor.ThreadingViolationMonitor;
import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.action.GenericExecution;
import com.ibm.rcp.toolbox.internal.action.RemoveFragmentPlusAction;
import com.ibm.rcp.toolbox.internal.management.ManagedWidgetData;
import com.ibm.rcp.toolbox.internal.stores.FileCache;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.toolbox.internal.util.PalleteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.custom.PaintObjectEvent;
import org.eclipse.swt.custom.PaintObjectListener;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.themes.ITheme;

/**
 * The view passes itself to PalleteStore.getInstance when it first gets the store, and dispose
 * removes it as a listener there. While the view is open, store events come in through
 * propertyChange.
 */
public class WebFragmentPallete extends ViewPart implements IPropertyChangeListener {

	public static final int PALETTE_IMAGE_WIDTH = 90;
	public static final int PALETTE_IMAGE_HEIGHT = 60;
	/**
	 * Shared by every open view: each image job adds one when its run starts, and its done
	 * listener takes one away unless the job was cancelled. Both updates lock
	 * WebFragmentPallete.class, and ImageJobRule reads the count to throttle new jobs.
	 */
	private static int imagejobsrunning = 0;
	private Composite parent;
	private Composite viewerComposite;
	private StructuredViewer viewer;
	/**
	 * Read from a preference in createPartControl before makeActions runs. When it is false,
	 * showAllViewAction is never created, so every use of that action is guarded by this flag.
	 */
	boolean allowShow = true; // whether the user may show hidden widgets
	/**
	 * Null until getStore first runs; isStoreInitialized reports false while it is null.
	 */
	private PalleteStore _store;
	/**
	 * Non-null only while the welcome page is showing; setFocus and propertyChange use it to tell
	 * which page is up.
	 */
	private WelcomeViewer welcomeViewer;
	private final static String welcomeStringH1 = Toolbox.getResourceString("webfragmentpallete.welcomeStringH1");
	private static final String welcomeStringToolbar = Toolbox.getResourceString("webfragmentpallete.welcomeString.toolbartext");
	private final static String welcomeStringPuzzle = Toolbox.getResourceString("webfragmentpallete.welcomeString.toolbartext.puzzle");
	private final static String welcomeStringToolbox = Toolbox.getResourceString("webfragmentpallete.welcomeString.toolbartext.toolbox");
	private final static String welcomeStringSidebar = Toolbox.getResourceString("webfragmentpallete.welcomeString.toolbartext.sidebar");
	/**
	 * One icon for each object placeholder in the welcome text, in placeholder order.
	 * imageOneUIPaths must keep the same length and order, because createWelcomePage counts
	 * through imagePaths while it reads from whichever array the theme selects.
	 */
	private static String[] imagePaths = { "/icons/tb_16_start_creating_tools_n.png", "/icons/tb_toolboxit2_n.png",
			"/icons/tb_16_addtosidebar_n.png" };
	private static String[] imageOneUIPaths = { "/icons/tb_16_start_creating_tools_n_oneui.png",
			"/icons/tb_toolboxit2_n_oneui.png", "/icons/tb_16_addtosidebar_n_oneui.png" };
	private final static String browseCatalogString = Toolbox.getResourceString("webfragmentpallete.browseCatalogString");
	private final static String createToolsString = Toolbox.getResourceString("webfragmentpallete.createToolsString");
	private final static String showForToolTip = Toolbox.getResourceString("webfragmentpallete.showForToolTip");
	private final static String show = Toolbox.getResourceString("webfragmentpallete.show");
	private final static String thumbnailsView = Toolbox.getResourceString("webfragmentpallete.thumbnailsView");
	private final static String detailsView = Toolbox.getResourceString("webfragmentpallete.detailsView");
	private final static String detailsViewTitle = Toolbox.getResourceString("webfragmentpallete.title");
	private final static String detailsViewType = Toolbox.getResourceString("webfragmentpallete.type");
	private final static String detailsViewApprovedState = Toolbox.getResourceString("webfragmentpallete.approvedState");
	/**
	 * Both fonts are created lazily for the welcome text and disposed in dispose.
	 */
	private Font headerFont;
	private Font normalFont;
	private static final ImageDescriptor viewDropDownImage = ImageDescriptor.createFromFile(WebFragmentPallete.class,
			"/icons/tb_16_show.png");
	private final static int VIEW_TYPE_THUMBNAILSVIEW = 1; // SGrid
	private final static int VIEW_TYPE_DETAILVIEW = 2; // Table
	private final static int SHOW_ALL = 3; //Show All
	/**
	 * Static, so all instances of the view share it. init loads it from a preference and saveState
	 * stores it. ViewAction.run returns before assigning SHOW_ALL, so only the two view types ever
	 * end up here.
	 */
	private static int viewType = VIEW_TYPE_THUMBNAILSVIEW; // default viewType
	/**
	 * These static widths start at 200, 150 and 150. init overwrites each one only when the
	 * memento holds its key, the column resize listener updates them, and saveState writes them
	 * out.
	 */
	private static int DETAILVIEW_COLUMN_TITLE_WIDTH = 200;
	private static int DETAILVIEW_COLUMN_TYPE_WIDTH = 150;
	private static int DETAILVIEW_COLUMN_APPROVED_WIDTH = 150;
	/**
	 * Used as both width and height when TableLabelProvider scales an icon for the table, so table
	 * icons are 16 by 16.
	 */
	private int DETAILVIEW_IMAGE_WIDTH = 16;
	private CreateViewSelectionAction createViewSelectionAction;
	private SActionContributionItem createViewSelectionActionCI;
	private ViewAction detailsViewAction;
	private ViewAction thumbnailsViewAction;
	private ViewAction showAllViewAction;
	/**
	 * Thumbnail URLs whose fetch has not yet succeeded, created on first use. getImage adds a URL
	 * whenever it has no cached image, the image update job removes the URL after a successful
	 * set, and F5 or F9 clears the whole list so every thumbnail is tried again.
	 */
	private List skipFailedImages = null;

	/**
	 * The view type is read before the memento check, so it is applied even when the workbench
	 * supplies no memento. Each column width changes only when its key is present; otherwise the
	 * current static value, 200 for the title on first use, is kept.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);

		viewType = Toolbox.getDefault().getPreferences().getInt("VIEW_SITE_VIEW_TYPE", VIEW_TYPE_THUMBNAILSVIEW);

		if (memento == null)
			return;

		if (memento.getInteger("DETAILVIEW_COLUMN_TITLE_WIDTH") != null)
			DETAILVIEW_COLUMN_TITLE_WIDTH = memento.getInteger("DETAILVIEW_COLUMN_TITLE_WIDTH").intValue();

		if (memento.getInteger("DETAILVIEW_COLUMN_TYPE_WIDTH") != null)
			DETAILVIEW_COLUMN_TYPE_WIDTH = memento.getInteger("DETAILVIEW_COLUMN_TYPE_WIDTH").intValue();

		if (memento.getInteger("DETAILVIEW_COLUMN_APPROVED_WIDTH") != null)
			DETAILVIEW_COLUMN_APPROVED_WIDTH = memento.getInteger("DETAILVIEW_COLUMN_APPROVED_WIDTH").intValue();

	}

	class ViewContentProvider implements IStructuredContentProvider {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		/**
		 * Until the store is ready this returns an empty list and schedules a background job that
		 * builds the store off the UI thread. That job then schedules a UI refresh, which calls
		 * back in here and now gets the visible items. Because isStoreInitialized is false while
		 * _store is null, the first call always takes this path, and every call made before the
		 * store is ready schedules another job.
		 */
		public Object[] getElements(Object parent) {

			if (!isStoreInitialized()) {
				// load the store in the background and refresh once it is ready
				Job initObject = new Job(Toolbox.getResourceString("toolbox.init.job")) {

					protected IStatus run(IProgressMonitor monitor) {
						getStore();
						final UIJob uiJob = new UIJob(Toolbox.getResourceString("toolbox.refresh.job")) {

							public IStatus runInUIThread(IProgressMonitor monitor) {
								refresh();
								return Status.OK_STATUS;
							}
						};

						uiJob.schedule();
						return Status.OK_STATUS;
					}
				};
				initObject.schedule();
				return new Object[] {};
			}
			return getVisiblePalleteItems();
		}
	}

	class ViewLabelProvider extends LabelProvider {

		IPropertyChangeListener palleteStoreListener = null;
		final static String DEFAULT_IMAGE = "icons/large_toolbox.gif";

		/**
		 * Returns at once either the cached image or a default image, and may start a background
		 * fetch that later pushes the real thumbnail onto the viewer item. The key joins the item
		 * ID with the hash of the thumbnail URL. For example, ID "abc" with a URL whose hashCode
		 * is 12345 gives "abc.12345", and a null URL gives just "abc". A changed URL therefore
		 * yields a new key, and the image stored under the old URL is not reused.
		 */
		public synchronized Image getImage(Object obj) {

			final Widget item = (Widget) obj;
			final String itemID = item.getID();
			String thubmurl = item.getThumbnailUrl();
			String suffix = ""; // keeps images of different thumbnail URLs apart
			if (thubmurl != null) {
				suffix = ("." + thubmurl.hashCode());
			}
			final String key = itemID + suffix;
			final Image cachedImage = imageReg.get(key);

			final FileCache fileCache = Toolbox.getDefault().getFileCache();
			final URL fromLocalCache = fileCache.getFromLocalCache(thubmurl);

			// A URL that failed before is skipped only when it is not in the local file cache and
			// is not a file: URL. Cached and local URLs are tried again on every call.
			boolean refetchIt = true;
			if (fromLocalCache == null && thubmurl != null && !thubmurl.startsWith("file:")) { // if it's local, always try
				if (skipFailedImages != null && skipFailedImages.contains(thubmurl)) {
					refetchIt = false;
				}
			}

			// A job starts when there is a URL that is not skipped and no cached image, or
			// whenever the widget needs localizing. In the second case with an image already
			// cached, the job only localizes, and the update job still rewrites the item title.
			if (((thubmurl != null) && refetchIt && (cachedImage == null)) || item.isLocalizationRequired()) {
				final ImageFectchJob job = new ImageFectchJob(Toolbox.getResourceString("toolbox.image.fetch.job")) {

					// A malformed URL ends the job with OK and no image. Any Exception or SWTError
					// while fetching or decoding is swallowed and also leaves the image null, so
					// the update job then only resets the title.
					protected IStatus run(IProgressMonitor monitor) {
						synchronized (WebFragmentPallete.class) {
							imagejobsrunning++;
						}
						item.localize();
						if (cachedImage == null) {
							URL url = null;
							try {
								url = new URL(item.getThumbnailUrl());
							}
							catch (MalformedURLException e1) {
								return Status.OK_STATUS;
							}
							try {
								url = fileCache.fetchAndCache(url, itemID);
								if (url != null) {
									if (!url.getProtocol().equals("file"))
										ThreadingViolationMonitor.getInstance().checkUIThreadAccess(true);
									ImageDescriptor descirptor = ImageDescriptor.createFromURL(url);
									if (descirptor != null) {
										// The result is handed over in the job's image field,
										// where the done listener's UI job reads it after this run
										// has finished.
										image = descirptor.createImage(); // may fail
									}
								}
							}
							catch (Exception e) {
							}
							catch (SWTError e) {
							}

						}
						return Status.OK_STATUS;
					}

					// Groups every thumbnail job under IMAGE_JOB_FAMILY, so the job manager can
					// find, join or cancel them together.
					public boolean belongsTo(Object family) {
						if (IMAGE_JOB_FAMILY == family)
							return true;
						return false;
					}
				};
				job.addJobChangeListener(new JobChangeAdapter() {

					// Runs for every finish, success or not, and always schedules the UI update.
					public void done(IJobChangeEvent event) {
						// a job cancelled before it ran was never counted
						if (event.getResult() == null || event.getResult().getSeverity() != IStatus.CANCEL) {
							synchronized (WebFragmentPallete.class) {
								imagejobsrunning--;
							}
						}
						final UIJob updateJob = new UIJob(Toolbox.getResourceString("toolbox.image.update.job")) {

							// Looks up the viewer item for this element and returns quietly if
							// there is none, for example when a filter or a view switch has
							// removed it. The title is set again because localize may have changed
							// it. If the DPI conversion produced a new image, the original is
							// disposed. An image already in the registry wins, and the new copy is
							// disposed. The image is set only if the viewer is still alive, and a
							// successful set takes the URL off the failure list.
							public IStatus runInUIThread(IProgressMonitor monitor) {
								Item listItem = null;
								if (viewer != null && obj != null) {

									try {
										listItem = (Item) viewer.testFindItem(obj);
									}
									catch (Exception e) {
										e.printStackTrace();
									}
									if (listItem == null) {
										return Status.OK_STATUS;
									}
									listItem.setText(item.getTitle());
									Image tmpImage = job.image;
									Image img = convertForDPI(tmpImage);
									// convertForDPI returns the same object when it does not
									// scale, so identity tells whether a separate original exists
									// that must be freed here.
									if (tmpImage != null && img != tmpImage) {
										tmpImage.dispose();
									}
									if (img != null) {
										// an image already in the registry is never replaced
										final Image image = imageReg.get(key);
										if (image == null) {
											imageReg.put(key, img);
										}
										else {
											img.dispose();
											job.image = null;
											img = image;
										}
									}
									if (viewer == null || viewer.getControl().isDisposed()) {
										return Status.CANCEL_STATUS;
									}
									if (img != null) {
										listItem.setImage(img);
										skipFailedImages.remove(thubmurl);
									}
								}
								return Status.OK_STATUS;
							}
						};
						updateJob.setSystem(true);
						updateJob.schedule();
					}
				});
				job.setRule(new ImageJobRule());
				job.setSystem(true);
				job.schedule();
			}

			if (cachedImage != null) {
				return cachedImage;
			}

			// remember we already failed so that we can skip subsequent attempts until the thumbnail URL is
			// changed.
			if (thubmurl != null && cachedImage == null) {
				if (skipFailedImages == null)
					skipFailedImages = new ArrayList();
				skipFailedImages.add(thubmurl);
			}

			return getDefaultToolImage(obj);
		}

		/**
		 * Scales only on win32 when the horizontal DPI is above 120, producing a new 16 by 16
		 * image. Otherwise the argument comes back unchanged. For example, at 144 DPI a 90 by 60
		 * thumbnail becomes a separate 16 by 16 image, while at 96 DPI the same object is
		 * returned.
		 */
		private Image convertForDPI(Image image) {
			final String winOSString = "win32";
			if (image != null && Platform.getOS().equalsIgnoreCase(winOSString)) {
				int DPI = Display.getDefault().getDPI().x;
				//Here we test for a DPI setting of > 120 (small is 96)
				if (DPI > 120) {
					image = new Image(image.getDevice(), image.getImageData().scaledTo(16, 16));
				}
			}
			return image;
		}

		/**
		 * The first fallback is the provider's default thumbnail, created once and cached under
		 * the provider ID. The last one is the toolbox icon, cached under its path. These keys
		 * share the registry with the item keys.
		 */
		private Image getDefaultToolImage(Object obj) {
			Image image = null;
			ImageDescriptor defaultImage = null;
			if (obj instanceof Widget) {
				WidgetProvider provider = ((Widget) obj).getProvider();
				String id = provider.getId();
				image = imageReg.get(id);
				if (image != null) {
					return image;
				}
				else {
					defaultImage = provider.getDefaultWidgetThumbnail();
				}
				if (defaultImage != null) {
					image = convertForDPI(defaultImage.createImage());
					imageReg.put(provider.getId(), image);
					return image;
				}
			}

			image = imageReg.get(DEFAULT_IMAGE);

			if (image == null) {
				image = convertForDPI(Toolbox.getImageDescriptor(DEFAULT_IMAGE).createImage());
				imageReg.put(DEFAULT_IMAGE, image);
			}

			return image;

		}

	}

	/**
	 * Synchronized, so the background init job and UI-thread callers create the store only once.
	 */
	private synchronized PalleteStore getStore() {
		if (_store == null) {
			_store = PalleteStore.getInstance(this);
		}

		return _store;
	}

	/**
	 * Stays false until getStore has run at least once. After that it defers to the store's own
	 * static state.
	 */
	private synchronized boolean isStoreInitialized() {
		if (_store == null) {
			return false;
		}
		getStore();
		return PalleteStore.isStoreInitialized();
	}

	/**
	 * Owns every image put into it, so those images must not be disposed elsewhere. dispose frees
	 * them all and then nulls the field.
	 */
	private ImageRegistry imageReg = new ImageRegistry();

	/**
	 * viewer is nulled before the registry is freed, so UI jobs still pending see no viewer and
	 * skip their work. The registry dispose then frees every cached thumbnail and default image.
	 */
	public void dispose() {
		super.dispose();
		PalleteStore.getInstance().removePropertyChangeListener(this);
		this.viewer = null;
		imageReg.dispose();
		imageReg = null;
		if (headerFont != null) {
			headerFont.dispose();
			headerFont = null;
		}
		if (normalFont != null) {
			normalFont.dispose();
			normalFont = null;
		}
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) {

		// allowShow must be set before makeActions, which decides from it whether the show-all
		// action exists. Counting the visible items also creates the store on the UI thread if
		// needed. makeActions must run before contributeToActionBars, because the menus and
		// toolbar add the objects it creates.
		this.parent = parent;
		this.allowShow = Toolbox.getDefault().getPreferences().getBoolean("allowUserShowHideWidgets", true);
		if (getVisiblePalleteItemsLength() == 0) {
			createWelcomePage(parent);
		}
		else {
			createView(getViewerComposite(), viewType);

		}
		makeActions();
		contributeToActionBars();
	}

	/**
	 * Created once under parent with zero margins and spacing, so the viewer control fills it.
	 * propertyChange disposes it and resets it to null when the welcome page returns, and the next
	 * call then builds a fresh one.
	 */
	private Composite getViewerComposite() {
		if (this.viewerComposite == null) {
			this.viewerComposite = new Composite(parent, SWT.NONE);
			GridLayout viewerLayout = new GridLayout();
			viewerLayout.numColumns = 1;
			viewerLayout.marginHeight = 0;
			viewerLayout.marginWidth = 0;
			viewerLayout.marginBottom = 0;
			viewerLayout.marginTop = 0;
			viewerLayout.horizontalSpacing = 0;
			viewerLayout.verticalSpacing = 0;
			this.viewerComposite.setLayout(viewerLayout);
		}

		return this.viewerComposite;
	}

	/**
	 * Any view type other than the two known ones returns without building anything, which leaves
	 * viewer as it was. In the grid, a plain ViewerSorter orders items by label text. In the
	 * table, only the title column sorts on a header click.
	 */
	private void createView(Composite parent, int viewType) {

		if (viewType == VIEW_TYPE_THUMBNAILSVIEW) {
			SGrid table = new SGrid(parent, SWT.CENTER | SWT.V_SCROLL | SWT.WRAP);
			table.setItemSize(new Point(75, 75));
			viewer = new SGridViewer(table);
			viewer.setLabelProvider(new ViewLabelProvider());
			viewer.setSorter(new ViewerSorter());

		}
		else if (viewType == VIEW_TYPE_DETAILVIEW) {

			viewer = new TableViewer(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
			Listener sortListener = new Listener() {

				public void handleEvent(Event e) {
					sort(e);
				}

			};
			// remembers the column widths so they can be saved in the memento
			ControlListener ctrlListener = new ControlListener() {

				public void controlMoved(ControlEvent e) {

				}

				public void controlResized(ControlEvent e) {
					if (e.widget instanceof TableColumn) {
						TableColumn tbCol = (TableColumn) e.widget;
						if (tbCol.getText() == detailsViewTitle) {
							DETAILVIEW_COLUMN_TITLE_WIDTH = tbCol.getWidth();
						}
						else if (tbCol.getText() == detailsViewType) {
							DETAILVIEW_COLUMN_TYPE_WIDTH = tbCol.getWidth();
						}
						else if (tbCol.getText() == detailsViewApprovedState) {
							DETAILVIEW_COLUMN_APPROVED_WIDTH = tbCol.getWidth();
						}
					}
				}

			};
			TableColumn column = new TableColumn(((TableViewer) viewer).getTable(), SWT.LEFT | SWT.DOWN);
			column.setText(detailsViewTitle);
			column.setWidth(DETAILVIEW_COLUMN_TITLE_WIDTH);
			column.addListener(SWT.Selection, sortListener);
			column.addControlListener(ctrlListener);

			column = new TableColumn(((TableViewer) viewer).getTable(), SWT.LEFT);
			column.setText(detailsViewType);
			column.setWidth(DETAILVIEW_COLUMN_TYPE_WIDTH);
			column.addControlListener(ctrlListener);

			// The third column appears only when this policy check passes, and TableLabelProvider
			// fills it for index 2.
			if (PolicyUtil.isNotesClientRunning()) {
				column = new TableColumn(((TableViewer) viewer).getTable(), SWT.LEFT);
				column.setText(detailsViewApprovedState);
				column.setWidth(DETAILVIEW_COLUMN_APPROVED_WIDTH);
				column.addControlListener(ctrlListener);
			}

			((TableViewer) viewer).getTable().setHeaderVisible(true);
			viewer.setLabelProvider(new TableLabelProvider());
		}
		else {
			return;
		}
		// The key listener is added before the content provider and input because setInput is what
		// first calls getElements. On the first build from createPartControl,
		// findControlContribution is still null because makeActions has not yet run, and
		// makeActions passes it the viewer itself. Later rebuilds point it at the new viewer here.
		hookCommonKeyListener();

		viewer.setContentProvider(new ViewContentProvider());
		viewer.setInput(getViewSite());

		GridData gd = new GridData(GridData.FILL_BOTH);
		viewer.getControl().setLayoutData(gd);

		getSite().setSelectionProvider(viewer);

		XMLIntegrationDropAdapter dropAdapter = new XMLIntegrationDropAdapter(viewer);
		Transfer[] transfers = dropAdapter.getTypes();
		viewer.addDropSupport(DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK, transfers, dropAdapter);

		if (findControlContribution != null) {
			findControlContribution.setViewer(viewer);
		}
		hookContextMenu();
		hookDoubleClickAction();
		hookCtrlAAction();
	}

	/**
	 * Builds a white scrollable page with styled help text, optional inline icons and up to two
	 * action links. welcomeViewer wraps the inner composite, and propertyChange later disposes
	 * both that composite and its ScrolledComposite parent when items appear.
	 */
	private void createWelcomePage(Composite parent) {
		final ScrolledComposite sc_tbc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.WRAP);
		sc_tbc.setShowFocusedControl(true);

		GridData scData = new GridData(GridData.FILL_BOTH);
		scData.grabExcessHorizontalSpace = true;
		scData.grabExcessVerticalSpace = true;
		sc_tbc.setLayoutData(scData);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		sc_tbc.setLayout(gl);

		final Composite comp = new Composite(sc_tbc, SWT.NONE);
		comp.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridLayout glc = new GridLayout(1, true);
		glc.marginHeight = 0;
		glc.marginWidth = 0;
		glc.verticalSpacing = 0;
		glc.horizontalSpacing = 0;
		comp.setLayout(glc);
		GridData gdc = new GridData();
		gdc.grabExcessHorizontalSpace = true;
		gdc.grabExcessVerticalSpace = true;
		gdc.horizontalAlignment = GridData.FILL;
		gdc.verticalAlignment = GridData.FILL;
		gdc.horizontalIndent = 5;
		gdc.verticalIndent = 5;
		comp.setLayoutData(gdc);

		GridLayout gl0 = new GridLayout(1, true);
		gl0.marginHeight = 0;
		gl0.marginWidth = 0;
		gl0.verticalSpacing = 0;
		gl0.horizontalSpacing = 0;

		GridData gd0 = new GridData();
		gd0.grabExcessHorizontalSpace = true;
		gd0.grabExcessVerticalSpace = true;
		gd0.horizontalAlignment = GridData.FILL;
		gd0.verticalAlignment = GridData.FILL;
		gd0.widthHint = 200;
		gd0.horizontalIndent = 5;
		gd0.verticalIndent = 5;
		StyledText text = new StyledText(comp, SWT.MULTI | SWT.WRAP);
		text.setLayout(gl0);
		text.setLayoutData(gd0);
		String welcomeStringP1 = null;
		if (PolicyUtil.productSupportsLiveText()) {
			welcomeStringP1 = Toolbox.getResourceString("webfragmentpallete.welcomeStringP1");
		}
		else {
			welcomeStringP1 = Toolbox.getResourceString("webfragmentpallete.welcomeStringP1.no.livetext");
		}
		text.setText(welcomeStringH1 + welcomeStringP1);
		// The header gets bold 12 point over its own length, and the body 10 point right after it.
		// For example, a 20-character header with a 100-character body gives the ranges 0 to 20
		// and 20 to 120.
		StyleRange style1 = getStyleRange(0, welcomeStringH1.length(), getHeaderFont());
		text.setStyleRange(style1);
		StyleRange style2 = getStyleRange(welcomeStringH1.length(), welcomeStringP1.length(), getNormalFont());
		text.setStyleRange(style2);

		if (PolicyUtil.isCreateToolEnabledAnyProvider()) {
			text.append(welcomeStringToolbar + welcomeStringPuzzle + welcomeStringToolbox + welcomeStringSidebar);
			// The toolbar help text starts where the header and first paragraph end, and its
			// length is the sum of the four appended strings.
			StyleRange style3 = getStyleRange(welcomeStringH1.length() + welcomeStringP1.length(), welcomeStringToolbar.length()
					+ welcomeStringPuzzle.length() + welcomeStringToolbox.length() + welcomeStringSidebar.length(), getNormalFont());
			text.setStyleRange(style3);
			ITheme currentTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
			String[] tempImagePaths = imagePaths;
			final boolean oneUI = currentTheme.getBoolean("com.ibm.rcp.platform.USE_MONOCHROME_ICON");
			if (oneUI) {
				tempImagePaths = imageOneUIPaths;
			}
			// Each pass finds the next U+FFFC object replacement character at or after idx,
			// records its offset, loads the matching icon and reserves space for it. It then moves
			// past that placeholder. If there are fewer placeholders than icons, the extra slots
			// keep offset 0 and a null image.
			final int[] offsets = new int[tempImagePaths.length];
			final Image[] images = new Image[tempImagePaths.length];
			int idx = 0;
			for (int i = 0; i < imagePaths.length; i++) {
				// skip ahead to the next object placeholder in the text
				int nextidx = text.getText().indexOf("\ufffc", idx);
				if (nextidx == -1)
					nextidx = text.getText().indexOf("\ufffc", idx);
				if (nextidx != -1) {
					offsets[i] = nextidx;
					images[i] = getImage(tempImagePaths[i]);
					if (images[i] != null) {
						addImage(text, images[i], nextidx);
					}
					idx = nextidx + 1;
				}
			}

			// draws each image at its placeholder offset, aligned to the glyph metrics
			text.addPaintObjectListener(new PaintObjectListener() {

				public void paintObject(PaintObjectEvent event) {
					GC gc = event.gc;
					StyleRange style = event.style;
					int start = style.start;
					for (int i = 0; i < offsets.length; i++) {
						if (start == offsets[i]) {
							gc.drawImage(images[i], event.x, event.y + event.ascent - style.metrics.ascent);
						}
					}
				}
			});
			// These icons belong to the page rather than the registry, so they are freed when the
			// text widget goes away.
			text.addListener(SWT.Dispose, new Listener() {

				public void handleEvent(Event event) {
					for (int i = 0; i < images.length; i++) {
						if (images[i] != null) {
							images[i].dispose();
						}
					}
				}
			});

			// Finds the line that holds the first character after the toolbar intro. That line and
			// every one after it are indented 20 pixels.
			int startLine = text.getLineAtOffset(welcomeStringH1.length() + welcomeStringP1.length() + welcomeStringToolbar.length());
			text.setLineIndent(startLine, text.getLineCount() - startLine, 20);
		}
		text.setEditable(false);

		// The link runs the catalog action only if the view menu holds both the catalog submenu
		// and the action item. Otherwise the click does nothing.
		if (PolicyUtil.getCanInstallFromCatalog()) {
			Link browse = new Link(comp, SWT.WRAP);
			browse.setText(browseCatalogString);
			Color c = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
			browse.setForeground(c);
			final Color c2 = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
			browse.setBackground(c2);

			GridData gd = new GridData();
			gd.horizontalIndent = 5;
			gd.grabExcessHorizontalSpace = true;
			gd.grabExcessVerticalSpace = true;
			gd.horizontalAlignment = SWT.FILL;
			gd.verticalAlignment = GridData.END;
			gd.minimumHeight = 15;
			browse.setLayoutData(gd);

			browse.addListener(SWT.Selection, new Listener() {

				public void handleEvent(Event e) {
					IMenuManager mgr = getViewSite().getActionBars().getMenuManager();
					IMenuManager catalogPull = mgr.findMenuUsingPath("com.ibm.rcp.toolbox.admin.catalog.menu");
					if (catalogPull != null) {
						IContributionItem c = catalogPull.find("com.ibm.rcp.toolbox.admin.actions.OpenCatalogAction");
						if (c != null && c instanceof ActionContributionItem) {
							((ActionContributionItem) c).getAction().run();
						}
					}
				}
			});
		}
		if (PolicyUtil.isCreateToolEnabledAnyProvider()) {
			Link create = new Link(comp, SWT.WRAP);
			create.setText(createToolsString);
			Color c = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
			create.setForeground(c);
			final Color c2 = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
			create.setBackground(c2);

			GridData gd = new GridData();
			gd.horizontalIndent = 5;
			gd.grabExcessHorizontalSpace = true;
			gd.grabExcessVerticalSpace = true;
			gd.horizontalAlignment = SWT.FILL;
			gd.verticalAlignment = GridData.BEGINNING;
			gd.minimumHeight = 15;
			create.setLayoutData(gd);

			// Same pattern as the catalog link, but the action is looked up directly in the view
			// menu.
			create.addListener(SWT.Selection, new Listener() {

				public void handleEvent(Event e) {
					IMenuManager mgr = getViewSite().getActionBars().getMenuManager();
					IContributionItem c = mgr.find("com.ibm.rcp.toolbox.builder.gettingstarted.actions.StartCreatingToolsActionDelegate");
					if (c != null && c instanceof ActionContributionItem) {
						((ActionContributionItem) c).getAction().run();
					}
				}
			});
		}

		// Setting the minimum size from the content's preferred size makes the scroll bars appear
		// once the view becomes smaller than the page.
		sc_tbc.setExpandVertical(true);
		sc_tbc.setExpandHorizontal(true);
		sc_tbc.setContent(comp);
		sc_tbc.setMinSize(comp.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// Drops are accepted both on the composite and on the StyledText, because the text covers
		// most of the composite and receives drags on its own.
		welcomeViewer = new WelcomeViewer(comp);

		XMLIntegrationDropAdapter dropAdapter = new XMLIntegrationDropAdapter(welcomeViewer);
		Transfer[] transfers = dropAdapter.getTypes();
		welcomeViewer.addDropSupport(DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK, transfers, dropAdapter);
		DropTarget target = new DropTarget(text, DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
		target.setTransfer(dropAdapter.getTypes());
		target.addDropListener(dropAdapter);
	}

	/**
	 * Loads a resource path relative to this class, and returns null when the resource is missing.
	 * The stream is always closed, and the caller must dispose the image it gets back.
	 */
	private Image getImage(String path) {
		Image image = null;
		InputStream stream = WebFragmentPallete.class.getResourceAsStream(path);
		if (stream != null) {
			try {
				image = new Image(Display.getCurrent(), stream);
			}
			finally {
				try {
					stream.close();
				}
				catch (IOException e) {
				}
			}
		}
		return image;
	}

	/**
	 * Turns the single placeholder character at offset into a box the size of the image. For a 16
	 * by 16 icon this gives ascent 13, descent 3 and width 16, so 3 pixels sit below the baseline.
	 */
	private void addImage(StyledText text, Image image, int offset) {
		StyleRange style = new StyleRange();
		style.start = offset;
		style.length = 1;
		// reserve room for the image through the glyph metrics
		Rectangle rect = image.getBounds();
		int ascent = rect.height - 3;
		// the descent moves the text up or down
		int descent = 3;
		int width = rect.width;
		style.metrics = new GlyphMetrics(ascent, descent, width);

		text.setStyleRange(style);

	}

	private StyleRange getStyleRange(int offset, int length, Font font) {
		StyleRange style = new StyleRange();
		style.start = offset;
		style.length = length;
		style.font = font;
		return style;
	}

	/**
	 * Copies the first FontData of the parent's font and sets it to bold 12 point. It is created
	 * once and disposed in dispose.
	 */
	private Font getHeaderFont() {
		if (headerFont == null) {
			FontData fontData = parent.getFont().getFontData()[0];
			fontData.setStyle(SWT.BOLD);
			fontData.setHeight(12);
			headerFont = new Font(Display.getCurrent(), fontData);
		}
		return headerFont;
	}

	/**
	 * Same approach with a normal 10 point font.
	 */
	private Font getNormalFont() {
		if (normalFont == null) {
			FontData fontData = parent.getFont().getFontData()[0];
			fontData.setStyle(SWT.NORMAL);
			fontData.setHeight(10);
			normalFont = new Font(Display.getCurrent(), fontData);
		}
		return normalFont;
	}

	private int getVisiblePalleteItemsLength() {
		return getVisiblePalleteItems().length;
	}

	/**
	 * Every call asks the store again, and on first use it creates the store on the calling thread
	 * through getStore.
	 */
	private Widget[] getVisiblePalleteItems() {
		return getStore().getPalleteVisibleItems();
	}

	/**
	 * F5 or F9 clears the failure list first, so the refresh retries every thumbnail. DEL or
	 * Backspace gathers only the selected widgets whose catalog URL allows removal and logs a
	 * warning for each one refused. The remove action runs once for the whole list, and only if at
	 * least one widget was allowed.
	 */
	private void hookCommonKeyListener() {
		viewer.getControl().addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {

				if ((e.keyCode == SWT.F5) || (e.keyCode == SWT.F9)) {
					if (skipFailedImages != null) {
						skipFailedImages.clear();
					}
					refresh();
				}
				else if (e.keyCode == SWT.DEL || e.keyCode == SWT.BS) {
					List selectedItems = new ArrayList();
					ISelection selection = viewer.getSelection();
					if (selection instanceof StructuredSelection) {
						for (Object selectedItem : (StructuredSelection) selection) {
							if (selectedItem instanceof Widget) {
								Widget selectedWidget = (Widget) selectedItem;
								if (FragmentUtils.userControlAllowed(selectedWidget.getCatalogUrl(), "REMOVE")) {
									selectedItems.add(selectedWidget);
								}
								else {
									String args[] = { selectedWidget.getTitle() };
									ToolboxLogger.get().log(Level.WARNING, "warn.cannot.delete.item", args);
									continue;
								}
							}
						}
						if (selectedItems.size() > 0) {
							RemoveFragmentPlusAction rm = new RemoveFragmentPlusAction();
							rm.setFragmentList(selectedItems);
							rm.run(null);
						}
					}
				}
			}
		});
	}

	/**
	 * The menu is emptied and refilled by fillContextMenu each time it opens. Registering it with
	 * the site lets other contributions place their items into the named groups.
	 */
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {

			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, viewer);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	/**
	 * The listener refreshes the check state of the recognize-all-content action from its
	 * preference node each time the menu opens. The named separators and markers act as anchors
	 * where other contributions insert their items, and the view chooser is added last.
	 */
	private void fillLocalPullDown(IMenuManager manager) {
		// keep the "recognize all content" check state in sync with its preference
		manager.addMenuListener(new IMenuListener() {

			public void menuAboutToShow(IMenuManager manager) {
				IContributionItem[] items = manager.getItems();
				for (int i = 0; i < items.length; i++) {
					if (items[i] instanceof ActionContributionItem) {
						ActionContributionItem item = (ActionContributionItem) items[i];
						String id = item.getId();
						if (id != null && id.equals("com.ibm.rcp.annotation.actions.RecognizeAllContentAction")) {
							Action action = (Action) item.getAction();
							IScopeContext context = new InstanceScope();
							IEclipsePreferences node = context.getNode("com.ibm.rcp.annotation");
							if (node != null) {
								action.setChecked(node.getBoolean("recognizeAllContent", false));
							}
						}
					}
				}
			}
		});
		manager.add(new Separator("catalog"));
		manager.add(new Separator("add"));
		manager.add(new Separator("add2"));

		manager.add(new GroupMarker("manage1"));
		manager.add(new GroupMarker("manage2"));
		manager.add(new GroupMarker("manage3"));
		manager.add(new GroupMarker("manage4"));
		manager.add(new GroupMarker("manage5"));
		manager.add(new Separator("additions"));
		manager.add(this.createViewSelectionAction);
	}

	/**
	 * Only named groups and separators are added here; other contributions supply the items that
	 * fill open, dashboard, create, edit, publish and additions.
	 */
	private void fillContextMenu(IMenuManager manager) {
		manager.add(new GroupMarker("open"));
		manager.add(new GroupMarker("dashboard"));
		manager.add(new Separator());
		manager.add(new GroupMarker("create"));
		manager.add(new GroupMarker("edit"));
		manager.add(new Separator());
		manager.add(new GroupMarker("publish"));
		manager.add(new Separator());
		manager.add(new Separator("additions"));
	}

	/**
	 * Both the drop-down item and the find control come from makeActions, which must already have
	 * run.
	 */
	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(new GroupMarker("manage1"));
		manager.add(new GroupMarker("manage2"));
		manager.add(new GroupMarker("manage3"));
		manager.add(new GroupMarker("manage4"));
		//drop down menu

		manager.add(this.createViewSelectionActionCI);
		manager.add(findControlContribution);

	}

	/**
	 * Holds the current viewer: set in makeActions, pointed at each new viewer in createView, and
	 * given null when propertyChange disposes the viewer.
	 */
	private FindControlContribution findControlContribution;

	/**
	 * Radio actions switch between grid and table. The SHOW_ALL instance is a check box that
	 * unhides items instead of changing the view.
	 */
	private class ViewAction extends Action {

		int localViewType;

		ViewAction(String text, int viewType, int type_button) {
			super(text, type_button);
			this.localViewType = viewType;
			this.setToolTipText(text);
		}

		/**
		 * Returns early when this view type is already active. SHOW_ALL never matches, because
		 * viewType never holds it.
		 */
		public void run() {
			super.run();

			if (WebFragmentPallete.viewType == localViewType)
				return;

			// SHOW_ALL
			if (localViewType == SHOW_ALL) {
				// The app widgets that were set to hidden, set them to show.
				ArrayList unhiddenWidgets = new ArrayList();
				Widget[] items = getStore().getPalleteItems();
				boolean itemsHidden = false;
				for (int i = 0; i < items.length; i++) {
					if (items[i].getHideThumbnail()) {
						IAdapterManager adapterManager = Platform.getAdapterManager();
						if (adapterManager != null) {
							Object adapter = adapterManager.getAdapter(items[i], ManagedWidgetData.class);
							if (adapter != null && adapter instanceof ManagedWidgetData) {
								((ManagedWidgetData) adapter).setHideThumbnail(false);
								unhiddenWidgets.add(items[i]);
								itemsHidden = true;
							}
						}
					}
				}
				if (itemsHidden) {
					getStore().saveStore();
				}
				showAllViewAction.setEnabled(false);
				showAllViewAction.setChecked(true);
				PropertyChangeEvent propEvent = new PropertyChangeEvent(this, "itemsUnhidden", null, unhiddenWidgets);
				PalleteStore.getInstance().firePropertyChange(propEvent);
				return;
			}
			viewType = localViewType;
			// The old control's filters, such as those from the find control, are copied before it
			// is disposed and added to the new viewer. The new viewer goes into the same
			// composite.
			ViewerFilter[] filters = null;
			if (viewer != null && viewer.getControl() != null && viewer.getControl().isDisposed() == false) {
				filters = viewer.getFilters();
				viewer.getControl().dispose();

			}

			createView(getViewerComposite(), viewType);
			if (filters != null) {
				for (int i = 0; i < filters.length; i++) {
					ViewerFilter filter = filters[i];
					viewer.addFilter(filter);
				}
			}

			// hook selection-aware menu actions to the new viewer
			IMenuManager localmenu = getViewSite().getActionBars().getMenuManager();
			IContributionItem[] items = localmenu.getItems();
			for (int i = 0; i < items.length; i++) {
				if (items[i] instanceof ActionContributionItem) {
					ActionContributionItem item = (ActionContributionItem) items[i];
					IAction action = item.getAction();
					if (action instanceof ISelectionChangedListener) {
						viewer.addSelectionChangedListener((ISelectionChangedListener) action);
					}
				}
			}

			getViewerComposite().layout();
			viewer.getControl().setFocus();
		}
	}

	/**
	 * The find control gets the current viewer, which is null while the welcome page shows. Both
	 * view radios are disabled when there is no viewer. Show-all starts enabled and unchecked only
	 * when some items are hidden: with 10 items of which 8 are visible it is enabled, and with 10
	 * of 10 visible it is disabled and checked.
	 */
	private void makeActions() {
		findControlContribution = new FindControlContribution();
		findControlContribution.setViewer(viewer);
		thumbnailsViewAction = new ViewAction(WebFragmentPallete.thumbnailsView, VIEW_TYPE_THUMBNAILSVIEW, Action.AS_RADIO_BUTTON);
		thumbnailsViewAction.setChecked(viewer instanceof SGridViewer);
		detailsViewAction = new ViewAction(WebFragmentPallete.detailsView, VIEW_TYPE_DETAILVIEW, Action.AS_RADIO_BUTTON);
		detailsViewAction.setChecked(viewer instanceof TableViewer);
		if (this.allowShow == true) {
			showAllViewAction = new ViewAction(Toolbox.getResourceString("show.all.widgets.action.name"), SHOW_ALL, Action.AS_CHECK_BOX);
		}
		Action[] actions = null;
		if (this.allowShow == true) {
			actions = new Action[] { thumbnailsViewAction, detailsViewAction, showAllViewAction };
		}
		else {
			actions = new Action[] { thumbnailsViewAction, detailsViewAction };
		}

		this.createViewSelectionAction = new CreateViewSelectionAction();
		createViewSelectionAction.setChildActions(actions);

		createViewSelectionAction.setToolTipText(WebFragmentPallete.showForToolTip);
		createViewSelectionAction.setText(WebFragmentPallete.show);
		createViewSelectionAction.setImageDescriptor(viewDropDownImage);
		this.createViewSelectionActionCI = new SActionContributionItem(this.createViewSelectionAction);

		if (viewer == null) {
			detailsViewAction.setEnabled(false);
			thumbnailsViewAction.setEnabled(false);
		}

		// "show all" is only available while some items are hidden
		int num = getStore().getPalleteItems().length;
		int visible = getStore().getPalleteVisibleItems().length;

		if (allowShow) {
			if (num == visible) {
				showAllViewAction.setEnabled(false);
				showAllViewAction.setChecked(true);
			}
			else {
				showAllViewAction.setEnabled(true);
				showAllViewAction.setChecked(false);
			}
		}
	}

	/**
	 * Enter or Space act only when exactly one item is selected, while a mouse double-click uses
	 * whatever doubleClick finds as the first selected element.
	 */
	private void hookDoubleClickAction() {
		viewer.getControl().addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.SPACE)) {

					IStructuredSelection sel = ((IStructuredSelection) viewer.getSelection());
					if (sel.size() != 1) {
						return;
					}
					doubleClick();
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		viewer.getControl().addMouseListener(new MouseAdapter() {

			public void mouseDoubleClick(MouseEvent e) {
				doubleClick();
			}
		});

	}

	/**
	 * Tries the widget's own command first. Only when the widget has no command ID does it try the
	 * provider's command, and only when neither has one does a ViewWidget fall back to its action
	 * types. A widget command that is missing, disabled or fails therefore does not lead on to the
	 * provider command.
	 */
	private void doubleClick() {
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		Widget widget = (Widget) selection.getFirstElement();
		if (widget == null) {
			return;
		}
		String commandId = widget.getDoubleClickCommandId();
		String providerCommandId = widget.getProvider().getDoubleClickCommandId();

		ICommandService cmds = PlatformUI.getWorkbench().getService(ICommandService.class);
		//first check tool for double click handler
		if (commandId != null && commandId.length() > 0) {
			Command command = cmds.getCommand(commandId);
			if (command != null && command.isEnabled()) {
				try {
					// The preferences go through the transforms and are then flattened into
					// Properties by name, so a later preference with the same name replaces an
					// earlier one. The handler finds them under "widget.transformed.preferences",
					// with the widget as the event trigger.
					WidgetPreference[] prefs = FragmentInstanceData.clonePrefs(widget.getPreferences());
					GenericExecution.performTransforms(prefs);

					Properties props = new Properties();
					for (int i = 0; i < prefs.length; i++) {
						props.put(prefs[i].getName(), prefs[i].getValue());
					}

					HashMap executionMap = new HashMap(); //Widget attributes need to be passed using Map
					executionMap.put("widget.transformed.preferences", props);
					command.executeWithChecks(new ExecutionEvent(command, executionMap, widget, null));
					return;
				}
				catch (ExecutionException e) {
					e.printStackTrace();
				}
				catch (NotDefinedException e) {
					e.printStackTrace();
				}
				catch (NotEnabledException e) {
					e.printStackTrace();
				}
				catch (NotHandledException e) {
					e.printStackTrace();
				}
			}
		}
		//no handler found on tool, so try provider
		else if (providerCommandId != null && providerCommandId.length() > 0) {
			Command providerCommand = cmds.getCommand(providerCommandId);
			if (providerCommand != null && providerCommand.isEnabled()) {
				try {
					WidgetPreference[] prefs = FragmentInstanceData.clonePrefs(widget.getPreferences());
					GenericExecution.performTransforms(prefs);

					Properties props = new Properties();
					for (int i = 0; i < prefs.length; i++) {
						props.put(prefs[i].getName(), prefs[i].getValue());
					}

					HashMap executionMap = new HashMap(); //Widget attributes need to be passed using Map
					executionMap.put("widget.transformed.preferences", props);
					// The provider command also receives the widget itself under "item", because a
					// provider handler serves many widgets.
					executionMap.put("item", widget);
					providerCommand.executeWithChecks(new ExecutionEvent(providerCommand, executionMap, widget, null));
					return;
				}
				catch (ExecutionException e) {
					e.printStackTrace();
				}
				catch (NotDefinedException e) {
					e.printStackTrace();
				}
				catch (NotEnabledException e) {
					e.printStackTrace();
				}
				catch (NotHandledException e) {
					e.printStackTrace();
				}
			}
		}
		else if (widget instanceof ViewWidget) {
			// An empty preference counts as newWindow, and a value not listed leaves actionType
			// null until the fallback below.
			String actionTypeStr = Toolbox.getDefault().getPreferenceStore().getString("doubleClickAction");
			if (actionTypeStr == null || actionTypeStr.length() == 0) {
				actionTypeStr = "newWindow";
			}
			WidgetActionType actionType = null;
			if (actionTypeStr.equalsIgnoreCase("sideBar")) {
				actionType = WidgetActionType.getActionType(0, null);
			}
			else if (actionTypeStr.equalsIgnoreCase("newWindow")) {
				actionType = WidgetActionType.getActionType(1, null);
			}
			else if (actionTypeStr.equalsIgnoreCase("float")) {
				actionType = WidgetActionType.getActionType(2, null);
			}
			else if (actionTypeStr.equalsIgnoreCase("tab")) {
				actionType = WidgetActionType.getActionType(4, null);

			}
			if (actionType == null) { // shouldn't go in here but just in case fall back to new window
				actionType = WidgetActionType.OPEN_IN_NEW_WINDOW;
			}
			// Runs the preferred action type if the widget supports it. If not, it opens in a new
			// window when that is supported, and otherwise uses the first supported type. For
			// example, preferring tab on a widget that supports sidebar and new window opens a new
			// window. A widget with no action types does nothing.
			if (widget.getActionTypes().size() > 0) {
				boolean foundOpenInNewWindow = false;
				for (Iterator iter = widget.getActionTypes().iterator(); iter.hasNext();) {
					WidgetActionType supportedType = (WidgetActionType) iter.next();
					if (actionType.equals(supportedType)) {
						IActionDelegate2 act = (IActionDelegate2) GenericExecution.createActionDelegate(FragmentUtils.createInstanceData(widget), actionType);
						act.run(null);
						return;
					}
					else {
						if (WidgetActionType.OPEN_IN_NEW_WINDOW.equals(supportedType)) {
							foundOpenInNewWindow = true;
						}
					}
				}
				if (foundOpenInNewWindow) { // if we found an action delegate that opens in a new
					// window do that.
					IActionDelegate2 act = (IActionDelegate2) GenericExecution.createActionDelegate(FragmentUtils.createInstanceData(widget), WidgetActionType.OPEN_IN_NEW_WINDOW);
					act.run(null);
				}
				else { // otherwise use the first supported action type
					IActionDelegate2 act = (IActionDelegate2) GenericExecution.createActionDelegate(FragmentUtils.createInstanceData(widget), widget.getActionTypes().get(0));
					act.run(null);
				}
			}
		}
	}

	/**
	 * Ctrl+A selects every visible item the store reports, whatever the viewer's filters show, and
	 * reveals the selection. Ctrl+S sorts by the first column, which only has an effect in the
	 * table view.
	 */
	private void hookCtrlAAction() {
		if (viewer == null) {
			return;
		}
		viewer.getControl().addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0) {
					char c = (char) e.keyCode;
					if (String.valueOf(c).equalsIgnoreCase("A")) {
						Widget[] widgets = getVisiblePalleteItems();
						if (widgets == null) {
							return;
						}
						StructuredSelection selection = new StructuredSelection(widgets);
						viewer.setSelection(selection, true);
						viewer.getControl().redraw();
					}
					else if (String.valueOf(c).equalsIgnoreCase("S")) {
						sort(null);
					}
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});
	}

	/**
	 * Carries the image from the background run to the UI update job. The field is written on the
	 * job thread and read only after the job is done.
	 */
	private abstract class ImageFectchJob extends Job {

		public ImageFectchJob(String name) {
			super(name);
		}

		Image image;
	}

	private class TableLabelProvider extends ViewLabelProvider implements ITableLabelProvider {

		/**
		 * Column 0 is the widget title, column 1 the provider title and column 2 the approval
		 * state. Any other index gets an empty string.
		 */
		public String getColumnText(Object obj, int index) {
			Widget w = (Widget) obj;
			if (index == 0)
				return w.getTitle();
			if (index == 1)
				return w.getProvider().getTitle();
			if (index == 2)
				return PalleteUtils.getWidgetApprovalState(w);
			return "";
		}

		/**
		 * Keyed by the identity of each source image, so one registry image maps to one scaled
		 * copy. This map owns the copies and frees them in dispose.
		 */
		private IdentityHashMap scaledImages = new IdentityHashMap();

		/**
		 * Only the title column gets an icon. A copy is scaled to DETAILVIEW_IMAGE_WIDTH on both
		 * sides, and a new one is made if the cached copy has been disposed.
		 */
		public Image getColumnImage(Object obj, int index) {
			if (index != 0) {
				return null;
			}
			Image i = getImage(obj);
			Image scaled = (Image) scaledImages.get(i);
			if (scaled == null || scaled.isDisposed()) {
				scaled = new Image(i.getDevice(), i.getImageData().scaledTo(DETAILVIEW_IMAGE_WIDTH, DETAILVIEW_IMAGE_WIDTH));
				scaledImages.put(i, scaled);
			}
			return scaled;
		}

		public void dispose() {
			for (Iterator it = scaledImages.values().iterator(); it.hasNext();) {
				((Image) it.next()).dispose();
			}
			scaledImages.clear();
			super.dispose();
		}
	}

	private class TableSorter extends ViewerSorter {

		Collator collator;
		String column;
		int dir;

		public TableSorter(String column, int dir) {
			this.column = column;
			this.dir = dir;
			collator = Collator.getInstance(Locale.getDefault());
		}

		/**
		 * Compares by the table's current sort column: titles use the default-locale collator, and
		 * provider titles are compared ignoring case. Any other column gives 0 and keeps the
		 * current order. DOWN flips the sign, so "apple" against "Banana" is negative going up and
		 * positive going down.
		 */
		public int compare(Viewer viewer, Object o1, Object o2) {
			int rc = 0;

			Table table = ((TableViewer) viewer).getTable();
			TableColumn curCol = table.getSortColumn();
			if (curCol.equals(table.getColumn(0))) {
				rc = collator.compare(((Widget) o1).getTitle(), ((Widget) o2).getTitle());
			}
			else if (curCol.equals(table.getColumn(1))) {
				String compareVal1 = ((Widget) o1).getProvider().getTitle();
				String compareVal2 = ((Widget) o2).getProvider().getTitle();
				rc = compareVal1.compareToIgnoreCase(compareVal2);
			}
			// If descending order, flip the direction
			if (dir == SWT.DOWN) {
				rc = -rc;
			}
			return rc;
		}
	}

	/**
	 * A null event means Ctrl+S and sorts by the first column. Clicking the current sort column
	 * again switches UP to DOWN, and any other state to UP. A different column becomes the sort
	 * column, going UP. Installing the new sorter re-sorts the table, and the selection captured
	 * beforehand is then restored.
	 */
	private void sort(Event e) {
		if (this.viewer instanceof TableViewer) {
			ISelection curSelection = viewer.getSelection();
			TableColumn curCol = ((TableViewer) viewer).getTable().getSortColumn();
			TableColumn newCol = null;
			if (e != null) {
				newCol = (TableColumn) e.widget;
			}
			else {
				newCol = ((TableViewer) viewer).getTable().getColumn(0);
			}

			int curDirection = ((TableViewer) viewer).getTable().getSortDirection();
			int newDirection;

			if (curCol == newCol) {
				newDirection = curDirection == SWT.UP ? SWT.DOWN : SWT.UP;
			}
			else {
				((TableViewer) viewer).getTable().setSortColumn(newCol);
				newDirection = SWT.UP;
			}

			((TableViewer) viewer).getTable().setSortDirection(newDirection);
			String column = null;

			viewer.setSorter(new TableSorter(column, newDirection));

			int idx = ((TableViewer) viewer).getTable().getSelectionIndex();
			((TableViewer) viewer).getTable().setSelection(idx);

			// maintain selection
			if (curSelection != null) {
				viewer.setSelection(curSelection);
			}
		}
	}

	/**
	 * The view type goes into the plugin preferences whether or not a memento exists, and the file
	 * cache index is written to disk on every save.
	 */
	public void saveState(IMemento memento) {
		Toolbox.getDefault().getPreferences().putInt("VIEW_SITE_VIEW_TYPE", viewType);
		Toolbox.getDefault().getFileCache().saveToFile();

		if (memento != null) {
			memento.putInteger("DETAILVIEW_COLUMN_TITLE_WIDTH", DETAILVIEW_COLUMN_TITLE_WIDTH);
			memento.putInteger("DETAILVIEW_COLUMN_TYPE_WIDTH", DETAILVIEW_COLUMN_TYPE_WIDTH);
			memento.putInteger("DETAILVIEW_COLUMN_APPROVED_WIDTH", DETAILVIEW_COLUMN_APPROVED_WIDTH);
		}

		super.saveState(memento);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		// While the welcome page shows there is no viewer, so focus goes to the welcome composite
		// instead.
		if (viewer != null) {
			viewer.getControl().setFocus();
		}
		else if (welcomeViewer != null) {
			welcomeViewer.getControl().setFocus();
		}

	}

	/**
	 * A minimal Viewer over the welcome composite, so that the same drop adapter used with the
	 * real viewers can be attached to it. It has no input or selection, and refresh, setInput and
	 * setSelection do nothing.
	 */
	public class WelcomeViewer extends Viewer {

		Control control;

		public WelcomeViewer(Control control) {
			this.control = control;
		}

		/**
		 * Puts a new drop target on the wrapped control with the given operations, transfers and
		 * listener.
		 */
		public void addDropSupport(int operations, Transfer[] transfers, DropTargetListener listener) {
			Control control = this.getControl();
			DropTarget target = new DropTarget(control, operations);
			target.setTransfer(transfers);
			target.addDropListener(listener);

		}

		@Override
		public Control getControl() {
			return control;
		}

		@Override
		public Object getInput() {
			return null;
		}

		@Override
		public ISelection getSelection() {
			return null;
		}

		@Override
		public void refresh() {

		}

		@Override
		public void setInput(Object input) {

		}

		@Override
		public void setSelection(ISelection selection, boolean reveal) {

		}

	}

	/**
	 * All widget work is deferred to UIJobs. Untrusted items only cause a refresh, added or
	 * unhidden items can turn the welcome page into a viewer, and removed or hidden items can turn
	 * the viewer back into the welcome page.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals("itemsMadeUntrusted")) {
			final UIJob uijob = new UIJob(Toolbox.getResourceString("toolbox.refresh.job")) {

				public IStatus runInUIThread(IProgressMonitor monitor) {
					WebFragmentPallete.this.refresh();
					return Status.OK_STATUS;
				}
			};
			uijob.schedule();
		}
		else if (event.getProperty().equals("itemsAdded") || event.getProperty().equals("itemsUnhidden")) {
			// An added item that arrives hidden re-enables show-all and unchecks it. Checking
			// stops at the first hidden one.
			if (this.allowShow == true) {
				if (event.getProperty().equals("itemsAdded")) {
					Object[] newItems = (Object[]) event.getNewValue();
					for (int i = 0; i < newItems.length; i++) {
						if (newItems[i] instanceof Widget) {
							Widget widget = (Widget) newItems[i];
							if (widget.getHideThumbnail() == true) {
								showAllViewAction.setEnabled(true);
								showAllViewAction.setChecked(false);
								break;
							}
						}
					}
				}
			}
			// The visible count is taken when the event arrives, not when the UI job runs, and the
			// job decides which page to show from it.
			final int numberOfPalleteItems = getVisiblePalleteItemsLength();
			UIJob uijob = new UIJob(Toolbox.getResourceString("toolbox.refresh.job")) {

				public IStatus runInUIThread(IProgressMonitor monitor) {
					// Switching from the welcome page disposes its composite and the
					// ScrolledComposite around it, then builds the saved view type. It turns the
					// view radios back on and reattaches the selection-aware menu actions before
					// laying out the parent.
					if (numberOfPalleteItems > 0 && welcomeViewer != null) {
						Control control = welcomeViewer.getControl(); // the welcome composite
						Control parent = welcomeViewer.getControl().getParent(); // the ScrolledComposite
						control.dispose();
						parent.dispose();
						welcomeViewer = null;

						createView(getViewerComposite(), viewType);

						detailsViewAction.setEnabled(true);
						thumbnailsViewAction.setEnabled(true);
						thumbnailsViewAction.setChecked(viewer instanceof SGridViewer);
						detailsViewAction.setChecked(viewer instanceof TableViewer);
						// hook selection-aware menu actions to the new viewer
						IMenuManager localmenu = getViewSite().getActionBars().getMenuManager();
						IContributionItem[] items = localmenu.getItems();
						for (int i = 0; i < items.length; i++) {
							if (items[i] instanceof ActionContributionItem) {
								ActionContributionItem item = (ActionContributionItem) items[i];
								IAction action = item.getAction();
								if (action instanceof ISelectionChangedListener) {
									viewer.addSelectionChangedListener((ISelectionChangedListener) action);
								}
							}
						}

						WebFragmentPallete.this.parent.layout();
					}
					else if (viewer != null) {
						thumbnailsViewAction.setChecked(viewer instanceof SGridViewer);
						detailsViewAction.setChecked(viewer instanceof TableViewer);
						viewer.refresh();
						if (event.getProperty().equals("itemsAdded")) {
							Object[] newWidgets = (Object[]) event.getNewValue();
							StructuredSelection selection = new StructuredSelection(newWidgets);
							viewer.setSelection(selection); // defaults to revealing the selection which will
							// scroll and reveal the new widgets
						}
					}

					return Status.OK_STATUS;
				}

				public boolean belongsTo(Object family) {
					if (UPDATE_PALLETE_FAMILY == family)
						return true;
					return false;
				}
			};
			// All palette update UI jobs share this rule, so they run one at a time and never
			// overlap.
			uijob.setRule(UPDATE_PALLETE_SCHEDULING_RULE);
			uijob.schedule();
		}
		else if (event.getProperty().equals("itemsRemoved") || event.getProperty().equals("itemsHidden")) {

			if (this.allowShow == true) {
				if (event.getProperty().equals("itemsHidden")) {
					showAllViewAction.setChecked(false);
					showAllViewAction.setEnabled(true);
				}
			}
			final int numberOfPalleteItems = getVisiblePalleteItemsLength();
			UIJob uijob = new UIJob(Toolbox.getResourceString("toolbox.refresh.job")) {

				public IStatus runInUIThread(IProgressMonitor monitor) {
					// When nothing is left visible, the viewer is torn down in this order: clear
					// the selection, dispose the control, drop every reference to it and dispose
					// its composite so getViewerComposite starts fresh. The welcome page is then
					// built in its place.
					if (numberOfPalleteItems == 0 && viewer != null) {
						viewer.setSelection(null); // deselect
						viewer.getControl().dispose();
						viewer = null;
						findControlContribution.setViewer(null); // drop the reference to the disposed viewer

						viewerComposite.dispose();
						viewerComposite = null;
						detailsViewAction.setEnabled(false);
						thumbnailsViewAction.setEnabled(false);
						createWelcomePage(parent);
						parent.layout();
					}
					else if (viewer != null) {
						viewer.refresh();
					}
					return Status.OK_STATUS;
				}

				public boolean belongsTo(Object family) {
					if (UPDATE_PALLETE_FAMILY == family)
						return true;
					return false;
				}
			};
			uijob.setRule(UPDATE_PALLETE_SCHEDULING_RULE);
			uijob.schedule();
			// Runs on the event's own thread right after the UI job is scheduled, for both removed
			// and hidden widgets. It deletes each widget's cached files and its registry image,
			// using the same ID plus URL-hash key that getImage builds.
			Object oldValue = event.getOldValue();

			if (oldValue instanceof Widget[]) {
				Widget[] oldWidgets = (Widget[]) oldValue;
				for (int i = 0; i < oldWidgets.length; i++) {
					Widget oldWidget = oldWidgets[i];
					//clean up bitmap cache files
					FileCache cache = Toolbox.getDefault().getFileCache();
					if (cache != null) {
						cache.removeByID(oldWidget.getID());
					}

					// clear out of in memory image registry
					final String itemID = oldWidget.getID();
					String thubmurl = oldWidget.getThumbnailUrl();
					String suffix = ""; // same key scheme as the label provider
					if (thubmurl != null) {
						suffix = ("." + thubmurl.hashCode());
					}
					final String key = itemID + suffix;
					imageReg.remove(key);

				}
			}
		}
	}

	/**
	 * Does nothing while the welcome page is up or the control is disposed.
	 */
	public void refresh() {
		if (viewer != null && viewer.getControl().isDisposed() == false) {
			viewer.refresh();
		}
	}

	// limits how many image fetch jobs run at once
	private class ImageJobRule implements ISchedulingRule {

		public boolean contains(ISchedulingRule rule) {
			if (rule == this)
				return true;
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if (rule == this)
				return true;
			if (rule instanceof ImageJobRule) {
				if (imagejobsrunning > 15)
					return true;
			}

			return false;
		}

	}

	/**
	 * Conflicts only with itself, so palette update jobs queue behind one another without blocking
	 * any other job.
	 */
	public static final ISchedulingRule UPDATE_PALLETE_SCHEDULING_RULE = new ISchedulingRule() {

		public boolean contains(ISchedulingRule rule) {
			if (UPDATE_PALLETE_SCHEDULING_RULE == rule)
				return true;
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			if (UPDATE_PALLETE_SCHEDULING_RULE == rule)
				return true;
			return false;
		}

	};

	/**
	 * Marker objects compared by identity in the belongsTo methods, so the job manager can find
	 * the update and image jobs by family.
	 */
	public static final Object UPDATE_PALLETE_FAMILY = new Object();
	public static final Object IMAGE_JOB_FAMILY = new Object();

}
