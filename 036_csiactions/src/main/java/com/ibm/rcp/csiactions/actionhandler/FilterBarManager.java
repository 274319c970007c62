package com.ibm.rcp.csiactions.actionhandler;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * @See IContributionManager
 * 
 * An actual implementation of the IContributionManager interface which provides
 * management of contribution items in a subtle "low-contrast" bar, suitable for
 * use where a large amount of "fly-by" functionality might be required.
 * 
 */
public class FilterBarManager extends ContributionManager {

    private static final String EMPTY_STRING = ""; //$NON-NLS-1$

    // UI Widgets used by this class
    private FilterBarStyledWidget _filterBar;

    private String _message = EMPTY_STRING;

    private CLabel _msgLbl;

    private Composite _actionsComposite;

    /**
     * Every paint re-reads the display's high-contrast flag into the skin and resets the bar
     * background. Fonts are pushed to the children only when the skin returns a different Font
     * object, so most paints do not call setFont.
     */
    private PaintListener _paintListener = new PaintListener() {

        private Font _prevFont = null;

        public void paintControl(PaintEvent event) {
            if ((_filterBar != null) && !_filterBar.isDisposed()) {
                _filterBar.getSkin().setHighContrast(
                        event.display.getHighContrast());
                _filterBar.setBackground(_filterBar.getSkin().getBgColor());

                Font newFont = _filterBar.getSkin().getFont();
                // This is an identity comparison, so a new Font object with the same data still
                // triggers the update.
                if (newFont != _prevFont) {
                    if ((_msgLbl != null) && !_msgLbl.isDisposed()) {
                        _msgLbl.setFont(newFont);
                    }
                    if ((_actionsComposite != null)
                            && !_actionsComposite.isDisposed()) {
                        Control[] kids = _actionsComposite.getChildren();
                        for (int i = 0; i < kids.length; i++) {
                            // Only Button children of the actions composite take the skin font.
                            // Other controls added there keep their own font.
                            if (kids[i] != null && !kids[i].isDisposed()
                                    && kids[i] instanceof Button) {
                                kids[i].setFont(newFont);
                            }
                        }
                    }
                    _prevFont = newFont;
                }

            }
        }

    };

    private HashMap _controlMap = new HashMap();

    private boolean _hideFilterBar;

    private boolean _visible;

    /**
     * Constructs a new instance of this class; this class creates an internal
     * control which is initially not visible; use <code>add</code> to add
     * contribution items to the bar and then use <code>update(boolean)</code>
     * as neccessary.
     * 
     * @param parent
     *            - The parent composite in which this filter bar should live.
     *            This composite is assumed to be the parent composite of a
     *            window or formeditor.
     */
    public FilterBarManager(Composite parent) {
        super();

        // The parent must already carry GridData as its layout data. Any other type throws
        // ClassCastException, and having none throws NullPointerException.
        GridData gData = (GridData) parent.getLayoutData();
        gData.exclude = false;
        parent.setLayoutData(gData);

        // Disposing the parent also disposes this manager, its bar and its contribution items.
        parent.addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent e) {
                dispose();
            }

        });

        // Create the filter bar styled widget:
        _filterBar = new FilterBarStyledWidget(parent, SWT.NONE);
        _filterBar.addPaintListener(_paintListener);
        _filterBar.setBackground(_filterBar.getSkin().getBgColor());

        // Set a layout for the composite to accommodate contributions from
        // subclasses:
        GridLayout glayout = new GridLayout(2, false);
        glayout.marginWidth = 0;
        glayout.marginHeight = 0;
        glayout.marginRight = 0;
        glayout.marginLeft = 0;
        glayout.horizontalSpacing = 0;
        _filterBar.setLayout(glayout);

        // Set the data for the filter bar composite:
        GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.exclude = false;
        _filterBar.setLayoutData(layoutData);

        // Create the filter bar CLabel
        _msgLbl = new CLabel(_filterBar, SWT.LEFT | SWT.MULTI) {

            // Characters are dropped from the end until the text plus "..." fits. For example,
            // "Filter" tries "Filte...", then "Filt...", and so on down to "F...". If none of
            // these fit, the first character is returned without the ellipsis. The flags keep
            // measurement consistent with mnemonic and tab drawing.
            protected String shortenText(GC gc, String t, int width) {
                // Measure with SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER |
                // SWT.DRAW_TAB | SWT.DRAW_MNEMONIC
                int flags = SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER
                        | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC;
                String shortener = "..."; //$NON-NLS-1$
                int w = gc.textExtent(t, flags).x;
                if (w <= width)
                    return t;
                int l = gc.textExtent(shortener, flags).x;
                int max = t.length() - 1;
                for (int i = max; i > 0; i--) {
                    t = t.substring(0, i);
                    w = gc.textExtent(t, flags).x;
                    if (w + l <= width) {
                        return t + shortener;
                    }
                }
                return t.substring(0, 1);
            }

        };

        layoutData = new GridData(GridData.FILL_HORIZONTAL);
        layoutData.grabExcessHorizontalSpace = true;
        _msgLbl.setLayoutData(layoutData);
        _msgLbl.setFont(_filterBar.getSkin().getFont());

        // This handles the message item
        _controlMap.put(null, _msgLbl);

        _actionsComposite = new Composite(_filterBar, SWT.NONE);
        RowLayout rll = new RowLayout();
        _actionsComposite.setLayout(rll);
        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        layoutData.grabExcessHorizontalSpace = false;
        _actionsComposite.setLayoutData(layoutData);

        /*
         * this seems to be the only way to set a meaningful name for the
         * label/message component of the custom widget.
         */
        _msgLbl.getAccessible().addAccessibleListener(new AccessibleAdapter() {

            public void getName(AccessibleEvent e) {
                super.getName(e);
                e.result = _msgLbl.getText();
            }

        });

        _msgLbl.addTraverseListener(getTraverseListener());
        _msgLbl.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                _msgLbl.redraw();
            }

            public void focusLost(FocusEvent e) {
                _msgLbl.redraw();
            }

        });
        // When the label has focus, a dotted rectangle is drawn around its image and text. For
        // example, a 16-pixel image and 100-pixel text give offset 20, width 124 and a rectangle
        // 126 wide. When width reaches the label's width, it is instead shrunk by 2.
        _msgLbl.addPaintListener(new PaintListener() {

            public void paintControl(PaintEvent e) {
                if (_msgLbl.isFocusControl()) {
                    GC gc = e.gc;
                    int oldStyle = gc.getLineStyle();
                    // Measure with the same font the label uses, so the rectangle matches the
                    // drawn text.
                    gc.setFont(_filterBar.getSkin().getFont());
                    gc.setLineStyle(SWT.LINE_DOT);
                    // TODO: would love to not have this hard coded:
                    int offset = _msgLbl.getImage() != null ? _msgLbl
                            .getImage().getBounds().width + 4 : 0;
                    int width = gc.textExtent(_msgLbl.getText()).x + offset + 4;
                    int off = 2;
                    if (width >= _msgLbl.getBounds().width) {
                        off = -2;
                    }
                    gc.drawRectangle(_msgLbl.getBounds().x, _msgLbl.getBounds().y
                            - 5, width + off, _msgLbl.getBounds().height - 1);
                    gc.setLineStyle(oldStyle);
                }
            }

        });

        // _visible is forced to true first so that setVisible(false) is not short-circuited by its
        // equality check. This way the bar starts hidden and excluded from the layout.
        _visible = true;
        setVisible(false);
    }

    /**
     * Tab keys move focus out through the bar's grandparent. Arrow keys cycle through the
     * _controlMap values and wrap at both ends. HashMap order is unspecified, so the cycle need
     * not follow the order items were added. If the next control is hidden or disabled, focus
     * stays where it is; no further control is tried.
     */
    private TraverseListener getTraverseListener() {

        return new TraverseListener() {

            public void keyTraversed(TraverseEvent event) {
                if ((event.detail == SWT.TRAVERSE_TAB_NEXT)
                        || (event.detail == SWT.TRAVERSE_TAB_PREVIOUS)) {
                    // focus window
                    _filterBar.getParent().getParent().traverse(event.detail);
                } else if ((event.detail == SWT.TRAVERSE_ARROW_NEXT)
                        || (event.detail == SWT.TRAVERSE_ARROW_PREVIOUS)) {
                    // node button focus traversal
                    int shift = (event.detail == SWT.TRAVERSE_ARROW_NEXT) ? 1
                            : -1;
                    Control[] vals = (Control[]) _controlMap.values().toArray(
                            new Control[_controlMap.size()]);
                    for (int i = 0; i < vals.length; i++) {
                        if (vals[i] == event.widget) {
                            if (i + shift == -1) {
                                i = vals.length - 1;
                            } else {
                                i += shift;
                            }
                            if (i == vals.length) {
                                i = 0;
                            }
                            if ((vals[i] != null) && !vals[i].isDisposed()
                                    && vals[i].isVisible()
                                    && vals[i].isEnabled()) {
                                vals[i].forceFocus();
                            }
                            return;
                        }
                    }
                }
            }

        };
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.ContributionManager#update(boolean)
     */
    public void update(boolean force) {
        // Once disposed, update does nothing.
        if (isDisposed()) {
            return;
        }
        // A dirty bar disposes all existing buttons and builds one per current action item. The
        // message label is not a Button, so it is kept.
        if (isDirty()) {
            // First remove any existing contributions
            for (Iterator iter = _controlMap.values().iterator(); iter.hasNext();) {
                Control control = (Control) iter.next();
                if (control instanceof Button) {
                    iter.remove();
                    control.dispose();
                }
            }

            // Now add any currently added contribution items to the 'bar' as
            // buttons:
            IContributionItem[] items = getItems();
            for (int i = 0; i < items.length; i++) {
                // Only ActionContributionItems get a button. Separators and other item kinds are
                // ignored.
                if (items[i] instanceof ActionContributionItem) {
                    // TODO: deal with separators or standard items?
                    if (_controlMap.get(items[i]) == null) {
                        // If there isn't an entry for this button yet, add
                        ActionContributionItem aci = (ActionContributionItem) items[i];
                        Button b = new Button(_actionsComposite, SWT.PUSH);
                        if (aci.getAction().getText() != null) {
                            b.setText(aci.getAction().getText());
                            b.setToolTipText(aci.getAction().getText());
                        }
                        if (aci.getAction().getImageDescriptor() != null) {
                            final Image image = aci.getAction()
                                    .getImageDescriptor().createImage();
                            b.setImage(image);
                            b.addDisposeListener(new DisposeListener() {

                                public void widgetDisposed(DisposeEvent e) {
                                    image.dispose();
                                }
                            });
                        }
                        final IAction action = aci.getAction();
                        b.addSelectionListener(new SelectionAdapter() {

                            public void widgetSelected(SelectionEvent e) {
                                action.run();
                            }
                        });
                        b.setFont(_filterBar.getSkin().getFont());
                        // Each button joins the same traversal handling as the label.
                        b.addTraverseListener(getTraverseListener());
                        _controlMap.put(items[i], b);
                    }
                }
            }
            _actionsComposite.layout();
            this.setDirty(false);
        }
        // Finally update the view banner with what ever message there is...
        _msgLbl.setText(_message);
        setVisible((!(_message.equals("")))); //$NON-NLS-1$
        // The layout is redone on the grandparent so that the changed exclude flags take effect.
        _filterBar.getParent().getParent().layout(true);
    }

    /**
     * Updates the visibility of the bar and the layout data associated with it.
     * 
     * @param visible -
     *            <code>true</code> to show the bar in the layout.
     */
    private void setVisible(boolean visible) {
        // The global hide flag overrides the requested state. Nothing changes when the effective
        // state equals the current one. Otherwise both visibility and GridData.exclude are updated
        // on the bar, and also on its parent when that parent uses GridData.
        if (isDisposed()) {
            return;
        }
        // Never make visible if this one has been globally hidden:
        visible = _hideFilterBar ? false : visible;
        if (visible == _visible) {
            return;
        }
        _visible = visible;

        // And now finally update the layout data:
        _filterBar.setVisible(visible);
        GridData ld = (GridData) _filterBar.getLayoutData();
        ld.exclude = !visible;
        _filterBar.setLayoutData(ld);

        // Let the control manager that we belong to know as well
        _filterBar.getParent().setVisible(visible);

        if (_filterBar.getParent().getLayoutData() instanceof GridData) {
            ld = (GridData) _filterBar.getParent().getLayoutData();
            ld.exclude = !visible;

            _filterBar.getParent().setLayoutData(ld);
        }
    }

    /**
     * Returns whether the filter bar is displayed in the UI or not.
     * 
     * @return <code>true</code> if the bar is visible in the current layout
     *         <code>false</code> otherwise.
     */
    public boolean isVisible() {
        return _visible;
    }

    /**
     * Returns whether the filter bar has been disposed or not.
     * 
     * @return <code>true</code> if the filter bar has been disposed.
     */
    public boolean isDisposed() {
        if ((_filterBar == null) || _filterBar.isDisposed()) {
            return true;
        }
        return false;
    }

    /**
     * Sets the icon to the specified <code>Image</code>.
     * 
     * @param image
     *            The new image to be used for the icon.
     */
    public void setIcon(Image image) {
        if ((_msgLbl != null) && !_msgLbl.isDisposed()) {
            _msgLbl.setImage(image);
        }
    }

    /**
     * Returns the <code>Control</code> that makes up this UI component.
     * 
     * @return The UI component control
     */
    public Composite getControl() {
        return _filterBar;
    }

    // Called when the parent composite is disposed; releases the bar, its
    // contribution items and the controls created for them.
    private void dispose() {
        // The paint listener is removed before the bar is disposed. Setting _filterBar to null
        // makes isDisposed true from here on, so later calls to update and setVisible become
        // no-ops.
        if (!isDisposed()) {
            _filterBar.removePaintListener(_paintListener);
            _filterBar.dispose();
        }
        _filterBar = null;
        IContributionItem[] items = getItems();
        for (int i = 0; i < items.length; i++) {
            items[i].dispose();
        }
        if ((_msgLbl != null) && !_msgLbl.isDisposed()) {
            _msgLbl.dispose();
        }
        _controlMap.clear();
    }

    /**
     * Sets the description ("banner message") shown in this bar.
     * 
     * @param msg
     *            The string, <code>String</code>, to be used to describe the
     *            bar or <code>null</code> to clear the message.
     */
    public void setMessage(String msg) {
        // The message is trimmed, so a whitespace-only or null message becomes empty and hides the
        // bar on the next update.
        _message = (msg != null) ? msg.trim() : EMPTY_STRING;
    }

    /**
     * Returns the "banner" message associated with this bar.
     * 
     * @return The current description string, <code>String</code>.
     */
    public String getMessage() {
        return _message;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.ContributionManager#remove(org.eclipse.jface.action.IContributionItem)
     */
    public IContributionItem remove(IContributionItem item) {
        // The item's button is disposed immediately. The item is passed to the superclass even
        // when no button was mapped to it.
        Control c = (Control) _controlMap.get(item);
        if (c != null) {
            _controlMap.remove(item);
            c.dispose();
        }
        return super.remove(item);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.action.ContributionManager#removeAll()
     */
    public void removeAll() {
        // Only Buttons are removed, so the message label entry under the null key stays.
        for (Iterator iter = _controlMap.values().iterator(); iter.hasNext();) {
            Control control = (Control) iter.next();
            if (control instanceof Button) {
                iter.remove();
                control.dispose();
            }
        }
        super.removeAll();
    }

    /**
     * Globally sets the filter bar to be hidden from the view. This method
     * supercedes the <code>setVisible(boolean)</code> method in that it will
     * always hide this filter bar no matter what it's visibility state should
     * be set to.
     * 
     * @param show -
     *            <code>true</code> to show the bar in the view. <code>false</code>
     *            will always hide the bar regardless of whether there are items
     *            to be displayed or not.
     */
    public void showFilterBar(boolean show) {
        // The hide flag takes effect only through update, which also re-applies the current
        // message.
        _hideFilterBar = !show;
        update(false);
    }

    public void setEnabled(boolean enabled) {
        if (!isDisposed()) {
            _filterBar.setEnabled(enabled);
            // Display.getCurrent is null off the UI thread, so this must be called on the UI
            // thread. A disabled bar shows its message in gray.
            Color color = enabled ? Display.getCurrent().getSystemColor(
                    SWT.COLOR_LIST_FOREGROUND) : Display.getCurrent()
                    .getSystemColor(SWT.COLOR_GRAY);
            _msgLbl.setForeground(color);
        }
    }
}
