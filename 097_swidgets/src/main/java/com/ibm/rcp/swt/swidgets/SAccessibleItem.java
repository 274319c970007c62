package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

/**
 * <code>SAccessibleItem</code> is base class for this SWidgets items that need to be 
 * explicity accessible by an external framework (e.g. help based on text)
 */
public abstract class SAccessibleItem extends Item {
	
	/** The <code>Accessible</code> of this item */
	protected Accessible accessible = null;
	
	/**
	 * Constructs a new instance of this class given its style value and parent.
	 * 
	 * @param parent an owner composite for the item
	 * @param style the style of the component
	 */
	public SAccessibleItem (Widget parent, int style) {
		super(parent, style);
	}

	/**
	 * Constructs a new instance of this class given its style value and parent and its index.
	 * 
	 * @param parent an owner composite for the item
	 * @param style the style of the component
	 * @param index ignored
	 */
	public SAccessibleItem (Widget parent, int style, int index) {
		// The index is not passed on, so this behaves exactly like the two-argument constructor.
		this(parent, style);
	}
	/**
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	public void dispose () {
		// prevent from multiple disposal
		if (isDisposed ()) return;
		// The accessible is released only after the item itself is disposed, and only once, since
		// a second call returns early above.
		super.dispose();
		if (accessible != null) {
			accessible.dispose();
			accessible = null;
		}		
	}
	
	/**
	 * Gets the accessible object for the receiver, creating one if
	 * necessary.
	 * If one is created, add accessible listeners to it.
	 * @param parentAccessible the accessible to set as parent of the one created
	 * @return the accessible
	 */
	public Accessible getAccessible (Accessible parentAccessible) {
		// The parent is used only on the first call; later calls return the existing accessible
		// whatever parent they pass.
		if (accessible == null) {
			accessible = new Accessible (parentAccessible);
			// This runs once, after the field is set, so subclasses can read it.
			initAccessible();
		}
		return accessible;
	}

	/**
	 * Initializes the accessible support after the <code>Accessible</code> has been created
	 */
	abstract protected void initAccessible();
}
