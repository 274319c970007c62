package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Representation of a feedChannel in the feed model. A feedChannel
 * has no explicit details, so this class can be extended by vendors
 * to provide more detail to represent channels elsewhere.
 */
public interface IFeedChannelKey extends IKey
{
}
