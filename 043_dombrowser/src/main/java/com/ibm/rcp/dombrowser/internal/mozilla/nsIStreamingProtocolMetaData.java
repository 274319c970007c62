/*
 * Wraps a native media metadata object with eleven property pairs, one getter and one setter each.
 * The pairs take consecutive slots from 3 to 24, and each getter sits directly before its setter.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIStreamingProtocolMetaData extends nsISupports {
	public static final String NS_ISTREAMINGPROTOCOLMETADATA_IID_STRING = "294adb30-856c-11e2-9e96-0800200c9a66"; //$NON-NLS-1$
	public static final nsID NS_ISTREAMINGPROTOCOLMETADATA_IID = new nsID(NS_ISTREAMINGPROTOCOLMETADATA_IID_STRING);
	static final int LAST_METHOD_ID = 24;

	public nsIStreamingProtocolMetaData(int /*long*/ address) {
		super(address);
	}
	/**
	 * Most getters take an int or long array that receives the value, while the setters pass the
	 * value itself; either way the int status from the call is returned.
	 */
	public int GetFrameType(int[] aFrameType){
		return XPCOM.VtblCall(3, getAddress(), aFrameType);
	}

	public int SetFrameType(int aFrameType){
		return XPCOM.VtblCall(4, getAddress(), aFrameType);
	}

	public int GetTotalTracks(int[] aTotalTracks){
		return XPCOM.VtblCall(5, getAddress(), aTotalTracks);
	}

	public int SetTotalTracks(int aTotalTracks){
		return XPCOM.VtblCall(6, getAddress(), aTotalTracks);
	}
	
	/**
	 * Unlike the array-based getters, GetMimeType passes aMimeType as a plain int, the same shape
	 * as its setter, so the value goes to the call unchanged.
	 */
	public int GetMimeType(int aMimeType){
		return XPCOM.VtblCall(7, getAddress(), aMimeType);
	}

	public int SetMimeType(int aMimeType){
		return XPCOM.VtblCall(8, getAddress(), aMimeType);
	}

	public int GetWidth(int[] aWidth){
		return XPCOM.VtblCall(9, getAddress(), aWidth);
	}

	public int SetWidth(int aWidth){
		return XPCOM.VtblCall(10, getAddress(), aWidth);
	}

	public int GetHeight(int[] aHeight){
		return XPCOM.VtblCall(11, getAddress(), aHeight);
	}

	public int SetHeight(int aHeight){
		return XPCOM.VtblCall(12, getAddress(), aHeight);
	}

	/**
	 * Duration uses long arrays and values and so travels as 64-bit data, as TimeStamp does at
	 * slots 17 and 18.
	 */
	public int GetDuration(long[] aDuration){
		return XPCOM.VtblCall(13, getAddress(), aDuration);
	}

	public int SetDuration(long aDuration){
		return XPCOM.VtblCall(14, getAddress(), aDuration);
	}

	public int GetSampleRate(int[] aSampleRate){
		return XPCOM.VtblCall(15, getAddress(), aSampleRate);
	}

	public int SetSampleRate(int aSampleRate){
		return XPCOM.VtblCall(16, getAddress(), aSampleRate);
	}
	
	public int GetTimeStamp(long[] aTimeStamp){
		return XPCOM.VtblCall(17, getAddress(), aTimeStamp);
	}

	public int SetTimeStamp(long aTimeStamp){
		return XPCOM.VtblCall(18, getAddress(), aTimeStamp);
	}

	public int GetChannelCount(int[] aChannelCount){
		return XPCOM.VtblCall(19, getAddress(), aChannelCount);
	}

	public int SetChannelCount(int aChannelCount){
		return XPCOM.VtblCall(20, getAddress(), aChannelCount);
	}

	/**
	 * GetEsdsData and GetAvccData, like GetMimeType, take a plain int rather than an array.
	 */
	public int GetEsdsData(int aEsdsData){
		return XPCOM.VtblCall(21, getAddress(), aEsdsData);
	}

	public int SetEsdsData(int aEsdsData){
		return XPCOM.VtblCall(22, getAddress(), aEsdsData);
	}

	public int GetAvccData(int aAvccData){
		return XPCOM.VtblCall(23, getAddress(), aAvccData);
	}

	public int SetAvccData(int aAvccData){
		return XPCOM.VtblCall(24, getAddress(), aAvccData);
	}
}
