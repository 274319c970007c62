/*
 * Wraps an array of MisspelledWord results and renders it as JSON with items, label and identifier
 * keys. toJSONString writes the items between the fixed START and END fragments, and addJSONString
 * emits one object per word. appendEscaped escapes strings so they stay valid inside JSON strings,
 * JavaScript string literals and HTML script blocks. The identifier and label fields appear in
 * toString, while the JSON always takes both values from END.
 */
package com.ibm.rcp.json.spellchecker;

import com.ibm.rcp.textanalyzer.spellchecker.MisspelledWord;

public class SpellResult implements JSONable {

    private String identifier = "word"; //$NON-NLS-1$
    private String label = "word"; //$NON-NLS-1$
    private MisspelledWord[] items;

    private static final String START = "{\"items\":["; //$NON-NLS-1$
    private static final String END = "],\"label\":\"word\",\"identifier\":\"word\"}"; //$NON-NLS-1$

    public SpellResult() {
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String id) {
        this.identifier = id;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public MisspelledWord[] getItems() {
        return this.items;
    }

    public void setItems(MisspelledWord[] errors) {
        this.items = errors;
    }


    @Override
	public String toString() {
        // Joins the items with ", ", giving for example "label:word, identifier:word, items[a,
        // b]"; when items is null the brackets stay empty.
        StringBuilder sb = new StringBuilder(200);
        sb.append("label:").append(this.label); //$NON-NLS-1$
        sb.append(", identifier:").append(this.identifier); //$NON-NLS-1$
        sb.append(", items["); //$NON-NLS-1$
        if (this.items != null) {
            for (int i = 0; i < this.items.length; ++i) {
                sb.append(this.items[i]);
                if (i < this.items.length - 1) {
                    sb.append(", "); //$NON-NLS-1$
                }
            }
        }
        sb.append("]"); //$NON-NLS-1$
        return sb.toString();
    }

    @Override
    public String toJSONString() {
        StringBuilder sb = new StringBuilder(600);
        sb.append(START);
        // A comma is written only between items, so two items give {...},{...}.
        for (int j = 0; j < this.items.length; ++j) {
            addJSONString(sb, this.items[j]);
            if (j < this.items.length - 1) {
                sb.append(',');
            }
        }
        sb.append(END);
        return sb.toString();
    }

    private void addJSONString(StringBuilder sb, MisspelledWord err) {
        sb.append("{\"endIndex\":").append(err.getEndIndex()); //$NON-NLS-1$
        sb.append(",\"autoCorrectReplacement\":").append(err.getAutoCorrectReplacement()); //$NON-NLS-1$
        sb.append(",\"beginIndex\":").append(err.getBeginIndex()); //$NON-NLS-1$
        sb.append(",\"word\":\""); //$NON-NLS-1$
        appendEscaped(sb, err.getWord());
        sb.append("\""); //$NON-NLS-1$
        sb.append(",\"type\":\""); //$NON-NLS-1$
        // The type value is converted to its string form and quoted.
        appendEscaped(sb, String.valueOf(err.getType()));
        sb.append("\""); //$NON-NLS-1$
        sb.append(",\"suggestions\":["); //$NON-NLS-1$
        String[] suggestions = err.getSuggestions();
        // Each suggestion is written followed by a comma, and the last comma is trimmed
        // afterwards; for a and b the builder holds "a","b", and then the final comma is dropped.
        for (int i = 0; i < suggestions.length; ++i) {
            sb.append("\""); //$NON-NLS-1$
            appendEscaped(sb, suggestions[i]);
            sb.append("\","); //$NON-NLS-1$
        }
        // With no suggestions nothing was appended, so nothing is trimmed and the array comes out
        // as [].
        if (suggestions.length > 0) {
            sb.setLength(sb.length() - 1);
        }
        sb.append("]}"); //$NON-NLS-1$
    }

    private static void appendEscaped(StringBuilder sb, String value) {
        // String.valueOf turns a null value into the text "null", so it is written as "null" in
        // quotes instead of throwing.
        String s = String.valueOf(value);
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            switch (c) {
            case '"':
                sb.append("\\\""); //$NON-NLS-1$
                break;
            case '\\':
                sb.append("\\\\"); //$NON-NLS-1$
                break;
            case '\n':
                sb.append("\\n"); //$NON-NLS-1$
                break;
            case '\r':
                sb.append("\\r"); //$NON-NLS-1$
                break;
            case '\t':
                sb.append("\\t"); //$NON-NLS-1$
                break;
            default:
                if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                    sb.append(String.format("\\u%04x", Integer.valueOf(c))); //$NON-NLS-1$
                } else {
                    sb.append(c);
                }
            }
        }
    }
}
