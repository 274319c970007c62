/*
 * Stores the row colours and name font that the style service passes into setStyles, and supplies
 * them to one CheckedControl through getters with system fallbacks. Each setStyles call records
 * what it finds and then schedules a UI job that makes the control recolour itself, cancelling any
 * update still pending from this skin. A null map clears the stored background and font. Native
 * mode makes the colour getters ignore stored values and return system list colours.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.OutlineEntry;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.workplace.ui.widgets.skins.StyledSkin;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class CheckedControlSkin implements StyledSkin {

	/**
	 * Pseudo class names map to these indices, but only NORMAL_INDEX leads to stored values.
	 */
	static final int NORMAL_INDEX = 0;

	static final int HOVER_INDEX = 1;

	static final int SELECTED_INDEX = 2;

	static final int FOCUS_INDEX = 3;

	static String NORMAL = "normal"; //$NON-NLS-N$

	static String HOVER = "hover"; //$NON-NLS-N$

	static String SELECTED = "selected"; //$NON-NLS-N$

	static String FOCUS = "focus"; //$NON-NLS-N$

	static final String ROW = "row"; //$NON-NLS-N$

	/**
	 * Element whose normal-state background and COLOR_PROPERTY become the row colours.
	 */
	static final String NAVIGATOR = "mailnavigator"; //$NON-NLS-N$

	private boolean _nativeEnabled;

	private Color rowBgColor = null;
	private Color rowFgColor;

	private CheckedControl _calControl;

	private Font styledTextFont;

	/**
	 * Family shared by this skin's update jobs, so the cancel in setStyles removes earlier pending
	 * ones.
	 */
	final Object jobFamily = new Object();


	public void setStyles(StyledElement styledElement, Map map) {

		// A null map clears the background and font and resets the control font; the foreground is
		// kept.
		if (map == null) {

			rowBgColor = null;
			styledTextFont = null;
			if (_calControl != null && !_calControl.isDisposed()) {
				_calControl.setFont(null);
			}
			return;
		}

		String thisPC = styledElement.getPseudoClassName();
		// A null pseudo class counts as normal; an unknown one stays at -1, so nothing is stored,
		// though the update job is still scheduled.
		int index = -1;
		if (thisPC != null) {
			if (NORMAL.equals(thisPC))
				index = NORMAL_INDEX;
			else if (HOVER.equals(thisPC))
				index = HOVER_INDEX;
			else if (SELECTED.equals(thisPC))
				index = SELECTED_INDEX;
			else if (FOCUS.equals(thisPC))
				index = FOCUS_INDEX;
		} else {
			index = NORMAL_INDEX;
		}

		String thisElement = styledElement.getElementName();

		if (thisElement != null && index == NORMAL_INDEX) {
			if (thisElement.equals(NAVIGATOR)) {
				Color navigatorBgColor = (Color) map
						.get("BACKGROUND_COLOR_PROPERTY");
				if (navigatorBgColor != null) {
					rowBgColor = navigatorBgColor;
				}
				Color navigatorFgColor = (Color) map
						.get("COLOR_PROPERTY");
				if (navigatorFgColor != null) {
					rowFgColor = navigatorFgColor;
				}
			}
		}

		// The font is taken only from a "link" element under a "row" element in normal state,
		// matching CheckedControl.getStyledElements.
		if (thisElement != null && thisElement.equals("link") //$NON-NLS-N$
				&& styledElement.getParentElement() != null
				&& styledElement.getParentElement().getElementName() != null
				&& styledElement.getParentElement().getElementName().equals(ROW)
				&& index == NORMAL_INDEX) {

			Font font = (Font) map.get("FONT_PROPERTY");
			if (font != null) {
				styledTextFont = font;
			}
		}

		
		/* Update the control later in the UI thread, cancelling any pending update. */
		
		final UIJob job = new UIJob("CalendarUpdate") {
		public IStatus runInUIThread(IProgressMonitor monitor) {
		
		// Recolours only after some row background has been stored, and never a disposed control.
		if (rowBgColor != null &&  !_calControl.isDisposed()) 
			_calControl.updateCalControl((OutlineEntry)_calControl.getData("outlineEntry"));
		
		return Status.OK_STATUS;
		}
		
		public boolean belongsTo(Object family) {
		return jobFamily.equals(family);
		}
		};
		// Cancelling first means a burst of setStyles calls ends in a single recolour.
		Job.getJobManager().cancel(jobFamily);
		job.setSystem(true);
		job.setPriority(Job.LONG);
		job.schedule();
		
	}

	/**
	 * Falls back to the system font when no font is stored or it has been disposed.
	 */
	public Font getStyleTextFont() {
		
		if (styledTextFont != null && !styledTextFont.isDisposed())
			return styledTextFont;
		else
			return PlatformUI.getWorkbench().getDisplay().getSystemFont();
	}

	/**
	 * Native mode or a missing or disposed colour gives the system list background; getRowFgColor
	 * below works the same way.
	 */
	public Color getRowBgColor() {
		if (!_nativeEnabled && rowBgColor != null && !rowBgColor.isDisposed())
			return rowBgColor;
		else
			return PlatformUI.getWorkbench().getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND);
	}

	public Color getRowFgColor() {
		
		if (!_nativeEnabled && rowFgColor != null && !rowFgColor.isDisposed())
			return rowFgColor;
		else
			return PlatformUI.getWorkbench().getDisplay().getSystemColor(
				SWT.COLOR_LIST_FOREGROUND);

	}

	public void enableNative() {
		this._nativeEnabled = true;
	}

	public void disableNative() {
		this._nativeEnabled = false;
	}

	public void setCalControl(CheckedControl _calControl) {
		this._calControl = _calControl;
	}

}
