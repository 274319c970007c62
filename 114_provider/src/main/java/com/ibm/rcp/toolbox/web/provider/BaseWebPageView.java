/*
 * Shows a web page inside a workbench view, with an optional address bar, and keeps the page URL
 * and scroll position across sessions. init and setState read the URL, title and stored scroll
 * offsets from a memento. createPartControl builds the browser and calls updateBrowser, which
 * loads the URL and, once the document is finally complete, scrolls back to the stored offsets.
 * Browser listeners drive the status line progress and text, the address bar, pop-up shells and
 * page-requested closing. saveState writes the last loaded URL and reads the current scroll
 * offsets back out of the page by script, also storing them on the matching FragmentInstanceData.
 */
package com.ibm.rcp.toolbox.web.provider;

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
import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.browser.service.WindowEvent;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.action.ShelfPageRemoveAction;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;
import com.ibm.rcp.toolbox.internal.util.ShelfHelper;
import com.ibm.rcp.toolbox.util.ViewWidgetHelper;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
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
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Document;
import org.w3c.dom.html.HTMLInputElement;

/**
 *  Base view that shows a web page.
 *  It is designed to be subclassed and customized.
 * 
 *
 */
public class BaseWebPageView extends ViewPart {

	public static final String ID = "com.ibm.rcp.toolbox.util.BaseWebPageView"; //$NON-NLS-1$
	/**
	 * Created in createPartControl and null before then, which is why init, updateBrowser and
	 * setFocus check it.
	 */
	protected WebBrowser browser;
	/**
	 * Scroll offsets restored from FragmentInstanceData in setState and applied by the one-shot
	 * scroll listener after the page finishes loading; zero means the top-left corner.
	 */
	private int scrollX = 0;
	private int scrollY = 0;
	/**
	 * When false, createBrowser builds no address bar and location stays null; the location
	 * listener and the Enter handler both depend on this.
	 */
	protected boolean showLocation = true;
	protected Text location;
	/**
	 * Starts empty, is set from the memento in setState, and is replaced with the browser's URL
	 * each time a load completes, so saveState writes the page last shown rather than the first
	 * one opened.
	 */
	protected String url;
	/**
	 * Memento returned by ViewWidgetHelper.preInit; getScrollInfo later reads its instanceDataID
	 * to find where to store the scroll position.
	 */
	protected IMemento memoryData = null;
	
	public BaseWebPageView() {
		url = "";//$NON-NLS-1$
	}
	
	/**
	 * Applies a memento only when it carries a non-empty url, and returns true only in that case;
	 * title and instance data are optional. The instanceDataID goes through
	 * getOriginalInstanceData, so an ID carrying an .applied suffix maps to the stored original.
	 */
	public boolean setState(IMemento memento) {
		String urlToOpen = memento.getString("url");//$NON-NLS-1$
		if (urlToOpen != null && !urlToOpen.equals("")) {//$NON-NLS-1$
			this.url = urlToOpen;
			String title = memento.getString("title");//$NON-NLS-1$
			if (title != null && !title.equals("")) {//$NON-NLS-1$
				setPartName(title);
			}
			String instanceDataID = memento.getString("instanceDataID");//$NON-NLS-1$
	      if (instanceDataID != null && !instanceDataID.equals("")) {//$NON-NLS-1$
	         FragmentInstanceData instanceData = getOriginalInstanceData(instanceDataID);
	         if (instanceData != null) {
	            Point scroll = instanceData.getScroll();
	            if (scroll != null) {
	               scrollX = scroll.x;
	               scrollY = scroll.y;
	            }
	         }
	      }
			return true;
		}
		return false;
	}
	
	/**
	 * preInit may supply a different memento from the one passed in, and that returned memento is
	 * the one given to super.init and setState. The browser normally does not exist yet here, so
	 * the URL is usually loaded later by createPartControl.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		this.memoryData = ViewWidgetHelper.getInstance().preInit(this, site, memento);
		super.init(site, memoryData);
		if (memoryData != null && setState(memoryData)) {
			if(browser!=null){
				updateBrowser();
			}
		} 
		ViewWidgetHelper.getInstance().postInit(this, site, false);
	}
	
	/**
	 * getRenderingUrl is the hook subclasses can override to load an address other than the saved
	 * one; a null or empty result leaves the browser untouched. Each load started here adds a
	 * fresh scroll listener that removes itself after firing once.
	 */
	protected void updateBrowser() {
		String renderingUrl = getRenderingUrl();
		if (browser != null && renderingUrl != null && !renderingUrl.equals("")) {
			browser.setUrl(renderingUrl);
			addScrollProgressListener();
		} 
	}

	protected String getUrl(){
		return url;
	}
	
	protected String getRenderingUrl(){
		return url;
	}
	
	/**
	 * getScrollInfo runs script in the page and, as a side effect, saves the offsets to the
	 * FragmentDataStore. The contextData child is always created, but popupWindow with scrollX and
	 * scrollY only when the offsets could be read; offsets 0 and 240 are written as the strings
	 * "0" and "240".
	 */
	public void saveState(IMemento memento) {
		memento.putString("url", url);//$NON-NLS-1$
		Point scrollInfo = getScrollInfo();
		IMemento sub = memento.createChild("contextData");//$NON-NLS-1$
		if (scrollInfo != null) {
			IMemento popup = sub.createChild("popupWindow");//$NON-NLS-1$
			popup.putString("scrollX",  scrollInfo.x + "");//$NON-NLS-1$
			popup.putString("scrollY",  scrollInfo.y + "");//$NON-NLS-1$
		} 
	}
	
	/**
	 * init skips loading while the browser is null, so this is where the memento's URL is usually
	 * first loaded.
	 */
	public void createPartControl(Composite parent) {
		browser = createBrowser(parent, getViewSite().getActionBars());
		updateBrowser();
	}

	protected void fillLocalPullDown(IMenuManager manager) {
		manager.add(new Separator("additions"));//$NON-NLS-1$
	}

	protected void fillLocalToolBar(IToolBarManager manager) {
		manager.add(new Separator("additions"));//$NON-NLS-1$
	}
	
	/**
	 * Guarded because focus can be requested before createPartControl or after the browser has
	 * been disposed.
	 */
	public void setFocus() {
		if (browser != null && !browser.isDisposed()) {
			browser.setFocus();
		}
	}

	/* Create the components on the GUI and the listeners */
	private WebBrowser createBrowser(Composite parent, final IActionBars actionBars) {
		// Single-column grid with no margins: the optional label and address field each take a
		// row, and the browser below grabs all spare space.
		Composite comp = new Composite(parent, SWT.NONE);
		GridLayout comp_g1 = new GridLayout();
		comp_g1.marginWidth= 0;
		comp_g1.marginHeight = 0;
		comp.setLayout(comp_g1);
		
		if(showLocation) {
			Label label = new Label(comp, SWT.NULL);
			label.setText(Toolbox.getResourceString("address.label"));
		    location = new Text(comp, SWT.BORDER);
			GridData gd = new GridData();
			gd.horizontalAlignment = GridData.FILL;
			gd.grabExcessHorizontalSpace = true;
			location.setLayoutData(gd);
		}
		
	    browser = createWebBrowserControl(comp);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		browser.setLayoutData(gd);
		
		/* Add listeners to support updating status, progress, and allow url change on hyperlink clicks */
		
		// Progress Bar updating
		browser.addProgressListener(new ProgressListener() {
			// Turns the browser's cumulative progress into the monitor's incremental worked calls.
			// With total 100, events at 30 and then 70 report worked(30) and then worked(40). A
			// first event already at its total, or any event with total 0, starts no task.
			IProgressMonitor monitor = actionBars.getStatusLineManager().getProgressMonitor();
	 		boolean working = false;
			int workedSoFar;
			public void changed(ProgressEvent event) {
				try {
		 			if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
					    ToolboxLogger.get().finest("changed: " + event.getCurrent() + "/" + event.getTotal());
		 			}
					if (monitor == null) {
						return;
					}
					if (event.getTotal() == 0) {
						return;
					}
					if (! working) {
						if (event.getCurrent() == event.getTotal()) {
							return;
						}
						monitor.beginTask("", event.getTotal());
						working = true;
						workedSoFar = 0;
					}
					monitor.worked(event.getCurrent() - workedSoFar);
					workedSoFar = event.getCurrent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void completed(ProgressEvent event) {
				try {
					if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
					    ToolboxLogger.get().finest("completed: " + event.getCurrent() + "/" + event.getTotal());
					}
					// Clears working so the next load begins a new task, and records the page
					// actually reached, which saveState later writes.
					working = false;
					url = browser.getUrl();
					if (monitor == null) {
						return;
					}
					monitor.done();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Status bar updating
		browser.addStatusTextListener(new StatusTextListener() {
			IStatusLineManager status = actionBars.getStatusLineManager();
			public void changed(StatusTextEvent event) {
				try {
		 			if (ToolboxLogger.get().isLoggable(Level.FINEST)) {
					    ToolboxLogger.get().finest("status: " + event.getText());
		 			}
					status.setMessage(event.getText());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// Address bar updating
		browser.addLocationListener(new LocationListener() {
			public void changed(LocationEvent event) {
				try {
					// Only top-level navigations update the address bar, so loads inside frames do
					// not overwrite it.
					if (event.isTop()) {
					    if(showLocation)
						location.setText(event.getLocation());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void changing(LocationEvent event) {
			}
		});

		// Opening new windows in a separate shell
		browser.addOpenWindowListener(new BaseOpenWindowListener());
		
		// Closing the ViewPart when the page asks to close
		browser.addCloseWindowListener(new BaseCloseWindowListener(this));

		// Finish the progress monitor on closing
		browser.addDisposeListener(new DisposeListener() {
			// Ends any progress task still running on the shared status line when the browser goes
			// away.
			public void widgetDisposed(DisposeEvent event) {
				IProgressMonitor monitor = actionBars.getStatusLineManager().getProgressMonitor();
				if (monitor != null) {
					monitor.done();
				}
			}
		});
		
		// Handle selection of a URL in the location bar
		if (location != null) {
			location.addSelectionListener(new SelectionAdapter() {
				// Default selection on a Text is the Enter key, so pressing Enter navigates to the
				// typed address.
				public void widgetDefaultSelected(SelectionEvent event) {
					browser.setUrl(location.getText());
				}
			});
		}
		
		// The action fields are initialised when the view is constructed, before createPartControl
		// runs, so they are non-null when registered here.
		actionBars.setGlobalActionHandler("back", backAction);
		actionBars.setGlobalActionHandler("forward", forwardAction);
		actionBars.setGlobalActionHandler("stop", stopAction);
		actionBars.setGlobalActionHandler("refresh", refreshAction);
		
		return browser;
		
	}
	
	 /**
	  * Package-private factory for the browser control; subclasses in this package override it to
	  * supply their own control.
	  */
	 WebBrowser createWebBrowserControl(Composite comp){
		return new WebBrowser(comp, SWT.NONE, "ieoop");
	}
	
	/**
	 * Lets the widget helper release its per-view state before the part itself is disposed.
	 */
	public void dispose() {
		ViewWidgetHelper.getInstance().dispose(this);
		super.dispose();
	}

	/*
	 *  Creates the listeners for opening new windows in their own shell
	 */
	private class BaseOpenWindowListener implements OpenWindowListener {
		
		/**
		 * Hands the page a new browser in its own bordered, resizable shell titled with the
		 * product name and using the active workbench window's icons. The new browser gets the
		 * same open-window handling, a close listener in pop-up mode that closes this shell, and a
		 * resize listener that keeps it filling the shell.
		 */
		public void open(WindowEvent event) {
			Shell shell = new Shell(Display.getCurrent(), SWT.BORDER | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
			shell.setText(Platform.getProduct().getName());
			shell.setImages(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getImages());
			shell.setLayout(new FillLayout());
			WebBrowser newBrowser = new WebBrowser(shell,SWT.NONE,"ieoop");
			newBrowser.addOpenWindowListener(new BaseOpenWindowListener());
			newBrowser.addCloseWindowListener(new BaseCloseWindowListener());
			newBrowser.addControlListener(new BaseControlListener());
			event.setBrowser(newBrowser);
			shell.layout();
			shell.open();
		}
	}

	/*
	 *  Returns the current x and y scroll location on the correct Point
	 */
	private Point getScrollInfo() {
		// Returns null when there is no live browser, no document, or the hidden fields cannot be
		// found or read.
		if (browser == null || browser.isDisposed()) return null;
		// The script reads the page's scroll offsets, trying document.body first and falling back
		// to document.documentElement, and writes them into two hidden inputs with ids scrollX and
		// scrollY appended to the body; the values come back to Java through the DOM rather than
		// as a script result.
		String script = "var hiddenScrollX, hiddenScrollY; \n" + 
						"function createHiddenFields(){ \n" +
						"\thiddenScrollX  = document.createElement(\"input\"); \n" +
						"\thiddenScrollX.id=\"scrollX\"; \n" +
						"\thiddenScrollX.type=\"hidden\"; \n" +
						"\thiddenScrollX.name=\"scrollX\"; \n" +
						"   document.body.appendChild(hiddenScrollX); \n" +
						"\thiddenScrollY = document.createElement(\"input\"); \n" +
						"\thiddenScrollY.id=\"scrollY\"; \n" +
						"\thiddenScrollY.type=\"hidden\"; \n" +
						"\thiddenScrollY.name=\"scrollY\"; \n" +
						"   document.body.appendChild(hiddenScrollY); \n" +
						"} \n" +
						"function getScrollLocation() \n" +
						"{ \n" + 
						"\t//firefox \n" +
						"\t//scrollX = window.pageXOffset; \n" +
						"\t//scrollY = window.pageYOffset; \n" +
						"\t//IE\t\n" +
						"\tscrollY = document.body.scrollTop || document.documentElement.scrollTop; \n" +
						"\tscrollX = document.body.scrollLeft || document.documentElement.scrollLeft; \n" +
						"\tcreateHiddenFields(); \n" +
						"\thiddenScrollX = document.getElementById(\"scrollX\"); \n" +
						"\thiddenScrollX.value = scrollX; \n" +
						"\thiddenScrollY = document.getElementById(\"scrollY\"); \n" +
						"\thiddenScrollY.value = scrollY; \n" +
				 		 "}\n" +
						"getScrollLocation(); \n";
		browser.execute(script);
		Document doc = browser.getDocument();
		if (doc != null) {
			HTMLInputElement eleX = (HTMLInputElement)doc.getElementById("scrollX");
			HTMLInputElement eleY = (HTMLInputElement)doc.getElementById("scrollY");
			if (eleX != null && eleY != null) {
				int x;
				int y;
				try {
					x = Integer.parseInt(eleX.getValue());
					y = Integer.parseInt(eleY.getValue());
				} catch (SWTException e) {
					// A page load in progress replaced the document after the script ran.
					return null;
				}
				
				// Any stored instance data receives the offsets and the store is written at once,
				// so setState can restore them the next time the view opens.
				IMemento state = memoryData;
				FragmentInstanceData data = getOriginalInstanceData(state == null ? null : state.getString("instanceDataID"));//$NON-NLS-1$
				Point scroll = new Point(x, y);
	         if (data != null) { 
	            data.setScroll(scroll);
	            FragmentDataStore.getInstance().saveStore();
	         }
				
				return scroll;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Cuts the ID at the first .applied, so abc.applied.2 looks up abc; an ID without that text is
	 * used as is, and null gives null.
	 */
	private FragmentInstanceData getOriginalInstanceData(String instanceDataID) {
		if (instanceDataID != null) {
			int index = instanceDataID.indexOf(".applied");//$NON-NLS-1$
			if (index > -1) {
				instanceDataID = instanceDataID.substring(0, index);
			}
			return FragmentDataStore.getInstance().getInstanceData(instanceDataID);
		} else {
			return null;
		}
	}

	/*
	 *  After the URL loads, scroll to the stored position on the page
	 */
	protected void addScrollProgressListener() {		
		// Waits for the final document-complete event, schedules the scroll 500 ms later on the UI
		// thread, and removes itself, so the stored offsets are applied once per load started by
		// updateBrowser. scrollX and scrollY are read when the job runs, not when it is scheduled.
		browser.addDocumentCompleteListener(new DocumentCompleteListener() {
			public void changed(DocumentCompleteEvent event) {
				try {
					if(!event.isFinalComplete())return;
					UIJob uiJob = new UIJob("scroll") {

						public IStatus runInUIThread(IProgressMonitor monitor) {
							scrollToXY(scrollX, scrollY);
							return Status.OK_STATUS;
						}
						
					};
					uiJob.schedule(500);
					browser.removeDocumentCompleteListener(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sets the offsets on both document.body and document.documentElement, the same two places
	 * getScrollInfo reads from.
	 */
	private void scrollToXY(int x, int y) {
		String script =  
		"document.body.scrollTop = " + y + "; \n" +
		"document.body.scrollLeft = " + x + "; \n" +
		"document.documentElement.scrollTop = " + y + "; \n" +
		"document.documentElement.scrollLeft = " + x + "; \n";		
		browser.execute(script);
		
	     browser.execute("");  //$NON-NLS-1$
	}
	
	/**
	 * The constructor taking a ViewPart serves the view's own browser; the no-argument one marks a
	 * pop-up browser, whose close request just closes its shell.
	 */
	private class BaseCloseWindowListener implements
			CloseWindowListener {
		
		private ViewPart viewPart;
		boolean newWindow;

		public BaseCloseWindowListener(ViewPart viewPart) {
			this.viewPart = viewPart;
		}
		
		public BaseCloseWindowListener() {
			newWindow = true;
		}
		
		public void close(WindowEvent event) {
			if(newWindow){
				WebBrowser browser = (WebBrowser) event.widget.getData(WebBrowser.class.getName());
				browser.getShell().close();
				return;
			}
			if (viewPart == null) {
				return;
			}
			// A view that is not a shelf page closes its whole perspective without saving. For a
			// shelf page the action ID is the view ID up to its last .view, plus .action, so
			// com.x.web.view1 becomes com.x.web.action; the remove action runs only if that ID is
			// registered as a dynamic view action for this plug-in.
			if (!ShelfHelper.isShelfPage(viewPart)) {	
				IWorkbenchPage page = viewPart.getSite().getPage();
				page.closePerspective(page.getPerspective(), false, true);
			} else {
				String viewFullID = viewPart.getViewSite().getId();
				int index = viewFullID.lastIndexOf(".view");//$NON-NLS-1$
				String viewBaseID = viewFullID;
				if (index > 0) {
					viewBaseID = viewFullID.substring(0, index);
				}
				String actionID = viewBaseID + ".action";//$NON-NLS-1$
				if (DynamicExtensionRegistry.getInstance()
					.getDynamicExtension(actionID, "org.eclipse.ui.viewActions", Activator.PLUGIN_ID) != null) {
					new ShelfPageRemoveAction(viewFullID, Activator.PLUGIN_ID).run();						
				}
			}
		}
		
	}
	
	private class BaseControlListener implements ControlListener {

		public void controlMoved(ControlEvent e) {
		}

		/**
		 * Keeps a pop-up browser filling its shell's client area whenever the control is resized.
		 */
		public void controlResized(ControlEvent e) {
			WebBrowser browser = (WebBrowser)e.getSource();
			browser.setBounds(browser.getShell().getClientArea());
		}
		
	}
	
	public WebBrowser getWebBrowser(){
		return browser;
	}

    private Action backAction = new Action(Toolbox.getResourceString("back.button")) {
        public void run() {
            browser.back();
        }
    };
    private Action forwardAction = new Action(Toolbox.getResourceString("forward.button")) {
        public void run() {
            browser.forward();
        }
    };
    private Action stopAction = new Action(Toolbox.getResourceString("stop.button")) {
        public void run() {
            browser.stop();
            // Ends the status-line progress task directly instead of waiting for the progress
            // listener's completed callback.
            getViewSite().getActionBars().getStatusLineManager().getProgressMonitor().done();
        }
    };
    private Action refreshAction = new Action(Toolbox.getResourceString("refresh.button")) {
        public void run() {
            browser.refresh();
        }
    };
    
    private static final String SCRIPT_GET_SCROLL_LOCATION =  
    	"var hiddenScrollX, hiddenScrollY; \n" + 
		"function createHiddenFields(){ \n" +
		"\thiddenScrollX  = document.createElement(\"input\"); \n" +
		"\thiddenScrollX.id=\"scrollX\"; \n" +
		"\thiddenScrollX.type=\"hidden\"; \n" +
		"\thiddenScrollX.name=\"scrollX\"; \n" +
		"   document.appendChild(hiddenScrollX); \n" +
		"\thiddenScrollY = document.createElement(\"input\"); \n" +
		"\thiddenScrollY.id=\"scrollY\"; \n" +
		"\thiddenScrollY.type=\"hidden\"; \n" +
		"\thiddenScrollY.name=\"scrollY\"; \n" +
		"   document.appendChild(hiddenScrollY); \n" +
		"} \n" +
		"function getScrollLocation() \n" +
		"{ \n" + 
		"\t//firefox \n" +
		"\t//scrollX = window.pageXOffset; \n" +
		"\t//scrollY = window.pageYOffset; \n" +
		"\t//IE\t\n" +
		"\tscrollY = document.body.scrollTop || document.documentElement.scrollTop; \n" +
		"\tscrollX = document.body.scrollLeft || document.documentElement.scrollLeft; \n" +
		"\tcreateHiddenFields(); \n" +
		"\t//hiddenScrollX = document.getElementById(\"scrollX\"); \n" +
		"\thiddenScrollX.value = scrollX; \n" +
		"\t//hiddenScrollY = document.getElementById(\"scrollY\"); \n" +
		"\thiddenScrollY.value = scrollY; \n" +
 		 "}\n" +
		"getScrollLocation(); \n";
}
