package com.ibm.workplace.noteswc.swt;

import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import java.util.logging.Level;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * An SWT control that embeds a window of the mail client: either a window the client already
 * created (given by its native handle) or a new one that opens a notes:// URL. The native window
 * follows the control's size and is closed with it.
 */
public class NotesControl extends AbstractNotesControl {

	private long handleNative;
	private String url;
	private String title;
	private boolean embeddedInDialog;
	private boolean disposing;
	private int returnCode;

	/** Embeds the client window with the given native handle. */
	public NotesControl(Composite parent, int style, long handleNative) {
		super(parent, style | SWT.EMBEDDED);
		this.handleNative = handleNative;
		hookListeners();
		if (handleNative != 0) {
			NotesBootstrap bootstrap = NotesBootstrap.getNotesBootstrap();
			if (bootstrap != null) {
				bootstrap.setParent(handleNative, bootstrap.getControlHandle(this));
			}
		}
	}

	/** Creates a client window in this control and opens the notes:// URL in it. */
	public NotesControl(Composite parent, int style, String url) {
		super(parent, style | SWT.EMBEDDED);
		this.url = url;
		hookListeners();
		NotesBootstrap bootstrap = NotesBootstrap.getNotesBootstrap();
		if (bootstrap == null) {
			return;
		}
		try {
			long[] notesHandle = new long[1];
			if (NotesNativeCalls.createControl(bootstrap.getControlHandle(this), bootstrap.getNotesPath(), 0, notesHandle, NotesControl.class) == 0) {
				handleNative = notesHandle[0];
				ExecuteCommandRequest request = new ExecuteCommandRequest(0);
				request.addParameter("address", url); //$NON-NLS-1$
				request.setTargetHandle(handleNative, false);
				NotesDispatcherService.getInstance().postMessage(request.toXmlString());
			}
		} catch (LinkageError e) {
			NotesWcLogger.get().log(Level.FINE, "The mail client connector library is not loaded", e); //$NON-NLS-1$
		}
	}

	private void hookListeners() {
		addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				resizeNative();
			}
		});
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				if (!disposing) {
					closeControl();
				}
			}
		});
	}

	public void setIsEmbeddedInDialog(boolean embedded) {
		embeddedInDialog = embedded;
	}

	public boolean getIsEmbeddedInDialog() {
		return embeddedInDialog;
	}

	public void setHandleNative(long handleNative) {
		this.handleNative = handleNative;
	}

	public long getHandleNative() {
		return handleNative;
	}

	public String getTitle() {
		if (title == null && handleNative != 0) {
			try {
				title = NotesNativeCalls.getTitle(handleNative, NotesControl.class);
			} catch (LinkageError e) {
				// no client, no title
			}
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void activate() {
		try {
			NotesNativeCalls.activate(handleNative, NotesControl.class);
		} catch (LinkageError e) {
			// no client window to activate
		}
	}

	public void activate(long windowHandle) {
		try {
			NotesNativeCalls.activate(handleNative, windowHandle, false, NotesControl.class);
		} catch (LinkageError e) {
			// no client window to activate
		}
	}

	public void deactivate() {
		try {
			NotesNativeCalls.deactivate(handleNative, false, NotesControl.class);
		} catch (LinkageError e) {
			// no client window to deactivate
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Closes the client window; returns 0 on success. */
	public int closeControl() {
		disposing = true;
		if (handleNative == 0) {
			return 0;
		}
		try {
			return NotesNativeCalls.close(handleNative, NotesControl.class);
		} catch (LinkageError e) {
			return -1;
		}
	}

	/** Asks the client to save the document of the window; returns 0 on success, and when no window shows a document to save. */
	public int saveControl() {
		if (handleNative == 0) {
			return 0;
		}
		byte[][] reply = new byte[2][];
		return NotesDispatcherService.getInstance().sendMessage(
				"<request hWnd=\"" + Long.toHexString(handleNative) + "\"><save/></request>", reply); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void resizeNative() {
		if (handleNative == 0 || isDisposed()) {
			return;
		}
		Rectangle area = getClientArea();
		try {
			NotesNativeCalls.resizeControl(handleNative, 0, 0, area.width, area.height, NotesControl.class);
		} catch (LinkageError e) {
			// no client window to resize
		}
	}

	public boolean isDisposing() {
		return disposing;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
}
