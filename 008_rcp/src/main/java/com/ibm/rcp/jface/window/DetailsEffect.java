/*
 * Extends TransitionEffect with two bound computations that Details calls with its width plus 5,
 * its height hint and the anchor point: the hidden rectangle the popup animates from and back to,
 * and the shown rectangle.
 */
package com.ibm.rcp.jface.window;

import com.ibm.rcp.jface.window.effects.TransitionEffect;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * Effect for details 
 *
 */
public abstract class DetailsEffect extends TransitionEffect {

	public DetailsEffect(Shell shell, int timerInterval) {
		super(shell,timerInterval);
	}

	public abstract Rectangle computeShowBounds(Shell shell, int maxwidth, int maxheight, Point startpoint);

	public abstract Rectangle computeHideBounds(Shell shell, int maxwidth, int maxheight, Point startpoint);

}
