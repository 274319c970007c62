/*
 * Wraps a native telemetry object with thirty-two methods on slots 3 to 34, each passing the
 * stored address and its arguments to XPCOM.VtblCall. Most are getters that take a single output
 * array. The histogram constructors and lookups take several ints first, such as name, bounds and
 * bucket count, and then the output array. Two sets of constants are declared: five histogram
 * kinds numbered 0 to 4 and two dataset codes numbered 0 and 1.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsITelemetry extends nsISupports {

	/**
	 * Equals the slot of MsSinceProcessStart, the last method declared.
	 */
	static final int LAST_METHOD_ID = 34;

	/**
	 * Five distinct int codes, 0 to 4, of the same type as the histogramType parameter of
	 * NewHistogram and NewKeyedHistogram.
	 */
	public static final int HISTOGRAM_EXPONENTIAL = 0x0;
	public static final int HISTOGRAM_LINEAR = 0x1;
	public static final int HISTOGRAM_BOOLEAN = 0x2;
	public static final int HISTOGRAM_FLAG = 0x3;
	public static final int HISTOGRAM_COUNT = 0x4;

	/**
	 * Two int codes, 0 and 1, of the same type as the aDataset parameter of RegisteredHistograms
	 * and RegisteredKeyedHistograms.
	 */
	public static final int DATASET_RELEASE_CHANNEL_OPTOUT = 0x0;
	public static final int DATASET_RELEASE_CHANNEL_OPTIN = 0x1;

	public static final String NS_ITELEMETRY_IID_STRING = "273d2dd0-6c63-475a-b864-cb65160a1909";
	public static final nsID NS_ITELEMETRY_IID = new nsID(NS_ITELEMETRY_IID_STRING);

	public nsITelemetry(int address) {
		super(address);
	}

	public int GetHistogramSnapshots(int[] aResult) {
		return XPCOM.VtblCall(3, getAddress(), aResult);
	}

	/**
	 * aClear goes first, before the output array, as a plain int.
	 */
	public int SnapshotSubsessionHistograms(int aClear, int[] aResult) {
		return XPCOM.VtblCall(4, getAddress(), aClear, aResult);
	}

	public int GetLastShutdownDuration(int[] aResult) {
		return XPCOM.VtblCall(5, getAddress(), aResult);
	}

	public int GetFailedProfileLockCount(int[] aResult) {
		return XPCOM.VtblCall(6, getAddress(), aResult);
	}

	public int GetSlowSQL(int[] aResult) {
		return XPCOM.VtblCall(7, getAddress(), aResult);
	}

	public int GetDebugSlowSQL(int[] aResult) {
		return XPCOM.VtblCall(8, getAddress(), aResult);
	}

	public int GetWebrtcStats(int[] aResult) {
		return XPCOM.VtblCall(9, getAddress(), aResult);
	}

	public int GetMaximalNumberOfConcurrentThreads(int[] aResult) {
		return XPCOM.VtblCall(10, getAddress(), aResult);
	}

	public int GetChromeHangs(int[] aResult) {
		return XPCOM.VtblCall(11, getAddress(), aResult);
	}

	public int GetThreadHangStats(int[] aResult) {
		return XPCOM.VtblCall(12, getAddress(), aResult);
	}

	public int GetLateWrites(int[] ret) {
		return XPCOM.VtblCall(13, getAddress(), ret);
	}

	/**
	 * Takes two output arrays after the dataset code, so this one slot yields a count and a second
	 * value together.
	 */
	public int RegisteredHistograms(int aDataset, int[] aCount, int[] histograms) {
		return XPCOM.VtblCall(14, getAddress(), aDataset, aCount, histograms);
	}

	/**
	 * Six ints come before ret, in the order name, expiration, min, max, bucketCount,
	 * histogramType. VtblCall passes them by position, so swapping two of them still compiles but
	 * sends the wrong values to the native side.
	 */
	public int NewHistogram(int name, int expiration, int min, int max, int bucketCount, int histogramType, int[] ret) {
		return XPCOM.VtblCall(15, getAddress(), name, expiration, min, max, bucketCount, histogramType, ret);
	}

	public int HistogramFrom(int name, int snapshot, int[] ret) {
		return XPCOM.VtblCall(16, getAddress(), name, snapshot, ret);
	}

	public int GetHistogramById(int name, int[] ret) {
		return XPCOM.VtblCall(17, getAddress(), name, ret);
	}

	public int GetKeyedHistogramSnapshots(int[] ret) {
		return XPCOM.VtblCall(18, getAddress(), ret);
	}

	/**
	 * Same argument layout as NewHistogram, but on slot 19 rather than 15.
	 */
	public int NewKeyedHistogram(int name, int expiration, int min, int max, int bucketCount, int histogramType, int[] ret) {
		return XPCOM.VtblCall(19, getAddress(), name, expiration, min, max, bucketCount, histogramType, ret);
	}

	public int RegisteredKeyedHistograms(int aDataset, int[] aCount, int[] histograms) {
		return XPCOM.VtblCall(20, getAddress(), aDataset, aCount, histograms);
	}

	public int GetKeyedHistogramById(int name, int[] ret) {
		return XPCOM.VtblCall(21, getAddress(), name, ret);
	}

	/**
	 * The base recording pair sits on slots 22 and 23, and the extended pair follows on 24 and 25.
	 */
	public int GetCanRecordBase(int[] ret) {
		return XPCOM.VtblCall(22, getAddress(), ret);
	}

	public int SetCanRecordBase(int canRecord) {
		return XPCOM.VtblCall(23, getAddress(), canRecord);
	}

	public int GetCanRecordExtended(int[] ret) {
		return XPCOM.VtblCall(24, getAddress(), ret);
	}

	public int SetCanRecordExtended(int canRecord) {
		return XPCOM.VtblCall(25, getAddress(), canRecord);
	}

	public int GetIsOfficialTelemetry(int[] ret) {
		return XPCOM.VtblCall(26, getAddress(), ret);
	}

	/**
	 * Unlike NewHistogram, this takes no histogram type and no output array, so only the call's
	 * result comes back.
	 */
	public int RegisterAddonHistogram(int aId, int name, int expiration, int min, int max, int bucketCount) {
		return XPCOM.VtblCall(27, getAddress(), aId, name, expiration, min, max, bucketCount);
	}

	public int GetAddonHistogram(int aId, int name, int[] ret) {
		return XPCOM.VtblCall(28, getAddress(), aId, name, ret);
	}

	public int UnregisterAddonHistograms(int id) {
		return XPCOM.VtblCall(29, getAddress(), id);
	}

	public int SetHistogramRecordingEnabled(int name, int enabled) {
		return XPCOM.VtblCall(30, getAddress(), name, enabled);
	}

	public int GetAddonHistogramSnapshots(int[] ret) {
		return XPCOM.VtblCall(31, getAddress(), ret);
	}

	public int AsyncFetchTelemetryData(int aCallback) {
		return XPCOM.VtblCall(32, getAddress(), aCallback);
	}

	public int GetFileIOReports(int[] ret) {
		return XPCOM.VtblCall(33, getAddress(), ret);
	}

	/**
	 * The only method in this class whose output array is a double[].
	 */
	public int MsSinceProcessStart(double[] ret) {
		return XPCOM.VtblCall(34, getAddress(), ret);
	}

}
