/*
 * Contract for checking, and clearing, focus errors on a wire.
 */
package com.ibm.rcp.propertybroker.internal;

import com.ibm.rcp.propertybroker.wire.Wire;

public interface IFocusFixer {
	public boolean checkFocus(Wire wire);
	public void removeFromError(Wire wire);
}
