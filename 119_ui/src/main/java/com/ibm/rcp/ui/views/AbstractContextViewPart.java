package com.ibm.rcp.ui.views;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * This base class supports context inheritance. All view implementations
 * that need such support should inherit from this class. The default
 * createPartControl does the following:
 * 1. check if context is non-null in which case it does nothing 2. if it's
 * null, then get the unique key associated with this view part via a call to
 * ViewContextHelper.getKey(this), 3. do a getContext on the
 * ViewContextHelper, passing the key obtained before 4. setContext on the view
 * with the context.
 * 
 */
public abstract class AbstractContextViewPart extends ViewPart{

	private Object context;

	/**
	 * @param context
	 *            The context to set
	 */
	public void setContext(Object context) {
		this.context = context;
	}

	/**
	 * @return the context
	 */
	public Object getContext() {
		return this.context;
	}
	
	/**
	 * This method provides a default implementation for view context
	 * inheritance.
	 * 
	 * @param parent
	 *            the parent Composite View
	 */
	public void createPartControl(Composite parent) {
		// A context set before the control is created is kept; the helper lookup runs only when
		// none has been set.
		if (getContext() == null) {
			// Any exception from the key or context lookup is swallowed, so the view is still
			// created with a null context.
			try {
				String key = ViewContextHelper.getInstance().getKey(this);
				Object context = ViewContextHelper.getInstance().getContext(key);
				if (context != null) {
					setContext(context);
				}
			} catch (Exception e) {
				// context lookup failures are ignored
			}
		}
	}
}
