/*
 * Finds the CallbackHandler id mapped to a login configuration name. loadCallbackHandlerExtenderId
 * scans every extension of the mapping extension point, and for each one loadEntry compares the
 * configName attribute of its first element with the requested name. The first non-null id ends
 * the scan; if nothing matches, null is returned.
 */
package com.ibm.rcp.internal.security.auth.ext.loader;

import com.ibm.rcp.internal.security.auth.MessageAccess;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * <code>CallbackHandlerId</code> mapping loader.
 */
public class ExtCallbackHandlerMappingLoader {

    /** クラス名 */
    private final static String CLASS_NAME = ExtCallbackHandlerMappingLoader.class.getName();

    /** ロガー */
    private static Logger s_logger = Logger.getLogger(ExtCallbackHandlerMappingLoader.class.getPackage().getName());


    /**
     * コンストラクタ
     */
    public ExtCallbackHandlerMappingLoader() {
    }


    /**
     * 指定されたコンフィグレーション名に対応する <code>CallbackHandlerId</code> をロードします。
     * @param configName コンフィグレーション名
     * @return <code>CallbackHandlerId</code>
     */
    public String loadCallbackHandlerExtenderId(String configName) {
        s_logger.entering(CLASS_NAME, "loadCallbackHandlerExtenderId", configName);

        String handlerId = null;

        IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
        IExtensionPoint extPoint = extRegistry.getExtensionPoint(ExtProviderConstants.POINT_MAPPING);
        // Extensions are checked in the order the registry returns them, so when two mappings name
        // the same configuration, the first one found wins.
        IExtension[] exts = extPoint.getExtensions();

        for (int i = 0; i < exts.length; i++) {
            IConfigurationElement[] confElems = exts[i].getConfigurationElements();
            // Only the first configuration element of each extension is compared; each extension
            // must declare at least one.
            handlerId = loadEntry(confElems[0], configName);
            // A matching entry that lacks the callbackHandlerId attribute also gives null, so the
            // scan goes on to the next extension.
            if (handlerId != null) {
                break;
            }
        }
        s_logger.exiting(CLASS_NAME, "loadCallbackHandlerExtenderId", handlerId);
        return handlerId;
    }


    /**
     * CallbackHandler mapping エントリーをロードします。
     * @param confElem コンフィグレーションエレメント
     * @param configName コンフィグレーション名
     * @return CallbackHandler Id
     */
    private String loadEntry(IConfigurationElement confElem, String configName) {
        if (s_logger.isLoggable(Level.FINER)) s_logger.entering(CLASS_NAME, "loadEntry", new Object[] { configName, confElem.getContributor(), confElem.getName(), confElem.getAttribute(ExtProviderConstants.ATTR_MAPPING_CONFIGNAME) });

        String id = null;

        if (confElem.getName().equals(ExtProviderConstants.ELEM_MAPPING)) {
            String compareName = confElem.getAttribute(ExtProviderConstants.ATTR_MAPPING_CONFIGNAME);
            // A missing configName attribute (null) simply fails to match, but configName itself
            // must not be null. The comparison is case-sensitive: "Login" does not match "login".
            if (configName.equals(compareName)) {
                id = confElem.getAttribute(ExtProviderConstants.ATTR_MAPPING_CALLBACKID);
            }
        } else {
            // A non-mapping element is reported and counts as no match.
            s_logger.logp(Level.WARNING, CLASS_NAME, "loadEntry", MessageAccess.warn_element_unexpected_1, new Object[] { ExtProviderConstants.ELEM_MAPPING });
        }

        s_logger.exiting(CLASS_NAME, "loadEntry", id);
        return id;
    }
}
