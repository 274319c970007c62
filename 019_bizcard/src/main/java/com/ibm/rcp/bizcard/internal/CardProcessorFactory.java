/*
 * Chooses the processor type from the activator's cache setting: CachedCardProcessor when caching
 * is enabled, otherwise the plain CardProcessor. Both are built with the same arguments.
 */
package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.api.BusinessCardConfig;
import com.ibm.rcp.bizcard.data.IBCPersonId;

public class CardProcessorFactory {

	public static CardProcessor create(BusinessCardCore core, IBCPersonId who,
			BusinessCardConfig config) {
		if (Activator.getDefault().isCacheEnabled()) {
			return new CachedCardProcessor(core, who, config);
		} else {
			return new CardProcessor(core, who, config);
		}
	}

}
