package com.ibm.rcp.csiactions.actionhandler;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.progress.UIJob;

/**
 * An action that forwards its state changes and, for global actions, its
 * selection as property change events whose source is the id of the target
 * action.
 */

class PairedAction extends Action {

	/**
	 * Every event uses the finder's target action id as its source. The finder must therefore be
	 * set before any setter or run fires, otherwise getSource throws NullPointerException.
	 */
	private ITargetActionFinder _targetActionFinder;
	private boolean _globalAction;
	private Runnable _runnable;
	private boolean visible = true;
	
	/**
	 * Constructor of global action
	 * 
	 * @param text
	 * @param style
	 * @param id
	 */
	public PairedAction(String text, int style, String id) {
		// A global action has no runnable; it fires a run event instead.
		this(text, style, id, null);
		_globalAction = true;
	}
	
	
	/**
	 * Constructor for local action
	 * @param text
	 * @param style
	 * @param id
	 * @param runnable
	 */

	public PairedAction(String text, int style, String id, Runnable runnable) {
		super(text, style);
		setId(id);
		_runnable = runnable;
	}
	
	/**
	 * Only the text, style and id are copied from the given action.
	 */
	public PairedAction(IAction action) {
	    super(action.getText(), action.getStyle());
	    setId(action.getId());
	}

	/**
	 * Runs a local action in the UI thread; a global action fires a run event.
	 */

	public void run() {
		// A local action runs its runnable later, in a hidden system UIJob, so run returns before
		// the runnable executes. A global action fires GLOBAL_ACTION_RUN with its checked state as
		// the new value.
		if (_globalAction == false) {
			UIJob job = new UIJob("") {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					_runnable.run();
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
		} else {
			firePropertyChangeEvent("GLOBAL_ACTION_RUN",
					isChecked());
		}
	}

	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// The event fires after the superclass call, so it carries the new state. Its old value is
		// always null, so an event is sent on every call, even when the value did not change.
		firePropertyChangeEvent(getCheckedProperty(), isChecked());
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		firePropertyChangeEvent(getEnabledProperty(), isEnabled());
	}
	
	public void setVisible(boolean visible) {
	    // Visibility is held only here and fires an event on every call, even when unchanged.
	    this.visible = visible;
	    firePropertyChangeEvent(getVisibleProperty(), visible);
	}
	
	public boolean isVisible() {
	    return visible;
	}

	public void setImageDescriptor(ImageDescriptor descriptor){
		super.setImageDescriptor(descriptor);
		// The icon event carries the new descriptor as its new value.
		firePropertyChange(new PropertyChangeEvent(getSource(), getSetIconProperty(), null, descriptor));
	}

	private void firePropertyChangeEvent(String property, boolean result) {
		Boolean boolResult = new Boolean(result);
		PropertyChangeEvent event = new PropertyChangeEvent(getSource(),
				property, null, boolResult);
		firePropertyChange(event);
	}

	public void setTargetActionFinder(ITargetActionFinder grabber) {
		_targetActionFinder = grabber;
	}

	protected String getCheckedProperty() {
		return "GLOBAL_ACTION_CHECKED";
	}

	protected String getEnabledProperty() {
		return "GLOBAL_ACTION_ENABLED";
	}
	
	protected String getVisibleProperty() {
	    return "GLOBAL_ACTION_VISIBLE";
	}
	
	protected String getSetIconProperty(){
		return "GLOBAL_ACTION_SET_ICON";
	}

	protected String getSource() {
		return _targetActionFinder.getTargetActionID();
	}
}
