package com.ibm.rcp.toolbox.dashboard;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.WidgetActionType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Create a Dashboard perspective from the view widgets selected in the palette.
 * 
 */
public class BuildDashboardFromPalleteItems extends BuildDashboardAction implements IViewActionDelegate {

	/**
	 * Set by selectionChanged and null after an empty structured selection.
	 */
	ViewWidget[] items;
	
	private String title = "";
	
	/**
	 * The title of the dashboard appearing in the view's title bar.
	 */
	protected String getTitle() {
		// Empty when no qualifying view was selected.
		if( title.length() == 0 ){
			return Messages.getString("Dashboard.name");
		}
		else{
			return title;
		}
	}
	
	/**
	 * Build all of the views for the dashboard, based on the current selection.
	 * 
	 */
	public void run(final IAction action) {
		String[] ids = new String[items.length];
		String[] secondaryIds = new String[items.length];
		IMemento[] mementos = new IMemento[items.length];		
		
		for( int i = 0; i < items.length; i++ ){
			// A null instance id is passed here, unlike the content-driven dashboard.
			mementos[i] = items[i].toViewStateMemento(null, items[i].getPreferences());
			ids[i] = items[i].getViewId();
			secondaryIds[i] = getSecondaryId( items[i].getID() );
		}
		
		IWorkbenchWindow window = getWindow();

		createDashboard( window, ids, secondaryIds, mementos );
		
		// Now open all the views
		initViewParts(ids, secondaryIds, mementos, window);
	
	}
	
	/**
	 * Compute the names of all of the widgets that have view IDs.  This 
	 * will be part of the title, if no other name is used.
	 * 
	 * The action is enabled if there are more than one views
	 * 
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		StringBuffer titleBuffer = new StringBuffer();
		
		// A non-structured selection leaves items as they were but still clears the title.
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;

			if( !structuredSelection.isEmpty() ){
				Iterator selectionIterator = structuredSelection.iterator();
				
				List itemsList = new LinkedList();
				Object item = null;
				
				while( selectionIterator.hasNext() ){
					item = selectionIterator.next();
					if( item instanceof ViewWidget ){
						// A widget qualifies only with a view id and the OPEN_IN_TAB action type.
						// Titles are joined with single spaces, e.g. "A" and "B" give "A B".
						if( ((ViewWidget) item).getViewId() != null && supportsDashBoard( (ViewWidget) item )  ){
							itemsList.add( item );
							
							if( titleBuffer.length() != 0 ){
								titleBuffer.append(' ');
							}
							titleBuffer.append(((ViewWidget) item).getTitle());
						}
					}
				}	
				
				items = (ViewWidget[]) itemsList.toArray(new ViewWidget[itemsList.size()]);

				// Enable the action only when there is more than one item in the items list
				action.setEnabled(items.length > 1);
			}
			else{
				items = null;
				action.setEnabled(false);
			}			
		}
		
		// set the title based on the names of the views in the selection
		title = titleBuffer.toString();
	}

	/**
	 * 
	 * not implemented
	 * @param view
	 */
	public void init(final IViewPart view) {
		
	}

	/**
	 * 
	 * @param widget
	 * @return true is a widget supports dashboards
	 */
	private boolean supportsDashBoard( ViewWidget widget ){
		// True as soon as any action type equals OPEN_IN_TAB.
		Iterator iterator = widget.getActionTypes().iterator();
		while( iterator.hasNext() ){
			if( ((WidgetActionType) iterator.next()).equals(WidgetActionType.OPEN_IN_TAB) ){
				return true;
			}
		}
		return false;
	}

}
