package com.ibm.collaboration.realtime.util;

import com.ibm.collaboration.realtime.core.CorePlugin;
import com.ibm.collaboration.realtime.core.strings.LogMessages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * Static helpers for local addresses, URL probing and downloads.
 */
public class NetUtils {
	public static final Logger logger = Logger.getLogger(NetUtils.class.getPackage().getName());
	private static final String CNAME = NetUtils.class.getName();
	
	public static final int CONNECTION_TIMEOUT = 5000;
	public static final int READ_TIMEOUT = 15000;

	/**
	 * Bit flags combined with |; getIpAddresses() passes both.
	 */
	public static final int TYPE_IPv6 = 1 << 1;

	public static final int TYPE_IPv4 = 1 << 2;

	private NetUtils() {
	}

	/**
	 * This method returns all IP addresses except loopback addresses,
	 * IPv4 link-local (169.254) and 255.* addresses.
	 * 
	 * On the returned list, public and private addresses are placed and
	 * prioritized according to their IP address.
	 */
	public static String[] getIpAddresses() {
		return getIpAddresses(TYPE_IPv4 | TYPE_IPv6);
	}

	/**
	 * Each address goes to the front of the list, except fec0/fe80 addresses, IPv4 ones starting
	 * with 192.168, 10.0 or 172.16, and non-private ones seen after a private one, which go to the
	 * end. The result is never empty: with no address or on failure it is one empty string.
	 */
	public static String[] getIpAddresses(int type) {
		ArrayList<String> ips = new ArrayList<String>();
		boolean hasPriNet = false;
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

			while (interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();

				String iname = ni.getName();
				// Skip tun interfaces
				if (iname == null || iname.startsWith("tun"))
					continue;

				Enumeration<InetAddress> enaddr = ni.getInetAddresses();
				// isUp is checked again for every address. Names starting with eth or net are
				// taken even when not reported up.
				while (enaddr.hasMoreElements()
						&& (ni.isUp() || iname.startsWith("eth") || iname.startsWith("net"))) {
					// Windows and Mac may not indicate them as up.
					InetAddress a = enaddr.nextElement();
					if (a instanceof Inet6Address && ((type & TYPE_IPv6) != 0)) {
						if (!a.isLoopbackAddress()) { // If not a loopback
														// address
							boolean priNet = false;
							if (logger.isLoggable(Level.FINE)) {
								logger.log(
										Level.FINE,
										LogMessages.NetUtils_1 + a.getHostAddress());
							}
							if (NetUtils.isPrivateNetwork(a.getHostAddress())) {
								priNet = true;
								if (logger.isLoggable(Level.FINE)) {
									logger.log(
											Level.FINE,
											LogMessages.NetUtils_2 + a.getHostAddress());
								}
							}

							if (a.getHostAddress().toLowerCase().startsWith("fec0")
									|| a.getHostAddress().toLowerCase().startsWith("fe80")) {
								// FEC0::/10 needs a scope even within a private
								// network.
								ips.add(a.getHostAddress());
							} else if (!priNet && (hasPriNet == true)) {
								ips.add(a.getHostAddress());
							} else {
								ips.add(0, a.getHostAddress());
							}
							// Once any address matching the private subnet is seen, later
							// non-private addresses are appended instead of put first.
							hasPriNet = hasPriNet | priNet;
						}
					}
					else if (a instanceof Inet4Address && ((type & TYPE_IPv4) != 0)) {
						// IPv4 addresses starting with 255. or 169.254 are never returned.
						if (!a.isLoopbackAddress()
								&& a.getHostAddress().indexOf("255.") != 0
								&& !a.getHostAddress().startsWith("169.254")) { 
							// IPv4 address has no
							// scope, avoid using
							// link-local (linux) or
							// 255.255.255.255
							// (windows) address
							boolean priNet = false;
							if (logger.isLoggable(Level.FINE)) {
								logger.log(
										Level.FINE,
										LogMessages.NetUtils_1 + a.getHostAddress());
							}
							if (NetUtils.isPrivateNetwork(a.getHostAddress())) {
								priNet = true;
								if (logger.isLoggable(Level.FINE)) {
									logger.log(
											Level.FINE,
											LogMessages.NetUtils_2 + a.getHostAddress());
								}
							}
							// If the address is in a common private range
							// (192.168, 10.0 or 172.16)
							// then add to the end of the arraylist
							if ((a.getHostAddress().indexOf("192.168") == 0)
								|| (a.getHostAddress().indexOf("10.0") == 0)
								|| (a.getHostAddress().indexOf("172.16") == 0) ) {
								ips.add(a.getHostAddress()); // Add to the end of
															// the list
							}
							else {
								if (!priNet && (hasPriNet == true)) {
									ips.add(a.getHostAddress()); // Add to the end of
								} else {
									ips.add(0, a.getHostAddress()); // Add to the top of
									// the list
								}
							}
							hasPriNet = hasPriNet | priNet;
						}
					}
				}
			}
		} catch (Throwable e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
		String[] ret = null;
		// One empty string stands for "no address", so index 0 always exists.
		if (ips == null || ips.size() == 0) {
			ret = new String[1];
			ret[0] = ""; //$NON-NLS-1$
		} else {
			ret = new String[ips.size()];
			ips.toArray(ret);
		}
		return ret;
	}

	/**
	 * Check if this is a private host or not.
	 */
	public static boolean isPrivateNetwork(String ip) {
		boolean priNet = false;
		String PRIVATE_SUBNET = CorePlugin.getDefault().getPrivateSubnet();
		if (PRIVATE_SUBNET != null) {
			priNet = (PRIVATE_SUBNET.trim().equals("")) ? false : (ip.indexOf(PRIVATE_SUBNET) == 0);
		}
		return priNet;
	}

	public static String getFileUrlFromUpdateSiteUrl(String urlString,
			String downloadFileName) {
		StringBuffer dlUrl = new StringBuffer(128);
		if(urlString.endsWith(".xml")){ //$NON-NLS-1$
			//remove everything after the last forward slash
			urlString = urlString.substring(0, urlString.lastIndexOf('/')+1);
		}
		dlUrl.append(urlString);
		if(!urlString.endsWith("/")){ //$NON-NLS-1$
			dlUrl.append('/');
		}
		dlUrl.append(downloadFileName);
		return dlUrl.toString();
	}

	/**
	 * Test if a URL exists.
	 * 
	 * @param destURL
	 * @param checkStream
	 *            Try to get inputstream
	 * @return
	 */
	public static boolean urlExists(URL destURL, boolean checkStream) {
		// Only an HTTP 200 counts as existing. Other protocols with checkStream false are reported
		// as existing without any access.
		boolean exists = true;
		
		String strUrl = destURL.toExternalForm();
		CloseableHttpClient httpclient = HttpClients.createDefault();
		HttpGet httpget = null;
		String protocol = destURL.getProtocol();
		if("http".equals(protocol) || "https".equals(protocol)) {
			try {
				httpget = new HttpGet(strUrl);
				try(CloseableHttpResponse response = httpclient.execute(httpget)) {
					int status = response.getStatusLine().getStatusCode();
					if(status != HttpStatus.SC_OK) {
						exists = false;
					}
				}
			} catch (IOException e) {
				exists = false;
			} finally {
				if(httpget != null) {
					httpget.releaseConnection();
				}
			}
		} else {
			if(checkStream) {
				InputStream scriptIn = null;
				try {
					scriptIn = destURL.openStream();
				} catch (Exception e) {
					exists = false;
				} finally {
					if (scriptIn != null)
						try {
							scriptIn.close();
						} catch (IOException e) {
						}
				}
			}
		}
		try {
			httpclient.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return exists;
	}
	
	/**
	 * Downloads and copies the content of a given URL resource to the RTC plugin's
	 * workspace as a file with the given filename.
	 * 
	 * @param downloadURL
	 *            the URL containing the content to download
	 * @param bundleId
	 *            the id of the RTC plugin
	 * @param downloadFileName
	 *            the name of the destination file containing the content of the
	 *            download URL
	 * 
	 * @return a reference to the created or existing destination file
	 * @throws IOException
	 */
	public static File createLocalFileFromRemoteUrl(URL downloadURL,
			String bundleId, String downloadFileName) throws IOException {
		IPath pluginStatePath = Platform.getStateLocation(Platform
				.getBundle(bundleId));
		File scriptFile = new File(pluginStatePath.toFile(), downloadFileName);
		createLocalFileFromRemoteUrl(downloadURL, scriptFile);
		return scriptFile;
	}

	/**
	 * Downloads and copies the content of a given URL resource to the given file.
	 * 
	 * @param downloadURL
	 *            the URL containing the content to download
	 * @param scriptFile
	 *            the destination file, replaced if it already exists
	 * @throws IOException
	 */
	public static void createLocalFileFromRemoteUrl(URL downloadURL,
			File scriptFile) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			if(logger.isLoggable(Level.FINE)){
				logger.fine(NLS.bind("Creating local file [{0}] from remote URL [{1}]", scriptFile.getAbsolutePath(), downloadURL.toExternalForm()));
			}
			InputStream inStream = getInputStream(downloadURL);
			if (inStream == null) {
				throw new IOException("No content from remote URL " + downloadURL.toExternalForm()); //$NON-NLS-1$
			}

			in = new BufferedInputStream(inStream);

			// delete the old file if it exists
			if (scriptFile.exists()) {
				scriptFile.delete();
			}

			out = new BufferedOutputStream(new FileOutputStream(
					scriptFile));

			FileUtils.copy(in, out);
			out.flush();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException io) {
					// don't care
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException io) {
					// don't care
				}
			}
		}
	}
	
	/**
	 * Gets a InputStream from the URL 
	 */
	public static InputStream getInputStream(URL downloadURL) throws IOException{
		InputStream inStream = null;
		// With useHttpClientInputStream set, HttpClient is used directly. Otherwise URLConnection
		// is tried first, and any exception there falls back to HttpClient.
		boolean doConnOpenStream = 
				Platform.getPreferencesService().getBoolean("com.ibm.collaboration.realtime", "useHttpClientInputStream", false, null);
		if (doConnOpenStream) {
			inStream = getInputStreamUsingHttpClient(downloadURL);
		} else {
			try {
				inStream = downloadURL.openConnection().getInputStream();
			} catch (Exception e) {
				logger.log(Level.INFO, "Switch to use http client after exception happened with URL.openConnection().getInputStream()", e);
				inStream = getInputStreamUsingHttpClient(downloadURL);
			}
		}
		return inStream;
	}
	
	/**
	 * Gets a InputStream from the URL
	 * via the HttpClient library.
	 */
	public static InputStream getInputStreamUsingHttpClient(URL downloadURL) throws IOException{
		InputStream inStream = null;
		String strUrl = downloadURL.toExternalForm();
		String protocol = downloadURL.getProtocol();

		CloseableHttpClient httpclient = HttpClients.createDefault();
		HttpGet httpget = null;
		// For http and https, a non-200 status or an IOException gives null rather than an
		// exception. Other protocols use URLConnection, and its exceptions propagate.
		if("http".equals(protocol) || "https".equals(protocol)) {
			try {
				httpget = new HttpGet(strUrl);
				try(CloseableHttpResponse response = httpclient.execute(httpget)) {
					int status = response.getStatusLine().getStatusCode();
					if(status == HttpStatus.SC_OK) {
						inStream = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(httpget != null) {
					httpget.releaseConnection();
				}
			}
		} else {
			URLConnection conn = downloadURL.openConnection();
			inStream = conn.getInputStream();
		}
		try {
			httpclient.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return inStream;
	}
	
	/**
	 * Get an InputStream from the URL
	 * with basic authentication via org.apache.http.client.methods.HttpGet.
	 * 
	 * @param url the URL to read
	 * @param base64EncodedPassword base64 encoded credentials for the Basic authorization header, or null
	 */
	public static InputStream getInputStreamWithBasicAuthentication(URL url, String base64EncodedPassword) throws IOException {
		InputStream inStream = null;

		String strUrl = url.toExternalForm();
		CloseableHttpClient httpclient = HttpClients.createDefault();
		HttpGet httpget = null;
		String protocol = url.getProtocol();
		if ("http".equals(protocol) || "https".equals(protocol)) {
			try {
				httpget = new HttpGet(strUrl);
				// Null credentials send no Authorization header. Connect and read time out after 5
				// s and 15 s.
				if (base64EncodedPassword != null)
					httpget.setHeader("Authorization", "Basic " + base64EncodedPassword);
				httpget.setConfig(RequestConfig.custom().setConnectTimeout(CONNECTION_TIMEOUT)
						.setSocketTimeout(READ_TIMEOUT).build());
				try(CloseableHttpResponse response = httpclient.execute(httpget)) {
					int status = response.getStatusLine().getStatusCode();
					if(status == HttpStatus.SC_OK) {
						HttpEntity resEntity = response.getEntity();
						if (resEntity != null) {
							inStream = new ByteArrayInputStream(EntityUtils.toByteArray(resEntity));
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(httpget != null) {
					httpget.releaseConnection();
				}
			}
		} else {
			URLConnection conn = url
					.openConnection();
			if (conn != null) {
				conn.setConnectTimeout(CONNECTION_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				inStream = conn.getInputStream();
			}
		}
		try {
			httpclient.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return inStream;
	}

	/**
	 * Get an InputStream from downloadURL with authentication token cookie 
	 */
	public static InputStream getInputStreamWithAuthCookie(URL downloadURL, String strCookie) throws IOException {
		InputStream inStream = null;
		String strUrl = downloadURL.toExternalForm();
		CloseableHttpClient httpclient = HttpClients.createDefault();
		HttpGet httpget = null;
		String protocol = downloadURL.getProtocol();
		if ("http".equals(protocol) || "https".equals(protocol)) {
			try {
				httpget = new HttpGet(strUrl);
				// Appends strCookie to any Cookie header already present, separated by ";". With
				// no header, strCookie is sent alone.
				Header oldCookieHeader = httpget.getFirstHeader("Cookie");
				String cookieStr = null;
				if (oldCookieHeader != null) {
					cookieStr = oldCookieHeader.getValue();
					if (cookieStr != null && cookieStr.length() > 0)
						cookieStr = cookieStr + ";" + strCookie;
				} else {
					cookieStr = strCookie;
				}

				httpget.setHeader("Cookie", cookieStr);
				try(CloseableHttpResponse response = httpclient.execute(httpget)) {
					int status = response.getStatusLine().getStatusCode();
					if(status == HttpStatus.SC_OK) {
						HttpEntity resEntity = response.getEntity();
						if (resEntity != null) {
							inStream = new ByteArrayInputStream(EntityUtils.toByteArray(resEntity));
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(httpget != null) {
					httpget.releaseConnection();
				}
			}
		} else {
			URLConnection conn = downloadURL.openConnection();
			inStream = conn.getInputStream();
		}
		try {
			httpclient.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return inStream;
	}

	/**
	 * Gets an InetAddress corresponding to the input IP address string.
	 * 
	 * @param ipAddressStr
	 *            the IP address string for which an InetAddress will be created
	 * 
	 * @return an InetAddress corresponding to the input IP address string.
	 * 
	 * @exception UnknownHostException
	 *                if a host corresponding to the input IP address string could
	 *                not be found
	 */
	public static InetAddress getIpAddressFromString(String ipAddressStr) throws UnknownHostException {
		InetAddress localHost = null;
		
		// getByAddress does no name lookup, so a null parse result is the only cause of
		// UnknownHostException here.
		byte[] addr = getRawAddressFromIpAddressString(ipAddressStr);
		if(addr != null) {
			localHost = InetAddress.getByAddress(addr);
		} else {
			throw new UnknownHostException();
		}

		return localHost;
	}
	
	public static byte[] getRawAddressFromIpAddressString(String ipAddressStr) {
		byte[] addr = null;
		int length = 4;
		// Any colon selects IPv6 (16 bytes); otherwise IPv4 (4 bytes).
		if(ipAddressStr.indexOf(":")>=0) { //$NON-NLS-1$
			length = 16;
		}

		try {
			String sep = null;
			if(length == 4) {
				sep = "."; //$NON-NLS-1$
			} else if(length == 16) {
				sep = ":"; //$NON-NLS-1$
				// Convert omission to zeros
				int idx = ipAddressStr.indexOf("::"); //$NON-NLS-1$
				if(idx >= 0) {
					int tmpIdx = 0;
					
					int ntCnt = 0;
					String ntString = ipAddressStr.substring(tmpIdx, idx);
					if(ntString.length() > 0) {
						tmpIdx = ntString.indexOf(':', 0);
						while(tmpIdx>0) {
							++ ntCnt;
							tmpIdx = ntString.indexOf(':', tmpIdx + 1);
						}
						++ ntCnt;
					}
					
					tmpIdx = idx + 2;
					int stCnt = 0;
					String stString = ipAddressStr.substring(tmpIdx);
					if(stString.length() > 0) {
						tmpIdx = stString.indexOf(':', 0);
						while(tmpIdx>0) {
							++ stCnt;
							tmpIdx = stString.indexOf(':', tmpIdx + 1);
						}
						++ stCnt;
					}
					
					int cnt = 8 - ntCnt - stCnt;
					if(cnt > 0) {
						StringBuffer strBuf = new StringBuffer();
						strBuf.append(ntString).append(':');
						for(int i = 0; i < cnt; ++i) {
							strBuf.append("0").append(':'); //$NON-NLS-1$
						}
						strBuf.append(stString);
						ipAddressStr = strBuf.toString();
					}
				}
			}
			
			if(sep != null) {
				// filled locally so a parse failure leaves the result null
				byte[] bytes = new byte[length];
				String token = null;
				
				int addrIdx = 0;
				StringTokenizer st = new StringTokenizer(ipAddressStr, sep);
				// Tokens beyond the address length are ignored, and missing ones leave zero bytes,
				// so "10.1" yields 10.1.0.0.
				while( addrIdx < length && st.hasMoreTokens()) {
					token = st.nextToken();
					if(length == 4) {
						int i = Integer.parseInt(token);
						// Maps 0..255 to a signed byte; for example, 200 becomes -56.
						if(i>127) {
							int j = 256 - i;
							i = 0 - j;
						}
						bytes[addrIdx++] = (byte)i;
					} else {
						// Each hex group yields two bytes, high then low: "fe80" gives 0xfe and
						// 0x80, stored as -2 and -128.
						long l = Long.parseLong(token, 16);
						int i = (int)l;
						
						int j = i >> 8;
						if(j>127) {
							int k = 256 - j;
							j = 0 - k;
						}
						bytes[addrIdx++] = (byte)j;
						
						j = (int)(i&0xFFL);
						if(j>127) {
							int k = 256 - j;
							j = 0 - k;
						}
						bytes[addrIdx++] = (byte)j;
					}
				}
				addr = bytes;
			}
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CNAME, "getRawAddressFromIpAddressString", e.getMessage(), e); //$NON-NLS-1$
		}
		
		return addr;
	}
}
