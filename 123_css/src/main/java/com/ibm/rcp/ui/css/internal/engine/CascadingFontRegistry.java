/*
 * A font registry that answers from its own entries first and falls back to an optional parent
 * registry for names it lacks. A local entry therefore shadows a parent entry with the same
 * symbolic name. getKeySet and hasValueFor cover the entries of both registries.
 */
package com.ibm.rcp.ui.css.internal.engine;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class CascadingFontRegistry extends FontRegistry {

    /**
     * This is the parent registry used for fallback. It may be null, and then this registry
     * behaves like a plain FontRegistry.
     */
    private FontRegistry fontRegistry;

    public CascadingFontRegistry(FontRegistry registry) {
        // Display.getCurrent() is null off the UI thread, so the registry should be built on that
        // thread.
        super(Display.getCurrent(), false);
        fontRegistry = registry;
    }

    /**
     * Clears the cached fonts of this registry.
     */
    public void dispose() {
        clearCaches();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.resource.FontRegistry#get(java.lang.String)
     */
    public Font get(String symbolicName) {
        // The parent is asked only when this registry has no local value; for example, a name put
        // here wins over the same name in the parent.
        if (fontRegistry != null && !super.hasValueFor(symbolicName)) {
            return fontRegistry.get(symbolicName);
        }
        return super.get(symbolicName);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.resource.FontRegistry#getFontData(java.lang.String)
     */
    public FontData[] getFontData(String symbolicName) {
        // This uses the same local-first fallback as get.
        if (fontRegistry != null && !super.hasValueFor(symbolicName)) {
            return fontRegistry.getFontData(symbolicName);
        }
        return super.getFontData(symbolicName);
    }

    public Set getKeySet() {
        if (fontRegistry == null) {
            return super.getKeySet();
        }
        // The union is copied into a new set and wrapped as unmodifiable, so callers cannot change
        // either registry through it.
        Set keys = new HashSet(super.getKeySet());
        keys.addAll(fontRegistry.getKeySet());
        return Collections.unmodifiableSet(keys);
    }

    public boolean hasValueFor(String symbolicName) {
        boolean hasValue;
        hasValue = super.hasValueFor(symbolicName);
        // The parent is consulted only when there is no local value, so a local hit
        // short-circuits.
        if (fontRegistry != null && !hasValue)
            hasValue = fontRegistry.hasValueFor(symbolicName);
        return hasValue;
    }

}
