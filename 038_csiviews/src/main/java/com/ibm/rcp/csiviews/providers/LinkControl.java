/*
 * Draws a clickable link on a canvas: an optional image, an optional prefix label, and the link
 * text, with colors and font taken from a LinkSkin. One listener routes paint, mouse and key
 * events and the parent's focus events. Mouse and key input set the selected flag and fire
 * SWT.Arm, and when the press counts as a hit they also fire the custom Activate event. Painting
 * records the horizontal span of the link text in linkSize, and the hover, enter and mouse-down
 * handlers test the pointer against that span, so hit testing only works after the first paint.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.workplace.ui.widgets.skins.DefaultStyledElement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/*
 * Link control that displays an image and text, handles selection and
 * focus changes and supports activation by click or key.
 */

public class LinkControl extends Canvas implements StyledWidget
{

    /**
     * One shared listener instance, kept so that dispose can detach it from the parent.
     */
    private Listener listener;
    /**
     * Custom event type for activation; callers register with addListener(Activate, ...), and it
     * is sent on a click over the link text or on Enter.
     */
    public static final int Activate = -128;
    private Image image;
    private String text;
    private boolean showUnderLine;
    private boolean selectable;
    private boolean selected;
    private boolean focussed;
    private String prefixText;
    /**
     * Horizontal span of the last painted link text: x holds the start pixel and y the end pixel,
     * not a point; null until text has been painted once.
     */
    private Point linkSize;
    private LinkSkin linkSkin = null;
    /**
     * Recomputed on each paint: true when the link text ends past the clip width.
     */
    private boolean truncated ;
    /**
     * Replaces the skin's selection background when the control is selected and selectable but not
     * focused; null means the skin's color is used.
     */
    private Color hoverColor;

    public LinkControl(Composite parent, int style)
    {
        super(parent, style);
        linkSkin = new LinkSkin();
        // Starts with the image registered under this key in the plug-in's image registry, so the
        // text is laid out after an image until setImage replaces it.
        image = CSIViewsPlugin.getDefault()
                .getImageRegistry()
                .get("com.ibm.rcp.csiviews.Transperant");
        listener = new Listener()
        {
            public void handleEvent(Event e)
            {
                switch (e.type)
                {
                case SWT.Paint:
                    onPaint(e);
                    break;
                case SWT.MouseHover:
                    // Underlines only while the pointer is within the painted text span, and
                    // redraws only when the flag changes, so repeated hovers do not repaint.
                    if (linkSize != null && e.x >= linkSize.x && e.x <= linkSize.y)
                    {
                        if (!showUnderLine)
                        {
                            showUnderLine = true;
                            redraw();
                        }
                    }
                    else if (showUnderLine)
                    {
                        showUnderLine = false;
                        redraw();
                    }
                    break;
                case SWT.MouseDown:

                    // Any press selects and arms, even outside the text; only activation depends
                    // on the hit test below.
                    select(true);
                    Event event = new Event();
                    event.type = SWT.Arm;
                    event.x = e.x;
                    event.y = e.y;
                    event.widget = LinkControl.this;
                    notifyListeners(SWT.Arm, event);

                    // With a prefix label, a press on the label or before the first paint only
                    // selects; without a prefix, any press activates.
                    if (hasPrefixText()
                            && (linkSize == null || e.x < linkSize.x || e.x > linkSize.y))
                    {
                        break;
                    }
                    sendActivate();
                    break;
                case SWT.MouseExit:
                    if (showUnderLine)
                    {
                        showUnderLine = false;
                        redraw();
                    }
                    break;
                case SWT.MouseEnter:
                    if (linkSize != null && e.x >= linkSize.x && e.x <= linkSize.y)
                    {
                        if (!showUnderLine)
                        {
                            showUnderLine = true;
                            redraw();
                        }
                    }
                    break;
                case SWT.KeyDown:
                    // Space arms without activating; Enter and keypad Enter both arm and activate.
                    if (e.keyCode == ' ' || e.keyCode == SWT.CR
                            || e.keyCode == SWT.KEYPAD_CR)
                    {
                        select(true);
                        Event ev = new Event();
                        ev.doit = true;
                        ev.widget = LinkControl.this;
                        notifyListeners(SWT.Arm, ev);
                    }
                    if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
                    {
                        sendActivate();
                    }
                    break;
                // These events come from the parent, so focussed tracks the parent's focus, which
                // decides whether selection is painted as a gradient or as a flat color.
                case SWT.FocusIn:
                    focussed = true;
                    redraw();
                    break;
                case SWT.FocusOut:
                    focussed = false;
                    redraw();
                    break;
                }
            }
        };
        int[] events = { SWT.Paint, SWT.MouseHover, SWT.MouseExit, SWT.MouseDown,
                SWT.KeyDown, SWT.MouseEnter };
        for (int i = 0; i < events.length; i++)
        {
            this.addListener(events[i], listener);
        }
        // Registered on the parent rather than on this canvas, so dispose must remove them or the
        // parent would keep calling into a disposed control.
        this.getParent().addListener(SWT.FocusOut, listener);
        this.getParent().addListener(SWT.FocusIn, listener);
        // Goes through the overridden setData, so setting the class here also triggers styling.
        this.setData("class", "mailnavigator");
    }

    public void dispose()
    {
        this.getParent().removeListener(SWT.FocusOut, listener);
        this.getParent().removeListener(SWT.FocusIn, listener);
        super.dispose();
    }

    private void sendActivate()
    {
        Event ev = new Event();
        ev.type = Activate;
        ev.widget = this;
        notifyListeners(Activate, ev);
    }

    public void setData(String key, Object value)
    {
        super.setData(key, value);
        // Only the class key restyles; the style service is looked up on the display under
        // StyleService's class name and skipped when none is registered.
        if ("class".equals(key))
        {
            StyleService styleService = (StyleService) getDisplay().getData(
                    StyleService.class.getName());
            if (styleService != null)
            {
                styleService.style(this, false, true);
            }
        }
    }

    public void setImage(Image image)
    {
        // Compares by identity, so passing the same Image object again does not redraw.
        if (this.image != image)
        {
            this.image = image;
            redraw();
        }
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public void setHoverColor(Color c)
    {
        hoverColor = c;
    }

    public Color getHoverColor()
    {
        return hoverColor;
    }

    public void setText(String text)
    {
        this.text = text;
        redraw();
    }

    public String getText()
    {
        return this.text;
    }

    public void setSelectable(boolean selectable)
    {
        if (selectable != this.selectable)
        {
            this.selectable = selectable;
            // Becoming selectable while already selected fires Arm, using the control's location
            // mapped from parent to its own coordinates as the event position.
            if (selectable && selected)
            {
                Event e = new Event();
                e.type = SWT.Arm;
                Point location = getDisplay().map(getParent(), this, getLocation());
                e.x = location.x;
                e.y = location.y;
                e.widget = this;
                notifyListeners(SWT.Arm, e);
            }
            redraw();
        }
    }

    public void setPrefixText(String text)
    {
        prefixText = text;
    }

    public boolean hasPrefixText()
    {
        if (prefixText != null)
            return true;
        return false;
    }

    public boolean isTruncated()
    {
        return truncated;
    }

    private void onPaint(Event paintEvent)
    {
        GC gc = paintEvent.gc;
        // Left margin in pixels; x then advances past the image and prefix and ends as the start
        // of the link text.
        int x = 7;
        gc.setFont(linkSkin.getLinkFont());
        Rectangle clientRect = this.getClientArea();
        // Selection is painted only when the control is both selected and selectable: a gradient
        // when focused, the hover or selection color when not, and otherwise the plain background.
        boolean drawCustomSelection = selected && selectable;
        if (drawCustomSelection && focussed)
        {
            gc.setForeground(linkSkin.getStartBg());
            gc.setBackground(linkSkin.getEndBg());
            gc.fillGradientRectangle(clientRect.x, clientRect.y,
                    clientRect.width, clientRect.height, true);
        }
        else
        {
            Color backgroundColor = drawCustomSelection && !focussed ? (hoverColor != null ? hoverColor
                    : linkSkin.getSelectionBackground())
                    : linkSkin.getBackground();
            gc.setBackground(backgroundColor);
            gc.fillRectangle(clientRect);

        }

        if (CSIViewsPlugin.isShowNoIcons()) {
        	// When icons are turned off, the image field itself is cleared, so later paints and
        	// getLinkHeight also run without it and x keeps its 7-pixel margin.
        	image = null;
        } else {
            if (image != null) {
                gc.drawImage(image, x, (getLinkHeight() - image.getBounds().height) / 2);
                x += image.getBounds().width + 3;
            } else {
                // Without an image, 22 pixels are still reserved, which keeps the text in the same
                // place as when an image is shown.
                x += 22;
            }            	
        }
        

        if (hasPrefixText())
        {
            Color foreground = drawCustomSelection && focussed ? linkSkin.getSelectionForeground()
                    : linkSkin.getForeground();
            gc.setForeground(foreground);
            gc.drawText(prefixText, x, 5, SWT.DRAW_TRANSPARENT);
            // Right-aligns the link text 6 pixels from the clip edge; with a clip width of 200 and
            // a text width of 50, x becomes 144.
            x = gc.getClipping().width - (text != null ? gc.textExtent(text).x : 0) - 6;
        }
        if (text != null)
        {
            if (selectable && hasPrefixText())
            {
                gc.setForeground(linkSkin.getLinkForeground());
                gc.setBackground(linkSkin.getBackground());
                // Paints an opaque patch 5 pixels wider on each side and 30 pixels high, so the
                // right-aligned text covers anything the prefix drew underneath.
                gc.fillRectangle(x - 5, 0, gc.textExtent(text).x + 10, 30);
                gc.drawText(text, x, 5);
            }
            else
            {
                Color foreground = drawCustomSelection && focussed ? linkSkin.getSelectionForeground()
                        : linkSkin.getLinkForeground();
                gc.setForeground(foreground);
                gc.drawText(text, x, (getLinkHeight() - gc.textExtent(text).y) / 2,
                        SWT.DRAW_TRANSPARENT);
            }

            // With a prefix, the underline also shows while selected; without a prefix, the
            // selected state suppresses it.
            if (showUnderLine && (!drawCustomSelection || hasPrefixText()))
            {
                int lastLine;
                // Equal heights mean the text is the tallest item. For example, text 15 high with
                // an image 16 high gives a link height of 18, not 17, so the line goes at 16
                // rather than 13.
                if (getLinkHeight() == gc.textExtent(text).y + 2)
                {
                    lastLine = gc.textExtent(text).y - 2;
                }
                else
                {
                    lastLine = gc.textExtent(text).y + 1;
                }
                gc.drawLine(x, lastLine, x + gc.textExtent(text).x, lastLine);
            }
            linkSize = new Point(x, x + gc.textExtent(text).x);
            // Measured against the clip width, so the result depends on the area being painted.
            truncated = (linkSize.y > gc.getClipping().width);
        }
    }

    private int getLinkHeight()
    {
        // The height is the taller of image and text plus 2; with neither set, it is 2.
        int height = 0;
        if (image != null)
        {
            height = image.getBounds().height;
        }
        if (text != null)
        {
            // A temporary GC measures the text and is disposed right away; it starts with the
            // control's font, not the skin's link font that onPaint sets.
            GC gc = new GC(this);
            Point textSize = gc.textExtent(text);
            gc.dispose();
            height = Math.max(height, textSize.y);
        }
        return height + 2;
    }

    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        // Width comes from Canvas's default computation; the hints never affect the height.
        return new Point(super.computeSize(wHint, hHint, changed).x, getLinkHeight());
    }

    /**
     * Redraws only on an actual change and fires no event; callers such as the mouse handler send
     * Arm themselves.
     */
    public void select(boolean b)
    {
        if (selected != b)
        {
            selected = b;
            redraw();
        }
    }

    public StyledElement[] getStyledElements()
    {

        // Builds a tree of root, then row, then primarySelection, secondarySelection and link
        // under row, each built with this control's skin; LinkSkin.setStyles matches these names
        // and the row parent.
        String widgetClass = DefaultStyledElement.getElementClassFromWidget(this);
        String widgetId = DefaultStyledElement.getElementIdFromWidget(this);

        DefaultStyledElement root = new DefaultStyledElement(widgetClass, null, null, null,
                widgetId, linkSkin, this);

        DefaultStyledElement row = new DefaultStyledElement(root, "row", null, null, "normal",
                widgetId, linkSkin, this);

        DefaultStyledElement psel = new DefaultStyledElement(row, "primarySelection", null, null, null,
                widgetId, linkSkin, this);
        DefaultStyledElement ssel = new DefaultStyledElement(row, "secondarySelection", null, null, null,
                widgetId, linkSkin, this);
        DefaultStyledElement link = new DefaultStyledElement(row, "link", null, null, "normal",
                widgetId, linkSkin, this);

        return new StyledElement[] { root, row, psel, ssel, link };
    }

    public void setNative(boolean bool)
    {
        // Native mode makes the skin return system colors; the redraw shows the change at once.
        linkSkin.setNative(bool);
        this.redraw();
    }
}
