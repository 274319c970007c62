package com.ibm.rcp.swt.swidgets.table;

import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.STableSkinInfo;
import com.ibm.rcp.swt.swidgets.skins.Skin;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.ui.PlatformUI;

public class STableCell extends Item {
	STableItem _parentRow;

	STableColumn _parentColumn;

	private STable _parentTable;

	private int _index;

	private int _baseline;

	private int _fontStyle = -1;

	private int _columnSpan = 1;

	private int _linesPadding = 1;

	private int _verticalAlignment = -1;

	private int cellWidth = -1;

	private int rowLines = -1;

	private int fontWidth = -1;

	private int currentColumnWidthForText = -1;

	private int extendWidth;

	private int _xpos;

	private Rectangle collapseImageRect;

	private Rectangle hotImageRect;

	private Rectangle hotTextRect;

	private Image[] _attachedImage;

	private Color _cellForeColor;

	private Color _cellGradientFgColor = null;

	private Color _cellBgColor;

	private Color _inactiveFgColor = STableConstants.gray;

	private Font _font;

	private Font currentGCFont;

	private static final String _boldTag = "\b";

	public static final String _fontFormatBeginTag = "\u0002";

	public static final String _fontFormatEndTag = "\u0003";

	static final String CSS_FONT_SIZE = "font-size";

	static final String CSS_FONT_WEIGHT = "font-weight";

	static final String CSS_FONT_BOLD = "bold";

	static final String CSS_FONT_STYLE = "font-style";

	static final String CSS_FONT_ITALIC = "italic";

	static final String CSS_FONT_SIZE_SMALLER = "smaller";

	static final String CSS_FONT_SIZE_LARGER = "larger";

	private static final String CSS_COLOR = "color";

	private static final String CSS_VERTICAL_ALIGN = "vertical-align";

	private static final String CSS_ALIGN_BOTTOM = "bottom";

	private static final String CSS_ALIGN_MIDDLE = "middle";

	private static final String _countTag = "\\a";

	private static final String _blankTag = " ";

	private static final int MINIMUM_CELL_HEIGHT = 25;

	private String[] _attachedText;

	private String cellText = null;

	private int textStyle = -1;

	private ArrayList _splitTextList = null;

	private ArrayList _splitAttachTextList = null;

	private List strLengthList = null;

	private STableCellProperty _cellProperty = new STableCellProperty();

	private boolean isEmpty = false;

	private boolean spannedInVerticalMode = false;

	private boolean _selected;

	private boolean isAttachmentText;

	private boolean _isAttachedSpan;

	private boolean inLastRowInVerticalMode;

	private int spannedCellWidth = -1;

	boolean useSkin = true;

	boolean isTextDecorationUseSkin = true;

	boolean isCellBackgroundChanged;

	boolean isCellForegroundChanged;

	boolean _isExpandable;

	int _twistleImageStartx;

	private boolean isThreadCell;

	private boolean isThreadCellSet;

	SearchObject.SearchResult _searchResult;

	private int fontHeightCache = -1;

	private boolean isTextStrikeThrough = false;

	STableCell parentCell;

	ArrayList childCellList;

	int startPosition;

	int endPosition = -1;

	int realWidth;

	private boolean isTextUnderLine = false;

	private Font _cellFont;

	static class STableCellProperty {
		Image prefix;
		String suffix;
		int offset;
		int v_offset;
		int tailoffset;

		{
			suffix = "";
		}

		void init() {
			prefix = null;
		}
	}

	public STableCell(STableItem item, STableColumn column, int style, int index) {
		super(item, style);
		_parentRow = item;
		_parentColumn = column;
		_parentTable = item.getParentTable();
		_index = index;
		STableColumn parentColumn = column.parentColumn;
		if (parentColumn != null) {
			STableCell p = item.getCell(parentColumn.getVisualIndex());
			this.parentCell = p;
			ArrayList childCellList = p.childCellList;

			if (childCellList == null) {
				childCellList = new ArrayList();
			}

			childCellList.add(this);
			p.childCellList = childCellList;
		}
	}

	public Display getDisplay() {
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

	public Font getEffectiveFont() {
		if (_font != null) {
			return _font;
		} else if (this.getFont() != null) {
			return this.getFont();
		} else if (_parentRow.getFont() != null) {
			return _parentRow.getFont();
		} else {
			return _parentTable.getFont();
		}
	}

	public int getEffectiveFontStyle() {
		return _parentRow.getFontStyle();
	}

	public Rectangle getBounds() {
		return _parentTable.getCellBounds(this.getParentRow(), this._parentColumn);
	}

	public void paint(GC gc, Point p, Rectangle cb, Rectangle cc) {
		this.startPosition = cc.x;
		if (this.isDisposed()) {
			return;
		}

		STable table = this._parentTable;
		STableItem row = this._parentRow;

		Skin skin = table.getSkin();
		AbstractSkinInfo skinInfo = new STableSkinInfo();

		if (_parentTable.isHighContrast) {
			useSkin = false;
		} else {
			useSkin = true;
		}
		Color oldForeground = null;
		Color oldBackground = null;
		Font oldFont = gc.getFont();

		Rectangle rect = new Rectangle(cc.x, cc.y, cc.width, cc.height);
		IPaintModifier paintModifier = this._parentColumn.getCellPaintModifier();
		try {
			this.currentGCFont = getCellFont();
			gc.setFont(this.currentGCFont);

			boolean useColumnModifier = this._parentRow.isItemForegroundChanged() ? false : true;
			oldForeground = gc.getForeground();
			if (useColumnModifier && !this._parentRow.isSelected()) {
				Color c = this._parentColumn.getForeground();
				if (c != null && !c.isDisposed()) {
					gc.setForeground(c);
					this.setCellForeColor(c);
					isCellForegroundChanged = true;
				}
			}

			if (paintModifier != null && !_parentTable.isHighContrast) {
				Color fg = null;
				Color bg = null;

				fg = paintModifier.getForeground(row.getData());
				if (fg != null) {
					if (useCodedColor()) {
						gc.setForeground(fg);
					}
					this.setCellForeColor(fg);
					isCellForegroundChanged = true;
				}

				if (paintModifier instanceof IAdvancedPaintModifier) {
					Color[] c = ((IAdvancedPaintModifier) paintModifier).getGradientBackgroundColor(row.getData());
					if (c != null) {
						oldBackground = gc.getBackground();
						if (c.length == 2 && c[0] != null && c[1] != null) {
							setCellGradientBackgroundColor(c[0], c[1]);
						}
						isCellBackgroundChanged = true;
					}
				} else {
					bg = paintModifier.getBackground(row.getData());
					if (bg != null) {
						oldBackground = gc.getBackground();
						if (useCodedColor()) {
							gc.setBackground(bg);
						}
						this.setCellBgColor(bg);
						isCellBackgroundChanged = true;
					}
				}
			}

			if (table.isCellSelectionEnabled() && isSelected()) {
				gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
				gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
			}

			if (!table.isTableActive()) {
				gc.setForeground(_inactiveFgColor);
			}

			int v_alignmentOffset = 0;

			// vertical alignment: 0 = baseline, 1 = top, 2 = center, 3 = bottom
			int v_alignment = this.getVerticalAlignment();

			if (v_alignment == 0) {
				v_alignmentOffset = this.getContentRelativeBaseline();
			}

			if (this.getParentColumn().parentColumn == null && p.x < cc.x)
				p.x = cc.x;

			int x_next = p.x - cb.x;
			int y_next = p.y - cb.y;

			int x_begin = x_next;
			int y_begin = y_next;

			rect.x = x_next;
			rect.y = y_next;

			if (useCodedColor()) {
				fillBackground(gc, rect);
			}

			Rectangle r = this.getContentBounds(rect);
			r.height -= row.getMaxAttachTextHeight();
			if (r.width != 0 && r.height != 0) {
				int x_offset = 0;
				int y_offset = 0;
				int h_alignment_offset = 0;
				if (table.isVerticalDisplay())
					h_alignment_offset = this._cellProperty.v_offset;
				else
					h_alignment_offset = this._cellProperty.offset;
				x_offset += getContentOffsetX(gc, r, h_alignment_offset);
				y_offset = 0;

				int pos_x = r.x + x_offset + h_alignment_offset;
				int pos_y = r.y + y_offset;
				int tailoffset = table.getColumnMarginLeft();

				Rectangle oldClipRect = gc.getClipping();

				if (getColumnSpan() <= 1 && getParentTable().isColumnMerged) {
					r.width = getParentColumn().getWidth();
				}

				gc.setClipping(r.x, r.y, r.width, r.height);
				if (parentCell != null) {
					int right = parentCell.getBounds().x + parentCell.getParentColumn().getMergedWidth();
					if (right < r.x + r.width) {
						gc.setClipping(r.x, r.y, right - r.x, r.height);
					}
				}

				realWidth = realWidth == 0 ? r.width : realWidth;

				if (table.isCellSelectionEnabled() && this.isSelected()) {
					if (useSkin && skin != null) {
						skinInfo.part = 41;
						skinInfo.state = 4;
						skin.drawBackground(gc, new Rectangle(r.x, r.y, realWidth, r.height), skinInfo);

						if (this._parentTable.getShowFocusBorder()) {
							skinInfo.part = 40;
							skinInfo.state = 4;
							skin.drawBorder(gc, new Rectangle(r.x, r.y, realWidth - 1, r.height - 1), skinInfo);
						}
					} else {
						Color old = gc.getForeground();
						gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
						int lineStyle = gc.getLineStyle();
						gc.setLineStyle(SWT.LINE_CUSTOM);
						gc.setLineDash(new int[] { 1, 1 });
						gc.fillRectangle(r.x, r.y, realWidth, r.height);

						if (this._parentTable.getShowFocusBorder()) {
							gc.drawRectangle(r.x, r.y, realWidth - 1, r.height - 1);
						}
						gc.setLineStyle(lineStyle);
						gc.setForeground(old);
					}
				}
				if (!getParentColumn().isHidden() && getParentTable().isVisibleColumnWithPadding(getParentColumn()))
					pos_x += getParentTable().getCellLeftPadding();
				Image prop_image = _cellProperty.prefix;

				boolean isThreadCell = isThreadCell();
				if ((prop_image != null) && !prop_image.isDisposed() && isThreadCell) {
					Rectangle ib = prop_image.getBounds();
					int alignImageOffsety = 0;
					int ypos = fontHeightCache;

					if (v_alignment == 2) {
						if (ib.height < r.height) {
							alignImageOffsety = (r.height - ib.height) >> 1;
						}
					} else if (v_alignment == 3 || v_alignment == 1) {
						if (ib.height < ypos) {
							alignImageOffsety = (ypos - ib.height) >> 1;
						} else {
							alignImageOffsety = 0;
						}
					}
					int alignImagey = r.y + alignImageOffsety;

					if (row.useSkin() && useSkin && skin != null) {
						skinInfo.part = 29;
						skinInfo.state = 0;
						skin.drawImage(gc, new Rectangle(pos_x + tailoffset, alignImagey, 0, 0), prop_image, skinInfo);
					} else {
						gc.drawImage(prop_image, pos_x + tailoffset, alignImagey);
					}
					_twistleImageStartx = pos_x + tailoffset;
					collapseImageRect = new Rectangle(pos_x, cc.y, prop_image.getBounds().width, cc.height);
					pos_x += prop_image.getBounds().width + table.getObjectPadding();
				}
				else if (table.isThreading() && isThreadCell) {
					if (row.plusImage != null) {
						if (!row.plusImage.isDisposed()) {
							boolean isAlignedWithTwistie = this._parentTable.isColumnImageAlignedWithTwistieIcon();
							boolean isLeftAlignWithTwistie = this._parentColumn.isLeftAlighedImagesInTwistieColumn();

							if (!isLeftAlignWithTwistie && !isAlignedWithTwistie) {
								pos_x += row.plusImage.getBounds().width + table.getObjectPadding();
							}
							if (isAlignedWithTwistie && this._parentColumn.isIndentable()) {
								if (pos_x >= this._parentTable.getIndentMargin()) {
									pos_x -= this._parentTable.getIndentMargin();
								}
							}
						}
					}
				}

				String str = _cellProperty.suffix;
				if (str != null && !str.equals("")) {
					if (table.isShowChildrenCount()) {
						drawText(gc, str, pos_x + tailoffset, pos_y + v_alignmentOffset, SWT.DRAW_TRANSPARENT);
						pos_x += gc.textExtent(str).x + table.getObjectPadding();
					}

				}
				Image img = this.getImage();

				if (this.getData() != null && (this.getData() instanceof Control)) {
					Control widget = (Control) this.getData();
					if (widget != null && !widget.isDisposed()) {
						ControlLayoutData controlLayoutData = new ControlLayoutData();
						if (widget.getLayoutData() instanceof ControlLayoutData) {
							controlLayoutData = (ControlLayoutData) widget.getLayoutData();
						}

						int topMargin = controlLayoutData.topMargin == 0 ? 1 : controlLayoutData.topMargin;
						int horSpace = 0;

						int width = 0;
						int height = 0;
						int setWidth = 2;

						if ((getText() == null || getText().equals("")) && getImage() == null) {
							Rectangle tempRect = new Rectangle(cc.x, cc.y, cc.width, cc.height);
							int totalWidth = tempRect.width;
							horSpace = horSpace + controlLayoutData.leftMargin + controlLayoutData.rightMargin;
							totalWidth -= horSpace;
							if ((prop_image != null) && !prop_image.isDisposed()) {
								totalWidth = totalWidth - prop_image.getBounds().width - table.getObjectPadding();
							}
							if (str != null && !str.equals("")) {
								if (table.isShowChildrenCount()) {
									totalWidth = totalWidth - gc.textExtent(str).x - table.getObjectPadding();
								}
							}
							totalWidth -= h_alignment_offset;
							width = totalWidth;
							height = r.height - (topMargin + controlLayoutData.bottomMargin);
						} else {
							Point widgetSize = widget.getSize();
							height = widgetSize.y;
							width = widgetSize.x;
							if (width <= 0) {
								widgetSize = widget.computeSize(-1, -1);
								height = widgetSize.y;
								width = widgetSize.x;
							}
						}

						setWidth = setWidth + horSpace;
						Rectangle tempBounds = new Rectangle(pos_x + controlLayoutData.leftMargin, cc.y + topMargin, width,
								height);
						if (tempBounds.x + tempBounds.width > cc.x + cc.width) {
							tempBounds.width = (cc.x + cc.width) - tempBounds.x;
						}
						if (widget.getBounds().x != tempBounds.x || widget.getBounds().y != tempBounds.y || widget.getBounds().width != tempBounds.width
								|| widget.getBounds().height != tempBounds.height) {
							widget.setBounds(tempBounds);
						}
						widget.setVisible(true);
						if (!this.currentGCFont.equals(widget.getFont())) {
							widget.setFont(this.currentGCFont);
						}
						if (this._parentTable.isHighContrast) {
							if (!gc.getBackground().equals(widget.getBackground())) {
								widget.setBackground(this._parentTable.getBackground());
							}
						}
						Object dragFlag = getParentRow().getData("drag_flag");
						if (dragFlag != null) {
							Image widgetImg = new Image(widget.getDisplay(), widget.getBounds().width, widget.getBounds().height);
							GC controlGC = null;
							if ((getParentTable().getStyle() & 0x4000000) != 0) {
								controlGC = new GC(widgetImg, 0x4000000);
							} else {
								controlGC = new GC(widgetImg);
							}
							widget.print(controlGC);
							controlGC.dispose();
							gc.drawImage(widgetImg, widget.getBounds().x, widget.getBounds().y);
							widgetImg.dispose();
						}

						pos_x += widget.getBounds().width + table.getObjectPadding() + controlLayoutData.leftMargin + controlLayoutData.rightMargin;
					}
				}

				if (img != null && !img.isDisposed()) {
					Rectangle ib = img.getBounds();

					if (v_alignment == 1) {
						v_alignmentOffset = 0;
					} else if (v_alignment == 3) {
						v_alignmentOffset = r.height - ib.height;
					} else if (v_alignment == 2) {
						v_alignmentOffset = getImageOffsetY(r, ib);
					}

					if (row.useSkin() && this.useSkin && skin != null) {
						skinInfo.part = 29;
						skinInfo.state = 0;
						skin.drawImage(gc, new Rectangle(pos_x + tailoffset, pos_y + v_alignmentOffset, 0, 0), img, skinInfo);
					} else {
						gc.drawImage(img, pos_x + tailoffset, pos_y + v_alignmentOffset);
					}
					if (isThreadCell) {
						hotImageRect = new Rectangle(pos_x, cc.y, img.getBounds().width + table.getObjectPadding(), cc.height);
					}
					pos_x += ib.width + table.getObjectPadding();
				}

				if (!isThreadCell() || (isThreadCell && !table.isShowChildrenCount())) {
					if (getText() != null && !getText().equals("")) {
						int a_positionY = fontHeightCache;
						if (v_alignment == 1) {
							v_alignmentOffset = 0;
						} else if (v_alignment == 3) {
							v_alignmentOffset = r.height - a_positionY;
						} else if (v_alignment == 2) {
							v_alignmentOffset = (r.height - a_positionY) >> 1;
						}

						if (_splitTextList.size() > 1) {
							v_alignmentOffset = 0;
						}

						int lines = Math.min(_splitTextList.size(), _parentColumn.getRowLines());
						if (_parentTable.isVerticalDisplay() && (_splitTextList.size() > _parentColumn.getRowLines())) {
							lines = _parentColumn.getRowLines() + 1;
						}

						int columnWidth = currentColumnWidthForText;
						int alignmentAttr = _parentColumn.getAlignment();

						String outStr;
						int tempWidth = -1;
						for (int i = 0; i < lines; i++) {
							int lineHeight = (a_positionY + _linesPadding) * i;
							outStr = (String) _splitTextList.get(i);
							isTextDecorationUseSkin = true;
							int truncationLth = ((Integer) strLengthList.get(i)).intValue();
							int lineOffset = 0;
							if ((alignmentAttr != SWT.LEFT) && _splitTextList != null && _splitTextList.size() > 1) {
								int offsetspace = columnWidth - truncationLth - this._parentTable.getColumnMarginLeft() * 2;
								if (alignmentAttr == SWT.RIGHT) {
									offsetspace = offsetspace - h_alignment_offset;
								}
								if (offsetspace > 0) {
									if (alignmentAttr == SWT.CENTER) {
										lineOffset += offsetspace / 2;
									} else if (alignmentAttr == SWT.RIGHT) {
										lineOffset += offsetspace;
									}
								}

							}
							drawText(gc, pos_x + tailoffset + lineOffset, pos_y + v_alignmentOffset + lineHeight, outStr);

							this.drawTextDecoration(gc, pos_x + tailoffset + lineOffset, pos_y + v_alignmentOffset + lineHeight,
									a_positionY, i);
							int tempWidth2 = pos_x + tailoffset + lineOffset + truncationLth;
							if (tempWidth2 > tempWidth) {
								tempWidth = tempWidth2;
							}
						}
						int tempWidth3 = -1;
						this._xpos = pos_x + tailoffset - x_begin;
						for (Iterator iterator = strLengthList.iterator(); iterator.hasNext();) {
							Integer temp = (Integer) iterator.next();
							if (temp.intValue() > tempWidth3) {
								tempWidth3 = temp;
							}
						}

						endPosition = tempWidth;
						if (endPosition - startPosition > this.getParentColumn().getWidth()) {
							endPosition = startPosition + this.getParentColumn().getWidth();
						}
					} else {
						endPosition = pos_x;
					}

					if (endPosition == -1) {
						if (this.childCellList != null) {
							endPosition = cc.x;
						} else {
							if (this.parentCell != null) {
								endPosition = getParentRow().getCell(getParentColumn().getVisualIndex() - 1).endPosition;
							}
						}
					}

					Rectangle r2 = getBounds();
					if (endPosition > r2.x + r2.width) {
						realWidth = r2.width;
					} else {
						realWidth = endPosition - r2.x;
					}

					if (isThreadCell) {
						hotTextRect = new Rectangle(pos_x, cc.y, gc.textExtent(getText()).x + table.getObjectPadding(), cc.height);
					}
				}
				if (_cellProperty.prefix != null && paintChildNum()) {
					drawText(gc, ((String) getData("suffix")),
							pos_x + getTextWidth(gc, getText()), pos_y, SWT.DRAW_TRANSPARENT);
				}

				int yOffsetAttach = 0;
				if (_parentRow.isShowDesc() && (_attachedText != null) && (_splitAttachTextList != null) && (_splitAttachTextList.size() > 0) && !table.isVerticalDisplay()) {
					isAttachmentText = true;
					Font oldF = this.currentGCFont;
					Color oldColor = gc.getForeground();
					Rectangle oldAttachClipRect = gc.getClipping();
					r.height += row.getMaxAttachTextHeight();
					gc.setClipping(r.x, r.y, table.getWidth(), r.height);
					Font cf = this._parentTable.getAttachmentTextFont();
					if (cf != null && !cf.isDisposed()) {
						gc.setFont(cf);
						this.currentGCFont = cf;
					}

					Color attachmentColor = this._parentTable.getAttachmentTextColor();
					if (attachmentColor != null && !attachmentColor.isDisposed()) {
						gc.setForeground(attachmentColor);
					}
					if (_splitAttachTextList != null) {
						int lineCount = _splitAttachTextList.size();
						int fh = gc.getFontMetrics().getHeight();

						for (int i = 0; i < lineCount; i++) {
							yOffsetAttach = row.getAttachTextYpos() + (fh + _linesPadding) * i;

							drawText(gc, _splitAttachTextList.get(i).toString(), pos_x + tailoffset, pos_y
									+ yOffsetAttach, SWT.DRAW_TRANSPARENT);
						}
					}

					gc.setFont(oldF);
					this.currentGCFont = oldF;
					gc.setForeground(oldColor);
					isAttachmentText = false;
					gc.setClipping(oldAttachClipRect);
				}
				gc.setClipping(oldClipRect);
			}
			if (table.getLinesVisible()) {
				Color old = gc.getForeground();
				int oldLineStyle = gc.getLineStyle();
				Color myColor = this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
				gc.setLineStyle(table.getLineStyle());
				gc.setForeground(myColor);

				if (table.getLineColor() != null)
					gc.setForeground(table.getLineColor());

				boolean isLastCell = (this.getIndex() == this._parentRow.getCellCount() - 1 || this._parentColumn.getIndex() == this._parentTable.getLeftFreezeIndex());

				boolean isFrozenColumn = (getParentTable().isFreezeLeft && getIndex() == this._parentTable.getLeftFreezeIndex() + 1);

				int x = x_begin;
				int y = y_begin;

				int partWidth = rect.width - this._cellProperty.tailoffset;

				if (this.useSkin && skin != null) {
					skinInfo.part = 49;
					skinInfo.state = 0;

					if (isLastCell) {
						skinInfo.part = 40;
						skin.drawBorder(gc, new Rectangle(x, y - 1, partWidth - 1, rect.height), skinInfo);
					} else if (isFrozenColumn) {
						skin.drawBorder(gc, new Rectangle(x - 1, y - 1, partWidth + 1, rect.height), skinInfo);
					} else {
						skin.drawBorder(gc, new Rectangle(x, y - 1, partWidth, rect.height), skinInfo);
					}
				} else {
					gc.drawLine(x, y - 1, x + partWidth, y - 1);

					if (!isFrozenColumn) {
						gc.drawLine(x, y - 1, x, (y - 1) + rect.height);
					}

					gc.drawLine(x, (y - 1) + rect.height, x + partWidth, (y - 1) + rect.height);

					if (isLastCell) {
						gc.drawLine(x + partWidth - 1, y - 1, x + partWidth - 1, y - 1 + rect.height);
					}
				}

				gc.setForeground(old);
				gc.setLineStyle(oldLineStyle);
			}
		} finally {
			if (oldForeground != null) {
				gc.setForeground(oldForeground);
				oldForeground = null;
			}

			if (oldBackground != null) {
				gc.setBackground(oldBackground);
				oldBackground = null;
			}

			if ((oldFont != null) && !oldFont.isDisposed()) {
				gc.setFont(oldFont);
				this.currentGCFont = oldFont;
			}
		}
	}

	private void drawTextDecoration(GC gc, int x, int y, int fh, int i) {
		Skin skin = this._parentTable.getSkin();
		AbstractSkinInfo skinInfo = new STableSkinInfo();

		if (isTextStrikeThrough) {
			int startX = x;
			int startY = y + fh / 2;

			int endX = startX + ((Integer) strLengthList.get(i)).intValue();
			int endY = startY;

			if (isTextDecorationUseSkin && skin != null) {
				skinInfo.part = 53;

				if (_parentTable.isCellSelectionEnabled() && isSelected() || !_parentTable.isCellSelectionEnabled() && _parentRow.isSelected() && !_parentTable.getGutterSelectionEnabled()) {
					if (_parentTable.getBody().isFocusControl()) {
						skinInfo.state = 4;
					} else {
						skinInfo.state = 51;
					}
				} else {
					skinInfo.state = 0;
				}

				skin.drawDecoration(gc, new Rectangle(startX, startY, endX - startX, endY - startY), skinInfo);
			} else {
				gc.drawLine(startX, startY, endX, endY);
			}
		}
		if (isTextUnderLine) {
			int startX = x;
			int startY = y + fh - 1;

			int endX = startX + ((Integer) strLengthList.get(i)).intValue();
			int endY = startY;

			if (isTextDecorationUseSkin && skin != null) {
				skinInfo.part = 54;

				if (_parentTable.isCellSelectionEnabled() && isSelected() || !_parentTable.isCellSelectionEnabled() && _parentRow.isSelected() && !_parentTable.getGutterSelectionEnabled()) {
					if (_parentTable.getBody().isFocusControl()) {
						skinInfo.state = 4;
					} else {
						skinInfo.state = 51;
					}
				} else {
					skinInfo.state = 0;
				}

				skin.drawDecoration(gc, new Rectangle(startX, startY, endX - startX, endY - startY), skinInfo);
			} else {
				gc.drawLine(startX, startY, endX, endY);
			}
		}
	}

	private void drawText(GC gc, int x, int y, String text) {
		Font font = gc.getFont();
		if (isHasBoldText(text)) {
			Font boldFont = this._parentTable.createNewFont(font, SWT.BOLD);
			int width = 0;
			if (hasMultiBoldTags(text)) {
				String realText = text.replaceAll(_boldTag, "");
				if (boldFont == null) {
					boldFont = this._parentTable.createNewFont(font, SWT.BOLD);
				}
				Font oldF = gc.getFont();
				gc.setFont(boldFont);
				drawText(gc, realText, x + width, y, SWT.DRAW_TRANSPARENT);
				gc.setFont(oldF);
			} else {
				BreakIterator boundary = BreakIterator.getLineInstance();
				boundary.setText(text);
				boolean isLastIsBold = false;
				int start = boundary.first();
				for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {
					String temp = text.substring(start, end);
					boolean flag = temp.lastIndexOf(_boldTag) != -1;
					int currentWidth = 0;
					if (isLastIsBold) {
						isLastIsBold = false;
						if (boldFont == null) {
							boldFont = this._parentTable.createNewFont(font, SWT.BOLD);
						}
						font = gc.getFont();
						gc.setFont(boldFont);
						if (flag) {
							isLastIsBold = true;
							temp = temp.substring(0, temp.length() - _boldTag.length());
						}
						flag = temp.lastIndexOf(_blankTag) != -1;
						if (!flag) {
							isLastIsBold = true;
						}
						drawText(gc, temp, x + width, y, SWT.DRAW_TRANSPARENT);
						currentWidth = gc.textExtent(temp).x;
						gc.setFont(font);
						new StringBuilder(_boldTag).append(temp).toString();
					} else {
						if (flag) {
							isLastIsBold = true;
							temp = temp.substring(0, temp.length() - _boldTag.length());
						}
						drawText(gc, temp, x + width, y, SWT.DRAW_TRANSPARENT);
						currentWidth = gc.textExtent(temp).x;
					}
					width += currentWidth;
				}
			}
		} else if (isHasFontFormat(text)) {
			Pattern p = Pattern.compile(_fontFormatBeginTag + "[^" + _fontFormatEndTag + "]*" + _fontFormatEndTag);
			Matcher m = p.matcher(text);
			int lastIndex = 0;
			Color oldColor = gc.getForeground();
			Color color = oldColor;
			Font tmp = font;
			Font newFont = null;
			FontData ofd = font.getFontData()[0];
			FontData nfd = ofd;
			// 1 = top, 2 = middle, 3 = bottom
			int align = 1;
			int posY = y;
			int width = 0;
			while (m.find()) {
				gc.setFont(tmp);
				gc.setForeground(color);
				if (align == 3) {
					posY = (int) (y + (ofd.height - nfd.height));
				}
				else if (align == 2) {
					posY = (int) (y + (ofd.height - nfd.height) / 2.0f);
				}
				else {
					posY = y;
				}
				drawText(gc, text.substring(lastIndex, m.start()), x + width, posY, SWT.DRAW_TRANSPARENT);
				width += gc.textExtent(text.substring(lastIndex, m.start())).x;
				String content = text.substring(m.start() + 1, m.end() - 1);
				HashMap cssp = getCSSProperties(content);
				String prop = (String) cssp.get(CSS_FONT_SIZE);
				String prop1 = (String) cssp.get(CSS_FONT_STYLE);

				if (prop != null || CSS_FONT_BOLD.equals(cssp.get(CSS_FONT_WEIGHT)) || prop1 != null) {
					nfd = this._parentTable.getFontData(ofd, prop, (String) cssp.get(CSS_FONT_WEIGHT));
					if (prop1 != null)
						if (CSS_FONT_ITALIC.equalsIgnoreCase(prop1))
							nfd.setStyle(SWT.ITALIC);
						else
							nfd.setStyle(SWT.NORMAL);
					newFont = this._parentTable.createNewFont(nfd);
					tmp = newFont;
				} else {
					tmp = font;
					nfd = ofd;
				}

				String align1 = (String) cssp.get(CSS_VERTICAL_ALIGN);
				if (CSS_ALIGN_BOTTOM.equals(align1)) {
					align = 3;
				} else if (CSS_ALIGN_MIDDLE.equals(align1)) {
					align = 2;
				} else {
					align = 1;
				}

				String color1 = (String) cssp.get(CSS_COLOR);
				if (color1 != null) {
					color = parseColorStr(color1, oldColor);
				} else {
					color = oldColor;
				}
				lastIndex = m.end();
			}
			gc.setFont(tmp);
			gc.setForeground(color);
			if (align == 3) {
				posY = (int) (y + (ofd.height - nfd.height));
			}
			else if (align == 2) {
				posY = (int) (y + (ofd.height - nfd.height) / 2.0f);
			}
			else {
				posY = y;
			}
			drawText(gc, text.substring(lastIndex), x + width, posY, SWT.DRAW_TRANSPARENT);
			gc.setFont(font);
			gc.setForeground(oldColor);
		} else {
			drawText(gc, text, x, y, SWT.DRAW_TRANSPARENT);
		}
	}

	private Color parseColorStr(String colorStr, Color defaultColor) {
		Color color = defaultColor;
		if ((colorStr != null) && ("".equals(colorStr) == false)) {
			colorStr = colorStr.trim().toLowerCase();

			try {
				if (colorStr.startsWith("#") && colorStr.length() == 7) {
					int r = Integer.parseInt(colorStr.substring(1, 3), 16);
					int g = Integer.parseInt(colorStr.substring(3, 5), 16);
					int b = Integer.parseInt(colorStr.substring(5), 16);
					color = this._parentTable.createColor(new RGB(r, g, b));
				} else if (colorStr.startsWith("rgb")) {
					String digits = colorStr.substring(colorStr.indexOf('(') + 1, colorStr.lastIndexOf(')'));
					String[] colorArray = digits.split(",");
					int r = Integer.parseInt(colorArray[0]);
					int g = Integer.parseInt(colorArray[1]);
					int b = Integer.parseInt(colorArray[2]);
					color = this._parentTable.createColor(new RGB(r, g, b));
				}
			} catch (Exception e) {
			}
		}
		return color;
	}

	private boolean hasMultiBoldTags(String text) {
		int index1 = text.indexOf(_boldTag);
		if (index1 != 0) {
			return false;
		}
		return text.substring(index1 + 1, text.length()).indexOf(_boldTag) != -1;
	}

	private boolean useCodedColor() {
		if (!_parentTable.getGutterSelectionEnabled() && _parentTable.getFullRowSelection() && _parentRow.isSelected() && _parentColumn.isMaskCodedColorWithSelection()) {
			return false;
		}
		return true;
	}

	private void fillBackground(GC gc, Rectangle rect) {
		if ((this._parentTable.isVerticalDisplay()) && this.spannedInVerticalMode) {
			return;
		}
		if (this._parentColumn.getCellPaintModifier() != null && isCellBackgroundChanged) {
			if (!this._parentTable.isTableActive() && !this._parentTable.isHighContrast)
				gc.setAlpha(150);
			Skin skin = this._parentTable.getSkin();
			AbstractSkinInfo skinInfo = new STableSkinInfo();

			boolean tempUseSkin = this.useSkin;
			if (this.useSkin && isCellBackgroundChanged) {
				this.useSkin = false;
			}

			Color oldForeground = gc.getForeground();
			Color oldBackground = gc.getBackground();

			Color myColor = null;
			Color myBackgroundColor = null;

			if (this.getCellGradientBackgroundColor() != null) {
				myColor = this.getCellGradientBackgroundColor()[0];
				myBackgroundColor = this.getCellGradientBackgroundColor()[1];
			} else {
				myColor = this.getCellBgColor();
				myBackgroundColor = this.getCellBgColor();
			}

			int width = rect.width;

			Rectangle bgRect = null;
			if (this._parentTable.isVerticalDisplay()) {
				if (this.inLastRowInVerticalMode) {
					bgRect = new Rectangle(rect.x + 1, rect.y, width, rect.height - 1);
				} else {
					bgRect = new Rectangle(rect.x + 1, rect.y, width, rect.height);
				}

			} else {
				bgRect = new Rectangle(rect.x, rect.y, width, rect.height - 1);
			}

			if (this.useSkin && skin != null) {
				if (this.isSelected() && !this._parentTable.isCellSelectionEnabled()) {
					skinInfo.part = 15;
					skinInfo.state = 4;
					skin.drawBackground(gc, bgRect, skinInfo);
				} else {
					skinInfo.part = 15;
					skinInfo.state = 0;
					skin.drawBackground(gc, bgRect, skinInfo);
				}
			} else if (myColor != null && myBackgroundColor != null) {
				gc.setForeground(myColor);
				gc.setBackground(myBackgroundColor);
				gc.fillGradientRectangle(bgRect.x, bgRect.y, bgRect.width, bgRect.height, true);
			}

			this.useSkin = tempUseSkin;
			gc.setForeground(oldForeground);
			gc.setBackground(oldBackground);
			if (!this._parentTable.isTableActive() && !this._parentTable.isHighContrast)
				gc.setAlpha(255);
		}
	}

	private int getTextWidth(GC gc, String text) {
		StringBuffer sb = new StringBuffer("");
		sb.append(text);
		sb.append(_blankTag);
		return gc.textExtent(sb.toString()).x;
	}

	private boolean paintChildNum() {
		return false;
	}

	private void drawText(GC aTextGC, String aText, int aXPosition, int aYPosition, int aFlag) {
		Skin skin = this._parentTable.getSkin();
		AbstractSkinInfo skinInfo = new STableSkinInfo();

		boolean myTempUseSkin = this.useSkin;
		if (this.useSkin && useCodedColor() && (_parentRow.isItemForegroundChanged() || isCellForegroundChanged)) {
			this.useSkin = false;
		}

		this.isTextDecorationUseSkin = this.useSkin;
		if (aText == null) {
			return;
		}

		if (this._parentRow.useSkin() && this.useSkin && skin != null) {
			skinInfo.part = 26;

			if (this._parentTable.isCellSelectionEnabled() && isSelected() || !this._parentTable.isCellSelectionEnabled() && _parentRow.isSelected()
					&& !_parentTable.getGutterSelectionEnabled()) {
				if (_parentTable.getBody().isFocusControl()) {
					skinInfo.state = 4;
				} else {
					skinInfo.state = 51;
				}
			} else if (this.isAttachmentText) {
				skinInfo.state = 52;
			} else {
				skinInfo.state = 0;
			}

			skin.drawText(aTextGC, new Rectangle(aXPosition, aYPosition, 0, 0), aText, aFlag, skinInfo);
		} else {
			aTextGC.drawText(aText, aXPosition, aYPosition, aFlag);
		}

		if (this._parentTable.isHightlighting() && (this._parentTable.getSearchObject() != null)) {
			SearchObject mySearchObj = this._parentTable.getSearchObject();

			if (mySearchObj._needResearch || (this._searchResult == null)) {
				this._searchResult = this.parse(aText, mySearchObj._keyWords, mySearchObj._ignoreCase);
			}

			if (this._searchResult == null) {
				return;
			}

			int last = 0;
			int width = 0;
			int xPos = aXPosition;

			for (int i = 0; i < this._searchResult.colorRange.size(); i++) {
				SearchObject.ColorRange range = (SearchObject.ColorRange) this._searchResult.colorRange.get(i);
				int fst = range.start;

				if (last < fst) {
					String str = aText.substring(last, fst);
					aTextGC.drawText(str, xPos, aYPosition, aFlag);
					width = aTextGC.textExtent(str).x;
					xPos += width;
				}

				if ((range.getStart() >= 0) && (range.getStart() + range.getLength()) <= aText.length()) {
					Color old = aTextGC.getBackground();
					aTextGC.setBackground(range.getForeground());

					String str = aText.substring(range.getStart(), range.getStart() + range.getLength());
					aTextGC.drawString(str, xPos, aYPosition);
					aTextGC.setBackground(old);

					width = aTextGC.textExtent(str).x;
					xPos += width;
					last = fst + range.length;
				}
			}

			if (last < aText.length()) {
				aTextGC.drawText(aText.substring(last), xPos, aYPosition, aFlag);
			}
		}

		this.useSkin = myTempUseSkin;
	}

	public Color getEffectiveColor() {
		return this._parentRow.getBackground();
	}

	public Rectangle getContentBounds(Rectangle rect) {
		Rectangle r = new Rectangle(rect.x, rect.y, rect.width, rect.height);
		int tailoffset = _cellProperty.tailoffset;

		r.height = Math.max(0, r.height - (this.getCellPaddingTop() + this.getCellPaddingBottom()));
		r.width = Math.max(0, r.width - (this.getCellPaddingLeft() + this.getCellPaddingRight() + tailoffset));

		r.x += this.getCellPaddingLeft();
		r.y += this.getCellPaddingTop();

		int v_alignment = this.getVerticalAlignment();
		if (v_alignment == 0) {
			int diff = this._parentRow.getBaseline() - this.getBaseline();
			r.y += diff;
		}

		return r;
	}

	private int measureContent(GC gc) {
		int width = 0;

		width = this.measureProperty(gc);

		width += this.measureImage(gc);

		width += this.measureText(gc);

		return width;
	}

	private int measureImage(GC gc) {
		int width = 0;
		Image myImage = this.getImage();

		if ((myImage != null) && !myImage.isDisposed()) {
			width = myImage.getBounds().width + this.getParentTable().getObjectPadding();
		}

		return width;
	}

	private int measureProperty(GC gc) {
		int width = 0;
		STableCellProperty property = this._cellProperty;
		int padding = this.getParentTable().getObjectPadding();

		if (null != property) {
			Image prefix = property.prefix;
			String suffix = property.suffix;

			width += property.offset;
			if (prefix != null && !prefix.isDisposed()) {
				width += prefix.getBounds().width + padding;
			}

			if (suffix != null && !suffix.equals("")) {
				if (this.getParentTable().isShowChildrenCount()) {
					width += gc.textExtent(suffix).x + padding;
				}
			}
		}

		return width;
	}

	private int measureText(GC gc) {
		int width = 0;

		if (_splitTextList != null && _splitTextList.size() > 0) {
			int lth = _splitTextList.size();
			int columnWidth = currentColumnWidthForText;
			if (lth > 1) {
				width = columnWidth;
			} else {
				width = ((Integer) strLengthList.get(0)).intValue();
			}
		}

		return width;
	}

	public int getVerticalAlignment() {
		if (this._verticalAlignment != -1) {
			return this._verticalAlignment;
		}

		return this._parentColumn.getTableVerticalAlignment();
	}

	public int getBaseline() {
		return this._baseline;
	}

	public void setBaseline(int baseline) {
		this._baseline = baseline;
	}

	private int getContentRelativeBaseline() {
		return this.getBaseline() - this.getCellPaddingTop();
	}

	private int getCellPaddingTop() {
		if (this._isExpandable) {
			return this._parentColumn.getTableCellPaddingTop() + this._parentColumn.getCatExtraPaddingTop();
		} else {
			return this._parentColumn.getTableCellPaddingTop();
		}
	}

	private int getCellPaddingBottom() {
		if (this._isExpandable) {
			return this._parentColumn.getTableCellPaddingBottom() + this._parentColumn.getCatExtraPaddingBottom();
		} else {
			return this._parentColumn.getTableCellPaddingBottom();
		}
	}

	private int getCellPaddingLeft() {
		return this._parentColumn.getTableCellPaddingLeft();
	}

	private int getCellPaddingRight() {
		return this._parentColumn.getTableCellPaddingRight();
	}

	public void dispose() {
		if (this.isDisposed()) {
			return;
		}

		if (this.getData() != null && (this.getData() instanceof Control)) {
			Control widget = (Control) this.getData();
			if (widget != null && !widget.isDisposed()) {
				widget.dispose();
				widget = null;
			}
		}

		super.dispose();
	}

	public int getFontStyle() {
		return this._fontStyle;
	}

	public void setFontStyle(int style) {
		this._fontStyle = style;
	}

	public JustifyData justify(GC gc) {
		JustifyData justifyData = new JustifyData();
		Font newFont = null;

		Font myCellFont = this.getFont();
		Font newGCFont = null;

		Font oldGCF = gc.getFont();
		this.currentGCFont = oldGCF;
		IPaintModifier paintModifier = this._parentColumn.getCellPaintModifier();
		try {
			if (myCellFont != null && !myCellFont.isDisposed()) {
				if (!myCellFont.equals(this.currentGCFont)) {
					gc.setFont(myCellFont);
					this.currentGCFont = myCellFont;
				}
			}

			if (paintModifier != null) {
				int style = paintModifier.getStyle(this._parentRow.getData());
				setFontStyle(style);

				boolean fontSuccess = false;
				if (paintModifier instanceof IConfiguredFontPaintModifier && !_parentTable.isHighContrast) {
					newGCFont = ((IConfiguredFontPaintModifier) paintModifier).getConfiguredFont(this._parentRow.getData());
					if (newGCFont != null && !newGCFont.isDisposed()) {
						fontSuccess = true;
						if (oldGCF == null) {
							oldGCF = this.currentGCFont;
						}

						if (style > 0) {
							if (newGCFont.getFontData()[0].getStyle() != style) {
								newGCFont = this._parentTable.createNewFont(newGCFont, style);
							}
						}
						gc.setFont(newGCFont);
						this.currentGCFont = newGCFont;
					}
				}

				if (!fontSuccess && style != -1) {
					newFont = this._parentTable.createNewFont(this.currentGCFont, style);
					if (newFont != null && !newFont.isDisposed()) {
						if (oldGCF == null) {
							oldGCF = this.currentGCFont;
						}
						gc.setFont(newFont);
						this.currentGCFont = newFont;
					}
				}
			}
			this.setCellFont(this.currentGCFont);

			FontMetrics fontMetrics = gc.getFontMetrics();

			int baseline = fontMetrics.getAscent() + fontMetrics.getLeading();

			int fh = fontMetrics.getHeight();
			fontHeightCache = fh;

			int imageHeight = 0;
			Image image = this.getImage();
			if (image != null && !image.isDisposed()) {
				imageHeight = image.getBounds().height;
			}

			int plusImageHeight = 0;

			boolean isThreadCell = this.isThreadCell();
			if (isThreadCell) {
				STableItem row = this._parentRow;
				boolean hasExpandState = row.hasExpandState();
				if (hasExpandState && row.isTwistieVisible()) {
					Image[] twistieImages = row.getTwistieImages();
					if (twistieImages != null && twistieImages[0] != null && twistieImages[1] != null) {
						if (row.isExpanded()) {
							plusImageHeight = twistieImages[0].getBounds().height;
						} else {
							plusImageHeight = twistieImages[1].getBounds().height;
						}
					}
				}
			}

			int height = 0;
			if (plusImageHeight > 0) {
				height = Math.max(fh, Math.max(imageHeight, plusImageHeight)) + this.getCellPaddingTop() + this.getCellPaddingBottom();
			} else {
				height = Math.max(fh, imageHeight) + this.getCellPaddingTop() + this.getCellPaddingBottom();
			}

			int rowHeight = this._parentTable.getRowHeight();
			if (!_parentTable.isVerticalDisplay() && (rowHeight != -1) && (rowHeight != _parentColumn.getRowLines())) {
				_parentColumn.setRowLines(rowHeight);
			}

			this.currentColumnWidthForText = getCurrentColumnWidth(gc);
			if (isNeedSplitTxt(gc)) {
				this.getSplitTxt(gc);
			}

			if ((_parentColumn.getRowLines() > 1)
					|| ((_parentTable.isVerticalDisplay()) && (_splitTextList != null) && (_splitTextList.size() > 1))) {
				if (!_parentTable.isShrinkRowToContent()) {
					height += (fh + _linesPadding) * (_parentColumn.getRowLines() - 1);
				} else if ((_splitTextList != null) && (_splitTextList.size() > 0)) {
					height += (fh + _linesPadding) * (_splitTextList.size() - 1);
				}
			}

			Control widget = this.getControl();
			if ((widget != null) && !widget.isDisposed()) {
				ControlLayoutData controlLayoutData = new ControlLayoutData();
				if ((widget.getLayoutData() != null) && (widget.getLayoutData() instanceof ControlLayoutData)) {
					controlLayoutData = (ControlLayoutData) widget.getLayoutData();
				}

				int topMargin = controlLayoutData.topMargin == 0 ? 1 : controlLayoutData.topMargin;
				int sumMargin = topMargin + controlLayoutData.bottomMargin;

				int ht = -1;
				if (widget.getSize().y > 0) {
					ht = widget.getSize().y + sumMargin;
				} else {
					ht = widget.computeSize(-1, -1).y + sumMargin;
				}

				if (widget instanceof STable) {
					int ht2 = 0;
					STable table = ((STable) widget);
					if (table.getStableTotalHeight() == 0) {
						ht2 = table.getHeight();
						if (table.getHeaderVisible()) {
							ht2 += table.getHeaderHeight();
						}
						if (table.getTitleBar() != null && !table.getTitleBar().isDisposed() && table.getTitleBar().isVisible()) {
							ht2 += table.getTitleBar().getHeight();
						}
						table.setStableTotalHeight(ht2);
					} else {
						ht2 = ((STable) widget).getStableTotalHeight();
					}
					ht = ht2 + sumMargin;
				}
				ht += this.getCellPaddingTop() + this.getCellPaddingBottom();
				if (ht > height) {
					height = ht;
				}
			}

			if (_parentTable.isVerticalDisplay()) {
				String suffix = _cellProperty.suffix;
				Image prefix = _cellProperty.prefix;
				if (_parentTable.isHideEmptyRowInVerticalMode()
						&& (getText() == null || getText().trim().equals("")) && imageHeight == 0 && plusImageHeight == 0 && prefix == null
						&& (suffix == null || suffix.equals("") || (suffix != null && !suffix.equals("") && !_parentTable.isShowChildrenCount()))) {
					if (_parentTable.isKeepEmptyRowPadding()) {
						height = this.getCellPaddingTop() + this.getCellPaddingBottom();
					} else {
						height = 1;
					}
				}
			}
			if (STableCell.this.isV11Theme()) {
				height = Math.max(height, MINIMUM_CELL_HEIGHT);
			}

			justifyData.setHeight(height);

			this.isTextStrikeThrough = this.getParentColumn().isColumnTextStrikeThrough();
			this.isTextUnderLine = this.getParentColumn().isColumnTextUnderLine();
			IPaintModifier paintModifier2 = this.getParentColumn().getCellPaintModifier();
			if (paintModifier2 instanceof IAdvancedPaintModifier2) {
				IAdvancedPaintModifier2 paintModifier22 = (IAdvancedPaintModifier2) paintModifier2;
				this.isTextStrikeThrough = paintModifier22.isTextStrikeThrough(this.getParentRow().getData());
				this.isTextUnderLine = paintModifier22.isTextUnderLine(this.getParentRow().getData());
			}
			int v_alignment = this.getVerticalAlignment();
			if (v_alignment == 0) {
				baseline = this.getCellPaddingTop() + Math.max(imageHeight, baseline);
				this.setBaseline(baseline);
				justifyData.setBaseline(baseline);
			}
		} finally {
			if ((oldGCF != null) && !oldGCF.isDisposed()) {
				gc.setFont(oldGCF);
				this.currentGCFont = oldGCF;
			}
		}

		return justifyData;
	}

	private boolean isNeedSplitTxt(GC gc) {
		boolean needSplitText = false;
		String str1 = this.getText();

		if ((str1 == null) || !str1.equals(cellText)) {
			needSplitText = true;
		}

		int style = gc.getFont().getFontData()[0].getStyle();
		if (!needSplitText && (style != this.textStyle)) {
			needSplitText = true;
		}

		int width = currentColumnWidthForText;
		if (!needSplitText && (width != this.cellWidth)) {
			needSplitText = true;
		}

		if (!needSplitText && (rowLines != this._parentColumn.getRowLines())) {
			needSplitText = true;
		}

		int fontAverageWidth = gc.getFontMetrics().getAverageCharWidth();
		if (!needSplitText && (fontWidth != fontAverageWidth)) {
			needSplitText = true;
		}

		if (needSplitText) {
			cellText = str1;
			cellWidth = width;
			rowLines = this._parentColumn.getRowLines();
			fontWidth = fontAverageWidth;
			textStyle = style;
		}

		return needSplitText;
	}

	protected int getAttachTextHeight(GC gc) {
		int afw = 0;
		if (_parentRow.isShowDesc() && (_attachedText != null) && !this._parentTable.isVerticalDisplay()) {
			Font oldF = gc.getFont();
			Font cf = getFont();
			if (cf != null && !cf.isDisposed()) {
				gc.setFont(cf);
			}

			Font attachmentFont = this._parentTable.getAttachmentTextFont();
			if (attachmentFont != null && !attachmentFont.isDisposed()) {
				gc.setFont(attachmentFont);
			}
			int fh = gc.getFontMetrics().getHeight();

			getSplitAttachmentText(gc);

			if (null != _splitAttachTextList) {
				int lines = _splitAttachTextList.size();
				afw += (fh + this._linesPadding) * lines;
			}

			gc.setFont(oldF);
		}
		return afw + this.getCellPaddingBottom() + this.getCellPaddingTop();
	}

	public Rectangle getImageBounds() {
		if (this.getImage() == null) {
			return new Rectangle(0, 0, 0, 0);
		}
		Rectangle itemBounds = this.getContentBounds(this.getBounds());

		Rectangle imageBounds = new Rectangle(itemBounds.x, itemBounds.y, itemBounds.width, itemBounds.height);

		Rectangle itemClientBounds = itemBounds;
		GC gc = null;
		try {
			gc = new GC(this._parentTable.getBody());

			imageBounds.x += getContentOffsetX(gc, itemClientBounds, 0);

			Image image = this.getImage();
			Rectangle ib = image.getBounds();

			imageBounds.y += getImageOffsetY(itemClientBounds, ib);

			imageBounds.width = ib.width;
			imageBounds.height = ib.height;

			return imageBounds.intersection(itemClientBounds);
		}
		finally {
			if (gc != null) {
				gc.dispose();
			}
		}

	}

	private int getContentOffsetX(GC gc, Rectangle rect, int h_alignmentOffset) {
		int offset = 0;
		int alignment = _parentColumn.getAlignment();

		if (alignment != SWT.LEFT) {
			int width = this.measureContent(gc);
			int tailoffset = this._parentTable.getColumnMarginLeft();

			int offsetSpace = (rect.width) - width - tailoffset * 2;
			if (alignment == SWT.RIGHT) {
				offsetSpace = offsetSpace - h_alignmentOffset;
			}
			if (offsetSpace > 0) {
				if (alignment == SWT.CENTER) {
					offset += offsetSpace / 2;
				} else if (alignment == SWT.RIGHT) {
					offset += offsetSpace;
				}
			}
		}
		return offset;
	}

	private int getImageOffsetY(Rectangle rect, Rectangle ib) {
		return (rect.height - ib.height) >> 1;
	}

	public void setColumnSpan(int span) {
		this._columnSpan = span;
	}

	public int getColumnSpan() {
		return this._columnSpan;
	}

	public boolean isSpanned() {
		return this._columnSpan == -1;
	}

	public void setFont(Font font) {
		checkWidget();

		if ((font != null) && font.isDisposed()) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}

		this._font = font;
	}

	public Font getFont() {
		checkWidget();

		if (this._parentTable.isHighContrast) {
			return this.getDisplay().getSystemFont();
		}
		if (this._font != null) {
			return this._font;
		}

		return this._parentColumn.getColumnFont();
	}

	public boolean inRect(Point p, int image) {
		switch (image) {
			case 0:
				return inRect(p, collapseImageRect);
			case 1:
				if (inRect(p, hotImageRect) || inRect(p, hotTextRect)) {
					return true;
				}
				return false;
			case 2:
				if (inRect(p, hotImageRect) || inRect(p, hotTextRect)) {
					return true;
				}
				return false;
		}
		return false;
	}

	private boolean inRect(Point p, Rectangle r) {
		if (r != null) {
			if (p.x > r.x && p.x < r.x + r.width) {
				return true;
			}
			return false;
		}
		return false;
	}

	public void flipImage() {
	}

	SearchObject.SearchResult getSearch() {
		return this._searchResult;
	}

	void setSearchResult(SearchObject.SearchResult r) {
		this._searchResult = r;
	}

	public void setAttachedSpan(boolean spanned) {
		_isAttachedSpan = spanned;
	}

	public boolean getAttachedSpan() {
		return _isAttachedSpan;
	}

	public void setAttachedText(String[] texts) {
		_attachedText = texts;
	}

	public String[] getAttachedText() {
		return this._attachedText;
	}

	public void setAttachedImage(Image[] images) {
		checkWidget();

		if ((images != null) && (images.length > 0)) {
			for (int i = 0; i < images.length; i++) {
				if (images[i] != null) {
					if (images[i].isDisposed()) {
						SWT.error(SWT.ERROR_INVALID_ARGUMENT);
					}

					if (images[i].type != SWT.BITMAP) {
						SWT.error(SWT.ERROR_INVALID_ARGUMENT);
					}
				}
			}
		}

		_attachedImage = images;
	}

	public Image[] getAttachedImage() {
		return this._attachedImage;
	}

	public int getIndex() {
		return _index;
	}

	boolean isThreadCell() {
		if (_isExpandable) {
			return true;
		} else if (this._parentRow.isAlreadyExpandable()) {
			return false;
		} else {
			if (isThreadCellSet) {
				return isThreadCell;
			}

			int idx = this._parentColumn.getVisualIndex();

			STableColumn tbc = this._parentTable.getTwistieColumn();
			STableColumn ec = this._parentTable.getExpandedColumn();

			if (tbc == null) {
				if (ec == null) {
					isThreadCell = false;
				} else {
					isThreadCell = (ec.getVisualIndex() == idx);
				}
			} else {
				isThreadCell = (tbc.getVisualIndex() == idx);
			}
			isThreadCellSet = true;

			return isThreadCell;
		}
	}

	public void setSelected(boolean selected) {
		this._selected = selected;
	}

	public boolean isSelected() {
		return this._selected;
	}

	public Color getCellForeColor() {
		return _cellForeColor;
	}

	void setCellForeColor(Color color) {
		_cellForeColor = color;
	}

	public Color getCellBgColor() {
		return _cellBgColor;
	}

	void setCellBgColor(Color color) {
		_cellBgColor = color;
	}

	void setCellFont(Font font) {
		this._cellFont = font;
	}

	public Font getCellFont() {
		return this._cellFont;
	}

	public void setExpandable(boolean expandable) {
		this._isExpandable = expandable;
		if (this._isExpandable) {
			this._parentRow.setAlreadyExpandable(true);
		}
	}

	STableItem getLevel0Parent() {
		STableItem root = this._parentRow;
		while ((root != null) && (root.getIndentLevel() != 0)) {
			root = root.getParent();
		}

		return root;
	}

	private SearchObject.SearchResult parse(String str, HashMap hashMap, boolean ignoreCaseF) {
		if (str == null) {
			return null;
		}

		if (str.length() == 0) {
			return null;
		}

		SearchObject.SearchResult sr = null;
		String keyword = "";
		String txt = str;
		Color foreground = null;
		String[] keywords = (String[]) hashMap.keySet().toArray(new String[1]);

		for (int j = 0; j < keywords.length; j++) {
			keyword = keywords[j];

			if (null == keyword) {
				continue;
			}

			foreground = (Color) hashMap.get(keyword);
			txt = str;

			if (ignoreCaseF) {
				keyword = keyword.toUpperCase();
				txt = str.toUpperCase();
			}

			for (int i = txt.indexOf(keyword); i != -1; i = txt.indexOf(keyword, i + keyword.length())) {
				SearchObject.ColorRange r = new SearchObject.ColorRange();
				r.start = i;
				r.length = keyword.length();
				r.setForeground(foreground);

				if (sr == null) {
					sr = new SearchObject.SearchResult();
				}

				sr.addColorRange(r);
			}
		}

		return sr;
	}

	public Control getControl() {
		Control ctl = null;
		if (this.getData() instanceof Control) {
			ctl = (Control) this.getData();
		} else {
			ctl = null;
		}
		return ctl;
	}

	private void initSplitTextList(int nLength) {
		if (this._splitTextList == null) {
			this._splitTextList = new ArrayList(nLength);
		}
	}

	private void initStrLengthList(int nLength) {
		if (strLengthList == null) {
			strLengthList = new ArrayList(nLength);
		}
	}

	private void getSplitTxt(GC gc) {
		int columnWidthForText = currentColumnWidthForText;

		if (this._splitTextList != null) {
			this._splitTextList.clear();
		}

		if (strLengthList != null) {
			strLengthList.clear();
		}

		int rowLines = this._parentColumn.getRowLines();

		String outStr = null;
		int strWidth = 0;
		Font oldGCF = gc.getFont();
		Font tempF = null;

		StringBuffer sb1 = new StringBuffer();

		int wrapWidth = 0;
		boolean boldE = false;

		String myTxt = getText();
		if ((myTxt == null) || myTxt.equals("")) {
			return;
		}
		myTxt = myTxt.trim();

		myTxt = myTxt.replaceAll("\r\n", "\n").replace('\r', '\n');

		CountTag ct = new CountTag(gc, myTxt);
		boolean addLastword = false;

		if (ct.isExistCountTagInLastWord()) {
			myTxt = ct.getFilterTextWithoutLastWord();
		}

		String[] strList;
		if (myTxt.indexOf("\n") < 0) {
			strList = new String[1];
			strList[0] = myTxt;
		} else {
			strList = myTxt.split("\n");
		}

		if ((strList != null) && (strList.length > 0)) {
			initSplitTextList(strList.length);
			initStrLengthList(strList.length);

			// a single-line cell keeps its first line whole unless it is a non-thread cell of a table with this style bit
			boolean keepWholeLine = isThreadCell() || (_parentTable.getStyle() & 0x4000000) == 0;

			boolean canNotSplit = false;
			if ((rowLines == 1) && !keepWholeLine) {
				canNotSplit = true;
			}

			boolean hasBoldTags = isHasFontFormat(myTxt);
			if ((rowLines == 1) && keepWholeLine && !(_parentTable.isVerticalDisplay() && hasBoldTags)) {
				_splitTextList.add(strList[0]);
				strLengthList.add(Integer.valueOf(getTextLength(gc, strList[0])));
			} else {
				int asaLastwordIdx = -1;

				if (ct.isExistCountTagInLastWord() && hasBoldTags) {
					asaLastwordIdx = 0;
					for (int i = 0; i < strList.length; i++) {
						if (strList[i].contains(_fontFormatBeginTag)) {
							break;
						}
						asaLastwordIdx = i;
					}
				}

				if (canNotSplit == true) {
					String strToProcess = strList[0];
					strList = new String[1];
					strList[0] = strToProcess;
				}

				for (int s = 0; s < strList.length; s++) {
					outStr = strList[s];
					boldE = false;

					strWidth = getTextLength(gc, outStr);

					if ((strWidth > columnWidthForText)) {
						boolean hasFontFormat = isHasFontFormat(outStr);
						if (!hasFontFormat) {
							BreakIterator boundary = BreakIterator.getLineInstance();
							boundary.setText(outStr);

							int start = boundary.first();
							for (int end = boundary.next(); end != BreakIterator.DONE && _splitTextList.size() != rowLines; start = end, end = boundary.next()) {
								String temp = outStr.substring(start, end);

								int colWidth = 0;

								if (boldE) {
									boldE = false;

									if (tempF == null) {
										tempF = this._parentTable.createNewFont(oldGCF, SWT.BOLD);
									}
									oldGCF = gc.getFont();
									gc.setFont(tempF);

									if (temp.lastIndexOf(_boldTag) != -1) {
										boldE = true;
										temp = temp.substring(0, temp.length() - _boldTag.length());
									}

									boolean flag = (temp.lastIndexOf(_blankTag) != -1);
									if (!flag) {
										boldE = true;
									}

									colWidth = gc.textExtent(temp).x;
									gc.setFont(oldGCF);
									temp = new StringBuilder(_boldTag).append(temp).toString();
								}
								else {
									if (temp.lastIndexOf(_boldTag) != -1) {
										boldE = true;
										temp = temp.substring(0, temp.length() - _boldTag.length());
									}
									colWidth = gc.textExtent(temp).x;
								}

								if (wrapWidth == 0) {
									wrapWidth = colWidth;
									if (wrapWidth > columnWidthForText) {
										if (canNotSplit) {
											sb1.append(getTruncatedStr(gc, temp, columnWidthForText));
										} else {
											sb1.append(temp);
										}
										_splitTextList.add(sb1.toString());
										strLengthList.add(Integer.valueOf(wrapWidth));
										wrapWidth = 0;
										sb1.delete(0, sb1.length());
									} else {
										sb1.append(temp);
									}
								} else if (wrapWidth + colWidth > columnWidthForText) {
									if (canNotSplit) {
										sb1.append(getTruncatedStr(gc, temp, columnWidthForText - wrapWidth));
										String truncated = sb1.toString();
										_splitTextList.add(truncated);
										int truncatedWidth;
										if (isHasBoldText(truncated)) {
											truncatedWidth = getTextLength(gc, truncated);
										} else {
											truncatedWidth = gc.textExtent(truncated).x;
										}
										strLengthList.add(Integer.valueOf(truncatedWidth));
										break;
									}
									if (_parentTable.isVerticalDisplay() && _splitTextList.size() == 0 && s == asaLastwordIdx) {
										String str = getRealText(gc, outStr + " " + ct.getLastWord());
										_splitTextList.add(str);
										strLengthList.add(Integer.valueOf(getTextLength(gc, str)));
										addLastword = true;
									} else {
										if (rowLines == 1) {
											_splitTextList.add(strList[0]);
											strLengthList.add(Integer.valueOf(getTextLength(gc, strList[0])));
										} else {
											_splitTextList.add(sb1.toString());
											strLengthList.add(Integer.valueOf(wrapWidth));
										}
										sb1.delete(0, sb1.length());
										wrapWidth = colWidth;
										sb1.append(temp);
									}
								} else {
									wrapWidth += colWidth;
									sb1.append(temp);
								}
							}

							if (_splitTextList.size() < rowLines) {
								if (s == asaLastwordIdx) {
									String str = getRealText(gc, sb1.toString() + " " + ct.getLastWord());
									_splitTextList.add(str);
									strLengthList.add(Integer.valueOf(getTextLength(gc, str)));
									wrapWidth = 0;
									sb1.delete(0, sb1.length());
									addLastword = true;
								} else if (wrapWidth != 0) {
									_splitTextList.add(sb1.toString());
									strLengthList.add(Integer.valueOf(wrapWidth));
									wrapWidth = 0;
									sb1.delete(0, sb1.length());
								}
							}
						}
						else {
							if (s == asaLastwordIdx) {
								getSplitTxtWithFontFormat(gc, outStr, columnWidthForText, canNotSplit, ct);
								addLastword = true;
							} else {
								getSplitTxtWithFontFormat(gc, outStr, columnWidthForText, canNotSplit, null);
							}
						}
					}
					else {
						hasBoldTags = isHasFontFormat(outStr);
						if (!hasBoldTags) {
							if (_splitTextList.size() == rowLines) {
								break;
							}

							if (s == asaLastwordIdx) {
								String str = getRealText(gc, outStr + " " + ct.getLastWord());
								_splitTextList.add(str);

								strLengthList.add(Integer.valueOf(getTextLength(gc, str)));
								addLastword = true;
							} else {
								_splitTextList.add(outStr);

								strLengthList.add(Integer.valueOf(strWidth));
							}
						} else {
							if (s == asaLastwordIdx) {
								getSplitTxtWithFontFormat(gc, outStr, columnWidthForText, canNotSplit, ct);
								addLastword = true;
							} else {
								getSplitTxtWithFontFormat(gc, outStr, columnWidthForText, canNotSplit, null);
							}
						}
					}
					strWidth = 0;
				}
			}
		}
		if ((_splitTextList != null) && (strLengthList != null) && ct.isExistCountTagInLastWord() && !addLastword) {
			if (rowLines == 1) {
				String full = ct.getText();

				_splitTextList.clear();
				strLengthList.clear();

				String visibleText = getRealText(gc, full);
				_splitTextList.add(visibleText);
				strWidth = getTextLength(gc, visibleText);
				strLengthList.add(Integer.valueOf(strWidth));
			} else {
				int rowsize = _splitTextList.size();
				String lastStr = (String) _splitTextList.get(rowsize - 1);

				if (!lastStr.endsWith(" ")) {
					lastStr += " ";
				}

				lastStr += ct.getLastWord();
				_splitTextList.remove(rowsize - 1);
				strLengthList.remove(rowsize - 1);

				lastStr = getRealText(gc, lastStr);
				_splitTextList.add(lastStr);
				strLengthList.add(Integer.valueOf(getTextLength(gc, lastStr)));
			}
		}
	}

	private void getSplitTxtWithFontFormat(GC oldGC, String text, int columnWidthForText, boolean canNotSplit, CountTag ct) {

		GC gc = oldGC;
		Font oldGCF = gc.getFont();
		int strWidth = 0;
		int lth = 0;
		if (ct != null) {
			strWidth = ct.getFilterLastWordWidth();
		}
		boolean addLastWord = true;
		if (ct != null) {
			if (ct.isExistCountTagInLastWord()) {
				addLastWord = false;
			}
		}
		String outStr = "";

		StringBuffer sb1 = new StringBuffer();

		boolean endReached = false;

		Pattern p = Pattern.compile(_fontFormatBeginTag + "[^" + _fontFormatEndTag + "]*" + _fontFormatEndTag);
		Matcher m = p.matcher(text);
		int lastIndex = 0;

		Font tmp = oldGCF;
		Font newFont = null;
		String content = null;
		FontData ofd = oldGCF.getFontData()[0];
		FontData nfd = null;
		boolean isFirst = true;
		while (!endReached) {
			endReached = !m.find();
			if (!endReached) {
				outStr = text.substring(lastIndex, m.start());
			} else {
				outStr = text.substring(lastIndex);
			}
			isFirst = lastIndex <= 0;
			gc.setFont(tmp);

			BreakIterator boundary = BreakIterator.getLineInstance();
			boundary.setText(outStr);
			int start = boundary.first();
			for (int end = boundary.next(); end != BreakIterator.DONE
					&& (_splitTextList.size() != rowLines || (_parentTable.isVerticalDisplay() && (_splitTextList.size() <= rowLines + 1))); start = end, end = boundary.next()) {

				// the count word has to be placed on this line when no further line can follow
				boolean last = rowLines - _splitTextList.size() <= 1 || canNotSplit;

				String str = outStr.substring(start, end);
				int lth1 = gc.textExtent(str).x;
				if (lth == 0) {
					lth = lth1;
					if (lth + (last && !addLastWord ? strWidth : 0) > columnWidthForText) {
						if (canNotSplit) {
							str = getTruncatedStr(oldGC, str, columnWidthForText - (!addLastWord ? strWidth : 0));
							sb1.append(str);
							if (!addLastWord) {
								sb1.append(" " + ct.getFilterLastWord());
								addLastWord = true;
							}
						} else if (last && !addLastWord) {
							sb1.append(" " + ct.getFilterLastWord());
							addLastWord = true;
						} else {
							sb1.append(str);
						}
						_splitTextList.add(sb1.toString());
						strLengthList.add(Integer.valueOf(lth));

						lth = 0;
						sb1.delete(0, sb1.length());
						if (!isFirst) {
							endReached = true;
							break;
						}
						if (content != null) {
							sb1.append(_fontFormatBeginTag + content + _fontFormatEndTag);
						}
					} else {
						sb1.append(str);
					}
				} else {
					if ((lth + lth1 + (last && !addLastWord ? strWidth : 0)) > columnWidthForText) {

						if (canNotSplit) {
							str = getTruncatedStr(oldGC, str, columnWidthForText - lth - (last && !addLastWord ? strWidth : 0));
							sb1.append(str);
							if (last && !addLastWord) {
								sb1.append(" " + ct.getFilterLastWord());
								addLastWord = true;
							}
							str = sb1.toString();
							_splitTextList.add(str);
							lth1 = gc.textExtent(str).x;
							strLengthList.add(Integer.valueOf(lth1));
							if (!isFirst) {
								endReached = true;
								lth = 0;
							}
							break;
						}
						if (last && !addLastWord) {
							sb1.append(" " + ct.getFilterLastWord());
							addLastWord = true;
							lth += strWidth;
						}
						_splitTextList.add(sb1.toString());
						strLengthList.add(Integer.valueOf(lth));

						sb1.delete(0, sb1.length());
						if (!isFirst) {
							endReached = true;

							lth = 0;

							break;
						}
						lth = lth1;
						if (content != null) {
							sb1.append(_fontFormatBeginTag + content + _fontFormatEndTag);
						}
						sb1.append(str);
					} else {
						lth += lth1;
						sb1.append(str);
					}
				}
			}
			if (!addLastWord) {
				int lastSpaceIdx = getLastSpaceIndex(sb1);
				sb1.insert(lastSpaceIdx, " " + ct.getFilterLastWord());
				addLastWord = true;
				lth += strWidth;
			}
			if (!endReached) {
				content = text.substring(m.start() + 1, m.end() - 1);
				HashMap cssp = this.getCSSProperties(content);
				String prop = (String) cssp.get(CSS_FONT_SIZE);
				if (prop != null || CSS_FONT_BOLD.equals(cssp.get(CSS_FONT_WEIGHT))) {
					nfd = this._parentTable.getFontData(ofd, prop, (String) cssp.get(CSS_FONT_WEIGHT));
					newFont = this._parentTable.createNewFont(nfd);
					tmp = newFont;
				} else {
					tmp = oldGCF;
				}

				lastIndex = m.end();
				sb1.append(text.substring(m.start(), m.end()));
			}
		}

		int lines = _splitTextList.size();
		if (lines < rowLines || (_parentTable.isVerticalDisplay() && (lines < rowLines + 1))) {
			if (!(lth == 0)) {
				_splitTextList.add(sb1.toString());
				strLengthList.add(Integer.valueOf(lth));
				lth = 0;
				sb1.delete(0, sb1.length());
			}
		}

		gc.setFont(oldGCF);
	}

	private int getLastSpaceIndex(StringBuffer sb) {
		int i = sb.length() - 1;
		while (i >= 0) {
			if (sb.charAt(i) != ' ') {
				break;
			}
			i--;
		}
		return i + 1;
	}

	private String getTruncatedStr(GC oldGC, String str, int maxWidth) {
		GC gc = oldGC;
		Font oldGCF = null;

		String dotStr = "";
		String str2 = str;

		boolean boldE = false;
		if (str.indexOf(_boldTag) == 0) {
			boldE = true;
		}

		if (boldE) {
			oldGCF = gc.getFont();
			gc.setFont(this._parentTable.createNewFont(oldGCF, SWT.BOLD));
			str2 = str.substring(1);
		}

		int len2 = str2.length();
		String tempStr = "";
		int tempLth = 0;

		int i;

		for (i = 0; i < len2; i++) {
			tempStr = str2.substring(i, i + 1);
			tempLth += gc.textExtent(tempStr).x;

			if (tempLth > maxWidth) {
				break;
			}
		}

		if (tempLth <= maxWidth) {
			dotStr = str2;
		} else {
			dotStr = str2.substring(0, i);
		}

		if (boldE) {
			dotStr = _boldTag + dotStr;
		}

		if (oldGCF != null) {
			gc.setFont(oldGCF);
		}

		return dotStr;
	}

	STableCellProperty getProperty() {
		return this._cellProperty;
	}

	public void setText(String aText, boolean computeRowHeight) {
		if (this.isDisposed()) {
			return;
		}

		super.setText(aText);

		if (computeRowHeight && this._parentColumn.getRowLines() > 1) {
			this._parentRow.justify();
		}
	}

	public void setText(String aText) {
		if (this.isDisposed()) {
			return;
		}

		this.setText(aText, true);
	}

	public ArrayList getSplitText() {
		if (this._splitTextList == null) {
			return new ArrayList(0);
		}

		return this._splitTextList;
	}

	private boolean isHasBoldText(String text) {
		if (text == null || text.equals(""))
			return false;
		if (text.indexOf(_boldTag) > -1) {
			return true;
		}
		return false;
	}

	private boolean isHasFontFormat(String text) {
		if (text == null || text.equals(""))
			return false;
		if (text.indexOf(_fontFormatBeginTag) > -1 && text.indexOf(_fontFormatEndTag) > -1)
			return true;
		return false;
	}

	private int getTextLength(GC tempGC, String temp) {
		Font oldGCF = this.currentGCFont;
		Font newGCF = null;
		int width = 0;

		if (temp == null || temp.equals("")) {
			return width;
		}

		if (isHasBoldText(temp)) {
			BreakIterator boundary = BreakIterator.getLineInstance();
			boundary.setText(temp);
			boolean boldE = false;
			int start = boundary.first();
			for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {

				String str = temp.substring(start, end);
				boolean flag = false;
				int colWidth = 0;

				if (boldE) {
					boldE = false;
					if (newGCF == null) {
						newGCF = this._parentTable.createNewFont(oldGCF, SWT.BOLD);
					}
					oldGCF = tempGC.getFont();
					tempGC.setFont(newGCF);
					if (str.lastIndexOf(_boldTag) != -1) {
						boldE = true;
						str = str.substring(0, str.length() - _boldTag.length());
					}

					flag = (str.lastIndexOf(_blankTag) != -1);
					if (!flag) {
						boldE = true;
					}
					colWidth = tempGC.textExtent(str).x;
					tempGC.setFont(oldGCF);
					str = new StringBuilder(_boldTag).append(str).toString();
				}
				else {
					if (str.lastIndexOf(_boldTag) != -1) {
						boldE = true;
						str = str.substring(0, str.length() - _boldTag.length());
					}
					colWidth = tempGC.textExtent(str).x;
				}
				width += colWidth;
			}

		}
		else if (!isHasFontFormat(temp)) {
			width = tempGC.textExtent(temp).x;
		}
		else {
			width = getTextLengthExt(tempGC, temp);
		}

		return width;
	}

	private int getTextLengthExt(GC gc, String temp) {
		Font oldGCF = this.currentGCFont;
		int width = 0;

		if (temp == null || temp.equals("")) {
			return width;
		}

		if (!isHasFontFormat(temp)) {
			width = gc.textExtent(temp).x;
			gc.setFont(oldGCF);
			return width;
		}

		Pattern p = Pattern.compile(_fontFormatBeginTag + "[^" + _fontFormatEndTag + "]*" + _fontFormatEndTag);
		Matcher m = p.matcher(temp);
		int lastIndex = 0;
		Font tmp = this.currentGCFont;
		FontData ofd = oldGCF.getFontData()[0];
		while (m.find()) {
			gc.setFont(tmp);
			width += gc.textExtent(temp.substring(lastIndex, m.start())).x;
			HashMap cssp = this.getCSSProperties(temp.substring(m.start() + 1, m.end() - 1));

			String prop = (String) cssp.get(CSS_FONT_SIZE);
			if (prop != null || CSS_FONT_BOLD.equals(cssp.get(CSS_FONT_WEIGHT))) {
				FontData nfd = this._parentTable.getFontData(ofd, prop, (String) cssp.get(CSS_FONT_WEIGHT));
				Font newFont = this._parentTable.createNewFont(nfd);
				tmp = newFont;
			} else {
				tmp = oldGCF;
			}

			lastIndex = m.end();
		}
		gc.setFont(tmp);
		width += gc.textExtent(temp.substring(lastIndex)).x;
		gc.setFont(oldGCF);

		return width;
	}

	private HashMap getCSSProperties(String cssStr) {
		HashMap map = new HashMap(2);
		if ((cssStr == null) || (cssStr.equals("")))
			return map;
		String[] cssArray = cssStr.split(";");
		for (int i = 0; i < cssArray.length; i++) {
			String[] props = cssArray[i].split(":");
			map.put(props[0].toLowerCase(), props[1].toLowerCase());
		}
		return map;
	}

	private int getCurrentColumnWidth(GC gc) {
		int width = 0;
		int spanedCellsWidth = getSpanedCellsWidth();
		int column_tail_width = 0;
		int expandSpace = 0;

		if (this._isExpandable) {
			expandSpace = this.getParentTable().getColumnMarginLeft();
		}
		int begin = 0;
		if ((this._parentColumn != null) && !this._parentColumn.isDisposed()) {
			begin = getCellTextStartPos(gc);
			column_tail_width = this.getCellPaddingRight();
		}

		width = spanedCellsWidth - begin - column_tail_width - expandSpace;

		return width;
	}

	private String getRealText(GC gc, String text) {
		CountTag ct = new CountTag(gc, text);
		int ctlth = ct.getFilterLastWordWidth();
		int columnWidthForText = this.currentColumnWidthForText;
		StringBuffer sb = new StringBuffer();
		String blankTitle = "";

		if (getTextLength(gc, ct.getFilterText()) <= columnWidthForText) {
			blankTitle = ct.getFilterText();
		} else {
			String sss = ct.getFilterTextWithoutLastWord();
			if (sss != null) {
				BreakIterator boundary = BreakIterator.getLineInstance();
				boundary.setText(sss);
				Font oldGCF = gc.getFont();
				Font newGCF = null;

				boolean boldE = false;
				String str = "";
				int width = 0;
				int colWidth = 0;

				int start = boundary.first();
				for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {

					str = sss.substring(start, end);

					if (boldE) {
						boldE = false;
						if (newGCF == null) {
							newGCF = this._parentTable.createNewFont(oldGCF, SWT.BOLD);
						}
						oldGCF = gc.getFont();
						gc.setFont(newGCF);
						if (str.lastIndexOf(_boldTag) != -1) {
							boldE = true;
							str = str.substring(0, str.length() - _boldTag.length());
						}
						colWidth = gc.textExtent(str).x;
						gc.setFont(oldGCF);
						str = new StringBuilder(_boldTag).append(str).toString();
					}
					else {
						if (str.lastIndexOf(_boldTag) != -1) {
							boldE = true;
							str = str.substring(0, str.length() - _boldTag.length());
						}
						colWidth = gc.textExtent(str).x;
					}

					if ((width + ctlth + colWidth) > columnWidthForText) {
						sb.append(ct.getFilterLastWord());
						break;
					}
					sb.append(str);
					width += colWidth;
				}
				blankTitle = sb.toString();
			}
		}
		return blankTitle;
	}

	protected int getSpanedCellsWidth() {
		int width = 0;
		int colspan = getColumnSpan();
		width = this._parentColumn.getWidth();
		boolean isV = this._parentTable.isVerticalDisplay();

		if ((colspan <= 1 && !isV) || isV) {
			if (!isV || !this._parentTable.isSpanEmptyCellInVerticalMode()) {
				return width;
			} else {
				return width + extendWidth;
			}
		}

		if (!isV)
		{
			int cellCount = this._parentRow.getCellCount();
			colspan = colspan > cellCount ? cellCount : colspan;
			int index = this.getIndex();
			int start_pos = index;
			int end_pos = start_pos + colspan;

			int spanColWidth = 0;

			end_pos = end_pos > cellCount ? cellCount : end_pos;

			for (int i = start_pos + 1; i < end_pos; i++) {
				STableCell cell = this._parentRow.getCell(i);
				if (cell != null && !cell.isDisposed()) {
					STableColumn column = cell.getParentColumn();
					if (column != null && !column.isDisposed() && !column.isHidden()) {

						spanColWidth = column.getWidth();
						width += spanColWidth;
					}
				}
			}
		}

		this.spannedCellWidth = width;
		return width;
	}

	protected Rectangle getSpandCellsBounds() {
		int colspan = getColumnSpan();
		Rectangle bound = this.getBounds();
		boolean isV = this._parentTable.isVerticalDisplay();

		if (this.spannedCellWidth != -1) {
			bound.width = this.spannedCellWidth;
			return bound;
		}

		if ((colspan <= 1 && !isV) || isV) {
			if (!isV || !this._parentTable.isSpanEmptyCellInVerticalMode()) {
				return bound;
			} else {
				bound.width += extendWidth;
				return bound;
			}
		}

		int cellCount = this._parentRow.getCellCount();
		colspan = colspan > cellCount ? cellCount : colspan;

		Rectangle spanRec = new Rectangle(bound.x, bound.y, bound.width, bound.height);

		if (!isV) {
			int index = this.getIndex();

			int start_pos = index;
			int end_pos = start_pos + colspan;
			end_pos = end_pos > cellCount ? cellCount : end_pos;
			for (int i = start_pos + 1; i < end_pos; i++) {
				STableCell cell = this._parentRow.getCell(i);
				if (cell != null && !cell.isDisposed()) {
					STableColumn column = cell.getParentColumn();
					if (column != null && !column.isDisposed() && !column.isHidden()) {
						spanRec.width += column.getWidth();
					}
				}
			}
		}

		return spanRec;
	}

	private int getCellTextStartPos(GC gc) {
		int width = 0;
		int col_offset = 0;
		int tailOffset = 0;
		int objectPadding = 0;
		STableCellProperty property = null;
		STable table = _parentTable;

		if ((table != null) && !table.isDisposed()) {
			objectPadding = table.getObjectPadding();
			col_offset = table.getColumnMarginLeft();
			tailOffset = this.getCellPaddingLeft();
		}

		width += col_offset + tailOffset;
		int indentLevel = this._parentRow.getIndentLevel();
		if (this._parentColumn.isIndentable()) {
			width += indentLevel * table.getIndentMargin();
		}
		if (null != _cellProperty) {
			property = _cellProperty;
			Image prefix = property.prefix;
			String suffix = property.suffix;

			if (prefix != null && !prefix.isDisposed()) {
				width += prefix.getBounds().width + objectPadding;
			}

			if (suffix != null && !suffix.equals("")) {
				if (this.getParentTable().isShowChildrenCount()) {
					width += gc.textExtent(suffix).x + objectPadding;
				}
			}
		}

		Image img = this.getImage();
		if (img != null && !img.isDisposed()) {
			width += img.getBounds().width + objectPadding;
		}

		return width;
	}

	public int checkTextTruncation() {
		int truncationLlth = Integer.MAX_VALUE;

		Rectangle tBound = this._parentTable.bodyClientArea;
		Rectangle rBound = this.getSpandCellsBounds();
		int lth1 = this._xpos;

		int lth2 = 0;
		lth2 = Math.min(rBound.width, (tBound.x + tBound.width - rBound.x));

		if (strLengthList != null) {
			for (Iterator iterator = strLengthList.iterator(); iterator.hasNext();) {
				Integer element = (Integer) iterator.next();
				truncationLlth = Math.min(truncationLlth, (lth2 - (lth1 + element.intValue())));
			}
		}

		int lth3 = (_splitTextList == null) ? 0 : _splitTextList.size();
		if (lth3 > 0) {
			StringBuffer sb = new StringBuffer("");
			String tempTxt = "";
			for (int i = 0; i < lth3; i++) {
				tempTxt = (String) _splitTextList.get(i);
				sb.append(tempTxt);
			}

			GC cellGC = new GC(_parentTable.getBody());
			if (this._cellFont != null && !this._cellFont.isDisposed()) {
				cellGC.setFont(this._cellFont);
			}

			String oTempString = this.getText();
			int countTagLth = 0;

			CountTag tempCT = new CountTag(cellGC, oTempString);
			boolean hasCountTag = tempCT.isExistCountTagInLastWord();
			if (hasCountTag) {
				String tempStr = tempCT.getFilterLastWord();
				countTagLth = tempStr.length();
				int startIdx = 0;
				int tempLth = oTempString.length();
				startIdx = tempLth - countTagLth - _countTag.length();
				String tempStrTxt = oTempString.substring(0, startIdx);

				oTempString = tempStrTxt + tempStr;
			}

			String str2 = sb.toString();
			oTempString = oTempString.replaceAll("\r\n", "");
			oTempString = oTempString.replaceAll("\n", "");

			if (!str2.equals("") && !str2.equals(oTempString)) {
				if (str2.length() < oTempString.length()) {
					String oldStr = "";
					if (!hasCountTag) {
						oldStr = oTempString.substring(str2.length());
					} else {
						oldStr = oTempString.substring(str2.length() - countTagLth, oTempString.length() - countTagLth);
					}

					int lth4 = this.getTextLength(cellGC, oldStr);
					truncationLlth = Math.min(truncationLlth, (0 - lth4));
				}
			}

			cellGC.dispose();
		}

		if (truncationLlth == Integer.MAX_VALUE) {
			truncationLlth = lth2 - 0;
		}

		return truncationLlth;
	}

	class CountTag {
		GC gc = null;
		private String _textWithoutLastWord = "";
		private String _fTextWithoutLastWord = null;
		private String _fText = null;
		private String _txt = "";
		private boolean isExistCT_Lw = false;
		private String _lastWord = null;

		CountTag(GC gc, String text) {
			this.gc = gc;
			_txt = text.trim();
			int lastIndex = _txt.lastIndexOf(" ");
			_lastWord = _txt.substring(lastIndex + 1);
			if (_lastWord != null && _lastWord.startsWith(_countTag)) {
				isExistCT_Lw = true;
				_textWithoutLastWord = _txt.substring(0, _txt.lastIndexOf(_lastWord));
				_fTextWithoutLastWord = _textWithoutLastWord;
				_fText = _textWithoutLastWord.concat(_lastWord.substring(_countTag.length()));
			} else {
				_fText = _txt;
				_fTextWithoutLastWord = _txt;
			}
		}

		private boolean isExistCountTagInLastWord() {
			return isExistCT_Lw;
		}

		private String getFilterText() {
			return _fText;
		}

		private String getFilterTextWithoutLastWord() {
			return _fTextWithoutLastWord;
		}

		private String getFilterLastWord() {
			if (isExistCT_Lw) {
				return _lastWord.substring(_countTag.length());
			} else {
				return _lastWord;
			}
		}

		private String getLastWord() {
			return _lastWord;
		}

		private int getFilterLastWordWidth() {
			String temp = getFilterLastWord();
			int width = 0;
			if ((temp != null) && !"".equals(temp)) {
				width = getTextLength(gc, temp);
			}
			return width;
		}

		private String getText() {
			return _txt;
		}
	}

	public void setVerticalAlignment(int align) {
		this._verticalAlignment = align;
	}

	private int getAttachmentTextLength(GC gc) {
		int columnWidth = 0;
		int col_tail_width = 0;
		if (this.getAttachedSpan()) {
			int cellCount = this._parentRow.getCellCount();
			for (int i = this.getIndex(); i < cellCount; i++) {
				STableCell cell = this._parentRow.getCell(i);
				STableColumn column = cell._parentColumn;
				int columnWidth1 = column.getWidth();
				columnWidth += columnWidth1;
			}
		} else {
			columnWidth = this._parentColumn.getWidth();
		}

		if ((this._parentColumn != null) && !this._parentColumn.isDisposed()) {
			col_tail_width = this.getCellPaddingRight();
		}

		columnWidth = columnWidth - getCellTextStartPos(gc) - col_tail_width;
		return columnWidth;
	}

	private void getSplitAttachmentText(GC gc) {
		int attachTextLth = getAttachmentTextLength(gc);

		if (this._splitAttachTextList != null) {
			this._splitAttachTextList.clear();
		}

		if (_parentRow.isShowDesc() && (_attachedText != null)) {

			StringBuffer sb = new StringBuffer();
			String str;

			int width = 0;
			initStrLengthList(_attachedText.length);

			for (int i = 0; i < _attachedText.length; i++) {
				str = _attachedText[i];

				if ((str == null) || "".equals(str)) {
					continue;
				}

				BreakIterator boundary = BreakIterator.getLineInstance();
				boundary.setText(str);

				int start = boundary.first();
				for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {

					String temp = str.substring(start, end);

					int colWidth = gc.textExtent(temp).x;
					if (width == 0) {
						width = colWidth;
						sb.append(temp);

						if (width > attachTextLth) {
							addToSplitAttachTextList(sb.toString());
							width = 0;
							sb.delete(0, sb.length());
						}
					} else if ((width + colWidth) > attachTextLth) {
						addToSplitAttachTextList(sb.toString());
						sb.delete(0, sb.length());

						width = colWidth;
						sb.append(temp);
					}
					else {
						width += colWidth;
						sb.append(temp);
					}
				}

				if (width != 0) {
					addToSplitAttachTextList(sb.toString());

					width = 0;
					sb.delete(0, sb.length());
				}
			}
		}
	}

	private Color[] getCellGradientBackgroundColor() {
		if (_parentTable.isHighContrast) {
			return (new Color[] { getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND), getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND) });
		}
		boolean flag = (_cellGradientFgColor != null) && !_cellGradientFgColor.isDisposed() && (_cellBgColor != null)
				&& !_cellBgColor.isDisposed();
		return flag ? new Color[] { _cellGradientFgColor, _cellBgColor } : null;
	}

	private void setCellGradientBackgroundColor(Color foregroundColor, Color BackgroundColor) {
		_cellGradientFgColor = foregroundColor;
		_cellBgColor = BackgroundColor;
	}

	void setInLastRowInVerticalMode(boolean lastRow) {
		this.inLastRowInVerticalMode = lastRow;
	}

	void setEmpty() {
		this.isEmpty = false;

		if (this._columnSpan == -1) {
			this.isEmpty = true;
			return;
		}

		if ((this.getText() != null) && !this.getText().equals("")) {
			return;
		}

		Image img = this.getImage();
		if (img != null && !img.isDisposed()) {
			return;
		}

		STableCellProperty pro = this.getProperty();
		if (pro == null) {
			this.isEmpty = true;
			return;
		}

		if ((pro.prefix == null) && ((pro.suffix == null) || (pro.suffix.equals("")))) {
			this.isEmpty = true;
			return;
		}
	}

	boolean isEmpty() {
		return this.isEmpty;
	}

	void addExtendWidth(int anExtendWidth) {
		this.extendWidth += anExtendWidth;
	}

	void resetExtendInfo() {
		this.extendWidth = 0;
		this.setSpannedInVerticalMode(false);
	}

	void setSpannedInVerticalMode(boolean yes) {
		this.spannedInVerticalMode = yes;
	}

	private void addToSplitAttachTextList(String aString) {
		if (_splitAttachTextList == null) {
			_splitAttachTextList = new ArrayList(4);
		}

		_splitAttachTextList.add(aString);
	}

	public void setTextUnderLine(boolean isUnderLine) {
		this.isTextUnderLine = isUnderLine;
	}

	public boolean isTextUnderLine() {
		return this.isTextUnderLine;
	}

	private boolean isV11Theme() {
		return PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getId().equals("");
	}
}
