/*
 * Wraps the toolbox feeds view so the adapter adjusts its startup memento first, then registers a
 * WSDL for it once the parent has initialized.
 */
package com.ibm.rcp.toolbox.ca.adapter.views;

import com.ibm.rcp.toolbox.ca.adapter.CAViewAdapter;
import com.ibm.rcp.toolbox.internal.cae.IParameterizedViewPart;
import com.ibm.rcp.toolbox.ca.adapter.WSDLHelper;
import com.ibm.rcp.toolbox.feeds.ToolboxFeedsView;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

public class ExtendableFeedsViewPart2
  extends ToolboxFeedsView
  implements IParameterizedViewPart
{
  public static String ID = "com.ibm.rcp.toolbox.ca.adapter.views.ExtendableFeedsViewPart2";
  
  public void init(IViewSite site, IMemento memento)
    throws PartInitException
  {
    // The adapted memento is stored in the inherited field and passed on, so the parent
    // initializes from the adapted state.
    this.memento = new CAViewAdapter().preInit(this, site, memento);
    super.init(site, this.memento);
    WSDLHelper.registerWSDL(this, site);
  }
  
  public void dispose()
  {
    // The adapter gets the view before the parent's disposal runs.
    new CAViewAdapter().dispose(this);
    super.dispose();
  }
}
