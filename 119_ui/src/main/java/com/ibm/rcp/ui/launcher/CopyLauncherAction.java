/*
 * Copies a launcher entry for a later paste. run stores the entry's bookmark in a static field
 * that getCopiedBookmark returns, and puts the entry on the system clipboard. For a URL entry with
 * a parsable URL, the clipboard also gets URL, HTML link and plain text forms. Folder entries copy
 * nothing. When a bookmark provider exists, isEnabled turns the action off for folders and for URL
 * entries with no URL.
 */
package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.jface.util.HTMLUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.URLTransfer;
import org.eclipse.swt.widgets.Display;

/**
 * This class is an action that will perform a copy on the Launcher item bookmark.
 * 
 */
class CopyLauncherAction extends LauncherContextMenuAction {

   
	private static final String CLAZZ_NAME = CopyLauncherAction.class.getName();
	
	private static final String PKG = CopyLauncherAction.class.getPackage().getName();
	
	private static Logger logger = Logger.getLogger(PKG);
	
	private static final String EOL = System.getProperty("line.separator"); 
	
	/**
	 * Static, so it is shared by every instance; each run on a launcher item replaces it, and
	 * nothing in this class clears it.
	 */
	private static IBookmark copiedBookmark = null;
	
	/**
	 * 
	 * @return The bookmark that is currently copied to the clipboard.
	 */
	public static IBookmark getCopiedBookmark() {
		return copiedBookmark;
	}

    /**
     * Create a new <code>CopyLauncherAction</code> for the specified LauncherItem.
     * @param item LauncherItem to copy.
     */
    public CopyLauncherAction(IContributionItem item) {
        super(item);
        
        setText(Messages.copyActionLabel);
    }
    
    /**
     * @see LauncherContextMenuAction#getId()
     */
    public String getId() {
        return "com.ibm.rcp.jfaceex.launcher.copyAction";
    }

    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
    	if (logger.isLoggable(Level.FINER)) {
    		logger.entering(CLAZZ_NAME, "run()");
    	}
    	
    	// Resets the close-menu flag on every run, even when nothing is copied.
    	LauncherItemContextMenuListener.setCloseLauncherMenu(false);
    	// Folders and other menu managers fail this test and leave the bookmark and clipboard
    	// unchanged.
    	if (contributionItem instanceof LauncherContributionItem) {
	        LauncherContributionItem lci = (LauncherContributionItem)contributionItem;
	        copiedBookmark = lci.getBookmarkData();
	
	        // Created for each run and disposed in the finally block, since an SWT Clipboard holds
	        // native resources.
	        Clipboard clipboard = new Clipboard(Display.getDefault());
	        try {
	        	clipboard.clearContents();
	        	
	            // data and types are parallel lists: entry i of data is written with transfer i,
	            // so they must always be added in pairs.
	            ArrayList data = new ArrayList();
	            ArrayList types = new ArrayList();
	            
	        
		        URL targetURL = null;
		        String targetURLString = null;
		        
		        if (lci instanceof UrlLauncherContributionItem) {
		            if (logger.isLoggable(Level.FINER)) {
		                logger.finer("Attempting to create URL for URLTransfer clipboard data.");
		            }
		            
		            UrlLauncherContributionItem urlItem = (UrlLauncherContributionItem) lci;
		            try {
		            	targetURLString = urlItem.getUrl();
		            	// A null or empty URL leaves targetURL null, so only the launcher item
		            	// transfer is set.
		            	if (targetURLString != null && targetURLString.compareTo("") != 0) {
		            		targetURL = new URL(targetURLString);
		            	}
		            } catch (MalformedURLException mue) {
		                logger.logp(Level.WARNING, CLAZZ_NAME, "run", mue.getLocalizedMessage());
		                if (logger.isLoggable(Level.FINER)) {
		                    logger.log(Level.FINER, "Couldn't create URL.", mue);
		                }
		            }
		        }
	
	            // The launcher item transfer is always first and is present even when there is no
	            // URL.
	            types.add(LauncherContributionItemTransfer.getInstance());
	            data.add(lci);
		        if (targetURL != null) {
		            
		        	String description = lci.getLabel();
		            
		            // The blank default is used only in the text form; the HTML form escapes
		            // getLabel directly.
		            if (description == null) {
		                description = "";
		            }
		            
		            
		            types.add(URLTransfer.getInstance());
		            data.add(targetURLString);
		            
		            types.add(HTMLTransfer.getInstance());
		            // targetURLString is never null here because targetURL was built from it. & is
		            // replaced first so the entities added next aren't escaped twice: a?b=1&c="x"
		            // becomes a?b=1&amp;c=&quot;x&quot;.
		            String linkHref = ((targetURLString != null) ? targetURLString : targetURL.toString()).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
		            data.add("<a href=\"" + linkHref + "\">" + HTMLUtil.escapeHtml(lci.getLabel()) + "</a>");
		            
		            types.add(TextTransfer.getInstance());
		            // Plain text holds the URL, the platform line separator, then the label.
		            data.add(targetURLString + CopyLauncherAction.EOL + description);
		            
		        } 
		        clipboard.setContents(data.toArray(), (Transfer[]) types.toArray(new Transfer[0]));
	
		    } finally {
		    	clipboard.dispose();
		    }
    	}
    	
    	if (logger.isLoggable(Level.FINER)) {
    		logger.exiting(CLAZZ_NAME, "run()");
    	}
    }

    /**
     * Returns whether the action is enabled
     * @see LauncherContextMenuAction#isEnabled()
     */
    @Override
    public boolean isEnabled() {
    	
        // Enabled by default, and always enabled when there is no bookmark provider.
        boolean isEnabled = true;
        LauncherManager launcherManager = LauncherManager.getInstance();
        IBookmarkProvider bookmarkProvider = launcherManager.getBookmarkProvider();
        if (bookmarkProvider != null) {
	        if (contributionItem != null) {
                // Bookmark folders can't be copied.
		        if (contributionItem instanceof SubFolderManager) {
		        	isEnabled = false;
                } else if (contributionItem instanceof UrlLauncherContributionItem) {
                    String targetURL = ((UrlLauncherContributionItem)contributionItem).getUrl();
                    // Matches run, which adds no URL forms for a null or empty URL; a malformed
                    // URL still leaves the action enabled.
                    if (targetURL == null || targetURL.compareTo("")==0) {
                        isEnabled = false;
                    }
		        }
	        }
        }
        return isEnabled;
    }
}
