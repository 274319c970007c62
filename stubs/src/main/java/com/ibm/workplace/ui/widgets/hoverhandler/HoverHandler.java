// Stand-in for com.ibm.workplace.ui.widgets.hoverhandler.HoverHandler of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets.hoverhandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Shows a hover for the controls it is activated on: when the mouse rests over an entry the paint
 * listener accepts, a borderless shell with a canvas of the listener's size opens below the
 * pointer and the listener paints it; moving or leaving closes it.
 */
public class HoverHandler {

	private final HoverHandlerPaintListener _painter;

	private final TextLayout _layout;

	private final Shell _tipShell;

	private final Canvas _tipCanvas;

	/**
	 * @param owner the control whose shell the hover belongs to
	 * @param mouseMove whether the hover follows the pointer instead of closing on a move
	 */
	public HoverHandler(Control owner, boolean mouseMove, TextLayout layout, HoverHandlerPaintListener painter) {
		_painter = painter;
		_layout = layout;
		_tipShell = new Shell(owner.getShell(), SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
		_tipShell.setLayout(new FillLayout());
		_tipCanvas = new Canvas(_tipShell, SWT.NONE);
		_tipCanvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				_painter.paintControl(e);
			}
		});
		owner.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				_tipShell.dispose();
			}
		});
	}

	public Canvas getTipCanvas() {
		return _tipCanvas;
	}

	public void activateHoverHelp(final Control control) {
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				if (e.type == SWT.MouseHover) {
					showHover(control, new Point(e.x, e.y));
				} else if (!_tipShell.isDisposed() && _tipShell.isVisible()) {
					_tipShell.setVisible(false);
					_painter.handleMouseExit();
				}
			}
		};
		control.addListener(SWT.MouseHover, listener);
		control.addListener(SWT.MouseMove, listener);
		control.addListener(SWT.MouseExit, listener);
		control.addListener(SWT.MouseDown, listener);
	}

	/**
	 * Opens the hover for the entry of the control at the point (control coordinates).
	 */
	public void showHover(Control control, Point point) {
		Widget entry = _painter.setTipEntry(control, point);
		if (entry == null || !_painter.needTipShellToShow() || _tipShell.isDisposed()) {
			return;
		}
		Point size = _painter.computeSize(entry, SWT.DEFAULT, _layout, false);
		Point location = control.toDisplay(point.x, point.y + 20);
		_tipShell.setBounds(location.x, location.y, size.x, size.y);
		_tipShell.setVisible(true);
		_tipCanvas.redraw();
	}
}
