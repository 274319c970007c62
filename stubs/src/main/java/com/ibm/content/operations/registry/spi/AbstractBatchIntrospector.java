// Stand-in for com.ibm.content.operations.registry.spi.AbstractBatchIntrospector of the content-operations registry (com.ibm.content.operations),
// which no registry serves; only the members this program calls.
package com.ibm.content.operations.registry.spi;

/**
 * The base of introspectors that read many resources at once. The registry that would call a
 * provider's introspector is not installed here, so no member of it is called.
 */
public abstract class AbstractBatchIntrospector implements Introspector {
}
