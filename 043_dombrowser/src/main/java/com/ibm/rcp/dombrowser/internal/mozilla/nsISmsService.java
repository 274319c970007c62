/*
 * Wraps a native SMS service pointer. Each method forwards to XPCOM.VtblCall at a fixed slot from
 * 3 to 9 and returns the native status code. The short constants form groups of message class,
 * delivery, delivery status, type of number and numbering plan codes.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISmsService extends nsISupports {
	
	static final int LAST_METHOD_ID = 9;
	
	public static final String NS_ISMSSERVICE_IID_STRING = "c8ca5f06-ad76-44b0-a324-9e2910fd37da"; //$NON-NLS-1$
	public static final nsID NS_ISMSSERVICE_IID = new nsID(NS_ISMSSERVICE_IID_STRING);
	
	/**
	 * Class values 0 to 3 run densely, but MESSAGE_CLASS_TYPE_NORMAL is 6, so code that indexes by
	 * these values must allow for the gap at 4 and 5.
	 */
	public static final short MESSAGE_CLASS_TYPE_CLASS_0 = 0x00;
	public static final short MESSAGE_CLASS_TYPE_CLASS_1 = 0x01;
	public static final short MESSAGE_CLASS_TYPE_CLASS_2 = 0x02;
	public static final short MESSAGE_CLASS_TYPE_CLASS_3 = 0x03;
	public static final short MESSAGE_CLASS_TYPE_NORMAL = 0x06;

	/**
	 * Delivery and delivery status codes each count from 0 to 3. A number means different things
	 * in the two groups, for example 3 is DELIVERY_TYPE_ERROR in one and
	 * DELIVERY_STATUS_TYPE_ERROR in the other.
	 */
	public static final short DELIVERY_TYPE_RECEIVED = 0x00;
	public static final short DELIVERY_TYPE_SENDING = 0x01;	
	public static final short DELIVERY_TYPE_SENT = 0x02;	
	public static final short DELIVERY_TYPE_ERROR = 0x03;	

	public static final short DELIVERY_STATUS_TYPE_NOT_APPLICABLE = 0x00;
	public static final short DELIVERY_STATUS_TYPE_SUCCESS = 0x01;
	public static final short DELIVERY_STATUS_TYPE_PENDING = 0x02;
	public static final short DELIVERY_STATUS_TYPE_ERROR = 0x03;
	
	/**
	 * These values, like the NUMBER_PLAN_IDENTIFICATION_ ones, are shorts and widen to int when
	 * passed to SetSmscAddress.
	 */
	public static final short TYPE_OF_NUMBER_UNKNOWN = 0x00;
	public static final short TYPE_OF_NUMBER_INTERNATIONAL = 0x01;
	public static final short TYPE_OF_NUMBER_NATIONAL = 0x02;
	public static final short TYPE_OF_NUMBER_NETWORK_SPECIFIC = 0x03;
	public static final short TYPE_OF_NUMBER_DEDICATED_ACCESS_SHORT_CODE = 0x04;

	public static final short NUMBER_PLAN_IDENTIFICATION_UNKNOWN = 0x00;
	public static final short NUMBER_PLAN_IDENTIFICATION_ISDN = 0x01;
	public static final short NUMBER_PLAN_IDENTIFICATION_DATA = 0x02;
	public static final short NUMBER_PLAN_IDENTIFICATION_TELEX = 0x03;
	public static final short NUMBER_PLAN_IDENTIFICATION_NATIONAL = 0x04;
	public static final short NUMBER_PLAN_IDENTIFICATION_PRIVATE = 0x05;

	public nsISmsService (int /*long*/ address) {
		super(address);
	}

	/**
	 * Slot 3: result receives the default service id.
	 */
	public int GetSmsDefaultServiceId(int[] result) {
		return XPCOM.VtblCall(3, getAddress(), result);
	}

	public int /*long*/ GetSegmentInfoForText (int /*long*/ aText, int /*long*/ aResult) {
		return XPCOM.VtblCall(4, getAddress(), aText, aResult);
	}
	
	/**
	 * Slot 5: every argument is a raw native address, including _retval, which is a native
	 * location rather than a Java array.
	 */
	public int /*long*/ Send(int /*long*/ aNumber, int /*long*/ aMessage, int /*long*/ aServiceId, int /*long*/ aRequest, int /*long*/ _retval) {
		return XPCOM.VtblCall(5, getAddress(), aNumber, aMessage, aServiceId, aRequest, _retval);
	}
	
	/**
	 * Slots 6 and 7 take the same single number argument, so AddSilentNumber and
	 * RemoveSilentNumber differ only in the slot index.
	 */
	public int /*long*/ AddSilentNumber(int /*long*/ aNumber) {
		return XPCOM.VtblCall(6, getAddress(), aNumber);
	}
	
	public int /*long*/ RemoveSilentNumber(int /*long*/ aNumber) {
		return XPCOM.VtblCall(7, getAddress(), aNumber);
	}
	
	public int /*long*/ GetSmscAddress(int /*long*/ aServiceId, int /*long*/ _retval) {
		return XPCOM.VtblCall(8, getAddress(), aServiceId, _retval);
	}
	
	/**
	 * Slot 9: aTypeOfNumber and aNumberPlanIdentification take values from the TYPE_OF_NUMBER_ and
	 * NUMBER_PLAN_IDENTIFICATION_ groups.
	 */
	public int /*long*/ SetSmscAddress(int /*long*/ aServiceId, int /*long*/ aAddress, int /*long*/ aTypeOfNumber, int /*long*/ aNumberPlanIdentification, int /*long*/ aRequest) {
		return XPCOM.VtblCall(9, getAddress(), aServiceId, aAddress, aTypeOfNumber, aNumberPlanIdentification, aRequest);
	}

}
