/*
 * Wraps a JFace action as a toolbar entry, shown either as a plain tool item or as a control built
 * by a custom renderer and hosted in a separator item. The fill methods create the widget, attach
 * one shared listener for selection and dispose, push the full action state with update(null), and
 * then subscribe to the action's property changes. Property changes come in through
 * actionPropertyChange, are moved to the display thread, and update copies only the changed
 * property onto the item. Selection either runs the action or opens its drop-down menu. Dispose
 * unhooks the listener and clears the widget so a later fill can build a new one.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.ui.widgets.api.jface.ICustomActionBarRenderer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

public class ActionBarContributionItem extends ContributionItem implements ICustomRenderable {
    /**
     * Static, so the setting applies to every instance at once; updateImages reads it, so changing
     * it only affects items whose images are refreshed afterwards.
     */
    private static boolean USE_COLOR_ICONS = true;

    /**
     * Set only by the no-argument constructor and reported by isSeparator().
     */
    private boolean isSeparator;

    /**
     * Created lazily by getImageCache, shared by all instances, and reset to null when the default
     * display is disposed.
     */
    private static ImageCache globalImageCache;

    /**
     * Height in pixels given to a renderer control that still reports a height of 1 after being
     * placed in its tool item.
     */
    private static final int CONTROL_HEIGHT = 22;

    /**
     * The action associated with this item; never <code>null</code>.
     */
    private IAction action;

    /**
     * A single instance per item acts as the SWT listener on the widget and custom control and as
     * the property change listener on the action, forwarding both kinds of callback to the
     * enclosing item.
     */
    private class ActionListener implements Listener, IPropertyChangeListener {
        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
         */
        public void handleEvent(Event event) {
            ActionBarContributionItem.this.handleWidgetEvent(event);
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org .eclipse.jface.util.PropertyChangeEvent)
         */
        public void propertyChange(final PropertyChangeEvent event) {
            ActionBarContributionItem.this.actionPropertyChange(event);
        }
    }

    /**
     * The same object is added to the action in fill and removed in handleWidgetDispose; removal
     * only matches because this field is never reassigned.
     */
    private ActionListener listener = new ActionListener();

    /**
     * The widget created for this contribution item.
     */
    private Widget widget = null;

    /**
     * The control returned by the custom renderer, kept next to the separator item that hosts it.
     */
    private Widget customWidget = null;

    /**
     * The menu parent of the widget.
     */
    private Widget parentWidget = null;

    /**
     * When non-null, both toolbar fill methods delegate to the renderer-based fill instead of
     * creating a push, check, radio or drop-down item.
     */
    private ICustomActionBarRenderer buttonRenderer;

    private static final String PKG = ActionBarContributionItem.class.getPackage().getName();

    private static Logger _logger = Logger.getLogger(PKG);

    public static boolean getUseColorIconsInToolbars() {
        return USE_COLOR_ICONS;
    }

    /**
     * Controls whether hover images and icons should be shown in the coolbar.
     */
    public static void setUseColorIconsInToolbars(boolean useColorIcons) {
        USE_COLOR_ICONS = useColorIcons;
    }

    /**
     * Creates a contribution item from the given action.
     * 
     * @param action
     *            the action
     */
    public ActionBarContributionItem(IAction action) {
        // The contribution id is taken from the action, so passing a null action throws a
        // NullPointerException here.
        super(action.getId());
        this.action = action;
    }

    /**
     * Separator form: an empty anonymous action stands in so that equals, hashCode, getAction and
     * update still have a non-null action to use; no id is passed to the superclass.
     */
    public ActionBarContributionItem() {
        isSeparator = true;
        action = new Action() {
        };
    }

    /**
     * Handles a property change notify from the action.
     * 
     * @param e
     *            Property change event fired by the action
     */
    private void actionPropertyChange(PropertyChangeEvent e) {
        // Events that arrive before fill, after dispose, or while the item is hidden are dropped.
        if (!isVisible() || widget == null) {
            return;
        }
        final Display display = widget.getDisplay();
        // SWT widgets may only be touched on the display's own thread, so changes fired from
        // another thread are posted with asyncExec and applied later.
        if (display.getThread() == Thread.currentThread()) {
            update(e.getProperty());
        } else {
            display.asyncExec(new Runnable() {
                public void run() {
                    update(e.getProperty());
                }
            });
        }
    }

    /**
     * Makes a best guess to determine if a menu is a context menu.
     * 
     * @param item
     *            A menu item in the menu for which to make the check
     * @return <code>true</code> if the menu which contains the menu item is a context menu. <code>false</code> otherwise.
     */
    private static boolean belongsToContextMenu(MenuItem item) {
        // Returns false for a detached item. For a nested submenu item the loop climbs the parent
        // menus until it reaches the top-level menu.
        Menu menu = item.getParent();
        if (menu == null) {
            return false; // prevent NPE
        }

        // Find top level
        while (menu.getParentMenu() != null) {
            menu = menu.getParentMenu();
        }

        // Guess based on the style of the top level menu
        if ((menu.getStyle() & SWT.BAR) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        // Equality, like hashCode, depends only on the wrapped action, so two items around equal
        // actions compare equal whatever their widgets are.
        if (!(o instanceof ActionBarContributionItem)) {
            return false;
        }
        return action.equals(((ActionBarContributionItem) o).action);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Composite)
     */
    public void fill(Composite parent) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Menu, int)
     */
    public void fill(Menu parent, int index) {
    }

    /**
     * Does nothing once a widget exists or when the parent is null, so repeated fill calls create
     * one item only until dispose clears the widget.
     */
    public void fill(ToolBar parent, int index) {
        if (buttonRenderer != null) {
            fill(buttonRenderer, parent, index);
        } else if (widget == null && parent != null) {
            // Maps the action style to an SWT item style: AS_CHECK_BOX gives CHECK,
            // AS_RADIO_BUTTON gives RADIO, AS_DROP_DOWN_MENU gives DROP_DOWN (the arrow that
            // handleWidgetSelection tests for), and any other style stays PUSH.
            int itemStyle = SWT.PUSH;
            if (action != null) {
                int style = action.getStyle();
                switch (style) {
                case IAction.AS_CHECK_BOX:
                    itemStyle = SWT.CHECK;
                    break;
                case IAction.AS_DROP_DOWN_MENU:
                    itemStyle = SWT.DROP_DOWN;
                    break;
                case IAction.AS_RADIO_BUTTON:
                    itemStyle = SWT.RADIO;
                    break;
                }
            }

            Object controlData = null;
            Widget widget;
            // A negative index appends the item at the end of the toolbar.
            if (index >= 0) {
                widget = new ToolItem(parent, itemStyle, index);
            } else {
                widget = new ToolItem(parent, itemStyle);
            }
            // The item stores this contribution as its data so code holding only the SWT item can
            // find the contribution.
            widget.setData(this);
            widget.addListener(SWT.Selection, listener);
            widget.addListener(SWT.Dispose, listener);
            this.widget = widget;
            this.parentWidget = parent;
            // Called after the widget field is assigned, because update returns at once when
            // widget is null; a null property name refreshes every property.
            update(null);
            // Subscribing last means property changes only reach an item that is already fully
            // built; handleWidgetDispose removes this listener.
            action.addPropertyChangeListener(listener);
        }
    }

    /**
     * Same steps as the ToolBar variant, building an SToolItem on an SToolBar instead.
     */
    public void fill(SToolBar parent, int index) {
        if (buttonRenderer != null) {
            fill(buttonRenderer, parent, index);
        } else if (widget == null && parent != null) {
            int itemStyle = SWT.PUSH;
            if (action != null) {
                int style = action.getStyle();
                switch (style) {
                case IAction.AS_CHECK_BOX:
                    itemStyle = SWT.CHECK;
                    break;
                case IAction.AS_DROP_DOWN_MENU:
                    itemStyle = SWT.DROP_DOWN;
                    break;
                case IAction.AS_RADIO_BUTTON:
                    itemStyle = SWT.RADIO;
                    break;
                }
            }

            Object controlData = null;
            Widget widget;
            if (index >= 0) {
                widget = new SToolItem(parent, itemStyle, index);
            } else {
                widget = new SToolItem(parent, itemStyle);
            }
            widget.setData(this);
            widget.addListener(SWT.Selection, listener);
            widget.addListener(SWT.Dispose, listener);
            this.widget = widget;
            this.parentWidget = parent;
            update(null);
            action.addPropertyChangeListener(listener);
        }
    }

    /**
     * The host item is a separator because SWT only lets separator tool items carry a control; the
     * renderer builds the control that the user actually sees.
     */
    public void fill(ICustomActionBarRenderer renderer, ToolBar parent, int index) {
        if (widget == null && parent != null) {
            Object controlData = null;
            Widget widget;
            if (index >= 0) {
                widget = new ToolItem(parent, SWT.SEPARATOR, index);
            } else {
                widget = new ToolItem(parent, SWT.SEPARATOR);
            }
            // The renderer may return null, in which case the separator stays empty but is still
            // tracked as this item's widget.
            Control control = renderer.createControl(parent, SWT.NO_FOCUS, action);
            if (control != null) {
                ((ToolItem) widget).setControl(control);
                ((ToolItem) widget).setWidth(control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
                // The item width comes from the control's preferred width; if the control height
                // is still 1, it is raised, so a size of (40, 1) becomes (40, 22).
                Point size = control.getSize();
                if (control.getSize().y == 1) {
                    control.setSize(size.x, CONTROL_HEIGHT);
                }
            }

            widget.setData(this);
            // Only dispose is watched on the host item; selections come from the control.
            widget.addListener(SWT.Dispose, listener);

            if (control != null) {
                // A selection on the control reaches handleWidgetSelection with the control as
                // event.widget, which uses that method's Control branch.
                control.addListener(SWT.Selection, listener);
                // The control's own dispose also reaches handleWidgetDispose, but it is ignored
                // there because it is not the main widget.
                control.addListener(SWT.Dispose, listener);
            }

            this.widget = widget;
            this.customWidget = control;
            this.parentWidget = parent;
            // For the separator item, update also copies the enabled state to the hosted control
            // through getControl.
            update(null);
            action.addPropertyChangeListener(listener);
        }
    }

    /**
     * Same steps as the ToolBar renderer variant, using an SToolItem separator to host the
     * control.
     */
    public void fill(ICustomActionBarRenderer renderer, SToolBar parent, int index) {
        if (widget == null && parent != null) {
            Object controlData = null;
            Widget widget;
            if (index >= 0) {
                widget = new SToolItem(parent, SWT.SEPARATOR, index);
            } else {
                widget = new SToolItem(parent, SWT.SEPARATOR);
            }
            Control control = renderer.createControl(parent, SWT.NO_FOCUS, action);
            if (control != null) {
                ((SToolItem) widget).setControl(control);
                ((SToolItem) widget).setWidth(control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
                Point size = control.getSize();
                if (control.getSize().y == 1) {
                    control.setSize(size.x, CONTROL_HEIGHT);
                }
            }

            widget.setData(this);
            widget.addListener(SWT.Dispose, listener);

            if (control != null) {
                control.addListener(SWT.Selection, listener);
                control.addListener(SWT.Dispose, listener);
            }

            this.widget = widget;
            this.customWidget = control;
            this.parentWidget = parent;
            update(null);
            action.addPropertyChangeListener(listener);
        }
    }

    /**
     * Returns the action for this contribution item.
     * 
     * @return the action; never <code>null</code>.
     */
    public IAction getAction() {
        return action;
    }

    /**
     * Returns the action image cache in which images managed by this action contribution item will be created.
     * 
     * @return the action image cache
     */
    private ImageCache getImageCache() {
        // Note that this method will never return null.
        ImageCache returnValue = globalImageCache;
        // The cache is built on first use and its disposal is tied to the default display, so
        // images are released when that display goes away.
        if (returnValue == null) {
            globalImageCache = returnValue = new ImageCache();
            Display display = Display.getDefault();
            if (display != null) {
                display.disposeExec(new Runnable() {
                    public void run() {
                        // Guards against running the disposal twice once the field has already
                        // been cleared.
                        if (globalImageCache != null) {
                            globalImageCache.dispose();
                            globalImageCache = null;
                        }
                    }
                });
            }
        }
        return returnValue;
    }

    /**
     * Handle dispose event.
     */
    private void handleWidgetDispose(Event event) {
        // Only the main item's dispose counts; dispose events from the custom control also arrive
        // here and are skipped.
        if (event.widget != widget) {
            return;
        }
        // A drop-down action owns a menu creator, which is disposed together with the item.
        if (action.getStyle() == IAction.AS_DROP_DOWN_MENU) {
            IMenuCreator creator = action.getMenuCreator();
            if (creator != null) {
                creator.dispose();
            }
        }
        action.removePropertyChangeListener(listener);
        // Clearing the widget lets a later fill build a new item, and makes update and
        // actionPropertyChange do nothing until then.
        widget = null;
    }

    /**
     * Handle widget events.
     */
    private void handleWidgetEvent(Event event) {
        switch (event.type) {
        case SWT.Dispose:
            handleWidgetDispose(event);
            break;
        case SWT.Selection:
            handleWidgetSelection(event);
            break;
        default:
            break;
        }
    }

    private void handleWidgetSelection(Event event) {
        Widget w = event.widget;
        if (w == null) {
            return;
        }

        // The branch is picked from the widget's SWT style, and the action style must match before
        // the checked state is flipped.
        int style = w.getStyle();
        if ((style & (SWT.TOGGLE | SWT.CHECK)) != 0) {
            if (action.getStyle() == IAction.AS_CHECK_BOX) {
                // The checked state is inverted; the resulting CHECKED property change then brings
                // the item's selection into line through update.
                action.setChecked(!action.isChecked());
            }
        } else if ((style & SWT.RADIO) != 0) {
            if (action.getStyle() == IAction.AS_RADIO_BUTTON) {
                action.setChecked(!action.isChecked());
            }
        } else if ((style & SWT.DROP_DOWN) != 0 && event.detail == SWT.ARROW
                && action.getStyle() == IAction.AS_DROP_DOWN_MENU) {
            // The menu opens only when the arrow part of a drop-down item is pressed; pressing the
            // body falls through and runs the action.
            IMenuCreator creator = action.getMenuCreator();
            if (creator != null) {
                Menu menu = null;
                Point location = null;
                if (w instanceof ToolItem) {
                    ToolItem item = (ToolItem) w;
                    menu = creator.getMenu(item.getParent());
                    Rectangle bounds = item.getBounds();
                    // The menu is placed under the item's lower-left corner; bounds (x 10, y 0,
                    // height 24) give the point (10, 24), which toDisplay turns into screen
                    // coordinates.
                    location = item.getParent().toDisplay(new Point(bounds.x, bounds.y + bounds.height));
                } else if (w instanceof SToolItem) {
                    SToolItem item = (SToolItem) w;
                    menu = creator.getMenu(item.getParent());
                    Rectangle bounds = item.getBounds();
                    location = item.getParent().toDisplay(new Point(bounds.x, bounds.y + bounds.height));
                } else {
                    // Any other widget is cast to Control, which is the case for controls built by
                    // a custom renderer.
                    Control item = (Control) w;
                    menu = creator.getMenu(item.getParent());
                    Rectangle bounds = item.getBounds();
                    location = item.getParent().toDisplay(new Point(bounds.x, bounds.y + bounds.height));
                }

                // Show the drop-down menu instead of running the action
                if (menu != null) {
                    // Returning here means that showing the menu replaces running the action.
                    menu.setLocation(location.x, location.y);
                    menu.setVisible(true);
                    return;
                }
            }
        }

        // Disabled actions are not run. The run time is measured and logged only when the logger
        // accepts FINE.
        if (action.isEnabled()) {
            String traceAction = Platform.getDebugOption("org.eclipse.jface/trace/actions"); //$NON-NLS-1$
            boolean trace = "true".equalsIgnoreCase(traceAction); //$NON-NLS-1$
            long start = System.currentTimeMillis();
            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("Running action: " + action.getText());
            }
            action.runWithEvent(event);
            if (_logger.isLoggable(Level.FINE)) {
                long duration = System.currentTimeMillis() - start;
                _logger.fine(duration + " ms to run action: " + action.getText());
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Kept consistent with equals by hashing only the action.
        return action.hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.IContributionItem#isEnabled()
     */
    public boolean isEnabled() {
        // Reports the enabled state of the wrapped action only, without the parent manager's
        // overrides.
        return action != null && action.isEnabled();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.IContributionItem#isSeparator()
     */
    public boolean isSeparator() {
        return isSeparator;
    }

    public boolean isDynamic() {
        // Only a MenuItem widget can be dynamic: it is when its CHECK or RADIO style no longer
        // matches the action style, e.g. a CHECK item for a push action gives isCheck true and
        // isCheckAction false, so the result is true. Toolbar items return false.
        if (widget instanceof MenuItem) {
            boolean isCheck = (widget.getStyle() & SWT.CHECK) != 0;
            boolean isCheckAction = (getAction() != null) && (getAction().getStyle() == IAction.AS_CHECK_BOX);
            boolean isRadio = (widget.getStyle() & SWT.RADIO) != 0;
            boolean isRadioAction = (getAction() != null) && (getAction().getStyle() == IAction.AS_RADIO_BUTTON);

            if (isCheck == isCheckAction && isRadio == isRadioAction) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Returns <code>true</code> if this item is allowed to be enabled, as decided by the overrides of the parent manager.
     * 
     * @return <code>true</code> if this item is allowed to be enabled
     */
    protected boolean isEnabledAllowed() {
        // With no parent manager, or no override recorded for this item, enabling is allowed.
        if (getParent() == null) {
            return true;
        }

        Boolean isAllowed = getParent().getOverrides().getEnabled(this);
        return isAllowed == null ? true : isAllowed.booleanValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.IContributionItem#update()
     */
    public final void update() {
        update(null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.IContributionItem#update(java.lang.String)
     */
    public void update(String propertyName) {
        // Before fill or after dispose there is nothing to update.
        if (widget == null) {
            return;
        }

        // Each flag is true when propertyName is null, meaning refresh everything, or names that
        // property; passing IAction.TEXT sets textChanged and clears the other flags.
        boolean textChanged = true;
        if (propertyName != null) {
            if (!propertyName.equals(IAction.TEXT)) {
                textChanged = false;
            }
        }

        boolean imageChanged = true;
        if (propertyName != null) {
            if (!propertyName.equals(IAction.IMAGE)) {
                imageChanged = false;
            }
        }

        boolean toolTipChanged = true;
        if (propertyName != null) {
            if (!propertyName.equals(IAction.TOOL_TIP_TEXT)) {
                toolTipChanged = false;
            }
        }

        boolean enableChanged = true;
        if (propertyName != null) {
            if (!propertyName.equals(IAction.ENABLED) && !propertyName.equals(IAction.ENABLED)) {
                enableChanged = false;
            }
        }

        boolean checkChanged = true;
        // The selection state is synced only for check box and radio actions; for other styles the
        // item's selection is left untouched.
        if (action.getStyle() == IAction.AS_CHECK_BOX || action.getStyle() == IAction.AS_RADIO_BUTTON) {
            if (propertyName != null && (!propertyName.equals(IAction.CHECKED))) {
                checkChanged = false;
            }
        } else {
            checkChanged = false;
        }

        if (widget instanceof ToolItem) {
            ToolItem ti = (ToolItem) widget;
            if (imageChanged) {
                updateImages(true);
            }
            if (textChanged) {
                String text = action.getText();
                // A null action text leaves the item's current text unchanged.
                if (text != null) {
                    ti.setText(action.getText());
                }
            }
            if (toolTipChanged) {
                ti.setToolTipText(action.getToolTipText());
            }
            if (enableChanged) {
                // The enabled state combines the action's own flag with the parent manager's
                // overrides; setEnabled is called only when it differs, and the hosted control
                // follows it.
                boolean shouldBeEnabled = action.isEnabled() && isEnabledAllowed();
                if (ti.getEnabled() != shouldBeEnabled) {
                    ti.setEnabled(shouldBeEnabled);
                    if (ti.getControl() != null) {
                        ti.getControl().setEnabled(shouldBeEnabled);
                    }
                }
            }
            if (checkChanged) {
                // Selection is written only when it differs from the action's checked state.
                boolean shouldBeSelected = action.isChecked();
                if (ti.getSelection() != shouldBeSelected) {
                    ti.setSelection(shouldBeSelected);
                }
            }
        } else if (widget instanceof SToolItem) {
            SToolItem ti = (SToolItem) widget;
            if (imageChanged) {
                updateImages(true);
            }
            if (textChanged) {
                String text = action.getText();
                if (text != null) {
                    ti.setText(action.getText());
                }
            }
            if (toolTipChanged) {
                ti.setToolTipText(action.getToolTipText());
            }
            if (enableChanged) {
                boolean shouldBeEnabled = action.isEnabled() && isEnabledAllowed();
                if (ti.getEnabled() != shouldBeEnabled) {
                    ti.setEnabled(shouldBeEnabled);
                    if (ti.getControl() != null) {
                        ti.getControl().setEnabled(shouldBeEnabled);
                    }
                }
            }
            if (checkChanged) {
                boolean shouldBeSelected = action.isChecked();
                if (ti.getSelection() != shouldBeSelected) {
                    ti.setSelection(shouldBeSelected);
                }
            }
        }
    }

    /**
     * Update the images for this contribution items.
     * 
     * @return <code>true</code> if an image was set on the widget
     */
    private boolean updateImages(boolean forceImage) {
        Image normalImage, hoverImage, disabledImage, image;
        ImageCache cache = getImageCache();
        image = null;
        ToolItem ti = null;
        SToolItem sti = null;

        if ((widget instanceof ToolItem) || (widget instanceof SToolItem)) {
            if (widget instanceof ToolItem) {
                ti = (ToolItem) widget;
            } else {
                sti = (SToolItem) widget;
            }
            // Color mode shows a single image, preferring the hover image over the normal one;
            // forceImage is not used in this branch, so the image can end up null.
            if (USE_COLOR_ICONS) {
                image = cache.getImage(action.getHoverImageDescriptor());
                if (image == null) {
                    image = cache.getImage(action.getImageDescriptor());
                }
                // A disabled image is set only when the action supplies one; otherwise the item
                // keeps whatever disabled image it already has.
                disabledImage = cache.getImage(action.getDisabledImageDescriptor());
                if (disabledImage != null) {
                    if (ti != null) {
                        ti.setDisabledImage(disabledImage);
                    } else {
                        sti.setDisabledImage(disabledImage);
                    }
                }
                if (ti != null) {
                    ti.setImage(image);
                } else {
                    sti.setImage(image);
                }
            } else {
                normalImage = cache.getImage(action.getImageDescriptor());
                hoverImage = cache.getImage(action.getHoverImageDescriptor());
                disabledImage = cache.getImage(action.getDisabledImageDescriptor());

                // Gray mode: if only a hover image exists, its gray version becomes the normal
                // image; if only a normal image exists, it becomes the hot image and its gray
                // version the normal one.
                if (normalImage == null && hoverImage != null) {
                    normalImage = cache.getGrayImage(action.getHoverImageDescriptor());
                } else if (hoverImage == null && normalImage != null) {
                    hoverImage = normalImage;
                    normalImage = cache.getGrayImage(action.getImageDescriptor());
                }

                // With no images at all, forceImage puts the cache's missing-image placeholder in
                // place of an empty slot.
                if (hoverImage == null && normalImage == null && forceImage) {
                    normalImage = cache.getMissingImage();
                }

                if (disabledImage != null) {
                    if (ti != null) {
                        ti.setDisabledImage(disabledImage);
                    } else {
                        sti.setDisabledImage(disabledImage);
                    }
                }

                if (ti != null) {
                    ti.setHotImage(hoverImage);
                    ti.setImage(normalImage);
                } else {
                    sti.setHotImage(hoverImage);
                    sti.setImage(normalImage);
                }
                image = normalImage;
            }
            // Success means a non-null image ended up as the item's image (the normal image in
            // gray mode).
            boolean success = image != null ? true : false;
            return success;
        } else if ((widget instanceof Item) || (widget instanceof Button)) {
            // Other items and buttons take one image, hover first, then normal, then the
            // missing-image placeholder when forced.
            image = cache.getImage(action.getHoverImageDescriptor());
            if (image == null) {
                image = cache.getImage(action.getImageDescriptor());
            }

            if (image == null && forceImage) {
                image = cache.getMissingImage();
            }

            if (widget instanceof Item) {
                Item item = (Item) widget;
                item.setImage(image);
            } else if (widget instanceof Button) {
                Button b = (Button) widget;
                b.setImage(image);
            }
            return image != null;
        }
        return false;
    }

    /**
     * A renderer set after the widget already exists has no effect until dispose clears the widget
     * and fill runs again.
     */
    public void setCustomRenderer(ICustomActionBarRenderer renderer) {
        buttonRenderer = renderer;
    }

    public ICustomActionBarRenderer getCustomRenderer() {
        return buttonRenderer;
    }
}
