/*
 * Same copy flow as the application-URL action, but for the current composite application page.
 * run asks the utilities for the page URL and title, and copies nothing when the URL is null. The
 * clipboard receives the page URI as text plus an HTML link built from the shared link pattern,
 * with the no-title text used when the page has no title.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.internal.Messages;
import com.ibm.rcp.ui.launcher.IURIProvider;
import com.ibm.rcp.ui.launcher.URIProvider;

import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class CopyCAIPageURL extends Action {

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality");
	private static final String HTML_LINK_FORMAT   = Messages.str_workplace_copyas_html_link_format;
	private static final String HTML_LINK_TEXT     = Messages.str_workplace_copyas_html_link_text;
	private static final String HTML_LINK_NO_TITLE = Messages.str_workplace_copyas_html_link_notitle;
	
	public CopyCAIPageURL() {
		// Fixed id by which this action can be found among contributed actions.
		setId("pageurl");
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		
		String       title  = null;
		URL      	 url 	= null;
		URI	     	 uri 	= null;
		IURIProvider prov	= null;
		
		try {
			// URL
			url = CAIUtilities.getCAPageURL();
			if ( url != null ){
				// TITLE
				title = CAIUtilities.getCAPageTitle();
				// URI
				uri   = new URI(url.toString());
				// PROVIDER
				prov  = new URIProvider(title, uri, null );
				// PUT TO CLIPBOARD
				doCopyToClipboard(prov);
			}
		} catch (Exception e){
			logger.log(Level.SEVERE, Messages.str_workplace_exception, e);
		}
	}

	private void doCopyToClipboard(IURIProvider prov){
		Clipboard clipboard = null;
		String 	  title = null;
		String	  link  = null;
		MessageFormat f = null;
		try {
			if ( prov != null ){
				clipboard = new Clipboard(Display.getCurrent());
				title     = prov.getTitle();
				// Placeholders: {0} is the page URI, {1} the link text, {2} the title or its
				// no-title fallback.
				f = new MessageFormat(HTML_LINK_FORMAT);
				if ( title != null ){
					link      = f.format( new Object[]{
							prov.getURI().toString(),
							HTML_LINK_TEXT,
							title}); 
				}
				else {
					link      = f.format( new Object[]{
							prov.getURI().toString(),
							HTML_LINK_TEXT,
							HTML_LINK_NO_TITLE});
				}
				// Both flavours are placed in one call, so applications that accept HTML get the
				// link and others get the bare URI.
				clipboard.setContents(new Object[]{
						prov.getURI().toString(),
						link},
						new Transfer[]{
								TextTransfer.getInstance(),
								HTMLTransfer.getInstance()},
						DND.CLIPBOARD);
				clipboard.dispose();
				clipboard.dispose();
				clipboard = null;
				f = null;
			}
		} catch ( Exception e ){
			logger.log(Level.SEVERE, Messages.str_workplace_exception, e);
		} finally {
			// A clipboard is still referenced here only when an exception interrupted the block
			// before it was nulled.
			if ( clipboard != null ){
				clipboard.dispose();
			}
		}
	}
}
