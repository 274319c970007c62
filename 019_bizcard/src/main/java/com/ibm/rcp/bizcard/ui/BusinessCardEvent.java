package com.ibm.rcp.bizcard.ui;

/**
 * Business Card Event
 */
public class BusinessCardEvent implements IBusinessCardEvent {
}
