/*
 * Writes a script element for a client-side ScriptResource, which either references an external
 * source through src or carries inline contents; server-side resources produce nothing. Only
 * scripts with null contents are deduplicated, through a view-root encode property built from src,
 * type, charset and the extra attributes, so the same external script is emitted once per view.
 * Scripts with contents are written on every call. The nonce goes only on scripts without a src.
 */
package com.ibm.xsp.renderkit.html_basic;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.render.ResourceRenderer;
import com.ibm.xsp.resource.Resource;
import com.ibm.xsp.resource.ScriptResource;
import com.ibm.xsp.util.JSUtil;

import java.io.IOException;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * <code>Renderer</code> for Script <code>Resouces</code>.
 */
public class ScriptResourceRenderer extends ResourceRenderer
{
    private static final String TYPE = "type"; //$NON-NLS-1$

    private static final String CHARSET = "charset"; //$NON-NLS-1$

    private static final String SRC = "src"; //$NON-NLS-1$

    private static final String SCRIPT = "script"; // $NON-NLS-1$
    
    @Override
    public void encodeResource(FacesContext context, UIComponent component, Resource resource) throws IOException
    {
        ScriptResource script = (ScriptResource)resource;
        ResponseWriter w = context.getResponseWriter();
        
        // Check if this is client side
        if (!script.isClientSide()) {
            return;
        }
        String type = script.getType();
        String charset = script.getCharset();
        String src = script.getSrc();
        
        // Scripts with contents skip the once-per-view check and are never suppressed.
        if(script.getContents()==null) {
            String aa = "";
            Map<String,String> attrs = script.getAttributes();
    		if(!attrs.isEmpty()) {
    	        // The attribute map is flattened into name(value) pairs, so {defer=true} gives
    	        // "defer(true)". The same src with different attributes therefore gets a different
    	        // key.
    	        StringBuilder b = new StringBuilder(124);
    			for( String name : attrs.keySet() ) {
                    String value = attrs.get(name);
                    b.append(name).append('(').append(value).append(')');
    			}
    			aa = b.toString();
            }

            // Output the resource only once
            UIViewRootEx viewRoot = (UIViewRootEx)context.getViewRoot();
            // For example, src "/a.js" with a null type, null charset and no attributes gives a
            // key ending in "/a.js|null|null".
            String resId = "resource_" + ScriptResource.class.getName() + src + '|' + type + '|' + charset + aa;
            if (viewRoot.hasEncodeProperty(resId)) {
            	return ;
            }
            viewRoot.putEncodeProperty(resId, Boolean.TRUE);
        }
        
        w.startElement(SCRIPT,component);
        // A null type defaults to text/javascript, while an empty-string type leaves the type
        // attribute out altogether.
        if (type == null) {
            type = "text/javascript"; //$NON-NLS-1$
        }
        if (type.length() > 0) {
            w.writeAttribute(TYPE, type, TYPE);
        }
        if (!StringUtil.isEmpty(charset)) {
            w.writeAttribute(CHARSET, charset, CHARSET);
        }
        if (!StringUtil.isEmpty(src)) {
            // The src is resolved through HtmlRendererUtil.getImageURL and written as a URI
            // attribute. Such scripts get no nonce.
            w.writeURIAttribute(SRC, HtmlRendererUtil.getImageURL(context, src), SRC);
        } else {
        	String nonce = (String)((FacesContextEx)context).getAttributes().get("noncevalue");
        	if(StringUtil.isNotEmpty(nonce)){
        		w.writeAttribute("nonce", nonce, "nonce"); //$NON-NLS-1$ //$NON-NLS-2$
        	}
        }
		Map<String,String> attrs = script.getAttributes();
		// Extra attributes are written as given, after type, charset and src or nonce.
		for( String attrname : attrs.keySet() ) {
            String value = attrs.get(attrname);
            w.writeAttribute(attrname, value, null);
		}

		// Encode any other attributes defined on this object
		AttrsUtil.encodeAttrs(context, w, script);

		// Contents
        if (StringUtil.isEmpty(src)) {
        	// Contents are written only when there is no src, so a script that has both loads from
        	// src and its contents are dropped.
        	String contents = script.getContents();
        	if (contents != null) {
        		w.writeText(contents.toString(), null); // $NON-NLS-1$
        	}
        }
        w.endElement(SCRIPT);
        // A newline follows the closing tag.
        JSUtil.writeln(w);
    }
}
