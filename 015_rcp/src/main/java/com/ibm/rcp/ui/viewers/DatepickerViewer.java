package com.ibm.rcp.ui.viewers;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.rcp.g11n.PlatformGlobalizationPreferences;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.swt.events.FocusChangedEvent;
import com.ibm.rcp.swt.events.IFocusChangedListener;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.ui.viewers.internal.ViewersMessages;
import com.ibm.workplace.ui.widgets.SLabel;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;
import com.ibm.workplace.ui.widgets.datepicker.SDatePicker;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.IDateListener;
import com.ibm.workplace.ui.widgets.events.SystemDateChangeTimer;
import com.ibm.workplace.ui.widgets.events.SystemDateChangedEvent;

import java.util.Date;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Displays a simple Lotus Notes DatePicker. It is a stand-alone version of
 * the DatePicker part of the SCalendar, without the time display label.
 * It includes the ability to return the current date, and to update itself to represent today, if
 * the day changes without intervention by the user.
 */
public class DatepickerViewer extends Composite implements IPropertyChangeListener, IDateListener, StyledWidget
{
  /**
   * <code>TODAY_BUTTON_ID_NAME</code> is the id of the today button displayed in the viewer.
   * <code>CSS_CLASS_NAME</code> is the CSS class name for the today button
   * displayed in the viewer.
   *
   */
  private static final String TODAY_BUTTON_ID_NAME = "todayButton";
  private static final String CSS_CLASS_NAME = "datePickerViewer";
  private static final String DATEPICKER_NAME = "datePickerViewer";
  private static final String PROPERTY_CHANGE_EVENT_SYNC_FED_OFFLINE = "SyncFedOffline";
  private Boolean fireDelayedProperty = Boolean.valueOf(false);
  /**
   * <code>_todayButton</code> is the today button displayed in the viewer.
   * <code>_todayStringLabel</code> is the label next to the today button.
   * <code>_todayString</code> is the string value of <code>_today</code>.
   * <code>_today</code> is the current date value held by the viewer
   */
  private SButton _todayButton = null;
  private SLabel _todayStringLabel = null;
  private String _todayString;
  private Date _today = new Date();
  /**
   * <code>_todayformatter</code> is the formatter used to convert value of <code>_today</code> into a string.
   */
  private DateFormat _todayFormatter;
  /**
   * <code>_timeZone</code> is the timeZone.
   */
  private TimeZone _timeZone = CalendarHelper.getInstance().getG11nInfo().getTimeZone();
  /**
   * <code>_datePickerTop</code> is the top date picker displayed in the viewer.
   */
  private SDatePicker _datePickerTop;
  /**
   * <code>_propertyChangeListeners</code> is the list of listeners to this viewer.
   */
  private ListenerList _propertyChangeListeners = new ListenerList();
  /**
   * _datepickerStartPrefListener listens for changes in the day-of-the-week start
   * preference, which can be changed globally or locally. Changes to the global setting
   * change all datepickers in the ui. We only handle changes to the global preference here.
   */
  private IEclipsePreferences.IPreferenceChangeListener _datepickerStartPrefListener;
  private volatile boolean _viewerDisposed = false;
  /**
   * _focusChangedListener ensures the content visibility in the composite.
   */
  private IFocusChangedListener _focusChangedListener;
  /**
   * <code>HORIZONTALSPACING</code> is the horizontal margin for panel beside date picker.
   * <code>MINMARGINSPACING</code> is the margin for panel.
   */
  private static final int HORIZONTALSPACING = 0;
  private static final int MINMARGINSPACING = 5;
  /**
   * <code>_cssClass</code> is the CSS class name.
   * <code>_pickerWidth</code> is the datetpicker width.
   * <code>_pickerHeight</code> is the datetpicker height.
   * <code>_todayHeight</code> is the today label height.
   * <code>_todayWidth</code> is the today label width.
   * <code>_todayButtonStartX</code> is the today button horizontal original position when it compared with the panel edge.
   * <code>_todayButtonStartY</code> is the today button vertical original position when it compared with the panel edge.
   * <code>_todayLabelStartX</code> is the today label's horizontal original position when it compared with the panel edge.
   * <code>_todayLabelStartY</code> is the today label's vertical original position when it compared with the panel edge.
   * <code>_datepickerStartX</code> is the date picker original horizontal position.
   * <code>_datepickerStartY</code> is the date picker original vertical position.
   */
  private String _cssClass;
  private int _pickerWidth, _pickerHeight, _todayHeight, _todayWidth, _todayButtonStartX, _todayButtonStartY, _todayLabelStartX, _todayLabelStartY, _datepickerStartX, _datepickerStartY;
  /**
   * <code>_dragSource</code> is the drag source object.
   */
  protected DragSource _dragSource = null;
  /**
   * <code>_calendarRefreshFlag</code> is 1 when the selection follows today's date after a system date change.
   */
  private int _calendarRefreshFlag = 0;
  /**
   * This constructor creates the item. It needs to correctly set up
   * the control and listeners. It then creates the child items..
   * @param parent     The parent composite of the viewer
   * @param style      The style information for this viewer
   */
  public DatepickerViewer(Composite parent, int style)
  {
    // Both scroll bars are always added, because the content is scrolled by moving the children
    // rather than by a scrolled child composite.
    super(parent, (style | SWT.V_SCROLL | SWT.H_SCROLL));
    GridLayout layout = new GridLayout();
    layout.horizontalSpacing = HORIZONTALSPACING;
    layout.numColumns = 4;
    setLayout(layout);
    _cssClass = null;
    // Date initialization and formatting.
    _today.setTime(System.currentTimeMillis());
    // register Prefchange listener
    initPrefListener();
    PlatformGlobalizationPreferences platformGlobalizationPrefs =
                                                                   PlatformGlobalizationPreferences.getInstance();
    // The formatter and \_todayString must exist before createChildControls, because the today
    // label is created with that string and sized from it.
    _todayFormatter = platformGlobalizationPrefs.getDateFormat(1, 2, -1, 4);
    // Get several different arabic and hebrew marks used for right to left direction
    // users.
    _todayString = CalendarHelper.getInstance().applyDirectionMarkers(_todayFormatter.format(_today));
    createChildControls();
    // The setting is read once here, so later changes to it do not affect this viewer.
    _calendarRefreshFlag = new ManagedSettingsScope()
      .getNode("com.ibm.notes.desktopsets")
      .getInt("CalendarRefreshOnSystemDateChange", 1);
    // The timer is shared across the application. The dispose listener removes this viewer again
    // so the timer stops calling a disposed widget.
    SystemDateChangeTimer.getDefault().addDateChangeListener(this);
    //listeners to handle control scrolling by the scrollbars
    getVerticalBar().addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        int vScrollVal = getVerticalBar().getSelection();
        int clientHeight = _datePickerTop.getParent().getClientArea().height;
        // Content height is the today row plus the picker. With 20 + 180 = 200 and a client height
        // of 150, a selection of 80 is clamped to 50, because 80 + 150 exceeds 200. All three
        // children are then shifted up from their recorded start Y.
        if ((_todayHeight + _pickerHeight) <= clientHeight)
          vScrollVal = 0;
        else if ((vScrollVal + clientHeight) > (_todayHeight + _pickerHeight))
          vScrollVal = (_todayHeight + _pickerHeight) - clientHeight;
        Point coordinate = _todayButton.getLocation();
        int oldx = coordinate.x;
        coordinate = _todayStringLabel.getLocation();
        int oldLabelx = coordinate.x;
        _todayButton.setLocation(oldx, _todayButtonStartY - vScrollVal);
        _todayStringLabel.setLocation(oldLabelx, _todayLabelStartY - vScrollVal);
        _datePickerTop.setLocation(oldx, _datepickerStartY  - vScrollVal);
      }
    });
    getHorizontalBar().addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        int hScrollVal = getHorizontalBar().getSelection();
        int clientWidth = _datePickerTop.getParent().getClientArea().width;
        int contentWidth = Math.max(_pickerWidth, _todayWidth);
        contentWidth = contentWidth + MINMARGINSPACING;
        // Content width is the wider of the picker and the today row, plus the margin. With widths
        // 170 and 120 that is 175, so a client width of 150 allows a scroll of at most 25.
        if (contentWidth <= clientWidth)
          hScrollVal = 0;
        else if ((hScrollVal + clientWidth) > contentWidth)
          hScrollVal = contentWidth - clientWidth;
        Point coordinate = _todayButton.getLocation();
        int oldy = coordinate.y;
        coordinate = _datePickerTop.getLocation();
        int oldDatePickery = coordinate.y;
        _todayButton.setLocation(_todayButtonStartX - hScrollVal, oldy);
        _todayStringLabel.setLocation(_todayLabelStartX - hScrollVal, oldy);
        _datePickerTop.setLocation(_datepickerStartX - hScrollVal, oldDatePickery);
      }
    });
    // This is created after createChildControls because it is registered on the picker, which only
    // exists from then on.
    _focusChangedListener = new IFocusChangedListener()
    {
      public void focusChanged(FocusChangedEvent event) 
      {
        Rectangle focusBounds = event.getFocusBounds();
        Point coordinate = _todayButton.getLocation();
        int oldy = coordinate.y;
        int oldDatePickery = _datePickerTop.getLocation().y;
        int oldDatePickerx = _datePickerTop.getLocation().x;
        int oldButtonx = _todayButton.getLocation().x;
        int oldLabelx = _todayStringLabel.getLocation().x;
        // Focus bounds arrive relative to the date picker. Adding the picker's location moves them
        // into this composite's coordinates before scrollToRectangle compares them with the client
        // area.
        focusBounds.x += oldDatePickerx;
        focusBounds.y += oldDatePickery;
        int valOfX = 0;
        int valOfY = 0;
        int oldVScroll = getVerticalBar().getSelection(); 
        int oldHScroll = getHorizontalBar().getSelection();
        if ((getHorizontalBar().isVisible()) || (getVerticalBar().isVisible()))
        {
          scrollToRectangle(focusBounds);
          if (getHorizontalBar().isVisible())            
            valOfX = oldHScroll - getHorizontalBar().getSelection();
          if (getVerticalBar().isVisible())            
            valOfY = oldVScroll - getVerticalBar().getSelection();
          if ((valOfX != 0) || (valOfY != 0))
          {
            _todayButton.setLocation(oldButtonx + valOfX, oldy + valOfY);
            _todayStringLabel.setLocation(oldLabelx + valOfX, oldy + valOfY);
            _datePickerTop.setLocation(oldDatePickerx + valOfX, oldDatePickery + valOfY);
          }
        }
      }
    };
    _datePickerTop.addFocusChangedListener(_focusChangedListener);
    _datePickerTop.getDateNavigator().addFocusChangedListener(_focusChangedListener);
    this.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        PlatformGlobalizationPreferences platformGlobalizationPrefs =
                                                                       PlatformGlobalizationPreferences.getInstance();
        _viewerDisposed = true;
        platformGlobalizationPrefs.removePreferenceChangeListener(_datepickerStartPrefListener);
        SystemDateChangeTimer.getDefault().removeDateChangeListener(DatepickerViewer.this);
        // Focus listeners are removed from the picker and its navigator only when the picker is
        // not null and isDisposed() is true.
        if((_datePickerTop !=null) && (_datePickerTop.isDisposed())){
          _datePickerTop.getDateNavigator().removeFocusChangedListener(_focusChangedListener);
          _datePickerTop.removeFocusChangedListener(_focusChangedListener);
        }
      }
    });
    this.addControlListener(new ControlListener()
    {
      public void controlMoved(ControlEvent event)
      {
      }
      public void controlResized(ControlEvent event)
      {
        int clientWidth = 0;
        int clientHeight = 0;
        int pageSizeX = 0;
        int pageSizeY = 0;
        if ((_datePickerTop != null)&&(!(_datePickerTop.isDisposed())))
        {
          clientHeight = _datePickerTop.getParent().getClientArea().height;
          Point coordinate = _datePickerTop.getSize();
          _pickerHeight = coordinate.y;
          coordinate = _todayStringLabel.getSize();
          _todayHeight = coordinate.y;
          if ((_pickerHeight + _todayHeight) <= clientHeight)
          {
            // When the content fits, the bar is hidden and its values are zeroed so no stale range
            // remains.
            getVerticalBar().setEnabled(false);
            getVerticalBar().setVisible(false);
            getVerticalBar().setValues( 0, 0,
              0, 0, 0, 0 );
          }
          else
          {
            getVerticalBar().setEnabled(true);
            getVerticalBar().setVisible(true);
            pageSizeY = clientHeight;
            int minx = 0;
            int maxx = _pickerHeight + _todayHeight;
            int thumbx = clientHeight;
            int increment = 0;
            coordinate = _datePickerTop.getItemSize();
            increment = coordinate.y;
            // The arguments are selection, minimum, maximum, thumb, increment and page increment.
            // pageSizeX is still 0 at this point, so every resize puts the vertical selection back
            // at 0.
            getVerticalBar().setValues( pageSizeX, minx,
              maxx, thumbx, increment, pageSizeY );
          }
          clientWidth = _datePickerTop.getParent().getClientArea().width;
          coordinate = _datePickerTop.getSize();
          _pickerWidth = coordinate.x;
          coordinate = _todayButton.getSize();
          _todayWidth = coordinate.x;
          coordinate = _todayStringLabel.getSize();
          _todayWidth = _todayWidth + coordinate.x;
          int contentWidth = Math.max(_pickerWidth, _todayWidth);
          contentWidth = contentWidth + MINMARGINSPACING;
          if (contentWidth <= clientWidth)
          {
            getHorizontalBar().setEnabled(false);
            getHorizontalBar().setVisible(false);
            getHorizontalBar().setValues( 0, 0,
              0, 0, 0, 0 );
          }
          else
          {
            getHorizontalBar().setEnabled(true);
            getHorizontalBar().setVisible(true);
            pageSizeX = clientWidth;
            int minx = 0;
            // The maximum adds the margin a second time, ten pixels in all. With a picker 170 wide
            // and today controls 120 wide, contentWidth is 175 and the maximum is 180.
            int maxx = contentWidth + MINMARGINSPACING;
            int thumbx = clientWidth;
            int increment = 0;
            coordinate = _datePickerTop.getItemSize();
            increment = coordinate.x;
            getHorizontalBar().setValues( 0, minx,
              maxx, thumbx, increment, pageSizeX );
          }
        }
      }
    });
  }
  /**
   * Registers an IPreferenceChangeListener with the preference store
   * for updating the date picker when first day of week preference changes.
   */
  private void initPrefListener() {
    _datepickerStartPrefListener = new IEclipsePreferences.IPreferenceChangeListener(){
      public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
        // Only the week start key is handled. The work is scheduled as a UIJob because the event
        // may arrive off the UI thread, and SWT widgets may only be touched on that thread.
        if (event.getKey().equals("NavWeekStart")) {
          // read the new preference value
          Job changeDatepickerStartOfWeek = new UIJob("change date picker start job"){
            public IStatus runInUIThread(IProgressMonitor monitor){
              // The listener is created before createChildControls runs, so the picker may not
              // exist yet when an event arrives.
              if (_datePickerTop != null) {
                PlatformGlobalizationPreferences platformGlobalizationPrefs =
                                                                               PlatformGlobalizationPreferences.getInstance();
                int currentpreference = platformGlobalizationPrefs.getDatePickerStartDay();
                _datePickerTop.setFirstDayOfWeek(currentpreference);
              }
              return Status.OK_STATUS;
            }
          };
          changeDatepickerStartOfWeek.schedule();
        }
      }
    };
    // Registration runs in a background system job, so events that occur before the job runs are
    // not seen.
    Job myJob = new Job ("Set date picker start day Job") {
      protected IStatus run(IProgressMonitor monitor) {
        PlatformGlobalizationPreferences platformGlobalizationPrefs =
                                                                       PlatformGlobalizationPreferences.getInstance();
        platformGlobalizationPrefs.addPreferenceChangeListener(_datepickerStartPrefListener);
        if (_viewerDisposed) {
          platformGlobalizationPrefs.removePreferenceChangeListener(_datepickerStartPrefListener);
        }
        return Status.OK_STATUS;
      }
    };
    myJob.setSystem(true);
    myJob.schedule();
  }
  /**
   * Create the control elements
   */
  private void createChildControls()
  {
    // This invisible label fills the first column over both rows and takes spare width. With the
    // fourth-column spacer it keeps the content in the middle of the four-column grid.
    Label aLabel = new Label(this, SWT.NONE);
    aLabel.setVisible(false);
    GridData labelGD1 = new GridData();
    labelGD1.verticalSpan = 2;
    labelGD1.grabExcessHorizontalSpace = true;
    aLabel.setLayoutData(labelGD1);
    // create the Today button and associated label
    createTodayControls();
    GridData gd = new GridData();
    gd.horizontalSpan = 2;
    gd.horizontalIndent = MINMARGINSPACING;
    gd.grabExcessHorizontalSpace = true;
    // This replaces the layout data that sizeTodayStringLabel set, so the label spans two columns
    // without the width and height hints.
    _todayStringLabel.setLayoutData(gd);
    // Create the DatePicker. If you dont create one, you can't do anything later.
    _datePickerTop = new SDatePicker(this, false);
    _datePickerTop.setBackground(getBackground());
    GridData gdDatePicker = new GridData();
    gdDatePicker.horizontalAlignment = SWT.BEGINNING;
    gdDatePicker.verticalAlignment = SWT.BEGINNING;
    gdDatePicker.horizontalSpan = 2;
    gdDatePicker.horizontalIndent = HORIZONTALSPACING;
    _datePickerTop.setLayoutData(gdDatePicker);
    Label aLabel1 = new Label(this, SWT.NONE);
    aLabel1.setVisible(false);
    GridData labelGD2 = new GridData();
    labelGD2.grabExcessHorizontalSpace = true;
    aLabel1.setLayoutData(labelGD2);
    _datePickerTop.addDateListener(this);
    // This runs after all children exist. Because the class is null, it also overwrites the
    // "class" data that createTodayControls set on the Today button.
    setStyleClass(null);
    Point coordinate = _datePickerTop.getSize();
    _pickerWidth = coordinate.x;
    _pickerHeight = coordinate.y;
    coordinate = _todayButton.getSize();
    _todayWidth = coordinate.x;
    coordinate = _todayStringLabel.getSize();
    _todayWidth = _todayWidth + coordinate.x;
    /* set the values required for scrolling the composite */
    coordinate = _todayStringLabel.getSize();
    _todayHeight = coordinate.y;
    // Start positions are recorded only once. The scroll handlers place the children relative to
    // these values and not to where they are now.
    coordinate = _todayButton.getLocation();
    _todayButtonStartX =  coordinate.x; 
    _todayButtonStartY = coordinate.y; 
    coordinate = _todayStringLabel.getLocation();
    _todayLabelStartX = coordinate.x; 
    _todayLabelStartY = coordinate.y; 
    coordinate = _datePickerTop.getLocation();
    _datepickerStartX = coordinate.x; 
    _datepickerStartY = coordinate.y;
  }
  /**
   * @return the top date picker
   */
  public SDatePicker getDatePicker()
  {
    return _datePickerTop;
  }
  /**
   * This method will create the "Today" push button and the Label displaying todays date.
   */
  private void createTodayControls()
  {
    _todayButton = new SButton(this, SWT.CENTER);
    _todayButton.setData("id", TODAY_BUTTON_ID_NAME);
    _todayButton.setData("class", CSS_CLASS_NAME);
    _todayButton.setBackground(getBackground());
    String buttonString= ViewersMessages.getString("str.datepickerviewer.today"); //$NON-NLS-1$
    _todayButton.setText(buttonString);
    _todayButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent event)
      {
        // The date is read fresh on each press, so a day change that the timer has not reported
        // yet is still picked up.
        Date today = new Date();
        // Ensure today's date is accurate
        today.setTime(System.currentTimeMillis());
        if ((!(isDateEqual(_today, today))))
          updateTodayControl(today.getTime());
        // Returns early when the selection is already today, unless a system date change happened
        // while the viewer was hidden.
        if(!(fireDelayedProperty.booleanValue()) && (isDateEqual(_datePickerTop.getSelectedDate(), _today)))
          return;
        fireDelayedProperty = Boolean.FALSE;
        _datePickerTop.setSelectedDate(_today);
        // Listeners get the new selection with a null old value, as with the system date path.
        firePropertyChangeEvent("com.ibm.rcp.ui.viewers.DateProperty", null,
          _today);
      }
    });
    // Screen readers get the button text for both the name and the description.
    _todayButton.getAccessible().addAccessibleListener(new AccessibleAdapter()
     {
          public void getDescription(AccessibleEvent e)
          {
            e.result = _todayButton.getText();
          }
          public void getName(AccessibleEvent e)
          {
            e.result = _todayButton.getText();
          }
     });
    _todayButton.getAccessible().addAccessibleControlListener(new AccessibleControlAdapter()
     {
          public void getDefaultAction(AccessibleControlEvent e)
          {
            e.result = "Press"; //$NON-NLS-1$
          }
      });
    _todayButton.addFocusListener(new FocusListener(){
        public void focusGained(FocusEvent e)
        {
          int valOfX = 0;
          int valOfY = 0;
          Point coordinate = _todayButton.getLocation();
          int oldy = coordinate.y; 
          int oldDatePickerx = _datePickerTop.getLocation().x;
          int oldDatePickery = _datePickerTop.getLocation().y;
          int oldButtonx = _todayButton.getLocation().x;
          int oldLabelx = _todayStringLabel.getLocation().x;
          int oldVScroll = getVerticalBar().getSelection(); 
          int oldHScroll = getHorizontalBar().getSelection();
          scrollToRectangle(_todayButton.getBounds());
          if (getHorizontalBar().isVisible())            
            valOfX = oldHScroll - getHorizontalBar().getSelection();
          if (getVerticalBar().isVisible())            
            valOfY = oldVScroll - getVerticalBar().getSelection();
          if ((valOfX != 0) || (valOfY != 0))
          {
            _todayButton.setLocation(oldButtonx + valOfX, oldy + valOfY);
            _todayStringLabel.setLocation(oldLabelx + valOfX, oldy + valOfY);
            _datePickerTop.setLocation(oldDatePickerx + valOfX, oldDatePickery + valOfY);
          }
        }
        public void focusLost(FocusEvent e)
        {
        }
      });
      _todayButton.addTraverseListener(new TraverseListener(){
        public void keyTraversed(TraverseEvent event)
        {
          switch (event.detail)
          {
            // Tab traversal is explicitly allowed so the keyboard can leave the button.
            case SWT.TRAVERSE_TAB_NEXT:
            case SWT.TRAVERSE_TAB_PREVIOUS:
              event.doit = true;
              break;
          }
        }
    });
		_todayStringLabel = new SLabel(this, SWT.NONE, _todayString);
    _todayStringLabel.setData("class", CSS_CLASS_NAME);
		// whenever this label's font is changed set its size to the new size
		_todayStringLabel.addPropertyChangeListener(new IPropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent event)
			{
				// A new font changes the text extent, so the label hints must be measured again.
				if (event.getProperty().equals("font"))
					sizeTodayStringLabel();
			}
		});
    _todayStringLabel.getAccessible().addAccessibleControlListener(new AccessibleControlAdapter(){
		  public void getRole( AccessibleControlEvent e ){
		     e.detail = ACC.ROLE_LABEL ;
		  }
		  public void getState(AccessibleControlEvent e){
		     e.detail = ACC.STATE_READONLY;
		  }
    });
    _todayStringLabel.setBackground(getBackground());
    // The button and the label are each styled only when a StyleService is registered on their
    // display.
    StyleService todayButtonStyler = (StyleService) _todayButton.getDisplay().getData(StyleService.class.getName());
    if (todayButtonStyler != null)
      todayButtonStyler.style(_todayButton, false, true);
    StyleService todayLabelStyler = (StyleService) _todayStringLabel.getDisplay().getData(StyleService.class.getName());
    if (todayLabelStyler != null)
      todayLabelStyler.style(_todayStringLabel, false, true);
    _todayStringLabel.setHoverable(false);
    
    sizeTodayStringLabel();
  }
  /**
   * This method will set the size of the today label to correct length based on the size of today's date string
   */
  private void sizeTodayStringLabel()
  {
    Point labelOffset = new Point(0, 0);
    GC gc = new GC(_todayStringLabel);
    gc.setFont(_todayStringLabel.getFont());
    Point strSize = gc.textExtent(_todayString);
    Point mSize = gc.textExtent("M"); //$NON-NLS-1$
    // This calendar instance is shared through CalendarHelper. It is overwritten here, so no
    // caller may rely on its state across calls.
    Calendar calendar = CalendarHelper.getInstance().tempCalendar;
    calendar.setTime(_today);
    calendar.set(Calendar.MONTH, calendar.getActualMinimum(Calendar.MONTH));
    int maxMonthNum = calendar.getActualMaximum(Calendar.MONTH);
    Point minSize = new Point(0, 0);
    // use the largest extent of the formatted date over the months of the year
    for (int num =0; num <= maxMonthNum; num++)
    {
      Point mSize1 = gc.textExtent(_todayFormatter.format(calendar.getTime()));
      if (num == 0)
      {
        strSize.x = mSize1.x;
        strSize.y = mSize1.y;
      }
      if (strSize.x < mSize1.x)
        strSize.x = mSize1.x;
      if (strSize.y < mSize1.y)
        strSize.y = mSize1.y;
      // advance to next month
      calendar.add(Calendar.MONTH, 1);
    }
    // The GC holds a native resource and is disposed as soon as measuring ends.
    gc.dispose();
    GridData gd = new GridData();
    gd.heightHint = strSize.y;
    // The width of "M" is added as padding beyond the widest measured date.
    gd.widthHint= strSize.x + mSize.x;
    _todayStringLabel.setLayoutData(gd);
    layout();
  }
  /**
   * Compares the month, day and year of two dates to see if they are the same, ignoring the time
   */
  private boolean isDateEqual(Date a, Date b)
  {
    // The comparison is done in the shared calendar's time zone. Two instants on either side of
    // midnight there count as different days.
    Calendar temporaryCal = CalendarHelper.getInstance().tempCalendar;
    temporaryCal.setTime(a);
    int myDay = temporaryCal.get(Calendar.DATE);
    int myMonth = temporaryCal.get(Calendar.MONTH);
    int myYear = temporaryCal.get(Calendar.YEAR);
    temporaryCal.setTime(b);
    int aDay = temporaryCal.get(Calendar.DATE);
    int aMonth = temporaryCal.get(Calendar.MONTH);
    int aYear = temporaryCal.get(Calendar.YEAR);
    // Check all componennts of the date to see if they are correct
    if (myYear == aYear)
      if (myMonth == aMonth)
        if (myDay == aDay)
          return true;
    // If control gets here, we return false
    return false;
  }
  /**
   * This method adds the listener to this viewer.
   * @param listener The listener to add
   */
  public void addPropertyChangeListener(IPropertyChangeListener listener)
  {
    _propertyChangeListeners.add(listener);
  }
  /**
   * This method removes the listener from this viewer.
   * @param listener The listener to remove
   */
  public void removePropertyChangeListener(IPropertyChangeListener listener)
  {
    _propertyChangeListeners.remove(listener);
  }
  /**
   * This method will be used to fire a event to all the listeners of the viewer.
   * @param propertyName The name of the property that changed.
   * @param oldValue  The old value of the property
   * @param newValue The new property value
   */
  private void firePropertyChangeEvent(String propertyName, Object oldValue,
    Object newValue)
  {
    // The listeners are read as an array first, so a listener may add or remove listeners while
    // the event is being delivered. All listeners receive the same event object.
    Object[] listeners = _propertyChangeListeners.getListeners();
    if (listeners != null)
    {
      int size = listeners.length;
      if (size > 0)
      {
        PropertyChangeEvent event = new PropertyChangeEvent(this, propertyName,
          oldValue, newValue);
        for (int i = 0; i < size; i++)
          ((IPropertyChangeListener) listeners[i])
            .propertyChange(event);
      }
    }
  }
  /**
   * Set the date property of this control. The time zone property of this control.
   * @param event  This is the event that represents a new property
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    // Events arriving after disposal are ignored. Values of an unexpected type are also dropped
    // without notice.
    if (_datePickerTop == null || _datePickerTop.isDisposed())
      return;
    if (event.getProperty().equals( "com.ibm.rcp.ui.viewers.DateProperty" ))
    {
      if(event.getNewValue() instanceof Date)
      {
        Date date = (Date)event.getNewValue();
        _datePickerTop.setSelectedDate(date);
      }
    }
    else if (event.getProperty().equals( "com.ibm.rcp.ui.viewers.DateRangeProperty"))
    {
      if(event.getNewValue() instanceof Date[])
      {
        Date dateRange[] = (Date[])event.getNewValue();
        _datePickerTop.setSecondaryDates(dateRange);
      }
    }
    else if (event.getProperty().equals( "com.ibm.rcp.ui.viewers.TimeZoneProperty" ))
    {
      if(event.getNewValue() instanceof TimeZone)
      {
        updateTimeZone((TimeZone)event.getNewValue());
      }
    }
  }
  /**
   * This handles all date change events and calls ensure visibility so that the date is visible in the calendar
   * can also be called directly to force visibility of the change event
   * @param event The event fired to the listener
   */
  public void dateChanged(DateChangedEvent event)
  {
    // if this isnt a system date change event then do the old behaviour
    if ((event instanceof SystemDateChangedEvent) && (SystemDateChangeTimer.getDefault().isSystemDateChanged((SystemDateChangedEvent)event)))
    {
      // A system date change may arrive on a new day. The stored date and its label are refreshed
      // before the selection is compared with it.
      if (!(isDateEqual(_today, event._date)))
        updateTodayControl(event._date.getTime());
      // nothing to do if today is already selected
      if (isDateEqual(_datePickerTop.getSelectedDate(), _today))
      {
        return;
      }
      else
      {
        // A missing setting counts as 1, so by default the selection follows the new day.
        if (_calendarRefreshFlag == 1)
        {
          // remember to fire the property event again when the today button is pressed
          if (!(_datePickerTop.getParent().isVisible()))
          {
            fireDelayedProperty = Boolean.TRUE;
          }
          _datePickerTop.setSelectedDate(_today);
          firePropertyChangeEvent("com.ibm.rcp.ui.viewers.DateProperty", null, _today);
        }
      }
      // Signals the SyncFedOffline property through the workbench preference store after a day
      // change that altered the selection.
      PlatformUI.getPreferenceStore().firePropertyChangeEvent(PROPERTY_CHANGE_EVENT_SYNC_FED_OFFLINE, null, null);
    }
    else
    {
      // For an ordinary date change, listeners of this viewer get the picker's date with a null
      // old value.
      firePropertyChangeEvent("com.ibm.rcp.ui.viewers.DateProperty", null, event._date);
    }
  }
  /**
   * This method will set the CSS style class to the viewer
   * @param styleClass the CSS class name.
   */
  public void setStyleClass(String styleClass)
  {
    _cssClass = styleClass;
    String name = StyleService.class.getName();
    // Each part is checked for null because this can be called before every child exists.
    if (_datePickerTop != null)
    {
      _datePickerTop.setStyleClass(styleClass);
      Display currentDisplay = _datePickerTop.getDisplay();
      StyleService styler = currentDisplay == null ? null : (StyleService)currentDisplay.getData(name);
      if (styler != null)
      {
        styler.style(_datePickerTop, false, true);
        styler.style(_datePickerTop.getDateNavigator(), false, true);    	  
        _datePickerTop.resize();
      }
    }
    if (_todayButton !=null)
    {
      Display currentDisplay = _todayButton.getDisplay();
      // The button's "class" data is replaced by the given style class, which may be null.
      _todayButton.setData("class", styleClass);
      StyleService styler = currentDisplay == null ? null : (StyleService)currentDisplay.getData(name);
      if (styler != null)
        styler.style(_todayButton, false, true);    	  
    }
    if (_todayStringLabel != null)
    {
      Display currentDisplay = _todayStringLabel.getDisplay();
      StyleService styler = currentDisplay == null ? null : (StyleService)currentDisplay.getData(name);
      if (styler != null)
        styler.style(_todayStringLabel, false, true);    	  
    }
  }
  /**
   * This method will get the StyledElement[] needed to style the viewer.
   * @return StyledElement[]
   */
  public StyledElement[] getStyledElements()
  {
    ViewerStyledElement datepickerStyledElt = new ViewerStyledElement(this, DATEPICKER_NAME, _cssClass){
      public void setStyles(Map styleProps)
      {
        Color retVal;
        // With no style map, the background falls back to the system list color.
        // Display.getCurrent() has a display only on the UI thread.
        if(styleProps!=null){
          // get the specific style props for subcomponents
          retVal = (Color)styleProps.get("BACKGROUND_COLOR_PROPERTY");
        }
        else
          retVal = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        // A map without a background entry leaves all colors as they are.
        if (retVal != null)
        {
          DatepickerViewer.this.setBackground(retVal);
          _todayStringLabel.setBackground(retVal);
          _todayButton.setBackground(retVal);
          _datePickerTop.setBackground(retVal);
          _datePickerTop.getDateNavigator().setBackground(retVal);
          DatepickerViewer.this.redraw();
        }
      }
    };
    return (new StyledElement[] {datepickerStyledElt});
  }
  /**
   * This method does nothing. It is here in order to conform to the styling interface
   * used in the RCP SWT style service
   */
  public void setNative(boolean b)
  {
    // nothing to do here .. but this is needed to conform to StyledWidget
  }
  /**
   * This method will use to scroll the composite scrollbar when control inside it
   * will get focus and control is not visible.
   * @param scrollRect Rectangle
   */
  void scrollToRectangle( Rectangle scrollRect )
  {
    Rectangle clientArea = _datePickerTop.getParent().getClientArea();
    if( getHorizontalBar().isVisible() )
    {
      int currVal = getHorizontalBar().getSelection();
      // The rectangle starts left of the visible area, so the selection is reduced by the distance
      // it lies outside.
      if( scrollRect.x < clientArea.x )
      {
        int newx = 0;
        if( scrollRect.x < 0 )
          newx = currVal + ( scrollRect.x - clientArea.x );
        else
          newx = currVal - ( clientArea.x - scrollRect.x );
        updateHorizontalScrollPos( newx );
      }
      else if( ( scrollRect.x > clientArea.x ) && ( ( scrollRect.x + scrollRect.width ) > ( clientArea.x + clientArea.width ) ) )
      {
        int newx = 0;
        if (scrollRect.width > clientArea.width)
          newx = currVal + ( scrollRect.x - clientArea.x );
        else
          newx = currVal + ( scrollRect.x + scrollRect.width - ( clientArea.x + clientArea.width ) );
        updateHorizontalScrollPos( newx );
      }
    }
    if( getVerticalBar().isVisible() )
    {
      int currVal = getVerticalBar().getSelection();
      if( scrollRect.y < clientArea.y )
      {
        int newx = 0;
        if( scrollRect.y < 0 )
          newx = currVal + ( scrollRect.y - clientArea.y );
        else
          newx = currVal - ( clientArea.y - scrollRect.y );
        updateVerticalScrollPos( newx );
      }
      else if( ( scrollRect.y > clientArea.y ) && ( ( scrollRect.y + scrollRect.height ) > ( clientArea.y + clientArea.height ) ) )
      {
          int newx = 0;
          if (scrollRect.height > clientArea.height)
            newx = currVal + ( scrollRect.y - clientArea.y );
          else
            newx = currVal + ( scrollRect.y + scrollRect.height - ( clientArea.y + clientArea.height ) );
          updateVerticalScrollPos( newx );
      }
    }
  }
  /**
   * This method will use to update the horizontal scroll value
   * @param posx int
   */
  void updateHorizontalScrollPos( int posx )
  {
    Rectangle clientArea = _datePickerTop.getParent().getClientArea();
    if( ( getHorizontalBar() != null ) && ( getHorizontalBar().isVisible() ) )
    {
      int max = getHorizontalBar().getMaximum();
      if( posx > max )
        posx = max;
      int min = getHorizontalBar().getMinimum();
      if( posx < min )
        posx = min;
      // The upper limit uses the picker width plus ten pixels. With a picker 170 wide and a client
      // width 150, a requested 40 becomes 30.
      if( ( posx + clientArea.width ) > ( _pickerWidth + 10 ) )
        posx = (_pickerWidth + 10) - clientArea.width;
      getHorizontalBar().setSelection( posx );
    }
  }
  /**
   * This method will use to update the vertical scroll value
   * @param posy int
   */
  void updateVerticalScrollPos( int posy )
  {
    Rectangle clientArea = _datePickerTop.getParent().getClientArea();
    if( ( getVerticalBar() != null ) && ( getVerticalBar().isVisible() ) )
    {
      int max = getVerticalBar().getMaximum();
      if( posy > max )
        posy = max;
      int min = getVerticalBar().getMinimum();
      if( posy < min )
        posy = min;
      // With content 20 + 180 = 200 and a client height of 150, any position above 50 is reduced
      // to 50, so the last row never scrolls past the bottom edge.
      if( ( posy + clientArea.height ) > ( _todayHeight + _pickerHeight ) )
        posy = (_todayHeight + _pickerHeight) - clientArea.height;
      getVerticalBar().setSelection( posy );
    }
  }
  /**
   * Ask the component to set up to be dragged on the transfers specified.
   * @param transferAgents    the Transfer objects abstracting the native data types that
   * are to be allowed to be dragged.
   */
  public void setupDragListeners(Transfer[] transferAgents, DropTargetListener listener)
  {
    _datePickerTop.setupDragListeners(transferAgents,listener);
  }
  /**
   * This method will update the button and label in the viewer
   * @param time long
   */
  private void updateTodayControl(long time)
  {
    // Set _today to the current date
    _today.setTime(time);
    // Reset the todays text string
    _todayString = CalendarHelper.getInstance().applyDirectionMarkers(_todayFormatter.format(_today));
    // Set the todays string label to point at the new string.
    _todayStringLabel.setText(_todayString);
  }
  /**
   * Use UIJob to update todayLabel & NavigationCalendar after the timezone of the date is changed.
   * @param _timeZone the new time zone
   */
  private void updateTimeZone(final TimeZone _timeZone ) {  
    // Update the label when the timezone changes
    UIJob timeZoneChangeJob = null;
    // The parameter shadows the field, so this.\_timeZone is the zone currently in use and
    // \_timeZone is the requested one. An equal zone schedules nothing, and the field is only
    // replaced later, when the job runs on the UI thread.
    if(!(this._timeZone.equals(_timeZone))){
      timeZoneChangeJob = new UIJob("updateTimeZoneJob"){
        public IStatus runInUIThread(IProgressMonitor monitor) {
          DatepickerViewer.this._timeZone = _timeZone;
          // The formatter gets the new zone before the label text is regenerated, so the new text
          // is formatted in that zone.
          _todayFormatter.setTimeZone(_timeZone);
          updateTodayControl(System.currentTimeMillis());
          _datePickerTop.updateTimeZone(_timeZone);
          
          return Status.OK_STATUS;
        }
      };
      timeZoneChangeJob.schedule();
    }
  }
	public void setSecondaryHighlighting(boolean value) 
	{
		_datePickerTop.setSecondaryHighlighting(value);		
	}
}
