/*
 * Writes a style sheet resource in one of two forms: a link element pointing at an external href,
 * or a style element holding inline CSS. Nothing is written when both the contents and the href
 * are empty. Null contents selects the link form, which is emitted at most once per view through
 * an encode property keyed by href and charset. Any non-null contents, even an empty string,
 * selects the style form, which has no such check.
 */
package com.ibm.xsp.renderkit.html_basic;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.render.ResourceRenderer;
import com.ibm.xsp.resource.Resource;
import com.ibm.xsp.resource.StyleSheetResource;
import com.ibm.xsp.util.JSUtil;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

/**
 * <code>Renderer</code> for StyleSheet <code>Resouces</code>.
 * 
 * <p>
 * Sample output:
 * </p>
 * 
 * <pre>
 * &lt;link rel=&quot;stylesheet&quot; type=&quot;text/css&quot; href=&quot;resources.css&quot;/&gt; 
 * &lt;style type=&quot;text/css&quot; media=&quot;print&quot;&gt; 
 * div.page {page-break-before: always} 
 * &lt;/style&gt;
 * </pre>
 */
public class StyleSheetResourceRenderer extends ResourceRenderer
{
    private static final String LINK = "link"; //$NON-NLS-1$

    private static final String REL = "rel"; //$NON-NLS-1$

    private static final String HREF = "href"; //$NON-NLS-1$

    private static final String TYPE = "type"; //$NON-NLS-1$

    private static final String STYLESHEET = "stylesheet"; //$NON-NLS-1$

    private static final String CSS = "text/css"; //$NON-NLS-1$
    
    private static final String CHARSET = "charset"; //$NON-NLS-1$
    
    private static final String MEDIA = "media"; //$NON-NLS-1$
    
    private static final String STYLE = "style"; //$NON-NLS-1$
    
    @Override
    public void encodeResource(FacesContext context, UIComponent component, Resource resource) throws IOException 
    {
        StyleSheetResource cssres = (StyleSheetResource)resource;
        ResponseWriter w = context.getResponseWriter();

        String contents = cssres.getContents();
        String href = cssres.getHref();
        // For example, contents "" with a null href returns here, while contents "" with href
        // "a.css" goes on into the style branch and writes an empty style element.
        if((contents==null || StringUtil.isEmpty(contents.toString())) && StringUtil.isEmpty(href)) {
            return;
        }
        String charset = cssres.getCharset();
    	String media = cssres.getMedia();

        if (contents == null) {
	        // Output the resource only once
	        UIViewRootEx viewRoot = (UIViewRootEx)context.getViewRoot();
	        // Media is not part of the key, so a second resource with the same href and charset
	        // but a different media is skipped.
	        String resId = "resource_" + StyleSheetResource.class.getName() + href + '|' + charset;
	        if (viewRoot.hasEncodeProperty(resId)) {
	        	return ;
	        }
	        viewRoot.putEncodeProperty(resId, Boolean.TRUE);

	        w.startElement(LINK,component);
            w.writeAttribute(REL,STYLESHEET,null);
            w.writeAttribute(TYPE,CSS,null);
            // The href is resolved through HtmlRendererUtil.getImageURL before it is written as a
            // URI attribute.
            w.writeURIAttribute(HREF,HtmlRendererUtil.getImageURL(context, href), HREF);
	    	if (!StringUtil.isEmpty(media)) {
	            w.writeAttribute(MEDIA,media,MEDIA);
	    	}
            if (!StringUtil.isEmpty(charset)) {
            	w.writeAttribute(CHARSET,charset,CHARSET);
            }
    		// Extra attributes come after rel, type, href, media and charset, and before the
    		// element closes.
    		AttrsUtil.encodeAttrs(context, w, cssres);
            w.endElement(LINK);
            JSUtil.writeln(w);
        }
        else {
            // The style form writes no href, even when the resource has one.
            w.startElement(STYLE,component);
            w.writeAttribute(TYPE,CSS,null);
        	if (!StringUtil.isEmpty(media)) {
	            w.writeAttribute(MEDIA,media,MEDIA);
        	}
        	if (!StringUtil.isEmpty(charset)) {
            	w.writeAttribute(CHARSET,charset,CHARSET);
            }
    		AttrsUtil.encodeAttrs(context, w, cssres);
        	if (contents != null) {
        		w.writeText(contents.toString(), null); // $NON-NLS-1$
        	}
            w.endElement(STYLE);
            JSUtil.writeln(w);
        }
    }
}
