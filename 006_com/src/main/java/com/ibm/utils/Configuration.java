/*
 * Holds process-wide settings for the networking layer in one shared instance, backed by a
 * Properties object passed to setup. When setup gets a different Properties object, loadProperties
 * copies the send and receive buffer sizes, the socket factory class name and the agent count into
 * fields, which their getters then return. Other getters, such as the message handler count, the
 * handler callback, the outbound chain and the two boolean flags, read the Properties on every
 * call. Before setup runs, the cached getters return their defaults and the lookups return
 * defaults or null.
 */
package com.ibm.utils;

import com.ibm.network.agent.nio.NioAgent;

import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Configuration {
	
	private static final Logger _logger = Logger.getLogger(Configuration.class.getName());

	/**
	 * Created when the class loads; the constructor is private, so getInstance is the only way to
	 * reach it.
	 */
	private static Configuration s_configuration = new Configuration();
	private static final String STOP_WHEN_SUCCESS =  "ice.stopWhenSuccess";
	private static final String IPV6_AFFECTS_ON_ALLOCATION =  "ice.localIpv6AffectsOnAllocation";
	public static final String SEND_BUFFER_SIZE = "ibm.ice.send.buffer.size";
	public static final  String MESSAGE_HANDLERS_NUM = "ice.messageHandlers.num";
	public static final  String NIO_AGENTS_NUM = "ice.nioAgents.num";
	public static final  String RECEIVE_BUFFER_SIZE = "ibm.ice.receive.buffer.size";
	public static final  String SOCKET_FACTORY = "ice.socketFactory";
	public static final  String MESSAGE_HANDLER_KEY_CALLBACK = "ice.handlerKeyCallback";
	public static final  String CF_OUTBOUD_CHAIN = "ice.cfOutbound";
	public static final  String TLS_USE_CLIENTMODE = "ice.tls.useClientMode";
	public static final  String TLS_NEED_CLIENT_AUTHENTICATION = "ice.tls.needClientAuthentication";
	public static final  String TLS_STORETYPE = "ice.tls.storeType";
	public static final  String TLS_TRUST_STORE_TYPE = "ice.tls.trustStoreType";
	public static final  String TLS_KEY_STORE_TYPE = "ice.tls.keyStoreType";
	public static final  String TLS_TRUSTSTORE = "ice.tls.trustStore";
	public static final  String TLS_TRUSTSTORE_PASSWORD = "ice.tls.trustStorePassword";
	public static final  String TLS_KEYSTORE = "ice.tls.keyStore";
	public static final  String TLS_KEYSTORE_PASSWORD = "ice.tls.keyStorePassword";
		
	
	public static final  String TURN_SERVER_UDP_HOST = "av.TurnServerUdpHost";
	public static final  String TURN_SERVER_UDP_PORT = "av.TurnServerUdpPort";
	
	public static final String TURN_SERVER_TCP_HOST = "av.TurnServerTcpHost";
	public static final String TURN_SERVER_TCP_PORT = "av.TurnServerTcpPort";
	
	public static final  String ENABLE_ENCRYPTION = "av.enableEncryption";
	
	public static final  String HTTP_PROXY_HOST = "av.HTTPProxyHostForTURN";
	public static final  String HTTP_PROXY_PORT = "av.HTTPProxyPortForTURN";
	
	
	public static final String TURN_SERVER_SEND_ALLOCATE = "av.TurnSendAllocate";
	
	public static final String AUTH_TOKEN = "ice.authToken";
	
	public static final String LOCAL_OUTBOUND_IP = "av.local.outbound.ip";

	public static final Configuration getInstance() {return s_configuration;}

	public Properties get_properties() {return _properties;}

	public static final int s_sendBufferSizeDefault = 33;
	public static final int s_receiveBufferSizeDefault = 33;
	
	private int sendBufferSize =s_sendBufferSizeDefault;
	private static final int s_numberAgentsDefault = 32;
	/**
	 * Starts as the NioAgent class name and is replaced by the SOCKET_FACTORY property when
	 * loadProperties runs with non-null properties.
	 */
	private String socketFractory = NioAgent.class.getName().trim();
	private int receiveBufferSize = s_receiveBufferSizeDefault;
	private int m_numberAgents = s_numberAgentsDefault;
	/**
	 * Stays -1 until setDedicatedSelectorPort is called; no property feeds it.
	 */
	private int m_DedicatedSelectorPort = -1;
		
	private Properties _properties = null;

	private InetSocketAddress _deprecatedTurnServerArg ;
	private Configuration() {
		
	}
	

	/**
	 * Returns the default when no properties are set, the key is absent or the value does not
	 * parse; for example "abc" or " 8" with a space prints a stack trace and yields defaultValue.
	 */
	public int getIntProperty(String propertyName, int defaultValue){
		int result = defaultValue;
		if(_properties == null) return result;
		String prop = null;
		prop = _properties.getProperty(propertyName);
		if(prop == null) return result;
		try
		{
			result= Integer.parseInt(prop);
		}
		catch(NumberFormatException ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	public boolean getBoolProperty(String propertyName, boolean defaultValue){
		if(_properties == null) return defaultValue;
		String prop = null;
		prop = _properties.getProperty(propertyName);
		if(prop == null) return defaultValue;
		// Any present value other than "true" in any case, such as "yes", gives false rather than
		// the default.
		return Boolean.parseBoolean(prop);
	}
	
	public void setup(Properties p){
		// Compares by identity, so passing the same object again does not reload, and later edits
		// to it don't reach the cached fields; an equal but distinct object does reload.
		if(_properties != p){
			if(_logger.isLoggable(Level.INFO)) _logger.info("Replays properties file.");
			_properties = p;
			loadProperties();
		}
	}
	private void loadProperties() {
		this.sendBufferSize = getIntProperty(SEND_BUFFER_SIZE, s_sendBufferSizeDefault);
		this.receiveBufferSize = getIntProperty(RECEIVE_BUFFER_SIZE, s_receiveBufferSizeDefault);
		// After setup(null), the integer fields fall back to their defaults, but the socket
		// factory keeps its last value because of this guard.
		if(_properties!=null)
			this.socketFractory = _properties.getProperty(SOCKET_FACTORY, socketFractory);
		this.m_numberAgents = getIntProperty(NIO_AGENTS_NUM, s_numberAgentsDefault);
	
	
	}
	public int getSendBufferSize() {
		return sendBufferSize;
	}
	public int getNumberOfMessageHandelrs(){
		// Read on every call with a default of 0, so it follows edits to the current Properties.
		return getIntProperty(MESSAGE_HANDLERS_NUM, 0);
		}
	public String getSocketFactory(){
		return socketFractory;
		
	}
	
	public int getNumAgents(){
		return m_numberAgents;
	}

	/**
	 * Returns null both when the key is absent and when no properties are set; only the second
	 * case is logged.
	 */
	public String getMessageHandlerKeyCallback() {
		if(_properties!= null){
			return _properties.getProperty(MESSAGE_HANDLER_KEY_CALLBACK,null);
		}
		else
		{
			if(_logger.isLoggable(Level.INFO)) _logger.info("getMessageHandlerKeyCallback: Properties is NULL");
		}
		return null;
	}
	
	public String getCFOutboundChain() {
		if(_properties!= null){
			return _properties.getProperty(CF_OUTBOUD_CHAIN);
		}
		else
		{
			if(_logger.isLoggable(Level.INFO)) _logger.info("getCFOutboundChain: Properties is NULL");
		}
		return null;
	}
	public int getReceiveBufferSize() {
		return receiveBufferSize;
	}

	public boolean localIpv6FlagAffectsOnAllocatio(){
		// Returns the flag as read; unset or unreadable properties give true.
		boolean val = getBoolProperty(IPV6_AFFECTS_ON_ALLOCATION, true);
		if(!val)
			return false;
		return true;
	}
	public boolean checkAllPairs(){
		// Inverted: true only when the stop-when-success flag is set to something other than
		// "true"; unset gives false.
		boolean val = getBoolProperty(STOP_WHEN_SUCCESS, true);
		if(!val)
			return true;
		return false;
		
	}
	public String getProperty(String name){
		return _properties.getProperty(name);
	}
	public InetSocketAddress getDeprecatedTurnServerArg() {
		return _deprecatedTurnServerArg;
	}

	/**
	 * This address is kept only through this setter and is never read from the properties.
	 */
	public void setDeprecatedTurnServerArg(InetSocketAddress deprecatedTurnServerArg) {
		this._deprecatedTurnServerArg = deprecatedTurnServerArg;
	}

	public int getDedicatedSelectorPort() {
		return m_DedicatedSelectorPort;
	}
	public void setDedicatedSelectorPort(int m_DedicatedSelectorPort) {
		this.m_DedicatedSelectorPort = m_DedicatedSelectorPort;
	}


}
