// Stands in for com.ibm.wps.app.cai.CompositeApplicationChangeListener of the portal
// composite-application client API, which no registry serves: told of changes of an application
// entry it was added to.
package com.ibm.wps.app.cai;

public interface CompositeApplicationChangeListener {
}
