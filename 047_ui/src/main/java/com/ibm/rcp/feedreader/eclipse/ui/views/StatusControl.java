/*
 * Builds and drives a status strip under a parent composite: a horizontal separator above a row
 * holding an animated progress indicator and a text label. The constructor creates the pieces in a
 * fixed order, applies colors and fonts, and starts the animation; later calls change the text,
 * visibility and animation through null-checked fields. A display-wide SWT.Settings listener
 * reapplies colors and fonts when system settings change, and dispose removes it and disposes the
 * animated control. Visibility changes also set the GridData exclude flags, so hidden pieces give
 * up their space in the GridLayouts.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.IAnimatedControl;
import com.ibm.rcp.feedreader.eclipse.ui.plugin.PluginUtils;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IStatusControl;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * This object represents and controls the status control in the
 * Feed Reader application. The status control is the area on the
 * main window that is used to provide feedback to the user about
 * what the application is doing, it gives them some idea what is
 * going on in the background.
 */
public class StatusControl implements IStatusControl {
	
	private Composite _parent = null;
	
	/**
	 * This is the parent container for the elements of the status
	 * control, it basically is the container that provides the
	 * look of the StatusControl.
	 */
	private Composite _statusControlComposite = null;
	
	/**
	 * This is a separator that separates the control from other
	 * controls on the main window.
	 */
	private Label _topSeparatorLabel = null;
	
	/**
	 * Holds the status message; its text is cleared whenever the whole control is hidden.
	 */
	private Label _statusTextLabel = null;
	
	private GridData _statusControlsCompositeGridData = null;
	
	private GridData _statusLabelGridData = null;
	
	private GridData _animationControlGridData = null;
	
	private GridLayout _statusControlCompositeLayout = null;
	
	/**
	 * Kept in a field so dispose can remove this same listener from the display.
	 */
	private Listener _settingsListener = null;
	
	/**
	 * Stays null if creating the indicator failed, and every method that uses it checks for null
	 * first.
	 */
	private IAnimatedControl _animatedControl = null;
	
	private IModelAdapter _ma = null;
	
	private static final String FILENAME_ICON_PROGRESS_INDICATOR = "progressindicator.gif";
	private static final String ICONS_DIR = "icons/";
	private static final String CLASS_NAME = StatusControl.class.getName();
	private static LoggingHelper _loggingHelper = null;
	
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(StatusControl.class.getPackage().getName());
		}
		return _loggingHelper;
	}
	
	private IModelAdapter getModelAdapter() {
		return _ma;
	}
	
	/**
	 * Order matters. The composite must exist before its children, and GridLayout fills cells in
	 * creation order: the separator spans two columns and takes the first row, then the indicator
	 * lands in column one and the label in column two of the second row. Colors and fonts come
	 * after the label exists, because their setters skip a null label.
	 */
	public StatusControl(Composite parent, IModelAdapter ma) {
		_parent = parent;
		_ma = ma;
		createControlComposite();
		createTopSeparator();
		createAnimatedControl();
		createStatusTextControl();
		setControlColorsAndFonts();
		startAnimation();
	}
	
	private void setControlColorsAndFonts() {
		// The background is plain white normally, and the system widget background in
		// high-contrast mode.
		if (_parent.getDisplay().getHighContrast() == false) {
			this.setStatusControlBackgroundColor(_parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		} else {
			this.setStatusControlBackgroundColor(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		}
		
		this.setStatusTextLabelFont(this.getModelAdapter().getUIResources().getCategoryFont());
		this.setStatusTextLabelForegroundColor(this.getModelAdapter().getUIResources().getCategoryColor());
	}
	
	private void createAnimatedControl() {
		Object control = null;
		File file = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "createAnimatedControl");
			// Resolves the indicator image inside the named plug-in; a failure here or below is
			// logged, and the steps after it are skipped.
			file = PluginUtils.getPluginFile("com.ibm.rcp.feedreader.eclipse.ui", ICONS_DIR + FILENAME_ICON_PROGRESS_INDICATOR);
			
			_animatedControl = new AnimatedControl(this._statusControlComposite, SWT.NONE, 150);
			_animatedControl.loadImages(file);
			_animatedControl.showControl(true);
			
			this._animationControlGridData = new GridData();
			
			// Gives the indicator a fixed 19 by 19 cell, 5 pixels in from the left and top.
			_animationControlGridData.heightHint = 19;
			_animationControlGridData.widthHint = 19;
			_animationControlGridData.horizontalSpan = 1;
			_animationControlGridData.verticalIndent = 5;
			_animationControlGridData.horizontalIndent = 5;
			
			_animatedControl.setLayoutData(_animationControlGridData);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createAnimatedControl", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "createAnimatedControl");
		}
	}
	
	private void createControlComposite() {
		try {
			getLogger().logTraceEnter(CLASS_NAME, "createControlComposite");
			
			_statusControlComposite = new Composite(_parent, SWT.NONE);
			// have this layout two columns. Column one is for the 
			// the progress indicator and column two is for the text label.
			_statusControlCompositeLayout = new GridLayout(2, false);
			// Zero margins and spacing let the separator, indicator and label sit flush inside the
			// strip.
			_statusControlCompositeLayout.marginHeight = 0;
			_statusControlCompositeLayout.marginWidth = 0;
			_statusControlCompositeLayout.marginBottom = 0;
			_statusControlCompositeLayout.marginTop = 0;
			_statusControlCompositeLayout.horizontalSpacing = 0;
			_statusControlCompositeLayout.verticalSpacing = 0;
			_statusControlComposite.setLayout(_statusControlCompositeLayout);
			
			this._statusControlsCompositeGridData = new GridData();
			
			_statusControlsCompositeGridData.grabExcessHorizontalSpace = true;
			_statusControlsCompositeGridData.horizontalAlignment = GridData.FILL;
			_statusControlComposite.setLayoutData(_statusControlsCompositeGridData);
			_statusControlComposite.addControlListener(new ControlListener() {

				public void controlMoved(ControlEvent e) {
					
				}

				// On resize, the children are laid out again, and then the label is stretched over
				// the composite's whole client area and repainted.
				public void controlResized(ControlEvent e) {
					_statusControlComposite.layout(true);
					_statusTextLabel.setBounds(_statusControlComposite.getClientArea());
					_statusTextLabel.redraw();
				}
			});
			
			_settingsListener = new Listener() {
				public void handleEvent(Event event) {
					// Runs for every settings change on the display. A disposed or hidden strip is
					// skipped, so a strip that was hidden during a change keeps its old colors
					// until the next settings event.
					if (_statusControlComposite.isDisposed() == false && _statusControlComposite.isVisible() == true) {
						setControlColorsAndFonts();
						_statusControlComposite.redraw();
					}
				}
			};
			
			// Registered on the current display, so the control must be created on the UI thread,
			// where Display.getCurrent() is non-null.
			Display.getCurrent().addListener(SWT.Settings, _settingsListener);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createControlComposite", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "createControlComposite");
		}
	}
	
	private void createTopSeparator() {
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		// Spans both columns of the two-column grid, so the separator fills its own row above the
		// indicator and label.
		data.horizontalSpan = 2;
		data.verticalIndent = 0;
		data.horizontalIndent = 0;
		
		_topSeparatorLabel = new Label(this._statusControlComposite, SWT.SEPARATOR | SWT.HORIZONTAL | 1);
		_topSeparatorLabel.setLayoutData(data);
	}
	
	private void createStatusTextControl() {
		_statusLabelGridData = new GridData();
		_statusLabelGridData.grabExcessHorizontalSpace = true;
		_statusLabelGridData.horizontalAlignment = GridData.FILL;
		_statusLabelGridData.horizontalSpan = 2;
		// The later assignment wins, so the label takes a single cell in the second column next to
		// the indicator.
		_statusLabelGridData.horizontalSpan = 1;
		_statusLabelGridData.verticalIndent = 5;
		_statusLabelGridData.horizontalIndent = 5;
		_statusLabelGridData.heightHint = 19;
		
		// On Windows the label height grows from 19 to 60 when the horizontal DPI is above 120: at
		// 96 DPI it stays 19, and at 144 DPI it becomes 60.
		if(Platform.getOS().equalsIgnoreCase("win32") && Display.getDefault().getDPI().x > 120){
			_statusLabelGridData.heightHint = 60;
		}
		
		_statusTextLabel = new Label(_statusControlComposite, SWT.NONE);
		_statusTextLabel.setLayoutData(_statusLabelGridData);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IStatusControl#setStatusText(java.lang.String)
	 */
	@Override
	public void setStatusText(String text) {
		if (_statusTextLabel != null) {
			_statusTextLabel.setText(text);
			_statusTextLabel.setToolTipText(text);
		}
	}

	@Override
	public void showControl(boolean display) {
		if (_statusControlComposite != null) {
			_statusControlComposite.setVisible(display);
			_statusControlsCompositeGridData.exclude = !display;
			// Hiding also stops the indicator and clears the text. Showing again does not restart
			// the animation, so callers call startAnimation themselves.
			if (display == false) {
				stopAnimation();
				
				this.setStatusText("");
			}
			// Lays out the parent again so the changed exclude flag takes effect at once.
			_parent.layout();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IStatusControl#startAnimation()
	 */
	@Override
	public void startAnimation() {
		if (_animatedControl != null) {
			_animatedControl.startAnimation();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.modeladapter.interfaces.IStatusControl#stopAnimation()
	 */
	@Override
	public void stopAnimation() {
		if (_animatedControl != null) {
			_animatedControl.stopAnimation();
		}
	}

	@Override
	public void dispose() {
		// Disposes only the indicator and removes the settings listener; the composite and labels
		// remain children of _parent. The call to Display.getCurrent() here also requires the UI
		// thread.
		if (_animatedControl != null) {
			_animatedControl.dispose();
		}
		if (_settingsListener != null) {
			Display.getCurrent().removeListener(SWT.Settings, _settingsListener);
		}
	}
		
	@Override
	public void showAnimationControl(boolean show) {
		if (_animatedControl != null) {
			// The animation is stopped before the indicator is hidden, so a hidden indicator has
			// no animation running.
			if (show == false) {
				this._animatedControl.stopAnimation();
			}
			_animatedControl.showControl(show);
			_animationControlGridData.exclude = !show;
			_statusControlComposite.layout();
		}
	}
	
	public void showStatusControl(boolean show) {
		if (_statusTextLabel != null) {
			_statusTextLabel.setVisible(show);
			// No layout is triggered here; the exclude flag is applied on the composite's next
			// layout pass.
			_statusLabelGridData.exclude = !show;
		}
	}
	
	public void setStatusControlForegroundColor(Color color) {
		if (_statusControlComposite != null) {
			_statusControlComposite.setForeground(color);
		}
	}
	
	public void setStatusControlBackgroundColor(Color color) {
		if (_statusControlComposite != null) {
			_statusControlComposite.setBackground(color);
		}
	}
	
	public void setStatusControlHeight(int height) {
		
	}
	
	public void setStatusControlWidth(int width) {
		
	}
	
	public void setStatusTextLabelFont(Font font) {
		if (_statusTextLabel != null) {
			_statusTextLabel.setFont(font);
		}
	}
		
	public void setStatusTextLabelForegroundColor(Color color) {
		if (_statusTextLabel != null) {
			_statusTextLabel.setForeground(color);
		}
	}
	
	public void setStatusTextLabelBackgroundColor(Color color) {
		if (_statusTextLabel != null) {
			_statusTextLabel.setBackground(color);
		}
	}
	
}
