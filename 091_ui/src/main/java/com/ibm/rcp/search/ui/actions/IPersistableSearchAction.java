/*
 * Combines the adaptable and persistable element contracts for search actions, with "id" as the
 * action key.
 */
package com.ibm.rcp.search.ui.actions;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IPersistableElement;

public interface IPersistableSearchAction extends IAdaptable, IPersistableElement
{
	public static final String KEY_ACTION_ID = "id"; //$NON-NLS-1$
}
