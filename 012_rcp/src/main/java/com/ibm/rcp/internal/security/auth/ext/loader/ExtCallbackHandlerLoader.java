/*
 * Creates a CallbackHandler from a plug-in extension chosen by its id. loadCallbackHandler looks
 * the extension up under the callback handler extension point, and loadEntry instantiates the
 * class named by the class attribute of the extension's first configuration element. An unknown
 * id, an unexpected element name or a failed instantiation ends in a null result rather than an
 * exception, and the last two are logged.
 */
package com.ibm.rcp.internal.security.auth.ext.loader;

import com.ibm.rcp.internal.security.auth.MessageAccess;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.callback.CallbackHandler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * <code>CallbackHandler</code>ローダー。
 * <br>
 * <code>CallbackHandler</code> extension point から　<code>CallbackHandler</code> をロードする。
 */
public class ExtCallbackHandlerLoader {

    /** クラス名 */
    private final static String CLASS_NAME = ExtCallbackHandlerLoader.class.getName();

    /** ロガー */
    private static Logger s_logger = Logger.getLogger(ExtCallbackHandlerLoader.class.getPackage().getName());


    /**
     * 指定された ID に基づく <code>CallbackHandler</code> をロードします。
     * @param extenderId <code>CallbackHandler</code> ID
     * @return <code>CallbackHandler</code> （見つからない場合は<code>null</code>）
     */
    public CallbackHandler loadCallbackHandler(String extenderId) {
        s_logger.entering(CLASS_NAME, "loadCallbackHandler", extenderId);

        CallbackHandler callbackHandler = null;

        // Nothing is cached: each call queries the registry again, so it sees the extensions
        // installed at that moment.
        IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
        IExtensionPoint extPoint = extRegistry.getExtensionPoint(ExtProviderConstants.POINT_HANDLER);
        // getExtension matches the full unique id of the extension and gives null when none is
        // registered, which leaves the result null.
        IExtension ext = extPoint.getExtension(extenderId);

        if (ext != null) {
            IConfigurationElement[] confElems = ext.getConfigurationElements();
            // Only the first configuration element is read, so the extension must declare at least
            // one; any further elements are ignored.
            callbackHandler = loadEntry(confElems[0]);
        }
        s_logger.exiting(CLASS_NAME, "loadCallbackHandler", callbackHandler);
        return callbackHandler;
    }


    /**
     * <code>CallbackHandler</code> エントリーをロードします。
     * @param confElem コンフィグレーションエレメント
     * @return <code>CallbackHandler</code>
     */
    private CallbackHandler loadEntry(IConfigurationElement confElem) {
        // The guard avoids building the argument array and reading attributes when FINER tracing
        // is off.
        if (s_logger.isLoggable(Level.FINER)) s_logger.entering(CLASS_NAME, "loadEntry", new Object[] { confElem.getContributor(), confElem.getName(), confElem.getAttribute(ExtProviderConstants.ATTR_HANDLER_CLASS) });

        CallbackHandler callbackHandler = null;
        // Only an element named callbackHandler is instantiated; any other name logs a warning and
        // yields null.
        if (confElem.getName().equals(ExtProviderConstants.ELEM_HANDLER)) {
            try {
                // The class named in the class attribute is loaded through the contributing
                // plug-in and instantiated; a class that does not implement CallbackHandler raises
                // ClassCastException here, which is not caught.
                callbackHandler = (CallbackHandler) confElem.createExecutableExtension(ExtProviderConstants.ATTR_HANDLER_CLASS);
            } catch (CoreException e) {
                // The failure is logged with the class name and not rethrown, so the caller only
                // sees null.
                String errMessage = MessageFormat.format(MessageAccess.err_instantiation_failed_1, confElem.getAttribute(ExtProviderConstants.ATTR_HANDLER_CLASS));
                s_logger.logp(Level.SEVERE, CLASS_NAME, "loadEntry", errMessage);
            }
        } else {
            // 想定外のエレメントの場合に警告
            s_logger.logp(Level.WARNING, CLASS_NAME, "loadEntry", MessageAccess.warn_element_unexpected_1, new Object[] { ExtProviderConstants.ELEM_HANDLER });
        }

        s_logger.exiting(CLASS_NAME, "loadEntry", callbackHandler);
        return callbackHandler;
    }

}
