package com.ibm.rcp.toolbox.internal.wizard;

import com.ibm.rcp.toolbox.wizards.BaseBuilderWizard;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

/**
 * An addition to the Eclipse IWizardNode interface, allowing a node to create the wizard
 * only when needed. The instanciated wizard is kept, and destroy when the node is disposed.
 * 
 *
 */
public abstract class LazyWizardNode implements IWizardNode
{
  private BaseBuilderWizard w;

  /**
   * {@inheritDoc}
   * <p>
   * It disposes the created wizard.
   * 
   * @see IWizardNode#dispose()
   */
  public void dispose()
  {
    // Keeps the reference, so getWizard returns the disposed wizard until destroyWizard clears it.
    if (w != null) {
      w.dispose();
    }
  }
  
  protected void destroyWizard() {
    dispose();
    // Cleared after disposal, so the next getWizard creates a new wizard.
    w = null;
  }

  /**
   * {@inheritDoc}
   * @see IWizardNode#getExtent()
   */
  public Point getExtent()
  {
    return new Point(-1,1);
  }
  
  public boolean isContentCreated() {
    if (w != null) {
      return true;
    }
    
    return false;
  }

  /**
   * {@inheritDoc}
   * <p>
   * This method only calls the first time {@link #getWizardLazily()} to create the wizard.
   * 
   * @see IWizardNode#getWizard()
   */
  public final IWizard getWizard()
  {
    if (w == null) {
      w = getWizardLazily();
    }
    return w;
  }
  
  /**
   * Called the first time {@link #getWizard()} is called, in order to create and initialize the wrapped wizard lazily.
   * @return The wrapped wizard.
   */
  public abstract BaseBuilderWizard getWizardLazily();
  
  public void setUrl( String text )
  {
    // Does nothing before the wizard exists; the URL is not kept for later.
    if (w != null) {
      w.setUrl( text );
    }
  }
}
