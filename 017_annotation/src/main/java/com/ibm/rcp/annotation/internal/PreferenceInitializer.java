/*
 * Seeds the default-scope preference node of the annotation bundle with annotations enabled and
 * the colour setting at 1. These defaults hold wherever no other scope stores its own value for
 * the same keys.
 */
package com.ibm.rcp.annotation.internal;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Annotation - com.ibm.rcp.annotation.internal.PreferenceInitializer
 * 
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer
{

    /**
     * Default constructor
     */
    public PreferenceInitializer()
    {
        super();
    }

    /**
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    
    @Override
    public void initializeDefaultPreferences()
    {
        IEclipsePreferences node = new DefaultScope()
                .getNode("com.ibm.rcp.annotation"); //$NON-NLS-1$

        node.putBoolean("ANNOTATIONS_DEFAULT", true);//Default to enabled //$NON-NLS-1$
        node.putInt("ANNOTATIONS_COLOR", 1); //$NON-NLS-1$
    }

}
