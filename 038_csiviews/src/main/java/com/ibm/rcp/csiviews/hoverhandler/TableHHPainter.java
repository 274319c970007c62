package com.ibm.rcp.csiviews.hoverhandler;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.rcp.bizcard.api.BusinessCard;
import com.ibm.rcp.bizcard.api.BusinessCardConfig;
import com.ibm.rcp.bizcard.api.BusinessCardService;
import com.ibm.rcp.bizcard.data.BCPersonIDimpl;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.card.CSICardUtil;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.livename.adapter.LiveNameProxy;
import com.ibm.rcp.livename.service.ICommunityListener;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableCell;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableRow;
import com.ibm.workplace.ui.widgets.hoverhandler.HoverHandlerPaintListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

/**
 * Painter class used by the hover handler to draw the contents of a particluar table
 * cell in the context of the TableViewer.
 * 
 * 
 */
public class TableHHPainter implements HoverHandlerPaintListener, ICommunityListener {
	private final static Logger _logger = Logger.getLogger(TableHHPainter.class.getName(), "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
	
	private final TextLayout _layout;

	/**
	 * Integer.MIN_VALUE means no measurement yet. A negative value marks a truncated cell and is
	 * subtracted from the column width. A column of 100 with -40 is painted at 140.
	 */
	private int _truncated = Integer.MIN_VALUE;
	private Widget _tipWidget;
	
	/**
	 * cached #CSITableViewer object. 
	 */
	private final CSITableViewer _csiTableViewer;

	/**
	 * true if the mouse pointer has hovered on the Live Name column
	 */
	private boolean _showHoverBusinessCard = false;
	private BusinessCard _card = null;
	private Rectangle _cardBound;
	
	/**
	 * cursors used to indicate capability to shift focus to the business card
	 */
	private Cursor _handCursor = null;
	private Cursor _normalCursor = null;
	
	/**
	 * color to use to draw the border of the hot cell
	 */
	private Color _borderColor = null;
	
	
	/**
	 * Constructor.
	 * 
	 * @param layout 
	 * @param csiTableViewer CSITableViewer object
	 */
	public TableHHPainter(TextLayout layout, CSITableViewer csiTableViewer) {
		_layout = layout;
		_csiTableViewer = csiTableViewer;
		
		if (null == _handCursor) {
			// load the hand cursor from image registry
			Image handImage = CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.NotesHandCursor"); //$NON-NLS-1$
			if (null != handImage) {
				// The hotspot is the top edge at the horizontal centre; a 32-pixel-wide image
				// gives (16, 0).
				_handCursor = new Cursor(null, handImage.getImageData(), handImage.getImageData().width/2, 0);
			} else {
				_logger.log(Level.FINEST, "failed to get hand cursor from image registry in CSIViewsPlugin");	//$NON-NLS-1$
				// Falls back to the system hand cursor when the registry has no image.
				_handCursor = new Cursor(PlatformUI.getWorkbench().getDisplay(), SWT.CURSOR_HAND);
			}
		}
		
		if (null == _normalCursor) {
			_normalCursor = new Cursor(PlatformUI.getWorkbench().getDisplay(), SWT.CURSOR_ARROW);
		}
		
		// dispose any cursor and business card when table disposes
		_csiTableViewer.getTable().addDisposeListener(new DisposeListener(){

			// The cursors and the card belong to this painter and are released only here, when the
			// table is disposed.
			public void widgetDisposed(DisposeEvent e) {
				_logger.log(Level.FINEST, "dispose cursors and business card"); //$NON-NLS-1$
				if ((null != _handCursor) && (!_handCursor.isDisposed())) {
					_handCursor.dispose();
				}
				
				if ((null != _normalCursor) && (!_normalCursor.isDisposed())) {
					_normalCursor.dispose();
				}
				
				if ((null != _card) && (!_card.isDisposed())) {
					_card.dispose();
				}
			}});
	}

	public void paintControl(PaintEvent pe) {
		Widget target = pe.widget;
		Canvas canvas = null;
		if (target instanceof Canvas) {
			canvas = (Canvas)target;
		}
	
		// Nothing is drawn until setTipEntry has chosen a widget, and only canvases are painted.
		if (_tipWidget == null || canvas == null) return;
		
		GC gc = pe.gc;
		if (null != gc) {
			Color oldFg = gc.getForeground();
			Color oldBg = gc.getBackground();
			_layout.setFont(gc.getFont());
			Rectangle bounds = canvas.getBounds();
			paintTableEntry(gc, _tipWidget, bounds, _layout);
			
			if (null != _borderColor) {
				gc.setForeground(_borderColor);
				// drawRectangle covers width + 1 pixels, so shrinking by one keeps the border
				// inside the canvas. A width of 100 is drawn as 99.
				bounds.width--;
				bounds.height--;
				gc.drawRectangle(bounds);
			}
			
			gc.setForeground(oldFg);
			gc.setBackground(oldBg);
		} else {
			// save the shell bounds for _card
			_cardBound = canvas.getShell().getBounds();
			Rectangle bounds = canvas.getBounds();
			paintTableEntry(null, _tipWidget, bounds, _layout);
		}
	}

	/**
	 * Check if the mouse pointer hovers on the live name cell
	 */
	public Widget setTipEntry(final Widget cell, final Point aPoint) {
		// Returns the widget the tip should cover, or null for no tip. As a side effect it
		// switches the cursor and opens or hides the business card.
		if (cell instanceof Canvas) {
			Composite composite = ((Canvas)cell).getParent();
			if (composite instanceof STable) {
				final STable table = (STable)composite;
				STableCell tcell = table.getCell(aPoint);
				if (tcell == null) {
					if (null != _csiTableViewer && null != _csiTableViewer.getTable()) {
						_csiTableViewer.getTable().setCursor(_normalCursor);
					}
					return null;
				}
				
				Object data = tcell.getParentRow().getData();
				// no tip for category rows
				if (data instanceof DocumentSummary && ((DocumentSummary)data).isCategory()) {
					return null;
				}
				
				// begin checking Range view related stuff
				if (_csiTableViewer.getRangeViewer()) {
					_tipWidget = null;
					_tipWidget = checkForTruncation(tcell);
					// In range view the tip covers the whole row, and only when the hovered cell
					// is reported truncated.
					_tipWidget = _tipWidget == null ? null : tcell.getParentRow();
				} else {
				// end checking Range view related stuff
					
					// begin checking Live Name column related stuff
					if (tcell.getIndex() == _csiTableViewer.getShowLiveNameColumn()) {
						// it's inside Live Name column;
						
						// check if it's on the name
						if (aPoint.x > tcell.getImageBounds().x && aPoint.x < tcell.getImageBounds().x + tcell.getImageBounds().width + 10) {
							// The name counts as hovered from the image's left edge to 10 pixels
							// past its right edge. An image at x 20, width 16, accepts x 21 to 45.
							// Returning the same cell keeps the open card instead of recreating
							// it.
							if (_tipWidget == tcell) {		// existing cell is hovered
								return _tipWidget;
							} else {	// a new cell is hovered
								// retrieve the live name information from data
								if (data instanceof DocumentSummary) {
									DocumentSummary docSummary = (DocumentSummary)data;
									
									int colIdx = _csiTableViewer.getLiveNameInfoColumn();
									
									// Rows with too few columns get no card, yet the cell still
									// becomes the tip and the cursor turns to a hand.
									if (docSummary.getColumns().size() > colIdx) {
										// get the name
										String liveName = ((DocumentSummaryColumn)docSummary.getColumns().get(colIdx)).getColumnValue();
										
										// initialize the business card
										initializeHoverBusinessCard(((Canvas)cell).getShell(), liveName);
										// This flag makes paintTableEntry, computeSize and
										// needTipShellToShow deal with the card instead of the
										// cell.
										_showHoverBusinessCard = true;
										_logger.log(Level.FINEST, "initialize hover business card for ", liveName); //$NON-NLS-1$
									}
								}
								
								_tipWidget = tcell;
								// set cursor to hand
								_csiTableViewer.getTable().setCursor(_handCursor);
							}
							
						} else {
							if ((null != _card) && (_card.isVisible())) {
								hideHoverBusinessCard();
							}
							_showHoverBusinessCard = false;
							// restore cursor to normal
							_csiTableViewer.getTable().setCursor(_normalCursor);
							_tipWidget = null;		// null has to be used to make sure the painter not paint the live name cell
						}
					} else if (tcell.getIndex() == _csiTableViewer.getShowCSITaskCardColumn()) {
						// it's inside CSITask card column;
						
						// check if it's on the CSITask card
						if (aPoint.x > tcell.getImageBounds().x && aPoint.x < tcell.getImageBounds().x + tcell.getImageBounds().width + 10) {
							if (data instanceof DocumentSummary) {
								DocumentSummary docSummary = (DocumentSummary)data;
								// The task card opens on each hover over the image area, and
								// _tipWidget is left as it was.
								CSICardUtil.showCSICard(tcell.getParentTable().getShell(), 
										docSummary, 
										(CSILabelProvider)_csiTableViewer.getLabelProvider(), 
										_csiTableViewer.getActionSetNoteAttributeValue(), 
										_csiTableViewer.getFolderKey(), 
										false,
										true); 
							}
						}
					} else {	// not inside Live Name column
						if ((null != _card) && (_card.isVisible())) {
							hideHoverBusinessCard();
						}
						_showHoverBusinessCard = false;
						// restore cursor to normal
						_csiTableViewer.getTable().setCursor(_normalCursor);
						_tipWidget = null;
					}
				}
				// end checking Live Name column related stuff
				
				
				return _tipWidget;
			} // composite instanceof STable
		}
		
		return null;
	}

	/**
	 * Handler for mouse exit on table viewer.
	 * Hides the business card unless the mouse pointer
	 * has moved onto the business card.
	 */
	public void handleMouseExit() {
		// Right and bottom edges are exclusive: a card at x 100, width 200, keeps the pointer from
		// x 100 to 299.
		if ((null != _card) && !_card.isDisposed()) { 	
				Rectangle shellBounds = _card.getShell().getBounds();
				boolean needHide = true;
				
				org.eclipse.swt.graphics.Point cursorLoc = PlatformUI.getWorkbench().getDisplay().getCursorLocation();
				
				if (cursorLoc.x >= shellBounds.x && cursorLoc.x < shellBounds.x + shellBounds.width
						&& cursorLoc.y >= shellBounds.y && cursorLoc.y < shellBounds.y + shellBounds.height)
				{
					needHide = false;
				}
				
				if (needHide) {
					if ((null != _card) && !_card.isDisposed()) {
						hideHoverBusinessCard();
					}
					
					// The cursor is reset only when the card is hidden; while the pointer is on
					// the card the hand stays.
					_csiTableViewer.getTable().setCursor(_normalCursor);
				}
		}
	}

	/**
	 * _card stays non-null but disposed, so the isDisposed checks elsewhere guard against reusing
	 * it.
	 */
	private void hideHoverBusinessCard() {
		if ((null != _card) && !_card.isDisposed()) {
			_card.hideNow();
			_card.getShell().setVisible(false);
			_card.dispose();
		}		
	}
	
	/**
	 * Initialize hover business card
	 * We need to get a new instance of business card when we get a
	 * new <code>aPoint</code>
	 * 
	 * @param shell the shell that lives business card
	 * @param name the name from which business card is created
	 */
	private void initializeHoverBusinessCard(Shell shell, String name) {
		// Only one card exists at a time; the previous card is disposed before a new one is made.
		if ((null != _card) && !_card.isDisposed()) {
			hideHoverBusinessCard();
		}
		
		name = LiveNameProxy.prepareLookupName(name);
		// A null or empty lookup name creates no card, and _card keeps the disposed previous card.
		if (null == name || "".equals(name)) {		//$NON-NLS-1$
			return;
		}
		
        BCPersonIDimpl idam = new BCPersonIDimpl();
        idam.set("notesId", name); //$NON-NLS-1$
        
		BusinessCardConfig config = new BusinessCardConfig(9);
		_card = BusinessCardService.getCard(shell, idam, config);
	}
	
	private void showHoverBusinessCard() {
		if ((null != _card) && !_card.isDisposed()) {
			_card.open();
			_card.getShell().setVisible(true);
		}
	}
	
	
    public STableCell checkForTruncation(final STableCell aCell)
	{
    	_truncated = _csiTableViewer.checkForTruncation(aCell);
    	// Only negative measurements mean truncated; Integer.MIN_VALUE is excluded explicitly.
    	if (_truncated != Integer.MIN_VALUE && _truncated < 0) {
    		return aCell;
    	}
    	return null;
	}
    
	private void paintTableEntry(GC gc, Widget target, Rectangle wsRect, TextLayout layout)
	{
		if (target instanceof STableCell) {
			if (_showHoverBusinessCard) {	// the hover business card will be displayed when we hover over the live name column
				// update bounds and show the hover business card
				if ((null != _card) && !_card.isDisposed()) {
					// _cardBound comes from the paint pass without a GC; the card is moved there
					// before it opens.
					_card.getShell().setBounds(_cardBound);
					showHoverBusinessCard();
				}
			} else {
				
				STableCell cellRef = (STableCell)target;
				STable table = cellRef.getParentTable();
				STableColumn column = table.getColumn(cellRef.getIndex());
				int columnWidth = column.getWidth();
				// The column is widened only for this paint so the full text fits. It is then
				// restored, re-justified, and the whole table redrawn at its real width.
				column.setWidth(_truncated != Integer.MIN_VALUE ? columnWidth - _truncated : columnWidth);
				cellRef.justify(gc);
				Rectangle cr = cellRef.getBounds();
				STableRow row = (STableRow)cellRef.getParentRow();
				Point p = new Point(0, 0);
				
				// rowRect is the same object as wsRect, so the scroll shift also changes the
				// caller's rectangle.
				Rectangle rowRect = wsRect;
				ScrollBar bar = table.getBody().getHorizontalBar();
				if (bar.isVisible()) {
					rowRect.x -= bar.getSelection();	// compensate for scrolling
				}
				
				row.paint(gc, p, cr, rowRect, 0, 0, false, 0);
				column.setWidth(columnWidth);
				table.justify();
				// force the whole table to be redrawn
				Rectangle tr = table.getBounds();
				table.redraw(tr.x, tr.y, tr.width, tr.height, false);
			}
		} else if (target instanceof STableRow) {
			STableRow row = (STableRow)target;
			Point p = new Point(0, 0);
			Rectangle rowRect = wsRect;
			ScrollBar bar = row.getParentTable().getBody().getHorizontalBar();
			if (null != bar && bar.isVisible()) {
				rowRect.x -= bar.getSelection();	// compensate for scrolling
			}

			// Vertically displayed tables paint the row with paintVertical.
			if (row.getParentTable().isVerticalDisplay()) {
				row.paintVertical(gc, p, wsRect, rowRect, 0, 0, false, 0);
			} else {
				row.paint(gc, p, wsRect, rowRect, 0, 0, false, 0);
			}
		}
	}

	
	/**
	 * Computes the size of the tip for the given widget.
	 */
	public Point computeSize(Widget element, int sizeFlags, TextLayout layout, boolean wrap) {
		Point p = new Point(0, 0);
		Rectangle layoutRect = layout.getBounds();
		Rectangle tipRect = null;
		Rectangle itemRect = null;
		if (element instanceof STableCell) {
			if (_showHoverBusinessCard) {
				if ((null != _card) && !_card.isDisposed()) {
					itemRect = _card.getShell().getBounds();
				} else {
					// With the card flag set but no live card, there is no size to report.
					return null;
				}
			} else {
				itemRect = ((STableCell)element).getBounds();
				// A truncated cell reports its width grown by -_truncated: 100 with -40 gives 140.
				if (_truncated != Integer.MIN_VALUE) {
					itemRect = new Rectangle(itemRect.x, itemRect.y, itemRect.width - _truncated, itemRect.height);
				}
			}
		} else if (element instanceof STableRow) {
			itemRect = ((STableRow)element).getBounds();
		} else {
			// Widgets other than table cells and rows get no size.
			return null;
		}
		p.x = p.x + Math.max(layoutRect.width, itemRect.width);
		p.y = Math.max(layoutRect.height, itemRect.height);
		return new Point(itemRect.width, itemRect.height);
	}
	
	/**
	 * No tip shell is needed while the hover business card is shown 
	 * @see com.ibm.workplace.ui.widgets.hoverhandler.HoverHandlerPaintListener#needTipShellToShow()
	 */
	public boolean needTipShellToShow() {
		if (_showHoverBusinessCard) {	// the hover business card will be displayed when we hover over the live name column
			return false;
		}else {	// return true as usual
			return true;
		}
	}

	// community events are ignored
	public void handleCommunutyEvent(int arg0) {
	}
	
	
	public Rectangle getWidgetBounds(Widget widget) {
		Rectangle rect = null;
		if (widget instanceof STableCell) {
			rect = ((STableCell)widget).getBounds();
			
			// use the y from the row
			rect.y = ((STableCell)widget).getParentRow().getBounds().y;
		} else if (widget instanceof STableRow) {
			rect = ((STableRow)widget).getBounds();
		}
		
		return rect;
	}

	public Color getBorderColor() {
		return _borderColor;
	}

	public void setBorderColor(Color borderColor) {
		_borderColor = borderColor;
	}
}
