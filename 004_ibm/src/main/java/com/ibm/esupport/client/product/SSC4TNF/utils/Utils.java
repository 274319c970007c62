package com.ibm.esupport.client.product.SSC4TNF.utils;

import java.io.PrintWriter;

/**
 * Utility methods for writing data sections to a file.
 */
public class Utils {

    /**
     * Writes a banner line to a PrintWriter. 
     * 
     * @param data Banner line data.
     * @param writer PrintWriter.
     */
    public static void writeBanner(String data, PrintWriter writer) {
        // The blank lines around the banner keep consecutive sections apart. A null data value
        // prints as "null".
        writer.println();
        writer.println("***************************************************************");
        writer.println(data);
        writer.println("***************************************************************");
        writer.println();
    }
}
