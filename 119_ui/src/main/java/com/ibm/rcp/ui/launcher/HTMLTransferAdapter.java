package com.ibm.rcp.ui.launcher;

import com.ibm.rcp.jface.util.HTMLUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * HTML transfer adapter.
 */
class HTMLTransferAdapter {

	/**
	 * Setting this constant to "true" will cause the adapter to
	 * use Swing to parse the HTML string instead of the regular expression.
	 */
	private final static boolean USE_SWING_HTML_PARSER = false;
	
	private final static String PKG = HTMLTransferAdapter.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);

	private List links = new ArrayList(3);
	
	/**
	 * Constructor
	 * @param html the html
	 */
	public HTMLTransferAdapter(String html) {
		parse(html);
	}
	
	/**
	 * Get the size of the parsed links.
	 * @return the size
	 */
	public int getSize() {
		return links.size();
	}
	
	/**
	 * Get the parsed url.
	 * @param index the index
	 * @return the url
	 */
	public String getUrl(int index) {
		// Indexes past the end return null, but a negative index still throws from the list.
		if (links.size() > index) {
			Link l = (Link)links.get(index);
			return l != null ? l.url : null;
		}
		return null;
	}
	
	/**
	 * Get the parsed label.
	 * @param index the index
	 * @return the label
	 */
	public String getLabel(int index) {
		if (links.size() > index) {
			Link l = (Link)links.get(index);
			return l != null ? l.label : null;
		}
		return null;
	}

	private class Link {
		String url;
		String label;
	}	
	
	protected final static int flag = Pattern.CASE_INSENSITIVE;
	/**
	 * Group 1 is the href value after "=", quotes included, with later attributes skipped. Group 2 is the anchor
	 * text. For example, <a href='a.html'>Home</a> gives 'a.html', which trimUrl turns into
	 * a.html, with the label Home. The match is case-insensitive, and without DOTALL an anchor
	 * spanning lines is not matched.
	 */
	private static Pattern importPat = Pattern.compile("<a\\s+?.*?href\\s*?=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)[^>]*>(.*?)</a>", flag);
	
	private class ParserCallback extends HTMLEditorKit.ParserCallback {
		private String url;
		private StringBuffer label;
		private boolean inAnchor = false;
		
		public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
			if (t == HTML.Tag.A) {
				/* reset the data from the previous parse.
                 */
				url = null;
				label = new StringBuffer();
				Object href = a.getAttribute(HTML.Attribute.HREF);
				if ((href instanceof String) && url == null)
					url = (String) href;
				
				/* note that we are in an Anchor
				 */
				inAnchor = true;
			}
		}
		
		public void handleEndTag(HTML.Tag t, int pos) {
			if (t == HTML.Tag.A) {
				if (url != null) {
					Link link = new Link();
					link.url = trimUrl(url);
					if (label != null && label.length() > 0)
						link.label = HTMLUtil.unescapeHtml(label.toString());  
					else
						link.label = HTMLUtil.unescapeHtml(url);
					links.add(link);
				}
				
				/* note that we are no longer in an Anchor
				 */
				inAnchor = false;
			}
		}
		
		public void handleText(char[] data, int pos) {
			if (inAnchor)
				label.append(data);
		}
	}
	
	private void parse(String html) {
		if (USE_SWING_HTML_PARSER)
			parse2(html);
		else {
			// The regex path needs a non-null html string; the matcher throws on null.
			Matcher matcher = importPat.matcher(html);
			while (matcher.find()) { 
				String url = matcher.group(1);
				String label = matcher.group(2);

				if (url != null) {
					Link link = new Link();
					link.url = trimUrl(url);
					// Empty anchor text gives an empty label here, whereas the Swing callback
					// falls back to the URL.
					link.label = HTMLUtil.unescapeHtml(label);
					links.add(link);
				} 
			} 
		}
	}
	
	private void parse2(String html) {
		try {
			StringReader r = new StringReader(html);
			ParserDelegator pd = new ParserDelegator();
			pd.parse(r, new ParserCallback(), false);
		} catch (Exception e) {
            // A parse failure is only logged, so any links collected before it are kept.
            logger.log(Level.FINE, "Parsing html failed.", e);
		}
	}
	
    /**
     * Trim quotation marks from a url.
     * @param u the url
     * @return the cleaned up url
     */
    private String trimUrl(String u) {
        // A quoted value ends at its matching quote and an unquoted value at the first whitespace,
        // so attributes after href are dropped. Otherwise each end is checked separately, so
        // "a.html' also loses both marks and gives a.html.
        String url = u.trim();
        if (url.startsWith("\"") || url.startsWith("'")) {
            int end = url.indexOf(url.charAt(0), 1);
            if (end > 0)
                return url.substring(1, end);
            url = url.substring(1);
        } else
            url = url.split("\\s+", 2)[0];
        if (url.endsWith("\"") || url.endsWith("'"))
            url = url.substring(0, url.length()-1);
        return url;
    }

}
