/*
 * Draws a table cell that shows a calendar icon with a day count or an overdue marker for one
 * document row. setDueInDate turns the due-date string into the `_numDays` text and `_textColor`,
 * and paintControl draws from those fields each time the cell repaints. While painting, the cell
 * looks for the table row whose data equals `_docSum` to choose its background. It also uses hover
 * and parent-focus flags, which mouse-track and focus listeners keep current. On dispose, the cell
 * releases the font and colors it created, and removes its listener from the parent.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.icu.util.Calendar;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledTableSkin;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableConstants;
import com.ibm.rcp.swt.swidgets.table.STableItem;

import java.util.Date;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

/**
 * CellControl to Display the DatePicker icon.
 *
 */
public class DatePickerCellControl extends Canvas {

    /**
     * When the due date falls before the start of today, setDueInDate stores this value in
     * `_numDays`; paintControl then draws the overdue image and no text.
     */
    static public final String OVER_DUE = "!"; //$NON-NLS-1$
    /**
     * A due-in value equal to this marker is kept as is in `_numDays`, so the icon is drawn
     * without any text over it.
     */
    static public final String COMPLETED_TASK = "CT"; //$NON-NLS-1$
    static public final String ISOStringPattern = "MM'/'dd'/'yyyy"; //$NON-NLS-1$
    
    /**
     * Added to the image's y position in paintControl and to the preferred height in computeSize.
     */
    private int _topPadding;
    /**
     * Set from the parent's current focus in the constructor, then kept current by the parent
     * focus listener; it picks the gradient fill or the gray fill for a selected row.
     */
    private boolean _parentFocus = false;
    private boolean _isHighContrast    = false;
    /**
     * True while the mouse pointer is inside the control; the hover image then replaces the plain
     * calendar image.
     */
    private boolean _paintHoverImage   = false;
    /**
     * Holds null, COMPLETED_TASK, OVER_DUE or a decimal day count; null means no calendar image
     * and no text are drawn.
     */
    private String  _numDays           = null;
    /**
     * Fetched from the plugin's image registry; widgetDisposed does not dispose the three images.
     */
    private Image   _calImage          = null;
    private Image   _hoverImage        = null;
    private Image   _overDueImage      = null;
    /**
     * Created once by gradientFillColor and reused for every later selected paint; disposed in
     * widgetDisposed.
     */
    private Color   _gradientColor     = null;
    /**
     * Replaced each time setDueInDate parses a date; the previous color is disposed first.
     */
    private Color   _textColor         = null;
    /**
     * Rebuilt on every paint that draws text, so the old font is disposed before each new one is
     * created.
     */
    private Font    _font              = null;
    /**
     * Compared with equals against table item data to find the row this cell belongs to.
     */
    private DocumentSummary _docSum    = null;
    private STable _table              = null;
    /**
     * Moves the icon up one pixel from the top padding.
     */
    private final static int LEVEL_ADJUSTMENT = -1;


    /**
     * Constructor.
     *
     * @param  aTable
     * @param  theDocSum
     * @param  theDueInDate
     * @param  theTopPadding
     * @param  theParent
     * @param  style
     */
    public DatePickerCellControl(STable         aTable,
                          DocumentSummary theDocSum,
                          String          theDueInDate,
                          int             theTopPadding,
                          Canvas          theParent,
                          int style) {
        super(theParent, style);
        
        // Takes the parent's background so the cell blends in until paintControl changes it for a
        // selected row.
        setBackground(theParent.getBackground());

        // The focus listener only reports later changes, so the current focus state is captured
        // here.
        if (  theParent.isFocusControl()   ) {
            _parentFocus = true;
        }

        _topPadding = theTopPadding;
        _docSum = theDocSum;
        _table = aTable;
        
        Display display = theParent.getDisplay();
        // A missing display is treated as normal, not high, contrast.
        _isHighContrast = (display == null) ? false : display.getHighContrast();
        
        ImageRegistry imageRegistry =  CSIViewsPlugin.getDefault().getImageRegistry();
        _calImage         = imageRegistry.get("hover_calendar_16px.png"); //$NON-NLS-1$
        _hoverImage       = imageRegistry.get("pale_calendar_16px.png"); //$NON-NLS-1$
        _overDueImage     = imageRegistry.get("pale_calendar_16px_with_exclam.png"); //$NON-NLS-1$
        
        // Runs after the images are loaded and the widget exists, because it creates Colors on
        // this control's display.
        this.setDueInDate(theDueInDate);


       // Redraws only when the hover flag actually changes, which avoids repaints on repeated
       // enter or exit events.
       this.addMouseTrackListener(new MouseTrackListener(){

               public void mouseHover(MouseEvent arg0){

               }

               public void mouseExit(MouseEvent arg0){
                   if (_paintHoverImage) {
                       _paintHoverImage = false;
                       redraw();
                   }
               }

               public void mouseEnter(MouseEvent arg0){
                   if (! _paintHoverImage) {
                       _paintHoverImage = true;
                       redraw();
                   }
               }

           });

       this.addDisposeListener(new DisposeListener() {
           public void widgetDisposed(DisposeEvent e) {
               DatePickerCellControl.this.widgetDisposed(e);
           }
       });

       this.addPaintListener(new PaintListener() {
           public void paintControl(PaintEvent theEvent) {
               DatePickerCellControl.this.paintControl(theEvent);
           }
       });
       
       // Track whether the parent has focus; the selected row is painted
       // differently depending on it.
       final FocusListener parentFocusListener = new FocusListener(){
           public void focusGained(FocusEvent event) {
               _parentFocus = true;
           }
           public void focusLost(FocusEvent event) {
               _parentFocus = false;
           }
       };
       theParent.addFocusListener(parentFocusListener);
       // Removes the focus listener from the parent when this cell is disposed, unless the parent
       // is already gone, so the parent does not keep calling into a disposed cell.
       this.addDisposeListener(new DisposeListener() {
           public void widgetDisposed(DisposeEvent e) {
               if (  !getParent().isDisposed()  ) {
                   getParent().removeFocusListener(parentFocusListener);
               }
           }
       });
    }

    /**
     * Release all resources.
     *
     * @param  theEvent
     */
    void widgetDisposed(DisposeEvent theEvent) {
        // Releases only resources this control created itself; images taken from the registry are
        // left alone.
        if (  (_textColor != null) && !_textColor.isDisposed()  ) {
            _textColor.dispose();
        }

        if (  (_font != null) && !_font.isDisposed()  ) {
            _font.dispose();
        }
        
        if (  (_gradientColor != null) && !_gradientColor.isDisposed()  ) {
            _gradientColor.dispose();
        }
    }

    /**
     * Paint the calendar icon and text on the control.  When the associated
     * STable has the item selected, paint a gradient background.
     *
     * @param  theEvent
     */
    void paintControl(PaintEvent theEvent) {
        GC gc = theEvent.gc;

        // The icon bounds size both the image and the text, so without the image nothing is drawn.
        if (  _calImage == null  ) {
            return;
        }

        Rectangle rect = _calImage.getBounds();
        int width      = rect.width;


        // Paint the background fill of the whole cell if the row is
        // selected and selection gutter was not requested.
        if (  (_table != null) && (_docSum != null)  ) {
            STableItem tableItem = getTableItemIfSelected();

            // With gutter selection enabled, the cell is not filled even when its row is selected.
            if (  (tableItem != null) && !_table.getGutterSelectionEnabled()  ) {
                if (  this._isHighContrast  ) {
                    setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
                    setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
                }
                else if (  this._parentFocus  ) {
                    // Null when the table's skin is not a StyledTableSkin; no fill is painted in
                    // that case.
                    Color bgColor = getSelectionBackgroundFromSkin(_table);

                    if (  bgColor != null  ) {
                        gc.setForeground(bgColor);
                        // The fill runs vertically from the skin color to a darker copy. The scale
                        // is max(event height / item height, 0.85); for example, a 10-pixel damage
                        // area in a 20-pixel row gives 0.5, so 0.85 is used.
                        gc.setBackground(gradientFillColor(bgColor, Math.max((double)theEvent.height / tableItem.getHeight(), .85)
                                         ));
                        gc.fillGradientRectangle(theEvent.x, theEvent.y, 
                                                 theEvent.width, theEvent.height, 
                                                 true);
                    }
                }
                else {
                    // For a selected row while the parent lacks focus, the gray is applied, then
                    // the method repaints and returns; on the next paint the background already
                    // matches, so the icon is drawn.
                    Color gray = STableConstants.gray;
                    if (  (gray != null) && !gray.equals(getBackground())  ) {
                        setBackground(gray);
                        redraw();
                        return;
                    } 
                }
            }
            else {
                // The row is not selected: restore the parent's background
                // if it differs and repaint.
                if (  !getBackground().equals(getParent().getBackground())  ) {
                    // Restores the parent background after the row stops being selected; the
                    // redraw then paints the icon on the restored background.
                    this.setBackground(getParent().getBackground());
                    redraw();
                    return;
                }
            }
        }

        // This 4-pixel left margin matches the extra 4 pixels of width in computeSize.
        int leftColumnX = 4;
        int  imageY     = _topPadding + LEVEL_ADJUSTMENT;

        // The overdue image takes precedence over the hover image, and no text is drawn for an
        // overdue date.
        if (  (_overDueImage != null) && (_numDays != null) && _numDays.equals(OVER_DUE)  ) {
            gc.drawImage(_overDueImage, leftColumnX, imageY);
        }
        else {
            // The hover image is drawn even when `_numDays` is null.
            if (  _paintHoverImage && (_hoverImage != null)  ) {
                gc.drawImage(_hoverImage, leftColumnX, imageY);
            }
            else if (  _numDays != null  ) {
                gc.drawImage(_calImage, leftColumnX, imageY);
            }

            // Calendar icon gives us the width and height of the area in which to draw the text
            // width: number of pixels across
            // height: number of pixels down
            if (  (_numDays != null) && !COMPLETED_TASK.equals(_numDays)  ) {
                // Ratio of the current font height to the system font height.
                Display display   = this.getDisplay();
                FontData fontData = display.getSystemFont().getFontData()[0];
                // For example, with a 16-pixel icon, a ratio of 2 and a top padding of 3, imageY
                // is 2, textLeft is round(4 + 2 - 1) = 5, and fontSize is round(12 / 2) = 6.
                double ratio      = (double)gc.getFontMetrics().getHeight() / fontData.getHeight();

                // Start the text about 1/4 of the way down the calendar icon; the
                // text takes up about 3/4 of the icon height.
                int  textLeft   = (int)Math.round((double)rect.height / 4 + imageY - 1);
                // Divide by our calculated ratio to give us the pixel height to use when
                // rendering.
                int fontSize   = (int)Math.round((3 * (double)rect.height / 4) / ratio);
                
                if (  this._textColor != null  ) {
                    gc.setForeground(this._textColor);
                }
                
                // The font is sized from the current GC on every paint, so the previous one is
                // released here.
                if (  (this._font != null) && !_font.isDisposed()  ) {
                    this._font.dispose();
                }
                this._font = new Font(display, fontData.getName(), fontSize, SWT.BOLD);
                gc.setFont(this._font);
                                
                // Center the text horizontally within the icon.
                int offSet         = (width - gc.stringExtent(_numDays).x)/2;

                // For example, a 16-pixel icon and a 7-pixel text extent give an offset of 4, so
                // the text starts at x = 8; text wider than the icon gets a negative offset.
                gc.drawString(  _numDays, leftColumnX + offSet, textLeft, true);
            }
        }
    }


    /**
     * When the image exists, the hints are ignored: the width is the image width plus the 4-pixel
     * margin, and the height is the image height plus the top padding. Without the image, the
     * hints are returned unchanged.
     */
    public Point computeSize(
                   int  theWHint,
                   int  theHHint,
                   boolean changed) {
        int             width  =   theWHint;
        int             height =   theHHint;

        if (  _calImage != null  ) {
            Rectangle rect = _calImage.getBounds();
            width  = rect.width  + 4;
            height = rect.height + _topPadding;
        }

        return new Point(width, height);
    }

    /**
     * Set the dueInDate, computing the number of days and text color shown in the cell.
     *
     * @param  theDueInDate
     */
    public void setDueInDate(String theDueInDate) {
        
		// A null due-in value leaves the count and color as they were.
		if ( theDueInDate != null && theDueInDate != ""){
			// Only `_numDays` changes here; the previous text color is kept.
			if(COMPLETED_TASK.equals(theDueInDate) ) {
				this._numDays   = COMPLETED_TASK;
			}
			else {

				// Parse the due date and compute the number of days until it
				Date   tempDate = null;

				// A string that java.util.Date cannot parse leaves tempDate null, so the earlier
				// count and color stay.
				try {
					tempDate = new java.util.Date(  theDueInDate);
				} catch(Exception e) {}

				if (tempDate != null) {
					// Exactly one of the three branches below creates a replacement color.
					if (  (this._textColor != null) && !this._textColor.isDisposed()  ) {
						this._textColor.dispose();
					}
					Calendar cal = com.ibm.icu.util.Calendar.getInstance();

					// Zero out the current time so the diff between today and the
					// passed in date is the number of days (partial days are
					// truncated)
					cal.set(Calendar.MILLISECONDS_IN_DAY, 0);
					// This is today's local midnight; all comparisons below are made against it.
					Date currentTime_1 = cal.getTime();

					// Only a parsed date of exactly midnight today gets the red "0".
					if(currentTime_1.equals(tempDate)) {
						this._numDays = "0"; //$NON-NLS-1$
						this._textColor =  new Color(getDisplay(), 0xFF, 0x0, 0x00);
						return;
					} 
					else if(currentTime_1.before(tempDate)) {
						// Whole days are truncated: a due date 2.5 days after midnight today gives
						// 2, and a time later today gives 0 in gray.
						long diff = (tempDate.getTime() - currentTime_1.getTime()) / (1000 * 60 * 60 * 24);
						this._textColor =  new Color(getDisplay(), 130, 130, 130);
						this._numDays = "" + diff;
					}
					else {
						// Any date before midnight today is marked overdue.
						this._numDays   = OVER_DUE;
						this._textColor =  new Color(getDisplay(), 0xFF, 0x0, 0x00);
					}
				}
			}
		}
    }
    
    /**
     * Returns the first selected, undisposed item whose data equals `_docSum`, or null when the
     * table is missing or disposed or no such row is selected.
     */
    protected STableItem getTableItemIfSelected()  {
        if (  (_table != null) && !_table.isDisposed()  ) {
            STableItem[] selectedTableItems = _table.getSelection();
            for (int i = 0; i < selectedTableItems.length ; i++) {
                STableItem tableItem = selectedTableItems[i];
    
                if (  !tableItem.isDisposed() &&
                      (tableItem.getData() != null)  &&
                      tableItem.getData().equals(_docSum)  ) {
                    return tableItem;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Each RGB channel is scaled and capped at 255, so 200 × 0.85 gives 170. Because the result is
     * cached, only the factor from the first call takes effect.
     */
    private Color gradientFillColor(Color currentColor, double fGradient) {
        
        if (  this._gradientColor == null  ) {
            RGB color  = currentColor.getRGB();

            color.red   = (int)Math.min(Math.round(color.red   * fGradient), 0xFF);
            color.green = (int)Math.min(Math.round(color.green * fGradient), 0xFF);
            color.blue  = (int)Math.min(Math.round(color.blue  * fGradient), 0xFF);

            this._gradientColor = new Color(getDisplay(), color);
        }
        
        return this._gradientColor;
    }
    
    /**
     * Uses the first entry of the skin's selected-row colors.
     */
    private Color getSelectionBackgroundFromSkin(STable table) {
        Color bgColor = null;
        if (table.getSkin() instanceof StyledTableSkin) {
            StyledTableSkin skin = (StyledTableSkin)table.getSkin();
            bgColor = skin.getTableSelectedRowBgColor()[0];
        }
        return bgColor;
    }
}
