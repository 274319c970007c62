/*
 * Paints the parts of an STable with colours taken from style rules, falling back to
 * STableConstants wherever nothing is styled. The style service calls setStyles once per styled
 * element, and that method files the matched properties into fields according to the element's
 * name and pseudo-class. The element without a parent is the table itself and goes to the
 * superclass. The draw methods then switch on info.part and info.state and pick the styled colour
 * if it is set and not disposed, or else the constant default. The table reads row height, cell
 * font and header colours through the getters.
 */
package com.ibm.rcp.swt.swidgets.skins.styled;

import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.skins.AbstractSkinInfo;
import com.ibm.rcp.swt.swidgets.table.STableConstants;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Skin of an STable. Besides the table itself (the styles of the superclass) it keeps the colours
 * of the styled elements the table offers: "row" (normal, focus and hover), "primarySelection",
 * "secondarySelection", the gutter selections, "separator", "columnheader", "column" and
 * "sorted". Colours not styled come from STableConstants. States: 4 the primary selection, 51
 * the secondary selection, 52 attached text.
 */
public class StyledTableSkin extends AbstractStyledSkin {
	/**
	 * Created per skin and disposed in dispose(), so its lifetime matches the skin's.
	 */
	private final STableConstants constants = new STableConstants();
	private String topItem;
	/**
	 * -1 means no styled height; removing the plain row style resets it to -1.
	 */
	private int rowHeight = -1;
	/**
	 * With SWT.NONE and no cellBorder, drawBorder draws no line under rows.
	 */
	private int rowBorderStyle = SWT.NONE;
	private int shadowWidth;
	private Font cellFont;
	private Color tableBackground, tableBorder, shadowBackground, cellBorder, attachText;
	private Color rowBackground, rowForeground, hoverBackground, focusBorder;
	/**
	 * Gradients, top colour first; a plain colour is stored as the same colour twice.
	 */
	private Color[] selectedBackground, secondaryBackground;
	private Color selectedForeground, secondaryForeground;
	private Color gutterPrimaryBorder, gutterSecondaryBorder;
	private Color separatorTop, separatorBottom;
	private Color[] headerBackground;
	private Color headerFontColor, columnBorder, columnHoverBackground, sortedBackground;

	public StyledTableSkin(Display display) {
		super(display);
	}

	/**
	 * Returns the skin's own constants object, which dispose() disposes.
	 */
	public STableConstants getTableSkinConstants() {
		return constants;
	}

	/** The element name the table is styled under; null means "table". */
	public String getTopItem() {
		return topItem;
	}

	public void setTopItem(String topItem) {
		this.topItem = topItem;
	}

	/** The styled row height, or -1 when none is set. */
	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public Font getTableCellFont() {
		return cellFont;
	}

	public void setTableCellFont(Font font) {
		cellFont = font;
	}

	public Color getTableHeaderColumnFontColor() {
		return headerFontColor != null ? headerFontColor : constants.getTableHeaderFontFgColor();
	}

	public void setTableHeaderColumnFontColor(Color color) {
		headerFontColor = color;
	}

	/** The gradient of a selected row, top colour first. */
	public Color[] getTableSelectedRowBgColor() {
		// The styled array is returned as stored. When unstyled, the constant colour is doubled so
		// index 0 and 1 can both be read.
		if (selectedBackground != null) return selectedBackground;
		Color c = constants.getTableSelectedRowBgColor();
		return new Color[] { c, c };
	}

	public void setTableBackgroundColor(Color color) {
		tableBackground = color;
	}

	public void setTableBorderColor(Color color) {
		tableBorder = color;
	}

	public void setTableCellAttachTextColor(Color color) {
		attachText = color;
	}

	public void setTableCellBorderColor(Color color) {
		cellBorder = color;
	}

	public void setTableHeaderBackgroundColor(Color color) {
		// A single colour becomes a two-entry array, which fillGradient draws as a gradient from
		// that colour to itself.
		headerBackground = color == null ? null : new Color[] { color, color };
	}

	/** SWT.NONE, or a line style (such as SWT.LINE_SOLID) for the line under each row. */
	public void setTableRowBorderStyle(int style) {
		rowBorderStyle = style;
	}

	public void setTableSeparatorTopColor(Color color) {
		separatorTop = color;
	}

	public void setTableSeparatorBottomColor(Color color) {
		separatorBottom = color;
	}

	public void setTableShadowBackgroundColor(Color color) {
		shadowBackground = color;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
	}

	/**
	 * A missing key or a value of another type gives null.
	 */
	private static Color color(Map styles, String key) {
		Object value = styles.get(key);
		return value instanceof Color ? (Color) value : null;
	}

	/** The gradient, or the plain background colour twice, or null. */
	private static Color[] background(Map styles) {
		Object gradient = styles.get(StyledWidget.BACKGROUND_GRADIENT_COLOR_PROPERTY);
		// An empty gradient array is passed over in favour of the plain background colour.
		if (gradient instanceof Color[] && ((Color[]) gradient).length > 0) return (Color[]) gradient;
		Color c = color(styles, StyledWidget.BACKGROUND_COLOR_PROPERTY);
		return c == null ? null : new Color[] { c, c };
	}

	/**
	 * Used for solid fills, where only the top colour of a gradient counts.
	 */
	private static Color first(Color[] colors) {
		return colors == null ? null : colors[0];
	}

	public void setStyles(StyledElement element, Map styles) {
		String name = element.getElementName();
		String state = element.getPseudoClassName();
		// Only the table's own element has no parent; its background becomes tableBackground, and
		// it is left unchanged when styles are null.
		if (element.getParentElement() == null) {
			super.setStyles(element, styles);
			if (styles != null) tableBackground = first(background(styles));
			return;
		}
		// Styles removed (a theme re-applied): the row's styled font goes with the style engine,
		// which disposes it, and the table's own font serves until the row is styled again.
		if (styles == null) {
			// Removing any row style, hover and focus included, clears cellFont. Elements not
			// listed here keep their last colours on removal.
			if ("row".equals(name)) { //$NON-NLS-1$
				cellFont = null;
				if ("hover".equals(state)) hoverBackground = null; //$NON-NLS-1$
				else if ("focus".equals(state)) focusBorder = null; //$NON-NLS-1$
				else { rowBackground = null; rowForeground = null; rowHeight = -1; }
			} else if ("primarySelection".equals(name)) { //$NON-NLS-1$
				selectedBackground = null;
				selectedForeground = null;
			} else if ("secondarySelection".equals(name)) { //$NON-NLS-1$
				secondaryBackground = null;
				secondaryForeground = null;
			} else if ("columnheader".equals(name)) { //$NON-NLS-1$
				headerBackground = null;
				headerFontColor = null;
			}
			return;
		}
		// Read for every element, though each branch below uses only some of them.
		Color[] bg = background(styles);
		Color fg = color(styles, StyledWidget.COLOR_PROPERTY);
		Color border = color(styles, StyledWidget.BORDER_BOTTOM_COLOR_PROPERTY);
		if ("row".equals(name)) { //$NON-NLS-1$
			if ("hover".equals(state)) { //$NON-NLS-1$
				hoverBackground = first(bg);
			} else if ("focus".equals(state)) { //$NON-NLS-1$
				// Prefers the bottom border colour, then the top one, else null.
				focusBorder = border != null ? border : color(styles, StyledWidget.BORDER_TOP_COLOR_PROPERTY);
			} else {
				rowBackground = first(bg);
				rowForeground = fg;
				// Set only when given, so a row style without a bottom border keeps an earlier
				// cell border colour.
				if (border != null) cellBorder = border;
				Object font = styles.get(StyledWidget.FONT_PROPERTY);
				if (font instanceof Font) cellFont = (Font) font;
				Object height = styles.get(StyledWidget.LINE_HEIGHT_PROPERTY);
				// The line height arrives as a Point; its x is converted with DIP2DDP before it is
				// stored.
				if (height instanceof Point) rowHeight = DefaultStyledElement.DIP2DDP(((Point) height).x);
			}
		} else if ("primarySelection".equals(name)) { //$NON-NLS-1$
			selectedBackground = bg;
			selectedForeground = fg;
		} else if ("secondarySelection".equals(name)) { //$NON-NLS-1$
			secondaryBackground = bg;
			secondaryForeground = fg;
		} else if ("gutterPrimarySelection".equals(name)) { //$NON-NLS-1$
			gutterPrimaryBorder = border;
		} else if ("gutterSecondarySelection".equals(name)) { //$NON-NLS-1$
			gutterSecondaryBorder = border;
		} else if ("separator".equals(name)) { //$NON-NLS-1$
			separatorTop = color(styles, StyledWidget.BORDER_TOP_COLOR_PROPERTY);
			separatorBottom = border;
		} else if ("columnheader".equals(name)) { //$NON-NLS-1$
			headerBackground = bg;
			// A header style without a colour keeps the earlier font colour.
			if (fg != null) headerFontColor = fg;
		} else if ("column".equals(name)) { //$NON-NLS-1$
			if ("hover".equals(state)) columnHoverBackground = first(bg); //$NON-NLS-1$
			else columnBorder = color(styles, StyledWidget.BORDER_RIGHT_COLOR_PROPERTY);
		} else if ("sorted".equals(name)) { //$NON-NLS-1$
			sortedBackground = first(bg);
		}
	}

	/**
	 * A disposed colour counts as unset, so colours chosen through this helper are never disposed
	 * ones.
	 */
	private static Color or(Color color, Color fallback) {
		return color != null && !color.isDisposed() ? color : fallback;
	}

	public void drawBackground(GC gc, Rectangle r, AbstractSkinInfo info) {
		checkGC(gc);
		switch (info.part) {
		case 14: // table background
		case 18: // margin background
			// Both parts share the styled tableBackground but fall back to different constants.
			gc.setBackground(or(tableBackground, part14Default(info.part)));
			gc.fillRectangle(r);
			break;
		case 15: // row background
		case 41: // cell background
			fillRow(gc, r, info.state);
			break;
		case 16: // header
		case 17: // header item
		case 20: // margin header
			fillGradient(gc, r, headerBackground, constants.getTableHeaderNormalBgColor());
			break;
		case 19: // margin item
			gc.setBackground(constants.getTableMarginItemBgColor());
			gc.fillRectangle(r);
			break;
		case 30: // title
		case 31:
			gc.setBackground(constants.getTableTitleBgColor());
			gc.fillRectangle(r);
			break;
		case 34: // shadow
		case 35:
			gc.setBackground(or(shadowBackground, constants.getTableShadowBgColor()));
			gc.fillRectangle(r);
			break;
		case 38: // gaps next to a round border
		case 39:
			gc.setBackground(or(tableBackground, constants.getTableBgColor()));
			gc.fillRectangle(r);
			break;
		}
	}

	private Color part14Default(int part) {
		return part == 18 ? constants.getTableMarginBgColor() : constants.getTableBgColor();
	}

	private void fillRow(GC gc, Rectangle r, int state) {
		// Selection states are checked before hover, so a hovered selected row keeps its selection
		// fill.
		if (state == 4) {
			fillGradient(gc, r, selectedBackground, constants.getTableSelectedRowBgColor());
		} else if (state == 51) {
			fillGradient(gc, r, secondaryBackground, constants.getTableSecondarySelectedRowBgColor());
		} else if ((state & AbstractSkinInfo.HOT) != 0 && hoverBackground != null) {
			gc.setBackground(hoverBackground);
			gc.fillRectangle(r);
		} else {
			// Falls back from the row colour to the table background to the constant. With only
			// the table styled, for example, rows take the table's background.
			gc.setBackground(or(rowBackground, or(tableBackground, constants.getTableRowBgColor())));
			gc.fillRectangle(r);
		}
	}

	private static void fillGradient(GC gc, Rectangle r, Color[] colors, Color fallback) {
		// With fewer than two usable colours, r is filled solid with the first colour if present,
		// else with the fallback; for example, {red} fills red and null fills the fallback.
		if (colors == null || colors.length < 2 || colors[0] == null || colors[1] == null) {
			gc.setBackground(colors != null && colors.length > 0 && colors[0] != null ? colors[0] : fallback);
			gc.fillRectangle(r);
			return;
		}
		gc.setForeground(colors[0]);
		// The last colour is the bottom one, so the middle entries of a longer array are skipped;
		// vertical true fades from foreground at the top to background at the bottom.
		gc.setBackground(colors[colors.length - 1]);
		gc.fillGradientRectangle(r.x, r.y, r.width, r.height, true);
	}

	public void drawBorder(GC gc, Rectangle r, AbstractSkinInfo info) {
		checkGC(gc);
		switch (info.part) {
		case 1: // table border
		case 36:
			gc.setForeground(or(tableBorder, constants.getTableBorderColor()));
			// Width and height are reduced by one because an SWT outline covers width+1 by
			// height+1 pixels; this keeps it inside r.
			if (info.part == 36) gc.drawRoundRectangle(r.x, r.y, r.width - 1, r.height - 1, 6, 6);
			else gc.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
			break;
		case 2: // line under a row
		case 42:
			// A styled cellBorder alone draws a solid line, and a line style alone draws in the
			// constant colour.
			if (rowBorderStyle == SWT.NONE && cellBorder == null) break;
			gc.setForeground(or(cellBorder, constants.getTableCellBorderColor()));
			gc.setLineStyle(rowBorderStyle == SWT.NONE ? SWT.LINE_SOLID : rowBorderStyle);
			gc.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
			// Restores the solid style so later drawing with the same GC is not dashed.
			gc.setLineStyle(SWT.LINE_SOLID);
			break;
		case 3: // header item
		case 43:
		case 44:
			gc.setForeground(or(columnBorder, constants.getTableHeaderNormalRightEdgeColor()));
			gc.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
			gc.setForeground(constants.getTableHeaderNormalBottomEdgeColor());
			gc.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
			break;
		case 40: // focus (or selected cell) border
		case 49:
			// In state 4 the constant focus colour is always used, even if focusBorder is styled.
			gc.setForeground(info.state == 4 || focusBorder == null ? constants.getTableFocusBorderColor() : focusBorder);
			gc.drawRectangle(r);
			break;
		case 50: // gutter selection
			// State 51 takes the secondary gutter colour, and any other state takes the primary
			// one.
			gc.setForeground(info.state == 51 ? or(gutterSecondaryBorder, constants.getGutterSecondarySelectedBorderColor())
					: or(gutterPrimaryBorder, constants.getGutterPrimarySelectedBorderColor()));
			gc.drawRectangle(r);
			break;
		case 5: // margin item
			gc.setForeground(constants.getTableMarginItemBorderColor());
			gc.drawRectangle(r);
			break;
		}
	}

	public void drawDecoration(GC gc, Rectangle r, AbstractSkinInfo info) {
		checkGC(gc);
		switch (info.part) {
		case 48: // separator row
			gc.setForeground(or(separatorTop, constants.getTableSeparatorTopColor()));
			gc.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
			gc.setForeground(or(separatorBottom, constants.getTableSeparatorBottomColor()));
			gc.drawLine(r.x, r.y + 1, r.x + r.width - 1, r.y + 1);
			break;
		case 53: // strike through: a line across the middle of the text
		case 54: // underline: a line under the text
			gc.setForeground(getTextColor(info.state));
			// For r.y 10 and height 14, strike-through is drawn at y 17, and the underline at y
			// 24, the first row below r.
			int y = info.part == 53 ? r.y + r.height / 2 : r.y + r.height;
			gc.drawLine(r.x, y, r.x + r.width, y);
			break;
		default:
			// Other parts are left to the superclass.
			super.drawDecoration(gc, r, info);
		}
	}

	/**
	 * States are checked in order 4, 51, 52; any other state gets the row foreground.
	 */
	private Color getTextColor(int state) {
		if (state == 4) return or(selectedForeground, constants.getTableSelectedRowFontColor());
		if (state == 51) return or(secondaryForeground, constants.getTableSecondarySelectedRowFontColor());
		if (state == 52) return or(attachText, constants.getTableCellAttachTextFgColor());
		return or(rowForeground, constants.getTableCellFgColor());
	}

	public void drawText(GC gc, Rectangle r, String text, int flags, AbstractSkinInfo info) {
		checkGC(gc);
		// Other parts draw no text. Part 32 keeps whatever foreground the GC already has, and
		// DRAW_TRANSPARENT leaves the background painted earlier visible.
		if (info.part == 26 || info.part == 27 || info.part == 32) {
			if (info.part == 26) gc.setForeground(getTextColor(info.state));
			if (info.part == 27) gc.setForeground(getTableHeaderColumnFontColor());
			gc.drawText(text, r.x, r.y, flags | SWT.DRAW_TRANSPARENT);
		}
	}

	public void drawImage(GC gc, Rectangle r, Image image, AbstractSkinInfo info) {
		if (image == null || image.isDisposed()) return;
		// Drawn at its own size at r's top-left corner; it is not scaled to r.
		gc.drawImage(image, r.x, r.y);
	}

	public Font getFont(AbstractSkinInfo info) {
		// A disposed styled font is ignored and the superclass font is used instead.
		return cellFont != null && !cellFont.isDisposed() ? cellFont : super.getFont(info);
	}

	public void dispose() {
		// The constants are disposed before the superclass's resources.
		constants.dispose();
		super.dispose();
	}
}
