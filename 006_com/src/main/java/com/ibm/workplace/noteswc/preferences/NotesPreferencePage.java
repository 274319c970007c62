/*
 * Hosts a native Notes dialog pane inside an Eclipse preference page and drives it with XML
 * messages sent through the dispatcher service. createContents sends a show request and, when the
 * reply carries a nonzero window handle, wraps that handle in a NotesControl, placed either above
 * a link area or inside a scrolled composite. Later page events (becoming visible, OK, cancel,
 * leaving) each send a Dialog request whose action code tells the native side what to do. A static
 * set of live pages and a per-page performedRequest flag let pages that share one native handle
 * send OK or cancel only once per round.
 */
package com.ibm.workplace.noteswc.preferences;

import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.swt.NotesControl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

public abstract class NotesPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Holds every page registered by init and not yet disposed; hasDialogPerformedRequest scans it
	 * to coordinate pages that share a native handle.
	 */
	private static Collection ourActivePages = new HashSet();
	
	private static final int DIALOG_SHOW = 1;
    private static final int DIALOG_SHOWPANE = 2;
    private static final int DIALOG_PERFORMOK = 3;
    private static final int DIALOG_PERFORMCANCEL = 4;
    private static final int DIALOG_OKTOLEAVE = 5;
    
    private NotesControl ourControl;
    protected String linkText;
    protected boolean bAddLink;
    /**
     * Set once this page has taken part in an OK or cancel round; the next round clears it on
     * every page.
     */
    private boolean performedRequest;

	public String getId() {
		return getClass().getName();
	}
	public void init(IWorkbench workbench) {
		noDefaultAndApplyButton();
		// This registration is what makes the page visible to hasDialogPerformedRequest, so
		// dispose must remove it.
		ourActivePages.add(this);
	}
	public void dispose() {
		ourActivePages.remove(this);
		super.dispose();
	}

	/**
	 * With bAddLink, the native control sits in a one-column composite above a label and a link
	 * area; otherwise it goes into a scrolled composite. If the show request yields no reply or a
	 * zero handle, only the link area or an empty composite is returned and ourControl stays null.
	 */
	protected Control createContents(Composite parent) {
        if (bAddLink) {
            Composite linkComposite = new Composite(parent, SWT.NONE);
            GridLayout layout = new GridLayout();
            layout.numColumns = 1;
            layout.marginHeight = 0;
            layout.marginWidth = 0;
            linkComposite.setLayout(layout);
            GridData data = new GridData();
            data.verticalAlignment = GridData.FILL;
            data.horizontalAlignment = GridData.FILL;
            linkComposite.setLayoutData(data);

            // ourControl is still null here, so the request carries no hWnd attribute.
            NotesDialogResponse rsp = sendMessageFromUIThread(DIALOG_SHOW);
            if (rsp != null && rsp.gethwndNative() != 0) {
                NotesControl theControl = new NotesControl(linkComposite, SWT.NONE, rsp.gethwndNative());
                setOurControl(theControl);
                final long handleNative = theControl.getHandleNative();
                // Tab gives focus to the native control; arrows are mapped to tab traversal
                theControl.addTraverseListener(new TraverseListener() {
                    public void keyTraversed(TraverseEvent e) {
                    	if (e.detail == SWT.TRAVERSE_TAB_NEXT)
                    		NotesBootstrap.getNotesBootstrap().setFocus(handleNative);
                    	else if (e.detail == SWT.TRAVERSE_ARROW_NEXT) {
                    		// Setting doit makes SWT carry out the rewritten tab traversal instead
                    		// of leaving the arrow key to the control.
                    		e.detail = SWT.TRAVERSE_TAB_NEXT;
                    		e.doit = true;
                    	} else if (e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
                    		e.detail = SWT.TRAVERSE_TAB_PREVIOUS;
                    		e.doit = true;
                    	}
                    }
                });
                theControl.setIsEmbeddedInDialog(true);
            }

            new Label(linkComposite, SWT.LEFT).setText(NotesWcLogger.getResourceString("str.notes.preferencepage.international"));
            IWorkbenchPreferenceContainer wrapper = (IWorkbenchPreferenceContainer) (Object) super.getContainer();
            
            new NotesPreferenceLinkArea(linkComposite, SWT.NONE, "com.ibm.workplace.noteswc.preferences.user.International", linkText, (IWorkbenchPreferencePage)null);
            GridData gridData = new GridData(GridData.FILL_HORIZONTAL);

            return linkComposite;
        }
         //show first pane
        NotesDialogResponse rsp = sendMessageFromUIThread(DIALOG_SHOW);
        if (rsp != null && rsp.gethwndNative() != 0) {
			ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
            final NotesControl notesControl = new NotesControl(scrolledComposite, SWT.NONE, rsp.gethwndNative());
            setOurControl(notesControl);
            notesControl.setIsEmbeddedInDialog(true);
            scrolledComposite.setContent(notesControl);
            GridLayout layout = new GridLayout();
            layout.numColumns = 1;
            // The control gets its preferred size so the scrolled composite has an extent; the
            // scroll listener below uses this size for the bar maxima.
            notesControl.setSize(notesControl.computeSize(SWT.DEFAULT, -1));
            notesControl.setLayout(layout);

            final long controlHandle = notesControl.getHandleNative();

            notesControl.addTraverseListener(new TraverseListener() {
                public void keyTraversed(TraverseEvent e) {
                    if (e.detail == SWT.TRAVERSE_TAB_NEXT)
                        NotesBootstrap.getNotesBootstrap().setFocus(controlHandle);
                    else if (e.detail == SWT.TRAVERSE_ARROW_NEXT) {
                        e.detail = SWT.TRAVERSE_TAB_NEXT;
                        e.doit = true;
                    } else if (e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
                        e.detail = SWT.TRAVERSE_TAB_PREVIOUS;
                        e.doit = true;
                    }
                }
            });
            // Focus landing on the SWT wrapper is forwarded to the native window handle.
            if (notesControl.getIsEmbeddedInDialog()) {
                notesControl.addFocusListener(new FocusListener() {
                    public void focusGained(FocusEvent e) {
                        NotesBootstrap.getNotesBootstrap().setFocus(notesControl.getHandleNative());
                    }
                    public void focusLost(FocusEvent e) {
                    }
                });
            }
            // Scrolling stuff
            final ScrollBar hBar = scrolledComposite.getHorizontalBar();
            final ScrollBar vBar = scrolledComposite.getVerticalBar();
            // Scrolls by hand: each bar move resets both maxima to the control's size and shifts
            // the control by the negated selections, e.g. selections 40 and 120 place it at (-40,
            // -120).
            SelectionAdapter listener = new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    Point p = notesControl.getSize();
                    hBar.setMaximum(p.x);
                    vBar.setMaximum(p.y);
                    int hSelection = hBar.getSelection();
                    int vSelection = vBar.getSelection();
                    p = notesControl.getLocation();
                    p.x = -hSelection;
                    p.y = -vSelection;
                    notesControl.setLocation(p);
                }
            };
            vBar.addSelectionListener(listener);
            hBar.addSelectionListener(listener);

            return scrolledComposite;
		}

		return new Composite(parent, SWT.NONE);
	}

	/**
	 * The show-pane message is posted before the page itself is shown. Once the page is visible,
	 * the native window is re-parented under the SWT handle of the wrapper control.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			
			postMessage(DIALOG_SHOWPANE);
        }
		super.setVisible(visible);
        if (getOurControl() != null) {
        	getOurControl().setVisible(visible);
            if (visible) {
                NotesBootstrap.getNotesBootstrap().setParent(getOurControl().getHandleNative(), NotesBootstrap.getNotesBootstrap().getControlHandle(getOurControl()));
            }
		}
	}

    private NotesControl getOurControl() {
    	return ourControl;
    }

    /**
     * Zero means no native control exists. Requests then omit hWnd, and such pages all compare
     * equal in hasDialogPerformedRequest.
     */
    private long getNotesNative() {
        if (ourControl != null)
            return ourControl.getHandleNative();
        else
            return 0;    	
    }

    private void setOurControl(NotesControl control) {
    	ourControl = control;
    }
    
	protected Point doComputeSize() {
		if (getOurControl() != null) {
			return getOurControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		}
		return new Point(0,0);
	
	}
	
	/**
	 * Cancel is posted asynchronously, and the page always allows closing. The flag is set even
	 * when the message was skipped because a sibling page already sent it.
	 */
	public boolean performCancel() {
        if (!hasDialogPerformedRequest())
            postMessage(DIALOG_PERFORMCANCEL);
        setPerformedRequest(true);
        return true;
	}

	public void performHelp() {
		
		super.performHelp();
	}
	/**
	 * OK is sent synchronously. A missing reply counts as success, while a reply with result 0
	 * vetoes closing and leaves performedRequest false, so the next attempt sends again.
	 */
	public boolean performOk() {
        boolean result = true;
        if (!hasDialogPerformedRequest()) {
            NotesDialogResponse rsp = sendMessageFromUIThread(DIALOG_PERFORMOK);
            result = rsp == null || rsp.getResult() != 0;
        }
        setPerformedRequest(result);       
        return result;
	}
	/**
	 * Waits for the native side to handle the leave request but ignores its reply, so leaving is
	 * never blocked.
	 */
	public boolean okToLeave() {
		sendMessageFromUIThread(DIALOG_OKTOLEAVE);		
		return true;
	}

    /**
     * Builds the request XML, sends it synchronously and parses the first reply buffer. Example:
     * handle 255 and action 3 give <request hWnd="ff"><Dialog name="(class name)"
     * action="3"></Dialog></request>. Returns null when no reply bytes arrive, including when the
     * Notes version check fails and nothing is sent.
     */
    private NotesDialogResponse sendMessageFromUIThread(int action) {
        NotesDialogResponse notesDialogResponse = null;
        String dialogName = getId();
        long hWnd = getNotesNative();
        // Out-parameter filled by the dispatcher; only bytes[0] is read.
        byte[][] bytes = new byte[2][];
        StringBuffer buffer = new StringBuffer("<request ");
        if (hWnd != 0)
            buffer.append("hWnd=\"" + Long.toHexString(hWnd) + "\"");
        buffer.append(">" + "<Dialog name=\"" + dialogName + "\" action=\"" + Integer.toString(action) + "\"></Dialog>" + "</request>");
        if (NotesNativeCalls.isCorrectNotesVersion()) {
            NotesDispatcherService.getInstance().sendMessageFromUIThread2(buffer.toString(), bytes);
        }
        if (bytes[0] == null)
            return null;
        try {
            InputStream inputStream = new ByteArrayInputStream(bytes[0]);
            notesDialogResponse = new NotesDialogResponse(inputStream);
            // A parse failure is printed, and the partly filled response is still returned, so its
            // handle and result may be zero.
            notesDialogResponse.Parse();
        } catch (ParserException e) {
            e.printStackTrace();
        }
        return notesDialogResponse;
    }
    /**
     * Fire-and-forget form of the same request, without the version check; any Throwable is
     * swallowed.
     */
    private void postMessage(int action) {
    	String dialogName = getId();
        long hWnd = getNotesNative();
        try {
            StringBuffer buffer = new StringBuffer("<request ");
            if (hWnd != 0)
            	buffer.append("hWnd=\"" + Long.toHexString(hWnd) + "\"");
            buffer.append(">" + "<Dialog name=\"" + dialogName + "\" action=\"" + Integer.toString(action) + "\"></Dialog>" + "</request>");
            NotesDispatcherService.getInstance().postMessage(buffer.toString());
        } catch (Throwable t) {}
    }

	/**
	 * @return the performedRequest
	 */
	public boolean hasPerformedRequest() {
		return performedRequest;
	}

	/**
	 * @param performedRequest the performedRequest to set
	 */
	public void setPerformedRequest(boolean performedRequest) {
		this.performedRequest = performedRequest;
	}

	/**
	 * Decides whether OK or cancel must be skipped for this page. If this page has already
	 * performed a request, a new round has begun: every page's flag is cleared and false is
	 * returned so this page sends again. Otherwise it returns true when another active page with
	 * the same native handle has already performed one. Example: two pages share one handle and
	 * the first sends OK; the second then finds the first flagged and skips sending.
	 */
	private boolean hasDialogPerformedRequest() {
		if (hasPerformedRequest()) {
			 for (Iterator it = ourActivePages.iterator(); it.hasNext();) {
				 NotesPreferencePage checkPage = (NotesPreferencePage)it.next();
				 checkPage.setPerformedRequest(false);
			 }
			 return false;
		} else {
			 for (Iterator it = ourActivePages.iterator(); it.hasNext();) {
				 NotesPreferencePage checkPage = (NotesPreferencePage)it.next();
				 if (checkPage.getNotesNative() == getNotesNative() && checkPage.hasPerformedRequest())
					 return true;
			 }
		}
		return false;
	}
	
}
