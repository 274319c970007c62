package com.ibm.rcp.realtime.alerts.ui;

import com.ibm.rcp.jface.window.effects.PopEffect;
import com.ibm.rcp.jface.window.effects.SlideEffect;
import com.ibm.rcp.jface.window.effects.TransitionEffect;
import com.ibm.rcp.realtime.alerts.AlertSettingsData;
import com.ibm.rcp.realtime.alerts.AlertWindow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Rectangle;
import org.osgi.framework.Bundle;

/**
 * Factory to create an alert window for the specified data
 * 
 * 
 */
public class AlertWindowFactory {
	private static final Logger logger = Logger.getLogger(AlertWindowFactory.class.getName());
	
	/**
	 * Creates an alert window for the specified data
	 * @param alertData The alert settings, may be <code>null</code>.
	 * @return The custom alert window named by the settings, or a default alert window.
	 */
	public static AlertWindow createAlertWindow(AlertSettingsData alertData) {
		// Null settings skip the custom lookup, and the default window receives null.
		if(alertData != null) {
			String classString = alertData.getAlertWindowClass();
			String bundleString = alertData.getAlertWindowParentBundle();
			if(classString != null && bundleString != null) {
				try {
					// Platform.getBundle returns null when no bundle has that symbolic name; the
					// code then falls through to the default window.
					Bundle bnd = Platform.getBundle(bundleString);
					if(bnd != null) {
						// The class is loaded through the named bundle's class loader, so it may
						// live in a bundle this one does not import.
						Class clazz = bnd.loadClass(classString);
						if(clazz != null) {
							// The class needs an accessible no-argument constructor. A missing
							// class, a failed instantiation or a denied access is logged at
							// WARNING and falls back to the default.
							Object obj = clazz.newInstance();
							// An object of any other type is dropped without a log entry, and the
							// default window is used.
							if(obj instanceof AlertWindow) {
								((AlertWindow) obj).setAlertSettingsData(alertData);
								return (AlertWindow) obj;
							}
						}
					}
				} catch(Exception e) {
					if(logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, e.getMessage(), e);
					}
				}
			}
		}
		
		// backup so we always create a valid alert window
		DefaultAlertWindow window = new DefaultAlertWindow();
		window.setAlertSettingsData(alertData);
		return window;
	}
	
	/**
	 * Retrieves the transition effect
	 * @param window The alert window to transition with
	 * @param transition The transition effect, see {@link AlertSettingsData#ALERT_TRANSITION_EFFECT_KEY}
	 * @return The created transition effect
	 */
	public static TransitionEffect getTransitionEffect(AlertWindow window, String transition) {
		// Any other value, including null or "none", gets the pop effect.
		if(AlertSettingsData.ALERT_TRANSITION_EFFECT_VALUE_SLIDE.equals(transition)) {
			SlideEffect slide = new SlideEffect(window.getAlertShell(), 0);
			// Seconds become milliseconds here, so the default 10 gives a 10000 ms stay-open
			// timer. A duration of 0 passes the check and gives a zero timer. Otherwise the effect
			// is sticky.
			if(window.getAlertSettingsData().getCloseAlerts() && window.getAlertSettingsData().getAlertDuration() > -1) {
				slide.setStayOpenTimer(window.getAlertSettingsData().getAlertDuration() * 1000);
				slide.setDisposeShell(true);
			} else {
				slide.setSticky(true);
			}
			
			Rectangle rect = window.getAlertShell().getBounds();
			// The start position is one shell width beside the target bounds. With x = 1000 and
			// width 250, an east corner starts at 1250 and a west corner at 750.
			Rectangle moved = new Rectangle(rect.x + rect.width, rect.y, rect.width, rect.height);
			if(window.getAlertSettingsData().getAlertCorner().indexOf("E") > -1) {  //$NON-NLS-1$
				slide.setDirection(0);
			} else {
				slide.setDirection(1);
				moved.x = rect.x - rect.width;
			}
			
			// The shell is moved to the start position before showShell, so it animates from there
			// into rect.
			window.getAlertShell().setBounds(moved);
			
			slide.showShell(window.getAlertShell(), rect, moved);
			return slide;
		} else if(AlertSettingsData.ALERT_TRANSITION_EFFECT_VALUE_FADE.equals(transition)) {
			FadeEffect fade = new FadeEffect(window.getAlertShell(), 0);
			if(window.getAlertSettingsData().getCloseAlerts() && window.getAlertSettingsData().getAlertDuration() > -1) {
				fade.setStayOpenTimer(window.getAlertSettingsData().getAlertDuration() * 1000);
				fade.setDisposeShell(true);
			} else {
				fade.setSticky(true);
			}
	
			fade.showShell(window.getAlertShell(), window.getAlertShell().getBounds());
			return fade;
		} else {
			PopEffect pop = new PopEffect(window.getAlertShell(), 0);
			if(window.getAlertSettingsData().getCloseAlerts() && window.getAlertSettingsData().getAlertDuration() > -1) {
				pop.setStayOpenTimer(window.getAlertSettingsData().getAlertDuration() * 1000);
				pop.setDisposeShell(true);
			} else {
				pop.setSticky(true);
			}
	
			pop.showShell(window.getAlertShell(), window.getAlertShell().getBounds());
			return pop;
		}
	}
}
