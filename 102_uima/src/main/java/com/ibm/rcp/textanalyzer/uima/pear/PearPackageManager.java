/*
 * Installs the PEAR packages found under a bundle's "pear" folder into the bundle's state location
 * and registers each package's main component with the UIMA component repository. open must come
 * first. It sets the install directory, reloads the saved checksum and installation maps,
 * re-registers the packages that are still on disk, and then installs each bundled package whose
 * MD5 checksum differs from the saved one. close writes both maps back as XML and clears them, so
 * a later open reads them again. Both maps are keyed by the file part of the package URL.
 */
package com.ibm.rcp.textanalyzer.uima.pear;

import com.ibm.rcp.textanalyzer.uima.internal.UIMAComponentRepository;
import com.ibm.rcp.textanalyzer.uima.internal.UIMAComponentSpec;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.InvalidPropertiesFormatException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.uima.pear.tools.PackageBrowser;
import org.apache.uima.pear.tools.PackageInstaller;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class PearPackageManager {

	private static final String PEAR = "pear"; //$NON-NLS-1$
	private static final String PEAR_FILE_PATTERN = "*.pear"; //$NON-NLS-1$
	
	private static final String INSTALLED = "installedPackages"; //$NON-NLS-1$
	private static final String CHECKSUM = "checksum"; //$NON-NLS-1$
	
	private static final String MESSAGE_DIGEST_ALGORITHM = "MD5"; //$NON-NLS-1$

	/**
	 * Created on the first getInstance call and then reused, so the same manager serves every
	 * open/close cycle.
	 */
	private static PearPackageManager instance = null;
	
	public static PearPackageManager getInstance() {
		if (instance == null) {
			instance = new PearPackageManager();
		}
		return instance;
	}

	/**
	 * Install directory under the bundle's state location; null before open and after close.
	 */
	private File path = null;

	/**
	 * Maps each package URL's file part to its install directory, stored relative to path.
	 */
	private final Properties installations = new Properties();
	/**
	 * Maps each package URL's file part to the hex MD5 of the package bytes last installed.
	 */
	private final Properties checksums = new Properties();
	private final UIMAComponentRepository repository = UIMAComponentRepository
			.getInstance();

	private PearPackageManager() {
	}

	public void open(Bundle bundle) throws IOException {
		// Get the path of the pear install directory
		IPath location = Platform.getStateLocation(bundle);
		this.path = new File(location.toFile(), PEAR);
		if (!this.path.exists()) {
			this.path.mkdirs();
		}
		// Load the saved status
		File checksum = new File(this.path, CHECKSUM);
		File installed = new File(this.path, INSTALLED);
		// Saved state is read only when both files exist; otherwise both maps keep their contents,
		// which are empty on a first open, and every bundled package is installed below.
		if (checksum.exists() && installed.exists()) {
			InputStream checksumStream = null;
			InputStream installedStream = null;
			try {
				checksumStream = new BufferedInputStream(new FileInputStream(
						checksum));
				installedStream = new BufferedInputStream(new FileInputStream(
						installed));
				this.checksums.loadFromXML(checksumStream);
				this.installations.loadFromXML(installedStream);
				loadInstalledPackages();
			} catch (InvalidPropertiesFormatException noxml) {
				checksums.clear();
				installations.clear();
			} finally {
				if (checksumStream != null)
					checksumStream.close();
				if (installedStream != null)
					installedStream.close();
			}
		}
		// Search pear patterns
		Enumeration<?> entries = bundle.findEntries(PEAR, PEAR_FILE_PATTERN,
				true);

		// findEntries searches recursively and gives null when nothing matches.
		if (entries != null) {
			while (entries.hasMoreElements()) {
				URL url = (URL) entries.nextElement();
				// Passing true for overwrite lets a changed package replace its earlier install
				// directory.
				installPearPackage(url, true);
			}
		}
	}

	/**
	 * Needs path to have been set by open, because both files are written into that directory.
	 */
	public void close() throws IOException {
		OutputStream checksumOutput = null;
		OutputStream installedOutput = null;
		try {
			checksumOutput = new FileOutputStream(
					new File(this.path, CHECKSUM));
			installedOutput = new FileOutputStream(new File(this.path,
					INSTALLED));
			this.checksums.storeToXML(checksumOutput, "Checksum List"); //$NON-NLS-1$
			this.installations.storeToXML(installedOutput,
					"Installed Packages List"); //$NON-NLS-1$
		} finally {
			if (checksumOutput != null) {
				checksumOutput.flush();
				checksumOutput.close();
			}
			if (installedOutput != null) {
				installedOutput.flush();
				installedOutput.close();
			}
		}
		path = null;
		checksums.clear();
		installations.clear();
	}

	private void installPearPackage(URL url, boolean overwrite)
			throws IOException {
		try {
			MessageDigest digest = MessageDigest
					.getInstance(MESSAGE_DIGEST_ALGORITHM);			
			File resPackage = new File(FileLocator.toFileURL(url).getFile());
			// Only install the package if it changed
			DataInputStream stream = null;
			try {
				stream = new DataInputStream(new BufferedInputStream(
						new FileInputStream(resPackage)));
				// Reads the whole package into memory; the length is cast to int before the array
				// is sized.
				byte[] bytes = new byte[(int) resPackage.length()];
				stream.readFully(bytes);
				String resChecksum = toHexString(digest.digest(bytes));
				String instChecksum = checksums.getProperty(url.getFile());
				// A missing entry means the package was never installed, so it is installed now.
				if (instChecksum == null || !instChecksum.equals(resChecksum)) {
					// Install the package in the plug-in state directory
					PackageBrowser packageInfo = PackageInstaller
							.installPackage(path, resPackage, overwrite);
					String id = packageInfo.getInstallationDescriptor().getMainComponentId();
					String name = packageInfo.getInstallationDescriptor().getMainComponentName();
					
					File xmlDescriptionXML =  new File(packageInfo.getComponentPearDescPath());
					File pearDir = packageInfo.getRootDirectory();
					
					UIMAComponentSpec udesc = new UIMAComponentSpec(id, name,xmlDescriptionXML.toURL());
					repository.addUIMAComponentSpec(udesc);

					// Recorded only after installation and registration succeed, so a failing
					// install leaves the old checksum and is tried again on the next open.
					checksums.setProperty(url.getFile(), resChecksum);
					// The package install directory needs to be relative to the pear directory.
					installations.setProperty(url.getFile(),path.toURI().relativize(pearDir.toURI()).toString());
				}
				digest.reset();
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		} catch (NoSuchAlgorithmException nsae) {
			// Wrapped so that callers only have to handle IOException.
			throw new IOException(nsae.getMessage());		
		}	
	}

	/**
	 * Re-registers the components of packages installed in earlier runs. An entry whose directory
	 * is blank or no longer exists is dropped together with its checksum, so open's bundle scan
	 * installs that package again.
	 */
	private void loadInstalledPackages() throws IOException {
		Iterator<?> iterator = installations.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<?,?> entry = (Map.Entry<?,?>) iterator.next();
			String dir = (String) entry.getValue();
			if (dir == null || dir.trim().length()==0) {
				// Removes through the iterator so the entry set can change during the loop.
				iterator.remove();
				checksums.remove(entry.getKey());
			}
			else {
				File installLocation = new File(this.path,dir);
				if (installLocation.exists()) {
					PackageBrowser packageInfo = new PackageBrowser(
							installLocation);
					String id = packageInfo.getInstallationDescriptor()
							.getMainComponentId();
					String name = packageInfo.getInstallationDescriptor()
							.getMainComponentName();

					// Add the description file (*.xml) to the
					// UIMAComponentRepository
					File xmlDescriptionXML = new File(
							packageInfo.getComponentPearDescPath());
					UIMAComponentSpec udesc = new UIMAComponentSpec(id, name,
							xmlDescriptionXML.toURL());
					repository.addUIMAComponentSpec(udesc);
				} else {
					iterator.remove();
					checksums.remove(entry.getKey());
				}
			}
		}
	}

	/**
	 * Utility method for converting byte array to hex string.
	 * 
	 * @param bytes
	 *            array of bytes to process.
	 * @return string.
	 */
	private String toHexString(byte[] bytes) {
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i];
			// Turns the signed byte into 0–255; for example -1 becomes 255, which prints as "ff".
			if (b < 0) {
				b += 256;
			}
			// Pads values below 16 to two digits, so 0x0a prints as "0a" and every byte gives
			// exactly two characters.
			if (b < 0x10) {
				str.append('0');
			}
			str.append(Integer.toHexString(b));
		}
		return str.toString();
	}
}
