// Stand-in for com.ibm.csi.IServiceFactory of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi;

/**
 * The entry point of a document-store provider: makes keys from their string form and hands out
 * the provider's delegates.
 */
public interface IServiceFactory {

	/**
	 * @param keyType the key interface, such as IFolderKey.class
	 * @throws IllegalArgumentException when the string is no key of that type
	 */
	Object createKey(Class keyType, String uniqueId);

	/**
	 * @param serviceType the delegate interface, such as IRuntimeDelegate.class
	 * @return the delegate, or null when the provider has none of that type
	 */
	Object getService(Class serviceType) throws com.ibm.csi.types.ServiceException;
}
