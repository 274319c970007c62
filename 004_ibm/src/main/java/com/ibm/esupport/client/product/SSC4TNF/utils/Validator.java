/*
 * Builds a plain-text report on how the bundles of an OSGi framework resolve. getValidation first
 * calls init, which loads a resolver State: either the running framework's own state, or one read
 * from an installation directory by copying its persisted .state and .lazy files into the system
 * temp directory and resolving them there. It then indexes every bundle by name and writes one
 * line per bundle. For each unresolved bundle it adds the resolver errors and unsatisfied
 * constraints, and gathers leaf constraints into missingLeafs for a closing summary. All of this
 * lives in static fields that each call overwrites, so two calls running at once would share the
 * same state and maps.
 */
package com.ibm.esupport.client.product.SSC4TNF.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.osgi.service.resolver.BundleDescription;
import org.eclipse.osgi.service.resolver.ImportPackageSpecification;
import org.eclipse.osgi.service.resolver.PlatformAdmin;
import org.eclipse.osgi.service.resolver.Resolver;
import org.eclipse.osgi.service.resolver.ResolverError;
import org.eclipse.osgi.service.resolver.State;
import org.eclipse.osgi.service.resolver.StateHelper;
import org.eclipse.osgi.service.resolver.StateObjectFactory;
import org.eclipse.osgi.service.resolver.VersionConstraint;
import org.eclipse.osgi.storagemanager.StorageManager;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class Validator 
{
	/**
	 * Set by init and read by every report writer; helper is taken from it and answers the
	 * unsatisfied-constraint queries.
	 */
	private static State state =null;
	private static StateHelper helper =  null; 
	/**
	 * Keyed by bundle symbolic name; when two bundles share a name, the later one in getBundles
	 * order replaces the earlier, so getMessageFor only ever sees one of them.
	 */
	private static Map allBundles = new HashMap();;
	/**
	 * Keyed by constraint name, so a leaf reported by several unresolved bundles appears once in
	 * the summary, holding the last one stored.
	 */
	private static Map missingLeafs= new HashMap();;
	
	public Validator()
	{
	}

	/**
	 * Returns the report text; any exception is printed and whatever text was built so far is
	 * returned, so a failure inside init yields an empty string. A null location reports on the
	 * running framework instead of an installation directory.
	 */
	public static String getValidation(BundleContext ctx, String location)
	{
		StringBuffer buff = new StringBuffer();
		try
		{
			init(ctx, location);		
			// Cleared on every call so bundles and leaves from a previous run do not leak into
			// lookups or the summary.
			allBundles.clear();
			missingLeafs.clear();
			BundleDescription[] allBDes = state.getBundles();
			// The name index is filled completely before writing starts, because getMessageFor
			// looks up constraint names in it while bundles are still being written.
			for ( int j=0; j<allBDes.length; j++ )
			{
				allBundles.put(allBDes[j].getName(), allBDes[j]);
			}
			buff.append("Plugin Validation run on ").append(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z").format(new Date())).append("\n\n");
			for ( int i=0; i<allBDes.length; i ++)
			{
				// The index is the bundle's position in getBundles order and is printed as bundle
				// num, starting at 0.
				write (buff, allBDes[i],i);
			}
			// Runs after every bundle is written, since missingLeafs is filled as a side effect of
			// writing the unresolved ones.
			writeMissingLeafs(buff);
		}
		catch ( IOException io)
		{
			io.printStackTrace();
		}
		catch ( Exception e)
		{
			e.printStackTrace();
		}
		return buff.toString();
	}
	
	private static void writeMissingLeafs(StringBuffer buff)
	{
		// When every bundle resolved no leaves were recorded and nothing is appended.
		if ( !missingLeafs.isEmpty()) 
		{
			buff.append("\n\n");
			buff.append("Summary of Resource Constraints:").append("\n");
			buff.append("\n");
			Iterator it = missingLeafs.keySet().iterator();
			while ( it.hasNext())
			{
				String key = (String)it.next();
				VersionConstraint val = (VersionConstraint)missingLeafs.get(key);
				buff.append("\t\t");
				buff.append("constraint='").append(val).append("'").append("\n");
			}
		}
	}
	/**
	 * Gets the PlatformAdmin service and releases it in the finally block, whichever branch loads
	 * the state.
	 */
	private static void init(BundleContext bundleContext, String location) throws IOException
	{	
		StateObjectFactory factory = StateObjectFactory.defaultFactory;
		ServiceReference sr = bundleContext.getServiceReference(PlatformAdmin.class
				.getName());
		PlatformAdmin _platLoader = (PlatformAdmin) bundleContext
				.getService(sr);
		try
		{

		if (location != null) 
		{
		// read the state from the actual eclipse installation directory
			String tempDir = System.getProperty("java.io.tmpdir");
			// The storage manager is created read-only with lock mode none, so it only looks up
			// the installation's managed files.
			StorageManager sm = new StorageManager(new File(location), "none",
					true);
			sm.open(true);
			try
			{
			// lookup with false fetches the existing managed file for the name without registering
			// a new one.
			File stateFile = sm.lookup(".state", false);
			File lazyFile = sm.lookup(".lazy", false);
			// The copies keep the names .state and .lazy because readState is given a directory
			// and reads those names from it; deleteOnExit removes them when the JVM exits.
			File newStateFile = new File(tempDir, ".state");
			File newLazyFile = new File(tempDir, ".lazy");
			newStateFile.createNewFile();
			newLazyFile.createNewFile();
			newStateFile.deleteOnExit();
			newLazyFile.deleteOnExit();
			copyFile(stateFile, newStateFile);
			copyFile(lazyFile, newLazyFile);
			}
			finally
			{
				sm.close();
			}
			// A null state is turned into an IOException, which getValidation catches and prints.
			state = factory.readState(new File(tempDir));
			if (state == null) 
			{
				throw new IOException("Unable to find eclipse 3.2 .state in the following path: " + location);
			}
			helper = state.getStateHelper();
			// Resolve Delta State
			Resolver res = _platLoader.getResolver();
			state.setResolver(res);
			if (res.getState() != state) 
			{
				res.setState(state);
			}
			state.resolve(false);
		} 
		else 
		{
			// getState(false) asks for the framework's state without a mutable copy; no resolve is
			// run here.
			state = _platLoader.getState(false);
			helper = state.getStateHelper();
		}
		}
		finally
		{
			bundleContext.ungetService(sr);
		}
	}
	/**
	 * Copies bytes in 1024-byte chunks, so a 2500-byte file is written as 1024, 1024 and 452. An
	 * existing destination is deleted first and FileOutputStream recreates it. Errors while
	 * closing either stream are ignored.
	 */
	private static void copyFile(File src, File des) throws IOException
	{
		if ( des.exists())
		{
			des.delete();
		}
		else
		{			
			des.createNewFile();
		}
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new FileInputStream(src);
			out = new FileOutputStream(des);
			byte[] buf = new byte[1024];
			int i = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((i = in.read(buf)) > 0) {
				out.write(buf, 0, i);
			}
			out.flush();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioE) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ioE) {
				}
			}
		}
	}

	/**
	 * Writes the bundle's header line, for example bundle num='3' resolved='No' name='x'
	 * version='[1.0.0]' location='...', followed by detail lines when it is unresolved.
	 */
	private static void write(StringBuffer sbPrimary,
			BundleDescription bdToUse, int bundleNum) {
		sbPrimary.append("bundle num='").append(bundleNum).append("' ");
		boolean isResolved = bdToUse.isResolved();
		sbPrimary.append("resolved='").append((isResolved) ? "Yes" : "No")
				.append("' ");
		sbPrimary.append("name='").append(bdToUse.getName()).append("' ");
		sbPrimary.append("version='[").append(bdToUse.getVersion()).append("]' ");
		sbPrimary.append("location='").append(bdToUse.getLocation()).append("'");
		sbPrimary.append("\n");
		// Resolved bundles get only the header; unresolved ones add one reason line and then one
		// line per unsupplied constraint.
		if (!isResolved) 
		{
			sbPrimary.append(getMessageFor_OldVersion(bdToUse));
			sbPrimary.append(writeRequiredButNotResolved(bdToUse));
		}

	}

	/**
	 * Also records the bundle's unsatisfied leaf constraints into missingLeafs, which is why it
	 * must run before writeMissingLeafs.
	 */
	private static StringBuffer writeRequiredButNotResolved(
			BundleDescription bdToUse) {
		
		StringBuffer sb = new StringBuffer("");
		VersionConstraint restraints[] = helper.getUnsatisfiedConstraints(bdToUse);
	
		// Leaves are reached by following the bundle's unresolved dependencies down to constraints
		// that are unsatisfied themselves.
		VersionConstraint restraintLeafs[] = helper.getUnsatisfiedLeaves(new BundleDescription[] {bdToUse});
		for ( int j=0; j<restraintLeafs.length; j++)
		{
			missingLeafs.put(restraintLeafs[j].getName(),restraintLeafs[j]);
		}
		
		Map m = null;
		for (int i = 0; i < restraints.length; i++) 
		{
			VersionConstraint aConstraint = restraints[i];
			// Only constraints with no supplier at all are printed.
			if (aConstraint.getSupplier() == null) 
			{
				sb.append("\t ");
				sb.append("name='").append(aConstraint.getName()).append(" [")
						.append(aConstraint.getVersionRange()).append("]'");
				// Package import attributes are printed as comma-separated key=value pairs, such
				// as attributes='a=1, b=2', in the map's iteration order.
				if ( aConstraint instanceof ImportPackageSpecification)
				{
					Map attrs = ((ImportPackageSpecification)aConstraint).getAttributes();
					if ( attrs != null && attrs.size() > 0 )
					{
						sb.append(" attributes='");
						Iterator it = attrs.keySet().iterator();
						boolean isFirst = true;  
						while ( it.hasNext())
						{
							if ( !isFirst)
							{
								sb.append(", ");
							}
							String key = (String)it.next();
							sb.append(key).append('=').append(attrs.get(key));
							isFirst = false;
						}
						sb.append('\'');
					}
				}
				// The resolved field is always written empty here.
				sb.append(" resolved='").append("' ");
				sb.append("constraint='").append(getMessageFor(aConstraint)).append(
						"'");
				sb.append("\n");
			}
		}
		
		
		return sb;
	}

	/**
	 * Matches the constraint name against bundle names; for a package import the name is a
	 * package, so a match happens only when some bundle has that same name.
	 */
	private static StringBuffer getMessageFor(VersionConstraint aConstraint) {
		BundleDescription bd =  (BundleDescription)allBundles.get(aConstraint.getName());
		StringBuffer sb = new StringBuffer();
		if ( bd == null )
		{	
			sb.append("No loaded bundle with the same name. Bundle possibly missing");
		}
		else
		{
			sb.append("Found a possible match. Check this bundle to see if its dependecies are resolved.\r\n");
			sb.append(bd.toString());
		}
		return sb;
	}

	/**
	 * Builds one line that starts with constraint='Reason: [. For each error it appends the
	 * numeric type, a space, the type's name, "] " and the error data, plus a hint for some types.
	 * With no errors the line is just constraint='Reason: ['.
	 */
	private static StringBuffer getMessageFor_OldVersion(BundleDescription bdToUse) 
	{
		
		ResolverError[] erroes = state.getResolverErrors(bdToUse);
		StringBuffer sb = new StringBuffer("\t ");
		sb.append("constraint='").append("Reason: [");
		Map m = null;
	
		for (int i = 0; i < erroes.length; i++) 
		{
			ResolverError error = erroes[i];
			sb.append(error.getType());
			switch (error.getType()) 
			{
			 case ResolverError.MISSING_IMPORT_PACKAGE:
					sb.append(" ");
					sb.append("MISSING_IMPORT_PACKAGE");
					sb.append("] ");
					sb.append(error.getData());
					break;
			 case ResolverError.MISSING_REQUIRE_BUNDLE:
					sb.append(" ");
					sb.append("MISSING_REQUIRE_BUNDLE");
					sb.append("] ");
					sb.append(error.getData());
					sb.append(" ").append("The bundle required was not found on the system. It does not exist or was not parsed. Check if the directory exist and if there is a Manifest.MF in it.");
					break;
			 case ResolverError.MISSING_FRAGMENT_HOST:
					sb.append(" ");
					sb.append("MISSING_FRAGMENT_HOST");
					sb.append("] ");
					sb.append(error.getData());
					break;
			 case ResolverError.SINGLETON_SELECTION:
					sb.append(" ");
					sb.append("SINGLETON_SELECTION");
					sb.append("] ");
					sb.append(error.getData());
					sb.append(" ").append("This Bundle is a Singleton. Another singleton was selected for this bundle. This is a warning, another bundle has been resolved that better match the configuration.\r\n");
					break;
			 case ResolverError.FRAGMENT_CONFLICT:
					sb.append(" ");
					sb.append("FRAGMENT_CONFLICT");
					sb.append("] ");
					sb.append(error.getData());
					break;
			 case ResolverError.IMPORT_PACKAGE_USES_CONFLICT:
					sb.append(" ");
					sb.append("IMPORT_PACKAGE_USES_CONFLICT");
					sb.append("] ");
					sb.append(error.getData());
					break;
			 case ResolverError.REQUIRE_BUNDLE_USES_CONFLICT:
					sb.append(" ");
					sb.append("REQUIRE_BUNDLE_USES_CONFLICT");
					sb.append("] ");
					sb.append(error.getData());
					break;
			 case ResolverError.IMPORT_PACKAGE_PERMISSION:
					sb.append(" ");
					sb.append("IMPORT_PACKAGE_PERMISSION");
					sb.append("] ");
					sb.append(error.getData());
					break;
			 case ResolverError.EXPORT_PACKAGE_PERMISSION:
					sb.append(" ");
					sb.append("EXPORT_PACKAGE_PERMISSION");
					sb.append("] ");
					sb.append(error.getData());
					break;
			 case ResolverError.REQUIRE_BUNDLE_PERMISSION:
					sb.append(" ");
					sb.append("REQUIRE_BUNDLE_PERMISSION");
					sb.append("] ");
					sb.append(error.getData());
					break;
			 case ResolverError.PROVIDE_BUNDLE_PERMISSION:
					sb.append(" ");
					sb.append("PROVIDE_BUNDLE_PERMISSION");
					sb.append("] ");
					sb.append(error.getData());
					break;
			 case ResolverError.HOST_BUNDLE_PERMISSION:
					sb.append(" ");
					sb.append("HOST_BUNDLE_PERMISSION");
					sb.append("] ");
					sb.append(error.getData());
					break;
			 case ResolverError.FRAGMENT_BUNDLE_PERMISSION:
					sb.append(" ");
					sb.append("FRAGMENT_BUNDLE_PERMISSION");
					sb.append("] ");
					sb.append(error.getData());
					break;
			case ResolverError.PLATFORM_FILTER:
					sb.append(" ");
					sb.append("PLATFORM_FILTER");
					sb.append("] ");
					sb.append(error.getData());
					sb.append(" ").append("The Eclipse Platform Filter did not match. \r\n");
					break;
			case ResolverError.MISSING_EXECUTION_ENVIRONMENT:
					sb.append(" ");
					sb.append("MISSING_EXECUTION_ENVIRONMENT");
					sb.append("] ");
					sb.append(error.getData());
					sb.append(" ").append("The Required-Execution Environment did not match. The bundle is defined for an execution environment (i.e Operating system) that is not the current one.");
					break;
			case ResolverError.MISSING_GENERIC_CAPABILITY:
					sb.append(" ");
					sb.append("MISSING_GENERIC_CAPABILITY");
					sb.append("] ");
					sb.append(error.getData());
					break;
			
			// An unknown type prints its number followed by None], with no data.
			default:
				sb.append("None]");
			}
		}

		// Closes the quoted value and ends the line for every outcome, including no errors.
		sb.append("'\n");
		return sb;
	}

}
