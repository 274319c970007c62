package com.ibm.rcp.csiviews.dialogbox;

import com.ibm.workplace.ui.widgets.hoverhandler.HoverHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A label that shows an image with a custom hover tip, draws its own focus rectangle, and passes
 * traversal keys on to its parent.
 */
public class MessageIcon extends CLabel implements Listener {
  private CustomTooltip _customTooltip;
  private boolean _hasFocus;

  public MessageIcon(Composite parent, int style) {
    super(parent, style);
    TextLayout textLayout = new TextLayout(getDisplay());

    _customTooltip = new CustomTooltip(this);
    // The hover handler belongs to the parent and draws through the tooltip, and the tooltip in
    // turn needs the handler's tip canvas, so the tip canvas is set only after the handler exists.
    HoverHandler hoverHandler = new HoverHandler(getParent(), false, textLayout, _customTooltip);
    _customTooltip.setTipCanvas(hoverHandler.getTipCanvas());
    hoverHandler.activateHoverHelp(this);

    // Focus events only record state and ask for a redraw, and the paint event draws the rectangle
    // from that state.
    int[] events = { SWT.Traverse, SWT.FocusIn, SWT.FocusOut, SWT.Paint };
    for (int i = 0; i < events.length; ++i)
      addListener(events[i], this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.custom.CLabel#setImage(org.eclipse.swt.graphics.Image)
   */
  @Override
  public void setImage(Image image) {
    super.setImage(image);
    // Keeps the hover tip's image in step with the label's image.
    _customTooltip.setImage(image);
  }

  /**
   * Sets the tool tip title and text shown when hovering over this icon.
   * 
   * @param title The tool tip title. May be null.
   * @param text The tool tip text. May be null.
   */
  public void setToolTipText(String title, String text) {
    _customTooltip.setTitle(title);
    _customTooltip.setText(text);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
   */
  public void handleEvent(Event event) {
    switch (event.type) {
      case SWT.FocusIn:
        _hasFocus = true;
        redraw();
        break;
      case SWT.FocusOut:
        _hasFocus = false;
        redraw();
        break;
      case SWT.Paint:
        if (_hasFocus) {
          // draw a dotted focus rectangle around the icon
          GC gc = event.gc;
          // The line style is saved and restored so later painting with this GC is not dashed.
          int lineStyle = gc.getLineStyle();
          gc.setLineStyle(SWT.LINE_CUSTOM);
          gc.setLineDash(new int[] { 1 });
          // Width and height are reduced by one because drawRectangle covers one extra pixel, so
          // on a 16x16 label the outline runs from 0 to 15.
          event.gc.drawRectangle(0, 0, this.getSize().x - 1, this.getSize().y - 1);
          gc.setLineStyle(lineStyle);
        }
        break;
      case SWT.Traverse:
        event.doit = true; // allow traversal and pass it on to the parent
        // The same event object goes to the parent, so the parent sees doit already set to true.
        this.getParent().notifyListeners(SWT.Traverse, event);
        break;
    }
  }
}
