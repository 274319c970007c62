/*
 * A canvas that draws through a skin it owns. Replacing the skin disposes the old one, and
 * disposing the widget disposes the current one.
 */
package com.ibm.rcp.search.ui.internal.swidgets;

import com.ibm.rcp.search.ui.internal.swidgets.skins.Skin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Base canvas widget that draws itself through a skin.
 */
public class SWidget extends Canvas {
	private Skin _skin;

	public SWidget(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				if (_skin != null) {
					_skin.dispose();
				}
			}
		});
	}

	/**
	 * Lays out the parent again, since a new skin can change the size the widget asks for.
	 */
	protected void skinChanged() {
		getParent().layout();
		redraw();
	}

	/**
	 * Passing null disposes the current skin and leaves getSkin returning null.
	 */
	public final void setSkin(Skin skin) {
		if (_skin != null) {
			_skin.dispose();
			_skin = null;
		}
		_skin = skin;
		skinChanged();
	}

	public final Skin getSkin() {
		return _skin;
	}
}
