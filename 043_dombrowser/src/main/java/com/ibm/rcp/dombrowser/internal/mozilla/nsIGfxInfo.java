/*
 * Exposes slots 3 to 32 of a native XPCOM object's vtable as thirty Java methods. Each forwards
 * the address from getAddress and its arguments to XPCOM.VtblCall. All but LogFailure and GetData
 * return the int from that call unchanged; those two drop it. Two groups of int constants, feature
 * codes and status codes, sit alongside the methods.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIGfxInfo extends nsISupports {
	
	/**
	 * The highest slot used is 32, by GetFeatures; slots 3 through 32 are all taken, with no gap.
	 */
	static final int LAST_METHOD_ID = 32;

	public static final String NS_IGFXINFO_IID_STRING = "4b5ea59e-af89-44f7-8c1c-2dea47a170d1";

	public static final nsID NS_IGFXINFO_IID = new nsID(NS_IGFXINFO_IID_STRING);

	/**
	 * Feature codes run from 1 to 15, with no zero. The status codes below also start at 1, so a
	 * bare 3 could mean FEATURE_DIRECT3D_10_LAYERS or FEATURE_BLOCKED_DRIVER_VERSION, and the
	 * caller must know which group a value came from.
	 */
	public static final int FEATURE_DIRECT2D = 1;
	public static final int FEATURE_DIRECT3D_9_LAYERS = 2;
	public static final int FEATURE_DIRECT3D_10_LAYERS = 3;
	public static final int FEATURE_DIRECT3D_10_1_LAYERS = 4;
	public static final int FEATURE_OPENGL_LAYERS = 5;
	public static final int FEATURE_WEBGL_OPENGL = 6;
	public static final int FEATURE_WEBGL_ANGLE = 7;
	public static final int FEATURE_WEBGL_MSAA = 8;
	public static final int FEATURE_STAGEFRIGHT = 9;
	public static final int FEATURE_WEBRTC_HW_ACCELERATION = 10;
	public static final int FEATURE_DIRECT3D_11_LAYERS = 11;
	public static final int FEATURE_HARDWARE_VIDEO_DECODING = 12;
	public static final int FEATURE_DIRECT3D_11_ANGLE = 13;
	public static final int FEATURE_WEBRTC_HW_ACCELERATION_ENCODE = 14;
	public static final int FEATURE_WEBRTC_HW_ACCELERATION_DECODE = 15;

	/**
	 * Status codes run from 1 to 7, and none of them is 0.
	 */
	public static final int FEATURE_STATUS_OK = 1;
	public static final int FEATURE_STATUS_UNKNOWN = 2;
	public static final int FEATURE_BLOCKED_DRIVER_VERSION = 3;
	public static final int FEATURE_BLOCKED_DEVICE = 4;
	public static final int FEATURE_DISCOURAGED = 5;
	public static final int FEATURE_BLOCKED_OS_VERSION = 6;
	public static final int FEATURE_BLOCKED_MISMATCHED_VERSION = 7;

	public nsIGfxInfo(int address) {
		super(address);
	}

	public int GetD2DEnabled(int[] param0) {
		return XPCOM.VtblCall(3, getAddress(), param0);
	}

	public int GetDWriteEnabled(int[] param0) {
		return XPCOM.VtblCall(4, getAddress(), param0);
	}

	public int GetDWriteVersion(int param0) {
		return XPCOM.VtblCall(5, getAddress(), param0);
	}

	public int GetCleartypeParameters(int param0) {
		return XPCOM.VtblCall(6, getAddress(), param0);
	}

	public int GetAdapterDescription(int param0) {
		return XPCOM.VtblCall(7, getAddress(), param0);
	}

	/**
	 * Each GetAdapter getter is followed by its 2 twin in the next slot; for example,
	 * GetAdapterRAM is at 17 and GetAdapterRAM2 at 18. The slot numbers are hard coded, so each
	 * one must line up with the native vtable entry it targets.
	 */
	public int GetAdapterDescription2(int param0) {
		return XPCOM.VtblCall(8, getAddress(), param0);
	}

	public int GetAdapterDriver(int param0) {
		return XPCOM.VtblCall(9, getAddress(), param0);
	}

	public int GetAdapterDriver2(int param0) {
		return XPCOM.VtblCall(10, getAddress(), param0);
	}

	public int GetAdapterVendorID(int param0) {
		return XPCOM.VtblCall(11, getAddress(), param0);
	}

	public int GetAdapterVendorID2(int param0) {
		return XPCOM.VtblCall(12, getAddress(), param0);
	}

	public int GetAdapterDeviceID(int param0) {
		return XPCOM.VtblCall(13, getAddress(), param0);
	}

	public int GetAdapterDeviceID2(int param0) {
		return XPCOM.VtblCall(14, getAddress(), param0);
	}

	public int GetAdapterSubsysID(int param0) {
		return XPCOM.VtblCall(15, getAddress(), param0);
	}

	public int GetAdapterSubsysID2(int param0) {
		return XPCOM.VtblCall(16, getAddress(), param0);
	}

	public int GetAdapterRAM(int param0) {
		return XPCOM.VtblCall(17, getAddress(), param0);
	}

	public int GetAdapterRAM2(int param0) {
		return XPCOM.VtblCall(18, getAddress(), param0);
	}

	public int GetAdapterDriverVersion(int param0) {
		return XPCOM.VtblCall(19, getAddress(), param0);
	}

	public int GetAdapterDriverVersion2(int param0) {
		return XPCOM.VtblCall(20, getAddress(), param0);
	}

	public int GetAdapterDriverDate(int param0) {
		return XPCOM.VtblCall(21, getAddress(), param0);
	}

	public int GetAdapterDriverDate2(int param0) {
		return XPCOM.VtblCall(22, getAddress(), param0);
	}

	public int GetIsGPU2Active(int[] param0) {
		return XPCOM.VtblCall(23, getAddress(), param0);
	}

	public int GetMonitors(int[] param0) {
		return XPCOM.VtblCall(24, getAddress(), param0);
	}

	/**
	 * Passes three int arrays, in order, after the address.
	 */
	public int GetFailures(int[] param0, int[] param1, int[] param2) {
		return XPCOM.VtblCall(25, getAddress(), param0, param1, param2);
	}

	/**
	 * Returns void, so the int that XPCOM.VtblCall gives back for slot 26 is not passed on to the
	 * caller.
	 */
	public void LogFailure(int param0) {
		XPCOM.VtblCall(26, getAddress(), param0);
	}

	public int GetFeatureStatus(int param0, int[] param1) {
		return XPCOM.VtblCall(27, getAddress(), param0, param1);
	}

	public int GetFeatureSuggestedDriverVersion(int param0, int param1) {
		return XPCOM.VtblCall(28, getAddress(), param0, param1);
	}

	public int GetWebGLParameter(int param0, int param1) {
		return XPCOM.VtblCall(29, getAddress(), param0, param1);
	}

	/**
	 * Takes no arguments beyond the address and, like LogFailure, does not return the call's int
	 * result.
	 */
	public void GetData() {
		XPCOM.VtblCall(30, getAddress());
	}

	public int GetInfo(int[] param0) {
		return XPCOM.VtblCall(31, getAddress(), param0);
	}

	public int GetFeatures(int[] param0) {
		return XPCOM.VtblCall(32, getAddress(), param0);
	}
}
