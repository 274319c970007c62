/*
 * Fades a shell by stepping its alpha. initialize makes it transparent, each show step adds 25 and
 * each hide step subtracts 25, clamped to 0..255, and each step returns the tick of 20. The
 * satisfied checks end each phase.
 */
package com.ibm.rcp.realtime.alerts.ui;

import com.ibm.rcp.jface.window.effects.TransitionEffect;

import org.eclipse.swt.widgets.Shell;

/**
 * Effect that fades a Shell in from transparent to opaque, and out again.
 */
public class FadeEffect extends TransitionEffect {

	final int FADE_TIMER_TICK = 20;

	final static int FADE_STEP = 25;

	public FadeEffect(Shell shell, int timeToStayOpen) {
		super(shell, timeToStayOpen);
	}

	protected void initialize() {
		animatedShell.setAlpha(0);
	}

	public boolean showShellSatisfied() {
		return animatedShell.getAlpha() >= 255;
	}

	public int showShellStep() {
		// From alpha 0, ten steps reach 250 and the eleventh clamps to 255, so showShellSatisfied
		// holds after eleven steps.
		animatedShell.setAlpha(Math.min(255, animatedShell.getAlpha() + FADE_STEP));
		return FADE_TIMER_TICK;
	}

	public boolean hideShellSatisfied() {
		return animatedShell.getAlpha() <= 0;
	}

	public int hideShellStep() {
		animatedShell.setAlpha(Math.max(0, animatedShell.getAlpha() - FADE_STEP));
		return FADE_TIMER_TICK;
	}
}
