/*
 * Shows a white page over its parent whose text is a row of dots that grows and resets while work
 * runs. The constructor builds the composite and a read-only StyledText but leaves the animation
 * idle; showControl(true) schedules the AnimationJob, while showControl(false) and dispose cancel
 * it. The job shares _loadingPageText with the widget code and stops rescheduling once that widget
 * is disposed. Resize listeners keep the composite and the text stretched over the parent's client
 * area.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.eclipse.ui.interfaces.ILoadingPage;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.progress.UIJob;

/**
 * This object is used to show a custom loading page whose text
 * animates to indicate to the user that something is running.
 */

public class LoadingPage implements ILoadingPage {
	
	private Composite _parent = null;
	/**
	 * Kept so showControl can set exclude, which lets a GridLayout parent skip the page while it
	 * is hidden.
	 */
	private GridData _loadingPageCompositeGridData = null;
	private StyledText _loadingPageText = null;
	private StyleRange _loadingPageStyleRange = null;
	private Composite _loadingPageComposite = null;
	/**
	 * Created once and reused; _index is not reset on cancel, so showing the page again resumes
	 * the dot count where it stopped.
	 */
	private AnimationJob _loadingAnimation = null;
	
	private IUIResources _uir = null;
	
	private static final String CLASS_NAME = LoadingPage.class.getName();
	private static LoggingHelper _loggingHelper = null;
	
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(WelcomePage.class.getPackage().getName());
		}
		return _loggingHelper;
	}
	
	/**
	 * Job that appends a growing row of dots to the loading text and
	 * reschedules itself.
	 */
	protected class AnimationJob extends UIJob {
		/**
		 * Number of dots to draw on the next run; it starts at 0, so the first run shows no dots.
		 */
		private int _index = 0;
		public AnimationJob() {
			super("Loading Page Animation");
			this.setPriority(Job.INTERACTIVE);
		}
		/* (non-Javadoc)
		 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public IStatus runInUIThread(IProgressMonitor monitor) {
			String text = null;
			StringBuffer buffer = new StringBuffer();	
			try {	
				if (_loadingPageText != null) {
					for (int i = 0; i < _index; i++) {
						buffer.append(".");
					}
					// Returning here, before schedule is reached, ends the loop once the text is
					// disposed.
					if (_loadingPageText.isDisposed() == true) {
						return Status.OK_STATUS;
					}
					_loadingPageText.setText(buffer.toString());
					if (_index > 6) {
						_index = 1;
					} else {
						_index++;
					}
					
					this.schedule(500);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			return Status.OK_STATUS;
		}
	}
	
	public LoadingPage(Composite parent, IUIResources uir) {
		_parent = parent;
		_uir = uir;
		_loadingAnimation = new LoadingPage.AnimationJob();
		this.createLoadingControl();
	}
	
	private IUIResources getUIResources() {
		return _uir;
	}

	/**
	 * Exceptions are logged and swallowed, so the fields set after the failing step can stay null;
	 * isVisible and showControl guard against a null composite.
	 */
	private void createLoadingControl() {
		
		Object data = null;
			
		String loadingText = "";
		
		try {
			getLogger().logTraceEnter(CLASS_NAME, "createStartupLoadingPage");
			    
			_loadingPageComposite =
				new Composite(_parent, SWT.NONE);
			  _loadingPageComposite.setBackground(
				  _parent
						  .getDisplay()
					.getSystemColor(SWT.COLOR_WHITE));
			  
			_loadingPageComposite.addControlListener(new ControlListener() {
			
				public void controlMoved(ControlEvent e) {
					
				}
			
				/* (non-Javadoc)
				 * @see org.eclipse.swt.events.ControlListener#controlResized(org.eclipse.swt.events.ControlEvent)
				 */
				public void controlResized(ControlEvent e) {
					// Pins the page to the parent's full client area on every resize rather than
					// leaving placement to the parent's layout.
					_loadingPageComposite.setBounds(_parent.getClientArea());										   
				}				
			});
		
		
			_loadingPageCompositeGridData = new GridData();
			_loadingPageCompositeGridData.grabExcessHorizontalSpace = true;
			_loadingPageCompositeGridData.grabExcessVerticalSpace = true;
			_loadingPageCompositeGridData.horizontalAlignment = GridData.FILL;
			_loadingPageCompositeGridData.verticalAlignment = GridData.FILL;
		
			_loadingPageComposite.setLayoutData(_loadingPageCompositeGridData);
			FillLayout layout = new FillLayout();
			_loadingPageComposite.setLayout(layout);
			
			_loadingPageText = new StyledText(_loadingPageComposite,SWT.MULTI | SWT.WRAP);
			_loadingPageText.setText(loadingText);
			_loadingPageStyleRange = new StyleRange();
			_loadingPageText.setFont(getUIResources().getLoadingPageFont());
			_loadingPageStyleRange.foreground = getUIResources().getCategoryColor();
			_loadingPageStyleRange.background = _parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
			_loadingPageText.setStyleRange(_loadingPageStyleRange);

			_loadingPageText.setBounds(_parent.getClientArea());
			_loadingPageText.setEditable(false);
		
			_loadingPageText.addControlListener(new ControlListener() {
											   
				public void controlMoved(ControlEvent e) {
					
				}
			
				/* (non-Javadoc)
				 * @see org.eclipse.swt.events.ControlListener#controlResized(org.eclipse.swt.events.ControlEvent)
				 */
				public void controlResized(ControlEvent e) {
					_loadingPageText.setBounds(_parent.getClientArea());										   
				}				
			});
				
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createStartupLoadingPage", e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "createStartupLoadingPage");
		}
	}

	@Override
	public boolean isVisible() {
		boolean result = false;
		// Returns false when the composite was never built or has been disposed.
		if ((_loadingPageComposite != null) && (_loadingPageComposite.isDisposed() == false)) {
			result = _loadingPageComposite.isVisible();
		}
		
		return result;
	}

	@Override
	public void showControl(boolean display) {
		if ((_loadingPageComposite != null) && (_loadingPageComposite.isDisposed() == false)) {
			_loadingPageComposite.setVisible(display);
			// exclude only takes effect on the parent's next layout pass, and this method does not
			// call layout itself.
			_loadingPageCompositeGridData.exclude = !display;
			if (display == true) {
				_loadingAnimation.schedule();
			}
			else {
				_loadingAnimation.cancel();
			}

    	}
	}
	
	@Override
	public void dispose() {
		// Only stops the animation; the composite and text are not disposed here and stay children
		// of _parent.
		_loadingAnimation.cancel();
		
	}
}
