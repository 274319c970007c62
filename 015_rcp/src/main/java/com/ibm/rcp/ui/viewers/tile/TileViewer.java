/*
 * Shows model elements as cards in a TileWidget, fed lazily through fetch requests. When the
 * widget asks for rows, the fetch listener asks the CollectionContentProvider for elements. The
 * provider's postCollectionRun callback builds cards through addCollectionObjects, then hands the
 * same array to the widget's fetch-complete listener and the unwrapped elements to
 * asyncFetchCompleted. Each card is filled by updateCard, which walks the column list against the
 * label provider and stores the element under the "element" key. Selection, double-click, reveal
 * and getTopData all map between cards and elements through that key. The _isInit flag, set by
 * updateAllItems and cleared by inputChanged, lets fetches run only after a full update.
 */
package com.ibm.rcp.ui.viewers.tile;

import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.CollectionObject;
import com.ibm.rcp.jface.viewers.CollectionObjectPostCollection;
import com.ibm.rcp.jface.viewers.CpException;
import com.ibm.rcp.jface.viewers.FindOptions;
import com.ibm.rcp.jface.viewers.ICollectionObject;
import com.ibm.rcp.livename.adapter.LiveNameProxy;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.table.CollectionPosition;
import com.ibm.rcp.swt.swidgets.table.FetchEvent;
import com.ibm.rcp.swt.swidgets.table.FetchListener;
import com.ibm.rcp.ui.viewers.providers.IImageDataProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

public class TileViewer extends AsyncStructuredViewer {
	
	/**
	 * updateCard matches these aliases against each column's alias: PhotoURL supplies the photo
	 * URL, ContactName the name, and PrivateIcon sets the private flag when that column's image is
	 * non-null.
	 */
	public static final String PHOTOURL_ALIAS = "PhotoURL"; // Do not change this alias constant value
	public static final String NAME_ALIAS = "ContactName"; // Do not change this alias constant value
	public static final String PRIVATE_ALIAS = "PrivateIcon"; // Do not change this alias constant value
	
	TileWidget _tileWidget = null; 
	/**
	 * Holds TileColumnInfo entries. Each entry's index is used as the label provider column
	 * number, so the order must match the provider. It must be set before any card is built,
	 * because updateCard iterates it directly.
	 */
	List _columnNames = null;
	/**
	 * False after an input change and true once updateAllItems has run; fetch requests are dropped
	 * while it is false.
	 */
	boolean _isInit = false;
	/**
	 * Optional; when null, cards get no live-name status and disposal skips clearing its
	 * listeners.
	 */
	public LiveNameProxy _liveNameProxy = null;
	/**
	 * Read only by setupPhoto, and only for cards with a non-empty photo URL, so it must be set
	 * before such cards are built.
	 */
	public IImageDataProvider _tileImageProvider;
	/**
	 * Caches the darkened top colours under their RGB string, so each shade is allocated once for
	 * the display.
	 */
	private ColorRegistry _colorRegistry = null;	

	
	private static final Logger _logger = Logger.getLogger(TileViewer.class.getName());
	
	/**
	 * The widget is created on the same parent as the viewer, and listeners are added last because
	 * they refer to _tileWidget.
	 */
	public TileViewer(Composite parent, int style) {
		super(parent);

		_tileWidget = new TileWidget(parent, style);
		_tileWidget.setLayout(new FillLayout());
		_colorRegistry = new ColorRegistry(parent.getDisplay());
		hookControl(_tileWidget);

		setupListeners();
	}
	
	/**
	 * Registers the listener that turns widget fetch requests into content-provider requests and
	 * then into cards.
	 */
	private void setupFetchListeners() {

		_tileWidget.addFetchListener(new FetchListener() {
			public void fetchData(final FetchEvent event) {

				if (_logger.isLoggable(Level.FINE))
					_logger.log(Level.FINE, "fetchData start event = {0}", event.toString());
				
				// The request object is cast to CollectionPosition; it marks where in the
				// collection the widget wants rows.
				Object objectPos = event.getObject();

				CollectionContentProvider cp = (CollectionContentProvider) getContentProvider();
				// Re-binds the provider to this viewer and its current input before each request.
				cp.inputChanged(TileViewer.this, cp.getInput(), getRoot());

				// The content provider calls postCollectionRun on this object with the fetched
				// elements.
				CollectionObjectPostCollection cop = new CollectionObjectPostCollection 
					(new CollectionObject(null, (CollectionPosition)objectPos) ) {
					public IStatus postCollectionRun(Object[] elements, IProgressMonitor monitor, boolean requestForFailureSelection) {
						
						if (_logger.isLoggable(Level.FINE))
							_logger.log(Level.FINE, "postCollectionRun start elements = {0}", elements.toString());
							
						// Never sends more than requested: asked for 10 and given 12, only the
						// first 10 are sent; given 7, all 7 are sent unchanged.
						int requestedCount = event.getCount();
						Object[] elementsToSend = elements;
						if (requestedCount <= elements.length) {
							elementsToSend = new Object[requestedCount];
							System.arraycopy(elements, 0, elementsToSend, 0, requestedCount);
						}
						
						// Cards are built first, then the widget's fetch-complete listener
						// receives the same (possibly trimmed) array.
						addCollectionObjects(elementsToSend);				
						event.getFetchCompleteListener().fetchComplete(elementsToSend);
						
						// Unwraps CollectionObject entries to their inner objects so
						// asyncFetchCompleted gets model elements; other entries pass through as
						// they are.
						if ( TileViewer.this instanceof AsyncStructuredViewer ) {
							ArrayList list = new ArrayList(0);
							for(int i=0; elementsToSend != null && i<elementsToSend.length; i++) {
								if (elementsToSend[i] instanceof CollectionObject){
									Object inner = ((CollectionObject)elementsToSend[i]).getObject();
									if (_logger.isLoggable(Level.FINEST))
										_logger.log(Level.FINEST, "adding {0}", inner.toString());
									list.add(inner);
								} else {
									if (_logger.isLoggable(Level.FINEST))
										_logger.log(Level.FINEST, "adding {0}", elementsToSend[i].toString());
									list.add(elementsToSend[i] );
								}
							}		
							
							asyncFetchCompleted(list.toArray());
						}

						if (_logger.isLoggable(Level.FINE))
							_logger.log(Level.FINE, "postCollectionRun end"); 
						return Status.OK_STATUS;
					};
				};

				int collectionFlags = convertFetchToCollectionFlags(event.getReadFlags());
				// A request is made only when bit 1 of the read flags is set and a full update has
				// happened. On CpException the error is logged and the event gets no
				// fetch-complete call.
				if ( (event.getReadFlags() & 1) != 0) {
					try {
						if ( _isInit ) {
							cp = (CollectionContentProvider)getContentProvider();
							cp.getElements(cop, event.getCount(), collectionFlags);
						}
					} catch (CpException e) {
						_logger.log(Level.SEVERE, e.getLocalizedMessage());
						return;
					}
				}
			}
		});
	}
	
	private void setupListeners() {
		
		setupFetchListeners();
		
		// Only double-click is handled; it becomes a DefaultSelection event.
		_tileWidget.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent arg0) {			
				if (_logger.isLoggable(Level.FINE))
					_logger.log(Level.FINE, "doubleclick mouseevent = {0}", arg0.toString());
				createDoubleClickEvent(arg0);        
			}
			public void mouseDown(MouseEvent arg0) {
			}
			public void mouseUp(MouseEvent arg0) {
			}            
		});
		
		// On disposal, releases live-name listeners and empties and drops both focus-listener
		// lists held by the widget.
		_tileWidget.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (_liveNameProxy != null)
					_liveNameProxy.clearLiveNameListeners();
				if (_tileWidget._focusChangedListeners != null) {
					_tileWidget._focusChangedListeners.clear();
					_tileWidget._focusChangedListeners = null;
				}
				if (_tileWidget._postFocusChangedListeners != null) {
					_tileWidget._postFocusChangedListeners.clear();
					_tileWidget._postFocusChangedListeners = null;
				}
			}
		});
	}
	
	/**
	 * This and the three methods below do nothing when the widget is absent or disposed.
	 */
	public void addFocusChangedListener(IFocusChangedListener listener) {
		if (_tileWidget != null)
			if (!_tileWidget.isDisposed())
				_tileWidget.addFocusChangedListener(listener);
	}
	
	public void removeFocusChangedListener(IFocusChangedListener listener) {
		if (_tileWidget != null)
			if (!_tileWidget.isDisposed())
				_tileWidget.removeFocusChangedListener(listener);
	}
	
	public void addPostFocusChangedListener(IFocusChangedListener listener) {
		if (_tileWidget != null)
			if (!_tileWidget.isDisposed())
				_tileWidget.addPostFocusChangedListener(listener);
	}
	
	public void removePostFocusChangedListener(IFocusChangedListener listener) {
		if (_tileWidget != null)
			if (!_tileWidget.isDisposed())
				_tileWidget.removePostFocusChangedListener(listener);
	}
        
	// maps fetch event read flags (forward, backward, ignore offsets) to collection flags
	private int convertFetchToCollectionFlags(int flags) {
		// Bit 1 wins over bit 2, and the high bit is carried over: flags 3 give 1, flags 2 give 2,
		// and 0x80000001 gives 0x80000001.
		int ret = 0;
		if ( (flags & 1) != 0) {
			ret |= 1;		
		} else if ( (flags & 2) != 0) {
			ret |= 2;
		}
		if ( (flags & 0x80000000) != 0) {
			ret |= 0x80000000;
		}
		
		return ret;
	}
	
	/**
	 * Hit-tests the click; a click on empty space fires nothing. The event's data is the element
	 * that updateCard stored under "element".
	 */
	private void createDoubleClickEvent(MouseEvent e) {
		Item item = getItem(e.x, e.y);

		if (item != null) {

			Event ev = new Event();
			ev.button = e.button;
			ev.time = e.time;
			ev.item = item;
			ev.data = item.getData("element");

			_tileWidget.notifyListeners(SWT.DefaultSelection, ev);
		}   	
	}
	
	public Control getControl() {
		return _tileWidget;
	}
	
	protected void setColumnNames(List list) {
		_columnNames = list;
	}
	
	/**
	 * Clears the cards and _isInit so fetches wait for the next updateAllItems. The input must be
	 * non-null when FINE logging is on, since it is logged with toString.
	 */
	protected void inputChanged(Object input, Object oldInput) {
		if (_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE, "inputChanged start, input = {0}", input.toString());
		_tileWidget.removeAll();
		_isInit = false;
		super.inputChanged(input, oldInput);
		_logger.log(Level.FINE, "inputChanged end");		
	}
	
	protected void updateAllItems(Object[] objects, boolean filterEvent) {
		if (_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE, "updateAllItems start, objects[] = {0}", objects.toString());
		// Set before the cards are built, so fetches triggered from now on are served.
		_isInit = true;
		_tileWidget.removeAll();
		
		TileCard card = null;
		int size = objects.length;
		for(int i=0; i<size; i++) {

			if ( objects[i] instanceof ICollectionObject )  {				
				ICollectionObject obj = (ICollectionObject)objects[i]; 
				
				// Entries that are not ICollectionObject are skipped; each card is placed at its
				// collection offset.
				card = new TileCard(_tileWidget, obj.getCollectionPosition().getOffset());
				updateCard(card, obj.getObject());
				
				// live name resolution happens after the card data is set
					if (_liveNameProxy != null)
						if ( (card.getLiveName() != null) ) 
							if (_liveNameProxy.tryGetResolvedLiveName(card.getLiveName(), card ) != null) {
							    card.setLiveNameImage(_liveNameProxy.getStatusImage(card.getLiveName())); 
								card.setLiveNameStatus(_liveNameProxy.getStatus(card.getLiveName()));
								card.setLiveNameText(_liveNameProxy.getStatusText(card.getLiveName()));
		 					}
			}
		}		
		// Lays out the rebuilt cards once, after all of them exist.
		_tileWidget.justify();
		
		_logger.log(Level.FINE, "updateAllItems end");		
	}
	
	private void updateCard(TileCard card, Object element) {
		
		if (_logger.isLoggable(Level.FINEST))
			_logger.log(Level.FINEST, "updateCard start, card = {0}, element = {1}",
					        new Object[] {card.toString(), element.toString()});
		// columnNum counts every column, including hidden ones and those without a display name,
		// so it stays aligned with the provider's column indexes.
		ITableLabelProvider labelProvider = (ITableLabelProvider) getLabelProvider();

		int columnNum = 0;
		String photoURL = null;
		String name = null;
		int pos = 0;
		for ( Iterator it = _columnNames.iterator(); it.hasNext(); ) {

			TileColumnInfo info = (TileColumnInfo)it.next();
			String displayName = info.getDisplayText();
			String alias = info.getAlias();
			pos = info.getPosition();
			String text = labelProvider.getColumnText(element, columnNum);
			boolean isLiveName = info.getResolveOnline();
			
			// customize the Tile Card TopBkgrd to be the type assigned to column 
			if(info.isColor()) {
				// A colour column needs the label provider to also implement ITableColorProvider;
				// a null background leaves the card's top unchanged.
				Color color = ((ITableColorProvider)labelProvider).getBackground(element, columnNum);
				if (color != null) {
					Color[] topColors = new Color[2];

					topColors[0] = color;
					
					// second top color is the same hue, slightly darker
					RGB darkColor = new RGB(255, 255, 255);
					// Each channel is scaled by 0.9 and rounded: (200, 100, 50) becomes (180, 90,
					// 45).
					darkColor.red   = (int)Math.min(Math.round(color.getRed()   * .9), 255);
					darkColor.green = (int)Math.min(Math.round(color.getGreen() * .9), 255);
					darkColor.blue  = (int)Math.min(Math.round(color.getBlue()  * .9), 255);
					if(_colorRegistry.get(darkColor.toString()) == null)
						_colorRegistry.put(darkColor.toString(), darkColor);
					topColors[1] = _colorRegistry.get(darkColor.toString());

					card.setTopCustomizated(topColors);
				}
			}

			// A column with a null display name still affects the top colour but adds no text.
			if (displayName != null) {
				
				if (alias != null) {
					// Do not change this alias constant value, look to declaration above!
					if (alias.equals(PHOTOURL_ALIAS)) {
						photoURL = text;
						// Do not change this alias constant value, look to declaration above!
					} else if (alias.equals(NAME_ALIAS)) {
						name = text;
					} else if (PRIVATE_ALIAS.equals(alias)) {
						card.setPrivate(labelProvider.getColumnImage(element, columnNum) != null);
					}
				}

				// Top columns are added even when hidden; body rows need a non-hidden column with
				// a non-empty display name.
				if ( info.getTop() ) {
					card.addTop(text, info.getPosition(), isLiveName);
				} else if ( (!info.getHidden()) && (!"".equals(displayName)) ) {
					card.add(displayName, text, pos, isLiveName);
				}
                
				// If several columns resolve online, the last one's text becomes the card's live
				// name.
				if (isLiveName)
					card.setLiveName(text);
			}
			columnNum++;
		}
		
		// setupPhoto reads the "element" key, so this must come before it; selection, double-click
		// and getTopData read the same key.
		card.setData("element", element);
		card.setData(element);
		setupPhoto(photoURL, name, card);
		_logger.log(Level.FINEST, "updateCard end");
	}
	
	private void setupPhoto(String photoURL, String name, TileCard card) {
		
		// A photo is requested only for a non-empty URL; otherwise the card keeps no loaded image.
		if ((photoURL != null) && (photoURL.length() > 0)) {

			card.imageLoaded( 
					_tileImageProvider.getImage(card.getData("element"), photoURL));

		}
	}

	public Object quickFindInColumn(String[] term, String columnId) {
		/* intentional blank */
		return null;
	}

	public Object find(String term, Object start, FindOptions options) {
		/* intentional blank */
		return null;
	}

	public Object findAgain(String term, Object start, FindOptions options) {
		/* intentional blank */
		return null;
	}

	protected Widget doFindInputItem(Object element) {
		/* intentional blank */
		return null;
	}

	protected Widget doFindItem(Object element) {
		Widget wid = null;
		// A null element returns null without asking the widget.
		if (element != null) {
			wid = _tileWidget.findCard(element);
		}
		return wid;
	}
	
	/**
	 * Converts selected cards back to their elements; entries that are not cards are passed
	 * through unchanged.
	 */
	protected List getSelectionFromWidget() {
		List l = _tileWidget.getSelection();
		Iterator it = l.iterator();
		List items = new ArrayList();
		while( it.hasNext()) {
			Object o = it.next();
			Object el = null;
			if (o instanceof TileCard) {
				el = ((TileCard)o).getData("element");
			} else {
				el = o;
			}
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "adding selectionFromWidget obj = {0}", el.toString());
			items.add(el);
		}
		return items;
	}

	public void reveal(Object element) {
		Widget wid = findItem(element);
		// Scrolls only when the found widget is a TileCard; unknown elements do nothing.
		if ((wid != null) && (wid instanceof TileCard))
			_tileWidget.showItem((TileCard) wid);
	}	
	
	protected void setSelectionToWidget(List list, boolean reveal) {
		if ( list == null )
			return;

		Iterator iter = list.iterator();
		List items = new ArrayList();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "adding setSelectionToWidget, obj = {0}", obj.toString());
			// Elements with no card are left out of the selection, but reveal still uses the first
			// element of the original list.
			if ((_tileWidget.findCard(obj) != null)) {
				items.add(obj);
			} 
		}

		_tileWidget.setSelection(items);
		if (reveal && list.size() > 0) 
			reveal(list.get(0)); 
	
		_tileWidget.redraw();
	}

	public Object findInColumn(String[] term, String columnId) {
		/* intentional blank */
		return null;
	}

	/**
	 * Clears the card's old rows first so rebuilding does not append duplicates.
	 */
	protected void doUpdateItem(Widget widget, Object element, boolean fullMap) {
		TileCard card = (TileCard)widget;
		card.clearItems();
		updateCard(card, element);
	}
	
	public void updateVirtualRange(int startIndex, int count) {
		if (_logger.isLoggable(Level.FINE))
			_logger.log(Level.FINE, "updateVirtualRange, start = {0} finish = {1}", 
					          new Object[] { new Integer(startIndex), new Integer(count)});
		_tileWidget.updateVirtualRange(startIndex, count);
	}

	protected Item getItem(int x, int y) {
		return _tileWidget.getItem(x, y);
	}
	
	/**
	 * Returns null when the widget has no top card.
	 */
	public Object getTopData() {
		Object ret = null;
		TileCard tileCard = _tileWidget.getTopItem();
		if (tileCard != null) 
			ret = tileCard.getData("element");             
		return ret;
	}
	
	/**
	 * Unlike updateAllItems, this keeps existing cards and does not call justify. It also does not
	 * touch _isInit.
	 */
	public void addCollectionObjects(Object[] objects) {
		TileCard card = null;
		int size = objects.length;
		for(int i=0; i<size; i++) {

			if ( objects[i] instanceof ICollectionObject )  {				
				ICollectionObject obj = (ICollectionObject)objects[i]; 
				
        		card = new TileCard(_tileWidget, obj.getCollectionPosition().getOffset());
				updateCard(card, obj.getObject());
				// live name resolution happens after the card data is set
				
				if (_liveNameProxy != null)
				    if ( (card.getLiveName() != null) )
						if (_liveNameProxy.tryGetResolvedLiveName(card.getLiveName(), card ) != null) {
							card.setLiveNameImage(_liveNameProxy.getStatusImage(card.getLiveName()));
							card.setLiveNameStatus(_liveNameProxy.getStatus(card.getLiveName()));
							card.setLiveNameText(_liveNameProxy.getStatusText(card.getLiveName()));
						}
			} 
		}

	}
	
	/**
	 * Fires a Selection event carrying the element with no modifier keys; it does not call
	 * setSelection on the widget itself.
	 */
	public void selectDocument(Object element) {
		Event event = new Event();
		event.data = element;
		event.stateMask = 0;
		_tileWidget.notifyListeners(SWT.Selection, event);
	}
	

}
