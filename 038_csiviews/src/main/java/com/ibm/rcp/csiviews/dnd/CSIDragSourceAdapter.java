/*
 * Supplies the data for drags that start in a document view, turning the current selection into
 * whichever format the drop target asks for. dragStart clears the cached URI descriptors and lets
 * the drag begin only for a non-empty structured selection. dragSetData then maps the requested
 * transfer type to an operation ID, and dragSetData(int) builds the matching payload. The XML,
 * HTML, RTF, text, URL and file formats all derive from one list of URIDescriptor objects, each
 * holding a document URL and a display label. That list is built in a background job, reused while
 * it is non-empty, and cleared again by dragFinished. The static test flag swaps display names,
 * platform checks and the shortcut file folder for fixed test values.
 */
package com.ibm.rcp.csiviews.dnd;

import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.ContentIntrospector;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.types.DocumentForm;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.util.CSIFieldUtil;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.jface.util.HTMLUtil;
import com.ibm.rcp.livename.service.IMService;
import com.ibm.rcp.livename.util.LiveNameUtil;
import com.ibm.rcp.swt.dnd.URIDescriptor;
import com.ibm.rcp.swt.dnd.URLTransfer;
import com.ibm.rcp.swt.dnd.XMLTransfer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.RTFTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * Manages drag operations.
 */
public class CSIDragSourceAdapter extends DragSourceAdapter
{
	/** The line separator */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/** The draggableOperation described by this class */
	public static final int DRAG_OPERATIONS = 19;

	/** The draggableOperation described by this class */
	public static final int NAVIGATOR_DRAG_OPERATIONS = 19;

	/** Transfer types supported by this class */
	public static final Transfer[] TYPES =
		new Transfer[] {
	        DocumentSummaryTransfer.getInstance(),
		    XMLTransfer.getInstance(),
	        HTMLTransfer.getInstance(),
		    RTFTransfer.getInstance(),
		    FileTransfer.getInstance(),
			TextTransfer.getInstance(),
			LiveNameUtil.NAME_LIST_TRANSFER,
			URLTransfer.getInstance()};
	
	/** Transfer types supported by this class in the Navigator */
	public static final Transfer[] NAVIGATOR_TYPES =
		new Transfer[] {
	        OutlineEntryTransfer.getInstance(),
		    XMLTransfer.getInstance(),
	        HTMLTransfer.getInstance(),
		    RTFTransfer.getInstance(),
		    FileTransfer.getInstance(),
			TextTransfer.getInstance(),
			URLTransfer.getInstance()};
	
	/**
	 * Pieces of the anchor that getURLsHTML writes for each descriptor, joined as start, URI, end,
	 * escaped label and closing tag, giving a line such as <a href="uri">label</a>.
	 */
	public static final String HTML_A_HREF_START = "<a href=\"";
	public static final String HTML_A_HREF_END = "\">";
	public static final String HTML_A_END_TAG = "</a>";

	// For test cases
	public static boolean test = false;


	// Operation IDs  
	public static final int DND_OP_DOCUMENTSUMMARY_TRANSFER = 0;
	/**
	 * These operation IDs serve only as switch keys between the two dragSetData methods; their
	 * values do not follow the order of TYPES or NAVIGATOR_TYPES.
	 */
	public static final int DND_OP_OUTLINEENTRY_TRANSFER = 1;
	public static final int DND_OP_XML_TRANSFER = 2;
	public static final int DND_OP_HTML_TRANSFER = 3;
	public static final int DND_OP_RTF_TRANSFER = 4;
	public static final int DND_OP_FILE_TRANSFER = 5;
	public static final int DND_OP_TEXT_TRANSFER = 6;
	public static final int DND_OP_URL_TRANSFER = 7;
	/**
	 * Chosen when no transfer type matches; dragSetData(int) then leaves the data null.
	 */
	public static final int DND_NO_OP_TRANSFER = 8;
	
	/**
	 * Selected for the live name list transfer; its payload is always an Object array, which is
	 * empty when there are no names.
	 */
	public static final int DND_OP_PG_TRANSFER = 9;
	
	/**
	 * RTF wrapper used by getURLsRTF: the start string, one line per URI ending in the paragraph
	 * mark, and then the closing brace.
	 */
	public static final String RTF_START_STRING = "{\\rtf1\\ansi\\";
	public static final String RTF_END_STRING = "}";
	public static final String RTF_PARAGRAPH_STRING = "\\par";
	
	/**
	 * The SEVERE records below use message keys from this logger's resource bundle and take their
	 * parameters from the LogRecord.
	 */
	private static final Logger LOGGER = Logger.getLogger(AbstractCSIViewerDropAdapter.class.getName(),
            "com.ibm.rcp.csiviews.csiviews");

	/**
	 * Read at dragStart and again on each data request, so every format is built from the
	 * selection current at that moment.
	 */
	private final ISelectionProvider selectionProvider;

    /**
     * Provides the application type, the folder and document store keys, and the selected document
     * form.
     */
    private ICSICollectionModel model = null;
    
    /**
     * Monitor shared by the thread waiting in getURLDescriptors and the job that fills the
     * descriptors; the done flag is set and read only while holding it.
     */
    private final Object semaphore = new Object ();

	/** Collect the urldescriptors from the selection */
	private final List urlDescriptors = new ArrayList();
    
	/**
	 * Same as TYPES except that FileTransfer is left out, so a drag using this list never writes
	 * shortcut files; the live name transfer also comes before the text transfer.
	 */
	public static final Transfer[] MAC_SUPPORT_TYPES =
		new Transfer[] {
	        DocumentSummaryTransfer.getInstance(),
		    XMLTransfer.getInstance(),
	        HTMLTransfer.getInstance(),
		    RTFTransfer.getInstance(),
			LiveNameUtil.NAME_LIST_TRANSFER,
		    TextTransfer.getInstance(),
		    URLTransfer.getInstance()};


	/* Platform flags used by the JUnit tests */
	private boolean isWindowsTest = false;
	/**
	 * Returned by isWindows and isLinux in place of the real platform check, but only while the
	 * static test flag is true.
	 */
	private boolean isLinuxTest = false;
	
	
	/**
	 * Extension for the shortcut file written by createURLFile, picked by platform; on any other
	 * platform the file gets no extension.
	 */
	public static final String WINDOWS_SHORTCUT_EXTENSION = ".URL";
	public static final String LINUX_SHORTCUT_EXTENSION = ".desktop";
	
	private IApplicationType appType = null;

	/**
	 * Construct a new CSIDragSourceAdapter for the given selection provider and model.
	 * @param selectionProvider The provider of the dragged selection.
	 * @param model The collection model.
	 */
	public CSIDragSourceAdapter(ISelectionProvider selectionProvider, ICSICollectionModel model)
	{
		this.selectionProvider = selectionProvider;
		this.model=model;
		// The model must be non-null, because it is dereferenced here.
		appType = model.getApplicationType();
	}

	/**
     * Method declared on DragSourceListener
     */
    public void dragSetData(DragSourceEvent event) 
    {
		// The checks below run in order and the first supported type wins, so TextTransfer, tested
		// last, is chosen only when no other transfer accepts the data type.
		int operation = DND_NO_OP_TRANSFER;

        // Determine our data type and pick the appropriate transfer data object
    	if (DocumentSummaryTransfer.getInstance().isSupportedType(event.dataType))
    	{
    		operation = DND_OP_DOCUMENTSUMMARY_TRANSFER;
    	} 
    	else if (OutlineEntryTransfer.getInstance().isSupportedType(event.dataType))
    	{
    		operation = DND_OP_OUTLINEENTRY_TRANSFER;
    	}
    	else if (XMLTransfer.getInstance().isSupportedType(event.dataType))
        {
    		operation = DND_OP_XML_TRANSFER;
        }
        else if (RTFTransfer.getInstance().isSupportedType(event.dataType))
        {
        	operation = DND_OP_RTF_TRANSFER;
        }
        else if (FileTransfer.getInstance().isSupportedType(event.dataType))
        {
        	operation = DND_OP_FILE_TRANSFER;
                
	    } 
    	else if (HTMLTransfer.getInstance().isSupportedType(event.dataType))
        {
        	operation = DND_OP_HTML_TRANSFER;
	    } 
        else if (URLTransfer.getInstance().isSupportedType(event.dataType))
        {
        	      operation = DND_OP_URL_TRANSFER;
        }
        // Add other new transfers here
        else if (LiveNameUtil.NAME_LIST_TRANSFER.isSupportedType(event.dataType))
        {
        	      // The list of live names found in the selected document's fields.
        	      operation = DND_OP_PG_TRANSFER;
        }
	    else if (TextTransfer.getInstance().isSupportedType(event.dataType))
        {
        	operation = DND_OP_TEXT_TRANSFER;
	    }      
			
		// Do the Drag set data operation
        event.data = dragSetData(operation);
 
    }

	/**
	 * Do DragSetData according to op
	 */
	public Object dragSetData(int operation)
	{
		// Stays null for DND_NO_OP_TRANSFER and for any ID the switch does not handle.
		Object data = null;
		switch (operation) 
		{
		case DND_OP_DOCUMENTSUMMARY_TRANSFER:
			data = getDocumentSummaryTransferData();
			break;
		case DND_OP_OUTLINEENTRY_TRANSFER:
			data = getOutlineEntiesTransferData();
			break;
		case DND_OP_XML_TRANSFER:
			// The XML transfer gets the whole descriptor list, while the URL transfer below gets
			// only the first descriptor.
			data = getURLDescriptors();
			break;
	    case DND_OP_RTF_TRANSFER:
			data = getURLsRTF();
	        break;
	    case DND_OP_URL_TRANSFER:
	        data = getURLDescriptor();
	        break;
		case DND_OP_FILE_TRANSFER:
			// The file transfer gets the absolute paths of shortcut files written at this point,
			// one per descriptor.
			data = get_URLsFilenames();
			break;
		case DND_OP_HTML_TRANSFER:
			data = getURLsHTML();
			break;
		case DND_OP_TEXT_TRANSFER:
			data = getURLsFormattedString();
			break;
		case DND_NO_OP_TRANSFER:
			break;
		// Add other new transfers here
		case DND_OP_PG_TRANSFER:
			// getDocumentLiveNames returns null when no document is selected or the user is not
			// logged in; that case becomes an empty array so the transfer always receives an
			// array.
			List l = getDocumentLiveNames();
			if (l != null)
				data = l.toArray();
			else
				data = new ArrayList().toArray();
			break;
		}
	    
	    return data;

	}

	/**
	 * Returns the content introspector's label for the URI, or a fixed string in test mode;
	 * PopulateURLDescriptors calls it from the job's thread.
	 */
	public String getDisplayName(URI uri) 
	{
	    String title;
	    // In case of junit
	    if(test)
	        title = "TestDisplayName";
	    else
	    {
	        ContentIntrospector ci = COR.getContentIntrospector();
	        title = ci.getDisplayName(uri, null);
        }
		return title;
	}

	/**
	 * Logs at FINEST, so these trace messages appear only when that level is enabled.
	 */
	private void debugln(String message)
	{
		LOGGER.finest(message);
	}


	/**
	 * Get DocumentSummaryTransferData
	 */
	private DocumentSummaryTransferData getDocumentSummaryTransferData()
	{
	    // The transfer carries the ids of the current folder and document store, not the selected
	    // items.
	    String currentfolderKey=getFolderKey().getUniqueId();
	    String currentDocStoreKey=getDocumentStoreKey().getUniqueId();
		return new DocumentSummaryTransferData(currentfolderKey, currentDocStoreKey);
	}

	/**
	 * Get Document Live Name objects
	 */
	private List getDocumentLiveNames()
	{

		// The selected document form, taken from the model; it is null when nothing is selected.
		DocumentForm docForm = CSIFieldUtil.getSelected(model);
		
		
		// Check the live name fields of the selected document,
		// if the user is logged in
		if ((docForm != null) && IMService.isLoggedIn())
		{
			LiveNameUtil lnUtil = new LiveNameUtil();
			// The values of the document's live name fields are checked by LiveNameUtil, and its
			// result list becomes the transfer array.
			return lnUtil.checkNames(CSIFieldUtil.getLiveNameValues(docForm.getFields()));
		}
		
		// If we have no documents, or if not logged in, return null
		return null;

	}
	
	/**
	 * Get OulineEntiesTransferData
	 */
	private OutlineEntryTransferData getOutlineEntiesTransferData()
	{
		List entries = new LinkedList();
		
	    ISelection selection = selectionProvider.getSelection();
	    if (selection instanceof IStructuredSelection) 
	    {
	        IStructuredSelection sSel = (IStructuredSelection) selection;
	        Iterator iter = sSel.iterator();
	        while (iter.hasNext()) 
	        {
	            iter.next();
	        }
	    }
	    // The outline entry data is keyed by the current document store's id.
	    String currentDocStoreKey=getDocumentStoreKey().getUniqueId();
		OutlineEntryTransferData oeData = new OutlineEntryTransferData(currentDocStoreKey);
		oeData.setOutlineEntries(entries);
		return oeData;
	}

    /**
     * The first descriptor, or null when the list is empty, for example when nothing qualified or
     * the wait timed out.
     */
    private Object getURLDescriptor()
    {
        List urlDescriptors = getURLDescriptors();
        if (urlDescriptors.size() > 0) {
            return urlDescriptors.get(0);
        }
        return null;
    }


	/**
	 * Get URLDescriptors
	 */
	private List getURLDescriptors()
	{
	    // A selection that is not structured yields a fresh empty list and leaves the cache
	    // untouched.
	    ISelection selection = selectionProvider.getSelection();
	    if (selection instanceof IStructuredSelection) 
	    {
	        // Descriptors built for one format are reused for any other format requested in the
	        // same drag; an empty cache causes a rebuild on every call.
	        if (!urlDescriptors.isEmpty())
	        {
	        	return urlDescriptors;
	        }
	        // The selected elements are passed to the runnable as a list taken at this point.
	        final List selections = ((IStructuredSelection) selection).toList();
            try {
            	/*
            	 * Populate the descriptors in a job and wait for it,
            	 * at most 15 seconds per selected element.
            	 */
                final PopulateURLDescriptors populate = new PopulateURLDescriptors(selections);
                // This is a one-element array so that the anonymous Job can set it; it is read and
                // written only under the semaphore.
                final boolean[] done = new boolean[1];
                Job evaluate = new Job("PopulateURLDescriptors") {
                    protected IStatus run(IProgressMonitor arg0) {
                        try {
							// PopulateURLDescriptors.run catches its own URL, URI and runtime
							// exceptions, so the job still reaches the notify below after a
							// failure.
							populate.run(new NullProgressMonitor());
						} catch (InvocationTargetException e) {
						} 
                        synchronized (semaphore) {
							done[0] = true;
							semaphore.notifyAll();
						}
                        // The job reports OK even when population failed; a failure shows up only
                        // as fewer descriptors.
                        return Status.OK_STATUS;
                    }
                };
                // Starts the job after a 10 ms delay; the calling thread then blocks on the
                // semaphore below.
                evaluate.schedule(10);
                synchronized (semaphore) {
                    // Waits at most 15 seconds per selected element, so three selected elements
                    // allow 45000 ms. The job notifies on the same monitor when it ends, which
                    // wakes this thread early; on timeout no descriptors are returned.
                    if (!done[0])
                        semaphore.wait(selections.size() * 15000);
                    // The job fills its own list before it sets done[0] under this same lock, so
                    // the list is complete when it is read here.
                    if (done[0])
                        urlDescriptors.addAll(populate.descriptors);
                }
                // Returns the shared cache itself, so callers see the later clears made by
                // dragStartDoIt and dragFinished.
                return urlDescriptors;
            }
            catch (InterruptedException e1) {
                // On interruption the cache stays empty and an empty list is returned, while the
                // scheduled job keeps running.
                return new ArrayList();
            }
	    }
		return new ArrayList();
	}
	
	/**
	 * Turns each DocumentSummary that is not a category into a URIDescriptor whose URI comes from
	 * getUrl(true) and whose label comes from getDisplayName; other elements are skipped.
	 */
	private final class PopulateURLDescriptors  implements IRunnableWithProgress {
		
		final List objects;
		final List descriptors = new ArrayList();
		
		public PopulateURLDescriptors(List documentSummaries) {
			// Keeps the list it is given and iterates it later on the job's thread.
			objects = documentSummaries;
		}
		
		public void run(IProgressMonitor monitor) throws InvocationTargetException {
			try {
	            // The exception handlers sit outside the loop, so one bad URL ends it: with three
	            // summaries where the second is malformed, only the first descriptor is kept.
	            Iterator iter = objects.iterator();
	            while (iter.hasNext()) 
	            {
	                Object next = iter.next();
	                if (next instanceof DocumentSummary
	                		&& !((DocumentSummary)next).isCategory()) 
	                {
	                    String urlString = ((DocumentSummary) next).getUrl(true);
	                    // Parsing as a URL checks the string first; the display name is looked up
	                    // from the URL's external form, while the descriptor's URI is built from
	                    // the raw string.
	                    URL url = new URL(urlString);
	                    String displayName = getDisplayName(new URI(url.toExternalForm()));
	                    URIDescriptor urlDescriptor = new URIDescriptor();
	                    
	                    urlDescriptor.uri = new URI(urlString);
	                    
	                    urlDescriptor.label = displayName;
	                    // This adds to the runnable's own list from the job's thread, and
	                    // getURLDescriptors copies it into the shared list once the job ends.
	                    descriptors.add(urlDescriptor);
	                }
	            }
            } catch (MalformedURLException e) {
    			if (LOGGER.isLoggable(Level.SEVERE))
                {
                    // The logger's name and bundle are copied onto the record so the message key
                    // can be localized; the parameter is the whole selection list.
                    LogRecord lr = new LogRecord(
                            Level.SEVERE, "err.csidragsourceadapter.malformedurl.exception"); //$NON-NLS-1$
                    lr.setLoggerName(LOGGER.getName());
                    lr.setResourceBundle(LOGGER.getResourceBundle());
                    lr.setResourceBundleName(LOGGER.getResourceBundleName());
                    lr.setParameters(new Object[] {objects});
                    lr.setThrown(e);
                    LOGGER.log(lr);
                }
    		} catch (URISyntaxException e) {
    			if (LOGGER.isLoggable(Level.SEVERE))
                {
                    LogRecord lr = new LogRecord(
                            Level.SEVERE, "err.csidragsourceadapter.urisyntax.exception"); //$NON-NLS-1$
                    lr.setLoggerName(LOGGER.getName());
                    lr.setResourceBundle(LOGGER.getResourceBundle());
                    lr.setResourceBundleName(LOGGER.getResourceBundleName());
                    lr.setParameters(new Object[] {objects});
                    lr.setThrown(e);
                    LOGGER.log(lr);
                }
    		} 
    		catch (RuntimeException e) 
    		{
    			// Runtime failures, for example from getUrl or getDisplayName, also end the loop
    			// and are logged the same way.
    			if (LOGGER.isLoggable(Level.SEVERE))
                {
                    LogRecord lr = new LogRecord(
                            Level.SEVERE, "err.csidragsourceadapter.runtime.exception"); //$NON-NLS-1$
                    lr.setLoggerName(LOGGER.getName());
                    lr.setResourceBundle(LOGGER.getResourceBundle());
                    lr.setResourceBundleName(LOGGER.getResourceBundleName());
                    lr.setParameters(new Object[] {objects});
                    lr.setThrown(e);
                    LOGGER.log(lr);
                }
    		}
		}
	}

	/**
	 * Get URLs formatted string
	 */
	private String getURLsFormattedString()
	{
	    // Plain text output: each URI followed by a line separator, or an empty string when there
	    // are no descriptors.
	    List list = getURLDescriptors();
	    StringBuffer sb = new StringBuffer(300);
	    
	    for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            URIDescriptor urldescriptor = (URIDescriptor)iter.next();
            sb.append(urldescriptor.uri + LINE_SEPARATOR);
        } 
	    return sb.toString();
	}

	/**
	 * Get URLs HTML
	 */
	private String getURLsHTML()
	{
	    List list = getURLDescriptors();
	    StringBuffer sb = new StringBuffer(300);
	    
	    for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            URIDescriptor urldescriptor = (URIDescriptor)iter.next();
            // The label goes through HTMLUtil.escapeHtml, while the URI is inserted unchanged.
            String label = HTMLUtil.escapeHtml(urldescriptor.label);
            sb.append((HTML_A_HREF_START + urldescriptor.uri + HTML_A_HREF_END + label + HTML_A_END_TAG) + LINE_SEPARATOR);
        } 
	    return sb.toString();
	}

	/**
	 * Get URLs RTF
	 */
	private Object getURLsRTF()
	{
	    List list = getURLDescriptors();
	    
	    StringBuffer sb = new StringBuffer(300);
	    // With no descriptors the result is just the RTF header, a line separator and the closing
	    // brace.
	    sb.append(RTF_START_STRING + LINE_SEPARATOR);
	    
	    for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            URIDescriptor urldescriptor = (URIDescriptor)iter.next();
            sb.append(urldescriptor.uri + RTF_PARAGRAPH_STRING + LINE_SEPARATOR);
        	sb.append(LINE_SEPARATOR);
        } 
	    sb.append(RTF_END_STRING);
	    return sb.toString();
	}

	/**
	 * Get URLs filenames
	 */
	private String[] get_URLsFilenames()
	{
		// The paths keep the order of the descriptors.
		List fileNames = new ArrayList();
		
	    List list = getURLDescriptors();
	    
        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            URIDescriptor urldescriptor = (URIDescriptor)iter.next();
            String filename = createURLFile(urldescriptor);
            if (filename != null)
                fileNames.add(filename);
        } 
	    return (String[]) fileNames.toArray(new String[fileNames.size()]);
	}

	/**
	 * Create an URL file and return the file name
	 */
	private String createURLFile(URIDescriptor urldescriptor)
	{
	    String filename = null;
		
        String displayName = urldescriptor.label;
        
        // Path separators and other characters not allowed in file names become spaces, and dots
        // become underscores, so "Q3: plan/notes.v2" turns into "Q3  plan notes_v2".
        displayName = displayName.replace('\\', ' ');
        displayName = displayName.replace('/', ' ');
        displayName = displayName.replace('.', '_');
        displayName = displayName.replace(',', ' ');
        displayName = displayName.replace(':', ' ');
        displayName = displayName.replace('*', ' ');
        displayName = displayName.replace('<', ' ');
        displayName = displayName.replace('>', ' ');
        displayName = displayName.replace('|', ' ');
        displayName = displayName.replace('?', ' ');

        // Shorten long names to 40 characters
		if (displayName.length() > 40)
		{
			// Names longer than 40 characters keep their first 37 characters plus "...", so a
			// 50-character name becomes exactly 40 characters long.
			displayName = displayName.substring(0, 40 - "...".length());
			displayName = displayName.concat("...");
        }
			
		filename = displayName;
        String fileExtension = "";
        // When neither platform check is true, no extension is added and neither content branch
        // below runs, so the file is left empty.
        if(isWindows())
        	fileExtension = WINDOWS_SHORTCUT_EXTENSION;
        else if(isLinux()) 
        	fileExtension = LINUX_SHORTCUT_EXTENSION;
        
        String fileSeparator = System.getProperty("file.separator");
        
        File file;
        // Test mode writes to the system temp directory; otherwise the file goes in the plug-in's
        // state location.
        if (test) 
        {
        	String tempDir = System.getProperty("java.io.tmpdir");
        	file = new File(tempDir + fileSeparator + filename + fileExtension);
        }
        else {
            IPath PLUGIN_STATE_LOCATION = CSIViewsPlugin.getDefault().getStateLocation();
            IPath path = PLUGIN_STATE_LOCATION.append(filename + fileExtension);
        	file = new File(path.toOSString());
        }
        debugln("Path for dragSource file: " + file.getAbsolutePath());
        
        FileWriter writer = null; 
        try {
        	// createNewFile does nothing if the file exists and FileWriter then truncates it, so
        	// two labels that sanitize to the same name share one file holding the later
        	// descriptor's content.
        	file.createNewFile();
			writer = new FileWriter(file);
			// Test for OS and create the Link file
			if(isWindows()) 
				writer.write("[InternetShortcut]"+ LINE_SEPARATOR +"URL="+urldescriptor.uri);
			else if(isLinux()) {
					// Link entry whose Name is the sanitized, possibly shortened label rather than
					// the original label.
					writer.write("[Desktop Entry]");
					writer.write(LINE_SEPARATOR);
					writer.write("Version=1.0"); 
					writer.write(LINE_SEPARATOR);
					writer.write("Encoding=UTF-8");
					writer.write(LINE_SEPARATOR);
					writer.write("Name="+displayName); 
					writer.write(LINE_SEPARATOR);
					writer.write("Type=Link");
					writer.write(LINE_SEPARATOR);
					writer.write("URL="+urldescriptor.uri);
					writer.write(LINE_SEPARATOR);
					
					boolean foundMainDesktopShortcut = false;
					// Try to pick up the icon of the Lotus Notes desktop entry, if it exists.
					String appDirectory= fileSeparator +"usr" + fileSeparator + "share" + fileSeparator + "applications"; 
					File appDirFile = new File(appDirectory);
					if (appDirFile.isDirectory()) 
					{
						// Takes the first file whose absolute path matches
						// LotusNotes8DesktopFileFilter; the order listFiles returns is not
						// specified.
						File[] files = appDirFile.listFiles(new LotusNotes8DesktopFileFilter());
						if (files.length > 0) {
							File mainAppDesktopFile = files[0];
							Reader reader = new FileReader(mainAppDesktopFile);
							BufferedReader bufferedReader = new BufferedReader(reader);
							// Copies only the first line starting with "Icon" from that file into
							// the new entry.
							while(bufferedReader != null && bufferedReader.ready()) {
								String line = bufferedReader.readLine();
								if (line!=null && line.startsWith("Icon")) {
									writer.write(line + LINE_SEPARATOR);
									foundMainDesktopShortcut = true;
									break;
								}
							}
							if (bufferedReader != null)
								bufferedReader.close();
						}

					}
					
					// Falls back to a fixed icon name when there is no directory, no matching
					// file, or no Icon line in it.
					if (!foundMainDesktopShortcut) 
						writer.write("Icon=gnome-fs-bookmark"+ LINE_SEPARATOR);
			}
			
		}catch(IOException e) {
			// The failure is logged with the file as its parameter, and the method still returns
			// the path.
			if (LOGGER.isLoggable(Level.SEVERE))
            {
                LogRecord lr = new LogRecord(
                        Level.SEVERE, "err.csidragsourceadapter.io.exception"); //$NON-NLS-1$
                lr.setLoggerName(LOGGER.getName());
                lr.setResourceBundle(LOGGER.getResourceBundle());
                lr.setResourceBundleName(LOGGER.getResourceBundleName());
                lr.setParameters(new Object[] {file});
                lr.setThrown(e);
                LOGGER.log(lr);
            }
		}finally {
            // Closing in finally releases the writer even when a write fails.
            try {
                if (writer != null) { 
                    writer.close(); 
                }
            } catch(IOException e) {
    			if (LOGGER.isLoggable(Level.SEVERE))
                {
                    LogRecord lr = new LogRecord(
                            Level.SEVERE, "err.csidragsourceadapter.io.exception"); //$NON-NLS-1$
                    lr.setLoggerName(LOGGER.getName());
                    lr.setResourceBundle(LOGGER.getResourceBundle());
                    lr.setResourceBundleName(LOGGER.getResourceBundleName());
                    lr.setParameters(new Object[] {file});
                    lr.setThrown(e);
                    LOGGER.log(lr);
                }
    		}
        }
        // The absolute path is returned whether or not the write succeeded.
        return file.getAbsolutePath();
	}
	
	/**
	 * Accepts a file when its whole absolute path matches the pattern, which means the path must
	 * end in ".desktop".
	 */
	private static final class LotusNotes8DesktopFileFilter implements FileFilter
	{
		final Pattern pattern;

		public LotusNotes8DesktopFileFilter() {
			// Compiled once for each filter instance; matches() must cover the whole path string.
			pattern = Pattern.compile(".*Lotus Notes.*\\.desktop");
		}

		public boolean accept(File path) {
			Matcher m = pattern.matcher(path.getAbsolutePath());
			return m.matches();
		}
	};

	public void dragStart(DragSourceEvent event) 
	{       
		super.dragStart(event);
        // Setting doit to false cancels the drag before any data is requested.
        event.doit = dragStartDoIt();
	}
	
	public boolean dragStartDoIt()
	{
	    boolean doit = false;
		debugln("dragStart");
		// Clearing here keeps descriptors from an earlier drag from being reused for this
		// selection.
		urlDescriptors.clear();
		ISelection sel = selectionProvider.getSelection();
		// Only a non-empty structured selection allows the drag.
		if (sel instanceof IStructuredSelection && !sel.isEmpty()) 
		{
            doit = true;
		}
	    return doit;
	}
	
	private boolean validateOutlineEntryDrag(IStructuredSelection selection)
	{
		boolean result=false;
		Iterator iter = selection.iterator();
		while (iter.hasNext()) 
		{
			iter.next();
		}
		return result;
	}
	
	/**
     * Method declared on DragSourceListener
     */

    public void  dragFinished(DragSourceEvent event) 
    {
    	debugln("dragFinished");
		super.dragFinished(event);
		// The cache is emptied so it does not keep the finished drag's descriptors; the next data
		// request rebuilds them.
		urlDescriptors.clear();
    	debugln("dragFinished");
    }
    
    public IFolderKey getFolderKey()
    {
    	// This does not check the model for null, unlike getDocumentStoreKey.
    	return model.getFolderKey();
    }
    
    public IDocumentStoreKey getDocumentStoreKey()
    {
        // Returns null when there is no model.
        if (model != null) {
            return model.getDocumentStoreKey();
        }
        return null;
    }
  
    public List getUrlDescriptors()
    {
        // Returns the live cache rather than a copy, so its contents change with dragStart,
        // dragFinished and each data request.
        return urlDescriptors;
    }
       
    public boolean isWindows()
    {
    	boolean result;
	    // In case of junit
	    if(test)
	        result=isWindowsTest;
	    else
	    	result=(Platform.getOS().equalsIgnoreCase("win32")); 
		return result;
    }
    
    public boolean isLinux()
    {
   		boolean result;
	    // In case of junit
	    if(test)
	       result=isLinuxTest;
	    else
	    	result=(Platform.getOS().equalsIgnoreCase("linux")); 
		return result;
    }
    
    // set the Linux value for test cases
    public void setLinuxTest(boolean isLinuxTest)
    {
    	// Has an effect only while the static test flag is true.
    	this.isLinuxTest = isLinuxTest;
    }
    
    //set the Windows value for test cases
    public void setWindowsTest(boolean isWindowsTest)
    {
    	// Has an effect only while the static test flag is true.
    	this.isWindowsTest = isWindowsTest;
    }
    
    
}
