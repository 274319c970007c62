package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.internal.util.ShelfHelper;

import java.util.Random;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IMemento;

/**

 * Launch an action for a view within the context of the Sidebar Tool Area.

 * 

 */
public class ShelfPageAction extends ToolViewAction {


    /**

     * The action delegate has been invoked to add the selected view to the sidebar.

     */
    protected void runWithEventInUIThread(IAction action, Event e, FragmentInstanceData data,
            Object input) {

        Widget item = data.getItem();
        if (item instanceof ViewWidget) {
            ViewWidget viewWidget = (ViewWidget) item;

            // Stays null unless the widget is a singleton sidebar view. A null value later means a
            // random id suffix is generated.
            String viewID = null;
            // get the state for this view if there is some.
            IMemento m = viewWidget.toViewStateMemento(data.getID(), data.getPreferences());

            String id = viewWidget.getID();
            // A singleton sidebar view uses the plain widget id, so an already open instance is
            // reused and nothing new is added.
            if (viewWidget.getSingletonSidebar()) {
                viewID = id;
                boolean openExistingViewStatus = ShelfHelper.openExistingSidebarView(viewID, m);
                if (openExistingViewStatus)
                    return;
            }

            String title = viewWidget.getTitle();
            if (title == null)
                title = data.getTitle();
            // Non-singleton views get "<id>.<random>", e.g. "a.b.12345", so each invocation adds a
            // separate sidebar view.
            if (viewID == null) {
                int i = Math.abs(new Random().nextInt());
                String rand = Integer.toString(i);
                viewID = id + "." + rand;
            }
            String path = viewWidget.getSidebarViewImagePath();
            ShelfHelper.addViewtoSideShelf(viewID, title, viewWidget.getSidebarViewClass(), path,
                                           data.getProvider().getBundleId(), true, m, true);

        }

    }

    /**
     * {@inheritDoc}
     */
    public WidgetActionType getActionType() {
        return WidgetActionType.OPEN_IN_SIDE_BAR;
    }
}
