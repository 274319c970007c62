package com.ibm.rcp.csiviews.dialogbox;

import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.workplace.ui.widgets.hoverhandler.HoverHandlerPaintListener;
import com.ibm.workplace.ui.widgets.skins.DefaultStyledElement;
import com.ibm.workplace.ui.widgets.skins.StyledSkin;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

/**
 * Paints its own canvas for the hover handler. It exposes the tip text through the composite's
 * accessibility listener while the tooltip is shown.
 */
public class CustomTooltip implements HoverHandlerPaintListener, Listener {
	/**
	 * The flags are bit values, so they can be combined. The constructor tests WARNING before
	 * ERROR, so when both are set the warning subtitle is used.
	 */
	public static final int NONE = 1;
	public static final int ERROR = 2;
	public static final int WARNING = 4;
	Composite _composite;
	/**
	 * This is the minimum width in average character widths. A title wider than 37 characters
	 * widens the tip to title length plus 5, so a 40-character title gives 45.
	 */
	private final int DEFAULT_WIDTH_SCALING_FACTOR = 42;
	/**
	 * Used as corner width and height for both the fill and the border, so the two outlines match.
	 */
	private final int ARC_VALUE = 10;
	private Widget _tipWidget;
	private int _hoverCanvasHeight;
	private GC _gc;
	private String _text;
	private String _title;
	private Image _icon;
	private boolean _error;
	private boolean _warning;
	private String _subtitle;
	private SCanvas _sToolTipCanvas;
	private boolean _isTooltipShown;
	private AccessibleAdapter _accAdapter;

	/**
	 * A Canvas with predefined tooltip styles.
	 */
	private class SCanvas extends Canvas implements StyledWidget {
		private TooltipSkin _toolTipSkin;

		/**
		 * Create a new Styled Widget.
		 * 
		 * @param parent
		 *            The parent widget.
		 * @param skin
		 *            The default tooltip skin
		 * 
		 */
		public SCanvas(Composite parent, TooltipSkin skin) {
			super(parent, 0);
			_toolTipSkin = new TooltipSkin();
			_toolTipSkin = skin;
			// Apply styles from the StyleService, if available
			StyleService styleService = (StyleService) getDisplay().getData(
					StyleService.class.getName());
			// Without a style service the skin keeps null styles, and its getters fall back to
			// system colors and fonts.
			if (styleService != null) {
				styleService.style(this);
			}
		}

		/**
		 * 
		 * Returns a set of StyledElements that can be styled.
		 */
		public StyledElement[] getStyledElements() {
			// Each element is created with its parent, because setStyles matches on an element's
			// name together with its parent's name.
			String s = null;
			DefaultStyledElement tooltip = new DefaultStyledElement("tooltip", null,
					null, null, s, getSkin(), this);
			DefaultStyledElement title = new DefaultStyledElement(tooltip, "title", null,
					null, null, s, getSkin(), this);
			DefaultStyledElement start = new DefaultStyledElement(title, "start", null,
					null, null, s, getSkin(), this);
			DefaultStyledElement end = new DefaultStyledElement(title, "end", null,
					null, null, s, getSkin(), this);
			DefaultStyledElement normalFont = new DefaultStyledElement(title,
					"normalFont", null, null, null, s, getSkin(), this);
			DefaultStyledElement border = new DefaultStyledElement(tooltip, "border",
					null, null, null, s, getSkin(), this);
			return new StyledElement[] { tooltip, title, start, end, normalFont,
					border };
		}

		public void setNative(boolean val) {
			_toolTipSkin.setNative(val);
		}

		/**
		 * 
		 * Returns the TooltipSkin object applied to this canvas to manage
		 * the tooltip styling.
		 */
		public TooltipSkin getSkin() {
			return _toolTipSkin;
		}
	}

	/**
	 * A skin to manage the tooltip styling.
	 */
	private class TooltipSkin implements StyledSkin {
		private Color _toolTipStartColor;
		private Color _toolTipEndColor;
		private Color _toolTipTextColor;
		private Color _toolTipBorderColor;
		private Font _toolTipTitleFont;
		private boolean _native;
		private Font _toolTipNormalFont;

		/**
		 * Set styles attributes.
		 */
		public void setStyles(StyledElement element, Map styleData) {
			// Null style data clears the colors but not the fonts, which keep whatever value they
			// were first given.
			if (styleData == null) {
				_toolTipStartColor = null;
				_toolTipEndColor = null;
				_toolTipTextColor = null;
				_toolTipBorderColor = null;
				if (_sToolTipCanvas != null && !_sToolTipCanvas.isDisposed()) {
					_sToolTipCanvas.setFont(null);
				}
				return;
			}

			String elemName = element.getElementName();
			if (elemName != null && elemName.equals("title")
					&& element.getParentElement() != null
					&& element.getParentElement().getElementName() != null
					&& element.getParentElement().getElementName().equals("tooltip")) {
				Font style = (Font) styleData
						.get("FONT_PROPERTY");
				// Only the first non-null title font is kept. Later styling passes do not replace
				// it.
				if (style != null && _toolTipTitleFont == null) {
					_toolTipTitleFont = style;
				}
			}

			if (elemName != null && elemName.equals("normalFont")
					&& element.getParentElement() != null
					&& element.getParentElement().getElementName() != null
					&& element.getParentElement().getElementName().equals("title")) {
				Font style = (Font) styleData
						.get("FONT_PROPERTY");
				if (style != null && _toolTipNormalFont == null) {
					_toolTipNormalFont = style;
				}
			}

			if (elemName != null && elemName.equals("border")
					&& element.getParentElement().getElementName().equals("tooltip")) {
				_toolTipBorderColor = (Color) styleData
						.get("COLOR_PROPERTY");
			}

			if (elemName != null && elemName.equals("start")
					&& element.getParentElement().getElementName().equals("title")) {
				_toolTipStartColor = (Color) styleData
						.get("COLOR_PROPERTY");
			}

			if (elemName != null && elemName.equals("end")
					&& element.getParentElement().getElementName().equals("title")) {
				_toolTipEndColor = (Color) styleData
						.get("COLOR_PROPERTY");
			}

			if (elemName != null && elemName.equals("title")
					&& element.getParentElement() != null
					&& element.getParentElement().getElementName() != null
					&& element.getParentElement().getElementName().equals("tooltip")) {
				Color color = (Color) styleData
						.get("COLOR_PROPERTY");
				if (color != null) {
					// A null color leaves the previous text color in place. The border and
					// gradient colors above are overwritten even with null.
					_toolTipTextColor = color;
				}
			}
		}

		public void setNative(final boolean val) {
			_native = val;
		}

		public Color getTooltipStartColor() {
			// Native mode or a missing style value falls back to the display's system value. The
			// getters below follow the same rule.
			if (_native != false || _toolTipStartColor == null) {
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(
						SWT.COLOR_WIDGET_BACKGROUND);
			}
			return _toolTipStartColor;
		}

		public Color getTooltipEndColor() {
			if (_native != false || _toolTipEndColor == null) {
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(
						SWT.COLOR_WIDGET_BACKGROUND);
			}
			return _toolTipEndColor;
		}

		public Color getTooltipBorderColor() {
			if (_native != false || _toolTipBorderColor == null) {
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(
						SWT.COLOR_WIDGET_BORDER);
			}
			return _toolTipBorderColor;
		}

		public Color getTooltipTextColor() {
			if (_native != false || _toolTipTextColor == null) {
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(
						SWT.COLOR_WIDGET_FOREGROUND);
			}
			return _toolTipTextColor;
		}

		public Font getTooltipTextFont() {
			if (_native != false || _toolTipTitleFont == null) {
				return PlatformUI.getWorkbench().getDisplay().getSystemFont();
			}
			return _toolTipTitleFont;
		}

		public Font getTooltipNormalFont() {
			if (_native != false || _toolTipNormalFont == null) {
				return PlatformUI.getWorkbench().getDisplay().getSystemFont();
			}
			return _toolTipNormalFont;
		}
	}

	/**
	 * Creates an instance of CustomTooltip object by associating it with a specific control.
	 * 
	 * @param tipWidget
	 *            - Tip Tool associated with the Tip.
	 */
	public CustomTooltip(Composite tipWidget) {
		this(tipWidget, NONE);
	}

	/**
	 * flags is any combination of NONE, ERROR and WARNING.
	 */
	public CustomTooltip(Composite tipWidget, int flags) {
		this._composite = tipWidget;
		_warning = (flags & WARNING) != 0;
		_error = (flags & ERROR) != 0;
		// A subtitle exists only for warning or error. It adds two rows to the computed height and
		// moves the body text down.
		_subtitle = (_warning) ? CSIViewsPlugin
				.getResourceString("str.csiviews.ctooltip.warning")
				: (_error) ? CSIViewsPlugin
						.getResourceString("str.csiviews.ctooltip.error") : null;
		// Screen readers get the tip text as name, help and description only while the tooltip is
		// marked shown. Otherwise the default answer applies.
		_accAdapter = new AccessibleAdapter() {
			public void getHelp(AccessibleEvent e) {
				if (_isTooltipShown) {
					e.result = _text;
				} else {
					super.getHelp(e);
				}
			}

			public void getDescription(AccessibleEvent e) {
				getHelp(e);
			}

			public void getName(AccessibleEvent e) {
				if (_isTooltipShown) {
					e.result = _text;
				} else {
					super.getName(e);
				}
			}
		};
		// These listeners stay on the composite until the tip canvas is disposed.
		_composite.getAccessible().addAccessibleListener(_accAdapter);
		_composite.addListener(SWT.KeyDown, this);
	}

	/**
	 * Computes size for the Tip as per the width/height provided.
	 * 
	 * @param widget -
	 *            widget whose size is to be computed.
	 * @param hint -
	 *            can take values SWT.DEFAULT.
	 * @param displayTextLayout -
	 *            TextLayout for the tip text.
	 * @param mouseMove -
	 *            mouseevent on the widget.
	 */
	public Point computeSize(Widget widget, int hint, TextLayout displayTextLayout,
			boolean mouseMove) {
		// The width must be set before the text, so that the line count reflects wrapping at the
		// hover width.
		displayTextLayout.setWidth(getHoverWidth());
		displayTextLayout.setText(this._text);
		// The height is the first line's height times the wrapped line count, plus 7 rows with a
		// subtitle or 5 without, plus 2. Example: line height 15, 3 lines, no subtitle gives 15 *
		// (3 + 5 + 2) = 150.
		this._hoverCanvasHeight = displayTextLayout.getLineMetrics(0).getHeight()
				* (displayTextLayout.getLineCount() + ((_subtitle != null) ? 7 : 5) + 2);
		Point p = new Point(getHoverWidth(), _hoverCanvasHeight);
		if (_sToolTipCanvas != null) {
			_sToolTipCanvas.setSize(p);
		}
		return p;
	}

	private int getHoverWidth() {
		GC gc = getGC();
		Font tempFont = gc.getFont();
		if (_sToolTipCanvas != null) {
			gc.setFont(_sToolTipCanvas.getSkin().getTooltipTextFont());
		}
		int width;
		// The title and the icon must be set before sizing. Example: average char width 7,
		// 10-character title and 16-pixel icon gives 7 * max(15, 42) + 16 + 12 = 322. The skin
		// title font is measured and the previous font restored.
		width = (gc.getFontMetrics().getAverageCharWidth() * Math.max(_title
				.length() + 5, DEFAULT_WIDTH_SCALING_FACTOR))
				+ _icon.getImageData().width + 12;
		if (_sToolTipCanvas != null)
			gc.setFont(tempFont);
		return width;
	}

	/**
	 * Returns tip widget bounds.
	 * 
	 * @param widget -
	 *            the widget whose tip bounds are to be computed.
	 */
	public Rectangle getWidgetBounds(Widget widget) {
		return _composite.getBounds();
	}

	public void handleMouseExit() {
	}

	public boolean needTipShellToShow() {
		return true;
	}

	/**
	 * Only composites get a tip. Any other widget clears the entry and returns null.
	 */
	public Widget setTipEntry(Widget widget, Point event) {
		if (widget instanceof Composite) {
			_tipWidget = (Composite) widget;
		} else {
			_tipWidget = null;
		}
		return _tipWidget;
	}

	/**
	 * Redraws the tip canvas, if there is one.
	 * 
	 * @param event -
	 *            PaintEvent for the tip
	 */
	public void paintControl(PaintEvent event) {
		// This only requests a redraw. The actual painting happens in the canvas's SWT.Paint
		// handling.
		if (_sToolTipCanvas != null)
			_sToolTipCanvas.redraw();
	}

	private int getTextExtent() {
		return getGC().getFontMetrics().getAverageCharWidth() * 31;
	}

	/**
	 * One GC on the display is reused for all measuring, and a new one is created if it was
	 * disposed.
	 */
	private GC getGC() {
		if (_gc == null || _gc.isDisposed()) {
			_gc = new GC(this._composite.getDisplay());
		}
		return _gc;
	}

	/**
	 * Provides a text to be displayed as tool tip.
	 * 
	 * @param text -
	 *            text asscociated with tool tip.
	 */
	public void setText(String text) {
		this._text = text;
	}

	/**
	 * Provides an image to be displayed as tool tip.
	 * 
	 * @param image -
	 *            image asscociated with tool tip.
	 */
	public void setImage(Image image) {
		this._icon = image;
	}

	/**
	 * Provides a title to be displayed above the tool tip text.
	 * 
	 * @param title -
	 *            title asscociated with the tool tip.
	 */
	public void setTitle(String title) {
		this._title = title;
	}

	/**
	 * Paint events from anything but the tip canvas are ignored. The order matters: background,
	 * gradient band, icon, subtitle, title, body text, and finally the border on top.
	 */
	private void paintToolTip(PaintEvent event) {
		if (!(event.widget instanceof SCanvas))
			return;

		int margin = 6;

		GC gc = event.gc;
		TooltipSkin skin = ((SCanvas) event.widget).getSkin();

		/* Remember existing colors to restore them later */
		Color oldBackground = gc.getBackground();
		Color oldForeground = gc.getForeground();

		/* Create a new text layout to manage the text below. */
		TextLayout textlayout = new TextLayout(event.display);
		/* Use right-to-left orientation when the canvas does. */
		if ((this._sToolTipCanvas.getStyle() & SWT.RIGHT_TO_LEFT) == SWT.RIGHT_TO_LEFT) {
			textlayout.setOrientation(SWT.RIGHT_TO_LEFT);
		}

		/* Save the default font so we can restore it later. */
		Font oldFont = textlayout.getFont();

		/* Center the title text. */
		textlayout.setAlignment(SWT.CENTER);

		/*
		 * Paint a rounded rectangle to display the tooltip's contents onto.
		 */
		gc.setBackground(PlatformUI.getWorkbench().getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		// The height comes from computeSize, so computeSize must run before the first paint.
		gc.fillRoundRectangle(event.x, event.y, getHoverWidth(), _hoverCanvasHeight,
				ARC_VALUE, ARC_VALUE);

		/*
		 * Draw the tooltip's title over a gradient and place a smaller rectangle with a
		 * solid color over the gradient to segment the icon from the rest of the tooltip.
		 */
		gc.setForeground(skin.getTooltipStartColor());
		Color bg = skin.getTooltipEndColor();
		gc.setBackground(bg);
		gc.fillGradientRectangle(event.x, event.y, getHoverWidth(), getGC()
				.getFontMetrics().getHeight() * 2, true);
		gc.setBackground(event.display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// Vertical offsets are multiples of the measuring GC's font height, not the skin font's
		// height.
		gc.fillRectangle(event.x, (int) (event.y + getGC().getFontMetrics().getHeight()
				* 1.85), getHoverWidth(), 2); // middle bright area

		/**
		 * Draw the icon within the segmented rectangle.
		 */
		gc.drawImage(_icon, event.x + (margin / 2), event.y + 3);

		if (_subtitle != null) {
			gc.setBackground(skin.getTooltipEndColor());
			// The subtitle band starts just below the bright strip at 1.95 font heights and is 1.5
			// font heights tall.
			gc.fillRectangle(event.x, event.y
					+ (int) (getGC().getFontMetrics().getHeight() * 1.95),
					getHoverWidth(), (int) (getGC().getFontMetrics().getHeight() * 1.5));
			textlayout.setFont(skin.getTooltipTextFont());
			// The warning color is chosen when the warning flag is set, otherwise the error color.
			gc.setForeground(CSIViewsPlugin.getDefault().getColorRegistry().get(
					(_warning) ? "com.ibm.rcp.csiviews.util.tooltip.COLOR_WARNING"
							: "com.ibm.rcp.csiviews.util.tooltip.COLOR_ERROR"));
			textlayout.setWidth(getHoverWidth());
			textlayout.setAlignment(SWT.CENTER);
			textlayout.setText(_subtitle);
			textlayout.draw(gc, event.x, (int) (event.y
					+ getGC().getFontMetrics().getHeight() * 2.1));
		}

		/*
		 * Display the tooltip title with the provided color and font.
		 */
		gc.setForeground(skin.getTooltipTextColor());
		textlayout.setWidth(getHoverWidth());
		textlayout.setFont(skin.getTooltipTextFont());
		textlayout.setText(this._title);
		textlayout.setAlignment(SWT.LEFT);
		textlayout.draw(gc, event.x + _icon.getImageData().width + (margin * 2),
				(int) (event.y + getGC().getFontMetrics().getHeight() * .5));

		/*
		 * Display the tooltip's contents with the provided color and font.
		 */
		gc.setForeground(PlatformUI.getWorkbench().getDisplay().getSystemColor(
				SWT.COLOR_WIDGET_FOREGROUND));
		textlayout.setFont(skin.getTooltipNormalFont());
		textlayout.setText(this._text);
		// The body is inset by the margin on both sides, so it wraps at the hover width minus 12.
		textlayout.setWidth(getHoverWidth() - (margin * 2));
		textlayout.setAlignment(SWT.LEFT);
		// The body starts lower when the subtitle band is present: 3.8 rather than 2.25 font
		// heights.
		textlayout.draw(gc, event.x + margin, (int) (event.y + getGC().getFontMetrics()
				.getHeight() * ((_subtitle != null) ? 3.8 : 2.25)));

		/*
		 * Draw a border around the rounded rectangle.
		 */
		gc.setForeground(skin.getTooltipBorderColor());
		// Subtracting 1 keeps the right and bottom border edges inside the filled area.
		gc.drawRoundRectangle(event.x, event.y, getHoverWidth() - 1, _hoverCanvasHeight
				- 1, ARC_VALUE, ARC_VALUE);

		/* Restore the color and font. */
		gc.setBackground(oldBackground);
		gc.setForeground(oldForeground);
		textlayout.setFont(oldFont);
		textlayout.dispose();
	}

	/**
	 * Each tip canvas gets a fresh skin. Paint, mouse exit and dispose come back through
	 * handleEvent.
	 */
	public void setTipCanvas(Canvas tipWidgetNew) {
		_sToolTipCanvas = new SCanvas(tipWidgetNew, new TooltipSkin());
		_sToolTipCanvas.setLayoutData(new GridData(GridData.FILL_BOTH));
		_sToolTipCanvas.addListener(SWT.Paint, this);
		_sToolTipCanvas.addListener(SWT.MouseExit, this);
		_sToolTipCanvas.addListener(SWT.Dispose, this);
	}

	public void handleEvent(Event event) {
		switch (event.type) {
		case SWT.KeyDown:
			// Space marks the tip hidden for accessibility and returns accessible focus to no
			// child.
			if (event.keyCode == ' ') {
				_isTooltipShown = false;
				_composite.getAccessible().setFocus(ACC.CHILDID_NONE);
			}
			break;

		case SWT.MouseExit:
			((Control) event.widget).getParent().notifyListeners(SWT.MouseExit,
					event);
			break;

		case SWT.Paint:
			// After painting, the tip counts as shown, so the accessible listener reports its
			// text.
			paintToolTip(new PaintEvent(event));
			_isTooltipShown = true;
			_composite.getAccessible().setFocus(ACC.CHILDID_SELF);
			break;

		case SWT.Dispose:
			_isTooltipShown = false;
			if (_gc != null && !_gc.isDisposed()) {
				_gc.dispose();
			}
			// SWT throws when a disposed composite is accessed, so listeners are removed only if
			// it still exists.
			if (!_composite.isDisposed()) {
				_composite.getAccessible().removeAccessibleListener(_accAdapter);
				_composite.removeListener(SWT.KeyDown, this);
			}
			break;
		}
	}
}
