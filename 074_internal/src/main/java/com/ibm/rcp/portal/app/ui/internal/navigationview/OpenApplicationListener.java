package com.ibm.rcp.portal.app.ui.internal.navigationview;

import java.util.EventListener;

/**
 * Implementations are called synchronously by NavigationViewManager. The event type tells which
 * change happened.
 */
public interface OpenApplicationListener extends EventListener
{
        /**
         * This method is called when an application perspective is activated,
         * opened or closed.
         */
        public abstract void openApplication(OpenApplicationEvent inApplication);
}
