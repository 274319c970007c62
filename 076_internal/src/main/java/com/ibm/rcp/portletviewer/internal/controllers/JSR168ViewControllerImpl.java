/*
 * Controller that connects a portlet view to a JSR 168 portlet running in the local web container.
 * Setup reads the context root, portlet name and window id from the view's extension element, then
 * registers this object as an OSGi event handler. From then on, browser-refreshing events for this
 * portlet either redraw the page or update its title, modes and toolbar. constructURL assembles
 * the render or action address from those identifiers and the view's requested mode, and it
 * consumes any render parameters left by the last render event. dispose removes the event
 * registration.
 */
package com.ibm.rcp.portletviewer.internal.controllers;

import com.ibm.rcp.portletviewer.internal.Constants;
import com.ibm.rcp.portletviewer.internal.Messages;
import com.ibm.rcp.portletviewer.internal.PortletViewerActivator;
import com.ibm.rcp.portletviewer.internal.views.PortletBrowserView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;

public class JSR168ViewControllerImpl implements ViewController
{

    /**
     * The identifiers below are compared case-insensitively against event properties; the window
     * id stays "default" unless the extension gives one.
     */
    private String                     contextRoot    = "";
    private String                     portletName    = "";
    private String                     portletWindowID = "default";
    /**
     * Set only when processExtensions reads every required attribute. While it is null,
     * constructURL leaves out the base address.
     */
    private String                     url;
    private List                       modes          = new ArrayList();
    /**
     * Stored by a render event and used once: the next constructURL appends it and then clears it.
     */
    private String                     renderParameters = null;

    private PortletBrowserView         view;
    private ServiceRegistration        registration;
    private static final String        EVENT_BROWSERREFRESHING_TOPIC_NAME =
                                                                                "portlet/browserrefreshing"; //$NON-NLS-1$
    private static final String EVENT_PORTLET_ECLIPSE_COMMUNICATION =
                                                                        "portlet/eclipsecommunication"; //$NON-NLS-1$
    private static final String        CLASSNAME                          = JSR168ViewControllerImpl.class.getName();
    private static final String        PKG                                = JSR168ViewControllerImpl.class.getPackage().getName();
    private static Logger              logger                             = Logger.getLogger(PKG);

    public JSR168ViewControllerImpl()
    {}

    /**
     * Does the same setup as initialize, except that the background job calling view.initCompleted
     * is not scheduled.
     */
    public JSR168ViewControllerImpl(PortletBrowserView view, IConfigurationElement element)
    {
        this.view = view;
        processExtensions(element);
        initView();

    }

    public void initialize(PortletBrowserView viewReference, IConfigurationElement element)
    {
        logger.entering(CLASSNAME, "initialize()");

        this.view = viewReference;
        // Extensions are read before the handler is registered, so the identifiers that
        // processEvent matches against are already set when the first event arrives.
        processExtensions(element);
        initView();

        // complete the view initialization from a background job
        Job job = new Job("PortletViewer for JSR168 init job")
        {
            protected IStatus run(IProgressMonitor monitor)
            {

                Display.getDefault().syncExec(new Runnable()
                {
                    public void run()
                    {

                        view.initCompleted();

                    }
                });
                return Status.OK_STATUS;
            }

        };
        job.setPriority(Job.SHORT);
        job.schedule();

        logger.exiting(CLASSNAME, "initialize()");
    }

    private void initView()
    {
        logger.entering(CLASSNAME, "initView()");

        // The context is null while the bundle is stopped; registerService then throws, and the
        // catch below logs the error instead of failing initialization.
        BundleContext bundleContext = PortletViewerActivator.getBundleContext();
        Dictionary dictionary = new Hashtable();
        // One registration subscribes to both topics, but handleEvent acts only on the
        // browser-refreshing topic.
        dictionary.put(EventConstants.EVENT_TOPIC, new String[]
        { EVENT_BROWSERREFRESHING_TOPIC_NAME, EVENT_PORTLET_ECLIPSE_COMMUNICATION });
        try
        {
            registration = bundleContext.registerService(EventHandler.class.getName(), this,
                dictionary);
        }
        catch (Throwable e)
        {
            logger.log(
                Level.SEVERE,
                Messages.getString("PortletBrowserView.CreatePartControl.RegisterEventHandlerServiceException"),
                e);
        }
        logger.exiting(CLASSNAME, "initView()");
    }

    /**
     * @see org.osgi.service.event.EventHandler#handleEvent(org.osgi.service.event.Event)
     */
    public void handleEvent(Event event)
    {
        logger.entering(CLASSNAME, "handleEvent()");

        if (event.getTopic().equalsIgnoreCase(EVENT_BROWSERREFRESHING_TOPIC_NAME))
        {
            // Drops events addressed to another portlet or window before any property is read.
            boolean processEvent = processEvent(event);
            if (processEvent)
            {
                String eventType =
                    (String) event.getProperty(Constants.EVENT_TYPE_ATTR);

                if (eventType != null
                    && eventType.equalsIgnoreCase(Constants.RENDER_EVENT))
                {
                    // Stored before the action-refresh check, so the parameters stay pending for
                    // the next constructURL even when this event returns early.
                    this.renderParameters =
                        (String)event.getProperty(Constants.PORTLET_RENDER_PARAMS);

                    // We need to check the action refresh event only if render
                    // parameters are
                    // not present.
                    // For JSR168 portlets, Render Parameters can be present only
                    // in response to an action.
                    // If action Refresh event is present then it is not
                    // associated with
                    // this portlet, hence we return.
                    String actionRefreshEvent =
                        (String) event.getProperty(Constants.ACTION_EVENT_ATTR);
                    if (actionRefreshEvent != null)
                    {
                        return;
                    }

                    String newURL =
                        constructURL(Constants.RENDER_URL_TYPE);

                    view.redrawBrowserPage(newURL);
                }
                else if (eventType != null
                    && eventType.equalsIgnoreCase(Constants.TITLE_UPDATE_EVENT))
                {
                    view.setPortletTitle((String) event.getProperty(Constants.PORTLET_TITLE_ATTR_NAME));

                    view.setSupportedModes((Vector) event.getProperty(Constants.PORTLET_SUPPORTED_MODES_ATTR));
                    // The toolbar's mode list becomes a copy of the supported modes, so every
                    // supported mode is offered.
                    view.setModes(new ArrayList(view.getSupportedModes()));

                    // Kept from before the update so that the code below can tell whether the mode
                    // really changed.
                    String oldCurrentMode = view.getCurrentMode();

                    String newCurrentMode =
                        (String) event.getProperty(Constants.CURRENT_MODE_ATTR);

                        if (newCurrentMode != null)
                        {
                            // Help does not change the current mode, because it is shown in a
                            // separate window instead of the view.
                            if (newCurrentMode
                                .equalsIgnoreCase(Constants.HELP_MODE))
                            {
                                // for help mode, let the request mode remain at
                                // the current mode, and not change
                                view.setRequestMode(view.getCurrentMode());
                                // changes to "previous mode and current mode"
                                // variables are required, because the help mode
                                // change will not cause a RENDER_EVENT or
                                // ACTION_EVENT to happen
                            }
                            else
                            {
                                // The previous mode is moved forward only when the current mode
                                // differs from both the previous and the new mode. For example,
                                // with current Edit, previous View and new config, the previous
                                // mode becomes Edit and the current mode becomes config.
                                if (!view.getCurrentMode().equalsIgnoreCase(
                                    view.getPreviousMode())
                                    && !view.getCurrentMode().equalsIgnoreCase(
                                        newCurrentMode))
                                {
                                    // If values of current and the previous
                                    // modes are same then it will mean that the
                                    // same mode is
                                    // returned as the previous mode. So we are
                                    // left with no backup value for the previous
                                    // mode.
                                    // Also if the mode changes twice in
                                    // succession
                                    // then our previous mode must get a new
                                    // value.
                                    // So, we have to reset the value of the
                                    // PreviousMode variable.
                                    view.setPreviousMode(view.getCurrentMode());
                                }
                                view.setCurrentMode(newCurrentMode);

                            }
                        }

                        try
                        {
                            // Rebuilds the toolbar when there is no new mode, when the new mode is
                            // Help, or when the new mode is the one already requested. Otherwise,
                            // for example with request View, old View and new Edit, it requests
                            // Edit and reloads the page; the toolbar is not rebuilt here in that
                            // case.
                            if (newCurrentMode == null
                                || newCurrentMode
                                .equalsIgnoreCase(Constants.HELP_MODE)
                                || view.getRequestMode().equalsIgnoreCase(
                                    newCurrentMode))
                            {

                                view.getViewActionController()
                                .createActionToolBar();
                            }
                            else
                            {
                                if (!oldCurrentMode
                                    .equalsIgnoreCase(newCurrentMode))
                                {
                                    view.setRequestMode(newCurrentMode);
                                    view.redrawBrowserPage(
                                        constructURL(Constants.RENDER_URL_TYPE));
                                }
                            }
                        }
                        catch (Throwable e)
                        {
                            logger
                                .log(
                                    Level.SEVERE,
                                    Messages.getString("PortletBrowserView.HandleEvent.CreateToolBarException"),
                                    e);
                        }
                }
            }
        }

        logger.exiting(CLASSNAME, "handleEvent()");
    }

    /**
     * A property the event does not carry does not exclude it; only a present value that differs,
     * ignoring case, rejects the event. The context root is compared with the slash-prefixed form
     * that processExtensions stores, so "/app" matches but "app" does not.
     */
    private boolean processEvent(Event event)
    {
        if (event == null)
        {
            return false;
        }

        String eventCR =
            (String) event.getProperty(Constants.CONTEXT_ROOT_ATTR);
        if (eventCR != null && !eventCR.equalsIgnoreCase(contextRoot))
        {
            return false;
        }
        String eventPN = (String) event.getProperty(Constants.PORTLET_NAME_ATTR);
        if (eventPN != null && !eventPN.equalsIgnoreCase(portletName))
        {
            return false;
        }

        String eventPWID =
            (String) event.getProperty(Constants.PORTLET_WINDOW_ID_ATTR);
        if (eventPWID != null && !eventPWID.equalsIgnoreCase(portletWindowID))
        {
            return false;
        }

        return true;
    }

    public String constructURL(int urlType)
    {
        logger.entering(CLASSNAME, "constructURL()");

        String searchTerm = "";
        String requestMode = view.getRequestMode();
        String webContainerUrl = PortletViewerActivator.getWebContainerUrl();
        
        String baseUrl = webContainerUrl
            + contextRoot + "/"
            + portletName + "/"
            + portletWindowID;

        // the base address is only used once the extension data was read
        if (url!=null)
            searchTerm = baseUrl + "/ver=1.0"; // portlet version

        if (urlType == Constants.ACTION_URL_TYPE || urlType == 3)
        {
            // currently 1 is using from Action
            searchTerm += "/action";
        }

        if (requestMode != null)
        {
            searchTerm += "/mode=" + requestMode; // required mode
        }

        // Render parameters are appended raw and then cleared, so only the first URL built after a
        // render event carries them.
        if (this.renderParameters != null)
        {
            searchTerm += renderParameters;
            this.renderParameters = null;
        }

        String timeStampVar = "?timestamp=";

        // The millisecond timestamp makes each URL unique, so reloading the same mode still gives
        // a different address.
        searchTerm += timeStampVar + (new Date().getTime());
        searchTerm += "&fromportletviewer=true";

        logger.exiting(CLASSNAME, "constructURL()");
        return (searchTerm);
    }

    /**
     * Each step depends on the one before it. A missing context root or portlet name logs an error
     * and returns early, which leaves url null and keeps the window id at its default.
     */
    private void processExtensions(IConfigurationElement element)
    {

        logger.entering(CLASSNAME, "processExtensions()");

        contextRoot = element.getAttribute(Constants.CONTEXT_ROOT_ATTR);

        // Without an explicit context root, the root is searched for by portlet name, with any
        // clone suffix removed first.
        if (contextRoot == null)
        {
        	String lookupName = element.getAttribute(Constants.PORTLET_NAME_ATTR);
        	// For example, "MyPortlet.$cloned2" becomes "MyPortlet"; the suffix marks a portlet
        	// that was added more than once to the same page.
        	if (lookupName != null && lookupName.indexOf(".$cloned") >= 0)
        	{
        		lookupName = lookupName.substring(0, lookupName.indexOf(".$cloned"));
        	}
        	contextRoot = contextRootLookup(lookupName);
        }

        // Adds a leading slash, so "app" becomes "/app"; constructURL relies on it when joining
        // the root to the base address.
        if (contextRoot != null && !contextRoot.startsWith("/"))
        {
            contextRoot = "/" + contextRoot;
        }
        else if (contextRoot == null)
        {
        	// if contextRoot is not found with name search 
        	// or is not specified in extension, issue error
            String message =
                MessageFormat.format(
                    Messages.getString("ERROR_PORTLET_DATA_ELEMENT_NULL"),
                    Constants.CONTEXT_ROOT_ATTR,
                    view.getViewSite().getSecondaryId());
            logger.log(Level.SEVERE, message);

            return;
        }

        portletName = element.getAttribute(Constants.PORTLET_NAME_ATTR);

        if (portletName != null && portletName.indexOf(".$cloned") >= 0) {
        	// since a portlet can be added multiple times to the same page,
        	// the portlet name can have cloned ids.
        	portletName = portletName.substring(0, portletName.indexOf(".$cloned"));
        }
        else if (portletName == null)
        {
            String message =
                MessageFormat.format(
                    Messages.getString("ERROR_PORTLET_DATA_ELEMENT_NULL"),
                    Constants.PORTLET_NAME_ATTR,
                    view.getViewSite().getSecondaryId());
            logger.log(Level.SEVERE, message);

            return;
        }

        if (element.getAttribute(Constants.PORTLET_WINDOW_ID_ATTR) != null)
        {
            portletWindowID =
                element.getAttribute(Constants.PORTLET_WINDOW_ID_ATTR);
        }
        
        // For example, "/app/P/default". This value also tells constructURL that extension data
        // was read successfully.
        url = contextRoot + "/" + portletName + "/" + portletWindowID;

        logger.exiting(CLASSNAME, "processExtensions()");
    }

    /**
     * looks over all the app extensions to find the corresponding context root
     * for the portlet specified
     * @param engine The portletName
     * @return The associated context root string
     */
    private String contextRootLookup(String engine)
    {
    	logger.entering(CLASSNAME, "contextRootLookup()");

    	String rs = null;

    	if (engine != null)
    	{
            IConfigurationElement[] elems =
            	Platform.getExtensionRegistry()
            	.getConfigurationElementsFor(
            			Constants.WEBCONTAINER_BUNDLE_ID,
            			Constants.WEBCONTAINER_EXTENSION_ID);

            for (int n=0; n<elems.length; ++n) {
                IConfigurationElement elem = elems[n];
            	IConfigurationElement[] children;
            	String tRoot = null;

            	/* find context root */
            	children = elem.getChildren("contextRoot");
            	if (children != null && children.length>0) {
            		tRoot = children[0].getValue();
            	}

            	children = elem.getChildren("portlet-name");
            	for (int m=0; m<children.length; ++m)
            	{
            		if (engine.equals(children[m].getValue()))
            		{
            			rs = tRoot;
            			break;
            		}
            	}

            	if (rs!=null)
            		break;

            }
    	}

    	logger.exiting(CLASSNAME, "contextRootLookup()");
    	return rs;
    }

    /**
     * @see com.ibm.rcp.portletviewer.internal.controllers.ViewController#getURL()
     */
    public String getURL()
    {
        return url;
    }

    public String getPortletName()
    {
        return portletName;
    }

    public List getModes()
    {
        return modes;
    }

    /**
     * Does nothing in this controller.
     */
    public void reload()
    {
    }

    /**
     * Unregisters the event handler registered by initView.
     */
    public void dispose()
    {
        if (registration != null)
        {
            registration.unregister();
            // Clearing the field makes a second dispose call do nothing.
            registration = null;
        }
    }
}
