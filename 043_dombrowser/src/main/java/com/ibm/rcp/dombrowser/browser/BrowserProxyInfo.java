package com.ibm.rcp.dombrowser.browser;

/**
 * A class contains browser Proxy settings
 */
public class BrowserProxyInfo {

	/**
	 * PROXY_NOPROXY means no need for proxy to connect to the Internet.
	 */
	public static final int PROXY_NOPROXY = 0;
	/**
	 * PROXY_MANUAL_SET means use <code>proxyServer</code> property in the
	 * <code>BrowserProxyInfo</code> object to connect to the Internet.
	 */
	public static final int PROXY_MANUAL_SET = 1;
	/**
	 * PROXY_AUTOCONFIG means use the specified <code>autoConfigURL</code> to connect to the Internet
	 */
	public static final int PROXY_AUTOCONFIG = 2;
	/**
	 * PROXY_AUTODETECT means automatically detect the proxy setting for connecting to the Internet.
	 */
	public static final int PROXY_AUTODETECT = 3;

	/**
	 * Default proxy port
	 */
	public final static int PROXY_DEFAULT_PORT = 80;
	/**
	 * Default HTTP proxy port
	 */
	public final static int HTTP_PROXY_DEFAULT_PORT = 80;

	/**
	 * Default FTP proxy port
	 */
	public final static int FTP_PROXY_DEFAULT_PORT = 23;

	/**
	 * Default SSL proxy port
	 */
	public final static int SSL_PROXY_DEFAULT_PORT = 81;

	/**
	 * Default Gopher proxy port
	 */
	public final static int GOPHER_PROXY_DEFAULT_PORT = 80;

	/**
	 * Default SOCKS proxy port
	 */
	public final static int SOCKS_PROXY_DEFAULT_PORT = 80;
	
	/**
	 * Prefix of the HTTP proxy entry
	 */
	public final static String PROXY_HTTP_HEADER = "http="; //$NON-NLS-1$

	/**
	 * Prefix of the FTP proxy entry
	 */
	public final static String PROXY_FTP_HEADER = "ftp="; //$NON-NLS-1$

	/**
	 * Prefix of the SSL proxy entry
	 */
	public final static String PROXY_SSL_HEADER = "https="; //$NON-NLS-1$

	/**
	 * Prefix of the Gopher proxy entry
	 */
	public final static String PROXY_GOPHER_HEADER = "gopher="; //$NON-NLS-1$

	/**
	 * Prefix of the SOCKS proxy entry
	 */
	public final static String PROXY_SOCKS_HEADER = "socks="; //$NON-NLS-1$
	
	/**
	 * The type starts as PROXY_NOPROXY, so setAutoconfigURL and every manual setter return false
	 * until setProxyType picks the matching type.
	 */
	private int proxyType = PROXY_NOPROXY;
	private String autoconfigURL;
	private String proxyServer;
	private int proxyPort;
	private String httpProxyServer;
	private int httpProxyPort;
	private String sslProxyServer;
	private int sslProxyPort;
	private String ftpProxyServer;
	private int ftpProxyPort;
	private String gopherProxyServer;
	private int gopherProxyPort;
	private String socksProxyServer;
	private int socksProxyPort;
	private String httpProxyRealm = null;
	private String httpProxyUsername = null;
	/**
	 * This holds the caller's array as given; getHTTPProxyPassword2 returns the same array, so a
	 * change by either side shows in both.
	 */
	private char httpProxyPassword[];
	private String proxyByPass;
	/**
	 * Constructor.
	 */
	public BrowserProxyInfo() {
	}
	
	/**
	 * Sets the type of connection to the Internet.
	 * 
	 * @param proxyType the kind of proxy to be used for connecting to the Internet.
	 * 
	 * @return <code>true</code> if successful, <code>false</code> otherwise.
	 */
	public boolean setProxyType(int proxyType) {
		// The range test relies on the four type constants being consecutive, 0 to 3.
		if(proxyType < PROXY_NOPROXY || proxyType > PROXY_AUTODETECT) return false;
		
		this.proxyType = proxyType;
		return true;
	}
	
	/**
	 * Set URL of the proxy configuration.
	 * 
	 * @param autoconfigURL the URL of the proxy configuration, must be proxy type PROXY_AUTOCONFIG
	 * @return <code>true</code> on success, <code>false</code> otherwise
	 */
	public boolean setAutoconfigURL(String autoconfigURL) {
		// Changing the type later does not clear values already stored, and the getters return
		// them whatever the current type is.
		if(proxyType != PROXY_AUTOCONFIG)return false;
		
		this.autoconfigURL = autoconfigURL;
		return true;
	}
	
	/**
	 * Set proxy host name and port. This is for the proxy type PROXY_MANUAL_SET.
	 * 
	 * @param proxyServer the host name of the proxy server
	 * @param proxyPort the port of the proxy server
	 * @return <code>true</code> on success, <code>false</code> otherwise
	 */
	public boolean setProxy(String proxyServer, int proxyPort) {
		if(proxyType != PROXY_MANUAL_SET) return false;
		
		this.proxyServer = proxyServer;
		this.proxyPort = proxyPort;
		return true;
	}
	
	/**
	 * Set HTTP proxy host name and port. This is for proxy type PROXY_MANUAL_SET.
	 * 
	 * @param httpProxyServer the HTTP server host name
	 * @param httpProxyPort the HTTP server port
	 * @return <code>true</code> on success, <code>false</code> otherwise
	 */
	public boolean setHTTPPorxy(String httpProxyServer, int httpProxyPort) {
		if(proxyType != PROXY_MANUAL_SET) return false;
		
		this.httpProxyServer = httpProxyServer;
		this.httpProxyPort = httpProxyPort;
		
		return true;
	}
	
	/**
	 * set HTTP proxy including realm, user and passwd.
	 * 
	 * @param host hosts name or IP address
	 * @param port port of hosts
	 * @param realm realm of proxy
	 * @param user user name to access proxy server
	 * @param pswd password for user to access proxy server
	 */
	public void setHTTPProxy(String host, int port, String realm, String user, String pswd){
		// A null pswd is passed on as null, which the char[] overload treats as "no credentials".
		setHTTPProxy(host, port, realm, user, pswd == null ? null : pswd.toCharArray());
	}
	
	/**
	 * set HTTP proxy including realm, user and passwd. The credentials are only
	 * stored if realm, user and password are all given.
	 * 
	 * @param host hosts name or IP address
	 * @param port port of hosts
	 * @param realm realm of proxy
	 * @param user user name to access proxy server
	 * @param pswd password for user to access proxy server
	 */
	public void setHTTPProxy(String host, int port, String realm, String user, char[] pswd){
		// The boolean result is ignored. Outside PROXY_MANUAL_SET, host and port are not stored,
		// but the credentials below still are.
		setHTTPPorxy(host, port);
		// If any of the three is null, the credentials stored earlier stay unchanged.
		if(realm==null||user==null||pswd==null)
			return;
		this.httpProxyRealm = realm;
		this.httpProxyUsername = user;
		this.httpProxyPassword = pswd;
	}
	
	/**
	 * Set the FTP proxy host name and port. This is for proxy type PROXY_MANUAL_SET. 
	 * 
	 * @param ftpProxyServer server host name.
	 * @param ftpProxyPort server port.
	 * @return <code>true</code> on success, <code>false</code> otherwise.
	 */
	public boolean setFTPProxy(String ftpProxyServer, int ftpProxyPort) {
		if(proxyType != PROXY_MANUAL_SET) return false;
		
		this.ftpProxyServer = ftpProxyServer;
		this.ftpProxyPort = ftpProxyPort;
		
		return true;
	}
	
	/**
	 * Set SSL proxy host name and port. This is for proxy type PROXY_MANUAL_SET.
	 * 
	 * @param sslProxyServer the SSL proxy host name.
	 * @param sslProxyPort the SSL proxy port.
	 * @return <code>true</code> on success, <code>false</code> otherwise.
	 */
	public boolean setSSLProxy(String sslProxyServer, int sslProxyPort) {
		if(proxyType != PROXY_MANUAL_SET) return false;
		
		this.sslProxyServer = sslProxyServer;
		this.sslProxyPort = sslProxyPort;
		return true;
	}
	
	/**
	 * Set Gopher proxy host name and port. This is for proxy type PROXY_MANUAL_SET.
	 * 
	 * @param gopherProxyServer the Gopher proxy host name.
	 * @param gopherProxyPort the Gopher proxy port.
	 * @return <code>true</code> on success, <code>false</code> otherwise.
	 */
	public boolean setGopherProxy(String gopherProxyServer, int gopherProxyPort) {
		if(proxyType != PROXY_MANUAL_SET) return false;
		
		this.gopherProxyServer = gopherProxyServer;
		this.gopherProxyPort = gopherProxyPort;
		
		return true;
	}
	
	/**
	 * Set SOCKS proxy host name and port. This is for proxy type PROXY_MANUAL_SET.
	 * 
	 * @param socksProxyServer SOCKS host name.
	 * @param socksProxyPort the SOCKS proxy port.
	 * @return <code>true</code> on success, <code>false</code> otherwise.
	 */
	public boolean setSocksProxy(String socksProxyServer, int socksProxyPort) {
		if(proxyType != PROXY_MANUAL_SET) return false;
		
		this.socksProxyServer = socksProxyServer;
		this.socksProxyPort = socksProxyPort;
		
		return true;
	}

	/**
	 * Set proxy bypass, a list of hosts that should be connected to directly, bypassing the proxy. 
	 * This is for proxy type PROXY_MANUAL_SET.
	 * 
	 * @param proxyByPass the hosts to bypass the proxy for
	 * @return <code>true</code> on success, <code>false</code> otherwise.
	 */
	public boolean setProxyByPass(String proxyByPass) {
		if(proxyType != PROXY_MANUAL_SET) return false;
		
		this.proxyByPass = proxyByPass;
		
		return true;
	}
	
	/**
	 * Returns the URL of the proxy configuration for this object's proxy type.
	 * 
	 * @return the URL of the proxy configuration for this object's proxy type.
	 */
	public String getAutoConfigURL() {
		return autoconfigURL;
	}
	
	/**
	 * Returns the proxy host name for this object's proxy type.
	 * 
	 * @return the proxy host name for this object's proxy type.
	 */
	public String getProxyServer() {
		return proxyServer;
	}
	
	/**
	 * Returns the proxy host port for this object's proxy type.
	 * 
	 * @return the proxy host port for this object's proxy type.
	 */
	public int getProxyPort() {
		return proxyPort;
	}
	
	/**
	 * Returns the proxy host with this object's host name and port.
	 * 
	 * @return the proxy host with this object's host name and port.
	 */
	public String getProxy() {
		// The port is appended with no scheme prefix, so server "host" and port 8080 give
		// "host:8080". A port never set appears as 0.
		if( proxyServer == null) return null;
		
		return new StringBuilder(proxyServer).append(':').append(proxyPort).toString();
	}
	
	/**
	 * Provide the realm for proxy.
	 * 
	 * @return the proxyRealm
	 */
	public String getHTTPProxyRealm() {
		return httpProxyRealm;
	}

	/**
	 * Provide the username to access the proxy server.
	 * 
	 * @return the proxyUsername
	 */
	public String getHTTPProxyUsername() {
		return httpProxyUsername;
	}

	/**
	 * Provide the password for the user to access the proxy server.
	 * 
	 * @return the proxyPassword
	 */
	public String getHTTPProxyPassword() {
		// Each call builds a new String from the stored array.
		char[] password = getHTTPProxyPassword2();
		return password == null ? null : new String(password);
	}

	/**
	 * Provide the password for the user to access the proxy server.
	 * 
	 * @return the proxyPassword
	 */
	public char[] getHTTPProxyPassword2() {
		return httpProxyPassword;
	}

	/**
	 * Returns the host for the HTTP proxy.
	 * 
	 * @return the host for the HTTP proxy.
	 */
	public String getHTTPProxyServer() {
		return httpProxyServer;
	}
	
	/**
	 * Returns the port for the HTTP proxy.
	 * 
	 * @return the port for the HTTP proxy.
	 */
	public int getHTTPProxyPort() {
		return httpProxyPort;
	}
	
	/**
	 * Returns the host:port for the HTTP proxy.
	 * 
	 * @return the host:port for the HTTP proxy.
	 */
	public String getHTTPProxy() {
		if(httpProxyServer == null) return null;
		// Server "host" and port 8080 give "http=host:8080". A null server yields null even if a
		// port was set.
		return new StringBuilder(PROXY_HTTP_HEADER).append(httpProxyServer).append(':').append(httpProxyPort).toString();
	}
	
	/**
	 * Returns the host for the FTP proxy.
	 * 
	 * @return the host for the FTP proxy.
	 */
	public String getFTPProxyServer() {
		return ftpProxyServer;
	}
	
	/**
	 * Returns the port for the FTP proxy.
	 * 
	 * @return the port for the FTP proxy.
	 */
	public int getFTPProxyPort() {
		return ftpProxyPort;
	}
	
	/**
	 * Returns the host:port for the FTP proxy.
	 * 
	 * @return the host:port for the FTP proxy.
	 */
	public String getFTPProxy() {
		if(ftpProxyServer == null) return null;
		return new StringBuilder(PROXY_FTP_HEADER).append(ftpProxyServer).append(':').append(ftpProxyPort).toString();
	}
	
	/**
	 * Returns the host for the SSL proxy.
	 * 
	 * @return the host for the SSL proxy.
	 */
	public String getSSLProxyServer() {
		return sslProxyServer;
	}
	
	/**
	 * Returns the port for the SSL proxy.
	 * 
	 * @return the port for the SSL proxy.
	 */
	public int getSSLProxyPort() {
		return sslProxyPort;
	}
	
	/**
	 * Returns the host:port for the SSL proxy.
	 * 
	 * @return the host:port for the SSL proxy.
	 */
	public String getSSLProxy() {
		if(sslProxyServer == null) return null;
		return new StringBuilder(PROXY_SSL_HEADER).append(sslProxyServer).append(':').append(sslProxyPort).toString();
	}
	
	/**
	 * Returns the host for the Gopher proxy.
	 * 
	 * @return the host for the Gopher proxy.
	 */
	public String getGopherProxyServer() {
		return gopherProxyServer;
	}
	
	/**
	 * Returns the port for the Gopher proxy.
	 * 
	 * @return the port for the Gopher proxy.
	 */
	public int getGopherProxyPort() {
		return gopherProxyPort;
	}
	
	/**
	 * Returns the host:port for the Gopher proxy.
	 * 
	 * @return the host:port for the Gopher proxy.
	 */
	public String getGopherProxy() {
		if(gopherProxyServer == null) return null;
		return new StringBuilder(PROXY_GOPHER_HEADER).append(gopherProxyServer).append(':').append(gopherProxyPort).toString();
	}
	
	/**
	 * Returns the host for the SOCKS proxy.
	 * 
	 * @return the host for the SOCKS proxy.
	 */
	public String getSocksProxyServer() {
		return socksProxyServer;
	}
	
	/**
	 * Returns the port for the SOCKS proxy.
	 * 
	 * @return the port for the SOCKS proxy.
	 */
	public int getSocksProxyPort() {
		return socksProxyPort;
	}

	/**
	 * Returns the host:port for the SOCKS proxy.
	 * 
	 * @return the host:port for the SOCKS proxy.
	 */
	public String getSocksProxy() {
		if(socksProxyServer == null) return null;
		return new StringBuilder(PROXY_SOCKS_HEADER).append(socksProxyServer).append(':').append(socksProxyPort).toString();
	}
	
	/**
	 * Returns the proxy bypass that is a host or a list of hosts that should be connected to directly without the proxy. 
	 * 
	 * @return the proxy bypass.
	 */
	public String getProxyByPass() {
		return this.proxyByPass;
	}
	
	/**
	 * Returns the type of proxy connection to the Internet.
	 * 
	 * @return the kind of proxy to used for connecting the Internet.
	 */
	public int getProxyType() {
		return proxyType;
	}
}
