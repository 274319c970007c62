/*
 * Holds builders as a lazily created singleton, with every access synchronized on that instance.
 * Entries are one-shot: DynamicPerspective puts one before showing its perspective, and
 * buildLayout consumes it whether or not a builder was found. A layout request with no matching
 * entry is logged as SEVERE and the layout is left unbuilt.
 */
package com.ibm.rcp.platform.personality.internal.window;

import com.ibm.rcp.platform.personality.internal.Messages;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;

/**
 * Maps perspective descriptors to the layout builders that build their page layouts.
 */
public class LayoutBuilderRegistry {

    private static LayoutBuilderRegistry INSTANCE = null;
    /**
     * Static, but filled only through the single instance; keys are descriptors, matched by their
     * equals and hashCode.
     */
    private static HashMap perspectiveMap;

    private static final String PKG = LayoutBuilderRegistry.class.getPackage().getName();
    private static final Logger logger = Logger.getLogger(PKG);
    private static final String CLASS_NAME = LayoutBuilderRegistry.class.getName();

    private LayoutBuilderRegistry() {
        perspectiveMap = new HashMap();
    }

    public static synchronized LayoutBuilderRegistry getInstance(){
        if(INSTANCE == null){
            INSTANCE = new LayoutBuilderRegistry();
        }
        return INSTANCE;
    }

    public synchronized void put(IPerspectiveDescriptor desc, ILayoutBuilder builder){
        perspectiveMap.put(desc, builder);
    }

    public synchronized void remove(IPerspectiveDescriptor desc){
        perspectiveMap.remove(desc);
    }

    public synchronized void buildLayout(IPageLayout layout){
        // An empty id goes into the log message when the layout has no descriptor.
        final String NO_DESCRIPTOR = "";
        IPerspectiveDescriptor desc = layout.getDescriptor();
        ILayoutBuilder builder = (ILayoutBuilder)perspectiveMap.get(desc);
        if(builder == null){
            String id;
            if(desc == null)
                id = NO_DESCRIPTOR;
            else{
                id = desc.getId();
            }
            // The missing builder is only logged; the layout is left as the workbench created it.
            logger.logp(Level.SEVERE, CLASS_NAME, "buildLayout", NLS.bind(Messages.dynamicperspectivebuilder, id));
        }
        else{
            builder.buildLayout(layout);
        }
        // Removes the entry on both paths, so a second build for the same descriptor fails unless
        // put is called again.
        remove(desc);
    }
}
