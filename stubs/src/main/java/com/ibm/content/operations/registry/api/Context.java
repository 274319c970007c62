// Stand-in for com.ibm.content.operations.registry.api.Context of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.registry.api;

/**
 * Where a content operation runs (for example the UI parent it draws in).
 */
public interface Context {
}
