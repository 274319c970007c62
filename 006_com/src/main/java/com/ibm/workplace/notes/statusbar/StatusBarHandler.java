/*
 * Manages a status-bar popup that lists recent status messages. Under the v11 theme the popup also
 * has a Reminders tab that embeds a native Notes control. All fields of the outer class are
 * static, so every instance shares one popup, one history list and one badge state. open stores
 * the parent, anchor control, width and alarm button position, then posts a ShowAlarms message;
 * createStatusReminderWindow later builds or reuses the shell from those values. addHistory
 * appends to the history, and updateEntries copies it into the table newest first.
 * updateBadgeNotification overlays a count on the toolbar item's image, and selecting the
 * Reminders tab puts the original image back.
 */
package com.ibm.workplace.notes.statusbar;

import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.ui.internal.BadgeNotificationImageOverlayer;
import com.ibm.rcp.ui.internal.UIMessages;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.rcp.ui.shortcutset.IStatusBarHandler;
import com.ibm.rcp.ui.internal.dialogs.DebugModeErrorDialog;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesListener;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.swt.NotesControl;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class StatusBarHandler implements IStatusBarHandler, IHandler {

    /**
     * Shell the popup is created under; open sets it, and createStatusReminderWindow uses it
     * before anything else.
     */
    private static Shell parent;

    /**
     * The single popup shell, shared by both themes; null until first built, and possibly disposed
     * afterwards.
     */
    private static Shell shell;

    /**
     * Table that shows the history; it is replaced each time a shell is built and is the target of
     * updateEntries.
     */
    private static Table list;


    /**
     * Status entries, oldest first; addHistory appends at the end and drops from the front.
     */
    private static List history = new ArrayList(3);

    private static List alarmsAndReminders = new ArrayList();

    private final static DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

    /**
     * Trim point for history: when it already holds THRESHOLD + 1 entries (26), the oldest is
     * removed before adding, so it never holds more than 26.
     */
    private static final int THRESHOLD = 25;

    /**
     * These three delegate to the shared shell, so a shell must have been built first; with a null
     * shell they throw.
     */
    public void setBounds(int x, int y, int width, int height) {
        shell.setBounds(x, y, width, height);
    }

    public static Point computeSize(int width, int height) {
        return shell.computeSize(width, height);
    }

    public boolean getVisible() {
        return shell.getVisible();
    }

    /**
     * True when the eclipse.commands system property contains -debug; updateEntries then prefixes
     * each row with its time stamp.
     */
    private static final boolean DEBUG = System.getProperty("eclipse.commands").indexOf("-debug") > -1 ? true : false;

    /**
     * One history entry; as an inner class it is created through a StatusBarHandler instance, as
     * addHistory does.
     */
    public class HistoryItem {
        private Image  image;

        private String text;

        private IStatus status;

        /**
         * Time of construction, formatted once with the shared short-date, medium-time format.
         */
        private String sTimeStamp = DATE_FORMAT.format(new Date());

        public HistoryItem(Image image, String text) {
            this.image = image;
            this.text = text;
        }

        /**
         * The optional status is what a debug-mode default selection shows in an error dialog.
         */
        public HistoryItem(Image image, String text, IStatus status) {
            this(image, text);
            this.status = status;
        }

        public Image getImage() {
            return image;
        }

        public String getText() {
            return text;
        }

        public IStatus getStatus() {
            return status;
        }

        public String getTimeStamp() {
            return sTimeStamp;
        }
    }

    void addHistory(HistoryItem historyItem, boolean isDuplicateMessageInShortcutSet) {

    }

    public void addHistory(HistoryItem historyItem) {
        addHistory(historyItem, false);
    }

    /**
     * Rebuilds the table from history, inserting each entry at index 0 so the last added ends up
     * on top: history [A, B, C] gives rows C, B, A. Each row keeps its HistoryItem as data for the
     * selection listeners.
     */
    private static void updateEntries() {

        list.removeAll();
        Iterator it = history.iterator();
        while (it.hasNext()) {
            HistoryItem entry = (HistoryItem) it.next();
            TableItem item = new TableItem(list, SWT.NONE, 0);
            item.setData(entry);
            String prefix = "";
            if (DEBUG) {
                String timestamp = entry.getTimeStamp();
                if (timestamp != null && timestamp.compareTo("") != 0)
                    prefix += timestamp + " ";
            }
            item.setText(prefix + entry.getText());
            Image entryImage = entry.getImage();
            if (entryImage != null)
                item.setImage(entryImage);

        }
    }

    /**
     * Screen point of the alarm button, stored by open; the v11 window is placed relative to it.
     */
    private static Point alarmButtonBounds;

    /**
     * Converts the control's parent-relative bounds to display coordinates; a control with no
     * parent has its bounds returned unchanged.
     */
    public static Rectangle getDisplayBounds(Control control) {

        Composite parent = control.getParent();
        if (parent == null) {
            return control.getBounds();
        }
        // convert from parent to display coordinates
        return Geometry.toDisplay(parent, control.getBounds());
    }

    /**
     * Adds an entry unless its text is null. Without allowDuplicates, an entry whose trimmed text
     * equals the last entry's is dropped, so "Saved " after "Saved" is ignored but "Saved" after
     * "Opened" is kept. The table is not refreshed here; updateEntries does that when a window is
     * built or the Status tab is shown.
     */
    public void addHistory(String text, boolean allowDuplicates, Image image, IStatus status) {

        HistoryItem historyItem = new HistoryItem(image, text, status);
           if (historyItem.getText() == null) {
            return;
        }
        if (allowDuplicates || history.isEmpty()) {
            // Add the entry into the array
        } else {
            // Consecutive duplicate messages are dropped.
            //
            Object o = history.get(history.size() - 1);
            if (o instanceof HistoryItem) {
                String lastItemText = ((HistoryItem) o).getText();
                String itemText = historyItem.getText();
                if (lastItemText == null && itemText == null) {
                    return;
                }
                if (lastItemText != null && itemText != null) {
                    if (lastItemText.trim().equals(itemText.trim())) {
                        return;
                    }
                }
            }
        }
        // At size 26 the oldest entry is dropped first, keeping 26 after the add; at size 25
        // nothing is dropped and the list grows to 26.
        int historySize = history.size();
        if (historySize - 1 == THRESHOLD) {
         history.remove(0); // remove first item
        }
        history.add(historyItem);

    }

    /**
     * Stores the toolbar item that carries the badge and makes a new image from the descriptor;
     * selecting the Reminders tab restores that image.
     */
    public void setHinkyItem(SToolItem hinkyItem, ImageDescriptor BADGE_BACKGROUND) {
        this.hinkyItem = hinkyItem;
        hinkyOriginalImage = BADGE_BACKGROUND.createImage();
    }

    static Label reminderLabel = null;

    static Link clearAlllink = null;

    static CTabFolder folder = null;

    static int launchMode = 0;

    static String shortcutId;

    static Control control;

    static SToolItem hinkyItem;

    static Image hinkyOriginalImage;

    /**
     * Popup width for the plain layout and the basis of the right-to-left shift.
     */
    static int width = 0;

    /**
     * Set by createStatusReminderWindow from the parent's style; nothing in the class sets it back
     * to false, so once true it stays true.
     */
    static boolean rtl = false;

    /**
     * Although written with this, every assignment goes to a shared static field. The window is
     * built later by createStatusReminderWindow, which depends on these values.
     */
    public void open(int launchMode, String shortcutId, Control control, int width, Shell parent, Point alarmButtonBounds, SToolItem hinkyItem) {
        this.launchMode = launchMode;
        this.shortcutId = shortcutId;
        this.control = control;
        this.width = width;
        this.parent = parent;
        this.alarmButtonBounds = alarmButtonBounds;
        NotesDispatcherService.getInstance().postMessage("ShowAlarms");
    }

    private static int count = 0;

    private static Image badgeImage;

    /**
     * Records the count. When the count is positive and the item shows an image, a badge with the
     * count is overlaid at the top right of that current image. A count of zero or less only
     * updates the stored count and leaves the image as it is.
     */
    public static void updateBadgeNotification(int inCount) {
    	count = inCount;
        if (count > 0) {
            if (hinkyItem != null) {
                if (hinkyItem.getImage() != null) {
                	BadgeNotificationImageOverlayer badgeNotificationOverlayer = new BadgeNotificationImageOverlayer();
                    Image imageToUse = badgeNotificationOverlayer.baseImage(hinkyItem.getImage())
                    .overlayImage(BadgeNotificationImageOverlayer.createNotifImage(count))
                    .overlayImagePosition(BadgeNotificationImageOverlayer.OverlayedImagePosition.TOP_RIGHT)
                    .createImage();
                    Image replaced = hinkyItem.getImage();
                    hinkyItem.setImage(imageToUse);
                    // Only the badge that this item showed is disposed: another window's item
                    // may still show the one before.
                    if (replaced == badgeImage && badgeImage != null) {
                        badgeImage.dispose();
                    }
                    // Remembered so the next call can dispose it once it has been replaced.
                    badgeImage = imageToUse;
                }
            }
        }
    }

    /**
     * Re-applies the stored count over whatever image the item shows now. The image made here is
     * not kept in badgeImage, so the disposal check in updateBadgeNotification does not match it.
     */
    public void updateBadgeNotificationIfAny () {
    	if ( count > 0 ) {
            if (hinkyItem != null) {
                if (hinkyItem.getImage() != null) {
                	BadgeNotificationImageOverlayer badgeNotificationOverlayer = new BadgeNotificationImageOverlayer();
                    Image imageToUse = badgeNotificationOverlayer.baseImage(hinkyItem.getImage())
                    .overlayImage(BadgeNotificationImageOverlayer.createNotifImage(count))
                    .overlayImagePosition(BadgeNotificationImageOverlayer.OverlayedImagePosition.TOP_RIGHT)
                    .createImage();
                    hinkyItem.setImage(imageToUse);
                }
            }
    	}
	}

    /**
     * Hides the popup when the parent shell is disposed; as one shared instance, it can be found
     * and removed by the remove-then-add in createStatusReminderWindow.
     */
    private static final DisposeListener PARENT_DISPOSE_LISTENER = new DisposeListener() {
        public void widgetDisposed(DisposeEvent e)  {
            hide();

        }
    };

    /**
     * parent must already be set by open, because a dispose listener is added to it before
     * anything else. The same listener is registered only once on a given parent.
     */
    public static void createStatusReminderWindow() {
        parent.removeDisposeListener(PARENT_DISPOSE_LISTENER);
        parent.addDisposeListener(PARENT_DISPOSE_LISTENER);

        // On Cocoa an already open popup is hidden before the new one is set up.
        if ( SWT.getPlatform().equalsIgnoreCase( "cocoa" ) ) {
            if (shell != null && !shell.isDisposed())  {
                hide();
            }
        }

        int style = 0;

        if (parent != null) {
            style = parent.getStyle();
        }
        // Any bit of the parent's style inside this mask marks the layout as right to left, and
        // the same bits are passed to the new shell.
        int orientation = style & 0xc000000;
        if(orientation!=0){
        	rtl = true;
        }


        /** v11 theming **/
        if(ThemeUtils.isV11Theme()){

            String id = "com.ibm.v11.theme";
            StatusBarHandler.show(id, control, width, parent);

        } else {

            // The plain popup is rebuilt on every call: the old shell, with its table and
            // listeners, is disposed first.
            if (shell != null && !shell.isDisposed()) {
                shell.dispose();
            }
            shell = new Shell(parent, orientation | SWT.ON_TOP);

        final Display display = shell.getDisplay();

        GridLayout shellLayout = new GridLayout();
        // GTK gets two columns and a taller margin; other platforms get one column.
        if ( SWT.getPlatform().equalsIgnoreCase( "gtk" ) ) {
            shellLayout.numColumns = 2;
            shellLayout.marginHeight = 4;
        }
        else {
            shellLayout.numColumns = 1;
            shellLayout.marginHeight = 2;
        }
        shellLayout.marginWidth = 2;
        shell.setLayout(shellLayout);
        shell.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));

        // Losing activation or a close request only hides the shell; it is disposed on the next
        // rebuild.
        shell.addListener(SWT.Deactivate, new Listener() {
                public void handleEvent(Event e) {
                    	hide();
                }});

        shell.addListener(SWT.Close, new Listener() {
            public void handleEvent(Event event) {
                hide();
            }
        });

        list = new Table(shell, SWT.SINGLE);
        list.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        list.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));

        GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        list.setLayoutData(gd);

        // Pressing Enter in the table hides the popup.
        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.keyCode == SWT.CR)
                    hide();
            }
        });

        list.addSelectionListener(new SelectionListener () {
            public void widgetDefaultSelected(SelectionEvent event) {
            if ( Platform.inDebugMode() ) {

                TableItem currentSelection[] = list.getSelection();
                for( int i= 0; i< currentSelection.length; i++ ) {
                    if ( currentSelection[i].getData() instanceof HistoryItem ) {
                        HistoryItem true_item = (HistoryItem)currentSelection[i].getData();
                        if ( true_item != null ) {
                        true_item.getStatus();
                        }
                    }
                }

            }
            }

            public void widgetSelected(SelectionEvent event) {   }
        });

        // Rows are filled before sizing so that computeSize accounts for them.
        updateEntries();

        Rectangle bounds = StatusBarHandler
            .getDisplayBounds(control);

        // In a right-to-left layout the popup's left edge moves left by the extra width, so its
        // right edge lines up with the control's. With bounds.x 500, width 300 and control width
        // 200, x becomes 400, then it is clamped at 0.
        if(rtl == true){
            //find gap
            int controlWidth = control.getSize().x;
            int difference = width - controlWidth;
            bounds.x = bounds.x - difference;
            bounds.x = Math.max(bounds.x, 0); // Ensure we don't go off the monitor
        }


        // Preferred size with no hints; the popup sits directly above the control, its bottom at
        // the control's top, with the requested width and the preferred height.
        Point size = StatusBarHandler.computeSize(-1, -1);
        shell.setBounds(bounds.x, bounds.y - size.y,
                         width, size.y);
        }

        // Runs for both themes, so a v11 shell reused by show is focused here as well.
        shell.setVisible(true);
        shell.setFocus();
    }

    /**
     * Acts only for the v11 theme id. An existing shell is moved and shown again, and its table is
     * refreshed only while the Status tab is selected; otherwise a new tabbed shell is built.
     */
    public static void show(String theme, Control control, int width, Shell parent) {

        if (theme.equals("com.ibm.v11.theme")) {
            if (shell != null && !shell.isDisposed()) {
            	// Places a 420 by 500 window whose right edge is at the button's x and whose
            	// bottom is 10 pixels above its y: for a button at (1000, 800) the shell spans
            	// (580, 290) to (1000, 790).
            	shell.setBounds(alarmButtonBounds.x-420, alarmButtonBounds.y-510, 420, 500);
               shell.setVisible(true);
               if(folder != null && folder.getSelection() != null && folder.getSelection().getText().equals(UIMessages.getString("str.rcp.ui.Status"))) {
                   updateEntries();
               }
            } else {
                createShell(control, parent, width);
            }
        }
    }

    /**
     * Builds the tabbed v11 window: a Status tab holding the history table, a Reminders tab that
     * embeds the native Notes control when a native parent handle is known, and a Clear All link
     * below the tabs.
     */
    public static void createShell(Control control, Shell parent, int width) {

        boolean rtl = false;
        int style = 0;

        if (parent != null) {
            style = parent.getStyle();
        }
        int orientation = style & 0xc800020;
        if (orientation != 0) {
            rtl = true;
        }
        shell = new Shell(parent, orientation | SWT.ON_TOP | SWT.RESIZE | SWT.CLOSE);

        shell.setVisible(true);

        shell.setText(UIMessages.getString("str.rcp.ui.Notifications"));

        GridLayout shellLayout = new GridLayout();
        shellLayout.numColumns = 1;
        shell.setLayout(shellLayout);
        shell.pack();

        // Close is cancelled and turned into a hide, so show can reuse the same shell and its tabs
        // later.
        shell.addListener(SWT.Close, new Listener() {
            public void handleEvent(Event event) {
                	event.doit = false;
                    hide();
            }
        });

        shell.addListener(SWT.Deactivate, new Listener() {
            public void handleEvent(Event e) {
                // Hide only when the cursor is outside the shell
                Point pt = shell.getDisplay().getCursorLocation();
                if( !shell.getBounds().contains( pt ) )
                	hide();
            }});

        folder = new CTabFolder(shell, SWT.NONE | SWT.FLAT);
        folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout divLayout = new GridLayout();
        divLayout.numColumns = 2;
        divLayout.makeColumnsEqualWidth = true;
        folder.setLayout(divLayout);
        // The custom selection colour is released when the folder is disposed.
        final Color selectionColor = new Color(shell.getDisplay(), 27, 139, 188);
        folder.setSelectionForeground(selectionColor);
        folder.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                selectionColor.dispose();
            }
        });

        list = new Table(folder, SWT.NONE);
        CTabItem item = new CTabItem(folder, SWT.FLAT);
        item.setText(UIMessages.getString("str.rcp.ui.Status"));
        item.setControl(list);


            final Composite feedbackComposite = new Composite(folder, SWT.EMBEDDED);
            FillLayout feedbackLayout = new FillLayout();
            feedbackLayout.type = SWT.VERTICAL;
            feedbackComposite.setLayout(feedbackLayout);
            CTabItem reminder = new CTabItem(folder, SWT.FLAT);
            reminder.setText(UIMessages.getString("str.rcp.ui.Reminders"));
            reminder.setControl(feedbackComposite);
            System.out.println(	"Native PARENT : " + NotesListener.cppParent );
            // Without a native parent handle the Reminders tab stays an empty composite.
            if ( NotesListener.cppParent != 0L )
            {
            /** Embed the native Notes control **/
          	NotesControl ab = new NotesControl(feedbackComposite, SWT.NONE, NotesListener.cppParent);
            final long handleNative = ab.getHandleNative();
            // Tab forward hands focus to the native control's handle through NotesBootstrap, while
            // arrow keys are turned into tab traversal so that they move between controls.
            ab.addTraverseListener( new TraverseListener(){
            	public void keyTraversed(TraverseEvent e)
                {
    				if (e.detail == SWT.TRAVERSE_TAB_NEXT){
    					NotesBootstrap notesBootStrap = NotesBootstrap.getNotesBootstrap();
    					notesBootStrap.setFocus(handleNative);
    				}
    				else if (e.detail == SWT.TRAVERSE_ARROW_NEXT){
    					e.detail = SWT.TRAVERSE_TAB_NEXT;
    					e.doit = true;
    				}
    				else if (e.detail == SWT.TRAVERSE_ARROW_PREVIOUS){
    					e.detail = SWT.TRAVERSE_TAB_PREVIOUS;
    					e.doit = true;
    				}

                }
            });
            ab.setIsEmbeddedInDialog(true);
           }

        shell.open();

        list.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        list.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));

        GridData gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        list.setLayoutData(gd);
        // Fixed row height for status entries
        list.addListener(SWT.MeasureItem, new Listener() {
            public void handleEvent(Event event) {
                    event.height = 33;
            }
        });

        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.keyCode == SWT.CR)
                    hide();
            }
        });

        list.addSelectionListener(new SelectionListener () {
            public void widgetDefaultSelected(SelectionEvent event) {
            // A default selection on a row opens the error dialog for its status, but only when
            // the platform runs in debug mode and the entry has a status.
            if ( Platform.inDebugMode() ) {

                TableItem currentSelection[] = list.getSelection();
                for( int i= 0; i< currentSelection.length; i++ ) {
                    if ( currentSelection[i].getData() instanceof HistoryItem ) {
                        HistoryItem true_item = (HistoryItem)currentSelection[i].getData();
                        if ( true_item != null ) {
                        IStatus status = true_item.getStatus();

                        if ( status != null ){
                        new DebugModeErrorDialog(parent , status).open();
                        }
                        }
                    }
                }

            }
            }

            public void widgetSelected(SelectionEvent event) {   }
        });

        updateEntries();

        Rectangle bounds = StatusBarHandler.getDisplayBounds(control);
        if(rtl == true){
             //find gap
             int windowWidth = control.getSize().x;
             int difference = width - windowWidth;
             bounds.x = bounds.x - difference;
             bounds.x = Math.max(bounds.x, 0); // Ensure we don't go off the monitor
         }


        Composite linkComposite = new Composite(shell, SWT.NONE);
        FillLayout linkLayout = new FillLayout();
        linkLayout.type = SWT.HORIZONTAL;
        linkLayout.spacing = 40;
        linkComposite.setLayout(linkLayout);

        clearAlllink = new Link(linkComposite, SWT.NONE);
        clearAlllink.setText("<A>Clear All</A>");
        // Clear All empties both the shared history and the table, so the entries do not come back
        // on the next refresh.
        clearAlllink.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent selectionevent)
            {
            	StatusBarHandler.history.clear();
            	StatusBarHandler.list.removeAll();
            }
        });

         // Switching to Status shows the link and refreshes the table; switching to Reminders
         // hides the link and puts back the image from setHinkyItem, which drops the badge.
         folder.addSelectionListener(new SelectionListener()
         {
             public void widgetSelected(SelectionEvent selectionevent)
             {
                 CTabItem tabItem = StatusBarHandler.folder.getSelection();
                 if(clearAlllink != null) {
                     if(tabItem.getText().equals(UIMessages.getString("str.rcp.ui.Status"))) {
                         clearAlllink.setVisible(true);
                         StatusBarHandler.updateEntries();
                     } else if(tabItem.getText().equals(UIMessages.getString("str.rcp.ui.Reminders"))){
                    	 clearAlllink.setVisible(false);
                         hinkyItem.setImage(hinkyOriginalImage);
                     }
                 }

             }

             public void widgetDefaultSelected(SelectionEvent selectionevent)
             {
             }

         });

        Point size = StatusBarHandler.computeSize(-1, -1);

        // Same placement as in show: right edge at the alarm button's x, bottom 10 pixels above
        // it.
        shell.setBounds(alarmButtonBounds.x-420, alarmButtonBounds.y-510, 420, 500);

    }

    /**
     * Hides without disposing, so the shell, table and tabs stay available for reuse; a missing or
     * disposed shell is ignored.
     */
    public static void hide() {
        if (shell == null || shell.isDisposed())
            return;

        shell.setVisible(false);

    }

    /**
     * Listeners are not stored, so no change in handler state is ever reported to them.
     */
    public void addHandlerListener(IHandlerListener handlerListener) {

	}

    public Object execute(ExecutionEvent event) throws ExecutionException {

		return null;
	}


	public void dispose() {

	}



	/**
	 * Always reports disabled and unhandled; execute does nothing and returns null.
	 */
	public boolean isEnabled() {
		return false;
	}

	public boolean isHandled() {
		return false;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {

	}
}
