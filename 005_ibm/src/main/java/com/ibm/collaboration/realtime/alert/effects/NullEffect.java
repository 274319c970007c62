/*
 * Hands AlertEffect a pop transition; the inherited showAlert still sets a stay-open timer and
 * shell disposal for a non-negative duration, and stickiness otherwise.
 */
package com.ibm.collaboration.realtime.alert.effects;

import com.ibm.rcp.jface.window.effects.PopEffect;
import com.ibm.rcp.jface.window.effects.TransitionEffect;

import org.eclipse.swt.widgets.Shell;

/**
 * Shows the alert at once, with no animation.
 */
public class NullEffect extends AlertEffect {

	public NullEffect(int duration) {
		super(duration);
	}

	protected TransitionEffect createEffect(Shell shell) {
		return new PopEffect(shell, 0);
	}
}
