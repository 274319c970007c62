/*
 * Shows one calendar day as a header above a table of rows, and tracks which of them holds focus.
 * Focus lives in _focus as a Date (the header) or a DocumentSummary (a time-slot category row or a
 * calendar entry), and getFocusType classifies it. Header clicks and table selections both pass
 * through handleSelectionEvent and then handlePostFocusChangedEvent. These notify registered
 * listeners, schedule a background job that hands the focused date to the runtime delegate, and
 * push the caret back into the collection model. The model, application type and delegate are all
 * reached through the content provider given to setContentProvider, so until then most queries
 * return null or false.
 */
package com.ibm.rcp.csiviews.viewers;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.ServiceException;
import com.ibm.icu.text.DateFormat;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.CpException;
import com.ibm.rcp.jface.viewers.ICollectionInput;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.jface.viewers.PagedContent;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.workplace.ui.widgets.SWidget;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;
import com.ibm.workplace.ui.widgets.calendar.CalendarPaintHelper;
import com.ibm.workplace.ui.widgets.skins.PlannerSkinInfo;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.OpenStrategy;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/*
 * Day Container
 */
class DayContainer extends Composite {

	/** focus type used when focus is moved */
	private static enum FocusType {
		/**
		 * NONE covers null, unknown objects, and a category DocumentSummary while available times
		 * are hidden; DAY_HEADER is any Date; TIMESLOT is a category row shown as available time;
		 * CALENDAR_ENTRY is a non-category DocumentSummary.
		 */
		NONE, DAY_HEADER, TIMESLOT, CALENDAR_ENTRY
	}

	private static final String CLAZZ_NAME = DayContainer.class.getName();

	/**
	 * The resource bundle attached here also supplies the error text that SetCalendarDateJob
	 * returns in its status.
	 */
	private static final Logger LOGGER = Logger.getLogger(CLAZZ_NAME, "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	/** is mac os x */
	private static final boolean IS_MACOSX = Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX);

	/**
	 * Holds a Date when the header is focused, a DocumentSummary when a table row is focused, or
	 * null; blur resets it to null.
	 */
	private Object _focus;
	private Date _date;
	private DayHeader _header;
	private CSITableViewer _tableViewer;
	private IContentProvider _contentProvider;
	/**
	 * Wraps the table control and delivers its selections to _selectionListener; the dispose
	 * listener detaches that listener again.
	 */
	private OpenStrategy _openStrategyHandler;
	private SelectionListener _selectionListener;
	/**
	 * Mouse listeners are kept here rather than registered with SWT, because addMouseListener is
	 * overridden; they hear only mouse events forwarded from the header.
	 */
	private ListenerList _mouseListeners = new ListenerList();
	/**
	 * Focus-changed listeners are always called before post-focus-changed listeners, since
	 * handleFocusChangedEvent ends by calling handlePostFocusChangedEvent.
	 */
	private ListenerList _focusChangedListeners = new ListenerList();
	private ListenerList _postFocusChangedListeners = new ListenerList();
	private ListenerList _selectionListeners = new ListenerList();
	/**
	 * Delay in milliseconds before a row reached by navVertical is reported, so that a quick run
	 * of moves reports only the last row.
	 */
	private static final int SELECTION_DELAY_TIME = 500;
	/**
	 * Computed once during field initialisation; getMinSize overwrites x and y on each call and
	 * returns this same Point object.
	 */
	private Point _minSize = computeSize(SWT.DEFAULT, SWT.DEFAULT);
	private PlannerControl _control;
	/**
	 * True only while navVertical runs; it lets selectAndFocus schedule a notification even when
	 * the control reports that focus has not moved.
	 */
	private boolean _isUpdateOnNavigation = false;
	/**
	 * Set just before a click on a table row is handled and cleared at the end of
	 * handleSelectionEvent; in gutter mode it separates click selection from focus-only moves.
	 */
	private boolean _isSelectionEnabled = false;
	/**
	 * Last selection passed through handleSelectionEvent; getSelection falls back to it.
	 */
	private ISelection _lastSelection = StructuredSelection.EMPTY;

	/*
	 * Constructor of DayContainer
	 *
	 * @param control
	 * @param parent
	 * @param style
	 */
	DayContainer(PlannerControl control, Composite parent, int style) {

		// The composite is built with SWT.NULL; the caller's style is passed to the table viewer
		// in init instead.
		super(parent, SWT.NULL);

		_control = control;

		init(style);
	}

	/*
	 * initilize components in DayContainer
	 *
	 * @param style
	 */
	private void init(int style) {
		// The header is created before the table, so it is the first child of the container.
		_header = new DayHeader(this, SWT.NULL);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		// The height hint comes from the header's overridden getClientArea, that is, font height
		// plus TEXT_HEIGHT_MARGIN.
		gridData.heightHint = _header.getClientArea().height;
		_header.setLayoutData(gridData);
		// Focusing the header is turned into a selection event with an empty selection, and
		// focusChanged is true so post-focus handling runs even when the header already held
		// focus.
		_header.addPostFocusChangedListener(new IFocusChangedListener() {

			@Override
			public void focusChanged(FocusChangedEvent event) {
				Widget focusWidget = event.getFocusWidget();
				if (focusWidget instanceof DayHeader) {
					DayHeader header = (DayHeader) focusWidget;
					Event e = new Event();
					e.widget = DayContainer.this;
					e.item = header;
					e.data = StructuredSelection.EMPTY;
					handleSelectionEvent(new SelectionEvent(e), true);
				}
			}
		});
		// Header mouse events are re-sent to this container's own listener list.
		_header.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
				DayContainer.this.handleMouseEvent(e, SWT.MouseDoubleClick);
			}

			@Override
			public void mouseDown(MouseEvent e) {
				DayContainer.this.handleMouseEvent(e, SWT.MouseDown);
			}
		});

		_tableViewer = new CSITableViewer(this, style);
		GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// Zero size hints mean the table does not drive the container's preferred size; it only
		// fills the space its grab flags give it.
		tableGridData.heightHint = 0;
		tableGridData.widthHint = 0;
		_tableViewer.getTable().setLayoutData(tableGridData);

		// Only in gutter mode, a move of the table's focus row is reported as a focus change, and
		// only when the row's data differs from _focus according to isSameFocus.
		_tableViewer.addFocusChangedListener(new IFocusChangedListener() {

			@Override
			public void focusChanged(FocusChangedEvent event) {
				if (isGutterEnabled()) {
					Widget focusWidget = event.getFocusWidget();
					// Only an STableItem that is still alive is reported; other widgets are
					// ignored.
					if (focusWidget != null && !focusWidget.isDisposed() && focusWidget instanceof STableItem) {
						Object data = focusWidget.getData();
						if (!isSameFocus(_focus, data)) {
							STableItem item = (STableItem) focusWidget;
							handleFocusChangedEvent(
									new FocusChangedEvent(DayContainer.this, item, item.getBounds()), false);
						}
					}
				}
			}
		});

		_openStrategyHandler = new OpenStrategy(_tableViewer.getControl());

		_selectionListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				Widget item = e.item;
				if (item instanceof STableItem) {
					STableItem tableItem = (STableItem) item;
					ISelection selection = new StructuredSelection(tableItem.getData());
					Event event = new Event();
					event.widget = DayContainer.this;
					event.item = tableItem;
					event.data = selection;
					if (isGutterEnabled()) {
						// In gutter mode the event carries the command modifier on Mac OS X and
						// the control modifier elsewhere, so selection listeners see a modifier
						// click.
						event.stateMask = DayContainer.IS_MACOSX ? SWT.COMMAND : SWT.CTRL;
					}
					// Tells handleSelectionEvent that this came from a click: selection listeners
					// fire and, in gutter mode, post-focus handling is skipped.
					_isSelectionEnabled = true;
					handleSelectionEvent(new SelectionEvent(event), false);
				}
			}
		};
		_openStrategyHandler.addSelectionListener(_selectionListener);

		// adjust Accessibility
		_tableViewer.getTable().addBodyAccListener(new AccessibleAdapter() {

			@Override
			public void getName(AccessibleEvent e) {
				// The table body reports no accessible name of its own; names asked for its
				// children are left as they are.
				if (e.childID == ACC.CHILDID_SELF) {
					e.result = null;
				}
			}
		});

		_tableViewer.getTable().addBodyAccControlListener(new AccessibleControlAdapter() {
			@Override
			public void getState(AccessibleControlEvent e) {
				// The body always reports focusable, plus multi-selectable in gutter mode or
				// selected otherwise; the mode is checked again on each query.
				e.detail = ACC.STATE_FOCUSABLE | (isGutterEnabled() ? ACC.STATE_MULTISELECTABLE : ACC.STATE_SELECTED);
			}
		});

		// remove the table's own key up handling
		Listener[] keyUpListeners = _tableViewer.getControl().getListeners(SWT.KeyUp);
		// getListeners returns an array, so removing entries while looping over it is fine; only
		// listeners present at this point are removed.
		for (Listener keyUpListener : keyUpListeners) {
			_tableViewer.getControl().removeListener(SWT.KeyUp, keyUpListener);
		}
		// remove the table's own key down handling
		Listener[] keyDownListeners = _tableViewer.getControl().getListeners(SWT.KeyDown);
		// Same removal for key-down listeners present at this point.
		for (Listener keyDownListener : keyDownListeners) {
			_tableViewer.getControl().removeListener(SWT.KeyDown, keyDownListener);
		}

		addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent e) {
				// repack the table on resize
				_tableViewer.getTable().pack();
			}
		});

		// remove listeners
		addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Both fields are checked because the listener may run before init has assigned
				// them.
				if (_openStrategyHandler != null && _selectionListener != null) {
					_openStrategyHandler.removeSelectionListener(_selectionListener);
				}
			}
		});
	}

	/**
	 * @return true if current date having the category selected.
	 */
	boolean hasCaret() {

		// True only when a date and a caret both exist and compareDays gives 0, that is, the caret
		// entry's display start falls on this container's day.
		boolean category = false;
		if (getDate() != null && getCaretDocumentSummary() != null) {
			category = (CalendarHelper.getInstance().compareDays(getDate(), getCaretDocumentSummary()
					.getDisplayStartDate()) == 0);
		}
		return category;
	}

	/**
	 * @return true if the caret location is changed previous configuration
	 */
	boolean hasCaretLocationChanged() {

		// Returns false when nothing is focused or there is no caret. Returns true when the
		// caret's focus type differs from _focus's type, or the types match but the document
		// unique ids differ.
		boolean changed = false;
		if (_focus != null) {
			if (getCaretDocumentSummary() != null) {
				if (getFocusType() != getFocusType(getCaretDocumentSummary())) {
					changed = true;
				} else {
					// The cast is reached only when both focus types are equal; a Date focus can
					// never match a DocumentSummary caret, so this branch sees a DocumentSummary.
					if (!((DocumentSummary) _focus).getDocumentKey().getUniqueId()
							.equals(getCaretDocumentSummary().getDocumentKey().getUniqueId())) {
						changed = true;
					}
				}
			}
		}

		return changed;
	}

	/*
	 * return min size of DayContainer
	 *
	 * @return min size of DayContainer
	 */
	Point getMinSize() {
		// The width is the header's last painted text width plus its margin, and stays 0 until the
		// header has painted. The height is five header heights, e.g. a 24-pixel header gives 120.
		_minSize.x = _header.getMinWidth();
		_minSize.y = _header.getClientArea().height * 5; // header height * 5
															// rows at least
		return _minSize;
	}

	/*
	 * Set Date to current container
	 *
	 * @param date
	 */
	void setDate(Date date) {
		_date = date;
		_header.setDate(date);
		// The date is also stored on the viewer under the key "containerDate" so code holding the
		// viewer can read it.
		_tableViewer.setData("containerDate", date); //$NON-NLS-1$
	}

	/*
	 * return date of this container
	 *
	 * @return date of this container
	 */
	Date getDate() {
		return _date;
	}

	/*
	 * default method @see org.eclipse.swt.widgets.Control#addMouseListener
	 */
	@Override
	public void addMouseListener(MouseListener listener) {
		// Listeners are not added to the SWT widget, so mouse events on the container's own area
		// never reach them.
		_mouseListeners.add(listener);
	}

	/*
	 * default method @see org.eclipse.swt.widgets.Control#removeMouseListener
	 */
	@Override
	public void removeMouseListener(MouseListener listener) {
		_mouseListeners.remove(listener);
	}

	/*
	 * add selection Listener to DayContainer
	 *
	 * @param listener
	 */
	void addSelectionListener(SelectionListener listener) {
		_selectionListeners.add(listener);
	}

	/*
	 * remove selection Listener from DayContainer
	 *
	 * @param listener
	 */
	void removeSelectionListener(SelectionListener listener) {
		_selectionListeners.remove(listener);
	}

	/*
	 * add focus Change Listener to DayHeader and TableItems
	 *
	 * @param listener
	 */
	void addFocusChangedListener(IFocusChangedListener listener) {
		_focusChangedListeners.add(listener);
	}

	/*
	 * remove focus Change Listener from DayHeader and TableItems
	 *
	 * @param listener
	 */
	void removeFocusChangedListener(IFocusChangedListener listener) {
		_focusChangedListeners.remove(listener);
	}

	/**
	 * Add a post focus changed listener.
	 *
	 * @param listener
	 */
	void addPostFocusChangedListener(IFocusChangedListener listener) {
		_postFocusChangedListeners.add(listener);
	}

	/*
	 * Remove a post foucs changed listener.
	 */
	void removePostFocusChangedListener(IFocusChangedListener listener) {
		_postFocusChangedListeners.remove(listener);
	}

	/*
	 * handle mouse event
	 *
	 * @param event
	 * @param functionType
	 */
	private void handleMouseEvent(MouseEvent event, int functionType) {
		// Only mouse-down and double-click are forwarded; any other type is dropped.
		switch (functionType) {
		case SWT.MouseDown:
			fireMouseDown(event);
			break;
		case SWT.MouseDoubleClick:
			fireMouseDoubleClick(event);
			break;
		default:
			break;
		}
	}

	/*
	 * fire mouseDown event
	 *
	 * @param event
	 */
	private void fireMouseDown(MouseEvent event) {
		Object[] listeners = _mouseListeners.getListeners();
		for (int i = 0; i < listeners.length; i++) {
			MouseListener listener = (MouseListener) listeners[i];
			listener.mouseDown(event);
		}
	}

	/*
	 * fire mouseDoubleClick event
	 *
	 * @param event
	 */
	private void fireMouseDoubleClick(MouseEvent event) {

		Object[] listeners = _mouseListeners.getListeners();

		for (int i = 0; i < listeners.length; i++) {
			MouseListener listener = (MouseListener) listeners[i];
			listener.mouseDoubleClick(event);
		}
	}

	/*
	 * handle Selection Event
	 *
	 * @param event
	 */
	private void handleSelectionEvent(SelectionEvent event, boolean focusChanged) {
		// The selection is stored before any check. Listeners are told only when the viewer is not
		// preserving selection and either a click set _isSelectionEnabled or gutter mode is off.
		// Gutter off: selection listeners and post focus both run. Gutter on with a click:
		// selection listeners only. Gutter on without a click: post focus only.
		_lastSelection = (ISelection) event.data;
		if (!_tableViewer.isPreservingSelection && (_isSelectionEnabled || !isGutterEnabled())) {
			Object[] listeners = _selectionListeners.getListeners();
			for (int i = 0; i < listeners.length; i++) {
				SelectionListener listener = (SelectionListener) listeners[i];
				listener.widgetSelected(event);
			}
		}

		// construct post focus changed event and fired it
		Rectangle bounds = null;
		// Bounds stay null for any other kind of item.
		if (event.item instanceof DayHeader) {
			bounds = ((DayHeader) event.item).getBounds();
		} else if (event.item instanceof STableItem) {
			bounds = ((STableItem) event.item).getBounds();
		}

		if (!isGutterEnabled() || !_isSelectionEnabled) {
			handlePostFocusChangedEvent(new FocusChangedEvent(this, event.item, bounds), focusChanged);
		}

		// Reset so the next event counts as a non-click unless a click sets the flag again.
		_isSelectionEnabled = false;
	}

	/*
	 * handle focus change event. This event is fired by DayHeader and TableItem
	 *
	 * @param event
	 */
	private void handleFocusChangedEvent(FocusChangedEvent event, boolean focusChanged) {

		// Pre-focus listeners run first; post-focus handling follows and may return early when
		// focus is unchanged.
		Object[] listeners = _focusChangedListeners.getListeners();

		for (Object listener : listeners) {
			((IFocusChangedListener) listener).focusChanged(event);
		}

		handlePostFocusChangedEvent(event, focusChanged);
	}

	/*
	 * handle post focus change event.
	 */
	private void handlePostFocusChangedEvent(FocusChangedEvent event, boolean focusChanged) {
		// The focus object is the widget's data: a Date for the header, which
		// DayHeader.selectAndFocus stores, or a row's DocumentSummary.
		Object focus = event.getFocusWidget().getData();

		boolean selected = false;
		// With the same focus, processing goes on only when focusChanged is true, and then the old
		// focus is not blurred.
		if (isSameFocus(focus, _focus)) {
			if (focusChanged) {
				selected = true;
			} else {
				LOGGER.finest("selection is not changed");//$NON-NLS-1$
				return;
			}
		}

		if (!selected) {
			// Moving from one table row to another skips blur, so the table keeps handling its own
			// focus row; any other change clears the old focus first.
			if (!(isTableItemFocused(_focus) && isTableItemFocused(focus))) {
				blur();
			}
		}

		_focus = focus;

		Date date = null;

		FocusType focusType = getFocusType();
		if (focusType == FocusType.TIMESLOT || focusType == FocusType.CALENDAR_ENTRY) {
			date = ((DocumentSummary) _focus).getDisplayStartDate();
		} else {
			// The container date is cloned so the background job gets its own copy.
			date = (Date) _date.clone();
		}

		setCalendarDate(date);

		// fire post focus changed event
		Object[] listeners = _postFocusChangedListeners.getListeners();
		for (Object listener : listeners) {
			((IFocusChangedListener) listener).focusChanged(event);
		}

		// inform CollectionModel to update caret
		if (isTableItemFocused(_focus) && getCSICollectionModel() != null) {
			// The caret is moved only for table rows; header focus leaves the model's caret as it
			// is.
			getCSICollectionModel().setCaretDocumentSummary((DocumentSummary) _focus);
		}
	}
	
	/*
	 * Set the given date as Calendar Date to CollectionModel
	 * 
	 * @param date
	 */
	private void setCalendarDate(Date date) {

		// The mode is 2 when focus is not a table row and the model is missing or does not
		// override the focus caret. Otherwise it is 1 for a time slot and 0 for any other focus.
		// E.g. header focus with override on gives 0, a time slot gives 1.
		int index;
		ICSICollectionModel model = getCSICollectionModel();
		if ((model == null || !model.toOverrideFocusCaret()) && !isTableItemFocused()) {
			index = 2;
		} else {
			index = (getFocusType() == FocusType.TIMESLOT) ? 1 : 0;
		}
		// The delegate call runs off the UI thread in a job.
		SetCalendarDateJob setCalendarDateJob = new SetCalendarDateJob(date, index);
		setCalendarDateJob.schedule();
	}

	/*
	 * select item base on focus, focus maybe timeSlot, AllDay, calendarEntry or
	 * month day.
	 */
	void selectAndFocus() {
		// A focused table row is focused again; anything else, including no focus, refocuses the
		// header by passing the container date.
		selectAndFocus(isTableItemFocused() ? _focus : _date);
	}

	/*
	 * select item base on object, maybe date of month or DocumentSummary object
	 *
	 * @param object
	 */
	private void selectAndFocus(Object object) {
		selectAndFocus(object, false);
	}

	/*
	 * select item base on object, maybe date of month or DocumentSummary object
	 *
	 * @param object
	 */
	private void selectAndFocus(Object object, boolean runAsync) {
		// Only navigation inside the table passes runAsync, so only that path waits
		// SELECTION_DELAY_TIME before reporting.
		final int delayTime = runAsync ? SELECTION_DELAY_TIME : 0;
		// Bumps a counter shared through the control; a pending runnable from an earlier call sees
		// a different value and does nothing.
		_control._selectionConut[0]++;

		Widget item = doFindItem(object);
		// The header is chosen when the lookup finds it, or finds nothing and there is no caret;
		// with nothing found but a caret present, nothing changes.
		if (item instanceof DayHeader || (item == null && getCaretDocumentSummary() == null)) {
			_header.selectAndFocus();
		} else if (item instanceof STableItem) {
			// The old focus is cleared before _focus is pointed at the new row.
			blur();

			final STableItem tableItem = (STableItem) item;
			_focus = tableItem.getData();

			// set selected and focused
			if (!isGutterEnabled() || _isSelectionEnabled) {
				_tableViewer.getTable().select(tableItem);
			}
			if (!isGutterEnabled() || !_isSelectionEnabled) {
				_tableViewer.getTable().setFocusItem(tableItem);
				_tableViewer.getTable().setFocus();
			}
			_tableViewer.getTable().showItem(tableItem);

			// Listeners are notified only when the control reports that focus has moved or while
			// navVertical is running.
			if (_control.getHasFocusMoved() || _isUpdateOnNavigation) {
				// notify only if no newer selection was requested meanwhile
				final Runnable selectionRunnable = new Runnable() {
					private int countId;
					{
						// The counter value is captured when the runnable is created, in an
						// instance initialiser.
						countId = _control._selectionConut[0];
					}

					@Override
					public void run() {
						// Runs only if no later selectAndFocus call has bumped the counter and the
						// row still exists; gutter off sends a selection event, gutter on a
						// focus-changed event.
						if ((countId == _control._selectionConut[0]) && !tableItem.isDisposed()) {
							if (!isGutterEnabled()) {
								Event event = new Event();
								event.widget = DayContainer.this;
								event.item = tableItem;
								event.data = new StructuredSelection(tableItem.getData());
								handleSelectionEvent(new SelectionEvent(event), true);
							} else {
								handleFocusChangedEvent(new FocusChangedEvent(
										DayContainer.this, tableItem, tableItem.getBounds()), true);
							}
						}
					}
				};
				// initiate/reschedule selection
				Display.getCurrent().asyncExec(new Runnable() {

					@Override
					public void run() {
						// timerExec is started from asyncExec on the UI thread, so the delay is
						// counted after the current event has been handled.
						Display.getCurrent().timerExec(delayTime, selectionRunnable);
					}
				});
			}
		}
	}

	/*
	 * Finds a widget from object
	 */
	private Widget doFindItem(Object object) {

		// When the control reports that focus has moved, the caret's row is looked up and the
		// argument is ignored; otherwise the search depends on the argument's focus type, and NONE
		// yields null.
		Widget retWidget = null;
		if (_control.getHasFocusMoved()) {
			DocumentSummary caretDS = getCaretDocumentSummary();
			if (caretDS != null) {
				retWidget = _tableViewer.doFindItem(caretDS);
			}
		} else {
			FocusType focusType = getFocusType(object);
			if (focusType == FocusType.DAY_HEADER) {
				retWidget = _header;
			} else if (focusType == FocusType.TIMESLOT) {
				// find time slot
				Date date = ((DocumentSummary) object).getDisplayStartDate();
				// The first category row whose display start has the same time of day (compareTime
				// gives 0) is taken as the time slot.
				STableItem[] items = _tableViewer.getTable().getItems();
				for (STableItem item : items) {
					Object data = item.getData();
					if (data instanceof DocumentSummary) {
						DocumentSummary itemDS = (DocumentSummary) data;
						if (itemDS.isCategory()) {
							int diff = CalendarHelper.getInstance().compareTime(date, itemDS.getDisplayStartDate());
							if (diff == 0) {
								retWidget = item;
								break;
							}
						}
					}
				}
			} else if (focusType == FocusType.CALENDAR_ENTRY) {
				retWidget = _tableViewer.doFindItem(object);
				// if there is no match, find caret. match Calendar Entry.
				if (retWidget == null) {
					DocumentSummary caretDS = getCaretDocumentSummary();
					if (caretDS != null) {
						retWidget = _tableViewer.doFindItem(caretDS);
						if (retWidget != null) {
							_focus = retWidget.getData();
						}
					}

				}
			}
		}
		return retWidget;
	}

	/*
	 * Get DocumentSummary which represents CaretLoaction.
	 */
	private DocumentSummary getCaretDocumentSummary() {

		// Null when no collection model is reachable.
		DocumentSummary caretDS = null;
		ICSICollectionModel model = getCSICollectionModel();
		if (model != null) {
			caretDS = model.getCaretDocumentSummary();
		}

		return caretDS;
	}

	/*
	 * Remove focus item from DayContainer
	 */
	void blur() {
		// Does nothing when nothing is focused. In gutter mode the row selection is kept and only
		// the focus row is cleared.
		if (_focus != null) {
			if (isTableItemFocused()) {
				if (!isGutterEnabled()) {
					_tableViewer.getTable().deselectAll();
				}
				_tableViewer.getTable().setFocusItem(null);
				_tableViewer.getCellModifier().canModify(null, null);
			} else {
				_header.blur();
			}
			_focus = null;
		}
	}

	/*
	 * get current selection
	 *
	 * @return current selection
	 */
	ISelection getSelection() {
		// In gutter mode the viewer's own selection wins; the stored selection is used only when
		// the viewer's is empty while a click is being handled. Without the gutter the stored
		// selection is always returned.
		ISelection selection = StructuredSelection.EMPTY;
		if (isGutterEnabled()) {
			selection = _tableViewer.getSelection();
			if (selection.isEmpty() && _isSelectionEnabled) {
				selection = _lastSelection;
			}
		} else {
			selection = _lastSelection;
		}

		return selection;
	}

	/*
	 * return current focus
	 *
	 * @return current focus
	 */
	Object getFocus() {
		return _focus;
	}

	private FocusType getFocusType() {
		return getFocusType(_focus);
	}

	private FocusType getFocusType(Object focusObject) {

		// A category DocumentSummary counts as a time slot only while available times are shown;
		// otherwise it stays NONE.
		FocusType focusType = FocusType.NONE;
		if (focusObject instanceof Date) {
			focusType = FocusType.DAY_HEADER;
		} else if (focusObject instanceof DocumentSummary) {
			DocumentSummary ds = (DocumentSummary) focusObject;
			// displaying available times
			if (isShowAvaiableTimes() && ds.isCategory()) {
				focusType = FocusType.TIMESLOT;
			} else if (!ds.isCategory()) {
				focusType = FocusType.CALENDAR_ENTRY;
			}
		}

		return focusType;
	}

	/*
	 * return true if selected item is table item.
	 */
	private boolean isTableItemFocused() {
		return isTableItemFocused(_focus);
	}

	private boolean isTableItemFocused(Object object) {

		// True exactly for TIMESLOT and CALENDAR_ENTRY.
		boolean focused = true;
		FocusType focusType = getFocusType(object);
		if (focusType == FocusType.TIMESLOT || focusType == FocusType.CALENDAR_ENTRY) {
			focused = true;
		} else {
			focused = false;
		}

		return focused;
	}
	
	/*
	 * return true if selected item is table item.
	 */
	private boolean isTableItemFocused(FocusType focusType) {
		boolean focused = true;
		if (focusType == FocusType.TIMESLOT || focusType == FocusType.CALENDAR_ENTRY) {
			focused = true;
		} else {
			focused = false;
		}

		return focused;
	}

	/**
	 * Equal types are required. Any two Dates match, whatever day they hold; time slots match on
	 * time of day; entries match on equals. Two NONE values, null included, never match.
	 */
	private boolean isSameFocus(Object focus1, Object focus2) {
		boolean sameFocus = false;

		FocusType type1 = getFocusType(focus1);
		FocusType type2 = getFocusType(focus2);

		if (type1 == type2) {
			if (type1 == FocusType.DAY_HEADER) {
				sameFocus = true;
			} else if (isTableItemFocused(type1)) {
				DocumentSummary ds1 = (DocumentSummary) focus1;
				DocumentSummary ds2 = (DocumentSummary) focus2;
				if (type1 == FocusType.TIMESLOT) {
					int diff = CalendarHelper.getInstance().compareTime(ds1.getDisplayStartDate(),
							ds2.getDisplayStartDate());
					sameFocus = (diff == 0);
				} else if (type1 == FocusType.CALENDAR_ENTRY) {
					sameFocus = ds1.equals(ds2);
				}
			}
		}

		return sameFocus;
	}

	/*
	 * return true if display available times
	 *
	 * @return true if display available times
	 */
	private boolean isShowAvaiableTimes() {
		// True only for a CSIViewPart whose current folder style is CALENDAR and which has
		// available times switched on.
		boolean showAvaiableTimes = false;

		IApplicationType appType = getApplicationType();
		if (appType instanceof CSIViewPart) {
			CSIViewPart viewPart = (CSIViewPart) appType;
			FolderStyle folderStyle = viewPart.getCurrentFolderStyle();
			if (folderStyle != null && folderStyle.equals(FolderStyle.CALENDAR) && viewPart.isShowAvailableTimes()) {
				showAvaiableTimes = true;
			}
		}

		return showAvaiableTimes;
	}

	/**
	 * is the gutter Enabled
	 * 
	 * @return
	 */
	boolean isGutterEnabled() {

		// False when no collection model is reachable.
		ICSICollectionModel model = getCSICollectionModel();
		if (model != null && model.isGutterEnabled()) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Move focus in vertical direction
	 *
	 * @return
	 */
	boolean navVertical(boolean isNext) {
		return navVertical(isNext, false);
	}

	/*
	 * Move focus in vertical direction
	 *
	 * @param isNext
	 * @param override
	 * @return boolean
	 */
	boolean navVertical(boolean isNext, boolean override) {

		// Returns whether focus was moved. With no focus or override set, going back lands on the
		// last row if the table has rows; any other case focuses the header. From the header,
		// going forward reaches row 0; going back returns false. In the table, going back from
		// offset 0 reaches the header, going forward from the last row does nothing, and otherwise
		// the focus moves by one, e.g. offset 2 of 5 moving forward reaches offset 3.
		boolean retVal = false;
		STable table = _tableViewer.getTable();
		int total = table.getItemCount();

		_isUpdateOnNavigation = true;
		if (getFocusType() == FocusType.NONE || override) {
			// if there is no focus
			if (!isNext && (isNext || total != 0)) {
				Object data = table.getItem(total - 1).getData();
				selectAndFocus(data);
				retVal = true;
			} else {
				selectAndFocus(_date);
				retVal = true;
			}
		} else if (getFocusType() == FocusType.DAY_HEADER && isNext) {
			if (total != 0) {
				Object data = table.getItem(0).getData();
				selectAndFocus(data);
				retVal = true;
			}
		} else {
			// there is focus in table
			if (isTableItemFocused()) {
				// The offset is the focus row's position within the collection.
				int offset = table.getFocusItem().getCollectionPosition().getOffset();
				if (offset == 0 && !isNext) {
					selectAndFocus(_date);
					retVal = true;
				} else if (isNext && offset == (total - 1)) {
					// no item below the last one
				} else {
					if (!isGutterEnabled()) {
						table.deselectAll();
					}
					// The focus row is cleared before the neighbour is chosen; with the gutter the
					// existing selection is kept.
					table.setFocusItem(null);
					offset = (isNext ? (offset + 1) : (offset - 1));
					STableItem item = table.getItem(offset);
					Object data = item.getData();
					selectAndFocus(data, true);
					retVal = true;
				}
			}
		}
		// Cleared so later selectAndFocus calls depend only on the control's focus-moved state.
		_isUpdateOnNavigation = false;

		return retVal;
	}

	/*
	 * modify TabTraversal in DayHeader and TableViewer
	 *
	 * @param event
	 */
	void handleFocusEvent(Event event) {
		// Header focus hands keyboard focus to the control and lets the header repaint for the
		// event; for a table row only FocusIn moves focus into the table. NONE focus ignores the
		// event.
		FocusType focusType = getFocusType();
		if (focusType == FocusType.DAY_HEADER) {
			_control.setFocus();
			_header.handleFocusEvent(event);
		} else if (isTableItemFocused(focusType)) {
			switch (event.type) {
			case SWT.FocusIn:
				_tableViewer.getTable().setFocus();
				break;
			default:
				break;
			}
		}
	}

	/*
	 * return current CSTableViewer
	 *
	 * @return current CSTableViewer
	 */
	CSITableViewer getTableViewer() {
		return _tableViewer;
	}

	/*
	 * execute post set design
	 */
	void postDesignChange() {

		// The day's rows are emptied first, then the viewer is bound to the current collection
		// model again.
		updateAllItems(new DocumentSummary[] {});
		_tableViewer.setInput(getCSICollectionModel());
	}

	/*
	 * update all Items in CSITableViewer from list of DocumentSummary.
	 *
	 * @param documentSummaries
	 */
	void updateAllItems(DocumentSummary[] documentSummaries) {
		// Ignored unless the viewer's provider is the day provider that setContentProvider
		// installs.
		IContentProvider contentProvider = _tableViewer.getContentProvider();
		if (contentProvider instanceof DayCollectionContentProvider) {
			((DayCollectionContentProvider) contentProvider).setDocumentSummarie(documentSummaries);
		}
	}

	/*
	 * set LabelProvider to CSITableViewer
	 *
	 * @param labelProvider
	 */
	void setLabelProvider(IBaseLabelProvider labelProvider) {
		_tableViewer.setLabelProvider(labelProvider);
	}

	/*
	 * set ContentProvider to Day Container
	 *
	 * @param cp
	 */
	void setContentProvider(IContentProvider cp) {

		// The given provider is stored only to reach the model; the viewer gets a new day provider
		// built over that model. If the application or model is null, the viewer keeps its old
		// provider.
		_contentProvider = cp;

		IApplicationType application = getApplicationType();
		ICSICollectionModel model = getCSICollectionModel();

		// model and app must not be null
		if ((application != null) && (model != null)) {
			DayPagedContentProvider pagedContentProvider = new DayPagedContentProvider(application, model);
			_tableViewer.setContentProvider(new DayCollectionContentProvider(pagedContentProvider));
		}
	}

	/*
	 * Return a ICSICollectionModel instance from a ContentProvider
	 *
	 * @return
	 */
	private ICSICollectionModel getCSICollectionModel() {
		// A model is found only when the stored provider is a CollectionContentProvider wrapping a
		// CSIPagedContentProvider.
		ICSICollectionModel model = null;
		if (_contentProvider instanceof CollectionContentProvider) {
			IPagedContentProvider pagedContentProvider = ((CollectionContentProvider) _contentProvider)
					.getPagedContentProvider();
			if (pagedContentProvider instanceof CSIPagedContentProvider) {
				model = ((CSIPagedContentProvider) pagedContentProvider).getCSICollectionModel();
			}
		}

		return model;
	}

	/*
	 * Returns a IApplicationType from ContentProvider
	 *
	 * @return
	 */
	private IApplicationType getApplicationType() {
		IApplicationType applicationType = null;

		ICSICollectionModel model = getCSICollectionModel();
		if (model != null) {
			applicationType = model.getApplicationType();
		}
		return applicationType;
	}

	/*
	 * Returns a IRuntimefolder from ContentProvider
	 *
	 * @return
	 */
	private IRuntimeFolder getRuntimeFolder() {
		IRuntimeFolder runtimeFolder = null;
		ICSICollectionModel model = getCSICollectionModel();
		if (model != null) {
			runtimeFolder = model.getRuntimeFolder();
		}
		return runtimeFolder;
	}

	/*
	 * Returns CSIRuntimeDelegate
	 *
	 * @return
	 */
	private IRuntimeDelegate getRuntimeDelegate() {

		IRuntimeDelegate runtimeDelegate = null;
		IApplicationType applicationType = getApplicationType();
		if (applicationType != null) {
			// The delegate is looked up by the application's database URL.
			runtimeDelegate = CSIDelegateUtil.getRuntimeDelegate(applicationType.getDBUrl());
		}

		return runtimeDelegate;
	}

	/**
	 * Header showing the date of the day
	 */
	private class DayHeader extends SWidget {

		/**
		 * Added to the measured text width to get the header's minimum width.
		 */
		private static final int MIN_WIDTH_MARGIN = 20;
		/**
		 * Added to the font height to get the header's height.
		 */
		private static final int TEXT_HEIGHT_MARGIN = 8;

		/**
		 * Refreshed on each paint and 0 until the first one.
		 */
		private int _minWidth = 0;
		/**
		 * Whether the focus rectangle is drawn; paint, selectAndFocus and blur update it.
		 */
		private boolean _hasFocus = false;
		private Date _date;
		/**
		 * Its isSystemDate flag is set by setDate for the skin to use when drawing.
		 */
		private PlannerSkinInfo _skinInfo = new PlannerSkinInfo(0);
		private ListenerList _postFocusChangedListener = new ListenerList();
		private AccessibleAdapter _accListener;

		/*
		 * Constructor
		 *
		 * @param parent
		 * @param style
		 */
		DayHeader(DayContainer parent, int style) {
			super(parent, style);
			init();
		}

		/*
		 * intialize component of DayHeader
		 */
		private void init() {
			addPaintListener(new PaintListener() {

				@Override
				public void paintControl(PaintEvent event) {
					paint(event.gc, _hasFocus);
				}
			});

			addMouseListener(new MouseAdapter() {

				@Override
				public void mouseDown(MouseEvent e) {
					// Calls the header's own selectAndFocus, which ends in the container's
					// post-focus listener.
					selectAndFocus();
				}
			});

			// Add property string to AccessibleListener
			_accListener = new AccessibleAdapter() {

				@Override
				public void getName(AccessibleEvent e) {
					DateFormat fullFormat = CalendarHelper.getInstance().getFullFormat();
					// The accessible name is the full-format date wrapped in direction markers.
					e.result = CalendarHelper.getInstance().applyDirectionMarkers(fullFormat.format(_date));
				}
			};
			getAccessible().addAccessibleListener(_accListener);

			addDisposeListener(new DisposeListener() {

				@Override
				public void widgetDisposed(DisposeEvent event) {
					getAccessible().removeAccessibleListener(_accListener);
				}
			});

		}

		/*
		 * paint DayHeader
		 *
		 * @param gc
		 * @param selected
		 */
		private void paint(GC gc, boolean selected) {

			// Draws an empty string when no date has been set.
			String text = _date != null ? CalendarHelper.getInstance().getFullFormat().format(_date) : "";//$NON-NLS-1$

			Rectangle clientArea = getClientArea();
			_control.getSkin().drawBackground(gc, clientArea, _skinInfo);
			STable table = DayContainer.this.getTableViewer().getTable();
			// The text is indented by the table's paddings and margins, the plus-image width and
			// the selection-margin width, so it lines up with the text in the table's first
			// column.
			int x = table.getCellLeftPadding()
					+ table.getVisibleColumn(0).getTableCellPaddingLeft()
					+ (table.getPlusImage() != null ? table.getPlusImage().getBounds().width : 0) + table.getObjectPadding()
					+ table.getColumnMarginLeft() + table.getLeftMargin()
					+ (table.getSelectionMarginBounds() != null ? table.getSelectionMarginBounds().width : 0);
			Rectangle headerRemainRect = new Rectangle(clientArea.x + x, clientArea.y, clientArea.width - x, clientArea.height);
			_control.getSkin().drawText(gc, headerRemainRect, text, 1, _skinInfo);

			// E.g. text 120 pixels wide gives a minimum width of 140.
			_minWidth = gc.textExtent(text).x + MIN_WIDTH_MARGIN;

			if (selected) {
				CalendarPaintHelper.drawFocusRectangle(gc, clientArea.x, clientArea.y, clientArea.width, clientArea.height);
				// Accessible focus is set only when the focus rectangle is drawn.
				getAccessible().setFocus(0);
			}
			_hasFocus = selected;
		}

		/*
		 * Select DayHeader and set head as focused
		 */
		void selectAndFocus() {
			// The data is set to the date before the event fires, so handlePostFocusChangedEvent
			// reads a Date and treats this as header focus.
			_hasFocus = true;
			redraw();
			setData(_date);
			// construct post focus changed event and fired it
			FocusChangedEvent event = new FocusChangedEvent(this, this, getBounds());
			firePostFocusChangedEvent(event);
		}

		/*
		 * Remove focue
		 */
		void blur() {
			// Only the painted state changes; the stored data is left alone.
			_hasFocus = false;
			redraw();
		}

		/*
		 * handle focus in/out Event from owner container
		 *
		 * @param event
		 */
		void handleFocusEvent(Event event) {

			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.finest((event.type == SWT.FocusIn ? "FocusIn" : "FocusOut"));//$NON-NLS-1$ //$NON-NLS-2$
			}
			switch (event.type) {
			case SWT.FocusIn:
				// Paints right away with a temporary GC, disposed in finally; paint also stores
				// the new focus state.
				GC focusInGC = new GC(this);
				try {
					paint(focusInGC, true);
				} finally {
					focusInGC.dispose();
				}
				break;
			case SWT.FocusOut:
				GC focusOutGC = new GC(this);
				try {
					paint(focusOutGC, false);
				} finally {
					focusOutGC.dispose();
				}
				break;
			default:
				break;
			}
		}

		/*
		 * add post Focus change listener
		 *
		 * @param listener
		 */
		void addPostFocusChangedListener(IFocusChangedListener listener) {
			_postFocusChangedListener.add(listener);
		}

		/*
		 * remove post Focus change listener
		 *
		 * @param listener
		 */
		void removePostFocusChangedListener(IFocusChangedListener listener) {
			_postFocusChangedListener.remove(listener);
		}

		/*
		 * fire post Focus Change Event
		 *
		 * @param event
		 */
		private void firePostFocusChangedEvent(FocusChangedEvent event) {
			Object[] listeners = _postFocusChangedListener.getListeners();
			for (Object listener : listeners) {
				((IFocusChangedListener) listener).focusChanged(event);
			}
		}

		/*
		 * set display name from date and draw
		 *
		 * @param date
		 */
		void setDate(Date date) {
			// The system-date flag is refreshed first so that any repaint uses it; only on Mac OS
			// X is a repaint requested here.
			_skinInfo.isSystemDate = CalendarHelper.getInstance().isSameDay(_control.getSystemDate(), date);
			_date = date;
			if (IS_MACOSX) {
				redraw();
			}
		}

		/*
		 * return client area of DayHeader
		 *
		 * @return client area
		 */
		@Override
		public Rectangle getClientArea() {

			// The header spans the parent's full client width; its height is font height plus
			// TEXT_HEIGHT_MARGIN, e.g. 16 + 8 = 24.
			Rectangle tableTimeRect = _header.getParent().getClientArea();
			int height = _control.getSkin().getFontMetrics(_skinInfo).getHeight() + TEXT_HEIGHT_MARGIN;
			return new Rectangle(tableTimeRect.x, tableTimeRect.y, tableTimeRect.width, height);
		}

		/*
		 * return min width of DayHeader
		 *
		 * @return min width
		 */
		int getMinWidth() {
			return _minWidth;
		}
	}

	private class DayCollectionContentProvider extends CollectionContentProvider {

		/*
		 * constructor
		 */
		DayCollectionContentProvider(DayPagedContentProvider pagedContentProvider) {
			super(pagedContentProvider);
		}

		/*
		 * set documentSummaries
		 *
		 * @param documentSummaries
		 */
		void setDocumentSummarie(DocumentSummary[] documentSummaries) {
			// Wraps the array as one page whose total count is the array length, so the whole day
			// is delivered as a single page.
			PagedContent pc = new PagedContent();
			pc.setObjects(documentSummaries);
			pc.setTotalObjectCount(documentSummaries.length);

			((DayPagedContentProvider) getPagedContentProvider()).setPagedContent(pc);
		}
	}

	private class DayPagedContentProvider extends CSIPagedContentProvider {

		/**
		 * Null until setPagedContent is called.
		 */
		private PagedContent _pc;

		/*
		 * constructor
		 *
		 * @param application
		 * @param model
		 */
		DayPagedContentProvider(IApplicationType application, ICollectionInput model) {
			super(application, model);
		}

		/*
		 * set pagedContent
		 *
		 * @param pc
		 */
		void setPagedContent(PagedContent pc) {
			_pc = pc;
		}

		/*
		 * @return PagedContent
		 *
		 * @see com.ibm.rcp.csiviews.providers.CSIPagedContentProvider#getInitialPage
		 * (int)
		 */
		@Override
		public PagedContent getInitialPage(int pageSize) throws CpException {
			// Returns the stored page whatever pageSize is asked for.
			return _pc;
		}
	}

	private class SetCalendarDateJob extends Job {

		private final Date _date;
		private final int _mode;

		public SetCalendarDateJob(Date date, int mode) {
			super("SetCalendarDateJob"); //$NON-NLS-1$
			// Marked as a system job.
			setSystem(true);
			_date = date;			
			_mode = mode;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {

			try {
				// A null date skips the call, as does a missing delegate; both return OK.
				if (_date != null) {
					IRuntimeDelegate delegate = getRuntimeDelegate();
					if (delegate != null) {
						delegate.setCalendarDate(getRuntimeFolder(), _date, _mode);
					}
				}
			} catch (ServiceException exception) {
				// A service failure is logged and returned as an ERROR status with the same
				// message key, resolved from the logger's bundle.
				if (LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, "err.csicalendarviewer.setCalendarDate.exception", exception);//$NON-NLS-1$
				}
				return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", 0, LOGGER.getResourceBundle().getString( //$NON-NLS-1$
						"err.csicalendarviewer.setCalendarDate.exception"), exception);//$NON-NLS-1$
			}
			return Status.OK_STATUS;
		}
	}
}
