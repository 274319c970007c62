/*
 * Marker type for the event handed to business card close listeners.
 */
package com.ibm.rcp.bizcard.ui;

public interface IBusinessCardEvent {
}
