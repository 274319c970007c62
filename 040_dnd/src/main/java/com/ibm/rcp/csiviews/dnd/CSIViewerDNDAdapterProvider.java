/*
 * Resolves drag-source and drop adapters for a JFace viewer through ViewerFormatRegistry, keyed by
 * a format ID. Each public factory first asks the registry for the provider of the requested ID.
 * It falls back to the provider of the registry's default format if that lookup throws
 * CoreException or NullPointerException, or yields a null adapter. Failures for the requested
 * format are logged at INFO with the format ID as parameter. Failures for the default are logged
 * at SEVERE, and the caller then receives null. All methods are static and share only the logger.
 */
package com.ibm.rcp.csiviews.dnd;

import com.ibm.workplace.ui.widgets.calendar.ViewerFormatRegistry;
import com.ibm.workplace.ui.widgets.dnd.AbstractDragSourceAdapter;
import com.ibm.workplace.ui.widgets.dnd.AbstractViewerDropAdapter;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.Viewer;

/**
 * Main class used to retrieve the DND(Drag&DropAdapter) providers based on the specified format ID. 
 */
public class CSIViewerDNDAdapterProvider
{
	/**
	 * The logger is bound to a resource bundle, so the LogRecord messages below are bundle keys
	 * that the logging formatter localizes, filling record parameters into the localized text.
	 */
	private static final Logger LOGGER = Logger.getLogger(CSIViewerDNDAdapterProvider.class.getName(), 
																	"com.ibm.rcp.csiviews.dnd.dnd"); //$NON-NLS-1$
	
	/**
	 * Method to retrieve the DND source adapter provider from the framework, and create 
	 * the source drag adapter from the provider.
	 * If no DND source adapter provider exists defined for the specified 
	 * format ID, then return the default DND source adapter. 
	 * 
	 * @param viewer - viewer instance to create drag source adapter
	 * @param formatID
	 * @return the created drag source adapter, or the default drag source adapter in case there is an exception. 
	 */
	 public static AbstractDragSourceAdapter createDragSourceAdapter(
			  																  Viewer viewer, String formatID)
	  {
		  // Stays null unless the provider call returns normally, which lets the finally block
		  // tell whether a fallback is needed.
		  AbstractDragSourceAdapter dragAdapter = null;
		  
		  try
		  {
			  // This is a two-step lookup: the registry supplies a provider for formatID, and that
			  // provider builds the adapter for this viewer. A NullPointerException anywhere in
			  // this chain lands in the second catch.
			  dragAdapter = ViewerFormatRegistry.createDragSourceAdapterProvider(formatID).createDragSourceAdapter(viewer);  
		  }
		  catch (CoreException ce)
		  {
			  // The guard skips building the record when INFO is disabled; INFO fits because a
			  // default adapter still follows.
			  if(LOGGER.isLoggable(Level.INFO)) {
				  LogRecord logRecord =
					  new LogRecord( Level.INFO, "err.dndadapterprovider.create.dragsourceadapter.exception"); //$NON-NLS-1$
				  

				  // Copying the logger name and bundle onto the record lets handlers localize the
				  // key; formatID becomes the message parameter and the exception the attached
				  // cause.
				  logRecord.setLoggerName(LOGGER.getName());
				  logRecord.setResourceBundle(LOGGER.getResourceBundle());
				  logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
				  logRecord.setParameters(new Object[] {formatID});
				  logRecord.setThrown(ce);

				  LOGGER.log(logRecord);
			  } 
		  }catch( NullPointerException npe)
		  {
			  if(LOGGER.isLoggable(Level.INFO)) {
				  LogRecord logRecord =
					  new LogRecord( Level.INFO, "err.dndadapterprovider.create.dragsourceadapter.exception"); //$NON-NLS-1$
				  

				  logRecord.setLoggerName(LOGGER.getName());
				  logRecord.setResourceBundle(LOGGER.getResourceBundle());
				  logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
				  logRecord.setParameters(new Object[] {formatID});
				  logRecord.setThrown(npe);

				  LOGGER.log(logRecord);
			  } 
		  }finally
		  {
			  // Runs after a normal return as well as after either catch, so a provider that
			  // returns null also ends with the default adapter. Example: a formatID with no
			  // provider throws CoreException, the INFO record is written, and the default
			  // format's adapter is returned.
			  if(dragAdapter == null)
			  {
				  dragAdapter = createDefaultDragSourceAdapter(viewer);
			  }
		  }
		  
		  return dragAdapter;
	  }

	/**
	 * Builds the adapter from the provider for ViewerFormatRegistry.getDefault().getFormatID() and
	 * returns null if that also fails, so createDragSourceAdapter can hand null to its caller.
	 */
	private static AbstractDragSourceAdapter createDefaultDragSourceAdapter(Viewer viewer) {

		  AbstractDragSourceAdapter dragAdapter = null;
		 	
		  try
		  {
			  dragAdapter = ViewerFormatRegistry.createDragSourceAdapterProvider(ViewerFormatRegistry.getDefault().getFormatID()).createDragSourceAdapter(viewer);
		  }
		  catch(CoreException ce)
		  {
			  // SEVERE, since no further fallback remains; no parameters are set because no format
			  // ID was passed in.
			  if(LOGGER.isLoggable(Level.SEVERE)) 
			  {
				  LogRecord logRecord =
					  new LogRecord( Level.SEVERE, "err.dndadapterprovider.create.defaultdragsourceadapter.exception"); //$NON-NLS-1$ 
				  

				  logRecord.setLoggerName(LOGGER.getName());
				  logRecord.setResourceBundle(LOGGER.getResourceBundle());
				  logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
				  logRecord.setThrown(ce);

				  LOGGER.log(logRecord);
			  }
		  } 	
		  catch( NullPointerException npe )
		  {
			  if(LOGGER.isLoggable(Level.SEVERE)) 
			  {
				  LogRecord logRecord =
					  new LogRecord( Level.SEVERE, "err.dndadapterprovider.create.defaultdragsourceadapter.exception"); //$NON-NLS-1$ 
				  

				  logRecord.setLoggerName(LOGGER.getName());
				  logRecord.setResourceBundle(LOGGER.getResourceBundle());
				  logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
				  logRecord.setThrown(npe);

				  LOGGER.log(logRecord);
			  }
		  }
		  
		  return dragAdapter;
	  }

	 /**
	  * Drop-side counterpart of createDragSourceAdapter with the same order: requested format
	  * first, INFO log on failure, then the default format in finally.
	  */
	 public static AbstractViewerDropAdapter createDropAdapter(
			  																  Viewer viewer, String formatID)
	  {
		  AbstractViewerDropAdapter dropAdapter = null;

		  try
		  {
			  dropAdapter = ViewerFormatRegistry.createDropAdapterProvider(formatID).createDropAdapter(viewer);
		  }
		  catch (CoreException ce)
		  {
			  if(LOGGER.isLoggable(Level.INFO)) {
				  LogRecord logRecord =
					  new LogRecord( Level.INFO, "err.dndadapterprovider.create.dropadapter.exception"); //$NON-NLS-1$
				  

				  logRecord.setLoggerName(LOGGER.getName());
				  logRecord.setResourceBundle(LOGGER.getResourceBundle());
				  logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
				  logRecord.setParameters(new Object[] {formatID});
				  logRecord.setThrown(ce);

				  LOGGER.log(logRecord);
			  } 
		  }catch(NullPointerException npe)
		  {
			  if(LOGGER.isLoggable(Level.INFO)) {
				  LogRecord logRecord =
					  new LogRecord( Level.INFO, "err.dndadapterprovider.create.dropadapter.exception"); //$NON-NLS-1$
				  

				  logRecord.setLoggerName(LOGGER.getName());
				  logRecord.setResourceBundle(LOGGER.getResourceBundle());
				  logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
				  logRecord.setParameters(new Object[] {formatID});
				  logRecord.setThrown(npe);

				  LOGGER.log(logRecord);
			  } 
		  }  
		  finally
		  {
			  // A null drop adapter triggers the default, whether it comes from a caught exception
			  // or from a provider that returned null.
			  if(dropAdapter == null)
			  {
				  dropAdapter = createDefaultDropAdapter(viewer);
			  }
		  }
		  
		  return dropAdapter;
	  }

	/**
	 * Same fallback as createDefaultDragSourceAdapter, but for drop adapters; the result is null
	 * when the default provider fails too.
	 */
	private static AbstractViewerDropAdapter createDefaultDropAdapter(
			Viewer viewer) {
		AbstractViewerDropAdapter dropAdapter = null;
		
		try
		{
			dropAdapter = ViewerFormatRegistry.createDropAdapterProvider(ViewerFormatRegistry.getDefault().getFormatID()).createDropAdapter(viewer);
		}
		catch (CoreException ce)
		{
			if(LOGGER.isLoggable(Level.SEVERE)) 
			{
				LogRecord logRecord =
					new LogRecord( Level.SEVERE, "err.dndadapterprovider.create.defaultdropadapter.exception"); //$NON-NLS-1$
				

				logRecord.setLoggerName(LOGGER.getName());
				logRecord.setResourceBundle(LOGGER.getResourceBundle());
				logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
				logRecord.setThrown(ce);
				LOGGER.log(logRecord);
			}
		}catch(NullPointerException npe)
		{
			if(LOGGER.isLoggable(Level.SEVERE)) 
			{
				LogRecord logRecord =
					new LogRecord( Level.SEVERE, "err.dndadapterprovider.create.defaultdropadapter.exception"); //$NON-NLS-1$
				

				logRecord.setLoggerName(LOGGER.getName());
				logRecord.setResourceBundle(LOGGER.getResourceBundle());
				logRecord.setResourceBundleName(LOGGER.getResourceBundleName());
				logRecord.setThrown(npe);
				LOGGER.log(logRecord);
			}
		}
			// May be null; createDropAdapter passes it on unchanged.
			return dropAdapter;
	}
}
