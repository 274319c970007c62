package com.ibm.collaboration.realtime.ui.util;

import java.util.StringTokenizer;

import org.eclipse.swt.graphics.RGB;

/**
 * This is a utility class for serializing and deserializing RGB objects into a string of format "R:G:B".
 */
public class RGBSerializer {

    /**
     * Construct a string representation of the RGB object in the format "R:G:B".
     * 
     * @param rgb The RGB object that will be serialized.
     * @return Will return a black string of "0:0:0" if rgb is null.
     */
    public static String toString(RGB rgb) {
        // A null input serializes as black, so the output always has three numeric fields.
        if ( rgb == null ) {
            rgb = new RGB(0, 0, 0);
        }
        
        StringBuffer sb = new StringBuffer();

        sb.append(rgb.red);
        sb.append(":");
        sb.append(rgb.green); 
        sb.append(":");
        sb.append(rgb.blue);

        return sb.toString(); 
    }
    
    /**
     * Create an RGB object from string value of format "R:G:B". 
     * 
     * @param value Will return black color if string is malformed. Will not throw any parsing related exceptions. 
     * @return Returns correct RGBs, but does expect valid values inside the string. 
     */
    public static RGB fromString(String value) {
        if ( value == null ) {
            return new RGB(0, 0, 0);
        }

        int r = 0;
        int g = 0; 
        int b = 0;

        // StringTokenizer skips empty tokens, so "1::2:3" is read as 1, 2, 3. Anything other than
        // exactly three tokens yields black.
        StringTokenizer st = new StringTokenizer(value.trim(), ":"); 
        if ( st.countTokens() != 3 ) {
            return new RGB(0, 0, 0); 
        }

        String rr = st.nextToken(); 
        try {
            // Each channel is clamped to 0..255 independently, and an unparsable channel stays 0.
            // Example: "300: x :-5" gives RGB(255, 0, 0).
            r = Integer.parseInt(rr.trim());
            if ( r < 0 ) r = 0;
            if ( r > 255 ) r = 255; 
        }
        catch (NumberFormatException nfe) {
            // Do nothing.
        }
        catch (NullPointerException npe) {
            // Do nothing.
        }

        String gg = st.nextToken(); 
        try {
            g = Integer.parseInt(gg.trim());
            if ( g < 0 ) g = 0;
            if ( g > 255 ) g = 255;
        }
        catch (NumberFormatException nfe) {
            // Do nothing. 
        }
        catch (NullPointerException npe) {
            // Do nothing.
        }

        String bb = st.nextToken();
        try {
            b = Integer.parseInt(bb.trim());
            if ( b < 0 ) b = 0; 
            if ( b > 255 ) b = 255; 
        }
        catch (NumberFormatException nfe) {
            // Do nothing.
        }
        catch (NullPointerException npe) {
            // Do nothing.
        }

        return new RGB(r, g, b);
    }
}
