/*
 * Downloads a feed URL into a temporary file through the model adapter, following redirects and
 * retrying after a credentials prompt. It then parses the download either as an HTML page that may
 * list feed links or as a feed file, and finally fetches the site's favicon. run calls
 * getAndParseFeed, which uses getFeedsFile; that loop calls handleUnauthorized and handleRedirect,
 * and all of them share _feedURL and _content. Results stay in fields that callers read through
 * the getters after run returns.
 */
package com.ibm.rcp.feedreader.modeladapter;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedChannel;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedLink;
import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkOperationResponse;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.jobs.FeedsJobListener;
import com.ibm.rcp.feedreader.modeladapter.ui.jobs.FeedAuthenticationUIJob;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class GetAndParseFeed implements IRunnableWithProgress
{

	/**
	 * Replaced by handleRedirect, so after a redirect it holds the last target, and the favicon
	 * request is resolved against that location.
	 */
	private URL _feedURL = null;
	private File _content = null;
	private File _favIcon = null;
	private IFeedChannel _fc = null;
	private IFeedLink[] _links = null;
	/**
	 * Set by handleRedirect; after a chain of redirects, _redirectURL holds only the final target.
	 */
	private boolean _isRedirected = false;
	private URL _redirectURL = null;
	private INetworkOperationResponse _nor = null;
	private INetworkOperationResponse _norIcon = null;
	private IModelAdapter _ma = null;
	
	private static final String HTML_RETURN_TYPE = "text/html";
	
	private static final String CLASS_NAME = GetAndParseFeed.class.getName();
	
	//Logging support
	private static LoggingHelper _loggingHelper = null;
	/**
	 * Creates the logger on first use and keeps it in a static field, so every instance shares it.
	 */
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(GetAndParseFeed.class.getPackage().getName());
		}
		return _loggingHelper;
	}
    /* (non-Javadoc)
     * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void run(IProgressMonitor monitor)
                    throws InvocationTargetException,
                    InterruptedException {
    	// The IStatus is discarded and getAndParseFeed catches every Exception, so callers learn
    	// of failure from getFeedNetworkOperation or from null results rather than from a thrown
    	// exception.
    	getAndParseFeed(monitor);
    }
    
    private IModelAdapter getModelAdapter() {
    	return _ma;
    }
    
    public GetAndParseFeed(IModelAdapter ma, URL feedURL) {
        super();
        _ma = ma;
        _feedURL = feedURL;
    }
    
    
    public File getContent() {
    	return _content;
    }
    
    public IFeedChannel getFeedChannel() {
    	return _fc;
    }
    
    public IFeedLink[] getFeedLinks() {
    	return _links;
    }
        
    public File getFeedFavoriteIcon() {
    	return _favIcon;
    }
    
    public void setIsRedirected(boolean isRedirected) {
    	_isRedirected = isRedirected;
    }
    
    public boolean getIsRedirected() {
    	return _isRedirected;	
    }
    
    public void setRedirectURL(URL url) {
    	_redirectURL = url;
    }
    
    public URL getRedirectURL(){
    	return _redirectURL;
    }
    
	/**
	 * Always returns OK_STATUS; any exception is only logged, leaving whatever fields were already
	 * set.
	 */
	private IStatus getAndParseFeed(IProgressMonitor monitor) {
        IModelAdapter ma = null;

        try {
        	getLogger().logTraceEnter(CLASS_NAME, "getAndParseFeed");
        	
        	ma = getModelAdapter();
        	
        	//Create temp file for data
        	_content = ma.createTempFile();
           
            _nor = getFeedsFile(monitor);
                        
            if (getLogger().isLoggable(Level.FINEST)) {
                getLogger().logFinest(CLASS_NAME, "getAndParseFeed", "Final Return Code is {0}",
                                new Object[] { _nor.getReturnCode() });                
            }
            
            // Only a successful final response leads to parsing and the favicon request; otherwise
            // only the failure is logged.
            if (_nor.getOperationResult() == true) {
                        
            
                // A substring match, so a content type such as "text/html; charset=utf-8" still
                // counts as HTML.
                if (_nor.getContentType().indexOf(HTML_RETURN_TYPE) != -1) {
                        
                    //See if a FeedLink can be found in the HTML file
                    _links = ma.parseHTMLFileForFeedLinks(_content,_feedURL);
                    // A null result means the page listed no feed links, so the same content is
                    // tried as a feed file instead.
                    if (_links == null) {
                    
                        //If a FeedLink cannot be found in HTML - see if orignial URL was
                        //a Feed file (despite having an HTML content type)
                        _fc = ma.parseLocalFeedFile(_content, monitor).getFeedChannel();
                    }
                    
                } else {
                        
                    //See if the Feed File is readable
                    _fc = ma.parseLocalFeedFile(_content, monitor).getFeedChannel();
                }
            
                //Try to get the favorite icon
                _favIcon = ma.createTempFile();
                URL feedURLOnly = new URL(_feedURL.toString());
                URL url = new URL(feedURLOnly,"/favicon.ico");
                _norIcon = ma.getNetworkFile(url,_favIcon,monitor);
                
                // A failed icon download is only logged; the feed result is unaffected and
                // _favIcon still refers to the temp file.
                if (_norIcon.getOperationResult() == false) {
                    if (getLogger().isLoggable(Level.FINEST)) {
                    	String[] parms = {url.toString(), Integer.toString(_norIcon.getReturnCode())};
                        getLogger().logFinest(CLASS_NAME, "getAndParseFeed", "Unable to get file {0} : error : {1}",
                        				parms);
                    }
                }
            } else {
                if (getLogger().isLoggable(Level.FINEST)) {
                    String[] parms = {_feedURL.toString(), Integer.toString(_nor.getReturnCode())};
                    getLogger().logFinest(CLASS_NAME, "getAndParseFeed", "Unable to get file {0} : error : {1}",
                    						parms);
                }
            }
                       
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "getAndParseFeed", e);
        } finally {
        	getLogger().logTraceExit(CLASS_NAME, "getAndParseFeed");
        }
        
        return Status.OK_STATUS;
    }

   
    /**
     * Blocks until the credentials job finishes, then repeats the request for the current URL into
     * the same content file.
     */
    private INetworkOperationResponse handleUnauthorized(IProgressMonitor  monitor) {
        if (getLogger().isLoggable(Level.FINEST)) {
            getLogger().logFinest(CLASS_NAME, "handleUnathorized", "First http request was unauthorized.", new Object[0]);
        }
        promptForCredentials();
        return getModelAdapter().getNetworkFile(_feedURL, _content, monitor);
    }
    
    private INetworkOperationResponse handleRedirect(URL url, IProgressMonitor monitor) {
        if (getLogger().isLoggable(Level.FINEST)) {
        	Object[] parms = { _feedURL, url };
            getLogger().logFinest(CLASS_NAME, "handleRedirect",
                            "The URL {0} has been redirected to {1}", parms);
        }
        
        // Updated before the request so that later loop iterations and the favicon lookup use the
        // new location.
        _feedURL = url;
        setIsRedirected(true);
        setRedirectURL(url);
        
        return  getModelAdapter().getNetworkFile(_feedURL, _content, monitor);
    }

    /**
     * Each pass inspects the latest response. A 401 prompts for credentials and retries. Redirects
     * are followed while a target is given. Any other code returns at once. For 301 then 302 then
     * 200, pass 0 follows the 301, pass 1 follows the 302, and pass 2 returns the 200. After 20
     * passes the last response is returned whatever its code.
     */
    private INetworkOperationResponse getFeedsFile( IProgressMonitor monitor) {

        INetworkOperationResponse nor = getModelAdapter().getNetworkFile(_feedURL, _content, monitor);
        int rc;
        final int MAXTRIES = 20;
        
        for( int i = 0; i < MAXTRIES; ++i) {
            rc = nor.getReturnCode();

            if (getLogger().isLoggable(Level.FINEST)) {
                getLogger().logFinest(CLASS_NAME, "getFeedsFile", new StringBuilder("HTTP RETURN CODE: ").append(rc).toString(), null);    
            }            
            switch (rc){                    
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    nor = handleUnauthorized(monitor);
                    // A second 401 right after prompting ends the loop instead of prompting again;
                    // any other code is examined on the next pass.
                    if (nor.getReturnCode() == HttpURLConnection.HTTP_UNAUTHORIZED){
                        return nor;
                    } 
                    break;
                    
                case HttpURLConnection.HTTP_MOVED_TEMP:  //302
                case HttpURLConnection.HTTP_MOVED_PERM:  //301
                case HttpURLConnection.HTTP_SEE_OTHER:   //303
                // Written as a literal because HttpURLConnection defines no constant for 307.
                case 307:                                //307

                    //if original http call contained a redirect, then call again using the redirected url
                    if (_feedURL != null && nor.getRedirectURL() != null) {
                        
                        nor = handleRedirect(nor.getRedirectURL(), monitor);
                    } else {
                        // A redirect response without a target URL is handed back unchanged to the
                        // caller.
                        return nor;
                    }             
                    break;              
                    
                default:
                    return nor;
            }                   
            
        }
        
        return nor;
    }


    /**
     * Null until getAndParseFeed has finished getFeedsFile.
     */
    public INetworkOperationResponse getFeedNetworkOperation(){
        return _nor;
    }
    

    /**
     * Null unless the feed download succeeded and the favicon request was made.
     */
    public INetworkOperationResponse getIconNetworkOperation(){
        return _norIcon;
    }
        
    /**
     * Scheduling and then joining makes the caller wait until the authentication UI job completes.
     * Any exception, including an interrupted join, is logged, and the retry request still goes
     * ahead.
     */
    private void promptForCredentials(){

        FeedAuthenticationUIJob job = null;
        
        try {
            FeedsJobListener ls = new FeedsJobListener();
            job = new FeedAuthenticationUIJob(ls, getModelAdapter(), ModelMessages.GetAndParseFeed_get_login_job,_feedURL,_feedURL.toString());
            job.schedule();
            job.join();
        } catch (Exception e) {
            getLogger().printStackTrace(CLASS_NAME, "promptForCredentials", e);
        }
     
        
    }

    

}
