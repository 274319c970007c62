/*
 * Writes one inline script element that calls dojo.registerModulePath, mapping the resource's
 * prefix to a URL resolved through HtmlRendererUtil.getImageURL. Resources with an empty prefix
 * produce nothing. An encode property on the view root, keyed by the prefix, keeps each prefix
 * from being emitted more than once per view. The script gets a nonce attribute when the request
 * carries a "noncevalue".
 */
package com.ibm.xsp.renderkit.html_basic;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.render.ResourceRenderer;
import com.ibm.xsp.resource.DojoModulePathResource;
import com.ibm.xsp.resource.Resource;
import com.ibm.xsp.util.JSUtil;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * <code>Renderer</code> for DojoModulePath <code>Resouces</code>
 * .
 */
public class DojoModulePathResourceRenderer extends ResourceRenderer
{
    @Override
    public void encodeResource(FacesContext context, UIComponent component, Resource resource) throws IOException
    {
        DojoModulePathResource dojoModulePathResource = (DojoModulePathResource)resource;
        String prefix = dojoModulePathResource.getPrefix();
        if (StringUtil.isEmpty(prefix)) {
            return;
        }
        
        // Output the resource only once
        UIViewRootEx viewRoot = (UIViewRootEx) context.getViewRoot();
        // The key holds only the class name and the prefix, so a second resource with the same
        // prefix but a different URL is skipped.
        String resId = "resource_" + DojoModulePathResource.class.getName() + prefix;
        if (viewRoot.hasEncodeProperty(resId)) {
            return;
        }
        // The marker is set before anything is written, so any later call for this prefix in the
        // same view returns at the check above.
        viewRoot.putEncodeProperty(resId, Boolean.TRUE);
        
        ResponseWriter w = context.getResponseWriter();
        w.startElement("script", null); //$NON-NLS-1$
        w.writeAttribute("type", "text/javascript", null); //$NON-NLS-1$ //$NON-NLS-2$
        String nonce = (String)((FacesContextEx)context).getAttributes().get("noncevalue");
        if(StringUtil.isNotEmpty(nonce)){
        	w.writeAttribute("nonce", nonce, "nonce"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Get the real URL for the path
        String path = HtmlRendererUtil.getImageURL(context, dojoModulePathResource.getUrl());
        // A trailing slash is dropped, so "/app/js/" becomes "/app/js". A null or empty path is
        // left as it is.
        if(StringUtil.isNotEmpty(path) && path.endsWith("/")){
            path = path.substring(0, path.length()-1);
        }
        
        StringBuilder b = new StringBuilder();
        b.append("dojo.registerModulePath("); //$NON-NLS-1$
        // The prefix and path are appended through JSUtil.addString as JavaScript string
        // arguments, giving for example dojo.registerModulePath("my", "/app/js");
        JSUtil.addString(b, prefix);
        b.append(", "); //$NON-NLS-1$
        JSUtil.addString(b, path);
        b.append(");"); //$NON-NLS-1$
        w.writeText(b.toString(), null);
        
        w.endElement("script"); //$NON-NLS-1$
        // A newline follows the closing tag.
        JSUtil.writeln(w);
    }
}
