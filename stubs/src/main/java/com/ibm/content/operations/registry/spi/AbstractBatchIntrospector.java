// Stand-in for com.ibm.content.operations.registry.spi.AbstractBatchIntrospector of the content-operations registry (com.ibm.content.operations),
// which no registry serves; only the members this program calls.
package com.ibm.content.operations.registry.spi;

/**
 * The base of introspectors that read many resources at once.
 */
public abstract class AbstractBatchIntrospector implements Introspector {
}
