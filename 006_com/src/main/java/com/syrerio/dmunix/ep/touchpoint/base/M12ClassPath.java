package com.syrerio.dmunix.ep.touchpoint.base;

/**
 * M12ClassPath class. <br>
 * This helper class represents the fully qualified
 * class name (where applicable).
 */
public class M12ClassPath {

	private static final String COPYRIGHT =
        "Licensed Materials - Property of Acme Systems\n"
      + "Product ID = 5724-C04\n"
      + "(C) Copyright Acme Systems Inc. 2003. All Rights Reserved.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.\n";

    /**
     * Constructor.
     */
	public M12ClassPath(String className) {
		// With this form nameSpace stays null, so getNameSpace returns null and toString prints
		// "nameSpace=null".
		this.className = className;
	}

    /**
     * Constructor.
     */
	public M12ClassPath(String className, String nameSpace) {
		// No argument is checked, so either value may be null or empty and is stored as given.
		this.className = className;
        this.nameSpace = nameSpace;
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
     * The toString method called when printing the class path
     * @see Object#toString
     */
    public String toString() {
        // Gives "<runtime class name>:{className=X, nameSpace=Y}". Null fields print as the text
        // null and do not throw.
        return getClass().getName() + ":{className=" + className + ", nameSpace=" + nameSpace + "}";
    }


    /**          
     * The fully qualified name of the class.
     */
    private String className = null;

    /**          
     * The fully qualified name of the namespace.
     */
    private String nameSpace = null;

}
