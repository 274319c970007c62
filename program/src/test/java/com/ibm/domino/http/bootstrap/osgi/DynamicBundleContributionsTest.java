/*
 * Drives DynamicBundleContributions.getBundleURLsFromDb against a database built from dynamic
 * proxies and captures what it logs. The view navigator yields one view entry per feature
 * document, and each document answers its item lookups from a map. The test feeds version 1.0.0 of
 * feature f with unpack false and 2.0.0 with unpack true. It expects the FINE-level log to report
 * 1.0.0 as installed.
 */
package com.ibm.domino.http.bootstrap.osgi;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewNavigator;

import org.junit.Test;

/** Choosing the feature versions of an update site database. */
public class DynamicBundleContributionsTest {

	@Test
	public void newerVersionNeedingUnpackKeepsTheOlderVersion() throws Exception {
		List<String> messages = new ArrayList<String>();
		// The logger's level is raised to FINE for the call only; the finally block restores the
		// level and removes the handler, so later tests see the logger unchanged.
		Logger logger = Logger.getLogger(DynamicBundleContributions.class.getName());
		Level level = logger.getLevel();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				messages.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		logger.setLevel(Level.FINE);
		logger.addHandler(handler);
		try {
			DynamicBundleContributions.getBundleURLsFromDb(database(feature("1.0.0", "false"), feature("2.0.0", "true")),
					new HashSet<String>());
		} finally {
			logger.removeHandler(handler);
			logger.setLevel(level);
		}
		// messages.toString() is the failure text, so a failing run lists every captured message.
		assertTrue(messages.toString(), messages.contains("Feature f_1.0.0 installed"));
	}

	private static Document feature(String version, String unpack) {
		Map<String, Object> items = new HashMap<String, Object>();
		items.put("feature.id", "f");
		items.put("feature.version", version);
		// The unpack flag is stored as a Vector of one string, the form getItemValue returns. Read
		// through getItemValueString, the same key would give the Vector's toString, for example
		// "[true]".
		items.put("feature.plugin.unpack", new Vector<String>(Collections.singletonList(unpack)));
		// Both documents report the epoch as their last-modified date, so the two versions do not
		// differ by date.
		DateTime modified = proxy(DateTime.class, "toJavaDate", new Date(0));
		return (Document) Proxy.newProxyInstance(Document.class.getClassLoader(), new Class[] { Document.class },
				(p, m, a) -> {
					switch (m.getName()) {
					case "hasItem": return items.containsKey(a[0]);
					// A missing item reads as the empty string and hasItem answers false for it;
					// any Document method not listed here returns null.
					case "getItemValueString": return items.containsKey(a[0]) ? String.valueOf(items.get(a[0])) : "";
					case "getItemValue": return items.get(a[0]);
					case "getLastModified": return modified;
					default: return null;
					}
				});
	}

	private static Database database(Document... docs) {
		ViewEntry[] entries = new ViewEntry[docs.length];
		for (int i = 0; i < docs.length; i++) {
			Document doc = docs[i];
			entries[i] = (ViewEntry) Proxy.newProxyInstance(ViewEntry.class.getClassLoader(), new Class[] { ViewEntry.class },
					(p, m, a) -> "isDocument".equals(m.getName()) ? Boolean.TRUE : "getDocument".equals(m.getName()) ? doc : null);
		}
		// The one-element array lets the lambda advance a shared cursor. getFirstDocument and
		// getNextDocument both return the next unused entry, so getFirstDocument does not rewind.
		// Null marks the end.
		int[] next = { 0 };
		ViewNavigator nav = (ViewNavigator) Proxy.newProxyInstance(ViewNavigator.class.getClassLoader(),
				new Class[] { ViewNavigator.class }, (p, m, a) -> {
					if ("getFirstDocument".equals(m.getName()) || "getNextDocument".equals(m.getName())) {
						return next[0] < entries.length ? entries[next[0]++] : null;
					}
					return null;
				});
		// The database answers only getView and the view only createViewNav, whatever arguments
		// they are given.
		return proxy(Database.class, "getView", proxy(View.class, "createViewNav", nav));
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, String method, Object result) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(p, m, a) -> method.equals(m.getName()) ? result : null);
	}
}
