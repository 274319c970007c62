/*
 * Saves the same parsed one-item channel twice under one subscription key into the in-memory
 * provider, then checks that only one offline item is stored. The channel is a proxy that answers
 * getItems with a fixed one-item array and null to every other call. Before the provider is built,
 * reflection puts a logger into a LoggingHelper and puts that helper into the provider's static
 * helper field.
 */
package com.ibm.rcp.feedreader.extended.ui.persistence;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.logging.Logger;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedChannel;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.core.internal.types.FeedSubscriptionKey;
import com.ibm.rcp.feedreader.internal.feedparsers.FeedItem;
import com.ibm.rcp.feedreader.internal.persistence.ActiveContentSettings;

/** The in-memory offline store of the extended feed reader UI. */
public class NullPersistenceProviderTest {

	/** A channel freshly parsed from a feed with one item, as each refresh delivers it. */
	IFeedChannel parsedChannel() throws Exception {
		// Each call builds a new FeedItem with the same title, link and description, so the second
		// save meets an item that is equal in content but is a different object.
		FeedItem item = new FeedItem();
		item.setTitle("Release notes");
		item.setLinkURL(new URL("http://example.com/notes"));
		item.setDescription("What is new");
		IFeedItem[] items = { item };
		return (IFeedChannel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IFeedChannel.class },
				(p, m, a) -> m.getName().equals("getItems") ? items : null);
	}

	@Test
	public void refreshingASubscriptionKeepsOneCopyOfAnUnchangedItem() throws Exception {
		// The provider's logger comes ready-made, as the platform preferences it would read are not here.
		LoggingHelper helper = new LoggingHelper("test");
		Field logger = LoggingHelper.class.getDeclaredField("_logger");
		logger.setAccessible(true);
		logger.set(helper, Logger.getLogger("test"));
		Field shared = NullPersistenceProvider.class.getDeclaredField("_loggingHelper");
		shared.setAccessible(true);
		// Passing null as the target sets a static field, and it is set before the provider is
		// created, so the provider's code finds a helper whose logger is already in place.
		shared.set(null, helper);

		NullPersistenceProvider provider = new NullPersistenceProvider();
		IFeedSubscriptionKey key = FeedSubscriptionKey.fromString("1");
		ActiveContentSettings settings = new ActiveContentSettings();
		settings.setFilterActiveContent(false);
		provider.saveFeedContent(key, parsedChannel(), null, settings, new NullProgressMonitor());
		provider.saveFeedContent(key, parsedChannel(), null, settings, new NullProgressMonitor());
		assertEquals(1, provider.getOfflineFeedContentBySubscriptionKey(null, key, null).length);
	}
}
