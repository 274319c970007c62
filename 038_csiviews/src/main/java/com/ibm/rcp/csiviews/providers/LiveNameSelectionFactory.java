package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.directoryservices.domino.Name;
import com.ibm.directoryservices.domino.NameSyntaxException;
import com.ibm.rcp.csiviews.util.CSIFieldUtil;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.livename.adapter.LiveNameAdapter;
import com.ibm.rcp.livename.adapter.LiveNameProxy;
import com.ibm.rcp.livename.service.IMService;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * LiveNameSelectionFactory provides an implementation of the 
 * IAdapterFactory interface.<p>
 * 
 * This factory adapts DocumentSummary and DataSource objects to a
 * LiveNameAdapter (or a live name selection while the name is not yet
 * resolved), or to the display name when String is the Class to adapt to.<p>
 *  
 */
public class LiveNameSelectionFactory implements IAdapterFactory
{

    private static final Logger _logger = Logger
            .getLogger(LiveNameSelectionFactory.class.getName(), "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

    /**
     * The three caches are keyed by lookup name. Each is emptied whole once it holds more than
     * DEFAULT_PAGE_COUNT entries, so it holds at most 51.
     */
    private HashMap livenameAdapters = new HashMap();
    private HashMap livenameSelections = new HashMap();
    private ArrayList resolveRequests = new ArrayList();

    private static final  int LIVENAMEINFO_COLUMN = 0;
    private static final  int SHOWONLINE_COLUMN = 1;
    private static final int DEFAULT_PAGE_COUNT = 50;

    public LiveNameSelectionFactory()
    {
        // Register for login listener so the LiveName Adapters are freed up on logout.
        SecurePlatform.getLoginContext().addListener(new ILoginContextEventListener()
        {

            public void handleLogin(LoginContextEvent event)
            {
            }

            // Logout clears only the adapters; cached selections and resolve requests stay.
            public void handleLogout(LoginContextEvent event)
            {
                if (livenameAdapters!=null){
                    livenameAdapters.clear();
                }
            }
        });
    }

    public Class[] getAdapterList()
    {
        _logger.log(Level.FINEST, "Get adapter list for DocumentSummary");
        return new Class[] { LiveNameAdapter.class, String.class };
    }

    public Object getAdapter(Object adaptableObject, Class adapterType)
    {
        _logger.log(Level.FINEST, "Get adapter");
        if (adaptableObject instanceof DocumentSummary)
        {
            // Computed before the type check, so a String request gets the display name, which may
            // be null.
            String commonName = getLookupName((DocumentSummary) adaptableObject, SHOWONLINE_COLUMN);
            if (adapterType == String.class)
            {
                return commonName; 
            };
            DocumentSummary summary = (DocumentSummary) adaptableObject;
            //  Is the field a livename field ?

            String lookupName = getLookupName( summary, LIVENAMEINFO_COLUMN);
            // A blank or missing lookup name means the row is not a live name field, and null is
            // returned.
            if (lookupName != null && !"".equals(lookupName.trim())) //$NON-NLS-1$
            {
                LiveNameAdapter livenameAdapter = getLiveNameAdapter(lookupName);
                if (livenameAdapter != null)
                {
                    _logger.log(Level.FINEST, "Get adapter for DocumentSummary");
                    return livenameAdapter;
                }

                // We haven't resolved it yet
                if (!resolveRequests.contains(lookupName))
                {
                    // Don't register with LiveName again.
                    if (resolveRequests.size() > DEFAULT_PAGE_COUNT)
                    {
                        // If it gets too big empty it.  Max we'll have is the page count.
                        resolveRequests.clear();
                    }

                    IMService.resolve(lookupName);
                    resolveRequests.add(lookupName);
                }
                _logger.log(Level.FINEST, "No adapter");
                // We can't show link without livename.
                Object linkSelection = livenameSelections.get(lookupName);
                // While a name is unresolved, a cached live name selection is returned in place of
                // an adapter.
                if (linkSelection == null)
                {
                    // We don't have one so create a new one.
                    if (livenameSelections.size() > DEFAULT_PAGE_COUNT)
                    {
                        // If it gets too big empty it.  Max we'll have is the page count.
                        livenameSelections.clear();
                    }
                    linkSelection  = IMService.getLiveNameSelection(lookupName, commonName);
                    livenameSelections.put(lookupName, linkSelection);
                }
                return linkSelection;
            }  
            // Not a livename field so we won't provide adapter.
            return null;
        }
        // Resolve the data source's Notes name to its abbreviated form and
        // handle it as with any other livename.
        else if ( adaptableObject instanceof DataSource ) {
        	DataSource ds = (DataSource) adaptableObject;
        	Name source;
        	try
            {
        		// A source name that cannot be parsed gives no adapter.
        		source = new Name(ds.getSourceName());
            }
        	catch (NameSyntaxException e)
            {
        		return null;
            }
        	
        	if ( source==null ) {
        		return null;
        	}
        	
        	// As a String, only notesCalendar and MyNotesCalendar sources give their common name;
        	// other types give null.
        	if ( adapterType == String.class )
        	{
        		String type = ds.getType();
        		if ( type.equals("notesCalendar") || type.equals("MyNotesCalendar")) {
        			return source.getCommon();
        		}
        		else return null;
        	}
            // The abbreviated form is the cache and resolve key for data sources.
            String lookupName = source.getAbbreviated();
            LiveNameAdapter livenameAdapter = getLiveNameAdapter(lookupName);
            if (livenameAdapter != null)
            {
                return livenameAdapter;
            }
            // We haven't resolved it yet
            if (!resolveRequests.contains(lookupName))
            {
                // Don't register with LiveName again.
                if (resolveRequests.size() > DEFAULT_PAGE_COUNT)
                {
                    // If it gets too big empty it.  Max we'll have is the page count.
                    resolveRequests.clear();
                }

                IMService.resolve(lookupName);
                resolveRequests.add(lookupName);
            }
            _logger.log(Level.FINEST, "No adapter");
            // We can't show link without livename.
            Object linkSelection = livenameSelections.get(lookupName);
            if (linkSelection == null)
            {
                // We don't have one so create a new one.
                if (livenameSelections.size() > DEFAULT_PAGE_COUNT)
                {
                    // If it gets too big empty it.  Max we'll have is the page count.
                    livenameSelections.clear();
                }
                linkSelection  = IMService.getLiveNameSelection(lookupName, source.getCommon());
                livenameSelections.put(lookupName, linkSelection);
            }
            return linkSelection;
        }

        return null;
    }

    /**
     * Returns the cached adapter, or builds one from IMService's resolved live name. It returns
     * null, and caches nothing, while the name is not yet resolved.
     */
    private LiveNameAdapter getLiveNameAdapter(String lookupName)
    {
        LiveNameAdapter livenameAdapter = (LiveNameAdapter) livenameAdapters.get(lookupName);
        if (livenameAdapter == null)
        {
            Object livename = IMService.getResolvedLiveName(LiveNameProxy
                    .prepareLookupName(lookupName));
            if (livename == null)
            {
                return null;
            }
            if (livenameAdapters.size() > DEFAULT_PAGE_COUNT)
            {
                // If it gets too big empty it.  Max we'll have is the page count.
                livenameAdapters.clear();
            }
            livenameAdapter = new LiveNameAdapter(livename);
            livenameAdapters.put(lookupName, livenameAdapter);
        }
        return livenameAdapter;

    }

    /**
     * Reads the live name from the active CSIViewPart's label provider, or from the sub viewer's
     * when the table is expanded. It returns null if the active part is not a CSIViewPart or the
     * live name info is blank. LIVENAMEINFO_COLUMN gives the raw live name info; SHOWONLINE_COLUMN
     * gives the display column value.
     */
    private String getLookupName(DocumentSummary summary, int ColType){

        String liveNameInfo = null;
        String lookupName = null;
        // Gets the "Design Columns" from the viewer and look for the "Live Name Info" text field
        IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
        .getActivePage().getActivePart();
        if (part instanceof CSIViewPart)
        {
            AsyncStructuredViewer viewer = ((CSIViewPart) part).getActiveViewer();
            IBaseLabelProvider rawBaseLabelProvider = viewer.getLabelProvider();

            if (viewer instanceof CSITableViewer && CSITableViewer.isExpanded())
            {
                if (((CSITableViewer) viewer).getSubViewer() != null
                        && ((CSITableViewer) viewer).getSubViewer().getLabelProvider() != null)
                {
                    rawBaseLabelProvider = ((CSITableViewer) viewer).getSubViewer()
                            .getLabelProvider();
                }
            }

            int column = -1;
            if (rawBaseLabelProvider instanceof ICSILabelProvider)
            {
                column = ((ICSILabelProvider) rawBaseLabelProvider).getDesignElements()
                        .getLiveNameInfoColumnIndex();
                // The live name column is read only if its index is inside both the design column
                // list and the summary's columns.
                if (((ICSILabelProvider) rawBaseLabelProvider).getDesignElements()
                        .getDesignColumnList().size() > column)
                {
                    List columns = summary.getColumns();
                    if (columns != null && columns.size() > (column))
                    {
                        DocumentSummaryColumn summCol = (DocumentSummaryColumn) columns.get(column);
                        if (summCol != null)
                        {
                            liveNameInfo = summCol.getColumnValue();
                        }

                    }
                    else
                    {
                        String message;
                        if (columns == null)
                        {
                            message = "DesignColumns came back null"; //$NON-NLS-1$
                        }
                        else
                        {
                            message = columns.size()
                            + " DesignColumns returned, Live Name column index is: " //$NON-NLS-1$
                            + column;
                        }
                        _logger.log(Level.FINEST, message);
                    }

                }
            }
            if (liveNameInfo == null || "".equals(liveNameInfo.trim())) //$NON-NLS-1$
            {
                return null;
            }
            int index = -1;

            if (ColType == LIVENAMEINFO_COLUMN) return liveNameInfo;

            String columnInfo=null;
            boolean bCommonNames=true;
            if (ColType == SHOWONLINE_COLUMN)
            {
                index = ((ICSILabelProvider) rawBaseLabelProvider).getDesignElements()
                        .getLivenameDataDisplayColumn();
                // When the display column index is 99999, the show-online-status column is used
                // instead, and its value is not reduced to a common name.
                if (index == 99999 ){
                    index = ((ICSILabelProvider) rawBaseLabelProvider).getDesignElements().getColumnShowOnlineStatus();
                    bCommonNames = false;
                }
                if (summary.getColumns().size() > index)
                {
                    DocumentSummaryColumn summCol = (DocumentSummaryColumn) summary.getColumns()
                            .get(index);
                    if (summCol != null)
                    {
                        columnInfo = summCol.getColumnValue();
                    }

                }
            }

            if ( ColType == SHOWONLINE_COLUMN && liveNameInfo.length() > 0)
            {
                if (!bCommonNames)
                {
                    // Keeps only the text after the last newline; "a\nb" gives "b". A newline at
                    // index 0 leaves the value unchanged.
                    int lastNL = (columnInfo == null) ? -1 : columnInfo.lastIndexOf("\n");
                    if (lastNL > 0)
                    {
                        columnInfo = columnInfo.substring(lastNL+1);
                    } 
                }
                else
                {
                    // With a data display column, the value is reduced to its common name.
                    if (columnInfo != null)
                        columnInfo = CSIFieldUtil.getCommonName(columnInfo);
                }

                lookupName = columnInfo;
            }
            else
            {
                lookupName = null;
            }

        }

        return lookupName;

    }
}
