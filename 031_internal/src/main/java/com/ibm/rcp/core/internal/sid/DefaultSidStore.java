package com.ibm.rcp.core.internal.sid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * Persist and recover a {@link com.ibm.rcp.core.internal.sid.SidModel SidModel} to a file.
 *
 */
public class DefaultSidStore extends SidStore {
	private static final String SID_INSTALL_ID = "install.id"; // Associated RCP installation
	private static final String SID_HOST = "host"; // Name of host
	private static final String SID_PORT = "port"; // Port accepting on
	private static final String SID_KEY = "key"; // Shared key to verify client
	private static final String SID_KEY_ENCODING = "encoding"; // encoding of string store in Sid file

	private static class PropertiesSidModel extends SidModel {
		private Properties properties;
		private URL url;

		PropertiesSidModel(Properties properties, URL url) {
			this.properties = properties;
			this.url = url;
		}

		public int getPort() {
			String s = properties.getProperty(SID_PORT);
			// A missing port gives -1; a non-numeric value throws NumberFormatException.
			return s == null ? -1 : Integer.valueOf(s);
		}

		public InetAddress getHost() {
			String s = properties.getProperty(SID_HOST);
			InetAddress h = null;
			try {
				// A null name resolves to the loopback address. An unresolvable host falls back to
				// loopback, or null if that also fails.
				h = InetAddress.getByName(s);
			} catch (UnknownHostException ue) {
				try {
					h = InetAddress.getByName(null);
				} catch (UnknownHostException ignore) {
				}
			}
			return h;
		}

		public String getInstallId() {
			return properties.getProperty(SID_INSTALL_ID);
		}

		public byte[] getKey() {
			String s = properties.getProperty(SID_KEY);
			String encoding = properties.getProperty(SID_KEY_ENCODING);
			byte[] b = null;
			try {
				b = s.getBytes(encoding);				
			} catch (UnsupportedEncodingException e) {
				b = s.getBytes();
			}
			return b;
		}

		public URL getURL() {
			return url;
		}
	}

	private String encoding = null;

	/**
	 * Instantiate a DefaultSidStore.
	 * 
	 * Do not call this method directly. 
	 * Rather call SidStore.createStore().
	 * 
	 * @param defaultSidStoreInformation LaunchInfo for associated LauncherPort
	 */
	public DefaultSidStore(LaunchInfo defaultSidStoreInformation) {
		super(defaultSidStoreInformation);
	}

	public void writeSid(SidModel sidConfig) throws IOException {
		FileOutputStream fout = null;
		try {
			File f = getLaunchInfo().getSidFile();
			// Parent directories are created so a first write succeeds; opening without append
			// replaces any earlier file.
			f.getParentFile().mkdirs();
			fout = new FileOutputStream(f);
			// The key's bytes become one character each in ISO-8859-1, so any byte comes back whole.
			// That name is saved next to the key so getKey() decodes with the same charset.
			encoding = "ISO-8859-1"; //$NON-NLS-1$
			Properties props = sid2Props(sidConfig, encoding);
			// store() escapes text on its own; the recorded encoding governs only the key's
			// bytes-to-string step.
			props.store(fout, null);
		} finally {
			if (fout != null)
				fout.close();
		}
	}

	public SidModel readSid() throws IOException {

		FileInputStream fin = null;
		try {
			fin = new FileInputStream(getLaunchInfo().getSidFile());
			Properties props = new Properties();
			props.load(fin);
			URL url = getLaunchInfo().getSidFile().toURL();
			return new PropertiesSidModel(props, url);
		} catch (FileNotFoundException e) {
			// A missing file is reported as null rather than an error, so deleteSid() does nothing
			// when there is no file.
			return null;
		} finally {
			if (fin != null)
				fin.close();
		}
	}

	public void deleteSid() throws IOException {
		SidModel s = readSid();
		if (s!= null) {
			URL url = s.getURL();
			// Only a file URL can be mapped back to a File to delete.
			if (!url.getProtocol().equals("file")) //$NON-NLS-1$
				throw new IOException("Unable to delete SidModel at url: " + url);
			File f = new File(url.getFile());
			f.delete();
		}		
	}

	/**
	 * Convert between a SidModel and a Properties
	 * 
	 * @param sidModel
	 *            SidModel to convert to a Properties
	 * @param encoding
	 * 			  the encoding to use between the props and sidModel Key          
	 * @return  a Properties representing the sidModel
	 */
	private Properties sid2Props(SidModel sidModel, String encoding) {
		Properties props = new Properties();
		props.setProperty(SID_INSTALL_ID, sidModel.getInstallId());
		props.setProperty(SID_HOST, sidModel.getHost().getHostName());
		props.setProperty(SID_PORT, sidModel.getPort() + ""); //$NON-NLS-1$
		String key = null;
		try {
			// The key bytes become a string in the recorded encoding. getKey() reverses this to
			// recover the same bytes.
			key = new String(sidModel.getKey(), encoding);
		} catch (UnsupportedEncodingException e1) {
			key = new String(sidModel.getKey());

		}
		props.setProperty(SID_KEY, key);
		props.setProperty(SID_KEY_ENCODING, encoding);
		return props;
	}

}
