/*
 * Provides the bundle activator and a static singleton for the auth UI bundle. Starting the bundle
 * does three things. It hooks a workbench listener that flags shutdown on
 * DefaultLoginContextService. It registers a PromptTrustManager as the X509TrustManager service.
 * Unless the provisioningOperation system property is set, it writes a default preference that
 * names the verification listener class. Later callers use the same bundle context:
 * getSwitcherService looks up a SwitcherService and caches it until stop, while
 * getX509CertTrustValidateService looks up the trust manager service again on every call.
 */
package com.ibm.rcp.internal.security.auth.ui;

import com.ibm.rcp.internal.security.auth.service.DefaultLoginContextService;
import com.ibm.rcp.security.ui.ssl.PromptTrustManager;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.X509TrustManager;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * Plug-in activator for the auth.ui bundle.
 * 
 */
public class Activator extends AbstractUIPlugin
{
  /**
   * Passed as the source class to every logp call in this activator.
   */
  private static final String CLASS_NAME = Activator.class.getName();
  private static final Logger logger = Logger.getLogger(Activator.class.getPackage().getName());

  /**
   * Set by the constructor and returned by getDefault, so it stays null until the framework
   * creates the activator.
   */
  private static Activator plugin;
  
  // bundle context
  private BundleContext context;
  /**
   * Node and key of the default-scope preference that start fills with the verification listener
   * class name.
   */
  private static final String VERIFICATION_PREFERENCE_NODE="com.ibm.rcp.security.update"; //$NON-NLS-1$
  private static final String VERIFICATION_PREFERENCE_KEY = "VERIFICATION_LISTENER";      //$NON-NLS-1$

  /**
   * Static cache filled lazily by getSwitcherService and reset to null in stop.
   */
  private static SwitcherService switcherService=null;
  /**
   * The constructor.
   */
  public Activator()
  {
    plugin = this;
  }

  /**
   * Get this instance.
   */
  public static Activator getDefault()
  {
    return plugin;
  }

  @Override
  public void start(BundleContext ctxt) throws Exception
  {
    super.start(ctxt);
    // Must be assigned before the service listener below is added, because that listener reads
    // this field rather than ctxt.
    context = ctxt;
    
    // Add workbench close listener
	if (PlatformUI.isWorkbenchRunning())
	{
	  PlatformUI.getWorkbench().addWorkbenchListener(new ShutdownMonitor());
	}
	else
	{
	  // The bundle starts before the workbench: the listener is added when the workbench
	  // registers itself as a service.
	  ctxt.addServiceListener(new ServiceListener() {
		public void serviceChanged(ServiceEvent event) {
		  // The filter only admits IWorkbench services, and the listener removes itself on the
		  // first registration, so only one ShutdownMonitor gets added.
		  if (event.getType() == ServiceEvent.REGISTERED) {
			context.removeServiceListener(this);
			((IWorkbench) context.getService(event.getServiceReference())).addWorkbenchListener(new ShutdownMonitor());
		  }
		}
	  }, "(" + Constants.OBJECTCLASS + "=" + IWorkbench.class.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	// the platform's SSL trust service, which the security provider's trust managers ask
	ctxt.registerService(X509TrustManager.class.getName(), new PromptTrustManager(), null);

	// set default verification listener
	if (System
			.getProperty("provisioningOperation") == null) { //$NON-NLS-1$

		   // Written to the default scope, so the value acts as a fallback for the node rather
		   // than as a user setting.
		   IEclipsePreferences defaultPreferences = new DefaultScope()
				.getNode(VERIFICATION_PREFERENCE_NODE);
		   if (defaultPreferences != null)
		     defaultPreferences.put(VERIFICATION_PREFERENCE_KEY, 
				"com.ibm.rcp.security.update.ui.PromptVerificationListener"); //$NON-NLS-1$
		   else
		   {
			   // When the node cannot be obtained, two SEVERE entries are logged and no default is
			   // set.
			   logger.logp(Level.SEVERE, CLASS_NAME,"start", Messages.Activator_bundlestart); //$NON-NLS-1$
			   logger.logp(Level.SEVERE, CLASS_NAME,"start", Messages.Activator_verification_node_not_found); //$NON-NLS-1$
		   }
	}
  }

  @Override
  public void stop(BundleContext context) throws Exception
  {
	  // Clearing the cache makes a later restart look up the switcher service again.
	  switcherService=null;
	  super.stop(context);
  }

  /**
   * Always returns true from preShutdown, so it never vetoes shutdown, forced or not; it only
   * marks the login service as shutting down.
   */
  private static class ShutdownMonitor implements IWorkbenchListener
  {

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchListener#preShutdown(org.eclipse.ui.IWorkbench, boolean)
     */
    public boolean preShutdown(IWorkbench workbench, boolean forced)
    {
      DefaultLoginContextService.setShutdownInProgress(true);
      return true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchListener#postShutdown(org.eclipse.ui.IWorkbench)
     */
    public void postShutdown(IWorkbench workbench)
    {
      //NO-OP
    }
  }
  
  public SwitcherService getSwitcherService() {
	// The lookup runs only while nothing is cached and after start has set the context. Any
	// exception is logged at FINE and null is returned, so the next call tries again.
	if (switcherService == null && context != null){
      try{
    	switcherService=(SwitcherService) context.getService(context.getServiceReference(SwitcherService.class.getName()));
      }catch(Exception e){ 
    	  logger.logp(Level.FINE, CLASS_NAME,"getSwitcherService", "switch service is not registered");  //$NON-NLS-1$//$NON-NLS-2$
       }
	}
	return switcherService;
  }
  
  /**
   * Not cached. If several trust managers are registered, the framework picks one by service
   * ranking. A null reference or any exception yields null, logged at FINEST.
   */
  public X509TrustManager getX509CertTrustValidateService(){
	  X509TrustManager x509CertTrustValidateService=null;
	  try{
		  ServiceReference reference = context.getServiceReference(X509TrustManager.class.getName());
		  x509CertTrustValidateService= (reference != null) ? 
				  (X509TrustManager) context.getService(reference) : null;
		   if(x509CertTrustValidateService == null)
		   {	
			   logger.logp(Level.FINEST, CLASS_NAME,
		      	  	"getX509CertTrustValidateService",  //$NON-NLS-1$
		      	  		"SSL certificate validating service unavailable"); //$NON-NLS-1$
			}	      
	  }catch(Exception e){
		  logger.logp(Level.FINEST, CLASS_NAME,
		      	  	"getX509CertTrustValidateService",  //$NON-NLS-1$
		      	  	"SSL certificate validating service unavailable"); //$NON-NLS-1$
	  }
	  return x509CertTrustValidateService;
  }
}
