package com.syrerio.dmunix.ep.touchpoint.base;

/**
 * M12IdentityElement class. <br>
 * This helper class represents a single
 * element in the scoping path. It has a class name
 * and namespace where applicable and a set of properties
 * to identify a single element.
 */
public class M12IdentityElement {

	private static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Systems\n"
      + "Product ID = 5724-C04\n"
      + "(C) Copyright Acme Systems Inc. 2003. All Rights Reserved.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.\n";

    /**
     * Constructor.
     */
	public M12IdentityElement(String className, M12PropertySet identity) {
		// nameSpace stays null with this form. identity is kept by reference, so later setProperty
		// calls on that M12PropertySet show through this element.
		this.className = className;
        this.identity  = identity;
	}

    /**
     * Constructor.
     */
	public M12IdentityElement(String className, String nameSpace, M12PropertySet identity) {
		this.className = className;
        this.nameSpace = nameSpace;
        // No argument is checked, so any of the three may be null.
        this.identity  = identity;
	}


    /**
     * The get method for className.
     * @return className String
     */
    public String getClassName() {
    	return className;
    }

    /**
     * The get method for nameSpace.
     * @return nameSpace String
     */
    public String getNameSpace() {
    	return nameSpace;
    }

    /**
     * The get method for identity.
     * @return identity M12PropertySet
     */
    public M12PropertySet getIdentity() {
    	// Returns the stored set itself, not a copy. Changing it changes the identity of this
    	// element.
    	return identity;
    }
    
    /**
     * The toString method called when printing the identity element
     * @see Object#toString
     */
    public String toString() {
        // identity prints through M12PropertySet.toString, so the output nests that class's table
        // listing, or "identity=null".
        return getClass().getName() + ":{className=" + className + ", nameSpace=" + nameSpace + ", identity=" + identity + "}";
    }


    /**          
     * The fully qualified name of the class.
     */
    private String className = null;

    /**          
     * The fully qualified name of the namespace.
     */
    private String nameSpace = null;

    /**          
     * The name-value pairs to identify a unique element.
     */
    private M12PropertySet identity = null;

}
