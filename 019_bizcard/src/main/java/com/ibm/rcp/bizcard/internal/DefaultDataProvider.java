package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.api.ContentListener;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;
import com.ibm.rcp.bizcard.data.IBCPersonId;

/**
 * The default data source provider. It builds the content from the
 * identifying fields of the given person id.
 */
public class DefaultDataProvider implements IBusinessCardContentProvider {

	public void close(IBCPersonId id) {

	}

	/**
	 * Each call builds a fresh card and marks it for a cache update. The listener is not used.
	 */
	public IBusinessCardContent getContent(IBCPersonId id, ContentListener listener) {
		DefaultData data = new DefaultData( id );
		data.setUpdateCache( true );
		return data;
	}

	/**
	 * This provider gives no live status and resolves no email. Both methods return null.
	 */
	public IBusinessCardContent getLiveStatus(IBCPersonId id, ContentListener listener) {
		return null;
	}

	public String resolveEmailId(IBCPersonId id, ContentListener listener) {
		return null;
	}
}
