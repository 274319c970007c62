package com.ibm.rcp.csiviews.providers;

import com.ibm.rcp.csiviews.util.DefaultStyledElement;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.table.IPaintModifier;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.workplace.ui.widgets.skins.StyledSkin;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/** 
 * Paint modifier and styled skin for the navigator table.
 */
public class CSINavCellPaintModifier extends Composite implements IPaintModifier, StyledSkin, StyledWidget {

	static final String CSI_LIST_TABLE = "mailnavigator";

	static final String CSI_UNREAD = "unread";

	static final String CSI_READ = "read";

	static final String CSI_ROW = "row";

	// Cache the styled foregrounds for read and unread rows.
	Color readForeground = null;

	Color readBackground = null;

	Color unReadForeground = null;

	Color unReadBackground = null;

	Font unReadFont = null;

	Font readFont = null;

	private boolean _isNative = false;

	/**
	 * Constructor that initializes the paint modifier with the appropriate
	 * table.
	 * 
	 * @param table The SWT table.
	 */
	public CSINavCellPaintModifier(STable table) {
		super(table, SWT.NONE);
		this.setVisible(false);

		Display display = this.getDisplay();

		// Hook up the style service, because otherwise we won't get styles!
		StyleService styleService = (StyleService) display.getData(StyleService.class.getName());

		if (styleService != null)
			styleService.style(this, false, true);
	}

	/**
	 * Does nothing.
	 */
	public void dispose() {

		// no op
	}

	/**
	 * Retrieves the background color.
	 * <p>
	 * Currently not implemented.
	 * 
	 * @param element The element.
	 * @return null for now.
	 */
	public Color getBackground(Object element) {

		return null;
	}

	/**
	 * Retrieves the foreground color for the specified element depending on its read status.
	 * 
	 * @param element The element whose foreground we want to find out.
	 */
	public Color getForeground(Object element) {

		if (element instanceof NavigatorNode && ((NavigatorNode) element).getUnreadMark() == true) {

			return getUnreadForeground();
		}

		return getReadForeground();
	}

	/**
	 * Retrieves the font style for the specified element depending on its read status.
	 * 
	 * @param element The element whose style we want to find out.
	 */
	public int getStyle(Object element) {

		if (element instanceof NavigatorNode && ((NavigatorNode) element).getUnreadMark() == true) {

			return SWT.BOLD;
		}

		return SWT.NONE;
	}

	/**
	 * @return The font styled for unread elements.
	 */
	public Font getFont() {

		return unReadFont;

	}

	public void setNative(boolean isNative) {
		this._isNative = isNative;
	}

	/**
	 * Caches the colors and fonts styled for the read and unread rows of the table.
	 * 
	 * @param stylable The styled element.
	 * @param style The style options.
	 */
	public void setStyles(StyledElement stylable, Map style) {

		if (style != null) {

			Color bg = (Color) style.get("BACKGROUND_COLOR_PROPERTY");

			Color fg = (Color) style.get("COLOR_PROPERTY");

			Font font = (Font) style.get("FONT_PROPERTY");

			StyledElement stylableParent = stylable.getParentElement();

			if (stylableParent != null && stylableParent.getElementName().equals(CSI_ROW) && stylableParent.getParentElement().getElementName().equals(CSI_LIST_TABLE)) {

				if (stylable.getElementName() != null) {

					if (stylable.getElementName().equals(CSI_READ)) {

						this.readBackground = bg;

						this.readForeground = fg;

						this.readFont = font;
					}

					else if (stylable.getElementName().equals(CSI_UNREAD)) {

						this.unReadForeground = fg;
						this.unReadFont = font;

					}
				}
			}
		}
	}

	/**
	 * Gets the default foreground for read elements.
	 * 
	 * @return The <code>SWT.Color</code> of the foreground.
	 */
	public Color getReadForeground() {

		if (!_isNative && readForeground != null)
			return readForeground;
		return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	}

	/**
	 * Gets the default foreground for unread elements.
	 * 
	 * @return The <code>SWT.Color</code> of the foreground.
	 */
	public Color getUnreadForeground() {

		if (!_isNative && unReadForeground != null)
			return unReadForeground;
		return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	}

	/* (non-Javadoc)
	 * @see com.ibm.workplace.ui.widgets.skins.StyledSkin#getStyledElements()
	 */
	public StyledElement[] getStyledElements() {
		String element = DefaultStyledElement.getElementClassFromWidget(this);
		String widgetId = DefaultStyledElement.getElementIdFromWidget(this);

		com.ibm.workplace.ui.widgets.skins.DefaultStyledElement outerMost = new com.ibm.workplace.ui.widgets.skins.DefaultStyledElement(CSI_LIST_TABLE, null, null, "normal", widgetId, this,
				this);
		com.ibm.workplace.ui.widgets.skins.DefaultStyledElement row = new com.ibm.workplace.ui.widgets.skins.DefaultStyledElement(outerMost, CSI_ROW, null, element, "normal", widgetId, this,
				this);
		com.ibm.workplace.ui.widgets.skins.DefaultStyledElement unread = new com.ibm.workplace.ui.widgets.skins.DefaultStyledElement(row, CSI_UNREAD, null, element, "normal", widgetId, this,
				this);
		com.ibm.workplace.ui.widgets.skins.DefaultStyledElement read = new com.ibm.workplace.ui.widgets.skins.DefaultStyledElement(row, CSI_READ, null, element, "normal", widgetId, this, this);

		return new StyledElement[] { outerMost, row, read, unread };
	}
}
