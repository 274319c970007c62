/*
 * Lets script running in a container viewer open a gadget, a URL or an embedded experience as a
 * dialog, modal dialog, tab, sidebar or slideout, close a child view, and pass a return value back
 * to the opener. The five RPC handlers registered by addHandlers parse their string arguments and
 * JSON parameter text. openUrl and openEE then call createAndOpenViewTarget, while openGadget
 * first preloads the gadget through an OpenViewsPreloadCallback; once a child view exists it is
 * navigated and a navigate callback script runs in its parent container. The static ViewIdMap
 * links each child viewer to the childViewId of its request; the close and return-value handlers
 * read it, and each child's postClose listener runs resultCallback_exec before removing the entry.
 * Requests reach these handlers only between addHandlers and removeHandlers.
 */
package com.ibm.rcp.opensocial.container.openviews;

import com.ibm.rcp.browser.service.DocumentCompleteEvent;
import com.ibm.rcp.browser.service.DocumentCompleteListener;
import com.ibm.rcp.dombrowser.dom.events.JKeyEvent;
import com.ibm.rcp.fiesta.service.metadata.GadgetMetadataResult;
import com.ibm.rcp.fiesta.service.metadata.MetadataResult;
import com.ibm.rcp.jface.window.SimpleDetailsEffect;
import com.ibm.rcp.opensocial.container.BrowserRPCHandler;
import com.ibm.rcp.opensocial.container.CommonContainer;
import com.ibm.rcp.opensocial.container.CommonContainerViewPart;
import com.ibm.rcp.opensocial.container.CommonContainerViewer;
import com.ibm.rcp.opensocial.container.NavigateCallback;
import com.ibm.rcp.opensocial.container.PreloadGadgetCallback;
import com.ibm.rcp.opensocial.container.ee.EEUtils;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.internal.MessageKeys;
import com.ibm.rcp.opensocial.container.renderparams.CoordinateParams;
import com.ibm.rcp.opensocial.container.renderparams.EERenderParams;
import com.ibm.rcp.opensocial.container.renderparams.GadgetRenderParams;
import com.ibm.rcp.opensocial.container.renderparams.URLRenderParams;
import com.ibm.rcp.opensocial.container.window.CommonContainerWindow;
import com.ibm.rcp.platform.personality.widgets.TabbedPerspectiveSwitcher;
import com.ibm.rcp.toolbox.internal.util.ShelfHelper;
import com.ibm.rcp.ui.launcher.SwitcherGroupInfo;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.rcp.ui.shelf.IShelfViewReference;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.shindig.gadgets.servlet.GadgetsHandlerApi;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * One instance serves one CommonContainerViewer, holding that viewer, its container and the
 * handlers registered on that container. The static members (ViewIdMap, escKeyListener and the
 * window placement helpers) are shared by every instance and by the static entry points such as
 * createAndOpenDialog.
 */
public class OpenViewsFeature {

    /**
     * Labels used only in the debug message that createParamsJson logs when a parameter string
     * cannot be parsed.
     */
    private static final String COORDINATE_PARAM_TYPE = "coordinate"; //$NON-NLS-1$
    private static final String VIEW_PARAM_TYPE = "view"; //$NON-NLS-1$
    /**
     * Minimum gap in pixels that getCommonContainerDialog keeps between a coordinate-positioned
     * dialog and each edge of the display.
     */
    private static final int SCREEN_EDGE_MARGIN = 5; //px
    private CommonContainer container;
    private CommonContainerViewer viewer;
	private static final String STANDALONE_PERSONALITY = "com.ibm.productivity.tools.standalone.personality";
    private static final String DEFAULT_PERSONALITY = "com.ibm.rcp.platform.PersonalityId";
    private static final String OPENSOCIAL_PERSPECTIVE = "opensocial";
    /**
     * Fallback dialog size for gadgets, used when the gadget metadata gives no positive width or
     * height and when an embedded experience has a gadget URL.
     */
    private static final int WIDGET_WINDOW_WIDTH = 500;
    private static final int WIDGET_WINDOW_HEIGHT = 300;
    /**
     * Window size for plain URLs and for embedded experiences without a gadget URL.
     */
    private static final int URL_WINDOW_WIDTH = 800;
    private static final int URL_WINDOW_HEIGHT = 600;
	/**
	 * Slideout geometry: the width is used as is beside the container and as the minimum inside
	 * it; the adjustment is taken off the container's width and height, and the start adjustment
	 * moves the anchor down from the container's top.
	 */
	private static final int DEFAULT_SLIDEOUT_WIDTH = 410;
	private static final int DEFAULT_SLIDEOUT_ADJUSTMENT = 50;
	private static final int DEFAULT_SLIDEOUT_START_ADJUSTMENT = 25;
	/**
	 * Render params always ask the content to fill its whole view, whatever the window size.
	 */
	private static final String HEIGHT_VALUE = "100%";
    private static final String WIDTH_VALUE = "100%";
	/**
	 * Delay in milliseconds between checks of whether a slideout window has finished opening, and
	 * before the first check.
	 */
	private static final int UI_JOB_INTERVAL = 500;
    /**
     * Script templates sent to the parent container. The placeholder tokens are swapped by plain
     * String.replace in createNavigateExecCall, so they must match NAVIGATE_EXEC_CHILD_VIEW_ID and
     * NAVIGATE_EXEC_METADATA_STRING character for character.
     */
    public static final String NAVIGATE_EXEC_FUNCTION_METADATA = "navigateCallback_exec('%25%childViewId%25%', '%25%metadataJsonStr%25%');";
    public static final String NAVIGATE_EXEC_FUNCTION = "navigateCallback_exec('%25%childViewId%25%');";
    public static final String NAVIGATE_EXEC_CHILD_VIEW_ID = "%25%childViewId%25%";
    public static final String NAVIGATE_EXEC_METADATA_STRING = "%25%metadataJsonStr%25%";

    /**
     * Names under which the handlers are registered on the container; removeHandlers unregisters
     * by the same constants, so a renamed constant changes both sides at once.
     */
    private static final String OPENGADGET_FUNCTION = "notesdomino_container_openGadget"; //$NON-NLS-1$
    private static final String OPENURL_FUNCTION = "notesdomino_container_openUrl"; //$NON-NLS-1$
    private static final String OPENEE_FUNCTION = "notesdomino_container_openEE"; //$NON-NLS-1$
    private static final String SETRETURNVALUE_FUNCTION = "notesdomino_container_setReturnValue"; //$NON-NLS-1$
    private static final String GADGETCLOSE_FUNCTION = "notesdomino_container_gadgetClose"; //$NON-NLS-1$
    
    /**
     * Target names are compared case-insensitively. In createAndOpenViewTarget only tab, sidebar
     * and slideout have branches of their own; dialog, modaldialog, null, blank and any other
     * value fall through to the dialog branch, where only modaldialog selects the modal
     * personality.
     */
    public static final String VIEW_TARGET_DIALOG = "dialog";
    public static final String VIEW_TARGET_MODALDIALOG = "modaldialog";
    public static final String VIEW_TARGET_TAB = "tab";
    public static final String VIEW_TARGET_SIDEBAR = "sidebar";
    public static final String VIEW_TARGET_FLOAT = "float";
    public static final String VIEW_TARGET_SLIDEOUT = "slideout";
    
    /**
     * Cached handler instances. Each getter builds its handler only while the field is null, so
     * removeHandlers must clear these fields for a later addHandlers to create fresh handlers.
     */
    private BrowserRPCHandler OpenGadgetHandler;
    private BrowserRPCHandler OpenUrlHandler;
    private BrowserRPCHandler OpenEEHandler;
    private BrowserRPCHandler gadgetCloseHandler;
    private BrowserRPCHandler setReturnValueHandler;
    
    // This object contains a map between a view viewer and the childViewId that made the request
    // to open the view.
    static Map<CommonContainerViewer,String> ViewIdMap = null;
    private static final String EVENT_KEYDOWN = "keydown";
    
    // Closes the active window when Escape is pressed in a modal dialog.
    private static DocumentCompleteListener escKeyListener = new DocumentCompleteListener() {
        // Registered only on modal dialog browsers. On each completed document it attaches a
        // keydown listener to the document, with capture enabled so the key is seen before
        // handlers on the target element.
        public void changed(DocumentCompleteEvent event) {
            
            EventTarget eventTarget = (EventTarget) event.getDocument();
            eventTarget.addEventListener(EVENT_KEYDOWN, new EventListener() {
                @Override
                public void handleEvent(org.w3c.dom.events.Event evt) {
                    if(evt instanceof JKeyEvent) {
                        JKeyEvent event = (JKeyEvent) evt;
                        // The DOM key code is cast to char to compare it with the SWT Escape
                        // character constant.
                        char keyCode = (char) event.getKeyCode();
                        if(keyCode == SWT.ESC) {
                            // The window closed is whichever workbench window is active when the
                            // key arrives, not one looked up from this document; the binding
                            // service's key filter is then turned back on.
                            IWorkbench workbench = PlatformUI.getWorkbench();
                            workbench.getActiveWorkbenchWindow().close();
                            IBindingService bindingService = workbench.getAdapter(IBindingService.class);
                            bindingService.setKeyFilterEnabled(true);
                        }
                    } 
                }
            }, true);
            
        }
    };
    
    private static Logger logger = ContainerPlugin.getLogger();

    /**
     * Stores the viewer and its container for the handlers to use. The shared map is created by
     * the first construction only; later instances reuse it and keep its entries.
     */
    public OpenViewsFeature(CommonContainerViewer viewer) {
        this.viewer = viewer;
        this.container = viewer.getContainer();
        if (ViewIdMap == null)
        	ViewIdMap = new HashMap<CommonContainerViewer,String> ();
    }

    /**
     * Each getter returns the cached handler or builds one, which is then registered under its
     * function name. Until this runs, script calls to these names reach no handler of this
     * feature.
     */
    public void addHandlers() {

        OpenGadgetHandler = getOpenGadgetHandler();
        container.addRPCHandler(OPENGADGET_FUNCTION, OpenGadgetHandler);

        OpenUrlHandler = getOpenUrlHandler();
        container.addRPCHandler(OPENURL_FUNCTION, OpenUrlHandler);

        OpenEEHandler = getOpenEEHandler();
        container.addRPCHandler(OPENEE_FUNCTION, OpenEEHandler);
        
        gadgetCloseHandler = getGadgetCloseHandler();
        container.addRPCHandler(GADGETCLOSE_FUNCTION, gadgetCloseHandler);
        
        setReturnValueHandler = getSetReturnValueHandler();
        container.addRPCHandler(SETRETURNVALUE_FUNCTION, setReturnValueHandler);
    }
    
    /**
     * Unregisters the five names and clears the cached fields. Views already opened stay open and
     * keep their ViewIdMap entries and close listeners.
     */
    public void removeHandlers() {
    	container.removeRPCHandler(OPENGADGET_FUNCTION);
    	container.removeRPCHandler(OPENURL_FUNCTION);
        container.removeRPCHandler(OPENEE_FUNCTION);
        container.removeRPCHandler(GADGETCLOSE_FUNCTION);
        container.removeRPCHandler(SETRETURNVALUE_FUNCTION);
    	OpenGadgetHandler = null;
    	OpenUrlHandler = null;
        OpenEEHandler = null;
    	gadgetCloseHandler = null;
    	setReturnValueHandler = null;
    }

    /**
     * Expects at least six string arguments in this order: gadget URL, view name, view target,
     * view params JSON, coordinate params JSON and childViewId. Extra arguments are ignored; with
     * fewer than six, or any of the six not a String, the call does nothing. The handler returns
     * null in every case, so results reach the caller only through the navigate callback script.
     */
    private BrowserRPCHandler getOpenGadgetHandler() {
        if (OpenGadgetHandler == null) {
            OpenGadgetHandler = new BrowserRPCHandler() {

                public Object handle(Object[] arguments) {
                    if (arguments.length > 5) {
                        if (arguments[0] instanceof String
                                && arguments[1] instanceof String
                                && arguments[2] instanceof String
                                && arguments[3] instanceof String
                                && arguments[4] instanceof String
                                && arguments[5] instanceof String)
                        {
                            String gadgetUrl = (String) arguments[0];
                            String view = (String) arguments[1];
                            String viewTarget = (String) arguments[2];
                            String gadgetViewParamsStr = (String) arguments[3];
                            String coordinateParamsStr = (String) arguments[4];
                            String childViewId = (String) arguments[5];
                            
                            openGadget(view, viewTarget, gadgetViewParamsStr,
                                    gadgetUrl, coordinateParamsStr,
                                    childViewId);
                        }
                    }
                    return null;
                }
            };
        }
        return OpenGadgetHandler;
    }

    /**
     * Expects four string arguments: URL, view target, a JSON string that openUrl parses as
     * coordinate params, and childViewId. Shorter or non-string argument lists are ignored and
     * null is returned.
     */
    private BrowserRPCHandler getOpenUrlHandler() {
    	if (OpenUrlHandler == null) {
            OpenUrlHandler = new BrowserRPCHandler() {

                public Object handle(Object[] arguments) {
                    if (arguments.length > 3) {
                        if (arguments[0] instanceof String && arguments[1] instanceof String
                            	&& arguments[2] instanceof String && arguments[3] instanceof String)
                        {
                            String url = (String) arguments[0];
                            String viewTarget = (String) arguments[1];
                            String params = (String) arguments[2];
                            String childViewId = (String) arguments[3];

                            openUrl(url, viewTarget, params, childViewId);
                        }
                    }
                    return null;
                }
            };
        }
        return OpenUrlHandler;
    }

    /**
     * Expects five string arguments: view target, embedded experience data model, view params
     * JSON, coordinate params JSON and childViewId. openEE takes the data model first, so the
     * order is rearranged in the call below.
     */
    private BrowserRPCHandler getOpenEEHandler() {
        if (OpenEEHandler == null) {
            OpenEEHandler = new BrowserRPCHandler() {
                public Object handle(Object[] arguments) {
                    if (arguments.length >= 5) {
                        if (arguments[0] instanceof String
                            	&& arguments[1] instanceof String
                            	&& arguments[2] instanceof String
                            	&& arguments[3] instanceof String
                            	&& arguments[4] instanceof String)
                        {
                            String viewTarget = (String) arguments[0];
                            String eeDataModel = (String) arguments[1];
                            String viewParamsStr = (String) arguments[2];
                            String coordinateParamsStr = (String) arguments[3];
                            String childViewId = (String) arguments[4];

                            openEE(eeDataModel, viewTarget, viewParamsStr, coordinateParamsStr,
                                    childViewId);
                        }
                    }
                    return null;
                }
            };
        }
        return OpenEEHandler;
    }

    /**
     * Creates the slideout window, records its childViewId and the parent container before opening
     * so both are set when content reaches the window, places it through openWindow and gives it
     * focus. When the window loses activation the close is deferred to closeJob, so it runs later
     * on the UI thread rather than inside the deactivation event.
     */
    private static CommonContainerWindow createAndOpenWindow(final String title, final String childViewId, final CommonContainerViewer viewer) {
    	
    	final CommonContainerWindow window = new CommonContainerWindow(title, VIEW_TARGET_SLIDEOUT);
		final UIJob closeJob = new UIJob(MessageKeys.SLIDEOUT_WINDOW_CLOSE_JOB) {
	    	public IStatus runInUIThread(IProgressMonitor monitor) {
				window.close();
				return Status.OK_STATUS;
			}
		};
		
        Listener deactivationListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Deactivation after the shell is gone or disposed schedules nothing.
				if(window != null && window.getShell() != null && !window.getShell().isDisposed())
					closeJob.schedule();
			}
        };
        
		ViewIdMap.put(window, childViewId);
        window.setOpenViewsParentContainer(viewer.getContainer());
        
        // The deactivation listener is attached only after the shell has been forced active, so
        // activation changes made while opening are not seen by it.
        openWindow(window, viewer);
        window.getShell().forceActive();
        window.addDeactivationListener(deactivationListener);
        
        window.getShell().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if(window != null && window.getShell() != null && !window.getShell().isDisposed()) {
				    window.removeDeactivationListener(deactivationListener);
				}
			}
        });
        return window;
    }

    /**
     * True when a window of winWidth fits left of the given display x. Example: x 300 with width
     * 410 gives false; x 410 gives true.
     */
    private static boolean canSlideoutOpenLeft(int containerX, int winWidth) {
        if (winWidth > containerX) {
            return false;
        }
        return true;
    }

    /**
     * True when a window starting at the given display x ends within the display width. Example:
     * display width 1920, x 1600, width 410 ends at 2010, so false.
     */
    private static boolean canSlideoutOpenRight(CommonContainerViewer viewer, int containerXInDisplay, int winWidth) {
        if (containerXInDisplay + winWidth > viewer.getContainer().getDisplay().getBounds().width) {
            return false;
        }
        return true;
    }

    /**
     * Places the slideout inside the container, anchored at its horizontal middle. Example: a
     * container 1000 by 700 gives containerX 500 and width 1000 - 500 - 50 = 450, kept because it
     * is at least 410; the height is 700 - 50 = 650. A container 800 wide gives 800 - 400 - 50 =
     * 350, raised to 410.
     */
    private static void openSlideoutInContainersBounds(CommonContainerWindow window, CommonContainerViewer viewer) {
        Rectangle containerBounds = viewer.getContainer().getBounds();

        // The slideout starts at the horizontal middle of the container, slightly below its top.
        int containerX = new Double(Math.floor(containerBounds.width / 2)).intValue();
        // The anchor is converted to display coordinates because both the right-edge check and
        // window.open work in display coordinates.
        Point containerXInDisplay = viewer.getContainer().toDisplay(containerX,
                containerBounds.y + DEFAULT_SLIDEOUT_START_ADJUSTMENT);
        int floatWinWidth = containerBounds.width - containerX - DEFAULT_SLIDEOUT_ADJUSTMENT;
        if (floatWinWidth < DEFAULT_SLIDEOUT_WIDTH)
            floatWinWidth = DEFAULT_SLIDEOUT_WIDTH;

        // use the other direction when there is no room on the right
        int effect = 2;
        if (!canSlideoutOpenRight(viewer, containerXInDisplay.x, floatWinWidth)) {
            effect = 3;
        }

        window.setPreferredSize(floatWinWidth, containerBounds.height - DEFAULT_SLIDEOUT_ADJUSTMENT);
        window.setEffect(new SimpleDetailsEffect(2, effect));
        window.open(viewer.getShell(), containerXInDisplay);
    }

    /**
     * A requester shown as a tab always gets the slideout inside its own bounds. Otherwise the
     * slideout is full container height and 410 wide, tried left of the container's left edge,
     * then right of its right edge, then inside the container. Example: container left edge at
     * display x 200 and width 900 on a 1920-wide display: 410 > 200 fails on the left, the right
     * edge at 1100 gives 1100 + 410 = 1510, which fits, so it opens there with effect 2.
     */
    private static void openWindow(CommonContainerWindow window, CommonContainerViewer viewer) {
        Rectangle containerBounds = viewer.getContainer().getBounds();
        if (VIEW_TARGET_TAB.equalsIgnoreCase(viewer.getViewTarget())) {
            openSlideoutInContainersBounds(window, viewer);
        } else {
            // SLIDEOUT
            window.setPreferredSize(DEFAULT_SLIDEOUT_WIDTH, containerBounds.height);

            // Used only for the left-edge check; the open call converts the same point again.
            Point topLeft = viewer.getContainer().toDisplay(containerBounds.x, containerBounds.y);

            int effect = 3;
            int containerX = containerBounds.x;

            if (canSlideoutOpenLeft(topLeft.x, DEFAULT_SLIDEOUT_WIDTH)) {
                window.setEffect(new SimpleDetailsEffect(2, effect));
                window.open(viewer.getShell(),
                        viewer.getContainer().toDisplay(containerX, containerBounds.y));
            } else {
                // Moves the anchor from the container's left edge to its right edge for the
                // right-hand attempt.
                containerX += containerBounds.width;
                effect = 2;
                Point containerXInDisplay = viewer.getContainer().toDisplay(containerX,
                        containerBounds.y);
                if (canSlideoutOpenRight(viewer, containerXInDisplay.x, DEFAULT_SLIDEOUT_WIDTH)) {
                    window.setEffect(new SimpleDetailsEffect(2, effect));
                    window.open(viewer.getShell(), containerXInDisplay);
                } else {
                    openSlideoutInContainersBounds(window, viewer);
                }
            }
        }
    }

    /**
     * Takes one string argument naming the view to close. A blank value closes the viewer that
     * owns this feature, whether or not it has a map entry. Otherwise the first ViewIdMap entry
     * whose childViewId matches case-insensitively is closed; with duplicate ids the HashMap
     * iteration order decides which one. With no match nothing happens, and null is always
     * returned.
     */
    private BrowserRPCHandler getGadgetCloseHandler() {
    	
    	if (gadgetCloseHandler == null
    			&& viewer instanceof CommonContainerViewer) {

    		final CommonContainerViewer ownerViewer = viewer;

    		gadgetCloseHandler = new BrowserRPCHandler() {
        		public Object handle(Object[] arguments) {
        			if (arguments.length > 0)
        			{
        				if (arguments[0] instanceof String)
        				{
        					String parentViewId = (String)(arguments[0]);
        					CommonContainerViewer viewForCurrentViewId = null;
        					if (parentViewId == null || parentViewId.trim().equalsIgnoreCase(""))
        					{
        						viewForCurrentViewId = ownerViewer;
        						parentViewId = ViewIdMap.get(ownerViewer);
        					}
        					else
        					{
        						for (Map.Entry<CommonContainerViewer, String> entry : ViewIdMap.entrySet()) {
        							if (entry.getValue().equalsIgnoreCase(parentViewId))
        							{
        								viewForCurrentViewId = entry.getKey();
        								break;
        							}
        						}
        					}
        					// The instanceof test also covers the case where no viewer was found.
        					if (viewForCurrentViewId instanceof CommonContainerViewer)
        					{
        						viewForCurrentViewId.close();
        					}
        				}
        			}
        			return null;
        		}
    		};
    	}
    	return gadgetCloseHandler;
	}
    
    /**
     * Takes one string argument and forwards it to the opener: the owner viewer's childViewId is
     * looked up, both strings are escaped with escapeJavaScript and setReturnValue(id, value) runs
     * in the parent container. Example: the value It's is sent as It\'s. A viewer not opened
     * through this feature, or one without a parent container, drops the value without error.
     */
    private BrowserRPCHandler getSetReturnValueHandler() {
    	
    	if (setReturnValueHandler == null
    			&& viewer instanceof CommonContainerViewer) {
    		
    		final CommonContainerViewer ownerViewer = viewer;

    		setReturnValueHandler = new BrowserRPCHandler() {
        		public Object handle(Object[] arguments) {
        			if (arguments.length > 0)
         			{
        				if (arguments[0] instanceof String)
        				{
        					String returnValue = (String)(arguments[0]);
        					String childId = ViewIdMap.get(ownerViewer);
        					if (childId != null)
        					{
        						String escapedReturnValue = StringEscapeUtils.escapeJavaScript(returnValue);
        						if (ownerViewer.getOpenViewsParentContainer() != null)
                           			ownerViewer.getOpenViewsParentContainer().execute(new StringBuilder().append("setReturnValue('")
                                   			.append(StringEscapeUtils.escapeJavaScript(childId)).append("', '").append(escapedReturnValue).append("');").toString());
        					}
        				}
         			}
     				return null;
        		}
    		};
    	}
		return setReturnValueHandler;
	}

	// Builds the navigate callback call for the parent container, with the metadata if there is any.
    private String createNavigateExecCall(String childViewId, GadgetMetadataResult metadataResult) {
        // Example: childViewId c1 with no metadata gives navigateCallback_exec('c1'); with
        // metadata whose text is {"a":"b"}, the second argument becomes {\"a\":\"b\"}, since
        // escapeJavaScript escapes the quotes.
        String navigateExecCall;
        if (metadataResult == null) {
            navigateExecCall = NAVIGATE_EXEC_FUNCTION;
        }
        else {
            navigateExecCall = OpenViewsFeature.NAVIGATE_EXEC_FUNCTION_METADATA;
            navigateExecCall = navigateExecCall.
                    replace(OpenViewsFeature.NAVIGATE_EXEC_METADATA_STRING, 
                    		StringEscapeUtils.escapeJavaScript(metadataResult.toString()));
        }
        navigateExecCall = navigateExecCall.replace(OpenViewsFeature.NAVIGATE_EXEC_CHILD_VIEW_ID,
                StringEscapeUtils.escapeJavaScript(childViewId));
        return navigateExecCall;
    }

    /**
     * Precedence is the view's preferred height, then the module prefs height, then 300; only
     * positive values count. A blank view name is looked up as default. Example: prefs height 400
     * and a default view with preferred height 0 give 400. Null metadata or metadata with an error
     * gives 300, and getViews is assumed non-null whenever there is no error.
     */
    static int getDialogHeight(GadgetMetadataResult metadataResult, String view) {
        int height = WIDGET_WINDOW_HEIGHT;
        if(view == null ||view.trim().equals("")) {
            view = "default";
        }
        if (metadataResult != null && !metadataResult.hasError()) {
            int h = metadataResult.getModulePrefs().getHeight();
            if(h > 0) {
                height = h;
            }
            GadgetsHandlerApi.View v = metadataResult.getViews().get(view);
            if(v != null) {
                int ph = v.getPreferredHeight();
                if(ph > 0) {
                    height = ph;
                }
            }
        }
        return height;
    }
    
    /**
     * Same rules as getDialogHeight, for width with a fallback of 500. Example: prefs width 0 and
     * a view preferred width 650 give 650.
     */
    static int getDialogWidth(GadgetMetadataResult metadataResult, String view) {
        int width = WIDGET_WINDOW_WIDTH;
        if(view == null ||view.trim().equals("")) {
            view = "default";
        }
        if (metadataResult != null && !metadataResult.hasError()) {
        
            int w = metadataResult.getModulePrefs().getWidth();
            if(w > 0) {
                width = w;
            }
            GadgetsHandlerApi.View v = metadataResult.getViews().get(view);
            if(v != null) {
                int pw = v.getPreferredWidth();
                if(pw > 0) {
                    width = pw;
                }
            }
            
        }
        return width;
    }

    /**
     * The listener runs once the target view exists, which for a slideout is only after polling
     * sees the window open. It navigates with full-size render params and then reports to the
     * parent container with no metadata. The requester's own title is reused for the new view.
     */
    private void openUrl(final String url, final String viewTarget, String coordinateParamsStr, final String childViewId) {

        JSONObject coordinateParams = createParamsJson(coordinateParamsStr, COORDINATE_PARAM_TYPE);

        createAndOpenViewTarget(viewTarget, viewer.getViewerTitle(), URL_WINDOW_HEIGHT,
                URL_WINDOW_WIDTH, childViewId, viewer, coordinateParams,
                new ViewTargetCreationListener() {
                    @Override
                    public void created(CommonContainerViewer cViewer) {
                        cViewer.navigateUrl(url, getUrlRenderParams());
                        // Every create path sets the child's parent container (dialog, tab,
                        // sidebar and slideout alike), which is what makes this call reach the
                        // opener.
                        cViewer.getOpenViewsParentContainer().execute(createNavigateExecCall(childViewId, null));
                    }
                });
    }

    /**
     * Parses a JSON parameter string. Malformed text is logged at FINE level only and replaced by
     * an empty JSONObject, so callers always receive an object to pass on.
     */
    private JSONObject createParamsJson(String gadgetViewParamsStr, String paramType) {
        JSONObject gadgetViewParams = null;
        try {
            gadgetViewParams = new JSONObject(gadgetViewParamsStr);
        } catch (JSONException e) {
            if (logger.isLoggable(Level.FINE))
                logger.log(
                        Level.FINE,
                        new StringBuilder("Exception while parsing ") //$NON-NLS-1$
                                .append(paramType)
                                .append(" params when opening a gadget in a dialog.") //$NON-NLS-1$
                                .toString(), e);
            gadgetViewParams = new JSONObject();
        }
        return gadgetViewParams;
    }

    /**
     * The data model is parsed up front to choose the starting size: gadget size when it names a
     * gadget URL, otherwise URL size. The empty title becomes null for tab, dialog, modaldialog
     * and blank targets, a single space for a sidebar, and stays empty for a slideout. If parsing
     * fails no view is created and the requester gets a navigate callback carrying an error object
     * instead.
     */
    private void openEE(final String data, final String viewTarget, final String viewParamsStr, final String coordinateParamsStr, final String childViewId) {
        
        JSONObject viewParams = createParamsJson(viewParamsStr, VIEW_PARAM_TYPE);
        
        final JSONObject coordinateParams = createParamsJson(coordinateParamsStr, COORDINATE_PARAM_TYPE);
        
        try {
            final EEUtils.EmbeddedExperienceUrls eeUrls = EEUtils.getEEUrls(data);
            
            int height;
            int width;
            if(eeUrls.getGadgetUrl() != null) {
                height = WIDGET_WINDOW_HEIGHT;
                width = WIDGET_WINDOW_WIDTH;
            }
            else {
                height = URL_WINDOW_HEIGHT;
                width = URL_WINDOW_WIDTH;
            }

            // A final copy so the anonymous listener below can capture the parsed params.
            final JSONObject finalParams = viewParams;
            createAndOpenViewTarget(viewTarget, "", height,
                    width, childViewId, viewer, coordinateParams,
                    new ViewTargetCreationListener() {
                        @Override
                        public void created(final CommonContainerViewer cViewer) {

                            cViewer.navigateEmbeddedExperience(data, getEERenderParams(finalParams), new NavigateCallback() {
                                @Override
                                public void onNavigate(GadgetMetadataResult metadataResult) {
                                    // Only dialogs that host a gadget are resized, from the
                                    // metadata returned by navigation; tabs, sidebars and
                                    // slideouts keep their size.
                                    if((VIEW_TARGET_DIALOG.equalsIgnoreCase(viewTarget)
                                            || VIEW_TARGET_MODALDIALOG.equalsIgnoreCase(viewTarget)) && eeUrls.getGadgetUrl() != null) {
                                        int height =  getDialogHeight(metadataResult, cViewer.getView());
                                        int width =  getDialogWidth(metadataResult, cViewer.getView());
                                        cViewer.getShell().setSize(width, height);
                                    }
                                    // Without metadata there is no gadget title, so the
                                    // requester's title is copied onto the child.
                                    if (metadataResult == null) {
                                    	cViewer.setViewerTitle(viewer.getViewerTitle());
                                    }
                                    cViewer.getOpenViewsParentContainer().execute(createNavigateExecCall(childViewId, metadataResult));
                                }
                            });

                        }
                    });

        } catch (ParserException e) {
            
            if(logger.isLoggable(Level.INFO)) {
                logger.log(Level.INFO,"There was an exception parsing the EE data model when opening an EE in a dialog.",e); //$NON-NLS-1$
            }
            
            try {
                // Builds metadata of the form {"error": message}. No child view exists at this
                // point, so the callback goes straight to this feature's container, which is the
                // same container the child would have used as its parent.
                JSONObject jsonStatusCode = new JSONObject();
                jsonStatusCode.put("error", e.getMessage());
                container.execute(createNavigateExecCall(childViewId, new GadgetMetadataResult(jsonStatusCode)));
            } catch (JSONException e1) {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.log(Level.SEVERE, MessageKeys.CONTAINER_OPENVIEWS_EE_ERROR, e1);
                }
            }
        }

    }

    /**
     * Preloads the gadget before any view is opened. The overrides supply the steps after
     * preloading: doNavigate navigates the viewer it is given with render params for the requested
     * view plus the parsed view params and reports the resulting metadata to that viewer's parent
     * container; handleError reports the failing metadata to this feature's container under the
     * given childViewId.
     */
    private void openGadget(final String view, final String viewTarget,
            String gadgetViewParamsStr, final String gadgetUrl, final String coordinateParamsStr, final String childViewId) {

        JSONObject gadgetViewParams = createParamsJson(gadgetViewParamsStr, VIEW_PARAM_TYPE);
        final JSONObject coordinateParams = createParamsJson(coordinateParamsStr, COORDINATE_PARAM_TYPE);

        final JSONObject finalParams = gadgetViewParams;
        container.preloadGadget(gadgetUrl, new OpenViewsPreloadCallback(gadgetUrl, viewTarget, childViewId, view, viewer, coordinateParams) {
        	protected void doNavigate(final CommonContainerViewer cViewer, GadgetMetadataResult result) {
                cViewer.navigateGadget(gadgetUrl, getGadgetRenderParams(view), finalParams, 
						new NavigateCallback() {

					@Override
					public void onNavigate(GadgetMetadataResult metadataResult) {
						cViewer.getOpenViewsParentContainer().execute(createNavigateExecCall(childViewId, metadataResult));
					}
				});
        	}
            
            protected void handleError(GadgetMetadataResult metadataResult, String childViewId) {
                container.execute(createNavigateExecCall(childViewId, metadataResult));
            }
        });
	}
    
    /**
     * Derives the title and size from gadget metadata, then delegates. metadataResult must be
     * non-null, since its module prefs are read on the first line; a blank or null prefs title
     * becomes null, and a size comes from metadata only when positive.
     */
    public static void createAndOpenViewTarget(String viewTarget, GadgetMetadataResult metadataResult, String view, String childId, CommonContainerViewer viewer, JSONObject coordinateParams, final ViewTargetCreationListener viewTargetCreatedlistener) {
    	String title = (metadataResult.getModulePrefs().getTitle()==null || metadataResult.getModulePrefs().getTitle().trim().equals("")) ?  null : metadataResult.getModulePrefs().getTitle();
        int height = OpenViewsFeature.getDialogHeight(metadataResult, view);
        int width = OpenViewsFeature.getDialogWidth(metadataResult, view);
    	createAndOpenViewTarget(viewTarget, title, height, width, childId, viewer, coordinateParams, viewTargetCreatedlistener);
        
	}

    /**
     * Opens the target chosen by viewTarget and calls the listener with the new viewer once it
     * exists: right away for tabs and dialogs, from a shelf property event for sidebars, and from
     * a polling job for slideouts. The title rule below applies only to a non-null title that is
     * blank, and only for tab, dialog, modaldialog, null or blank targets; such a title becomes
     * null.
     */
    public static void createAndOpenViewTarget(String viewTarget, String title, final int height, final int width, final String childViewId, final CommonContainerViewer viewer, JSONObject coordinateParams, final ViewTargetCreationListener viewTargetCreatedlistener) {
        // Do some checking on title
        if (title != null //No overwritting if title is null
        		&& (VIEW_TARGET_TAB.equalsIgnoreCase(viewTarget) || VIEW_TARGET_DIALOG.equalsIgnoreCase(viewTarget) || VIEW_TARGET_MODALDIALOG.equalsIgnoreCase(viewTarget) || viewTarget == null || "".equalsIgnoreCase(viewTarget.trim())) //always change title if it is some kind of popup 
        		&& title.trim().equals("")) //change the title or overwrite it if for some reason the title is ""	
			title = null; //Just ignore the title because it isn't valid
			if (VIEW_TARGET_TAB.equalsIgnoreCase(viewTarget)) {
            // The listener is called with whatever createAndOpenTab returns, immediately after the
            // tab is shown.
            CommonContainerViewPart viewPart = createAndOpenTab(childViewId, viewer.getContainer(), title);
            viewTargetCreatedlistener.created(viewPart);
        } else if (VIEW_TARGET_SIDEBAR.equalsIgnoreCase(viewTarget)) {
        	if (title != null && title.trim().equals(""))
        		title = " "; //Using a space character because it should cause a net result different than using "null".
            // The sidebar branch returns before its viewer exists; the listener fires later from
            // the shelf listeners set up in createAndOpenSidebar.
            createAndOpenSidebar(childViewId, viewer.getContainer(), title, viewTargetCreatedlistener);
        } else if(VIEW_TARGET_SLIDEOUT.equalsIgnoreCase(viewTarget)) {
        	
			// The slideout is opened right away, but its content may not be ready, so the job
			// checks isWindowOpenComplete every UI_JOB_INTERVAL milliseconds and calls the
			// listener only once the window reports complete. A cancelled job returns without
			// calling the listener.
			final CommonContainerWindow slideOutWindow = createAndOpenWindow(title, childViewId, viewer);
			final UIJob uiJob = new UIJob(MessageKeys.SLIDEOUT_WINDOW_JOB) {
                private int count = 0;
                @Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
                    count++;
                    if (monitor.isCanceled()) {
                        return Status.CANCEL_STATUS;
                    }
                    
                    //give up once the retry limit is reached
                    if(count > 48*UI_JOB_INTERVAL) {
                        logger.logp(Level.WARNING, OpenViewsFeature.class.getName(), "createAndOpenViewTarget", MessageKeys.CONTAINER_OPEN_SLIDEOUT_TIMEOUT);
                        return Status.CANCEL_STATUS;
                    }else {
                        if(slideOutWindow.isWindowOpenComplete()) {
                            //execute the callback
                            viewTargetCreatedlistener.created(slideOutWindow);
                        }else {
                            //window not open yet, lets check later
                            schedule(UI_JOB_INTERVAL);
                        }
                    }

                    return Status.OK_STATUS;
                }
            };

            // Closing the window cancels the polling job so the listener is never called for a
            // closed slideout. In postClose the result callback must run before the map entry is
            // removed, because parentCloseCallback reads the childViewId from the map.
            slideOutWindow.addOpenViewListener(new OpenViewListener() {
                @Override
                public void close() {
                    uiJob.cancel();
                }
                @Override
                public void postClose() {
                    if (ViewIdMap != null){
                    	parentCloseCallback(slideOutWindow);
                        ViewIdMap.remove(slideOutWindow);
                    }
                }
            });

            // The first completion check happens one interval after the window is opened, not at
            // once.
            uiJob.schedule(UI_JOB_INTERVAL);
        }else {
            // When the dialog cannot be created, null comes back and the listener is skipped, so
            // the requester receives no navigate callback.
            CommonContainerViewPart dialog = createAndOpenDialog(viewTarget, title, height, width, childViewId, coordinateParams, viewer.getContainer());
            if (dialog != null)
                viewTargetCreatedlistener.created(dialog);
        }
    }

    /**
     * Opens a gadget in a dialog, runs the given action once the gadget is preloaded
     * and sizes the dialog to the gadget.
     * @return CommonContainerDialog
     */
	public static CommonContainerViewPart createAndOpenDialog(final String gadgetUrl, String view, final String viewTarget, final String action, final String selection, String title, final String childViewId, final int passedHeight, final int passedWidth) {
		// Only zero means unset; any other value, negative ones included, is passed through as the
		// size.
		final int width = (passedWidth == 0) ? WIDGET_WINDOW_WIDTH : passedWidth;
        final int height = (passedHeight == 0) ? WIDGET_WINDOW_HEIGHT : passedHeight;
        final GadgetRenderParams gadgetRenderParams = getGadgetRenderParams(view);
        
        // With no coordinate params and no container bounds the dialog is always centred on the
        // active shell, or on the display if none is active. No parent container is set here, so
        // the close result callback depends on some other code setting one.
        final CommonContainerViewPart commonContainerDialog = getCommonContainerDialog(
                viewTarget, title, height, width, childViewId, null, null);
		if (commonContainerDialog != null) {
				// The action runs once the gadget is preloaded and before navigation starts; after
				// navigation the shell is resized from the metadata for the dialog's view.
				commonContainerDialog.getContainer().preloadGadget(gadgetUrl, new PreloadGadgetCallback() {
					@Override
					public void runOnPreload(MetadataResult promise) {
						commonContainerDialog.getContainer().runAction(action, selection);
						commonContainerDialog.getContainer().navigateGadget(
		                        gadgetUrl, 
		                        gadgetRenderParams, 
		                        new JSONObject(), 
		                        new NavigateCallback() {
		                            @Override
		                            public void onNavigate(GadgetMetadataResult metadataResult) {
		                                int height = getDialogHeight(metadataResult,commonContainerDialog.getView());
		                                int width = getDialogWidth(metadataResult,commonContainerDialog.getView());
		                                
		                                commonContainerDialog.getShell().setSize(width, height);
		                            }
		                        });
				}});
		}
		return commonContainerDialog;
    }

	/**
	 * Shows the generic view part through the switcher service, using the modal personality only
	 * for modaldialog. Position: coordinate params together with container bounds are translated
	 * and clamped inside the display; otherwise the dialog is centred. Example of clamping:
	 * display width 1920 and a translated x of 1800 with width 500 give 2300 > 1915, so x becomes
	 * 1920 - 500 - 5 = 1415. On success the view is mapped to childViewId and given close
	 * listeners; on any failure null is returned.
	 */
	private static CommonContainerViewPart getCommonContainerDialog(String viewTarget, String title,
			final int height, final int width, final String childViewId, JSONObject coordinateParams,
			Rectangle containerBounds) {
		// use the switcher service to open the view in a dialog
        SwitcherService switcherService = ContainerPlugin.getDefault()
                .getSwitcherService();
        SwitcherParam param = new SwitcherParam(null);
        param.setMode(3);

        Rectangle containerPosition = null;

        if (VIEW_TARGET_MODALDIALOG.equalsIgnoreCase(viewTarget)) {
            param.setPersonalityId("com.ibm.rcp.opensocial.container.openviews.modalDialogPersonality"); //$NON-NLS-1$
        }
        else {
            param.setPersonalityId("com.ibm.rcp.opensocial.container.openviews.NonModalDialogPersonality"); //$NON-NLS-1$
        }

        param.setViewId("com.ibm.rcp.opensocial.container.CommonContainerViewPart"); //$NON-NLS-1$
        param.setTitle(title);

        // Display.getCurrent is null off the UI thread, so this method must run on the UI thread.
        Shell activeShell = Display.getCurrent().getActiveShell();
        Rectangle startingBounds = activeShell != null ? activeShell.getBounds()
                : Display.getCurrent().getBounds();

		try {
            SwitcherResult result = switcherService.show(param);
            final Shell dialogShell = result.getWindow().getShell();
            CoordinateParams coordsParams = new CoordinateParams(coordinateParams);
            if (coordinateParams != null && !coordsParams.isEmpty()
                    && containerBounds != null) {
                try {
                    containerPosition = coordsParams.translate(height, width, containerBounds);
                    // keep the window from being moved off the screen
                    Rectangle displayBounds = Display.getCurrent().getBounds();
                    if(containerPosition.x + containerPosition.width > displayBounds.width-SCREEN_EDGE_MARGIN) {
                        containerPosition.x = displayBounds.width-containerPosition.width-SCREEN_EDGE_MARGIN;
                    }
                    if(containerPosition.x < SCREEN_EDGE_MARGIN) {
                        containerPosition.x = SCREEN_EDGE_MARGIN;
                    }
                    if(containerPosition.y + containerPosition.height > displayBounds.height-SCREEN_EDGE_MARGIN) {
                        containerPosition.y = displayBounds.height-containerPosition.height-SCREEN_EDGE_MARGIN;
                    }
                    if(containerPosition.y < SCREEN_EDGE_MARGIN) {
                        containerPosition.y = SCREEN_EDGE_MARGIN;
                    }
                } catch (JSONException e) {
                    logger.log(Level.SEVERE, MessageKeys.CONTAINER_OPEN_VIEWS_DIALOG_LOCATION_ERROR, e);
                }
            }

            // Centring example: active shell bounds (100, 100, 1200, 800) and a 500 by 300 dialog
            // give x = 100 + 600 - 250 = 450 and y = 100 + 400 - 150 = 350.
            if (containerPosition == null) {
                int x = startingBounds.x + startingBounds.width / 2 - width / 2;
                int y = startingBounds.y + startingBounds.height / 2 - height
                        / 2;
                containerPosition = new Rectangle(x, y, width, height);
            }
            dialogShell.setBounds(containerPosition);
            
            IViewReference viewReference = result.getViewReference();
            IViewPart viewPart = viewReference.getView(true);
            viewPart.init(viewPart.getViewSite());
            
            if (viewPart instanceof CommonContainerViewPart) {
                final CommonContainerViewPart ccViewPart = (CommonContainerViewPart) viewPart;
                ccViewPart.setViewTarget(viewTarget);
                
                // The map entry is added before the listeners so that postClose always finds the
                // childViewId. close shuts and disposes the dialog shell; postClose then reports
                // to the opener and removes the entry.
                ViewIdMap.put(ccViewPart, childViewId);
		        ccViewPart.addOpenViewListener(new OpenViewListener() {
		            @Override
		            public void close() {
		            	dialogShell.close();
		            	dialogShell.dispose();
		            }
		
		            @Override
		            public void postClose() {
		                if (ViewIdMap != null){
		                	parentCloseCallback(ccViewPart);
	                        ViewIdMap.remove(ccViewPart);
	                    }
		            }
		        });

		        ccViewPart.setContainerViewTitle(title);
                if (VIEW_TARGET_MODALDIALOG.equalsIgnoreCase(viewTarget)) {
                    // Only modal dialogs get the Escape handler; non-modal dialogs are left as
                    // they are.
                    ccViewPart.getBrowser().addDocumentCompleteListener(escKeyListener);
                }
                return ccViewPart;
            } else {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.log(Level.SEVERE, MessageKeys.CONTAINER_OPEN_VIEWS_DIALOG_ERROR);
                }
                // The shown view is not the expected part type, so its dialog shell is closed and
                // null is returned below.
                dialogShell.close();
            }
        } catch (PartInitException e) {
            if (logger.isLoggable(Level.SEVERE)) {
                logger.log(Level.SEVERE, MessageKeys.CONTAINER_OPEN_VIEWS_DIALOG_ERROR, e);
            }
        }
        return null;
    }

    /**
     * Builds the container's rectangle in display coordinates (top-left converted, size kept) so
     * coordinate params are translated relative to where the container sits on screen. On success
     * the dialog's parent container is set to the requesting container.
     */
    private static CommonContainerViewPart createAndOpenDialog(String viewTarget,
            String title, final int height, final int width, final String childId, JSONObject coordinateParams,
            CommonContainer container) {

        Point containerTopLeftInDisplay = container.toDisplay(0, 0);
        Rectangle containerBounds = container.getBounds();
        Rectangle containerPosition = new Rectangle(containerTopLeftInDisplay.x,
        		containerTopLeftInDisplay.y, containerBounds.width, containerBounds.height);
        
        CommonContainerViewPart commonContainerDialog = getCommonContainerDialog(viewTarget, title,
                height, width, childId, coordinateParams, containerPosition);
        if (commonContainerDialog != null)
            commonContainerDialog.setOpenViewsParentContainer(container);

        return commonContainerDialog;
    }

    private static void createAndOpenSidebar(final String childViewId, final CommonContainer container, String title, final ViewTargetCreationListener viewTargetCreatedlistener) {

        // A random suffix gives each sidebar its own shelf id and view id, so several sidebars can
        // be open at once.
        Random randomGenerator = new Random();
        int num = randomGenerator.nextInt(Integer.MAX_VALUE);

        final String sideShelfId = "openInSidebar." + Integer.toString(num); //$NON-NLS-1$

        IAdapterManager aMngr = Platform.getAdapterManager();

        // retrieve the shelf page on the "RIGHT" side
        IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();

        // Only the first workbench window that has a right shelf page gets the listener. If none
        // has one, the view is still added below but the creation listener is never called and no
        // map entry is made.
        for (int i = 0; i < windows.length; i++) {
            IWorkbenchWindowWithShelfPages win = aMngr.getAdapter(
                    windows[i], IWorkbenchWindowWithShelfPages.class);
            final ShelfPage shelfPage = win.getShelfPage("RIGHT"); //$NON-NLS-1$
            if (shelfPage != null) {

                final String shelfViewId = sideShelfId + ".view"; //$NON-NLS-1$

                // Registered before addViewtoSideShelf so the viewAdded event for this view cannot
                // be missed. The outer listener waits for this view id; the inner one waits until
                // the view reports a CommonContainerViewer as the source of a property change.
                shelfPage.addPropertyChangeListener(new IPropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent event) {
                        if ("viewAdded".equals(event.getProperty())) { //$NON-NLS-1$
                            String viewId = (String) event.getNewValue();
                            if (shelfViewId.equals(viewId)) {
                                final IViewReference viewRef = shelfPage.findView(shelfViewId);
                                if (viewRef != null && viewRef instanceof IShelfViewReference) {

                                    viewRef.addPropertyListener(new IPropertyListener() {
                                        @Override
                                        public void propertyChanged(Object viewer, int propId) {
                                            if (viewer instanceof CommonContainerViewer) {
                                                final CommonContainerViewer cViewer = (CommonContainerViewer) viewer;

                                                ViewIdMap.put(cViewer, childViewId);
                                                
                                                cViewer.setOpenViewsParentContainer(container);

                                                cViewer.addOpenViewListener(new OpenViewListener(){
                                                    @Override
                                                    public void close() {
                                                        // Closing a sidebar viewer removes its view from the
                                                        // side shelf by the generated id.
                                                        ShelfHelper.removeViewFromSideShelf(
                                                                sideShelfId, "com.ibm.rcp.opensocial.container"); //$NON-NLS-1$
                                                    }

                                                    @Override
                                                    public void postClose() {
                                                        if (ViewIdMap != null){
                                                        	parentCloseCallback(cViewer);
					                                        ViewIdMap.remove(cViewer);
                                                        }
						                            }
						                        });

                                                // handle only the first notification
                                                viewRef.removePropertyListener(this);
                                                viewTargetCreatedlistener.created(cViewer);
                                            }
                                        }
                                    });
                                    // After the inner listener is attached, later viewAdded events
                                    // on this shelf page are no longer handled by this listener.
                                    shelfPage.removePropertyChangeListener(this);
                                }
                            }
                        }
                    }
                });
                break;
            }
        }

        ShelfHelper.addViewtoSideShelf(sideShelfId, title,
                "com.ibm.rcp.opensocial.container.CommonContainerViewPart", "icons/OpenSocialWidget_Icon_16.png",
                "com.ibm.rcp.opensocial.container", true, null, true); //$NON-NLS-1$
    }

    /**
     * Opens a new tab perspective with the tab view part, reusing the personality of the
     * switcher's default window, or the standalone personality when there is none. A random
     * secondary id makes each tab a separate view instance. The perspective id is captured so
     * closing the view closes its whole perspective. Any exception, a missing perspective or a
     * wrong part type is logged and yields null.
     */
    private static CommonContainerViewPart createAndOpenTab(final String childViewId, final CommonContainer container,
            String title) {
        SwitcherService switcherService;
        try {
            switcherService = ContainerPlugin.getDefault().getSwitcherService();
            SwitcherParam param = new SwitcherParam(null);
            IWorkbenchWindow defaultWindow = switcherService.getDefaultWindow();
            // A default window whose shell holds no personality data gives a null personality id.
            final String origPersonalityId = defaultWindow == null ? STANDALONE_PERSONALITY :
                (String)defaultWindow.getShell().getData(DEFAULT_PERSONALITY);
            
            SwitcherGroupInfo groupInfo = new SwitcherGroupInfo();
    		groupInfo.setGroupStyle(2);
    		param.setGroupInfo(groupInfo);
    		
            param.setPerspectiveId("com.ibm.rcp.opensocial.container.perspective.CommonContainerPerspective"); //$NON-NLS-1$
            param.setPersonalityId(origPersonalityId);
            param.setMode(2);
            param.setViewId("com.ibm.rcp.opensocial.container.perspective.CommonContainerTabViewPart");
            int num = new Random().nextInt(Integer.MAX_VALUE);
            param.setSecondaryId(OPENSOCIAL_PERSPECTIVE+"."+num);
            param.setShowTitleBar(true);
            param.setTitle(title);
            SwitcherResult result = switcherService.show(param);
            IViewReference viewReference = result.getViewReference();
            IViewPart viewPart = viewReference.getView(true);
            //initialize the view site
            viewPart.init(viewPart.getViewSite(), null);
            //the perspective is needed to set the icon
            if (viewPart.getViewSite() == null ||
					viewPart.getViewSite().getPage() == null ||
					viewPart.getViewSite().getPage().getPerspective() == null) {
            	if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, MessageKeys.CONTAINER_OPEN_VIEWS_TAB_ERROR);
				}
				return null;
			}
     
            if(switcherService instanceof TabbedPerspectiveSwitcher)
            	((TabbedPerspectiveSwitcher)switcherService).
            	setIcon(viewPart.getViewSite().getWorkbenchWindow(), 
            			viewPart.getViewSite().getPage().getPerspective(),
            			ContainerPlugin.getOSIcon());

            final String perspectiveId = viewPart.getViewSite().getPage().getPerspective().getId();
            
            if (viewPart instanceof CommonContainerViewPart) {
                final CommonContainerViewPart ccViewPart = (CommonContainerViewPart) viewPart;
                ccViewPart.setViewTarget(VIEW_TARGET_TAB);
                
                ccViewPart.getContainer();
                
                // Mapped before the listeners are added, so postClose always finds the
                // childViewId.
                ViewIdMap.put(ccViewPart, childViewId);
                ccViewPart.setOpenViewsParentContainer(container);
                
                ccViewPart.addOpenViewListener(new OpenViewListener() {
                    @Override
                    public void close() {
                        if(switcherService instanceof TabbedPerspectiveSwitcher){
                        	((TabbedPerspectiveSwitcher)switcherService).
                        	closePerspective(null,perspectiveId);
                        }
                    }

                    @Override
                    public void postClose() {
                        if (ViewIdMap != null){
                        	parentCloseCallback(ccViewPart);
                            ViewIdMap.remove(ccViewPart);
                        }
                    }
                    
                });
                
                return ccViewPart;
            } else {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.log(Level.SEVERE, MessageKeys.CONTAINER_OPEN_VIEWS_TAB_ERROR);
                }
                // The part is not the expected type, so its freshly opened perspective is closed
                // again before null is returned.
                if(switcherService instanceof TabbedPerspectiveSwitcher)
                	((TabbedPerspectiveSwitcher)switcherService).
                	closePerspective(null,perspectiveId);
            }
        } catch (Exception e) {
            if (logger.isLoggable(Level.SEVERE)) {
                logger.log(Level.SEVERE, MessageKeys.CONTAINER_OPEN_VIEWS_TAB_ERROR, e);
            }
        }
        return null;
    }

    /**
     * A blank or null view name becomes default. If setting a value throws, a bare
     * GadgetRenderParams with no view or size is returned instead.
     */
    private static GadgetRenderParams getGadgetRenderParams(String view) {
    	if (view == null || view.trim().equals(""))
    		view = "default";
        try {
            GadgetRenderParams gadgetRenderParams = new GadgetRenderParams();
            gadgetRenderParams.setView(view);
            gadgetRenderParams.setHeight(HEIGHT_VALUE);
            gadgetRenderParams.setWidth(WIDTH_VALUE);
            return gadgetRenderParams;
        } catch (JSONException e) {
            if(logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING,MessageKeys.CONTAINER_RENDER_PARAMS_WARNING,e);
            }
            return new GadgetRenderParams();
        }
    }

    /**
     * If setting a size throws, the object is returned as filled so far: when setHeight worked and
     * setWidth failed, only the height is set.
     */
    private URLRenderParams getUrlRenderParams() {
        URLRenderParams urlRenderParams = new URLRenderParams();
        try {
            urlRenderParams.setHeight(HEIGHT_VALUE);
            urlRenderParams.setWidth(WIDTH_VALUE);
        } catch (JSONException e) {
            if(logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING,MessageKeys.CONTAINER_RENDER_PARAMS_WARNING,e);
            }
        }
        return urlRenderParams;
    }

    /**
     * Carries full-size params for both URL and gadget rendering together with the gadget view
     * params, so the embedded experience can render in either form. If any setter throws, empty
     * EERenderParams are returned.
     */
    private EERenderParams getEERenderParams(JSONObject gadgetViewParams) {
        try {
            URLRenderParams urlRenderParams = getUrlRenderParams();
            GadgetRenderParams gadgetRenderParams = new GadgetRenderParams();
            gadgetRenderParams.setHeight(HEIGHT_VALUE);
            gadgetRenderParams.setWidth(WIDTH_VALUE);
            
            EERenderParams eeRenderParams = new EERenderParams();
            eeRenderParams.setUrlRenderParams(urlRenderParams);
            eeRenderParams.setGadgetViewParams(gadgetViewParams);
            eeRenderParams.setGadgetRenderParams(gadgetRenderParams);
            return eeRenderParams;
        } catch (JSONException e) {
            if(logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING,MessageKeys.CONTAINER_RENDER_PARAMS_WARNING,e);
            }
            return new EERenderParams();
        }
    }
    
    /**
     * Runs resultCallback_exec(childViewId) in the viewer's parent container, escaping the id for
     * JavaScript. Views without a map entry are skipped. Callers must run this before removing the
     * entry, and a mapped viewer must already have a parent container set.
     */
    static void parentCloseCallback(CommonContainerViewer cViewer){
        if (ViewIdMap.get(cViewer) != null) {
        	String resultCallString = new StringBuilder().append("resultCallback_exec('")
        			.append(StringEscapeUtils.escapeJavaScript(ViewIdMap.get(cViewer))).append("');").toString();
        	cViewer.getOpenViewsParentContainer().execute(resultCallString);
        }
    }
}
