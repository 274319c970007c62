package com.ibm.rcp.platform.api;

import com.ibm.rcp.personality.framework.internal.AbstractPersonality;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.internal.WorkbenchWindowConfigurer;

/**
 * Application API that allows the development of personalities.
 *
 */
public abstract class Personality extends AbstractPersonality
{

	/**
     * Creates the contents of the given workbench window. The
     * default implementation creates the default workbench contents.
     * Subclasses may override this method.
     *
	 * @param configurer the window configurer
	 * @param shell the new window shell
	 */
	public void createWindowContents(IWorkbenchWindowConfigurer configurer, Shell shell)
	{
		((WorkbenchWindowConfigurer) configurer).createDefaultContents(shell);
	}

	/**
	 * Performs arbitrary actions before the window is opened.
	 * <p>
	 * The default implementation of this framework method does nothing.
	 * </p>
	 *
	 * @param configurer an object for configuring the new window
	 */
	public void preWindowOpen(IWorkbenchWindowConfigurer configurer) {
		// default implementation: do nothing
	}

	/**
	 * Allows one or more of the actions in the workbench window's menu bar,
	 * tool bar, and status line to be filled.
	 * <p>
	 * The default implementation of this framework method does nothing.
	 * </p>
	 * */
	public void fillActionBars(IWorkbenchWindow window, IActionBarConfigurer configurer, int flags)
	{
	}

	/**
	 * Performs arbitrary actions after the workbench window's controls have
	 * been created.
	 * <p>
	 * The default implementation of this framework method does nothing.
	 * </p>
	 */
	public void postWindowCreate(IWorkbenchWindowConfigurer configurer) {
		// default implementation: do nothing
	}

	/**
	 * Performs arbitrary actions after the workbench window has been
	 * opened.
	 * <p>
	 * The default implementation of this framework method does nothing. Subclasses
	 * which would like to perform arbitrary actions after the window has been
	 * opened can override this method.
	 * </p>
	 */
	public void postWindowOpen(IWorkbenchWindowConfigurer configurer) {
		// default implementation: do nothing
	}

	/**
	 * Performs arbitrary actions before a shell-closing event
	 * in this workbench window.
	 * <p>
	 * The default implementation of this framework method does nothing and
	 * allows the close. Subclasses which would like to perform arbitrary
	 * actions before closing can override this method.
	 * </p>
	 *
	 * @return <code>true</code> to allow the window to close, and
	 *         <code>false</code> to prevent the window from closing
	 */
	public boolean preWindowShellClose(IWorkbenchWindowConfigurer configurer) {
		// default implementation: do nothing
		return true;
	}

	/**
	 * Performs arbitrary actions after a workbench window has been closed.
	 * <p>
	 * The default implementation of this framework method does nothing. Subclasses
	 * which would like to perform arbitrary actions after the window has been
	 * closed can override this method.
	 * </p>
	 *
	 * @param configurer an object for configuring the workbench window
	 * 	that was closed
	 */
	public void postWindowClose(IWorkbenchWindowConfigurer configurer) {
		// default implementation: do nothing
	}

	/**
	 * Performs arbitrary actions before a shutdown event for the
	 * application.
	 * <p>
	 * The default implementation of this framework method does nothing and
	 * allows the shutdown. Subclasses which would like to perform arbitrary
	 * actions before shutdown can override this method.
	 * </p>
	 *
	 * @return <code>true</code> to allow the workbench to shutdown, and
	 *         <code>false</code> to disallow it
	 */
	public boolean preWorkbenchShutdown()
	{
		// Returning true means this personality never vetoes application shutdown by default. An
		// override returning false blocks the shutdown.
		return true;
	}

	/**
	 * Returns the perspective to show when a workbench window for this
	 * personality is first opened.
	 *
	 * @return the perspective id
	 */
	public abstract String getWindowPerspectiveId();

	/**
	 * Returns whether the workbench should continue with launching the personality.
	 * The default implementation returns true.
	 * @return true to continue, false to skip
	 */
	public boolean getContinueLaunch()
	{
		// With the default of true, every personality is launched. An override returning false
		// skips this personality's launch.
		return true;
	}

	/**
	 * Restore constants.
	 *
	 * @see Personality#preRestoreWindow(IWorkbenchWindowConfigurer)
	 */
	public static class RestoreConstants
	{
		/** Do no restoration */
		public static final int NONE = 0;
		/** Restore window size and location only */
		public static final int WINDOW_SIZE = 1;
		/** Restore all UI */
		public static final int ALL = 2;
		/**
		 * The key that a user can specify his desire to never restore a window.
		 */
		public static final String NONE_PREFERENCE = "NONE";
		/**
		 * The key that a user can specify his desire to only restore the window sizes.
		 */
		public static final String WINDOW_SIZE_PREFERENCE = "WINDOW_SIZE";
		/**
		 * The key that a user can specify his desire to always restore the window.
		 */
		public static final String ALL_PREFERENCE = "ALL";
	}

	/**
	 * Performs arbitrary actions before the window has been restored and returns
	 * how much of the window to restore: one of
	 * {@link RestoreConstants#ALL},
	 * {@link RestoreConstants#WINDOW_SIZE},
	 * or {@link RestoreConstants#NONE}.
	 * <p>
	 * The default implementation returns {@link RestoreConstants#ALL}.
	 * </p>
	 *
	 * @param configurer an object for configuring the workbench window
	 * 	about to be restored
	 */
	public int preRestoreWindow(IWorkbenchWindowConfigurer configurer)
	{
		// The result is expected to be one of the RestoreConstants values, NONE (0), WINDOW_SIZE
		// (1) or ALL (2). ALL restores the whole UI, not just the window bounds.
		return RestoreConstants.ALL;
	}

	/**
	 * Performs arbitrary actions after a workbench window has been restored.
	 * <p>
	 * The default implementation of this framework method does nothing. Subclasses
	 * which would like to perform arbitrary actions after the window has been
	 * restored can override this method.
	 * </p>
	 *
	 * @param configurer an object for configuring the restored workbench window
	 */
	public void postWindowRestore(IWorkbenchWindowConfigurer configurer) {
		// default implementation: do nothing
	}

	/**
	 * Returns the unique ID of this personality.
	 */
	@Override
	public final String getPersonalityId()
	{
		// Declared final so subclasses cannot change the id. The value always comes unchanged from
		// AbstractPersonality.
		return super.getPersonalityId();
	}

	/**
	 * Returns the name of this personality.
	 */
	@Override
	public final String getPersonalityName()
	{
		// Declared final, like getPersonalityId, so the name reported for a personality always
		// comes from AbstractPersonality.
		return super.getPersonalityName();
	}
	/**
	 * Sets the workbench configurer for this personality.
	 *
	 * @param configurer the workbench configurer
	 */
	@Override
	public final void setWorkbenchConfigurer(IWorkbenchConfigurer configurer) {
		// Declared final so subclasses cannot intercept or replace how the configurer is stored.
		// The call is passed straight to AbstractPersonality.
		super.setWorkbenchConfigurer(configurer);
	}

	/**
	 * Returns the workbench window configurer for the given workbench window.
	 *
	 * @param window the window
	 * @return the workbench window configurer
	 */
	@Override
	public final IWorkbenchWindowConfigurer getWindowConfigurer(IWorkbenchWindow window) {
		// Declared final. The lookup for the given window is always done by AbstractPersonality.
		return super.getWindowConfigurer(window);
	}

	/**
     * Returns the workbench configurer.
     *
	 * @return the workbench configurer
	 */
	protected IWorkbenchConfigurer getWorkbenchConfigurer()
	{
		// Unlike the final accessors above, this is not final, so subclasses may override it. It
		// reads the inherited field directly.
		return this.workbenchConfigurer;
	}

}
