/*
 * Content provider that answers only from the business card cache. It maps a person's notesId to
 * an email or user ID and returns cached card content; it gives no live status and has nothing to
 * close.
 */
package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.api.ContentListener;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;
import com.ibm.rcp.bizcard.data.IBCPersonId;

import org.eclipse.core.runtime.preferences.InstanceScope;

public class CachedDataProvider implements IBusinessCardContentProvider {

	/**
	 * Returns null unless the notesId attribute is a String. A boolean instance preference
	 * switches the lookup from the email map to the user-ID map.
	 */
	public String resolveEmailId(IBCPersonId who, ContentListener listener) {
		Object notesId = who.get("notesId");
		if ((notesId != null) && (notesId instanceof String)) {
			if (isHiddenEmail()) {
				return BusinessCardCache.getInstance().getUserIdFromMap(
						(String) notesId);
			}
			return BusinessCardCache.getInstance().getEmailIdFromMap(
					(String) notesId);
		}
		return null;
	}

	private boolean isHiddenEmail() {
		return new InstanceScope().getNode("com.ibm.lconn.client.base")
				.getBoolean("hiddenEmail", false);
	}

	public IBusinessCardContent getContent(IBCPersonId who,
			ContentListener listener) {
		return BusinessCardCache.getInstance().getFromCache(who, listener,
				this);
	}

	public void close(IBCPersonId who) {
	}

	public IBusinessCardContent getLiveStatus(IBCPersonId who,
			ContentListener listener) {
		return null;
	}
}
