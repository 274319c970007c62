/*
 * Copies a launcher item to the system clipboard when the Copy context-menu action runs, and
 * decides whether that action is enabled. The run method always offers the item itself through the
 * launcher-item transfer. When the item is a URL launcher whose URL is non-empty and parses, run
 * also offers that URL and an HTML anchor built from the item's label and address. A new clipboard
 * is created on each run and disposed afterwards. When a bookmark provider exists, isEnabled turns
 * copying off for sub-folders and for URL items with a null or empty URL.
 */
package com.ibm.rcp.jface.launcher;

import com.ibm.rcp.jface.util.HTMLUtil;
import com.ibm.rcp.swt.dnd.URLTransfer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Performs the Copy context menu action.
 */
class CopyLauncherAction extends LauncherContextMenuAction {
	
	/** Class name to shorten logger calls. */
	private static final String CLAZZ_NAME = CopyLauncherAction.class.getName();
	
	/** The name of this component. */
	private static final String PKG = CopyLauncherAction.class.getPackage().getName();

	/** Logger for this class. */
	private static Logger logger =  Logger.getLogger(PKG);

	
	/**
	 * The constructor.
	 * 
	 * @param contributionItem the associated contribution item.
	 */
	public CopyLauncherAction (IContributionItem contributionItem) {
		super(contributionItem);
		this.setText(Messages.getString("com.ibm.rcp.jfaceex.launcher.copyActionLabel")); //$NON-NLS-1$
	}

    @Override
    public String getId() {
        return "com.ibm.rcp.jfaceex.launcher.copyAction"; //$NON-NLS-1$
    }

	@Override
	public void run () {
		logger.entering(CLAZZ_NAME, "run()"); //$NON-NLS-1$
		
		LauncherItemContextMenuListener.setCloseLauncherMenu(false);
		if ((null != this.contributionItem) && (this.contributionItem instanceof LauncherContributionItem)) {
			LauncherContributionItem launcherItem = (LauncherContributionItem) this.contributionItem;
			Clipboard clipboard = new Clipboard(Display.getDefault());
			try {
				clipboard.clearContents();
				
				// Put more than one transfer in the clipboard.
				URL url = null;
				String urlString = null;
				if (launcherItem instanceof UrlLauncherContributionItem) {
					logger.finer("Attempting to create URL for URLTransfer clipboard data."); //$NON-NLS-1$
					UrlLauncherContributionItem urlItem = (UrlLauncherContributionItem) launcherItem;
					try {
						urlString = urlItem.getUrl();
						
						// An empty string leaves url null, so only the launcher-item transfer is
						// offered.
						if (urlString != null && urlString.compareTo("") != 0) { //$NON-NLS-1$
							url = new URL(urlString);
						}
					} catch (MalformedURLException e) {
						 // A malformed URL is only logged; url stays null and the copy still goes
						 // ahead with the single launcher-item entry.
						 logger.logp(Level.WARNING, CLAZZ_NAME, "run", e.getLocalizedMessage()); //$NON-NLS-1$
					} 
				}
				
				// The array length must equal the number of entries filled in below; for example,
				// a valid URL gives 3 slots: item, URL, HTML.
				int transfersNeeded = 1;
				if (url != null) {
					// +2 for URL and HTML transfers.
					transfersNeeded = 1 + 2;
				}
				Transfer[] transfers = new Transfer[transfersNeeded];
				Object[] data = new Object[transfersNeeded];
				transfers[0] = LauncherContributionItemTransfer.getInstance();
				data[0] = launcherItem;

				if (url != null) {
					int transferCount = 1;
					transfers[transferCount] = URLTransfer.getInstance();
					data[transferCount++] = url;
					
					
					transfers[transferCount] = HTMLTransfer.getInstance();
					String linkText = HTMLUtil.escapeHtml(launcherItem.getLabel());
					String linkHref;
					
					if (urlString != null) {
						linkHref = urlString;
					} else {
						linkHref = url.toString();
					}
					
					// Ampersands are replaced first so the entities added by the later
					// replacements are not escaped again; for example, a?x=1&y="2" becomes
					// a?x=1&amp;y=&quot;2&quot;.
					linkHref = linkHref.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
					data[transferCount] = new StringBuilder("<a href=\"").append(linkHref).append("\">").append(linkText).append("</a>").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				
				// The arrays are parallel: data[i] is offered in the format of transfers[i].
				clipboard.setContents(data, transfers);
			} finally {
				// Clipboard holds a native resource, so it is disposed even when setting the
				// contents throws.
				clipboard.dispose();
			}
			
		}
		
		logger.exiting(CLAZZ_NAME, "run()"); //$NON-NLS-1$
	}

	@Override
	public boolean isEnabled () {
		boolean enabled = true;

		// Without a bookmark provider or a contribution item, the action stays enabled.
		if (LauncherManager.getInstance().getBookmarkProvider() != null && null != this.contributionItem) {
			if (this.contributionItem instanceof SubFolderManager) {
				enabled = false;
			} else if (this.contributionItem instanceof UrlLauncherContributionItem) {
				String url = ((UrlLauncherContributionItem) this.contributionItem).getUrl();
				if (url == null || url.compareTo("") == 0) { //$NON-NLS-1$
					enabled = false;
				}
			}
		}
		return enabled;
	}
}
