package com.ibm.rcp.swt.swidgets.table;
import com.ibm.rcp.swt.graphics.GCEx;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledTableSkin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolTip;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class STable extends Canvas 
	implements StyledWidget
{
	private STableHeader _header;
	
	private STableBody _body;
	private STableItem _topItem;
	private STableItem _focusItem;

	private STableItem _oldTopItem;

	private HashMap colors = new HashMap();
	private Listener _bodyListener;
	private IPaintModifier _itemPaintModifier;
	private StyledTableSkin styledSkin = new StyledTableSkin(getDisplay());

	private CPComparator _cpComparator;

	private CollectionPosition _firstPosition;

	CollectionPosition _lastPosition;

	private boolean _alternating;

	private boolean _titleVisible;

	private boolean _cellSelectionEnabled;
	private boolean _fullRowSelection = true;
	private boolean _onlyScrollOnThumbDropVertical;
	private boolean _onlyScrollOnThumbDropHorz;
	
	private boolean _inScroll;

	private boolean gutterSelectionEnabled;

	private int highRowPos;

	private STableColumn[] _visualColumns;
	
	private STableColumn[] _columns;
	private int _verticalAlignment;
	
	// Font objects used to store the current font list.
	private Map fonts = new HashMap();
	
	private ToolTip _tTip;
	
	// Global objects which stores the platform information
	private static boolean _isGtk = SWT.getPlatform().equals("gtk");
	private static boolean _isCocoa = SWT.getPlatform().equals("cocoa");

	// helper class to package up all the information about an in-process
	// scroll to position operation. It's used by the fetch complete
	// callback
	private static class ScrollContext 
	{
		STableItem item = null;
		CollectionPosition pos = null;
		int scrollAmount = 0;
		boolean partialItem = true;
		boolean changeSelection = false;
		boolean selectFromAnchor = false;
		boolean resetSelection = false;
		int recurseCount = 0;
		boolean changeFocus = false;
	}

	private int topItemScreenIndex = -1;
	private boolean altBgColorDiff; 
	private GCEx gcex = new GCEx();
	Rectangle bodyClientArea = new Rectangle(0, 0, 0, 0);
	private int[] tableBodyEvents = new int[] {SWT.Paint, SWT.FocusIn, SWT.FocusOut, SWT.KeyDown, 
			SWT.KeyUp, SWT.MouseDown, SWT.MouseDoubleClick, SWT.MouseUp, 
			SWT.Resize, SWT.Dispose, SWT.Traverse, SWT.MouseMove, SWT.MouseHover, SWT.MouseExit}; 

	/**
	 * Scrolls so that the item at pos under parent becomes the top item. A null parent does
	 * nothing. If the item is not loaded yet, or too few items around it are loaded, a fetch is
	 * started and the scroll finishes in its callback instead of here.
	 */
	void scrollToPositionInternal(final STableItem parent, final CollectionPosition pos, final boolean changeSelection, final boolean selectFromAnchor, final boolean resetSelection, final boolean changeFocus)
	{
		if(parent == null)
			return;
			
		// Check whether the position is the last one of the last expanded item
		STableItem expandedItem = parent;
		boolean scrollToEnd = false;
		STableItem lastExpandedItem = getLastExpandedItem();
		if (expandedItem.equals(lastExpandedItem)) {
			CollectionPosition expandedItemPos = expandedItem.getLastPosition();
			if(pos.equals(expandedItemPos)) {
				scrollToEnd = true;
			}
		}
			
		STableItem destItem = parent.getItem(pos);
		
		int h = bodyClientArea.height;
		
		if(destItem == null) // dest item is offscreen
		{
			// we fetch based on the size of the client area of the table.
			CollectionPosition fetchPos = pos;
			
			int itemsToFetch = convertPixelsToItems(h);
			
			ScrollContext scrollCtx = new ScrollContext();
			final boolean scrollBottom = scrollToEnd;
			scrollCtx.pos = pos;
			scrollCtx.changeSelection = changeSelection;
			scrollCtx.selectFromAnchor = selectFromAnchor;
			scrollCtx.resetSelection = resetSelection;
			scrollCtx.changeFocus = changeFocus;
			
			// The sign bit is always set in the fetch flags. It is combined with 2 when pos is the
			// last position of the last expanded item, and with 1 otherwise.
			int fetchFlags = Integer.MIN_VALUE;
			if(scrollToEnd)
				fetchFlags|=2;
			else
				fetchFlags|=1;

			// The fetch request task queue is not used on Mac
			fireFetchEvent(parent, fetchPos, itemsToFetch, fetchFlags, null, !SWT.getPlatform().equals("carbon") && !_isCocoa, new FetchCompleteListener() 
			{
				// An interrupted fetch never reaches scrollToPositionComplete, so _inScroll is
				// cleared here to keep the table from staying marked as scrolling.
				public void fetchInterruptted() {
					_inScroll = false;
				}
				public void fetchComplete(Object data) 
				{
					// need to check to see if the item is there now.
					STableItem item = parent.getItem(fetchPos);
					// if the child isn't available, and we've been instructed to scroll toward
					// the end, and we're not already looking at the last position, then use
					// the last child
					if(scrollBottom && !parent.getLastPosition().equals(fetchPos) && item == null) {
						item = parent.getLast(true, true);
					}
						
					// item can still be null here. In that case only the old controls are hidden
					// and the scroll is ended.
					scrollToPositionComplete(item, scrollCtx.changeSelection, scrollCtx.selectFromAnchor, scrollCtx.resetSelection, scrollCtx.changeFocus);
				}
			});
			return;
		}

		// at the last position, look upwards instead of downwards
		if (pos.equals(getLastCollectionPosition()))
			h = -h;
		
        try {
			calcDestItem(destItem,h,true);
		}catch(NoSuchTableItemException e) {
			// h may have been negated for the last position, so its magnitude is what sizes the
			// fetch.
			int itemsToFetch = convertPixelsToItems(Math.abs(h));
			
			ScrollContext context = new ScrollContext();
			context.pos = pos;
			context.changeSelection = changeSelection;
			context.selectFromAnchor = selectFromAnchor;
			context.resetSelection = resetSelection;
			context.changeFocus = changeFocus;

			// Initiate a fetch to get the necessary items.
			int fetchFlags = Integer.MIN_VALUE | e.type;
			// The fetch request task queue is not used on carbon
			fireFetchEvent(e.parent, e.lastItem, itemsToFetch, fetchFlags, null, !SWT.getPlatform().equals("carbon"), new FetchCompleteListener() {
				public void fetchInterruptted() {
					_inScroll = false;
				}
				public void fetchComplete(Object o) {
					// The item is looked up from the table by position after the fetch, not from
					// e.parent.
					scrollToPositionComplete(getItem(context.pos), context.changeSelection, context.selectFromAnchor, context.resetSelection, context.changeFocus);
				}
			});        	
        	return;
        }
        
        scrollToPositionComplete(destItem,changeSelection, selectFromAnchor, resetSelection, changeFocus);
	}

	/**
	 * Walks down through last children while each one is expanded. With root > A (expanded) > B
	 * (collapsed) as last children, this returns A. If the root's last child is absent or
	 * collapsed, it returns the root.
	 */
	private STableItem getLastExpandedItem() 
	{
		STableItem item = getRootItem();
		STableItem lastItem = item.getLast(true, true);
		while (lastItem != null && lastItem.isExpanded()) {
			item = lastItem;
			lastItem = item.getLast(true, true);
		}
		return item;
	}

	/**
	 * Hides the previous controls before moving the top item. Selection takes precedence over a
	 * plain focus change. verticalScrollComplete runs even when item is null.
	 */
	private void scrollToPositionComplete(STableItem item, boolean changeSelection, boolean selectFromAnchor, boolean resetSelection, boolean changeFocus) 
	{
		hideOldVisibleControls();

		if(item != null) 
		{
			setTopItemInternal(item);
			if(changeSelection)
				internalSelect(item, selectFromAnchor, resetSelection, true, true);
			else if(changeFocus)
				setFocusItem(item);
		}
		
		verticalScrollComplete();
	}

	/**
	 * A positive height moves toward later items and a negative one toward earlier items. Zero, or
	 * having no top item, leaves the table unchanged.
	 */
	public void scrollVertical(int height,  boolean alignAdjust) 
	{
		if(height == 0)
			return;
		
		STableItem topItem = getTopItemInternal();
		if(topItem == null)
			return;
		
		STableItem newTopItem = null;
		
		if(height > 0 && height < topItem.getHeight()) 
			// The particular case of having a height larger than zero and less than
			// the current height of the top item will always result in the next sibling
			// of the top item being the item to scroll to.
			newTopItem = topItem.getNextSibling(false,false);
		else {
			// If we're past that, try to find the item we'd be using in calcDestItem
			try {
				// Offsets the height by one pixel away from zero, so 20 becomes 21 and -20 becomes
				// -21.
				newTopItem = calcDestItem(topItem, (height > 0) ? height + 1 : height - 1, true);
			} catch (NoSuchTableItemException e) {
				return;
			}
		}
		
		if(newTopItem == null) 
			return;
		
		int totalHeightChange = 0;
		try
		{
			totalHeightChange = calcDistance(topItem, newTopItem, false);
			if(totalHeightChange<0) 
				// Negative height changes occur in this scenario because the top item is not
				// its original height.  calcDistance calculates the difference in heights
				// from the top of the top item and the new top item.
				totalHeightChange = totalHeightChange - newTopItem.getDisplayHeight() + topItem.getDisplayHeight();
			
			// When fixed scrolling, align to the next item if the distance we are going to 
			// scroll is less than that required for the new item to scroll into view
			if(alignAdjust && height > 0 && totalHeightChange < height) {
				totalHeightChange += newTopItem.getDisplayHeight();
				newTopItem = getNextItem(newTopItem);
			}
		}catch(NoSuchTableItemException e)
		{
			return;
		}
		// The top item is replaced before scrollToY, and the body scrolls by the computed pixel
		// change, not by the requested height.
		setTopItemInternal(newTopItem);

		internalJustify();
		hideFocus();

		scrollToY(totalHeightChange);
	
		// Need to redraw the gutter when we scroll.
		redrawGutter();
	}

	public void scrollVertical(int height) 
	{
		scrollVertical(height,false);
	}

	public STableItem getTopItem() 
	{
		return getTopItemInternal();
	}

	private STableItem getTopItemInternal() 
	{
		return _topItem;
	}

	/**
	 * Clears the old top item's scrolled bounds and resets highRowPos on every change.
	 * topItemScreenIndex is refreshed only when alternating colors differ; otherwise it keeps its
	 * value.
	 */
	private void setTopItemInternal(STableItem item) 
	{
		_oldTopItem = _topItem;
		if(_oldTopItem!=null) 
			_oldTopItem.setScrolledBounds(null);
		highRowPos = 0;

		_topItem =  item;
		if (_alternating && altBgColorDiff)
			topItemScreenIndex = indexOfScreen(item);
	}

	private CollectionPosition getFirstCollectionPosition() {
		if(_firstPosition == null) 
			_firstPosition = new CollectionPosition(0,0);
		
		return _firstPosition;
	}

	/**
	 * Created once from the item count at first use. For 10 items this is (0,9), and for 0 items
	 * it is (0,0). Later count changes do not update it here.
	 */
	private CollectionPosition getLastCollectionPosition() {
		if(_lastPosition == null)
			_lastPosition = new CollectionPosition(0,Math.max(0,getItemCount()-1));

		return _lastPosition;
	}

	CPComparator getCpComparator() {
		return _cpComparator;
	}

	public IPaintModifier getItemPaintModifier() 
	{
		return _itemPaintModifier;
	}

	/**
	 * Sets an IPaintModifier for use with this STable.
	 * 
	 * If an item paint modifier was
	 * already set, it will be disposed when the new modifier replaces
	 * the old one.
	 */
	public void setItemPaintModifier(IPaintModifier itemPaintModifier) 
	{
		if(_itemPaintModifier != null)
			_itemPaintModifier.dispose();
		
		_itemPaintModifier = itemPaintModifier;
	}


	private void onBodyDragDetect(Event event) {
		setMouseDownItem(null);
	}

	/**
	 * Hiding the table comes first so nothing paints while items, columns and resources are
	 * released. Body listeners are removed last, after everything they might touch has been
	 * disposed.
	 */
	private void onBodyDispose() 
	{
		// Prevent ourselves from painting while we're disposing everything.
		setVisible(false);

		if(_itemPaintModifier != null)
			_itemPaintModifier.dispose();

		// Dispose of the rest of the items and columns
		ListIterator li = getItemListIterator();
		while(li.hasNext()) {
			STableItem item = (STableItem)li.next();
			item.dispose();
		}
		
		STableColumn[] columns = getColumns();
		for (int i = 0; i < columns.length; i++) {
			columns[i].dispose();
		}
		
		STableColumn[] vertColumns;
		if(isVerticalDisplay() && (vertColumns = getVerticalColumns()) != null) {
			for (int i = 0; i < vertColumns.length; i++)
				vertColumns[i].dispose();
		}
		
		// Dispose of the header too if it exists.
		if(_header != null && !_header.isDisposed())
			_header.dispose();
			
		// Hide and dispose the tooltip
		if(_tTip != null && !_tTip.isDisposed()) {
			_tTip.setVisible(false);
			_tTip.dispose();
			_tTip = null;
		}
		
		// Dispose of the cached fonts
		if(fonts != null) {
			Iterator it = fonts.values().iterator();
			while(it.hasNext()) {
				Font f = (Font) it.next();
				if(f != null && !f.isDisposed())
					f.dispose();
			}
			
			// Clear the font cache
			fonts.clear();
			// The caches are set to null after disposal, so any use of fonts or colors after this
			// point gets null.
			fonts = null;
		}		
		if(colors != null) {
			Iterator it = colors.values().iterator();
			while(it.hasNext()) {
				Color c = (Color) it.next();
				if(c != null && !c.isDisposed())
					c.dispose();
			}
			
			// Clear the color cache
			colors.clear();
			colors = null;
		}		
		// Dispose the gcex 
		if(!gcex.isDisposed()) {
			gcex.dispose();
		}
		if(styledSkin != null) {
			styledSkin.dispose();
		}
		
		for (int i = 0; i < tableBodyEvents.length; i++) {
			_body.removeListener(tableBodyEvents[i], _bodyListener);
		}
		
	}

	public void redraw() {
		// Returns early once the table or its body is disposed. The header, gutter and title bar
		// are redrawn only while they are shown.
		if(isDisposed() || getBody().isDisposed())
			return;
			
		getBody().redraw();	
		if (getHeaderVisible() && !getHeader().isDisposed()) {
			getHeader().redraw();
		}
		
		if(gutterSelectionEnabled && !getSelectionMargin().isDisposed()) {
			getSelectionMargin().redraw();
		}
		
		if (_titleVisible && !getTitleBar().isDisposed()) {
			getTitleBar().redraw();
		}
	}
	
	void paint(Event event) {
		// paint the table shadow
		Rectangle tableRect = computeTableRect();
		drawTableShadow(event, tableRect);
		drawTableBorder(event, tableRect);
	}
	
	public void redraw(int x, int y, int width, int height, boolean all) {
		this.getBody().redraw(x, y, width, height, all);
		
		if (this.getHeaderVisible())
			this.getHeader().redraw(x, y, width, height, all);
		
		if(gutterSelectionEnabled)
			getSelectionMargin().redraw(x, y, width, height, all);			
	}

	/**
	 * The context class loader is swapped so that DocumentBuilderFactory.newInstance resolves an
	 * implementation through this class's loader. It is restored in finally. Parse, configuration
	 * and I/O errors are swallowed, which leaves the current format unchanged.
	 */
	public void loadFormat(Reader in) {
		Document doc = null;
		// parse with this class's class loader as the context class loader
		Thread thread = Thread.currentThread();
		ClassLoader prevClassLoader = thread.getContextClassLoader();
		thread.setContextClassLoader(getClass().getClassLoader());
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			// Parsers that do not support these features throw here. The error is ignored so
			// loading still proceeds with them unset.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
			}
			DocumentBuilder parser = factory.newDocumentBuilder();
			InputSource source = new InputSource(in);
			doc = parser.parse(source);

			// Leading comment nodes are removed so that the first child passed on is the root
			// element.
			Node n = doc.getFirstChild();
			while (n.getNodeType() == Node.COMMENT_NODE) {
				doc.removeChild(n);
				n = doc.getFirstChild();
			}
			loadFormat(doc, (Element) n);
		} catch (ParserConfigurationException e) {
		} catch (IOException ioe) {
		} catch (SAXException se) { 
		} finally {
			thread.setContextClassLoader(prevClassLoader);
		}
	}

	/**
	 * The file is read as UTF-8. Closing the reader also closes the underlying stream.
	 */
	public void loadFormat(String fileName) throws IOException {
		FileInputStream fs = null;
		BufferedReader r = null;
		try {
			fs = new FileInputStream(fileName);
			r = new BufferedReader(new InputStreamReader(fs, "utf-8"));
			loadFormat(r);
		} finally {
			if (r != null)	{
				try	{ 
					r.close(); 
				} catch(IOException e) {
				}
			}
		}
	}
	
	
	public void loadFormat(Document doc, Element n) {
    	// A root element other than "table" is ignored without any change.
    	if (!"table".equals(n.getTagName()))
    		return;

    	setCellPadding(doc, n);
		
		applyColumnFormat(doc, n);
	}
	
	
	public void saveFormat(Writer out) throws IOException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();

			Document doc = db.newDocument();

			appendFormat(doc, doc);

			TransformerFactory trFactory = TransformerFactory.newInstance();
			Transformer trans = trFactory.newTransformer();

			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(out);

			trans.transform(source, result);
		} catch (ParserConfigurationException e) {
		} catch (TransformerFactoryConfigurationError e) { 
		} catch (TransformerException e) { 
		}
	}

	public void saveFormat(String fileName) throws IOException {
		FileOutputStream fs = null;
		OutputStreamWriter osr = null;
		try {
			fs = new FileOutputStream(fileName);
			osr = new OutputStreamWriter(fs, "utf-8");
			saveFormat(osr);
		} finally {
			if(osr != null) {
					try	{ osr.close(); } catch(IOException e) {
					}
			}
		}

	}


	/**
	 * Writes a "table" element with version "1.0", four padding lengths, then one entry per column
	 * in index order. This is the layout loadFormat reads back.
	 */
	public void appendFormat(Document doc, Node n) {
		Element table = doc.createElement("table");
		table.setAttribute("version", "1.0");
		n.appendChild(table);
		
		appendIntegerLengthValue(doc, table, "paddingTop", new Integer(getCellPaddingTop()));
		appendIntegerLengthValue(doc, table, "paddingLeft", new Integer(getCellPaddingLeft()));
		appendIntegerLengthValue(doc, table, "paddingBottom", new Integer(getCellPaddingBottom()));
		appendIntegerLengthValue(doc, table, "paddingRight", new Integer(getCellPaddingRight()));
		
		int numColumns = getColumnCount();
		for (int i=0; i<numColumns; i++) {
			STableColumn column = getColumn(i);
			column.appendFormat(doc, table);
		}
	}

	/**
	 * For paddingTop 3 this writes paddingTop > length > (value "3", units "px").
	 */
	static void appendIntegerLengthValue(Document doc, Node n, String s, Integer i) {
		Element e = doc.createElement(s);
		n.appendChild(e);

		Element el = doc.createElement("length");
		e.appendChild(el);
		
		Element valueEl = doc.createElement("value");
		el.appendChild(valueEl);
		valueEl.appendChild(doc.createTextNode(String.valueOf(i.intValue())));
		
		Element unitsEl = doc.createElement("units");
		el.appendChild(unitsEl);
		unitsEl.appendChild(doc.createTextNode("px"));
	}

	static void appendBoolean(Document doc, Node n, String s, boolean b) {
		Element e = doc.createElement(s);
		n.appendChild(e);
		
		if(b)
			e.appendChild(doc.createTextNode("true"));
		else
			e.appendChild(doc.createTextNode("false"));
	}
	
	private void setCellPadding(Document doc, Node n) {
		setCellPaddingTop(getIntegerLengthValue(doc, n, "paddingTop"));
		setCellPaddingLeft(getIntegerLengthValue(doc, n, "paddingLeft"));
		setCellPaddingBottom(getIntegerLengthValue(doc, n, "paddingBottom"));
		setCellPaddingRight(getIntegerLengthValue(doc, n, "paddingRight"));
	}

	/**
	 * Returns 0 when n is not an element, when the tag occurs zero or several times among all
	 * descendants, or when the units are not "px". It expects length as the first child, value as
	 * its first child, and units as the next sibling of value, matching appendIntegerLengthValue's
	 * output without whitespace between elements.
	 */
	static int getIntegerLengthValue(Document doc, Node n, String s) {
		if(n.getNodeType() != Node.ELEMENT_NODE) {
			return 0;
		}
		
		NodeList paddings = ((Element)n).getElementsByTagName(s);
        if(paddings.getLength() != 1) {
           	return 0;
        }
    		Node e = paddings.item(0);
    		
        Node lengthNode = e.getFirstChild();
        Node valueNode = lengthNode.getFirstChild();
        Node unitsNode = valueNode.getNextSibling();
        
        Node value = valueNode.getFirstChild();
        Node units = unitsNode.getFirstChild();    

        if(value.getNodeType() == Node.TEXT_NODE && units.getNodeType() == Node.TEXT_NODE) {
           if(!"px".equals(((Text)units).getData())) {
           	return 0;
           }

           return new Integer(((Text)value).getData()).intValue();
        }
        return 0;
	}

    /**
     * The search covers the whole document. If no table-column elements are found, the existing
     * columns are kept. Otherwise all of them are replaced, and the cached column arrays are
     * refreshed to match.
     */
    private void applyColumnFormat(Document doc, Node n) {
    	NodeList columns = doc.getElementsByTagName("table-column");
    	int numColumns = columns.getLength();
    	if (numColumns == 0)
    		return;
    		
    	// toss existing columns
    	removeAllColumns();
    	
    	for (int i=0; i < numColumns; i++) {
    		Node columnNode = columns.item(i);
    		STableColumn column = new STableColumn(this, SWT.NONE);
    		column.setColumnFormat(doc, columnNode);
    	}
    	_columns = getColumns();
    	_visualColumns = getVisualColumns();
	}
    
   /**
    * Only the exact text "true" yields true; a missing, repeated or non-text entry yields false.
    */
   static boolean getBoolean(Document doc, Node n, String s) {
		if(n.getNodeType() != Node.ELEMENT_NODE) {
			return false;
		}
		
		NodeList nl = ((Element)n).getElementsByTagName(s);
        if(nl.getLength() != 1) {
           	return false;
        }
 		Node node = nl.item(0);
 		Node t = node.getFirstChild();
    		
        if(t.getNodeType() != Node.TEXT_NODE ) {
           	return false;
        }
    		
        String value = ((Text)t).getData();
        return "true".equals(value);
    }
   
	public int getVerticalAlignment() {
		return _verticalAlignment;
	}

	public void setVerticalAlignment(int newVerticalAlignment) {
		_verticalAlignment = newVerticalAlignment;
	}

	public void setFullRowSelection(boolean fullRowSelection) 
	{
		_fullRowSelection = fullRowSelection;
	}

	/**
	 * A vertical display always reports full-row selection. Otherwise, cell selection being
	 * enabled overrides the stored flag.
	 */
	public boolean getFullRowSelection() 
	{
		if (isVerticalDisplay())
			return true;
		
		// Cell selection turns full row selection off
		if(_cellSelectionEnabled) return false;
			
		return _fullRowSelection;
	}
	
   /**
     * This method returns true if the vertical/horizontal orientation is
     * configured to only fetch when the thumb is dropped.
     */
    public boolean getOnlyScrollOnThumbDrop(int orientation)
    {
        if(orientation == SWT.VERTICAL)
            return _onlyScrollOnThumbDropVertical;
        else return _onlyScrollOnThumbDropHorz;
    }

    /**
     * Use this method to set the STable to not drag the contents of the table
     * while you're dragging the vertical/horizontal scrollbar.  This is useful when
     * dragging a scrollbar might result in a large number of rows being fetched.
     */
    public void setOnlyScrollOnThumbDrop(int orientation, boolean drop)
    {
        if(orientation == SWT.VERTICAL)
            _onlyScrollOnThumbDropVertical = drop;
        else _onlyScrollOnThumbDropHorz = drop;
    }

	/**
	 * Lazily focuses the first item unless it is a separator or gutter selection is enabled. This
	 * means a call to this getter can change focus and fire focus events.
	 */
	public STableItem getFocusItem() {
        if(_focusItem == null && getItemCount()>0 && !getItem(0).isSeparator() && !gutterSelectionEnabled) {
            setFocusItem(getItem(0));
        }
		return _focusItem;
	}

	void showFocus() {
		showFocus(null, null);
	}
	
	void showFocus(GC gc, Rectangle clip) {
		if(isShowFocusMode() && !isCaretOn()) {
			if(showFocus(gc, clip, false))
				setCaretOn(true);
		}		
	}

	/*
	 * @return  whether the focus was set visible...
	 */
	boolean showFocus(GC gc, Rectangle clip, boolean onlyClearFocus) {
		STableItem fc = getFocusItem();
		
		if(fc == null)
			return false;
		
		// Create a the gc if the user hasn't passed us one already
		boolean createdGC = false;
		if(gc == null) {
			gc = new GC(getBody());
			createdGC = true;
		}
		if(gc == null)
			return false;
		
		// Dispose of the gc we created for ourselves.
		if(createdGC)
			gc.dispose();
		
		return true;
	}

	private final static boolean isGtk() {
		return _isGtk;
	}


	void hideFocus() {
		hideFocus(null, null);	
	}

	void hideFocus(GC gc, Rectangle clip) {
		if(isShowFocusMode() && isCaretOn()) {
			// On GTK the focus is erased by redrawing the item's bounds, or the given clip if one
			// was passed. On other platforms it is drawn over instead. The caret flag is cleared
			// in both cases.
			if(isGtk()) {
				// redraw over the item
				STableItem item = getFocusItem();

				if(item != null) {
					Rectangle bounds = clip;
					if(bounds == null) {
						bounds = item.getBounds();
					}
					
					getBody().redraw(bounds.x, bounds.y, bounds.width, bounds.height, false);
				}
				
			} else {
				showFocus(gc, clip, true);
			}
			setCaretOn(false);
		}
	}
	
	 public void setFocusItem(STableItem newSelectionPivot)
	    {
	        // if only selected, then only fire if the items changed
	        if(_focusItem == newSelectionPivot)
	        {
	        	if(newSelectionPivot != null)
	        		newSelectionPivot.setFocused(true);
	        	fireFocusAccessibilityEvent();
	        	
	            // fire focus event
	            fireFocusChangedEvent();
	            return;
	        }
	        
	        if(_focusItem != null)
	        	_focusItem.setFocused(false);

	        hideFocus();

	        // A null item or a separator does not replace _focusItem.
	        if(newSelectionPivot != null && !newSelectionPivot.isSeparator()) {
	        	_focusItem = newSelectionPivot;

	        	_focusItem.setFocused(true);
	        }
	        
	        showFocus();
	      	fireFocusAccessibilityEvent();
	   	
	        fireFocusChangedEvent();
            if(getGutterSelectionEnabled()) {
                getSelectionCount();
            }
	    }
}
