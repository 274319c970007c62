/*
 * Wraps the web page view: the adapter adjusts the startup memento before the parent initializes
 * from it, and WSDL registration runs synchronously right afterward.
 */
package com.ibm.rcp.toolbox.ca.adapter.views;

import com.ibm.rcp.toolbox.ca.adapter.CAViewAdapter;
import com.ibm.rcp.toolbox.internal.cae.IParameterizedViewPart;
import com.ibm.rcp.toolbox.ca.adapter.WSDLHelper;
import com.ibm.rcp.toolbox.web.provider.WebPageView;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

public class WebPageView2
  extends WebPageView
  implements IParameterizedViewPart
{
  public static final String ID = "com.ibm.rcp.toolbox.ca.adapter.views.WebPageView2";
  
  public void init(IViewSite site, IMemento memento)
    throws PartInitException
  {
    // A new adapter is created here and another in dispose, so no state passes between the two
    // calls through an adapter instance.
    IMemento m = new CAViewAdapter().preInit(this, site, memento);
    super.init(site, m);
    WSDLHelper.registerWSDL(this, site);
  }
  
  public void dispose()
  {
    new CAViewAdapter().dispose(this);
    super.dispose();
  }
}
