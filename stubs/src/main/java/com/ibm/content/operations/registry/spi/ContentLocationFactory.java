// Stand-in for com.ibm.content.operations.registry.spi.ContentLocationFactory of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.spi;

/**
 * Makes the content location of a provider for the resources it knows. The registry that would
 * call a provider is not installed here, so no member of it is called.
 */
public interface ContentLocationFactory {
}
