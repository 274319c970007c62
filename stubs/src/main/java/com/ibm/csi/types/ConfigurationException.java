// Stand-in for com.ibm.csi.types.ConfigurationException of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * The document store or its provider is not set up to serve the request.
 */
public class ConfigurationException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}
}
