package com.ibm.workplace.noteswc.browser;

import com.ibm.rcp.rte.RichTextEditorFactory;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.contextmenus.NotesContextMenus;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.selection.NotesOpenDocumentSummary;
import com.ibm.workplace.noteswc.swt.AbstractNotesControl;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.views.NotesView;

import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import com.ibm.rcp.ui.controlset.ControlSetHelper;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;
import org.w3c.dom.html.HTMLImageElement;

public abstract class EmailBrowser extends Composite {
	protected final static String ACTION_COPY = "copy"; //$NON-NLS-1$
	protected final static String ACTION_FIND = "find"; //$NON-NLS-1$
	protected final static String ACTION_FINDNEXT = "findnext"; //$NON-NLS-1$
	protected final static String ACTION_DESELECT = "deselect"; //$NON-NLS-1$
	protected final static String ACTION_PREVIEW = "printpreview"; //$NON-NLS-1$
	protected final static String ACTION_PRINT = "print"; //$NON-NLS-1$
	protected final static String ACTION_SELECTALL = "selectall"; //$NON-NLS-1$
	protected final static String ACTION_REFRESH = "refresh"; //$NON-NLS-1$

	protected final static int COMMON_CMD_NAV_NEXT = 1610612761;
	protected final static int COMMON_CMD_NAV_PREV = 1610612762;
	protected final static int COMMON_CMD_NAV_NEXT_SELECTED = 1610612763;
	protected final static int COMMON_CMD_NAV_PREV_SELECTED = 1610612764;
	protected final static int COMMON_CMD_NAV_NEXT_MAIN = 1610612765;
	protected final static int COMMON_CMD_NAV_PREV_MAIN = 1610612766;
	protected final static int COMMON_CMD_NAV_NEXT_UNREAD = 1610612767;
	protected final static int COMMON_CMD_NAV_PREV_UNREAD = 1610612768;
	protected final static int COMMON_CMD_OPEN_EDIT = 1610612842;
	protected final static int COMMON_CMD_DELETE = 1610612741;
	protected final static int COMMON_CMD_COPY = 1610612738;
	protected final static int COMMON_CMD_CLOSE_WINDOW = 1610743827;
	protected final static int SESS_CMD_ADD_DB = 1073872898;

	protected final static int CMD_LAUNCH_URL = 0;

	protected final static int DOC_WCTBROWSER_FOCUS = 0x01;
	protected final static int DOC_WCTBROWSER_SELECTION = 0x02;
	protected final static int WM_ADDITONAL_KEYSTROKE_COMMAND_REPLY = 1;
	protected final static int WM_ADDITONAL_KEYSTROKE_COMMAND_REPLYTOALL = 2;
	protected final static int WM_ADDITONAL_KEYSTROKE_COMMAND_NEW = 3;
	/**
	 * Only the first character of each resource string is used. Key codes are compared against
	 * these characters in both cases.
	 */
	protected final static char keyStrokeLowerReply = NoteswcPlugin.getResourceString("str.keystroke.reply.lower").charAt(0); //$NON-NLS-1$ 
	protected final static char keyStrokeUpperReply = NoteswcPlugin.getResourceString("str.keystroke.reply.upper").charAt(0); //$NON-NLS-1$
	protected final static char keyStrokeLowerNew = NoteswcPlugin.getResourceString("str.keystroke.new.lower").charAt(0); //$NON-NLS-1$ 
	protected final static char keyStrokeUpperNew = NoteswcPlugin.getResourceString("str.keystroke.new.upper").charAt(0); //$NON-NLS-1$

	protected final static int WINDOWS_F4 = 115;
	
	//we need to know this quite often, so calculate it once
	protected static final boolean _isXULRunnerBasedRTEOnWindows = isXULRunnerBasedRTEDefinedOnWindows();
	
	/** 
	 * Interpretted to mean:
	 * If <code>this.tabRO==true</code> then the tab key will typically 'escape' from
	 * the html page down to the next available component.
	 *
	 * If <code>this.tabRO==false</code> then the tab key will typically be handled as though it
	 * going to cycle through tab stops within the html page
	 */
	private boolean tabRO;
	
	/**
	 * helps to conveys different key stroke event in SWT to WCT
	 */
	private boolean isReply;
	private boolean isReplyToAll;
	private boolean isNew;

	protected EventListener lContextMenu = new EventListener() {
		public void handleEvent(Event event) {
			// must call sendStatus() before creating right click menu in
			// function doRightClick()
			sendStatus();

			int x = 0;
			int y = 0;

			if(event instanceof MouseEvent)
			{
				MouseEvent me = (MouseEvent) event;
				x = me.getScreenX();
				y = me.getScreenY();
			}

			// The selection is updated before the menu job is scheduled so the menu is built
			// against the clicked image or node.
			updateImageSelection(event.getTarget());
			doRightClick(x, y);
			return;
		}
	};

	protected EventListener lDblClick = new EventListener() {
		public void handleEvent(Event event) {
			notesCmd(COMMON_CMD_OPEN_EDIT);
		}
	};

	protected EventListener lFocusIn = new EventListener() {
		public void handleEvent(Event event) {
			boolean newFocus = hasChildFocus();
			if (hasFocus != newFocus) {
				hasFocus = newFocus;
				sendStatus();
			}
		}
	};

	protected EventListener lFocusOut = new EventListener() {
		public void handleEvent(Event event) {
			boolean newFocus = hasChildFocus();
			if (hasFocus != newFocus) {
				hasFocus = newFocus;

				/*
				 * When focus is tabbed out of the browser while tabRO is set,
				 * activate the owning control
				 */
				if (!hasFocus && tabRO && keydown) {
					control.activate();
				}

				keydown = false;
				sendStatus();
			}
		}
	};

	protected KeyListener lKeys = new KeyListener() {
		public void keyPressed(KeyEvent e) {

			if (NoteswcPluginUtil._isMacPlatform) {
				if (e.keyCode == SWT.ESC) { // 
					// We don't want ESC to pop the view off the page
					e.doit = false;
				}
			}

			// keydown marks a key press that began inside the browser. The TAB mappings and the
			// focus-out activation both require it, so a TAB pressed elsewhere and released here
			// is not treated as navigation.
			keydown = true;

			if (!NoteswcPlugin.isEnableAdditionalKeyStrokes()) {
				// This UI option is off. Get out of here.
				return;
			}
			
			// Off the Mac, the additional keystrokes are handled in keyReleased through send().
			// This method only handles them on the Mac, so the non-Mac halves of the conditions
			// below never apply here.
			if (!NoteswcPluginUtil._isMacPlatform) {
				return;
			}

			// send ctrl+R/ctrl+shift+R automatically
			if ((!NoteswcPluginUtil._isMacPlatform && (e.stateMask & SWT.CTRL) != 0)
					|| (NoteswcPluginUtil._isMacPlatform && (e.stateMask & SWT.COMMAND) != 0)) { 
				if (e.keyCode == keyStrokeLowerReply
						|| e.keyCode == keyStrokeUpperReply) {
					if ((e.stateMask & SWT.SHIFT) != 0) {
						isReplyToAll = true;
					} else {
						isReply = true;
					}

					// The flag is only recorded here. The status message that carries it is posted
					// after the current key event has finished.
					Runnable r = new Runnable() {
						public void run() {
							sendStatus();
						}
					};
					getDisplay().asyncExec(r);

					// if not stop this event, widget will have beep sound on mac
					e.doit = false;
				}
			}

			// send ctrl+N automatically
			if ((!NoteswcPluginUtil._isMacPlatform && (e.stateMask & SWT.CTRL) != 0)
					|| (NoteswcPluginUtil._isMacPlatform && (e.stateMask & SWT.COMMAND) != 0)) { 
				if (e.keyCode == keyStrokeLowerNew
						|| e.keyCode == keyStrokeUpperNew) {
					isNew = true;

					Runnable r = new Runnable() {
						public void run() {
							sendStatus();
						}
					};
					getDisplay().asyncExec(r);

					// if not stop this event, widget will have beep sound on mac
					e.doit = false;
				}
			}
		}

		public void keyReleased(KeyEvent e) {

			// send() must run before keydown is cleared, because its TAB cases read keydown.
			send(e);

			if (NoteswcPluginUtil._isMacPlatform) {
				// re-apply the current cursor location on Mac
				Display.getDefault().setCursorLocation(
						Display.getDefault().getCursorLocation());
			}

			keydown = false;
		}

		private void send(KeyEvent e) {

			if (NoteswcPlugin.isEnableAdditionalKeyStrokes()
					&& !NoteswcPluginUtil._isMacPlatform) {
				// send ctrl+R/ctrl+shift+R automatically
				if ((e.stateMask & SWT.CTRL) != 0) {
					if (e.keyCode == keyStrokeLowerReply
							|| e.keyCode == keyStrokeUpperReply) {
						if ((e.stateMask & SWT.SHIFT) != 0) {
							isReplyToAll = true;
						} else {
							isReply = true;
						}

						Runnable r = new Runnable() {
							public void run() {
								sendStatus();
							}
						};
						getDisplay().asyncExec(r);

						// The reply keystroke is reported through the status message and is not
						// also mapped to a command below.
						return;
					}
				}

				// send ctrl+N automatically
				if ((e.stateMask & SWT.CTRL) != 0) {
					if (e.keyCode == keyStrokeLowerNew
							|| e.keyCode == keyStrokeUpperNew) {
						isNew = true;

						Runnable r = new Runnable() {
							public void run() {
								sendStatus();
							}
						};
						getDisplay().asyncExec(r);

						return;
					}
				}
			}

			// map keys to CMD_
			int cmd = 0;
			// The modifier mask must match exactly. Shift+Ctrl+Backspace, for example, maps to
			// nothing.
			if (e.stateMask == SWT.SHIFT) { // shift
				switch (e.keyCode) {
				case SWT.BS: // prev selection
					cmd = COMMON_CMD_NAV_PREV_MAIN;
					break;
				case SWT.TAB: // unread
					// With tabRO set, TAB is left to move focus out of the page instead of
					// navigating to an unread document.
					if (!keydown || tabRO) {
						break;
					}
					cmd = COMMON_CMD_NAV_PREV_UNREAD;
					break;
				case SWT.CR: // next selection
					cmd = COMMON_CMD_NAV_NEXT_MAIN;
					break;
				case WINDOWS_F4: // prev unread
					if (Platform.getOS().equalsIgnoreCase("win32")) { //$NON-NLS-1$
						cmd = COMMON_CMD_NAV_PREV_UNREAD;
					}
					break;
				case SWT.F3: // prev selection
					cmd = COMMON_CMD_NAV_PREV_SELECTED;
					break;
				case SWT.F4: // prev unread
					cmd = COMMON_CMD_NAV_PREV_UNREAD;
					break;
				}
			} else if (e.stateMask == SWT.CTRL) { // ctrl
				switch (e.character) {
				case 'o': // open
				case 'O':
					cmd = SESS_CMD_ADD_DB;
					break;
				case 'e': // edit
				case 'E':
					cmd = COMMON_CMD_OPEN_EDIT;
					break;
				}
				// Ctrl+Insert is checked after the character switch and overrides whatever it set.
				switch (e.keyCode) {
				case SWT.INSERT: // copy
					cmd = COMMON_CMD_COPY;
					break;
				}
			} else if (e.stateMask == 0) {
				switch (e.keyCode) {
				case SWT.BS: // prev
					cmd = COMMON_CMD_NAV_PREV;
					break;
				case SWT.TAB: // unread
					if (!keydown || tabRO) {
						break;
					}
					cmd = COMMON_CMD_NAV_NEXT_UNREAD;
					break;
				case SWT.CR: // next
					cmd = COMMON_CMD_NAV_NEXT;
					break;
				case WINDOWS_F4: // next unread
					if (Platform.getOS().equalsIgnoreCase("win32")) { //$NON-NLS-1$
						cmd = COMMON_CMD_NAV_NEXT_UNREAD;
					}
					break;
				case SWT.F3: // select next
					cmd = COMMON_CMD_NAV_NEXT_SELECTED;
					break;
				case SWT.F4: // next unread
					cmd = COMMON_CMD_NAV_NEXT_UNREAD;
					break;
				// F5 is consumed without sending any command.
				case SWT.F5:
					e.doit = false;
					break;
				case SWT.ESC: // close
					cmd = COMMON_CMD_CLOSE_WINDOW;
					break;
				case SWT.DEL: // delete
					// Delete is forwarded only when the owning control has this style bit set.
					if (control != null
							&& ((control.getStyle() & 0x80000) != 0)) {
						cmd = COMMON_CMD_DELETE;
					}
				}
			}

			// Only keys that map to a command are consumed. Every other key still reaches the
			// browser.
			if (cmd != 0) {
				e.doit = false;
				notesCmd(cmd);
			}
		}
	};

	protected EventListener lSelection = new EventListener() {
		public void handleEvent(Event event) {
			sendStatus();
		}
	};

	// declare this in case that right click without a seletion
	private Menu contextMenu;

	private class RightJob extends UIJob {
		int x;
		int y;

		public RightJob(int x, int y) {
			super("Right Click"); //$NON-NLS-1$

			setSystem(true);
			this.x = x;
			this.y = y;
		}

		public IStatus runInUIThread(IProgressMonitor monitor) {
			// Did we wake up after canceled?
			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}

			// dispose of any existing menu before attempting to create a new
			// one
			if (contextMenu != null && !contextMenu.isDisposed())
				contextMenu.dispose();
			// Create the context menu
			contextMenu = NotesContextMenus.getMenu(
					"com.ibm.notes.client.emailbrowser", EmailBrowser.this, //$NON-NLS-1$
					4332,
					control.getHandleNative());

			if (contextMenu != null) {
				// remember cursor location
				int mx = x;
				int my = y;

				// without a valid event location, fall back to the current
				// cursor location
				if (mx <= 0 || my <= 0) {
					Point location = getDisplay().getCursorLocation();
					mx = location.x;
					my = location.y;
				}
				contextMenu.setLocation(mx, my);
				contextMenu.setVisible(true);
			}

			// Clearing rightTime makes the next right click start a new pair rather than count as
			// the second click of this one.
			rightTime = null;
			return Status.OK_STATUS;
		}
	}

	// lock for the right click state
	private Object MUTEX = new Object();

	private String url;
	private AbstractNotesControl control;

	private boolean hasFocus;
	// Used to mark if there is any text selection in DOM
	private boolean hasSelection;
	// Mark for whether we have set a status text on the status line
	private boolean hasStatusText;

	private Date rightTime = null;
	private UIJob rightJob = null;
	private boolean rightdblclk;
	private long doubleRightclick;

	private long browserHandle;

	// NOTE: This variable should be accessed only in the display thread
	private boolean keydown;

	protected Runnable macAndLinuxRunnable = null;

	/*****************************************************************************
	 * 
	 * CONSTRUCTORS
	 * 
	 *****************************************************************************/

	public EmailBrowser(Composite parent, AbstractNotesControl control,
			boolean tabRO, boolean rightdblclk) {
		super(parent, SWT.NONE);

		this.tabRO = tabRO;

		keydown = false;
		hasFocus = false;
		hasSelection = false;
		hasStatusText = false;

		this.rightdblclk = rightdblclk;
		// The double-click time is in milliseconds and sets the window for a double right click.
		this.doubleRightclick = parent.getDisplay().getDoubleClickTime();
		contextMenu = null;

		this.control = control;

		macAndLinuxRunnable = new Runnable() {
			public void run() {
				// Poll the selection (and focus) state and reschedule itself
				if (isDisposed())
					return;

				boolean newSelection = doesSelectionExists();
				if (newSelection != hasSelection) {
					// The listener ignores its event argument, so null is passed.
					lSelection.handleEvent(null);
					hasSelection = newSelection;
				}

				if (_isXULRunnerBasedRTEOnWindows) {
					boolean newFocus = hasEmailBrowserGotFocus();
					if (newFocus != hasFocus) {
						hasFocus = newFocus;
						sendStatus();
					}
				}
				// Polls every 200 ms until the widget is disposed. Focus is polled only with the
				// XULRunner editor on Windows.
				getDisplay().timerExec(200, this);
			}
		};

	}

	abstract protected void executeFind();

	abstract protected void executeDeselect();

	abstract protected void executeSelectAll();

	abstract protected void executeRefresh();

	abstract protected void executePrintPreview();

	abstract protected void executePrint();

	abstract protected boolean executeCommand(String actionId, boolean flag, String arg);

	abstract protected boolean doesSelectionExists();

	abstract protected void copy();

	/*****************************************************************************
	 * 
	 * UTILITY METHODS -- functionality shared by multiple platforms hidden behind
	 * generic name
	 * 
	 *****************************************************************************/

	protected void hasStatusText(boolean b) {
		hasStatusText = b;
	}

	public AbstractNotesControl getControl() {
		return control;
	}

	protected String getRelativeLink(String base, String link) {
		// convert a link in a base into a relative path
		if (base == null || link == null)
			return null;

		if (base.toLowerCase().startsWith("file:/")) { //$NON-NLS-1$
			// We're missing the two slashes located after the file:
			base = base.replaceFirst("file:/+", "file://"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		try {
			// base can contain encoded special characters (such as umlauts),
			// decode it before it is used to compare
			base = URLDecoder.decode(base, "UTF-8"); //$NON-NLS-1$

			// Backslashes are folded into single slashes so Windows-style paths compare with
			// links.
			base = new URL(base).getFile().replaceAll("\\\\+", "/"); //$NON-NLS-1$ //$NON-NLS-2$

			// Eliminate the file name from the base file path
			int pos = base.lastIndexOf('/');
			// A path with no slash, or only a leading one, has no directory to strip, so null is
			// returned.
			if (pos <= 0)
				return null;

			link = link.replaceAll("\\\\+", "/"); //$NON-NLS-1$ //$NON-NLS-2$
			base = base.substring(0, pos + 1);
			// If the base path is "/docs/msg.html", its directory prefix is "/docs/", and the link
			// "x/docs/img/a.gif" yields "img/a.gif". A link that does not contain the directory
			// gives null.
			pos = link.indexOf(base);

			if (pos < 0)
				return null;

			return link.substring(pos + base.length());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	abstract public String getSelectedText();

	public String getUrl() {
		return url;
	}

	protected boolean hasChildFocus() {
		Control c = getShell().getDisplay().getFocusControl();

		// No control has focus
		if (c == null) {
			return false;
		}

		// The walk starts at the focus control's parent, so focus on this composite itself returns
		// false. hasEmailBrowserGotFocus returns true in that case.
		Composite comp = c.getParent();

		while (comp != null && comp != this) {
			// The walk stops at a Shell, so focus in another shell, such as a popup, does not
			// count as ours.
			if (comp instanceof Shell) {
				comp = null;
				break;
			} else {
				comp = comp.getParent();
			}
		}

		if (comp == null) {
			return false;
		}

		return true;
	}

	protected void installFocusEventListener() {
		// Native focus listening is installed only on GTK, on the first child whose class name
		// ends with DOMBrowser. Its handle is kept so the listener can be removed later.
		if (SWT.getPlatform().equalsIgnoreCase("gtk")) { //$NON-NLS-1$
			Composite comp = getComposite();
			if (comp != null) {
				Control[] comps = comp.getChildren();
				Control browser = null;
				for (int i = 0; i < comps.length; i++) {
					if (comps[i].getClass().getName().endsWith("DOMBrowser")) { //$NON-NLS-1$
						browser = comps[i];
						browserHandle = NotesBootstrap.getNotesBootstrap()
								.getControlHandle(browser);
						break;
					}
				}

				if (browser != null) {
					NotesNativeCalls.addFocusListenerForNativeBrowser(
							browserHandle, this);
				}
			}
		}
	}

	protected void notesCmd(final int cmd) {
		// The native command runs on a background job, off the UI thread. As a system job it is
		// not shown in the progress views.
		Job job = new Job(NotesWcLogger.getResourceString(
				"str.notes.emailbrowser.executecommand")) { //$NON-NLS-1$

			protected IStatus run(IProgressMonitor monitor) {
				NotesNativeCalls.executeCmd(cmd, EmailBrowser.class);
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}

	protected boolean isSameFile(String url1, String url2) {
		if (url1 == null || url2 == null)
			return false;

		// Unlike getRelativeLink, the scheme check here is case-sensitive and needs both URLs to
		// be file URLs.
		if (url1.startsWith("file:/") && url2.startsWith("file:/")) { //$NON-NLS-1$ //$NON-NLS-2$
			// We're missing the two slashes located after the file:
			url1 = url1.replaceFirst("file:/+", "file://"); //$NON-NLS-1$ //$NON-NLS-2$
			url2 = url2.replaceFirst("file:/+", "file://"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		try {
			// file URLs which contain umlauts or other special characters
			// have to be decoded
			URL fileURL1 = new URL(URLDecoder.decode(url1, "UTF-8")); //$NON-NLS-1$
			URL fileURL2 = new URL(URLDecoder.decode(url2, "UTF-8")); //$NON-NLS-1$
			if (fileURL2.sameFile(fileURL1)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	protected void removeFocusEventListener() {
		// Does nothing when no native browser was found at install time.
		if (SWT.getPlatform().equalsIgnoreCase("gtk") && browserHandle != 0) { //$NON-NLS-1$
			NotesNativeCalls.removeFocusListenerForNativeBrowser(browserHandle,
					this);
		}
	}

	protected void sendStatus() {

		long hWnd = control.getHandleNative();
		// Without a native handle nothing is posted, and any pending keystroke flags are kept.
		if (hWnd == 0) {
			return; // no native handle
		}

		int status = 0;
		int dwData = 0;

		// Get the Selection status
		boolean selection = doesSelectionExists();
		if (selection != hasSelection) {
			hasSelection = selection;
			// The open-document and text selections are swapped only when the selection state
			// changes, not on every status send.
			updateTextSelection();
		}
		if (selection) {
			status |= DOC_WCTBROWSER_SELECTION;
		}

		// Get focus status
		boolean newFocus = hasEmailBrowserGotFocus();
		if (newFocus != hasFocus) {
			hasFocus = newFocus;
		}
		if (hasFocus) {
			// Selection and focus together give status 3. With a pending reply, the message reads
			// <request><emailbrowser status="3" hWnd="..." actionid="1"></emailbrowser></request>.
			status |= DOC_WCTBROWSER_FOCUS;
		}

		// At most one keystroke command goes out per message, in the order reply, reply-to-all,
		// new. Each flag is cleared once sent; any other flag set stays for the next message.
		if (isReply) {
			dwData = WM_ADDITONAL_KEYSTROKE_COMMAND_REPLY;
			isReply = false;
		} else if (isReplyToAll) {
			dwData = WM_ADDITONAL_KEYSTROKE_COMMAND_REPLYTOALL;
			isReplyToAll = false;
		} else if (isNew) {
			dwData = WM_ADDITONAL_KEYSTROKE_COMMAND_NEW;
			isNew = false;
		}

		try {
			StringBuffer sb = new StringBuffer(
					"<request><emailbrowser"); //$NON-NLS-1$
			sb.append(" status=\"" + status + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			sb.append(" hWnd=\"" + hWnd + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			sb.append(" actionid=\"" + dwData + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			sb.append("></emailbrowser>"); //$NON-NLS-1$

			sb.append("</request>"); //$NON-NLS-1$
			NotesDispatcherService.getInstance().postMessage(sb.toString());
		} catch (Throwable t) {
		}
	}

	public void setStatusText(String text) {
		// A null text clears the status line only when this class set a message earlier.
		if (text == null && !hasStatusText) {
			// no need to continue since we'll assume there isn't any text set
			// for the status line
			return;
		}

		WorkbenchWindow window = (WorkbenchWindow) NoteswcPluginUtil.getPrimaryWindow();
		StatusLineManager lm = null;

		if (window != null) {
			lm = (StatusLineManager) ControlSetHelper.getStatusLineManager(window);
		}

		if (text == null) {
			if (lm != null) {
				lm.setMessage(""); //$NON-NLS-1$
				hasStatusText = false;
			}
		} else {
			if (lm != null) {
				lm.setMessage(text);
				// hasStatusText changes only when a status line manager was found, so a message
				// that could not be shown is not recorded.
				hasStatusText = true;
			}
		}
	}

	public void setUrl(String url) {
		this.url = url;
		setBrowserUrl(url);
		// mark the control as showing a MIME mail
		control.setData("isMimeMail", true); //$NON-NLS-1$
	}

	abstract protected void setBrowserUrl(String url);

	private void updateTextSelection() {
		NotesView view = NotesView.getNotesView(control.getHandleNative());
		if (view != null) {
			IWorkbenchPartSite site = view.getSite();
			if (site != null) {
				ISelectionProvider provider = site.getSelectionProvider();
				if (provider != null) {
					ISelection selection = provider.getSelection();
					Object sel = null;

					// If there's only one piece of text selected then convert
					// between this and an open document summary selection
					if (selection instanceof IStructuredSelection) {
						// Only a single-element selection is converted. Any other selection is
						// left as it is.
						if (((IStructuredSelection) selection).size() == 1) {
							sel = ((IStructuredSelection) selection)
									.getFirstElement();

							boolean hasSelection = doesSelectionExists();
							if (sel instanceof NotesEmailBrowserText
									&& !hasSelection) {
								NotesOpenDocumentSummary summary = new NotesOpenDocumentSummary();
								summary
										.copyData((NotesEmailBrowserText) sel);
								sel = summary;
							} else if (sel instanceof NotesOpenDocumentSummary
									&& hasSelection) {
								NotesEmailBrowserText text = new NotesEmailBrowserText();
								text
										.copyData((NotesOpenDocumentSummary) sel);
								sel = text;
							} else {
								sel = null;
							}
						}
					}

					if (sel != null) {
						provider.setSelection(new StructuredSelection(sel));
					}
				}
			}
		}
	}

	private void updateImageSelection(EventTarget target) {
		// A clicked node becomes the selection only when the browser has focus and no text is
		// selected. Images with an empty or missing src are skipped.
		if (!hasSelection && hasFocus) {
			IWorkbenchPart part = null;

			part = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().getActivePart();
			if (part == null)
				return;

			ISelectionProvider provider = part.getSite().getSelectionProvider();
			if (provider == null)
				return;

			ISelection selection = provider.getSelection();

			if (selection instanceof IStructuredSelection) {
				if (target instanceof HTMLImageElement) {
					String src = ((HTMLImageElement) target).getSrc();
					if (src != null && !"".equals(src)) { //$NON-NLS-1$
						NotesEmailBrowserImage image = new NotesEmailBrowserImage(
								src);
						selection = new StructuredSelection(image);
						provider.setSelection(selection);
					}
				} else {
					selection = new StructuredSelection(target);
					provider.setSelection(selection);
				}
			}
		}
	}

	private int macFocusProc(int hwnd, int inEvent, int outEvent) {
		// We run this async because the doc really becomes the focus
		// asynchronously from the event.
		Runnable r = new Runnable() {
			public void run() {
				if (isDisposed())
					return;

				boolean focus = hasChildFocus();

				if (focus != hasFocus) {
					hasFocus = focus;
					sendStatus();
				}
			}
		};
		getDisplay().asyncExec(r);
		return -9874;
	}

	private int linuxFocusProc(final boolean bFocus) {
		// Ignore focus out while the context menu is visible
		if (contextMenu != null && !contextMenu.isDisposed()
				&& contextMenu.isVisible() && !bFocus) {
			return 0;
		}

		// We run this async because the doc really becomes the focus
		// asynchronously from the event.
		Runnable r = new Runnable() {
			public void run() {
				if (isDisposed())
					return;

				boolean focus = bFocus;

				// A focus out still counts as focused while a child has focus
				if (!bFocus && hasChildFocus()) {
					focus = true;
				}

				if (focus != hasFocus) {
					hasFocus = focus;
					sendStatus();
				}
			}
		};
		getDisplay().asyncExec(r);
		return 0;
	}

	public boolean hasDocFocus() {
		return hasFocus;
	}

	abstract public Composite getComposite();

	private String mimeContent;

	public void setMimeContent(String mimeContent) {
		this.mimeContent = mimeContent;
		setBrowserMimeContent(this.mimeContent);
	}

	public String getMimeContent() {
		return mimeContent;
	}

	abstract protected void setBrowserMimeContent(String content);

	public String getTempFilePath() {
		return this.tempFilePath;
	}

	public void setTempFilePath(String path) {
		this.tempFilePath = path;
	}

	private String tempFilePath;

	protected void doRightClick(int x, int y) {
		synchronized (MUTEX) {
			if (rightJob != null) {
				rightJob.cancel();
			}
			Date now = new Date();
			if (!rightdblclk) {
				// Without double-right-click handling, the job is not kept in rightJob, so a later
				// click cannot cancel it.
				RightJob job = new RightJob(x, y);
				job.schedule();
			} else {
				if (rightTime == null) {
					rightJob = new RightJob(x, y);
					// The menu is delayed past the double-click time so a second click can still
					// cancel it. With a 500 ms double-click time, the job runs after 502 ms.
					rightJob.schedule(doubleRightclick + 2);
					rightTime = now;

				} else {
					// A second right click within the double-click time closes the window instead
					// of showing a menu. The pending menu job was already cancelled above, so
					// neither click opens a menu.
					if (now.getTime() - rightTime.getTime() <= doubleRightclick) {
						rightJob = null;
						notesCmd(COMMON_CMD_CLOSE_WINDOW);
					}
					rightTime = null;
				}
			}
		}
	}

	protected void setHasFocus(boolean focus) {
		hasFocus = focus;
	}

	/**
	 * Returns <code>true</code> if node can be found:<br>
	 * /DEFAULT/com.ibm.rcp.rte with key "RTEBasedBrowser" and value "xulrunner"
	 * and the OS is "win32"
	 */
	public static boolean isXULRunnerBasedRTEDefinedOnWindows() {
		boolean rtn = false;
		String id = RichTextEditorFactory.class.getPackage().getName();
		Preferences node = null;
		IEclipsePreferences dNode = null;
		String defaultValue = null;

		dNode = Platform.getPreferencesService().getRootNode();
		if (dNode != null) {
			// Only the default preference scope is read, and the value is compared without regard
			// to case.
			node = dNode.node("default").node(id); //$NON-NLS-1$
			if (node != null) {
				defaultValue = node.get("RTEBasedBrowser", null); //$NON-NLS-1$
				if (defaultValue != null
						&& "xulrunner".equalsIgnoreCase(defaultValue) && Platform.getOS().equalsIgnoreCase("win32")) { //$NON-NLS-1$ //$NON-NLS-2$
					rtn = true;
				}
			}
		}

		return rtn;
	}

	protected boolean hasEmailBrowserGotFocus() {
		// The focus control must be the email browser itself or one of its
		// descendants within the same shell.
		Control c = getShell().getDisplay().getFocusControl();

		// No control has focus
		if (c == null) {
			return false;
		}
		if (c == this) {
			return true;
		}

		// Walk up the parent chain looking for the focus control's parent to
		// the be the email browser.  If we find the shell first, then the
		// email browser does not have focus.
		Composite comp = c.getParent();
		while (comp != null && comp != this) {
			if (comp instanceof Shell) {
				comp = null;
				break;
			} else {
				comp = comp.getParent();
			}
		}

		if (comp == null) {
			return false;
		}

		return true;
	}

	public void executeCommand(final String actionId) {
		// Null or empty ids are ignored. Known ids match without regard to case, and unknown ids
		// go to the abstract executeCommand.
		if (actionId == null || actionId.length() == 0) {
			return;
		}
		UIJob job = new UIJob(NotesWcLogger.getResourceString(
				"str.notes.emailbrowser.executebrowsercommand")) { //$NON-NLS-1$

			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (ACTION_COPY.equalsIgnoreCase(actionId)) {
					// without a selection the whole content is copied
					if (doesSelectionExists()) {
						copy();
					} else {
						executeSelectAll();
						copy();
						executeDeselect();
					}
				} else if (ACTION_FIND.equalsIgnoreCase(actionId)) {
					executeFind();
				} else if (ACTION_FINDNEXT.equalsIgnoreCase(actionId)) {
					// Find and find-next both open the same find operation.
					executeFind();
				} else if (ACTION_DESELECT.equalsIgnoreCase(actionId)) {
					executeDeselect();
					sendStatus();
				} else if (ACTION_SELECTALL.equalsIgnoreCase(actionId)) {
					executeSelectAll();
					sendStatus();
				} else if (ACTION_REFRESH.equalsIgnoreCase(actionId)) {
					executeRefresh();
					sendStatus();
				} else if (ACTION_PREVIEW.equalsIgnoreCase(actionId)) {
					executePrintPreview();
				} else if (ACTION_PRINT.equalsIgnoreCase(actionId)) {
					executePrint();
				} else {
					executeCommand(actionId, false, null);
				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}
	
}
