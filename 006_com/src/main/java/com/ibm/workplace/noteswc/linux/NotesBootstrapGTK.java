package com.ibm.workplace.noteswc.linux;

import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;

import java.io.File;
import java.lang.reflect.Field;
import java.util.logging.Level;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The mail client's start and window embedding on GTK. The client's program folder is the folder
 * above the platform's install; the client's windows are moved, focused, sized and shown through
 * the client's connector library (the native methods below), which fails with a LinkageError
 * when the library is not there.
 */
public class NotesBootstrapGTK extends NotesBootstrap {

	public String getNotesPath() {
		String home = System.getProperty("rcp.home"); //$NON-NLS-1$
		return home == null ? null : new File(home).getAbsoluteFile().getParent();
	}

	public long setParent(long nativeHandle, long parentNativeHandle) {
		try {
			return reparent(nativeHandle, parentNativeHandle);
		} catch (LinkageError e) {
			return noLibrary(e);
		}
	}

	public long setFocus(long nativeHandle) {
		try {
			return focus(nativeHandle);
		} catch (LinkageError e) {
			return noLibrary(e);
		}
	}

	public Point getWindowSize(long nativeHandle) {
		try {
			int[] size = windowSize(nativeHandle);
			return new Point(size[0], size[1]);
		} catch (LinkageError e) {
			noLibrary(e);
			return new Point(0, 0);
		}
	}

	public boolean showWindow(long nativeHandle, int nCmdShow) {
		try {
			return show(nativeHandle, nCmdShow);
		} catch (LinkageError e) {
			noLibrary(e);
			return false;
		}
	}

	public boolean isNotesClientSupportedVersion() {
		return NoteswcPlugin.isCorrectNotesVersion();
	}

	/** The X window of an embedding composite, else the control's GTK widget. */
	public long getControlHandle(Control control) {
		String field = control instanceof Composite && (control.getStyle() & SWT.EMBEDDED) != 0 ? "embeddedHandle" : "handle"; //$NON-NLS-1$ //$NON-NLS-2$
		for (Class<?> c = control.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				return ((Number) f.get(control)).longValue();
			} catch (NoSuchFieldException e) {
				// declared further up
			} catch (IllegalAccessException e) {
				return 0;
			}
		}
		return 0;
	}

	/** Whether the client has started and takes requests. */
	public boolean canNotesProcessRequest() {
		IStatus status = NoteswcPlugin.get_initJobStatus();
		return status != null && status.isOK();
	}

	public boolean isNotesClientInstalled() {
		String path = getNotesPath();
		return path != null && new File(path, "notes.ini").isFile(); //$NON-NLS-1$
	}

	/** The kernel version, as major &lt;&lt; 16 | minor &lt;&lt; 8 | patch. */
	public int getOSVersion() {
		String[] parts = System.getProperty("os.version", "0").split("[^0-9]+"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int version = 0;
		for (int i = 0; i < 3; i++) {
			int part = i < parts.length && parts[i].length() > 0 ? Integer.parseInt(parts[i]) & 0xFF : 0;
			version = (version << 8) | part;
		}
		return version;
	}

	private static long noLibrary(LinkageError e) {
		NotesWcLogger.get().log(Level.FINE, "The mail client connector library is not loaded", e); //$NON-NLS-1$
		return 0;
	}

	private static native long reparent(long nativeHandle, long parentNativeHandle);

	private static native long focus(long nativeHandle);

	private static native int[] windowSize(long nativeHandle);

	private static native boolean show(long nativeHandle, int nCmdShow);
}
