package com.ibm.rcp.ui.internal.launcher.bridges;

import com.ibm.rcp.ui.launcher.SwitcherService;

import org.osgi.framework.BundleContext;

/**
 * Helpers for publishing launcher services under both the ui and jface interface names.
 */
public class LauncherUtils {

	/**
	 * Register the switcher service, publishing both versions of the interface
	 *
	 * @param ctx BundleContext where to publish the services
	 * @param switcher instance of the switcher service.
	 */
	public static void registerSwitcherService(BundleContext ctx, SwitcherService switcher) {
		// The same switcher is registered twice, once as the ui service and once wrapped as the
		// jface service, so clients of either API find it.
		ctx.registerService(SwitcherService.class.getName(),switcher,null);
		ctx.registerService(com.ibm.rcp.jface.launcher.SwitcherService.class.getName(),new SwitcherServiceWrapper(switcher),null);

	}
}
