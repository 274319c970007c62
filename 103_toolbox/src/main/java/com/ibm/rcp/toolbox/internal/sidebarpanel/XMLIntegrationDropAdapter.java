/*
 * Lets a sidebar viewer accept dropped files, URLs, HTML links and document references, and turns
 * each drop into an extension.xml file that an InstallXMLFilesJob installs. SWT drag events first
 * pass through changeEventType, which forces a link operation and picks the transfer type for the
 * platform; getTypes and validateDrop offer and accept a matching per-platform set. drop pulls an
 * href out of HTML text, then ViewerDropAdapter calls performDrop, which sends web addresses to
 * performDropHttpUrl and everything else to the static performDropAction. performDropHttpUrl
 * rewrites some addresses and downloads the file in a background Job, retrying while a login page
 * comes back, while performDropAction maps file paths or the current document selection to NRPC
 * addresses. The static TYPES array is shared by all instances.
 */
package com.ibm.rcp.toolbox.internal.sidebarpanel;

import com.ibm.rcp.context.service.document.DocumentContextService;
import com.ibm.rcp.context.service.document.DocumentSelection;
import com.ibm.rcp.context.service.document.IDocumentContext;
import com.ibm.rcp.swt.dnd.FileDescriptorTransfer;
import com.ibm.rcp.swt.dnd.URIDescriptor;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.management.InstallXMLFilesJob;
import com.ibm.rcp.toolbox.internal.util.ToolboxHttpRequests;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

/**
 * Drop adapter that provides drop type checking
 * 
 */
public class XMLIntegrationDropAdapter extends ViewerDropAdapter {
	/**
	 * Bitmask of the four operations that validateDrop accepts; any other operation value is
	 * refused there.
	 */
	public static final int DROP_OPERATIONS = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK | DND.DROP_DEFAULT;

	/**
	 * Built lazily by getTypes and then kept for the life of the class, so every adapter instance
	 * shares the same platform's list.
	 */
	public static Transfer[] TYPES;

	/**
	 * Name of the file fetched from a dropped address; it is appended as a filename parameter or
	 * as the $file segment of NRPC addresses.
	 */
	private static final String EXT_XML_FILENAME = "extension.xml";
	
	public static final String ACCOUNT_NAME = "accountName";
	public static final String PASSWORD_FIELD = "passwordField";
	public static final String USER_NAME_FIELD = "userNameField";
	public static final String TOOL_BOX_ACCOUNT_TYPE = "HTTP";
	public static final String ACCOUNT_TOOL_IDS_PROP = "toolids";
	
	
	/**
	 * 
	 * @param currViewer
	 */
	public XMLIntegrationDropAdapter(final Viewer currViewer) {
		super(currViewer);
	}
    
    
    /**
     * Runs changeEventType before the superclass so the adjusted detail and data type are what the
     * drop machinery sees when the drop is accepted.
     */
    @Override
	public void dropAccept(DropTargetEvent event) {
        changeEventType(event);

        super.dropAccept(event);
    }
    
    /**
     * The event here carries the user's newly chosen operation, so the forced link operation is
     * reapplied or it would be lost mid-drag.
     */
    @Override
	public void dragOperationChanged(DropTargetEvent event) {
        changeEventType(event);

        super.dragOperationChanged(event);
    }
    
    /**
     * Adjusts a drag event in place before the superclass sees it; only the platform branch
     * changes the event, the logging block does not. On Mac the first text type sets detail to
     * DROP_LINK and stops; on win32 each match of the non-SWT URLTransfer sets DROP_LINK, trims
     * event.dataTypes to that single type and makes it current; elsewhere each HTML type sets
     * DROP_LINK and becomes current.
     */
    private void changeEventType(DropTargetEvent event)
    {
    	 /* debug */
    	
    	if (ToolboxLogger.get().isLoggable(Level.FINEST))
    	{
    		ToolboxLogger.get().finest("in changeEventType");
    		
    		// At FINEST only, logs which known transfer kind each offered type matches; a type
    		// matching several kinds is reported under the first in this order.
    		TransferData[] dataTypes = event.dataTypes;
    		
    		ToolboxLogger.get().finest("dataTypes.l=" + dataTypes.length);
    		 
    		for (int i=0; i<dataTypes.length; i++)
    		{
    	        if (HTMLTransfer.getInstance().isSupportedType(dataTypes[i]))
    	        {
    	        	ToolboxLogger.get().finest("HTMLTransfer");
    	        }
    	        else if (URLTransfer.getInstance().isSupportedType(dataTypes[i]))
    	        {
    	        	ToolboxLogger.get().finest("URLTransfer");
    	        }
    	        else if (FileTransfer.getInstance().isSupportedType(dataTypes[i]))
    	        {
    	        	ToolboxLogger.get().finest("FileTransfer");
    	        }
    	        else if (TextTransfer.getInstance().isSupportedType(dataTypes[i]))
    	        {
    	        	ToolboxLogger.get().finest("TextTransfer");
    	        }
                else if (com.ibm.rcp.swt.dnd.URLTransfer.getInstance().isSupportedType(dataTypes[i]))
                {
                    ToolboxLogger.get().finest("com.ibm.rcp.swt.dnd.URLTransfer"); 
                }
                else if (FileDescriptorTransfer.getInstance().isSupportedType(dataTypes[i]))
                {
                    ToolboxLogger.get().finest("FileDescriptorTransfer"); 
                }
    		}
    	}
    	
    	 /* end debug */
        if (Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX)) 
        {
             // Only one text type is needed to force the link operation, so the loop breaks after
             // the first match.
             TransferData[] dataTypes = event.dataTypes;
             for (int i=0; i<dataTypes.length; i++) 
             {
            	 if (TextTransfer.getInstance().isSupportedType(dataTypes[i])) 
            	 {
            		 if (ToolboxLogger.get().isLoggable(Level.FINEST))
            		 {
            			 ToolboxLogger.get().finest("changing event.detail on mac from " 
            					 + event.detail + " to " + DND.DROP_LINK);
            		 }
                     event.detail = DND.DROP_LINK;
                     break;
                 }
             }
        }    
        else if ("win32".equalsIgnoreCase(SWT.getPlatform()))
        {
             // The loop keeps reading this local copy of the original array, so a later match can
             // still replace the one-element list assigned below.
             TransferData[] dataTypes = event.dataTypes;
             for (int i=0; i<dataTypes.length; i++) 
             {
                 if (com.ibm.rcp.swt.dnd.URLTransfer.getInstance().isSupportedType(dataTypes[i])) 
                 {
                	 if (ToolboxLogger.get().isLoggable(Level.FINEST))
            		 {
            			 ToolboxLogger.get().finest("changing win32 url transfer event");
            		 }
                     event.detail = DND.DROP_LINK;
                     // Leaves the URL type as the only data type the superclass and drop will see,
                     // so dataTypes and currentDataType agree.
                     TransferData[] datas = new TransferData[1];
                     datas[0] = dataTypes[i];
                     event.dataTypes = datas;
                     event.currentDataType = dataTypes[i];
                 }
             }
        }
        else
        {
             TransferData[] dataTypes = event.dataTypes;
             for (int i=0; i<dataTypes.length; i++) 
             {
                 // No break here: with several HTML entries the last one becomes currentDataType.
                 if (HTMLTransfer.getInstance().isSupportedType(dataTypes[i])) 
                 {
                	 if (ToolboxLogger.get().isLoggable(Level.FINEST))
            		 {
            			 ToolboxLogger.get().finest("changing non-win32 html transfer event");
            		 }
                     event.detail = DND.DROP_LINK;
                     event.currentDataType = dataTypes[i];
                 }
             }
        }
     }

    /**
     * Adjusts the event on entry as well, so validation during the drag already sees the link
     * operation and chosen type.
     */
    @Override
    public void dragEnter(DropTargetEvent event)
    {
    	changeEventType(event);

    	super.dragEnter(event);
    }

	/**
	 * Returns the transfers for the current platform: win32 takes files, the non-SWT URL transfer
	 * and file descriptors; Mac takes files, SWT URLs and text; other systems take HTML, files and
	 * text. The array is built on the first call only, so later calls return the same shared
	 * array.
	 */
	public Transfer[] getTypes() {
		if (TYPES == null) {
			if ("win32".equalsIgnoreCase(SWT.getPlatform())) {
				if (ToolboxLogger.get().isLoggable(Level.FINEST))
				{
					ToolboxLogger.get().finest("in GetTypes: win32");
				}
				TYPES = new Transfer[] {FileTransfer.getInstance(), 
						com.ibm.rcp.swt.dnd.URLTransfer.getInstance(),
						FileDescriptorTransfer.getInstance()
				};
			} else if (Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX)) {
				if (ToolboxLogger.get().isLoggable(Level.FINEST))
				{
					ToolboxLogger.get().finest("in GetTypes: mac");
				}
                TYPES = new Transfer[] {FileTransfer.getInstance(),
                						URLTransfer.getInstance(),
                						TextTransfer.getInstance()
                };
            } else {
            	if (ToolboxLogger.get().isLoggable(Level.FINEST))
            	{
            		ToolboxLogger.get().finest("in GetTypes: linux/other");
            	}
                TYPES = new Transfer[] {HTMLTransfer.getInstance(),
						FileTransfer.getInstance(),
						TextTransfer.getInstance()
				};
            }
		}

    	// Lists the supported types on every call at FINEST, not only when the array is first
    	// built.
    	if (ToolboxLogger.get().isLoggable(Level.FINEST))
    	{
    		for (int i=0; i<TYPES.length; i++)
        	{
        		ToolboxLogger.get().finest("in GetTypes: supported type=" + TYPES[i]);
        	}
    	}
		return XMLIntegrationDropAdapter.TYPES;
	}

	
	/**
	 * Accepts only the four operations in DROP_OPERATIONS; any other value leaves the result
	 * false. Within them FileTransfer is valid on every platform, and the remaining accepted types
	 * mirror getTypes per platform. The checks are independent, so a type matching several
	 * transfers still just yields true. The target argument is not consulted, so any position in
	 * the viewer is allowed.
	 */
	@Override
	public boolean validateDrop(Object target, int operation, TransferData data) {

		if (ToolboxLogger.get().isLoggable(Level.FINEST))
		{
			ToolboxLogger.get().finest("in validateDrop operation=" + operation);
		}
		
		boolean retBool_isValid = false;
		switch (operation) {
		case DND.DROP_DEFAULT:
		case DND.DROP_COPY:
		case DND.DROP_MOVE:
		case DND.DROP_LINK:

			if (FileTransfer.getInstance().isSupportedType(data)) {
				if (ToolboxLogger.get().isLoggable(Level.FINEST))
				{
					ToolboxLogger.get().finest("in validateDrop: type is FileTransfer");
				}
				retBool_isValid = true;
			} 
			if ("win32".equalsIgnoreCase(SWT.getPlatform()))
			{
				if (FileDescriptorTransfer.getInstance().isSupportedType(data)) {
					if (ToolboxLogger.get().isLoggable(Level.FINEST))
					{
						ToolboxLogger.get().finest("in validateDrop: type is FileDescriptorTransfer");
					}
					retBool_isValid = true;
				}
				if (com.ibm.rcp.swt.dnd.URLTransfer.getInstance().isSupportedType(data)) {
					if (ToolboxLogger.get().isLoggable(Level.FINEST))
					{
						ToolboxLogger.get().finest("in validateDrop: type is com.ibm.rcp.swt.dnd.URLTransfer");
					}
					retBool_isValid = true;
				}
			}
			else if (Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX)) {
				if (URLTransfer.getInstance().isSupportedType(data)) {
					if (ToolboxLogger.get().isLoggable(Level.FINEST))
					{
						ToolboxLogger.get().finest("in validateDrop: type is URLTransfer");
					}
					retBool_isValid = true;
				} 
				if (TextTransfer.getInstance().isSupportedType(data)) {
					if (ToolboxLogger.get().isLoggable(Level.FINEST))
					{
						ToolboxLogger.get().finest("in validateDrop: type is TextTransfer");
					}
					retBool_isValid = true;
				}
				
			}	
			else 
			{
				if (HTMLTransfer.getInstance().isSupportedType(data)) {
					if (ToolboxLogger.get().isLoggable(Level.FINEST))
					{
						ToolboxLogger.get().finest("in validateDrop: type is HTMLTransfer");
					}
					retBool_isValid = true;
				}
				if (TextTransfer.getInstance().isSupportedType(data)) {
					if (ToolboxLogger.get().isLoggable(Level.FINEST))
					{
						ToolboxLogger.get().finest("in validateDrop: type is TextTransfer");
					}
					retBool_isValid = true;
				}
			}
			
		}
		if (ToolboxLogger.get().isLoggable(Level.FINEST))
		{
			ToolboxLogger.get().finest("in validateDrop: returning " + retBool_isValid);
		}
		return retBool_isValid;
	}

	/**
	 * create NRPC uri
	 * 
	 * @param notesURI
	 * @param filename
	 * 
	 * @return the NRPC uri
	 * @throws URISyntaxException
	 */
	public static URI convertNotesURIToNRPCURI(URI notesURI, String filename) throws URISyntaxException
	{
		URI retURI = null;
		
		// Spaces are escaped first so the filename can sit inside a URI; filename must be non-null
		// at this point.
		filename = filename.replaceAll(" ", "%20");
		
		String path = notesURI.getPath();
		// An empty path returns only the escaped filename; convertNotesURIsToNRPCURIs relies on
		// this to spot URIs with no database path.
		if (path.length() == 0) {
			retURI = new URI(filename);
		} else {
			//get the dbName
			String dbPath = path.substring(1);
			if (dbPath.indexOf('/') == -1) {
				throw new URISyntaxException(path, "missing document path");
			}
			String dbname = dbPath.substring(0, dbPath.indexOf('/'));
			if (dbname.endsWith(".nsf")) {
				// Only a trailing .nsf is removed; either way the name gets the __ prefix, so
				// mail.nsf becomes __mail and db becomes __db.
				dbname = "__" + dbname.substring(0, dbname.length() - ".nsf".length());
			} else {
				dbname = "__" + dbname;
			}
			
			//get the path after the database, skipping its first segment (but include the starting slash)
			String fullpath = dbPath.substring(dbPath.indexOf('/')).substring(1);
			int x = fullpath.indexOf('/');
			if (x != -1) {
				fullpath = fullpath.substring(x);
			} else {
				fullpath = "/" + fullpath;
			}
			
			String fileExt = "";
			if (filename != null) {
				fileExt = "/$file/" + filename;
			}
			String server = notesURI.getHost();
			if (server == null) {
				server = "";
			}
			retURI = new URI("NRPC://"+ server + "/" + dbname + "/0" + fullpath + fileExt);
		}
		
		return retURI;		
	}

	
	/**
	 * convenience method
	 * 
	 * @param uris
	 * @param filename
	 * @param filesForUris
	 */
	public static List convertNotesURIsToNRPCURIs(List uris, String filename, File[] filesForUris)
	{
		// Returns strings, and the result can be shorter than the input, since non-URI entries,
		// failed conversions and unmatched file fallbacks add nothing. filesForUris is matched by
		// position in uris, counting non-URI entries too, because idx advances for every element.
		List retList = new ArrayList();
		int idx=0;
		
		for (Object next : uris)
		{
			if (next instanceof URI)
			{
				URI uri = (URI) next;
				try 
				{
					String convertedStr = convertNotesURIToNRPCURI(uri, filename).toString();
					
					// The converted string equals filename only when the URI had an empty path and
					// filename had no spaces to escape; then the dropped file at the same position
					// is used, or nothing if there is none.
					if (convertedStr.equals(filename))
					{
						//no database path, use the dropped file instead
						if (filesForUris != null && idx < filesForUris.length)
						{
							retList.add(filesForUris[idx].toString());
						}
					}
					else
					{
						retList.add(convertedStr);
					}
				}
				catch (URISyntaxException e)
				{
					// A bad URI is printed and skipped, so one failure does not stop the remaining
					// conversions.
					e.printStackTrace();
				}
			}
			idx++;
		}
		return retList;
	}
    
    @Override
    public void drop (DropTargetEvent event) 
	{

        if (ToolboxLogger.get().isLoggable(Level.FINEST))
		{
			ToolboxLogger.get().finest("in drop(event)");
		}
    	
    	if ((!"win32".equalsIgnoreCase(SWT.getPlatform()))
            &&	HTMLTransfer.getInstance().isSupportedType(event.currentDataType) 
    		&&	(event.data instanceof String)) 
    	{
    		String HREF_STR = "href=\"";
			String data = (String) event.data;
			int startIndex = data.indexOf(HREF_STR);
			if (startIndex == -1) {
				return;
			}
			// The value ends at the next double quote after the opening href=".
			int endIndex = data.indexOf("\"", startIndex + HREF_STR.length());
			String urlString = data.substring(startIndex + HREF_STR.length(), endIndex);
			
			try 
			{
				event.data = new URL(urlString);
			} 
			catch (MalformedURLException e)
			{
				return;
			}
    	}
    	
    	super.drop(event);
    }
    
	/**
	 * Always reports success. Strings, URLs and URIDescriptors whose URI does not start with notes
	 * in any case go to performDropHttpUrl, unless the address contains SKIP_THIS_STR, in which
	 * case they are ignored. Everything else, including notes-prefixed URIDescriptors, path arrays
	 * and lists, goes to the static performDropAction.
	 */
	@Override
	public boolean performDrop(Object obj) 
	{
		String SKIP_THIS_STR = "xsp/.ibmmodres/domino/OpenAttachment";
		
		if (ToolboxLogger.get().isLoggable(Level.FINEST))
		{
			ToolboxLogger.get().finest("in performDrop(obj) obj=" + obj);
		}
		if (obj instanceof String)
		{
		    if (((String) obj).contains(SKIP_THIS_STR))
		    {
                if (ToolboxLogger.get().isLoggable(Level.FINEST))
                {
                    ToolboxLogger.get().finest("in performDrop(obj) - skipping this object since it is not a supported url to drag.");
                }
                return true;
		    }
		    if (ToolboxLogger.get().isLoggable(Level.FINEST))
			{
				ToolboxLogger.get().finest("in performDrop(obj) object is String-> calling performDropHttpUrl");
			}
			try 
			{
				// A string that is not a valid URL is printed and ignored; the drop still returns
				// true.
				performDropHttpUrl(new URL((String) obj));
			} 
			catch (MalformedURLException e) 
			{
				e.printStackTrace();
			}
		}
		else if (obj instanceof URL)
		{
			if (ToolboxLogger.get().isLoggable(Level.FINEST))
			{
				ToolboxLogger.get().finest("in performDrop(obj) object is URL-> calling performDropHttpUrl");
			}
            if (((URL) obj).toString().contains(SKIP_THIS_STR))
            {
                if (ToolboxLogger.get().isLoggable(Level.FINEST))
                {
                    ToolboxLogger.get().finest("in performDrop(obj) - skipping this object since it is not a supported url to drag.");
                }
                return true;
            }
			performDropHttpUrl((URL) obj);
		}
        else if (obj instanceof URIDescriptor &&
                 !((URIDescriptor)obj).uri.toString().toLowerCase().startsWith("notes"))
        {
            // A MalformedURLException from toURL is printed and ignored, and this branch returns
            // true either way.
            try 
            {
                if (ToolboxLogger.get().isLoggable(Level.FINEST))
                {
                    ToolboxLogger.get().finest("in performDrop(obj) object is URIDescriptor-> calling performDropHttpUrl");
                }
                URL url = ((URIDescriptor)obj).uri.toURL();
                if (!url.toString().contains(SKIP_THIS_STR))
                {
                    performDropHttpUrl(url);
                }
                else
                {
                    if (ToolboxLogger.get().isLoggable(Level.FINEST))
                    {
                        ToolboxLogger.get().finest("in performDrop(obj) - skipping this object since it is not a supported url to drag.");
                    }
                }
            } 
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return true;
        }
		else 
		{		
			if (ToolboxLogger.get().isLoggable(Level.FINEST))
			{
				ToolboxLogger.get().finest("in performDrop(obj) calling performDropAction");
			}
			performDropAction(obj);
		}
		return true;
	}

	
	
	/**
	 * Rewrites assetDetails.xsp addresses into a direct extension.xml download, then hands the
	 * address to a background Job so the network read runs off the UI thread. Addresses without
	 * /assetDetails.xsp? are downloaded unchanged.
	 */
	private void performDropHttpUrl(URL url)
	{
		String urlStr = url.toString();
		
		if (urlStr.contains("/assetDetails.xsp?"))
		{
			//delete instance of amp;
			if (urlStr.indexOf("&amp;") != -1)
			{
				// Any &amp; left over from HTML markup is turned back into & so the parameter
				// searches below match.
				urlStr = urlStr.replaceAll("&amp;", "&");
			}
				
		
			if (!urlStr.contains("127.0.0.1:"))
			{
				urlStr = urlStr.replace("assetDetails.xsp", "getWidgetXML.xsp");
				urlStr = urlStr.replace("action=editDocument", "openDocument");
				urlStr = urlStr.replace("&documentId=", "&unid=");
				urlStr += "&nocount";
				
				urlStr += "&filename=" + EXT_XML_FILENAME;
										
				try {
					url = new URL(urlStr);
				} catch (MalformedURLException e) {
					// On failure the original url is kept and still downloaded.
					ToolboxLogger.get().logp(Level.SEVERE, getClass()
							.getName(), "performDropHttpUrl", e.getMessage(), e);
				}
			}
			else
			{
				//get the repId
				String REPID_STR = "&repid";
				
				int repStrPos = urlStr.indexOf(REPID_STR);
				int nextParamPos;
				String repId = null;
				String docId = null;
				
				if (repStrPos != -1)
				{
					//there is a repositoryId in the url
					nextParamPos = urlStr.indexOf("&", repStrPos+1);
					if (nextParamPos != -1)
					{
						// The +1 skips the = after &repid; the value runs to the next & or to the
						// end of the string.
						repId = urlStr.substring(repStrPos+REPID_STR.length()+1, nextParamPos);
					}
					else
					{
						repId = urlStr.substring(repStrPos+REPID_STR.length()+1);
					}
					
					//also need to get the host name
					
					int pos = urlStr.indexOf("/xsp/");
					
					if (pos != -1)
					{
						// Defaults to the loopback host when no !! marker follows /xsp/.
						String hostname = "127.0.0.1";
						
						int hostPos = urlStr.indexOf("!!", pos);
						if (hostPos != -1)
						{
							// pos + 5 skips the five characters of /xsp/.
							hostname = urlStr.substring(pos + 5, hostPos);
						}

						
						String DOC_ID_STR = "documentId";
						int docStrPos = urlStr.indexOf(DOC_ID_STR);
						nextParamPos = -1;
						if (docStrPos != -1)
						{
							//there is a documentId in the url
							nextParamPos = urlStr.indexOf("&", docStrPos);
							if (nextParamPos != -1)
							{
								docId = urlStr.substring(docStrPos + DOC_ID_STR.length() + 1, nextParamPos);
							}
							else
							{
								docId = urlStr.substring(docStrPos + DOC_ID_STR.length() + 1);
							}
							
							String nrpcUrlStr = "NRPC://" + hostname + "/__" + repId + "/0/" + docId +"/$file/" + EXT_XML_FILENAME;
							
							try {
								url = new URL(nrpcUrlStr);
							} catch (MalformedURLException e) {
								ToolboxLogger.get().logp(Level.SEVERE, getClass()
										.getName(), "performDropHttpUrl", e.getMessage(), e);
							}
						}
					}
				}
				
			}
		}
		
		// The job reads the address through this final copy, since the anonymous class cannot use
		// the reassigned parameter.
		final URL url_f = url;
		
		// Downloads the address to a temp file and schedules InstallXMLFilesJob for it. HTTP
		// addresses go through ToolboxHttpRequests; when the saved file contains names.nsf?Login
		// the loop requests again, deleting the previous file once a new stream arrives. Other
		// protocols are read through URLConnection and not retried. An IOException shows an error
		// dialog and ends the loop. The result is always OK_STATUS, even when nothing was
		// installed.
		Job extXmlJob_getEXTXML = new Job(Toolbox.getResourceString("dnd.url.job")) {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
                InputStream in = null;
                BufferedOutputStream out = null;
                FileReader fr = null;

				boolean performLoop = true;
				int loopCount = 0;

				File outputFile = null;
				String externalUrlStr = url_f.toString();
				
				URL urlToUse = url_f;
				
				try
				{
					// The address is decoded, &amp; unescaped and spaces re-escaped; if decoding
					// fails the undecoded string is kept, and if the result is not a valid URL the
					// original url_f is used.
					externalUrlStr = URLDecoder.decode(externalUrlStr, "UTF-8");
				}
				catch (UnsupportedEncodingException e1)
				{
					e1.printStackTrace();
				}
				catch (IllegalArgumentException e1)
				{
					e1.printStackTrace();
				}
				
				if (externalUrlStr.indexOf("&amp;") != -1)
				{
					externalUrlStr = externalUrlStr.replaceAll("&amp;", "&");
				}
				
				externalUrlStr = externalUrlStr.replaceAll(" ", "%20");
				
				try
				{
					URL fixedUrl = new URL(externalUrlStr);
					urlToUse = fixedUrl;
				}
				catch (MalformedURLException e)
				{
				}

				
				// repeat the request while the response is a login page.
				// logins only happen on the web so, we don't
				// worry about NRPC
				while (performLoop) {
					try {
						if (urlToUse.getProtocol().toLowerCase()
								.startsWith("http")) {

							// No extra headers are added; loopCount is passed before being
							// incremented, so the first request gets 0 and the count covers HTTP
							// requests only.
							Map additionalHeaders = new HashMap();
							in = ToolboxHttpRequests.getHttpInputStream(
									urlToUse, loopCount, additionalHeaders,
									true, true);
							loopCount++;
						} else {
							URLConnection urlConn = urlToUse.openConnection();
							in = urlConn.getInputStream();
						}

						if (in != null) {
							// A file from an earlier login-page pass is removed only once a new
							// stream is in hand.
							if (outputFile != null
									&& outputFile.exists()) {
								outputFile.delete();
							}
							// A StringBufferInputStream from the request ends the job at once
							// without saving or installing anything.
							if (in instanceof StringBufferInputStream) {
								return Status.OK_STATUS;
							}

							// Transfer bytes from in to out
							byte[] buf = new byte[1024];

							// store xml file in the temp dir
							String tmpDir = System.getProperty("java.io.tmpdir");
							// A random number names the file, for example url.12345.xml inside
							// java.io.tmpdir.
							int uniqueInt = java.lang.Math.abs((new java.util.Random())
									.nextInt());
							String tmpFilePath = tmpDir + File.separator + "url."
									+ uniqueInt + ".xml";

							out = new BufferedOutputStream(new FileOutputStream(
									tmpFilePath));

							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}

							out.flush();

							String[] extensionUrls = new String[1];

							extensionUrls[0] = urlToUse.toString();
							// A lower-case nrpc: in the address is changed to NRPC: before the
							// address is passed to the installer.
							if (extensionUrls[0].indexOf("nrpc:") != -1) {
								extensionUrls[0] = extensionUrls[0].replace("nrpc:",
										"NRPC:");
							}
							outputFile = new File(tmpFilePath);
							File[] extXMLToImport = new File[1];
							extXMLToImport[0] = outputFile;

							if (urlToUse.getProtocol().toLowerCase()
									.startsWith("http")) {
								// For HTTP the saved file is scanned line by line; any line
								// containing names.nsf?Login marks a login page and restarts the
								// loop for another request, leaving this file to be deleted on the
								// next pass.
								fr = new FileReader(extXMLToImport[0]);
								BufferedReader br = new BufferedReader(fr);
								String line = br.readLine();

								performLoop = false;
								while (line != null) {
									if (line.contains("names.nsf?Login")) {
										performLoop = true;
										break;
									} else {
										line = br.readLine();
									}
								}
								if (performLoop) {
									continue;
								}
								
								//close file reader too
								fr.close();
							} else {
								// no http across nrpc so, we're fine
								performLoop = false;
							}

	                        // Install runs as its own job, with the address and the saved file at
	                        // matching positions.
	                        InstallXMLFilesJob installContributedExtensions =
	                                    new InstallXMLFilesJob(extensionUrls,
	    							extXMLToImport);
	                        installContributedExtensions.schedule();
	                        return Status.OK_STATUS;
						}
						// Reached only when the request gives no stream. After one or two HTTP
						// requests, a file saved by an earlier pass is installed; otherwise the
						// loop ends and any leftover file is deleted. For example, a null stream
						// on the second request (loopCount 2) installs the file from the first,
						// while on the third (loopCount 3) that file is deleted.
						if (loopCount > 0 && loopCount < 3 && outputFile != null
								&& outputFile.exists()) {
							performLoop = false;
							// outputFile exists & we have URLs to process. Go
							// ahead and do it, otherwise it's dead at this
							// point
							String[] extensionUrls = new String[1];
							extensionUrls[0] = urlToUse.toString();
							File[] extXMLToImport = new File[1];
							extXMLToImport[0] = outputFile;

	                        InstallXMLFilesJob installContributedExtensions =
	                                new InstallXMLFilesJob(extensionUrls,
									extXMLToImport);
							installContributedExtensions.schedule();
						} else {
							performLoop = false;
							if (outputFile != null && outputFile.exists())
							{
								outputFile.delete();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						// The error dialog is shown for any read or write failure, not only for
						// HTTP requests.
						showDNDHTTPError(Toolbox
								.getResourceString("dnd.url.failed"));
						performLoop = false;
					} finally {
						// Streams are closed after every pass, including the continue for a login
						// page, so each retry opens fresh ones; failures while closing are
						// ignored.
						try {
							if (in != null) {
								in.close();
							}
                        } catch (IOException e) {
                        }
						try {
							if (out != null) {
								out.close();
							}
                        } catch (IOException e) {
                        }
	                    try
	                    {
	                       if (fr != null)
	                       {
	                           fr.close();
	                       }
                        }
                        catch (IOException e)
                        {
                        }
					}

				}

				return Status.OK_STATUS;			
			}
				
           // Opens the dialog through a UIJob because this runs on the job's worker thread and SWT
           // widgets must be created on the display thread.
           private void showDNDHTTPError(final String errorMessage) {

        	   UIJob openDialog = new UIJob(Toolbox.getResourceString("dnd.url.job")) {
                   public IStatus runInUIThread(IProgressMonitor progressMonitor) {
                       String[] okLabels={IDialogConstants.OK_LABEL};
                       Shell uiShell = Display.getDefault().getActiveShell();
                       MessageDialog msgErrDlg = new MessageDialog(uiShell,
                               Toolbox.getResourceString("dnd.requires.auth.dialog.title"), 
                               null, 
                               errorMessage, 
                               MessageDialog.ERROR, okLabels, 0);
                       msgErrDlg.open();
                       return(Status.OK_STATUS);
                   }
               };
               openDialog.schedule();
           }
			
		};
		// Scheduling returns at once; the download and install finish later, after performDrop has
		// already returned true.
		extXmlJob_getEXTXML.schedule();
		
	}
	/**
	 *  convenience method for getting drag data to create extension.xml url
     *  
     * @param useTempDir not used
	 */
	public static void performDropAction(Object obj, boolean useTempDir)
	{
		performDropAction(obj);
	}
	
	
    /**
     * install the extension.xml files for the dropped object
     * 
     * @param obj
     */
    public static void performDropAction(Object obj) 
    {
        // Decides whether the dropped object or the current document selection names the
        // extensions, then schedules InstallXMLFilesJob. A String[] of paths defers to the
        // selection only when every path lies under the temp directory or contains TemporaryItems;
        // a List is turned into strings and used directly; any other object defers to a non-empty
        // selection. A URIDescriptor still present at the end is converted to an NRPC address; any
        // other object that is not a String[] by then installs nothing.
        if (ToolboxLogger.get().isLoggable(Level.FINEST))
        {
            ToolboxLogger.get().finest("in performDropAction(obj)  obj=" + obj);
        }
        
        File[] fileForUris = null;
        
        DocumentSelection newSelection = DocumentContextService.getDefault()
				.getDocumentSelection();
        
        boolean obtainUrlFromDocSelection = true;
        
        if (obj instanceof String[])
        {
        	String[] objString = (String[]) obj;
			
			String tempDir = System.getProperty("java.io.tmpdir");
			String tempDirRoot = tempDir;
			
			// The separator check keeps the prefix well formed, so /tmp becomes /tmp/notes.
			if (!tempDir.endsWith(File.separator)) {
				tempDir = tempDir + File.separator;
			}
			tempDir = tempDir + "notes";
			String tempDir2 = "TemporaryItems";
			for (int x = 0; x < objString.length; x++) {

				if (ToolboxLogger.get().isLoggable(Level.FINEST))
				{
					ToolboxLogger.get().finest("tempDir=" + tempDir);
					ToolboxLogger.get().finest("tempDir2=" + tempDir2);
					ToolboxLogger.get().finest("obj[x]=" + objString[x]);
				}
				
				// One path outside all three temp locations is enough to use the dropped paths
				// themselves; an empty array leaves the flag true.
				if (!objString[x].startsWith(tempDir) && !objString[x].contains(tempDir2)
						&& !objString[x].startsWith(tempDirRoot)) {
					obtainUrlFromDocSelection = false;
					break;
				} else {
					obtainUrlFromDocSelection = true;
				}
			}

        }
        else if (obj instanceof List)
        {
        	//convert it to a String[]
        	String[] objString = new String[((List) obj).size()];
        	
        	for (int x=0; x<((List)obj).size(); x++)
        	{
        		objString[x] = ((List)obj).get(x).toString();
        		
        		if (ToolboxLogger.get().isLoggable(Level.FINEST))
        		{
        			ToolboxLogger.get().finest("added=" + objString[x]);
        		}
        	}
        	
        	// Lists skip the selection entirely and continue as a String[] of each element's
        	// toString.
        	obj = objString;
        	obtainUrlFromDocSelection = false;
        }
        
        
        
        
		
        // The selection's URIs are converted with each dropped path at the same position as a
        // fallback, so a selection URI with no database path installs from the dropped file
        // instead.
        if (obtainUrlFromDocSelection && ((newSelection != null) && !newSelection.isEmpty())) 
        {
        	if (ToolboxLogger.get().isLoggable(Level.FINEST))
        	{
        		ToolboxLogger.get().finest("trying to use document selection");
        	}
			IDocumentContext[] selectionArray = newSelection.getItems();
			List webUrlList = new ArrayList();
			for (int x = 0; x < selectionArray.length; x++) {
				IDocumentContext context = selectionArray[x];
				webUrlList.add(context.getURI());

				if (ToolboxLogger.get().isLoggable(Level.FINEST))
				{
					ToolboxLogger.get().finest("context.getURI()=" + context.getURI());
				}
			}

			if (obj instanceof String[])
			{
	            String[] objString = (String[]) obj;
	            
	            // fileForUris is only filled here, so it stays null for installs whose paths came
	            // straight from the drop or when the selection is empty.
	            fileForUris = new File[objString.length];
	            for (int x=0; x<objString.length; x++)
	            {
	            	fileForUris[x] = new File(objString[x]);
	            }

			}
			
			
			List nrpcList = XMLIntegrationDropAdapter.convertNotesURIsToNRPCURIs(webUrlList,
					EXT_XML_FILENAME, fileForUris);
			String[] objString = new String[nrpcList.size()];
			boolean modifiedObjArray = false;
			
			for (int x=0; x<nrpcList.size(); x++) {
				objString[x] =  nrpcList.get(x).toString();
				
				if (ToolboxLogger.get().isLoggable(Level.FINEST))
	        	{
	        		ToolboxLogger.get().finest("added=" + objString[x]);
	        	}
				modifiedObjArray = true;
			}
			
			// If no selection URI converts, obj keeps its earlier value, which may still be the
			// dropped paths.
			if (modifiedObjArray) {
				obj = objString;
			}

		}
        
        if (ToolboxLogger.get().isLoggable(Level.FINEST))
		{
			ToolboxLogger.get().finest("object reset to =" + obj);
		}
		
		if (obj instanceof String[]) 
		{
			if (ToolboxLogger.get().isLoggable(Level.FINEST))
			{
				ToolboxLogger.get().finest("object is String[]");
			}
            // fileForUris is null unless the selection branch built it from dropped paths.
            InstallXMLFilesJob installContributedExtensions =
				new InstallXMLFilesJob((String[]) obj 
						, fileForUris); 
			installContributedExtensions.schedule();
			
		} 
		else if (obj != null) 
		{
			if (obj instanceof URIDescriptor)
			{
			    if (ToolboxLogger.get().isLoggable(Level.FINEST))
				{
					ToolboxLogger.get().finest("object is URIDescriptor");
				}
				try
				{
				    URIDescriptor descriptor = ((URIDescriptor)obj);
				    String[] extensionUrls = new String[1];
				
				    // A descriptor URI with an empty path yields just extension.xml here; a path
				    // with no document segment throws, is printed, and nothing is installed.
				    extensionUrls[0] = convertNotesURIToNRPCURI(descriptor.uri, EXT_XML_FILENAME).toString();

				    InstallXMLFilesJob installContributedExtensions =
					    new InstallXMLFilesJob(extensionUrls
                    		, fileForUris);
				    installContributedExtensions.schedule();
			   
				}
				catch (URISyntaxException e)
				{
                    e.printStackTrace();
				}
			}
		}
        
    }
}
