/*
 * Builds one SWT composite per search result by asking an ISearchResultLabelProvider for an
 * ordered list of property keys and laying each out with FormLayout. Three reserved negative keys
 * act as layout commands (new line, image, spacing) instead of data. getMaximumRows counts the
 * new-line commands on its first call and caches the result. Each child control forwards key,
 * mouse-down and drag events to the cell composite with remapped coordinates, and a double-click
 * launches the result. A query given to setQuery is stamped onto each SearchResult before it is
 * drawn.
 */
package com.ibm.rcp.search.ui;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.results.SearchResult;
import com.ibm.rcp.search.ui.internal.results.UISearchResult;
import com.ibm.rcp.search.ui.internal.swidgets.SLabel;
import com.ibm.rcp.swt.swidgets.SComposite;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.table.ControlLayoutData;
import com.ibm.siapi.search.Result;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

/**
 * Implements a default control provider that receives a labelProvider and creates a cell control 
 * using all the information
 */
public class SearchControlProvider implements ISearchResultControlProvider {

	
	ISearchResultLabelProvider provider;
	/**
	 * Zero means "not computed yet"; getMaximumRows always stores at least 1, so the count is
	 * computed only once.
	 */
	private int maxRows = 0;

	private SearchQuery query;
	
	/**
	 * @param provider The ISearchResultLabelProvider to use to draw cells
	 */
	public SearchControlProvider (ISearchResultLabelProvider provider) {
		this.provider = provider;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.search.ui.ISearchResultControlProvider#getCellControl(com.ibm.siapi.search.Result, org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public Control getCellControl(Result resultObject,
			Composite parent) {
		// Only SearchResult instances receive the query text; other Result types are drawn without
		// it.
		if (query != null && resultObject instanceof SearchResult){
			((SearchResult)resultObject).setProperty("QUERY_TEXT", query.getText());
		}
		//create a layout for the control
		ControlLayoutData cellLayoutData = new ControlLayoutData();
		cellLayoutData.leftMargin = 3;
		cellLayoutData.topMargin = 4;
		cellLayoutData.rightMargin = 3;
		cellLayoutData.bottomMargin = 2;
		SComposite result = new SComposite(parent, SWT.NONE);
		result.setLayoutData (cellLayoutData);
		
		// The style class and id are stored as widget data under "class" and "id" before the
		// StyleService pass at the end of this method.
		String data = provider.getResultStyle(resultObject);
		if (data != null){
			result.setData("class", data);
		}
		
		data = provider.getResultStyleID(resultObject);
		if (data != null){
			result.setData("id", data);
		}
		
		result.setLayout(new FormLayout());
		
		StyleService ss = (StyleService)result.getDisplay().getData(StyleService.class
				.getName());
		
		//get the data to display and layout properly
		int[] displayProperties = provider.getDisplayProperties();
		// This is the pending layout for the next control created. Layout commands adjust it, and
		// once a control takes it a fresh FormData is started.
		FormData formData = new FormData();
		formData.left = new FormAttachment(0,5);
		formData.top = new FormAttachment(0,0);
		// lastToTheRight is the most recently created control; lastNewLine is whatever
		// lastToTheRight was at the latest NEW_LINE.
		Control brush = null, lastNewLine = null;
		Control lastToTheRight = null;
		boolean addedMenu = false;
		// A shared menu stored on the parent under "CellMenu" is reused only while it is not
		// disposed, and each child gets it too, so right-clicking a label shows it.
		if (parent.getData("CellMenu") != null && !((Menu)parent.getData("CellMenu")).isDisposed()){
			result.setMenu((Menu) parent.getData("CellMenu"));
			addedMenu = true;
		}
		for (int i = 0; i < displayProperties.length; i++){
			switch (displayProperties[i]){
			//add a new line
			case ISearchResultLabelProvider.NEW_LINE:
				// Starts a row at the left indent, 2 px below the last control. For example,
				// [title, NEW_LINE, desc] puts desc under title.
				formData.left = new FormAttachment(0,5);
				formData.top = new FormAttachment(lastToTheRight, 2);
				lastNewLine = lastToTheRight;
				break;
			//add a white space
			case ISearchResultLabelProvider.WHITE_SPACE:
				// Example: [title, NEW_LINE, date, WHITE_SPACE, author]. lastNewLine is title and
				// lastToTheRight is date, so author goes 5 px right of date and stays on the row
				// below title. With nothing added since the last new line, the indent is used
				// instead.
				if (lastNewLine != lastToTheRight){
					formData.left = new FormAttachment(lastToTheRight, 5);
				} else {
					formData.left = new FormAttachment(0,5);
				}
				if (lastNewLine != null)
					formData.top = new FormAttachment(lastNewLine, 2);
				break;
			//add the icon
			case ISearchResultLabelProvider.IMAGE:
				// The image label is created even when the provider returns no image.
				brush = new Label (result, SWT.NONE);
				((Label)brush).setImage(provider.getDisplayImage(resultObject));
				brush.setLayoutData(formData);
		
				addListeners (brush, resultObject);
				
				lastToTheRight = brush;
				formData = new FormData ();
				if (addedMenu)
					brush.setMenu(result.getMenu());
				break;
			//add a text
			default:
				// Null or blank values create no control and leave formData and lastToTheRight
				// unchanged, so pending layout commands carry over to the next property.
				String resultText = provider.getDisplayValue(resultObject, displayProperties[i]);
				if (resultText != null && resultText.trim().length() > 0) {
					brush = new SLabel (result, SWT.LEFT);
					resultText += " ";				
					data = provider.getDisplayStyle(resultObject, displayProperties[i]);
					if (data != null){
						brush.setData("class", data);
					}
					brush.setLayoutData(formData);
					((SLabel)brush).setText(resultText);
					
					addListeners (brush, resultObject);
					lastToTheRight = brush;
					formData = new FormData ();
					if (addedMenu)
						brush.setMenu(result.getMenu());
				}
				
			}
		}

		// These traversal keys are allowed to move focus or close instead of being consumed by the
		// cell.
		result.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				switch (e.detail) {
				case SWT.TRAVERSE_ESCAPE:
				case SWT.TRAVERSE_RETURN:
				case SWT.TRAVERSE_TAB_PREVIOUS:
				case SWT.TRAVERSE_TAB_NEXT:
				case SWT.TRAVERSE_PAGE_PREVIOUS:
				case SWT.TRAVERSE_PAGE_NEXT:
					e.doit = true;
				}
			}

		});
		
		// The composite is packed before the StyleService applies styles to it and its children.
		result.pack();
		if (ss != null) {
			ss.style(result, true, true);
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.search.ui.ISearchResultControlProvider#getMaximumRows()
	 */
	@Override
	public int getMaximumRows() {
		if (maxRows == 0) {
			//first time, let's calculate
			maxRows = 1;
			// The row count is one plus the number of NEW_LINE markers, so [a, NEW_LINE, b,
			// NEW_LINE, c] gives 3.
			int[] displayProperties = provider.getDisplayProperties();
			for (int i = 0; i < displayProperties.length; i++){
				if (displayProperties[i] == ISearchResultLabelProvider.NEW_LINE){
					maxRows++;
				}
			}
		}
		return maxRows;
	}

	/**
	 * Forwards events of a child control to its parent, mapping the coordinates
	 */
	private static class SearchControlListener implements Listener {
		private Composite parent;
		
		public SearchControlListener (Composite parent) {
			this.parent = parent;
		}
		
		@Override
		public void handleEvent(Event event) {
			// Converts the event's coordinates from the child into the parent's space, then fires
			// the same event type on the child's parent.
			Point mappedPoint = Display.getCurrent().map((Control)event.widget, parent, new Point(event.x, event.y));
			event.x = mappedPoint.x;
			event.y = mappedPoint.y;
			((Control) event.widget).getParent().notifyListeners (event.type, event);
		}
	};
	
	/**
	 * Add default listeners to the destination control
	 * @param control The control to which we will add the listeners
	 * @param result The result with which the control is associated
	 */
	public static void addListeners (Control control, final Result result){
		// Every control passed in gets its own forwarding listener bound to its parent.
		SearchControlListener listener = new SearchControlListener(control.getParent());
		control.addListener(SWT.KeyDown, listener);
		control.addListener(SWT.MouseDown, listener);
		control.addListener(SWT.DragDetect, listener);
		control.addMouseListener(new MouseAdapter(){
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.MouseAdapter#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
			 */
			public void mouseDoubleClick(MouseEvent e) {
				// Opens the result in the context of the cell composite that holds the
				// double-clicked control.
				UISearchResult.launchResult (result, control.getParent());	
			}
		});
	}

	/**
	 * @param query the query to set
	 */
	public void setQuery(SearchQuery query) {
		// Affects only cells created after this call.
		this.query = query;
	}

	/**
	 * @return the query
	 */
	public SearchQuery getQuery() {
		return query;
	}

	public ISearchResultLabelProvider getLabelProvider() {
		return this.provider;
	}
	
	
}
