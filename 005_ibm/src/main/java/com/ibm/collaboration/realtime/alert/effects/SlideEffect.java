package com.ibm.collaboration.realtime.alert.effects;

import com.ibm.rcp.jface.window.effects.TransitionEffect;
import com.ibm.rcp.realtime.alerts.AlertWindow;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * Slides the alert in from the screen edge of its corner.
 */
public class SlideEffect extends AlertEffect {

	public SlideEffect(int duration) {
		super(duration);
	}

	protected TransitionEffect createEffect(Shell shell) {
		return new com.ibm.rcp.jface.window.effects.SlideEffect(shell, 0);
	}

	protected void show(TransitionEffect effect, AlertWindow window) {
		com.ibm.rcp.jface.window.effects.SlideEffect slide = (com.ibm.rcp.jface.window.effects.SlideEffect) effect;
		Shell shell = window.getAlertShell();
		Rectangle rect = shell.getBounds();
		// an east corner slides in leftwards from one shell width to the right, a west one rightwards
		Rectangle moved = new Rectangle(rect.x + rect.width, rect.y, rect.width, rect.height);
		String corner = window.getAlertSettingsData().getAlertCorner();
		if (corner == null || corner.indexOf('E') > -1) {
			slide.setDirection(com.ibm.rcp.jface.window.effects.SlideEffect.LEFT);
		} else {
			slide.setDirection(com.ibm.rcp.jface.window.effects.SlideEffect.RIGHT);
			moved.x = rect.x - rect.width;
		}
		shell.setBounds(moved);
		slide.setBounds(moved, rect);
		slide.showShell(shell, rect);
	}
}
