package com.ibm.rcp.swt.widgets;

import com.ibm.rcp.swt.internal.win32.RCPOS;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * This is a helper class containing methods which call through to 
 * platform specific SWT API methods, which are not supported on all platforms.
 * 
 */
public class DisplayEx {

	private static boolean runningOnWindows = false;
	/**
	 * The map exists only on platforms other than win32 and is used only in the non-win32 branch
	 * of flashWindow.
	 */
	private static HashMap blinkingShells = null;
	static {
		if (SWT.getPlatform().equalsIgnoreCase("win32")) {
			runningOnWindows = true;
		} else {
			blinkingShells = new HashMap();
		}
	}

	/**
	 * On win32, calls the Microsoft Windows FlashWindowEx API, which flashes
	 * the titlebar and taskbar button of the supplied window. On other
	 * platforms, blinks the shell icon and title text until the shell is
	 * activated, iconified, deiconified or disposed.
	 * 
	 * @param shell The dialog box to flash.
	 * @param start true to flash the dialog, and false to stop flashing.
	 * @return On win32, the result of FlashWindowEx; otherwise true if the
	 * focus control is already within the shell, and false otherwise.
	 */
	public static boolean flashWindow(Shell shell, boolean start) {
		if (runningOnWindows) {
			// When start is true the flags are 0x0F, which flashes the caption and tray until the
			// window comes to the foreground. When start is false the flags are FLASHW_STOP (0).
			int fflags = 0;
			if (start)
				fflags = RCPOS.FLASHW_ALL | RCPOS.FLASHW_TIMERNOFG;

			/* flash the shell icon title bar until the dialog is
			 * activated
			 */
			return RCPOS.FlashWindow(shell, fflags, 0, 0);
		} else {
			// Keeps one BlinkShell per shell. A repeated call reuses it, and the set methods
			// replace its listeners instead of stacking them.
			BlinkShell anim = (BlinkShell) blinkingShells.get(shell);
			if ( anim == null ) {
				anim = new BlinkShell(shell);
				blinkingShells.put(shell, anim);
			}
			boolean result = false;
			// The result is true when the focus control is the shell itself or any control nested
			// inside it.
			Control focusControl = Display.getDefault().getFocusControl();
			while ( focusControl != null ) {
				if ( focusControl == shell ) {
					result = true;
					break;
				}
				focusControl = focusControl.getParent();
			}
			if ( start ) {
				if ( result ) {
					// The shell already has focus, so any blinking for it is stopped.
					anim.stopFlashing();
					blinkingShells.remove(shell);
				} else {
					// Blinking stops when the shell is activated, iconified or deiconified.
					// Closing or deactivating the shell leaves it blinking.
					anim.setShellListener(new ShellListener() {
						public void shellActivated(ShellEvent event) {
							BlinkShell existing = (BlinkShell) blinkingShells.get(event.widget);
							if ( existing != null ) {
								existing.stopFlashing();
								blinkingShells.remove(event.widget);
							}
						}
						public void shellClosed(ShellEvent event) {
						}
						public void shellDeactivated(ShellEvent event) {
						}
						public void shellDeiconified(ShellEvent event) {
							BlinkShell existing = (BlinkShell) blinkingShells.get(event.widget);
							if ( existing != null ) {
								existing.stopFlashing();
								blinkingShells.remove(event.widget);
							}
						}
						public void shellIconified(ShellEvent event) {
							BlinkShell existing = (BlinkShell) blinkingShells.get(event.widget);
							if ( existing != null ) {
								existing.stopFlashing();
								blinkingShells.remove(event.widget);
							}
						}
					});
					// Disposal also stops the animation and drops the map entry, so the disposed
					// shell is not kept as a key.
					anim.setDisposeListener(new DisposeListener() {
						public void widgetDisposed(DisposeEvent event) {
							BlinkShell existing = (BlinkShell) blinkingShells.get(event.widget);
							if ( existing != null ) {
								existing.stopFlashing();
								blinkingShells.remove(event.widget);
							}
						}
					});
					Display.getDefault().timerExec(BlinkShell.BLINK_RATE_MILLISECONDS, anim);
				}
			} else if ( anim != null ) {
				anim.stopFlashing();
				blinkingShells.remove(shell);
			}
			
			return result;
		}
	}
}
