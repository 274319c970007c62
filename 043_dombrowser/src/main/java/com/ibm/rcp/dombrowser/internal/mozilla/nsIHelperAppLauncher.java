/*
 * Forwards download-handling calls on a native launcher object to vtable slots 4 through 14,
 * numbered after the slots of its nsICancelable parent. Results such as the MIME info, source,
 * target file, start time and length come back through one-element arrays. The constructor takes a
 * long address and passes it to the parent.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIHelperAppLauncher extends nsICancelable {
    static final int LAST_METHOD_ID = 14;
    public static final String NS_IHELPERAPPLAUNCHER_IID_STRING = "acf2a516-7d7f-4771-8b22-6c4a559c088e"; //$NON-NLS-1$
    public static final nsID NS_IHELPERAPPLAUNCHER_IID = new nsID(NS_IHELPERAPPLAUNCHER_IID_STRING);

    public nsIHelperAppLauncher(long address) {
        super(address);
    }

    public int GetMIMEInfo(int[] aMimeInfo) {
        return XPCOM.VtblCall(4, getAddress(), aMimeInfo);
    }

    /**
     * Both GetSource overloads call slot 5 on the same object. They differ only in whether the
     * source address is written into an int or a long element 0.
     */
    public int GetSource(int[] aSource) {
        return XPCOM.VtblCall(5, getAddress(), aSource);
    }

    public int GetSource(long[] aSource) {
        return XPCOM.VtblCall(5, getAddress(), aSource);
    }

    public int GetSuggestedFileName(int aSuggestedFileName) {
        return XPCOM.VtblCall(6, getAddress(), aSuggestedFileName);
    }

    /**
     * Both choice methods pass the file or application address and then the remember flag as ints;
     * slot 7 saves the file and slot 8 launches it with an application.
     */
    public int SaveToDisk(int aNewFileLocation, int aRememberThisChoice) {
        return XPCOM.VtblCall(7, getAddress(), aNewFileLocation, aRememberThisChoice);
    }

    public int LaunchWithApplication(int aApplication, int aRememberThisChoice) {
        return XPCOM.VtblCall(8, getAddress(), aApplication, aRememberThisChoice);
    }

    public int SaveDestinationAvailable(long aFile) {
        return XPCOM.VtblCall(9, getAddress(), aFile);
    }

    public int SetWebProgressListener(int aWebProgressListener) {
        return XPCOM.VtblCall(10, getAddress(), aWebProgressListener);
    }

    public int GetTargetFile(int[] aTargetFile) {
        return XPCOM.VtblCall(11, getAddress(), aTargetFile);
    }

    public int GetTargetFileIsExecutable(int[] aTargetFileIsExecutable) {
        return XPCOM.VtblCall(12, getAddress(), aTargetFileIsExecutable);
    }

    /**
     * The start time and content length are 64-bit values, so they come back in long arrays rather
     * than int arrays.
     */
    public int GetTimeDownloadStarted(long[] aTimeDownloadStarted) {
        return XPCOM.VtblCall(13, getAddress(), aTimeDownloadStarted);
    }

    public int GetContentLength(long[] aContentLength) {
        return XPCOM.VtblCall(14, getAddress(), aContentLength);
    }
}
