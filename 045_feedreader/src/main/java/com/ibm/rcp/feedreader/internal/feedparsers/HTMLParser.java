/*
 * Scans a saved HTML page for link tags that advertise RSS, RDF or Atom feeds and collects them as
 * FeedLink objects. One shared instance comes from getHTMLParser. parseHTMLPageForFeedLinks resets
 * its state and reads the head section first to learn a declared charset. It then passes the head
 * and each remaining line to parseHtmlForLinks, which pulls out href and title with
 * extractAttribute and resolves the URL in addLink. Results stay in the instance until the next
 * parse, so getFeedLinks must be called after a parse and before another one starts.
 */
package com.ibm.rcp.feedreader.internal.feedparsers;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedLink;
import com.ibm.rcp.feedreader.core.internal.interfaces.IHTMLParser;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Level;

/**
 * <p>The HTMLParser is an implementation of a IHTMLParser interface
 * <p>
 * 
 */
public class HTMLParser implements IHTMLParser {
	
	private static final String CLASS_NAME = HTMLParser.class.getName();
	private static LoggingHelper _loggingHelper = null;	
	private LoggingHelper getLogger(){
		if (_loggingHelper == null){
			_loggingHelper = new LoggingHelper(HTMLParser.class.getPackage().getName());
		}
		return _loggingHelper;
	}
	
	/**
	 * Links found by the latest parse; cleared at the start of each parse and copied out by
	 * getFeedLinks.
	 */
	private Vector _links = new Vector(20);
	private URL _baseURL = null;
	private String _charset = null;
	private static HTMLParser _parser = null;
	

	private static final String RSS_LINK_TYPE = "application/rss+xml";
	private static final String RSS_RDF_LINK_TYPE = "application/rdf+xml";
	private static final String ATOM_LINK_TYPE = "application/atom+xml";
	private static final String HREF = "href";
	private static final String TITLE = "title";
	private static final String HEAD_BEGINTAG = "<HEAD>";
	private static final String HEAD_ENDTAG = "</HEAD>";
	private static final String CHARSET = "charset=";
	private static final String META_HTTP_WITHOUT_QUOTES = "<meta http-equiv=Content-Type";
	private static final String META_HTTP_WITH_QUOTES = "<meta http-equiv=\"Content-Type\"";

	
	private HTMLParser(){
		
	}
	
	/**
	 * Creates the single instance on first call; the lock covers only creation, and parse state
	 * then lives in that one shared object.
	 */
	public static synchronized HTMLParser getHTMLParser(){
		if (_parser == null){
			_parser = new HTMLParser();
		}
		return _parser;
	}
	
	/**
	 * Returns a new array copied from the current links, or null when the last parse found none.
	 */
	public IFeedLink[] getFeedLinks(){
		IFeedLink[] feedLinks = null;
		
		int size = _links.size();
		if (size > 0){
			feedLinks = new FeedLink[size];
			_links.copyInto(feedLinks);		
		}
		
		return feedLinks;
	}
	
	/**
	 * Returns true when at least one feed link was found. Any exception is logged and gives false,
	 * and links gathered before it stay available through getFeedLinks.
	 */
	public boolean parseHTMLPageForFeedLinks(File file, URL baseURL) {
		FileReader fReader = null;
		BufferedReader bufferedReader = null;
		String line = null;
		boolean status = false;
		String header = null;

		try {
			getLogger().logTraceEnter(CLASS_NAME, "parseHTMLPageForFeedLinks");
			_baseURL = baseURL;
			_links.clear();
			_charset = null;
			fReader = new FileReader(file);
			bufferedReader = new BufferedReader(fReader);
			
			//We need to first extract the header, so we can determine what characterset to use
			header = getHTMLHeader(bufferedReader);
			// getHTMLHeader has already consumed the head lines from the reader, so the header
			// text is scanned here on its own, and the loop below sees only the lines after the
			// closing head tag.
			_charset = parseCharset(header);			
			parseHtmlForLinks(header);
			while ((line = bufferedReader.readLine()) != null) {
				parseHtmlForLinks(line);
			}
			int linkCount = _links.size();
			
			if (linkCount > 0)
				status = true;
			fReader.close();
			bufferedReader.close();
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "parseHTMLPageForFeedLinks", e);
		}
		finally {
			getLogger().logTraceExit(CLASS_NAME, "parseHTMLPageForFeedLinks");
		}
		return status;
	}
	
	/**
	 * Reads lines until one holds the closing head tag, collecting text from the line with the
	 * opening tag up to just before the closing tag; lines before the opening tag are dropped. A
	 * line that holds both tags is returned whole. Tags are matched ignoring case.
	 */
	private String getHTMLHeader(BufferedReader bufferedReader){
		String startTag = HEAD_BEGINTAG;
		String endTag = HEAD_ENDTAG;
		boolean done = false;
		String result = "";
		String line = null;
		boolean foundStartTag = false;
		try{
			getLogger().logTraceEnter(CLASS_NAME, "getHTMLHeader");
			//skip lines until we get to the matching closing tag
			//
			while (!done && (line = bufferedReader.readLine()) != null){
				//
				//Look for both open and closing tags on the same line, if so, set done
				//and just return the line.
				//
				int offset = indexOfIgnoreCase(line, startTag);
				
				int closingTagOffset = indexOfIgnoreCase(line, endTag);
				if (offset >= 0 && closingTagOffset >=0){
					done = true;
					return line;
				}
				//
				//Look for open tag
				//
				if (offset >= 0){
					foundStartTag = true;
				}
				//
				//Look for closing tag
				//
				if (closingTagOffset >= 0){
					foundStartTag = false;
					done = true;
					result += line.substring(0, closingTagOffset);
				} else {
					if (foundStartTag){
						result += line;
					}
				}
			}
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME, "getHTMLHeader", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "getHTMLHeader");
		}
		return result;
	}
	
	/**
	 * Returns false in every case; callers rely on its side effect of adding matching links to
	 * _links.
	 */
	private boolean parseHtmlForLinks(String line){
		String linkmarker = "<link";
		boolean status = false;
		String[] lineSegments = null;
		String linkSegment = null;
		String linkHref = null;
		String linkTitle = null;

		try{
			getLogger().logTraceEnter(CLASS_NAME, "parseHtmlForLinks");
			// Splitting on the case-sensitive text <link makes each segment after the first start
			// just after one link tag, so a line with two link tags gives three segments; a
			// segment runs to the next link tag or to line end.
			lineSegments = line.split(linkmarker);
			if (lineSegments.length > 1){
				for (int index = 1; index < lineSegments.length; index++){
					linkSegment = lineSegments[index];
					// Only segments containing one of the three feed MIME types, matched
					// case-sensitively anywhere in the segment, become links.
					if (lineSegments[index].indexOf(RSS_LINK_TYPE) >=0 || 
						lineSegments[index].indexOf(ATOM_LINK_TYPE) >= 0 ||  
						lineSegments[index].indexOf(RSS_RDF_LINK_TYPE) >= 0){
						linkHref = extractAttribute(linkSegment, HREF);
						linkTitle = extractAttribute(linkSegment, TITLE);
						//check charset value to see if we need to set the charset to it.
						if (_charset != null && linkTitle != null){
							try{
								String title = new String(linkTitle.getBytes(), _charset);		
								linkTitle = title;
							} catch (UnsupportedEncodingException e){
								// ignore, just use the title as is
							}
						}
						addLink(linkHref, linkTitle);
					}
				}
				
			}
			
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME, "parseHtmlForLinks", e);

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "parseHtmlForLinks");
		}
		return status;
	}
	
	/**
	 * Parse the characterset to use.
	 * @param markupline the markup to search for a charset
	 * @return charset if specificed in the markup, null if not specified
	 */
	private String parseCharset(String markupline){
		// Example: for a head with meta http-equiv="Content-Type" content="text/html;
		// charset=UTF-8", the quoted form matches, the substring runs up to the next >, and the
		// text after charset= up to the following double quote, UTF-8, is returned. A missing meta
		// tag gives null, and an index error is logged and also gives null.
		int metaTagStart = 0;
		int metaTagEnd = 0;
		int charsetStart = 0;
		int charsetEnd = 0;
		String metaSubstring = null;
		String charset = null;

		try{
			getLogger().logTraceEnter(CLASS_NAME, "parseCharset");
			//look for the meta tag without quotes first: "http-equiv=Content-Type"
			metaTagStart = indexOfIgnoreCase(markupline, META_HTTP_WITHOUT_QUOTES);
			if (metaTagStart == -1){
				//check for meta tag with "http-equiv="Content-Type""
				metaTagStart = indexOfIgnoreCase(markupline, META_HTTP_WITH_QUOTES);
			}
			if (metaTagStart != -1){
				metaTagEnd = markupline.indexOf(">", metaTagStart);
				metaSubstring = markupline.substring(metaTagStart, metaTagEnd);
				//now check for charset value
				if (metaSubstring != null){
					charsetStart = indexOfIgnoreCase(metaSubstring, CHARSET);
					charsetEnd = metaSubstring.indexOf("\"", charsetStart);
					if (charsetStart != -1){
						charset = metaSubstring.substring(charsetStart + CHARSET.length(), charsetEnd);
					}
				}
			}
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME, "parseCharset", e);
		}finally {
			getLogger().logTraceExit(CLASS_NAME, "parseCharset");
		}
		return charset;
	}
	
	/**
	 * Lower-cases both strings before searching, so tag and attribute names match in any case;
	 * returns -1 when the text is absent.
	 */
	private int indexOfIgnoreCase(String line, String substring){
		int index = 0;
		String upperLine = null;
		String upperSubString = null;
		try{
			upperLine = line.toLowerCase();
			upperSubString = substring.toLowerCase();
			index = upperLine.indexOf(upperSubString);
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME, "parseCharset", e);
		}
		return index;
	}
	
	/**
	 * Expects the attribute name, an equals sign and then a quote character, and returns the text
	 * up to the next occurrence of that same quote. Example: for the segment  href="/feed">, the
	 * name is at 1, the quote at 6, and the result is /feed. Gives null when the name is absent or
	 * an index falls out of range.
	 */
	private String extractAttribute(String linkSegment, String attribute){
		int quoteIndex = 0;
		int endQuoteIndex = 0;
		int attrIndex = 0;
		String startDelim = null;
		String endDelim = null;
		String result = null;
		try{
			getLogger().logTraceEnter(CLASS_NAME, "extractAttribute");
			attrIndex = indexOfIgnoreCase(linkSegment, attribute);
			if (attrIndex < 0){
				return null;
			}
			// skip the attribute name and '='; the next character is the opening quote
			quoteIndex = attrIndex+attribute.length()+2;
			startDelim = linkSegment.substring(quoteIndex-1, quoteIndex);
			endQuoteIndex = linkSegment.indexOf(startDelim, quoteIndex);
			result = linkSegment.substring(quoteIndex, endQuoteIndex);
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME, "extractAttribute", e);
		}finally {
			getLogger().logTraceExit(CLASS_NAME, "extractAttribute");
		}
		return result;
	}
	
	/**
	 * Uses the href as given when it is an absolute URL, and otherwise resolves it against the
	 * page's base URL, so a relative href such as /feed takes the base's scheme and host. A link
	 * that fails both ways is dropped.
	 */
	private void addLink(String linkHref, String linkTitle){
		URL fullURL = null;
		try{
			getLogger().logTraceEnter(CLASS_NAME, "addLink");
			try{
				fullURL = new URL(linkHref);
			} catch (MalformedURLException e){
				if (getLogger().isLoggable(Level.FINEST)){
					getLogger().printStackTrace(CLASS_NAME, "addLink", e);
				}
			}
			if (fullURL == null){
				try{	
					fullURL = new URL(_baseURL, linkHref);
				} catch (MalformedURLException e){
					if (getLogger().isLoggable(Level.FINEST)){
						getLogger().printStackTrace(CLASS_NAME, "addLink", e);
					}
					return;
				}
			}
			FeedLink link = new FeedLink(linkTitle, fullURL);
			_links.add(link);	
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME, "addLink", e);
		}finally {
			getLogger().logTraceExit(CLASS_NAME, "addLink");
		}
		return;
	}
}
