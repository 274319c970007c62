/*
 * Builds a fixed-width notification popup in its own borderless tool shell and anchors it to a
 * point supplied by an IHoverPositionHandler. The popup holds a title, a separator line, the text,
 * a link, an extra line and a checkbox, and the outer class is the single SWT Listener for the
 * popup canvas, the parent and the workbench window. The constructor creates the shell, canvas and
 * controls, registers them for styling and adds listeners; setText then fills the controls, and
 * open measures the height that painting relies on. In auto-close mode the popup is hidden or
 * closed once the pointer leaves it. Otherwise a painted close button closes it, and moves or
 * resizes of the parent or workbench window re-anchor it through a UI job. TooltipSkin stores the
 * colours and fonts that StyleService pushes in, falls back to system values, and feeds both
 * control creation and paintToolTip.
 */
package com.ibm.rcp.jface.window;

import com.ibm.rcp.jface.JfaceexPlugin;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * <p>Draws a custom info popup and manages its location over time</p>
 *
 */
public class CustomPopup implements Listener
{

	/**
	 * Identifier for the title element for the purposes of StyleService
	 */
	public static final String TITLE_ELEMENT = "TITLE"; //$NON-NLS-1$
	/**
	 * Identifier for the information element for the purposes of StyleService
	 */
	public static final String INFO_ELEMENT = "INFO"; //$NON-NLS-1$
	/**
	 * Identifier for the extra info element for the purposes of StyleService
	 */
	public static final String EXTRA_INFO_ELEMENT = "EXTRA_INFO"; //$NON-NLS-1$
	/**
	 * Identifier for the link element for the purposes of StyleService
	 */
	public static final String LINK_ELEMENT = "LINK"; //$NON-NLS-1$
	/**
	 * Identifier for the checkbox element for the purposes of StyleService
	 */
	public static final String CHECKBOX_ELEMENT = "CHECKBOX"; //$NON-NLS-1$
	/**
	 * The constant for the width of the popup.
	 */
	public static final int DEFAULT_WIDTH = 300;
	/**
	 * Total inset between the outer border shape and the inner background; paintToolTip uses half
	 * of it (6 px) on each side.
	 */
	private static final int BORDER_MARGIN = 12;
	/**
	 * Corner arc width and height of the outer rounded rectangle and its outline.
	 */
	private static final int ARC_VALUE = 10;
	/**
	 * Delay in milliseconds before a MouseExit on the parent is acted on, so the cursor can travel
	 * from the parent into the popup first.
	 */
	private static final int AUTO_CLOSE_DELAY = 200;
	/**
	 * Whether the popup is marked as open.
	 */
	private boolean isOpen = false;
	/**
	 * Preferred shell height measured in open and used as the height of every painted shape; it
	 * stays 0 until open has run.
	 */
	private int _hoverCanvasHeight;

	/**
	 * Read only by drawControls in the constructor, so these start as empty strings and the link,
	 * extra and checkbox controls are always created; setText updates the controls directly and
	 * writes back only _link.
	 */
	protected String _title = ""; //$NON-NLS-1$
	protected String _linkText = ""; //$NON-NLS-1$
	protected String _extraText = ""; //$NON-NLS-1$
	protected String _text = ""; //$NON-NLS-1$
	protected String _link = ""; //$NON-NLS-1$
	protected String _checkbox = ""; //$NON-NLS-1$
	/**
	 * Fixed at construction; it selects which listeners are registered, whether a close image is
	 * loaded, and which branch of the dispose handling runs.
	 */
	private boolean _autoClose;
	/**
	 * Mirrors the checkbox state through the selection listener; handleMouseExit reads it to
	 * choose between closing and merely hiding.
	 */
	private boolean bCheckboxSelected = false;

	/**
	 * The Control for the Title.
	 */
	protected Label titleControl;
	/**
	 * The Label for the Information part.
	 */
	protected Label textControl;
	/**
	 * Control for the Hyperlink.
	 */
	protected Link linkControl;
	/**
	 * The Label for the Extra information.
	 */
	protected Label extraControl;
	/**
	 * Control for the Checkbox.
	 */
	protected Button checkboxControl = null;

	/**
	 * Popup shell, a child of the parent's shell with no trim; close() and parent disposal close
	 * it, after which the disposed checks skip further work.
	 */
	private Shell _tipShell;
	private SCanvas _sToolTipCanvas;
	private Composite _parent;

	/**
	 * Loaded only when auto-close is off; if it is null, no close button is painted.
	 */
	private Image closeImage;

	/**
	 * Active workbench window shell, captured only when auto-close is off so its moves can
	 * re-anchor the popup.
	 */
	private Shell _workbenchShell;

	/**
	 * <p>
	 * Handler for determining the appropriate position for the hover pop-up
	 * </p>
	 *
	 */
	public interface IHoverPositionHandler
	{
		/**
		 * Determine the appropriate position for the hover.
		 *
		 * @return the position of the hover
		 */
		public Point getLocation();

	}

	/**
	 * <p>
	 * Auxiliary callback for when the hover popup closes.
	 * </p>
	 *
	 */
	public interface ICloseListener
	{

		/**
		 * Notify the listener immediately after the hover popup closes.
		 *
		 */
		public void postClose();

	}

	/**
	 * The handler for determining the correct position to anchor the popup with respect to its parent
	 */
	private IHoverPositionHandler _hoverHandler;

	/**
	 * Optional callback, run by close() after the shell closes; it is not run when the popup is
	 * only hidden.
	 */
	private ICloseListener closeListener;

	/**
	 * Double-buffered canvas that fills the popup shell, paints the background, and exposes the
	 * style elements through which StyleService configures its skin.
	 */
	protected class SCanvas extends Canvas implements StyledWidget
	{

		/**
		 * Replaced by the constructor argument before styling runs, so the skin passed in is the
		 * one that receives styles.
		 */
		private TooltipSkin _toolTipSkin = new TooltipSkin();

		/**
		 * Styling is requested here, right after the skin is set, so the skin already holds styled
		 * fonts and colours when drawControls reads them.
		 */
		public SCanvas(Composite parent, TooltipSkin toolTipSkin)
		{
			super(parent, SWT.DOUBLE_BUFFERED);

			this._toolTipSkin = toolTipSkin;

			// apply style service
			StyleService service = (StyleService) getDisplay().getData(StyleService.class.getName());
			if (service != null) service.style(this);

		}

		/**
		 * Returns one "infotooltip" root element and six children whose names are the ones
		 * TooltipSkin.setStyles matches: title, borderLine, normalFont, border, link and infoLine.
		 * Each child is tied to the root so setStyles can check the parent name.
		 */
		public StyledElement[] getStyledElements()
		{

			String style = "infotooltip";
			String props = null;
			DefaultStyledElement titleElement = new DefaultStyledElement(style, null, null, null, props, getSkin(), this); //panel
			DefaultStyledElement titleElement2 = new DefaultStyledElement(titleElement, "title", null, null, null, props, getSkin(), this); //title
			DefaultStyledElement titleElement3 = new DefaultStyledElement(titleElement, "borderLine", null, null, null, props, getSkin(), this); //border line
			DefaultStyledElement titleElement4 = new DefaultStyledElement(titleElement, "normalFont", null, null, null, props, getSkin(), this); //normal
			DefaultStyledElement titleElement5 = new DefaultStyledElement(titleElement, "border", null, null, null, props, getSkin(), this); //border
			DefaultStyledElement titleElement6 = new DefaultStyledElement(titleElement, "link", null, null, null, props, getSkin(), this); //link color
			DefaultStyledElement titleElement7 = new DefaultStyledElement(titleElement, "infoLine", null, null, null, props, getSkin(), this); //info line color

			return new StyledElement[] { titleElement, titleElement2, titleElement3, titleElement4, titleElement5, titleElement6, titleElement7 };
		}

		/**
		 * Native mode makes every skin getter return system colours and fonts, ignoring styled
		 * values.
		 */
		public void setNative(boolean b)
		{
			this._toolTipSkin.setNative(b);
		}

		public TooltipSkin getSkin()
		{
			return this._toolTipSkin;
		}

	}

	/**
	 * Re-anchoring job shared by every Move and Resize event; it runs on the UI thread and skips
	 * work once the shell is disposed.
	 */
	UIJob setPosition;

	/**
	 * Constructor
	 *
	 * @param parent
	 * @param isAutoClose
	 * @param positionHandler
	 */
	public CustomPopup(Composite parent, boolean isAutoClose, IHoverPositionHandler positionHandler)
	{
		this._parent = parent;
		this._autoClose = isAutoClose;
		this._hoverHandler = positionHandler;

		// NO_TRIM with TOOL gives a borderless shell owned by the parent's shell, so all visible
		// framing comes from paintToolTip.
		_tipShell = new Shell(parent.getShell(), SWT.NO_TRIM | SWT.TOOL);
		GridLayout shellLayout = new GridLayout();
		shellLayout.numColumns = 1;
		shellLayout.marginWidth = 0;
		shellLayout.marginHeight = 0;
		_tipShell.setLayout(shellLayout);
		_tipShell.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		// Zero shell margins let the canvas cover the whole shell, and the 15 px canvas margins
		// keep the controls clear of the 6 px painted border and the pointer.
		this._sToolTipCanvas = new SCanvas(_tipShell, new TooltipSkin());

		GridLayout canvaslayout = new GridLayout(1, false);
		canvaslayout.marginHeight = 15;
		canvaslayout.marginWidth = 15;
		_sToolTipCanvas.setLayout(canvaslayout);
		GridData tipTextData = new GridData(GridData.FILL_BOTH);
		tipTextData.widthHint = DEFAULT_WIDTH;
		_sToolTipCanvas.setLayoutData(tipTextData);

		// The class handles Paint and Dispose itself, so painting and listener cleanup both pass
		// through handleEvent.
		for (int eventType : new int[] { SWT.Paint, SWT.Dispose })
		{
			_sToolTipCanvas.addListener(eventType, this);
		}
		// Parent disposal closes the popup and removes the mode-specific listeners registered
		// below.
		parent.addListener(SWT.Dispose, this);
		// The two modes register different events: MouseDown, Resize and window Move for the
		// close-button mode, or MouseExit on the parent for auto-close.
		if (!isAutoClose)
		{
			_sToolTipCanvas.addListener(SWT.MouseDown, this);
			parent.addListener(SWT.Resize, this);

			// Requires an active workbench window; the Move listener on that shell keeps the popup
			// anchored when the window is dragged.
			_workbenchShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			_workbenchShell.addListener(SWT.Move, this);
		} else
			parent.addListener(SWT.MouseExit, this);

		// Controls must exist before styling registration and listener setup below, because both
		// walk or store these controls.
		drawControls(_sToolTipCanvas);

		// get close btn image
		if (!_autoClose)
			closeImage = JfaceexPlugin.getDefault().getImageRegistry().get("ClosePopup"); //$NON-NLS-1$

		// Registers the five controls under the public element keys so updateStyle can restyle
		// them later.
		addStyledElements();
		// Must run after drawControls: it attaches a mouse-track listener only to the descendants
		// that exist at this moment.
		addListeners();

		setPosition = new UIJob("Set Hover Position") {

			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				if (!_tipShell.isDisposed())
				{
					// The handler's location is used as is for the shell origin, so it must be in
					// display coordinates.
					_tipShell.setLocation(_hoverHandler.getLocation());
					_sToolTipCanvas.redraw();
				}
				return Status.OK_STATUS;
			}
		};
		// Marks the job as a system job, so it is not shown as user work in the progress UI.
		setPosition.setSystem(true);
	}

	/**
	 * Wires the checkbox into bCheckboxSelected and adds a mouseExit listener to every control
	 * under the shell, so leaving any child triggers the cursor check in handleMouseExit.
	 */
	private void addListeners()
	{

		// checkbox selection
		if (this.checkboxControl != null)
		{
			this.checkboxControl.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent event)
				{
					select();
				}

				public void widgetSelected(SelectionEvent event)
				{
					select();
				}

				private void select()
				{
					bCheckboxSelected = checkboxControl.getSelection();
				}

			});
		}

		// hide popup when mouse exits any of its children
		Control c = null;
		// For the standard layout this yields seven controls: the canvas, then the title,
		// separator, text, link, extra label and checkbox.
		ArrayList children = getDescendants(_tipShell);
		for (int i = 0; i < children.size(); i++)
		{
			c = (Control) children.get(i);
			if (c != null)
			{
				c.addMouseTrackListener(new MouseTrackListener() {

					public void mouseEnter(MouseEvent event)
					{

					}

					public void mouseExit(MouseEvent event)
					{
						handleMouseExit();
					}

					public void mouseHover(MouseEvent event)
					{

					}

				});
			}
		}

	}

	/**
	 * Depth-first pre-order walk that returns every control below parent, not including parent
	 * itself; a non-Composite yields an empty list.
	 */
	private ArrayList<Control> getDescendants(Control parent)
	{
		ArrayList<Control> result = new ArrayList<Control>();

		if (parent instanceof Composite)
		{
			Control[] children = ((Composite) parent).getChildren();

			if (children == null) return result;

			for (int i = 0; i < children.length; i++)
			{
				result.add(children[i]);
				// Recursion adds each child's own subtree right after the child, so nesting depth
				// is unbounded.
				result.addAll(getDescendants(children[i]));
			}

		}
		return result;
	}

	/**
	 * Acts only in auto-close mode. The cursor and the shell bounds are both in display
	 * coordinates, so a pointer still over the popup keeps it open.
	 */
	private void handleMouseExit()
	{
		if (_autoClose && !_tipShell.isDisposed())
		{
			Display display = _tipShell.getDisplay();
			Point cursorLocation = display.getCursorLocation();
			if (!_tipShell.getBounds().contains(cursorLocation))
			{
				// A ticked checkbox closes and disposes the popup and notifies the close listener;
				// otherwise the popup is only hidden and can be shown again with setVisible.
				if (isCheckboxSelected())
				{
					close();
				} else
				{
					_tipShell.setVisible(false);
				}
			}
		}
	}

	/**
	 * <p>
	 * Open the popup
	 * </p>
	 *
	 */
	public void open()
	{
		// The height is measured before pack and kept for paintToolTip, which does not read the
		// canvas size.
		_hoverCanvasHeight = _tipShell.computeSize(SWT.DEFAULT,SWT.DEFAULT).y;
		// pack also lays out the controls again, which applies any GridData.exclude changes made
		// by setText.
		_tipShell.pack();
		// Placed before open so the shell appears at the anchor point rather than at a default
		// position.
		_tipShell.setLocation(_hoverHandler.getLocation());
		_tipShell.open();
		
		// on GTK the canvas is redrawn explicitly after opening
		if (IS_LINUX)
		{
			_sToolTipCanvas.redraw();
		}
	}

	/**
	 * SWT reports its platform name, and "gtk" identifies the GTK builds.
	 */
	private static final boolean IS_LINUX = SWT.getPlatform().equalsIgnoreCase("gtk"); //$NON-NLS-1$

	/**
	 * <p>
	 * Inquiry if the popup is currently visible
	 * </p>
	 *
	 * @return <code>true</code> if the popup is currently visible, <code>false</code> otherwise
	 */
	public boolean isVisible()
	{
		// Reflects the shell's visibility only; it is independent of the isOpen flag.
		return _tipShell.isVisible();
	}

	/**
	 * <p>
	 * Set whether the popup is visible or not.
	 * </p>
	 *
	 * @param isVisible
	 *            whether the popup should be visible
	 */
	public void setVisible(boolean isVisible)
	{
		// Does nothing once the shell is disposed, for example after close() or after the parent
		// has gone.
		if (!_tipShell.isDisposed())
		{
			if (isVisible)
			{
				// reset the location so the popup follows the hover
				_tipShell.setLocation(_hoverHandler.getLocation());
			}
			_tipShell.setVisible(isVisible);
		}
	}

	/**
	 * Creates the controls of the popup.
	 *
	 * @param parent
	 *            the parent composite for the controls
	 */
	protected void drawControls(SCanvas parent)
	{
		// The skin is read once here, so later style changes do not reach fonts and colours
		// already set on these controls.
		TooltipSkin skin = parent.getSkin();
		// draw title
		titleControl = new Label(parent, SWT.NONE);
		titleControl.setFont(skin.getTooltipTitleFont());
		titleControl.setBackground(skin.getTooltipBgColor());
		titleControl.setLayoutData(new GridData());
		titleControl.setText(this._title);
		// draw border line
		Label line = new Label(parent, SWT.BORDER);
		// A two-pixel-high horizontal rule filled with the border-line colour separates the title
		// from the text.
		GridData tipTextData = new GridData(GridData.FILL_HORIZONTAL);
		tipTextData.heightHint = 2;
		line.setLayoutData(tipTextData);
		line.setBackground(skin.getTooltipBorderLineColor());
		// draw info
		textControl = new Label(parent, SWT.WRAP);
		textControl.setFont(skin.getTooltipNormalFont());
		textControl.setLayoutData(new GridData(GridData.FILL_BOTH));
		textControl.setBackground(skin.getTooltipBgColor());
		textControl.setText(this._text);
		// draw link
		if (this._linkText != null)
		{
			// The link text is wrapped in an anchor tag so the whole text is one clickable link;
			// clicks arrive as Selection events in handleEvent.
			linkControl = new Link(parent, SWT.WRAP);
			linkControl.setFont(skin.getTooltipNormalFont());
			linkControl.setLayoutData(new GridData(GridData.FILL_BOTH));
			linkControl.setBackground(skin.getTooltipBgColor());
			linkControl.setText("<A>" + this._linkText + "</A>");
			linkControl.addListener(SWT.Selection, this);
		}
		// draw extra info
		if (this._extraText != null)
		{
			extraControl = new Label(parent, SWT.WRAP);
			extraControl.setFont(skin.getTooltipNormalFont());
			extraControl.setBackground(skin.getTooltipBgColor());
			// The extra line takes the infoLine colour as its foreground, unlike the other labels.
			extraControl.setForeground(skin.getToolTipInfoLineColor());
			extraControl.setLayoutData(new GridData(GridData.FILL_BOTH));
			extraControl.setText(this._extraText);
		}
		// draw checkbox
		if (this._checkbox != null)
		{
			// The checkbox gets no background from the skin, unlike the labels.
			checkboxControl = new Button(parent, SWT.CHECK);
			checkboxControl.setFont(skin.getTooltipNormalFont());
			checkboxControl.setLayoutData(new GridData(GridData.FILL_BOTH));
			checkboxControl.setText(this._checkbox);
		}

	}

	public void setCloseListener(ICloseListener closeListener)
	{
		this.closeListener = closeListener;
	}

	public boolean isCheckboxSelected()
	{
		return bCheckboxSelected;
	}

	/**
	 * Closing the shell disposes it in SWT, so the popup cannot be reopened afterwards; hiding is
	 * done with setVisible instead.
	 */
	private void close()
	{

		_tipShell.close();
		if (closeListener != null)
		{

			closeListener.postClose();
		}

	}

	private void paintToolTip(PaintEvent e)
	{
		// Only the SCanvas paints; any other widget is ignored.
		if (((e.widget instanceof SCanvas)) == false) return;

		GC gc = e.gc;
		TooltipSkin skin = ((SCanvas) e.widget).getSkin();
		Color oldBackground = gc.getBackground();
		Color oldForeground = gc.getForeground();
		gc.setBackground(skin.getTooltipBorderColor());
		// The outer shape uses the full popup width and the height measured in open, filled with
		// the border colour.
		gc.fillRoundRectangle(0, 0, DEFAULT_WIDTH, _hoverCanvasHeight, ARC_VALUE, ARC_VALUE);

		// draw border
		gc.setForeground(skin.getTooltipBorderLineColor());
		// The outline is drawn one pixel smaller than the fill so its right and bottom edges stay
		// inside the canvas.
		gc.drawRoundRectangle(0, 0, DEFAULT_WIDTH - 1, _hoverCanvasHeight - 1, ARC_VALUE, ARC_VALUE);
		gc.setBackground(skin.getTooltipBgColor());
		// With BORDER_MARGIN 12 the inner background starts at (6, 6) and measures 288 by height
		// minus 12.
		int x = BORDER_MARGIN / 2;
		int y = BORDER_MARGIN / 2;
		gc.fillRoundRectangle(x, y, DEFAULT_WIDTH - BORDER_MARGIN, _hoverCanvasHeight - BORDER_MARGIN, 6, 6);
		// draw pointer
		gc.setBackground(skin.getTooltipBgColor());
		// The pointer is a triangle with its base on the inner top edge from x 26 to 36 and its
		// tip at (31, 0), drawn in the background colour so it reads as part of the inner panel.
		Point leftPoint = new Point(x + 20, y);
		Point middlePoint = new Point(x + 25, y - 6);
		Point rightPoint = new Point(x + 30, y);
		int[] sharpArray = { leftPoint.x, leftPoint.y, middlePoint.x, middlePoint.y, rightPoint.x, rightPoint.y };
		gc.fillPolygon(sharpArray);

		// draw close button
		if (closeImage != null && !_autoClose)
		{
			int iw = closeImage.getImageData().width;
			int ih = closeImage.getImageData().height;
			// The image's right edge sits at x + DEFAULT_WIDTH - BORDER_MARGIN, which is the inner
			// panel's right edge.
			int ix = x + DEFAULT_WIDTH - BORDER_MARGIN - iw;
			int iy = y - ih / 2 + 5;
			gc.drawImage(closeImage, ix, iy);
			// This rectangle is the close button hit area that the MouseDown case reads back. With
			// a 16x16 image and x = y = 6, the image is drawn at (278, 3) and the hit area covers
			// the whole image.
			_sToolTipCanvas.setData(new Rectangle(ix, iy, iw, ih));
		}

		// Restores the GC colours so the paint event leaves them unchanged for the rest of the
		// paint pass.
		gc.setBackground(oldBackground);
		gc.setForeground(oldForeground);
	}

	/**
	 * Stores colours and fonts that StyleService delivers through setStyles. Every getter returns
	 * a system value in native mode, otherwise the styled value, and otherwise the same system
	 * value.
	 */
	protected class TooltipSkin implements StyledSkin
	{

		private Color _toolTipEndColor;
		private Color _toolTipTextColor;
		private Font _toolTipTitleFont;
		private boolean _native;
		private Font _toolTipNormalFont;
		private Color _toolTipLinkColor;
		private Color _toolTipBorderLineColor;
		private Color _toolTipBorderColor;
		private Color _toolTipBgColor;
		private Color _toolTipInfoLineColor;

		public TooltipSkin()
		{
			super();
		}

		@SuppressWarnings("rawtypes") //$NON-NLS-1$
		public void setStyles(StyledElement se, Map attributes)
		{
			// A null attribute map clears the border, end, text and border-line colours and the
			// canvas font; the fonts, background, link and info-line colours keep their values.
			if (attributes == null)
			{
				this._toolTipBorderColor = null;
				this._toolTipEndColor = null;
				this._toolTipTextColor = null;
				this._toolTipBorderLineColor = null;

				if (_sToolTipCanvas != null && !_sToolTipCanvas.isDisposed())
				{
					_sToolTipCanvas.setFont(null);
				}
				return;
			}
			// Each element name updates its own field. Fonts are taken only the first time one
			// arrives, while colours are overwritten on every call, including with null.
			String elementName = se.getElementName();

			if (elementName != null && elementName.equals("title") && (se.getParentElement() != null) && (se.getParentElement().getElementName() != null) && (se.getParentElement().getElementName()
					.equals("infotooltip"))) { //$NON-NLS-1$

				Font font = (Font) attributes.get("FONT_PROPERTY"); //$NON-NLS-1$
				if (font != null && _toolTipTitleFont == null)
				{
					_toolTipTitleFont = font;
				}
				Color color = (Color) attributes.get("COLOR_PROPERTY"); //$NON-NLS-1$
				if (color != null)
				{
					_toolTipTextColor = color;
				}

				Color bgcolor = (Color) attributes.get("BACKGROUND_COLOR_PROPERTY"); //$NON-NLS-1$
				if (bgcolor != null)
				{
					_toolTipBgColor = bgcolor;
				}

			}

			if (elementName != null && elementName.equals("normalFont") && (se.getParentElement() != null) && (se.getParentElement().getElementName() != null) && (se.getParentElement().getElementName()
					.equals("infotooltip"))) { //$NON-NLS-1$

				Font font = (Font) attributes.get("FONT_PROPERTY"); //$NON-NLS-1$
				if (font != null && _toolTipNormalFont == null)
				{
					_toolTipNormalFont = font;
				}

			}
			// Unlike the title and normalFont checks, these branches assume the element has a
			// parent with a non-null name.
			if (elementName != null && elementName.equals("borderLine") && (se.getParentElement().getElementName().equals("infotooltip"))) { //$NON-NLS-1$

				this._toolTipBorderLineColor = (Color) attributes.get("COLOR_PROPERTY"); //$NON-NLS-1$

			}

			if (elementName != null && elementName.equals("link") && (se.getParentElement().getElementName().equals("infotooltip"))) { //$NON-NLS-1$

				this._toolTipLinkColor = (Color) attributes.get("COLOR_PROPERTY"); //$NON-NLS-1$

			}

			if (elementName != null && elementName.equals("border") && (se.getParentElement().getElementName().equals("infotooltip"))) { //$NON-NLS-1$

				this._toolTipBorderColor = (Color) attributes.get("COLOR_PROPERTY"); //$NON-NLS-1$

			}
			// An element named "line" is the only source of _toolTipEndColor, which
			// getTooltipLineColor returns.
			if (elementName != null && elementName.equals("line") && (se.getParentElement().getElementName().equals("infotooltip"))) { //$NON-NLS-1$

				this._toolTipEndColor = (Color) attributes.get("COLOR_PROPERTY"); //$NON-NLS-1$

			}
			if (elementName != null && elementName.equals("infoLine") && (se.getParentElement().getElementName().equals("infotooltip"))) { //$NON-NLS-1$

				this._toolTipInfoLineColor = (Color) attributes.get("COLOR_PROPERTY"); //$NON-NLS-1$

			}
		}

		public void setNative(boolean b)
		{
			this._native = b;
		}

		/**
		 * Used as the fill colour of the outer rounded shape in paintToolTip.
		 */
		public Color getTooltipBorderColor()
		{
			if (this._native)
			{
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
			}
			if (this._toolTipBorderColor != null)
			{
				return this._toolTipBorderColor;
			}

			return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		}

		public Color getTooltipLineColor()
		{
			if (this._native)
			{
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BORDER);
			}
			if (this._toolTipEndColor != null)
			{
				return this._toolTipEndColor;
			}

			return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BORDER);
		}

		public Color getTooltipBorderLineColor()
		{
			if (this._native)
			{
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BORDER);
			}
			if (this._toolTipBorderLineColor != null)
			{
				return this._toolTipBorderLineColor;
			}

			return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BORDER);
		}

		public Color getTooltipTextColor()
		{
			if (this._native)
			{
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
			}
			if (this._toolTipTextColor != null)
			{
				return this._toolTipTextColor;
			}

			return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
		}

		public Color getToolTipInfoLineColor()
		{
			if (this._native)
			{
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
			}
			if (this._toolTipInfoLineColor != null)
			{
				return this._toolTipInfoLineColor;
			}

			return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
		}

		public Color getTooltipBgColor()
		{
			if (this._native)
			{
				return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
			}

			if (this._toolTipBgColor != null)
			{
				return this._toolTipBgColor;
			}

			return PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		}

		public Font getTooltipTitleFont()
		{
			if (this._native)
			{
				return PlatformUI.getWorkbench().getDisplay().getSystemFont();
			}
			if (this._toolTipTitleFont != null)
			{
				return this._toolTipTitleFont;
			}

			return PlatformUI.getWorkbench().getDisplay().getSystemFont();

		}

		public Font getTooltipNormalFont()
		{
			if (this._native)
			{
				return PlatformUI.getWorkbench().getDisplay().getSystemFont();
			}
			if (this._toolTipNormalFont != null)
			{
				return this._toolTipNormalFont;
			}

			return PlatformUI.getWorkbench().getDisplay().getSystemFont();

		}

		/**
		 * Returns the styled link colour unless native mode is on or none was styled. Otherwise it
		 * returns list foreground in high-contrast mode and blue elsewhere.
		 */
		public Color getTooltipLinkColor()
		{
			Display display = PlatformUI.getWorkbench().getDisplay();

			if (!this._native && this._toolTipLinkColor != null)
			{
				return this._toolTipLinkColor;
			}

			return display.getHighContrast() ? display.getSystemColor(SWT.COLOR_LIST_FOREGROUND) : display.getSystemColor(SWT.COLOR_BLUE);

		}
	}

	/**
	 * (re)sets the text
	 *
	 * @param _title
	 * @param _text
	 * @param _linkText
	 * @param _link
	 * @param _extraText
	 * @param _checkbox
	 */
	public void setText(String _title, String _text, String _linkText, String _link, String _extraText, String _checkbox)
	{
		// Title and text turn null into an empty string. The link, extra line and checkbox are
		// dropped from the layout when their value is null or empty and brought back otherwise.
		if (titleControl != null && !titleControl.isDisposed())
		{
			titleControl.setText((_title != null) ? _title : ""); //$NON-NLS-1$
		}

		if (textControl != null && !textControl.isDisposed())
		{
			textControl.setText((_text != null) ? _text : ""); //$NON-NLS-1$
		}

		// Exclusion takes effect only at the next layout, which open's pack performs; an excluded
		// control keeps its old text.
		if (linkControl != null && !linkControl.isDisposed())
		{
			if (_linkText == null || "".equals(_linkText)) { //$NON-NLS-1$
				GridData layoutData = (GridData) linkControl.getLayoutData();
				// The shared GridData is changed in place, and setLayoutData hands it back to the
				// control.
				layoutData.exclude = true;
				linkControl.setLayoutData(layoutData);

			} else
			{
				((GridData) linkControl.getLayoutData()).exclude = false;
				linkControl.setText("<A>" + _linkText + "</A>");
			}
		}
		// Stored even when the link control is excluded; the Selection branch of handleEvent reads
		// it when the link is clicked.
		this._link = _link;

		if (extraControl != null && !extraControl.isDisposed())
		{

			if (_extraText == null || "".equals(_extraText)) { //$NON-NLS-1$

				GridData layoutData = (GridData) extraControl.getLayoutData();
				layoutData.exclude = true;
				extraControl.setLayoutData(layoutData);

			} else
			{
				((GridData) extraControl.getLayoutData()).exclude = false;
				extraControl.setText(_extraText);
			}
		}

		if (checkboxControl != null && !checkboxControl.isDisposed())
		{
			if (_checkbox == null || "".equals(_checkbox)) { //$NON-NLS-1$

				GridData layoutData = (GridData) checkboxControl.getLayoutData();
				layoutData.exclude = true;
				checkboxControl.setLayoutData(layoutData);

			} else
			{
				((GridData) checkboxControl.getLayoutData()).exclude = false;
				checkboxControl.setText(_checkbox);
			}
		}

	}

	/**
	 * Updates the styles of all tooltip elements
	 *
	 * @param styleMap
	 */
	public void updateStyle(HashMap<String, String> styleMap)
	{
		// A null map or a display without a registered StyleService leaves every control
		// unchanged.
		if (styleMap != null)
		{
			StyleService service = (StyleService) _tipShell.getDisplay().getData(StyleService.class.getName());

			if (service != null)
			{

				StyledElement st = null;
				StyledElement sv = null;
				StyledSkin sk = null;

				for (String key : styleMap.keySet())
				{
					String value = styleMap.get(key);
					// Keys with no registered control or with a null value are skipped; each match
					// gets the value as its "id" data before being restyled.
					Control element = elementMap.get(key);
					if (element != null && value != null)
					{
						element.setData("id", value); //$NON-NLS-1$
						service.style(element, true);
					}

				}

			}

		}
	}

	/**
	 * Filled in the constructor with the five standard controls under the public element keys;
	 * addStyledElement can add entries or replace them later.
	 */
	private HashMap<String, Control> elementMap = new HashMap<String, Control>();

	/**
	 * adds a Control designated by elementName that is to be styled
	 *
	 * @param elementName
	 * @param element
	 */
	public void addStyledElement(String elementName, Control element)
	{
		// A null name is ignored; a null control is stored but later skipped by updateStyle.
		if (elementName != null)
		{
			elementMap.put(elementName, element);
		}
	}

	/**
	 * Must run after drawControls; for a control that has not been created, null is stored under
	 * its key.
	 */
	private void addStyledElements()
	{
		addStyledElement(TITLE_ELEMENT, this.titleControl);
		addStyledElement(INFO_ELEMENT, this.textControl);
		addStyledElement(LINK_ELEMENT, this.linkControl);
		addStyledElement(EXTRA_INFO_ELEMENT, this.extraControl);
		addStyledElement(CHECKBOX_ELEMENT, this.checkboxControl);
	}

	public boolean isAutoClose()
	{
		return this._autoClose;
	}

	/**
	 * used to see the popup is shown or hidden
	 *
	 * @return
	 */
	public boolean isOpen()
	{
		// Only setOpen changes this flag; open, close and setVisible leave it untouched.
		return isOpen;
	}

	/**
	 * used to set the popup is shown or hidden
	 *
	 * @param isOpen
	 */
	public void setOpen(boolean isOpen)
	{
		this.isOpen = isOpen;
	}

	/**
	 * The single dispatcher for every event this class registers for itself, on the canvas, the
	 * link, the parent and the workbench shell.
	 */
	public void handleEvent(Event e)
	{
		switch (e.type) {
			// MouseDown is registered only in close-button mode; the click point is in canvas
			// coordinates, the same as the rectangle stored on the canvas during painting.
			case SWT.MouseDown: {
				Point mousePoint = new Point(e.x, e.y);
				Rectangle rect = (Rectangle) e.widget.getData();
				if (rect.contains(mousePoint))
				{
					close();
				}
				break;
			}

			case SWT.Move:
			// A move or resize queues the shared re-anchoring job after 10 ms, so the shell is
			// positioned once the new bounds are in place.
			case SWT.Resize: {
				setPosition.schedule(10);
				break;
			}

			// A new job runs for each exit, after AUTO_CLOSE_DELAY; the cursor check in
			// handleMouseExit then decides whether the pointer really left.
			case SWT.MouseExit:
				// use ui job in case of resizing
				UIJob autoCloseJob = new UIJob("Close/hide popup UI Job") {

					@Override
					public IStatus runInUIThread(IProgressMonitor monitor)
					{
						handleMouseExit();
						return Status.OK_STATUS;
					}

				};
				autoCloseJob.schedule(AUTO_CLOSE_DELAY);
				break;

			case SWT.Selection:
				if (e.widget == this.linkControl)
				{
					if (_link != null)
					{
						// Only links starting with "notes", in any letter case, are handed to the
						// operating system; the popup closes after any click on the link.
						if (_link != null && _link.toLowerCase().startsWith("notes"))
						{
							Program.launch(_link);
						}

					}
					close();
				}
				break;

			case SWT.Paint: {
				// The raw Event is wrapped so paintToolTip receives its GC and widget as a
				// PaintEvent.
				this.paintToolTip(new PaintEvent(e));
				break;
			}

			case SWT.Dispose: {
				// When the parent goes, the popup closes with it and the mode-specific listeners
				// on the parent and the workbench shell are removed.
				if (e.widget == this._parent)
				{
					if (!_tipShell.isDisposed())
					{
						_tipShell.close();
					}
					if (!_autoClose)
					{

						_parent.removeListener(SWT.Resize, this);

						if (_workbenchShell != null && !_workbenchShell.isDisposed())
						{
							_workbenchShell.removeListener(SWT.Move, this);
						}

					} else
					{

						_parent.removeListener(SWT.MouseExit, this);
					}

				} else if (e.widget == this._sToolTipCanvas)
				{

					// The canvas removes its own listeners and those the constructor put on the
					// parent and on the workbench window shell.
					for (int eventType : new int[] { SWT.Paint, SWT.Dispose })
					{
						_sToolTipCanvas.removeListener(eventType, this);
					}

					// Removes the parent's Dispose listener and the one listener that matches the
					// mode: MouseExit in auto-close mode, Resize otherwise.
					if (!_parent.isDisposed())
					{
						_parent.removeListener(SWT.Dispose, this);
						_parent.removeListener(_autoClose ? SWT.MouseExit : SWT.Resize, this);
					}
					if (_workbenchShell != null && !_workbenchShell.isDisposed())
					{
						_workbenchShell.removeListener(SWT.Move, this);
					}

					if (!_autoClose)
					{

						_sToolTipCanvas.removeListener(SWT.MouseDown, this);

					}

				}

			}
		}
	}

}
