package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IDocumentContent;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.admin.PolicyUtil;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.stores.FragmentDataStore;
import com.ibm.rcp.toolbox.internal.util.PalleteUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Static entry points that run a widget action: they rebuild the instance data, apply value
 * transforms, prompt for required preferences, then hand the data to the delegate for the
 * requested action type.
 */
public class GenericExecution
{
  
  /**
   * Key under which the root menu's data holds the cursor Point from when it was shown. Only a
   * Point stored under this exact key is used.
   */
  private static final String CURSOR_PROP = "cursorLocation"; //$NON-NLS-1$
  
  
  /**
   * Supports the run() method of this class by returning the best Point to
   * use to center a dialog the specified Event instance.
   * 
   * The event is used to determine if the event originated from a menu item.
   * If it did, then the location of the root menu (where the cursor coordinates
   * are stored) is returned.  If not, then the actual cursor location is 
   * returned (just as it would have been returned if there was no event).
   * 
   * @param event
   * @return
   */
  private static Point determineEventLocation(Event event)
  {
    Point p = null;

    if (event != null)
    {
      // Get the Menu associated with the event
      Menu m = null;

      // First check for a MenuItem
      if (event.widget instanceof MenuItem)
      {
        MenuItem item = (MenuItem) event.widget;
        m = item.getParent();
      }
      // Otherwise check for a menu
      else if (event.widget instanceof Menu)
      {
        m = (Menu)event.widget;
      }

      // If a menu could be obtained, then find the root menu and
      // ask it for the cursor Point used when the menu was last shown.
      if (m != null)
      {
        Menu root = m;
        // Only the root menu carries the stored point, so walk up from a submenu to the top.
        while (root.getParentMenu() != null)
        {
          root = root.getParentMenu();
        }

        Object obj = root.getData(CURSOR_PROP);
        // A missing value or any non-Point value falls back to the live cursor position below.
        if (obj instanceof Point)
        {
          p = (Point)obj;
        }
      }
    }


    // If unable to find an appropriate point from the menu, then
    // use the default cursor location.
    if (p == null)
    {
      // The fallback reads the cursor at call time, which can differ from where the menu was
      // opened.
      Display d = PlatformUI.getWorkbench().getDisplay();
      p = d.getCursorLocation();
    }

    return p;
  }

  public static Event updateEventWithCursorLocation(Event event)
  {
    boolean eventCreated = false;

    // Anytime we are doing a run() in our plugin action, we
    // also use the cursor location to center any
    // dialog that opens up. It must always work, whether the
    // action is run from a Menu or not.
    if (event == null)
    {
      eventCreated = true;
      event = new Event();
    }

    // A location of (0,0) counts as unset, so an event really at the origin is also overwritten. A
    // freshly created Event has no widget, so it always gets the live cursor position.
    if (eventCreated || (event.x == 0 && event.y == 0))
    {
      // The 0,0 location does not really center things so correctly.
      Point p = determineEventLocation(event);
      event.x = p.x;
      event.y = p.y;
    }
    
    return event;
  }
  
  
  public static IActionDelegate createActionDelegate(final FragmentInstanceData data, final WidgetActionType type)
  {
    // This delegate ignores selection changes. Each run uses the bound data with no selection and
    // the fixed action type.
    return new IActionDelegate2()
    {
 
      public void dispose()
      {
        // no-op
      }

      public void init(IAction action)
      {
        // no-op
      }

      public void runWithEvent(IAction action, Event event)
      {
        GenericExecution.run(data, action, event, null, type);
      }

      public void run(IAction action)
      {
        GenericExecution.run(data, action, null, null, type);
      }

      public void selectionChanged(IAction action, ISelection selection)
      {
        // no-op

      }
    };
  }

  /**
   * Run an IAction for a contribution item, showing a Setting Dialog first if required
   * @param action
   */
  public static void run(IAction action, Event event, ISelection selection)
  {    
    // The action id is the key into the fragment store. An unknown id is logged and nothing runs.
    FragmentInstanceData data = FragmentDataStore.getInstance().getInstanceData(action.getId());
    if(data != null)
      run(data, action, event, selection, data.getDefaultActionType());
    else
    {
      String[]args = {action.getId()};
      ToolboxLogger.get().log(Level.SEVERE, "err.missing.action", args); //$NON-NLS-1$
    }
  }


  @SuppressWarnings("deprecation")
  private static boolean run(FragmentInstanceData data, IAction action, Event event, ISelection selection, WidgetActionType actionType)
  {
    // The transforms and prompt below act on the instance data returned here, not on the argument.
    event = updateEventWithCursorLocation(event);
    
    if (selection != null)
      data = data.createInstanceDataWith(selection);
    else
      
      data = data.createInstanceData();
    data = performTransforms(data);

    // A blocked widget still reports true, so only a missing delegate yields false.
    if(tryingToRunNotesWidgetsInSYM(data))
      return true;

    if (!checkRequiredAndPrompt(data, event))
      // user cancelled
      return true;

    IActionDelegate delegate = createWidgetAction(actionType, data);
    if (delegate != null)
    {
      // A PalleteAction gets the whole instance data. Other delegates only see it as a selection,
      // with a null action.
      if (delegate instanceof PalleteAction)
        ((PalleteAction)delegate).setData(data);
      else if (delegate instanceof IActionDelegate) 
      {
        delegate.selectionChanged(null, data.getAsSelection(selection));
      }

      // IActionDelegate2 receives the event, which now carries cursor coordinates for dialog
      // placement.
      if (delegate instanceof IActionDelegate2)
        ((IActionDelegate2)delegate).runWithEvent(action, event);
      else
        delegate.run(action);

      return true;
    }
    else
    {
      String[] args = {actionType.toString(), data.getID(), data.getTitle()};
      ToolboxLogger.get().log(Level.SEVERE, "err.creating.tool", args); //$NON-NLS-1$
      return false;
    }
  }
  
  
  private static boolean tryingToRunNotesWidgetsInSYM(FragmentInstanceData data)
  {
    // Outside the RCP platform personality, widgets from the listed providers are refused and an
    // error dialog is shown instead.
    if(!PolicyUtil.usingRcpPlatformPersonlity())
    {
      //trying to run notes widget in SYM
      String providerId = data.getProvider().getId();
      if(providerId.equals("com.ibm.rcp.toolbox.ca.provider.internal.CAActionPalleteProvider") || //$NON-NLS-1$
         providerId.equals("com.ibm.notes.toolbox.provider.NotesFormPalleteProvider") || //$NON-NLS-1$
         providerId.equals("com.ibm.notes.toolbox.provider.NotesViewPalleteProvider") || //$NON-NLS-1$
         providerId.equals("com.ibm.notes.toolbox.provider.XPagesPalleteProvider") || //$NON-NLS-1$
         providerId.equals("com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialPalleteProvider")) //$NON-NLS-1$
      {
        // A UIJob opens the dialog on the UI thread after this returns, whatever thread called
        // run.
        UIJob job = new UIJob(Toolbox.getResourceString("not.in.notes.action.job")) { //$NON-NLS-1$
          
          @Override
          public IStatus runInUIThread(IProgressMonitor monitor)
          {
            MessageDialog.openError(Display.getDefault().getActiveShell(),
                Platform.getProduct().getName(),
                Toolbox.getResourceString("not.in.notes.action.message")); //$NON-NLS-1$

            return Status.OK_STATUS;
          }
        };
        
        job.schedule();
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * @param data
   * @return
   */
  private static FragmentInstanceData performTransforms(FragmentInstanceData data)
  {
    // allow transforms for each preference
    WidgetPreference[] prefs = data.getPreferences();
    performTransforms(prefs);
    return data;
  }
  
  /**
   * Updates the preferences in place. A null array does nothing and null values are skipped. A
   * null transform result keeps the old value. Enum preferences map a display label to its stored
   * value.
   */
  public static void performTransforms(WidgetPreference[] prefs)
  {
    if (prefs != null)
    {
      for (int i = 0; i < prefs.length; i++)
      {
        String newValue;
        String value = prefs[i].getValue();
        if (value != null) 
        {
          if (prefs[i].isEnum())
            newValue = mapEnum(value, prefs[i]);
          else 
            newValue = WidgetPreference.transform(value);
          
          if (newValue != null)
          {
            prefs[i].setValue(newValue);
          }
        }
      }
    }
  }
  
  /**
   * Check that all required preferences are set, prompting the user with a settings dialog until they are
   * @return false if the user cancelled the dialog
   */
  protected static boolean checkRequiredAndPrompt(FragmentInstanceData data, Event event)
  {
    event = updateEventWithCursorLocation(event);
    boolean done = false;
    WidgetPreference[] prefs = data.getPreferences();
    
    // hack to not prompt for selection criteria for the Google provider
    if ("com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider".equals(data.getProvider().getId())) //$NON-NLS-1$
    {
      // no need to continue processing, we're good to go
      return true;    
    }

    // Validation reads the same prefs array passed to the dialog, so the dialog reopens after each
    // OK until every required preference is valid. Cancel exits with done still false.
    do {
      if (validateRequiredPreferences(prefs)) 
      {
        done = true;
        break;
      }

      IWorkbenchWindow theWindow = PalleteUtils.getWorkbenchWindow();
      SettingsWindow settingsWin = new SettingsWindow( theWindow.getShell(), prefs, true );
      settingsWin.setTitle(Toolbox.getResourceString("enter.required.param.dialog.title")); //$NON-NLS-1$
      settingsWin.setDescription(Toolbox.getResourceString("enter.required.param.dialog.message")); //$NON-NLS-1$
      settingsWin.setBlockOnOpen(true);
      
      if (settingsWin.open() == IDialogConstants.CANCEL_ID)
        break;
    }
    while (!done);
    
    return done;
  }
  
  
  /**
   * @param type
   * @param data
   * @return
   */
  private static IActionDelegate createWidgetAction(WidgetActionType type, FragmentInstanceData data)
  {
    IActionDelegate action = null;
    // Built-in types get a new delegate each call. Values above 199 are custom, looked up first
    // for the palette item, then for the whole provider. Anything else is logged and yields null.
    if (type.equals(WidgetActionType.OPEN_IN_NEW_WINDOW))
      action = new NewWindowAction();
    else if (type.equals(WidgetActionType.OPEN_IN_SIDE_BAR))
      action = new ShelfPageAction();
    else if (type.equals(WidgetActionType.OPEN_IN_TAB))
      action = new TabViewAction();
    else if (type.equals(WidgetActionType.OPEN_IN_FLOAT))
      action = new PopUpWindowAction();
    else if (type.toInt() > 199)
    {
      // it's a custom action
      action = null;
      
      String pid = data.getPalleteItemId();
      String providerId = data.getProvider().getId();
      CustomWidgetActionRegistry cawrMgr = CustomWidgetActionRegistry.getInstance();

      // find the registered action for the item
      action = cawrMgr.getCustomWidgetAction(providerId, pid);
      
      // if none found, check if an action for the whole provider was defined
      if(action == null && pid != null)
        action = cawrMgr.getCustomWidgetAction(providerId, null);
    }
    else
    {
      String[] args = {type.toString()};
      ToolboxLogger.get().log(Level.SEVERE, "err.creating.action", args); //$NON-NLS-1$
    }
    
    return action;
  }

  /**
   * Calls a public no-argument method by name. Every reflective failure is printed and returns
   * null, so a failure looks the same as a method that returned null.
   */
  private static Object execMethod(Object obj, String methodName)
  {
    Method m = null;
    try
    {
      m = obj.getClass().getMethod(methodName, new Class[] {});
    }
    catch (SecurityException e)
    {
      e.printStackTrace();
      return null;
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
      return null;
    }
    
    Object result = null;
    try
    {
      result = m.invoke(obj, new Object[] {});
    }
    catch (IllegalArgumentException e)
    {
      e.printStackTrace();
      return null;
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
      return null;
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
      return null;
    }
    
    return result;
  }
  
  /**
   * Get an object of the Content Type, resolving adaptors as necessary
   * @param obj
   * @param adapterClass
   * @return
   */
  private static Object getAdapterObject(Object obj, Class adapterClass)
  {
    Object result = null;
    
    // obj already of correct class?
    if (adapterClass.isInstance(obj)) 
    {
      result = obj;
    }
    // Try obj's adaptor
    else if (obj instanceof IAdaptable) 
    {
      result = ((IAdaptable)obj).getAdapter(adapterClass);
    }
    
    if (result == null) 
    {
      // Try Platform's adaptor Manager
      IAdapterManager mgr = Platform.getAdapterManager();
      if (mgr != null) 
      {
        result = mgr.getAdapter(obj, adapterClass);
      } 
    }
    
    return result;
  }
  
  
  /**
   * Resolves a content-type property from a selection. Document content gives its named property.
   * A text selection gives its whole text, whatever propName is. For collections, the first
   * element that is not a document of another type decides the result. A structured selection
   * holding one Collection is unwrapped first. Any other object goes through the content-type
   * registry.
   */
  private static String getCTPropValue(String cTypeId, Object selection, String propName)
  {
    String ctClassName = null;
    String ctPropAdapter = null;
    String ctPropMethod = null;
    Class adapterClass = null;
    if (selection instanceof IDocumentContent) 
    {
      return (((IDocumentContent)selection).getProperties().getProperty(propName));
    }
    else if (selection instanceof ITextSelection) 
    {
      return (((ITextSelection)selection).getText());
    } 
    else if (selection instanceof IStructuredSelection || selection instanceof Collection) 
    {
      Iterator iter = null;
      
      if (selection instanceof Collection) 
      {
        iter = ((Collection)selection).iterator();          
      } 
      else 
      {
        if (((IStructuredSelection)selection).size() == 1 && 
            ((IStructuredSelection)selection).getFirstElement() instanceof Collection) 
        {
          iter = ((Collection)((IStructuredSelection)selection).getFirstElement()).iterator();
        } 
        else 
        {
          iter = ((IStructuredSelection)selection).iterator();
        }
      }
      
      while (iter.hasNext()) 
      {
        Object obj = iter.next();
        if (obj instanceof IDocumentContent) 
        {
          IDocumentContent dc = (IDocumentContent)obj;
          
          if (dc.getContentType().getId().equals(cTypeId)) 
          {
            if (dc != selection) 
            {
              return (getCTPropValue(cTypeId, dc, propName));
            } 
            else 
            {
              return null;
            }
          } 
        } 
        else 
        {
          return getCTPropValue(cTypeId, obj, propName);
        }
      }
    }
    else
    {
      ContentType ContentTypeFromRegistry = ContentTypeRegistry.getDefault().getContentType(cTypeId);
      // An unknown content type gives "" rather than null, so the caller stores an empty
      // preference value instead of leaving the old one.
      if (ContentTypeFromRegistry == null) return ""; //$NON-NLS-1$
      ctClassName = ContentTypeFromRegistry.getJavaClass();
      ctPropAdapter = ContentTypeFromRegistry.getPropertyAdapter(propName);
      ctPropMethod = ContentTypeFromRegistry.getPropertyMethod(propName);
      String result = null;

      ClassLoader loader = selection.getClass().getClassLoader();
      Class javaType = null;
      try
      {
        // Both classes are loaded without initialisation through the selection's own class loader,
        // so classes from the selection's bundle resolve.
        javaType = Class.forName(ctClassName, false, loader);
      }
      catch (ClassNotFoundException e)
      {
        e.printStackTrace();
        return null;
      }

      if (!javaType.isInstance(selection))
        return null;
      
      try
      {
        adapterClass = Class.forName(ctPropAdapter, false, loader);
      }
      catch (ClassNotFoundException e)
      {
        e.printStackTrace();
        return null;
      }
           
      selection = getAdapterObject(selection, adapterClass);
      if (selection == null)
        return null;
      
      // get property ctPropValue using the defined method
      if (ctPropMethod == null)
      {
        // we should return the object?
        result = selection.toString();
      }
      else
      {
        Object ctPropValue = execMethod(selection, ctPropMethod);      
        
        if (ctPropValue == null)
        {
          return null;
        }
        else
        {
          result = ctPropValue.toString();
        }
      }
      
      return result;
    }
    
    return null;
  }


  /**
   * Set preferences from selection.
   *
   * @param data the data
   * @param selection the selection
   */
  public static void setPrefsFromSelection(FragmentInstanceData data, Object selection)
  {
    // Wires map a preference name to a source property name. Each wire sets the first preference
    // with that name. Wires naming no preference are ignored, and a null property value leaves the
    // preference unchanged.
    String typeId = data.getContentType();

    WidgetPreference[] prefs = data.getPreferences();
    // set the component's preferences from the selected values in the workbench
    Map srcPropsByPrefName = data.getWires();
    Iterator prefNameIter = srcPropsByPrefName.keySet().iterator();
    while (prefNameIter.hasNext()) 
    {
      String prefName = (String)prefNameIter.next();
      String propName = (String)srcPropsByPrefName.get(prefName);

      String newValue;
      for (int i = 0; i < prefs.length; i++)
      {
        if (prefs[i].getName().equals(prefName)) 
        {
          // get value for the preference source property
          String ctPropValue = getCTPropValue(typeId, selection, propName);
          if (ctPropValue == null) 
          {
            break;
          }
          
          // allow transform for preference value
          if (prefs[i].isEnum())
            newValue = mapEnum(ctPropValue, prefs[i]);
          else 
            newValue = WidgetPreference.transform(ctPropValue);
          
          // set new preference
          if (newValue != null)
          {
            prefs[i].setValue(newValue);
          }

          break;
        }
      }
    }
  }


  /**
   * map a display value to its enum value
   * @param rawValue
   * @param prefs
   * @return
   */
  private static String mapEnum(String rawValue, WidgetPreference prefs)
  {
    // Matches display labels case-insensitively and returns the enum value at the same index, so
    // both arrays must be parallel. For example, labels {"Yes","No"} with values {"1","0"} map
    // "yes" to "1". An unmatched value passes through unchanged.
    if (!prefs.isEnum())
      return rawValue;

    for (int j = 0; j < prefs.getEnumDisplayValues().length; j++)
    {         
      if (rawValue.equalsIgnoreCase(prefs.getEnumDisplayValues()[j]))
      {
        return prefs.getEnumValues()[j];
      }
    }
    
    // no mapping found - use original value
    return rawValue;
  }


  /**
   * Validate that all required preferences have been defined and conform to their definitions  
   * @param prefs
   * @return
   */
  public static boolean validateRequiredPreferences(WidgetPreference[] prefs)
  {
    // Hidden and non-required preferences are skipped. A required enum must equal one enum value
    // exactly (case-sensitive, unlike mapEnum), so a null value fails. A required plain value must
    // be non-blank after trimming. A null array throws NullPointerException.
    for (int i = 0; i < prefs.length; i++)
    {
      if (!prefs[i].isHidden())
      {
        if(prefs[i].isEnum()) 
        {
          // ensure it has a value only if it is required
          if (prefs[i].isRequired())
          {
            try {
                String [] enumValues = prefs[i].getEnumValues();
                String value = prefs[i].getValue();
                boolean isValid = false;
                for (int j = 0; j < enumValues.length; j++) {
                  if (enumValues[j].equals(value)) {
                    isValid = true;
                    break;
                  }
                }
                
                if (!isValid) return false;
            }
            catch (ArrayIndexOutOfBoundsException e) 
            {
                return false;
            }
          }
        } 
        else 
        {
          // ensure it has a value only if it is required 
          if (prefs[i].isRequired())
          {
            String value = prefs[i].getValue();
            if (value == null || value.trim().length() == 0)
              return false;          
          }
        }
      }
    }
    
    return true;
  }
  
}
