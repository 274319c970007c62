// Stands in for com.ibm.portal.ListModel of the portal model API, which no registry serves: a
// read-only list of model elements that callers iterate.
package com.ibm.portal;

public interface ListModel<T> extends Iterable<T> {
}
