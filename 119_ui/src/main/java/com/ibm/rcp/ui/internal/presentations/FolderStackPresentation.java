/*
 * Shows a stack of model parts and placeholders as tabs in an STabFolder that fills a FormLayout
 * wrapper composite, and lays out the selected part's control and toolbar in the page area under
 * the tabs. Each tab stores its model element, so tab events can be mapped back to the model.
 * Selecting a tab sets the model selection, shows the part and activates it. The folder's
 * minimize, maximize and restore buttons only add or remove tags on the containing element;
 * setState(int) later pushes the resulting state back onto the folder and reports it to the
 * factory. Most methods assert that the folder is not yet disposed.
 */
package com.ibm.rcp.ui.internal.presentations;

import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.STabFolderAdapter;
import com.ibm.rcp.swt.swidgets.STabFolderEvent;
import com.ibm.rcp.swt.swidgets.STabFolderListener;
import com.ibm.rcp.swt.swidgets.STabItem;
import com.ibm.rcp.ui.internal.RCPUIPlugin;
import com.ibm.rcp.ui.internal.UIMessages;
import com.ibm.rcp.ui.internal.presentations.actions.ISelfUpdatingAction;
import com.ibm.rcp.ui.internal.presentations.actions.SystemMenuClose;
import com.ibm.rcp.ui.internal.presentations.actions.SystemMenuCloseAll;
import com.ibm.rcp.ui.internal.presentations.actions.SystemMenuCloseOthers;
import com.ibm.rcp.ui.internal.presentations.actions.SystemMenuDetach;
import com.ibm.rcp.ui.internal.presentations.actions.SystemMenuMaximize;
import com.ibm.rcp.ui.internal.presentations.actions.SystemMenuMinimize;
import com.ibm.rcp.ui.internal.presentations.actions.SystemMenuRestore;
import com.ibm.rcp.ui.internal.presentations.actions.UpdatingActionContributionItem;
import com.ibm.rcp.ui.internal.presentations.dnd.DDnDManager;
import com.ibm.rcp.ui.internal.presentations.dnd.DragUtil;
import com.ibm.rcp.ui.presentations.IObservablePresentationFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.internal.workbench.OpaqueElementUtil;
import org.eclipse.e4.ui.internal.workbench.renderers.swt.SWTRenderersMessages;
import org.eclipse.e4.ui.internal.workbench.swt.AbstractPartRenderer;
import org.eclipse.e4.ui.model.application.ui.MContext;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MArea;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.renderers.swt.MenuManagerRenderer;
import org.eclipse.e4.ui.workbench.renderers.swt.StackRenderer;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.Geometry;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;

/**
 * Stack presentation that wraps an STabFolder and knows about the model elements shown in its
 * tabs.
 */
public class FolderStackPresentation extends StackPresentation {

    /**
     * The tab strip. Each STabItem keeps its model element under TAB_PART. isDisposed judges the
     * whole presentation by this widget.
     */
    private STabFolder tabFolder;

    /**
     * Owns the tab folder, is the control returned by getControl, and is what dispose tears down.
     */
    private Composite wrapper;

    /**
     * Placed in the folder's top-right slot by layout(true), and only when the current part's view
     * menu has something visible.
     */
    private SButton menuButton;

    private Listener dragListener;

    /**
     * The part or placeholder whose control fills the page area. When it is null, layout returns
     * at once.
     */
    private MUIElement currentPart;

    /**
     * Set by setActive. isActive reports true only when this equals 1.
     */
    private int activeState = SWT.NONE;

    private int tabPosition;

    /**
     * The right-click menu of the selected tab. The constructor fills it with restore, minimize,
     * maximize and close entries.
     */
    protected MenuManager systemMenuManager = new MenuManager();

    private static final int TOP_PADDING = 0;

    /**
     * Tag written onto the element from getElementToChange to ask for the minimized state.
     * setState(MUIElement, String) removes the opposite tag whenever it adds one.
     */
    private static String MINIMIZED = "Minimized"; //$NON-NLS-1$

    private static String MAXIMIZED = "Maximized"; //$NON-NLS-1$

    /**
     * Last value pushed by setState(int). A new state that differs from it causes a property
     * event.
     */
    private int maximizeState = STATE_RESTORED;

    private List partActions = new ArrayList();

    private static final String DIRTY_MARKER = "*"; //$NON-NLS-1$

    private boolean allowTabDragAndDrop;

    private SystemMenuDetach detachAction;

    private static final String TAB_DATA = FolderStackPresentation.class.getName() + ".partId"; //$NON-NLS-1$

    /**
     * Key under which every tab created by createPartTab stores its MPart or MPlaceholder.
     * getMPartForTab reads it back.
     */
    private static final String TAB_PART = FolderStackPresentation.class.getName() + ".part"; //$NON-NLS-1$

    /**
     * Disposed both in dispose and in widgetDisposed. The latter also nulls the field, so a later
     * check finds nothing to release.
     */
    private Image chevronHinkyImage;

    private IObservablePresentationFactory factory;

    private boolean isEditor = false;

    /**
     * Shared default view image. Tabs never show it, so only a custom title image appears on a
     * tab.
     */
    private Image defaultImage = PlatformUI.getWorkbench().getSharedImages()
            .getImage(ISharedImages.IMG_DEF_VIEW);

    /**
     * Turns the folder's min, max and restore buttons into model tags. Setting doit to false stops
     * the folder from changing its own look; the visible change arrives later through
     * setState(int).
     */
    private STabFolderListener expandListener = new STabFolderListener() {
        public void minimize(STabFolderEvent event) {
            event.doit = false;
            setState(getElementToChange(), MINIMIZED);
        }

        public void restore(STabFolderEvent event) {
            event.doit = false;
            setState(getElementToChange(), null);
        }

        public void maximize(STabFolderEvent event) {
            event.doit = false;
            setState(getElementToChange(), MAXIMIZED);
        }

        public void close(STabFolderEvent event) {
            // not supported
        }

        public void showList(STabFolderEvent event) {
            // do nothing
        }
    };

    /**
     * A double-click anywhere on the folder toggles the maximized tag through
     * handleMaximizeAction.
     */
    private MouseListener mouseListener = new MouseAdapter() {

        public void mouseDown(MouseEvent e) {
        }

        public void mouseDoubleClick(MouseEvent mouseEvent) {
            handleMaximizeAction();
        }
    };

    /**
     * Opens the system menu only when the menu-detect point lies over the selected tab. Tab bounds
     * are relative to the folder, so the folder's display origin is added first. Example: folder
     * at display (200,100) and tab at (10,0,80,20) give (210,100,80,20), so a click at (250,110)
     * hits the tab.
     */
    private Listener menuListener = new Listener() {
        public void handleEvent(Event event) {
            STabItem item = getTab(getCurrent());
            if (item != null) {
                Rectangle itemBounds = DragUtil.getDisplayBounds(tabFolder);
                Rectangle bounds = item.getBounds();
                bounds.x += itemBounds.x;
                bounds.y += itemBounds.y;
                if (bounds.contains(event.x, event.y)) {
                    showSystemMenu(event.x, event.y);
                }
            }
        }
    };

    /**
     * Maps the clicked tab back to its element and makes it the parent's selected element. It then
     * lays it out here, activates the underlying MPart (the ref when the element is a
     * placeholder), and moves focus to the shown control.
     */
    private Listener selectionListener = new Listener() {
        public void handleEvent(Event event) {
            MUIElement part = getMPartForTab((STabItem) event.item);
            if (part != null) {
                MElementContainer<MUIElement> parent = part.getParent();
                parent.setSelectedElement(part);
                selectPart(part);

                // Ensure that the part is activated
                ((AbstractPartRenderer) getElement().getRenderer()).activate((MPart) (part instanceof MPart ? part
                        : ((MPlaceholder) part).getRef()));

                if (currentPart != null) {
                    ((Control) currentPart.getWidget()).setFocus();
                }
            }
        }
    };

    /**
     * A resize only recomputes the page bounds. layout(false) leaves the menu button and toolbar
     * placement as they were.
     */
    private Listener resizeListener = new Listener() {
        public void handleEvent(Event event) {
            layout(false);
        }
    };

    /**
     * Vetoes the folder's own close, so the tab widget is not disposed directly. The close instead
     * goes through close(MUIElement), which asks to save first.
     */
    private STabFolderAdapter closeListener = new STabFolderAdapter() {
        public void close(STabFolderEvent event) {
            event.doit = false;
            MUIElement element = getMPartForTab((STabItem) (event.item));
            FolderStackPresentation.this.close(element);

        }
    };

    /**
     * Creates a non-editor presentation.
     */
    public FolderStackPresentation(Composite parent, MUIElement element,
            IObservablePresentationFactory factory) {
        this(parent, element, factory, false);
    }

    /**
     * Builds the wrapper, folder, menu button and system menu, and hooks every listener. All later
     * methods rely on tabFolder and wrapper set up here. folderDisposeListener is an instance
     * field initializer, so it is already set when it is added below, even though it is declared
     * further down.
     */
    public FolderStackPresentation(Composite parent, MUIElement element,
            IObservablePresentationFactory factory, boolean isEditor) {
        super(element);
        this.factory = factory;
        this.isEditor = isEditor;
        wrapper = new Composite(parent, SWT.NONE);

        // Attaching every edge at 0 or 100 percent stretches the folder over the whole wrapper.
        wrapper.setLayout(new FormLayout());
        tabFolder = new STabFolder(wrapper, SWT.FLAT);
        tabFolder.setData("class", "view"); //$NON-NLS-1$ //$NON-NLS-2$
        tabFolder.setShowCloseOnTabsVisible(true);
        if (isEditor) {
            // Editor stacks let tabs shrink to 10 by 10 pixels.
            tabFolder.setMinimumTabSize(new Point(10, 10));
        }
        FormData folderFD = new FormData();
        folderFD.top = new FormAttachment(0);
        folderFD.right = new FormAttachment(100);
        folderFD.left = new FormAttachment(0);
        folderFD.bottom = new FormAttachment(100);
        tabFolder.setLayoutData(folderFD);
        tabFolder.setUnselectedCloseVisible(true);
        tabFolder.setUnselectedImageVisible(true);
        tabFolder.addListener(SWT.Selection, selectionListener);
        tabFolder.addListener(SWT.Resize, resizeListener);
        tabFolder.addMouseListener(mouseListener);
        tabFolder.addListener(SWT.MenuDetect, menuListener);
        tabFolder.addSTabFolderListener(closeListener);
        tabFolder.addSTabFolderListener(expandListener);
        tabFolder.addDisposeListener(folderDisposeListener);
        // Raises the folder to the top of the z-order among the wrapper's children.
        tabFolder.moveAbove(null);

        // The preference is read once here, so later changes to it do not reach an existing
        // presentation.
        allowTabDragAndDrop = RCPUIPlugin.getDefault().getPreferenceStore()
                .getBoolean("ALLOW_TAB_DRAG_AND_DROP"); //$NON-NLS-1$

        // Create the pane menu button
        menuButton = new SButton(tabFolder, SWT.PUSH | SWT.NO_FOCUS);
        menuButton.setToolTipText(UIMessages.getString("str.rcp.ui.Menu")); //$NON-NLS-1$
        menuButton.setData("class", "MenuButton"); //$NON-NLS-1$ //$NON-NLS-2$
        menuButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                showPaneMenu();
            }
        });
        tabFolder.setBackgroundMode(SWT.INHERIT_DEFAULT);
        tabFolder.setChevronToolTip(UIMessages.getString("str.rcp.ui.moretabs")); //$NON-NLS-1$

        IContributionItem[] items = systemMenuManager.getItems();
        for (int i = 0; i < items.length; i++) {
            IContributionItem item = items[i];
        }

        // Default entries of the system menu
        systemMenuManager.add(new UpdatingActionContributionItem(
                new SystemMenuRestore(getElement())));
        systemMenuManager.add(new UpdatingActionContributionItem(new SystemMenuMinimize(
                getElement())));
        systemMenuManager.add(new UpdatingActionContributionItem(new SystemMenuMaximize(
                getElement())));

        // The named "close" separator gives the close actions a group id of their own, after the
        // window-state entries.
        systemMenuManager.add(new Separator("close")); //$NON-NLS-1$
        systemMenuManager.add(new UpdatingActionContributionItem(new SystemMenuClose(getElement())));
        ISelfUpdatingAction closeAll = new SystemMenuCloseAll(getElement());
        // The close-all and close-others labels are taken from the renderer's message bundle.
        closeAll.setText(SWTRenderersMessages.menuCloseAll);
        systemMenuManager.add(new UpdatingActionContributionItem(closeAll));
        ISelfUpdatingAction closeOthers = new SystemMenuCloseOthers(getElement());
        closeOthers.setText(SWTRenderersMessages.menuCloseOthers);
        systemMenuManager.add(new UpdatingActionContributionItem(closeOthers));

    }

    /**
     * Returns the selected element. It asserts the presentation is alive, unlike getSelectedPart.
     */
    protected MUIElement getCurrent() {
        Assert.isTrue(!isDisposed());

        return currentPart;
    }

    /**
     * Resolves a placeholder to its ref part and returns the SWT control rendered for that part's
     * toolbar model, or null when there is none. It needs a non-null current part; layout checks
     * for one before calling.
     */
    private Control getCurrentToolBar() {
        Assert.isTrue(!isDisposed());

        MUIElement part = getCurrent();
        MPart mpart = (MPart) (part instanceof MPart ? part : ((MPlaceholder) part).getRef());
        if (mpart != null) {
            MToolBar mToolBar = mpart.getToolbar();
            if (mToolBar != null && mpart.getToolbar() != null) {
                return (Control) mToolBar.getWidget();
            } else
                return null;
        }
        return null;
    }

    /**
     * Find the presentation element to set a tag on. It will be the placeholder if the sashcontainer
     * is a shared area. The sash container if it is not shared.
     * 
     * @return the presentation element to set a tag on
     */
    private MUIElement getElementToChange() {
        // The wrapper's parent records the model element that owns it. When that is an MArea, its
        // current shared placeholder is used in its place.
        MUIElement curSharedRef = (MUIElement) wrapper.getParent().getData(
                AbstractPartRenderer.OWNING_ME);
        if (curSharedRef instanceof MArea) {
            curSharedRef = ((MArea) curSharedRef).getCurSharedRef();
        }
        // Find the sash container. It may be shared so find the placeholder if
        // needed
        MUIElement element = curSharedRef.getParent();
        while (element != null) {
            if (element instanceof MArea) {
                break;
            }
            element = element.getParent();
        }
        // When an MArea encloses the stack, the tag goes on the area's current shared placeholder;
        // otherwise it goes on the element found above. Example: a stack inside an area shown
        // through placeholder P tags P, while a stack outside any area tags its own owner.
        if (element != null) {
            element = ((MArea) element).getCurSharedRef();
        } else
            element = curSharedRef;

        return element;
    }

    /**
     * Removes the opposite tag before adding the new one, so this method never leaves both set. A
     * null or unknown state removes both.
     */
    private void setState(MUIElement element, String newState) {
        if (MINIMIZED.equals(newState)) {
            element.getTags().remove(MAXIMIZED);
            element.getTags().add(MINIMIZED);
        } else if (MAXIMIZED.equals(newState)) {
            element.getTags().remove(MINIMIZED);
            element.getTags().add(MAXIMIZED);
        } else {
            element.getTags().remove(MINIMIZED);
            element.getTags().remove(MAXIMIZED);
        }
    }

    /**
     * Returns the index of the given part in the tab folder, or the number of tabs if it is not
     * there.
     * 
     * @param part the part or placeholder to search for
     * @return the index of the part in the tab folder, or the number of tabs if it is not there.
     */
    private final int indexOf(MUIElement part) {
        // Matches by identity against each tab's TAB_PART data. Returning the tab count rather
        // than -1 lets callers treat "null" and "not found" alike, as a position one past the last
        // tab.
        Assert.isTrue(!isDisposed());

        // if no part is specified, pretend it goes at the end
        if (part == null) {
            return tabFolder.getItemCount();
        }

        STabItem[] items = tabFolder.getItems();

        for (int i = 0; i < items.length; i++) {
            if (part == getMPartForTab(items[i])) {
                return i;
            }
        }

        // intentionally pretend that it is at the end
        return items.length;
    }

    /**
     * Returns the tab for the given part in the tab folder, or null if it is not there.
     * 
     * @param ph the part to search for
     * @return the tab for the part in the tab folder, or null if it is not there.
     */
    private final STabItem getTab(MUIElement ph) {
        Assert.isTrue(!isDisposed());

        STabItem[] items = tabFolder.getItems();

        // A null or absent element yields the tab count from indexOf, which fails this bound and
        // gives null.
        int i = indexOf(ph);
        if (i < items.length) {
            return items[i];
        }

        return null;
    }

    /**
     * Tabs store placeholders, so an element shown through a shared placeholder is first swapped
     * for that placeholder; an element with no tab is ignored. For the listed property ids, the
     * current part is laid out again. Ids 1 and 257 also refresh the label, tooltip and image, and
     * send the partchanged event with the new title to the factory.
     */
    public void childPropertyChanged(MUIElement element, int property) {
        if (element.getCurSharedRef() != null) {
            element = (MUIElement) element.getCurSharedRef();
        }
        MPart associatedPart = null;
        if (element instanceof MPart) {
            associatedPart = (MPart) element;
        } else if (element instanceof MPlaceholder) {
            associatedPart = (MPart) ((MPlaceholder) element).getRef();
        }
        STabItem tab = getTab(element);
        if (tab == null) {
            return;
        }
        switch (property) {
        case 1:
        case 147:
        case 257:
        case 261:
        case 770:
            if (getCurrent() == element) {
                layout(true);
            }

            // Only these two ids refresh the tab's text, tooltip and image; the others stop after
            // the layout.
            if (property == 1 || property == 257) {
                // recompute the tab label
                String label = computePartName(associatedPart);
                tab.setText(label);
                String tooltip = getTitleToolTip(associatedPart);
                // An empty tooltip falls back to the label, dirty marker included. Example: a
                // dirty part labelled "Mail" with no tooltip gets "*Mail".
                if (tooltip.equals("")) { //$NON-NLS-1$
                    tooltip = label;
                }
                tab.setToolTipText(tooltip);
                Image theImage = getTitleImage(associatedPart);
                // Compares by equals with the default image and clears any match. setImage is
                // called only when the image object differs from the one already on the tab.
                if (theImage != null && !theImage.equals(defaultImage)) {
                    if (theImage != tab.getImage()) {
                        tab.setImage(theImage);
                    }
                } else {
                    tab.setImage(null);
                }
                String title = computePartName(associatedPart);
                PropertyChangeEvent event = new PropertyChangeEvent(this,
                        "FOLDER_STATE_PROPERTY_PARTCHANGED", null, //$NON-NLS-1$
                        title);
                if (factory != null) {
                    factory.firePropertyChanged(event);
                }
            }
            break;
        }
    }

    /**
     * Yields null for a tab that has no TAB_PART data.
     */
    protected final MUIElement getMPartForTab(STabItem item) {
        Assert.isTrue(!isDisposed());

        return (MUIElement) item.getData(TAB_PART);
    }

    public int getTabPosition() {
        return tabPosition;
    }

    /**
     * Returns whether or not the presentation is disposed.
     * 
     * @return whether or not the presentation is disposed
     */
    public boolean isDisposed() {
        if (tabFolder == null || tabFolder.isDisposed()) {
            return true;
        }

        return false;
    }

    /**
     * Returns whether or not the presentation is active. That is whether or not the parent stack is
     * the active stack.
     * 
     * @return whether or not the presentation is active
     */
    public boolean isActive() {
        if (activeState == 1) {
            return true;
        }
        return false;
    }

    /**
     * Reads the workbench part reference kept in the part's transient data under the interface's
     * class name. Any exception it throws is printed and treated as no tooltip. The empty string
     * returned then makes callers fall back to the label.
     */
    private String getTitleToolTip(MPart mpart) {
        IWorkbenchPartReference partRef = (IWorkbenchPartReference) mpart.getTransientData().get(
                IWorkbenchPartReference.class.getName());
        if (partRef != null) {
            try {
                return partRef.getTitleToolTip();
            } catch (Exception ex) {
                System.out.println("FolderStackPresentation::getTitleToolTip exception " + ex); //$NON-NLS-1$
            }
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Same lookup as the tooltip, but exceptions from getTitleImage are not caught here.
     */
    private Image getTitleImage(MPart mpart) {
        IWorkbenchPartReference partRef = (IWorkbenchPartReference) mpart.getTransientData().get(
                IWorkbenchPartReference.class.getName());
        if (partRef != null) {
            return partRef.getTitleImage();
        }
        return null;
    }

    /**
     * Moves the element's control to the given bounds and raises it, except on macOS. For a
     * placeholder it also makes the placeholder the part's current shared ref. It moves the part
     * control into the placeholder composite if the control lives elsewhere, sized to fill it. It
     * re-parents the part's context to its containing context, so the part's services resolve
     * where it is now shown.
     */
    private void setBounds(MUIElement element, Rectangle bounds) {
        if (element == null || element.getWidget() == null) {
            return;
        }
        Control part = (Control) element.getWidget();
        part.setBounds(bounds);
        if (!Platform.getOS().equalsIgnoreCase("macosx")) { //$NON-NLS-1$
            part.moveAbove(null);
        }
        // Make sure that the shared ref is in sync
        if (element instanceof MPlaceholder) {
            // update what's bobbing on top
            MPlaceholder ph = (MPlaceholder) element;
            MPart part1 = (MPart) ph.getRef();
            part1.setCurSharedRef(ph);

            // make sure the ph and part are in sync
            Composite curParent = (Composite) ph.getWidget();
            Control partCtrl = (Control) part1.getWidget();
            if (partCtrl.getParent() != curParent) {
                partCtrl.setParent(curParent);
                partCtrl.setSize(curParent.getSize()); // if re-parented then
                                                       // ensure
                // correct size
            }

            // The part is going to a stack that is now visible so
            // ensure that it's context is active
            MPart parentPart = part1;
            if (parentPart instanceof MContext) {
                IEclipseContext pChildContext = ((MContext) parentPart).getContext();
                if (pChildContext != null) {
                    EModelService modelService = PlatformUI.getWorkbench()
                            .getService(EModelService.class);
                    IEclipseContext pParentContext = modelService.getContainingContext(parentPart);
                    if (pChildContext.getParent() != pParentContext)
                        pChildContext.setParent(pParentContext);
                }
            }
        }
    }

    /**
     * With changed true it decides again whether the menu button shows and places the toolbar at
     * the top of the client area. Every call then lays out the folder and gives the current part
     * the page area minus the toolbar height. Example: page (0,30,400,300) and a 24 pixel toolbar
     * give the part (0,54,400,276).
     */
    protected void layout(boolean changed) {
        if (currentPart == null || tabFolder == null) {
            return;
        }
        Rectangle area = calculatePageBounds(tabFolder);
        if (changed) {
            // show the menu button only if the part menu has visible items
            MMenu menu = getPartMenu();
            MPart curMPart = getCurrentPart();
            boolean showMenuButton = menu != null && hasVisibleMenuItems(menu, curMPart);
            if (showMenuButton) {
                tabFolder.setTopRight(menuButton);

            } else
                tabFolder.setTopRight(null);
            menuButton.setVisible(showMenuButton);

            Control toolbar = getCurrentToolBar();
            Rectangle parent = wrapper.getBounds();
            Rectangle trim = tabFolder.getBounds();
            Rectangle client = tabFolder.getClientArea();
            Point size = new Point(0, 0);
            if (toolbar != null) {
                size = toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            }
            // Position the part toolbar at the top of the client area
            if (toolbar != null) {
                // The toolbar lies in the wrapper's parent coordinates, so the wrapper, folder and
                // client origins are added, as in calculatePageBounds.
                int x = parent.x + trim.x + client.x;
                int y = parent.y + trim.y + client.y;
                Rectangle toolbarBounds = new Rectangle(x, y, client.width, size.y);
                // When the page is not taller than the toolbar, the toolbar is hidden and shrunk
                // to nothing. It is only made visible again while the wrapper itself is visible.
                if (area.height > toolbarBounds.height) {
                    if (isVisible())
                        toolbar.setVisible(true);
                    toolbar.setBounds(toolbarBounds);
                    toolbar.moveAbove(null);
                } else {
                    toolbar.setVisible(false);
                    toolbar.setBounds(0, 0, 0, 0);
                }
            }
        } // end changed
        tabFolder.layout(changed);
        tabFolder.redraw();
        int toolBarHeight = getCurrentToolBarHeight();
        area.y = area.y + toolBarHeight;
        area.height = area.height - toolBarHeight;
        // Before setting the bounds to the current part, check if it requires mirroring.
        if (isCurrentPartRTL()) {
            Control part = (Control) currentPart.getWidget();
            if (part != null && !part.isDisposed()) {
                Rectangle bounds = part.getBounds();
                Point point = part.toDisplay(bounds.x, bounds.y);
                bounds.x = point.x;
                bounds.y = point.y;
                point = part.toDisplay(area.x, area.y);
                if (!bounds.equals(new Rectangle(point.x, point.y, area.width, area.height)))
                    setBounds(currentPart, area);
            } else
                setBounds(currentPart, area);
        } else {
            setBounds(currentPart, area);
        }
    }

    /*
     * Returns true if the control of the selected part is RTL.
     */
    private boolean isCurrentPartRTL() {
        // True only when the current control exists, is not disposed, and has the RIGHT_TO_LEFT
        // style.
        boolean result = false;
        Control part = (Control) currentPart.getWidget();
        if (part != null && !part.isDisposed()) {
            if ((part.getStyle() & SWT.RIGHT_TO_LEFT) != 0)
                result = true;
        }
        return result;
    }

    /**
     * Zero without a toolbar; otherwise its preferred height from computeSize. This is measured
     * even when layout hid the toolbar for lack of room.
     */
    private int getCurrentToolBarHeight() {
        int toolbarHeight = 0;
        Control toolbar = getCurrentToolBar();
        if (toolbar != null) {
            toolbarHeight = toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
        }
        return toolbarHeight;
    }

    /*
     * Returns the boundaries of the folder page using the given tab folder as a reference
     */
    protected Rectangle calculatePageBounds(Composite folder) {
        if (wrapper == null || folder == null) {
            return new Rectangle(0, 0, 0, 0);
        }

        // Calculate rectangle using getClientArea
        Rectangle parent = wrapper.getBounds();
        Rectangle trim = folder.getBounds();
        Rectangle client = folder.getClientArea();
        Rectangle pageBounds = trim;
        pageBounds.x += parent.x + client.x;
        pageBounds.y += parent.y + client.y;
        pageBounds.width = client.width;
        pageBounds.height = client.height;

        return pageBounds;
    }

    /**
     * Disposing the wrapper also disposes its child folder, which runs folderDisposeListener.
     * After that isDisposed is true, so later calls return at the top.
     */
    @Override
    public void dispose() {
        // never dispose more than once
        if (isDisposed()) {
            return;
        }

        if (wrapper != null && (!wrapper.isDisposed())) {
            wrapper.dispose();
        }
        if (chevronHinkyImage != null && !chevronHinkyImage.isDisposed()) {
            chevronHinkyImage.dispose();
        }
    }

    /**
     * Runs from the folder's dispose listener and releases the chevron image once.
     */
    protected void widgetDisposed() {
        if (chevronHinkyImage != null && (!chevronHinkyImage.isDisposed())) {
            chevronHinkyImage.dispose();
            chevronHinkyImage = null;
        }
    }

    /**
     * Only stores the state; isActive and getSystemMenuManager read it.
     */
    @Override
    public void setActive(int activeState) {
        Assert.isTrue(!isDisposed());

        this.activeState = activeState;
    }

    /*
     * Creates the tab button for the given part
     */
    private STabItem createPartTab(MUIElement ph, int index) {
        Assert.isTrue(!isDisposed());
        int style = SWT.NONE;
        MPart part = null;
        if (ph instanceof MPart) {
            part = (MPart) ph;
        } else if (ph instanceof MPlaceholder) {
            part = (MPart) ((MPlaceholder) ph).getRef();
        }

        if (!ph.getTags().contains("NoClose")) { //$NON-NLS-1$
            style |= SWT.CLOSE;
        }

        STabItem tab = new STabItem(tabFolder, style, index);
        tab.setData(TAB_PART, ph);
        String partName = computePartName(part);
        if (partName != null) {
            tab.setText(partName);
        }
        String tooltip = getTitleToolTip(part);
        if (tooltip.equals("") && partName != null) { //$NON-NLS-1$
            tooltip = partName;
        }
        tab.setToolTipText(tooltip);

        Image theImage = getTitleImage(part);
        if (theImage != null && theImage != defaultImage) {
            tab.setImage(theImage);
        }

        // A folder with exactly one tab is switched to single mode, and removePart makes the same
        // check after each removal.
        tabFolder.setSingle(tabFolder.getItemCount() == 1);
        return tab;
    }

    /**
     * Prefixes DIRTY_MARKER while the part is dirty. Example: "Mail" becomes "*Mail".
     */
    private String computePartName(MPart part) {
        String newLabel = part.getLabel();
        if (part.isDirty()) {
            newLabel = DIRTY_MARKER + newLabel;
        }
        return newLabel;
    }

    /**
     * An Integer cookie is capped at the tab count, and any other cookie appends. Example: cookie
     * 7 with 3 tabs inserts at 3, the end.
     */
    private int getInsertionPosition(Object cookie) {
        if (cookie instanceof Integer) {
            int index = ((Integer) cookie).intValue();

            // "Clip" the index to the number of tabs that are actually present.
            return Math.min(tabFolder.getItemCount(), index);
        }

        return tabFolder.getItemCount();
    }

    /*
     * Adds a tab for the given part to this stack.
     */
    @Override
    public STabItem addPart(MUIElement part, Object cookie) {
        // Tabs are placed by cookie alone; this call does not select the new part.
        return createPartTab(part, getInsertionPosition(cookie));

    }

    /**
     * Clearing the selection first keeps layout from placing a control that is going away.
     * selectPart(null) only nulls currentPart and leaves the folder's selection alone. A part with
     * no tab stops after that step.
     */
    @Override
    public void removePart(MUIElement part) {
        if (part == currentPart) {
            selectPart(null);
        }

        // nothing to do if the part has no tab
        STabItem tab = getTab(part);
        if (tab == null) {
            return;
        }

        // mark the presentation element as gone
        tab.dispose();
        tabFolder.setSingle(tabFolder.getItemCount() == 1);
    }

    /**
     * Closes the part, prompting to save if there is unsaved data
     * 
     * @param element the part to close
     * @return <code>true</code> if closed, <code>false</code> if cancelled
     */
    public boolean close(MUIElement element) {
        MPart part = (MPart) (element instanceof MPart ? element : ((MPlaceholder) element)
                .getRef());

        // Get the part service
        EModelService modelService = PlatformUI.getWorkbench().getService(
                EModelService.class);
        IEclipseContext pchildContext = part.getContext();
        IEclipseContext pparentContext = modelService.getContainingContext(part);
        EPartService partService = (EPartService) (pchildContext == null ? pparentContext
                : pchildContext).get(EPartService.class.getName());

        // if user doesnt cancel...
        if (partService.savePart(part, true)) {
            partService.hidePart(part);
            return true;
        }
        return false;
    }

    /**
     * Selecting the element that is already current does nothing, so repeated selection events
     * cause no layout. A null part only clears currentPart.
     */
    @Override
    public void selectPart(MUIElement part) {
        Assert.isTrue(!isDisposed());

        if (part == currentPart) {
            return;
        }
        currentPart = part;
        if (currentPart != null) {
            currentPart = part;

            // Layout with changed true also re-evaluates the menu button and toolbar for the newly
            // shown part.
            tabFolder.setSelection(indexOf(currentPart));
            layout(true);

            updateActions();
        }
    }

    public MUIElement getSelectedPart() {
        return currentPart;
    }

    private void updateActions() {
    }

    /**
     * Re-laying out with changed true re-evaluates the menu button and the toolbar placement for
     * the new size.
     */
    @Override
    public void setBounds(Rectangle bounds) {
        if (tabFolder != null) {
            tabFolder.computeSize(bounds.width, SWT.DEFAULT);
            wrapper.setBounds(bounds);
            layout(true);
        }
    }

    /**
     * Keeps the folder's minimum height but at least 100 pixels of width.
     */
    @Override
    public Point computeMinimumSize() {
        Point p = tabFolder.getMinimumSize();
        p.x = Math.max(p.x, 100);
        return p;
    }

    /**
     * Integer.MAX_VALUE passes through unchanged. Any other value is raised to the minimum in the
     * requested dimension. Example: width asked with a minimum of 100 and preferred 60 gives 100.
     */
    @Override
    public int computePreferredSize(boolean width, int availableParallel, int availablePerpendicular,
            int preferredResult) {
        if (preferredResult == Integer.MAX_VALUE) {
            return preferredResult;
        }

        int min = width ? computeMinimumSize().x : computeMinimumSize().y;

        return Math.max(min, preferredResult);
    }

    private boolean isVisible() {
        return wrapper.isVisible();
    }

    @Override
    public void setVisible(boolean isVisible) {
        wrapper.setVisible(isVisible);
    }

    /**
     * Mirrors the state onto the folder's buttons and fires FOLDER_STATE_PROPERTY_NAME only when
     * the state changed. Only maximized versus restored is reported, so minimized counts as
     * restored. Example: maximized to minimized fires MAXIMIZED to RESTORED, and restored to
     * minimized fires RESTORED to RESTORED.
     */
    @Override
    public void setState(int state) {
        // this method only updates the presentation to match the state
        int prevState = maximizeState;
        tabFolder.setMinimized(state == FolderStackPresentation.STATE_MINIMIZED);
        tabFolder.setMaximized(state == FolderStackPresentation.STATE_MAXIMIZED);
        maximizeState = state;
        if (prevState != maximizeState) {
            String oldState = (prevState == FolderStackPresentation.STATE_MAXIMIZED) ? "FOLDER_STATE_VALUE_MAXIMIZED" //$NON-NLS-1$
                    : "FOLDER_STATE_VALUE_RESTORED"; //$NON-NLS-1$

            String newState = null;

            if (maximizeState == FolderStackPresentation.STATE_MAXIMIZED) {
                newState = "FOLDER_STATE_VALUE_MAXIMIZED"; //$NON-NLS-1$
            } else {
                newState = "FOLDER_STATE_VALUE_RESTORED"; //$NON-NLS-1$
            }
            fireStateChangeProperty(oldState, newState);
        }
    }

    /**
     * Null unless the stack is active and a part is selected.
     */
    public IMenuManager getSystemMenuManager() {
        if (!isActive()) {
            return null;
        }

        if (currentPart == null) {
            return null;
        }

        return systemMenuManager;
    }

    @Override
    public Control getControl() {
        return wrapper;
    }

    @Override
    public void showSystemMenu() {
    }

    /**
     * A new context menu is built on the folder's parent at each call and placed at the given
     * display point.
     */
    private void showSystemMenu(int x, int y) {
        Menu aMenu = systemMenuManager.createContextMenu(tabFolder.getParent());
        aMenu.setLocation(x, y);
        aMenu.setVisible(true);
    }

    /**
     * Opens the view menu just under the menu button, using display coordinates.
     */
    @Override
    public void showPaneMenu() {
        Assert.isTrue(!isDisposed());

        Rectangle bounds = DragUtil.getDisplayBounds(menuButton);

        showMenu(getCurrent(), new Point(bounds.x, bounds.y + bounds.height));
    }

    /**
     * Same precondition as getCurrentToolBar. The view menu is found through StackRenderer on the
     * resolved part.
     */
    private MMenu getPartMenu() {
        Assert.isTrue(!isDisposed());

        MUIElement part = getCurrent();
        MPart mpart = (MPart) (part instanceof MPart ? part : ((MPlaceholder) part).getRef());
        if (mpart == null)
            return null;
        return StackRenderer.getViewMenu(mpart);
    }

    private MPart getCurrentPart() {
        MUIElement part = getCurrent();
        return (MPart) (part instanceof MPart ? part : ((MPlaceholder) part).getRef());
    }

    /**
     * Renders the view menu through the engine in the part's context and shows it. It then runs a
     * nested event loop until the menu is hidden or disposed, so the call blocks. A dispose
     * listener on the part control disposes the menu if the part goes away meanwhile, and is
     * removed afterwards. Menus whose data is a MenuManager are left to that manager; others are
     * disposed here.
     */
    private void showMenu(MUIElement part, Point point) {
        MPart mpart = (MPart) (part instanceof MPart ? part : ((MPlaceholder) part).getRef());
        MMenu menu = StackRenderer.getViewMenu(mpart);

        if (menu == null) {
            return;
        }

        // Turn the model menu into an SWT menu
        final Menu swtMenu = (Menu) engine.createGui(menu, getControl().getShell(), mpart
                .getContext());
        if (swtMenu == null)
            return;

        // Clean up the SWT menu if we are disposed
        final Control partControl = (Control) mpart.getWidget();
        final DisposeListener menuDisposer = new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                if (!swtMenu.isDisposed()) {
                    swtMenu.dispose();
                }
            }
        };
        partControl.addDisposeListener(menuDisposer);

        swtMenu.setLocation(point);
        swtMenu.setVisible(true);

        // Stall until the menu goes away
        Display display = swtMenu.getDisplay();
        while (!swtMenu.isDisposed() && swtMenu.isVisible()) {
            if (!display.readAndDispatch())
                display.sleep();
        }

        if (!swtMenu.isDisposed() && !(swtMenu.getData() instanceof MenuManager)) {
            swtMenu.dispose();
        }
        if (!partControl.isDisposed()) {
            partControl.removeDisposeListener(menuDisposer);
        }
    }

    /**
     * Checks if a menu contains at least one visible item.
     * 
     * @param menuModel the menu to check
     * @param mpart the part owning the menu
     * @return boolean
     */
    private boolean hasVisibleMenuItems(MMenu menuModel, MPart mpart) {
        // Check to see if this menu is to be rendered
        if (!menuModel.isToBeRendered() || !menuModel.isVisible()) {
            return false;
        }
        // Check if any of the children are visible
        List<MMenuElement> children = menuModel.getChildren();
        for (MMenuElement child : children) {
            // Protect against invisible children
            if (child.isToBeRendered() && child.isVisible()) {
                // Check to see if the menu element is an opaque element
                if (OpaqueElementUtil.isOpaqueMenuItem(child)
                        || OpaqueElementUtil.isOpaqueMenuSeparator(child)) {
                    IContributionItem item = (IContributionItem) OpaqueElementUtil
                            .getOpaqueItem(child);
                    if (item != null && item.isVisible()) {
                        return true;
                    }
                } else
                    return true;
            }
        }
        // Check if the underlying JFace manager is visible
        Object renderer = menuModel.getRenderer();
        if (renderer instanceof MenuManagerRenderer) {
            MenuManagerRenderer managerRenderer = (MenuManagerRenderer) renderer;
            MenuManager manager = managerRenderer.getManager(menuModel);
            if (manager != null && manager.isVisible())
                return true;
        }
        // Render the menu and check its item count
        Control ctrl = (Control) mpart.getWidget();
        if (ctrl != null) {
            // Renders the menu as a side effect of layout. The manager is marked dirty so it
            // refreshes its items before the count is read.
            Menu swtMenu = (Menu) engine.createGui(menuModel, ctrl.getShell(), mpart.getContext());
            if (swtMenu != null) {
                renderer = menuModel.getRenderer();
                if (renderer instanceof MenuManagerRenderer) {
                    MenuManagerRenderer managerRenderer = (MenuManagerRenderer) renderer;
                    MenuManager manager = managerRenderer.getManager(menuModel);
                    if (manager != null)
                        manager.markDirty();
                }
                if (swtMenu.getItemCount() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Control[] getTabList(MPart mpart) {
        return null;

    }

    /**
     * Toggles the MAXIMIZED tag on the element from getElementToChange. An element without it,
     * including a minimized one, becomes maximized. The event goes to the factory here directly,
     * apart from any event setState(int) sends later.
     */
    public void handleMaximizeAction() {
        String oldState = null;
        String newState = null;
        MUIElement elementToChange = getElementToChange();
        if (!elementToChange.getTags().contains(MAXIMIZED)) {
            oldState = "FOLDER_STATE_VALUE_RESTORED"; //$NON-NLS-1$
            newState = "FOLDER_STATE_VALUE_MAXIMIZED"; //$NON-NLS-1$
            setState(elementToChange, MAXIMIZED);
        } else {
            oldState = "FOLDER_STATE_VALUE_MAXIMIZED"; //$NON-NLS-1$
            newState = "FOLDER_STATE_VALUE_RESTORED"; //$NON-NLS-1$
            setState(elementToChange, null);
        }
        PropertyChangeEvent event = new PropertyChangeEvent(this,
                "FOLDER_STATE_PROPERTY_NAME", oldState, newState); //$NON-NLS-1$
        if (factory != null) {
            factory.firePropertyChanged(event);
        }
    }

    /**
     * Sends a FOLDER_STATE_PROPERTY_NAME change to the factory; nothing happens without a factory.
     */
    private void fireStateChangeProperty(String oldState, String newState) {

        PropertyChangeEvent event = new PropertyChangeEvent(this,
                "FOLDER_STATE_PROPERTY_NAME", oldState, newState); //$NON-NLS-1$
        if (factory != null) {
            factory.firePropertyChanged(event);
        }
    }

    /**
     * Converts the control's bounds to display coordinates through its parent. A control with no
     * parent returns its bounds unchanged.
     */
    public static Rectangle getDisplayBounds(Control control) {
        Composite zParent = control.getParent();
        if (zParent == null) {
            return control.getBounds();
        }
        return Geometry.toDisplay(zParent, control.getBounds());
    }

    /**
     * Forwards folder disposal to widgetDisposed, which releases the chevron image.
     */
    private DisposeListener folderDisposeListener = new DisposeListener() {

        public void widgetDisposed(DisposeEvent e) {
            FolderStackPresentation.this.widgetDisposed();

        }
    };

    /**
     * Hooks the folder into the drag-and-drop manager; a null manager leaves the folder without
     * drag support.
     */
    public void initDragDrop(DDnDManager dragAndDropManager) {

        if (dragAndDropManager != null) {
            dragAndDropManager.hook(tabFolder);
        }
    }

    public STabFolder getTabFolder() {
        return tabFolder;
    }

}
