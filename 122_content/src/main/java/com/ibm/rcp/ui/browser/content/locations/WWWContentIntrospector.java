/*
 * Introspects web resources for the content registry. getContentType lazily creates one
 * weblinkContentType and reuses it. getDisplayName reads the resource's Content-Type header to
 * pick a type and charset; for text/html it opens the body through getInputStream and runs the
 * Swing HTML parser to capture the page title into the title field. getMetaData reports fixed
 * public and sharable flags, and getIcon returns the plugin's bookmark image path. The remaining
 * time, user, output-stream and location queries return null.
 */
package com.ibm.rcp.ui.browser.content.locations;

import com.ibm.content.operations.registry.api.ContentType;
import com.ibm.content.operations.registry.api.Context;
import com.ibm.content.operations.registry.spi.AbstractBatchIntrospector;
import com.ibm.content.operations.registry.spi.ContentLocation;
import com.ibm.rcp.ui.browser.content.WebLinkPlugin;
import com.ibm.rcp.ui.browser.content.type.weblinkContentType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLConnection;
import java.net.UnknownServiceException;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class WWWContentIntrospector extends AbstractBatchIntrospector
{  	 
	/**
	 * Cached content type, created on the first getContentType call and then returned for every
	 * resource this instance is asked about.
	 */
	ContentType _contentType;
	
   /*
    * @see com.ibm.content.operations.registry.spi.Introspector#getAccessTime(java.net.URI, com.ibm.content.operations.registry.api.Context)  
    */
   public Date getAccessTime(URI resource, Context context)
   {
   		return null;
   }
   
   /*
    * @see com.ibm.content.operations.registry.spi.Introspector#getAccessedBy(java.net.URI, com.ibm.content.operations.registry.api.Context)
    */
   public String getAccessedBy(URI resource, Context context)
   {
   		return null;
   }	
   
   public ContentLocation getContentLocation()
   {
   		return null;   
   }
   
   /*
    * @see com.ibm.content.operations.registry.spi.Introspector#getContentType(java.net.URI, com.ibm.content.operations.registry.api.Context)
    */
   public ContentType getContentType(URI resource, Context context)
   {
   		// Created only once; later calls return the same instance regardless of the URI.
   		if (_contentType == null) _contentType = new weblinkContentType();
   		return _contentType;  	   		
   }
   
   /*
    * @see com.ibm.content.operations.registry.spi.Introspector#getCreatedBy(java.net.URI, com.ibm.content.operations.registry.api.Context)
    */
   public String getCreatedBy(URI resource, Context context)
   {
   		return null;
   }
   
   /*
    * @see com.ibm.content.operations.registry.spi.Introspector#getCreationTime(java.net.URI, com.ibm.content.operations.registry.api.Context)  
    */
   public Date getCreationTime(URI resource, Context context)
   {
   		return null;
   }

   /*
    * Holds the html page title found by getDisplayName
    */
 	protected String title = null; 	
 	
   /*
    * @see com.ibm.content.operations.registry.spi.Introspector#getDisplayName(java.net.URI, com.ibm.content.operations.registry.api.Context)
    */
   public String getDisplayName(URI resource, Context context)
   {
   		// Stays null if the connection fails, which triggers the text/html fallback below.
   		String contentTypeStr = null;

		//first try to get the content header
	    try {
	        // This connection is used only for its Content-Type header; the page body is opened
	        // again separately through getInputStream.
	        URLConnection urlConn = resource.toURL().openConnection();
	        
	        if(urlConn!=null){
				 contentTypeStr = urlConn.getContentType();
			}
	    } catch (IOException e) {
	        Logger logger = WebLinkPlugin.getLogger();
	        if (logger.isLoggable(Level.SEVERE)){ 
	            logger.log(Level.SEVERE, "err.generic", e); //$NON-NLS-1$
	        }    
	    }
	    
	    // With no usable header the resource is assumed to be HTML, so title extraction is still
	    // attempted.
	    if(contentTypeStr == null)
			contentTypeStr = "text/html";    	 
   		
   		String type = "";
   		String charSet = "utf-8";
   		// Example: "text/html; charset=ISO-8859-1" splits into "text/html", which contains '/' and
   		// becomes the type, and " charset=ISO-8859-1", which yields "ISO-8859-1" after the '=' and
   		// trimming.
   		StringTokenizer st = new StringTokenizer(contentTypeStr,";");
   		
		while(st.hasMoreTokens()){
			 String entry = st.nextToken();	 			
			 // A later token containing '/' replaces an earlier one; if no token has '/', type
			 // stays empty and no parsing happens.
			 if(entry.indexOf("/")!=-1)
			 	type = entry;
			 else if(entry.contains("charset=")) {
				charSet = entry.substring(entry.indexOf('=') + 1, entry.length()).trim();
			 }
		}	
    
    	// Only text/html is parsed (ignoring case); any other type skips straight to returning the
    	// title field.
    	if (type.equalsIgnoreCase("text/html")) {
			HTMLEditorKit.ParserCallback callBackParser =
				new HTMLEditorKit.ParserCallback() {
	
					// Set by a TITLE start tag and cleared after the next text chunk, so only text
					// directly after <title> is kept: for "<title>News</title><p>Hi" the title
					// becomes "News".
					boolean titleTagFound = false;
			
					public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
					{
						if (t == HTML.Tag.TITLE) {
							titleTagFound = true;
						}
					}
			
					public void handleText(char[] ch, int pos)
					{
						if (titleTagFound) {
							title = new String(ch);
						}
						titleTagFound = false;
					}
				};
	
			InputStreamReader reader = null;
			InputStream inputStream = null;
			try {
				 inputStream = getInputStream(resource,context);
				 // getInputStream logs its own failures and returns null, so a missing stream ends
				 // the method with null before any parsing.
				 if (inputStream == null) return null;
				 // The charset comes from the header, defaulting to utf-8; an unknown charset name
				 // throws, is logged by the catch below, and leaves reader null so parsing is
				 // skipped.
				 reader = new InputStreamReader(inputStream , charSet);
			} catch (UnknownServiceException e) {
		        Logger logger = WebLinkPlugin.getLogger();
		        if (logger.isLoggable(Level.SEVERE)){ 
		            logger.log(Level.SEVERE, "err.generic", e); //$NON-NLS-1$
		        }             
			} catch (Exception e) {
		        Logger logger = WebLinkPlugin.getLogger();
		        if (logger.isLoggable(Level.SEVERE)){ 
		            logger.log(Level.SEVERE, "err.generic", e); //$NON-NLS-1$
		        }                
			}
			
			try {
				// Passing true makes the parser ignore charset declarations inside the page, since
				// the reader already decodes with the charset chosen above.
				if (reader != null)
					new ParserDelegator().parse(reader, callBackParser, true);
			} catch (IOException e) {
		        Logger logger = WebLinkPlugin.getLogger();
		        if (logger.isLoggable(Level.SEVERE)){ 
		            logger.log(Level.SEVERE, "err.generic", e); //$NON-NLS-1$
		        }                        
			} finally {
				// Closing the reader also closes the stream it wraps, so the stream is closed
				// directly only when the reader was never built.
				try {
					if (reader != null)
						reader.close();
					else if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
			        Logger logger = WebLinkPlugin.getLogger();
			        if (logger.isLoggable(Level.SEVERE)){ 
			            logger.log(Level.SEVERE, "err.generic", e); //$NON-NLS-1$
			        }                        
				}
			}
    
    	}
    	
   		// The result is read from the title field rather than a local, so it reflects whatever the
   		// field holds after the parse above.
   		return title;
   } 
   
   /*
    * @see com.ibm.content.operations.registry.spi.Introspector#getInputStream(java.net.URI, com.ibm.content.operations.registry.api.Context)
    */
   public InputStream getInputStream(URI resource, Context context) throws IOException, UnknownServiceException
   {
        // Failures are logged and produce null rather than an exception, despite the throws
        // clause, so callers must check for null.
        InputStream is = null;
        
	    try {
	        is = resource.toURL().openStream();
	    } catch (IOException e) {
	        Logger logger = WebLinkPlugin.getLogger();
	        if (logger.isLoggable(Level.SEVERE)){ 
	            logger.log(Level.SEVERE, "err.generic", e); //$NON-NLS-1$
	        }                 	        
	    }   
	    return is;
   }   
   
   /*
    * @see com.ibm.content.operations.registry.spi.Introspector#getMetaData(java.net.URI, com.ibm.content.operations.registry.api.Context)
    */
   public Properties getMetaData(URI resource, Context context)
   {   		
   		// Both entries are always the string "true"; the resource and context are not consulted.
   		boolean pub = true;
   		
   		Properties pities = new Properties();
   		
   		pities.put("public", String.valueOf(pub)); //$NON-NLS-1$
   		
   		pities.put("sharable","true"); //$NON-NLS-1$ //$NON-NLS-2$

   		return pities;
   }
   
   /*
    * @see com.ibm.content.operations.registry.spi.Introspector#getMetaData(java.net.URI, java.util.Properties, com.ibm.content.operations.registry.api.Context)
    */
   public Properties getMetaData(URI resource, Properties metadata, Context context)
   {  		
   		return null;
   }
   
   /*
    * @see com.ibm.content.operations.registry.spi.Introspector#getModificationTime(java.net.URI, com.ibm.content.operations.registry.api.Context)   
    */
   public Date getModificationTime(URI resource, Context context)
   {
   		return null;
   }
   
   /*
    * @see com.ibm.content.operations.registry.spi.Introspector#getModifiedBy(java.net.URI, com.ibm.content.operations.registry.api.Context)
    */
   public String getModifiedBy(URI resource, Context context)
   {
   		return null;
   }

   /*
    * @see com.ibm.content.operations.registry.spi.Introspector#getOutputStream(java.net.URI, com.ibm.content.operations.registry.api.Context)
    */
   public OutputStream getOutputStream(URI resource, Context context) throws IOException
   {
   		return null;
   }   
   
   public String getIcon()
   {
  		// File URL string of the plugin's bookmark icon, or null if the image is not found or
  		// cannot be converted.
  		return WebLinkPlugin.getImagePath();
   }   
}
