package com.ibm.rcp.os.contributions;

import com.ibm.rcp.os.ui.internal.Messages;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Adds a clock to a container.
 */
public class ClockContributionItem extends ContributionItem {

	/**
	 * Shared by every clock instance, so one timer refreshes all queued widgets. It is null
	 * whenever no timer is scheduled.
	 */
	private static List _updateQueue;

	private static String getTime() {
		DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT,
				Locale.getDefault());
		return timeFormat.format(new Date());
	}

	/**
	 * Adds a widget to the update queue.
	 * @param aWidget the widget to be updated
	 */
	private static synchronized void addToQueue(final Widget aWidget) {
		if (_updateQueue == null) {
			_updateQueue = new Vector();
			_updateQueue.add(aWidget);

			final Calendar future = Calendar.getInstance();
			// Delay to the next full minute: at 10:15:42 this is 1000 * 18 = 18000 ms.
			// Milliseconds within the second are ignored, so a tick can land up to a second late.
			final int milliseconds = 1000 * (60 - future.get(Calendar.SECOND));
			final Runnable updateNow = new Runnable() {
				public void run() {
					final String time = ClockContributionItem.getTime();
					// An empty queue drops the list and stops rescheduling, so the next addToQueue
					// starts a new timer.
					if (_updateQueue.size() != 0) {
						for (int i = 0; i < _updateQueue.size(); ++i) {
							Widget item = (Widget)_updateQueue.get(i);
							if (item != null && !item.isDisposed()) {
								if (item instanceof TreeItem) {
									((TreeItem)item).setText(time);
								} else if (item instanceof Label) {
									((Label)item).setText(time);
								} else if (item instanceof MenuItem) {
									((MenuItem)item).setText(time);
								} else if (item instanceof ToolItem) {
									ToolItem toolItem = (ToolItem) item;
									// Assumes the tool item's control is the CLabel set by
									// fill(ToolBar); the item is widened to the text plus 8
									// pixels.
									CLabel label = (CLabel) toolItem
											.getControl();
									GC gc = new GC(label);
									Point size = gc.textExtent(time);
									gc.dispose();
									
									label.setText(time);
									label.setSize(size);
									toolItem.setWidth(size.x + 8);
								}
							} else {
								_updateQueue.remove(i);
								--i;
							}
						}

						final Calendar future = Calendar.getInstance();
						final int milliseconds = 1000 * (60 - future.get(Calendar.SECOND));
						Display.getCurrent().timerExec(milliseconds, this);
					} else {
						_updateQueue= null;
					}
				}
			};

			// Display.getCurrent() is non-null only on the UI thread, so widgets must be added
			// from it.
			Display.getCurrent().timerExec(milliseconds, updateNow);
		} else {
			_updateQueue.add(aWidget);
		}
	}

	/**
	 * Disposes the widgets of this instance that are still in the queue and removes them from it.
	 */
	public void dispose() {
		if (_updateQueue != null) {
			for (int i = 0; i < _updateQueue.size(); ++i) {
				Widget widget = (Widget)_updateQueue.get(i);
				// Only widgets whose data is this instance are removed; menu items from fill(Menu)
				// carry no data and stay queued, as do widgets already disposed.
				if(!widget.isDisposed() && widget.getData() == this) {
					// A tool item does not dispose its control, the CLabel that shows the time.
					if (widget instanceof ToolItem && ((ToolItem)widget).getControl() != null)
						((ToolItem)widget).getControl().dispose();
					widget.dispose();
					_updateQueue.remove(i);
					// Steps back so the element shifted into slot i by the removal is not skipped.
					i--;
				}
			}
		}
	}

	/**
	 * Adds this clock contribution item to the given menu.
	 * @param aMenu the menu that the clock will be in.
	 * @param index where to add this clock widget.
	 */
	public void fill(Menu aMenu, int index) {
		// A negative index appends the item at the end.
		MenuItem item = index > -1 ? new MenuItem(aMenu, SWT.NONE, index) : new MenuItem(aMenu, SWT.NONE);
		item.setText(getTime());
		addToQueue(item);
	}

	/**
	 * Adds a clock to the composite.
	 * @param aParent the composite.
	 */
	public synchronized void fill(Composite aParent) {
		if (aParent != null) {
			Composite composite = new Composite(aParent, SWT.NONE);
			composite.setLayout(new GridLayout(1,true));
	
			Label label = new Label(composite, SWT.CENTER);
			label.setLayoutData(new GridData(
					GridData.VERTICAL_ALIGN_CENTER | GridData.HORIZONTAL_ALIGN_CENTER));
			label.setText(getTime());
			label.setToolTipText(Messages.ClockContributionItem_tooltip);
	
			label.setData(this);
	
			addToQueue(label);
		}
	}

	/**
	 * Adds a clock to the toolbar.
	 * @param toolbar the toolbar.
	 * @param index the index, which is ignored.
	 */
	public void fill(ToolBar toolbar, int index) {
		if (toolbar != null) {
			ToolItem item = new ToolItem(toolbar, SWT.SEPARATOR);
			final CLabel label = new CLabel(toolbar, SWT.SHADOW_NONE);
			label.setText(getTime());
			
			final GC gc = new GC(label);
			// The separator width is the text width plus 8 pixels, the same padding the timer
			// applies.
			item.setWidth(gc.textExtent(label.getText()).x + 8);
			gc.dispose();

			// On Linux, a label that reports a height of 1 is resized to its text extent.
			if (Platform.getOS().equals("linux")) //$NON-NLS-1$
				label.addControlListener(new ControlListener(){

					public void controlMoved(ControlEvent e) {
					}

					public void controlResized(ControlEvent e) {
						if(label.getSize().y == 1) {
							GC resizeGc = new GC(label);
							label.setSize(resizeGc.textExtent(label.getText()));
							resizeGc.dispose();
						}
					}
				});
			

			String toolTip = Messages.ClockContributionItem_tooltip;
			// the tooltip is set on both the CLabel control and the ToolItem
			item.setToolTipText(toolTip);
			label.setToolTipText(toolTip);

			label.setData(this);
			item.setData(this);

			item.setControl(label);
			addToQueue(item);
		}
	}
}
