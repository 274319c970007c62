package com.ibm.rcp.feedreader.modeladapter.interfaces;

/**
 * Marker interface for feed table items.  Implementations of this
 * interface associate with table items like IFeedSubscription and
 * IFeedContentViewItem.
 */
public interface IFeedTableItem {}
