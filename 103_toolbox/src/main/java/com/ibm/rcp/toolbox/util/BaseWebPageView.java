/*
 * A workbench view that embeds a web browser, with an optional address field,
 * back/forward/stop/refresh handlers and status-line progress and text. When the view is created,
 * init picks saved state from, in order, the memento passed in, a static in-memory cache keyed by
 * view id, the view's palette item, or a persisted memento. setState takes the URL, the part title
 * and a scroll position kept in fragment instance data from that state. createPartControl then
 * builds the browser and loads the URL. A one-shot listener scrolls back to the saved position
 * once the page is fully loaded. On dispose the state, including a scroll position read by
 * injecting a script, is written back to the cache and to persistence, unless the view was
 * removed.
 */
package com.ibm.rcp.toolbox.util;

import com.ibm.rcp.browser.service.CloseWindowListener;
import com.ibm.rcp.browser.service.DocumentCompleteEvent;
import com.ibm.rcp.browser.service.DocumentCompleteListener;
import com.ibm.rcp.browser.service.LocationEvent;
import com.ibm.rcp.browser.service.LocationListener;
import com.ibm.rcp.browser.service.OpenWindowListener;
import com.ibm.rcp.browser.service.ProgressEvent;
import com.ibm.rcp.browser.service.ProgressListener;
import com.ibm.rcp.browser.service.StatusTextEvent;
import com.ibm.rcp.browser.service.StatusTextListener;
import com.ibm.rcp.browser.service.TitleEvent;
import com.ibm.rcp.browser.service.TitleListener;
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WindowEvent;
import com.ibm.rcp.toolbox.FragmentDataStore;
import com.ibm.rcp.toolbox.FragmentUtils;
import com.ibm.rcp.toolbox.IFragmentInstanceData;
import com.ibm.rcp.toolbox.IPalleteItem;
import com.ibm.rcp.toolbox.PalleteStore;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;

import java.util.HashMap;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Document;
import org.w3c.dom.html.HTMLInputElement;

/**
 * Subclasses can change how the view behaves by setting showLocation, overriding getRenderingUrl,
 * or overriding the menu and toolbar fill methods.
 */
public class BaseWebPageView extends ViewPart {

	public static final String ID = "com.ibm.rcp.toolbox.util.BaseWebPageView";

	/**
	 * Stays null until createPartControl runs, which is why init and setFocus check it before use.
	 */
	protected WebBrowser browser;

	/**
	 * Set to true by the progress listener when a load completes while a status-line monitor is
	 * present.
	 */
	private boolean _browserComplete = false;

	// Keep track of scroll location
	private int scrollX = 0;
	/**
	 * Filled by setState from fragment instance data and used by the document-complete listener.
	 * When nothing was saved they stay 0, so the page is left at its top-left corner.
	 */
	private int scrollY = 0;

	/**
	 * Read only while the controls are built and in the location listener, so it must be set
	 * before createPartControl runs. When it is false, the location field stays null.
	 */
	protected boolean showLocation = true;
	protected Text location;
	/**
	 * Replaced first by the memento's URL and then by browser.getUrl() after each completed load,
	 * so saveState records the last finished page.
	 */
	protected String url;

	/**
	 * The memento that init chose. getScrollInfo reads its instanceDataID later so it can update
	 * the matching fragment data.
	 */
	protected IMemento memoryData = null;

	/**
	 * Shared by every instance and keyed by view site id. It holds the XMLMemento written at
	 * dispose, so a view that is reopened with the same id gets its last state back.
	 */
	protected static HashMap memoryDataMap = new HashMap();

	/**
	 * These four actions only forward to the browser. createBrowser registers them as global
	 * handlers, so they rely on the browser already existing when they run.
	 */
	private Action backAction = new Action(Toolbox.getResourceString("back.button")) { //$NON-NLS-1$
		public void run() {
			browser.back();
		}
	};
	private Action forwardAction = new Action(Toolbox.getResourceString("forward.button")) { //$NON-NLS-1$
		public void run() {
			browser.forward();
		}
	};
	private Action stopAction = new Action(Toolbox.getResourceString("stop.button")) { //$NON-NLS-1$
		public void run() {
			// After stopping, the status-line progress task started by the progress listener is
			// ended by hand.
			browser.stop();
			// Fix up that the work is already done
			getViewSite().getActionBars().getStatusLineManager().getProgressMonitor().done();
		}
	};
	private Action refreshAction = new Action(Toolbox.getResourceString("refresh.button")) { //$NON-NLS-1$
		public void run() {
			browser.refresh();
		}
	};

	private IActionBars _actionBars;

	// Reads the body scroll position into hidden input fields "scrollX" and "scrollY"
	private static final String SCRIPT_GET_SCROLL_LOCATION = "var hiddenScrollX, hiddenScrollY; \nfunction createHiddenFields(){ \n\thiddenScrollX  = document.createElement(\"input\"); \n\thiddenScrollX.id=\"scrollX\"; \n\thiddenScrollX.type=\"hidden\"; \n\thiddenScrollX.name=\"scrollX\"; \n   document.body.appendChild(hiddenScrollX); \n\thiddenScrollY = document.createElement(\"input\"); \n\thiddenScrollY.id=\"scrollY\"; \n\thiddenScrollY.type=\"hidden\"; \n\thiddenScrollY.name=\"scrollY\"; \n   document.body.appendChild(hiddenScrollY); \n} \nfunction getScrollLocation() \n{ \n\t//firefox \n\t//scrollX = window.pageXOffset; \n\t//scrollY = window.pageYOffset; \n\t//IE\t\n\tscrollY = document.body.scrollTop; \n\tscrollX = document.body.scrollLeft; \n\tcreateHiddenFields(); \n\thiddenScrollX = document.getElementById(\"scrollX\"); \n\thiddenScrollX.value = scrollX; \n\thiddenScrollY = document.getElementById(\"scrollY\"); \n\thiddenScrollY.value = scrollY; \n}\ngetScrollLocation(); \n"; //$NON-NLS-1$

	/**
	 * With an empty URL, updateBrowser loads nothing until state supplies a URL.
	 */
	public BaseWebPageView() {
		url = ""; //$NON-NLS-1$
	}

	/**
	 * Returns true only when the memento holds a non-empty "url". The title and the scroll
	 * position are optional. The scroll position is read from fragment instance data, not from the
	 * memento's own contextData child.
	 */
	public boolean setState(IMemento memory) {
		String thisUrl = memory.getString("url"); //$NON-NLS-1$
		if (thisUrl != null && !thisUrl.equals("")) { //$NON-NLS-1$
			url = thisUrl;

			String title = memory.getString("title"); //$NON-NLS-1$
			if (title != null && !title.equals("")) { //$NON-NLS-1$
				setPartName(title);
			}
			IMemento child = memory.getChild("data"); //$NON-NLS-1$
			String dataID = memory.getString("instanceDataID"); //$NON-NLS-1$
			if (dataID != null && !dataID.equals("")) { //$NON-NLS-1$
				// An ID such as "frag1.applied" is looked up as "frag1". If no instance data or no
				// scroll point is found, the scroll fields keep their current values.
				IFragmentInstanceData id = getOriginalInstanceData(dataID);
				Point point = null;
				if (id != null)
					point = id.getScroll();
				if (point != null) {
					scrollX = point.x;
					scrollY = point.y;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * The later sources are tried only while memoryData is still null. For example, with no
	 * startup memento and no cached entry, the palette item's view-state memento is used before
	 * the persisted one.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		if (memento != null) // a persisted state used for startup
			memoryData = memento;
		else
			// or one that has been cached
			memoryData = (IMemento) memoryDataMap.get(site.getId());

		if (memoryData == null) {
			IPalleteItem pi = PalleteStore.getInstance().getFromViewSite(site);
			if (pi != null)
				memoryData = pi.toViewStateMemento();
		}

		if (memoryData == null) {
			// Fall back to the persisted memento
			memoryData = Utils.getPersistedMemento(site.getId());
		}
		// The part is initialised with the chosen memento, which may still be null.
		super.init(site, memoryData);

		if (memoryData != null) {
			if (setState(memoryData)) {
				// The workbench normally calls init before createPartControl, so the browser is
				// usually null here and the load happens later in createPartControl.
				if (browser != null) {
					updateBrowser();
				}
			}
		}
	}

	/**
	 * Each call with a non-empty URL starts a load and adds a new one-shot scroll listener for it.
	 * A null or empty URL does nothing.
	 */
	protected void updateBrowser() {
		String url = getRenderingUrl();
		if (browser != null && url != null && !url.equals("")) { //$NON-NLS-1$
			browser.setUrl(url);
			addScrollProgressListener();
		}
	}

	protected String getUrl() {
		return url;
	}

	/**
	 * Subclasses can return a different address to load while url stays the value that is saved.
	 */
	protected String getRenderingUrl() {
		return url;
	}

	/**
	 * Writes "url" plus a "contextData" child. The "popupWindow" grandchild with the scroll
	 * strings is added only when the page could report its scroll position. Reading that position
	 * also updates and saves the fragment data store as a side effect.
	 */
	public void saveState(IMemento memento) {
		memento.putString("url", url); //$NON-NLS-1$
		Point scrollInfo = getScrollInfo();

		// sub memento for context information (current scroll location)
		IMemento contextData = memento.createChild("contextData"); //$NON-NLS-1$
		if (scrollInfo != null) {
			IMemento subData = contextData.createChild("popupWindow"); //$NON-NLS-1$
			subData.putString("scrollX", Integer.toString(scrollInfo.x)); //$NON-NLS-1$
			subData.putString("scrollY", Integer.toString(scrollInfo.y)); //$NON-NLS-1$
		}
	}

	/**
	 * The steps run in this order because contributeToActionBars and updateBrowser both need the
	 * browser that createBrowser assigns.
	 */
	public void createPartControl(Composite parent) {
		browser = createBrowser(parent, getViewSite().getActionBars());

		contributeToActionBars();

		updateBrowser();
	}

	private void contributeToActionBars() {
		_actionBars = getViewSite().getActionBars();
		fillLocalPullDown(_actionBars.getMenuManager());
		fillLocalToolBar(_actionBars.getToolBarManager());
	}

	/**
	 * Adds the standard "additions" group so other contributions can insert items there.
	 */
	protected void fillLocalPullDown(IMenuManager manager) {
		manager.add(new Separator("additions")); //$NON-NLS-1$
	}
	//    fill the local toolbar with items
	protected void fillLocalToolBar(IToolBarManager manager) {
		manager.add(new Separator("additions")); //$NON-NLS-1$
	}

	/**
	 * Focus goes to the browser only when it exists and is not yet disposed.
	 */
	public void setFocus() {
		if (browser != null && !browser.isDisposed())
			browser.setFocus();
	}

	/**
	 * Builds a two-column grid. When showLocation is true, the first row holds the address label
	 * and field. The browser spans both columns and takes up any extra space. The method both
	 * assigns and returns the browser field.
	 */
	private WebBrowser createBrowser(Composite content, IActionBars bars) {

		Composite parent = new Composite(content, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		parent.setLayout(gridLayout);

		if (showLocation) {
			// Create text field suitable for web address
			Label locationLabel = new Label(parent, SWT.NONE);
			locationLabel.setText(Toolbox.getResourceString("address.label")); //$NON-NLS-1$
			location = new Text(parent, SWT.BORDER);
			GridData locationGrabData = new GridData();
			locationGrabData.horizontalAlignment = GridData.FILL;
			locationGrabData.grabExcessHorizontalSpace = true;
			location.setLayoutData(locationGrabData);
		}

		// The same engine argument is passed when popup windows create their browsers.
		browser = new WebBrowser(parent, SWT.NONE, "ie"); //$NON-NLS-1$

		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		browser.setLayoutData(data);

		// Turns browser progress into status-line work. For events 0/100, 30/100 and 80/100, it
		// calls beginTask(100), then worked(0), worked(30) and worked(50). Events with a total of
		// 0 are ignored. An event whose current value equals its total never starts a new task.
		browser.addProgressListener(new ProgressListener() {
			IProgressMonitor monitor;
			boolean working = false;
			int workedSoFar;

			{
				// The monitor is captured once when the listener is created, so it comes from the
				// bars given to createBrowser.
				monitor = bars.getStatusLineManager().getProgressMonitor();
			}

			public void changed(ProgressEvent event) {
				try {
					if (ToolboxLogger.get().isLoggable(Level.FINEST))
						ToolboxLogger.get().finest("changed: " + event.getCurrent() + "/" + event.getTotal()); //$NON-NLS-1$ //$NON-NLS-2$
					if (monitor == null)
						return;
					if (event.getTotal() == 0) {
						return;
					}
					if (!working) {
						if (event.getCurrent() == event.getTotal()) {
							return;
						}
						monitor.beginTask("", event.getTotal()); //$NON-NLS-1$
						workedSoFar = 0;
						working = true;
					}
					monitor.worked(event.getCurrent() - workedSoFar);
					workedSoFar = event.getCurrent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Resetting working lets the next load begin a fresh task. url is updated even when
			// there is no monitor.
			public void completed(ProgressEvent event) {
				try {
					if (ToolboxLogger.get().isLoggable(Level.FINEST))
						ToolboxLogger.get().finest("completed: " + event.getCurrent() + "/" + event.getTotal()); //$NON-NLS-1$ //$NON-NLS-2$
					working = false;
					url = browser.getUrl();
					if (monitor == null)
						return;
					monitor.done();
					_browserComplete = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Each status-text change from the browser is copied to the view's status line.
		browser.addStatusTextListener(new StatusTextListener() {
			IStatusLineManager status;
			{
				status = bars.getStatusLineManager();
			}

			public void changed(StatusTextEvent event) {
				try {
					if (ToolboxLogger.get().isLoggable(Level.FINEST))
						ToolboxLogger.get().finest("status: " + event.getText()); //$NON-NLS-1$
					status.setMessage(event.getText());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Keeps the address field in sync with the top-level page location
		browser.addLocationListener(new LocationListener() {
			public void changing(LocationEvent event) {
			}

			public void changed(LocationEvent event) {
				try {
					// Only top-level navigations update the field, so frame loads leave the
					// address unchanged.
					if (event.isTop()) {
						if (showLocation) {
							location.setText(event.getLocation());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The page title replaces any part name that setState set from the memento.
		browser.addTitleListener(new TitleListener() {
			public void changed(TitleEvent event) {
				try {
					setPartName(event.getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Popup requests get their own shell. The close listener shuts the shell of whichever
		// browser asks to close.
		browser.addOpenWindowListener(new BaseOpenWindowListener());

		browser.addCloseWindowListener(new BaseCloseWindowListener());

		// Pressing Enter in the address field fires default selection, which navigates to the
		// typed text.
		if (location != null)
			location.addSelectionListener(new SelectionAdapter() {
				public void widgetDefaultSelected(SelectionEvent e) {
					browser.setUrl(location.getText());
				}
			});

		bars.setGlobalActionHandler("back", backAction); //$NON-NLS-1$
		bars.setGlobalActionHandler("forward", forwardAction); //$NON-NLS-1$
		bars.setGlobalActionHandler("stop", stopAction); //$NON-NLS-1$
		bars.setGlobalActionHandler("refresh", refreshAction); //$NON-NLS-1$

		return browser;
	}

	/**
	 * When the view was removed, its cached and persisted state are deleted. Otherwise its current
	 * state is saved so a later view with the same id can restore it.
	 */
	public void dispose() {
		if (FragmentUtils.wasViewRemoved(getViewSite().getId(), getViewSite().getPluginId())) {
			memoryDataMap.remove(getViewSite().getId());
			Utils.removePersistedMemento(getViewSite().getId());
		} else {
			// Store a copy of the memento in case we leave the window and this view stays around
			XMLMemento memento = XMLMemento.createWriteRoot("root"); //$NON-NLS-1$
			saveState(memento);

			// Put the view data in the memory map for the next view creation by this view id.
			memoryDataMap.put(getViewSite().getId(), memento);

			// Store the memento in case the state needs to be reloaded on restart.
			Utils.persistMemento(memento, getViewSite().getId());
		}

		super.dispose();
	}

	/**
	 * Finds the browser stored in the event widget's data under the WebBrowser class name and
	 * closes that browser's shell.
	 */
	private class BaseCloseWindowListener implements CloseWindowListener {
		public void close(WindowEvent event) {
			// The browser is looked up from the widget's data under its class name, and its shell
			// is closed.
			WebBrowser browser = (WebBrowser) event.widget.getData(WebBrowser.class.getName());
			browser.getShell().close();
		}
	}

	// --------------------------------------------------------
	// private inner classes
	// --------------------------------------------------------
	private class BaseControlListener implements ControlListener {

		public void controlMoved(ControlEvent e) {
		}

		/**
		 * Makes the popup browser fill the whole client area of its shell after a resize.
		 */
		public void controlResized(ControlEvent e) {
			WebBrowser browser = (WebBrowser) e.getSource();
			Shell shell = browser.getShell();
			Rectangle bounds = shell.getClientArea();
			browser.setBounds(bounds);
		}
	}

	private class BaseOpenWindowListener implements OpenWindowListener {
		/**
		 * Opens a resizable dialog shell parented on the active shell, using the product name and
		 * the workbench window's icons. The new browser gets the same popup, close and resize
		 * listeners, so popups opened from a popup work the same way. event.setBrowser hands the
		 * browser back to receive the new content.
		 */
		public void open(WindowEvent event) {
			Shell shell = new Shell(Display.getCurrent().getActiveShell(), SWT.DIALOG_TRIM | SWT.RESIZE);
			shell.setText(Platform.getProduct().getName());
			shell.setImages(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()
					.getImages());
			shell.setLayout(new FillLayout());
			WebBrowser browser = new WebBrowser(shell, SWT.NONE, "ie"); //$NON-NLS-1$
			browser.addOpenWindowListener(new BaseOpenWindowListener());
			browser.addCloseWindowListener(new BaseCloseWindowListener());
			browser.addControlListener(new BaseControlListener());
			event.setBrowser(browser);
			shell.layout();
			shell.open();
		}
	}

	// --------------------------------------------------------
	// Code that handles the scroll location of a view
	// --------------------------------------------------------

	private void setScrollLoation(int scrollX, int scrollY) {
	}

	/**
	 * Runs the scroll script and reads the hidden "scrollX" and "scrollY" inputs as integers.
	 * Returns null when the browser is missing or disposed, there is no document, or either field
	 * is absent.
	 */
	private Point getScrollInfo() {
		if (browser != null && !browser.isDisposed()) {
			browser.execute(SCRIPT_GET_SCROLL_LOCATION);

			// Now read the values the script wrote into the hidden fields
			Document doc = browser.getDocument();
			if (doc != null) {
				HTMLInputElement xFld = (HTMLInputElement) doc.getElementById("scrollX"); //$NON-NLS-1$
				HTMLInputElement yFld = (HTMLInputElement) doc.getElementById("scrollY"); //$NON-NLS-1$
				if (xFld != null && yFld != null) {
					int x;
					int y;
					try {
						x = Integer.parseInt(xFld.getValue());
						y = Integer.parseInt(yFld.getValue());
					} catch (SWTException e) {
						// A page load in progress replaced the document after the script ran.
						return null;
					}
					// When memoryData is null or has no instanceDataID, the lookup returns null
					// and only the point is returned.
					IFragmentInstanceData fragmentData = getOriginalInstanceData(memoryData == null ? null : memoryData.getString("instanceDataID")); //$NON-NLS-1$
					Point point = new Point(x, y);
					if (fragmentData != null) {
						fragmentData.setScroll(point);
						// Write the updated instance data back to the store
						FragmentDataStore.getInstance().saveStore();
					}
					return point;
				}
			}
		}
		return null;
	}

	/**
	 * Strips everything from the first ".applied" onward: "frag1.applied" becomes "frag1" and
	 * "frag1" stays the same. A null ID gives null without touching the store.
	 */
	private IFragmentInstanceData getOriginalInstanceData(String dataID) {
		if (dataID != null) {
			int index = dataID.indexOf(".applied"); //$NON-NLS-1$
			if (index > -1) // Not always an extention.
				dataID = dataID.substring(0, index);
			return FragmentDataStore.getInstance().getInstanceData(dataID);
		}
		return null;
	}

	// Scrolls to the saved location once the document has finished loading
	protected void addScrollProgressListener() {
		// Complete events may arrive more than once. Only the final one scrolls, and then the
		// listener removes itself so later loads are not re-scrolled.
		browser.addDocumentCompleteListener(new DocumentCompleteListener() {
			public void changed(DocumentCompleteEvent event) {
				try {
					if (event.isFinalComplete()) {
						scrollToXY(scrollX, scrollY);
						// remove the listener, we no longer want it.
						browser.removeDocumentCompleteListener(this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * For xScroll 0 and yScroll 250, the script becomes "document.body.scrollTop = 250;
	 * \ndocument.body.scrollLeft = 0; \n".
	 */
	private void scrollToXY(int xScroll, int yScroll) {
		// Now set the scroll back to the original position
		String script = "document.body.scrollTop = " + yScroll + "; \n"; //$NON-NLS-1$ //$NON-NLS-2$
		script += "document.body.scrollLeft = " + xScroll + "; \n"; //$NON-NLS-1$ //$NON-NLS-2$
		browser.execute(script);
		browser.execute(""); //$NON-NLS-1$
	}
}
