// Stands in for com.ibm.portal.app.component.Serializable of the portal component API, which no
// registry serves: marks a business component handler that writes the object data of its
// instances into the application's XML.
package com.ibm.portal.app.component;

public interface Serializable {
}
