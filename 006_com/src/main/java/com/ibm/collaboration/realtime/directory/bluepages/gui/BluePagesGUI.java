/*
 * Builds and runs the BluePages search window: a search pane and result table on the left, and a
 * hidden detail side holding an HTML browser above an org chart. showDetail reveals or hides the
 * detail side by changing the weights of the sides sash, and resize widens the shell and records
 * the old width so showDetail(null) can restore it. The Back and Forward tool items move through
 * the saved record history in BluePagesPlugin, using its current index. Links clicked in the
 * internal browser are cancelled and opened in the explorer window instead.
 */
package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.collaboration.realtime.browser.LocationEvent;
import com.ibm.collaboration.realtime.browser.LocationListener;
import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.RecordAndPerson;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesLookup;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;
import com.ibm.collaboration.realtime.directory.bluepages.orgchart.BluePagesOrgTree;
import com.ibm.collaboration.realtime.ui.ExplorerWindow;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class BluePagesGUI {

  /* Shells and Display */
  private final Shell _shell;

  /* Search Objects */
  public final BluePagesSearchPane bpsp;
  /**
   * Filled by results passed to showResults, which registers them with BluePages first.
   */
  public final BluePagesResultTable bpResultTable;
  private final SashForm sides;

  /* Browser Folder Objects */
  public final Browser _browser;
  /**
   * Org chart tree that showDetail fills by starting a GetReportsTo for the shown record's email.
   */
  private final BluePagesOrgTree _bpot;
  /**
   * Vertical sash with the browser composite on top and the org chart group below, split 50/50.
   */
  private final SashForm horizontalLine;

  /**
   * Public so code outside this class can enable or disable them; all three are created in
   * makeTopComposite during construction.
   */
  public ToolItem toolItemBack = null, toolItemNext = null, toolItemOpenAssistant = null;

  /**
   * True after showDetail receives a record and false after it receives null.
   */
  public boolean detailsOpen = false;

  /**
   * Shell width saved by the first resize call, or -1 when nothing is saved; showDetail(null)
   * restores it and resets it to -1.
   */
  private int widthBeforeResize = -1;

  /* Shell Sizes */
  public static final int SHELL_WIDTH_SMALL = 500, SHELL_WIDTH_BIG = 1000, SHELL_HEIGHT = 630;

  /**
   * Loaded in a static initializer with Display.getCurrent(), so this class must first be used on
   * the UI thread that owns the display.
   */
  public static final Image PERSON = loadImage("person.gif");

  private static Image loadImage(String name) {
    // The stream is closed in the finally block whether or not image creation throws; an
    // IOException from close is ignored.
    InputStream in = BluePagesGUI.class.getResourceAsStream(name);
    try {
      return new Image(Display.getCurrent(), in);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public BluePagesGUI() {
    _shell = new Shell(Display.getCurrent(), SWT.SHELL_TRIM);
    _shell.setText("BluePages - Search");
    _shell.setImage(PERSON);
    // Sized before any layout or widgets are added; setSize also clamps the shell onto the
    // desktop.
    setSize(SHELL_WIDTH_SMALL, SHELL_HEIGHT);
    GridLayout gridLayout = new GridLayout(1, false);
    gridLayout.verticalSpacing = 2;
    gridLayout.horizontalSpacing = 2;
    _shell.setLayout(gridLayout);

    Menu menuBar = new Menu(_shell, SWT.BAR | SWT.BORDER);
    _shell.setMenuBar(menuBar);

    MenuItem topLevel = new MenuItem(menuBar, SWT.CASCADE);
    topLevel.setText("&File"); //$NON-NLS-N$

    Menu subLevel = new Menu(topLevel);
    topLevel.setMenu(subLevel);

    MenuItem subMenuItem_File = new MenuItem(subLevel, SWT.CASCADE);
    subMenuItem_File.setText("&Preferences..."); //$NON-NLS-N$
    subMenuItem_File.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        WorkbenchAdapter.showPreferences(BluePagesPreferencePage.PREF_PAGE_ID);
      }
    });

    // Horizontal sash: the search folder on the left and the detail side on the right, both
    // filling the shell.
    this.sides = new SashForm(_shell, SWT.HORIZONTAL);
    GridData sashFormGridData = new GridData();
    sashFormGridData.grabExcessVerticalSpace = true;
    sashFormGridData.grabExcessHorizontalSpace = true;
    sashFormGridData.verticalAlignment = GridData.FILL;
    sashFormGridData.horizontalAlignment = GridData.FILL;
    this.sides.setLayoutData(sashFormGridData);

    /* Search Folder */
    Composite searchFolder = new Composite(sides, SWT.NONE);
    FormLayout formLayout = new FormLayout();
    searchFolder.setLayout(formLayout);

    bpsp = new BluePagesSearchPane(searchFolder);
    bpsp.focusText();

    FormData fd = new FormData();
    // Places the result table 4 pixels below the search pane's search control and inset 4 pixels
    // from the folder's other edges.
    fd.top = new FormAttachment(bpsp.search, 4);
    fd.left = new FormAttachment(0, 4);
    fd.right = fd.bottom = new FormAttachment(100, -4);

    bpResultTable = new BluePagesResultTable(searchFolder, fd);

    /* Browser Folder */
    horizontalLine = new SashForm(sides, SWT.VERTICAL);
    GridData browserGD = new GridData();
    browserGD.grabExcessVerticalSpace = true;
    browserGD.grabExcessHorizontalSpace = true;
    browserGD.verticalAlignment = GridData.FILL;
    browserGD.horizontalAlignment = GridData.FILL;
    horizontalLine.setLayoutData(browserGD);

    //Browser Folder Layout
    FormLayout browserLayout = new FormLayout();
    horizontalLine.setLayout(browserLayout);

    FormData formData = new FormData();
    formData.top = formData.left = new FormAttachment(0, 0);
    formData.right = formData.bottom = new FormAttachment(100, 0);
    Composite f = new Composite(horizontalLine, SWT.NONE);
    f.setLayoutData(formData);

    // Must run before the browser is created: it sets the FormLayout on f, and the returned
    // toolbar is the attachment the browser hangs below.
    Composite c = makeTopComposite(f);

    _browser = new Browser(f, SWT.NONE);
    _browser.addLocationListener(locationListener);
    formData = new FormData();
    formData.top = new FormAttachment(c, 3);
    formData.left = new FormAttachment(0, 0);
    formData.right = formData.bottom = new FormAttachment(100, 0);
    _browser.setLayoutData(formData);

    Group organizationalChart = new Group(horizontalLine, SWT.NONE);
    organizationalChart.setLayoutData(formData);
    organizationalChart.setText("Organizational Chart");
    GridLayout orgLayout = new GridLayout(1, false);
    organizationalChart.setLayout(orgLayout);

    _bpot = new BluePagesOrgTree(organizationalChart);

    horizontalLine.setWeights(new int[] {
      50, 50
    });

    // Gives the detail side zero width, so only the search side shows until showDetail is given a
    // record.
    sides.setWeights(new int[] {
      100, 0
    });

    // Show Shell
    _shell.open();

    // Add shutdown listener
    _shell.addListener(SWT.Close, new org.eclipse.swt.widgets.Listener() {
      public void handleEvent(org.eclipse.swt.widgets.Event event) {
        bpsp.closeAdvancedSearch();
        BluePages.disposePersonResults();
        BluePages.setClosed();
        // Lets the close proceed after the advanced search is closed and the person results are
        // disposed.
        event.doit = true;
      }
    });
  }

  /**
   * Set Shell Physical Size
   * @param width
   * @param height
   */
  private void setSize(int width, int height) {
    Rectangle shellRect = _shell.getBounds();
    shellRect.height = height;
    shellRect.width = width;

    Rectangle deskTop = Display.getCurrent().getBounds();
    // Only the right and bottom edges are checked. Example: desktop width 1280, shell x 900, width
    // 500 gives 1400, which is more than 1280, so x becomes 780. A shell wider than the desktop is
    // pinned at x 0.
    if (shellRect.x + shellRect.width > deskTop.width) {
      shellRect.x = deskTop.width - shellRect.width;
      if (shellRect.x < 0) {
        shellRect.x = 0;
      }
    }

    if (shellRect.y + shellRect.height > deskTop.height) {
      shellRect.y = deskTop.height - shellRect.height;
      if (shellRect.y < 0) {
        shellRect.y = 0;
      }
    }
    _shell.setBounds(shellRect);
  }

  /**
   * Set Cursor for the shell
   * @param CursorType system cursor id, or -1 to reset the cursor
   */
  public void setCursor(final int CursorType) {

    // syncExec lets any thread call this, and it blocks the caller until the UI thread has applied
    // the cursor.
    Display.getDefault().syncExec(new Runnable() {
      public void run() {
        if (CursorType == -1) {
          // -1 clears the shell cursor; any other value is looked up as a system cursor of the
          // default display.
          getShell().setCursor(null);
        } else {
          Cursor cr = Display.getDefault().getSystemCursor(CursorType);
          getShell().setCursor(cr);
        }
      }
    });
  }

  /**
   * @return the shell object hold by this gui
   */
  public Shell getShell() {
    return _shell;
  }

  public void showResults(Vector<RecordAndPerson> results, boolean isFirstResult) {
    // Registers the results with BluePages before the table displays them.
    BluePages.addPersonResults(results);
    bpResultTable.showResults(results, isFirstResult);
  }

  public BluePagesResultTable getResultTable() {
    return bpResultTable;
  }

  public void showDetail(BluePagesRecord brecord) {

    if (brecord != null) {
      detailsOpen = true;

      // The record is rendered to HTML with HTML.getHTML and loaded directly as text, not from a
      // URL.
      this._browser.setText(HTML.getHTML(brecord));

      // The org tree is filled from the record's email via GetReportsTo; the sash split on the
      // next line then reveals the detail side.
      new BluePagesOrgTree.GetReportsTo(_bpot, brecord.getEmail()).start();
      sides.setWeights(new int[] {
        50, 50
      });
    } else {
      detailsOpen = false;
      // Restores the width from before resize() widened the shell, if it did. The height is kept.
      if (widthBeforeResize >= 0) {
        getShell().setSize(widthBeforeResize, getShell().getSize().y);
        widthBeforeResize = -1;
      }
      sides.setWeights(new int[] {
        100, 0
      });
    }
  }

  /**
   * Resizes the GUI
   *
   */
  public void resize() {
    // Runs when either dimension is below the big size, and then sets both. Example: a 1200x500
    // shell becomes 1000x630, and a 500x630 shell becomes 1000x630 with 500 saved.
    if (_shell.getSize().x < SHELL_WIDTH_BIG || _shell.getSize().y < SHELL_HEIGHT) {
      // Only the first width is kept, so repeated calls before showDetail(null) do not overwrite
      // it with the already widened width.
      if (widthBeforeResize < 0) {
        widthBeforeResize = _shell.getSize().x;
      }
      setSize(SHELL_WIDTH_BIG, SHELL_HEIGHT);
    }
  }

  private Composite makeTopComposite(Composite parent) {
    parent.setLayout(new FormLayout());
    FormData fd = new FormData();
    fd.top = fd.left = new FormAttachment(0, 0);
    fd.right = new FormAttachment(100, 0);
    // The toolbar's bottom edge is fixed 45 pixels from the top of the composite.
    fd.bottom = new FormAttachment(0, 45);

    ToolBar tb = new ToolBar(parent, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);
    tb.setLayoutData(fd);

    toolItemBack = new ToolItem(tb, SWT.DROP_DOWN);
    toolItemBack.setText("Back");
    toolItemBack.addSelectionListener(new SelectionAdapter() {
      private Menu lastMenu;

      public void widgetSelected(SelectionEvent e) {
        // Each click disposes the menu built by the previous click, so only one history menu
        // exists at a time.
        if (lastMenu != null && !lastMenu.isDisposed())
          lastMenu.dispose();
        final Menu menu = new Menu(BluePages.bpGUI.getShell());
        lastMenu = menu;
        BluePagesRecord previousRecord;
        int tmpCurrentIndex = BluePagesPlugin.getDefault().getCurrentIndex();
        // Lists earlier history entries from index current-1 down to 0, so the most recent appear
        // first; null entries are skipped.
        for (int i = tmpCurrentIndex - 1; i >= 0; i--) {
          final BluePagesRecord record = BluePagesPlugin.getDefault().getSavedRecord(i);
          if (record != null) {
            MenuItem item = new MenuItem(menu, SWT.NONE);
            item.setText(record.getName() + (record.getEmail() != null ? " [" + record.getEmail() + "]" : ""));
            item.addSelectionListener(new SelectionAdapter() {
              public void widgetSelected(SelectionEvent e) {
                BluePagesPlugin.getDefault().setDetailAndShow(record);
                // Reads the index after setDetailAndShow; Back is disabled when it is 0, and
                // Forward is enabled because a later entry now exists.
                if (BluePagesPlugin.getDefault().getCurrentIndex() == 0)
                  toolItemBack.setEnabled(false);
                toolItemNext.setEnabled(true);
                menu.setVisible(false);
              }
            });
          }
        }
        // A click on the drop-down arrow toggles the menu below the item; a click on the button
        // itself steps back one entry.
        if (e.detail == SWT.ARROW) {
          if (menu.getVisible()) {
            menu.setVisible(false);
          } else {
            ToolItem ti = (ToolItem) e.widget;
            ToolBar tb = ti.getParent();
            Rectangle rect = ti.getBounds();
            Point pt = tb.toDisplay(new Point(rect.x, rect.y));
            menu.setLocation(pt.x, pt.y + rect.height);
            menu.setVisible(true);
          }
        } else {
          if (tmpCurrentIndex > 0) {
            previousRecord = BluePagesPlugin.getDefault().getSavedRecord(tmpCurrentIndex - 1);
            // Example: at index 2, record 1 is shown and Back stays enabled; at index 1, record 0
            // is shown and Back is disabled.
            if ((tmpCurrentIndex - 1) == 0)
              toolItemBack.setEnabled(false);
            toolItemNext.setEnabled(true);
            if (previousRecord != null) {
              BluePagesPlugin.getDefault().setDetailAndShow(previousRecord);
            }
          }
        }
      }
    });
    toolItemBack.setEnabled(false);
    toolItemNext = new ToolItem(tb, SWT.DROP_DOWN);
    toolItemNext.setText("Forward");
    toolItemNext.addSelectionListener(new SelectionAdapter() {
      private Menu lastMenu;

      public void widgetSelected(SelectionEvent e) {
        if (lastMenu != null && !lastMenu.isDisposed())
          lastMenu.dispose();
        final Menu menu = new Menu(BluePages.bpGUI.getShell());
        lastMenu = menu;
        BluePagesRecord nextRecord;
        int tmpCurrentIndex = BluePagesPlugin.getDefault().getCurrentIndex();
        // Lists later history entries from current+1 up to the last index of the detail list.
        for (int i = tmpCurrentIndex + 1; i < BluePagesPlugin.getDefault().getDetailList().size(); i++) {
          final BluePagesRecord record = BluePagesPlugin.getDefault().getSavedRecord(i);
          if (record != null) {
            MenuItem item = new MenuItem(menu, SWT.NONE);
            item.setText(record.getName() + (record.getEmail() != null ? " [" + record.getEmail() + "]" : ""));
            item.addSelectionListener(new SelectionAdapter() {
              public void widgetSelected(SelectionEvent e) {
                BluePagesPlugin.getDefault().setDetailAndShow(record);
                if (BluePagesPlugin.getDefault().getCurrentIndex() == BluePagesPlugin.getDefault().getDetailList().size() - 1)
                  toolItemNext.setEnabled(false);
                toolItemBack.setEnabled(true);
                menu.setVisible(false);
              }
            });
          }
        }
        if (e.detail == SWT.ARROW) {
          if (menu.getVisible()) {
            menu.setVisible(false);
          } else {
            ToolItem ti = (ToolItem) e.widget;
            ToolBar tb = ti.getParent();
            Rectangle rect = ti.getBounds();
            Point pt = tb.toDisplay(new Point(rect.x, rect.y));
            menu.setLocation(pt.x, pt.y + rect.height);
            menu.setVisible(true);
          }
        } else {
          // Example: with 4 entries at index 2, the target index 3 is the last one, so Forward is
          // disabled. Back is enabled even when no step is taken.
          if ((tmpCurrentIndex + 1) == BluePagesPlugin.getDefault().getDetailList().size() - 1) {
            toolItemNext.setEnabled(false);
          }
          toolItemBack.setEnabled(true);
          if (tmpCurrentIndex < BluePagesPlugin.getDefault().getDetailList().size() - 1) {
            nextRecord = BluePagesPlugin.getDefault().getSavedRecord(tmpCurrentIndex + 1);

            if (nextRecord != null) {
              BluePagesPlugin.getDefault().setDetailAndShow(nextRecord);
            }
          }
        }
      }
    });
    toolItemNext.setEnabled(false);

    final ToolItem toClose = new ToolItem(tb, SWT.PUSH);
    toClose.setText("Close Detail");
    toClose.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        BluePages.bpGUI.showDetail(null);
      }
    });

    ToolItem openFullRecord = new ToolItem(tb, SWT.PUSH);
    openFullRecord.setText("Open Full Record");

    openFullRecord.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // Uses the record at the current history index; NLS.bind puts its UID in place of the {0}
        // placeholder of the full.record.url preference.
        String uid = BluePagesPlugin.getDefault().getSavedRecord(BluePagesPlugin.getDefault().getCurrentIndex()).getUID();
        String location = BluePagesPlugin.getDefault().getPref("full.record.url");
        ExplorerWindow.launchBrowser("Open full record", NLS.bind(location, uid));
      }
    });

    toolItemOpenAssistant = new ToolItem(tb, SWT.PUSH);
    toolItemOpenAssistant.setText("Assistant Details");
    toolItemOpenAssistant.setEnabled(false);

    toolItemOpenAssistant.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // The secretary attribute is looked up with the short attribute set, and the result is
        // saved to the history before it is shown.
        String s = (String) BluePagesPlugin.getDefault().getSavedRecord(BluePagesPlugin.getDefault().getCurrentIndex()).getAttribute("secretary");
        if (s != null) {
          BluePagesRecord brecord = new BluePagesRecord(BluePagesLookup.doShortLookup(s, BluePagesPlugin.getDefault().SHORT_ATTRIBUTES));
          BluePagesPlugin.getDefault().saveRecord(brecord);
          BluePagesPlugin.getDefault().setDetailAndShow(brecord);
        }
      }
    });

    return tb;
  }

  /**
   * Custom LocationListener that listens for a link in the browser,
   * cancels it and opens the explorer window's browser instead
   *
   */
  private final LocationListener locationListener = new LocationListener() {
    /**
     * This listener receives events when a link in the GUI's
     * internal browser is clicked and cancels the event
     *
     * @see com.ibm.collaboration.realtime.browser.LocationListener#changing(com.ibm.collaboration.realtime.browser.LocationEvent)
     */
    public void changing(LocationEvent event) {
      if (event.location != null && event.location.trim().length() > 0 && !event.location.equals("file:///") && !event.location.equals("about:blank")
          && event.location.indexOf("applewebdata://") != 0) {
        ExplorerWindow.launchBrowser(event.location, event.location);
        event.doit = false;
      }
    }

    public void changed(LocationEvent event) {}
  };
}
