// Stand-in for the calendar widget library (com.ibm.workplace.ui.widgets): a status bar that shows
// one of several status lines, about a context object (for example a date); its context menu
// chooses the line and holds the actions added to it.
package com.ibm.workplace.ui.widgets.statusbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

public class SMultiStatusBar extends Canvas {

	private final List _statusLines = new ArrayList();

	private final List _menuActions = new ArrayList();

	private IMultiStatusLine _selected;

	private Object _context;

	public SMultiStatusBar(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event event) {
				if (_selected != null && _context != null) {
					String[] texts = _selected.getTexts(_context);
					StringBuffer line = new StringBuffer();
					for (int i = 0; texts != null && i < texts.length; i++) {
						line.append(i > 0 ? "  " : "").append(texts[i]); //$NON-NLS-1$ //$NON-NLS-2$
					}
					event.gc.drawText(line.toString(), 2, 2, true);
				}
			}
		});
		MenuManager menuManager = new MenuManager();
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillMenu(manager);
			}
		});
		setMenu(menuManager.createContextMenu(this));
	}

	private void fillMenu(IMenuManager manager) {
		for (Iterator it = _statusLines.iterator(); it.hasNext();) {
			final IMultiStatusLine line = (IMultiStatusLine) it.next();
			String[] texts = _context == null ? null : line.getTexts(_context);
			IAction choice = new Action(texts != null && texts.length > 0 ? texts[0] : line.toString(), IAction.AS_RADIO_BUTTON) {
				public void run() {
					setStatusLine(line);
				}
			};
			choice.setChecked(line == _selected);
			manager.add(choice);
		}
		if (!_menuActions.isEmpty()) {
			manager.add(new Separator());
			for (Iterator it = _menuActions.iterator(); it.hasNext();) {
				manager.add((IAction) it.next());
			}
		}
	}

	public void addStatusLine(IMultiStatusLine statusLine) {
		_statusLines.add(statusLine);
		if (_selected == null) {
			_selected = statusLine;
		}
		redraw();
	}

	public void clearStatusLines() {
		_statusLines.clear();
		_selected = null;
		redraw();
	}

	public Iterator iterator() {
		return _statusLines.iterator();
	}

	/** Shows the status line, and tells the selection listeners (the line is the event's data). */
	public void setStatusLine(IMultiStatusLine statusLine) {
		_selected = statusLine;
		redraw();
		Event event = new Event();
		event.data = statusLine;
		notifyListeners(SWT.Selection, event);
	}

	/** @return the status line shown, or null */
	public IMultiStatusLine getSelected() {
		return _selected;
	}

	/** Sets the object the status lines are about. */
	public void setContext(Object context) {
		_context = context;
		redraw();
	}

	/** Adds the action to the bar's context menu. */
	public void addMenuItem(IAction action) {
		_menuActions.add(action);
	}

	public void addSelectionListener(SelectionListener listener) {
		addListener(SWT.Selection, new TypedListener(listener));
	}

	/** Removes the status line from the lines the bar can show. */
	public void removeStatusLine(IMultiStatusLine statusLine) {
		if (_statusLines.remove(statusLine) && !isDisposed()) {
			redraw();
		}
		if (_selected == statusLine) {
			_selected = _statusLines.isEmpty() ? null : (IMultiStatusLine) _statusLines.get(0);
		}
	}
}
