/*
 * A table cell item that measures its own content and then paints it onto a shared GC: text
 * wrapped into lines with inline bold markers, an optional twistie prefix image, a suffix, an
 * image, an embedded control, attached description lines, search highlighting and grid lines.
 * justify(gc) settles the font, caches the font height and baseline, works out the usable text
 * width, and fills _splitTextList and strLengthList. getAttachTextHeight fills
 * _splitAttachTextList. paint reads those cached values, so those calls must run for the current
 * text and width before painting. paint also records hit rectangles that inRect later tests, and
 * temporarily flips the shared useSkin and currentGCFont fields, restoring them as it goes.
 */
package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.STableSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;

/**
 * A cell is an Item whose SWT parent is its row. Width, padding, alignment and row-line settings
 * come from the column, and skin, fonts, selection mode and freeze state come from the table.
 */
public class STableCell extends Item {
	STableItem _parentRow;
	STableColumn _parentColumn;
	private STable _parentTable;
	/**
	 * Position of this cell within the row's cells. Span width, span bounds and attachment width
	 * use it to find the following cells.
	 */
	private int _index;
	/**
	 * Pixel baseline from the top of the cell. justify sets it when the vertical alignment is
	 * baseline (0), and getContentBounds compares it with the row's baseline.
	 */
	private int _baseline;

	/**
	 * Overwritten by justify with the paint modifier's style. SWT.DEFAULT means no style override.
	 */
	private int _fontStyle = SWT.DEFAULT;
	/**
	 * Number of columns this cell covers, starting at its own. getSpanedCellsWidth adds the widths
	 * of the following cells when this is above 1, and isSpanned treats the value SWT.DEFAULT as
	 * spanned.
	 */
	private int _columnSpan = 1;
	/**
	 * Extra pixels between wrapped lines, added to the font height for line pitch, for example a
	 * 15 px font gives a 16 px step.
	 */
	private int _linesPadding = 1;

	/**
	 * SWT.DEFAULT makes getVerticalAlignment defer to the column's table-wide setting.
	 */
	private int _verticalAlignment = SWT.DEFAULT;

	/**
	 * The next four fields cache the inputs of the last text split: width, column row lines,
	 * average char width, and the text and style in the two fields that follow. The value -1
	 * guarantees that the first isNeedSplitTxt call reports a change.
	 */
	private int cellWidth = -1;
	private int rowLines = -1;
	private int fontWidth = -1;
	private int currentColumnWidthForText = -1;

	/**
	 * Extra width collected through addExtendWidth. In vertical mode with span-empty-cells on, it
	 * is added to the column width. resetExtendInfo clears it.
	 */
	private int extendWidth;
	/**
	 * The text start x relative to the cell's left edge, saved by paint and read by
	 * checkTextTruncation.
	 */
	private int _xpos;
	
	/**
	 * Hit areas recorded while painting a twistie cell: the prefix image, the cell image and the
	 * text. inRect compares a point's x against them.
	 */
	private Rectangle collapseImageRect;
	private Rectangle hotImageRect;
	private Rectangle hotTextRect;

	private Image[] _attachedImage;
	private Color _cellForeColor;

	private Color _cellGradientFgColor = null;
	private Color _cellBgColor;
	private Color _inactiveFgColor = STableConstants.gray; //Table inactive color
	private Font _font;
	/**
	 * The font currently set on the GC as this cell tracks it. getTextLength derives its bold font
	 * from it, so it must reflect the GC before measuring.
	 */
	private Font currentGCFont;
	/**
	 * _boldTag marks the end of a segment whose following line-break segment is drawn bold.
	 * _countTag is the prefix CountTag looks for on the last word.
	 */
	private String _boldTag = "\b";
	private String _countTag = "\\a";

	private String[] _attachedText;
	private String cellText = null;
	private int textStyle = SWT.DEFAULT;
	/**
	 * Parallel lists: index k of _splitTextList is a display line and index k of strLengthList is
	 * its pixel width. getSplitTxt fills both and paint and checkTextTruncation read both.
	 * _splitAttachTextList holds the wrapped description lines.
	 */
	private ArrayList _splitTextList = new ArrayList();
	private ArrayList _splitAttachTextList = new ArrayList();
	private List strLengthList = new ArrayList();
	/**
	 * Per-cell layout extras. offset shifts text in horizontal mode and v_offset in vertical mode.
	 * tailoffset is cut from the right of the content width. suffix is drawn when the table shows
	 * children counts, and prefix is the image drawn before the content of a twistie cell.
	 */
	static class STableCellProperty {
		int offset;
		int v_offset;
		int tailoffset;
		String suffix = "";
		Image prefix;

		/**
		 * Resets the prefix image alone; offsets and suffix keep their values.
		 */
		void init() {
			prefix = null;
		}
	}

	private STableCellProperty _cellProperty = new STableCellProperty();

	/**
	 * Result of the last setEmpty call; false until setEmpty finds no text, image, prefix or
	 * suffix.
	 */
	private boolean isEmpty = false;
	private boolean spannedInVerticalMode = false;
	private boolean _selected;
	private boolean isAttachmentText;
	private boolean _isAttachedSpan;
	private boolean inLastRowInVerticalMode;

	/**
	 * Width of this cell plus its spanned neighbours, cached by getSpanedCellsWidth when it sums
	 * them. getSpandCellsBounds prefers this value once it is no longer -1.
	 */
	private int spannedCellWidth = -1;
	
	/**
	 * Recomputed at the start of paint: false in high-contrast mode. fillBackground and drawText
	 * clear it for coded colors and put the previous value back before returning.
	 */
	boolean useSkin = true;
	/**
	 * Written by drawText with its skin decision, so the strike-through or underline drawn right
	 * after a line uses the same skin choice as its text.
	 */
	boolean isTextDecorationUseSkin = true;

	/**
	 * Set by paint when a column or paint-modifier color is applied. fillBackground paints a
	 * background only when the background flag is set, and drawText bypasses the skin when the
	 * foreground flag is set.
	 */
	boolean isCellBackgroundChanged;
	boolean isCellForegroundChanged;

	/**
	 * When true, isThreadCell returns true without further checks. _twistleImageStartx holds the x
	 * where the prefix image was last drawn.
	 */
	boolean _isExpandable;
	int _twistleImageStartx;

	/**
	 * isThreadCell caches its column comparison here once isThreadCellSet is true.
	 */
	private boolean isThreadCell;
	private boolean isThreadCellSet;
	SearchObject.SearchResult _searchResult;
	/**
	 * Font height in pixels measured by justify and used by paint for line pitch and alignment; -1
	 * until justify has run.
	 */
	private int fontHeightCache = -1;
	/**
	 * The font justify settled on after cell and paint-modifier overrides. paint sets it on the GC
	 * before drawing.
	 */
	private Font _cellFont;
	
	public STableCell(STableItem row, STableColumn column, int style, int index) {
		// The row is passed as the Item's parent, and the owning table is fetched from the row
		// once.
		super(row, style);

		_parentRow = row;
		_parentColumn = column;
		_parentTable = row.getParentTable();

		_index = index;
	}

	public Display getDisplay() {
		// Taken from the owning table, because the Item parent is a row.
		return _parentTable.getDisplay();
	}

	public STableColumn getParentColumn() {
		return _parentColumn;
	}

	public STableItem getParentRow() {
		return _parentRow;
	}

	public STable getParentTable() {
		return _parentTable;
	}

	// Return cell specific font > column font > row specific font > table font
	public Font getEffectiveFont() {
		// getFont already returns _font when set, so the row and table fonts are reached when
		// getFont returns null, which happens when no cell font is set, the column font is null
		// and high contrast is off.
		if (_font != null)
			return _font;
		if (getFont() != null)
			return getFont();
		if (_parentRow.getFont() != null)
			return _parentRow.getFont();
		return _parentTable.getFont();
	}

	public int getEffectiveFontStyle() {
		// Returns the row's style and ignores _fontStyle.
		return _parentRow.getFontStyle();
	}

	public Rectangle getBounds() {
		// The table computes the bounds from the column alone. Spans are added by
		// getSpandCellsBounds.
		return _parentTable.getCellBounds(_parentColumn);
	}

	/**
	 * Paints in a fixed order: foreground and background overrides, background fill, embedded
	 * control layout, content clip, selection box, prefix, suffix, image, text lines with
	 * decorations, attached description, clip restore, then grid lines. The finally block restores
	 * the GC's original foreground, background and font. start and the areas are in table
	 * coordinates and drawing is shifted to be relative to tableArea.
	 */
	public void paint(GC gc, Point start, Rectangle tableArea, Rectangle cellArea) {
		if (isDisposed())
			return;

		STable t = _parentTable;
		STableItem row = _parentRow;
		Skin skin = t.getSkin();
		AbstractSkinInfo info = new STableSkinInfo();
		// High contrast disables skins for this paint, so plain GC drawing and system colors are
		// used.
		if (_parentTable.isHighContrast) {
			useSkin = false;
		} else {
			useSkin = true;
		}

		Color origBg = null;
		Color origfg = null;
		Font origFont = gc.getFont();

		// Working copy, so the caller's cellArea is left untouched. Its x and y are later replaced
		// with tableArea-relative values.
		Rectangle tCellArea = new Rectangle(cellArea.x, cellArea.y, cellArea.width, cellArea.height);
		IPaintModifier cpm = _parentColumn.getCellPaintModifier();

		try {
			// Uses the font chosen by the last justify call, which also fixed the wrapped lines
			// and font height used below.
			currentGCFont = getCellFont();
			gc.setFont(currentGCFont);

			// A row-level foreground override wins. Column foreground is applied when the row has
			// none and the row is not selected.
			boolean isItemSelectReset = _parentRow.isItemForegroundChanged();
			boolean isFGdone = isItemSelectReset == false;

			origfg = gc.getForeground();

			// Column foreground
			if (isFGdone && _parentRow.isSelected() == false) {
				Color fg = _parentColumn.getForeground();
				// The color is also recorded as the cell's foreground, and the foreground-changed
				// flag makes drawText skip the skin so this color shows.
				if (fg != null && fg.isDisposed() == false) { // Only when it is
																// not disposed
					gc.setForeground(fg);
					this.setCellForeColor(fg);
					isCellForegroundChanged = true;
				}
			}
			// Paint-modifier colors are looked up with the row's data. The colors are recorded on
			// the cell even when useCodedColor says the GC must keep the selection colors.
			if (cpm != null && !_parentTable.isHighContrast) {
				Color bg = null;
				Color fg = null;

				// Overrided FG Color
				fg = cpm.getForeground(row.getData());
				if (fg != null) {
			        if (useCodedColor()) { 
			        	gc.setForeground(fg);
			        }
					this.setCellForeColor(fg);
					isCellForegroundChanged = true;
				}

				// An advanced modifier supplies a gradient instead of a flat background. The pair
				// is stored when it has exactly two non-null colors, yet any non-null array marks
				// the background as changed.
				if (cpm instanceof IAdvancedPaintModifier) {
					IAdvancedPaintModifier apm = (IAdvancedPaintModifier) cpm;
					Color[] gColors = apm.getGradientBackgroundColor(row.getData());
					if (gColors != null) {
						// Saved so the finally block can put the GC background back.
						origBg = gc.getBackground();
						if ((gColors.length == 2) && (gColors[0] != null) && (gColors[1] != null)) {
							this.setCellGradientBackgroundColor(gColors[0], gColors[1]);
						}

						isCellBackgroundChanged = true;
					}
				} else {
					// Overrided cell BG Color
					bg = cpm.getBackground(row.getData());
					if (bg != null) {
						origBg = gc.getBackground();
						if (useCodedColor()) { 
							gc.setBackground(bg);
						}
						this.setCellBgColor(bg);
						isCellBackgroundChanged = true;
					}
				}
			}

			// Cell-selection colors replace any modifier colors set above.
			if (t.isCellSelectionEnabled() && isSelected()) {
				gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
				gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
			}

			// Applied last, so an inactive table paints its cell text in the inactive color
			// whatever overrides came before.
			if (!t.isTableActive()) {
				// The color is always grey when the table is not active.
				gc.setForeground(_inactiveFgColor);
			}

			// Vertical alignment: 0 baseline, 1 top, 2 center, 3 bottom
			int vAlign;
			int baseline = 0;
			vAlign = getVerticalAlignment();
			// Only baseline alignment uses an offset, the cell baseline minus top padding, because
			// content bounds already start below the padding.
			if (vAlign == 0) {
				baseline = getContentRelativeBaseline();
			}
			// Content never starts left of the cell, even if the caller's start point is further
			// left.
			if (start.x < cellArea.x) {
				start.x = cellArea.x;
			}
			// Converts to coordinates relative to the table area, for example start (120, 40) with
			// tableArea at (100, 20) gives x 20 and y 20.
			int x = start.x - tableArea.x;
			int y = start.y - tableArea.y;

			tCellArea.x = x;
			tCellArea.y = y;

			// <--------Fill background ---------//
			if (useCodedColor() ) {
				fillBackground(gc, tCellArea);
			}

			Rectangle cArea;
			// Content area inside padding, shifted for baseline alignment. The row's tallest
			// attached-text block is then removed from its height so the main content stays above
			// the description lines.
			cArea = getContentBounds(tCellArea);

			cArea.height -= row.getMaxAttachTextHeight();
			// An empty content area skips all content drawing but still falls through to the grid
			// lines.
			if (cArea.width != 0 && cArea.height != 0) {
				STableCellProperty prop = getProperty();
				Image prefix = prop.prefix;
				int textOffset = 0;
				if (_parentTable.isVerticalDisplay()) {
					textOffset = prop.v_offset;
				} else {
					textOffset = prop.offset;
				}
				// Alignment offset from getContentOffsetX, computed from the measured content
				// width. The text offset is then added on top.
				int xpos = cArea.x + getContentOffsetX(gc, cArea, textOffset);
				int ypos = cArea.y;

				boolean hasTwistie = isThreadCell();

				xpos += textOffset;

				int objPadding = t.getObjectPadding();
				int marginLeft = t.getColumnMarginLeft();

				// An embedded Control stored as the cell's data is positioned rather than drawn.
				// It is moved to the left or right freeze canvas when its column is frozen, then
				// sized from the cell area and its ControlLayoutData margins.
				if (getData() != null && getData() instanceof Control) {
					Control comp = (Control) getData();
					if (comp != null && comp.isDisposed() == false) {
						if (_parentTable.leftFreezes.contains(_parentColumn)) {
							if (comp.getParent() != _parentTable.getLeftCanvas()) {
								comp.setParent(_parentTable.getLeftCanvas());
							}
						}

						if (_parentTable.rightFreezes.contains(_parentColumn)) {
							if (comp.getParent() != _parentTable.getRightCanvas()) {
								comp.setParent(_parentTable.getRightCanvas());
							}
						}

						ControlLayoutData data = new ControlLayoutData();
						if (comp.getLayoutData() instanceof ControlLayoutData)
							data = (ControlLayoutData) comp.getLayoutData();

						// A zero top margin becomes 1, and 2 more pixels are kept below. For a 24
						// px tall cell with zero margins the control gets y+1 and height 24-1-2-0
						// = 21, the same top+2+bottom margin justify adds to a control's height.
						int top = data.topMargin == 0 ? 1 : data.topMargin;
						// The bottom margin reduces the extra height below the control.
						Rectangle bounds = new Rectangle(cellArea.x + data.leftMargin, cellArea.y + top,
								cellArea.width - data.leftMargin - data.rightMargin, cellArea.height - top - 2 - data.bottomMargin);

						// In an indentable column the control starts after the left margin, and
						// also after the text offset when the level-0 ancestor is expanded and
						// this row is indented. Its width shrinks by the same shift so it keeps
						// the same right edge.
						if (_parentColumn.isIndentable()) {
							if (getLevel0Parent().isExpanded() && (_parentRow.getIndentLevel() > 0)) {

								bounds.x = cellArea.x + marginLeft + textOffset;
							} else {
								bounds.x = cellArea.x + marginLeft;
							}

							bounds.width = bounds.width - (bounds.x - cellArea.x);
						}

						// Bounds are set only when they differ, to avoid needless move and resize
						// work on each paint.
						if (comp.getBounds().x != bounds.x || comp.getBounds().y != bounds.y || comp.getBounds().width != bounds.width
								|| comp.getBounds().height != bounds.height) {
							comp.setBounds(bounds);
						}

						// Partially viewable item need to be invisible
						if (comp.isVisible()) {
							// A control whose right edge passes the cell's right edge is hidden,
							// and shown again once it fits.
							if ((bounds.x + bounds.width) > (cellArea.x + cellArea.width)) {
								comp.setVisible(false);
							}
						} else {
							if ((bounds.x + bounds.width) <= (cellArea.x + cellArea.width)) {
								comp.setVisible(true);
							}
						}

						// The control follows the GC background, except in high contrast where it
						// takes the table background.
						if (!_parentTable.isHighContrast && gc.getBackground().equals(comp.getBackground()) == false)
							comp.setBackground(gc.getBackground());
						
						if (currentGCFont.equals(comp.getFont()) == false)
							comp.setFont(currentGCFont);
						
						if (_parentTable.isHighContrast && _parentTable.getBackground().equals(comp.getBackground()) == false)
							comp.setBackground(_parentTable.getBackground());
						
						// Paint a snapshot of the control while the row is dragged
						if(getParentRow().getData("drag_flag") != null){
							Image image = new Image (comp.getDisplay(), comp.getBounds().width, comp.getBounds().height);
							GC imageGc = null;
							if((getParentTable().getStyle() & SWT.RIGHT_TO_LEFT)!=0)
								imageGc = new GC(image, SWT.RIGHT_TO_LEFT);
							else
								imageGc = new GC(image);
							comp.print(imageGc);
							imageGc.dispose();
							gc.drawImage(image, comp.getBounds().x, comp.getBounds().y);
							image.dispose();
						}
						
					}
				}

				// Set cell clip area
				Rectangle oldClip = gc.getClipping();
				// Content drawing is clipped to the content area. The old clip is put back after
				// the attached text.
				gc.setClipping(cArea.x, cArea.y, cArea.width, cArea.height);

				// A selected cell in cell-selection mode is filled with the current background,
				// the selection color set above. Without a skin, a dotted 1-on-1-off border one
				// pixel inside the area is added when the focus border is shown; with a skin the
				// skin's part and state codes draw both.
				if (t.isCellSelectionEnabled() && isSelected()) {
					// Draw the selected cell and its focus border
					if (useSkin == false || skin == null) {
						Color fold = gc.getForeground();
						gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
						int lws = gc.getLineStyle();
						gc.setLineStyle(SWT.LINE_CUSTOM);
						int[] darsh = { 1, 1 };
						gc.setLineDash(darsh);

						gc.fillRectangle(cArea.x, cArea.y, cArea.width, cArea.height);
						if (t.getShowFocusBorder()) {
							gc.drawRectangle(cArea.x, cArea.y, cArea.width - 1, cArea.height - 1);
						}

						gc.setLineStyle(lws);
						gc.setForeground(fold);
					} else {

						info.part = 41;
						info.state = 4;
						skin.drawBackground(gc, cArea, info);

						if (t.getShowFocusBorder()) {
							info.part = 40;
							info.state = 4;
							skin.drawBorder(gc, new Rectangle(cArea.x, cArea.y, cArea.width - 1, cArea.height - 1), info);
						}
					}

				}
				int xpos1 = xpos;
				// The prefix image is drawn only in a twistie cell. Centered alignment centers it
				// in the content height (20 px area, 9 px image gives (20-9)>>1 = 5). Top and
				// bottom alignment center it on the font height instead.
				if (prefix != null && (prefix.isDisposed() == false) && hasTwistie) {
					Rectangle prefixBounds = prefix.getBounds();
					int fontHeight = fontHeightCache;
					int imagePos = 0;
					if (vAlign == 2) {
						if (prefixBounds.height < cArea.height) {
							imagePos = (cArea.height - prefixBounds.height) >> 1;
						}
					} else if (vAlign == 3 || vAlign == 1) {
						if (prefixBounds.height < fontHeight) {
							imagePos = (fontHeight - prefixBounds.height) >> 1;
						}
					}
					int prefixYPos = ypos + imagePos;

					if (row.useSkin() && useSkin && skin != null) {
						info.part = 29;
						info.state = 0;
						skin.drawImage(gc, new Rectangle(xpos1 + marginLeft, prefixYPos, 0, 0), prefix, info);
					} else {
						gc.drawImage(prefix, xpos1 + marginLeft, prefixYPos);
					}
					// The prefix start and a full-height collapse rectangle are stored for inRect
					// part 0. Later content moves right by the image width plus object padding.
					_twistleImageStartx = xpos1 + marginLeft;

					collapseImageRect = new Rectangle(xpos1, cellArea.y, prefix.getBounds().width, cellArea.height);

					xpos1 += prefix.getBounds().width + objPadding;
				} else if (t.isThreading() && hasTwistie && row.plusImage != null) {
					if (!row.plusImage.isDisposed() && !_parentColumn.isLeftAlighedImagesInTwistieColumn()) {
						xpos1 += row.plusImage.getBounds().width + objPadding;
					}
				}

				// The suffix is drawn before the cell image when the table shows children counts,
				// with object padding on both sides.
				String suffix = prop.suffix;
				if (suffix != null && t.isShowChildrenCount()) {
					xpos1 += objPadding;
					drawText(gc, suffix, xpos1, ypos + baseline, SWT.DRAW_TRANSPARENT);
					int len = gc.textExtent(suffix).x;
					xpos1 += len + objPadding;
				}

				Image image;
				image = getImage();
				if (image != null && !image.isDisposed()) {
					Rectangle imageBounds = image.getBounds();
					// Image y: baseline offset by default, 0 for top, content height minus image
					// height for bottom, centered for center.
					int imageYPos = baseline;
					if (vAlign == 1) {
						imageYPos = 0;
					} else if (vAlign == 3) {
						imageYPos = cArea.height - imageBounds.height;
					} else if (vAlign == 2) {
						imageYPos = getImageOffsetY(cArea, imageBounds);
					}

					if (row.useSkin() && useSkin && skin != null) {
						info.part = 29;
						info.state = 0;
						skin.drawImage(gc, new Rectangle(xpos1 + marginLeft, ypos + imageYPos, 0, 0), image, info);
					} else {
						gc.drawImage(image, xpos1 + marginLeft, ypos + imageYPos);
					}
					// In a twistie cell the image area, widened by object padding, becomes a hot
					// rectangle for inRect.
					if (hasTwistie) {
							hotImageRect = new Rectangle(xpos1, cellArea.y, image.getBounds().width + t.getObjectPadding(), cellArea.height);
					}
					xpos1 += imageBounds.width + objPadding;
				}

				int fontHeight = fontHeightCache;
				// Text is skipped in a twistie cell that shows a children count. The suffix stands
				// in its place there.
				if (hasTwistie == false || (hasTwistie && t.isShowChildrenCount() == false)) {
					// Compute font alignment
					String txt = getText();
					if (txt != null) {
						int yMod = baseline;
						if (vAlign == 1) {
							yMod = 0;
						} else if (vAlign == 3) {
							yMod = cArea.height - fontHeight;
						} else if (vAlign == 2) {
							yMod = (cArea.height - fontHeight) >> 1;
						}
						// Wrapped text starts at the top of the content area regardless of the
						// alignment computed above.
						if (_splitTextList.size() > 1) {
							// Multi-line text always starts at the top
							yMod = 0;
						}
						
						// Draws no more lines than the column allows, for example 4 wrapped lines
						// with 2 row lines draws 2. Line k sits k*(fontHeight+_linesPadding) below
						// the first.
						int loopCount = Math.min(_splitTextList.size(), _parentColumn.getRowLines());
						int width = currentColumnWidthForText;
						
						int align = _parentColumn.getAlignment();
						for (int k1 = 0; k1 < loopCount; k1++) {
							int kMod = (fontHeight + _linesPadding) * k1;// space between rows
							String text = (String)_splitTextList.get(k1);
							isTextDecorationUseSkin = true;
							Integer length = (Integer)strLengthList.get(k1);
							int lineXmod = 0;
							// Wrapped lines are aligned one by one using their own widths. With
							// width 200, a 120 px line and a 4 px margin the offset is 200-120-8 =
							// 72: center adds 36, right adds 72 minus the text offset. A
							// non-positive offset leaves the line at the left.
							if (align != SWT.LEFT && _splitTextList != null && _splitTextList.size() > 1) {
								int offset = width - length - _parentTable.getColumnMarginLeft() * 2;
								if (align == SWT.RIGHT) {
									offset = offset - textOffset;
								}
								if (offset > 0) {
									if (align == SWT.CENTER) {
										lineXmod = lineXmod + offset / 2;
									} else if (align == SWT.RIGHT) {
										lineXmod = lineXmod + offset;
									}
								}
							}
							// This drawText overload handles bold markers. The decoration call
							// after it reuses the skin choice that drawing made.
							drawText(gc, xpos1 + marginLeft + lineXmod, ypos + yMod + kMod, text);
							drawTextDecoration(gc, xpos1 + marginLeft + lineXmod, ypos + yMod + kMod, fontHeight, k1); // Draw strike-through / underline
						}

						// Saved relative to the cell, so checkTextTruncation can compare line
						// widths with the visible width.
						_xpos = xpos1 + marginLeft - tCellArea.x; // Save the x pos of the text
					}

					if (hasTwistie) {
						// The hot text rectangle spans the whole text extent plus padding, even
						// when the text wraps.
						hotTextRect = new Rectangle(xpos1, cellArea.y, gc.textExtent(getText()).x + t.getObjectPadding(), cellArea.height);
					}
				}

				if ((_cellProperty.prefix != null) && paintChildNum()) {
					drawText(gc, (String) getData("suffix"), xpos1 + this.getTextWidth(gc, getText()), ypos, SWT.DRAW_TRANSPARENT);
				}

				int attxtHeight = 0;
				// Attached description lines are drawn in horizontal mode only, at the row's
				// attachment y. The clip is widened to the table width and the height given back,
				// so the description can run past this cell. The attachment font and color are
				// swapped in and restored afterwards.
				if (row.isShowDesc() && _attachedText != null) {
					int attLen = _splitAttachTextList.size();
					if (attLen > 0 && (_parentTable.isVerticalDisplay() == false)) {
						// Lets drawText choose the attachment skin state for these lines. It is
						// cleared again once the lines are drawn.
						isAttachmentText = true;
						Font font = currentGCFont;
						Color fg = gc.getForeground();

						Rectangle oldCla = gc.getClipping();
						cArea.height += row.getMaxAttachTextHeight();
						gc.setClipping(cArea.x, cArea.y, t.getWidth(), cArea.height);

						Font atFont = _parentTable.getAttachmentTextFont();
						if (atFont != null && !atFont.isDisposed()) {
							gc.setFont(atFont);
							currentGCFont = atFont;
						}

						Color atFg = _parentTable.getAttachmentTextColor();
						if (atFg != null && !atFg.isDisposed()) {
							gc.setForeground(atFg);
						}
						// Line pitch comes from the attachment font, the same one
						// getAttachTextHeight measured with, so drawn and reserved heights agree.
						int height = gc.getFontMetrics().getHeight() + _linesPadding;
						int vpos = row.getAttachTextYpos();
						for (int k2 = 0; k2 < attLen; k2++) {
							attxtHeight = height * k2;
							String txt;
							txt = _splitAttachTextList.get(k2).toString();
							drawText(gc, txt, xpos1 + marginLeft, ypos + vpos + attxtHeight, SWT.DRAW_TRANSPARENT);

						}

						gc.setFont(font);
						currentGCFont = font;
						gc.setForeground(fg);
						isAttachmentText = false;
						gc.setClipping(oldCla);
					}

				}

				// Recover cell clip area
				gc.setClipping(oldClip);
			}

			// Grid lines use the table line color when set, else the system widget background
			// color. Line style and foreground are put back afterwards.
			if (t.getLinesVisible()) {
				Color oldFg;
				oldFg = gc.getForeground();
				int oldLS = gc.getLineStyle();
				Color gridColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
				gc.setLineStyle(t.getLineStyle());
				gc.setForeground(gridColor);
				Color defaultTableLineColor = t.getLineColor();
				if (defaultTableLineColor != null) {
					gc.setForeground(t.getLineColor());
				}

				boolean isInRightFreeze = false;
				// A right edge is drawn for the last cell before the right freeze, the last cell
				// of the row, or a cell whose column index equals the left freeze index.
				if ((getIndex() == (_parentTable.getRightFreezeIndex() - 1))
						|| getIndex() == _parentRow.getCellCount() - 1
						|| _parentColumn.getIndex() == _parentTable.getLeftFreezeIndex()) {
					isInRightFreeze = true;
				}

				if (t.isThreading()) {
					int xpos1 = x;
					// In threaded tables the grid box is narrowed by the tail offset.
					int wFix = tCellArea.width - _cellProperty.tailoffset;

					if (useSkin == false || skin == null) {

						// Lines sit one pixel above the cell: top, left and bottom. The right edge
						// is added one pixel inside the width for the freeze cases above.
						gc.drawLine(xpos1, y - 1, xpos1 + wFix, y - 1);
						gc.drawLine(xpos1, y - 1, xpos1, y - 1 + tCellArea.height);
						gc.drawLine(xpos1, y - 1 + tCellArea.height, xpos1 + wFix, y - 1 + tCellArea.height);

						if (isInRightFreeze) {
							gc.drawLine(xpos1 + wFix - 1, y - 1, xpos1 + wFix - 1, y - 1 + tCellArea.height);
						}

					} else {
						// Skinned grid borders use the skin part and state codes, and the freeze
						// edge case narrows the box by one pixel.
						info.part = 49;
						info.state = 0;
						
						if (isInRightFreeze) {
							info.part = 40;
							skin.drawBorder(gc, new Rectangle(xpos1, y - 1, wFix - 1, tCellArea.height), info);
						} else {
							skin.drawBorder(gc, new Rectangle(xpos1, y - 1, wFix, tCellArea.height), info);
						}

					}

				} else {

					if (useSkin == false || skin == null) {
						gc.drawLine(x, y - 1, x + tCellArea.width, y - 1);
						gc.drawLine(x, y - 1, x, y - 1 + tCellArea.height);
						gc.drawLine(x, y - 1 + tCellArea.height, x + tCellArea.width, y - 1 + tCellArea.height);

						if (isInRightFreeze) {
							gc.drawLine(x + tCellArea.width - 1, y - 1, x + tCellArea.width - 1, y - 1 + tCellArea.height);
						}

					} else {
						info.part = 49;
						info.state = 0;

						if (isInRightFreeze) {
							info.part = 40;
							skin.drawBorder(gc, new Rectangle(x, y - 1, tCellArea.width - 1, tCellArea.height), info);
						} else {
							skin.drawBorder(gc, new Rectangle(x, y - 1, tCellArea.width, tCellArea.height), info);
						}

					}
				}

				gc.setForeground(oldFg);
				gc.setLineStyle(oldLS);
			}
		} finally {
			// Return basic font, not cell's font
			if (origfg != null) {
				// Restores whatever paint changed on the GC, including the original font, so the
				// next cell starts from the caller's state.
				gc.setForeground(origfg);
				origfg = null;
			}

			if (origBg != null) {
				gc.setBackground(origBg);
				origBg = null;
			}

			if (origFont != null && !origFont.isDisposed()) {
				gc.setFont(origFont);
				currentGCFont = origFont;
			}

		}
	}

	/**
	 * Draws the column's strike-through at half the line height and its underline at the bottom
	 * pixel of line k1. Both are as long as strLengthList entry k1. With the skin, the state
	 * depends on cell or row selection and body focus, mirroring drawText.
	 */
	private void drawTextDecoration(GC gc, int x, int y, int lineHeight, int k1) {
		Skin skin = _parentTable.getSkin();
		AbstractSkinInfo info = new STableSkinInfo();

		if (_parentColumn.isColumnTextStrikeThrough()) {
			int xx1 = x;
			int yy1 = y + lineHeight / 2;
			int xx2 = xx1 + ((Integer) strLengthList.get(k1)).intValue();
			int yy2 = yy1;

			// isTextDecorationUseSkin was just set by the drawText call for this line, so text and
			// decoration share one skin decision.
			if (isTextDecorationUseSkin && skin != null) {
				info.part = 53;
				if ( (_parentTable.isCellSelectionEnabled() && isSelected()) || (_parentTable.isCellSelectionEnabled() == false 
						&& _parentRow.isSelected() && _parentTable.getGutterSelectionEnabled() == false) ) {
					if (_parentTable.getBody().isFocusControl())
						info.state = 4;
					else
						info.state = 51;
				} else {
					info.state = 0;
				}
				skin.drawDecoration(gc, new Rectangle(xx1, yy1, xx2 - xx1, yy2 - yy1), info);
			} else {
				gc.drawLine(xx1, yy1, xx2, yy2);
			}
		}

		if (_parentColumn.isColumnTextUnderLine()) {

			int xx1 = x;
			int yy1 = y + lineHeight - 1;
			int xx2 = xx1 + ((Integer) strLengthList.get(k1)).intValue();
			int yy2 = yy1;

			if (isTextDecorationUseSkin && skin != null) {
				info.part = 54;
				if ( (_parentTable.isCellSelectionEnabled() && isSelected()) || (_parentTable.isCellSelectionEnabled() == false 
						&& _parentRow.isSelected() && _parentTable.getGutterSelectionEnabled() == false) ) {
					if (_parentTable.getBody().isFocusControl())
						info.state = 4;
					else
						info.state = 51;
				} else {
					info.state = 0;
				}
				skin.drawDecoration(gc, new Rectangle(xx1, yy1, xx2 - xx1, yy2 - yy1), info);
			} else {
				gc.drawLine(xx1, yy1, xx2, yy2);
			}
		}
	}

	// Draw a special String contain "\b"
	private void drawText(GC gc, int xx1, int yy1, String text) {
		Font defaultFont = gc.getFont();

		// Marked text is split at line-break opportunities. A segment ending with the marker has
		// it stripped and makes the next segment bold. Each segment is drawn at the running x,
		// which advances by its width in the font it was drawn with.
		if (isHasBoldText(text)) {
			Font f = _parentTable.createNewFont(defaultFont, SWT.BOLD);
			int len = 0;
			String txt = text;
			// Split the text into line break segments
			BreakIterator boundary = BreakIterator.getLineInstance();
			boundary.setText(txt);
			int start = boundary.first();
			int end = boundary.next();
			boolean isBold = false;
			while (end != BreakIterator.DONE) {
				String word = txt.substring(start, end);
				int k = word.lastIndexOf(_boldTag);
				boolean isLast = (k != -1);
				
				int wordLen = 0;
				if(isBold){
					isBold = false;
					if (f == null)
						f = _parentTable.createNewFont(defaultFont, SWT.BOLD);
					// The current GC font is saved just before switching to bold and put back
					// after the segment, so the next segment starts from the plain font.
					defaultFont = gc.getFont();
					gc.setFont(f);
					if(isLast){//if bold is last,then add to next font
						isBold = true;
						word = word.substring(0, word.length() - _boldTag.length());
					}
					
					drawText(gc, word, xx1 +len, yy1, SWT.DRAW_TRANSPARENT);
					wordLen = gc.textExtent(word).x;
					gc.setFont(defaultFont);
					word = new StringBuffer(_boldTag).append(word).toString();
				}else{
					if(isLast){//if bold is last,then add to next font
						isBold = true;
						word = word.substring(0, word.length() - _boldTag.length());
					}
					drawText(gc, word, xx1 +len, yy1, SWT.DRAW_TRANSPARENT);
					wordLen = gc.textExtent(word).x;
					
				}
				len+=wordLen;
				start = end;
				end = boundary.next();

			}
		} else {
			drawText(gc, text, xx1, yy1, SWT.DRAW_TRANSPARENT);
		}
	}

	private boolean useCodedColor(){
		// Returns false when gutter selection is off, full-row selection is on, the row is
		// selected and the column masks coded colors with selection. Then selection colors win
		// over modifier colors.
		if ((_parentTable.getGutterSelectionEnabled() == false)	&& 
				_parentTable.getFullRowSelection()				&& 
				_parentRow.isSelected()							&& 
				_parentColumn.isMaskCodedColorWithSelection()) {
			return false;
		}
		return true;
	}
	private void fillBackground(GC gc, Rectangle tCellArea) {
		// A cell spanned over in vertical mode is not filled.
		if (_parentTable.isVerticalDisplay() && spannedInVerticalMode)
			return;

		// Fills only when the column has a paint modifier and paint recorded a background
		// override. An inactive, non-high-contrast table draws it at alpha 150, and alpha is reset
		// to 255 at the end.
		if (_parentColumn.getCellPaintModifier() != null && isCellBackgroundChanged) {
			if (!_parentTable.isTableActive() && !_parentTable.isHighContrast) // the cell background is a little deep if the table is inActive or not high contrast
				gc.setAlpha(150);

			Skin skin = _parentTable.getSkin();
			AbstractSkinInfo info = new STableSkinInfo();
			boolean orgUseSkin = useSkin;

			// Alway use returned color rather than skins
			if (useSkin) {
				if (isCellBackgroundChanged)
					useSkin = false;
			}

			Color oldFg = gc.getForeground();
			Color oldBg = gc.getBackground();

			Color grad1;
			Color grad2;
			// A valid gradient pair is used as is. Otherwise the flat cell background is used for
			// both ends, giving a solid fill.
			if (getCellGradientBackgroundColor() != null) {
				grad1 = getCellGradientBackgroundColor()[0];
				grad2 = getCellGradientBackgroundColor()[1];
			} else {
				grad1 = getCellBgColor();
				grad2 = getCellBgColor();
			}

			int columnWidth = tCellArea.width;
				
            Rectangle r = new Rectangle(0, 0, 0, 0);
				
			// Vertical mode insets by one pixel on the left and, in the last row, drops one pixel
			// at the bottom. Horizontal mode drops the bottom pixel so the fill does not cover the
			// grid line.
			if (_parentTable.isVerticalDisplay()) {
				if (inLastRowInVerticalMode) {
					r = new Rectangle(tCellArea.x + 1, tCellArea.y, columnWidth, tCellArea.height - 1);
				} else {
					r = new Rectangle(tCellArea.x + 1, tCellArea.y, columnWidth, tCellArea.height);
				}

			} else {
				r = new Rectangle(tCellArea.x, tCellArea.y, columnWidth, tCellArea.height - 1);
			}

			if (useSkin && skin != null) {
				if (isSelected() && _parentTable.isCellSelectionEnabled() == false) {
					info.part = 15;
					info.state = 4;
					skin.drawBackground(gc, r, info);
				} else {
					info.part = 15;
					info.state = 0;
					skin.drawBackground(gc, r, info);
				}
			} else {

				if ((grad1 != null) && (grad2 != null)) {
					gc.setForeground(grad1);
					gc.setBackground(grad2);

					// Vertical gradient from the first color (GC foreground) to the second (GC
					// background).
					gc.fillGradientRectangle(r.x, r.y, r.width, r.height, true);
				}
			}

			useSkin = orgUseSkin;
			gc.setForeground(oldFg);
			gc.setBackground(oldBg);
			if (!_parentTable.isTableActive()&&!_parentTable.isHighContrast) //the cell background is a little deep if the table is inActive or not high contrast
				gc.setAlpha(255);
		}
	}

	private int getTextWidth(GC gc, String txt) {
		// Measures the text followed by one space.
		StringBuffer sb = new StringBuffer("");
		sb.append(txt);
		sb.append(" ");
		return gc.textExtent(sb.toString()).x;
		
	}

	private boolean paintChildNum() {
		return false;
	}

	private void drawText(GC gc, String txt, int x, int y, int style) {
		Skin skin = _parentTable.getSkin();
		AbstractSkinInfo info = new STableSkinInfo();
		boolean orgUseSkin = useSkin;

		// For coded colors the skin is bypassed so the GC foreground set from the override is what
		// draws the text.
		if (useSkin && useCodedColor() && (_parentRow.isItemForegroundChanged() || isCellForegroundChanged)) // For the text color of coded cell, use skin defined color logic.
			useSkin = false;
		// Recorded before the null check, so the decoration that follows uses the same choice.
		isTextDecorationUseSkin = useSkin;

		if (txt == null) {
			useSkin = orgUseSkin;
			return;
		}

		if ((_parentRow.useSkin()) && useSkin && skin != null) {
			info.part = 26;
			// Skin text state: selected cell or selected row (when cell selection and gutter
			// selection are off) uses a focused or unfocused state, attachment text uses its own
			// state, everything else the normal state.
			if ( (_parentTable.isCellSelectionEnabled() && isSelected()) || (_parentTable.isCellSelectionEnabled() == false 
					&& _parentRow.isSelected() && _parentTable.getGutterSelectionEnabled() == false) ) {
				if (_parentTable.getBody().isFocusControl())
					info.state = 4;
				else
					info.state = 51;
			} else if(isAttachmentText){
				info.state = 52;
				}else {
				info.state = 0;
			}

			skin.drawText(gc, new Rectangle(x, y, 0, 0), txt, style, info);

		} else {
			gc.drawText(txt, x, y, style);
		}

		// Highlighting draws over the text just painted. The string is searched for the table's
		// keywords, and the latest result is stored on the cell even when it is null.
		if (_parentTable.isHightlighting() && _parentTable.getSearchObject() != null) {
			// HighLight
			SearchObject search = _parentTable.getSearchObject();

			SearchObject.SearchResult searchResult;

			// Each string is parsed on its own, and the latest result is kept on the cell.
			searchResult = parse(txt, search._keyWords, search._ignoreCase);
			_searchResult = searchResult;
			if (searchResult == null) {
				useSkin = orgUseSkin;
				return;
			}

			int start = 0;
			int foregroundStart = 0;
			// Ranges are walked in the order parse added them. Unmatched text before a range is
			// redrawn normally, then the match is drawn with the range color as background. For
			// "abcabc" and keyword "bc" this draws "a", "bc" highlighted, "a", "bc" highlighted.
			for (int i = 0; i < searchResult.colorRange.size(); i++) {
				SearchObject.ColorRange color = (SearchObject.ColorRange) searchResult.colorRange.get(i);
				foregroundStart = color.start;

				if (start < color.start) {
					String orgString = txt.substring(start, color.start);
					gc.drawText(orgString, x, y, style);
					x += gc.textExtent(orgString).x;
				}

				// A range lying outside the string is skipped, and the start position does not
				// advance for it.
				if (color.getStart() >= 0 && (color.getStart() + color.getLength()) <= txt.length()) {
					Color orgBack = gc.getBackground();
					gc.setBackground(color.getForeground());
					String highlightText = txt.substring(color.getStart(), color.getStart() + color.getLength());
					gc.drawString(highlightText, x, y);
					gc.setBackground(orgBack);
					x += gc.textExtent(highlightText).x;

					start = foregroundStart + color.length;
				}
			}

			// Draw the remain text
			if (start < txt.length()) {
				// Text after the last highlighted range is redrawn so the line ends in its normal
				// style.
				String remain = txt.substring(start);
				gc.drawText(remain, x, y, style);
			}
		}

		useSkin = orgUseSkin;
	}

	public Color getEffectiveColor() {
		// Returns the row background, not the cell's own override.
		return _parentRow.getBackground();
	}

	public Rectangle getContentBounds(Rectangle cellArea) { // cell content
															// bounds, excluding
															// padding
		Rectangle cArea = new Rectangle(cellArea.x, cellArea.y, cellArea.width, cellArea.height);
		int tail = this._cellProperty.tailoffset;
		// Padding and the tail offset are removed and clamped at zero, so a cell narrower than its
		// padding yields an empty area rather than a negative one.
		cArea.height = Math.max(0, cArea.height - (this.getCellPaddingTop() + this.getCellPaddingBottom()));
		cArea.width = Math.max(0, cArea.width - (this.getCellPaddingLeft() + this.getCellPaddingRight() + tail));

		cArea.x += this.getCellPaddingLeft();
		cArea.y += this.getCellPaddingTop();

		int vAlign = getVerticalAlignment();
		// Baseline alignment pushes the content down by the row baseline minus this cell's
		// baseline. A row baseline of 14 and a cell baseline of 10 move it down 4 px.
		if (vAlign == 0) { // baseline
			int rowBaseline = _parentRow.getBaseline();
			int cellBaseline = getBaseline();
			int diff = rowBaseline - cellBaseline;
			cArea.y += diff;
		}
		return cArea;
	}

	private int measureContent(GC gc) {
		// Total content width used for horizontal alignment: property offset, prefix and suffix,
		// then image, then text.
		int w = measureProperty(gc);
		w += measureImage(gc);
		w += measureText(gc);

		return w;
	}

	private int measureImage(GC gc) {
		int w = 0;
		Image image = getImage();
		if (image != null && !image.isDisposed()) {
			w = w + image.getBounds().width + getParentTable().getObjectPadding();
		}
		return w;
	}

	private int measureProperty(GC gc) {
		// Counts prop.offset, the prefix image plus padding when live, and the suffix plus padding
		// when non-empty and children counts are shown.
		int w = 0;
		STableCellProperty prop = _cellProperty;
		int objPadding = this.getParentTable().getObjectPadding();

		if (prop != null) {
			Image preImage = prop.prefix;
			String suffix = prop.suffix;

			w += prop.offset;

			if (preImage != null && (preImage.isDisposed() == false)) {
				w = w + preImage.getBounds().width + objPadding;
			}
			if (suffix != null && !suffix.equals("") && getParentTable().isShowChildrenCount()) {
				int len = gc.textExtent(suffix).x;
				w = w + len + objPadding;
			}
		}

		return w;
	}

	private int measureText(GC gc) {
		// Wrapped text reports the full column text width, and a single line reports its measured
		// width from strLengthList, so the split lists must be current.
		if (_splitTextList == null || _splitTextList.size() <= 0)
			return 0;

		if (_splitTextList.size() > 1) {
			return currentColumnWidthForText;
		}

		return ((Integer)strLengthList.get(0)).intValue();
	}

	public int getVerticalAlignment() {
		if (_verticalAlignment != SWT.DEFAULT) {
			return _verticalAlignment;
		} else {
			return _parentColumn.getTableVerticalAlignment();
		}
	}

	public int getBaseline() {
		return _baseline;
	}

	public void setBaseline(int baseline) {
		_baseline = baseline;
	}

	private int getContentRelativeBaseline() {
		// Baseline relative to the content area, which already starts below the top padding.
		return getBaseline() - getCellPaddingTop();
	}

	private int getCellPaddingTop() {
		return _parentColumn.getTableCellPaddingTop();
	}

	private int getCellPaddingBottom() {
		return _parentColumn.getTableCellPaddingBottom();
	}

	private int getCellPaddingLeft() {
		return _parentColumn.getTableCellPaddingLeft();
	}

	private int getCellPaddingRight() {
		return _parentColumn.getTableCellPaddingRight();
	}

	public void dispose() {
		if (isDisposed())
			return;
		// An embedded control is owned by the cell and disposed with it, before the Item itself.
		if (this.getData() != null && this.getData() instanceof Control) {
			Control c = (Control) this.getData();
			if (c != null && c.isDisposed() == false) {
				c.dispose();
				c = null;
			}
		}

		super.dispose();
	}

	public int getFontStyle() {
		return _fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		_fontStyle = fontStyle;
	}

	/**
	 * Computes the cell's height and baseline. It applies the cell font and the paint-modifier
	 * style, caches the font height and font for paint, computes the usable text width, re-splits
	 * the text if its inputs changed, and grows the height for extra lines or a taller embedded
	 * control. In vertical mode, empty rows can collapse to 1 px. The GC's font is restored in
	 * finally.
	 */
	public JustifyData justify(GC gc) {
		JustifyData justifyData = new JustifyData();

		int fontStyle = SWT.DEFAULT;
		Font newFont = null;
		Font orgFont = null;
		Font font = getFont();

		// Both start as the GC's font. The finally block sets orgFont back on the GC, undoing any
		// font switched in below.
		orgFont = currentGCFont = gc.getFont();

		IPaintModifier pm = _parentColumn.getCellPaintModifier();
		try{
			if (font != null && (font.isDisposed() == false) && (font.equals(currentGCFont) == false)) {
				gc.setFont(font);
				currentGCFont = font;
			}
			if (pm != null) {
				// The modifier style is stored on the cell. A non-default style switches the GC to
				// a derived font, which is then measured and kept for painting.
				int style = pm.getStyle(this.getParentRow().getData());
				this.setFontStyle(style);
				if (style != SWT.DEFAULT) {
					fontStyle = style;

					newFont = _parentTable.createNewFont(currentGCFont, style);
					if ( newFont != null && !newFont.isDisposed()) {
						if (orgFont == null)
							orgFont = currentGCFont;
						gc.setFont(newFont);
						currentGCFont = newFont;
					}
				}
			}
			
			// The font left on the GC after the overrides is the one paint sets before drawing.
			setCellFont(currentGCFont);

			FontMetrics fm = gc.getFontMetrics();
			// Ascent plus leading is the text's baseline distance from its top, used below for the
			// baseline.
			int fontAlign = fm.getAscent() + fm.getLeading();
			int fontHeight = fm.getHeight(); // font height
			fontHeightCache = fontHeight;
			Rectangle imageBounds;
			int imageHeight = 0;
			
			Image image;
			image = getImage();
			if (image != null) {
				if (image.isDisposed() == false) {
					imageBounds = image.getBounds();
					imageHeight = imageBounds.height;
				}
			}

			int twistieHeight = 0;
			// A twistie cell whose row has an expand state and a visible twistie takes its height
			// from the expanded or collapsed arrow image.
			if (isThreadCell()) {
				STableItem row = _parentRow;
				boolean hasTwistie = row.hasExpandState() && row.isTwistieVisible();
				if (hasTwistie) {
					Image[] arrows = row.getTwistieImages();
					if (arrows != null && arrows[0] != null && arrows[1] != null) {
						if (row.isExpanded()) {
							twistieHeight = arrows[0].getBounds().height;
						} else {
							twistieHeight = arrows[1].getBounds().height;
						}
					}
				}
			}

			int txtGap = 0;
			int height;

			if (twistieHeight > 0) {
				// One line's height: the tallest of font, image and twistie, plus top and bottom
				// padding. A 15 px font, 16 px image and 2 px paddings give 20.
				height = Math.max(fontHeight, Math.max(imageHeight, twistieHeight)) + getCellPaddingTop() + getCellPaddingBottom();
			} else {
				height = Math.max(fontHeight, imageHeight + txtGap) + getCellPaddingTop() + getCellPaddingBottom();
			}

			// Follow row height
			int rowHeight = _parentTable.getRowHeight();
			// In horizontal mode a table row-height setting other than -1 is compared with, and
			// written into, the column's row-line count.
			if ( !_parentTable.isVerticalDisplay() && (rowHeight != -1) && (rowHeight != _parentColumn.getRowLines())) {
				_parentColumn.setRowLines(rowHeight);
			}
			// If is asked to display text over multiple lines, and there is text to display,
			// calculate the height of the cell
			currentColumnWidthForText = getCurrentColumnWidth(gc);

			if (isNeedSplitTxt(gc)) {
				getSplitTxt(gc);
			}
			// With several row lines, a fixed-height table adds (fontHeight+_linesPadding) for
			// each extra allowed line. Shrink-to-content adds it per extra wrapped line. A 15 px
			// font with 3 lines adds 2*16 = 32.
			if (_parentColumn.getRowLines() > 1) {

				if (!_parentTable.isShrinkRowToContent()) {
					height += (fontHeight + _linesPadding) * (_parentColumn.getRowLines() - 1);
				} else {
					if (_splitTextList == null || _splitTextList.size() <= 0)
						;
					else {
						height += (fontHeight + _linesPadding) * (_splitTextList.size() - 1);
					}
				}
			}

			Control c = getControl();
			if (c != null && c.isDisposed() == false) {
				ControlLayoutData data = new ControlLayoutData();
				if (c.getLayoutData() != null && c.getLayoutData() instanceof ControlLayoutData)
					data = (ControlLayoutData) c.getLayoutData();
				// The control's height gets the same margins paint uses, top (at least 1) plus 2
				// plus bottom. It uses the current size or, if the height is 0, the preferred
				// size.
				int top = data.topMargin == 0 ? 1 : data.topMargin;
				int cMargin = top + 2 + data.bottomMargin;
				int cHeight;
				Point size = c.getSize();
				if (size.y > 0) {
					cHeight = c.getSize().y + cMargin;
				} else {
					cHeight = c.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + cMargin;
				}
				if (c instanceof STable) {
					STable child = (STable) c;
					int tableHeight;

					// A nested STable's total height (client area plus visible header and title
					// bar) is computed once and cached on that table. Later calls reuse the cache.
					if (child.getStableTotalHeight() == 0) {
						tableHeight = child.getHeight(); //stable client area height
						if (child.getHeaderVisible()) {
							tableHeight += child.getHeaderHeight(); //height of header
						}
						if ((child.getTitleBar() != null) && (child.getTitleBar().isDisposed() == false) && (child.getTitleBar().isVisible())) {
							tableHeight += child.getTitleBar().getHeight();
						}
						child.setStableTotalHeight(tableHeight);
					} else {
						tableHeight = child.getStableTotalHeight(); 
					}
					cHeight = tableHeight + cMargin;
				}
				if (cHeight > height) {
					height = cHeight;
				}
			}

			// Hide empty row in vertical mode
			if (_parentTable.isVerticalDisplay()) {
				Image prefix = _cellProperty.prefix;
				String suffix = _cellProperty.suffix;
				// With hide-empty-rows on, a vertical-mode cell with blank text, no image, twistie
				// or prefix, and no suffix to show is given height 1.
				if (_parentTable.isHideEmptyRowInVerticalMode() && (getText() == null || getText().trim().equals("")) && imageHeight == 0 && twistieHeight == 0
						&& prefix == null && (suffix == null || suffix.equals("")
						|| (suffix != null && (suffix.equals("") == false) && _parentTable.isShowChildrenCount() == false))) {
					height = 1;
				}
			}

			justifyData.setHeight(height);
			
			if (getVerticalAlignment() == 0) { // baseline
				// Baseline is top padding plus the taller of image height and ascent+leading, for
				// example 2 + max(16, 12) = 18.
				int baseline = getCellPaddingTop() + Math.max(imageHeight, fontAlign);
				setBaseline(baseline);
				justifyData.setBaseline(baseline);
			}

		} finally {
			if (orgFont != null && orgFont.isDisposed() == false) {
				gc.setFont(orgFont);
				currentGCFont = orgFont;
			}

			if (newFont != null) {
				newFont = null;
			}
		}

		return justifyData;
	}
	private boolean isNeedSplitTxt(GC gc) {
		String s = getText();
		boolean needSplit = false;
		// A null text always counts as changed. Otherwise text, font style, width, row-line count
		// and average char width are compared with the last split, in that order.
		if (s == null || !s.equals(cellText)) {
			needSplit = true;
		}
		int fontStyle = gc.getFont().getFontData()[0].getStyle();
		if (needSplit == false && fontStyle != textStyle) {
			needSplit = true;
		}
		int width = currentColumnWidthForText;
		if (needSplit == false) {
			if (width != cellWidth)
				needSplit = true;
		}

		if (needSplit == false) {
			if (rowLines != _parentColumn.getRowLines())
				needSplit = true;
		}
		int avgWidth = gc.getFontMetrics().getAverageCharWidth();
		if (needSplit == false) {
			if (fontWidth != avgWidth)
				needSplit = true;
		}

		// On any change, the cache is updated with the current inputs so the next call with the
		// same inputs skips the split.
		if (needSplit) {
			cellText = s;
			cellWidth = width;
			rowLines = _parentColumn.getRowLines();
			fontWidth = avgWidth;
			textStyle = fontStyle;
		}

		return needSplit;
	}

	/**
	 * Height reserved for attached description lines: line count times (attachment font height +
	 * line padding), plus top and bottom padding. The padding is added even when no description
	 * shows. Measuring also refreshes _splitAttachTextList, which paint draws.
	 */
	protected int getAttachTextHeight(GC gc) {
		int col_width_dum = 0;
		int retval = 0;
		int attLen = 0;
		if (_parentRow.isShowDesc() && _attachedText != null && _parentTable.isVerticalDisplay() == false) {
			Font orgFont = gc.getFont();
			Font cellFont = getFont();
			if (cellFont != null && cellFont.isDisposed() == false) {
				gc.setFont(cellFont);
			}
			Font newFont = _parentTable.getAttachmentTextFont();
			if (newFont != null && newFont.isDisposed() == false) {
				gc.setFont(newFont);
			}

			int height = gc.getFontMetrics().getHeight() + _linesPadding;
			getSplitAttachmentText(gc);
			if (_splitAttachTextList != null) {
				attLen = _splitAttachTextList.size();
				col_width_dum = height * attLen;
			}

			gc.setFont(orgFont);

			retval = col_width_dum;

		}
		return retval + this.getCellPaddingBottom() + this.getCellPaddingTop();
	}

	/**
	 * Image rectangle within the content area, using a temporary GC on the body for measuring. The
	 * image is aligned horizontally with no extra offset and centered vertically, and the result
	 * is clipped to the content area.
	 */
	public Rectangle getImageBounds() {
		Image image;
		image = getImage();
		if (image == null) {
			return new Rectangle(0, 0, 0, 0);
		}

		Rectangle cArea = getContentBounds(getBounds());
		Rectangle iArea = new Rectangle(cArea.x, cArea.y, cArea.width, cArea.height);
		GC gc = null;
		try {
			gc = new GC(_parentTable.getBody());

			iArea.x += getContentOffsetX(gc, cArea, 0);

			Rectangle imageBounds = image.getBounds();

			int imageYPos = getImageOffsetY(cArea, imageBounds);

			iArea.y += imageYPos;
			iArea.width = imageBounds.width;
			iArea.height = imageBounds.height;
			return iArea.intersection(cArea);
		} finally {
			if (gc != null)
				gc.dispose();
		}
	}

	/**
	 * Horizontal shift for non-left alignment. With width 200, content 80 and margin 4 the offset
	 * is 200-80-8 = 112: center gives 56, right gives 112 minus extraOffsetX. A non-positive
	 * offset leaves content at the left.
	 */
	private int getContentOffsetX(GC gc, Rectangle cArea, int extraOffsetX) {
		int x = 0;
		int align = _parentColumn.getAlignment();
		if (align != SWT.LEFT) {
			int w = this.measureContent(gc);
			int offset = cArea.width - w - _parentTable.getColumnMarginLeft() * 2;
			if (align == SWT.RIGHT) {
				offset = offset - extraOffsetX;
			}
			if (offset > 0) {
				if (align == SWT.CENTER) {
					x = x + offset / 2;
				} else if (align == SWT.RIGHT) {
					x = x + offset;
				}
			}
		}

		return x;
	}

	private int getImageOffsetY(Rectangle cArea, Rectangle imageBounds) {
		// Vertical centering, which goes negative when the image is taller than the area.
		int yPos = (cArea.height - imageBounds.height) >> 1;
		return yPos;
	}

	public void setColumnSpan(int span) {
		_columnSpan = span;
	}

	public int getColumnSpan() {
		return _columnSpan;
	}

	public boolean isSpanned() {
		// The value SWT.DEFAULT is treated as spanned; a span of 1 or more is not.
		return _columnSpan == SWT.DEFAULT;
	}

	public void setFont(Font fn) {
		// A disposed font is rejected. null clears the cell override so getFont falls back to the
		// column font.
		checkWidget();
		if (fn != null && fn.isDisposed())
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		_font = fn;
	}

	public Font getFont() {
		checkWidget();
		// High contrast always uses the display's system font, ignoring cell and column fonts.
		if (_parentTable.isHighContrast) {
			return getDisplay().getSystemFont();
		}
		if (_font != null) {
			return _font;
		}
		return _parentColumn.getColumnFont();
	}

	/**
	 * Part 0 tests the collapse rectangle. Parts 1 and 2 both test the image and text hot areas.
	 * Other parts return false.
	 */
	public boolean inRect(Point p, int part) {
		boolean result = false;
		switch (part) {
		case 0:
			result = inRect(p, collapseImageRect);
			break;
		case 1:
			if (inRect(p, hotImageRect))
				result = true;
			if (inRect(p, hotTextRect))
				result = true;
			break;
		case 2:
			if (inRect(p, hotImageRect))
				result = true;
			if (inRect(p, hotTextRect))
				result = true;
			break;
		}

		return result;
	}

	private boolean inRect(Point p, Rectangle rect) {
		if (rect != null) {
			// Only x is compared, with the edges excluded, and a rectangle not yet recorded by
			// paint gives false.
			if ((p.x > rect.x) && (p.x < (rect.x + rect.width))) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public void flipImage() {
	}

	SearchObject.SearchResult getSearch() {
		return _searchResult;
	}

	void setSearchResult(SearchObject.SearchResult search) {
		_searchResult = search;
	}

	// Set if the attached text need cross over to next cell(s)
	public void setAttachedSpan(boolean flag) {
		_isAttachedSpan = flag;
	}

	public boolean getAttachedSpan() {
		return _isAttachedSpan;
	}

	/**
	 * Set the text displayed under the cell
	 * 
	 * @param desc
	 */
	public void setAttachedText(String[] desc) {
		_attachedText = desc;
	}

	public String[] getAttachedText() {
		return _attachedText;
	}

	public void setAttachedImage(Image[] images) {
		checkWidget();
		// Non-null entries must be live bitmap images. null entries and a null or empty array are
		// accepted.
		if (images != null && images.length > 0) {
			for (int len = 0; len < images.length; len++) {
				if (images[len] != null) {
					if (images[len].isDisposed())
						SWT.error(SWT.ERROR_INVALID_ARGUMENT);
					if (images[len].type != SWT.BITMAP)
						SWT.error(SWT.ERROR_INVALID_ARGUMENT);
				}
			}
		}

		_attachedImage = images;
	}

	public Image[] getAttachedImage() {
		return _attachedImage;
	}

	public int getIndex() {
		return _index;
	}

	boolean isThreadCell() {
		// An explicitly expandable cell wins. Otherwise, a row that already has an expandable cell
		// makes every other cell answer false. Failing both, the result is cached and true when
		// this column's visual index matches the twistie column, or the expanded column if no
		// twistie column is set.
		if (_isExpandable) {
			return true;
		}
		if(_parentRow.isAlreadyExpandable()){
			return false;
		}
		if (isThreadCellSet)
			return isThreadCell;

		int i = _parentColumn.getVisualIndex();
		STableColumn twistie = _parentTable.getTwistieColumn();
		STableColumn expand = _parentTable.getExpandedColumn();
		if (twistie == null) {
			if (expand == null) {
				isThreadCell = false;
			} else {
				int ei = expand.getVisualIndex();
				isThreadCell = (ei == i);
			}
			
		} else {
			int ti = twistie.getVisualIndex();
			isThreadCell = (ti == i);
		}

		isThreadCellSet = true;
		return isThreadCell;
	}

	public void setSelected(boolean selected) {
		_selected = selected;
	}

	public boolean isSelected() {
		return _selected;
	}

	public Color getCellForeColor() {
		return _cellForeColor;
	}

	void setCellForeColor (Color color) {
		_cellForeColor = color;
	}

	public Color getCellBgColor() {
		return _cellBgColor;
	}

	void setCellBgColor (Color color) {
		_cellBgColor = color;
	}
	
	void setCellFont (Font font) {
		_cellFont = font;
	}
	
	public Font getCellFont() {
		return _cellFont;
	}

	public void setExpandable(boolean b) {
		_isExpandable = b;
		// Marks the row, so isThreadCell on the row's other cells returns false.
		if (_isExpandable) {
			_parentRow.setAlreadyExpandable(true);
		}
	}

	// Get the level 0 parent row.
	STableItem getLevel0Parent() {
		STableItem firstParent;
		// Walks up the parent rows to the first with indent level 0, returning null if none is
		// found.
		for (firstParent = _parentRow; firstParent != null; firstParent = firstParent.getParent()) {
			if (firstParent.getIndentLevel() == 0)
				break;
		}

		return firstParent;
	}

	private SearchObject.SearchResult parse(String txt, HashMap colorManager, boolean ignoreCase) {
		if (txt == null)
			return null;
		if (txt.length() == 0)
			return null;
		String word = "";

		SearchObject.SearchResult result = null;
		
		String[] strings = null;
		// An empty map yields a one-element array holding null, which the null check skips.
		strings = (String[]) colorManager.keySet().toArray(new String[1]);
		for (int i = 0; i< strings.length; i++) {
			word = strings[i];
			if (word == null)
				continue;

			Color c = (Color) colorManager.get(word);
			// Case-insensitive search upper-cases both sides, so range positions refer to the
			// upper-cased text.
			if (ignoreCase) {
				word = word.toUpperCase();
				txt = txt.toUpperCase();
			}
			// Each keyword adds a range for each non-overlapping occurrence, the search resuming
			// after the match. Without any match, the result stays null.
			int start = txt.indexOf(word);
			while (start != -1) {
				SearchObject.ColorRange color = new SearchObject.ColorRange();
				color.start = start;
				color.length = word.length();
				color.setForeground(c);

				if (result == null) {
					result = new SearchObject.SearchResult();
				}

				result.addColorRange(color);

				start = txt.indexOf(word, start + word.length());
			}
		}
		return result;
	}

	public Control getControl() {
		if (getData() instanceof Control)
			return (Control) getData();
		else
			return null;
	}

	/**
	 * Splits the cell text into display lines that fit currentColumnWidthForText and fills the two
	 * parallel lists. A count-tagged last word is taken out first and appended to the last line at
	 * the end, so it stays visible.
	 */
	private void getSplitTxt(GC gc) {
		int width = currentColumnWidthForText;
		_splitTextList.clear();
		strLengthList.clear();
		
		int rows = _parentColumn.getRowLines();
		Font newFont = null;
		Font orgFont = null;
		
		orgFont = gc.getFont();
		
		String txt = getText();
		if (txt == null || "".equals(txt)) {
			return;
		}
		String word = "";
		int totalLen = 0;
		StringBuffer sb = new StringBuffer();
		totalLen = 0;
		
		txt.trim();
		
		// Line endings are normalised so that CRLF and lone CR both become LF before splitting on
		// newlines.
		txt=txt.replaceAll("\r\n", "\n").replace('\r', '\n');
		CountTag countTag = new CountTag(gc,txt);
		if(countTag.isExistCountTagInLastWord()){
			txt = countTag.getFilterTextWithoutLastWord();
		}
		
		String[] strings = null;
		if (txt.indexOf("\n") < 0) {
			strings = new String[] { txt };
		} else {
			strings = txt.split("[\n]");
		}

		if (strings != null && strings.length > 0) {

			boolean needCut = false;

			// needCut is true for thread cells and for non-mirrored tables. A single-row column
			// with needCut keeps the text as one unwrapped line. A single-row column without it is
			// truncated to fit.
			needCut = !isThreadCell() ? !((getParentTable().getStyle() & SWT.RIGHT_TO_LEFT) != 0) : true;

			// A single row that is not cut as a whole is truncated to the column width
			boolean needSubString = rows == 1 && !needCut;

			if (rows != 1 || !needCut) {
				if (needSubString) {
					String txtCopy = strings[0];
					strings = new String[1]; //Only one rows
					strings[0] = txtCopy;
				}

				//for 1-N rows
				for (int i = 0; i < strings.length; i++) {
					word = strings[i];
					int length = 0;
					if (isHasBoldText(word)) {
						length = getTextLength(gc, word);
					}else{
						length = gc.textExtent(word).x;
					}

					//for one row
					if (length > width) {
						BreakIterator boundary2 = BreakIterator.getLineInstance();
						boundary2.setText(word);
						int start2 = boundary2.first();
						int end2 = boundary2.next();
						boolean isBold = false;
						while (end2 != BreakIterator.DONE && _splitTextList.size() != rows){
							String string = word.substring(start2, end2);
							int w1=0;
							if(isBold){
								isBold = false;
								if(newFont ==null){
									newFont = _parentTable.createNewFont(orgFont,SWT.BOLD);
								}
								orgFont = gc.getFont();
								gc.setFont(newFont);
								int k = string.lastIndexOf(_boldTag);
								boolean isLast = (k!=-1);
								if(isLast){//Next line
									isBold = true;
									string = string.substring(0, string.length()-_boldTag.length());
								}
								w1 = gc.textExtent(string).x;
								gc.setFont(orgFont);
								string = new StringBuffer(_boldTag).append(string).toString();
							}else{
								int k = string.lastIndexOf(_boldTag);
								boolean isLast = (k!=-1);
								if(isLast){//Next line
									isBold = true;
									string = string.substring(0, string.length()-_boldTag.length());
								}
								w1 = gc.textExtent(string).x;
							}
							// The first segment of a line is taken whole. If it alone is wider
							// than the width it becomes its own line, truncated when
							// needSubString.
							if (totalLen == 0) {
								totalLen = w1;
								if (totalLen > width) {
									if( needSubString ){
										sb.append(getTruncatedStr(gc,string, width));
									} else{
										sb.append(string);
									}
									_splitTextList.add(sb.toString());
									strLengthList.add(new Integer(totalLen));
									totalLen = 0;
									sb.delete(0, sb.length());
								} else {
									sb.append(string);
								}
							} else if((totalLen+w1) > width){
								//for truncate :
								if( needSubString ){
									String editedString = getTruncatedStr(gc, string, width - totalLen);
									sb.append(editedString);
									_splitTextList.add(sb.toString());
									int w;
									if (isHasBoldText(sb.toString())) {
										w = getTextLength(gc, sb.toString());
									}else{
										w = gc.textExtent(sb.toString()).x;
									}
									strLengthList.add(new Integer(w));
									break; // does not a new row so goto next text row
								}//else. newline occur
								_splitTextList.add(sb.toString());
								strLengthList.add(new Integer(totalLen));
								sb.delete(0, sb.length());
								totalLen = w1;
								sb.append(string);
							}else{
								totalLen+=w1;
								sb.append(string);
							}
							start2 = end2;
							end2 = boundary2.next();
						}

						// A partly filled last line is kept when the row limit still has room.
						if (_splitTextList.size() < rows && totalLen != 0) {
							_splitTextList.add(sb.toString());
							strLengthList.add(new Integer(totalLen));
							totalLen = 0;
							sb.delete(0, sb.length());
						}

					} else {
						//one line words
						if (_splitTextList.size() == rows)// Stop once the row limit is reached
							break;
						int w1=0;
						if (isHasBoldText(word)) {
							w1 = getTextLength(gc, word);
						}else{
							w1 = gc.textExtent(word).x;
						}
						_splitTextList.add(word);
						strLengthList.add(new Integer(w1));
					
					}
				}
			} else {
				_splitTextList.add(strings[0]);
				strLengthList.add(new Integer(getTextLength(gc, strings[0])));
			}
		}
		// Append the counted last word again
		if(countTag.isExistCountTagInLastWord()){
			if(rows == 1){//one line	
				// For one row the whole tagged text is rebuilt by getRealText. For several rows
				// the last line gets a space and the tagged word, and getRealText fits that line.
				txt = countTag.getText();
				
				_splitTextList.clear();
				strLengthList.clear();
			
				word = getRealText(gc,txt);
				_splitTextList.add(word);
				int w = 0;
				if (isHasBoldText(word)) {
					w = getTextLength(gc, word);
				}else{
					w = gc.textExtent(word).x;
				}
				strLengthList.add(new Integer(w));
			}else{//multiline
				
				int listSize = _splitTextList.size();
				
				txt = (String)_splitTextList.get(listSize-1);
				
				if(txt.endsWith(" ")==false){
					txt+=" ";
				}
				txt+=countTag.getLastWord();
				
				_splitTextList.remove(listSize-1);
				strLengthList.remove(listSize-1);
				
				word = getRealText(gc,txt);
				_splitTextList.add(word);
				int w = 0;
				if (isHasBoldText(word)) {
					w = getTextLength(gc, word);
				}else{
					w = gc.textExtent(word).x;
				}
				strLengthList.add(new Integer(w));
				
			}
		}
	}
/**
 * Truncate the string so that it fits into the given width
 * 
 */
private String getTruncatedStr(GC gc,String str, int columnWidth) {
		   Font defaultFont = null;
		   String word =str; 
		   String newStr ="";       	
		   boolean isBoldText = (str.indexOf(_boldTag)==0);
		   if(isBoldText){
			   defaultFont = gc.getFont();
			   Font boldFont = _parentTable.createNewFont(defaultFont, SWT.BOLD);
				gc.setFont(boldFont);
				word = str.substring(1);
		   }
    	 int loop = word.length();
    	 int w = 0;
    	 int i=0;
    	 for (i = 0; i < loop; i++) {
    	    w += gc.textExtent(word.substring(i, i+1)).x;     	     
    	     if ( w > columnWidth){
    	           	 break;
    	     }
    	 }
    	 if (w <= columnWidth) {
			newStr = word;
		}else{
			newStr = word.substring(0, i);//string not in column range , so cut it from 0 to the last indexed
		}
		if (isBoldText) {
			newStr = new StringBuffer(_boldTag).append(newStr).toString();
		}
		if (defaultFont != null) {
			gc.setFont(defaultFont);
		}
    	 return newStr;
	 }
	
	STableCellProperty getProperty() {
		return _cellProperty;
	}

	public void setText(String text, boolean relayout) {
		if (isDisposed())
			return;
		super.setText(text);
		if (relayout == false)
			return;

		if (_parentColumn.getRowLines() > 1)
			_parentRow.justify();
	}

	public void setText(String text) {
		if (isDisposed())
			return;
		this.setText(text, true);
	}

	public ArrayList getSplitText() {
		return _splitTextList;
	}
	private boolean isHasBoldText(String text){
		if( text != null && text.equals("") == false){
			int j = text.indexOf(_boldTag);
			if(j>-1){
				return true;
			}
		}
		return false;
	}

	/**
	 * Width of a string with bold markers, using the same segment rules as the bold drawText. Bold
	 * is derived from currentGCFont, so that field must match the GC's font. Returns 0 for null or
	 * empty text.
	 */
	private int getTextLength(GC gc,String word) {
		int widthLen = 0;
		Font orgFont = currentGCFont;
		if(word != null && word.equals("") == false){
			if(isHasBoldText(word)){
				// Measure each line break segment with its own font
				BreakIterator boundary = BreakIterator.getLineInstance();
				boundary.setText(word);
				int start = boundary.first();
				int end = boundary.next();
				Font boldFont = null;
				boolean isBold = false;
				while (end != BreakIterator.DONE) {
					String string = word.substring(start, end);
					int wordLen = 0;
					if(isBold){
						isBold = false;
						if(boldFont ==null){
							boldFont = _parentTable.createNewFont(orgFont, SWT.BOLD);
						}
						orgFont = gc.getFont();
						gc.setFont(boldFont);
						int k = string.lastIndexOf(_boldTag);
						boolean isLast = (k!=-1);
						if(isLast){//if NewLine, compute next start-end range
							isBold = true;
							string = string.substring(0, string.length()-_boldTag.length());
						}
						
						wordLen = gc.textExtent(string).x;
						gc.setFont(orgFont);
					}else{
						int k = string.lastIndexOf(_boldTag);
						boolean isLast = (k!=-1);
						if(isLast){//if NewLine, compute next start-end range
							isBold = true;
							string = string.substring(0, string.length()-_boldTag.length());
						}
						wordLen = gc.textExtent(string).x;
					}
					widthLen+=wordLen;
					start = end;
					end = boundary.next();
				}
				return widthLen;
			}
			widthLen =gc.textExtent(word).x;
			return widthLen;
		}
		return 0;
	}

	
	//computes the current column width
		private int getCurrentColumnWidth(GC gc) {
			int currentColumnWidth = 0;
			int spanedCellsWidth = this.getSpanedCellsWidth();
			int cellTextStartXPosition = 0;
			int cellPaddingRight = 0;
			int currentColumnIndent = 0;

			currentColumnIndent = _isExpandable ? this.getParentTable().getColumnMarginLeft() : 0;
			int col_width = spanedCellsWidth;

			if(_parentColumn!=null && (_parentColumn.isDisposed() == false) ){
				cellTextStartXPosition = this.getCellTextStartPos(gc);
				cellPaddingRight = this.getCellPaddingRight();
			}

			currentColumnWidth = col_width- cellTextStartXPosition - cellPaddingRight - currentColumnIndent;
			return currentColumnWidth;
		}	
	/**
	 * Fits a count-tagged line into the text width. Text that fits is returned with the tag
	 * removed. Otherwise segments are kept while each, plus the last word's width, still fits, and
	 * the last word is appended where the next one would overflow.
	 */
	private String getRealText(GC gc, String text){
		CountTag countTag = new CountTag(gc,text);
		int lastWordLen = countTag.getFilterLastWordWidth();
		int columnWidth = currentColumnWidthForText;
		int totalWidth = 0;
		StringBuffer stringBuffer = new StringBuffer();
		String w = "";
		int len = getTextLength( gc,countTag.getFilterText());
		if(len<=columnWidth){
			return countTag.getFilterText();
		}
		String txt = countTag.getFilterTextWithoutLastWord();
		if(txt==null){
			return w;
		}
		
		BreakIterator boundary = BreakIterator.getLineInstance();
		boundary.setText(txt);
		Font currentFont = gc.getFont();
		int start = boundary.first();
		int end = boundary.next();
		boolean isBold = false;
		Font boldFont = null;
		while (end != BreakIterator.DONE){
			String string = txt.substring(start, end);
			int w1 = 0; 
			if(isBold){
				isBold = false;
				if(boldFont ==null)
					boldFont = _parentTable.createNewFont(currentFont, SWT.BOLD);
				currentFont = gc.getFont();
				gc.setFont(boldFont);
				int k = string.lastIndexOf(_boldTag);
				boolean isLast = (k!=-1);
				if(isLast){//If next line is true, the latest row will be established start - end range;
					isBold = true;
					string = string.substring(0, string.length()-_boldTag.length());
				}
				w1 = gc.textExtent(string).x;
				gc.setFont(currentFont);
				string = new StringBuffer(_boldTag).append(string).toString();
			}else{
				int k = string.lastIndexOf(_boldTag);
				boolean isLast = (k!=-1);
				if(isLast){//If next line is true, the latest row will be established start - end range;
					isBold = true;
					string = string.substring(0, string.length()-_boldTag.length());
				}
				w1 = gc.textExtent(string).x;
			}
			
			len = w1+lastWordLen;
			if(totalWidth+len>columnWidth){
				stringBuffer.append(countTag.getFilterLastWord());
				break;
			}else{
				stringBuffer.append(string);
				totalWidth+=w1;
				
				start = end;
				end = boundary.next();
			}
		}
		w = stringBuffer.toString(); 
		return w;
	}
	/**
	 * Own column width, plus extendWidth in vertical mode with span-empty on. For a horizontal
	 * span above 1, the widths of the following visible, undisposed cells are added, up to the
	 * span or the row's cell count. Span 3 at index 1 over widths 100, 80 and 60 gives 240, which
	 * is then cached.
	 */
	protected int getSpanedCellsWidth() {
		int colIdx = getIndex();
		int span = getColumnSpan();
		int columnCount=0;
		int allocatedColumnCount=0;
		int col_width_dum = 0;
		STableColumn column = _parentColumn;

		int cWidth = column.getWidth();
		col_width_dum = col_width_dum + cWidth;

		boolean isVerticalDispaly = _parentTable.isVerticalDisplay();
		//Add the min size
		if( (span <= 1  &&  isVerticalDispaly==false) || isVerticalDispaly){//Add SpanEmpty
			if(isVerticalDispaly && _parentTable.isSpanEmptyCellInVerticalMode() ){
				col_width_dum = col_width_dum +this.extendWidth;
			}
			
			return col_width_dum;
		}
		boolean isExpand = true;
		if( !isVerticalDispaly ){
			columnCount = _parentRow.getCellCount();
			allocatedColumnCount = span > columnCount ? columnCount : span;

			int columnIndex = colIdx;
			int bound = columnIndex + allocatedColumnCount;
			if (bound > columnCount) {
				bound = columnCount;
			}
			for (int loop = columnIndex + 1; (loop < bound) && isExpand; loop++) {
				STableCell cell = _parentRow.getCell(loop);
				if (cell == null || cell.isDisposed()) {
					continue;
				}
				column = cell.getParentColumn();
				if (column == null || column.isDisposed() || column.isHidden()) {
					continue;
				}

				//calculate span cell width
				cWidth = column.getWidth();
				col_width_dum = col_width_dum + cWidth;
			}
		}

		spannedCellWidth =col_width_dum;
		return col_width_dum;
	}

	/**
	 * Cell bounds widened by the cached span width when available. Otherwise the width is
	 * recomputed the same way getSpanedCellsWidth does it, but without caching.
	 */
	protected Rectangle getSpandCellsBounds() {
		int span = getColumnSpan();
		Rectangle bounds = getBounds();

		boolean isVerticalDispaly = _parentTable.isVerticalDisplay();
		if( spannedCellWidth!=-1){
			bounds.width = spannedCellWidth; 
			return bounds;
		}else if((span <= 1  &&  isVerticalDispaly==false) || isVerticalDispaly){//Add SpanEmpty
			if(isVerticalDispaly && _parentTable.isSpanEmptyCellInVerticalMode() ){
				bounds.width = bounds.width + extendWidth;
			}
			return bounds;
		}


		int columnCount = _parentRow.getCellCount();
		int allocatedColumnCount = span > columnCount ? columnCount : span;

		Rectangle rec = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
		boolean isExpand = true;
		if( !isVerticalDispaly ){	

			int columnIndex = getIndex();
			int right = columnIndex + allocatedColumnCount;
			if (right > columnCount) {
				right = columnCount;
			}
			int sX = 0;
			for (int loop = columnIndex + 1; (loop < right) && isExpand; loop++) {
				STableCell cell = _parentRow.getCell(loop);
				if (cell == null || cell.isDisposed()) {
					continue;
				}
				STableColumn column = cell._parentColumn;
				if (column == null || column.isDisposed() || column.isHidden()) {
					continue;
				}

				//calculate span cell width
				sX = column.getWidth();
				rec.width = rec.width + sX;
			}

			return rec;
		}else{

			return rec;
		}
	}
	
	/**
	 * calculate the x offset where the cell text starts
	 * @param gc
	 * @return
	 */
	private int getCellTextStartPos(GC gc) {
		int sX = 0;
		int objPadding = 0;
		int marginLeft = 0;
		int cellPaddingLeft = 0;
		int currentColumnIndent = 0;

		STableColumn column;
		column = _parentColumn;
		STable parentTable = _parentTable;

		if (parentTable != null && (parentTable.isDisposed() == false)) {
			objPadding = parentTable.getObjectPadding();
			marginLeft = parentTable.getColumnMarginLeft();
			cellPaddingLeft = this.getCellPaddingLeft();
		}
		sX = sX + marginLeft + cellPaddingLeft;

		STableItem row = _parentRow;
		int inds = row.getIndentLevel();

		if (column.isIndentable()) {
			int len = inds * parentTable.getIndentMargin();
			sX = sX + len;
		}

		STableCellProperty prop = _cellProperty;
		if (prop != null) {
			Image preImage = prop.prefix;
			String suffix = prop.suffix;

			sX = sX + prop.offset;

			if (preImage != null && (preImage.isDisposed() == false)) {
				sX = sX + preImage.getBounds().width + objPadding;
			}
			if (suffix != null && !suffix.equals("") && this.getParentTable().isShowChildrenCount()) {
				int txlen = gc.textExtent(suffix).x;
				sX = sX + txlen + objPadding;
			}
		}
		Image image;
		image = getImage(); 
		if (image != null) {
			if (image.isDisposed() == false) {
				sX = sX + image.getBounds().width + objPadding;
			}
		}

		return sX;
	}

	/*
	 * Return the smallest space left after the text lines; a negative value
	 * means the text is truncated.
	 */
	public int checkTextTruncation() {
		// Starts at Integer.MAX_VALUE, which is returned unchanged when there are no split lines.
		int minWidth = Integer.MAX_VALUE;
		Rectangle clientArea = _parentTable.bodyClientArea;
		Rectangle cellBounds = getSpandCellsBounds();
		int cStartPos = this._xpos;
		int dx = 0;
		// The visible width is the cell width or the space to the client area's right edge,
		// whichever is less. For a 150 px cell at x 300 and a right edge of 400 it is 100, so a 95
		// px line starting at _xpos 10 gives -5.
		int viewOffset = Math.min(cellBounds.width, ((clientArea.x + clientArea.width) - cellBounds.x));
		for (Integer length : ((List<Integer>)strLengthList)) {
			dx = viewOffset - ((cStartPos + length.intValue()));
			minWidth = Math.min(minWidth, dx);
		}

		int loopCount = _splitTextList.size();		
		if (loopCount > 0) {
			int cTextWidth = minWidth;
			StringBuffer finalDisplayText = new StringBuffer("");
			// The joined display lines are compared with the real text, count tag resolved and
			// newlines removed. Displayed text that is shorter makes the result minus the width of
			// the missing tail.
			for (int k = 0; k < loopCount; k++) {
				finalDisplayText.append((String)_splitTextList.get(k));
			}
			// Temporary GC for measuring, in the cell's font when available, disposed before
			// returning.
			GC gc = new GC(_parentTable.getBody());
			if(_cellFont != null && !_cellFont.isDisposed())
				gc.setFont(_cellFont);
			String actualText = getText();
			CountTag countTag = new CountTag(gc,actualText);
			int shiftInd = 0;
			if(countTag.isExistCountTagInLastWord()){
				//as we have added Countertag, excluding the tag to final displayed width
				String serialCount = countTag.getFilterLastWord();
				shiftInd = serialCount.length();
				int strCountCalc = actualText.length();
				strCountCalc=strCountCalc-shiftInd - _countTag.length();
				actualText = actualText.substring(0,strCountCalc);
				actualText = new StringBuffer(actualText).append(serialCount).toString();
			}
			String displayText = finalDisplayText.toString();
			actualText = actualText.replaceAll("\r\n", "");
			actualText = actualText.replaceAll("\n", "");
			if ((displayText.equals("") == false)) {
				if ((displayText.equals(actualText) == false)) {
					//there is a truncation.
					if (displayText.length() < actualText.length()) {
						String str = "";
						if(countTag.isExistCountTagInLastWord()){
							str = actualText.substring(displayText.length()-shiftInd,actualText.length()-shiftInd);
						}else{
							str = actualText.substring(displayText.length());
						}
						cTextWidth = 0 - getTextLength(gc, str); //No padding value is added as it is actual text
					}
				}
			}
			minWidth = Math.min(minWidth, cTextWidth);
			gc.dispose();
		}
		return minWidth;
	}

	/**
	 * Splits text at its last space. If the last word starts with _countTag, the filtered text is
	 * the text before it plus the word without the tag. Text without a space treats the whole
	 * trimmed string as the last word.
	 */
	class CountTag {
		GC gc = null;
		private String txt = "";
		private boolean isExistCountTagInLastWord = false;
		String filteredText = null;
		String filteredTextWithoutTaggedWord = null;
		String lastWord = null;

		CountTag(GC gc, String text) {
			this.gc = gc;
			this.txt = text.trim();
			int ind = txt.lastIndexOf(" ");
			lastWord = txt.substring(ind + 1);
			if (lastWord != null && lastWord.startsWith(_countTag)) { //Last word is counter tag (number)
				isExistCountTagInLastWord = true;

				String text1 = txt.substring(0, txt.lastIndexOf(lastWord));
				filteredText = filteredTextWithoutTaggedWord = text1;
				filteredText += lastWord.substring(_countTag.length());

			} else {
				filteredText = filteredTextWithoutTaggedWord = this.txt;
			}
		}

		private boolean isExistCountTagInLastWord() {
			return this.isExistCountTagInLastWord;
		}

		private String getFilterText() {
			return this.filteredText;
		}

		private String getFilterTextWithoutLastWord() {
			return this.filteredTextWithoutTaggedWord;
		}

		private String getFilterLastWord() {
			if (this.isExistCountTagInLastWord)
				return this.lastWord.substring(_countTag.length());
			else
				return this.lastWord;
		}

		private String getLastWord() {
			return this.lastWord;
		}

		private int getFilterLastWordWidth() {
			String w = getFilterLastWord();
			int len = 0;
			if (w != null) {
				if(!"".equals(w)){
	            	len = getTextLength( gc,w);
				}
			}
			return len;
		}

		private String getText() {
			return this.txt;
		}
	}
	public void setVerticalAlignment(int verticalAlignment) {
		this._verticalAlignment = verticalAlignment;
	}
	/**
	 * Width available to attached text: this column alone, or the sum of the columns from this
	 * cell to the end of the row when attached span is set, minus the text start position and the
	 * right padding.
	 */
	private int getAttachmentTextLength(GC gc) {			
			int col_width_dum = 0;
			if (this.getAttachedSpan()) {
				STableItem row = getParentRow();
				int len = row.getCellCount();
				int colIdx = getIndex();
				for (int k = colIdx; k < len; k++) {
					col_width_dum += getParentRow().getCell(k)._parentColumn.getWidth();
				}
			} else {
				col_width_dum = this._parentColumn.getWidth();
			}

		int sX =0;

		if (_parentColumn != null && (_parentColumn.isDisposed() == false)) {
			sX = this.getCellPaddingRight();
			}
			
		return col_width_dum -this.getCellTextStartPos(gc) - sX;
		}
		
		/**
		 * Wraps each non-empty attached string at line-break opportunities into
		 * _splitAttachTextList, each string starting a new line. A segment wider than the width
		 * alone becomes its own line.
		 */
		private void getSplitAttachmentText(GC gc) {
			int width = getAttachmentTextLength(gc);
			_splitAttachTextList.clear();
			
			if(_parentRow.isShowDesc()==false || _attachedText==null){
				return ;
			}
				StringBuffer sb = new StringBuffer();

			String[] attachedTxts = _attachedText;
			int totalLen=0;

			for (int loop = 0; loop < attachedTxts.length; loop++) {
				String attachedText = attachedTxts[loop];
				if (attachedText == null || "".equals(attachedText)) {
					continue;
				}

				BreakIterator boundary = BreakIterator.getLineInstance();
				boundary.setText(attachedText);
				int start = boundary.first();
				int end = boundary.next();
				while (end != BreakIterator.DONE){
					String string = attachedText.substring(start, end);
					int w1 = gc.textExtent(string).x;
				if (totalLen == 0) {
						totalLen = w1;
						sb.append(string);
						if (totalLen > width) {
							_splitAttachTextList.add(sb.toString());
							totalLen = 0;
							sb.delete(0, sb.length());
						}
					} else if((totalLen + w1) > width){
							_splitAttachTextList.add(sb.toString());
							sb.delete(0, sb.length());
							totalLen = w1;
							sb.append(string);
						}else{
							totalLen+=w1;
						sb.append(string);
					}
					start = end;
					end = boundary.next();
				}

				if (totalLen != 0) {
					_splitAttachTextList.add(sb.toString());
					totalLen = 0;
					sb.delete(0, sb.length());
				}
			}
		}


	/**
	 * High contrast gives a pair of list-background colors. Otherwise the stored gradient pair is
	 * returned when both colors are live, else null.
	 */
	private Color[] getCellGradientBackgroundColor() {
		if (_parentTable.isHighContrast) { // High Contrast
			return new Color[] { getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND), getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND)};
		}
		if (_cellGradientFgColor != null && _cellGradientFgColor.isDisposed() == false && _cellBgColor != null && _cellBgColor.isDisposed() == false) {
			return new Color[] { _cellGradientFgColor, _cellBgColor };
		}

		return null;
	}

	private void setCellGradientBackgroundColor(Color fgColor, Color bgColor) {
		// The gradient's second color is stored as the flat cell background too, replacing any
		// earlier one.
		_cellGradientFgColor = fgColor;
		_cellBgColor = bgColor;
	}
	
	void setInLastRowInVerticalMode(boolean inLastRowInVerticalMode){
		this.inLastRowInVerticalMode = inLastRowInVerticalMode;
	}
	
	/**
	 * Marks the cell empty when it has no text, no live image, and a property with no prefix and
	 * no non-empty suffix.
	 */
	void setEmpty(){
		this.isEmpty = false;
		if(getText() != null && getText().equals("")==false){
			return;
		}
		
		if(getImage()!=null && getImage().isDisposed() == false){
			return;
		}
		
		STableCellProperty property = getProperty();
		if(property == null){
			this.isEmpty = true;
			return;
		}
				
		if(property.prefix!=null){
			return;
		}
		
		if(property.suffix != null && property.suffix.equals("") == false){
			return;
		}	
		

		this.isEmpty = true;
	}
	
	boolean isEmpty(){
		return this.isEmpty;
	}
	
	/**
	 * Widths add up over calls until resetExtendInfo clears them.
	 */
	void addExtendWidth(int w){
		this.extendWidth += w;
	}
	
	void resetExtendInfo(){
		this.extendWidth = 0;
		this.setSpannedInVerticalMode(false);
	}

	void setSpannedInVerticalMode(boolean spanned){
		this.spannedInVerticalMode = spanned;
	}
}
