// Stand-in for the maker's CSS parser entry point (com.ibm.css.parser.CSSParserImpl), which no
// registry serves. The reading is handed to Batik's SAC parser; this class builds the style sheet
// object model from its events.
package com.ibm.css.parser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.batik.css.parser.Parser;
import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.DocumentHandler;
import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.SelectorList;

public class CSSParserImpl {

	static final Logger LOGGER = Logger.getLogger(CSSParserImpl.class.getPackage().getName());

	/**
	 * Parses the style sheet at the URL (read as UTF-8). The sheet's href is the URL's text, so
	 * relative imports and images resolve against it. An unreadable URL gives an empty sheet.
	 */
	public static CSSStyleSheetImpl parse(URL url) {
		CSSStyleSheetImpl sheet = new CSSStyleSheetImpl(url.toString());
		try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			InputSource source = new InputSource(reader);
			source.setURI(url.toString());
			parse(source, sheet);
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "Could not read style sheet " + url, e); //$NON-NLS-1$
		}
		return sheet;
	}

	/**
	 * Parses style sheet text; the sheet has no href.
	 */
	public static CSSStyleSheetImpl parse(String css) {
		CSSStyleSheetImpl sheet = new CSSStyleSheetImpl(null);
		try {
			parse(new InputSource(new StringReader(css)), sheet);
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "Could not read style sheet text", e); //$NON-NLS-1$
		}
		return sheet;
	}

	static Parser newParser() {
		Parser parser = new Parser();
		parser.setErrorHandler(new ErrorHandler() {
			public void warning(CSSParseException e) {
				LOGGER.fine(e.getURI() + ":" + e.getLineNumber() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			public void error(CSSParseException e) {
				// The parser skips the broken rule or declaration and goes on.
				LOGGER.warning(e.getURI() + ":" + e.getLineNumber() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			public void fatalError(CSSParseException e) {
				throw e;
			}
		});
		return parser;
	}

	/**
	 * Style rules and @import rules are kept; the contents of @media, @page and @font-face are left
	 * out, as the engines have no use for them.
	 */
	private static void parse(InputSource source, final CSSStyleSheetImpl sheet) throws IOException {
		Parser parser = newParser();
		parser.setDocumentHandler(new DocumentHandler() {
			private int skip;
			private CSSStyleRuleImpl rule;

			public void importStyle(String uri, SACMediaList media, String defaultNamespaceURI) {
				if (skip == 0)
					sheet.rules.add(new CSSStyleSheetImpl.ImportRule(sheet, uri));
			}
			public void startSelector(SelectorList selectors) {
				if (skip == 0)
					rule = new CSSStyleRuleImpl(sheet, new CSSSelectorList(selectors));
			}
			public void property(String name, LexicalUnit value, boolean important) {
				if (rule != null)
					rule.style.put(name, CSSValueListImpl.create(name, value), important);
			}
			public void endSelector(SelectorList selectors) {
				if (rule != null)
					sheet.rules.add(rule);
				rule = null;
			}
			public void startMedia(SACMediaList media) { skip++; }
			public void endMedia(SACMediaList media) { skip--; }
			public void startPage(String name, String pseudoPage) { skip++; }
			public void endPage(String name, String pseudoPage) { skip--; }
			public void startFontFace() { skip++; }
			public void endFontFace() { skip--; }
			public void startDocument(InputSource source) { }
			public void endDocument(InputSource source) { }
			public void comment(String text) { }
			public void ignorableAtRule(String atRule) { }
			public void namespaceDeclaration(String prefix, String uri) { }
		});
		try {
			parser.parseStyleSheet(source);
		} catch (CSSException e) {
			// The rules read before the fault are kept.
			LOGGER.log(Level.SEVERE, "Style sheet " + sheet.getHref() + " could not be parsed", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
