package com.ibm.rcp.security.auth;

import java.net.URL;

import javax.crypto.spec.PBEKeySpec;

/**
 * A key store credential is used as a key in the credential map. KeyStores
 * are identified by key store type and URL.
 */
public class KeyStoreCredential {
    /**
     * Only type and url take part in equals and hashCode. The key spec does not, so setting it
     * never moves the entry in a map.
     */
    private String type;
    private URL url;
    private PBEKeySpec spec;

    /**
     * Creates a key store credential.
     * 
     * @param type the key store type.
     * @param url  the link to the key store.
     */
    public KeyStoreCredential(String type, URL url) {
        this.type = type;
        this.url = url;
    }

    /**
     * Returns the type of this credential.
     * 
     * @return type.
     */
    public String getType() {
        return type;
    }

    /**
     * Returns the URL of this credential.
     * 
     * @return url.
     */
    public URL getUrl() {
        return url;
    }

    /**
     * Returns the password spec used to unlock the KeyStore.
     * 
     * @return PBEKeySpec.
     */
    public PBEKeySpec getKeySpec() {
        return spec;
    }

    /**
     * Sets the password spec to unlock the KeyStore.
     * 
     * @param spec the password.
     */
    public void setKeySpec(PBEKeySpec spec) {
        this.spec = spec;
    }

    /**
     * Returns a hash code value for this Object.
     * 
     * @see Object#hashCode()
     */
    public int hashCode() {
        // Upper-casing keeps the hash in line with the case-insensitive type match in equals, so
        // "jks" and "JKS" with one URL hash alike. Type and url must be non-null here.
        return type.toUpperCase().hashCode() + url.toString().hashCode();
    }

    /**
     * Compares this Object with the specified Object for equality.
     * 
     * @see Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof KeyStoreCredential) {
            String type = ((KeyStoreCredential) o).getType();
            if ((type != null) && type.equalsIgnoreCase(this.type)) {
                URL url = ((KeyStoreCredential) o).getUrl();
                if ((url != null) && (url.equals(this.url))) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns a string representation of the KeyStoreCredential object.
     * 
     * @see Object#toString()
     */
    public String toString() {
        // For example, type "jks" with URL file:/ks prints as "JKS:file:/ks".
        StringBuffer sb = new StringBuffer(this.type.toUpperCase())
            .append(":").append(this.url.toString());
        return sb.toString();
    }
}
