// Stand-in for com.ibm.csi.types.IParameterizedAction of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import java.util.Map;

import com.ibm.csi.keys.IActionKey;

/**
 * An action key that carries named parameters to the action it runs.
 */
public interface IParameterizedAction extends IActionKey {

	void addParameter(String name, Object value);

	String[] getParameterNames();

	Map getParameters();
}
