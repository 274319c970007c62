package com.ibm.ice.api;

import com.ibm.ice.candidates.RemoteCandidate;
import com.ibm.ice.impl.IceSessionImpl;
import com.ibm.ice.impl.PoolsMgr;
import com.ibm.utils.TransportType;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements a singleton pattern.
 * It is also the first class the user call in order to
 * create the ice session
 *
 */
public class IceFactory {
    
    /** my logger */
    private static Logger _logger = Logger.getLogger(IceFactory.class.getName());
    
    /**
     * Get the version of the ice-sdk
     */
    public static final String VERSION = "8.5.3.1";
    
    /**
     * Created eagerly when the class loads, so the version line below is logged once per class
     * loader, before any caller asks for the instance.
     */
    private static IceFactory c_iceSessionFactory = new IceFactory();

    /**
     * Logs the version of the ice-sdk
     *
     */
    private IceFactory() {        
        // The level check skips building the message string when INFO is off.
        if (_logger.isLoggable(Level.INFO)) {
            _logger.info("IceSDK Version = "+VERSION);
        }
    }

	/**
     * Get an instance of the factory, singleton pattern
     * @return IceFactory
     */
    public static final IceFactory getInstance() {
        // This always returns the same object that the static field was given at class load.
        return (c_iceSessionFactory);
    }

    /**
     * Create a ice session,
     * @param listener the user listener for the ice session
     * @param localIceMode the local ice mode(Full or Controlling or Controlled)
     * @param STUN_server alternative STUN server address
     * @param configuration list of property when creating the ice session
     * @return IceSession with the private implementation of the ice
     */
    public IceSession createIceSession(IceSessionListener listener, IceSupportMode localIceMode, InetSocketAddress STUN_server, Properties configuration)
    {
    	// Sessions come from the PoolsMgr pool rather than from new. The cast requires the pool to
    	// hand back an IceSessionImpl; any other IceSession would throw ClassCastException here.
    	IceSession iSession = PoolsMgr.getInstance().getNewIceSession();
         ((IceSessionImpl)iSession).init(listener, localIceMode, STUN_server, configuration, null);
        // This is the same as the five-argument overload with a null preferredAddress.
        return (iSession);
    }

       
    /**
     * Create a ice session,
     * @param listener the user listener for the ice session
     * @param localIceMode the local ice mode(Full or Controlling or Controlled)
     * @param STUN_server alternative STUN server address
     * @param configuration list of property when creating the ice session
     * @param preferredAddress the local address the user prefer should be used only in case there is a system that is running with more then one interface
     *                          in this case the stack is trying to optimize the socket used by the turn component
     * @return IceSession with the private implementation of the ice
     */
    public IceSession createIceSession(IceSessionListener listener, IceSupportMode localIceMode, InetSocketAddress STUN_server, Properties configuration, InetAddress preferredAddress) 
    {
    	// The preferred address is passed to init unchanged; a null value gives the same result as
    	// the four-argument overload.
    	IceSession iSession = PoolsMgr.getInstance().getNewIceSession();
        ((IceSessionImpl)iSession).init(listener, localIceMode, STUN_server, configuration, preferredAddress);

        return iSession;
    }
  
    
    /**
     * Create a ice simple session for connectivity check procedure
     * @param listener the user listener for the lite ice session
     * @param host local address used for creating connectivity checks
     * @param properties list of property when creating the ice session
     * @return IceSession with the private implementation of the ice
     */
    public IceSession createIceSessionLite(IceSessionListener listener, InetAddress host, Properties properties)
    {
    	// A lite session is initialised with only a local host address. It gets no STUN server and
    	// no ice mode.
    	IceSession iSession = PoolsMgr.getInstance().getNewIceSession();
        ((IceSessionImpl)iSession).initLite(listener, host, properties);
        return (iSession);
    }
    
    /**
     * Create candidate object and initialize it based on the user parameters
     * @param address the transport address of the candidate
     * @param protocol the transport protocol
     * @param componentId the component id
     * @param priority the priority of the candidate
     * @param foundation maybe not used
     * @param candidateType the type of the candidate
     * @return ICandidate based on the user parameters
     */
    public ICandidate createRemoteCandidate(InetSocketAddress address, TransportType protocol, int componentId, long priority, int foundation, CandidateType candidateType)
    {
    	// Candidates are also taken from the pool. init fills every field from the arguments, so
    	// the caller must not keep or reuse the values it passes in.
    	RemoteCandidate remoteCandidate = PoolsMgr.getInstance().getNewRemoteCandidate();
        remoteCandidate.init(address, protocol, componentId, priority, foundation, candidateType);
        return (remoteCandidate);
    }
    /**
     * Create candidate object and initialize it based on the user parameters
     * @param address the transport address of the candidate
     * @param protocol the transport protocol
     * @param componentId the component id
     * @param priority the priority of the candidate
     * @param foundation maybe not used
     * @param candidateType the type of the candidate
     * @param relatedAddr the related transport address of the candidate
     * @return ICandidate based on the user parameters
     */
    public ICandidate createRemoteCandidate(InetSocketAddress address, TransportType protocol, int componentId, long priority, int foundation, CandidateType candidateType, InetSocketAddress relatedAddr)
    {
    	// Same as the overload above, but it also records the related transport address, which may
    	// be null.
    	RemoteCandidate remoteCandidate = PoolsMgr.getInstance().getNewRemoteCandidate();
        remoteCandidate.init(address, protocol, componentId, priority, foundation, candidateType, relatedAddr);
        return (remoteCandidate);
    }
    
    /**
     * Create candidate object and initialize it based on the user parameters
     * @param address the transport address of the candidate
     * @param protocol the transport protocol
     * @param componentId the component id
     * @param priority the priority of the candidate
     * @param foundation maybe not used
     * @param candidateType the type of the candidate
     * @return ICandidate based on the user parameters
     */
    public ICandidate createRemoteCandidate(InetSocketAddress address, ProtocolType protocol, int componentId, long priority, int foundation, CandidateType candidateType)
    {
    	// Only UDP and TCP are mapped. Any other ProtocolType value leaves transport null, and
    	// that null is passed on to the TransportType overload.
    	TransportType transport = null;
    	if (protocol == ProtocolType.UDP) {
    		transport = TransportType.UDP;
    	} else if (protocol == ProtocolType.TCP) {
    		transport = TransportType.TCP;
    	}
        return (createRemoteCandidate(address, transport, componentId, priority, foundation, candidateType));
    }
    /**
     * Create candidate object and initialize it based on the user parameters
     * @param address the transport address of the candidate
     * @param protocol the transport protocol
     * @param componentId the component id
     * @param priority the priority of the candidate
     * @param foundation maybe not used
     * @param candidateType the type of the candidate
     * @param relatedAddr the related transport address of the candidate
     * @return ICandidate based on the user parameters
     */
    public ICandidate createRemoteCandidate(InetSocketAddress address, ProtocolType protocol, int componentId, long priority, int foundation, CandidateType candidateType, InetSocketAddress relatedAddr)
    {
    	// This uses the same UDP/TCP mapping as above, with the related address added.
    	TransportType transport = null;
    	if (protocol == ProtocolType.UDP) {
    		transport = TransportType.UDP;
    	} else if (protocol == ProtocolType.TCP) {
    		transport = TransportType.TCP;
    	}
        return (createRemoteCandidate(address, transport, componentId, priority, foundation, candidateType, relatedAddr));
    }
    
}
