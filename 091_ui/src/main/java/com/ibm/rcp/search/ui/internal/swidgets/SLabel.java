package com.ibm.rcp.search.ui.internal.swidgets;

import com.ibm.rcp.search.ui.internal.swidgets.skins.LabelSkin;
import com.ibm.rcp.search.ui.internal.swidgets.skins.LabelSkinInfo;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;

import java.util.Map;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * SLabel is a widget for displaying a single line of text. 
 */
public class SLabel extends SWidget implements StyledWidget {
	private static final String SLABEL_CSS_NAME = "textLabel";
	public static final String LABEL_FONT_PROPERTY_NAME = "font";

	protected String _labelText;

	private ListenerList _propertyChangeListeners;

	private Composite _parent;

	private boolean _isHover;
	
	private Image _image;

	/**
	 * Constructs a label widget.
	 *
	 * @param parent the parent of the widget
	 * @param style the style of the widget
	 */
	public SLabel(Composite parent, int style) {
		this(parent, style, null);
	}

	/**
	 * Constructs a label widget.
	 *
	 * @param parent the parent of the widget
	 * @param style the style of the widget
	 * @param labelString the initial string
	 */
	public SLabel(Composite parent, int style, String labelString) {
		super(parent, style);
		_parent = parent;
		// The text must be non-null before setSkin, because setSkin lays out the parent and
		// computeSize can then measure _labelText with the skin font.
		setText(labelString);
		setSkin(new LabelSkin(getDisplay()));
		addListeners();
		_propertyChangeListeners = new ListenerList();
		_isHover = false;
		_image = null;
	}

	/**
	 * Adds a property change listener to this label.  This is used to hook up a listener
	 * which will be notified when a particular property has changed.
	 * 
	 * @param listener the listener to be added
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		_propertyChangeListeners.add(listener);
	}

	/**
	 * Removes a property change listener from this label.
	 *
	 * @param listener the listener to be removed
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		_propertyChangeListeners.remove(listener);
	}

	/**
	 * Used by the class to report property changes to listeners once they have occurred.
	 * 
	 * @param name the name of the property that changed
	 * @param newValue the new value of the property
	 */
	protected void firePropertyChange(String name, Object newValue) {
		// The old value is always passed as null.
		PropertyChangeEvent event = new PropertyChangeEvent(this, name, null, newValue);
		Object[] listeners = this._propertyChangeListeners.getListeners();
		// Listeners are notified in reverse order of registration.
		for (int i = listeners.length-1; i>=0; i--) {
			((IPropertyChangeListener)listeners[i]).propertyChange(event);
		}
	}

	private void addListeners() {
		/*
		 * accessibility, support for accessing results via 3rd party tools
		 */
		getAccessible().addAccessibleListener(new AccessibleAdapter () {
			public void getName(AccessibleEvent e) {
				// Gives assistive tools the label text, since a canvas has no name of its own.
				e.result = _labelText;
			}
		});
		
		addFocusListener(new FocusListener() {
			// Repaint so the skin can draw or clear the focus state, which the paint listener
			// reads from isFocusControl().
			public void focusGained(FocusEvent e) {
				redraw();
			}
			public void focusLost(FocusEvent e) {
				redraw();
			}
		});
		
		addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// These traversals are forced to proceed, so focus can leave the label; any other
				// detail keeps the doit value SWT supplied.
				switch (e.detail) {
					case SWT.TRAVERSE_ESCAPE:
					case SWT.TRAVERSE_RETURN:
					case SWT.TRAVERSE_TAB_NEXT:
					case SWT.TRAVERSE_TAB_PREVIOUS:
					case SWT.TRAVERSE_PAGE_NEXT:
					case SWT.TRAVERSE_PAGE_PREVIOUS:
						e.doit = true;
						break;
					default:
						break;
				}
			}
		});
		
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				Point size = getSize();
				// Bounds are in the label's own coordinates, starting at 0,0.
				Rectangle bounds = new Rectangle(0,0,size.x,size.y);
				LabelSkinInfo skinInfo = new LabelSkinInfo();
				skinInfo.isHover = _isHover;
				skinInfo.isFocus = isFocusControl();
				skinInfo.image = _image;
				GC gc = event.gc;
				// Order matters: the border is drawn last so it sits on top of the background and
				// text.
				getSkin().drawBackground(gc, bounds, skinInfo);
				getSkin().drawText(gc, bounds, _labelText, 0, skinInfo);
				getSkin().drawBorder(gc, bounds, skinInfo);
			}	
		});	
		addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				// Hover changes only the look, so each entry or exit triggers a repaint.
				_isHover = true;
				redraw();
			}
			public void mouseExit(MouseEvent e) {
				_isHover = false;
				redraw();
			}
		});
	}

	/**
	 * Computes the preferred size of the label.
	 * <p>
	 * The preferred size of a label is the size required to fit the label's text.
	 * </p>
	 * <p>
	 * If the wHint and hHint is SWT.DEFAULT then the width and height returned
	 * will be the size of the entire label.  If one of the hints (wHint or hHint)
	 * is not SWT.DEFAULT then it will be the value returned in that dimension.
	 * i.e. if the wHint is 100 then the width returned will be 100.
	 * </p>
	 *
	 * @return Point the width and height of the label.
	 */
	//TODO: look into caching a lot of this information instead of recomputing it for each resize
	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();

		// A GC holds an operating system resource and must be disposed after measuring.
		GC gc = new GC(this);
		gc.setFont(getSkin().getFont(null));
		// Only the text is measured, with the skin's base font. The hover font, image and border
		// add nothing.
		Point extent = gc.stringExtent(_labelText);
		gc.dispose();

		// A hint replaces the measured value in its own dimension only. For example, text
		// measuring 60x15 with wHint 100 and hHint DEFAULT gives 100x15.
		if (wHint != SWT.DEFAULT)  {
			extent.x = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			extent.y = hHint;
		}

		return extent;		
	}

	/**
	 * Sets the label's text.
	 *
	 * @param labelString the new label's text
	 */
	public void setText(String labelString) {
		// Null is stored as an empty string so that measuring and the accessible name never see
		// null.
		_labelText = labelString != null ? labelString : ""; //$NON-NLS-1$
		redraw();
	}

	/**
	 * Returns the label's text.
	 *
	 * @return String the label's text
	 */
	public String getText() {
		return _labelText;
	}

	public Font getFont() {
		// The font comes from the skin, not from the control.
		return getSkin().getFont(null);
	}

	/**
	 * Sets the font for the label.
	 * 
	 * @param font the new font for the label
	 */
	public void setFont(Font font) {
		((LabelSkin)getSkin()).setFont(font);
	}
	/** 
	 * @return this element style set.
	 */
	public StyledElement[] getStyledElements() {
		String styleClass = null;

		try {
			// A non-String value under "class" is treated as no class.
			styleClass = (String) getData("class");
		} catch (ClassCastException e) {
			styleClass = null;
		}
		SearchStyledElement slabel = new SearchStyledElement(this, SLABEL_CSS_NAME, styleClass) {
			public void setStyles(Map styles) {
				LabelSkin skin = (LabelSkin) getSkin();
				// Kept so that a font change can be detected by reference after the styles are
				// applied.
				Font f = skin.getFont(null);
				if (styles == null) {
					// A null map resets the base font and both colors.
					skin.setFont(null);
					skin.setForegroundColor(null);
					skin.setBackgroundColor(null);
				} else {
					skin.setFont((Font) styles.get("FONT_PROPERTY"));
					Color backgroundColor = (Color) styles.get("BACKGROUND_COLOR_PROPERTY");
					if (backgroundColor != null) {
						skin.setBackgroundColor(backgroundColor);
					} else {
						Object transparentColor = styles.get("BACKGROUND_COLOR_TRANSPARENT_PROPERTY");
						if (transparentColor != null && transparentColor instanceof Boolean) {
							((Boolean) transparentColor).booleanValue();
						}
					}
					skin.setForegroundColor((Color) styles.get("COLOR_PROPERTY"));
				}
				if (f != skin.getFont(null)) {
					// Fired only when the skin's font object changed; setFont does not fire it.
					firePropertyChange(LABEL_FONT_PROPERTY_NAME, skin.getFont(null));
				}
			}
		};
		SearchStyledElement slabelHover = new SearchStyledElement(this, SLABEL_CSS_NAME, styleClass) {
			public void setStyles(Map styles) {
				LabelSkin skin = (LabelSkin) getSkin();
				if (styles == null) {
					// A null map resets every hover setting and sets the border radius back to -1.
					skin.setHoverFont(null);
					skin.setHoverForegroundColor(null);
					skin.setHoverBackgroundColor(null);
					skin.setBorderColor(null);
					skin.setBorderRadius(-1);
				} else {
					skin.setHoverFont((Font) styles.get("FONT_PROPERTY"));				
					skin.setHoverForegroundColor((Color) styles.get("COLOR_PROPERTY"));
					skin.setHoverBackgroundColor((Color) styles.get("BACKGROUND_COLOR_PROPERTY"));
					// The border color comes from the top border only, and the radius uses only
					// the x value of the point.
					skin.setBorderColor((Color) styles.get("TOP_BORDER_COLOR_PROPERTY"));
					Point r = (Point)styles.get("BORDER_RADIUS_PROPERTY");
					if (r!=null) skin.setBorderRadius(r.x);
				}
			}
		};
		// Marks the second element so it receives the hover rules.
		slabelHover.setPseudoclass("hover"); //$NON-NLS-1$
		if (getParent() instanceof StyledWidget) {
			StyledElement[] parents = ((StyledWidget) getParent()).getStyledElements();
			// Both elements inherit from the parent's first styled element, if the parent has any.
			if (parents != null && parents.length > 0) {
				slabel.setParent(parents[0]);
				slabelHover.setParent(parents[0]);
			}
		}

		return new StyledElement[] { slabel, slabelHover };
	}

	@Override
	public void setBackground(Color color) {
		// The skin paints the background itself, so it must get the same color as the control.
		super.setBackground(color);
		((LabelSkin)getSkin()).setBackgroundColor(color);
	}
	
	/**
	 * Sets the image in the label.
	 * @param image the image to show
	 */
	public void setImage(Image image) {
		// The image is passed to the skin on the next paint.
		_image = image;
	}
	
	/**
	 * @return the currently displayed image
	 */
	public Image getImage() {
		return _image;
	}
	
	public void setNative(boolean b) {
		if (_parent!=null) {
			_parent.layout(true);
		}
	}
}
