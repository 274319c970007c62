package com.ibm.rcp.csiviews.providers;

import org.eclipse.swt.widgets.Control;

/*
 * Updates a control after its skin has changed.
 */

interface LinkSkinUpdateNotifer
{

    /**
     * Called with the control to refresh once its skin has changed.
     */
    void updateControl(Control control);
}
