/*
 * Stores a SidModel as java.util.Properties in the .sid file under the workspace directory.
 * writeSid() converts each getter value to a string and writes it there. readSid() loads the file
 * back into a PropertiesSidModel, whose getters parse those strings. deleteSid() reads the file
 * first and deletes it through the URL of the loaded model. The key bytes are turned into a String
 * using the platform default charset, and that charset name is stored beside the key so that
 * getKey() can turn the string back into bytes.
 */
package com.ibm.rcp.core.internal.sid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * Default store implementation for {@link Sid}
 * 
 * <p>
 * File-based store for {@link Sid} is based on a very simple {@link Properties Properties}
 * abstraction.
 * </p>
 * 
 * 
 */
public class DefaultSidStore
	extends SidStore {
	/**
	 * Property names shared by sid2Props() and PropertiesSidModel, so writer and reader must use
	 * the same set.
	 */
	private static final String SID_INSTALL_ID = "install.id"; //$NON-NLS-1$
	private static final String SID_HOST = "host"; //$NON-NLS-1$
	private static final String SID_PORT = "port"; //$NON-NLS-1$
	private static final String SID_KEY = "key"; //$NON-NLS-1$
	private static final String SID_KEY_ENCODING = "encoding"; //$NON-NLS-1$

	/**
	 * Returns stored values in place of the random port and key, and local host, that SidModel
	 * generates. getCipher() is inherited unchanged.
	 */
	private static class PropertiesSidModel
		extends SidModel {

		private Properties properties;
		private URL url = null;

		PropertiesSidModel(Properties props, URL u) {
			properties = props;
			url = u;
		}

		public int getPort() {
			// Integer.valueOf throws NumberFormatException if the port entry is missing or not
			// numeric.
			return Integer.valueOf(properties.getProperty(SID_PORT));
		}

		public InetAddress getHost() {
			String val = properties.getProperty(SID_HOST);
			InetAddress ia = null;
			try {
				// Resolves the stored host name again. If that fails, it falls back to the
				// loopback address, and returns null if even that fails.
				ia = InetAddress.getByName(val);
			}
			catch (UnknownHostException e1) {
				// this should never happen.
				try {
					ia = InetAddress.getByName(null);
				}
				catch (UnknownHostException e) {
					// ignore
				}
			}
			return ia;
		}

		public String getInstallId() {
			return properties.getProperty(SID_INSTALL_ID);
		}

		public byte[] getKey() {
			byte[] ret = null;
			String val = properties.getProperty(SID_KEY);
			String encoding = properties.getProperty(SID_KEY_ENCODING);
			try {
				// Uses the charset name saved at write time. An unknown name falls back to the
				// platform default charset.
				ret = val.getBytes(encoding);
			}
			catch (UnsupportedEncodingException e) {
				ret = val.getBytes();
			}
			return ret;
		}

		public URL getURL() {
			return url;
		}
	};

	/**
	 * Charset name found by the most recent writeSid() call on this store.
	 */
	private String encoding = null;

	/**
	 * Constructor
	 * 
	 * @param info
	 *            the launch info parameters
	 */
	public DefaultSidStore(LaunchInfo info) {
		super(info);
	}

	public void writeSid(SidModel sid)
		throws IOException {
		FileOutputStream os = null;
		try {
			File file = getLaunchInfo().getSidFile();
			// Creates the workspace directory if needed, since the .sid file lives directly inside
			// it.
			file.getParentFile().mkdirs();
			os = new FileOutputStream(file);
			// The writer is created only to ask for the platform default charset name; the
			// properties are written by store() directly on the byte stream.
			encoding = new OutputStreamWriter(os).getEncoding();
			sid2Props(sid, this.encoding).store(os, null);
		}
		finally {
			if (os != null) {
				os.close();
			}
		}
	}

	public SidModel readSid()
		throws IOException {

		FileInputStream in = null;
		try {
			in = new FileInputStream(getLaunchInfo().getSidFile());
			Properties p = new Properties();
			p.load(in);

			URL u = getLaunchInfo().getSidFile().toURL();
			return new PropertiesSidModel(p, u);
		}
		catch (FileNotFoundException e) {
			// ignore
		}
		finally {
			if (in != null) {
				in.close();
			}
		}
		return null;
	}

	public void deleteSid()
		throws IOException {

		SidModel model = readSid();
		if (model != null) {
			URL u = model.getURL();
			// Only file: URLs can be deleted; any other protocol raises an IOException.
			if (u.getProtocol().equals("file")) { //$NON-NLS-1$
				File file = new File(u.getFile());
				file.delete();
			}
			else {
				throw new IOException("Unable to delete SidModel at url: " + u); //$NON-NLS-1$
			}
		}
	}

	private Properties sid2Props(SidModel sid, String enc) {
		Properties p = new Properties();
		p.setProperty(SID_INSTALL_ID, sid.getInstallId());
		// Stores a host name rather than an address, for example "localhost" for loopback.
		// PropertiesSidModel resolves it again on read.
		p.setProperty(SID_HOST, sid.getHost().getHostName());
		p.setProperty(SID_PORT, "" + sid.getPort()); //$NON-NLS-1$

		String keyVal = ""; //$NON-NLS-1$
		try {
			// Decodes the raw key bytes with the given charset, so getKey() on the reading side
			// can encode them back with the same charset name.
			keyVal = new String(sid.getKey(), enc);
		}
		catch (UnsupportedEncodingException e) {
			keyVal = new String(sid.getKey());
		}
		p.setProperty(SID_KEY, keyVal);
		p.setProperty(SID_KEY_ENCODING, enc);
		return p;
	}

}
