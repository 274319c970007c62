/*
 * Wraps a native memory reporter manager, reached through the address kept by the nsISupports
 * base, as Java methods that each forward to one fixed vtable slot through XPCOM.VtblCall and
 * return that call's int result. Reporter, callback and data arguments pass through as raw int
 * pointer values. Getters take an array that the native call writes into as an out parameter. The
 * IID string is parsed into an nsID once, when the class loads. No Java-side state exists besides
 * the inherited address, so any required call order is decided natively, not here.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIMemoryReporterManager extends nsISupports {

    /**
     * Highest vtable slot counted for this interface; the wrappers below use slots 3 through 38.
     */
    static final int LAST_METHOD_ID = 39;
    public static final String NS_IMEMORYREPORTERMANAGER_IID_STRING = "61de6dc7-ed11-4104-a577-79941f22f434"; //$NON-NLS-1$
    public static final nsID NS_IMEMORYREPORTERMANAGER_IID = new nsID(NS_IMEMORYREPORTERMANAGER_IID_STRING);

    


public nsIMemoryReporterManager(int /*long*/ address) {
    super(address);
}

/**
 * Slot 3 is the first one after the three nsISupports slots (QueryInterface, AddRef, Release), so
 * this interface's own methods are numbered from there.
 */
public int /*long*/ Init() {
    return XPCOM.VtblCall(3, getAddress());
}

public int /*long*/ RegisterStrongReporter(int /*long*/ aReporter) {
    return XPCOM.VtblCall(4, getAddress(), aReporter);
}

public int /*long*/ RegisterStrongAsyncReporter(int /*long*/ aReporter) {
    return XPCOM.VtblCall(5, getAddress(), aReporter);
}

public int /*long*/ RegisterWeakReporter(int /*long*/ aReporter) {
    return XPCOM.VtblCall(6, getAddress(), aReporter);
}

public int /*long*/ RegisterWeakAsyncReporter(int /*long*/ aReporter) {
    return XPCOM.VtblCall(7, getAddress(), aReporter);
}

public int /*long*/ UnregisterStrongReporter(int /*long*/ aReporter) {
    return XPCOM.VtblCall(8, getAddress(), aReporter);
}

public int /*long*/ UnregisterWeakReporter(int /*long*/ aReporter) {
    return XPCOM.VtblCall(9, getAddress(), aReporter);
}

public int /*long*/ BlockRegistrationAndHideExistingReporters() {
    return XPCOM.VtblCall(10, getAddress());
}

public int /*long*/ UnblockRegistrationAndRestoreOriginalReporters() {
    return XPCOM.VtblCall(11, getAddress());
}

public int /*long*/ RegisterStrongReporterEvenIfBlocked(int /*long*/ aReporter) {
    return XPCOM.VtblCall(12, getAddress(), aReporter);
}

/**
 * All five values are forwarded unchanged and in this order; the wrapper does no checking, so a
 * wrong pointer reaches native code as is.
 */
public int /*long*/ GetReports(int /*long*/ aHandleReport, int /*long*/ aHandleReportData, int /*long*/ aFinishReporting, int /*long*/ aFinishReportingData, int /*long*/ anonymize) {
    return XPCOM.VtblCall(13, getAddress(), aHandleReport, aHandleReportData, aFinishReporting, aFinishReportingData, anonymize);
}

/**
 * Takes the same five leading values as GetReports, followed by minimize and DMDident, in slot 14.
 */
public int /*long*/ GetReportsExtended(int /*long*/ aHandleReport, int /*long*/ aHandleReportData, int /*long*/ aFinishReporting, int /*long*/ aFinishReportingData, int /*long*/ anonymize, int /*long*/ minimize, int /*long*/ DMDident) {
    return XPCOM.VtblCall(14, getAddress(), aHandleReport, aHandleReportData, aFinishReporting, aFinishReportingData, anonymize, minimize, DMDident);
}

/**
 * Takes the same values as GetReportsExtended except the final DMDident.
 */
public int /*long*/ GetReportsForThisProcessExtended(int /*long*/ aHandleReport, int /*long*/ aHandleReportData, int /*long*/ aFinishReporting, int /*long*/ aFinishReportingData, int /*long*/ anonymize, int /*long*/ minimize) {
    return XPCOM.VtblCall(15, getAddress(), aHandleReport, aHandleReportData, aFinishReporting, aFinishReportingData, anonymize, minimize);
}

public int /*long*/ EndReport() {
    return XPCOM.VtblCall(16, getAddress());
}


/**
 * The native call writes its result through aResident, so pass an array with at least one element;
 * the returned int is the call's own result, not the value.
 */
public int /*long*/ GetResident(int /*long*/[] aResident) {
    return XPCOM.VtblCall(19, getAddress(), aResident);
}

public int /*long*/ GetHasMozMallocUsableSize(int /*long*/[] aHasMozMallocUsableSize) {
    // Slot numbers jump from 19 to 35 here, so each wrapper must keep the exact slot of its native
    // method; a shifted number would call a different function.
    return XPCOM.VtblCall(35, getAddress(), aHasMozMallocUsableSize);
}

public int /*long*/ GetIsDMDEnabled(int /*long*/[] aIsDMDEnabled) {
    return XPCOM.VtblCall(36, getAddress(), aIsDMDEnabled);
}

public int /*long*/ GetIsDMDRunning(int /*long*/[] aIsDMDRunning) {
    return XPCOM.VtblCall(37, getAddress(), aIsDMDRunning);
}

public int /*long*/ MinimizeMemoryUsage(int /*long*/ aCallback) {
    return XPCOM.VtblCall(38, getAddress(), aCallback);
}


}
