package com.ibm.rcp.toolbox.util;

import java.util.Locale;
import java.util.StringTokenizer;

public class LocaleUtils {
    /**
     * Converts a valid locale string in _ delimited format
     * into a Locale instance.
     * 
     * @param value
     * @return locale instance or null if invalid string.
     */
    public static Locale toLocale(final String value) {
        // Splits on "_": "en_US_POSIX" gives language en, country US and variant POSIX. Extra
        // tokens are ignored and missing parts stay empty. Empty tokens are skipped, so in
        // "en__POSIX" the country is POSIX. Null, "" and "_" give null.
        Locale locale = null;
        String language = null;
        String country = "";
        String variant = "";

        if (value != null && value.length() > 0) {
            StringTokenizer tokenizer = new StringTokenizer(value, "_");

            if (tokenizer.hasMoreTokens()) {
                language = tokenizer.nextToken();
            }
            if (tokenizer.hasMoreTokens()) {
                country = tokenizer.nextToken();
            }
            if (tokenizer.hasMoreTokens()) {
                variant = tokenizer.nextToken();
            }
            if (language != null && language.length() > 0) {
                locale = new Locale(language, country, variant);
            }
        }
        return locale;
    }
}
