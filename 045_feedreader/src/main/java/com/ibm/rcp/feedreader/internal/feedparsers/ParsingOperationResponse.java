/*
 * Extends the generic provider operation response with the feed channel produced by a parse, which
 * is stored by setFeedChannel and read back by getFeedChannel.
 */
package com.ibm.rcp.feedreader.internal.feedparsers;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedChannel;
import com.ibm.rcp.feedreader.core.internal.interfaces.IParsingOperationResponse;
import com.ibm.rcp.feedreader.core.internal.types.ProviderOperationResponse;

/**
 * <p>The ParsingOperationResponse is an implementation of an IParsingOperationResponse interface
 * <p>
 * 
 */
public class ParsingOperationResponse extends ProviderOperationResponse implements
		IParsingOperationResponse {

	/**
	 * Null until setFeedChannel is called.
	 */
	protected IFeedChannel _channel = null;

	public void setFeedChannel(IFeedChannel channel){
		_channel = channel;
	}
	
	public IFeedChannel getFeedChannel(){
		return _channel;
	}

}
