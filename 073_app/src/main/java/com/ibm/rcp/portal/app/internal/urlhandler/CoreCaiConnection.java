package com.ibm.rcp.portal.app.internal.urlhandler;

import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.guid.GUID;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Expected URL format is<br/>
 * [cai://] {guid/caName | caName} ['/' | '\'] {c2InstanceName} ['?' {args}]<br/>
 * where {args} take the form<br/>
 * pagealias={pageAlias}{['&' {args}] | args is empty} 
 * The accepted variations are:<br/>
 * <code>cai://guid/pageName</code><br/>
 * <code>guid</code> contains either a full or partial GUID string value<br/>
 * <code>cai://guid/pageName?pagealias=pageAlias</code><br/>
 * <code>cai://pageAlias</code><br/>
 * If there is a currently open composite application, this is shorthand for opening the alias in that application.<br/>
 * If there is no open composite application URL will be in the form<br/>
 * <code>cai://{url | url | hint=url;}[;pagealias=pageAlias]</code><br/>
 * <code>cai://url?pagealias=pageAlias</code><br/>
 * <code>cai://url?pagealias=pageAlias&clone</code>
 * <p><code>clone</code> indicates a new instance of a current application is desired</p>
 * <code>cai://url?hint=hint;pagealias=pageAlias</code>
 * <p>The URL provided (or as extracted from a hint) is used to load the composite application definition.
 * An optional pageAlias can be provided.</p>
 * <p>If the URL specified is URL encoded (eg url=http%3A%2F%2FLoadABCApp.ca), this is detected and decoded.</p>
 */
public class CoreCaiConnection extends URLConnection {

	private static String CLASSNAME = CoreCaiConnection.class.getName();
	
	private static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	
	/** The CAI url protocol */
	public static final String CAI_URL_PROTOCOL = "cai";
	/** The url hint tag */
	public static final String CAI_URL_HINT = "hint";
	
	/** The guid key */
	private static final String ARG_GUID = "guid";
	/** The c2instance key */
	private static final String ARG_PAGE = "page";
	/** The pageAlias key */
	private static final String ARG_PAGE_ALIAS = "pagealias";
	/** The appURL key */
	private static final String ARG_APPURL = "appURL";
	/** The clone key */
	private static final String ARG_CLONE = "clone";

   /** The c2 application id */
    protected GUID guid = null;
	/** The c2 application url, used in cases where provisioning is performed */
	protected URL appURL = null;
	/** The c2 application instance (page) id */
	protected String page = null;
	/** The page alias to open */
	protected String pageAlias = null;

	/**
	 * Constructor
	 * @param u the url object
	 */
	public CoreCaiConnection(URL u) {
		super(u);			
	}

	/* (non-Javadoc)
	 * @see java.net.URLConnection#connect()
	 */
	@Override
	public void connect() throws IOException {
		// If no guid can be resolved, no field is assigned here, so appURL, page and pageAlias
		// keep whatever a setter or an earlier connect left.
		HashMap ps = getArgs();
		guid = (GUID)ps.get(ARG_GUID);
		if (guid!=null) {
		    appURL = (URL)ps.get(ARG_APPURL);
		    // The page from the path is kept only when an app URL was also found; otherwise
		    // getPage() may later derive it from pageAlias.
		    if (appURL!=null)
		        page = (String)ps.get(ARG_PAGE);
		    pageAlias = (String)ps.get(ARG_PAGE_ALIAS);
		}
	}
	
	/**
	 * Handles the guid and c2instance URL compound arguments
	 * @return the parsed arguments, never <code>null</code>
	 * @throws IOException
	 */
	private HashMap getArgs() throws IOException {
    	// Path-derived values (guid, page, pagealias) come first; this method only adds or
    	// replaces appURL.
    	HashMap parms = getParameters();
    	String u = url.toExternalForm();    
    	if (u!=null && u.length()>0) {
            int index = u.indexOf(CAI_URL_HINT+"=");
    	    if (index>=0) {
    	        // Otherwise process as hint into an app url
                String hint = u.substring(index+CAI_URL_HINT.length()+1);
    	        // Only a ';' after the first character cuts the hint; one at index 0 is left in
    	        // place.
    	        int sColon = hint.indexOf(';');
    	        // If this is a multi-hint, strip off the remaining trailing suffixes (eg ;pagealias=abc)
    	        if (sColon > 0) {
    	            hint = hint.substring(0, sColon);
    	        }
    	        URL hintURL=null;
                if (hint!=null) {
                    try {
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, CLASSNAME, "getArgs", "original hint "+hint);
                        }
                        hintURL = new URL(hint);
                    } catch (MalformedURLException e) {
                        String dcode = URLDecoder.decode(hint, "UTF-8");
                        if (logger.isLoggable(Level.FINER)) {
                            logger.logp(Level.FINER, CLASSNAME, "getArgs", "hint after decoding: "+dcode);
                        }
                        hintURL = new URL(dcode);
                        
                    }
                }
                if (hintURL!=null) {
                    parms.put(ARG_APPURL, hintURL);
                }
    	    } else {
    	    	// No hint tag, but we have some data
    	    	if (u.indexOf(".ca")!=-1) {
    	    		parms.put(ARG_APPURL, new URL(u));
    	    	}
    	    }
    	}
    	GUID guid = (GUID)parms.get(ARG_GUID);
        if (guid!=null) {
            CompositeApplicationService cas = CaiPlugin.getDefault().getCAIService();
            CompositeApplication ca = cas.getApplication(guid);
            if(ca == null){
                //don't attempt to load a non-installed app
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, CLASSNAME, "getArgs", "Application {0} not installed", new Object[]{guid.toString()});
                }
            }else{
                URL oldLoc = (URL)parms.get(ARG_APPURL);
                // An installed application's own URL replaces a missing app URL or one with the
                // bundleentry or platform protocol; any other explicit URL is kept.
                if (oldLoc==null || oldLoc.getProtocol().equalsIgnoreCase("bundleentry") || oldLoc.getProtocol().equalsIgnoreCase("platform")) {
                    parms.put(ARG_APPURL, ca.getURL());
                    if (logger.isLoggable(Level.FINER)) {
                        logger.logp(Level.FINER, CLASSNAME, "getArgs", "link url is {0}", new Object[]{oldLoc});
                    }
                }
            }
        }
    	return parms;
	}
	
	
	/**
	 * Handles the guid and c2instance URL compound arguments
	 * @return the compound arguments, never <code>null</code>
	 */
	private HashMap getParameters() {
		// Only the keys pagealias, page and guid are set here, never appURL.
		HashMap u = new HashMap();

		GUID aGuid = null;
		String aC2Instance = null;

		String p = null;
		String s = url.getFile();
		if(s != null && s.length() > 0) {
		    if (logger.isLoggable(Level.FINEST)) {
                logger.logp(Level.FINEST, CLASSNAME, "getGuidAndPage", "URL file component = "+s);
            }
		    // Any leading backslash or forward slash must be stripped
		    while ((s.length()>0) && ((s.charAt(0)=='/') || (s.charAt(0)=='\\'))) {
		        s = s.substring(1);
		    }
		    if (logger.isLoggable(Level.FINEST)) {
                logger.logp(Level.FINEST, CLASSNAME, "getGuidAndPage", "Modified file component = "+s);
            }
		    // Expect either literal guid or the name of the C2 application
			int pageAliasIndex = s.indexOf(ARG_PAGE_ALIAS);
            if (pageAliasIndex>0) {
                // Expects {?&}pageAlias=the alias string, stop at amp or end of string
                pageAliasIndex += ARG_PAGE_ALIAS.length()+1;
                String pageAlias=null;
                int ampIndex = s.indexOf("&", pageAliasIndex);
                if (ampIndex>0) {
                    pageAlias=s.substring(pageAliasIndex, ampIndex);
                } else {
                    pageAlias=s.substring(pageAliasIndex);
                }
                if (pageAlias!=null) {
                    // The one-argument decode uses the platform default charset, unlike the UTF-8
                    // decode of hints.
                    u.put(ARG_PAGE_ALIAS, URLDecoder.decode(pageAlias));
                }
            }
			// The query is dropped only after the alias was read from it, so these two steps must
			// stay in this order.
			int si = s.indexOf('?');			
			if(si > -1){
				//Drop arguments
				s = s.substring(0, si);
			}
			// Text before the first '/' (or, if there is none, the first '\') is the guid or
			// application name, and text after it is the page. A trailing separator sets no page:
			// "abc/" gives guid "abc" only.
			int i = s.indexOf('/');
			if(i > 0) {
				p = s.substring(0, i);
				if((i+1) < s.length()) {
					aC2Instance = s.substring(i+1);
					u.put(ARG_PAGE, aC2Instance);					
				} 
			}
			else {
				int b = s.indexOf('\\');
				if(b > 0) {
					p = s.substring(0, b);
					if((b+1) < s.length()) {
						aC2Instance = s.substring(b+1);
						u.put(ARG_PAGE, aC2Instance);					
					} 
				}
				else { 
					// Lookup guid via label
					p = s;
				}
			}
			if (logger.isLoggable(Level.FINEST)) {
                logger.logp(Level.FINEST, CLASSNAME, "getGuidAndPage", "Parsed out GUID = "+p+ " parsed out page = "+aC2Instance);
            }
		    // An empty name part, e.g. "/?pagealias=x", falls back to the currently opened
		    // application. An empty file component skips this fallback entirely.
		    if (p==null || p.length()==0) {
		        p = getGUIDFromPreference();
		    }
			if(p!=null && p.length()>0) {
				aGuid = new GUID(p);
				u.put(ARG_GUID, aGuid);					
			} 
		}
		
		return u;
		
	}
		
	/**
	 * @return the c2 guid
	 */
	public GUID getGuid() {
		return guid;
	}

	
	/**
	 * @param guid the c2 guid
	 */
	public void setGuid(GUID guid) {
		this.guid = guid;
	}
	
	/**
	 * @return the c2 url
	 */
	public URL getAppURL() {
		return this.appURL;
	}

	
	/**
	 * @param appURL the c2 url
	 */
	public void setAppURL(URL appURL) {
		this.appURL= appURL;
	}
	
    /**
     * Returns null for both a missing and an empty preference, so callers only need a null test.
     */
    private String getGUIDFromPreference() {
        CaiPlugin caiPlugin = CaiPlugin.getDefault();
        String id = caiPlugin.getOpenedCAPreference();
        if (id!=null && id.length()>0) {
            return id;
        }
        return null;
    }

    /**
     * @return the c2 page id
     */
    public String getPage() {
    	// If this is null, we may need to do some navigation model work to find a page that corresponds to the alias
    	if (page==null && pageAlias!=null) {
    		// If we have a current composite application, then use that
    	    CompositeApplicationService cas = CaiPlugin.getDefault().getCAIService(); 
    		// Determine the current composite application
            if (guid==null || guid.toString()==null || guid.toString().length()==0) {
                // This replaces the guid field, so getGuid() afterwards returns the fallback. The
                // preference lookup returns null when none is stored.
                guid = new GUID(getGUIDFromPreference());
            }
            CompositeApplication ca = cas.getApplication(guid);
            if (ca!=null) {
                TopologyHandler ths = TopologyHandlerServiceFactory.getService();
                Map props = new HashMap();
                props.put("com.ibm.rcp.alias", pageAlias);
                // Looks the page up by its alias property within the application; a hit is stored
                // in page, so later calls skip the lookup.
                Page p = ths.findPage(ca.getId().toString(), props);
                if (p!=null) {
                    page = p.getId();
                }
            }
    	}
        return page;
    }
    
    /**
     * @param page the c2 page id
     */
    public void setPage(String page) {
        this.page = page;
    }

    /**
     * @return the c2 alias
     */
    public String getPageAlias() {
    	return pageAlias;
    }
    
    /**
     * @param pageAlias the c2 alias
     */
    public void setPageAlias(String pageAlias) {
    	this.pageAlias = pageAlias;
    }

    
}
