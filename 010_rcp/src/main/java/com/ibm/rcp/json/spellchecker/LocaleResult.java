package com.ibm.rcp.json.spellchecker;

/**
 * Result of a supported-locales request: the locales, with label and identifier "locale".
 */
public class LocaleResult implements JSONable {

    private static final String START = "{\"items\":["; //$NON-NLS-1$
    private static final String END = "],\"label\":\"locale\",\"identifier\":\"locale\"}"; //$NON-NLS-1$

    private LocaleEntry[] items;

    public LocaleEntry[] getItems() {
        return this.items;
    }

    public void setItems(LocaleEntry[] items) {
        this.items = items;
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder("items["); //$NON-NLS-1$
        for (int i = 0; this.items != null && i < this.items.length; ++i) {
            if (i > 0) {
                sb.append(", "); //$NON-NLS-1$
            }
            sb.append(this.items[i]);
        }
        return sb.append("]").toString(); //$NON-NLS-1$
    }

    @Override
    public String toJSONString() {
        StringBuilder sb = new StringBuilder(START);
        for (int i = 0; i < this.items.length; ++i) {
            if (i > 0) {
                sb.append(',');
            }
            // locale names are letters, digits, '-' and '_', so they need no escaping
            sb.append("{\"locale\":\"").append(this.items[i].getLocale()).append("\"}"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        sb.append(END);
        return sb.toString();
    }
}
