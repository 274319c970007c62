package com.ibm.rcp.annotation;

import com.ibm.rcp.annotation.ui.internal.SettingsRegistry;
import com.ibm.rcp.annotation.ui.preferences.AnnotationPreferences;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IContentEnablementListener;
import com.ibm.rcp.content.IContentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains static methods for getting the current annotation region settings,
 * and for listening to annotation region setting changes.
 * 
 * @see AnnotationSettings
 * @see IAnnotationSettingsListener
 * @see Annotator
 */
public class AnnotationInterface {

    /**
     * Created on first use by getService. The constructor of SettingsService registers with the
     * content type registry and the preferences, so only one instance may exist.
     */
    private static SettingsService instance;

    /**
     * <p>
     * Adds a listener to receive notifications of changes to annotation and
     * related IContentType settings, such as changes to the enablement state of
     * content types and changes to the annotation region's color, etc.
     * </p>
     * <p>
     * Note that to stop listening to changes on annotation settings and content
     * type enablement state, you must call {@link #removeListener(IAnnotationSettingsListener)}
     * on this class.
     * </p>
     * 
     * @param listener The listener
     */
    public static void addListener(IAnnotationSettingsListener listener) {
        getService().addListener(listener);
    }

    /**
     * Removes a listener from receiving notifications of configuration changes.
     * 
     * @param listener The listener to remove
     * 
     * @see #addListener(IAnnotationSettingsListener)
     */
    public static void removeListener(IAnnotationSettingsListener listener) {
        getService().removeListener(listener);
    }

    /**
     * Inquires the current annotation settings as stored in a AnnotationSettings instance.
     * 
     * @return The current annotation settings
     */
    public static AnnotationSettings getSettings() {
        return getService().getTheSettings();
    }
    
    /**
     * Synchronized so that concurrent first calls create a single service. A second instance would
     * register a second set of listeners and double every notification.
     */
    private static synchronized SettingsService getService() {
        if (instance == null) {
            instance = new SettingsService();
        }
        return instance;
    }

    static class SettingsService {
        private List<IAnnotationSettingsListener> listeners = new ArrayList<IAnnotationSettingsListener>();	

        public SettingsService() {
        	// Instance field initializers run before the constructor body, so typeChange and
        	// settingsRunnable are already set when they are registered here. Nothing in this
        	// class removes these registrations.
        	ContentTypeRegistry.getDefault().addEnablementListener(typeChange);
            AnnotationPreferences.getInstance().addPropertyListener(settingsRunnable);
            AnnotationPreferences.getInstance().addAnnotationListener(settingsRunnable);
            
        }

        public synchronized void addListener(IAnnotationSettingsListener listener) {
            listeners.add(listener);
        }

        public synchronized void removeListener(IAnnotationSettingsListener listener) {
            listeners.remove(listener);
        }

        private IContentEnablementListener typeChange = new IContentEnablementListener() {
			public void enablementChanged(IContentType[] enabled, IContentType[] disabled) {
				notifyEnablement(enabled, disabled);
			}};

        /**
         * SettingsRegistry is told before any client listener, so clients see the registry already
         * updated.
         */
        final void notifyEnablement(IContentType[] enabled, IContentType[] disabled) {
        	SettingsRegistry.getRegistry().enablementChanged(enabled, disabled);
            List<IAnnotationSettingsListener> snapshot;
            synchronized (this) {
                snapshot = new ArrayList<IAnnotationSettingsListener>(listeners);
            }
            for (IAnnotationSettingsListener listener : snapshot) {
            	listener.enablementChanged(enabled, disabled);
            }
        }
        
        /**
         * The same runnable serves both property and annotation changes. Each run builds a fresh
         * settings object.
         */
        private Runnable settingsRunnable = new Runnable() {
			public void run() {
				notifyChanged(getTheSettings());
			}};

        final void notifyChanged(AnnotationSettings theSettings) {
        	SettingsRegistry.getRegistry().settingsChanged(theSettings);
            List<IAnnotationSettingsListener> snapshot;
            synchronized (this) {
                snapshot = new ArrayList<IAnnotationSettingsListener>(listeners);
            }
            for (IAnnotationSettingsListener listener : snapshot) {
            	listener.settingsChanged(theSettings);
            }
        }

        /**
         * Each call builds a new snapshot, and later preference changes do not alter it. Red is
         * always 0. Underline number 0 gives blue with height 2, 1 gives blue with height 1, 2
         * gives green with height 2, and 3 gives green with height 1. Any other number gives blue
         * with height 2.
         */
        public AnnotationSettings getTheSettings() {
            AnnotationSettings settings = new AnnotationSettings();
            AnnotationPreferences pref = AnnotationPreferences.getInstance();
        	
            settings.annotationsEnabled = Annotator.isAnnotating();
            settings.onByDefault = pref.getOnByDefault();
        	
            int uidx = pref.getUnderlineColorNum();
            settings.red = 0;
            
            if (2 == uidx || 3 == uidx) { 
	            settings.green = 255;
	            settings.blue = 0;
            } else {
            	settings.blue = 255;
            	settings.green = 0;
            }
            
            if (1 == uidx || 3 == uidx) {
            	settings.height = 1;
            } else {
            	settings.height = 2;
            }

	    	return settings;
        }

    }

	/**
	 * Inits the interface.
	 */
	public static void init() {
        // Creating the service registers its listeners, so SettingsRegistry receives changes even
        // before any client calls addListener.
        getService();
	}
}
