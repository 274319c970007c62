/*
 * Handles drops onto an SCalendar viewer by turning a dropped document into new start and end
 * dates for the viewer's runtime folder. The framework resolves the calendar item under the
 * pointer through determineTarget and determineCSIViewerTarget, and accepts or refuses it in
 * validateCSIViewerDrop. It then calls performCSIViewerDrop, which for document-summary data runs
 * the shared CSISetPropertyRunnable through ModalContext. That runnable reads the highlighted
 * target and the entry passed to setDraggedEntry, derives dates from them and writes them through
 * the runtime delegate while the runtime folder is open. Data of other transfer types goes to
 * ViewerDropHelper for the viewer's database URL, and the adapter's SWT resources are released
 * when the viewer control is disposed.
 */
package com.ibm.rcp.csiviews.dnd;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.RuntimeEvent;
import com.ibm.csi.types.CSIDnDRequestData;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.util.ViewerDropHelper;
import com.ibm.workplace.ui.widgets.calendar.CalendarDay;
import com.ibm.workplace.ui.widgets.calendar.CalendarHelper;
import com.ibm.workplace.ui.widgets.calendar.SCalendar;
import com.ibm.workplace.ui.widgets.calendar.SCalendarEntry;
import com.ibm.workplace.ui.widgets.calendar.SCalendarItem;
import com.ibm.workplace.ui.widgets.calendar.STimeSlot;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

public class CSICalendarViewerDropAdapter extends AbstractCSIViewerDropAdapter
{
    /**
     * Lists only the document-summary transfer; getTypes builds the adapter's wider set, which
     * adds the transfer of each drop handler registered for the database URL.
     */
    public static final Transfer[] TYPES = new Transfer[] {DocumentSummaryTransfer.getInstance()};    
    // dnd operations allowed
    public static final int DROP_OPERATIONS = 19;
    private static String CLAZZ_NAME = CSICalendarViewerDropAdapter.class.getName ();
    /**
     * The logger is bound to a resource bundle, so message strings such as SERVICEEXCEPTION are
     * bundle keys rather than literal text.
     */
    private static final Logger LOGGER = Logger.getLogger (CSICalendarViewerDropAdapter.CLAZZ_NAME, "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$
    private static final String SERVICEEXCEPTION = "err.csitableviewerdropadapter.drop.service.exception"; //$NON-NLS-1$

    /**
     * Frameset names that isDropSupportedForFrameset searches for as substrings of the drag and
     * drop database URLs.
     */
    protected static final String CALENDAR_FRAMESET = "CalendarFS"; //$NON-NLS-1$
    protected static final String SIDE_CALENDAR = "SideCalendar"; //$NON-NLS-1$
    /**
     * Built once in the constructor and reused for every drop; it reads the current target and
     * dragged entry only when it runs.
     */
    protected IRunnableWithProgress _propRunnable;
    /**
     * Entry being dragged inside the calendar, set by setDraggedEntry; null when the drag brings a
     * document in from elsewhere.
     */
    SCalendarEntry _draggedEntry = null;
    TextLayout _textlayout;
    protected int _offsetX;
    /**
     * Added to the event's y coordinate before the calendar is asked for the drop target at that
     * point.
     */
    protected int _offsetY;
    /**
     * Images and the GC below are disposed by the constructor's dispose listener when the viewer
     * control goes away.
     */
    Image _image;
    Image _lastImage;
    protected GC _displayGC;
    String _dbUrl = null;

    /**
     * Computes the target start and end dates and stores them on the runtime folder; it is run
     * under ModalContext from performCSIViewerDrop.
     */
    private final class CSISetPropertyRunnable implements IRunnableWithProgress
    {
        final IRuntimeDelegate _rd;
        final IApplicationType _apptype;
        
        CSISetPropertyRunnable (IRuntimeDelegate rd, IApplicationType apptype)
        {
            _rd = rd;
            _apptype = apptype;
        }

        public void run (IProgressMonitor monitor) throws InvocationTargetException
        {
            // With no highlighted target nothing happens, and the folder is neither opened nor
            // closed.
            if (_currentItemToHighlight != null)
            {
                Date start = null, end = null;
                // Targets other than SCalendarItem or CalendarDay leave start and end null, so the
                // folder is opened and closed but no date is written.
                if (_currentItemToHighlight instanceof SCalendarItem)
                {
                    SCalendarItem item = (SCalendarItem)_currentItemToHighlight;
                    start = new Date(item.getStart());
                    end = new Date(item.getEnd());
                }
                else if (_currentItemToHighlight instanceof CalendarDay)
                {
                    CalendarDay item = (CalendarDay) _currentItemToHighlight;
                    start = item.getStart();
                    end = item.getEnd();            
                    
                    // clone in case we have to modify
                    start = (Date)start.clone();
                    end = (Date)end.clone();
                }
              
                // for a timeslot, only an untimed dragged entry gets its times combined with the target dates
                if ((!(_currentItemToHighlight instanceof STimeSlot) || (_draggedEntry != null && !_draggedEntry.isTimed()))
                    && _draggedEntry != null && start != null)
                {
                    // change the start time/end time in the note.
                    Date newStart = new Date(_draggedEntry.getStart());
                    Date newEnd = new Date(_draggedEntry.getEnd());
                    CalendarHelper.getInstance().copyOnlyTime(newStart, start);
                    CalendarHelper.getInstance().copyOnlyTime(newEnd, end);
                }
                
                IRuntimeFolder rf = null;
                try
                {
                    // The folder is opened for the folder key and database URL of this adapter;
                    // the finally block closes the same pair whatever happens in between.
                    rf = CSIDelegateUtil.openRuntimeFolder(getFolderKey (), _apptype.getDBUrl());
                    if (start != null)
                    {
                        if (LOGGER.isLoggable(Level.FINER))
                        {
                            LOGGER.logp(Level.FINER, CLAZZ_NAME + "::CSISetPropertyRunnable", "run", //$NON-NLS-1$
                                "dropping to time " + start); //$NON-NLS-1$
                        }
                        // The start date is written before the end date.
                        _rd.setCalendarDate (rf, start, false);
                    }
                    if (end != null)
                    {
                        _rd.setCalendarEndDate(rf, end);
                    }
                }                   
                catch (ServiceException se)
                {
                    if (LOGGER.isLoggable (Level.SEVERE))
                    {
                        LOGGER.logp(Level.SEVERE, CLAZZ_NAME + "::CSISetPropertyRunnable", //$NON-NLS-1$
                            "performCSIViewerDrop", SERVICEEXCEPTION, se); //$NON-NLS-1$
                    }                 
                    // Wrapping the service failure lets ModalContext pass it back to
                    // performCSIViewerDrop, which logs it and reports the drop as failed.
                    throw new InvocationTargetException (se);                    
                }        
                finally
                {
                    CSIDelegateUtil.closeRuntimeFolder(getFolderKey(), _apptype.getDBUrl());                      
                }
            }
        }
    }

    /**
     * Only calendar items report bounds; any other item gives null.
     */
    protected Rectangle getBounds(Item item)
    {
        if (item instanceof SCalendarItem)
            return ((SCalendarItem)item).getBounds();
        return null;
    }

    /**
     * These feedback hooks leave the widget unchanged, so the adapter draws no per-item highlight
     * of its own.
     */
    protected void addCurrentDropItemEffectToWidget(Widget currentItemToHighlight)
    {
    }

    protected void addCurrentDropItemEffectToWidget (Widget widget, int endX)
    {
        
    }
    
    protected void removeCurrentDropItemEffectFromWidget(Widget currentItemToHighlight)
    {
    }
    
    public CSICalendarViewerDropAdapter (
        Viewer viewer, IContentDelegate d, IDocumentStoreKey k, IServiceFactory sf, IRuntimeDelegate rd, IApplicationType apptype)
    {
            // The document store key is not passed on to the superclass.
            super (viewer, d, sf, rd, apptype);
            // The database URL is cached here for getTypes, the frameset check and the
            // ViewerDropHelper fallback.
            _dbUrl = apptype.getDBUrl();
            _propRunnable = new CSISetPropertyRunnable (rd, apptype);
            
            Display display = viewer.getControl().getDisplay();            
            _textlayout = new TextLayout(display);
            // Every resource the adapter creates is tied to the lifetime of the viewer's control
            // through this listener; the GC and images are disposed only if they were created.
            viewer.getControl().addDisposeListener(new DisposeListener()
            {            
                public void widgetDisposed(DisposeEvent e)
                {
                    if (_displayGC != null)
                        _displayGC.dispose();
                    _textlayout.dispose();
                    if (_image != null && !_image.isDisposed())
                    {
                        _image.dispose();
                    }
                    if (_lastImage != null && !_lastImage.isDisposed())
                    {
                        _lastImage.dispose();
                    }
                }            
            });
    }

    protected Object determineCSIViewerTarget (DropTargetEvent dropTargetEvent)
    {
        // A target is looked up only when the event carries no item; if it already has one, null
        // is returned and the item is left as it is.
        if (dropTargetEvent.item == null)
        {
            if (dropTargetEvent.getSource() instanceof DropTarget)
            {
                Control control = ((DropTarget)dropTargetEvent.getSource()).getControl();
                if (control != null && control instanceof SCalendar)
                {
                    // Event coordinates are display based, so they are converted into the
                    // calendar's own coordinates, with the stored y offset applied.
                    Point point = control.toControl(dropTargetEvent.x, dropTargetEvent.y + _offsetY);
                    // ask the calendar for the drop target at this point
                    dropTargetEvent.item = ((SCalendar)control).getDropTarget(point);                    
                    if (LOGGER.isLoggable(Level.FINEST))
                    {
                        LOGGER.logp (Level.FINEST, CLAZZ_NAME, "determineCSIViewerTarget", //$NON-NLS-1$
                            "dropTarget = " + dropTargetEvent.item); //$NON-NLS-1$
                    }
                    return dropTargetEvent.item;
                }
            }
        }
        return null;
    }
    
    protected boolean validateCSIViewerDrop (Object target, int op, TransferData t)
    {
        // The calendar widget must accept the target first; the cast assumes this adapter is only
        // attached to a viewer whose control is an SCalendar.
        boolean canDrop = ((SCalendar)getViewer().getControl()).validateDropTarget(target);                
        // Only document-summary data gets the extra frameset check; any other transfer type is
        // judged by the calendar check alone.
        if (canDrop && DocumentSummaryTransfer.getInstance().isSupportedType(t))
        {
            DocumentSummaryTransferData dsData = getDataDuringDrag(t);
            canDrop = isDropSupportedForFrameset(dsData, CALENDAR_FRAMESET, SIDE_CALENDAR);
        }
        return canDrop;
    }

    protected boolean performCSIViewerDrop (Object data)
    {
        boolean performAsCSITransfer = false;
        // Returns true only when a document-summary drop completes; data of any other type yields
        // false even if ViewerDropHelper handles it.
        if (data instanceof DocumentSummaryTransferData)
        {
            performAsCSITransfer = true;
            DocumentSummaryTransferData dsd = (DocumentSummaryTransferData) data;
            
            // External summaries and frameset mismatches are refused with the same no-access
            // warning.
            if (dsd.isExternalDocumentSummary()) {
                promptUserWithNoAccessWarning();
                return false;
            } else if (!isDropSupportedForFrameset(dsd, CALENDAR_FRAMESET, SIDE_CALENDAR)) {
                promptUserWithNoAccessWarning();
                return false;
            }
            CSIDnDRequestData cdd = new CSIDnDRequestData ();
            String destId = null;
            Object currentTarget = getCurrentTarget ();
            if (currentTarget instanceof DocumentSummary)
            {
                String targetUrl = ((DocumentSummary)currentTarget).getUrl();
                // The destination id is the last path segment of the target URL, e.g. a URL ending
                // in /abc/123 gives 123; a URL without a slash is used whole, since lastIndexOf
                // gives -1. Targets that are not document summaries leave it null.
                int i = targetUrl.lastIndexOf("/"); //$NON-NLS-1$
                destId = targetUrl.substring(i+1);
            }
            cdd.addParam (CSIDnDRequestData.DNDPARAM_SOURCE_IDS, dsd.getNoteIDs());
            cdd.addParam (CSIDnDRequestData.DNDPARAM_DEST_ID, destId);        
            cdd.addParam (CSIDnDRequestData.DNDPARAM_TRANSFER_TYPE, CSIDnDRequestData.DND_DOCSUM_TRANSFER);
            Date date = dsd.getInstanceDate();
            cdd.addParam (CSIDnDRequestData.DNDPARAM_DATE, date);
            
            // set the item name that's in the frame now
            setCurrentDropItemName(cdd);

            try
            {                
                // The fork flag asks ModalContext to run the runnable off the UI thread while the
                // display keeps processing events; a ServiceException comes back as an
                // InvocationTargetException.
                ModalContext.run (_propRunnable, true, new NullProgressMonitor(), getViewer().getControl().getDisplay());
            }
            catch (InterruptedException ie)
            {
                if (LOGGER.isLoggable (Level.SEVERE))
                {
                    LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "performCSIViewerDrop",  //$NON-NLS-1$
                        "err.csicalendarviewerdropadapter.interrupted.exception", ie); //$NON-NLS-1$
                }              
                // An interrupt reports the drop as failed. A failure inside the runnable is logged
                // below and also reports the drop as failed.
                return false;
            }
            catch (InvocationTargetException ite)
            {
                if (LOGGER.isLoggable (Level.SEVERE))
                {
                    LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "performCSIViewerDrop",  //$NON-NLS-1$
                        "err.csicalendarviewerdropadapter.invocation.exception", ite); //$NON-NLS-1$
                }            
                return false;
            }
        }
        else
        {
            // Non-document data goes to the drop handler registered for this database URL; only
            // its failure is logged, as a warning.
            if (!ViewerDropHelper.performViewerDrop(dropTargetEvent, _dbUrl))
            {
                LOGGER.logp(Level.WARNING, CLAZZ_NAME, "performCSIViewerDrop",  //$NON-NLS-1$
                    "Drop TransferData type is not supported! " + (data != null ? data.getClass() : "dropData is null")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return performAsCSITransfer;  
    }

    private final Object[] _validateEvents = { RuntimeEvent.QUERY_DRAGDROP };

    /**
     * Validation raises the query event; the drop itself raises the post event.
     */
    protected Object[] getValidateDropCSIEvents()
    {
        return _validateEvents;
    }

    private final Object[] _dropEvents = { RuntimeEvent.POST_DRAGDROP };

    protected Object[] getDropCSIEvents()
    {
        return _dropEvents;
    }

    private final Object[] dropMoveEvents = { RuntimeEvent.QUERY_DRAGDROP,
            RuntimeEvent.POST_DRAGDROP };

    protected Object[] getCopyCSIDocStoreEvents() {
        return null;
    }

    protected Object[] getMoveCSIDocStoreEvents() {
        return null;
    }

    protected Object[] getValidateCopyCSIDocStoreEvents() {
        return null;
    }

    protected Object[] getValidateMoveCSIDocStoreEvents() {
        return null;
    }

    protected Object[] getCopyCSIFolderEvents() {
        return null;
    }

    /**
     * Of the doc-store and folder event hooks, only folder moves return events, both the query and
     * the post event; all others return null.
     */
    protected Object[] getMoveCSIFolderEvents() {
        return dropMoveEvents;
    }

    protected Object[] getValidateCopyCSIFolderEvents() {
        return null;
    }

    protected Object[] getValidateMoveCSIFolderEvents() {
        return null;
    }

    /**
     * Adds nothing to the superclass behaviour.
     */
    public void dragOver(DropTargetEvent event)
    {
        super.dragOver(event);
    }
    
    /**
     * Sets the dragged entry.
     * 
     * @param entry - dragged entry
     */
    public void setDraggedEntry(SCalendarEntry entry, int mouseX, int mouseY) 
    {
        _draggedEntry = entry;
    }

    protected Object determineTarget (DropTargetEvent event)
    {
        // look for the target
        super.determineTarget (event);
        
        Control c = getViewer ().getControl ();
        if (c instanceof SCalendar)
        {
            boolean b = ((SCalendar)c).validateDropTarget(event.item);
            if (b)
                return event.item;
        }
        return null;
    }    
    
    public Transfer[] getTypes ()
    {
        // A set keeps each transfer once even if several drop handlers share a transfer type; the
        // order of the returned array is not fixed.
        HashSet tSet = new HashSet ();
        tSet.add (DocumentSummaryTransfer.getInstance());
        final ViewerDropHelper.DropHandler[] dropHandlers = ViewerDropHelper.getDropHandlersFor(_dbUrl);
        if (dropHandlers != null) {
            for (int i=0; i < dropHandlers.length; i++) {
                tSet.add (dropHandlers[i].getTransferType ());
            }
        }
        return (Transfer[])tSet.toArray(new Transfer[0]);        
    }
    public int getOperations ()
    {
        // Returns the fixed operation mask declared above.
        return DROP_OPERATIONS;
    }
    
    /**
     * Checks whether a drop is supported based on the url the drag is coming
     * from and the url of this viewer.
     * 
     * If both urls contain accessType, the drop is not supported when only
     * one of them contains sideAccessType.
     * 
     * @param dsData - drag data, may be null
     * @param accessType - frameset name both urls are checked for
     * @param sideAccessType - side frameset name both urls are checked for
     * @return true if the drop is supported
     */
    protected boolean isDropSupportedForFrameset(DocumentSummaryTransferData dsData, String accessType, String sideAccessType) {
        boolean isDropSupported = true;
        
        // Null drag data is treated as supported.
        if (dsData != null) {
            if (dsData.isExternalDocumentSummary()) {
                isDropSupported = false;
            } else {
                String dragUrl = dsData.getDatabaseURL();
                String dropUrl = _dbUrl;
                
                // Example: a drag URL containing CalendarFS and SideCalendar dropped on a URL
                // containing only CalendarFS is refused; if either URL lacks CalendarFS, the
                // side-calendar test is skipped and the drop stays supported.
                if (dragUrl.contains(accessType) && dropUrl.contains(accessType)) { // inside or outside
                    if ((dragUrl.contains(sideAccessType) && !dropUrl.contains(sideAccessType)) || 
                        (!dragUrl.contains(sideAccessType) && dropUrl.contains(sideAccessType))   ) {
                        isDropSupported = false;
                    }
                }
            }
        }
        
        return isDropSupported;
    }
}
