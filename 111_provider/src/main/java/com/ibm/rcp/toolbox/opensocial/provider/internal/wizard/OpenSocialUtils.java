/*
 * Opens the gadget directory, whose URL comes from the plug-in preference, in an embedded browser.
 * It uses the switcher service's default window when one exists, otherwise the active workbench
 * window.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal.wizard;

import com.ibm.rcp.toolbox.opensocial.provider.Activator;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.HashMap;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * make handling for gadget directory easy
 */
public class OpenSocialUtils {
    /**
     * Open the gadget directory page in an embedded browser.
     */
    public static void openGadgetDirectory() {
        SwitcherService switcherService = Activator.getDefault().getSwitcherService();
        IWorkbenchWindow switcherWindow = null;
        // Falls back to the active workbench window when the service is absent or has no default
        // window.
        if (switcherService != null) {
            switcherWindow = switcherService.getDefaultWindow();
        }

        if (switcherWindow == null) {
            switcherWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        }

        IWorkbenchPage page = switcherWindow.getActivePage();

        // load the gadget directory page configured in the preferences
        String directory_URL = Activator.getDefault().getPluginPreferences().getString("gadget.directory.url");
        // The URL is read from the "gadget.directory.url" preference and launched with an empty
        // option map.
        BrowserLauncher.getLauncher().launchURLasEmbedded(directory_URL, page,
        		new HashMap<String, String>());

    }
}
