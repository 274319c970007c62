// Stand-in for org.eclipse.update.core.SiteManager of the old Eclipse Update Manager (the members
// the program calls, as in the platform's last release of it). The local site it gives is the
// installation of the running platform: the features in the features folder of its install
// location, each read from its feature.xml.
package org.eclipse.update.core;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.configuration.IInstallConfiguration;
import org.eclipse.update.configuration.ILocalSite;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gives the sites of features.
 */
public class SiteManager {

	/** The locale last set; only kept, the features are read whatever it is. */
	private static String nl = Platform.getNL();

	private SiteManager() {
	}

	public static String getNL() {
		return nl;
	}

	public static void setNL(String locale) {
		nl = locale;
	}

	/**
	 * @return the local installation
	 * @throws CoreException when the install location is not a folder
	 */
	public static ILocalSite getLocalSite() throws CoreException {
		Location install = Platform.getInstallLocation();
		URL url = install == null ? null : install.getURL();
		if (url == null || !"file".equals(url.getProtocol())) { //$NON-NLS-1$
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.update.core", //$NON-NLS-1$
					"The install location " + url + " is not a folder")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		final LocalSite site = new LocalSite(new File(url.getPath()));
		return new ILocalSite() {
			public IInstallConfiguration getCurrentConfiguration() {
				return new IInstallConfiguration() {
					public IConfiguredSite[] getConfiguredSites() {
						return new IConfiguredSite[] { site };
					}
				};
			}
		};
	}

	/** The install folder of the platform and the features in its features folder. */
	private static class LocalSite implements IConfiguredSite, ISite {

		private final File folder;

		LocalSite(File folder) {
			this.folder = folder;
		}

		public URL getURL() {
			try {
				return folder.toURI().toURL();
			} catch (MalformedURLException e) {
				return null;
			}
		}

		public ISite getSite() {
			return this;
		}

		public IConfiguredSite getCurrentConfiguredSite() {
			return this;
		}

		/** Every feature of the folder is configured. */
		public ISiteFeatureReference[] getFeatureReferences() {
			return getConfiguredFeatures();
		}

		/** The plug-ins in the plugins folder, each a folder or jar named id_version. */
		public IPluginEntry[] getPluginEntries() {
			List<IPluginEntry> entries = new ArrayList<IPluginEntry>();
			String[] names = new File(folder, "plugins").list(); //$NON-NLS-1$
			for (int i = 0; names != null && i < names.length; i++) {
				boolean jar = names[i].endsWith(".jar"); //$NON-NLS-1$
				String name = jar ? names[i].substring(0, names[i].length() - 4) : names[i];
				int sep = name.indexOf('_');
				if (sep > 0) {
					entries.add(new PluginEntry(new VersionedIdentifier(name.substring(0, sep), name.substring(sep + 1)), !jar));
				}
			}
			return entries.toArray(new IPluginEntry[entries.size()]);
		}

		public ISiteFeatureReference[] getConfiguredFeatures() {
			List<ISiteFeatureReference> features = new ArrayList<ISiteFeatureReference>();
			File[] dirs = new File(folder, "features").listFiles(); //$NON-NLS-1$
			for (int i = 0; dirs != null && i < dirs.length; i++) {
				if (new File(dirs[i], "feature.xml").isFile()) { //$NON-NLS-1$
					try {
						features.add(new Feature(this, dirs[i]));
					} catch (CoreException e) {
						// not a readable feature: not configured
					}
				}
			}
			return features.toArray(new ISiteFeatureReference[features.size()]);
		}
	}

	/** A feature of the local site, read from its feature.xml. */
	private static class Feature implements ISiteFeatureReference, IFeature {

		private final ISite site;

		private final File folder;

		private final Element manifest;

		Feature(ISite site, File folder) throws CoreException {
			this.site = site;
			this.folder = folder;
			try {
				manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new File(folder, "feature.xml")).getDocumentElement(); //$NON-NLS-1$
			} catch (Exception e) {
				throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.update.core", //$NON-NLS-1$
						"Cannot read the feature in " + folder, e)); //$NON-NLS-1$
			}
		}

		public VersionedIdentifier getVersionedIdentifier() {
			return new VersionedIdentifier(manifest.getAttribute("id"), manifest.getAttribute("version")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public URL getURL() {
			try {
				return folder.toURI().toURL();
			} catch (MalformedURLException e) {
				return null;
			}
		}

		public String getName() {
			return getLabel();
		}

		public String getLabel() {
			return manifest.getAttribute("label"); //$NON-NLS-1$
		}

		public IFeature getFeature(IProgressMonitor monitor) {
			return this;
		}

		public ISite getSite() {
			return site;
		}

		public String getOS() {
			return manifest.hasAttribute("os") ? manifest.getAttribute("os") : null; //$NON-NLS-1$ //$NON-NLS-2$
		}

		public boolean isPatch() {
			NodeList imports = manifest.getElementsByTagName("import"); //$NON-NLS-1$
			for (int i = 0; i < imports.getLength(); i++) {
				if ("true".equals(((Element) imports.item(i)).getAttribute("patch"))) { //$NON-NLS-1$ //$NON-NLS-2$
					return true;
				}
			}
			return false;
		}

		public IPluginEntry[] getPluginEntries() {
			NodeList plugins = manifest.getElementsByTagName("plugin"); //$NON-NLS-1$
			IPluginEntry[] entries = new IPluginEntry[plugins.getLength()];
			for (int i = 0; i < entries.length; i++) {
				Element plugin = (Element) plugins.item(i);
				entries[i] = new PluginEntry(new VersionedIdentifier(plugin.getAttribute("id"), plugin.getAttribute("version")), //$NON-NLS-1$ //$NON-NLS-2$
						!"false".equals(plugin.getAttribute("unpack"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return entries;
		}

		public IURLEntry getLicense() {
			NodeList licenses = manifest.getElementsByTagName("license"); //$NON-NLS-1$
			if (licenses.getLength() == 0) {
				return null;
			}
			final String text = licenses.item(0).getTextContent().trim();
			return new IURLEntry() {
				public String getAnnotation() {
					return text;
				}
			};
		}

		public IInstallHandlerEntry getInstallHandlerEntry() {
			NodeList handlers = manifest.getElementsByTagName("install-handler"); //$NON-NLS-1$
			if (handlers.getLength() == 0) {
				return null;
			}
			final Element handler = (Element) handlers.item(0);
			return new IInstallHandlerEntry() {
				public String getHandlerName() {
					return handler.getAttribute("handler"); //$NON-NLS-1$
				}

				public String getLibrary() {
					return handler.hasAttribute("library") ? handler.getAttribute("library") : null; //$NON-NLS-1$ //$NON-NLS-2$
				}
			};
		}

		public String getAffinityFeature() {
			return manifest.hasAttribute("colocation-affinity") ? manifest.getAttribute("colocation-affinity") : null; //$NON-NLS-1$ //$NON-NLS-2$
		}

		/** Each included feature is looked for as id_version in the features folder beside this one. */
		public IIncludedFeatureReference[] getRawIncludedFeatureReferences() {
			NodeList includes = manifest.getElementsByTagName("includes"); //$NON-NLS-1$
			IIncludedFeatureReference[] refs = new IIncludedFeatureReference[includes.getLength()];
			for (int i = 0; i < refs.length; i++) {
				final VersionedIdentifier vid = new VersionedIdentifier(((Element) includes.item(i)).getAttribute("id"), //$NON-NLS-1$
						((Element) includes.item(i)).getAttribute("version")); //$NON-NLS-1$
				final File dir = new File(folder.getParentFile(), vid.toString());
				refs[i] = new IIncludedFeatureReference() {
					public VersionedIdentifier getVersionedIdentifier() {
						return vid;
					}

					public URL getURL() {
						try {
							return dir.toURI().toURL();
						} catch (MalformedURLException e) {
							return null;
						}
					}

					public String getName() {
						return vid.getIdentifier();
					}

					public IFeature getFeature(IProgressMonitor monitor) throws CoreException {
						return new Feature(site, dir);
					}
				};
			}
			return refs;
		}

		public IImport[] getImports() {
			NodeList imports = manifest.getElementsByTagName("import"); //$NON-NLS-1$
			IImport[] result = new IImport[imports.getLength()];
			final String[] rules = { "", "perfect", "equivalent", "compatible", "greaterOrEqual" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			for (int i = 0; i < result.length; i++) {
				final Element element = (Element) imports.item(i);
				final boolean feature = element.hasAttribute("feature"); //$NON-NLS-1$
				result[i] = new IImport() {
					public int getKind() {
						return feature ? KIND_FEATURE : KIND_PLUGIN;
					}

					public int getRule() {
						return Math.max(0, java.util.Arrays.asList(rules).indexOf(element.getAttribute("match"))); //$NON-NLS-1$
					}

					public VersionedIdentifier getVersionedIdentifier() {
						return new VersionedIdentifier(element.getAttribute(feature ? "feature" : "plugin"), //$NON-NLS-1$ //$NON-NLS-2$
								element.hasAttribute("version") ? element.getAttribute("version") : null); //$NON-NLS-1$ //$NON-NLS-2$
					}
				};
			}
			return result;
		}

		/** Features are the same when their id and version are. */
		public boolean equals(Object obj) {
			return obj instanceof Feature && getVersionedIdentifier().equals(((Feature) obj).getVersionedIdentifier());
		}

		public int hashCode() {
			return getVersionedIdentifier().hashCode();
		}
	}
}
