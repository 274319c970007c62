/*
 * Builds an SWT tool bar for composing landmark entries and saving them through a property
 * manager. Each entry ties a landmark expression for the current context to events, and each event
 * carries operations. createControl must run first: it creates the bar and the sections chosen by
 * the style bits, and init then fills those sections from the AppContainer and installs keyboard
 * traversal. add reads the checked events, the action, the property and the field, finds or
 * creates the matching landmark, event and operation, and save writes the list back through
 * ContainerUtil. Search mode filters the stored landmarks for the container's contexts and passes
 * each match to display, an empty hook for subclasses, as are setDisplay and getTarget.
 */
package com.ibm.rcp.composite.container.core.ui.toolbar;

import com.ibm.rcp.ca.utils.componentconfig.ISaveablePropertyManager;
import com.ibm.rcp.ca.utils.componentconfig.WiredProperty;
import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.actions.Action;
import com.ibm.rcp.composite.container.core.internal.Activator;
import com.ibm.rcp.composite.container.core.internal.Messages;
import com.ibm.rcp.composite.container.core.internal.registry.ContainerRegistry;
import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.ContainerUtil;
import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Landmark;
import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.LandmarkFactory;
import com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Operation;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class provides a tool bar composite for managing landmark data.
 */
public class LandmarkToolBar {  
  
  /**
   * Style bits for createControl, combined with bitwise OR. HIDE bits drop a section, SHOW bits
   * add optional items, and NO_SEARCH_TOGGLE turns the search button into a one-shot action
   * instead of a toggle.
   */
  public static final int STYLE_HIDE_EVENTS = 1;
  public static final int STYLE_HIDE_ACTIONS = 2;
  public static final int STYLE_HIDE_PROPERTIES = 4;
  public static final int STYLE_HIDE_FIELDS = 8;
  public static final int STYLE_SHOW_SEARCH = 16;
  public static final int STYLE_SHOW_SUGGESTIONS = 32;
  public static final int STYLE_NO_SEARCH_TOGGLE = 64;
  public static final int STYLE_SHOW_TARGET = 128;
  
  /**
   * Status kinds for setStatus. Each value is also an index into statusImages, so the four must
   * stay contiguous from 0 to 3.
   */
  public static final int STATUS_INFO = 0;
  public static final int STATUS_WARNING = 1;
  public static final int STATUS_ERROR = 2;
  public static final int STATUS_OK = 3;
  
  /**
   * Style bits saved by createControl and read again by updateSearch and the search button's
   * listener.
   */
  protected int style;
  
  protected AppContainer container;

  protected ContainerUtil util;
  
  protected ISaveablePropertyManager propMgr;
  
  protected SToolBar bar;
  
  protected Menu events;
  
  protected Menu search;
  
  protected Combo actions;
  
  /**
   * Action ids kept parallel to the items of the actions combo: the item at index n has the id at
   * position n. init therefore appends to both together.
   */
  protected ArrayList actionIds;
  
  protected Combo  props;
  
  /**
   * Holds a Combo when suggestions are enabled and a Text otherwise; every reader branches on
   * instanceof.
   */
  protected Control field;
  
  /**
   * The object whose landmark expression add builds; set through setField or setContext.
   */
  protected Object context;
  
  /**
   * Hosts the actions combo; its width has to be reset to the combo's width whenever the combo's
   * items change.
   */
  protected SToolItem actionsItem;
  
  /**
   * Parameter button; it stays disabled at width 0 unless the selected action has a data table.
   */
  protected SToolItem dataItem;
  
  protected SToolItem refreshItem;
  
  protected SToolItem searchItem;
  
  /**
   * Every image created by getImage or createTargetButton, disposed together when the bar is
   * disposed.
   */
  protected ArrayList imageList = new ArrayList();
  
  /**
   * Parameters for the selected action. The map is copied from the Action when it has a data
   * table, edited through DataComposite, and copied into each new operation.
   */
  protected Map data = new HashMap();
  
  /**
   * Target passed to save; set from getTarget when the target button is pressed.
   */
  protected String target;
  
  
  private Label statusImage;
  
  private Label statusText;
  
  private Image[] statusImages;
  
  /**
   * True while search results are shown and the search toggle is on; later edits then rerun the
   * search.
   */
  private boolean searchMode;
  
  /**
   * Search filters built by updateSearch; in search, a null filter matches every event, action or
   * property.
   */
  private List searchEvents;
  
  private String searchAction;
  
  private String searchProperty;
  
  /**
   * Shared by the event menu items, the search menu items and the property combo. While search
   * mode is on, any change there rebuilds the filters and reruns the search, so the results follow
   * the edits.
   */
  private Listener searchListener = new Listener()
  {
    public void handleEvent(Event event)
    {
      if (searchMode)
      {
        updateSearch(true);
      }
    }
  };
  
  /**
   * Set the AppContainer and property manager and fill the tool bar controls.
   */
  public void init(final AppContainer container, final ISaveablePropertyManager propMgr)
  {
    this.container = container;
    this.propMgr = propMgr;
    util = new ContainerUtil();
    util.setPropertyManager(propMgr);
    util.setAppContainer(container);

    // Each section may be absent because of the style bits, so each fill step is guarded by a null
    // check.
    if (props != null)
    {
      List existingProps = util.getAvailableProperties();
      for (int i=0; i<existingProps.size(); i++)
      {
        props.add(((WiredProperty)existingProps.get(i)).getDisplayName());
      }
    }
    
    if (events != null)
    {
      Iterator i = container.getAvailableEvents().entrySet().iterator();
      while (i.hasNext())
      {
        // One check item per event the container offers. The item shows the label and holds the id
        // in its data, which is what getEvents collects.
        MenuItem item = new MenuItem(events, SWT.CHECK);
        Map.Entry entry = (Map.Entry)i.next();
        String id = (String)entry.getKey();
        item.setText((String)entry.getValue());
        item.setData(id);
        // These two ids start checked, so add has events to use without any menu interaction.
        if (id.equals("contentComplete") || 
            id.equals("dataChange"))
        {
          item.setSelection(true);
        }
        item.addListener(SWT.Selection, searchListener);
      }
    }

    if (actions != null)
    {
      Iterator i = container.getSuggestedActions().entrySet().iterator();
      while (i.hasNext())
      {
        Map.Entry entry = (Map.Entry)i.next();
        String id = (String)entry.getKey();
        String label = (String)entry.getValue();
        actions.add(label);
        actionIds.add(id);

        // Actions are stored on the combo under the string form of their item index, which is the
        // key the selection listener and the field suggestions use to look them up.
        Action action = ContainerRegistry._instance.getAction(container.getPrimaryId(), id);
        if (action != null)
        {
          actions.setData(String.valueOf(actions.indexOf(label)), action);
        }
      }

      // Selects the first action, then re-packs the combo so the tool item can grow to fit the
      // longest label.
      if (actions.getItemCount() > 0)
      {
        actions.setText(actions.getItem(0));
      }
      actions.pack();
      actionsItem.setWidth(actions.getSize().x);
    }

    // Handles Traverse and FocusIn on the bar and on each embedded control, so Tab and the arrow
    // keys move between tool items as one group.
    Listener viewListener = new Listener()
    {
      public void handleEvent(Event e)
      {
        // When focus lands on a control directly, for example by mouse click, that control's item
        // becomes the hover item, so the next traversal starts from there.
        if (e.type == SWT.FocusIn)
        {
          SToolItem[] items = bar.getItems();
          for (int i=0; i<items.length; i++)
          {
            if (items[i].getControl() == e.widget)
            {
              bar.setHoverItem(items[i]);
              return;
            }
          }
        }
        SToolItem item = bar.getHoverItem();

        // let drop-down items and combos handle the up/down arrow keys themselves
        if (e.keyCode == SWT.ARROW_DOWN && 
            (item != null && ((item.getStyle() & SWT.DROP_DOWN) == SWT.DROP_DOWN)) || 
            ((e.keyCode == SWT.ARROW_DOWN ||
              e.keyCode == SWT.ARROW_UP) && 
              e.widget instanceof Combo))
        {
          return;
        }
        // The loop skips disabled items: each pass moves one step from the current candidate until
        // it reaches an enabled item or runs off the end.
        int index = 0;
        while (true)
        {
          switch (e.detail)
          {
            // Arrow keys are handled only while the bar itself has focus, so the arrows keep
            // working inside embedded controls. Otherwise control falls through to the matching
            // tab case.
            case SWT.TRAVERSE_ARROW_PREVIOUS:
              if (bar != e.widget)
              {
                return;
              }
            case SWT.TRAVERSE_TAB_PREVIOUS:
              // Reaching -1 means the first item was passed. doit is then true, and the platform
              // moves focus out of the bar.
              index = (item == null ? bar.getItemCount() : bar.indexOf(item)) - 1;
              if (e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) index %= bar.getItemCount();
              e.doit = index == -1;  // if no more items, transfer focus, aka dont traverse
              break;
            case SWT.TRAVERSE_ARROW_NEXT:
              if (bar != e.widget)
              {
                return;
              }
            case SWT.TRAVERSE_TAB_NEXT:
              // Example with 5 items and the hover item at index 4: TAB_NEXT gives 5, which equals
              // the count, so doit is true and focus leaves the bar. ARROW_NEXT wraps 5 % 5 to 0
              // and stays on the first item.
              index = (item == null ? 0 : bar.indexOf(item) + 1);
              if (e.detail == SWT.TRAVERSE_ARROW_NEXT) index %= bar.getItemCount();
              e.doit = index == bar.getItemCount(); // if no more items, transfer focus
              break;
            default:
              return;
          }
          // When focus is leaving, item becomes null and the loop ends. Otherwise the candidate is
          // kept, and the loop steps again if it is disabled.
          item = e.doit ? null : bar.getItem(index);
          if (item == null || item.isEnabled())
          {
            break;
          }
        }
        // Cancels native traversal and focuses the chosen item's control. For a plain button there
        // is no control, so the bar takes focus and the accessibility layer is told which child
        // index is focused.
        if (!e.doit)
        {
          e.detail = SWT.TRAVERSE_NONE;
          bar.setHoverItem(item);
          Control control = item.getControl();
          if (control != null)
          {
            control.setFocus();
          }
          else
          {
            bar.forceFocus();
            bar.getAccessible().setFocus(index);
          }
        }
      }
    };

    SToolItem[] items = bar.getItems();
    for (int i=0; i<items.length; i++)
    {
      Control control = items[i].getControl();
      if (control != null)
      {
        control.addListener(SWT.Traverse, viewListener);
        control.addListener(SWT.FocusIn, viewListener);
      }
    }
    // An empty tab list keeps SWT from tabbing into the embedded controls on its own, leaving the
    // order to viewListener.
    bar.setTabList(new Control[0]);

    // Swaps the bar's first registered traverse listener for viewListener, so the bar's own
    // handling does not compete with it.
    Listener[] listeners = bar.getListeners(SWT.Traverse);
    bar.removeListener(SWT.Traverse, listeners[0]);
    bar.addListener(SWT.Traverse, viewListener);
  }

  /**
   * Builds a three-column grid. The bar spans the first row, and the status icon and status text
   * sit on the second row. Sections are added in a fixed order that is also the traversal order.
   * createSearchButton runs last because it checks which of events, actions and props exist. init
   * must be called after this method.
   */
  public Composite createControl(Composite parent, int style)
  {
    this.style = style;

    GridLayout layout = new GridLayout(3, false);
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    Composite comp = new Composite(parent, SWT.NONE);
    comp.setLayout(layout);

    bar = new SToolBar(comp, SWT.FLAT | SWT.HORIZONTAL);
    GridData gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    gd.horizontalAlignment = SWT.FILL;
    gd.horizontalSpan = 3;
    bar.setLayoutData(gd);

    // A 20 by 20 cell for the status icon, indented 4 pixels from the left edge.
    gd = new GridData();
    gd.heightHint = 20;
    gd.widthHint = 20;
    gd.horizontalIndent = 4;
    
    statusImages = new Image[4];
    statusImages[STATUS_INFO] = getImage("info.gif");
    statusImages[STATUS_WARNING] = getImage("warning.gif");
    statusImages[STATUS_ERROR] = getImage("error.gif");
    statusImages[STATUS_OK] = getImage("success.gif");
    statusImage = new Label(comp, SWT.FLAT);
    statusImage.setLayoutData(gd);
    
    gd = new GridData();
    gd.verticalAlignment = GridData.CENTER;
    gd.horizontalAlignment = SWT.FILL;
    gd.grabExcessHorizontalSpace = true;
    statusText = new Label(comp, SWT.FLAT);
    statusText.setLayoutData(gd);
    
    // events section
    if ((style & STYLE_HIDE_EVENTS) == 0)
    {
      createEventSection();
    }
    
    // actions section
    if ((style & STYLE_HIDE_ACTIONS) == 0)
    {
      createActionSection();
    }
    
    // properties section
    if ((style & STYLE_HIDE_PROPERTIES) == 0)
    {
      createPropertiesSection();
    }
    
    // field section
    if ((style & STYLE_HIDE_FIELDS) == 0)
    {
      createFieldSection((style & STYLE_SHOW_SUGGESTIONS) != 0);
    }
    
    if ((style & STYLE_SHOW_TARGET) != 0)
    {
      createTargetButton();
    }
    
    createAddButton();
    
    createRefreshButton();
    
    if ((style & STYLE_SHOW_SEARCH) != 0)
    {
      createSearchButton();
    }
    
    bar.pack();
    
    // Disposes the tracked images from the end of the list, emptying it, so none outlives the bar.
    bar.addListener(SWT.Dispose, new Listener()
    {
      public void handleEvent(Event e)
      {
        int size = imageList.size();
        while (size-- > 0)
        {
          Image image = (Image)imageList.remove(size);
          image.dispose();
        }
      }
    });
    
    return comp;
  }
  
  protected void createEventSection()
  {
    // The menu is parented on the shell and opened below the drop-down item whenever the item is
    // pressed.
    events = new Menu(bar.getShell(), SWT.POP_UP);
    final SToolItem eventsItem = new SToolItem(bar, SWT.DROP_DOWN);
    eventsItem.setImage(getImage("event.gif"));
    eventsItem.setToolTipText(Messages.LandmarkToolBar_event);
    eventsItem.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event e)
      {
        // Converts the item's bottom-left corner from bar coordinates to display coordinates,
        // which setLocation on a pop-up menu expects.
        Rectangle rect = eventsItem.getBounds();
        Point pt = new Point(rect.x, rect.y+rect.height);
        pt = bar.toDisplay(pt);
        events.setLocation(pt.x, pt.y);
        events.setVisible(true);
      }
    });
  }
  
  protected void createActionSection()
  {
    // The read-only combo's selection listener shows the parameter button only when the chosen
    // Action has a data table. In every other case it hides the button with width 0 and empties
    // data.
    actionIds = new ArrayList();
    actions = new Combo(bar, SWT.READ_ONLY);
    actions.setToolTipText(Messages.LandmarkToolBar_action);
    actions.pack();
    actions.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event e)
      {
        boolean param = false;
        int index = actions.getSelectionIndex();
        if (index != -1)
        {
          Object obj = actions.getData(String.valueOf(index));
          if (obj != null && ((Action)obj).hasDataTable())
          {
            dataItem.setEnabled(true);
            dataItem.setWidth(20);
            data.clear();
            param = true;
            // new HashMap copies the action's map, so edits made in DataComposite change only this
            // toolbar's copy.
            data = new HashMap(((Action)obj).getData());
          }
        }
        if (!param)
        {
          data.clear();
          dataItem.setEnabled(false);
          dataItem.setWidth(0);
        }
        // Relayout is needed because dataItem has just switched between width 0 and width 20.
        bar.layout(true);
        bar.redraw();
        if (searchMode) updateSearch(true);
      }
    });
    actionsItem = new SToolItem(bar, SWT.FLAT);
    actionsItem.setWidth(actions.getSize().x);
    actionsItem.setControl(actions);

    // Opens a 270 by 100 tool shell below the button, showing DataComposite over data. The shell
    // saves and closes when it loses activation or Escape is pressed.
    dataItem = new SToolItem(bar, SWT.FLAT);
    dataItem.setToolTipText(Messages.LandmarkToolBar_edit_params);
    dataItem.setImage(getImage("properties.gif"));
    dataItem.setEnabled(false);
    dataItem.setWidth(0);
    dataItem.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event e)
      {
        Rectangle rect = dataItem.getBounds();
        Point pt = bar.toDisplay(rect.x, rect.y+rect.height);
        final Shell shell = new Shell(bar.getDisplay(), SWT.TOOL);
        shell.setLayout(new FillLayout());
        shell.setBounds(pt.x, pt.y, 270, 100);

        final DataComposite comp = new DataComposite(shell, data);
        Listener listener = new Listener()
        {
          public void handleEvent(Event e)
          {
            if (e.type != SWT.Traverse || e.detail == SWT.TRAVERSE_ESCAPE)
            {
              comp.save(data);
              // The Deactivate listener is removed before close, so a deactivation raised by the
              // close itself cannot run the save a second time.
              shell.removeListener(SWT.Deactivate, this);
              shell.close();
            }
          }
        };
        shell.addListener(SWT.Deactivate, listener);
        comp.addListener(SWT.Traverse, listener);
        shell.open();
      }
    });
  }

  protected void createPropertiesSection()
  {
    // An editable combo: a name typed here that matches no existing property becomes a new wired
    // property in createProperty. Selection and focus-out refresh an active search.
    props = new Combo(bar, SWT.NONE);
    props.setToolTipText(Messages.LandmarkToolBar_property);
    props.setVisibleItemCount(10);
    props.addListener(SWT.Selection, searchListener);
    props.addListener(SWT.FocusOut, searchListener);
    
    SToolItem item = new SToolItem(bar, SWT.FLAT);
    item.setWidth(100);
    item.setControl(props);
    // Fits the combo to the tool item's bounds but keeps the combo's own height.
    Rectangle bounds = item.getBounds();
    bounds.height = props.getSize().y;
    props.setBounds(bounds);
  }

  protected void createDataSection()
  {
  }
  
  /**
   * With suggestions, the field is a combo refilled from scratch on each focus. Its items come
   * from the selected action's suggested fields, or from the container's when no Action is found.
   * Without suggestions it is a bordered text box. Either way it gets a 200-pixel item.
   */
  protected void createFieldSection(boolean suggestions)
  {
    if (suggestions)
    {
      Combo suggested = new Combo(bar, SWT.NONE);
      suggested.setVisibleItemCount(10);
      suggested.addListener(SWT.FocusIn, new Listener() {
        public void handleEvent(Event e) {
          Combo control = (Combo)e.widget;
          int count = control.getItemCount();
          // Removes the whole item range 0..count-1 before refilling; the count guard skips an
          // empty combo.
          if (count > 0) control.remove(0, count-1);
          
          List list = new ArrayList();
          String landmark = container.getLandmark(context);
          // With the actions section hidden, the suggestions come from the container.
          Action action = actions == null ? null : (Action)actions.getData(String.valueOf(actions.getSelectionIndex()));
          if (action != null)
          {
            list = action.getSuggestedFields(container, null, landmark);
          }
          else
          {
            list = container.getSuggestedFields(null, landmark);
          }
          for (int i=0; i<list.size(); i++)
          {
            control.add((String)list.get(i));
          }
        }
      });
      field = suggested; 
    }
    else
    {
      field = new Text(bar, SWT.BORDER);
    }
    
    field.setToolTipText(Messages.LandmarkToolBar_select);

    SToolItem item = new SToolItem(bar, SWT.FLAT);
    item.setToolTipText(Messages.LandmarkToolBar_field);
    item.setWidth(200);
    item.setControl(field);
    Rectangle bounds = item.getBounds();
    bounds.height = field.getSize().y;
    field.setBounds(bounds);
  }
  
  protected void createTargetButton()
  {
    // Pressing this button saves the stored landmark list as it is, with only the target changed.
    // Here getTarget returns null, so subclasses supply the value.
    final SToolItem item = new SToolItem(bar, SWT.PUSH, SWT.NONE);
    Image image = Activator.imageDescriptorFromPlugin("com.ibm.rcp.composite.container.core", "icons/defaulttarget.gif").createImage(); //$NON-NLS-1$
    imageList.add(image);
    item.setImage(image);
    item.setToolTipText(Messages.LandmarkToolBar_default_target);
    item.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e)
      {
        target = getTarget();
        StringBuffer text = new StringBuffer();
        Landmark[] landmarks = util.getLandmarks(text);
        save(landmarks, text.toString(), target);
      }
    });  
  }
  
  protected void createAddButton()
  {
    // The add button runs add, which reads its inputs from the current widget state.
    final SToolItem addItem = new SToolItem(bar, SWT.FLAT);
    addItem.setToolTipText(Messages.LandmarkToolBar_add);
    addItem.setImage(getImage("add.gif"));
    addItem.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event e)
      {
        add();
      }
    });  
  }
  
  protected void createRefreshButton()
  {
    // Starts disabled; save enables it after the first write.
    refreshItem = new SToolItem(bar, SWT.FLAT);
    refreshItem.setToolTipText(Messages.LandmarkToolBar_refresh);
    refreshItem.setImage(getImage("refresh_enable.png"));
    refreshItem.setDisabledImage(getImage("refresh_disable.png"));
    refreshItem.setEnabled(false);
    refreshItem.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event e)
      {
        refresh();
      }
    });  
  }
  
  /**
   * The filter menu items are created in the order events, actions, properties, and only for
   * sections that exist. updateSearch reads them back by a running index, so both must keep this
   * order.
   */
  protected void createSearchButton()
  {
    if (events != null || actions != null || props != null)
    {
      search = new Menu(bar.getShell(), SWT.POP_UP);
      if (events != null)
      {
        MenuItem item = new MenuItem(search, SWT.CHECK);
        item.setText(Messages.LandmarkToolBar_fevent);
        item.addListener(SWT.Selection, searchListener);
      }
      if (actions != null)
      {
        MenuItem item = new MenuItem(search, SWT.CHECK);
        item.setText(Messages.LandmarkToolBar_faction );
        item.addListener(SWT.Selection, searchListener);
      }
      if (props != null)
      {
        MenuItem item = new MenuItem(search, SWT.CHECK);
        item.setText(Messages.LandmarkToolBar_fproperty);
        item.addListener(SWT.Selection, searchListener);
      }
    }
    
    // Example: style 0 gives DROP_DOWN | CHECK, a toggle with a filter arrow. With
    // STYLE_NO_SEARCH_TOGGLE and no sections, the result is a plain FLAT button.
    int style = (search != null ? SWT.DROP_DOWN : SWT.FLAT);
    if ((this.style & STYLE_NO_SEARCH_TOGGLE) == 0)
    {
      style |= SWT.CHECK;
    }
    searchItem = new SToolItem(bar, style);
    searchItem.setImage(getImage("search.gif"));
    searchItem.setToolTipText(Messages.LandmarkToolBar_display);
    searchItem.addListener(SWT.Selection, new Listener()
    {
      public void handleEvent(Event e)
      {
        // A press on the arrow only opens the filter menu. The selection is reset to searchMode
        // because the press may have flipped the check state.
        if (e.detail == SWT.ARROW)
        {
          Rectangle rect = searchItem.getBounds();
          Point pt = new Point(rect.x, rect.y+rect.height);
          pt = bar.toDisplay(pt);
          search.setLocation(pt.x, pt.y);
          search.setVisible(true);
          searchItem.setSelection(searchMode);
          return;
        }
        // With NO_SEARCH_TOGGLE every press runs a search. Otherwise the check state decides
        // whether the results are shown or cleared.
        updateSearch((LandmarkToolBar.this.style & STYLE_NO_SEARCH_TOGGLE) != 0 || searchItem.getSelection());
      }
    });
  }

  /**
   * Each call creates a new image and registers it for disposal with the bar, so callers must not
   * dispose it themselves.
   */
  public Image getImage(String filename)
  {
    Image image = Activator.imageDescriptorFromPlugin("com.ibm.rcp.composite.container.core", "icons/" + filename).createImage(); //$NON-NLS-1$
    imageList.add(image);
    return image;
  }
 
  /**
   * Sets the context and the field text together and clears any earlier status; the text is set
   * only when a field section exists.
   */
  public void setField(String field, Object context)
  {
    this.context = context;
    if (this.field != null)
      if (this.field instanceof Combo)
      {
        ((Combo)this.field).setText(field);
      }
      else
      {
        ((Text)this.field).setText(field);
      }
    clearStatus();
  }
  
  /**
   * Create a landmark expression for the specified Object.
   * @param object the object (e.g. control)
   * @return the landmark expression or null if the object has no landmark.
   */
  protected String createLandmark(Object object)
  {
    return container.getLandmark(object);
  }
  
  /**
   * Empties data and writes the landmarks through util. It then enables refresh, blanks the field,
   * persists with propMgr.save and reports success.
   */
  protected void save(Landmark[] landmarks, String content, String target)
  {
    data.clear();
    util.setLandmarks(landmarks, content, target);
    refreshItem.setEnabled(true);
    if (field != null)
    {
      if (field instanceof Combo)
      {
        ((Combo)field).setText("");
      }
      else
      {
        ((Text)field).setText("");
      }
    }
    propMgr.save();
    setStatus(STATUS_OK, Messages.LandmarkToolBar_update);
  }
  
  protected void save(Landmark[] landmarks, String content)
  {
    save(landmarks, content, null);
  }

  /**
   * Asks the property manager to save and refresh; the list is reread only through that call.
   */
  protected void refresh()
  {
    propMgr.saveAndRefresh();
  }
  
  /**
   * Collects the ids of the checked event items in menu order; the list is empty when the events
   * section is hidden.
   */
  protected List getEvents()
  {
    ArrayList events = new ArrayList();
    for (int i=0; this.events != null && i<this.events.getItemCount(); i++)
    {
      MenuItem item = this.events.getItem(i);
      if (item.getSelection())
      {
        events.add(item.getData());
      }
    }
    return events;
  }
  
  protected String getAction()
  {
    // This throws when nothing is selected, because getSelectionIndex returns -1. A hidden
    // actions section gives no action.
    return actions == null ? "" : (String)actionIds.get(actions.getSelectionIndex());
  }
  
  /**
   * Reads whichever widget type the field is; returns an empty string when the field section is
   * hidden.
   */
  protected String getField()
  {
    return (field == null ? "" : field instanceof Combo ? ((Combo)field).getText() : ((Text)field).getText());
  }
  
  protected String getProperty()
  {
    return props == null ? "" : props.getText();
  }

  /**
   * Create a landmark based upon the data fields. Updates and saves the 
   * existing landmark list.
   */
  protected void add()
  {
    add(getEvents(), getAction(), getProperty(), getField());
  }

  /**
   * Validation order matters: the action and field checks run before the event check, so a blank
   * action reports "undefined" even with no events. Example: ("publish", property "", field "x")
   * stops with an error, while ("close", "", "") passes this check.
   */
  protected void add(List events, String action, String property, String field)
  {
    field = field.trim();
    property = property.trim();
    action = action.trim();
    // The publish and receive actions need both a field and a property; other actions may leave
    // them blank. Without an action there is nothing to add.
    if (action.length() == 0 || (action.equals("publish") || action.equals("receive")) &&
        (field.length() == 0 || property.length() == 0))
    {
      setStatus(STATUS_ERROR, Messages.LandmarkToolBar_undefined);
      return;
    }

    if (events.size() == 0)
    {
      setStatus(STATUS_ERROR, Messages.LandmarkToolBar_no_events);
      return;
    }
    
    // A null expression ends the add here; createLandmarkExpression has already set the error
    // status.
    String landmark = createLandmarkExpression();
    if (landmark == null) return;
    
    // Property display names are turned into ids, creating the property if needed; an empty
    // property stays empty.
    String id = property.length() > 0 ? createProperty(property) : property;
    
    StringBuffer content = new StringBuffer();
    // util fills content alongside the landmark array, and add hands that content back unchanged
    // to save.
    Landmark[] landmarks = util.getLandmarks(content);
    Landmark l = getLandmark(landmark, landmarks);
    if (l == null)
    {
      l = createLandmark(landmark);
      landmarks = addLandmark(l, landmarks);
    }
    // Each selected event is found or created on the landmark, and a new operation is always
    // appended to it, so repeating the same add appends a second identical operation.
    for (int i=0; i<events.size(); i++)
    {
      com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Event ev = createEvent(l, (String)events.get(i));
      Operation op = createOperation(ev, action, id, field, data);
      // In search mode the new operation is shown at once instead of waiting for the next search.
      if (searchMode) display(true, l, ev, op, context);
    }
    save(landmarks, content.toString(), target);
  }
  
  protected String createLandmarkExpression()
  {
    String landmark = createLandmark(context);
    if (landmark == null)
    {
      setStatus(STATUS_ERROR, Messages.LandmarkToolBar_no_landmark);
    }
    return landmark;
  }
  
  /**
   * Returns a new array one element longer with the landmark at the end; the passed array is not
   * modified.
   */
  protected Landmark[] addLandmark(Landmark landmark, Landmark[] landmarks)
  {
    Landmark[] result = new Landmark[landmarks.length+1];
    System.arraycopy(landmarks, 0, result, 0, landmarks.length);
    result[landmarks.length] = landmark;
    return result;
  }

  
  protected Landmark createLandmark(String expr)
  {
    Landmark landmark = LandmarkFactory.createLandmark();
    landmark.setExpression(expr);
    return landmark;
  }
  
  /**
   * Linear scan by expression equality; returns the first match, or null if nothing matches.
   */
  protected Landmark getLandmark(String expr, Landmark[] landmarks)
  {
    for (int i=0; i<landmarks.length; i++)
    {
      if (expr.equals(landmarks[i].getExpression()))
      {
        return landmarks[i];
      }
    }
    return null;
  }
  
  /**
   * Returns the landmark's existing event with this id if there is one. Otherwise it appends a new
   * event and replaces the landmark's event array with the longer copy.
   */
  protected com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Event createEvent(Landmark landmark, String id)
  {
    com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Event[] events = landmark.getEvents();
    for (int i=0; i<events.length; i++)
    {
      if (id.equals(events[i].getId()))
      {
        return events[i];
      }
    }
    com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Event event = LandmarkFactory.createEvent();
    event.setId(id);
    
    com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Event[] copyEvents =
        new com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Event[events.length+1];
    System.arraycopy(events, 0, copyEvents, 0, events.length);
    copyEvents[events.length] = event;
    
    landmark.setEvents(copyEvents);
    return event;
  }
  
  /**
   * Copies every entry of data into the new operation, casting each key and value to String, then
   * replaces the event's operation array with a copy one longer.
   */
  protected Operation createOperation(com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Event event, String action, 
      String property, String field, Map data)
  {
    Operation[] ops = event.getOperations();
    Operation op = LandmarkFactory.createOperation(action, property, field);
    if (data != null)
    {
      Iterator i = data.entrySet().iterator();
      while (i.hasNext())
      {
        Map.Entry entry = (Map.Entry)i.next();
        op.setData((String)entry.getKey(), (String)entry.getValue());
      }
    }
    
    Operation[] copyOps = new Operation[ops.length+1];
    System.arraycopy(ops, 0, copyOps, 0, ops.length);
    copyOps[ops.length] = op;
    
    event.setOperations(copyOps);
    return op;
  }
  
  /**
   * An existing display name gives back its id. Otherwise the id is built from the name and made
   * unique with a numeric suffix: if "Total_Cost" is taken, "Total_Cost1", "Total_Cost2" and so on
   * are tried. The new property is then appended to the wired-properties preference, registered
   * with an empty value, and added to the combo.
   */
  protected String createProperty(String property)
  {
    String id;
    WiredProperty prop = getPropertyByName(property);
    if (prop == null)
    {
      id = buildPropertyId(property);
      if (getPropertyById(id) != null)
      {
        int suffix = 1;
        while (getPropertyById(id + suffix) != null)
        {
          ++suffix;
        }
        id += suffix;
      }
      prop = new WiredProperty(id, property, null);
      
      String properties = propMgr.getProperty("com.ibm.rcp.WiredProperties");
      // A missing preference starts empty. A non-empty one gets a ';' separator before the new
      // entry, so no leading separator is written.
      if (properties == null)
        properties = "";
      else if (properties.length() > 0)
        properties += ";";  //$NON-NLS-1$
      properties += prop.toPrefString();
      propMgr.setProperty(id, ""); //$NON-NLS-1$
      propMgr.setProperty("com.ibm.rcp.WiredProperties", properties);
      if (props != null)
      {
        props.add(property);
      }
    }
    else
    {
      id = prop.getId();
    }
    return id;
  }
  
  /**
   * Clears the current results first, then rebuilds the three filters from the filter menu. When
   * toggle is true, it shows the results again and warns if nothing matched.
   */
  private void updateSearch(boolean toggle)
  {
    if (searchMode)
    {
      setDisplay(false);
      search(false);
    }
    int index = 0;
    // index++ runs only for sections that exist, because && short-circuits, and this matches the
    // menu items createSearchButton made. Example: with events hidden, the actions filter reads
    // item 0 and the property filter reads item 1.
    if (events != null && search.getItem(index++).getSelection())
    {
      searchEvents = getEvents();
    }
    else
    {
      searchEvents = null;
    }
    if (actions != null && search.getItem(index++).getSelection())
    {
      searchAction = getAction();
    }
    else
    {
      searchAction = null;
    }
    if (props != null && search.getItem(index++).getSelection())
    {
      searchProperty = getProperty();
      // Operations store property ids, so a known display name is converted to its id; an unknown
      // name is compared as typed.
      WiredProperty prop = getPropertyByName(searchProperty);
      if (prop != null)
      {
        searchProperty = prop.getId();
      }
    }
    else
    {
      searchProperty = null;
    }
    if (toggle)
    {
      clearStatus();
      setDisplay(true);
      if (!search(true))
      {
        setStatus(STATUS_WARNING, Messages.LandmarkToolBar_no_actions);
      }
    }
    // Under NO_SEARCH_TOGGLE, searchMode stays false, so results are shown once and later edits do
    // not rerun the search.
    searchMode = toggle && (style & STYLE_NO_SEARCH_TOGGLE) == 0;
    searchItem.setSelection(searchMode);
  }
  
  /**
   * For each context the container reports, this finds stored landmarks with the same expression.
   * It then passes on every operation whose event id, type and property pass the non-null filters.
   * Each match goes to display, and the return value says whether any matched.
   */
  protected boolean search(boolean display)
  {
    boolean found = false;
    StringBuffer content = new StringBuffer();
    Object[] contexts = container.getLandmarkContexts();
    // With no contexts, a single null context is searched, so the landmark the container gives for
    // null is still checked.
    if (contexts.length == 0) contexts = new Object[1]; 
    Landmark[] landmarks = util.getLandmarks(content);
    for (int j=0; j<contexts.length; j++)
    {
      String landmark = createLandmark(contexts[j]);
      if (landmark != null)
      {
        for (int i=0; i<landmarks.length; i++)
        {
          if (landmark.equals(landmarks[i].getExpression()))
          {
            com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Event[] events = landmarks[i].getEvents();
            for (int k=0; k<events.length; k++)
            {
              String id = events[k].getId();
              if (searchEvents == null || searchEvents.contains(id))
              {
                Operation[] ops = events[k].getOperations();
                for (int l=0; l<ops.length; l++)
                {
                  if ((searchAction == null || searchAction.equals(ops[l].getType())) &&
                      (searchProperty == null || searchProperty.equals(ops[l].getProperty())))
                  {
                    found = true;
                    display(display, landmarks[i], events[k], ops[l], contexts[j]);
                  }
                }
              }
            }
          }
        }
      }
    }
    return found;
  }
  
  /**
   * Empty hook for subclasses that show or hide a results view.
   */
  protected void setDisplay(boolean visible)
  {
  }
  
  /**
   * Empty hook called once per matching operation, and for new operations added in search mode.
   */
  protected void display(boolean display, Landmark landmark, com.ibm.rcp.composite.container.core.internal.ui.landmarkeditor.Event event,
      Operation op, Object context)
  {
  }

  /**
   * Splits the label on the listed punctuation and spaces and joins the pieces with '_'. Example:
   * "Order total (USD)" becomes "Order_total_USD". A label made only of delimiters gives an empty
   * id.
   */
  protected String buildPropertyId(String label)
  {
    String delimiters = "~`!@#$^&*()<>,.?/+=\\|}{[]\" ";
    String id = ""; //$NON-NLS-1$
    StringTokenizer tokenizer = new StringTokenizer(label, delimiters, false); 
    while (tokenizer.hasMoreTokens())
    {
      id += tokenizer.nextToken();
      if (tokenizer.hasMoreTokens())
      {
        id += "_"; //$NON-NLS-1$
      }
    }
    return id;
  }

  /**
   * Linear lookup by display name over a list fetched again from util on each call; the first
   * match wins, and null means not found.
   */
  protected WiredProperty getPropertyByName(String property)
  {
  	List existingProperties = util.getAvailableProperties();
  	for (int i=0; i<existingProperties.size(); i++)
  	{
  		WiredProperty prop = (WiredProperty)existingProperties.get(i);
  		if (property.equals(prop.getDisplayName()))
  		{
  			return prop;
  		}
  	}
  	return null;
  }
  
  /**
   * Same lookup as getPropertyByName, but matched on id; createProperty calls it repeatedly while
   * searching for a free suffix.
   */
  protected WiredProperty getPropertyById(String id)
  {
    List existingProperties = util.getAvailableProperties();
    for (int i=0; i<existingProperties.size(); i++)
    {
      WiredProperty prop = (WiredProperty)existingProperties.get(i);
      if (id.equals(prop.getId()))
      {
        return prop;
      }
    }
    return null;
  }
  
  /**
   * Types outside 0..3 are ignored. A valid type repaints the icon immediately and relays out the
   * parent, so the label fits the new text.
   */
  public void setStatus(int type, String message)
  {
    if (type >= 0 && type < statusImages.length)
    {
      statusImage.setImage(statusImages[type]);
      statusImage.update();
      statusText.setText(message);
      statusText.getParent().layout();
      statusText.getParent().redraw();
    }
  }
  
  /**
   * Removes the icon and text but does not relayout, unlike setStatus.
   */
  public void clearStatus()
  {
    statusImage.setImage(null);
    statusImage.update();
    statusText.setText("");
  }
  
  /**
   * Unlike setField, this changes only the context and leaves the field text and status alone.
   */
  public void setContext(Object context)
  {
	  this.context = context;
  }
  
  /**
   * Returns null, which the target button saves as the target; subclasses override this to supply
   * a real one.
   */
  protected String getTarget()
  {
    return null;
  }
}
