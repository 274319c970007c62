// Stand-in for com.ibm.workplace.ui.widgets.SWidget of the widget library (com.ibm.workplace.ui.widgets), which no registry
// serves; only the members this program calls.
package com.ibm.workplace.ui.widgets;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import com.ibm.workplace.ui.widgets.skins.Skin;

/**
 * A widget that a skin draws.
 */
public class SWidget extends Canvas {

	private Skin _skin;

	public SWidget(Composite parent, int style) {
		super(parent, style);
	}

	public Skin getSkin() {
		return _skin;
	}

	public void setSkin(Skin skin) {
		_skin = skin;
	}
}
