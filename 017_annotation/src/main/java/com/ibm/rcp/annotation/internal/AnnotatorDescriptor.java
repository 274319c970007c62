/*
 * Wraps one annotator extension's configuration element. The constructor reads its attributes and
 * the stored enabled flag, and the annotator object is created lazily on first request. Enablement
 * needs both the stored flag and the preinstalled-annotator preference to be true. Equality and
 * hashing use only the id.
 */
package com.ibm.rcp.annotation.internal;

import com.ibm.rcp.annotation.IDocumentAnnotator;
import com.ibm.rcp.annotation.ui.preferences.AnnotationPreferences;
import com.ibm.rcp.content.ContentTypeRegistry;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public class AnnotatorDescriptor {
	private String id;
	private String name;
	private String types;
	private String data;
	private boolean enabled;
	private boolean failed;
	private IConfigurationElement configElement;
	private IDocumentAnnotator annotator;

	private static final String ATT_TYPES = "types"; //$NON-NLS-1$
	private static final String ATT_CLASS = "class";	//$NON-NLS-1$
	private static final String ATT_ID = "id"; //$NON-NLS-1$
	private static final String ATT_DATA = "data";  //$NON-NLS-1$
	private static final String ATT_NAME = "name"; //$NON-NLS-1$
	private static final String ENABLED_PRE = "__annenab."; //$NON-NLS-1$

	/**
	 * @param ele The configuration element describing the annotator
	 */
	public AnnotatorDescriptor(IConfigurationElement ele) {
		this.configElement = ele; 
		id = ele.getAttribute(ATT_ID);
		data = ele.getAttribute(ATT_DATA);
		failed = false;
		// A missing data attribute becomes an empty string, so the field is never null after
		// construction.
		if (data == null) data = ""; //$NON-NLS-1$
	    name = ele.getAttribute(ATT_NAME);
	    // A missing or empty name falls back to the contributing bundle's name.
	    if (name == null || name.length() == 0) name = ele.getContributor().getName();
	    types = ele.getAttribute(ATT_TYPES);
	    if (types == null) types = ""; //$NON-NLS-1$
	    
		// Without an id there is no preference key, so the descriptor starts disabled and
		// setEnabled only changes the field.
		if (id == null) {
			enabled = false;
		} else {
			IPreferencesService service = Platform.getPreferencesService();
			// With no stored value the default is true, so a newly installed annotator starts
			// enabled.
			enabled = service.getBoolean("com.ibm.rcp.annotation", ENABLED_PRE+id, true, null); //$NON-NLS-1$
		}
	}
	
	public IDocumentAnnotator getAnnotator() {
	    try {
	    	if (annotator == null){
	    		// After one failed creation, later calls return null without trying again.
	    		if (failed) return null;
			    annotator = (IDocumentAnnotator) configElement.createExecutableExtension(ATT_CLASS);
	    	}
	    	return annotator;
	    } catch (Throwable t) {
	    	failed = true;  	
		    t.printStackTrace();
		    return null;
	    }
	}
	
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
	
	private boolean isPreinstalledEnabled() {
		return AnnotationPreferences.getInstance().isPreinstalledAnnotatorEnabled(getId());
	}
	
	public boolean isEnabled() {
		// The preinstalled preference overrides the stored flag: when it is false, the result is
		// false whatever setEnabled stored.
		if (!isPreinstalledEnabled()) return false;
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		boolean was = this.enabled;
		this.enabled = enabled;
		if (id != null) {
			IEclipsePreferences node = new InstanceScope().getNode("com.ibm.rcp.annotation"); //$NON-NLS-1$
			node.putBoolean(ENABLED_PRE+id, enabled);

			try {
				node.flush();
			} catch (BackingStoreException e) {}
		}
		// Registry listeners are notified only when the value actually changes.
		if (was != enabled) ContentTypeRegistry.getDefault().notifyRegistryListeners();
	}

    public String getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public String getTypes() {
        return types;
    }

    /**
     * Locked exactly when the preinstalled check forces isEnabled to false.
     */
    public boolean isEnablementLocked() {
		return !isPreinstalledEnabled();
	}

    
    @Override
    public boolean equals(Object o) {
        if (o instanceof AnnotatorDescriptor) {
            String otherId = ((AnnotatorDescriptor)o).getId();
            // AnnotatorRegistry removes entries using newly built descriptors, which match here by
            // id alone.
            return getId() == null ? otherId == null : getId().equals(otherId);
        }
        return false;
    }
}
