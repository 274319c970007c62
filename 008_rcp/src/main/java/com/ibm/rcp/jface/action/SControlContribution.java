package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SMenuItem;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * A contribution item which controls SWT controls.
 * Most importantly, subclasses must implement the
 * <code>createControl</code> framework method to create the control.
 */
public abstract class SControlContribution extends ContributionItem implements ISContributionItem
{
	/**
	 * Create a contribution item with no id.
	 */
	public SControlContribution() 
	{
		this(null);
	}
	
	/**
	 * Create a contribution item with the given id.
	 * 
	 * @param id the id
	 */
	public SControlContribution(String id) 
	{
		super(id);
	}
	
	/**
	 * Create an instance of Control appropriate for the parent provided.
	 * @param parent The composite to act as parent.
	 * @return The instance of Control that this contribution represents.
	 */
	protected abstract Control createControl(Composite parent);
	
	protected int computeWidth(Control control) 
	{
		// The preferred width of the control. Passing true flushes cached layout data so the size
		// reflects the current contents.
		return control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
	}

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IContributionItem#fill(org.eclipse.swt.widgets.Composite)
     */
    public final void fill(Composite parent) 
    {
      // The control is created directly in the composite with no item around it, and its placement
      // is left to the parent's layout.
      createControl(parent);
    }
	
    /**
     * A control cannot be added to a menu.
     */
    public final void fill(Menu parent, int index) 
    {
      // This always fails the assertion. The method is final so subclasses cannot allow controls
      // in a plain Menu.
      Assert.isTrue(false, "Can't add a control to a menu"); //$NON-NLS-1$
    }

    public void fill(SMenu menu, int index) 
    {
      // The SMenu itself is the parent of the control. When createControl returns null, no menu
      // item is added.
      Control control = createControl(menu);
      if (control != null) 
      {
        SMenuItem mi = new SMenuItem(menu, SWT.NONE);
        mi.setControl(control);
      }
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.jface.action.ISContributionItem#fill(com.ibm.rcp.swt.swidgets.SToolBar, int)
     */
    public void fill(SToolBar parent, int index) 
    {
      Control control = createControl(parent);
      if (control != null) 
      {
        // A separator-style tool item at the given index hosts the control. Its width is set
        // explicitly from the control's preferred size.
        SToolItem ti = new SToolItem(parent, SWT.SEPARATOR, index);
        ti.setControl(control);
        ti.setWidth(computeWidth(control));
      }
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.jface.action.ISContributionItem#fill(com.ibm.rcp.swt.swidgets.SCoolBar, int)
     * This is here to NOT add this control to an SCoolBar
     */
    public void fill(SCoolBar parent, int index) 
    {
      // This always fails the assertion, so the control can never be placed on an SCoolBar.
      Assert.isTrue(false, "Can't add a control to a coolbar"); //$NON-NLS-1$
    }
}
