/*
 * AlertEffect.showAlert takes the fade transition built here, sets its stay-open timer or
 * stickiness from the duration, then shows the shell.
 */
package com.ibm.collaboration.realtime.alert.effects;

import com.ibm.rcp.jface.window.effects.TransitionEffect;

import org.eclipse.swt.widgets.Shell;

/**
 * Fades the alert in.
 */
public class FadeEffect extends AlertEffect {

	public FadeEffect(int duration) {
		super(duration);
	}

	protected TransitionEffect createEffect(Shell shell) {
		return new com.ibm.rcp.realtime.alerts.ui.FadeEffect(shell, 0);
	}
}
