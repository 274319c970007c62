// Stand-in for com.ibm.siapi.common.NameValuePair of the Search and Index API (com.ibm.siapi), which no registry serves; only the
// members this program calls.
package com.ibm.siapi.common;

/**
 * A field of a result: a name and one of its values.
 */
public interface NameValuePair extends java.io.Serializable {

	String getName();

	String getValue();
}
