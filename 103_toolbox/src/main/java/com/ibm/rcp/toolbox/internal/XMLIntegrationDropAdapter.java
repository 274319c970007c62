/*
 * Acts as a drop target on a JFace viewer that installs extension XML files dropped as files, web
 * links or Notes document references. During a drag, changeEventType narrows or redirects the SWT
 * transfer types for each platform. getTypes and validateDrop then decide which types are offered
 * and accepted. drop pulls a link out of HTML text before JFace passes the data to performDrop,
 * which sends URLs to a background download job and everything else to performDropAction. Both
 * paths end by scheduling an InstallXMLFilesJob with URL strings and, where available, local
 * files. Notes document URIs are rewritten into NRPC form that points at an extension.xml
 * attachment.
 */
package com.ibm.rcp.toolbox.internal;

import com.ibm.rcp.context.service.document.DocumentContextService;
import com.ibm.rcp.context.service.document.DocumentSelection;
import com.ibm.rcp.context.service.document.IDocumentContext;
import com.ibm.rcp.swt.dnd.FileDescriptorTransfer;
import com.ibm.rcp.swt.dnd.URIDescriptor;
import com.ibm.rcp.toolbox.internal.util.ToolboxHttpRequests;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

/**
 * The viewer passed to the constructor is both the drop target and the source of the shell used
 * for error dialogs.
 */
public class XMLIntegrationDropAdapter extends ViewerDropAdapter 
{
    public static final int DROP_OPERATIONS = DND.DROP_COPY | DND.DROP_MOVE | 
    DND.DROP_LINK | DND.DROP_DEFAULT;
    /**
     * Filled lazily by getTypes and shared by every instance, so the platform choice made on the
     * first call is reused for the life of the class.
     */
    public static Transfer[] TYPES = null;
    /**
     * Kept so that dialogs, including those opened later from background jobs, can find the
     * viewer's shell.
     */
    private Viewer fViewer;
	/**
	 * Only URLs ending with this name are downloaded. It is also the attachment name added to each
	 * converted NRPC URI.
	 */
	private static final String EXT_XML_FILENAME= "extension.xml";

	// tool box account constants
    public static final String ACCOUNT_NAME = "accountName";
    public static final String PASSWORD_FIELD = "passwordField";
    public static final String USER_NAME_FIELD = "userNameField";
    public static final String TOOL_BOX_ACCOUNT_TYPE = "HTTP";
    public static final String ACCOUNT_TOOL_IDS_PROP = "toolids";

    public XMLIntegrationDropAdapter(Viewer viewer) 
    {
        super(viewer);
        this.fViewer = viewer;
    }
    
    /**
     * The transfer type is adjusted before JFace checks the drop, so that validateDrop sees the
     * type chosen by changeEventType.
     */
    @Override
    public void dropAccept(DropTargetEvent event) 
    {
        changeEventType(event);
        super.dropAccept(event);
    }
    
    @Override
    public void dragOperationChanged(DropTargetEvent event) 
    {
        changeEventType(event);
        super.dragOperationChanged(event);
    }

    /**
     * Runs on drag enter, operation change and drop accept, so the same type choice holds for the
     * whole drag. The first block only logs which known transfer types the source offers. The
     * branches after it change the event for each platform.
     */
    private void changeEventType(DropTargetEvent event) 
    {
       	if(ToolboxLogger.get().isLoggable(Level.FINEST))
       	{
       		ToolboxLogger.get().finest("in changeEventType");
       		TransferData []types = event.dataTypes;
       		for (int i=0; i < types.length; i++)
       		{
   				if (URLTransfer.getInstance().isSupportedType(types[i])) 
   				{
   					ToolboxLogger.get().finest("URLTransfer");
   				}
   				else if (FileTransfer.getInstance().isSupportedType(types[i]))
   				{
   					ToolboxLogger.get().finest("FileTransfer");
   				}
   				else if (TextTransfer.getInstance().isSupportedType(types[i]))
   				{
   					ToolboxLogger.get().finest("TextTransfer");
   				}
   				else if (com.ibm.rcp.swt.dnd.URLTransfer.getInstance().isSupportedType(types[i]))
   				{
   					ToolboxLogger.get().finest("com.ibm.rcp.swt.dnd.URLTransfer");
   				}
   				else if (FileDescriptorTransfer.getInstance().isSupportedType(types[i]))
   				{
   					ToolboxLogger.get().finest("FileDescriptorTransfer");
   				}	
   				else if (HTMLTransfer.getInstance().isSupportedType(types[i]))
   				{
   					ToolboxLogger.get().finest("HTMLTransfer");
   				}
       		}

       	}

    	// On macOS the first text-capable type becomes the current type, and the method returns at
    	// once, so later text types are ignored.
    	if (Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX))
        {
    		TransferData []types = event.dataTypes;
            for (int i= 0; i < types.length; i++) 
            {
            	if (TextTransfer.getInstance().isSupportedType(types[i])) 
            	{
            		if(ToolboxLogger.get().isLoggable(Level.FINEST))
                    	ToolboxLogger.get().finest("changing mac url currentDataType to TextTransfer");
            		
                    event.currentDataType= types[i];
                    return;
            	}
            }
        }
    	else if ("win32".equalsIgnoreCase(SWT.getPlatform()))
    	{
    		// On Windows, each type handled by the com.ibm.rcp URLTransfer forces a link drop and
    		// cuts the offered types down to that one. The loop still walks the original array, so
    		// if several types match, the last one wins.
    		TransferData []types = event.dataTypes;
            for (int i= 0; i < types.length; i++) 
            {
            	if (com.ibm.rcp.swt.dnd.URLTransfer.getInstance().isSupportedType(types[i])) 
            	{
            		if(ToolboxLogger.get().isLoggable(Level.FINEST))
                    	ToolboxLogger.get().finest("changing win32 url transfer event");

            		event.detail = DND.DROP_LINK;
                    event.dataTypes = new TransferData[1];
                    event.dataTypes[0] = types[i];
                    event.currentDataType = types[i];
            	}
            }
    	}
        else 
        {
        	// On other platforms an HTML type only forces the link operation. The offered types
        	// and the current type stay as they were.
        	TransferData []types = event.dataTypes;
            for (int i= 0; i < types.length; i++) 
            {
            	if (HTMLTransfer.getInstance().isSupportedType(types[i])) 
            	{
            		if(ToolboxLogger.get().isLoggable(Level.FINEST))
                    	ToolboxLogger.get().finest("changing non-win32 html transfer event");
            		event.detail = DND.DROP_LINK;
            	}
            }
        }
    }
    
    /**
     * Like dropAccept, this adjusts the type first, so the drag feedback reflects the narrowed
     * type from the moment the cursor enters.
     */
    @Override
    public void dragEnter(DropTargetEvent event) 
    {
        changeEventType(event);
        super.dragEnter (event);
    }
    
    /**
     * Picks three transfer types for each platform: Windows uses FileTransfer, the com.ibm.rcp
     * URLTransfer and FileDescriptorTransfer; macOS uses FileTransfer, URLTransfer and
     * TextTransfer; all others use HTMLTransfer, FileTransfer and TextTransfer. These match the
     * types that validateDrop accepts.
     */
    public Transfer[] getTypes(){
    	// After the first call this check is always false, so the platform is only tested once per
    	// class load.
    	if (TYPES == null){
    		if ("win32".equalsIgnoreCase(SWT.getPlatform())){
    			if(ToolboxLogger.get().isLoggable(Level.FINEST))
    	    		ToolboxLogger.get().finest("in GetTypes: win32");
    			Transfer[] answerW = {FileTransfer.getInstance(), 
        				com.ibm.rcp.swt.dnd.URLTransfer.getInstance(), 
        				FileDescriptorTransfer.getInstance()};
        		TYPES = answerW;
    		}
    		else if(Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX)){
    			if(ToolboxLogger.get().isLoggable(Level.FINEST))
    	    		ToolboxLogger.get().finest("in GetTypes: mac");
    			Transfer[] answerM = 
    				{FileTransfer.getInstance(), 
    				 URLTransfer.getInstance(), 
    				 TextTransfer.getInstance()};
    			TYPES = answerM;
    		}
    		else{
    			if(ToolboxLogger.get().isLoggable(Level.FINEST))
    	    		ToolboxLogger.get().finest("in GetTypes: linux/other");
    			Transfer[] answer = 
    				{HTMLTransfer.getInstance(), 
    				 FileTransfer.getInstance(), 
    				 TextTransfer.getInstance()};
    			TYPES = answer;
    		}
		}
    	if(ToolboxLogger.get().isLoggable(Level.FINEST))
    	{
    		for (int i = 0; i < TYPES.length; i++)
        	{
        		ToolboxLogger.get().finest("in GetTypes: supported type=" + TYPES[i]);
        	}
    	}
    	return TYPES;
    }   

    /**
     * Any of the four standard operations is accepted when the type is allowed. Any other
     * operation code falls through the switch and returns false. Each check below only ever sets
     * valid to true, so one match is enough.
     */
    public boolean validateDrop(Object target, int operation, TransferData transferType) 
    {
        if(ToolboxLogger.get().isLoggable(Level.FINEST))
            ToolboxLogger.get().finest("in validateDrop operation=" + operation);
        boolean valid = false;
        switch (operation) 
        {
            case DND.DROP_DEFAULT:
            case DND.DROP_COPY:
            case DND.DROP_MOVE:
            case DND.DROP_LINK:
            {
            	// Plain file drops are accepted on every platform.
            	if (FileTransfer.getInstance().isSupportedType(transferType)){
            		if(ToolboxLogger.get().isLoggable(Level.FINEST))
                		ToolboxLogger.get().finest("in validateDrop: type is FileTransfer");
            		valid = true;
            	}

                // The platform branches mirror getTypes. For example, a TextTransfer drop is
                // accepted on macOS and Linux but not on Windows.
                if ("win32".equalsIgnoreCase(SWT.getPlatform()))
                {
                	if (FileDescriptorTransfer.getInstance().isSupportedType(transferType)){
                		if(ToolboxLogger.get().isLoggable(Level.FINEST))
                    		ToolboxLogger.get().finest("in validateDrop: type is FileDescriptorTransfer");
                		valid = true;
                	}
                	if (com.ibm.rcp.swt.dnd.URLTransfer.getInstance().isSupportedType(transferType)){
                		if(ToolboxLogger.get().isLoggable(Level.FINEST))
                    		ToolboxLogger.get().finest("in validateDrop: type is com.ibm.rcp.swt.dnd.URLTransfer");
                		valid = true;
                	}
                }
                else if(Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX)){
                	if (URLTransfer.getInstance().isSupportedType(transferType)){
                		if(ToolboxLogger.get().isLoggable(Level.FINEST))
                    		ToolboxLogger.get().finest("in validateDrop: type is URLTransfer");
                		valid = true;
                	}
                	// This is a handler for any URL drop from Mac
                	if (TextTransfer.getInstance().isSupportedType(transferType)){
                		if(ToolboxLogger.get().isLoggable(Level.FINEST))
                    		ToolboxLogger.get().finest("in validateDrop: type is TextTransfer");
                		valid = true;
                	}
                }
                else{
                	if (HTMLTransfer.getInstance().isSupportedType(transferType)){
                		if(ToolboxLogger.get().isLoggable(Level.FINEST))
                    		ToolboxLogger.get().finest("in validateDrop: type is HTMLTransfer");
                		valid = true;
                	}
                	if (TextTransfer.getInstance().isSupportedType(transferType)){
                		if(ToolboxLogger.get().isLoggable(Level.FINEST))
                    		ToolboxLogger.get().finest("in validateDrop: type is TextTransfer");
                		valid = true;
                	}
                }                   
            }
            
        }
        if(ToolboxLogger.get().isLoggable(Level.FINEST))
            ToolboxLogger.get().finest("in validateDrop: returning "+valid);
        return valid;
    }
    
    public static URI convertNotesURIToNRPCURI(URI nURI, String fileExtension)throws URISyntaxException
    {
       	// Spaces in the attachment name are percent-encoded, so "my ext.xml" becomes my%20ext.xml
       	// in the result.
       	fileExtension = fileExtension.replaceAll(" ", "%20");

    	// The first character of the path is dropped on the assumption that it is the leading
    	// slash. The database part must then be followed by a slash, or a URISyntaxException is
    	// thrown.
    	String path = nURI.getPath().substring(1);
        if (path.indexOf('/') == -1)
        	throw new URISyntaxException(nURI.getPath(), "missing document path");
        // The first path segment is taken as the database, for example abc.nsf from
        // abc.nsf/view/doc.
        String databaseReplicaID = path.substring(0, path.indexOf('/'));
        
        // The database part gets a "__" prefix and loses any .nsf extension
        if(databaseReplicaID.endsWith(".nsf"))
        	databaseReplicaID = "__" + databaseReplicaID.substring(0, databaseReplicaID.length()-".nsf".length());
        else
        	databaseReplicaID = "__"+ databaseReplicaID;
        // Everything after the database segment, for example view/doc.
        String remaining = path.substring(path.indexOf('/')).substring(1);
        
        // With no further slash, the whole remainder is used as the document, so doc becomes /doc.
        String documentID = "/" + remaining;
        // With a further slash, the text from the last... more precisely from the first slash
        // onward is kept, so view/doc becomes /doc. The view segment is dropped and /0 takes its
        // place in the result.
        int docIDEnd = remaining.indexOf('/');
        if (docIDEnd != -1)
        {
	        documentID = remaining.substring(docIDEnd);    	
        }
        
        // Appends the attachment segment, using the $file path form.
        String fileAddition = (fileExtension != null? "/$file/" + fileExtension : "");
        String pHost = nURI.getHost();
        if(pHost == null)
        	pHost = "";
        return new URI("NRPC://"+pHost+"/" + databaseReplicaID + "/0" +  documentID + fileAddition);
    }

    /**
     * Returns a list of Strings, not URI objects. Elements that are not URIs, and URIs that fail
     * to convert, are skipped, so the result can be shorter than the input.
     */
    public static List convertNotesURIsToNRPCURIs(List uris, String extension)
    {
         List nrpcURIs = new ArrayList();
         Iterator uriIter = uris.iterator();
         while(uriIter.hasNext())
         {
            Object uri = uriIter.next();
            if(uri instanceof URI)
            {
                URI nURI = (URI)uri;
                try
                {
                    URI nrpcURI = convertNotesURIToNRPCURI(nURI, extension);
                    nrpcURIs.add(nrpcURI.toString());    
                }
                catch(URISyntaxException e)
                {
                    // A failed conversion is only printed. The loop goes on with the next URI.
                    e.printStackTrace();
                }
            }
         }
         return nrpcURIs;
    }

    /**
     * Extends the JFace drop so that HTML dropped outside Windows is turned into a URL before
     * super.drop hands event.data to performDrop.
     */
    @Override
    public void drop(DropTargetEvent event) 
    {
    	if(ToolboxLogger.get().isLoggable(Level.FINEST))
    		ToolboxLogger.get().finest("in drop(event)");

    	// Only String HTML data is rewritten. Other types and platforms go straight to the
    	// superclass.
    	if (!"win32".equalsIgnoreCase(SWT.getPlatform()) && 
        		HTMLTransfer.getInstance().isSupportedType(event.currentDataType) &&
        		event.data instanceof String)
        {
        	// Only the first href attribute in the markup is used. Any other links in the same
        	// drop are ignored.
        	String searchString = "href=\"";
        	String stringData = (String)event.data;
        	int hrefIndex = stringData.indexOf(searchString);
        	if (hrefIndex == -1)
        		return;	// no link to accept
        	int hrefStart = hrefIndex + searchString.length();
        	int hrefEnd = stringData.indexOf("\"", hrefStart);
        	String strHref = stringData.substring(hrefStart, hrefEnd);

        	try
        	{
        		// Putting a URL in event.data sends performDrop down its URL branch instead of its
        		// String branch.
        		URL htmlURL = new URL(strHref);
        		event.data = htmlURL;
        	}
        	catch(MalformedURLException e1)
        	{
        		return;	// do not try to accept a weird url when all else has failed
        	}
        }
        // Skipped when the HTML has no href or the link does not parse, so such drops install
        // nothing.
        super.drop (event);
    }

    /**
     * Chooses the handling path from the runtime type of the dropped data. A String is parsed as a
     * URL, a URL is used as is, and a non-Notes URIDescriptor is converted to a URL. All of these
     * go to performDropHttpUrl, and anything else, including file name arrays, goes to
     * performDropAction.
     */
    public boolean performDrop(Object obj) 
    {
    	if(ToolboxLogger.get().isLoggable(Level.FINEST))
        	ToolboxLogger.get().finest("in performDrop(obj) obj="+obj);

        if (obj instanceof String)
        {
        	if(ToolboxLogger.get().isLoggable(Level.FINEST))
            	ToolboxLogger.get().finest("in performDrop(obj) object is String-> calling performDropHttpUrl");

            try
            {
            	performDropHttpUrl(new URL((String)obj));
			}
            catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
        }
        else if (obj instanceof URL)
        {
        	if(ToolboxLogger.get().isLoggable(Level.FINEST))
        		ToolboxLogger.get().finest("in performDrop(obj) object is URL-> calling performDropHttpUrl");

        	performDropHttpUrl((URL)obj);
        }
        else if (obj instanceof URIDescriptor && !((URIDescriptor)obj).uri.toString().toLowerCase().startsWith("notes"))
        {
        	// Only URIDescriptors whose URI does not start with "notes" (in any case) arrive here.
        	// Notes references fall through to performDropAction, which converts them to NRPC.
        	try
        	{
            	if(ToolboxLogger.get().isLoggable(Level.FINEST))
            		ToolboxLogger.get().finest("in performDrop(obj) object is URIDescriptor-> calling performDropHttpUrl");
        		performDropHttpUrl(((URIDescriptor)obj).uri.toURL());
			}
            catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
        }
        else
        {
        	if(ToolboxLogger.get().isLoggable(Level.FINEST))
            	ToolboxLogger.get().finest("in performDrop(obj) calling performDropAction");

        	performDropAction(obj);
        }
        
        // True is returned even when the URL could not be parsed and nothing was scheduled.
        return true;
    }

    /**
     * Shows an error dialog straight away on the calling thread when the URL does not end with
     * extension.xml. Otherwise it starts a background job that downloads the URL into a temp file
     * and schedules its install.
     */
    private void performDropHttpUrl(final URL url)
    {
		// The check uses the whole URL text, so a query string after the file name causes a
		// rejection.
		if (!url.toString().endsWith(EXT_XML_FILENAME))
		{
			String [] buttons = {Toolbox.getResourceString("ok.button")}; //$NON-NLS-1$
			Shell shell= fViewer.getControl().getShell();
			shell.forceActive();
			MessageDialog md = new MessageDialog(shell, Toolbox.getResourceString("dnd.requires.auth.dialog.title"), 
					null, Toolbox.getResourceString("dnd.url.unsupported"), MessageDialog.ERROR, buttons,0);
	
			md.open();
			return;
		}
		// The download runs in a Job, so the network and file work stays off the UI thread.
		Job downloadURLJob = new Job(Toolbox.getResourceString("dnd.url.job")) {
			protected IStatus run(IProgressMonitor monitor) {
	    			InputStream inputStream = null;
	    			BufferedOutputStream output = null;
	    			FileReader fr = null;
	    			boolean keepTrying = true;
	    			int iTry = 0;
	    			File tmpFile = null;
	    			
	    			// Decoding "&amp;" turns a URL such as a?x=1&amp;y=2 into a?x=1&y=2.
	    			String urlStr = url.toString();
	    			URL newURL = url;
	       			// URLs taken from HTML may carry "&amp;" entities; they are unescaped here,
	       			// and the original URL is kept if the unescaped text does not parse.
	       			if (urlStr.indexOf("&amp;") != -1){
	       				String convertedURLStr = urlStr.replaceAll("&amp;", "&");
	       				try{
	       					newURL = new URL(convertedURLStr);	
		       			}
	       				catch(MalformedURLException e){
	       					// just use the original URL we passed into the method
	       				}
	       			}
	    			// Each pass makes one request. A pass sets keepTrying again only when an HTTP
	    			// response contains a form, and each new pass sends a higher attempt number to
	    			// ToolboxHttpRequests.
	    			while (keepTrying)
	    			{
	    				// Cleared at the start, so a pass that does not detect a form, or that
	    				// fails, ends the loop.
	    				keepTrying = false;
	    				try {
							if (newURL.getProtocol().toLowerCase().startsWith("http"))
							{
								Map headerTable = new HashMap();
								// An empty header map is passed on each call, and iTry tells the
								// helper which attempt this is. Non-HTTP protocols are opened
								// directly and never count attempts.
								inputStream = ToolboxHttpRequests.getHttpInputStream(newURL, iTry, headerTable, true);
								iTry++;
							}
							else 
								inputStream = newURL.openConnection().getInputStream();
							
							if (inputStream != null)
							{
								// The temp file from an earlier pass is deleted before a new
								// download replaces it.
								if (tmpFile != null && tmpFile.exists())
								{
									tmpFile.delete();
								}
								// Each download goes to a new temp file named url.*.xml.
								File createdFile = File.createTempFile("url.", ".xml");
								String tmpFilePath = createdFile.getPath();
								output = new BufferedOutputStream(new FileOutputStream(createdFile));
								byte buf[]=new byte[1024];
								int len;
								while((len=inputStream.read(buf))>0)
								{
									output.write(buf,0,len);
								}					
								output.flush();
	
								// The install job is given the decoded URL together with the
								// downloaded file.
								String[] urlStrArray = {newURL.toString()};
								final File tmpFile2 = new File(tmpFilePath);
								tmpFile = tmpFile2;
								File[] fileArray = {tmpFile2};
	
								// Only HTTP responses are scanned. A line containing </form> marks
								// the response as a form and not the XML, which triggers another
								// pass. In that case the reader stays open until the finally block
								// closes it.
								if (newURL.getProtocol().toLowerCase().startsWith("http")){
									// open as a xml and look for the "</form>" text
									fr = new FileReader(fileArray[0]);
									BufferedReader bufRead = new BufferedReader(fr);
									String line = bufRead.readLine();
									boolean flag = false;
						        	  while (line != null)
						          	  {
						                  if (line.contains("</form>")){
						                	  flag = true;
						                	  break;
						                  }            
						                  line = bufRead.readLine();
						          	  }
					    	     	  if (flag)
					    	     	  {
					    	     		 keepTrying = true;
					    	     	  }
					    	     	  else
					    	     	  {
					    	     		 fr.close();
					    	     	  }
								}
						        
								// install only when the response had no form in it
								if (!keepTrying)
								{
									// Reached on a response with no form, or on any non-HTTP
									// download.
									Job installEXTXMLFileJob = new InstallXMLFilesJob(urlStrArray, fileArray); 
									installEXTXMLFileJob.schedule();
								}
							}
							else if (iTry > 0 && iTry < 3 && tmpFile != null && tmpFile.exists())
							{
								// When a retry gets no stream after one or two attempts, the file
								// kept from the earlier pass is installed. This means the form
								// response saved by the last pass is what gets installed.
								String[] urlStrArray = {newURL.toString()};
								File[] fileArray = {tmpFile};
								Job installEXTXMLFileJob = new InstallXMLFilesJob(urlStrArray, fileArray); 
								installEXTXMLFileJob.schedule();
							}
							else
							{
								// In any other null-stream case, the leftover temp file is deleted
								// and nothing is installed.
								if (tmpFile != null && tmpFile.exists())
								{
									tmpFile.delete();
								}
							}
						} 
	    				catch (IOException e){
						    // Any I/O failure ends the loop and reports the error to the user
						    // through a UI job.
						    e.printStackTrace();
						    showDNDHTTPError(Toolbox.getResourceString("dnd.url.failed"));
						    keepTrying = false;
						} 
	    				finally {
							// make sure all files are closed
							try 
							{
								// Each stream is closed in its own try block, so a failure while
								// closing one still lets the others close.
								if (inputStream != null)
								{
									inputStream.close();
								}
							} 
							catch (IOException e) {}
							
							try 
							{
								if (output != null)
								{
									output.close();
								}
							} 
							catch(IOException e){}					 
							
							try 
							{
								if (fr != null)
								{
									fr.close();
								}
							} 
							catch(IOException e){}
						}
	
	    			}
				return Status.OK_STATUS;
			}

            // Background jobs cannot touch widgets, so the dialog is opened from a UIJob that runs
            // on the display thread.
            private void showDNDHTTPError(final String errorMsg)
            {
                Job job = new UIJob(Toolbox.getResourceString("dnd.url.job")) {
                    public IStatus runInUIThread(IProgressMonitor monitor) 
                    {
                    	String [] btns = {Toolbox.getResourceString("ok.button")}; //$NON-NLS-1$
            			Shell shell = fViewer.getControl().getShell();
            			shell.forceActive();
            			MessageDialog md = new MessageDialog(shell, Toolbox.getResourceString("dnd.requires.auth.dialog.title"), 
            					null, errorMsg, MessageDialog.ERROR, btns,0);
            			md.open();
                    	return org.eclipse.core.runtime.Status.OK_STATUS;
                    }    
                };
                job.schedule();
            }
		};
		downloadURLJob.schedule();
    }
    
    /**
     * Delegates straight to the one-argument form.
     */
    public static void performDropAction(final Object obj, boolean async)
    {
    	performDropAction(obj);
    }
    
    /**
     * Decides whether a drop of file paths is really a drag of Notes documents, and if so replaces
     * the paths with NRPC URIs for the current document selection. It then schedules an install
     * for a String array or for a URIDescriptor. Any other object type schedules nothing.
     */
    public static void performDropAction(Object obj)
    	{
        	// Starts as true, so an empty array, or any object that is not a String array, counts
        	// as "all temp files".
        	boolean hasAllIBMNotesTempFiles = true;
        	if(ToolboxLogger.get().isLoggable(Level.FINEST))
            	ToolboxLogger.get().finest("in performDropAction(obj)  obj="+obj);

        	DocumentSelection docSelection =
    			DocumentContextService.getDefault().getDocumentSelection() ;
 
        	if (obj instanceof String[]){
                // Builds the prefix that marks a Notes temp file. For example, a tmpdir of /tmp
                // gives /tmp/notes. The check is a plain prefix, so /tmp/notesX matches as well.
                String tempDir = System.getProperty("java.io.tmpdir");
                if (!tempDir.endsWith(File.separator))
                	tempDir += File.separator;
                tempDir += "notes";
        		String tempDir2 = "TemporaryItems";
        		// Stops at the first path that is neither under that prefix nor contains
        		// TemporaryItems. That single path makes the whole drop count as ordinary files.
        		for (int x = 0; x < ((String[])obj).length; x++){
        	 		if(ToolboxLogger.get().isLoggable(Level.FINEST)){
        	        	ToolboxLogger.get().finest("tempDir=" + tempDir);
        	        	ToolboxLogger.get().finest("tempDir2=" + tempDir2);
        		 		ToolboxLogger.get().finest("obj[x]=" + ((String[])obj)[x]);  
        	 		}
        			if (!(((String[])obj)[x].startsWith(tempDir) 
        					|| ((String[])obj)[x].contains(tempDir2))){
        				hasAllIBMNotesTempFiles = false;
        				break;
        			}
        			else{
        				hasAllIBMNotesTempFiles = true;
        			}
        		}
        	}

        	// Stays null unless the document selection branch builds it from the dropped paths.
        	File[] tmpFiles = null;
        	// check if we should use document selection
        	boolean needToUseDocSelection = 
        		((docSelection != null && !docSelection.isEmpty()) 
        		&& hasAllIBMNotesTempFiles);
        	// Requires a selection that is not empty. A URIDescriptor or other object with a
        	// non-empty selection also enters this branch, because the flag stays true for it.
        	if (needToUseDocSelection == true){
            	if(ToolboxLogger.get().isLoggable(Level.FINEST))
                	ToolboxLogger.get().finest("trying to use document selection");
        		boolean added = false;
        		// Every selected document contributes its URI, and the NRPC conversion below drops
        		// any that fail to convert.
        		IDocumentContext[] documents = docSelection.getItems();
        		List uris = new ArrayList();
        		for(int i=0; i < documents.length; i++) 
        		{
        		    IDocumentContext context = documents[i];
        		    uris.add(context.getURI());
        	    	if(ToolboxLogger.get().isLoggable(Level.FINEST))
        	        	ToolboxLogger.get().finest("context.getURI()=" + context.getURI());
        		}
        		
        		// The original paths are kept as files to pass along with the URLs, even though
        		// obj may be overwritten below.
        		if (obj instanceof String [])
        		{
        			tmpFiles = new File[((String[])obj).length];
        			String[] strings = (String[])obj;
        			for (int i = 0; i < strings.length; i++)
        			{
        				tmpFiles[i] = new File(strings[i]);
        			}
        		}

        		// Each selected document becomes an NRPC URI that points at its extension.xml
        		// attachment.
        		List nrpcURIs = convertNotesURIsToNRPCURIs(uris, EXT_XML_FILENAME);
        		String [] urlsToLoad = new String[nrpcURIs.size()];
        		for(int i=0; i < nrpcURIs.size(); i++) 
        		{
        			urlsToLoad[i] = nrpcURIs.get(i).toString();
        			if(ToolboxLogger.get().isLoggable(Level.FINEST))
                    	ToolboxLogger.get().finest("added="+urlsToLoad[i]);
        			added = true;
        		}
        		// If no URI converted, obj keeps its original value, so the dropped paths are
        		// installed as they are.
        		if (added)
        		{
        			obj = urlsToLoad;	// overwrite obj with the array of URIs
        		}
        	}
        	if(ToolboxLogger.get().isLoggable(Level.FINEST))
        		ToolboxLogger.get().finest("object reset to ="+obj);
        	// now valid url process
        	if (obj instanceof String[] && obj!=null)
        	{
            	// The install job gets the URL or path strings, plus the files when the selection
            	// branch built them.
            	if(ToolboxLogger.get().isLoggable(Level.FINEST))
            		ToolboxLogger.get().finest("object is String[]");

            	Job installEXTXMLFileJob = new InstallXMLFilesJob((String[])obj, tmpFiles); 
        		installEXTXMLFileJob.schedule();
        	}
        	else if (obj instanceof URIDescriptor && obj != null)
        	{
            	if(ToolboxLogger.get().isLoggable(Level.FINEST))
            		ToolboxLogger.get().finest("object is URIDescriptor");

            	try
            	{
            		URIDescriptor urid = (URIDescriptor)obj;
            		// The URIDescriptor's URI is converted to a single NRPC URL. On a syntax
            		// error, nothing is installed and the error is only printed.
            		URI nrpcURI = convertNotesURIToNRPCURI(urid.uri, EXT_XML_FILENAME);
            		String [] urlArray = {nrpcURI.toString()};

            		Job installEXTXMLFileJob = new InstallXMLFilesJob(urlArray, tmpFiles); 
            		installEXTXMLFileJob.schedule();
            	}
            	catch(URISyntaxException e)
            	{
            		e.printStackTrace();
            	}
        	}
        }    	

}
