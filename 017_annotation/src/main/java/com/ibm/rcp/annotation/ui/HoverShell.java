package com.ibm.rcp.annotation.ui;

import com.ibm.rcp.annotation.internal.Messages;
import com.ibm.rcp.annotation.ui.preferences.AnnotationHideAction;
import com.ibm.rcp.annotation.ui.preferences.AnnotationPreferences;

import java.util.HashSet;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ObjectActionContributorManager;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The Class to represent a hover window for the document view corner
 * 
 */
public abstract class HoverShell extends Shell
{
    /** Small size (icon size 12) */
    public static final int SMALL = 12;
    /** Medium size (icon size 18) */
    public static final int MEDIUM = 18;
    /** Large size (icon size 24) */
    public static final int LARGE = 24;

    /**
     * The shell swtstyle.
     */
    private static final int DEFAULT_STYLE = 540684;

    /**
     * Resolved once when the class loads. A missing key shows as "!key!".
     */
    private static final String TOOL_TIP= Messages.getString("AnnotationHoverShell.IconToolTip"); //$NON-NLS-1$

    private Display display;

    private Point pt;

    private IWorkbenchPart wbPart;

    private IWorkbenchWindow window;

    private ImageDescriptor desc;
    private Image hoverImage;

    /**
     * Guards against double registration, since both open() and setVisible(true) add the
     * listeners.
     */
    private boolean listenersAdded = false;

    private int size;

    /**
     * While true, guarded by menuMutex, close() does nothing. It is set just before the popup is
     * shown and cleared in menuHidden.
     */
    private boolean bMenuVisible = false;

    private Object menuMutex = new Object();

    private Menu menu;

    /**
     * Constructs a new <code>HoverShell</code> given its parent part, and the
     * absolute location of the hover icon, and its size
     * 
     * @param wbPart
     *            The part that this menu will reside on
     * @param pt
     *            the location of the Hover icon
     * @param size
     *            the size of the Hover icon
     */
    public HoverShell(IWorkbenchPart wbPart, Point pt, int size)
    {
        // This constructor requires a non-null part, because its site supplies the parent shell.
        this(wbPart.getSite().getShell(), wbPart, pt, size);

    }

    /**
     * Constructs a new <code>HoverShell</code> given its parent shell, and the
     * absolute location of the hover icon, and its size
     * 
     * @param parent
     *            the parent shell
     * @param wbPart
     *            The part that this menu will reside on
     * @param pt
     *            the location of the Hover icon
     * @param size
     *            the size of the Hover icon
     */
    public HoverShell(Shell parent, IWorkbenchPart wbPart, Point pt, int size)
    {
        super(parent, DEFAULT_STYLE);
        this.pt = pt;
        this.size = size;
        this.wbPart = wbPart;
        // A null part falls back to the active part. The window comes from the part's site, else
        // the active workbench window. If it stays null, the part-service listener is never
        // registered.
        if (this.wbPart == null)
            this.wbPart = getCurrentPart();
        // display must be set before setSize below, because resizing also creates the background
        // image on it.
        this.display = parent.getDisplay();

        if (this.wbPart != null)
            this.window = this.wbPart.getSite().getWorkbenchWindow();
        if (this.window == null)
            this.window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        setSize(size, size);
        setLocation(pt);
        this.setToolTipText(TOOL_TIP);
    }

    /**
     * set the size
     * 
     * @param pt
     *            Point
     */
    public void setSize(Point pt)
    {
        setSize(pt.x, pt.y);
    }

    /*
     * @see Widget#setSize(int, int)
     */
    public void setSize(int width, int height)
    {
        // Every resize reloads and, when needed, rescales the background image.
        super.setSize(width, height);
        setImage(width, height);
    }

    /**
     * Set the hover image
     * @param width
     * @param height
     */
    protected void setImage(int width, int height)
    {
        boolean bStd = false;
        // Sizes 12, 18 and 24 use the icon unchanged. Any other width takes the next larger icon
        // and scales it: width 15 uses the 18-pixel icon scaled to 15, and width 30 scales the
        // 24-pixel icon up to 30.
        if (width == SMALL || width == MEDIUM || width == LARGE)
            bStd = true;

        if (width <= SMALL )
            desc = AbstractUIPlugin
            .imageDescriptorFromPlugin("com.ibm.rcp.annotation", //$NON-NLS-1$
                    "icons/dropdown12.png");//$NON-NLS-1$
        else if(width <= MEDIUM )
            desc = AbstractUIPlugin
            .imageDescriptorFromPlugin("com.ibm.rcp.annotation", //$NON-NLS-1$
                    "icons/dropdown18.png");//$NON-NLS-1$
        else
            desc = AbstractUIPlugin
            .imageDescriptorFromPlugin("com.ibm.rcp.annotation", //$NON-NLS-1$
                    "icons/dropdown24.png");//$NON-NLS-1$

        // The previous image is disposed before it is replaced to release its native resource.
        if (hoverImage != null && !hoverImage.isDisposed())
            hoverImage.dispose();

        hoverImage = desc.createImage(display);

        if (!bStd)
        {
            ImageData imgData = hoverImage.getImageData().scaledTo(width, height);
            // The unscaled image is disposed once its data has been copied into the scaled one.
            hoverImage.dispose();
            hoverImage = new Image(display, imgData);
        }

        setBackgroundImage(hoverImage);
    }

    /*
     * (non-Javadoc)
     * 
     * org.eclipse.swt.widgets.Shell#close()
     */
    public synchronized void close()
    {
        if (isDisposed())
            return;
        
        // A visible menu keeps the shell open. The asynchronous close queued in menuHidden runs
        // after the flag is cleared.
        synchronized (menuMutex)
        {
            if (bMenuVisible)
                return; //Menu is visible, so can't close
        }
        
        removeMyListeners();
        
        super.close();
    }

    /*
     * (non-Javadoc)
     * 
     * org.eclipse.swt.widgets.Shell#open()
     */
    public void open()
    {
        super.open();
        // Listeners are attached only after the shell is open.
        addMyListeners();
    }

    /**
     * Sets the visibility of the receiver.
     * 
     * @param visible
     *            the new visibility state
     * 
     * @exception SWTException
     *                <ul>
     *                <li>ERROR_WIDGET_DISPOSED - if the widget has been
     *                disposed</li>
     *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
     *                thread that created the widget</li>
     *                </ul>
     */
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (visible)
            addMyListeners();
        else
            removeMyListeners();
    }

    protected void showMenu()
    {
        synchronized(menuMutex)
        {
            // Any previous menu is hidden, detached from menuListener and disposed before a new
            // one is built.
            if (menu != null && !menu.isDisposed())
            {
                menu.setVisible(false);
                menu.removeMenuListener(menuListener);
                menu.dispose();
            }
        
            Point pt2= new Point(pt.x + size/2, pt.y + size/2);

            menu = getMenu(wbPart, this, pt2);
            // The flag stays false here, so close() still works when there is no selection.
            if (menu == null)
                return; //No selection, so there is nothing to show
            menu.addMenuListener(menuListener);
            
            // The flag is set before the menu is shown, so close requests during display are
            // ignored.
            bMenuVisible = true;
            menu.setVisible(true);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * org.eclipse.swt.widgets.Widget#dispose()
     */
    public synchronized void dispose()
    {
        removeMyListeners();

        if (menu != null)
            menu.dispose();

        if(hoverImage != null)
            hoverImage.dispose();
        hoverImage = null;

        menu = null;
        super.dispose();
    }

    private IWorkbenchPart getCurrentPart()
    {
        IWorkbenchPart current = null;
        IWorkbenchWindow win = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow();

        if (win != null)
        {
            IWorkbenchPage wbp = win.getActivePage();

            if (wbp != null)
            {
                current = wbp.getActivePart();
            }
        }

        return current;
    }

    private MenuListener menuListener = new MenuAdapter()
    {

        public void menuHidden(MenuEvent e)
        {
            synchronized(menuMutex)
            {
                bMenuVisible = false;

                // The close is queued instead of called directly, so it runs outside this hide
                // handler and after menuMutex is released.
                display.asyncExec(new Runnable()
                {
                    public void run()
                    {
                        close(); //Close the hover shell  
                    }
                    
                });
            }            
        }

    };

    private IPartListener partListener = new IPartListener()
    {

        // Any other part becoming active closes the hover. Without a part, this listener never
        // closes it.
        public void partActivated(IWorkbenchPart part)
        {
            if (wbPart != null)
            {
                if (part != wbPart)
                    close();
            }
        }

        public void partBroughtToTop(IWorkbenchPart part)
        {
        }

        public void partClosed(IWorkbenchPart part)
        {
        }

        public void partDeactivated(IWorkbenchPart part)
        {
        }

        public void partOpened(IWorkbenchPart part)
        {
        }

    };

    private MouseListener mouseListener = new MouseAdapter()
    {

        // A double click and a mouse-up both open the menu, each replacing the previous one.
        public void mouseDoubleClick(MouseEvent e)
        {
            showMenu();
        }

        public void mouseUp(MouseEvent e)
        {
            showMenu();
        }

    };

    /** Property that tells us where a menu's cursor location that caused it to
     * be displayed
     */
    private static final String CURSOR_PROP = "cursorLocation";  //$NON-NLS-1$ 
    
    public synchronized void addMyListeners()
    {
        if (listenersAdded)
            return;
        listenersAdded = true;

        addMouseListener(mouseListener);
        if(window != null)
            window.getPartService().addPartListener(partListener);
    }

    public synchronized void removeMyListeners()
    {
        if (!listenersAdded)
            return;
        
        listenersAdded = false;

        removeMouseListener(mouseListener);
        if(window != null)
            window.getPartService().removePartListener(partListener);
    }

    /**
     * Allows subclasses of non-disposable widget implementations to indicate 
     * that they are legitimate subclasses. The default implementation is a 
     * no-op.  
     * 
     * @see Shell#checkSubclass()
     */
    protected void checkSubclass()
    {
    }

    //----------------
    //Public API
    //----------------
    /**
     * Return the current selection
     * 
     * @return the current selection
     */
    public abstract IStructuredSelection getAnnotationSelection();

    /**
     * Return the menu action used to toggle live text
     * 
     * @return the menu action used to toggle live text
     */
    public abstract IAction getToggleAction();

    /*
     * Get the menu
     */
    private Menu getMenu(IWorkbenchPart wbPart, Shell shell, Point pt)
    {
        final IStructuredSelection selection = getAnnotationSelection();

        if (selection == null)
            return null;

        Menu menu = null;

        IWorkbenchPart targetPart = wbPart;
        if (targetPart == null)
        {
            targetPart = (IViewPart) PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getActivePage().getActivePart();
        }
        menu = getMenu(targetPart, shell, pt, selection);
        
        return menu;
    }

    private Menu getMenu(IWorkbenchPart wbPart, Shell shell, Point pt2, ISelection sel)
    {
        // Named group markers are insertion points for contributed actions: "additions",
        // "dashboard", then "type", the fixed items, and "autorecognizer".
        MenuManager mgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$

        mgr.add(new GroupMarker("additions")); //$NON-NLS-1$
        mgr.add(new GroupMarker("dashboard")); //$NON-NLS-1$
        mgr.add(new Separator("type")); //$NON-NLS-1$
        
        //If we are not recognizing everything, then from this menu, we can
        //disable this feature for the current contenttype
        if (!AnnotationPreferences.getInstance().getRecognizeAllContent())
        {
            mgr.add(new AnnotationHideAction(sel));
        }
        mgr.add(new Separator());
        IAction liveTextAction = getToggleAction();
        if(liveTextAction != null)
        {
            // The toggle's text is overwritten and it is always shown checked.
            liveTextAction.setText(Messages.getString("AnnotationHoverShell.RecLiveText")); //$NON-NLS-1$
            liveTextAction.setChecked(true);
            mgr.add(liveTextAction); 
        }
        mgr.add(new GroupMarker("autorecognizer")); //$NON-NLS-1$

        //Asks the registered object contributors to add their actions to this menu
        HoverShell.contributeActions(wbPart, mgr, new MySelProvider(sel));
               
        Menu menu = mgr.createContextMenu(shell);
        
        if (menu == null)
            return null;
        
        //Update cursor location
        if (pt2 == null)
            pt2 = menu.getDisplay().getCursorLocation();
        
        menu.setData(CURSOR_PROP, pt2); //Remember where we got menu from
        menu.setLocation(pt2);        
        
        return menu;
    }

    private static void contributeActions(IWorkbenchPart wbPart, MenuManager shellMenu, 
            ISelectionProvider selectionProvider)
    {                
        // The types set starts empty and is discarded after the call.
        HashSet types = new HashSet();
        ObjectActionContributorManager.getManager().contributeObjectActions(
                wbPart, shellMenu, selectionProvider, types);

    }

    /**
     * @return whether the hover should recognize right now
     */
    static public boolean shouldHover(Shell activeShell)
    {
        // The hover is allowed only while the given shell is the display's active shell.
        if (activeShell.getDisplay().getActiveShell() != activeShell)
            return false;
        return true;
    }
    
    /**
     * Holds a fixed selection. Listeners are ignored because setSelection notifies nobody.
     */
    private static class MySelProvider implements ISelectionProvider
    {

        private ISelection _sel;
        
        public MySelProvider(ISelection sel)
        {
            setSelection(sel);
        }
        
        public void addSelectionChangedListener(ISelectionChangedListener listener)
        {
            // ignore
        }

        public void removeSelectionChangedListener(
                ISelectionChangedListener listener)
        {
            // Ignore
        }

        public ISelection getSelection()
        {
            return _sel;
        }

        public void setSelection(ISelection selection)
        {
            this._sel = selection;
        }
        
    }
    
}
