// Stand-in for com.ibm.csi.types.NameAttribute of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

public class NameAttribute {
}
