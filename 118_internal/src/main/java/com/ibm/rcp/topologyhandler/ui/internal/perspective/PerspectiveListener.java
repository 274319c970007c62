package com.ibm.rcp.topologyhandler.ui.internal.perspective;

import com.ibm.rcp.ca.utils.internal.caapi.editor.CAEditorUtil;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topologyhandler.internal.Activator;
import com.ibm.rcp.topologyhandler.internal.navigation.NavigationFactory;
import com.ibm.rcp.topologyhandler.ui.internal.Messages;
import com.ibm.rcp.topologyhandler.ui.internal.UIActivator;
import com.ibm.rcp.topologyhandler.ui.internal.activities.ActivityController;
import com.ibm.rcp.topologyhandler.ui.internal.shelf.ShelfController;
import com.ibm.rcp.topologyhandler.ui.internal.views.ComponentService;
import com.ibm.rcp.topologyhandler.ui.internal.views.InitializeViewsUIJob;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;

/**
 * The listener for perspective switching.
 * 
 */
public class PerspectiveListener extends PerspectiveAdapter
{
  // holds the bool value of we should enable show view command or not.
  private boolean enableShowView;

  private ActivityController actController = ActivityController.INSTANCE;

  private ComponentService compService = ComponentService.INSTANCE;;

  private static final String APPLICATION_ACTIVITY_FORMAT = "com.ibm.rcp.{0}.composite.application.activity";

  private StatusShell shell;

  private Image image;
  
  private static final Logger logger = Logger.getLogger("com.ibm.rcp.topologyhandler.ui");
  private static final String CLASS_NAME = PerspectiveListener.class.getName();

/**
   * Initialize data
   */
  public void initializeData()
  {
    logger.entering(CLASS_NAME, "initializeData");
    try
    {
      
      // Nothing is done until shared initialization has finished and the workbench is running.
      if (!Activator.sharedInitFlag)
      {
        return;
      }
      if (!PlatformUI.isWorkbenchRunning())
      {
        return;
      }
      
      // Replays activation for the active topology perspective of every window, so shelf,
      // activities and wires match what is already on screen when this runs.
      final IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
      for (int i = 0; i < windows.length; i++)
      {
        IWorkbenchPage page = windows[i].getActivePage();
        if (page != null)
        {
          IPerspectiveDescriptor perspective = page.getPerspective();
          if (perspective != null)
          {
            Navigation nav = NavigationFactory.INSTANCE.getNavigation(perspective.getId());
            if (nav != null)
            {
              perspectiveActivated(page, perspective);
              logger.finest("Initialized the current perspective topology data (id = "
                  + perspective.getId() + " label = " + perspective.getLabel() + ")");
            }
          }
        }
      }
    }
    finally
    {
      logger.exiting(CLASS_NAME, "initializeData");
    }
  }


  /**
   *  Constructor.
   */
  public PerspectiveListener()
  {
    super();
    // Any command-line argument containing "enableshowview" anywhere, matched case-sensitively,
    // turns the showView handling on. The flag is read only here, once per listener.
    List args = Arrays.asList(Platform.getCommandLineArgs());
    for (Iterator i = args.iterator(); i.hasNext();)
    {
      String nextArg = (String) i.next();
      if (nextArg.indexOf("enableshowview")!=-1)
      {
        enableShowView = true;
        break;
      }
    }
  }

  
  private String getUrlActivity(String urlString)
  {
    String activity = null; 
    String urlStr = Activator.getPreferences().get(urlString, null);
    if (urlStr != null)
    {
      try
      {
        URL url = null;

        url = new URL(urlStr);

        String protocol = url.getProtocol().toLowerCase();
        if (protocol.startsWith("http") || protocol.startsWith("https")) // normalize
          // the
          // protocol
          protocol = "http";
        activity = MessageFormat.format(APPLICATION_ACTIVITY_FORMAT,
            new String[]
            { protocol });
      }
      catch (MalformedURLException e)
      {
        activity = null;
      }
    }
    return activity;
  }

  /**
   * Property broker. 
   */
  private PropertyBroker getBroker()
  {
    return PropertyBrokerFactory.getBroker();
  }

  /**
   * The perspective is deactivated.
   * 
   * @param page -- current workbench page
   * @param perspectiveDesc -- perspective descriptor to be deactivated
   */
  public void perspectiveDeactivated(IWorkbenchPage page,
      IPerspectiveDescriptor perspectiveDesc)
  {
    logger.entering(CLASS_NAME, "perspectiveDeactivated()");
    try
    {
      // find the saved Page information from the elemtent
      Navigation nav = NavigationFactory.INSTANCE.getNavigation(perspectiveDesc.getId());
      if (nav == null)
      {
        // this perspective is not a CAI topology perspective, return
        return;
      }
      Page pageNav = null;

      try
      {
        // A navigation that is not a Page triggers the ClassCastException handler, which returns
        // without changing anything.
        pageNav = (Page) nav;

        // remove the shortcuts in the shelf area based on the id list
        ShelfController.INSTANCE.pageDeactivated(page, pageNav);

        // disable activities used in this page
        String[] actList = pageNav.getActivities();
        actController.disable(actList);
        String a = getUrlActivity(pageNav.getApplication());
        if (a != null)
            actController.disable(a);

        // disable the wires of this page
        if (logger.isLoggable(Level.FINER))
        {
          logger.finer("Disabling wires for owner " + pageNav.getName());
          for (int index = 0; index < pageNav.getWires().length; index++)
            logger.finer("\tWire = " + pageNav.getWires()[index]);
        }

        // The broker may be null; in that case wires are left as they are.
        if (getBroker() != null)
        {
          getBroker().disableWires(pageNav.getPerspective());
        }
      }
      catch (ClassCastException classE)
      {
        return;
      }
    }
    finally
    {
      logger.exiting(CLASS_NAME, "perspectiveDeactivated()");
    }
  }

  /**
   * The perspective is activated.
   * 
   * @param page -- current workbench page
   * @param perspectiveDesc -- perspective descriptor to be activated
   */
  public void perspectiveActivated(IWorkbenchPage page,
      IPerspectiveDescriptor perspectiveDesc)
  {
    logger.entering(CLASS_NAME, "perspectiveActivated()");
    try
    {
      // find the saved Page information from the element
      Navigation nav = NavigationFactory.INSTANCE.getNavigation(perspectiveDesc.getId());
      if (nav == null)
      {
        // this perspective is not a CAI topology perspective, disable the activity tree and return.
        actController.disable(new String[]
          { "com.ibm.rcp.composite.application.activity",
            "com.ibm.rcp.composite.application.showView" });
        actController.update(false);
        return;           
      }
      Page pageNav = null;
      try
      {
        pageNav = (Page) nav;
        // This is safety check.
        if (!perspectiveDesc.getId().equals(pageNav.getPerspective()))
        {
          return;
        }
        // The status shell is only used for pages of an application other than the current one.
        boolean isInitPerspective = CAEditorUtil.getCurrentApplication().equals(
            pageNav.getApplication());
        if (!isInitPerspective)
        {
          // One status shell is reused across activations and is only recreated after it has been
          // disposed.
          if (shell == null || shell.isDisposed())
          {
            shell = new StatusShell(Display.getCurrent(), pageNav, page);
          }
          else
          {
            shell.setPage(pageNav);
            shell.setWorkbenchPage(page);
          }
        }
        final InitializeViewsUIJob ivj = new InitializeViewsUIJob(pageNav, page, this);
        // The job is run directly on the calling thread rather than scheduled, so getViewsToHide()
        // is already filled in when it is read just below.
        ivj.runInUIThread(new NullProgressMonitor());
        if (!isInitPerspective)
        {
          if (ivj.getViewsToHide().size() > 0)
          {
            shell.setVisible(true);
            // Hiding is deferred with asyncExec so the status shell becomes visible first and
            // stays up until every view has been hidden. The shell field is checked again because
            // it may have changed by the time the runnable runs.
            Display.getCurrent().asyncExec(new Runnable()
            {
              public void run()
              {
                for (Iterator i = ivj.getViewsToHide().iterator(); i.hasNext();)
                {
                  page.hideView((IViewReference) i.next());
                }
                if (shell != null)
                  shell.setVisible(false);
              }
            });
          }
        }

        // See if this application has been modified.
        if (pageNav.isDirty())
        {
          // Application has changed so refresh the page.
          String msg = Messages.bind(Messages.key_userInterfaceUpdated,
              pageNav.getName());
          msg += " " + Messages.key_userInterfaceChangesApplied;
          logger.info(msg);

          if (logger.isLoggable(Level.FINEST))
          {
            String logMessage = "";
            logMessage += "Closing the current perspective descriptor and deleting the custom definition";
            logMessage += "Setting the current perspective to pre-defined descriptor";
            logMessage += "Saving the perspective descriptor as a new custom definition";
            logger.log(Level.FINEST, logMessage);
          }

          // Reset the dirty flag.
          pageNav.markAsDirty(false);

          // Get the rebuildPage preference from Page
          String[] preferences = pageNav.getPreference("com.ibm.rcp.rebuildPage");
          // A missing preference means rebuild. Otherwise only a value equal to "true", ignoring
          // case, rebuilds, so "false", "no" or any other text skips the rebuild.
          if (preferences.length == 0 || Boolean.valueOf(preferences[0]).booleanValue())
          {
            IPerspectiveDescriptor newDescriptor = UIActivator.getHandler().refreshApplicationPage(
                pageNav.getPerspective(), page);
            logger.fine("Successfully rebuilt perspective descriptor "
                + newDescriptor.getId());
            // After a rebuild the rest of activation (shelf, activities, showView, wires) is
            // skipped for this call.
            return;
          }
        }
        else
        {
          // Check for missing components that were not found the first time that may have since become available.
          if (checkForMissingComponents(pageNav, page))
          {
            UIActivator.getHandler().refreshApplicationPage(pageNav.getPerspective(), page);
            return;
          }
        }

        // Add the shortcuts in the shelf area based on the id list
        ShelfController.INSTANCE.pageActivated(page, pageNav);

        // enable activities used in this page
        String[] actList = pageNav.getActivities();
        actController.enable(actList);
        String a = getUrlActivity(pageNav.getApplication());
        if (a != null)
        {
          actController.enable(a);
        }

        // When enabled, showView is offered only while some views of the page are invisible.
        if (enableShowView)
        {
          List views = ComponentService.INSTANCE.getInvisibleViews(pageNav, page);
          if (views.size() > 0)
            actController.enable("com.ibm.rcp.composite.application.showView");
          else
            actController.disable("com.ibm.rcp.composite.application.showView");
        }
        // A single update applies all the enable and disable calls above.
        actController.update(false);

        // enable the wires of this page
        if (logger.isLoggable(Level.FINER))
        {
          logger.finer("Enabling wires for owner " + pageNav.getName());
          for (int index = 0; index < pageNav.getWires().length; index++)
            logger.finer("\tWire = " + pageNav.getWires()[index]);
        }
        if (getBroker() != null)
        {
          getBroker().enableWires(pageNav.getPerspective());
        }
      }
      catch (ClassCastException classE)
      {
      }
    }
    finally
    {
      logger.exiting(CLASS_NAME, "perspectiveActivated()");
    }
    return;
  } 
 
  /**
   * Check for missing components.  Flag a page as needing to be refreshed if there are components that were previously
   * unresolvable that are now resolvable.
   * 
   * @param page the Page to be evaluated.
   * @param wbPage the workbench page
   * @return true if the page needs to be refreshed, false otherwise.
   */
  private boolean checkForMissingComponents(Page page, IWorkbenchPage wbPage)
  {
    logger.entering(CLASS_NAME, "checkForMissingComponents");
    try
    {
      final String method = "checkForMissingComponents";
      String[] unresolved = compService.getUnresolvedViewIds(page);
      if (unresolved.length > 0 && logger.isLoggable(Level.FINE))
      {
        StringBuffer sb = new StringBuffer(1024);
        sb.append("Page ").append(page.getName()).append(
            " has the following unresolved view ids referenced:\n");
        for (int i = 0; i < unresolved.length; i++)
          sb.append("\t").append(unresolved[i]).append("\n");
        logger.logp(Level.FINE, CLASS_NAME, method, sb.toString());
      }
      // The placeholders are keyed by component id, so duplicate placeholders for one component
      // count once. A rebuild is needed as soon as any placeholder's view id no longer appears in
      // the unresolved list. An empty map always returns false.
      List components = new ArrayList(getMissingComponents(page, wbPage).values());
      for (int i = 0; i < components.size(); i++)
      {
        String viewId = (String) components.get(i);
        if (!Arrays.asList(unresolved).contains(viewId))
        {
          logger.fine("Previously unresolved views have now been found, rebuilding perspective "
              + page.getName());
          return true;
        }
      }
      logger.fine("Previously unresolved views have not been found - perspective rebuild not necessary for page "
          + page.getName());
      return false;
    }
    finally
    {
      logger.exiting(CLASS_NAME, "checkForMissingComponents()");
    }
  }

  /**
   * Determine all missing component views on the workbench page.
   * 
   * @param page the Page
   * @param wbPage the workbench page
   * @return the view ids of the missing component views present, keyed by component id.
   */
  private Map getMissingComponents(Page page, IWorkbenchPage wbPage)
  {
    Map componentMap = new HashMap();

    IViewReference[] refs = wbPage.getViewReferences();
    for (int i = 0; i < refs.length; i++)
    {
      // See if we have a missing component view in this perspective.
      if (refs[i].getId().equals("com.ibm.rcp.topologyhandler.ui.missingcomponent.view"))
      {
        ComponentData component = TopologyHandlerServiceFactory.getService().getComponentData(
            refs[i].getSecondaryId());
        if (component != null)
        {
          componentMap.put(component.getId(), component.getViewId());
        }
      }
    }
    return componentMap;
  }


  /**
   * The perspective has been changed.
   * 
   * @param page -- current workbench page
   * @param perspectiveDesc -- perspective descriptor that has been changed
   * @param changeId -- event id given by perspective
   */
  public void perspectiveChanged(IWorkbenchPage page,
      IPerspectiveDescriptor perspectiveDesc, String changeId)
  {
    logger.entering(CLASS_NAME, "perspectiveChanged()");
    try
    {
      // find the saved Page information from the elemtent
       Navigation nav = NavigationFactory.INSTANCE.getNavigation(perspectiveDesc.getId());
       if (nav == null)
       {
         // this perspective is not a CAI topology perspective, return
         return;
       }
       // A reset rebuilds every topology page except static ones. Navigations that are not Pages
       // are always rebuilt.
       if (changeId.equals("resetComplete"))
       {
          if (nav instanceof Page)
          {
            if (((Page) nav).isStatic())
            {
              // Static pages don't need to be refreshed.
              return;
            }
          }
  
          // Need to refresh the page.
          logger.fine("Processing perspective reset for a CAI perspective");
          UIActivator.getHandler().refreshApplicationPage(perspectiveDesc.getId(), page);
       }
       else if (enableShowView)
       {
         // Hiding a view always leaves something to show, so showView is enabled without checking.
         if (changeId.equals("viewHide"))
         {
           actController.enable("com.ibm.rcp.composite.application.showView");
           actController.update(false);
         }
         else if (changeId.equals("viewShow") && nav instanceof Page)
         {
           List views = compService.getInvisibleViews((Page) nav, page);
           if (views.size() == 0)
             actController.disable("com.ibm.rcp.composite.application.showView");
           else
             actController.enable("com.ibm.rcp.composite.application.showView");
           actController.update(false);
         }
       }
     }
     finally
     {
       logger.exiting(CLASS_NAME, "perspectiveChanged()");
     }
  }

  /**
   * The perspective has been opened.
   * 
   * @param page -- current workbench page
   * @param perspectiveDesc -- perspective descriptor that has been opened
   */
  public void perspectiveOpened(IWorkbenchPage page,
      IPerspectiveDescriptor perspectiveDesc)
  {
    logger.entering(CLASS_NAME, "perspectiveOpened( )");
    try
    {
      Navigation nav = NavigationFactory.INSTANCE.getNavigation(perspectiveDesc.getId());
      if (nav == null)
      {
        return;
      }

      Page pageNav = null;
      try
      {
        pageNav = (Page) nav;

        ShelfController.INSTANCE.pageOpened(page, pageNav);
      }
      catch (ClassCastException classE)
      {
        return;
      }
    }
    finally
    {
      logger.exiting(CLASS_NAME, "perspectiveOpened( )");
    }
  }

  /**
   * The perspective has been closed.
   * 
   * @param page -- current workbench page
   * @param perspectiveDesc -- perspective descriptor that has been closed
   */
  public void perspectiveClosed(IWorkbenchPage page,
      IPerspectiveDescriptor perspectiveDesc)
  {
    logger.entering(CLASS_NAME, "perspectiveClosed( )");
    // This check runs before the navigation lookup, so activities are updated once no perspective
    // remains, whether or not this perspective is a topology page.
    if (page.getOpenPerspectives().length == 0)
    {
      actController.update(false);
    }
    try
    {
      Navigation nav = NavigationFactory.INSTANCE.getNavigation(perspectiveDesc.getId());
      if (nav == null)
      {
        return;
      }

      Page pageNav = null;
      try
      {
        pageNav = (Page) nav;

        ShelfController.INSTANCE.pageClosed(page, pageNav);
        // Activities are disabled here only during workbench shutdown. Otherwise deactivation
        // already disables them.
        if (PlatformUI.getWorkbench().isClosing())
        {
          // disable activities used in this page
          actController.disable(pageNav.getActivities());
          actController.disable(getUrlActivity(pageNav.getApplication()));
          actController.update(false);
        }
      }
      catch (ClassCastException classE)
      {
        return;
      }
    }
    finally
    {
      logger.exiting(CLASS_NAME, "perspectiveClosed( )");
    }
  }

  /**
   * the perspective is about to deactivate
   * 
   * @param page -- current workbench page
   * @param perspectiveDesc -- perspective descriptor that is about to deactivate
   */
  public void perspectivePreDeactivate(IWorkbenchPage page,
      IPerspectiveDescriptor perspectiveDesc)
  {
    logger.entering(CLASS_NAME, "perspectivePreDeactivate( )");
    try
    {
      // find the saved Page information from the elemtent
      Navigation nav = NavigationFactory.INSTANCE.getNavigation(perspectiveDesc.getId());
      if (nav == null)
      {
        return;
      }

      if (!(nav instanceof Page))
      {
        return;
      }
      Page pageNav = (Page) nav;

      // The layout is saved only when the descriptor being deactivated is the page's own
      // perspective.
      if (perspectiveDesc.getId().equals(pageNav.getPerspective()))
      {
        page.savePerspective();
      }
    }
    finally
    {
      logger.exiting(CLASS_NAME, "perspectivePreDeactivate( )");
    }
  }
}
