package com.ibm.rcp.platform.personality.popup;

import com.ibm.rcp.platform.personality.DefaultActionBarAdvisor;
import com.ibm.rcp.platform.personality.internal.DefaultDocumentWorkbenchWindowAdvisor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.progress.UIJob;

/**
 * Specialized DefaultDocumentWorkbenchWindowAdvisor to create a popup for perspective. Popup is
 * defined as perspective without editor area, menu bar / tool bar / status line adjustable window
 * size; window will try to stick with designated location without being cropped.
 * <p>
 * Window size now can be specified by passing an SWT.Point object which has x as width and y as
 * height through the data field of the SWT event that's trying to launch a popup
 * <p>
 * PopupWindowAdvisor will make a default Point(300, 300) object if nothing is passed in event
 */
public class PopupWindowAdvisor extends DefaultDocumentWorkbenchWindowAdvisor {
    /**
     * default preferred popup window width
     */
    public static final int DEFAULT_WIDTH = 300;
    /**
     * default preferred popup window height
     */
    public static final int DEFAULT_HEIGHT = 300;

    /**
     * Taken from PopupWindowHelper in postWindowCreate. x and y give the anchor point, and data
     * may carry a Point size.
     */
    private Event openEvent;

    private int LEFT = 0x02;
    private int RIGHT = 0x04;
    private int TOP = 0x08;
    private int BOTTOM = 0x10;
    /**
     * updateBounds ORs bits into this and never clears any, so both LEFT and RIGHT can end up set.
     */
    private int orientation = LEFT | TOP;

    private IWorkbenchWindow window;

    /**
     * Creates a new PopupWindowAdvisor with the given parent configurer.
     * 
     * <p>
     * set <code>setShowMenuBar, setShowToolBar, setShowStatusLine</code> to <code>false</code> for
     * to hide menu bar, tool bar and status line. <code>setHideMargins</code> sets the window to
     * have no margins. <code>setShellStyle</code> changes shell style to use dialog trim, tool
     * and resize
     * 
     * </p>
     * 
     * @param configurer an object for configuring the window being opened; the parent
     *            IWorkbenchWindowConfigurer.
     */
    public PopupWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
        // hide menu, tool and status bar
        setShowMenuBar(false);
        setShowToolBar(false);
        setShowStatusLine(false);

        // hide margin
        setHideMargins(true);

        // keep only the orientation bit of the current style
        int style = configurer.getShellStyle();
        // Only the SWT.RIGHT_TO_LEFT bit survives, so the configurer's other trim bits are
        // replaced by dialog, tool and resize trim.
        style &= SWT.RIGHT_TO_LEFT;
        configurer.setShellStyle(style | SWT.DIALOG_TRIM | SWT.TOOL | SWT.RESIZE);
    }

    /**
     * Creates the popup window's action bar advisor.
     * <p>
     * Cool bar and status line are hidden
     * 
     * @param configurer popup action bar actions configurer
     * @return advisor instance
     */
    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        PopupActionBarAdvisor adv = new PopupActionBarAdvisor(configurer);
        adv.setCoolBarVisible(false);
        adv.setStatusLineVisible(false);

        return adv;
    }

    public void preWindowOpen() {
        super.preWindowOpen();
    }

    public void createWindowContents(Shell shell) {
        IWorkbenchWindowConfigurer config = getWindowConfigurer();
        // Must run before super.createWindowContents, which builds the window from the configurer.
        config.setShowCoolBar(false);
        super.createWindowContents(shell);
    }

    private Event getDefaultEvent() {
        Event e = new Event();
        // With no pushed event, the popup anchors at the current cursor position.
        Point clk = PlatformUI.getWorkbench().getDisplay().getCursorLocation();
        e.x = clk.x;
        e.y = clk.y;
        return e;
    }

    public void postWindowCreate() {
        window = getWindowConfigurer().getWindow();
        Shell shell = window.getShell();
        Rectangle sp = shell.getBounds();

        // On GTK no deactivation listener is added, so the popup does not close itself when it
        // loses focus.
        if (!"gtk".equals(SWT.getPlatform())) { //$NON-NLS-1$
            shell.addShellListener(new PopupShellListener(shell));
        }

        // popEvent clears the shared event, so each pushed event positions only one popup.
        openEvent = PopupWindowHelper.getInstance().popEvent();
        if (openEvent == null) {
            openEvent = getDefaultEvent();
        }

        Object obj = null;

        Point windowSize = null;
        obj = openEvent.data;
        // Data that is not a Point is ignored, and the size falls back to 300 x 300.
        if (obj != null && obj instanceof Point) {
            windowSize = (Point) obj;
        } else {
            windowSize = new Point(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        }

        sp = updateBounds(openEvent, windowSize.x, windowSize.y);

        if ("win32".equals(SWT.getPlatform())) { //$NON-NLS-1$
            // animate the opening through reflection on the win32 OS class
            try {
                // Everything here goes through reflection on SWT internals. Any failure is
                // swallowed, which skips only the animation. For example, a click at (400,300)
                // animates from (350,250)-(400,300) to the final bounds.
                Class rectClass = Class.forName("org.eclipse.swt.internal.win32.RECT"); //$NON-NLS-1$
                Field rectTop = rectClass.getDeclaredField("top"); //$NON-NLS-1$
                Field rectLeft = rectClass.getDeclaredField("left"); //$NON-NLS-1$
                Field rectBottom = rectClass.getDeclaredField("bottom"); //$NON-NLS-1$
                Field rectRight = rectClass.getDeclaredField("right"); //$NON-NLS-1$

                Object rc1 = rectClass.newInstance();
                Object rc2 = rectClass.newInstance();

                rectTop.set(rc1, openEvent.y - 50);
                rectLeft.set(rc1, openEvent.x - 50);
                rectBottom.set(rc1, openEvent.y);
                rectRight.set(rc1, openEvent.x);

                rectTop.set(rc2, sp.y);
                rectLeft.set(rc2, sp.x);
                rectBottom.set(rc2, sp.y + sp.height);
                rectRight.set(rc2, sp.x + sp.width);

                Class osClass = Class.forName("org.eclipse.swt.internal.win32.OS"); //$NON-NLS-1$
                Method DrawAnimatedRects = osClass.getDeclaredMethod("DrawAnimatedRects", new Class[] {int.class, int.class, rectClass, rectClass}); //$NON-NLS-1$
                Field IDANI_CAPTION = osClass.getDeclaredField("IDANI_CAPTION"); //$NON-NLS-1$
                DrawAnimatedRects.invoke(osClass, new Object[] {shell.handle, IDANI_CAPTION.get(null), rc1, rc2});
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (InstantiationException e) {
            } catch (SecurityException e) {
            } catch (NoSuchFieldException e) {
            } catch (NoSuchMethodException e) {
            } catch (IllegalArgumentException e) {
            } catch (InvocationTargetException e) {
            }
        } else {
            System.out.println("PopupWindowAdvisor - commented code needing AnimationFeedbackBase");
            Rectangle rect = new Rectangle(openEvent.x - 50, openEvent.y - 50, 1, 1);
        }

        // Applied after the animation, whether or not the animation ran.
        shell.setBounds(sp); // final setBounds to ensure accuracy of windows final location
    }

    /**
     * Uses the monitor that contains the anchor point, or the whole display if none does. For
     * example, on a 1920x1080 monitor at 0,0, a click at (1800,900) with size 300x300 gives
     * (1485,585,300,300). The popup flips left because only 120 px remain on the right, and flips
     * up because 900 px above beats 180 px below.
     */
    private Rectangle updateBounds(Event e, int defaultWidth, int defaultHeight) {
        Rectangle rect = new Rectangle(e.x, e.y, defaultWidth, defaultHeight);
        Rectangle displayBounds = Display.getCurrent().getBounds();
        Monitor containingMonitor = null;
        Monitor[] monitors = Display.getCurrent().getMonitors();
        for (int i = 0; i < monitors.length; i++) { // find the monitor containing cursor
            Monitor monitor = monitors[i];
            if (monitor.getBounds().contains(e.x, e.y)) {
                containingMonitor = monitor;
                break;
            }
        }
        if (containingMonitor != null) { // update display bounds
            displayBounds = containingMonitor.getBounds();
        }

        int spaceRight = displayBounds.x + displayBounds.width - rect.x;
        int spaceLeft = rect.x - displayBounds.x;
        int spaceTop = rect.y - displayBounds.y;
        int spaceBottom = displayBounds.y + displayBounds.height - rect.y;
        if (spaceRight < rect.width) { // if not enough room on the right, extend to the left
            rect.x = rect.x - rect.width - 15;
            orientation |= RIGHT;
        } else {
            rect.x += 15;
            orientation |= LEFT;
        }

        if (spaceBottom < spaceTop) { // if more room above, extend upwards
            rect.y = rect.y - rect.height - 15;
            orientation |= BOTTOM;
        } else {
            rect.y += 15;
            orientation |= TOP;
        }
        // When the popup is moved above and passes the monitor top, the top is pinned to that edge
        // and the height shrinks to the room above minus the 15 px gap.
        if (rect.y < displayBounds.y) { // stay within the monitor
            rect.y = displayBounds.y;
            rect.height = spaceTop - 15;
        }
        if (rect.x < displayBounds.x) {
            rect.x = displayBounds.x;
            rect.width = spaceLeft;
        }

        return rect;
    }

    private class PopupActionBarAdvisor extends DefaultActionBarAdvisor {
        IActionBarConfigurer config = null;

        public PopupActionBarAdvisor(IActionBarConfigurer configurer) {
            super(PopupWindowAdvisor.this, configurer);

            config = configurer;
        }

        public void fillActionBars(int flags) {
            // A proxy fill only populates the menu bar. A real fill creates and populates all
            // actions.
            if ((flags & FILL_PROXY) != 0) {
                if ((flags & FILL_MENU_BAR) != 0) {
                    actionBuilder.populateMenuBar(getActionBarConfigurer());
                }
            } else {
                actionBuilder.makeAndPopulateActions(config.getWindowConfigurer(), getActionBarConfigurer());
            }
        }
    }

    private class PopupShellListener implements ShellListener {
        private Shell parentShell;

        public PopupShellListener(Shell parent) {
            parentShell = parent;
        }

        public void shellActivated(ShellEvent e) {
        }

        public void shellClosed(ShellEvent e) {
        }

        public void shellDeactivated(ShellEvent e) {
            final Shell s = (Shell) e.getSource();
            // Deferred to a UI job so focus has settled on its new control before it is checked.
            UIJob job = new UIJob("Popup window deactivation") //$NON-NLS-1$
            {
                /*
                 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
                 */
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    boolean preventClose = false;
                    Control focus = Display.getCurrent().getFocusControl();

                    // With no focus control, the popup is left open.
                    if (focus == null) {
                        return Status.CANCEL_STATUS;
                    }

                    if (!focus.getShell().equals(s)) { // focus is outside of the popup shell
                        // Focus went back to the parent. The popup still closes, but the parent is
                        // not sent a Deactivate. The !parentShell.equals(s) test is true only for
                        // listeners added to child shells below.
                        if (focus.getShell().equals(parentShell) && !parentShell.equals(s)) {
                            // focus is back on the parent shell, so it need not be notified
                            preventClose = true;
                        } else { // keep the popup if the focus is in a child (dialog) of the popup
                            Control cur = focus.getParent();
                            while (cur != null) { // move up parents until top level
                                if (cur.equals(s)) { // if it has popupShell as parent
                                    // Focus is in a descendant of the popup, such as a dialog, so
                                    // the popup stays open. The child gets a listener whose parent
                                    // is the popup. When the child later loses focus, it closes
                                    // and sends the popup a Deactivate, which runs this check
                                    // again for the popup.
                                    focus.getShell().addShellListener(new PopupShellListener(s));
                                    return Status.CANCEL_STATUS;
                                }
                                cur = cur.getParent();
                            }
                        }
                    }

                    if (s != null && !s.isDisposed()) {
                        // Removed before close so this shell does not schedule another
                        // deactivation job.
                        s.removeShellListener(PopupShellListener.this);
                        if (!preventClose && !parentShell.equals(s)) {
                            parentShell.notifyListeners(SWT.Deactivate, new Event());
                        }
                        s.close();
                    }

                    return Status.OK_STATUS;
                }
            };

            job.setPriority(Job.INTERACTIVE);
            job.schedule();
        }

        public void shellDeiconified(ShellEvent e) {
        }

        public void shellIconified(ShellEvent e) {
        }
    }

    /**
     * Stores the tool bar setting; the popup tool bar stays hidden, see {@link #getShowToolBar()}
     * 
     * @param showToolBar <code>true</code> to show the tool bar, and <code>false</code> to hide the
     *            tool bar
     */
    public void setShowToolBar(boolean showToolBar) {
        // The value is stored only. getShowToolBar always returns false, including for the
        // constructor's setShowToolBar(false) call.
        this.showToolBar = showToolBar;
    }

    public boolean getShowToolBar() {
        return false; // required to hide tool bar
    }
}
