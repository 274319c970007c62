/*
 * Writes one HTML link element from a LinkResource. Each non-empty property (charset, href,
 * hreflang, media, rel, rev, target, type, dir, id, title) is copied to the attribute of the same
 * name, and null or empty properties are omitted. Inline style depends on whether content security
 * policy is on: if it is, the style becomes a generated style class merged into the class
 * attribute; if not, it is written as a style attribute. AttrsUtil.encodeAttrs then adds further
 * attributes before the element closes. There is no once-per-view check, so every call writes a
 * link.
 */
package com.ibm.xsp.renderkit.html_basic;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.component.UIScriptCollector;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.render.ResourceRenderer;
import com.ibm.xsp.resource.LinkResource;
import com.ibm.xsp.resource.Resource;
import com.ibm.xsp.util.JSUtil;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * <code>Renderer</code> for Link <code>Resouces</code>.
 */
public class LinkResourceRenderer	extends ResourceRenderer {
    /**
     * This constant is protected, so subclasses can use the same element name.
     */
    protected static final String LINK = "link"; //$NON-NLS-1$

	public LinkResourceRenderer(){
	}
	
	@Override
	public void encodeResource(FacesContext context, UIComponent component, Resource resource) throws IOException {
		LinkResource link = (LinkResource)resource;
        ResponseWriter w = context.getResponseWriter();
        // Passing the component lets the response writer link the element to the component that
        // produced it.
        w.startElement(LINK,component);
        
        // write attributes
        String charset = link.getCharset();
        if(StringUtil.isNotEmpty(charset)) {
        	w.writeAttribute("charset",charset,null); //$NON-NLS-1$
        }
        String href = link.getHref();
        if(StringUtil.isNotEmpty(href)) {
        	// The href is written exactly as given. Unlike the style sheet renderer, it is not
        	// resolved through HtmlRendererUtil.getImageURL.
        	w.writeAttribute("href",href,null); //$NON-NLS-1$
        }
        String hreflang = link.getHreflang();
        if(StringUtil.isNotEmpty(hreflang)) {
        	w.writeAttribute("hreflang",hreflang,null); //$NON-NLS-1$
        }
        String media = link.getMedia();
        if(StringUtil.isNotEmpty(media)) {
        	w.writeAttribute("media",media,null); //$NON-NLS-1$
        }
        String rel = link.getRel();
        if(StringUtil.isNotEmpty(rel)) {
        	w.writeAttribute("rel",rel,null); //$NON-NLS-1$
        }
        String rev = link.getRev();
        if(StringUtil.isNotEmpty(rev)) {
        	w.writeAttribute("rev",rev,null); //$NON-NLS-1$
        }
        String target = link.getTarget();
        if(StringUtil.isNotEmpty(target)) {
        	w.writeAttribute("target",target,null); //$NON-NLS-1$
        }
        String type = link.getType();
        if(StringUtil.isNotEmpty(type)) {
        	w.writeAttribute("type",type,null); //$NON-NLS-1$
        }
        
        // with CSP enabled, the inline style becomes a generated style class
        String style = link.getStyle();
        String styleClass = link.getStyleClass();
        // When CSP is on, a style such as "color:red" with class "x" becomes the class generated
        // for that style followed by "x", and no style attribute is written.
        if(StringUtil.isNotEmpty(style)){
            if(UIScriptCollector.isCspEnabled((FacesContextEx) context)) {
                styleClass = UIScriptCollector.concatStyleClasses(UIScriptCollector.getGenStyleClass(style), styleClass);
            } else {
                w.writeAttribute("style", style, null); //$NON-NLS-1$
            }
        }
        // This check comes after the style handling so the generated class is included, even when
        // the resource has no styleClass of its own.
        if(StringUtil.isNotEmpty(styleClass)) {
        	w.writeAttribute("class", styleClass, null); //$NON-NLS-1$
        }
        
        // i18n
        String dir = link.getDir(); 
        if(StringUtil.isNotEmpty(dir)) {
        	w.writeAttribute("dir",dir,null); //$NON-NLS-1$
        }
        
        // others
        String id = link.getId();
        if(StringUtil.isNotEmpty(id)) {
        	w.writeAttribute("id",id,null); //$NON-NLS-1$
        }
        String title = link.getTitle();
        if(StringUtil.isNotEmpty(title)) {
        	w.writeAttribute("title",title,null); //$NON-NLS-1$
        }
        
        // Encode other attributes
        AttrsUtil.encodeAttrs(context, w, link);
        
        // end
        w.endElement(LINK);
        // A newline follows the element.
        JSUtil.writeln(w);
    }
}
