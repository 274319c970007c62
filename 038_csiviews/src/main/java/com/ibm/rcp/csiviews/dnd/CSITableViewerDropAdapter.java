/*
 * Handles drag and drop onto a table-based navigator or view built on STable. While a drag moves,
 * it throttles dragOver events, expands a navigator row after a hover delay and scrolls near the
 * body edges. It works out the drop location and target from the row under the pointer and paints
 * feedback on that row. It validates the drop by transfer type and then performs it: folder moves
 * and document copies or moves go through background jobs, calendar drops set start and end dates
 * through a runnable, and HTML or file drops go to ViewerDropHelper. The flag eventsEnabled, set
 * during validation and drop by transfer type, controls whether the runtime-event getters return
 * anything.
 */
package com.ibm.rcp.csiviews.dnd;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeEvent;
import com.ibm.csi.types.CSIDnDRequestData;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryLocation;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.csi.types.ServiceException;
import com.ibm.notes.runtimemap.types.INotesDocumentStore;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CSIEventDelegate;
import com.ibm.rcp.csiviews.providers.CSINavigatorModel;
import com.ibm.rcp.csiviews.providers.LinkControl;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.csiviews.util.ViewerDropHelper;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableCell;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class CSITableViewerDropAdapter
        extends
        AbstractCSIViewerDropAdapter
{

    /**
     * Bitmask of the copy, move and target-move drop operations, which are also the three
     * operation values DropDocumentSummaryDataJob switches on.
     */
    public static final int DROP_OPERATIONS = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_TARGET_MOVE;

    /**
     * Class name passed as the source class in logp calls.
     */
    private static String CLAZZ_NAME = CSITableViewerDropAdapter.class.getName();

    private static final String SERVICEEXCEPTION = "err.csitableviewerdropadapter.drop.service.exception";

    private static final String CALENDAR_FRAMESET = "CalendarFS";

    private static final String SIDE_CALENDAR = "SideCalendar";
    
    private long lastEventTime = 0;

    /**
     * Transfers for a navigator table: outline entries (folders) and document summaries.
     */
    public static final Transfer[] NAVIGATOR_TYPES =
                                                            new Transfer[] {
                                                            OutlineEntryTransfer.getInstance(),
                                                            DocumentSummaryTransfer.getInstance() };

    /**
     * Transfers for a document view; getTypes builds the list actually offered at run time, adding
     * handler transfers for the database URL.
     */
    public static final Transfer[] TYPES =
                                                 new Transfer[] {
                                                 DocumentSummaryTransfer.getInstance(),
                                                 HTMLTransfer.getInstance(),
                                                 FileTransfer.getInstance() };

    /**
     * Named after the base adapter class and bound to a resource bundle, so messages given to
     * LogRecord and logp below are bundle keys.
     */
    private static final Logger LOGGER = Logger.getLogger(AbstractCSIViewerDropAdapter.class
            .getName(), "com.ibm.rcp.csiviews.csiviews");

    /**
     * Events returned for a move onto a non-archive navigator node, and for any folder move whose
     * target is null, a DocumentSummary or an IDocumentKey.
     */
    private final Object[] dropMoveEvents = new Object[] { RuntimeEvent.QUERY_DRAGDROP,
            RuntimeEvent.POST_DRAGDROP };

    /**
     * Validation events for a copy or move onto an archive outline entry.
     */
    private final Object[] validateArchiveEvents = new Object[] { RuntimeEvent.QUERY_ARCHIVE_DRAGDROP };

    /**
     * Events for a copy or move performed onto an archive outline entry.
     */
    private final Object[] dropArchiveEvents = new Object[] { RuntimeEvent.POST_ARCHIVE_DRAGDROP };

    /**
     * Returned for a copy onto a non-archive navigator node: an empty array, not null.
     */
    private final Object[] dropCopyEvents = new Object[] {};

    /**
     * CSISetPropertyRunnable built in the constructor and run by setDocumentSummaryDate after view
     * and container drops.
     */
    private final IRunnableWithProgress _propRunnable;

    /**
     * Foreground of the first cell's CLabel or first StyledText range, saved in
     * addCurrentDropItemEffectToWidget so removeCurrentDropItemEffectFromWidget can restore it;
     * with several such children, the last one seen wins.
     */
    private Color _linkFGColor;

    /**
     * Row foreground saved just before the "on" highlight is applied, and restored when the effect
     * is removed.
     */
    private Color _tableFGColor;

    /**
     * Background used to restore a row after its drop effect; it comes only from setTableBGColor,
     * not from the row itself.
     */
    private Color _tableBGColor;
    
    /**
     * Created lazily on the first auto-expand during a drag; holds the data objects of rows that
     * expandTableItem expanded.
     */
    private ArrayList _expandedNodes;

    /**
     * Copy events depend on the target: none while eventsEnabled is false or when the target is
     * not a NavigatorNode; archive events for an archive outline entry; otherwise the empty copy
     * array.
     */
    @Override
    protected Object[] getCopyCSIDocStoreEvents()
    {
        if (!eventsEnabled)
        {
            return null;
        }
        Object curTarget = getCurrentTarget();
        if (curTarget instanceof NavigatorNode)
        {
            OutlineEntry target = (OutlineEntry) ((NavigatorNode) curTarget).getItem();
            if (target.getType().equals(OutlineEntryType.ARCHIVE))
            {
                return dropArchiveEvents;
            }
            return dropCopyEvents;
        }
        return null;
    }

    /**
     * Same target test as the copy getter, but a non-archive navigator node yields the QUERY and
     * POST drag-drop events instead of an empty array.
     */
    @Override
    protected Object[] getMoveCSIDocStoreEvents()
    {
        if (!eventsEnabled)
        {
            return null;
        }
        Object curTarget = getCurrentTarget();
        if (curTarget instanceof NavigatorNode)
        {
            OutlineEntry target = (OutlineEntry) ((NavigatorNode) curTarget).getItem();
            if (target.getType().equals(OutlineEntryType.ARCHIVE))
            {
                return dropArchiveEvents;
            }
            return dropMoveEvents;
        }
        return null;
    }

    /**
     * Only an archive outline entry under the pointer needs copy validation events; every other
     * case yields null.
     */
    @Override
    protected Object[] getValidateCopyCSIDocStoreEvents()
    {
        if (!eventsEnabled)
        {
            return null;
        }
        Object curTarget = getCurrentTarget();
        if (curTarget instanceof NavigatorNode)
        {
            OutlineEntry target = (OutlineEntry) ((NavigatorNode) curTarget).getItem();
            if (target.getType().equals(OutlineEntryType.ARCHIVE))
            {
                return validateArchiveEvents;
            }
            return null;
        }
        return null;
    }

    /**
     * Mirrors the copy validation getter: archive navigator targets get the archive validation
     * events, all else null.
     */
    @Override
    protected Object[] getValidateMoveCSIDocStoreEvents()
    {
        if (!eventsEnabled)
        {
            return null;
        }
        Object curTarget = getCurrentTarget();
        if (curTarget instanceof NavigatorNode)
        {
            OutlineEntry target = (OutlineEntry) ((NavigatorNode) curTarget).getItem();
            if (target.getType().equals(OutlineEntryType.ARCHIVE))
            {
                return validateArchiveEvents;
            }
        }
        return null;
    }

    @Override
    protected Object[] getCopyCSIFolderEvents()
    {
        return null;
    }

    /**
     * Folder moves get the drag-drop events when the drop is onto empty space (null target) or
     * onto a document row, as a DocumentSummary or IDocumentKey; a navigator node target gets
     * null.
     */
    @Override
    protected Object[] getMoveCSIFolderEvents()
    {
        if (!eventsEnabled)
        {
            return null;
        }
        if (getCurrentTarget() == null || getCurrentTarget() instanceof DocumentSummary
                || getCurrentTarget() instanceof IDocumentKey)
        {
            return dropMoveEvents;
        }
        return null;
    }

    @Override
    protected Object[] getValidateCopyCSIFolderEvents()
    {
        return null;
    }

    @Override
    protected Object[] getValidateMoveCSIFolderEvents()
    {
        return null;
    }

    /**
     * Row the pointer was over at the last expand check; expandTableItem compares it with the
     * current row to restart the hover delay, and performCSIViewerDrop clears it.
     */
    private STableItem lastHoverItem = null;

    /**
     * Event time at which the pointer entered the current hover row, compared by isDelayTimeUp; -1
     * until the first row is entered.
     */
    private long lastDragOverTime = -1;

    /**
     * Set to false while an outline entry (folder) transfer is validated or dropped, and to true
     * for document summary, HTML and other drops; while false, every runtime-event getter returns
     * null.
     */
    private boolean eventsEnabled = true;

    /**
     * Runtime folder injected by setRuntimeFolder; when set, getRuntimeFolder returns it instead
     * of opening one, and the document drop job does not close it.
     */
    private IRuntimeFolder testRuntimeFolder = null;

    String _dbUrl = null;

    /**
     * The dbKey parameter is not stored here; the document store key used later comes from
     * getDocumentStoreKey.
     */
    public CSITableViewerDropAdapter(Viewer viewer, IContentDelegate contentDelegate,
            IDocumentStoreKey dbKey, IServiceFactory serviceFactory, IRuntimeDelegate runtimeDelegate,
            IApplicationType appType, String dbUrl)
    {
        super(viewer, contentDelegate, serviceFactory, runtimeDelegate, appType);
        // The runnable shares the runtime delegate and application type so it can open the folder
        // for this database and set calendar dates on it.
        _propRunnable = new CSISetPropertyRunnable(runtimeDelegate, appType);
        _dbUrl = dbUrl;
    }

    /**
     * Only STable rows report bounds; any other item yields null, which makes determineLocation
     * return 4.
     */
    @Override
    protected Rectangle getBounds(Item item)
    {
        if (item instanceof STableItem)
        {
            return ((STableItem) item).getBounds();
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns 1 for a drop before the row and 3 for a drop on it, matching the BEFORE and ASCHILD
     * cases in DropOutlineEntryDataJob; 4 means no valid location. This method never returns 2.
     */
    protected int determineLocation(DropTargetEvent event)
    {
        // No event, or a pointer over no row, gives location 4 before any coordinate work.
        if (event == null || !(event.item instanceof Item))
        {
            if (isdebug())
            {
                debugln("Returning no location since dropTargetEvent is not an item");
            }
            return 4;
        }

        Control navcontrol = null;
        Control tableControl = null;
        Item item = (Item) event.item;
        Point coordinates = new Point(event.x, event.y);

        // Document summaries are always dropped on a row, whatever the vertical position, so they
        // skip the before-edge test.
        if (DocumentSummaryTransfer.getInstance().isSupportedType(event.currentDataType))
        {
            return 3;
        }

        if (!(event.getSource() instanceof DropTarget))
        {
            return 4;
        }

        // The drop target's control is expected to sit directly inside an STable; any other parent
        // gives location 4.
        DropTarget dest = (DropTarget) (event.getSource());
        navcontrol = dest.getControl();
        if (navcontrol != null && navcontrol.getParent() instanceof STable)
        {
            tableControl = navcontrol.getParent();

            if (item != null)
            {
                // Event coordinates are display-relative; converting them to the table's
                // coordinates lets them be compared with the row bounds.
                Point scrollcontrollocation = tableControl.toControl(coordinates);

                // Example: a row whose top is at y=100 gives 1 (before) for a pointer at y=103,
                // since 3 < 5, and falls through to 3 (on) at y=110.
                Rectangle treeitembounds = getBounds(item);
                if (treeitembounds == null)
                {
                    if (isdebug())
                    {
                        debugln("Returning no location since dropTargetEvent due to invalid item bounds");
                    }
                    return 4;
                }

                // drops near the top edge of the item go before it
                if (scrollcontrollocation.y - treeitembounds.y < 5)
                {
                    if (isdebug())
                    {
                        debugln("Returning before location");
                    }
                    return 1;
                }
            }
        }
        else
        {
            return 4;

        }
        if (isdebug())
        {
            debugln("Returning on location");
        }
        // Reached when the pointer is more than 5 pixels below the row top, or when event.item is
        // not an Item instance.
        return 3;
    }

    /**
     * Draws feedback for the location codes from determineLocation: 1 puts a line above the row, 2
     * a line below it, 3 recolors the whole row and its first cell. Any other code changes
     * nothing.
     */
    @Override
    protected void addCurrentDropItemEffectToWidget(Widget widget, int location)
    {
        if (widget == null)
        {
            return;
        }
        if (widget instanceof STableItem)
        {
            STableItem tableItem = (STableItem) widget;

            switch (location)
            {
            case 1:
                tableItem.setDrawTopLine(true);
                tableItem.redraw();
                break;
            case 2:
                tableItem.setDrawBottomLine(true);
                tableItem.redraw();
                break;
            case 3:
                // The foreground is saved before recoloring so
                // removeCurrentDropItemEffectFromWidget can put it back.
                _tableFGColor = tableItem.getForeground();
                Object oldBGColor = null;
                Object oldFGColor = null;
                STableCell[] cells = tableItem.getCells();
                Color displayFGColor;
                Color displayBGColor;
                // In high-contrast mode the system list-selection colors are used, so the
                // highlight follows the theme; otherwise the base adapter's drop-effect colors are
                // used.
                if ((PlatformUI.getWorkbench().getDisplay().getHighContrast()))
                {
                    displayFGColor = PlatformUI.getWorkbench().getDisplay().getSystemColor(
                            SWT.COLOR_LIST_SELECTION_TEXT);
                    displayBGColor = PlatformUI.getWorkbench().getDisplay().getSystemColor(
                            SWT.COLOR_LIST_SELECTION);
                }
                else
                {
                    displayFGColor = super.getCurrentDropItemEffectForeground();
                    displayBGColor = super.getCurrentDropItemEffectBackground();
                }
                tableItem.setForeground(displayFGColor);
                tableItem.setBackground(displayBGColor);
                if (cells != null && cells.length > 0)
                {
                    // Only the first cell gets special treatment, because its control may be a
                    // link or a composite that paints over the row colors.
                    Control control = cells[0].getControl();

                    // A link's selectable state is saved as a string in its "wasSelectable" data
                    // before it is forced selectable and selected, so removal can restore it.
                    if (control instanceof LinkControl)
                    {
                        ((LinkControl) control).setData("wasSelectable",
                                Boolean.toString(((LinkControl) control).isSelectable()));
                        ((LinkControl) control).setSelectable(true);
                        ((LinkControl) control).select(true);
                        ((LinkControl) control).setHoverColor(displayBGColor);
                    }
                    else if (control instanceof Composite)
                    {
                        // Children that are null or disposed are skipped for recoloring and
                        // redraw; CLabels are recolored directly and StyledText through its first
                        // style range only.
                        Control[] children = ((Composite) control).getChildren();
                        for (int index = 0; index < children.length; index++)
                        {
                            if (children[index] != null && !children[index].isDisposed()
                                    && children[index] instanceof CLabel)
                            {
                                // Only the foreground is saved here; the background is later
                                // restored from _tableBGColor, not from this child.
                                _linkFGColor = children[index].getForeground();
                                children[index].setForeground(displayFGColor);
                                children[index].setBackground(displayBGColor);

                            }
                            else if (children[index] != null && !children[index].isDisposed()
                                    && children[index] instanceof StyledText)
                            {
                                // Assumes the StyledText has at least one style range; index 0 is
                                // modified and written back with setStyleRange.
                                org.eclipse.swt.custom.StyleRange tempStyle = ((StyledText) children[index])
                                        .getStyleRanges()[0];
                                _linkFGColor = tempStyle.foreground;
                                tempStyle.foreground = displayFGColor;
                                tempStyle.background = displayBGColor;
                                ((StyledText) children[index]).setStyleRange(tempStyle);
                                ((StyledText) children[index]).setBackground(displayBGColor);

                            }
                            if (children[index] != null && !children[index].isDisposed())
                            {
                                children[index].redraw();
                            }
                        }

                        ((Composite) control).setBackground(displayBGColor);
                    }
                }

                // Repaints the row itself after its cells, so the new row colors show.
                tableItem.redraw();

                break;
            }

        }

    }

    /**
     * Undoes every form of drop feedback at once, whatever location was used: both lines are
     * cleared and the saved colors are reapplied.
     */
    @Override
    protected void removeCurrentDropItemEffectFromWidget(Widget widget)
    {
        if (widget == null)
        {
            return;
        }
        if (widget instanceof STableItem)
        {
            STableItem tableItem = (STableItem) widget;
            tableItem.setDrawTopLine(false);
            tableItem.setDrawBottomLine(false);
            // Restores the foreground saved by the last "on" effect and the background given to
            // setTableBGColor; if neither was set, null is passed.
            tableItem.setForeground(_tableFGColor);
            tableItem.setBackground(_tableBGColor);
            STableCell[] cells = tableItem.getCells();
            // A disposed first cell is skipped, because its control must not be touched; the row
            // is still redrawn.
            if (cells != null && cells.length > 0 && !cells[0].isDisposed())
            {
                Control control = cells[0].getControl();

                // If no "wasSelectable" value was stored, getData gives null and
                // Boolean.valueOf(null) is false, so the link ends up not selectable.
                if (control instanceof LinkControl)
                {
                    ((LinkControl) control).setSelectable(Boolean.valueOf((String) control.getData("wasSelectable")));
                    ((LinkControl) control).select(false);
                    ((LinkControl) control).setHoverColor(null);
                    
                }
                else if (control instanceof Composite)
                {
                    // Reverses the per-child recoloring using _linkFGColor and _tableBGColor,
                    // skipping null or disposed children.
                    Control[] children = ((Composite) control).getChildren();
                    for (int index = 0; index < children.length; index++)
                    {
                        if (children[index] != null && !children[index].isDisposed()
                                && children[index] instanceof CLabel)
                        {
                            children[index].setForeground(_linkFGColor);
                            children[index].setBackground(_tableBGColor);

                        }
                        else if (children[index] != null && !children[index].isDisposed()
                                && children[index] instanceof StyledText)
                        {
                            org.eclipse.swt.custom.StyleRange tempStyle = ((StyledText) children[index])
                                    .getStyleRanges()[0];
                            tempStyle.foreground = _linkFGColor;
                            tempStyle.background = _tableBGColor;
                            ((StyledText) children[index]).setStyleRange(tempStyle);
                            ((StyledText) children[index]).setBackground(_tableBGColor);

                        }
                        if (children[index] != null && !children[index].isDisposed())
                        {
                            children[index].redraw();
                        }
                    }
                    
                    ((Composite) control).setBackground(_tableBGColor);
                }
            }
           tableItem.redraw();

        }
    }

    /**
     * Override {@link DropTargetListener#dragOver(DropTargetEvent)}.
     * 
     * @param event a {@link DropTargetEvent} representing the dragOver callback
     */
    @Override
    public void dragOver(DropTargetEvent event)
    {
        //Ignore drag over events that follow the previous one within 80 ms
        if(lastEventTime==0){
        	// The first event after construction only records the time. Later events arriving less
        	// than 80 ms after the last processed one return at once, skipping the expand, scroll
        	// and super.dragOver calls.
        	lastEventTime=System.nanoTime();
        }else{
        	long newTime=System.nanoTime();
        	// nanoTime difference converted to milliseconds; e.g. a processed event at 0 ms, one
        	// at 50 ms is dropped, one at 90 ms is processed. Skipped events do not move
        	// lastEventTime.
        	long delta = (newTime-lastEventTime)/1000000L;   
        	if(delta<80){
        		return; //Do not make calculations on the dndEvent again
        	}
        }
    	
        // Auto-expand and auto-scroll act only on navigator rows, found by mapping display
        // coordinates into the table body.
        if (event.getSource() instanceof DropTarget)
        {
            Control _widget = ((DropTarget) event.getSource()).getControl();        
            if (_widget != null && _widget.getParent() instanceof STable)
            {
                STable stable = (STable) _widget.getParent();
                Point location = event.display.map(null, stable.getBody(), event.x, event.y);

                STableItem hoverItem = stable.getItem(location);
                if (hoverItem != null && hoverItem.getData() instanceof NavigatorNode)
                {
                	
                	//Expand and scroll table if necessary upon dragOver event
                	expandTableItem(stable, location, event.time);
                	scrollTable(stable, location);
                }
            }
        }

        // The timestamp is refreshed only after a processed event, so the 80 ms window is always
        // measured from the last event that did real work.
        super.dragOver(event);
        //Update lastEventTime
        lastEventTime=System.nanoTime();
        return;
    }

    /**
     * time is the SWT event time in milliseconds; the delay counts from when the pointer entered
     * the current row, e.g. entered at 1000 and still there at 1900 gives 900 > 800, so the row
     * may expand.
     */
    private boolean isDelayTimeUp(int time)
    {
        if ((time - lastDragOverTime) > 800L)
        {
            return true;
        }
        return false;
    }

    /**
     * Expands navigator table item once the cursor has hovered over it long enough
     * 
     * @param table the navigator table
     * @param location cursor location
     * @param time event time
     */
    private void expandTableItem(STable table, Point location, int time)
    {

        // The row is looked up again from the body location passed in by dragOver.
        STableItem hoverItem = table.getItem(location);
        TableViewer tableViewer = (TableViewer) getViewer();

        // Entering a different row restarts the 800 ms hover delay.
        if (hoverItem != null)
        {
            if (!hoverItem.equals(lastHoverItem))
            {
                // new hover item
                lastDragOverTime = time;
            }
        }
        // A row expands only when the pointer stays on it past the delay and it is still
        // collapsed; its data is recorded so getDragExpandedNodes can report it.
        if ((hoverItem != null) && hoverItem.equals(lastHoverItem))
        {
            if (isDelayTimeUp(time) && !hoverItem.isExpanded()) 
            {
                if(_expandedNodes == null)
                {
                    _expandedNodes = new ArrayList();
                }

                tableViewer.expandItem(hoverItem, true);
                _expandedNodes.add(hoverItem.getData());
            }
        }

        // Null when the pointer is over no row, so returning to any row later restarts the delay.
        lastHoverItem = hoverItem;
    }

    /**
     * Returns the nodes expanded while dragging.
     * 
     * @return the expanded nodes, or <code>null</code> if none were expanded
     */
    public List getDragExpandedNodes()
    {
        // The list is shared, not a copy, and collects entries across drags made with this
        // adapter.
        return _expandedNodes;
    }

    /**
     * Scrolls one line when the pointer is close to a side of the body, testing left, then right,
     * then top, then bottom, so at most one scroll happens per call.
     */
    private void scrollTable(STable table, Point location)
    {
        Rectangle bounds = table.getBody().getBounds();

        if (bounds.contains(location))
        {
            // left and top are measured from the body origin; right and bottom are width minus x
            // and height minus y.
            int left = location.x - bounds.x;
            int top = location.y - bounds.y;
            int right = bounds.width - location.x;
            int bottom = bounds.height - location.y;

            if (left < 20)
            {
                table.scrollLineLeft();
            }
            else if (right < 20)
            {
                table.scrollLineRight();
            }
            else if (top < 20)
            {
                table.scrollLineUp();
            }
            else if (bottom < 20)
            {
                table.scrollLineDown();
            }
        }
    }

    /**
     * Resolves the object under the pointer and also writes the found row into
     * dropTargetEvent.item, so later code sees that row.
     */
    @Override
    protected Object determineCSIViewerTarget(DropTargetEvent dropTargetEvent)
    {

        NavigatorNode navNode;
        Object target = null;

        Control _widget = null;
        STable stable = null;
        Point location = null;
        STableItem item = null;
        Object targetdata = null;

        // Work is done only when the event carries no item and comes from a DropTarget; an event
        // that already has an item gives null.
        if (!(dropTargetEvent.item == null && dropTargetEvent.getSource() instanceof DropTarget))
        {
            return target;
        }

        _widget = ((DropTarget) dropTargetEvent.getSource()).getControl();
        if (_widget == null || !(_widget.getParent() instanceof STable))
        {
            return target;
        }

        stable = (STable) _widget.getParent();
        location = _widget.toControl(dropTargetEvent.x, dropTargetEvent.y);
        item = stable.getItem(location);
        // The row found from the control-relative location replaces the event's item; a null row
        // ends the method with null.
        dropTargetEvent.item = item;

        if (!(dropTargetEvent.item instanceof STableItem))
        {
            return target;
        }

        // Navigator rows give the OutlineEntry inside the NavigatorNode, view rows give the
        // DocumentSummary or IDocumentKey itself, a separator row gives a marker string, and any
        // other data gives null.
        targetdata = (((STableItem) dropTargetEvent.item).getData());
        if (targetdata instanceof NavigatorNode)
        {
            navNode = (NavigatorNode) ((STableItem) dropTargetEvent.item).getData();
            if (navNode != null)
            {
                target = (OutlineEntry) navNode.getItem();
            }
        }
        else if (targetdata instanceof DocumentSummary)
        {
            target = targetdata;
        }
        else if (targetdata instanceof IDocumentKey)
        {
            target = targetdata;
        }
        else if (item.isSeparator())
        {
            target = "Invalid drop target";
        }

        return target;
    }

    /**
     * Returns false for a drop onto the dragged node itself. Outline entry transfers switch events
     * off, document summary transfers switch them on, and any other transfer is accepted here.
     */
    @Override
    protected boolean validateCSIViewerDrop(Object target, int operation, TransferData transferData)
    {
        boolean returnValue = true;
        if (target instanceof NavigatorNode && target != null && target.equals(getSelectedObject()))
        {
            return false;
        }
        // Folder drags are checked only against navigator nodes; other targets keep the default
        // true.
        if (OutlineEntryTransfer.getInstance().isSupportedType(transferData))
        {
            eventsEnabled = false;
            if (target instanceof NavigatorNode)
            {
                returnValue = validateNavigatorOutlineEntryDrop((NavigatorNode) target);
            }
        }
        else if (DocumentSummaryTransfer.getInstance().isSupportedType(transferData))
        {
            eventsEnabled = true;
            if (target instanceof NavigatorNode)
            {
                returnValue = validateNavigatorDocumentDrop((NavigatorNode) target);
            }
            else
            {                
                // For a view target, the data read during the drag is checked against the calendar
                // frameset rule, so a drop between the main and side calendar can be refused
                // before release.
                DocumentSummaryTransferData data = getDataDuringDrag(transferData);
                returnValue = isDropSupportedForFrameset(data, CALENDAR_FRAMESET, SIDE_CALENDAR);
            }
        }

        return returnValue;
    }

    /**
     * Decides whether the folder currently selected (the dragged node) may be dropped on the
     * target node; the target entry must accept entry drops.
     */
    private boolean validateNavigatorOutlineEntryDrop(NavigatorNode targetNode)
    {
        boolean valid = false;
        OutlineEntry target = null;
        Object targetObj = targetNode.getItem();
        if (targetObj instanceof OutlineEntry)
        {
            target = (OutlineEntry) targetObj;
            if (isdebug())
            {
                debugln("Validating outlineEntry {outlineType:" + target.getType());
            }
            if (target.isEntryDropTarget())
            {
                // The dragged node is taken from the current selection, not from the transfer
                // data.
                NavigatorNode sourceNode = (NavigatorNode) getSelectedObject();

                OutlineEntry curSelection = (OutlineEntry) sourceNode.getItem();
                // A target of type NONE accepts any non-folder entry, while a folder is accepted
                // only when checkPathForSeparator is true for its path, its key is not "0" and it
                // is not private.
                if (target.getType().equals(OutlineEntryType.NONE))
                {

                    if (curSelection.getType().equals(OutlineEntryType.FOLDER))
                    { // folder? 
                        Folder curSource = (Folder) curSelection.getSource();
                        // A folder path with no inner separator, such as "Inbox", fails this test,
                        // so that folder cannot be dragged this way.
                        if (checkPathForSeparator(curSource.getPath()) && !curSource.getFolderKey().toString().equals("0"))
                        {
                            if (!curSource.isPrivate()){
                                valid = true;
                            }
                        }
                    }
                    else
                    { //not folder - valid
                        valid = true;
                    }
                }
                else if (target.getType().equals(OutlineEntryType.FOLDER))
                {
                    // Folder targets accept dragged folders or NONE entries, whose source is also
                    // read as a Folder.
                    Folder targetSource = (Folder) target.getSource();
                    if (curSelection.getType().equals(OutlineEntryType.FOLDER)
                            || curSelection.getType().equals(OutlineEntryType.NONE))
                    {
                        Folder curSource = (Folder) curSelection.getSource();
                        // Containment is tested as a path prefix. The dragged folder itself and
                        // its descendants are refused. Source and target must also be
                        // equally private.
                        if (!isPathWithin(targetSource.getPath(), curSource.getPath())
                                && checkPathForSeparator(curSource.getPath())
                                && !curSource.getFolderKey().toString().equals("0") && curSource.isPrivate() == targetSource.isPrivate())
                        {
                            /*
                             * If the target is an ancestor of the dragged node, only a drop before the target is valid
                             */
                            if (!checkIfTargetParentofDrag(targetNode, sourceNode)
                                    || (checkIfTargetParentofDrag(targetNode, sourceNode) && getCurrentLocation() == 1))
                            {
                                // If the target is any ancestor of the dragged node, only location
                                // 1 (before) is accepted; e.g. dropping "A\B\C" on its ancestor
                                // "A" succeeds only above "A".
                                valid = true;
                            }
                        }
                    }
                }
            }
        }
        return valid;
    }

    /**
     * True only if a separator sits after the first character and is not the last one:
     * "Parent\Child" gives true, "Child", "\Child" and "Parent\" give false.
     */
    private boolean checkPathForSeparator(String path)
    {

        // The platform separator is tried first and a backslash second, so "A/B" passes on systems
        // whose separator is "/" and "A\B" passes everywhere.
        int separatorIdx = path.indexOf(System.getProperties().getProperty("file.separator"));
        if (separatorIdx < 0)
        {
            separatorIdx = path.indexOf('\\');
        }
        if (separatorIdx > 0 && (separatorIdx != path.length() - 1))
        {
            return true;
        }
        return false;
    }

    /**
     * True when path equals ancestor or continues it after a separator: ("A\B\C", "A\B") and
     * ("A\B", "A\B") give true, ("A\BC", "A\B") gives false.
     */
    private boolean isPathWithin(String path, String ancestor)
    {
        return path.equals(ancestor)
                || path.startsWith(ancestor + System.getProperties().getProperty("file.separator"))
                || path.startsWith(ancestor + "\\");
    }

    /**
     * Walks up from child through getParent until the parent is not a NavigatorNode, returning
     * true if parent appears at any level, not just the direct one.
     */
    private boolean checkIfTargetParentofDrag(NavigatorNode parent, NavigatorNode child)
    {

        Object parentVal = child.getParent(child);
        if (parentVal != null && parentVal instanceof NavigatorNode)
        {
            if (parentVal.equals(parent))
            {
                return true;
            }
            else
            {
                return checkIfTargetParentofDrag(parent, (NavigatorNode) parentVal);

            }
        }
        return false;
    }

    /**
     * Document drops onto a navigator node depend only on the entry's document-drop flag; a node
     * holding anything other than an OutlineEntry refuses them.
     */
    private boolean validateNavigatorDocumentDrop(NavigatorNode targetNode)
    {
        boolean isValid = false;
        OutlineEntry target = null;
        Object targetObj = targetNode.getItem();
        if (targetObj instanceof OutlineEntry)
        {
            target = (OutlineEntry) targetObj;
            isValid = target.isDocumentDropTarget();
        }
        return isValid;
    }

    @Override
    protected boolean performCSIViewerDrop(Object transferData)
    {
        boolean done = false;
        if (transferData instanceof DocumentSummaryTransferData)
        {
            final DocumentSummaryTransferData data = (DocumentSummaryTransferData) transferData;
            
            // External documents and cross-calendar frameset drops show a no-access warning and
            // stop before any job starts.
            if(data.isExternalDocumentSummary()){
                promptUserWithNoAccessWarning();
                return false;
            }
            
            if(!isDropSupportedForFrameset(data, CALENDAR_FRAMESET, SIDE_CALENDAR))
            {
                promptUserWithNoAccessWarning();
                return false;
            }

            // Document drops onto a navigator folder are carried out asynchronously; done is true
            // as soon as the UI job is scheduled, not when the documents are moved.
            if(getCurrentTarget() instanceof NavigatorNode)
            {
            
                eventsEnabled = true;
                done = dropDocumentTransferData(data, getCurrentOperation());
            }
            else
            {
                eventsEnabled = true;

                // For a view target, a request describing the source note IDs, destination ID and
                // instance date is handed to setCurrentDropItemName, then the date runnable runs
                // at once.
                String destUNID = getDestination();
                final CSIDnDRequestData newRequestData = new CSIDnDRequestData();
                newRequestData.addParam(CSIDnDRequestData.DNDPARAM_SOURCE_IDS, data.getNoteIDs());
                newRequestData.addParam(CSIDnDRequestData.DNDPARAM_DEST_ID, destUNID);
                newRequestData.addParam(CSIDnDRequestData.DNDPARAM_TRANSFER_TYPE,
                        CSIDnDRequestData.DND_DOCSUM_TRANSFER);
                newRequestData.addParam(CSIDnDRequestData.DNDPARAM_DATE, data.getInstanceDate());
                setCurrentDropItemName(newRequestData);
                
                done = setDocumentSummaryDate();
            }
        }
        else if (transferData instanceof OutlineEntryTransferData)
        {
            // Folder drags disable runtime events and go to the outline entry job path.
            eventsEnabled = false;
            done = dropOutlineEntryTransferData((OutlineEntryTransferData) transferData, getCurrentOperation());
        }
        else if(HTMLTransfer.getInstance().isSupportedType(dropTargetEvent.currentDataType))
        {
            eventsEnabled = true;
            String destUNID = getDestination();
            // Only HTML that contains a Quickr link is turned into a request; htmlQuickrCheck
            // splits several links into one "!D!"-separated string first.
            if(((String)transferData).contains("<a href=\"quickrs:"))
            {
                transferData = htmlQuickrCheck((String) transferData);
                final CSIDnDRequestData newRequestData = new CSIDnDRequestData();
                newRequestData.addParam(CSIDnDRequestData.DNDPARAM_HTML, transferData);
                newRequestData.addParam(CSIDnDRequestData.DNDPARAM_TRANSFER_TYPE, 
                        CSIDnDRequestData.DND_HTML_TRANSFER);
                newRequestData.addParam(CSIDnDRequestData.DNDPARAM_DEST_ID, destUNID);
                setCurrentDropItemName(newRequestData);
                
                done = setDocumentSummaryDate();
            }
            else
            {
                // The helper reports whether it dealt with the data; a false result is logged as
                // an unsupported type.
                if(!ViewerDropHelper.performViewerDrop(dropTargetEvent, _dbUrl)){
                    LOGGER.logp(Level.WARNING, CLAZZ_NAME, "performCSIViewerDrop","Drop TransferData type is not supported! "
                            +(transferData!=null?transferData.getClass():"dropData is null"));
                }
            }
        }
        else if(FileTransfer.getInstance().isSupportedType(dropTargetEvent.currentDataType))
        {
            if (_dbUrl.contains("ToDoFS"))
            {
                Object curTarget = getCurrentTarget();
                String destUNID = getDestination();
                final CSIDnDRequestData newRequestData = new CSIDnDRequestData();
                String paths = "";
                for(int i = 0; i<((String[])transferData).length; i++)
                {
                    paths += (((String[])transferData)[i] + "!D!");
                }
                newRequestData.addParam(CSIDnDRequestData.DNDPARAM_FILE, paths);
                newRequestData.addParam(CSIDnDRequestData.DNDPARAM_TRANSFER_TYPE, CSIDnDRequestData.DND_FILE_TRANSFER);
                newRequestData.addParam(CSIDnDRequestData.DNDPARAM_DEST_ID, destUNID);
                setCurrentDropItemName(newRequestData);
                
                done = setDocumentSummaryDate();
            }
            ViewerDropHelper.performViewerDrop(dropTargetEvent, _dbUrl);
        }
        else
        {
            if(!ViewerDropHelper.performViewerDrop(dropTargetEvent, _dbUrl)){
                LOGGER.logp(Level.WARNING, CLAZZ_NAME, "performCSIViewerDrop","Drop TransferData type is not supported! "
                        +(transferData!=null?transferData.getClass():"dropData is null"));
            }
        }

        // when dropping, nulify lastHoverItem.
        lastHoverItem = null;
        // done still holds the value of whichever branch ran; the HTML helper path leaves it
        // false.
        return done;
    }

    /**
     * Runs _propRunnable, which writes the drop target's calendar start and end dates to the
     * runtime folder; the returned value is also the drop result for view targets.
     */
    private boolean setDocumentSummaryDate()
    {
        boolean result = true;
        try
        {
            // On macOS the runnable runs directly in the calling thread. Elsewhere ModalContext
            // runs it in a separate thread while the display keeps handling events. An
            // interruption or an InvocationTargetException returns false.
            if (Platform.getOS().equalsIgnoreCase("macosx"))
            {
                _propRunnable.run(new NullProgressMonitor());
            }
            else
            {
                ModalContext.run(_propRunnable, true, new NullProgressMonitor(), getViewer().getControl().getDisplay());
            }
        }
        catch (InterruptedException e)
        {
            LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "performCSIViewerDrop",
                    "err.csicalendarviewerdropadapter.interrupted.exception", e);
            result = false;
        }
        catch (InvocationTargetException e)
        {
            LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "performCSIViewerDrop",
                    "err.csicalendarviewerdropadapter.invocation.exception", e);
            result = false;
        }
        return result;
    }
    
    /**
     * Gives the destination ID for view drops: the first column value of a category row, or the
     * last URL segment of a document row; any other target gives null.
     */
    private String getDestination()
    {        
        String destUNID = null;
        Object curTarget = getCurrentTarget();
        if(curTarget instanceof DocumentSummary)
        {
            DocumentSummary summary = (DocumentSummary)curTarget;
            // A category row has no document URL, so its first column's value identifies the
            // destination; a category with no columns gives null.
            if(summary.isCategory())
            {
                List<DocumentSummaryColumn> columns = summary.getColumns();
                if(columns != null && columns.size() > 0)
                {
                    Object column = columns.get(0);
                    if(column instanceof DocumentSummaryColumn)
                    {
                        destUNID = ((DocumentSummaryColumn)column).getColumnValue();
                    }
                }
                
            }
            else
            {
                // Example: ".../db/view/ABC123" gives "ABC123"; a URL without "/" is returned
                // whole, since lastIndexOf gives -1.
                String url = ((DocumentSummary)curTarget).getUrl();
                destUNID = url.substring(url.lastIndexOf("/") + 1);
            }
        }
        
        return destUNID;
    }

    /**
     * Sets the calendar start and end dates of the current folder from the drop target, so an
     * entry dropped on a row or date container gets that time.
     */
    private final class CSISetPropertyRunnable
            implements
            IRunnableWithProgress
    {

        final IRuntimeDelegate _rd;

        final IApplicationType _apptype;

        CSISetPropertyRunnable(final IRuntimeDelegate rd, final IApplicationType apptype)
        {
            _rd = rd;
            _apptype = apptype;
        }

        public void run(IProgressMonitor monitor)
                throws InvocationTargetException
        {
            // Three sources of dates: a container date merged with the dragged date, a range
            // viewer's start and end, or a target row's display dates.
            Object target = getCurrentTarget();
            Date start = null;
            Date end = null;
            // nulltarget means we could be in a object container.
            if (target == null)
            {
                Viewer candidate = getViewer();
                if (candidate instanceof CSITableViewer)
                {
                    CSITableViewer tableviewer = (CSITableViewer) candidate;
                    if (tableviewer.getData("containerDate") != null)
                    {
                        // The dragged instance date is read from the CSIDnDRequestData that
                        // getCurrentCSIParameter returns, under DNDPARAM_DATE.
                        Object parameterInfo = getCurrentCSIParameter();
                        if (parameterInfo instanceof CSIDnDRequestData)
                        {
                            Map dndParams = ((CSIDnDRequestData) parameterInfo).getParams();
                            if (dndParams != null)
                            {
                                if (dndParams.containsKey(CSIDnDRequestData.DNDPARAM_DATE))
                                {
                                    // Both values must be Dates; otherwise start and end stay null
                                    // and the method returns without opening the folder.
                                    Object containerDate = tableviewer.getData("containerDate");
                                    Object draggedDate = dndParams.get(CSIDnDRequestData.DNDPARAM_DATE);
                                    if (containerDate != null && containerDate instanceof Date && draggedDate != null
                                            && draggedDate instanceof Date)
                                    {
                                        Date date = (Date) containerDate;
                                        // copyOnlyTime gets the dragged date and the container
                                        // date; start is then a clone of the container date and
                                        // end is the same object, so both dates match.
                                        CalendarHelper.getInstance().copyOnlyTime((Date) draggedDate, date);
                                        start = (Date) date.clone();
                                        end = start;
                                    }
                                }
                            }
                        }
                    }
                    else if (tableviewer.getRangeViewer())
                    {
                        // A range viewer with no container date uses the viewer's own start and
                        // end dates.
                        start = tableviewer.getStartDate();
                        end = tableviewer.getEndDate();
                    }
                }
            }
            else if (target instanceof DocumentSummary)
            {
                DocumentSummary doc = (DocumentSummary) target;
                start = doc.getDisplayStartDate();
                end = doc.getDisplayEndDate();
            }

            // Without both dates nothing is written, and the drop still counts as successful.
            if (start == null || end == null)
            {
                return;
            }

            try
            {
                IRuntimeFolder iRuntimeFolder;
                // The folder is opened for the current folder key and this application's database
                // URL and is always closed in finally, even when a setter fails.
                iRuntimeFolder = CSIDelegateUtil.openRuntimeFolder(getFolderKey(), _apptype.getDBUrl());
                if (start != null)
                {
                    if (LOGGER.isLoggable(Level.FINER))
                    {
                        LOGGER.logp(Level.FINER, " ::CSISetPropertyRunnable", "run", "dropping to time " + start);
                    }
                    // The start date is set before the end date.
                    _rd.setCalendarDate(iRuntimeFolder, start, false);
                }
                if (end != null)
                {
                    _rd.setCalendarEndDate(iRuntimeFolder, end);
                }
            }
            catch (ServiceException e)
            {
                if (LOGGER.isLoggable(Level.SEVERE))
                {
                    LOGGER.logp(Level.SEVERE, " ::CSISetPropertyRunnable", "performCSIViewerDrop", " ", e);
                }
                // Wrapping lets ModalContext report the failure, which setDocumentSummaryDate logs
                // and turns into false.
                throw new InvocationTargetException(e);
            }
            finally
            {
                CSIDelegateUtil.closeRuntimeFolder(getFolderKey(), _apptype.getDBUrl());
            }
        }
    }

    /**
     * This method initiates the drop of documents by spawning an asynchronous job.
     * 
     * @param data the drop data
     * @param operation the drop operation
     * 
     * @return <code>true</code> once the job has been scheduled
     */

    private boolean dropDocumentTransferData(final DocumentSummaryTransferData data, final int operation)
    {
        // A UI job checks that the dragged documents come from this viewer's store before
        // scheduling the real drop job; this method does not wait for either job.
        UIJob job = new UIJob(CSIViewsPlugin.getResourceString("str.csitableviewerdropadapter.job.title"))
        {
            public IStatus runInUIThread(IProgressMonitor monitor)
            {

                // Store key of the dragged documents' database, compared with this viewer's store
                // key below.
                IDocumentStoreKey dropFolderDBkey = CSIDelegateUtil.getDocumentStoreKey(data.getDatabaseURL());
                // if there is a database name and replica ID and the store key is a Notes key, compare
                // them; otherwise compare the unique ids in the else block below.
                if (data.getDatabaseName() != null && data.getReplicaID() != null
                        && getDocumentStoreKey() instanceof INotesDocumentStore)
                {
                    // For a Notes store the database name and replica ID must both match; a
                    // same-named database with another replica is refused.
                    INotesDocumentStore droppeddbkey = (INotesDocumentStore) getDocumentStoreKey();
                    if (data.getDatabaseName().equals(droppeddbkey.getDatabaseName())
                            && data.getReplicaID().equals(droppeddbkey.getReplicaId()))
                    {
                        // The event delegate gets the dragged data's store key here, but this
                        // viewer's own key in the unique-ID branch below.
                        _csiEventDelegate.setDocumentStoreKey(dropFolderDBkey);
                        // A system job, so it runs without its own progress entry, under the same
                        // scheduling rule as the enclosing UI job.
                        Job job = new DropDocumentSummaryDataJob("Dropping a document summary...", data, operation);
                        job.setSystem(true);
                        job.setRule(CSIEventDelegate.schedulingRule);
                        job.schedule();

                        if (isdebug())
                        {
                            debugln("Scheduling DropDocumentSummaryDataJob...");
                        }

                        return Status.OK_STATUS;
                    }
                    else
                    {
                        if (LOGGER.isLoggable(Level.INFO))
                        {
                            LogRecord record = new LogRecord(Level.INFO,
                                    "str.csitableviewerdropadapter.dissimilar.document.store.keys");
                            record.setLoggerName(LOGGER.getName());
                            record.setResourceBundle(LOGGER.getResourceBundle());
                            record.setResourceBundleName(LOGGER.getResourceBundleName());
                            record.setParameters(new Object[] { data });
                            LOGGER.log(record);
                        }
                        // A store mismatch gives an ERROR status from the UI job; the caller has
                        // already received true.
                        return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", IStatus.OK, CSIViewsPlugin
                                .getResourceString("str.csitableviewerdropadapter.dissimilar.document.store.keys"),
                                null);
                    }

                }
                else
                {
                    _csiEventDelegate.setDocumentStoreKey(getDocumentStoreKey());
                    // Without a database name, replica ID or Notes key, the stores must have equal
                    // unique IDs.
                    if (dropFolderDBkey.getUniqueId().equals(getDocumentStoreKey().getUniqueId()))
                    {
                        Job job = new DropDocumentSummaryDataJob("Dropping a document summary...", data, operation);
                        job.setSystem(true);
                        job.setRule(CSIEventDelegate.schedulingRule);
                        job.schedule();

                        if (isdebug())
                        {
                            debugln("Scheduling DropDocumentSummaryDataJob...");
                        }

                        return Status.OK_STATUS;
                    }
                    else
                    {
                        if (LOGGER.isLoggable(Level.INFO))
                        {
                            LogRecord record = new LogRecord(Level.INFO,
                                    "str.csitableviewerdropadapter.dissimilar.document.store.keys");
                            record.setLoggerName(LOGGER.getName());
                            record.setResourceBundle(LOGGER.getResourceBundle());
                            record.setResourceBundleName(LOGGER.getResourceBundleName());
                            record.setParameters(new Object[] { data });
                            LOGGER.log(record);
                        }
                        return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", IStatus.OK, CSIViewsPlugin
                                .getResourceString("str.csitableviewerdropadapter.dissimilar.document.store.keys"),
                                null);
                    }
                }
            }
        };
        // The check job runs under CSIEventDelegate.schedulingRule, the rule also given to the
        // drop job.
        job.setRule(CSIEventDelegate.schedulingRule);
        job.schedule();

        return true;
    }

    /**
     * Returns the test runtime folder if one was set, otherwise opens the runtime folder.
     * 
     * @param folderKey the folder key for which to open the runtime folder
     * 
     * @return the runtime folder (must be closed)
     */

    public IRuntimeFolder getRuntimeFolder(IFolderKey folderKey, String _dbUrl)
    {
        // The injected test folder takes priority; the _dbUrl parameter shadows the field, and
        // callers pass the dragged data's database URL.
        if (testRuntimeFolder != null)
        {
            return testRuntimeFolder;
        }
        return CSIDelegateUtil.openRuntimeFolder(folderKey, _dbUrl);
    }

    /**
     * The job of this class is to do a drop document summary data operations when a viewer or tree has been dropped on the
     * table viewer.
     * 
     */

    private final class DropDocumentSummaryDataJob
            extends
            Job
    {

        /**
         * Dragged documents' description, giving their folder key and database URL.
         */
        private final DocumentSummaryTransferData data;

        /**
         * DND operation at drop time: copy adds documents, move or target move moves them, and any
         * other value does nothing.
         */
        private final int currentDropOperation;

        /**
         * Job should be 50% done.
         */
        private final static int HALF_WORKED = 50;

        /**
         * Job should be completed.
         */
        private final static int COMPLETE = 100;

        /**
         * Folder service exception with message.
         */
        private final static String SERVICEEXEPTION = "err.csitableviewerdropadapter.drop.document.service.exception";

        /**
         * Constructs a drop job with the given title, drop data and current drop operation.
         * 
         * @param title
         * @param data
         * @param currentDropOperation
         */
        public DropDocumentSummaryDataJob(String title, DocumentSummaryTransferData data, int currentDropOperation)
        {
            super(title);
            this.data = data;
            this.currentDropOperation = currentDropOperation;
        }

        /**
         * Writes the unique ID of each key to the debug log; the list must contain only
         * IDocumentKey items or the cast fails.
         */
        void printDocSummaries(List docKeys)
        {
            Iterator itr = docKeys.iterator();
            while (itr.hasNext())
            {
                IDocumentKey docKey = (IDocumentKey) itr.next();
                if (isdebug())
                {
                    debugln(docKey.getUniqueId());
                }
            }
        }

        /**
         * Opens the runtime folder named by the transfer data and copies or moves its documents
         * into the folder of the target navigator node.
         */
        protected IStatus run(IProgressMonitor monitor)
        {
            // A transfer with no resolvable folder key cancels the job before anything is opened.
            IFolderKey destinationFolderKey = data.getFolderKey(getServiceFactory());
            if (isdebug())
            {
                CSITableViewerDropAdapter.this.debugln("Dropping Document Keys: ");
                CSITableViewerDropAdapter.this.debugln("Dropping documents to folder with key: "
                        + destinationFolderKey);
            }

            if (destinationFolderKey == null)
            {
                return Status.CANCEL_STATUS;
            }

            // The target node's Folder key is where the documents go; the current target must be a
            // NavigatorNode holding an OutlineEntry with a Folder source.
            OutlineEntry destinationEntry = (OutlineEntry) ((NavigatorNode) getCurrentTarget()).getItem();
            IFolderKey nodeKey = ((Folder) destinationEntry.getSource()).getFolderKey();

            // Archive, formula and action entries cannot receive documents, so the job cancels for
            // them.
            if (destinationEntry.getType().equals(OutlineEntryType.ARCHIVE)
                    || destinationEntry.getType().equals(OutlineEntryType.FORMULA)
                    || destinationEntry.getType().equals(OutlineEntryType.ACTION))
            {
                return Status.CANCEL_STATUS;
            }

            monitor.worked(HALF_WORKED);

            IRuntimeFolder iRuntimeFolder = null;
            try
            {
                // Open runtime folder once
                iRuntimeFolder = getRuntimeFolder(destinationFolderKey, data.getDatabaseURL());

                // The delegate calls take the opened source folder and the destination key; only
                // the operation decides copy versus move.
                switch (currentDropOperation)
                {
                case DND.DROP_COPY:
                    getRuntimeDelegate().addDocumentsToFolder(iRuntimeFolder, nodeKey);
                    break;
                case DND.DROP_MOVE:
                case DND.DROP_TARGET_MOVE:
                    getRuntimeDelegate().moveDocumentsToFolder(iRuntimeFolder, nodeKey);
                    break;
                default:
                    break;

                }

                monitor.worked(COMPLETE);
                return Status.OK_STATUS;
            }
            catch (ServiceException exc)
            {
                // Service failures are logged with the destination key's unique ID and returned as
                // an ERROR status, not thrown.
                if (LOGGER.isLoggable(Level.SEVERE))
                {
                    LogRecord record = new LogRecord(Level.SEVERE, SERVICEEXEPTION);
                    record.setLoggerName(LOGGER.getName());
                    record.setResourceBundle(LOGGER.getResourceBundle());
                    record.setResourceBundleName(LOGGER.getResourceBundleName());
                    record.setParameters(new Object[] { nodeKey.getUniqueId()});
                    record.setThrown(exc);
                    LOGGER.log(record);
                }
                return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", IStatus.OK, CSIViewsPlugin
                        .getResourceString(SERVICEEXEPTION), exc);
            }
            catch (RuntimeException e)
            {
                if (LOGGER.isLoggable(Level.SEVERE))
                {
                    LogRecord record = new LogRecord(Level.SEVERE, "err.csitableviewerdropadapter.drop.runtime.exception");
                    record.setLoggerName(LOGGER.getName());
                    record.setResourceBundle(LOGGER.getResourceBundle());
                    record.setResourceBundleName(LOGGER.getResourceBundleName());
                    record.setParameters(new Object[] { destinationEntry });
                    record.setThrown(e);
                    LOGGER.log(record);
                }
                return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", IStatus.OK, CSIViewsPlugin
                        .getResourceString(SERVICEEXEPTION), e);
            }
            finally
            {
                // An injected test folder belongs to the test and stays open; otherwise the folder
                // opened above is closed even when the job fails.
                if (testRuntimeFolder == null)
                {
                    CSIDelegateUtil.closeRuntimeFolder(destinationFolderKey, data.getDatabaseURL());
                }
            }

        }
    }

    /**
     * This method initiates the dropping of a folder by spawning an asynchronous job.
     * 
     * @param data the drop data
     * @param operation the drop operation
     * 
     * @return <code>true</code> once the job has been scheduled
     */

    private boolean dropOutlineEntryTransferData(final OutlineEntryTransferData data, final int operation)
    {
        // A UI job compares store unique IDs and, after the user confirms in a yes/no dialog,
        // schedules the folder move job; the dialog needs the UI thread.
        UIJob job = new UIJob(CSIViewsPlugin.getResourceString("str.csitableviewerdropadapter.job.title")){
            public IStatus runInUIThread(IProgressMonitor monitor)
            {
                IDocumentStoreKey dbKey=data.getDocumentStoreKey(getServiceFactory());
                if (dbKey.getUniqueId().equals(getDocumentStoreKey().getUniqueId()))
                {
                    // The job takes the location code now, so later pointer movement does not
                    // change where the folder lands.
                    Job job = new DropOutlineEntryDataJob("Dropping an outline entry...", data, getCurrentLocation(),
                            operation);
                    job.setSystem(true);
                    job.setRule(CSIEventDelegate.schedulingRule);
                    NavigatorNode targetNode = (NavigatorNode)getCurrentTarget();
                    // A drop before the target (location 1) puts the folder beside it, so the
                    // dialog names the target's parent.
                    if(getCurrentLocation()==1)
                        targetNode = (NavigatorNode) targetNode.getParent(targetNode);
                    String targetPath = null;
                    if(data.getOutlineEntries().size() > 0)
                        targetPath = ((Folder)((OutlineEntry)data.getOutlineEntries().get(0)).getSource()).getPath();
                    // The dialog shows only the last path segment; backslashes become slashes
                    // first, so "Projects\2020\Q1" gives "Q1".
                    String[] splits = targetPath.replace("\\","/").split("/");
                    String path = splits[splits.length -1];
                    MessageBox emptyTrashDialog = new MessageBox(Display.getDefault().getActiveShell(), SWT.ICON_QUESTION|SWT.YES|SWT.NO);
                    emptyTrashDialog.setMessage(CSIViewsPlugin.getResourceString("str.folders.dragdrop.message",path , targetNode.getLabel()));
                    emptyTrashDialog.setText(CSIViewsPlugin.getResourceString("str.csiviews.emptytrash.dialog.title"));
                    int retVal = emptyTrashDialog.open();
                    // Answering no leaves the move job unscheduled; either way this UI job returns
                    // OK.
                    if(retVal == SWT.YES){
                        job.schedule();
                    }
                    if (isdebug())
                    {
                        debugln("Scheduling DropDocumentSummaryDataJob...");
                    }

                    return Status.OK_STATUS;
                }
                else
                {
                    if (LOGGER.isLoggable(Level.INFO))
                    {
                        LogRecord record = new LogRecord(Level.INFO,
                                "str.csitableviewerdropadapter.dissimilar.document.store.keys");
                        record.setLoggerName(LOGGER.getName());
                        record.setResourceBundle(LOGGER.getResourceBundle());
                        record.setResourceBundleName(LOGGER.getResourceBundleName());
                        record.setParameters(new Object[] { data });
                        LOGGER.log(record);
                    }
                    // Folders from another store are refused with a logged INFO record and an
                    // ERROR status.
                    return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", IStatus.OK, CSIViewsPlugin
                            .getResourceString("str.csitableviewerdropadapter.dissimilar.document.store.keys"), null);
                }                
            }
        };
        // Unlike the document drop path, this UI job is scheduled without a scheduling rule.
        job.schedule();
        return true;
    }

    /**
     * The job of this class is to do a drop outline entry data operations when a viewer or tree has been dropped on the
     * navigator.
     * 
     */

    private final class DropOutlineEntryDataJob
            extends
            Job
    {

        /**
         * Dragged outline entries; the constructor gives it this adapter's service factory.
         */
        private final OutlineEntryTransferData data;

        /**
         * Location for moveFolder, derived once in the constructor; null for a code other than 1,
         * 2 or 3, which makes run cancel.
         */
        private final OutlineEntryLocation location;

        private final int currentDropOperation;

        /**
         * Job should be 50% done.
         */
        private final static int HALF_WORKED = 50;

        /**
         * Job should be completed.
         */
        private final static int COMPLETE = 100;

        /**
         * Folder service exception with message.
         */
        private final static String SERVICEEXEPTION = "err.csitableviewerdropadapter.drop.folder.service.exception";

        /**
         * Constructs a drop job with the given title, drop data, drop location and current drop operation.
         * 
         * @param title
         * @param data
         * @param currentLocation
         * @param currentDropOperation
         */
        public DropOutlineEntryDataJob(String title, OutlineEntryTransferData data, int currentLocation,
                int currentDropOperation)
        {
            super(title);
            this.data = data;
            this.currentDropOperation = currentDropOperation;
            // The factory is set on the data before the job can run, so later code using the data
            // has it.
            data.setServiceFactory(getServiceFactory());
            switch (currentLocation)
            {
            case 1:
                location = OutlineEntryLocation.BEFORE;
                break;
            case 2:
                location = OutlineEntryLocation.ASPEER;
                break;
            case 3:
                location = OutlineEntryLocation.ASCHILD;
                break;
            default:
                location = null;
            }
        }

        /**
         * Moves each dragged outline entry to the target node at the chosen location and tells the
         * navigator model after each move.
         */
        protected IStatus run(IProgressMonitor monitor)
        {
            List dragFolderKeys = data.getOutlineEntries();
            if (isdebug())
            {
                CSITableViewerDropAdapter.this.debugln("Dropping Folder Keys: " + dragFolderKeys);
            }

            // A missing entry list or an unmapped location cancels the job.
            if (dragFolderKeys == null || dragFolderKeys.size() < 0 || location == null)
            {
                return Status.CANCEL_STATUS;
            }

            monitor.worked(HALF_WORKED);

            // The destination is read from the current target when the job runs, not when it was
            // created.
            OutlineEntry dest = (OutlineEntry) ((NavigatorNode) getCurrentTarget()).getItem();
            try
            {
                Iterator iter = dragFolderKeys.iterator();
                while (iter.hasNext())
                {
                    // Items that are not OutlineEntry are skipped; the first exception stops the
                    // loop, and moves already made stay done.
                    Object paramDraggedObject = iter.next();
                    if (paramDraggedObject instanceof OutlineEntry)
                    {
                        final OutlineEntry paramEntry = (OutlineEntry) paramDraggedObject;

                        // Only move operations do anything; a copy drop of a folder reaches no
                        // case here and changes nothing.
                        switch (currentDropOperation)
                        {
                        case DND.DROP_MOVE:
                        case DND.DROP_TARGET_MOVE:
                            /* Call the move folder method */
                            getContentDelegate().moveFolder(getDocumentStoreKey(), dest, paramEntry, location);
                            // Final copies let the UI job built below capture the destination and
                            // the moved entry.
                            final OutlineEntry sourceEntry = dest;
                            // The model update is scheduled as a UI job because the viewer input
                            // must be changed on the UI thread; this job does not wait for it.
                            new UIJob("adsf"){
                                public IStatus runInUIThread(IProgressMonitor uiMonitor)
                                {
                                    Object tvInput = getViewer().getInput();
                                    if(tvInput instanceof CSINavigatorModel)
                                        ((CSINavigatorModel) tvInput).outlineEntryMoved(null, sourceEntry, paramEntry);
                                    return Status.OK_STATUS;
                                }                        
                            }.schedule();
                            break;
                        }
                    }
                }

                monitor.worked(COMPLETE);
                return Status.OK_STATUS;
            }
            catch (ServiceException exc)
            {
                // The failure is logged with the destination entry and returned as an ERROR status
                // using this job's folder message key.
                if (LOGGER.isLoggable(Level.SEVERE))
                {
                    LogRecord record = new LogRecord(Level.SEVERE,
                            SERVICEEXEPTION);
                    record.setLoggerName(LOGGER.getName());
                    record.setResourceBundle(LOGGER.getResourceBundle());
                    record.setResourceBundleName(LOGGER.getResourceBundleName());
                    record.setParameters(new Object[] { dest });
                    record.setThrown(exc);
                    LOGGER.log(record);
                }
                return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", IStatus.OK, CSIViewsPlugin
                        .getResourceString(SERVICEEXEPTION), exc);
            }
            catch (RuntimeException e)
            {
                if (LOGGER.isLoggable(Level.SEVERE))
                {
                    LogRecord record = new LogRecord(Level.SEVERE, "err.csitableviewerdropadapter.drop.runtime.exception");
                    record.setLoggerName(LOGGER.getName());
                    record.setResourceBundle(LOGGER.getResourceBundle());
                    record.setResourceBundleName(LOGGER.getResourceBundleName());
                    record.setParameters(new Object[] { dest });
                    record.setThrown(e);
                    LOGGER.log(record);
                }
                return new Status(IStatus.ERROR, "com.ibm.rcp.csiviews", IStatus.OK, CSIViewsPlugin
                        .getResourceString(SERVICEEXEPTION), e);
            }
        }
    }

    /**
     * Set the default table background color.
     * 
     * @param defaultTableBGColor the default color of the table background
     * 
     * @return <code>true</code> if the color changed
     */
    public boolean setTableBGColor(Color defaultTableBGColor)
    {
        // Returns whether the stored color changed; the argument must not be null, since equals is
        // called on it.
        Color oldTableBGColor = _tableBGColor;
        _tableBGColor = defaultTableBGColor;
        if (_tableBGColor.equals(oldTableBGColor))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Sets a runtime folder to be used instead of opening one, for testing the drop method.
     * 
     * @param runtimeFolder the run time folder to be used in the test
     */
    public void setRuntimeFolder(IRuntimeFolder runtimeFolder)
    {
        // Passing null restores normal behaviour: folders are opened on demand and closed after
        // each document drop.
        testRuntimeFolder = runtimeFolder;
    }

    /**
     * Refuses a drop when both database URLs contain the frameset marker and exactly one of them
     * contains the side-calendar marker; null data or external documents are handled first.
     */
    private boolean isDropSupportedForFrameset(DocumentSummaryTransferData data,
                                               String noDropFrameset,
                                               String noDropTargetFrameset)
    {
        boolean isValid = true;
        if (data != null){
            if(data.isExternalDocumentSummary()){
                isValid=false;
            }
            else{
                String sourceDbUrl = data.getDatabaseURL();
                String targetDbUrl = _dbUrl;
                // Example: source "...CalendarFS...SideCalendar" and target "...CalendarFS..."
                // give false; two main-calendar URLs, or two side-calendar URLs, give true.
                if (sourceDbUrl.contains(noDropFrameset) && targetDbUrl.contains(noDropFrameset) && ((sourceDbUrl
                        .contains(noDropTargetFrameset) && !targetDbUrl.contains(noDropTargetFrameset))
                        || (!sourceDbUrl.contains(noDropTargetFrameset) 
                                && targetDbUrl.contains(noDropTargetFrameset))))
                {
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * Leaves HTML with one Quickr link unchanged. With several, it cuts from the last link to the
     * first, adding each piece followed by "!D!", so the pieces come out in reverse order.
     */
    public String htmlQuickrCheck(String transferData){
        String spliter = "<a href=\"quickrs:";
        int firstIndex = transferData.indexOf(spliter);
        int lastIndex = transferData.lastIndexOf(spliter);
        // Equal first and last indexes mean zero or one link, so the text is returned unchanged.
        if(firstIndex!=lastIndex){
            StringBuilder fixedDragUrls = new StringBuilder();
            // Example: "X<a href=\"quickrs:1\">A</a><a href=\"quickrs:2\">B</a>" gives the
            // quickrs:2 anchor, "!D!", the quickrs:1 anchor, "!D!"; the leading "X" before the
            // first link is dropped.
            while(lastIndex >= 0){
                fixedDragUrls.append(transferData.substring(lastIndex));
                fixedDragUrls.append("!D!");
                transferData = transferData.substring(0, lastIndex);
                lastIndex = transferData.lastIndexOf(spliter);
            }
            transferData = fixedDragUrls.toString();
        }
        return transferData;
    }

    /**
     * Builds the accepted transfers at call time from _dbUrl, so the viewer URL must be set; a set
     * removes duplicates, and the returned order is unspecified.
     */
    @Override
    public Transfer[] getTypes()
    {
        Set typeSet = new HashSet();
        typeSet.add(DocumentSummaryTransfer.getInstance());
        typeSet.add(HTMLTransfer.getInstance());
        if (_dbUrl.contains("ToDoFS"))
        {
           typeSet.add(FileTransfer.getInstance());
        }
        // Each drop handler registered for this URL adds its own transfer type, so
        // ViewerDropHelper drops can be received.
        ViewerDropHelper.DropHandler[] handlerArray = ViewerDropHelper.getDropHandlersFor(_dbUrl);
        if (handlerArray != null)
        {
            for (int i = 0; i < handlerArray.length; i++)
            {
                typeSet.add(handlerArray[i].getTransferType());
            }
        }
        return (Transfer[]) typeSet.toArray(new Transfer[0]);
    }
}
