package com.ibm.rcp.services.ui.os;

import java.util.EventObject;

/**
 * A change of a native window. The type is the code the native window listener reports (1 when
 * the window opened, 2 when it closed).
 */
public class NativeWindowEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final int type;

	public NativeWindowEvent(NativeWindow window, int type) {
		super(window);
		this.type = type;
	}

	public NativeWindow getSource() {
		return (NativeWindow) source;
	}

	public int getType() {
		return type;
	}
}
