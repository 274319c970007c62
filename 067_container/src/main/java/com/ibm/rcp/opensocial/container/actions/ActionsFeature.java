package com.ibm.rcp.opensocial.container.actions;

import com.ibm.rcp.dynamic.extensions.DynamicExtension;
import com.ibm.rcp.dynamic.extensions.DynamicExtensionRegistry;
import com.ibm.rcp.opensocial.container.BrowserRPCHandler;
import com.ibm.rcp.opensocial.container.CommonContainer;
import com.ibm.rcp.opensocial.container.ContainerActionHandler;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.selection.JSONSelection;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

/**
 * An object that registers RPC handlers to support running actions, getting actions by type and getting actions by
 * path.
 */
public class ActionsFeature {

  // RPC functions
  private static final String FUNCTION_RUN_ACTION = "notesdomino_container_run_action"; //$NON-NLS-1$
  private static final String FUNCTION_GET_ACTIONS_BY_TYPE = "notesdomino_container_get_actions_by_type"; //$NON-NLS-1$
  private static final String FUNCTION_GET_ACTIONS_BY_PATH = "notesdomino_container_get_actions_by_path"; //$NON-NLS-1$
  // Logging constants.
  private static Logger logger = ContainerPlugin.getLogger();
  private static String clazz = ActionsFeature.class.getName();

  private IViewPart part;
  private CommonContainer container;
  private ISelection selection;
  private ISelectionChangedListener selectionListener;

  /**
   * Creates a new instance of ActionsFeature with the specified view part and container.
   */
  public ActionsFeature(IViewPart part, CommonContainer container) {
    this.part = part;
    this.container = container;
    // Initialize container support and selection listener
    selectionListener = new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        // Keep the current selection
        selection = event.getSelection();
      }
    };
    // Attach the selectionListener
    part.getViewSite().getSelectionProvider().addSelectionChangedListener(selectionListener);

    enable();
  }

  /**
   * Dispose of resources.
   */
  public void dispose() {
    // Remove the RPC functions.
    this.part.getViewSite().getSelectionProvider().removeSelectionChangedListener(
        selectionListener);
    // Handlers are removed by name, so these names must match the ones registered in
    // initializeActionsFunctions.
    this.container.removeRPCHandler(FUNCTION_RUN_ACTION);
    this.container.removeRPCHandler(FUNCTION_GET_ACTIONS_BY_TYPE);
    this.container.removeRPCHandler(FUNCTION_GET_ACTIONS_BY_PATH);
  }

  /**
   * Create the RPC functions and hook it up with the container browser.
   */
  private void enable() {
    initializeActionsFunctions();
  }

  /**
   * Initializes the actions functions.
   */
  private void initializeActionsFunctions() {
    container.addRPCHandler(FUNCTION_RUN_ACTION, new BrowserRPCHandler() {
      public Object handle(Object[] arguments) {
        // With no arguments nothing runs and null is returned to the browser.
        if (arguments.length < 1) {
          return null;
        }
        // The first argument is the action id and the optional second one is a JSON selection.
        // Both are cast to String.
        String actionId = (String) arguments[0];
        String selectedItem = null;
        if (arguments.length > 1) {
          selectedItem = (String) arguments[1];
        }
        runAction(actionId, selectedItem);
        return null;
      }
    });

    container.addRPCHandler(FUNCTION_GET_ACTIONS_BY_TYPE, new BrowserRPCHandler() {
      public Object handle(Object[] arguments) {
        if (arguments.length < 1) {
          return null;
        }
        // A null type argument sends the request to the path lookup with a null path, which
        // matches no action.
        return getActions((String) arguments[0], null);
      }
    });

    container.addRPCHandler(FUNCTION_GET_ACTIONS_BY_PATH, new BrowserRPCHandler() {
      public Object handle(Object[] arguments) {
        if (arguments.length < 1) {
          return null;
        }
        return getActions(null, (String) arguments[0]);
      }
    });
  }

  /**
   * Get the actions of the OpenSocial palette items, by type if a type is given, otherwise by path.
   */
  private Object[] getActions(String type, String path) {
    ArrayList<String> actions = new ArrayList<String>(3);

    // Get the extension registry
    DynamicExtensionRegistry registry = DynamicExtensionRegistry.getInstance();

    // Every palette item is read, but only those from the OpenSocial palette provider are
    // considered below.
    Widget[] widgets = PalleteStore.getInstance().getPalleteItems();

    // Get all palette items
    for (int i = 0; i < widgets.length; i++) {
      // Only consider gadgets
      if (!widgets[i].getProvider().getId().equals(
          "com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialPalleteProvider")) {
        continue;
      }

      // Get the extensions for the palette item
      XMLMemento memento = XMLMemento.createWriteRoot("myExtensions");
      // A fresh memento per widget receives what the registry saves, and only the returned
      // extensions are used here.
      DynamicExtension[] extensions = registry.saveItemsWithWidgetId(widgets[i]
          .getWidgetConfigurationId(), memento);
      for (int j = 0; j < extensions.length; j++) {
        // Typed requests read popup menu contributions and path requests read action sets. The
        // choice depends only on whether type is null.
        String extPoint = (type != null) ? "org.eclipse.ui.popupMenus" : "org.eclipse.ui.actionSets";
        if (extensions[j].getExtPointId().equals(extPoint)) {
          // Get the extension xml and parse it into a memento
          String extension = extensions[j].getXml();
          StringReader reader = new StringReader(extension);
          try {
            IMemento extensionMemento = XMLMemento.createReadRoot(reader);
            if (type != null) {
              actions.addAll(getActionsByType(extensionMemento, type));
            } else {
              actions.addAll(getActionsByPath(extensionMemento, path));
            }
          } catch (WorkbenchException e) {
            // Extension XML that cannot be parsed is logged and skipped, so the remaining
            // extensions are still read.
            logger.logp(Level.WARNING, clazz, "getActions", e.getLocalizedMessage(), e);
          }
        }
      }

    }
    // Returns the collected JSON strings, or an empty array when no gadget contributes a match,
    // but never null.
    return actions.toArray();
  }

  /**
   * Get the actions contributed at the specified path
   * 
   * @param actionSetMemento
   *          the extension memento
   * @param path
   *          the contribution path
   * @return the actions as JSON strings
   */
  private ArrayList<String> getActionsByPath(IMemento actionSetMemento, String path) {
    ArrayList<String> actions = new ArrayList<String>(3);
    // Only actions of the first actionSet element are read.
    IMemento actionSet = actionSetMemento.getChild("actionSet");
    IMemento[] actionMementos = actionSet.getChildren("action");
    for (int i = 0; i < actionMementos.length; i++) {
      IMemento actionMemento = actionMementos[i];
      JSONObject action = new JSONObject();
      try {
        String id = actionMemento.getString("id");
        // Only the two container paths are recognized, and an action belongs to one by the suffix
        // of its raw id: an id ending in "toolbar" matches "container/toolbar". Any other path,
        // null included, yields no actions. The suffix test sees the id before trimming, so
        // trailing spaces prevent a match.
        if ("container/toolbar".equals(path) && id.endsWith("toolbar")) {
          // The reported path is the fixed constant, not the argument.
          action.put("path", "container/toolbar");
        } else if ("container/menu".equals(path) && id.endsWith("menu")) {
          action.put("path", "container/menu");
        } else {
          continue;
        }
        action.put("id", id.trim());
        String label = actionMemento.getString("label");
        if (label != null) {
          action.put("label", label);
        }
        String tooltip = actionMemento.getString("tooltip");
        if (tooltip != null) {
          action.put("tooltip", tooltip);
        }
        actions.add(action.toString());
      } catch (JSONException e) {
        // An action that fails here is logged and left out, and the others are still returned.
        logger.logp(Level.WARNING, clazz, "getActionsByPath", e.getLocalizedMessage(), e);
      }
    }
    return actions;
  }

  /**
   * Get the actions contributed for a data type
   * 
   * @param actionSetMemento
   *          the extension memento
   * @param dataType
   *          the object class of the contributions
   * @return the actions as JSON strings
   */
  private ArrayList<String> getActionsByType(IMemento actionSetMemento, String dataType) {
    ArrayList<String> actions = new ArrayList<String>(3);
    IMemento[] objectContributions = actionSetMemento.getChildren("objectContribution");
    for (int i = 0; i < objectContributions.length; i++) {
      IMemento memento = objectContributions[i];
      String objectClass = memento.getString("objectClass");
      // The object class must equal the requested type exactly, so a contribution without
      // objectClass never matches.
      if (dataType.equals(objectClass)) {
        // Only the first action of each matching object contribution is reported.
        IMemento actionMemento = memento.getChild("action");
        JSONObject action = new JSONObject();
        try {
          action.put("id", actionMemento.getString("id"));
          String label = actionMemento.getString("label");
          if (label != null) {
            action.put("label", label);
          }
          String tooltip = actionMemento.getString("tooltip");
          if (tooltip != null) {
            action.put("tooltip", tooltip);
          }
          action.put("dataType", dataType);
          actions.add(action.toString());
        } catch (JSONException e) {
          logger.logp(Level.WARNING, clazz, "getActionsByType", e.getLocalizedMessage(), e);
        }
      }
    }
    return actions;
  }

  /**
   * Run the action with the specified id
   * 
   * @param actionId
   *          the action id
   * @param selectedItem
   *          the JSON selection, or null to use the current selection
   */
  private void runAction(final String actionId, String selectedItem) {
    // The handler sees only the id of this action, which carries no label or behaviour of its own.
    Action action = new Action() {
      public String getId() {
        return actionId;
      }
    };
    ContainerActionHandler handler = new ContainerActionHandler();
    // An explicit JSON selection takes precedence. Otherwise the last tracked selection is used
    // only if it is a JSONSelection. In any other case the action runs without a selection being
    // set on the handler.
    if (selectedItem != null) {
      handler.selectionChanged(action, new JSONSelection(selectedItem));
    } else if (selection instanceof JSONSelection) {
      handler.selectionChanged(action, selection);
    }
    handler.run(action);
  }
}
