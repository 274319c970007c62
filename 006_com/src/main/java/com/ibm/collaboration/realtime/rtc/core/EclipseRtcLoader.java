/*
 * Connects the real-time client's loader and configuration interfaces to the Eclipse runtime. load
 * resolves a dependency through the service hub, and getProperty reads a preference string scoped
 * to the core bundle.
 */
package com.ibm.collaboration.realtime.rtc.core;

import com.ibm.collaboration.realtime.AmbiguousLoadException;
import com.ibm.collaboration.realtime.RtcConfigProvider;
import com.ibm.collaboration.realtime.RtcLoader;
import com.ibm.collaboration.realtime.rtc.core.strings.LogMessages;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

public class EclipseRtcLoader implements RtcLoader, RtcConfigProvider {

    static final Logger logger = Logger.getLogger(EclipseRtcLoader.class.getName());

    @Override
    public Object load(String depType, String group, String qualifier) throws AmbiguousLoadException {
        Object result = null;
        try {
            // A null group or qualifier is replaced by an empty string before the hub lookup, and
            // the logged message shows the replaced values.
            if(group == null) {
                group = ""; //$NON-NLS-1$
            }
            if(qualifier == null) {
                qualifier = ""; //$NON-NLS-1$
            }
            result = ServiceHub.getService(depType, group, qualifier);
        } catch (ServiceException e) {
            // A failed lookup is swallowed and null is returned. The level check skips building
            // the message when FINE logging is off.
            if(logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, NLS.bind(LogMessages.EclipseRtcLoader_2, new Object[]{depType, group, qualifier}), e);
            }
        }
        return result;
    }

    @Override
    public String getProperty(String name) {
        return Platform.getPreferencesService().getString(CorePlugin.BUNDLE_ID, name, null, null);
    }
}
