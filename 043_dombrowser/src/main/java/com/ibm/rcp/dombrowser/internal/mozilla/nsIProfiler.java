/*
 * Wraps a native object held at an int address and maps each of its eighteen methods to
 * XPCOM.VtblCall. Indices run from 3 through 20 in declaration order, and each method returns the
 * int result unchanged. Getters pass caller-owned arrays (int[] or double[]) to the call rather
 * than returning the value, so the int return stays free for the call's own result.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIProfiler extends nsISupports {

	/**
	 * Kept equal to the top index, 20, used by DumpProfileToFile.
	 */
	static final int LAST_METHOD_ID = 20;
	public static final String NS_IPROFILER_IID_STRING = "ead3f75c-0e0e-4fbb-901c-1e5392ef5b2a"; //$NON-NLS-1$
	public static final nsID NS_IPROFILER_IID =
		new nsID(NS_IPROFILER_IID_STRING);

	public nsIProfiler (int address) {
		super(address);
	}

	public int CanProfile(int[] canProfile) {
		return XPCOM.VtblCall(3, getAddress(), canProfile);
	}

	/**
	 * Each byte array is passed next to its count, aFeatures with featureCount and aThreadFilters
	 * with filterCount. Nothing here checks that a count agrees with its array.
	 */
	public int StartProfiler(int entries, double interval, byte[] aFeatures, int featureCount,
		byte[] aThreadFilters, int filterCount) 
	{
		return XPCOM.VtblCall(4, getAddress(), entries, interval, aFeatures, featureCount, aThreadFilters, filterCount);
	}

	public int StopProfiler() {
		return XPCOM.VtblCall(5, getAddress());
	}

	public int IsPaused(int[] isPaused) {
		return XPCOM.VtblCall(6, getAddress(), isPaused);
	}

	public int PauseSampling() {
		return XPCOM.VtblCall(7, getAddress());
	}

	public int ResumeSampling() {
		return XPCOM.VtblCall(8, getAddress());
	}

	public int AddMarker(byte[] aMarker) {
		return XPCOM.VtblCall(9, getAddress(), aMarker);
	}

	/**
	 * GetProfile, GetProfileData and GetProfileDataAsync share the same aSinceTime double and
	 * differ only in index and in the name of the array they pass.
	 */
	public int GetProfile(double aSinceTime, int[] profile) {
		return XPCOM.VtblCall(10, getAddress(), aSinceTime, profile);
	}

	public int GetProfileData(double aSinceTime, int[] profileData) {
		return XPCOM.VtblCall(11, getAddress(), aSinceTime, profileData);
	}

	public int GetProfileDataAsync(double aSinceTime, int[] aPromise) {
		return XPCOM.VtblCall(12, getAddress(), aSinceTime, aPromise);
	}

	public int IsActive(int[] isActive) {
		return XPCOM.VtblCall(13, getAddress(), isActive);
	}

	public int GetFeatures(int[] features, int[] featureCount) {
		return XPCOM.VtblCall(14, getAddress(), features, featureCount);
	}

	public int GetStartParams(int[] aParams) {
		return XPCOM.VtblCall(15, getAddress(), aParams);
	}

	public int GetProfileGatherer(int[] aGatherer) {
		return XPCOM.VtblCall(16, getAddress(), aGatherer);
	}

	/**
	 * Passes three separate arrays in one call, one for each buffer figure.
	 */
	public int GetBufferInfo(int[] aCurrentPosition, int[] aTotalSize, int[] aGeneration) {
		return XPCOM.VtblCall(17, getAddress(), aCurrentPosition, aTotalSize, aGeneration);
	}

	public int GetElapsedTime(double[] elapsedTime) {
		return XPCOM.VtblCall(18, getAddress(), elapsedTime);
	}

	/**
	 * Takes a plain int rather than an array, unlike the other Get methods here.
	 */
	public int GetSharedLibraryInformation(int aSharedLibraryInfo) {
		return XPCOM.VtblCall(19, getAddress(), aSharedLibraryInfo);
	}

	public int DumpProfileToFile(byte[] aFilename) {
		return XPCOM.VtblCall(20, getAddress(), aFilename);
	}
}
