package com.ibm.rcp.csiactions;

import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class CsiactionsPlugin extends AbstractUIPlugin {
    public static final String TRANSPARENT_IMAGE = "images/transparent.png"; //$NON-NLS-1$
    public static final String TRANSPARENT_SMALL_IMAGE = "images/transparent16x16.png"; //$NON-NLS-1$
	// The shared instance
	private static CsiactionsPlugin plugin;
	private static final String PKG = CsiactionsPlugin.class.getPackage().getName();
	private static final String CLAZZ_NAME = CsiactionsPlugin.class.getName();
	/**
	 * Bit 23 of the Preferences value: (long)Math.pow(2, 23) is 8388608, the same as 1L << 23.
	 */
	public static final long RIGHT_DOUBLECLICK_PREF = (long)Math.pow(2, 23);
	public static final String BIT_PREF = "Preferences";
	public static final String DESKTOP_SETS = "com.ibm.notes.desktopsets";
	/**
	 * Cached result of isRtDbClickCloseWin, valid only once the flag below is true.
	 */
	private static boolean bRtDbClickCloseWin = false;
	private static boolean bReadRtDbClickCloseWinPref = false;
	/**
	 * Convenience for getResourceBundle name
	 */
	private static final String BUNDLE_NAME = PKG + '.' + "csiactions"; //$NON-NLS-1$
	/**
	 * Resource bundle holder.
	 */
	private ResourceBundle resourceBundle;
	/**
	 * Image Cache
	 */
	private Map _imageCache;
	
	private static final String DISABLE_CHAT_INVIEW = "IM_DISABLE_CHAT_INVIEW";
	
	/**
	 * Cached result of isChatActionDisabled, valid only once the flag below is true.
	 */
	private static boolean _isChatActionDisabled = false;
	private static boolean _hasChatDisableFlagRead = false;
	/**
	 * Static fields initialize in textual order, so BUNDLE_NAME must stay declared above this
	 * line; otherwise getResourceBundleName() would return null here.
	 */
	private static final Logger LOGGER = Logger
			.getLogger(CLAZZ_NAME, CsiactionsPlugin.getResourceBundleName());
	
	/**
	 * The constructor
	 */
	public CsiactionsPlugin(){
		// getDefault() returns null until an instance is constructed.
		plugin = this;
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception{
		super.start(context);
		// The cache exists only after start(), so getImageCache() returns null before activation.
		_imageCache = Collections.synchronizedMap(new HashMap());
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception{
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static CsiactionsPlugin getDefault(){
		return plugin;
	}

	/**
	 * Returns the string in the plugin's resource bundle, or 'key' if not
	 * found.
	 * 
	 * @param key
	 * @return String the string in the plugin's resource bundle, or 'key' if not
	 *         found.
	 */
	public static String getResourceString(String key){
		// Needs the plugin instance to exist. A null bundle or a missing key both fall back to
		// returning the key itself.
		ResourceBundle bundle = CsiactionsPlugin.getDefault().getResourceBundle();
		String s;
		try {
			s = (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
		    String aKey = key;
		    s = aKey;
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getResourceString", 
						"Invalid Key {0}", aKey);
			}
		}
		
		return s;
	}

	/**
	 * Returns the string in the plugin's resource bundle, or 'key' if not
	 * found.
	 * 
	 * @param key
	 * @param objectStr
	 * @return String the string in the plugin's resource bundle, or 'key' if not
	 *         found.
	 */
	public static String getResourceString(String key, String objectStr){
		String s = getResourceString(key);
		
		try {
			// For example, "Open {0}" with "Mail" gives "Open Mail". MessageFormat treats single
			// quotes as quoting, so they need doubling in bundle texts. On a malformed pattern the
			// unformatted text is returned.
			s = MessageFormat.format(s, new Object[] { objectStr });
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getResourceString", 
						"Invalid Key {0}:{1}", new Object[]{key, objectStr});
			}
		}
		
		return s;
	}

	/**
	 * Returns the string in the plugin's resource bundle, or 'key' if not
	 * found.
	 * 
	 * @param key
	 * @param objectStr1
	 * @param objectStr2
	 * @return String the string in the plugin's resource bundle, or 'key' if not
	 *         found.
	 */
	public static String getResourceString(String key, String objectStr1,
			String objectStr2){
		String s = getResourceString(key);
		try {
			s = MessageFormat.format(s, new Object[] { objectStr1, objectStr2 });
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getResourceString", 
						"Invalid Key {0}:{1},{2}", new Object[]{key, objectStr1, objectStr2});
			}
		}

		return s;
	}

	/**
	 * Returns the plugin's resource bundle.
	 * 
	 * @return plugin's resource bundle
	 */
	public ResourceBundle getResourceBundle(){
		// A failed load leaves the field null, so the load is tried again on every later call.
		if (this.resourceBundle == null) {
			try {
				this.resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
			} catch (MissingResourceException x) {
				if (LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.logp(Level.WARNING, CLAZZ_NAME, "getResourceBundle", 
							"Unable to load bundle {0}", BUNDLE_NAME);
				}
				this.resourceBundle = null;
			}
		}
		return this.resourceBundle;
	}

	/**
	 * Returns the image descriptor for the image.
	 * 
	 * @param image
	 * @return ImageDescriptor
	 */
	public static ImageDescriptor getImageDescriptor(String image) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.ibm.rcp.csiactions", image); //$NON-NLS-1$
	}

	/**
	 * Returns the image for the given name.
	 * 
	 * @param name
	 * @return Image
	 */
	public static Image getImage(String name) {
		// Registers the descriptor on first use and returns the registry's image after that.
		Image img = CsiactionsPlugin.getDefault().getImageRegistry().get(name);

		if (img == null) {
			CsiactionsPlugin.getDefault().getImageRegistry().put(name, getImageDescriptor(name));
			img = CsiactionsPlugin.getDefault().getImageRegistry().get(name);
		}

		return img;
	}

	/**
	 * Returns the resource bundle name.
	 * 
	 * @return resource bundle name
	 */
	public static String getResourceBundleName() {
		return BUNDLE_NAME;
	}
	
	public Map getImageCache(){
		return _imageCache;
	}
	
	public static boolean isRtDbClickCloseWin(){
		// Reads the setting on the first call only. Later changes to the managed setting are not
		// seen by this method.
		if (!bReadRtDbClickCloseWinPref) {
			ManagedSettingsScope scope = new ManagedSettingsScope(); 
			IEclipsePreferences root = scope.getNode(DESKTOP_SETS); 
			long bitPref = root.getLong(BIT_PREF, 0);
			// For example, Preferences = 8388609 has bit 23 set, so this yields true.
			if ((bitPref & RIGHT_DOUBLECLICK_PREF) != 0) {
				bRtDbClickCloseWin = true;
			} else {
				bRtDbClickCloseWin = false;
			}
			bReadRtDbClickCloseWinPref = true;
		}
		return bRtDbClickCloseWin;
	}
	
	public static boolean isChatActionDisabled(){
		if (!_hasChatDisableFlagRead) {
			ManagedSettingsScope scope = new ManagedSettingsScope(); 
			IEclipsePreferences root = scope.getNode(DESKTOP_SETS); 
			// Only "1" after trimming disables chat. " 1 " disables it; "2" or the default "0" do
			// not.
			String prefStr = root.get(DISABLE_CHAT_INVIEW, "0");
			String trimedPrefStr = prefStr.trim();
			String testStr = "1";
			_isChatActionDisabled = trimedPrefStr.equals(testStr);
			_hasChatDisableFlagRead = true;
		}
		return _isChatActionDisabled;
	}
	
	/**
	 * Unlike the two methods above, the setting is read on every call.
	 */
	public static boolean isTooltipsDisabled() {
		ManagedSettingsScope scope = new ManagedSettingsScope(); 
		IEclipsePreferences root = scope.getNode(DESKTOP_SETS); 
		// With no node, tooltips stay enabled.
		if (root == null) {
			return false;
		}

		String prefStr = root.get("Disable_Tooltips", "0");
		// The value is trimmed and must parse as an int, so "01" counts as 1 and a non-numeric
		// value leaves tooltips enabled.
		try {
			return Integer.valueOf(prefStr.trim()).intValue() == 1;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
