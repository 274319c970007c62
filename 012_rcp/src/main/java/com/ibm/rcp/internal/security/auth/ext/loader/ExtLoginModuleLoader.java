/*
 * Creates the LoginModule that a login context names by extension id. loadLoginModule reads that
 * id from the "modulePoint" entry of the context map and finds the extension with the same unique
 * id under the login module extension point. The extension must hold exactly one configuration
 * element, and readEntry instantiates the class named by that element's class attribute. A wrong
 * element count, an unexpected element name or a failed instantiation is logged and gives null
 * instead of an exception.
 */
package com.ibm.rcp.internal.security.auth.ext.loader;

import com.ibm.rcp.internal.security.auth.MessageAccess;

import java.text.MessageFormat;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.spi.LoginModule;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * <code>LoginModule</code> ローダー。
 * <br>
 * <code>LoginModule</code> extension point から指定された <code>LoginModule</code> をロードする。
 */
public class ExtLoginModuleLoader {

    /** クラス名 */
    private final static String CLASS_NAME = ExtLoginModuleLoader.class.getName();

    /** ロガー */
    private static Logger s_logger = Logger.getLogger(ExtLoginModuleLoader.class.getPackage().getName());


    /**
     * コンストラクタ
     */
    public ExtLoginModuleLoader() {
    }


    /**
     * 指定された ID に基づく <code>LoginModule</code> をロードします。
     * @param context ログイン時に <code>Provider</code> により付け足されるコンテクスト情報
     * @return <code>LoginModule</code> （見つからない場合は <code>null</code>）; 未指定の場合は <code>NullPointerException</code>
     */
    public LoginModule loadLoginModule(Map context) {
        s_logger.entering(CLASS_NAME, "loadLoginModule", context);

        LoginModule loginModule = null;

        IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
        IExtensionPoint extPoint = extRegistry.getExtensionPoint(ExtProviderConstants.POINT_MODULE);
        IExtension[] exts = extPoint.getExtensions();

        // The context must be non-null. A missing "modulePoint" entry gives null, which matches no
        // extension, so null is returned.
        String extenderId = (String) context.get("modulePoint");
        // The loop does not stop at a match; it runs through every extension of the point.
        for (int i = 0; i < exts.length; i++) {
            if (exts[i].getUniqueIdentifier().equals(extenderId)) {
                IConfigurationElement[] confElems = exts[i].getConfigurationElements();
                int entryCount = confElems.length;
                // A login module extension must declare exactly one element. With 0 or 2 elements
                // the count is logged as SEVERE and the result stays null.
                if (1 == entryCount) {
                    loginModule = readEntry(confElems[0]);
                }
                else {
                    // エントリー数が不正な場合
                    s_logger.logp(Level.SEVERE, CLASS_NAME, "loadLoginModule", MessageAccess.err_invalid_loginmodule_count_1, new Object[] { entryCount });
                }
            }
        }
        s_logger.exiting(CLASS_NAME, "loadLoginModule", loginModule);
        return loginModule;
    }


    /**
     * <code>LoginModule</code> エントリーをロードします。
     * @param confElem コンフィグレーションエレメント
     * @return <code>LoginModule</code>
     */
    private LoginModule readEntry(IConfigurationElement confElem) {
        // The guard avoids building the argument array and reading attributes when FINER tracing
        // is off.
        if (s_logger.isLoggable(Level.FINER)) s_logger.entering(CLASS_NAME, "readEntry", new Object[] { confElem.getContributor(), confElem.getName(), confElem.getAttribute(ExtProviderConstants.ATTR_MODULE_CLASS) });

        LoginModule loginModule = null;
        // Only a loginModule element is instantiated; any other element name logs a warning and
        // returns null.
        if (confElem.getName().equals(ExtProviderConstants.ELEM_MODULE)) {
            try {
                // The class is loaded through the contributing plug-in. A CoreException is logged
                // with the class name and leads to null, while a class that does not implement
                // LoginModule raises a ClassCastException that is not caught.
                loginModule = (LoginModule) confElem.createExecutableExtension(ExtProviderConstants.ATTR_MODULE_CLASS);
            } catch (CoreException e) {
                String errMessage = MessageFormat.format(MessageAccess.err_instantiation_failed_1, confElem.getAttribute(ExtProviderConstants.ATTR_MODULE_CLASS));
                s_logger.logp(Level.SEVERE, CLASS_NAME, "readEntry", errMessage);
            }
        } else {
            // 想定外のエレメントの場合に警告
            s_logger.logp(Level.WARNING, CLASS_NAME, "readEntry", MessageAccess.warn_element_unexpected_1, new Object[] { ExtProviderConstants.ELEM_MODULE });
        }

        s_logger.exiting(CLASS_NAME, "readEntry", loginModule);
        return loginModule;
    }
}
