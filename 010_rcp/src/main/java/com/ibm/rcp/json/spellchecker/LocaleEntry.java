/*
 * Holds one locale string; toString returns it unchanged, so LocaleResult.toString lists bare
 * locale names.
 */
package com.ibm.rcp.json.spellchecker;

/**
 * One locale the spell checker supports.
 */
public class LocaleEntry {

    private String locale;

    public LocaleEntry(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return this.locale;
    }

    @Override
	public String toString() {
        return this.locale;
    }
}
