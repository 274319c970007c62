package com.ibm.esupport.client.product.SSC4TNF.utils;

import com.ibm.rcp.internal.isa.util.ISAComponentSummary;

import java.io.PrintWriter;

import org.eclipse.osgi.service.resolver.BundleDescription;
import org.eclipse.osgi.service.resolver.ExportPackageDescription;
import org.eclipse.osgi.service.resolver.PlatformAdmin;
import org.eclipse.osgi.service.resolver.State;
import org.eclipse.osgi.service.resolver.StateHelper;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.packageadmin.PackageAdmin;
import org.osgi.service.packageadmin.RequiredBundle;
import org.osgi.service.startlevel.StartLevel;

/**
 * Writes the status, start level and package wiring of every installed bundle.
 */
public class PluginStatusSection implements ISAComponentSummary {

	public static final String ACTIVE_STATE = "Active";
	public static final String INSTALLED_STATE = "Installed";
	public static final String RESOLVED_STATE = "Resolved";

	BundleContext context = null;

	/** PlatformAdmin State. */
	private State state;

	/** PackageAdmin service ServiceReference. */
	private ServiceReference packageAdminRef;

	/** StartLevel service ServiceReference. */
	private ServiceReference startLevelRef;

	/** PackageAdmin service or null if not available. */
	private PackageAdmin packageAdmin;

	/** StartLevel service or null if not available. */
	private StartLevel startLevel;


	/**
	 * @see com.ibm.rcp.internal.isa.util.ISAComponentSummary#getTitle()
	 */
	public String getTitle() {
		return "Plug-in Status";
	}

	/**
	 * @see com.ibm.rcp.internal.isa.util.ISAComponentSummary#write(java.io.PrintWriter)
	 */
	public void write(PrintWriter writer) {
		// setup acquires the services that cleanup releases, and the finally block releases them
		// even when writing a bundle throws.
		setup();
		try {
			Bundle[] bundles = CollectorActivator.getBundleContext().getBundles();
			for (int nIndex = 0; nIndex < bundles.length; nIndex++) {
				// Gather the bundle state.
				int nState = bundles[nIndex].getState();
				String stateName = null;
				switch (nState) {
				case Bundle.UNINSTALLED:
					stateName = "UNINSTALLED";
					break;
				case Bundle.INSTALLED:
					stateName = "INSTALLED";
					break;
				case Bundle.RESOLVED:
					stateName = "RESOLVED";
					break;
				case Bundle.STARTING:
					stateName = "STARTING";
					break;
				case Bundle.STOPPING:
					stateName = "STOPPING";
					break;
				case Bundle.ACTIVE:
					stateName = "ACTIVE";
					break;
				default:
					// Unknown state values are written in hex rather than dropped; for example, a
					// state of 64 prints as "40".
					stateName = Integer.toHexString(nState);
					break;
				}

				writer.println(); // Blank line before bundle group
				// Each bundle header reads: @@@ symbolicName "Bundle-Name" [id] <STATE>
				// {location}.
				writer.print("@@@ " + bundles[nIndex].getSymbolicName() + " ");
				writer.print("\"" + bundles[nIndex].getHeaders().get("Bundle-Name") + "\" ");
				writer.print("[" + bundles[nIndex].getBundleId() + "]");
				writer.print(" <" + stateName + ">");
				writer.println(" {" + bundles[nIndex].getLocation() + "}");
				
				// Display the start level and start type (persistent or transient).
				writeStartLevelData(writer, bundles[nIndex]);

				// Display the export and import packages and usage details.
				writePackageData(writer, bundles[nIndex]);									
			}

		} finally {
			cleanup();
		}
	}

	/**
	 * First time setup.
	 * 
	 */
	private void setup() {

		// Get the bundle context for this entire RCP.
		context = CollectorActivator.getBundleContext();

		// Get the platform admin state, releasing the service right away.
		ServiceReference platformRef = context.getServiceReference("org.eclipse.osgi.service.resolver.PlatformAdmin");
		PlatformAdmin platformAdmin = (PlatformAdmin) context.getService(platformRef);
		// getState(false) asks for the non-mutable state, which is only read here. The State
		// object stays in use after the service is released on the next line.
		state = platformAdmin.getState(false);
		context.ungetService(platformRef);

		// Get the package admin service, surrendered at cleanup time.
		packageAdminRef = context.getServiceReference(PackageAdmin.class.getName());
		// The package admin and start level services are kept until cleanup, because every bundle
		// in the loop uses them.
		packageAdmin = (PackageAdmin) context.getService(packageAdminRef);

		// Get the start level service, surrendered at cleanup time.
		startLevelRef = context.getServiceReference(StartLevel.class.getName());
		startLevel = (StartLevel) context.getService(startLevelRef);
	}

	/**
	 * Last time cleanup.
	 * 
	 */
	private void cleanup() {

		// Release the platform admin state.
		state = null;

		// Surrender the package admin service.
		if (packageAdminRef != null) {
			// ungetService is called only for a reference that was obtained. Nulling the fields
			// makes the next write start again from setup.
			context.ungetService(packageAdminRef);
		}
		packageAdminRef = null;
		packageAdmin = null;

		// Surrender the start level service.
		if (startLevelRef != null) {
			context.ungetService(startLevelRef);
		}
		startLevelRef = null;
		startLevel = null;

		// Surrender the bundle context.
		context = null;
	}

	/**
	 * Write export and import package details.
	 * 
	 * @param writer
	 * @param bundle
	 */
	private void writePackageData(PrintWriter writer, Bundle bundle) {

		// Exit if there is no package admin service.
		if (packageAdminRef == null) {
			// This guard tests the reference, not the service object.
			writer.println("  No exported packages [PackageAdmin service is not registered]");
			return;
		}

		//----- Write exported packages. -----

		BundleDescription currentBundleDescription;
		ExportPackageDescription[] importedPackages;
		
		// Lookup is by bundle id. A null result skips both the export and import listings, and
		// each falls through to its "No ..." line.
		currentBundleDescription = state.getBundle(bundle.getBundleId());

		// Format and write exported packages.
		ExportPackageDescription packageDescriptions[] = null;
		// The flag is still true at the check below only when the State has no description for the
		// bundle. The empty and non-empty paths have already written either the "No" line or the
		// header.
		boolean hasExportedPackages = true;
		if (currentBundleDescription != null) {
			packageDescriptions = currentBundleDescription.getExportPackages();

			if ( (packageDescriptions == null) || (packageDescriptions.length == 0) ) {
				writer.println("  No Exported Packages");
				hasExportedPackages = false;
				
			} else {
				hasExportedPackages = true;
				for (int nPackages = 0; nPackages < packageDescriptions.length; nPackages++) {
					if (hasExportedPackages) {
						writer.println("  Exported packages");
						hasExportedPackages = false;
					}

					// Write the exported package name and version.
					writer.print("    ");
					writer.print(packageDescriptions[nPackages].getName());
					writer.print("; version=\"");
					writer.print(packageDescriptions[nPackages].getVersion());
					writer.print("\"");

					// Write if the bundle is exported and removal is pending.
					if (currentBundleDescription.isRemovalPending()) {
						writer.println("[exported(removal pending)]");
					} else {
						writer.println("[exported]");
					}
				}
			}
		}		

		// Format and write no exported packages.
		if (hasExportedPackages) {
			writer.println("  No Exported Packages");
		}

		//----- Write imported packages. -----

		boolean hasImportedPackages = true;

		// Format and write imported packages.
		if (currentBundleDescription != null) {
			StateHelper stateHelper = currentBundleDescription.getContainingState().getStateHelper();
			importedPackages = stateHelper.getVisiblePackages(currentBundleDescription, 1);
			// writeImportedPackages returns true only when the array is empty.
			hasImportedPackages = writeImportedPackages(writer, importedPackages, hasImportedPackages);
		}

		// Format and write no imported packages.
		if (hasImportedPackages) {
			writer.println("  No Imported Packages");
		}

		//----- Write host/fragment bundles and named class spaces. -----

		RequiredBundle requiredBundles[] = null;
		if (packageAdmin != null) {

			// Write the hosts of a fragment, or the fragments of a host.
			writer.print("  ");
			// This is a bit test. The bundle counts as a fragment when the fragment bit is set in
			// its type.
			if ((packageAdmin.getBundleType(bundle) & PackageAdmin.BUNDLE_TYPE_FRAGMENT) > 0) {
				Bundle hostBundles[] = packageAdmin.getHosts(bundle);
				if (hostBundles != null) {
					writer.println("Host bundles");
					for (int nHost = 0; nHost < hostBundles.length; nHost++) {
						writer.print("    ");
						writer.println(hostBundles[nHost]);
					}
				} else {
					writer.println("No host bundles");
				}
			} else {
				Bundle fragmentBundles[] = packageAdmin.getFragments(bundle);
				if (fragmentBundles != null) {
					writer.println("Fragment bundles");
					for (int nFragment = 0; nFragment < fragmentBundles.length; nFragment++) {
						writer.print("    ");
						writer.println(fragmentBundles[nFragment]);
					}
				} else {
					writer.println("No fragment bundles");
				}
			}

			// Get all the required bundles.
			requiredBundles = packageAdmin.getRequiredBundles(null);

			// Find the named class space required bundle associated with the
			// bundle.
			RequiredBundle classSpaceRequiredBundle = null;
			if (requiredBundles != null) {
				for (int nRequiredBundle = 0; nRequiredBundle < requiredBundles.length; nRequiredBundle++) {
					if (requiredBundles[nRequiredBundle].getBundle() != bundle) {
						continue;
					}
					// The first entry provided by this bundle is taken as its named class space,
					// so at most one is shown.
					classSpaceRequiredBundle = requiredBundles[nRequiredBundle];
					break;
				}
			}

			// Format and display named class space (at most one).
			if (classSpaceRequiredBundle == null) {
				writer.println("  No named class spaces");
			} else {
				writer.println("  Named class space");
				writer.print("    ");
				writer.print(classSpaceRequiredBundle);

				// Write if the bundle is removal is pending.
				if (classSpaceRequiredBundle.isRemovalPending()) {
					writer.println("removal pending");
				} else {
					writer.println("[provided]");
				}
			}

			//----- Write required bundles. -----

			// Format and write required (non-named class space) bundles.
			boolean hasRequiredBundles = true;
			if (requiredBundles != null) {
				for (int nRequiredBundles = 0; nRequiredBundles < requiredBundles.length; nRequiredBundles++) {
					// This skips the entry already shown as the named class space. The rest are
					// listed only when this bundle is among their requiring bundles.
					if (requiredBundles[nRequiredBundles] == classSpaceRequiredBundle) {
						continue;
					}

					// Is this bundle a required bundle?
					Bundle requiringBundles[] = requiredBundles[nRequiredBundles].getRequiringBundles();
					if (requiringBundles == null) {
						continue;
					}

					// Check the requiring bundles for a match.
					for (int nRequiredBundle2 = 0; nRequiredBundle2 < requiringBundles.length; nRequiredBundle2++) {
						if (requiringBundles[nRequiredBundle2] != bundle) {
							continue;
						}

						// Write the bundle header on the first one only.
						if (hasRequiredBundles) {
							writer.println("  Required bundles");
							hasRequiredBundles = false;
						}

						// Write the required bundle.
						writer.print("    ");
						writer.print(requiredBundles[nRequiredBundles]);

						// Write the bundle that provides it.
						Bundle requiredBundle = requiredBundles[nRequiredBundles].getBundle();
						writer.print("<");
						writer.print(requiredBundle);
						writer.println(">");
					}
				}
			}
			// Format and write no required bundles.
			if (hasRequiredBundles) {
				writer.println("  No Required Bundles");
			}
		}
	}

	/**
	 * Write the imported packages.
	 * 
	 * @param writer
	 * @param importedPackages
	 * @param writeHeader
	 * @return true if the header still has to be written, that is no package was written
	 */
	private boolean writeImportedPackages(PrintWriter writer, ExportPackageDescription[] importedPackages,
			boolean writeHeader) {

		for (int i = 0; i < importedPackages.length; i++) {
			if (writeHeader) {
				writer.println("  Imported packages");
				writeHeader = false;
			}
			writer.print("    ");
			writer.print(importedPackages[i].getName());
			writer.print("; version=\"");
			writer.print(importedPackages[i].getVersion());
			writer.print("\"");

			// Write the bundle supplying the package.
			Bundle bundle = context.getBundle(importedPackages[i].getSupplier().getBundleId());
			if (bundle == null) {
				writer.println("<stale>");
			} else {
				writer.print("<");
				writer.print(bundle);
				writer.println(">");
			}
		}

		return writeHeader;
	}

	/**
	 * Write the start level and start type.
	 * 
	 * @param writer
	 * @param bundle
	 */
	private void writeStartLevelData(PrintWriter writer, Bundle bundle) {

		// Write the StartLevel and StartType values.
		writer.print("  Activation ");
		// This is an equality test, unlike the bit test in writePackageData. Fragments print no
		// start level.
		if (packageAdmin.getBundleType(bundle) == PackageAdmin.BUNDLE_TYPE_FRAGMENT) {
			writer.println("(None (Fragment))");
		} else {
			writer.print("(StartLevel=");
			writer.print(startLevel.getBundleStartLevel(bundle));
			writer.print(", StartType=");
			// Persistent only when the bundle is persistently started and its activation policy is
			// not used; every other case prints Transient.
			if (startLevel.isBundlePersistentlyStarted(bundle)
					&& !startLevel.isBundleActivationPolicyUsed(bundle)) {
				writer.print("Persistent");
			} else {
				writer.print("Transient");
			}
			writer.println(")");
		}
	}
}
