/*
 * Holds the localized strings for the browser dialogs as public static fields, filled once when
 * the class initializes.
 */
package com.ibm.rcp.dombrowser.internal.ui;

import org.eclipse.osgi.util.NLS;

public class BrowserDialogsNLS extends NLS {
    /**
     * Base name of the message bundle. Each field below is assigned the value whose key equals the
     * field's name, so renaming a field needs a matching key change.
     */
    private static final String BUNDLE_NAME = "com.ibm.rcp.dombrowser.internal.ui.dialogs"; //$NON-NLS-1$

    public static String URL;

    public static String PROGRESS;

    public static String cmdOK;

    // File Download dialog NLS.
    public static String FileDownload;

    public static String Open;

    public static String Save;

    public static String cmdCancel;

    public static String Str4;

    public static String Str5;

    public static String Str6;

    // Page Setup dialog NLS.
    public static String HeadersFooters, PageSetup;

    public static String FormatOptions, PageSetupDialog1,
            PageSetupDialog2, PageSetupDialog3;

    public static String MarginsHeader, Format, Top, Left,
            Right, Bottom;

    public static String Center, PageSetupDialog6, Options, Orientation,
            Portrait, Landscape, PageSetupDialog7, Scale;

    public static String PageSetupDialog4, PageSetupDialog5, Margins, Custom;

    public static String Msg11, Msg12, Msg13, Msg14,
            Msg15, Msg16, Msg17, Msg18, Msg19;

    public static String Msg20, Msg21, Msg22, Msg23, Msg24,
            Msg25;

    public static String Msg26, Msg27, Msg31;

    static {
        // Runs on the first use of the class, before any field can be read.
        NLS.initializeMessages(BUNDLE_NAME, BrowserDialogsNLS.class);
    }
}
