/*
 * Builds card content that holds only the name, email and notesId values copied from a person id,
 * and it has no links.
 */
package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardLink;
import com.ibm.rcp.bizcard.data.BCDataImpl;
import com.ibm.rcp.bizcard.data.IBCData;
import com.ibm.rcp.bizcard.data.IBCPersonId;

public class DefaultData implements IBusinessCardContent {

	private IBCData _card;
	
	/**
	 * Stays false until set; DefaultDataProvider sets it to true on each content it returns.
	 */
	private boolean _updateCache;
	
	/**
	 * A null id, or a field the id lacks, leaves that field unset, so a null id yields an empty
	 * card.
	 */
	public DefaultData( IBCPersonId id ) {
		_card = new BCDataImpl();
		_updateCache = false;
		if( id != null ) {
			Object o;
			if( (o = id.get( "name" )) != null ) //$NON-NLS-1$
				_card.set( "name", o ); //$NON-NLS-1$
			if( (o = id.get( "email" )) != null ) //$NON-NLS-1$
				_card.set( "email", o ); //$NON-NLS-1$
			if( (o = id.get( "notesId" )) != null ) //$NON-NLS-1$
				_card.set( "notesId", o ); //$NON-NLS-1$
		}
	}
	
	public IBCData getContent() {
		return _card;
	}

	public IBusinessCardLink[] getLinks() {
		return null;
	}

	public boolean updateCache() {
		return _updateCache;
	}

	public void setUpdateCache( boolean flag ) {
		_updateCache = flag;
	}
	
}
