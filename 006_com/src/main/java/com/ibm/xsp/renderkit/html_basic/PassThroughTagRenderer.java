/*
 * Renders a component as a literal markup element. The tag name, namespace and attributes come
 * from a UIPassThroughTag, or for any other component from the "tag", "namespaceUri" and
 * "tagAttributes" entries of its attribute map. encodeBegin opens the element, adds the request
 * nonce to script tags and copies each attribute that has a non-empty name and value; encodeEnd
 * closes it. Both methods run the same checks (rendered, namespace not on the skip list, tag name
 * present), so an element opened in encodeBegin is closed in encodeEnd as long as those answers do
 * not change between the two calls.
 */
package com.ibm.xsp.renderkit.html_basic;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.component.UIPassThroughTag;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.renderkit.FacesRenderer;

import java.io.IOException;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public class PassThroughTagRenderer extends FacesRenderer 
{
    /*package*/ static String[] s_skipList = new String[] {
        "http://www.ibm.com/SWTXML",
        "http://www.w3.org/2003/XInclude",
    };
    
    @Override
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException{
        // A null context, null component or missing response writer throws NullPointerException.
        // An unrendered component produces no output.
        if(context==null || component==null){
            throw new NullPointerException();
        }
        ResponseWriter w = context.getResponseWriter();
        if(w==null){
            throw new NullPointerException();
        }
        if(!component.isRendered()){
            return;
        }
        
        // Check if this special tag prefix shall be skipped
        if(isInSkipList(component)) {
            return;
        }
        
        // With a null tag name nothing is opened. encodeEnd makes the same check, so it closes
        // nothing either.
        String tag = getName(component);
        if(tag==null){
            return;
        }
        w.startElement(tag,component);

        // Render the Nonce 
        if(tag.equals("script")){
            String nonce = (String)((FacesContextEx)context).getAttributes().get("noncevalue");
            if(StringUtil.isNotEmpty(nonce)){
                w.writeAttribute("nonce", nonce, "nonce"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        
        // This is a raw List, and each entry is cast to UIPassThroughTag.TagAttribute, so any
        // other element type in "tagAttributes" throws ClassCastException.
        List attributes = getAttributes(component);
        String id = null;
        String styleClass = null;
        String style = null;
        if(attributes!=null){
            for(int i=0; i<attributes.size(); i++){
                UIPassThroughTag.TagAttribute a = (UIPassThroughTag.TagAttribute)attributes.get(i);
                String n = a.getName();
                if(StringUtil.isNotEmpty(n)){
                    String v = a.getValue();
                    // An attribute with an empty value is left out entirely, so value="" is never
                    // written.
                    if(StringUtil.isNotEmpty(v)){
                        w.writeAttribute(n, v, null);
                    }
                }
            }
        }
    }

    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        if(context==null || component==null){
            throw new NullPointerException();
        }
        ResponseWriter w = context.getResponseWriter();
        if(w==null){
            throw new NullPointerException();
        }
        if(!component.isRendered()){
            return;
        }
        
        // Check if this special tag prefix shall be skipped
        if(isInSkipList(component)) {
            return;
        }
        
        String tag = getName(component);
        if(tag==null){
            return;
        }
        // This closes the element that encodeBegin opened under the same tag name.
        w.endElement(tag);        
    }
    
    //
    // Helper method to deal with the skip list
    //
    protected boolean isInSkipList(UIComponent component) {
        // A component with no namespace is never skipped.
        String nsUri = getNamespaceUri(component);
        if(StringUtil.isEmpty(nsUri)) {
            return false;
        }
        for(int i=0; i<s_skipList.length; i++) {
            if(nsUri.startsWith(s_skipList[i])) {
                return true;
            }
        }
        return false;
    }

    
    //
    // These access methods are used to dig into the component
    //
    private String getNamespaceUri(UIComponent component) {
        // The typed accessor is used when it is available. Other components fall back to the
        // attribute map, where a non-String value throws ClassCastException at the cast below.
        if (component instanceof UIPassThroughTag) {
            return ((UIPassThroughTag) component).getNamespaceUri();            
        }
        Object ret = component.getAttributes().get("namespaceUri"); //$NON-NLS-1$
        return (String) ret;
    }

    /**
     * Same lookup order as the namespace: the typed tag first, then the "tag" attribute, and null
     * means no element is rendered.
     */
    private String getName(UIComponent component) {
        if (component instanceof UIPassThroughTag) {
            return ((UIPassThroughTag) component).getTag();
            
        }
        Object ret = component.getAttributes().get("tag"); //$NON-NLS-1$
        return (String) ret;
    }

    /**
     * For components that are not a UIPassThroughTag, the "tagAttributes" entry may be null, and
     * encodeBegin then writes no attributes.
     */
    private List<UIPassThroughTag.TagAttribute> getAttributes(UIComponent component) {
        if (component instanceof UIPassThroughTag) {
            return ((UIPassThroughTag) component).getTagAttributes();
            
        }
        return (List) component.getAttributes().get("tagAttributes");
    }

}
