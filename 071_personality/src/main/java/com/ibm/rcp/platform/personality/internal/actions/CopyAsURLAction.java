/*
 * Copies a URL for the current context to the clipboard as plain text. run first asks for a
 * bookmark URL built from the current perspective's topology GUID. When there is none, it uses the
 * first element of the active page's structured selection through an IURIProvider adapter.
 * isEnabled uses the same perspective-to-GUID lookup, so it is true only when the current
 * perspective is registered. Every failure is logged at SEVERE level, not thrown.
 */
package com.ibm.rcp.platform.personality.internal.actions;

import com.ibm.rcp.platform.personality.internal.PlatformPersonalityPlugin;
import com.ibm.rcp.ui.launcher.IURIProvider;
import com.ibm.wps.app.cai.guid.GUID;

import java.net.URI;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class CopyAsURLAction extends Action{

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality");
	/**
	 * Last URL built by run; null when the bookmark path found none. getClipboardURL exposes it to
	 * subclasses.
	 */
	private URL lasturl = null;
	
    public CopyAsURLAction() {
	}

    protected URL getClipboardURL() {return lasturl;}
	
	public boolean isEnabled() {
		try {
			String perspid = null;
            // use the CAIUtilities method to get the current perspid
			perspid = CAIUtilities.getCurrentPerspectiveID();
			
            // confirm the we get a real value from getCurrentPerspectiveID
            if( perspid == null)
                return false;
            
            // return true if it is registered in the topology
            if ( CAIUtilities.getPerspectiveGUIDFromPerspectiveID(perspid) != null) {
                return true;
            }
		}
        catch (Exception e){
        	// When the lookup throws, the base Action's enabled state decides instead of false.
        	logger.log(Level.SEVERE, "An exception was thrown", e);
			return super.isEnabled();
        }
        
		return false;
	}

	public void run() {
		String				 caiurl  = null;
		IURIProvider				 prov	 = null;
		IStructuredSelection selection = null;
		try {
			//CAI PERSPECTIVE CASE
			lasturl = getCAURL();
			if ( lasturl != null ){
				caiurl = lasturl.toString();
				doCopyToClipboard(new URI(caiurl));
			}
			//OTHER SELECTION
			else {
				selection = getSelection();

				if ( selection != null ){
					Object object = selection.getFirstElement();
					if ( object != null ) {
						// Adaptable elements are asked directly; any other element falls through
						// to the adapter manager, which is asked to adapt the whole selection.
						if ( object instanceof IAdaptable ){
							IAdaptable adapt = ( IAdaptable )object;
			                
							if (( prov= adapt.getAdapter(IURIProvider.class)) != null ){
								doCopyToClipboard(prov.getURI());
							}
						}
						else {
							Object adapted 	  = Platform.getAdapterManager().getAdapter(selection,IURIProvider.class);
							if ( adapted != null ){
								prov           = (IURIProvider)adapted;
								doCopyToClipboard(prov.getURI());
							}
						}

					}
				}
			}
		} catch (Exception e){
			logger.log(Level.SEVERE, "An exception was thrown", e);
		}
	}
	
	/**
	 * getSelection
	 *
	 * Returns the selection of the active page if it is structured.
     * 
	 * @return IStructuredSelection
	 */
	private IStructuredSelection getSelection(){
		
		IStructuredSelection structuredSelection = null;
		
		try {
			// Any exception along this chain, for example with no active window or page, is logged
			// and null is returned.
			ISelection 		  	  selection      = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getSelection();
		
			if ( selection instanceof IStructuredSelection)
				structuredSelection = (IStructuredSelection) selection;
		}
		catch (Exception e){
			logger.log(Level.SEVERE, "An exception was thrown", e);
		}
		
		return structuredSelection;
		
	}
	
	/**
	 * doCopyToClipboard
	 *
	 * @param uri
	 */
	private void doCopyToClipboard(URI uri){
		Clipboard clipboard = null;
		try {
			if ( uri != null ){
				// The clipboard is bound to the current thread's display, so this must run on the
				// UI thread.
				clipboard = new Clipboard(Display.getCurrent());
				clipboard.setContents(new Object[]{
						uri.toString()},
						new Transfer[]{
								TextTransfer.getInstance()},
						DND.CLIPBOARD);
				clipboard.dispose();
				clipboard = null;
			}
		} catch ( Exception e ){
			logger.log(Level.SEVERE, "An exception was thrown", e);
		} finally {
			// Reached with a live clipboard only when setContents threw; otherwise it was already
			// disposed and nulled.
			if ( clipboard != null )
				clipboard.dispose();
		}
	}
		
	/**
	 * Builds the bookmark from the GUID the topology maps to the current perspective id. It
	 * returns null when either lookup yields null or anything throws.
	 */
	private URL getCAURL() {
		URL 		url     =  null;
		String     perspID = null;
		String     guid    = null;
		
		try {
			perspID = CAIUtilities.getCurrentPerspectiveID();

			if ( perspID != null ){
				guid = CAIUtilities.getPerspectiveGUIDFromPerspectiveID(perspID);
				if ( guid != null ){
					url = PlatformPersonalityPlugin.getInternalCompositeApplicationUIService().
						                     createBookmarkUrl(new GUID(guid), perspID);
				}
			}
		}
		catch (Exception e){
			logger.log(Level.SEVERE, "An exception was thrown", e);
		}
		
		return url;
		
	}
}
