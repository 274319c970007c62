package com.ibm.collaboration.realtime.alert.effects;

import com.ibm.rcp.jface.window.effects.TransitionEffect;
import com.ibm.rcp.realtime.alerts.AlertWindow;

import org.eclipse.swt.widgets.Shell;

/**
 * Shows an alert window's shell with a transition effect, and closes it after the alert's
 * duration unless the mouse is over it.
 */
public abstract class AlertEffect {

	/** Seconds the alert stays open; -1 keeps it open until it is closed. */
	protected final int duration;

	protected AlertEffect(int duration) {
		this.duration = duration;
	}

	protected abstract TransitionEffect createEffect(Shell shell);

	public void showAlert(AlertWindow window) {
		Shell shell = window.getAlertShell();
		TransitionEffect effect = createEffect(shell);
		if (duration > -1) {
			effect.setStayOpenTimer(duration * 1000);
			effect.setDisposeShell(true);
		} else {
			effect.setSticky(true);
		}
		show(effect, window);
	}

	protected void show(TransitionEffect effect, AlertWindow window) {
		effect.showShell(window.getAlertShell(), window.getAlertShell().getBounds());
	}
}
