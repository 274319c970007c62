/*
 * Shows one week of days as a grid of day containers, each wrapping a table, inside a scrolled
 * composite with three days in the left column and the rest in the right. gotoDate computes the
 * week around a date through updateDateRange, gives each container its day, fires a date-range
 * event and moves _focusContainer to the requested day. Mouse, selection and focus events from the
 * containers come back through shared listeners, update _focusContainer and are re-fired as this
 * control's own events. Arrow keys and paging mostly report a target day to date listeners rather
 * than moving focus themselves. Listeners registered on this control are also attached to each
 * container's table.
 */
package com.ibm.rcp.csiviews.viewers;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.CollectionObject;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.workplace.ui.widgets.SWidget;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.DateRangeChangedEvent;
import com.ibm.workplace.ui.widgets.events.IDateListener;
import com.ibm.workplace.ui.widgets.events.IDateRangeListener;
import com.ibm.workplace.ui.widgets.skins.PlannerSkin;

import java.util.AbstractSequentialList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * PlannerControl
 * 
 */
public class PlannerControl extends SWidget implements StyledWidget {
    
    private static final String CLAZZ_NAME = PlannerControl.class.getName();
    
    private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME, "com.ibm.rcp.csiviews.csiviews");
    
    /**
     * Number of days shown, taken from the shared calendar's largest day-of-week value: 7 for a
     * Gregorian calendar. With 7 the left column holds days 0 to 2 and the right column days 3 to
     * 6.
     */
    private static final int NUM_OF_DAYS = CalendarHelper.getInstance().tempCalendar.getActualMaximum(Calendar.DAY_OF_WEEK);
    
    /**
     * Pixels scrolled per scrollbar arrow step, used for both bars.
     */
    private static final int SCROLLBAR_INCREMENT = 20;

    private TimeZone _timeZone;
    
    private Date _systemDate;

    private Date _start;
    
    private Date _end;
    
    /**
     * Container holding the current day focus. It stays null until gotoDate first sets it, and
     * several handlers dereference it without a check, so they rely on gotoDate having run.
     */
    private DayContainer _focusContainer;
    
    /**
     * All day containers in day order, filled once in init; index i holds the day i days after
     * _start.
     */
    private DayContainerList _containerList;
    
    private ScrolledComposite _scrolledComp;
    
    private ListenerList _dateListeners;
    
    private ListenerList _dateRangeListeners;
    
    private ListenerList _postFocusChangedListeners;
    
    private MouseListener _mouseListener;
    
    private IFocusChangedListener _postFocusChangedListener;
    
    private SelectionListener _selectionListener;

    /**
     * Set when focus moves to another container or the caret location changes inside it;
     * updateFocusAndSelection clears it after reselecting.
     */
    private boolean _hasFocusMoved;
    /**
     * One-element int holder; updateAllItems resets its only entry to zero.
     */
    int []_selectionConut = new int[1];
    
    /**
     * Computed once per class load from Platform.getOS, and read by handleMouseWheelEvent to skip
     * wheel handling.
     */
    private static boolean _isMacOrLinux = false;
    
    static {
        _isMacOrLinux = (Platform.getOS().equalsIgnoreCase("macosx") || Platform.getOS().equalsIgnoreCase("linux"));
    }
    /**
     * Constructor.
     * 
     * @param parent
     * @param style
     */
    PlannerControl(Composite parent, int style) {
        // The superclass always gets style 0; the caller's style is passed to each DayContainer in
        // init instead.
        super(parent, 0);
        // Starts with the default zone and the current time; setTimeZone and setSystemDate replace
        // them later.
        _timeZone = TimeZone.getDefault();
        _systemDate = new Date(System.currentTimeMillis());
        // Placeholders until updateDateRange sets the real week; they must be non-null because
        // updateDateRange clones them.
        _start = new Date();
        _end = new Date();
        _dateListeners = new ListenerList();
        _dateRangeListeners = new ListenerList();
        _postFocusChangedListeners = new ListenerList();
        
        // init builds the containers and registers listeners, so every other member assumes it has
        // already run.
        init(style);        
    }
    
    /**
     * init.
     * 
     * @param style int 
     */
    private void init(int style) {
        // Redraw is switched off while the skin is installed so the change is not painted
        // half-done.
        setRedraw(false);
        setSkin(new PlannerSkin(this));
        setRedraw(true);
        
        // Apply styles
        StyleService svc = (StyleService)this.getDisplay().getData(StyleService.class.getName());
        // Styling is skipped when no StyleService is stored on the display.
        if (svc != null) {
            svc.style(this, false, true);
        }
        
        // Both expand flags make the content fill the viewport until it drops below the minimum
        // size that handlePaintEvent sets; scrollbars appear only then.
        _scrolledComp = new ScrolledComposite(this, SWT.V_SCROLL | SWT.H_SCROLL);
        _scrolledComp.setExpandHorizontal(true);
        _scrolledComp.setExpandVertical(true);
        _scrolledComp.getHorizontalBar().setIncrement(SCROLLBAR_INCREMENT);
        _scrolledComp.getVerticalBar().setIncrement(SCROLLBAR_INCREMENT);
        
        Composite composite = new Composite(_scrolledComp, SWT.NONE);
        // Two columns with a one-pixel gap; the first child becomes the left column and the second
        // the right column.
        GridLayout layout = new GridLayout(2, false);
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 1;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        _scrolledComp.setContent(composite);
        
        // add vertical scrollbar listener to workaround scrolling issues
        _scrolledComp.getVerticalBar().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Only scrollbar events are handled; other sources are ignored.
                if (!(e.widget instanceof ScrollBar)) {
                    return;
                }
                switch (e.detail) {
                case SWT.PAGE_UP:
                case SWT.PAGE_DOWN:
                    // On page up/down, scroll to the start of a day control instead of
                    // stopping in the middle of a day.
                    boolean isPageDown = (e.detail == SWT.PAGE_DOWN);
                    
                    // Y offsets of the day controls from the fourth on
                    int offset = 0;
                    List offsets = new ArrayList();
                    // Starts at index 3 because only the right-column days count here. The right
                    // column is the taller one and drives vertical scrolling.
                    for (int i = 3; i < NUM_OF_DAYS; i++) {
                        offsets.add(Integer.valueOf(offset));
                        // Adds 1 for the one-pixel vertical spacing of glayout. With day heights
                        // of 120 the offsets are 0, 121, 242 and 363; the last day's height is
                        // never added because only day tops are targets.
                        offset += _containerList.get(i).getSize().y + 1;
                    }
                    
                    ScrollBar vBar = (ScrollBar)e.widget;
                    // Undoing one page increment from the bar's current selection gives the
                    // reference position max. Paging down compares against selection minus the
                    // increment, and paging up against selection plus it.
                    int max = vBar.getSelection();
                    max += isPageDown ? -(vBar.getPageIncrement()) : (vBar.getPageIncrement());

                    // invert the offsets on page up
                    if (!isPageDown) {
                        // Reversed so the scan finds the nearest day top above max on page up,
                        // instead of the lowest one.
                        Collections.reverse(offsets);
                    }
                    
                    int size = offsets.size();
                    // iterate through y offsets and scroll to the first one that is greater/less than the desired amount
                    for (int i = 0; i < size; i++) {
                        int value = ((Integer)offsets.get(i)).intValue();
                        // Snaps to the first day top past max. With offsets 0, 121, 242, 363 and
                        // max 100 on page down, it scrolls to 121. On page up with max 300 the
                        // reversed scan picks 242. If no offset qualifies, the bar is left where
                        // it is.
                        if ((isPageDown && value > max) || (!isPageDown && value < max)) {
                            _scrolledComp.setOrigin(0, value);
                            vBar.setSelection(value);
                            break;
                        }
                    }
                    break;
                }
            }
        });
                
        _containerList = new DayContainerList();
        // One mouse listener instance is shared by every container, so handleDisposeEvent can
        // remove it by reference.
        _mouseListener = new MouseAdapter() {
            public void mouseDoubleClick(MouseEvent e) {
                handleMouseEvent(e, SWT.MouseDoubleClick);
            }
            
            public void mouseDown(MouseEvent e) {
                handleMouseEvent(e, SWT.MouseDown);
            }
        };
        _postFocusChangedListener = new IFocusChangedListener() {
            public void focusChanged(FocusChangedEvent event) {
                handlePostFocusChangedEvent(event);
            }
        };
        _selectionListener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                handleSelectionEvent(event);
            }
        };
        
        // This single-column layout, with one-pixel spacing and no margins, is shared by the three
        // column composites and every container.
        GridLayout glayout = new GridLayout(1, false);
        glayout.verticalSpacing = 1;
        glayout.horizontalSpacing = 1;
        glayout.marginWidth = 0;
        glayout.marginHeight = 0;
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
        // Zero hints keep a cell's preferred size from growing with its content, so the
        // grab-and-fill flags share space evenly. Each control gets its own GridData instance
        // because SWT layout data cannot be shared.
        gd.widthHint = 0;
        gd.heightHint = 0;        
        // A parent for the first 3 controls
        Composite parent1 = new Composite(composite, SWT.NONE);
        parent1.setLayout(glayout);
        parent1.setLayoutData(gd);
                
        gd = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
        gd.widthHint = 0;
        gd.heightHint = 0;
        // Another parent for the other controls
        Composite parent2 = new Composite(composite, SWT.NONE);
        parent2.setLayout(glayout);
        parent2.setLayoutData(gd);

        // A parent for the last 2 controls
        Composite parent3 = null;
        for (int index = 0; index < NUM_OF_DAYS; index++) {
            DayContainer container;
            Composite parent = null;
            
            if (index < 3) {
                parent = parent1;
            } else if (index < NUM_OF_DAYS - 2) {
                parent = parent2;
            } else {
                // The composite for the last two days is created lazily the first time one of them
                // is reached. It is nested inside parent2, so those two days stack under the
                // middle right-column days.
                if (parent3 == null) {
                    parent3 = new Composite(parent2, SWT.NONE);
                    parent3.setLayout(glayout);
                    
                    gd = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
                    gd.widthHint = 0;
                    gd.heightHint = 0;
                    parent3.setLayoutData(gd);
                }
                
                parent = parent3;
            }
            // Each container gets this control as its owner and the style passed to the
            // constructor.
            container = new DayContainer(this, parent, style);
            container.setLayout(glayout);
            
            gd = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
            gd.widthHint = 0;
            gd.heightHint = 0;        
            container.setLayoutData(gd);
            container.addMouseListener(_mouseListener);
            container.addPostFocusChangedListener(_postFocusChangedListener);
            container.addSelectionListener(_selectionListener);
            _containerList.add(container);
        }
        
        // Sizes the control to its preferred size once every day container exists.
        this.pack();
        
        Listener listener = new Listener() {
            public void handleEvent(Event e) {
            	switch (e.type) {
            	case SWT.KeyDown:
            		handleKeyEvent(e);
            		break;
            	case SWT.Paint:
            		handlePaintEvent(e);
            		break;
            	case SWT.Dispose:
            		handleDisposeEvent(e);
            		break;
            	case SWT.FocusIn:
                case SWT.FocusOut:
                    // Focus in and out go only to the current focus container, and only once
                    // gotoDate has set one.
                    if (_focusContainer != null) {
                        _focusContainer.handleFocusEvent(e);
                    }
                    break;
                case SWT.Traverse:
                    handleTraverseEvent(e);
                    break;
                case SWT.MouseWheel:
                    handleMouseWheelEvent(e);
                    break;
                } 
            }
        };
        
        // These calls go through the overridden addListener, so the same listener is also attached
        // to every container's table. That lets key, traverse and wheel events from a table reach
        // this handler; Dispose is kept off the tables.
        this.addListener(SWT.Traverse, listener);
        this.addListener(SWT.FocusIn, listener);
        this.addListener(SWT.FocusOut, listener);
        this.addListener(SWT.KeyDown, listener);
        this.addListener(SWT.MouseWheel, listener);
        this.addListener(SWT.Paint, listener);
        this.addListener(SWT.Dispose, listener);
    }
    
	/**
     * handleDisposeEvent.
     * 
     * @param event Event
     */
    private void handleDisposeEvent(Event event) {
    	// Listeners are removed before each container is disposed; the skin is disposed last.
    	Iterator i = _containerList.iterator();
        while (i.hasNext()) {
            DayContainer container = (DayContainer)i.next();
            container.removeMouseListener(_mouseListener);
            container.removePostFocusChangedListener(_postFocusChangedListener);
            container.removeSelectionListener(_selectionListener);
            container.dispose();
        }
        
        if (getSkin() != null) {
            getSkin().dispose();
        }
    }
    
    /**
     * handlePaintEvent.
     * 
     * @param event Event
     */
    private void handlePaintEvent(Event event) {
        // Uses the largest minimum size among all containers. Width is doubled for the two columns
        // and height multiplied by four for the four days in the right column, so a largest
        // minimum of 150x80 gives a scroll minimum of 300x320.
        int maxWidth = 0;
        int maxHeight = 0;
        Iterator i = _containerList.iterator();
        while (i.hasNext()) {
            DayContainer container = (DayContainer)i.next();
            Point min = container.getMinSize();
            maxWidth = (maxWidth < min.x) ? min.x : maxWidth;
            maxHeight = (maxHeight < min.y) ? min.y : maxHeight;
        }
        _scrolledComp.setMinSize(maxWidth * 2, maxHeight * 4);
    }
    
    /**
     * handleTraverseEvent.
     * 
     * @param event Event
     */
    private void handleTraverseEvent(Event event) {
        // Handles only traversals whose widget is this control, not the child tables that also get
        // this listener. The tab event is re-sent to the grandparent so focus can move out of the
        // planner.
        if (event.widget instanceof PlannerControl) {
            switch (event.detail) {
                case SWT.TRAVERSE_TAB_NEXT:
                case SWT.TRAVERSE_TAB_PREVIOUS:
                    event.doit = true;
                    ((Composite)event.widget).getParent().getParent(). notifyListeners(SWT.Traverse, event);
                    break;
            }
        }   
    }

    /**
	 * @see com.ibm.workplace.ui.widgets.SWidget#redraw()
	 */
    @Override
	public void redraw() {
		super.redraw();
		// On macOS each container's table is redrawn as well; the null check covers calls made
		// before init has created the list.
		if (UtilHelper.IS_MACOSX && _containerList != null ) {
			Iterator i = _containerList.iterator();
	        while (i.hasNext()) {
	        	DayContainer container = (DayContainer)i.next();
	        	container.getTableViewer().getControl().redraw();
	        }
		}
	}

	/**
     * handleMouseWheelEvent.
     * 
     * @param event Event
     */
    private void handleMouseWheelEvent(Event event) {
        // Wheel scrolling is disabled on Mac and Linux.
        if (_isMacOrLinux) {
            return;
        }
        
        // Scrolls only when the focus container reports a Date as its focus. A negative count
        // scrolls down one line per unit, so count -3 moves three lines down; a positive count
        // scrolls up.
        if (_focusContainer != null && _focusContainer.getFocus() instanceof Date) {
            if (event.count < 0) {
                for (int i = 0; i < -event.count; i++) {
                    _focusContainer.getTableViewer().getTable().scrollLineDown();
                }
            } else {
                for (int i = 0; i < event.count; i++) {
                    _focusContainer.getTableViewer().getTable().scrollLineUp();
                }
            }
        }
    }
    
    /**
     * setFocus.
     * 
     * @return boolean
     * @see org.eclipse.swt.widgets.Control#setFocus()
     */
    public boolean setFocus() {
        // Focus is forced onto this control itself, not passed to a child.
        return forceFocus();
    }
    
    void updateFocusAndSelection(CSITableViewer table) {
        // The check may first switch _focusContainer, so it must run before anything below touches
        // the container.
        if (shouldUpdateFocusOrSelection(table)) {
            _focusContainer.selectAndFocus();
            _hasFocusMoved = false;
            _focusContainer.getTableViewer().getTable().setTableRedraw(true);
            _focusContainer.getTableViewer().getTable().redraw();
        }
    }
    
    /**
     * Has side effects. If the focus container lacks the caret, focus moves to the first container
     * that has it and _hasFocusMoved is set. It then records any caret move within the container
     * and returns true only when the given table belongs to the focus container.
     */
    private boolean shouldUpdateFocusOrSelection(CSITableViewer table) {
        if (!_focusContainer.hasCaret()) {
            Iterator i = _containerList.iterator();
            while (i.hasNext()) {
                DayContainer container = (DayContainer)i.next();
                if (container.hasCaret()) {
                    _focusContainer.blur();
                    _focusContainer = container;
                    _hasFocusMoved = true;
                    break;
                }
            }
        }
        
        if (!_hasFocusMoved) {
            _hasFocusMoved = _focusContainer.hasCaretLocationChanged();
        }

        return _focusContainer.getTableViewer().equals(table);
    }
    
    /**
     * addListener.
     * 
     * @param eventType int
     * @param listener Listener
     * @see com.ibm.workplace.ui.widgets.SWidget#addListener(int, org.eclipse.swt.widgets.Listener)
     */
    @Override
    public void addListener(int eventType, Listener listener) {
        // Also adds the listener to each container's table, except Selection and Dispose.
        // Selection reaches callers through handleSelectionEvent instead. The null check covers
        // any call made before init has created the list.
        super.addListener(eventType, listener);
        if (_containerList != null) {
            Iterator i = _containerList.iterator();
            while (i.hasNext()) {
                DayContainer container = (DayContainer)i.next();
                if (eventType != SWT.Selection && eventType != SWT.Dispose) {
                    container.getTableViewer().getControl().addListener(eventType, listener);
                }
            }   
        }
    }

    /**
     * removeListener.
     * 
     * @param eventType int
     * @param listener Listener
     * @see com.ibm.workplace.ui.widgets.SWidget#removeListener(int, org.eclipse.swt.widgets.Listener)
     */
    @Override
    public void removeListener(int eventType, Listener listener) {
        // Mirrors addListener for removal; unlike addListener it assumes init has already created
        // the container list.
        super.removeListener(eventType, listener);
        Iterator i = _containerList.iterator();
        while (i.hasNext()) {
            DayContainer container = (DayContainer)i.next();
            if (eventType != SWT.Selection && eventType != SWT.Dispose) {
            	container.getTableViewer().getControl().removeListener(eventType, listener);
            }
        }   
    }
    
    /**
     * addDoubleClickListener.
     * 
     * @param listener IDoubleClickListener
     */
    void addDoubleClickListener(IDoubleClickListener listener) {
        // Double-click listeners live on each container's table viewer, not on this control.
        Iterator i = _containerList.iterator();
        while (i.hasNext()) {
            DayContainer container = (DayContainer)i.next();
            container.getTableViewer().addDoubleClickListener(listener);
        }   
    }
    
    /**
     * removeDoubleClickListener.
     * 
     * @param listener IDoubleClickListener
     */
    void removeDoubleClickListener(IDoubleClickListener listener) {
        Iterator i = _containerList.iterator();
        while (i.hasNext()) {
            DayContainer container = (DayContainer)i.next();
            container.getTableViewer().removeDoubleClickListener(listener);
        }   
    }
    
    /**
     * addFocusChangedListener.
     * 
     * @param listener IFocusChangedListener
     */
    void addFocusChangedListener(IFocusChangedListener listener) {
        // Focus-changed listeners are attached to the containers. Post-focus listeners, by
        // contrast, are kept here and fired by firePostFocusChangedEvent.
        Iterator i = _containerList.iterator();
        while (i.hasNext()) {
            DayContainer container = (DayContainer)i.next();
            container.addFocusChangedListener(listener);
        }   
    }
    
    /**
     * removeFocusChangedListener.
     * 
     * @param listener IFocusChangedListener
     */
    void removeFocusChangedListener(IFocusChangedListener listener) {
        Iterator i = _containerList.iterator();
        while (i.hasNext()) {
            DayContainer container = (DayContainer)i.next();
            container.removeFocusChangedListener(listener);
        }
    }
    
    /**
     * addPostFocusChangedListener.
     * 
     * @param listener IFocusChangedListener
     */
    void addPostFocusChangedListener(IFocusChangedListener listener) {
        // Called by firePostFocusChangedEvent after a container reports a post-focus change and
        // the date-change event has been fired.
        _postFocusChangedListeners.add(listener);
    }
    
    /**
     * removePostFocusChangedListener.
     * 
     * @param listener IFocusChangedListener
     */
    void removePostFocusChangedListener(IFocusChangedListener listener) {
        _postFocusChangedListeners.remove(listener);
    }
    
    /**
     * addDateListener.
     * 
     * @param listener IDateListener
     */
    void addDateListener(IDateListener listener) {
        // Date listeners receive the target day from focus changes and from arrow and page
        // navigation.
        _dateListeners.add(listener);
    }
    
    /**
     * removeDateListener.
     * 
     * @param listener IDateListener
     */
    void removeDateListener(IDateListener listener) {
        _dateListeners.remove(listener);
    }
    
    /**
     * addDateRangeListener.
     * 
     * @param listener IDateRangeListener
     */
    void addDateRangeListener(IDateRangeListener listener) {
        // Date-range listeners are notified by updateDateRange when the visible week changes or a
        // refresh is forced.
        _dateRangeListeners.add(listener);
    }
    
    /**
     * removeDateRangeListener.
     * 
     * @param listener IDateRangeListener
     */
    void removeDateRangeListener(IDateRangeListener listener) {
        _dateRangeListeners.remove(listener);
    }
    
    /**
     * handlePostFocusChangedEvent.
     * 
     * @param event 
     */
    private void handlePostFocusChangedEvent(FocusChangedEvent event) {
        // When the reporting container shows a different day, the old one is blurred and it
        // becomes the focus container. Date listeners then get its day, followed by the post-focus
        // listeners; this assumes gotoDate has already set a focus container.
        Object source = event.getSource();
        if (source instanceof DayContainer) {
            DayContainer container = (DayContainer)source;

            if (!CalendarHelper.getInstance()
                    .isSameDay(container.getDate(), _focusContainer.getDate())) {
                _focusContainer.blur();
                _focusContainer = container;
            }
            
            fireDateChangeEvent(_focusContainer.getDate());
            firePostFocusChangedEvent(event);

            if (LOGGER.isLoggable(Level.FINEST)) {
                LOGGER.finest(_focusContainer.getDate().toString());
            }
        }
    }
    
    /**
     * fireDateChangeEvent.
     * 
     * @param d Date
     */
    private void fireDateChangeEvent(Date d) {
        // Does nothing when the date is null or no listener is registered. The listener array is a
        // snapshot, so listeners may unregister while being notified.
        Object[] listeners = _dateListeners.getListeners();
        
        if (d != null && listeners.length != 0) {
            Event event = new Event();
            event.widget = this;
            event.display = this.getDisplay();
            // The millisecond clock is cast to int, so this time value wraps and is only useful
            // for ordering nearby events.
            event.time = (int)System.currentTimeMillis();

            DateChangedEvent dateEvent = new DateChangedEvent(event, d);
            for (int i = 0; i < listeners.length; ++i) {
                ((IDateListener)listeners[i]).dateChanged(dateEvent);
            }
        }
    }
    
    /**
     * handleSelectionEvent.
     * 
     * @param selectionEvent 
     */
    private void handleSelectionEvent(SelectionEvent selectionEvent) {
        Object source = selectionEvent.getSource();
        // While the gutter is enabled, a selection in another container does not move focus to it.
        if (source instanceof DayContainer && !_focusContainer.isGutterEnabled()) {
            DayContainer container = (DayContainer)source;

            // If selection change is from another container, give that container focus 
            if (!CalendarHelper.getInstance().isSameDay(container.getDate(), 
                    _focusContainer.getDate()) ) {
                _focusContainer.blur();
                _focusContainer = container;
                _focusContainer.forceFocus();
            }
        }

        // Take the selection from the event data
        ISelection selection = StructuredSelection.EMPTY;
        // Falls back to the empty selection when the event carries no ISelection.
        if (selectionEvent.data != null && selectionEvent.data instanceof ISelection) {
            selection = (ISelection)selectionEvent.data;
        } 
        
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest((selection).toString());
        }
        
        // Fire the selection event from this control
        Event event = new Event();
        event.widget = selectionEvent.widget;
        event.item = selectionEvent.item;
        // Listeners receive only the first selected element, or null when the selection is empty;
        // the selection is assumed to be a StructuredSelection.
        event.data = ((StructuredSelection) selection).getFirstElement();
        event.stateMask = selectionEvent.stateMask;
        notifyListeners(SWT.Selection, event);
    }

    /**
     * firePostFocusChangedEvent.
     * 
     * @param event 
     */
    private void firePostFocusChangedEvent(FocusChangedEvent event) {
        Object[] listeners = _postFocusChangedListeners.getListeners();

        for (int i = 0; i < listeners.length; ++i) {
            ((IFocusChangedListener)listeners[i]).focusChanged(event);
        }
    }
    
    /**
     * handleMouseEvent.
     * 
     * @param event 
     * @param eventType int
     */
    private void handleMouseEvent(MouseEvent event, int eventType) {
        // Focus is taken before re-firing, so listeners see this control as the focus owner.
        if (!this.isFocusControl()) {
            setFocus();
        }
        
        switch (eventType) {
            case SWT.MouseDown:
                fireMouseDown(event);
                break;
            case SWT.MouseDoubleClick:
                fireMouseDoubleClick(event);
                break;
        }
    }
    
    /**
     * fireMouseDown.
     * 
     * @param event
     */
    private void fireMouseDown(MouseEvent event) {
        Event e = new Event();
        e.time = event.time;
        e.button = event.button;
        e.stateMask = event.stateMask;
        e.widget = event.widget;
        // Listeners get the planner's overall selection from getSelection, not the clicked row.
        e.data = getSelection();
        notifyListeners(SWT.MouseDown, e);
    }
    
    /**
     * fireMouseDoubleClick.
     * 
     * @param event
     */
    private void fireMouseDoubleClick(MouseEvent event) {
        Event e = new Event();
        e.time = event.time;
        e.button = event.button;
        e.stateMask = event.stateMask;
        e.widget = (Widget)event.getSource();
        e.data = getSelection();
        // A double click is reported as default selection first, then as a double click, using the
        // same event object.
        notifyListeners(SWT.DefaultSelection, e);
        notifyListeners(SWT.MouseDoubleClick, e);
    }
    
    /**
     * handleKeyEvent.
     * 
     * @param event 
     */
    private void handleKeyEvent(Event event) {
        switch (event.type) {
        case SWT.KeyDown:
            keyPressed(event);
            break;
        default:
            break;
        }
    }
    
    /**
     * keyPressed.
     * 
     * @param e 
     */
    private void keyPressed(Event e) {
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest(e.toString());
        }
        
        // Up and down move within or between days. Left and right jump between columns. Page keys
        // shift by a week, and Home and End go to the first or last day.
        switch (e.keyCode) {
        case SWT.ARROW_UP:
        case SWT.ARROW_DOWN:
            navVertical(e.keyCode == SWT.ARROW_DOWN);
            break;
        case SWT.ARROW_LEFT:
        case SWT.ARROW_RIGHT:
            navHorizontal(e.keyCode == SWT.ARROW_RIGHT);
            break;
        case SWT.PAGE_UP:
        case SWT.PAGE_DOWN:
            pageDateRange(e.keyCode == SWT.PAGE_DOWN);
            break;
        case SWT.HOME:
        case SWT.END:
            handleHomeOrEndKeyEvent(e.keyCode == SWT.HOME);
            break;
        }
    }
    
    /**
     * pageDateRange.
     * 
     * @param b 
     */
    private void pageDateRange(boolean b) {
        // Uses the shared helper calendar, so its value is read right away. It moves _start by
        // NUM_OF_DAYS days and only reports the new date; the view changes if a date listener
        // reacts, for example by calling gotoDate.
        Calendar cal = CalendarHelper.getInstance().tempCalendar;
        cal.setTime(_start);
        cal.add(Calendar.DAY_OF_MONTH, b ? NUM_OF_DAYS : -NUM_OF_DAYS);
        fireDateChangeEvent(cal.getTime());
    }
    
    /**
     * navHorizontal.
     * 
     * @param right 
     */
    private void navHorizontal(boolean right) {
        Calendar cal = CalendarHelper.getInstance().tempCalendar;
        cal.setTime(_focusContainer.getDate());
        
        // Columns are three days apart, so right adds 3 (day 0 to 3, 2 to 5). From the last day,
        // left subtracts 4 so day 6 lands on day 2; from other days it subtracts 3 (day 4 to 1).
        boolean isSameDay = CalendarHelper.getInstance().isSameDay(_end, cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, right ? 3 : (!isSameDay) ?  -3 : -4);

        // Change only if the target day is within the range and is not the last day
        if (!CalendarHelper.getInstance().isSameDay(_end, cal.getTime())
                && !cal.getTime().before(_start) && !cal.getTime().after(_end)) {
            fireDateChangeEvent(cal.getTime());
        }
    }
    
    /**
     * navVertical.
     * 
     * @param down 
     */
    private void navVertical(boolean down) {
        // The container first tries to move within its own rows; only when it reports false does
        // movement cross to the next or previous day.
        if (!_focusContainer.navVertical(down)) {
            Calendar cal = CalendarHelper.getInstance().tempCalendar;
            cal.setTime(_focusContainer.getDate());
            
            // Do not move between the first and the second column
            int diff = -((Calendar)cal.clone()).fieldDifference(_start, Calendar.DAY_OF_MONTH);
            // Index 2 is the bottom of the left column and index 3 the top of the right column.
            // Down from 2 and up from 3 stop here instead of jumping between columns.
            if ((diff == 2 && down) || (diff == 3 && !down)) {
                return;
            }
            
            cal.add(Calendar.DAY_OF_MONTH, down ? 1 : -1);
            
            // Change the selection if it is within the date range
            if (!cal.getTime().before(_start) && !cal.getTime().after(_end)) {
                // The adjacent day's container is asked to move in the same direction;
                // _focusContainer itself is not changed here.
                DayContainer container = _containerList.get(cal.getTime());
                if (container != null) {
                    container.navVertical(down);
                }
            }
        }
    }
    
    /**
     * handleHomeOrEndKeyEvent.
     * 
     * @param Home 
     */
    private void handleHomeOrEndKeyEvent(boolean Home) {
        // Home targets the container for _start and End the container for _end; nothing happens if
        // none matches.
        DayContainer container = _containerList.get(Home ? _start : _end);
        if (container != null) {
            container.navVertical(Home, true);
        }
    }
    
    /**
     * fireDateRangeChangeEvent.
     * 
     * @param dateRange Date[ ] 
     */
    private void fireDateRangeChangeEvent(Date[] dateRange) {
        // Returns early without building an event when no listener is registered.
        Object[] listeners = _dateRangeListeners.getListeners();

        if (listeners.length == 0) {
            return;
        }
        
        Event event = new Event();
        event.widget = this;
        event.display = this.getDisplay();
        event.time = (int)System.currentTimeMillis();

        // Listeners get this control as the source and the array of day start times built by
        // updateDateRange.
        DateRangeChangedEvent dateRangeEvent = new DateRangeChangedEvent(this, dateRange);
        for (int i = 0; i < listeners.length; ++i) {
            ((IDateRangeListener)listeners[i]).dateRangeChanged(dateRangeEvent);
        }
    }
    
    /**
     * getWidget.
     * 
     * @param point Point
     * @return Widget
     */
    public Widget getWidget(Point point) {
        // Each container's bounds are converted from its parent's coordinates to this control's
        // through display coordinates, so point must be relative to this control. Returns the
        // first container containing it, or null.
        Iterator i = _containerList.iterator();
        while(i.hasNext()) {
            DayContainer container = (DayContainer)i.next();
            
            Rectangle rect = container.getBounds();
            Point p = toControl(container.getParent().toDisplay(rect.x, rect.y));
            rect.x = p.x;
            rect.y = p.y;
            
            if (rect.contains(point)) {
                return container;
            }
        }
        
        return null;
    }
    
    /**
     * notifyIMEEvent.
     */
    protected void notifyIMEEvent() {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.entering(CLAZZ_NAME, "notifyIMEEvent");
        }

        // Fires a custom event of type 1234, with the same value in count, to listeners registered
        // for that type.
        Event event = new Event();
        event.doit = true;
        event.count = 1234;
        notifyListeners(1234, event);
    }
    
    /**
     * validateDropTarget.
     * 
     * @param dropTarget Object
     * @return boolean
     */
    public boolean validateDropTarget(Object dropTarget) {
        // Only a day container, for example one returned by getWidget, is a valid drop target.
        return (dropTarget instanceof DayContainer);
    }
    
    /**
     * getDropTargetDate.
     * 
     * @param dropTarget Object
     * @return Date
     */
    public Date getDropTargetDate(Object dropTarget) {
        // Gives the drop target's day, or null when it is not a day container.
        return (dropTarget instanceof DayContainer) ? ((DayContainer)dropTarget).getDate() : null;
    }
    
    /**
     * getSelection.
     * 
     * @return ISelection
     */
    ISelection getSelection() {
        // Empty when no focus container exists. With the gutter enabled it is the union of every
        // container's selection in day order; otherwise only the focus container's selection.
        ISelection selection = StructuredSelection.EMPTY;
        if (_focusContainer != null) {
            if (_focusContainer.isGutterEnabled()) {
                List selected = new ArrayList();
                Iterator i = _containerList.iterator();
                while (i.hasNext()) {
                    DayContainer container = (DayContainer)i.next(); 
                    selected.addAll(Arrays.asList(((StructuredSelection)container.getSelection()).toArray()));
                }
                return new StructuredSelection(selected);
            }
            selection = _focusContainer.getSelection();
        }
        return selection;
    }
    
    /**
     * getFocus.
     * 
     * @return Object focus
     */
    Object getFocus() {
        Object focus = null;
        if (_focusContainer != null) {
            focus = _focusContainer.getFocus();
        }
        return focus;
    }
    
    /**
     * gotoDate.
     * 
     * @param date Date
     */
    void gotoDate(Date date) {
        // Not forced, so the range event fires only when the week actually changes.
        gotoDate(date, false);
    }
    
    /**
     * gotoDate.
     * 
     * @param date Date
     * @param force boolean
     */
    void gotoDate(Date date, boolean force) {
    	// Focus is taken only when the workbench's active part is a CSIViewPart showing the
    	// planner; each link of the workbench chain is null-checked first.
    	boolean plannerActive = false;
    	
        // If the current active part is not planner, do not setFocus
    	if ( PlatformUI.getWorkbench() !=null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() !=null && PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null &&
    			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() !=null ) {
    	IWorkbenchPart part =  PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
    	plannerActive = ( part instanceof CSIViewPart && ((CSIViewPart)part).isPlannerViewer() );
    	}
    	
        if (!this.isFocusControl() && plannerActive) {
            setFocus();
        }
        
        // The range is updated before the container lookup, because lookup depends on the days
        // assigned in updateDateRange.
        updateDateRange(date, force);
        DayContainer container = _containerList.get(date);
        // Focus moves only when a container shows the date and it is not already the focus day;
        // the old container is blurred first.
        if (container != null && 
             ( _focusContainer == null || !CalendarHelper.getInstance().isSameDay(_focusContainer.getDate(), date) ) ) {
            if (_focusContainer != null) {
                _focusContainer.blur();
            }
            _focusContainer = container;
            _focusContainer.selectAndFocus();
        }
    }
    
    /**
     * updateDateRange.
     * 
     * @param date Date
     * @param force boolean
     */
    private void updateDateRange(Date date, boolean force) {
        // Moves _start back to the UI's first day of the week at midnight, and sets _end to size -
        // 1 days later at end of day. With a Sunday week start and 7 days, Wednesday the 15th
        // gives Sunday the 12th to Saturday the 18th.
        int size = _containerList.size();
        Date oldStart = (Date)_start.clone();
        Date oldEnd = (Date)_end.clone();
        
        _start = (Date)date.clone();
        CalendarHelper.getInstance().setDateToStartOfDay(_start);        
        Calendar cal = CalendarHelper.getInstance().tempCalendar;
        cal.setTime(_start);
        CalendarHelper.getInstance().backupDateToDayOfWeek(cal, 
                CalendarHelper.getInstance().getG11nInfo().getUIFirstDayOfWeek());
        _start.setTime(cal.getTimeInMillis());
        
        _end = (Date)date.clone();
        cal.add(Calendar.DAY_OF_YEAR, size - 1);
        _end.setTime(cal.getTimeInMillis());
        CalendarHelper.getInstance().setDateToEndOfDay(_end);
        
        // When neither end day changed and force is false, the containers keep their dates and no
        // event fires, so repeated calls within one week are silent.
        if (force || !CalendarHelper.getInstance().isSameDay(_start, oldStart) ||
              !CalendarHelper.getInstance().isSameDay(_end, oldEnd)) {
            Date[] dateRange = new Date[size];
            cal.setTime(_start);
            for (int i = 0; i < size; ++i) {
                // Each day is cloned because the shared calendar object is reused on every step;
                // container i receives the start of day i.
                dateRange[i] = (Date)cal.getTime().clone();
                cal.add(Calendar.DAY_OF_YEAR, 1);
                _containerList.get(i).setDate(dateRange[i]);
            }  
            fireDateRangeChangeEvent(dateRange);
        }
    }
    
    /**
     * setLabelProvider.
     * 
     * @param provider IBaseLabelProvider
     */
    void setLabelProvider(IBaseLabelProvider provider) {
        Iterator i = _containerList.iterator();
        while (i.hasNext()) {
            DayContainer container = (DayContainer)i.next();
            container.setLabelProvider(provider);
        }
    }
    
    /**
     * setContentProvider.
     * 
     * @param provider IContentProvider
     */
    void setContentProvider(IContentProvider provider) {
        Iterator i = _containerList.iterator();
        while (i.hasNext()) {
            DayContainer container = (DayContainer)i.next();
            container.setContentProvider(provider);
        }
    }
    
    /**
     * updateAllItems.
     * 
     * @param items Object [ ]
     */
    void updateAllItems(Object[] items) {
        // Each container gets the summaries whose display start falls on its day, and summaries
        // outside the week are dropped. Each container scans the whole list, so the cost is days
        // times items.
        DocumentSummaryList list = new DocumentSummaryList(items);
        Iterator iter = _containerList.iterator();
        while (iter.hasNext()) {
            DayContainer container = (DayContainer)iter.next();
            List currentList = list.getAll(container.getDate());
            container.updateAllItems((DocumentSummary[])currentList.toArray(
                    new DocumentSummary[currentList.size()]));
            container.getTableViewer().refresh();
        }
        
        // Resets the selection counter after every reload.
        _selectionConut[0] = 0;
    }
    
    /**
     * postDesignChange.
     */
    void postDesignChange() {
        // Focus is blurred before the containers apply the design change.
        clearFocus();
        Iterator iter = _containerList.iterator();
        while (iter.hasNext()) {
            DayContainer container = (DayContainer)iter.next();
            container.postDesignChange();
        }
    }
    
    
    /**
     * Ordered container storage backed by a LinkedList. Positional get, add and iteration come
     * from AbstractSequentialList through the delegated listIterator, so get(int) walks from the
     * head.
     */
    private class DayContainerList extends AbstractSequentialList<DayContainer> {
        
        private List<DayContainer> _list = new LinkedList<DayContainer>();
        
        /**
         * Constructor for DayContainerList.
         */
        DayContainerList() {
            super();
        }

        /**
         * listIterator.
         * 
         * @param index int
         * @return ListIterator
         * @see java.util.List#listIterator(int)
         */
        public ListIterator<DayContainer> listIterator(int index) {
            return _list.listIterator(index);
        }

        /**
         * size.
         * 
         * @return int
         * @see java.util.List#size()
         */
        public int size() {
            return _list.size();
        }

        /**
         * get.
         * 
         * @param date Date
         * @return DayContainer
         */
        public DayContainer get(Date date) {
            // Linear scan by calendar day, ignoring time of day; returns the first match, or null
            // when the date is outside the shown days.
            Iterator i = listIterator();

            while (i.hasNext()) {
                DayContainer container = (DayContainer)i.next();
                if (CalendarHelper.getInstance().isSameDay(date, container.getDate())) {
                    return container;
                }
            }
            
            return null;
        }
    }
    
    
    /**
     * Wraps reload items as DocumentSummary objects, preserving input order.
     */
    private class DocumentSummaryList extends AbstractSequentialList<DocumentSummary> {
        
        private List<DocumentSummary> _list = new LinkedList<DocumentSummary>();
        
        /**
         * Constructor for DocumentSummaryList.
         * 
         * @param items Object [ ]
         */
        DocumentSummaryList(Object[] items) {
            super();

            // Only an array whose runtime type is CollectionObject[] is unpacked; any other array
            // leaves the list empty, which clears every day. Each wrapped object must be a
            // DocumentSummary.
            if (items instanceof CollectionObject[]) {
                CollectionObject[] cItems = (CollectionObject[])items;
                // Inserting through one iterator appends items in order.
                ListIterator li = listIterator();
                for (int i = 0, cnt = cItems.length; i < cnt; ++i) {
                    li.add((DocumentSummary)cItems[i].getObject());
                }
            }
        }


        /**
         * listIterator.
         * 
         * @param index int
         * @return ListIterator
         * @see java.util.List#listIterator(int)
         */
        public ListIterator<DocumentSummary> listIterator(int index) {
            return _list.listIterator(index);
        }

        /**
         * size.
         * 
         * @return int
         * @see java.util.List#size()
         */
        public int size() {
            return _list.size();
        }

        /**
         * getAll.
         * 
         * @param date Date
         * @return List
         */
        public List<DocumentSummary> getAll(Date date) {
            // Returns a new list each call, in input order, with every summary whose display start
            // date falls on the given day.
            List returnValue = new LinkedList();

            Iterator i = listIterator();

            while (i.hasNext()) {
                DocumentSummary sum = (DocumentSummary)i.next();
                if (CalendarHelper.getInstance().isSameDay(date, sum.getDisplayStartDate())) {
                    returnValue.add(sum);
                }
            }
            
            return returnValue;
        }
    }

    
    /**
     * getHasFocusMoved.
     * 
     * @return boolean
     */
    boolean getHasFocusMoved() {
        // Reports whether focus or the caret moved since the last updateFocusAndSelection
        // reselect.
        return _hasFocusMoved;
    }
    
    /**
     * clearFocus.
     */
    public void clearFocus() {
        // Blurs the focus container but keeps the reference, so it remains the focus container for
        // later navigation.
        if (_focusContainer != null) {
            _focusContainer.blur();
        }
    }
    
    /**
     * getStyledElements.
     * 
     * @return StyledElement[]
     * 
     * @see com.ibm.rcp.swt.swidgets.StyledWidget#getStyledElements()
     */
    public StyledElement[] getStyledElements() {
        // Relies on init having installed a PlannerSkin.
        return ((PlannerSkin)getSkin()).getStyledElements();
    }

    /**
     * Passes the native flag through to the PlannerSkin installed by init.
     */
    public void setNative(boolean isNative) {
        ((PlannerSkin)getSkin()).setNative(isNative);
    }

    /**
     * Set the system date.
     * 
     * @param systemDate Date
     */
	void setSystemDate(Date systemDate) {
        // Replaces the date first taken from the clock in the constructor.
        _systemDate = systemDate;
	}
    
	/**
     * Get the system date.
     * 
     * @return Date
     */
	Date getSystemDate() {
        return _systemDate;
	}
	
	/**
     * Set the time zone.
     * 
     * @param timeZone TimeZone
     */
	void setTimeZone(TimeZone timeZone) {
        // Replaces the default zone set in the constructor.
        _timeZone = timeZone;
	}

	/**
     * Get the time zone.
     * 
     * @return TimeZone
     */
	TimeZone getTimeZone() {
        return _timeZone;
	}
    
}
