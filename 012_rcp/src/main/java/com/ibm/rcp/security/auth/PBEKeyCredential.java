package com.ibm.rcp.security.auth;

import com.ibm.rcp.internal.security.auth.MessageAccess;

import javax.crypto.spec.PBEKeySpec;

/**
 * A PBE key credential is used as a key in the credential map. Keys are
 * identified by alias (which is case insensitive).
 */
public class PBEKeyCredential {
    private String alias;
    /**
     * The spec is left out of equality, so credentials with the same alias are equal whatever
     * password they hold.
     */
    private PBEKeySpec spec;

    /**
     * Creates PBE key credential.
     * 
     * @param alias the alias.
     */
    public PBEKeyCredential(String alias) {
        // A null alias is rejected here so equals and hashCode can rely on it being set.
        if (alias == null) {
            throw new IllegalArgumentException(MessageAccess.err_alias_null);
        }
        this.alias = alias;
    }

    /**
     * Returns the alias of this credential.
     * 
     * @return alias.
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Returns the password spec used to unlock the PBE key.
     * 
     * @return PBEKeySpec.
     */
    public PBEKeySpec getKeySpec() {
        return spec;
    }

    /**
     * Sets the password spec to unlock the PBE key.
     * 
     * @param spec password.
     */
    public void setKeySpec(PBEKeySpec spec) {
        this.spec = spec;
    }

    /**
     * Compares this Object with the specified Object for equality.
     * 
     * @see Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof PBEKeyCredential) {
            String alias = ((PBEKeyCredential) o).getAlias();
            if ((alias != null) && alias.equalsIgnoreCase(this.alias)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns a hash code value for this Object.
     * 
     * @see Object#hashCode()
     */
    public int hashCode() {
        // Upper-casing matches the case-insensitive equals, so "Key1" and "KEY1" hash alike and
        // count as one key.
        return alias.toUpperCase().hashCode();
    }
}
