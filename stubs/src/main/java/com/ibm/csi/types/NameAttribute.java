// Stand-in for com.ibm.csi.types.NameAttribute of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

public class NameAttribute {
	private String name;
	private final java.util.List values = new java.util.ArrayList();

	public String getName() {
		return name;
	}

	public java.util.List getValues() {
		return values;
	}
}
