/*
 * Emits a script element that loads a Dojo module with dojo.require, or with dojo.requireIf when
 * the resource has a condition. It first looks up an extension module path for the module name. If
 * that path is found and rendered, it is encoded before the script, so the path is registered
 * ahead of the require call. A view-root encode property keyed by module name and condition stops
 * the same pair from being emitted twice in one view.
 */
package com.ibm.xsp.renderkit.html_basic;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.render.ResourceRenderer;
import com.ibm.xsp.resource.DojoModulePathLoader;
import com.ibm.xsp.resource.DojoModulePathResource;
import com.ibm.xsp.resource.DojoModuleResource;
import com.ibm.xsp.resource.Resource;
import com.ibm.xsp.util.JSUtil;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * <code>Renderer</code> for Dojo Module <code>Resouces</code>
 */
public class DojoModuleResourceRenderer extends ResourceRenderer {
    private static final String TEXT_JAVASCRIPT = "text/javascript"; // $NON-NLS-1$
    
    private static final String SCRIPT = "script"; // $NON-NLS-1$

    @Override
    public void encodeResource(FacesContext context, UIComponent component, Resource resource) throws IOException 
    {
        DojoModuleResource moduleResource = (DojoModuleResource) resource;
        ResponseWriter w = context.getResponseWriter();

        String value = moduleResource.getName();
        String condition = moduleResource.getCondition();

        // Output the resource only once
        UIViewRootEx viewRoot = (UIViewRootEx) context.getViewRoot();
        
        // The condition is part of the key, so one module under two different conditions yields
        // two scripts. A null name or condition joins the key as the text "null".
        String resId = "resource_" + DojoModuleResource.class.getName() + value + condition;
        if (viewRoot.hasEncodeProperty(resId)) {
            return ;
        }
        viewRoot.putEncodeProperty(resId, Boolean.TRUE);
        
        // Check if there is a local Dojo Module definition for the specified field
        DojoModulePathResource local = DojoModulePathLoader.lookupExtensionModulePath(value);
        // The lookup is by module name. A path resource whose isRendered is false is not written,
        // and the require call still follows.
        if (local!=null && local.isRendered()) {
            // The path resource is written before the script opens, so the registration appears
            // earlier in the page than the require that needs it.
            local.encodeObject(context, component);
        }
        
        // Render the dojo.requireIf or dojo.require call
        w.startElement(SCRIPT, component);
        w.writeAttribute("type", TEXT_JAVASCRIPT, null); //$NON-NLS-1$
        String nonce = (String)((FacesContextEx)context).getAttributes().get("noncevalue");
        if(StringUtil.isNotEmpty(nonce)){
        	w.writeAttribute("nonce", nonce, "nonce"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // A null or empty condition gives for example dojo.require("a.b"). Otherwise the condition
        // is inserted unquoted as a JavaScript expression, giving for example
        // dojo.requireIf(x>1,"a.b").
        if (StringUtil.isEmpty(condition)) {
            StringBuilder b = new StringBuilder();
            b.append("dojo.require("); //$NON-NLS-1$
            JSUtil.addString(b, value);
            b.append(")"); //$NON-NLS-1$
            w.writeText(b.toString(), null);
        } else {
            StringBuilder b = new StringBuilder();
            b.append("dojo.requireIf("); //$NON-NLS-1$
            b.append(condition);
            b.append(","); //$NON-NLS-1$
            JSUtil.addString(b, value);
            b.append(")"); //$NON-NLS-1$
            w.writeText(b.toString(), null);
        }
        w.endElement(SCRIPT);
        // A newline follows the closing tag.
        JSUtil.writeln(w);
    }
}
