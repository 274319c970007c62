/*
 * Resolves and caches SWT images and JFace image descriptors for plugins in one lazily created,
 * shared ImageRegistry, keyed by plugin id plus image name. A lookup first checks the registry,
 * then asks the current workbench theme for an image URL stored under that key, and finally falls
 * back to the plugin's own bundle, storing what it finds so later calls reuse it. Disposed images
 * are rebuilt and replace their entry, and an "_HC" suffix keeps scaled browser images apart from
 * plain ones. The class also holds relative paths of status and logo images, choosing Mac variants
 * on each call and oneui logo paths once at class load, plus theme names that changeTheme swaps
 * for the theme-string lookups.
 */
package com.ibm.collaboration.realtime.ui.util;

import com.ibm.collaboration.realtime.ui.UiPlugin;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.ui.strings.LogMessages;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.themes.ITheme;
import org.osgi.framework.Bundle;

public class ImageCache {
    /**
     * Both theme fields are mutable: changeTheme overwrites them, and getPathOfImage and
     * getPathOfIcon then build their theme keys from the new values.
     */
    public static String           THEME_NAMESPACE                   = "com.ibm.collaboration.realtime.theme";
    public static String           SHORT_THEME_NAME                  = "oneui";

    public static final String     V11_THEME_NAMESPACE               = "com.ibm.collaboration.realtime.v11theme";
    /**
     * Built with File.separator, so these relative paths use the platform separator; the theme
     * lookups below turn backslashes into slashes before a path goes into a theme key.
     */
    public static final String     IMAGE_DIRECTORY                   = "images" + File.separator;
    public static final String     STATUS_IMAGE_DIRECTORY            = IMAGE_DIRECTORY + "status" + File.separator;

    public static final String     IMAGE_STATUS_ACTIVE               = STATUS_IMAGE_DIRECTORY + "ST_Awns_Active.png";
    public static final String     IMAGE_STATUS_ACTIVE_MAC           = STATUS_IMAGE_DIRECTORY + "ST_Awns_Active_MAC.png";
    public static final String     IMAGE_STATUS_AWAY                 = STATUS_IMAGE_DIRECTORY + "ST_Awns_Away.png";
    public static final String     IMAGE_STATUS_AWAY_MAC             = STATUS_IMAGE_DIRECTORY + "ST_Awns_Away_MAC.png";
    public static final String     IMAGE_STATUS_DND                  = STATUS_IMAGE_DIRECTORY + "ST_Awns_DND.png";
    public static final String     IMAGE_STATUS_DND_MAC              = STATUS_IMAGE_DIRECTORY + "ST_Awns_DND_MAC.png";
    public static final String     IMAGE_STATUS_IN_MEETING           = STATUS_IMAGE_DIRECTORY + "ST_Awns_InAMtng.png";
    public static final String     IMAGE_STATUS_IN_MEETING_MAC       = STATUS_IMAGE_DIRECTORY + "ST_Awns_InAMtng_MAC.png";
    public static final String     IMAGE_STATUS_OFFLINE              = STATUS_IMAGE_DIRECTORY + "ST_Awns_Offline.png";
    public static final String     IMAGE_STATUS_OFFLINE_MAC          = STATUS_IMAGE_DIRECTORY + "ST_Awns_Offline_MAC.png";
    /**
     * The mobile entries name the same files as the plain ones above, and
     * IMAGE_STATUS_DISCONNECTED below names the same file as IMAGE_STATUS_OFFLINE, so these
     * constants have equal values under different names.
     */
    public static final String     IMAGE_STATUS_ACTIVE_MOBILE        = STATUS_IMAGE_DIRECTORY + "ST_Awns_Active.png";
    public static final String     IMAGE_STATUS_AWAY_MOBILE          = STATUS_IMAGE_DIRECTORY + "ST_Awns_Away.png";
    public static final String     IMAGE_STATUS_DND_MOBILE           = STATUS_IMAGE_DIRECTORY + "ST_Awns_DND.png";
    public static final String     IMAGE_STATUS_IN_MEETING_MOBILE    = STATUS_IMAGE_DIRECTORY + "ST_Awns_InAMtng.png";
    public static final String     IMAGE_STATUS_DISCONNECTED        = STATUS_IMAGE_DIRECTORY + "ST_Awns_Offline.png";
    public static final String     IMAGE_STATUS_CONNECTING           = STATUS_IMAGE_DIRECTORY + "ST_Awns_Connecting.png";

    public static final String     IMAGE_STATUS_BLANK                = STATUS_IMAGE_DIRECTORY + "blankStatus.gif";

    // these have no oneui variants
    public static final String     IMAGE_ST_ICO_ACTIVE               = STATUS_IMAGE_DIRECTORY + "ST_Logo_Active.ico";
    public static final String     IMAGE_ST_ICO_AWAY                 = STATUS_IMAGE_DIRECTORY + "ST_Logo_Away.ico";
    public static final String     IMAGE_ST_ICO_DND                  = STATUS_IMAGE_DIRECTORY + "ST_Logo_DND.ico";
    public static final String     IMAGE_ST_ICO_IN_MTG               = STATUS_IMAGE_DIRECTORY + "ST_Logo_InMtg.ico";
    public static final String     IMAGE_ST_ICO_CONNECTING           = STATUS_IMAGE_DIRECTORY + "ST_Logo_Connecting.ico";
    public static final String     IMAGE_ST_ICO_OFFLINE              = STATUS_IMAGE_DIRECTORY + "ST_Logo_Disconnected.ico";

    /**
     * Left non-final so the static block can swap in the oneui subdirectory; their values are
     * fixed once the class has loaded, and changeTheme does not touch them.
     */
    public static String           IMAGE_ST_LOGO                     = STATUS_IMAGE_DIRECTORY + "ST_Logo_16x16.png";
    public static String           IMAGE_ST_LOGO_ACTIVE              = STATUS_IMAGE_DIRECTORY + "ST_Logo_Active_16x16.png";
    public static String           IMAGE_ST_LOGO_AWAY                = STATUS_IMAGE_DIRECTORY + "ST_Logo_Away_16x16.png";
    public static String           IMAGE_ST_LOGO_DND                 = STATUS_IMAGE_DIRECTORY + "ST_Logo_DND_16x16.png";
    public static String           IMAGE_ST_LOGO_IN_MTG              = STATUS_IMAGE_DIRECTORY + "ST_Logo_InMtg_16x16.png";
    public static String           IMAGE_ST_LOGO_CONNECTING          = STATUS_IMAGE_DIRECTORY + "ST_Logo_Connecting_16x16.png";
    public static String           IMAGE_ST_LOGO_OFFLINE             = STATUS_IMAGE_DIRECTORY + "ST_Logo_Disconnected_16x16.png";
    public static String           IMAGE_ST_LOGO_TRAY                = STATUS_IMAGE_DIRECTORY + "ST_Logo_Tray_16x16.png";

    // controls images
    public static String SEND_BUTTON_CORNER_LEFT_IMG = "SEND_BUTTON_CORNER_LEFT_IMG";
    /**
     * These values are bare identifiers, not paths under IMAGE_DIRECTORY; MENU_ICON_IMG and the
     * two WIDGETS fields hold values that differ from their field names.
     */
    public static String SEND_BUTTON_CORNER_OFF_LEFT_IMG = "SEND_BUTTON_CORNER_OFF_LEFT_IMG";
    public static String SEND_BUTTON_CORNER_RIGHT_IMG = "SEND_BUTTON_CORNER_RIGHT_IMG";
    public static String SEND_BUTTON_CORNER_OFF_RIGHT_IMG = "SEND_BUTTON_CORNER_OFF_RIGHT_IMG";
    public static String SEND_BUTTON_BG_IMG = "SEND_BUTTON_BG_IMG";
    public static String SEND_BUTTON_BG_OFF_IMG = "SEND_BUTTON_BG_OFF_IMG";
    public static String GEAR_BUTTON_IMG = "GEAR_BUTTON_IMG";
    public static String SEARCH_ICON_IMG = "SEARCH_ICON_IMG";
    public static String MENU_ICON_IMG = "MENU_NORMAL";
    public static String WIDGETS_ACTIVE_ICON_IMG = "WIDGETS_ACTIVE";
    public static String WIDGETS_INACTIVE_ICON_IMG = "WIDGETS_INACTIVE";

    private final static Logger    logger = Logger.getLogger(ImageCache.class.getPackage().getName());
    /**
     * Shared by every lookup in this class; it is only ever created through getImgRegistry.
     */
    private static ImageRegistry   imgRegistry                       = null;

    // the oneui theme has its own logo images
    static {
        // Runs once at class load, so the result of ColorCache.isOneUITheme() at that moment holds
        // for the life of the class. For example, IMAGE_ST_LOGO becomes
        // "images/status/oneui/ST_Logo_16x16.png" where the separator is a slash.
        if (ColorCache.isOneUITheme()) {
            IMAGE_ST_LOGO            = STATUS_IMAGE_DIRECTORY + "oneui/" + "ST_Logo_16x16.png";
            IMAGE_ST_LOGO_ACTIVE     = STATUS_IMAGE_DIRECTORY + "oneui/" + "ST_Logo_Active_16x16.png";
            IMAGE_ST_LOGO_AWAY       = STATUS_IMAGE_DIRECTORY + "oneui/" + "ST_Logo_Away_16x16.png";
            IMAGE_ST_LOGO_DND        = STATUS_IMAGE_DIRECTORY + "oneui/" + "ST_Logo_DND_16x16.png";
            IMAGE_ST_LOGO_IN_MTG     = STATUS_IMAGE_DIRECTORY + "oneui/" + "ST_Logo_InMtg_16x16.png";
            IMAGE_ST_LOGO_CONNECTING = STATUS_IMAGE_DIRECTORY + "oneui/" + "ST_Logo_Connecting_16x16.png";
            IMAGE_ST_LOGO_OFFLINE    = STATUS_IMAGE_DIRECTORY + "oneui/" + "ST_Logo_Disconnected_16x16.png";
            IMAGE_ST_LOGO_TRAY       = STATUS_IMAGE_DIRECTORY + "oneui/" + "ST_Logo_Tray_16x16.png";
        }
    }

    /**
     * Each of these five getters checks the OS on every call and returns a relative path, not an
     * image. On a Mac it returns the _MAC file, for example
     * "images/status/ST_Awns_Active_MAC.png".
     */
    public static String getAvailableStatusImage() {
        return  ( OSUtils.isMac() ) ? IMAGE_STATUS_ACTIVE_MAC : IMAGE_STATUS_ACTIVE;
    }

    public static String getAwayStatusImage() {
        return ( OSUtils.isMac() ) ? IMAGE_STATUS_AWAY_MAC : IMAGE_STATUS_AWAY;
    }

    public static String getDNDStatusImage() {
        return ( OSUtils.isMac() ) ? IMAGE_STATUS_DND_MAC : IMAGE_STATUS_DND;
    }

    public static String getInMeetingStatusImage() {
        return ( OSUtils.isMac() ) ? IMAGE_STATUS_IN_MEETING_MAC : IMAGE_STATUS_IN_MEETING;
    }

    public static String getOfflineStatusImage() {
        return ( OSUtils.isMac() ) ? IMAGE_STATUS_OFFLINE_MAC : IMAGE_STATUS_OFFLINE;
    }

    /**
     * The no-argument ImageRegistry constructor binds the registry to the display of the calling
     * thread, so the first caller decides which display owns the cached images.
     */
    public static ImageRegistry getImgRegistry() {
        if (ImageCache.imgRegistry == null) {
            ImageCache.imgRegistry = new ImageRegistry();
        }

        return ImageCache.imgRegistry;
    }

    public static String getPathOfImage(String name) {
        // The theme key is THEME_NAMESPACE, a dot, then the name, so "logo" is looked up as
        // THEME_NAMESPACE + ".logo".
        return WorkbenchAdapter.getInstance().getCurrentTheme().getString(THEME_NAMESPACE+ "." +name);        
    }
    
    public static String getPathOfIcon(String name) {
    	// Here the theme suffix follows the name: "logo" becomes "logo.oneui" by default and
    	// "logo.V11" after changeTheme.
    	return WorkbenchAdapter.getInstance().getCurrentTheme().getString(name+ "." +SHORT_THEME_NAME); 
    }
    
    /**
     * Changes only the two strings used to build theme keys. Registry entries already cached stay,
     * because getKey leaves the theme out of its keys.
     */
    public static void changeTheme(String newTheme){	
    	THEME_NAMESPACE=newTheme;
    	SHORT_THEME_NAME="V11";	
    }

    /**
     * Turns the plugin into its bundle's symbolic name, then runs the same registry, theme and
     * bundle lookup as the string overload.
     */
    public static synchronized ImageDescriptor getImageDescriptor(Plugin plugin, String name) {
        String pluginId = getPluginId(plugin);

        return getImageDescriptor(pluginId, name);
    }

    /**
     * Looks the image up in the plugin's bundle by name but registers it under key. The warning is
     * logged both when nothing is found and when the key is already taken, and the descriptor is
     * returned either way, so a non-null result does not prove it is in the registry.
     */
    private static ImageDescriptor loadImageDescriptor(String pluginId, String key, String name) {
        ImageDescriptor imgDescr = AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, name);

        // ImageRegistry.put rejects a key that already holds an image or descriptor, which is why
        // the key is checked before storing.
        if (imgDescr != null && getImgRegistry().getDescriptor(key) == null) {
            getImgRegistry().put(key, imgDescr);
        } else {            
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, NLS.bind(LogMessages.warn_ImageCache_28, name, pluginId));
        }
        return imgDescr;
    }

    /**
     * Follows the same rule as the bundle variant, for a URL taken from the theme: it stores only
     * under a free key and returns the descriptor even when it was not stored.
     */
    private static ImageDescriptor loadImageDescriptor(URL url, String key) {
        ImageDescriptor imgDescr = ImageDescriptor.createFromURL(url);

        if (imgDescr != null && getImgRegistry().getDescriptor(key) == null) {
            getImgRegistry().put(key, imgDescr);
        } else {
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, "Failed to get Image descriptor for: " + url);
        }
        return imgDescr;
    }

    /**
     * The argument is used as the image name inside UiPlugin's default plugin; the registry key
     * still gets that plugin's id as a prefix.
     */
    public static synchronized Image getImage(String key) {
        return getImage(UiPlugin.getDefault(), key);
    }

    public static synchronized Image getImage(Plugin plugin, String name) {
            return getImage(plugin, name, false);
    }
   
    /**
     * When isBrowserImageDescriptor is true, the image is cached under a separate "_HC" key and
     * built from a scaled descriptor, so plain and browser versions of one file can be cached side
     * by side.
     */
    public static synchronized Image getImage(Plugin plugin, String name, boolean isBrowserImageDescriptor) {
        String pluginId = getPluginId(plugin);
        return getImage(pluginId, name, isBrowserImageDescriptor);
    }

    public static synchronized Image getImage(String pluginId, String name) {
            return getImage(pluginId, name, false);
    }

    /**
     * Callers reach this through the synchronized public overloads, which lock on the class. Any
     * exception, including a rejected registry put, is logged, and the image built so far,
     * possibly null, is returned.
     */
    private static Image getImage(String pluginId, String name, boolean isBrowserImageDescriptor) {
        Image img = null;
        try {
            // For example, plugin id "p" and name "images/a.png" give "p_images/a.png", or
            // "p_images/a.png_HC" with the browser flag.
            String key = getKey(pluginId, name);

            if (isBrowserImageDescriptor) {
                key += "_HC";
            }

            // ImageRegistry.get can also build an image from a descriptor stored under this key,
            // so a descriptor cached earlier by getImageDescriptor may already yield an image
            // here.
            img = getImgRegistry().get(key);

            // A disposed image in the registry counts as a miss and is rebuilt below.
            if (img != null && !img.isDisposed()) {
                return img;
            }

            ImageDescriptor imgDesc = getImageDescriptor(pluginId, name, isBrowserImageDescriptor);

            if (imgDesc != null) {
            	if (isBrowserImageDescriptor) {
                    img = SwtUtils.getScaledImageDescriptor(imgDesc).createImage();
                } else {
                    // createImage() returns a default image rather than null when the data can't
                    // be read, so img changes here only when a descriptor was found.
                    img = imgDesc.createImage();
                }
			}

            // img is null only when the registry had nothing and no descriptor was found.
            // loadImage then builds from the bundle, falling back to the missing-image picture,
            // and stores the result.
            if (img == null) {
                img = loadImage(pluginId, key, name);
            } else if (img.isDisposed()) {
                img = reloadImage(pluginId, key, name);
            }

            // The image replaces whatever the key holds, unless loadImage or reloadImage has
            // already stored it.
            if (img != null && !img.isDisposed() && getImgRegistry().get(key) != img) {
                // remove must come first because put rejects a used key. remove also disposes any
                // image the registry allocated for that key, such as one built from a descriptor
                // that getImageDescriptor stored there.
                getImgRegistry().remove(key);
                getImgRegistry().put(key, img);
            }
        } catch (Exception e) {            
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, NLS.bind(LogMessages.warn_ImageCache_31, name, pluginId));
            
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, e.getMessage(), e);
        }

        return img;
    }

    /**
     * Sources are tried in order: the registry, then a URL the current theme gives for the key,
     * then the plugin's bundle. Found descriptors are stored under the slash form of the key,
     * which equals the lookup key only when the name has no backslash.
     */
    private static ImageDescriptor getImageDescriptor(String pluginId, String name, boolean isBrowserImageDescriptor) {
        ImageDescriptor imgDesc = null;

        try {
            String key = getKey(pluginId, name);

            if (isBrowserImageDescriptor) {
                key += "_HC";
            }

            imgDesc = getImgRegistry().getDescriptor(key);
            if (imgDesc == null) {
            	ITheme theme = WorkbenchAdapter.getInstance().getCurrentTheme();
            	key = key.replace("\\", "/");    // theme keys use "/" rather than "\"
            	// The theme is asked for the registry key itself, e.g. "p_images/a.png". A
            	// non-null value must be a full URL string; otherwise the MalformedURLException is
            	// printed and the bundle fallback runs.
            	String imgUrlString = theme.getString(key);
            	if (imgUrlString != null) {
					URL url = null;
					try {
						url = new URL(imgUrlString);
						imgDesc = loadImageDescriptor(url, key);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				} 
            	if (imgDesc == null) {
                    // The bundle lookup uses the original name, not the key, so neither the plugin
                    // prefix nor an "_HC" suffix reaches the file path.
                    imgDesc = loadImageDescriptor(pluginId, key, name);
                }
                if (imgDesc != null && getImgRegistry().getDescriptor(key) == null) {
					getImgRegistry().put(key, imgDesc);
				}
            }
        } catch (Exception e) {
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, NLS.bind(LogMessages.warn_ImageCache_26, name, pluginId), e);
        }
        return imgDesc;
    }

    /**
     * Removing also disposes an image the registry allocated for the key. Only the plain key is
     * removed, so an "_HC" entry for the same name stays. Exceptions are swallowed, so a failed
     * removal makes no sound.
     */
    public static void destroyImage(Plugin plugin, String name) {
        try {
            Bundle bundle = plugin.getBundle();
            if (bundle != null) {
                String key = getKey(plugin, name);
                getImgRegistry().remove(key);
            }
        } catch (Exception e) {
            // not large enough to be logged 
        }
    }

    /**
     * Makes two reflective checks: an OSGi BundleContext yields its bundle's symbolic name,
     * otherwise a Plugin yields its bundle's name, and anything else gives null. A null argument
     * is caught by the first check's catch-all but throws NullPointerException from the second,
     * which catches only ClassNotFoundException.
     */
    private static String getPluginId(Object object) {
        String s = null;
        try {
            Class bundleContextClass = Class.forName("org.osgi.framework.BundleContext");
            if (bundleContextClass.isAssignableFrom(object.getClass())) {
                Method m = bundleContextClass.getMethod("getBundle");
                Bundle b = (Bundle) m.invoke(object);
                return b.getSymbolicName();
            }
        } catch (Throwable e) {
            // do nothing, try plugin object
        }
        // fall back to casting the object to a Plugin
        try {
            Class pluginClass = Class.forName("org.eclipse.core.runtime.Plugin");
            if (pluginClass.isAssignableFrom(object.getClass())) {
                Plugin p = (Plugin) object;
                return p.getBundle().getSymbolicName();
            } else {
                return s;
            }
        } catch (ClassNotFoundException e) {
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, e.getMessage(), e);
                
            return s;
        }
    }

    private static String getKey(Plugin plugin, String name) {
        String pluginId = getPluginId(plugin);
        return getKey(pluginId, name);
    }

    private static String getKey(String pluginId, String name) {
        // A null plugin id is concatenated as text: null and "a.png" give "null_a.png".
        return pluginId + "_" + name;
    }

    /**
     * Stores with put, which throws if the key is already in use; in getImage that exception is
     * caught and logged.
     */
    private static Image loadImage(String pluginId, String key, String name) {
        Image img = createImage(pluginId, name);
        if (img != null) {
            getImgRegistry().put(key, img);
        } else {            
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, NLS.bind(LogMessages.warn_ImageCache_38, name, pluginId));
        }
        return img;
    }

    /**
     * Unlike loadImage, this clears the key first so the entry holding the disposed image can be
     * replaced.
     */
    private static Image reloadImage(String pluginId, String key, String name) {
        Image img = createImage(pluginId, name);
        if (img != null) {
            getImgRegistry().remove(key);
            getImgRegistry().put(key, img);
        } else {            
            if (logger.isLoggable(Level.WARNING))
                logger.warning(NLS.bind(LogMessages.warn_ImageCache_42, key));
        }
        return img;
    }

    /**
     * Falls back to JFace's missing-image descriptor, and createImage(true) returns a default
     * image on read errors, so a missing or unreadable file still gives a picture rather than
     * null.
     */
    private static Image createImage(String pluginId, String name) {
        ImageDescriptor imageDesc = AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, name);
        if (imageDesc == null) {
            imageDesc = ImageDescriptor.getMissingImageDescriptor();
        }
        return imageDesc.createImage(true);
    }

    /**
     * Unlike the getImage overloads, this public entry takes no class lock, but it shares the same
     * registry.
     */
    public static ImageDescriptor getImageDescriptor(String pluginId, String name) {
        return getImageDescriptor(pluginId, name, false);
    };

    /**
     * Returns a file: URL string for a path inside the plugin's bundle; FileLocator.toFileURL may
     * extract the entry to a local cache to get that URL. The result is null when the path is
     * absent or anything at all is thrown.
     */
    static public String getImageUrl(Plugin instance, String relativePath) {
        // now lookup image url
        String imageUrl = null;
        try {
            Path path = new Path(relativePath);
            URL url = FileLocator.find(instance.getBundle(), path, null);
            if (url != null) {
                imageUrl = FileLocator.toFileURL(url).toString();
            }
        } catch (Throwable e) {
            // catch all throwables to prevent failure.
        }
        return imageUrl;
    }
   
    /**
     * Looks only in the theme: with no registry entry, it asks the current theme for a URL under
     * the slash form of the key and returns null instead of trying the bundle. Only the descriptor
     * is put in the registry, not the image built here, so on later calls with a backslash-free
     * key the registry's get builds and keeps its own image from that descriptor.
     */
    public static synchronized Image getThemeImage(Plugin plugin, String name) {
        Image img = null;

        // A plugin without a bundle yields null without touching the registry.
        Bundle bundle = plugin.getBundle();
        if (bundle != null) {
            String key = getKey(plugin, name);

            img = getImgRegistry().get(key);
            if (img == null) {
                ITheme theme = WorkbenchAdapter.getInstance().getCurrentTheme();

                key = key.replace("\\", "/");    // theme keys use "/" rather than "\"
                
                String imgUrlString = theme.getString(key);
                if (imgUrlString != null) {
                    URL url = null;
                    ImageDescriptor imgDescr = null;

                    try {
                        url = new URL(imgUrlString);
                        imgDescr = loadImageDescriptor(url, key);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    if (imgDescr != null) {
                        img = imgDescr.createImage();
                    }
                }
            }
        }

        return img;
    }
}
