/*
 * Offers a toolbar action that subscribes the feeds view to the RSS or Atom feeds advertised by
 * the page shown in the embedded browser. Each selection change stores the selection and rescans
 * the page DOM, adapted from that selection, for link elements of the two feed types. That scan
 * rebuilds the shared feedLinks list, and the action is enabled only when at least one link parsed
 * and a view with the fixed feeds id sits on the right shelf page. Running the action adapts the
 * stored selection to a URI provider for the page URL and hands that URL plus the links from the
 * last scan to the view's addFromLinks. The helpers catch and log their exceptions, so a failure
 * ends as a disabled action or a run that does nothing.
 */
package com.ibm.rcp.feedreader.extended.ui.actions;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedLink;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IFeedView;
import com.ibm.rcp.feedreader.internal.feedparsers.FeedLink;
import com.ibm.rcp.ui.launcher.IURIProvider;
import com.ibm.rcp.ui.shelf.IShelfViewReference;
import com.ibm.rcp.ui.shelf.IWorkbenchWindowWithShelfPages;
import com.ibm.rcp.ui.shelf.ShelfPage;

import java.net.URL;
import java.util.ArrayList;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLLinkElement;

/**
 * This class holds functionality which allows a feed subscription to be added
 * to the feedsview when the user browses to a URL containing a feed link in the
 * embedded browser.
 */
public class AddFeedSubscriptionFromEmbeddedBrowser extends Action implements IWorkbenchWindowActionDelegate {

	/**
	 * The most recent workbench selection, set only by selectionChanged; while it is null the scan
	 * reports no links and run does nothing.
	 */
	private ISelection _selection = null;
	/**
	 * Links found by the most recent page scan, replaced by a new list on every scan and read by
	 * run, so run sends whatever the last enablement check collected.
	 */
	private ArrayList<IFeedLink> feedLinks = null;
	private static final String CLASS_NAME = AddFeedSubscriptionFromEmbeddedBrowser.class.getName();
	private static LoggingHelper _loggingHelper = null;
	
	// this has to be hardcoded to the feeds viewpart
	private final String NOTES_FEEDS_VIEWPART = "com.ibm.rcp.feedreader.notes.ui.NotesFeedViewPart"; //$NON-NLS-1$
	/**
	 * Both feed types are compared with exact, case-sensitive equals against a link element's type
	 * attribute; any other type, including a different letter case, is not treated as a feed.
	 */
	private final String RSS_LINK =  "application/rss+xml";   //$NON-NLS-1$
	private final String ATOM_LINK = "application/atom+xml";  //$NON-NLS-1$
	/**
	 * Tag name passed to getElementsByTagName to gather the page's link elements.
	 */
	private final String HTML_LINK = "link";                  //$NON-NLS-1$

	/**
	 * Creates the shared static logger on first use, named after this class's package.
	 */
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(AddFeedSubscriptionFromEmbeddedBrowser.class.getPackage().getName());
		}
		return _loggingHelper;
	}
	
	/**
	 * Field initializers leave _selection null here, so the scan returns false at once and the
	 * short-circuit skips the view lookup: a new instance always starts disabled with an empty
	 * link list until selectionChanged runs.
	 */
	public AddFeedSubscriptionFromEmbeddedBrowser() {
		if (getPageContainsFeedLinks() && isFeedsViewPartOpen()) 
			setEnabled(true);
		else
			setEnabled(false);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	@Override
	public void dispose() {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	@Override
	public void init(IWorkbenchWindow window) {
	}

	private ISelection getSelection() {
		return _selection;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		// Running as a plain Action goes through the delegate path, with this object as the
		// action.
		run(this);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action) {
		
		IViewPart feedView = null;
		URL url = null;
		
		try {
			if (getSelection() != null) {
				url = getBroswerUrl(getSelection());
			}
			
	        // Without a page URL nothing happens; the view is looked up only once a URL is known.
	        if (url != null)
	        {
	        	//call addfromlinks of the Feedsview
	        	feedView = getFeedsViewPart();
	        	// The links come from the last scan rather than a fresh one, so they are those of
	        	// the page seen when the enablement was last refreshed.
	        	if ((feedView != null) && (feedView instanceof IFeedView)) {
	        		((IFeedView)feedView).addFromLinks(url, feedLinks.toArray(new IFeedLink[feedLinks.size()]));
	        	}
	        }			
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "run", e); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the view of the first reference on the right shelf page whose id equals the fixed
	 * feeds view id. It returns null when none matches or when any step throws, including a null
	 * shelf page, because the exception is logged and viewPart stays null.
	 */
	private IViewPart getFeedsViewPart() {
		IShelfViewReference[] shelfViewRefs;
		IViewPart viewPart                   = null;
		IViewPart     feedView               = null;
		ShelfPage     shelfPage              = null; 

		try {
	    	shelfPage = getRightShelfPage();
	        shelfViewRefs = (IShelfViewReference[]) shelfPage.getShelfViewReferences();
	        for (int i = 0; i < shelfViewRefs.length; i++) {
	        	if (shelfViewRefs[i].getId().equals(NOTES_FEEDS_VIEWPART)) {
	        		feedView  = shelfViewRefs[i].getView(true);
	        		viewPart  = feedView;
	        		break;
	        	}
	        }    	
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getFeedsViewPart", e);
		}
		
		return viewPart;
	}
	
	/**
	 * Retrieves the viewpart shelf.
	 * Will only work for now for the RIGHT Page Shelf
	 * @return ShelfPage
	 * 
	 */
	public static ShelfPage getRightShelfPage() {
		// Walks the workbench windows in order and returns the first page named RIGHT reached
		// through the adapter manager; when no window has such a page, null is returned.
		IAdapterManager mgr             = Platform.getAdapterManager();
	    ShelfPage       rightShelfPage  = null;
	    IWorkbenchWindowWithShelfPages windowWithShelves = null;
	    IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
	    for(int i = 0; i < windows.length; ++i) {
	        windowWithShelves = mgr.getAdapter(windows[i], IWorkbenchWindowWithShelfPages.class);
	        rightShelfPage = windowWithShelves.getShelfPage("RIGHT"); //$NON-NLS-1$
	        if(rightShelfPage != null) {
	            break;
	        }
	    }		
		return rightShelfPage;
	}	
	
	/**
	 * The view lookup already catches its own exceptions, so this reduces to a null test on its
	 * result.
	 */
	private boolean isFeedsViewPartOpen() {
		try {
			if (getFeedsViewPart() == null)
				return false;
			else 
				return true;
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "isFeedsViewPartOpen", e);
			return false;
		}
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// The selection is stored before the scan because both the scan and a later run read it
		// through getSelection.
		_selection = selection;

		if (getPageContainsFeedLinks() && isFeedsViewPartOpen()) 
			action.setEnabled(true);
		else
			action.setEnabled(false);
	}
	
	/**
	 * Tries three ways in order: the element itself when it already is of the type, then the
	 * element's own getAdapter when it is IAdaptable, then the platform adapter manager if both
	 * gave null. Any exception is logged and null is returned.
	 */
	public Object getAdapterObject(Object element, Class adapterType) {
		Object obj = null;
		try {
			if (adapterType.isInstance(element)) {
				obj = element;
			} else if (element instanceof IAdaptable) {
				obj = ((IAdaptable) element).getAdapter(adapterType);
			}
			if (obj == null) {
				IAdapterManager manager = Platform.getAdapterManager();
				if (manager != null) {
					obj = manager.getAdapter(element, adapterType);
				}
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getAdapterObject", e); //$NON-NLS-1$
		}
		return obj;
	}	

	/**
	 * Gets the Url from the current selection of the embedded browser 
	 */	 					  
	public URL getBroswerUrl(ISelection selection) {
		URL url      = null;
		IURIProvider uriProvider  = null;
		
		try {
			// Adapts the stored selection to a URI provider; a URI that toURL cannot convert
			// throws, is logged, and yields null.
			uriProvider = (IURIProvider) getAdapterObject(getSelection(), IURIProvider.class);
	        if (uriProvider != null)
	        	url = uriProvider.getURI().toURL();
			
		} catch (Exception mue) {
			getLogger().printStackTrace(CLASS_NAME, "getBroswerUrl", mue);
		}
		return url;
	}
	

	/**
	 * Gets the HTML DOM of the given selection
	 * 
	 * @param selection
	 * 
	 * @return HTMLDocument 
	 * 
	 */
	public HTMLDocument getBrowserDom(ISelection selection) {
		
	    HTMLDocument domDocument = null;
	    
		try {
			// A null selection yields null without trying any adapter.
			if (selection != null)
		    	domDocument =  (HTMLDocument) getAdapterObject(selection, HTMLDocument.class);
			 
			} catch (Exception e) {
				getLogger().printStackTrace(CLASS_NAME, "getBrowserDom", e); //$NON-NLS-1$
		}
		return domDocument;		
	}				

	
    /**
     * Collects the RSS and Atom feed links of the current page
     * 
     * @return boolean
     *         true if the page contains at least one feed link
     */
    private boolean getPageContainsFeedLinks() {
    	
    	HTMLDocument domDocument      = null;
    	NodeList rssLinkList          = null;
    	IFeedLink rssLink             = null;
    		 	    
    	// A fresh list is made before any early return, so a scan that finds nothing or returns
    	// early never leaves links from an earlier page behind.
    	feedLinks                     = new ArrayList<IFeedLink>(4);
    	try {
    		if (getSelection() != null) {
    			domDocument = getBrowserDom(getSelection()); 
    		} else
    		{
    			return false;
    		}
        	if (domDocument != null) {
                rssLinkList = domDocument.getElementsByTagName(HTML_LINK);
                if ((rssLinkList != null) && 
                    (rssLinkList.getLength() > 0)) 
                {
                	    int rssLinkLen = rssLinkList.getLength(); 
                	    for (int i=0; i < rssLinkLen;i++) {    
                  			Node linkEntry = rssLinkList.item(i);
                   			if (linkEntry instanceof HTMLLinkElement) {
                   				String linkType = ((HTMLLinkElement) linkEntry).getType();

                   				if (linkType != null && 
                   				    (linkType.equals(RSS_LINK) || linkType.equals(ATOM_LINK)))
                   					
                   				{
                   					final String linkHref = ((HTMLLinkElement) linkEntry)
                   							.getHref();
                   					String linkTitle = ((HTMLLinkElement) linkEntry)
                   							.getTitle();
                   					// Example: a feed link element with no title attribute gets
                   					// its href string as its title.
                   					if (linkTitle == null)
                   						linkTitle = linkHref;
                   					// An href that new URL cannot parse, such as a relative path,
                   					// throws. That link is skipped and the scan goes on.
                   					try {
                   						rssLink = new FeedLink(linkTitle, new URL(
                   								linkHref));
                   						
                   						feedLinks.add(rssLink);
                   					} catch (Exception linkException) {
                   						getLogger().printStackTrace(CLASS_NAME, "getPageContainsFeedLinks", linkException); //$NON-NLS-1$
                   					}
                   				}
                   			}
                	}
                }
            }
        	
		} catch (Exception e) {
			// A failure midway keeps the links already collected, and the result below still
			// counts them.
			getLogger().printStackTrace(CLASS_NAME, "getPageContainsFeedLinks", e); //$NON-NLS-1$    		
    	}
        
        if (feedLinks.size() > 0) {
        	return true;
        } else {
        	return false;
        }
    }



}
