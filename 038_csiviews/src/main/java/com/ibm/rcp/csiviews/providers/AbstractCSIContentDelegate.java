/*
 * Base external content delegate whose CSI folder is null unless a subclass overrides
 * getFolderName.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.SpecialFolder;

public abstract class AbstractCSIContentDelegate extends AbstractExternalContentDelegate {

	/**
	 * @return CSI folder or <code>null</code>
	 */
	public SpecialFolder getFolderName() {
		return null;
	}
}
