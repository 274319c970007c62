// Stand-in for com.ibm.content.operations.registry.spi.ContentLocationFactory of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.spi;

import java.net.URI;

/**
 * Makes the content location of a provider for the resources it knows.
 */
public interface ContentLocationFactory {

	/**
	 * @return the resource as the provider knows it, or null when the provider does not take it
	 */
	URI findByURI(URI uri);

	ContentLocation getContentLocation(URI uri);
}
