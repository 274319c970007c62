/*
 * Splits an image src into a display name and, for data URLs, the image subtype and the payload
 * after the first semicolon.
 */
package com.ibm.workplace.noteswc.browser;

public class NotesEmailBrowserImage {
    public static final int URL_HTTP = 0;
    public static final int URL_DATA = 1;
    
    private String name = null;
    private String src = null;
    
    private String imgType = null;
    private String imgData = null;
    private int urlType = URL_HTTP;
    
    public NotesEmailBrowserImage(String src) {
        this.src = src;
        int index = 0;
        // A null or empty src leaves every field except src at its default, with urlType at
        // URL_HTTP.
        if (src != null && !"".equals(src)) { //$NON-NLS-1$
            if (src.startsWith("data")) { //$NON-NLS-1$
                urlType = URL_DATA;
                index = src.indexOf(";");                 //$NON-NLS-1$
                // For "data:image/png;base64,AAA", the semicolon is at index 14, past the
                // 11-character prefix, which gives imgType "png", name "image.png" and imgData
                // "base64,AAA"; an empty subtype leaves those fields null.
                if (index > "data:image/".length() && src.length() > index) { //$NON-NLS-1$
                    imgType = src.substring("data:image/".length(), index); //$NON-NLS-1$
                    name = "image." + imgType; //$NON-NLS-1$
                    imgData = src.substring(index + 1);
                }
            } else {
                // Any other src takes the text after the last slash, so "a/b/pic.gif" gives
                // "pic.gif"; a trailing slash gives an empty name, and no slash leaves the name
                // null.
                index = src.lastIndexOf("/"); //$NON-NLS-1$
                if (index != -1 && src.length() > index) {
                    name = src.substring(index + 1);           
                }
            }
        }
    }
    
    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the src
     */
    public String getSrc() {
        return src;
    }

    /**
     * @return the imgType
     */
    public String getImgType() {
        return imgType;
    }

    /**
     * @return the imgData
     */
    public String getImgData() {
        return imgData;
    }

    /**
     * @return the urlType
     */
    public int getUrlType() {
        return urlType;
    }
}
