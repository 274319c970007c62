package com.syrerio.dmunix.ep.touchpoint.base;

/**
 * M12ObjectIdentity class. <br>
 * This helper class represents a unique 
 * identification of all the elements
 * in the scoping path.
 */
public class M12ObjectIdentity {

    private static final String COPYRIGHT =
          "Licensed Materials - Property of Acme Systems\n"
        + "Product ID = 5724-C04\n"
        + "(C) Copyright Acme Systems Inc. 2003. All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.\n";

    /**
     * Constructor.
     */
    public M12ObjectIdentity(M12IdentityElement [] scopingPath) {
        // The array is stored by reference. Slots changed after construction show here and through
        // getScopingPath.
        this.scopingPath = scopingPath;
    }


    /**
     * The get method for scopingPath.
     * @return scopingPath M12IdentityElement[]
     */
    public M12IdentityElement[] getScopingPath() {
        return scopingPath;
    }

    /**
     * The toString method called when printing the object identity
     * @see Object#toString
     */
    public String toString() {
        java.util.List l = null;
        // A null path prints as "scopingPath=null", and an empty array prints as "[]". Only a
        // non-null array is wrapped, so its elements print through their own toString.
        if (scopingPath != null)
            l = java.util.Arrays.asList(scopingPath);
        return  getClass().getName() + ":{scopingPath=" + l + "}";
    }



    /**          
     * The array for scopingPath.
     */
    private M12IdentityElement [] scopingPath = null;
}
