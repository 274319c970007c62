package com.ibm.rcp.composite.container.browser;

import com.ibm.rcp.browser.service.WebBrowser;
import com.ibm.rcp.composite.container.browser.internal.Messages;
import com.ibm.rcp.composite.container.browser.internal.dom.DOMHelper;
import com.ibm.rcp.composite.container.browser.lifecycle.BrowserLandmarkIdentifier;
import com.ibm.rcp.composite.container.browser.view.BrowserAppView;
import com.ibm.rcp.composite.container.core.AppContainer;
import com.ibm.rcp.composite.container.core.Landmark;
import com.ibm.rcp.composite.container.core.actions.Action;
import com.ibm.rcp.composite.container.core.events.LandmarkEvent;
import com.ibm.rcp.composite.container.core.internal.ContainerEvent;
import com.ibm.rcp.composite.container.core.lifecycle.LandmarkIdentifier;
import com.ibm.rcp.propertybroker.swt.SWTHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLDocument;

/**
 * Container for a browser view. It keeps each HTMLDocument it tracks as a landmark context and
 * maps that document to the WebBrowser showing it.
 */
public class BrowserAppContainer extends AppContainer {

    /**
     * logging
     */
    private static final Logger logger = Logger.getLogger("com.ibm.rcp.composite.container.browser");
    private static final String CLASS_NAME = BrowserAppContainer.class.getName();

    /**
     * View cache that getView fills on first use. The local of the same name in partClosed hides
     * it.
     */
    protected BrowserAppView bav = null;
    
    /*****************************
    * Browser-specific state
    ******************************/
	protected HashMap browsers = new HashMap();

	
	public BrowserAppContainer(IViewPart part){
		super(part);
		registerCustomActions();
	}
	
	/**
	 * Register any actions specific to the browser container
	 */
	private void registerCustomActions() {
	}
	
	public Map getSuggestedActions(){
		return super.getSuggestedActions();
	}
	
	public void partOpened(IWorkbenchPart part){
		logger.entering(CLASS_NAME, "partOpened", part);

		super.partOpened(part);
		
		try{
			// The cast throws ClassCastException for parts that are not a BrowserAppView. The
			// catch below ignores it, so only this container's own browser view fires the event.
			if(SWTHelper.getFullViewID((BrowserAppView)part).equals(viewId)){
			LandmarkEvent le = new LandmarkEvent(140);
			// Listeners read the originating container from the "container" data key.
			le.setData("container", this);
			// check all landmarks
			fireEventForAllContexts(le, true);
			}
		}
		catch(ClassCastException cce){
			// not interested
		}
		
		logger.exiting(CLASS_NAME,"partOpened");
	}

	/**
	 * partClosed
	 * called when the View for this container is closed
	 * clean up all resources
	 */
	public void partClosed(IWorkbenchPart part){
		// The title is only read when FINER logging is on.
		if(logger.isLoggable(Level.FINER))logger.entering(CLASS_NAME, "partClosed", part.getTitle());
		
		try{
			// this is a multi-view container that was closed
			if(part instanceof BrowserAppView && ((BrowserAppView)part).isPopup()){
				// Popup views share this listener, so a popup is closed only when it belongs to
				// this container.
				BrowserAppView bav = (BrowserAppView)part;
				BrowserAppContainer container = bav.getContainer();
				if(container != null&& container.equals(this)){
				    bav.onClose();
				}
				// Return here so a popup closing never reaches super.partClosed and never drops
				// the container's own part.
				return;
			}
			// was parent closed?
			if(part == this.part){
			    
			    ((BrowserAppView)part).onClose();
    				
			    // kill our refs to the IPart
    			super.partClosed(part);
			}
			
		}
		catch(ClassCastException cce){
			// not interested
		}
		
		if(logger.isLoggable(Level.FINER))logger.exiting(CLASS_NAME,"partClosed", part.getTitle());
	}
	
	/**
	 * Lazily caches the container part. The cast fails with ClassCastException if that part is not
	 * a BrowserAppView.
	 */
	protected synchronized BrowserAppView getView(){
		if(bav == null){
			bav = (BrowserAppView)getContainerPart();
		}
		return bav;
	}
	
	/**
	 * Get a value from a DOMNode in the current webpage, and publish it to the VE
	 * Situation: the VE wants to use the value of a field in the WebBrowser
	 * @param propertyName the field name to retrieve
	 * @param joinid must match the joinid on the corresponding setField
	 * @param le not used
	 * @param context the document to read from
	 */
	public void publish(String propertyName, String joinid, LandmarkEvent le, Object context) {
	    // The context must be an HTMLDocument. Any other object throws ClassCastException.
	    DOMHelper.getElementValue(propertyName, joinid, this, (HTMLDocument)context);
	}
	
	/**
	 * Set a value on a DOM field in the browser
	 * Situation: the VE wishes to publish data to the WebBrowser
	 * @param propertyName the field name to set
	 * @param joinid must match the joinid on the corresponding getField
	 * @param le not used
	 * @param context the document to write to
	 */
	public void setField(String propertyName, String joinid, LandmarkEvent le, Object context) {
	    DOMHelper.setElementValue(propertyName, joinid, this, (HTMLDocument)context);
	}
	
	/**
	 * Returns the value of the named field in the given context; the event is not used
	 */
	public String getField(String name, LandmarkEvent le, Object context){
		
		return getField(name, context);
	}
	

	public String getField(String propertyName, Object context){
	    return DOMHelper.getFieldValue(propertyName, this, (HTMLDocument)context);
	}
    

	/**
	 * Build a BrowserLandmarkIdentifier from the given string
	 * @param s the identifier string, may be null
	 */
    public LandmarkIdentifier createLandmarkIdentifier(String s){
		return(LandmarkIdentifier)(new BrowserLandmarkIdentifier(s));
    }
	
    /**
     * get the existing landmark identifier or create a new one
     * @return the landmark identifier of this container
     */
    public synchronized Object getLandmarkIdentifier(){
        // The stored identifier may be missing or a plain String. In both cases it is replaced by
        // a BrowserLandmarkIdentifier and kept in lmi, so later calls reuse the same object.
        lmi = super.getLandmarkIdentifier();
        if(lmi == null){
            // build an LMI for this container
            lmi = this.createLandmarkIdentifier(null);
        }
        if(lmi instanceof String){
            lmi = this.createLandmarkIdentifier(lmi.toString());
        }
        return lmi;
    }
    
	public Map getAvailableEvents(){
		// start with standard events
		return super.getAvailableEvents();
	}
	
	/**
	 * return the inherited landmark identifiers plus the URL and title identifiers
	 * @return a Map in the form [String(internal):String(nls)]
	 */
	public Map getAvailableLandmarkIdentifiers(){
		// Adds "$URL" and "$TITLE" to whatever map the superclass returns.
		Map i = super.getAvailableLandmarkIdentifiers();
		i.put("$URL", Messages.key_lmiUrl);
		i.put("$TITLE", Messages.key_lmiTitle);
		return i;
	}

	/**
	 * Lists the fields ("name:" or "id:") of all nodes in the matching contexts
	 */
	public List getSuggestedFields(String selector, String interaction) {
		
		List ret = new ArrayList();
		BrowserLandmarkIdentifier bli = null;
		// With no selector, the container's own identifier decides which landmark each document
		// produces.
		if(selector == null){
		    bli =(BrowserLandmarkIdentifier)getLandmarkIdentifier();
		}
		else{
		    bli = new BrowserLandmarkIdentifier(selector);
		}
		// Holds the same lock that addContext and removeContext use, so the context list cannot
		// change during the walk.
		synchronized(landmarkContexts){
		    Iterator lci = landmarkContexts.iterator();
		    while(lci.hasNext()){
		       HTMLDocument doc = (HTMLDocument)lci.next();
		        String landmark = bli.buildLandmark(this, doc);
		        // must match our type
				if(!checkLandmark(new Landmark(null, null, interaction), landmark, doc)){
				    continue;
				}
				
				// get all nodes
				List nodes = DOMHelper.getAllNodes(this, doc);
		        Iterator ni = nodes.iterator();
		        while(ni.hasNext()){
		            Element el = (Element)ni.next();
					String name = el.getAttribute("name");
		            // A non-empty name takes precedence over id. For example, <input name="q"
		            // id="s"> yields only "name:q", and an element with neither is left out.
		            // Duplicates across documents are kept.
		            if(name != null && name.length() != 0){
		                ret.add("name:"+name);
		                continue;
		            }
		            String id = el.getAttribute("id");
		            if(id == null || id.length() == 0){
		                continue;
		            }
		            ret.add("id:"+id);
		        }
		    }
		}
		return ret;
	}

	/**
	 * Get the known landmarks for this container, including dynamic landmarks based on LMI
	 * @param type the InteractionType that was requested
	 * @return List a list of landmarks of that type
	 */
	public List getSuggestedLandmarks(String type){
	    // The type string serves both as the interaction type and as the identifier selector.
	    // Documents that build a null or empty landmark add nothing.
	    List ret =  super.getSuggestedLandmarks(type);
	    BrowserLandmarkIdentifier bli = (BrowserLandmarkIdentifier)createLandmarkIdentifier(type);
	    synchronized(landmarkContexts){
	        Iterator lci = landmarkContexts.iterator();
	        while(lci.hasNext()){
	            String landmark = bli.buildLandmark(this, lci.next());
	            if(landmark != null && landmark.length() != 0){
	                ret.add(landmark);
	            }
	        }
	    }
	    return ret;
	}
	
	///// browser helper below here //////
    
   	public WebBrowser getWebBrowser(Object context){
   	    // A null context returns null without a map lookup.
   	    return context == null ? null : (WebBrowser)browsers.get(context);
   	}
   	
   	public Node[] getNodes(final String query, final Object context){
   	    // A one-element holder lets the Runnable hand back its result. It starts as an empty
   	    // array, so early exits return zero nodes, not null.
   	    final Object[] nodes = new Object[]{new Node[]{}};
   	    final WebBrowser browser = getWebBrowser(context);
   	    if(browser == null || browser.isDisposed())return (Node[])nodes[0];
   	    Display display = browser.getDisplay();
   	    if(display == null) return (Node[])nodes[0];
   	    
   	    // syncExec blocks until the search has run on the display thread, which the browser's DOM
   	    // is read on.
   	    display.syncExec(new Runnable(){
   	        public void run(){
           	    nodes[0] = DOMHelper.search(query, BrowserAppContainer.this, context == null ? browser.getDocument() : (HTMLDocument)context);
			}
        });
   	    return (Node[])nodes[0];
   	}
   	
	public void addContext(WebBrowser browser, HTMLDocument doc){
		synchronized(landmarkContexts){
			// The document becomes a landmark context before its browser is recorded.
			landmarkContexts.add(doc);
		}
		browsers.put(doc, browser);

        // now enable interactions in that doc
        String path = getLandmark(doc);
        Landmark[] landmarks = getLandmarks();

        for(int i = 0; i < landmarks.length; i++){
			// For each landmark matching this document, every action of its "dataChange" event
			// gets its property and field wired into the document.
			if(checkLandmark(landmarks[i], path, doc)){
                ContainerEvent ce = landmarks[i].getEvent("dataChange");
                if(ce == null){
                    continue;
                }
                Action[] actions = ce.getActions();
                for(int j = 0; j < actions.length; j++){
                    Action action = actions[j];
                    DOMHelper.enableInteraction(action.getProperty(), action.getField(), this, doc);
                }
            }
        }
	}

	/**
	 * Drops the document from both the context list and the browser map.
	 */
	public void removeContext(HTMLDocument doc){
	    synchronized(landmarkContexts){
	        landmarkContexts.remove(doc);
	    }
	    browsers.remove(doc);
	}
	
	public void removeContext(WebBrowser browser){
        synchronized(landmarkContexts){
            // Removes every document mapped to this browser, so a browser showing several
            // documents loses all of them. Iterator.remove avoids ConcurrentModificationException.
            for(Iterator it = browsers.entrySet().iterator(); it.hasNext();){
                Map.Entry entry = (Map.Entry)it.next();
                if(browser.equals(entry.getValue())){
                    landmarkContexts.remove(entry.getKey());
                    it.remove();
                }
            }
        }
    }
	
}
