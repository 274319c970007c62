// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): tells listeners, on the
// user interface thread, when the system date moves to another day.
package com.ibm.workplace.ui.widgets.events;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

public class SystemDateChangeTimer {

	/** How often the date is checked, in milliseconds. */
	private static final long PERIOD = 60 * 1000;

	private static SystemDateChangeTimer _default;

	private final List _listeners = new ArrayList();

	private Timer _timer;

	private int _day;

	/** The user interface thread's display, taken from the thread that adds listeners. */
	private Display _display;

	private SystemDateChangeTimer() {
	}

	public static synchronized SystemDateChangeTimer getDefault() {
		if (_default == null) {
			_default = new SystemDateChangeTimer();
		}
		return _default;
	}

	private static int dayOf(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
	}

	public synchronized void addDateChangeListener(IDateListener listener) {
		_listeners.add(listener);
		if (Display.getCurrent() != null) {
			_display = Display.getCurrent();
		}
		if (_timer == null) {
			_day = dayOf(new Date());
			_timer = new Timer("SystemDateChangeTimer", true); //$NON-NLS-1$
			_timer.schedule(new TimerTask() {
				public void run() {
					check();
				}
			}, PERIOD, PERIOD);
		}
	}

	public synchronized void removeDateChangeListener(IDateListener listener) {
		_listeners.remove(listener);
		if (_listeners.isEmpty() && _timer != null) {
			_timer.cancel();
			_timer = null;
		}
	}

	/**
	 * @return true if the event tells of a change of the system date (it comes from this timer)
	 */
	public boolean isSystemDateChanged(SystemDateChangedEvent event) {
		return event.getSource() == this;
	}

	private void check() {
		Date now = new Date();
		final Object[] listeners;
		synchronized (this) {
			if (dayOf(now) == _day) {
				return;
			}
			_day = dayOf(now);
			listeners = _listeners.toArray();
		}
		final SystemDateChangedEvent event = new SystemDateChangedEvent(this, now);
		Display display = _display;
		if (display == null || display.isDisposed()) {
			return;
		}
		display.asyncExec(new Runnable() {
			public void run() {
				for (int i = 0; i < listeners.length; i++) {
					((IDateListener) listeners[i]).dateChanged(event);
				}
			}
		});
	}
}
