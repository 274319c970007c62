/*
 * Turns a workbench action into a property broker call that sends the current selection's text out
 * as a string property. selectionChanged stores the selection. runWithEvent decodes the action id
 * into a component, an action name and a content match, then looks the action up on the broker. It
 * gets the text from getTextSelection and the source id from getFullViewID before calling the
 * action. The content type and optional property name parsed in runWithEvent are kept in fields
 * that getTextSelection reads, so parsing must finish before the text is taken.
 */
package com.ibm.rcp.toolbox.ca.adapter.actions;

import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.IDocumentContent;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Direction;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;

import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.codec.binary.Base64;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class DocumentContentActionDelegate implements IActionDelegate2 {

    /**
     * Latest selection from selectionChanged; it stays null until the first change, and
     * runWithEvent does nothing while it is null.
     */
    ISelection selection = null;
    /**
     * Set from the action id on each run that yields a content match, then compared
     * case-insensitively with the selected document's content type id.
     */
    String contentType = null;
    /**
     * Set only when the content match contains a slash, naming a document property to send instead
     * of the text; a later match without a slash does not reset it.
     */
    String contentTypeProperty = null;

    public void dispose() {
    }

    public void init(IAction action) {
    }



    @SuppressWarnings("restriction")
	public void runWithEvent(IAction action, Event event) {
        if (selection == null) {
            return;
        }
        PropertyBroker propertyBroker = PropertyBrokerFactory.getBroker();
        try {
            // The action id is a Base64 encoded "component:action:contentType[/property]" string
            String str = new String(Base64.decodeBase64(action.getId().getBytes("UTF-8")),"UTF-8");
            // With four tokens the first two are rejoined as the component id, so "a:b:c:d" gives
            // component "a:b", action "c" and content match "d".
            StringTokenizer st = new StringTokenizer(str,":");
            Action a = null;
            String componentId = null;
            String contentMatch = null;
            if(st.countTokens() == 4)
            {
                componentId = st.nextToken()+":"+st.nextToken();
                String actionName = st.nextToken();
                a = propertyBroker.getAction(componentId, actionName);
                contentMatch = st.nextToken();
            }
            
            // The four-token branch consumes every token and leaves the count at zero, so at most
            // one branch runs; any other count leaves the action null and nothing is called.
            if(st.countTokens() == 3)
            {
            	componentId = st.nextToken();
                String actionName = st.nextToken();
                a = propertyBroker.getAction(componentId, actionName);
                contentMatch = st.nextToken();
            }
            
            // A match of "t/p" gives content type "t" and property "p", while "t" alone sets only
            // the content type.
            if(contentMatch != null){
	            	int pos = contentMatch.indexOf("/");
	            	if(pos == -1){
	            		contentType = contentMatch;
	            	} else {
	            		contentType = contentMatch.substring(0, pos);
	            		contentTypeProperty = contentMatch.substring(pos+1);
	            	}
            }
            

            if(a != null) {
                String viewid = null;
                String text = null;
                // Any failure while reading the page, part or text is swallowed, leaving text or
                // viewid null, and the action is still called with them.
                try {
                    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                    IWorkbenchPart part = page.getActivePart();
                    text = getTextSelection(selection);
                    // Views are identified with their secondary id appended; other parts use their
                    // site id.
                    viewid = part instanceof ViewPart ? getFullViewID((IViewPart)part) : part.getSite().getId();
                } catch (Exception ex) {
                }
                
                PropertyController propController = PropertyFactory.createProperty();
                propController.setDescription("Text Selection");
                propController.setName("Text Selection");
                propController.setDirection(Direction.OUT);
                propController.setNamespace("http://www.w3.org/2001/XMLSchema");
                propController.setType("string");
                PropertyValue pv = PropertyFactory.createPropertyValue(propController,text);
                propertyBroker.callActions(new Action[]{a},pv,componentId, viewid);
            }
            
        } catch (PropertyBrokerException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * A document content yields its text directly. For a structured selection, only the first
     * element counts: if its content type matches contentType and contentTypeProperty names a
     * non-empty property, that value is returned, otherwise its text. Anything else yields null.
     */
    private String getTextSelection(Object sel){
        if(sel == null){
            return null;
        }

        if(sel instanceof IDocumentContent){
            return ((IDocumentContent) sel).getText();
        } 

        if(sel instanceof IStructuredSelection){
            Object[] objects = ((IStructuredSelection)sel).toArray();
            // An empty structured selection falls through to null.
            if(objects != null && objects.length > 0) {
                Object o = ((IStructuredSelection)sel).getFirstElement();
                if(o instanceof IDocumentContent){
                    IDocumentContent documentContent = (IDocumentContent)o;
                    IContentType contentType = documentContent.getContentType();
                   
                    if(contentType != null && contentType.getId() != null && contentType.getId().equalsIgnoreCase(this.contentType)){
	                    if(contentTypeProperty != null){
	                    	Properties props = documentContent.getProperties();
	                    	if(props != null){
	                    		String value = props.getProperty(contentTypeProperty);
	                    		if(value != null && value.length() > 0){
	                    			return value;
	                    		}               		
	                    	}	
	                    }                
	                    
                    }
                    return documentContent.getText();
                }
            }
            
        }
        return null;
    }
    
    /**
     * A view with primary id "v" and secondary id "2" yields "v:2"; without a secondary id it
     * yields "v".
     */
    private String getFullViewID(IViewPart view){
		if(view == null){
			return null;
		}
		
		if(view.getViewSite().getSecondaryId() != null){
			return view.getViewSite().getId() + ":" + view.getViewSite().getSecondaryId();
		} else {
			return view.getViewSite().getId();
		}
	}


    /**
     * Left empty; the work is done in runWithEvent.
     */
    public void run(IAction action) {}

    public void selectionChanged(IAction action, ISelection selection) {
        this.selection = selection;
    }

}
