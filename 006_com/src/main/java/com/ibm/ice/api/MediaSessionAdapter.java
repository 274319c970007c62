package com.ibm.ice.api;

import com.ibm.utils.TransportType;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is an adaptation of the older media session interface.
 *
 */
public abstract class MediaSessionAdapter 
	implements IceSessionListener, MediaSessionListener {
    /**
     * One Timer is shared by every adapter. java.util.Timer runs all tasks on one background
     * thread, so a slow callback in one session delays timeouts and callbacks in every other
     * session.
     */
    private static final Logger _logger = Logger.getLogger(MediaSessionAdapter.class.getPackage().getName());
    private static final Timer _timer = new Timer();
    
    /**
     * SDP formatting characters
     */
    private static final String SPACE = " ";
    private static final String CR = "\n";
    private static final String LF = "\r";
    
    /**
     * property default value for enforcing 
     * the retransmission timeout to be 100 ms
     */
    private static final String RTO_KEY = "rto";
    /**
     * This value is applied only when the "rto" system property is absent. See the static block
     * below.
     */
    private static final String RTO_DEFAULT = "100";
    
    /**
     * Identifies the audio media description in the SDP.
     */
    public static final String MEDIA_AUDIO = "audio";
    
    /**
     * Identifies the video media description in the SDP.
     */
    public static final String MEDIA_VIDEO = "video";
    
    /**
     * Identifies the RTP transport description in the SDP.
     */
	public static final String TRANSPORT_RTP_AVP = "RTP/AVP";
    
    /**
     * Identifies the secured RTP transport description in the SDP.
     */
	public static final String TRANSPORT_RTP_SAVP = "RTP/SAVP";

    /**
     * The user name attribute of the SDP content.
     */
    private static final String USER_ATTR = "a=ice-ufrag:";
    
    /**
     * The password attribute of the SDP content.
     */
    public static final String PASSWORD_ATTR = "a=ice-pwd:";
    
    /**
     * The candidate attribute of the SDP content.
     */
    private static final String CANDIDATE_ATTR = "a=candidate:";
    
    /**
     * The connection data.
     */
    public static final String CONNECTION_DATA = "c=";

    /**
     * The media description of the SDP content.
     */
    public static final String MEDIA_DESCRIPTION = "m=";

    /**
     * The media audio description of the SDP content.
     */
    public static final String AUDIO_MEDIA_DESCRIPTION = "m=audio";

    /**
     * The media video description of the SDP content.
     */
    public static final String VIDEO_MEDIA_DESCRIPTION = "m=video";

    /**
     * The carriage return and line feed characters for formating lines in
     * SDP content.
     */
    public static final String CRLF = "\r\n";
    
    /**
     * algorithm internal state
     */
    protected enum IceState {
    	NEW_SESSION, CREATE_SESSION, SESSION_CREATED, NEGOTIATE_SESSION,
    	SESSION_READY, SESSION_FAILED, SESSION_CLOSED
    }
    
    /**
     * used for distinguishing the component id of the candidates
     */
    private static final int RTP = 1;
    private static final int RTCP = 2;

    /**
     * media type values for parsing non ICE SDP content
     */
	public static final int ARTP = 1;
	/**
	 * The values are distinct bits (1, 2, 4, 8), but parseNonIceSDP matches them one at a time. A
	 * combination such as ARTP|VRTP = 5 falls to the default case, which is audio over RTP/AVP.
	 */
	public static final int ASRTP = 2;
	public static final int VRTP = 4;
	public static final int VSRTP = 8;
    /**
     * Component id 1 is RTP and 2 is RTCP. These are the ids used when the caller gives none.
     */
    private static final int[] DEFAULT_COMPONENTS = new int[] { RTP, RTCP };

    /**
     * property holding the session creation timeout in milliseconds
     */
    public static final String SESSION_TIMEOUT_PROPERTY = "sessionTimeout";

    /**
     * property holding the session negotiation timeout in milliseconds
     */
    public static final String NEGOTIATION_TIMEOUT_PROPERTY = "negotiationTimeout";
    
    /**
     * reference to the ice session
     */
    protected IceSession _ice = null;
    
    /**
     * reference to the media session
     */
    protected MediaSession _session = null;
    
    /**
     * reference to the stun server
     */
    protected InetSocketAddress _stun = null;
    
    /**
     * reference to the configuration
     */
    protected Properties _properties = null;
    
    /**
     * method to be implemented by the application
     */
	public abstract void iceSessionStarted(List<? extends MediaSession> sessions, IceSession ice);
	public abstract void sessionCreated();
	public abstract void sessionReady();
	public abstract void sessionFailed();
	
	/**
	 * current state of the session
	 */
    protected IceState _state = IceState.NEW_SESSION;

    /**
     * guards every access to the session state
     */
    private final Object _lock = new Object();
    
    /**
     * use for elapsed time calculations
     */
    private long _time = 0L;

    /**
     * The class name used for logging.
     */
    final static String CNAME = "MediaSessionAdapter";
    
    /**
     * Sets the default retransmission timeout system property unless it is already set
     *
     */
    static {
		// This runs once per class load and changes the JVM-wide system property. Anything else in
		// the process that reads "rto" sees this value too.
		if (System.getProperties().containsKey(RTO_KEY)) {
			_logger.info("ICE system property "+RTO_KEY+
					"="+System.getProperty(RTO_KEY));
		} else {
	        /** 
	         * If this property is already set to any value we use it.
	         * Otherwise we setup the default 100ms for it.
	         */
			_logger.info("set ICE sytem property "+RTO_KEY+"="+RTO_DEFAULT);
			System.setProperty(RTO_KEY, RTO_DEFAULT);
		}
    }
	
	/**
	 * Constructs the media session adapter by creating a new ice session.
	 * @param stun the STUN server
	 * @param prop the properties to use
	 */
    public MediaSessionAdapter(InetSocketAddress stun, Properties prop) {
        // The Properties object is kept by reference, not copied. createSession and startSession
        // read timeouts from it, and closeSession clears it.
        _properties = prop;
        // The ice session is created at once in Full mode, with this adapter as its listener. Its
        // callbacks therefore arrive at mediaSessionReadyToUse and mediaSessionNegotiationFailed.
        _ice = IceFactory.getInstance().createIceSession(this, IceSupportMode.Full, stun, prop);            
        _stun = stun;
    }
	/**
	 * Returns the media session
	 * 
	 * @return the MediaSession instance
	 */
    public MediaSession getSession() {
    	return _session;
    }
	/**
	 * returns the properties of the session
	 * @return the properties of the ice session
	 */
    public Properties getProperties() {
		return _properties;
	}
    /**
     * create a ice media session without remote SDP
     */
    public void createSession() {
    	createSession(null);
    }
	/**
	 * Creates the ice media session with the default components.
     *
     * @param sdp the remote SDP, may be null.
     */
    public void createSession(final String sdp) {
        // With no ports given, candidate gathering uses components 1 (RTP) and 2 (RTCP).
        createSession(null, sdp, DEFAULT_COMPONENTS, null);
    }
    /**
     * create ice session with components and ports
     */
    public void createSession(int[] components, int[] ports) {
    	createSession(null, null, components, ports);
    }
    /**
     * Create an ice media session based on the available ports, components.  
     *
     * @param sessionName the name of the media session
     *
     * @param sdp the remote SDP, may be null.
     *
     * @param ports the ports to use to use for candidate gathering. Can be null.
     * @param components the component ids to use to use for candidate gathering. Can't be null.
     */
    public void createSession(final String sessionName, final String sdp, 
    		final int[] components, final int[] ports) {
        synchronized (_lock) {
        	// Creation proceeds only from NEW_SESSION, so an adapter creates at most one media
        	// session. Later calls only log.
        	if (_state == IceState.NEW_SESSION) {
        		_state = IceState.CREATE_SESSION;
        		// A missing value defaults to "0", which disables the timeout. A non-numeric value
        		// throws NumberFormatException out of this call after the state has already moved
        		// to CREATE_SESSION.
        		long timeout = Long.parseLong(
        				_properties.getProperty(SESSION_TIMEOUT_PROPERTY, "0"));
        		
        		if (timeout > 0) {
        			if (_logger.isLoggable(Level.FINE)) {
        				_logger.fine("ICE session timeout set to "+timeout+"ms");
        			}
        			TimerTask task = new TimerTask() {
        				public void run() {
        					try {
        						synchronized (_lock) {
        							// The timeout reports failure only if creation has not
        							// completed first. Once the creation task sets
        							// SESSION_CREATED, this timer does nothing.
        							if (_state == IceState.CREATE_SESSION) {
        								if (_logger.isLoggable(Level.FINE)) {
        									_logger.fine("ICE session creation timeout");
        								}
        								mediaSessionNegotiationFailed(null);
        							}
        						}
        					} catch (Throwable t) {
        						_logger.log(Level.WARNING, 
        								"Media session task error on timer callback", t);
        					}
        				}
        			};
        			_timer.schedule(task, timeout);
        		} else {
        			if (_logger.isLoggable(Level.FINE)) {
        				_logger.fine("ICE session creation timeout not set");
        			}
        		}
        		
        		// This is the start point for the elapsed time logged by the ready and failed
        		// callbacks. startSession resets it.
        		_time = System.currentTimeMillis();
        		// The media session is created on the timer thread with no delay, so this method
        		// returns before _session is set. A startSession call made before the task
        		// finishes finds CREATE_SESSION and is ignored.
        		_timer.schedule(new TimerTask() {
        			public void run() {
        				synchronized (_lock) {
        				try {
        					// A session closed before this task runs is not created.
        					if (_state != IceState.CREATE_SESSION) {
        						return;
        					}
                            boolean isIPv6Support = false;

        					/* (at least) RTP and RTCP candidates */
        					if (sdp != null && sdp.length() > 2) {
        						List<ICandidate> remoteCandidList = parseSDP(sdp, _ice);
        						_session = _ice.createMediaSession(sessionName,  MediaSessionAdapter.this,
        								components, ports, remoteCandidList, IceSupportMode.Full, isIPv6Support);                  
        					} else {
        						// An SDP of 2 characters or fewer is treated as absent, and no
        						// remote candidates are given.
        						_session = _ice.createMediaSession(sessionName,  MediaSessionAdapter.this,
        								components, ports, isIPv6Support);
        					}
        					// If creation throws, this line is not reached and the failure is
        					// reported at once.
        					_state = IceState.SESSION_CREATED;
        				} catch (Throwable t) {
        					_logger.log(Level.WARNING, 
        							"Media session task error on timer callback", t);
        					mediaSessionNegotiationFailed(null);
        				}
        				}
        			}
        		}, 0);
        	} else {
        		if (_logger.isLoggable(Level.FINE)) {
        			_logger.fine("unexpected ICE state: "+_state.name());
        		}
        	}
        }
    }
    /**
     * start the negotiation
     */
    public void startSession() {
    	startSession(null);
    }
    /**
     * start the negotiation
     */
    public void startSession(final String sdp) {
    	final String MNAME = "startSession";
    	if (_logger.isLoggable(Level.FINER)) {
    		_logger.logp(Level.FINER, CNAME, MNAME, "entry");
    	}
        synchronized (_lock) { 
        	// Negotiation starts only after the asynchronous creation has set SESSION_CREATED. In
        	// any other state, the call only logs.
        	if (_state == IceState.SESSION_CREATED) {
        		if (_session == null) {
        			throw new NullPointerException("session is null");
        		}
        		if (_logger.isLoggable(Level.FINER)) {
        			_logger.logp(Level.FINER, CNAME, MNAME, "changing state from SESSION_CREATED->NEGOTIATE_SESSION");
        		}
        		_state = IceState.NEGOTIATE_SESSION;
        		
        		if (sdp != null) {
        			if (_logger.isLoggable(Level.FINER)) {
        				_logger.logp(Level.FINER, CNAME, MNAME, "parsing remote candidates...");
        			}
                    IceSupportMode mode = IceSupportMode.Full;
                    // Parsing also sets the remote credentials on the ice session when the SDP
                    // carries both ufrag and pwd. This happens before _ice.startSession runs.
                    _session.setRemoteCandidates(parseSDP(sdp, _ice), mode);
        		}
        		// This follows the same rule as the session timeout: "0" or absent disables it,
        		// and a value that is not a number throws.
        		long timeout = Long.parseLong(
        				_properties.getProperty(NEGOTIATION_TIMEOUT_PROPERTY, "0"));

        		if (timeout > 0) {
        			if (_logger.isLoggable(Level.FINE)) {
        				_logger.fine("ICE negotion timeout set to "+timeout+"ms");
        			}
        			TimerTask task = new TimerTask() {
        				public void run() {
        					try {
        						synchronized (_lock) {
        							// Failure is reported only if the state is still
        							// NEGOTIATE_SESSION, so a session that became ready first is
        							// left alone.
        							if (_state == IceState.NEGOTIATE_SESSION) {
        								if (_logger.isLoggable(Level.FINE)) {
        									_logger.fine("ICE session negotiation timeout");
        								}
        								mediaSessionNegotiationFailed(_session);
        							}
        						}
        					} catch (Throwable t) {
        						_logger.log(Level.WARNING, "Media session task error on timer callback", t);
        					}
        				}
        			};
        			_timer.schedule(task, timeout);
        		} else {
        			if (_logger.isLoggable(Level.FINE)) {
        				_logger.fine("ICE session negotiation timeout not set");
        			}
        		}
        		_time = System.currentTimeMillis();
        		if (_logger.isLoggable(Level.FINER)) {
        			_logger.logp(Level.FINER, CNAME, MNAME, "going to start ICE phaseII with timeout="+_time);
        		}
        		_ice.startSession();
        	} else {
        		if (_logger.isLoggable(Level.FINE)) {
        			_logger.fine("unexpected ICE state: "+_state.name());
        		}
        	}
        }
    }    
    /**
     * closes the session
     */
    public void closeSession() {
        synchronized (_lock) {
        	// The state moves to SESSION_CLOSED from any state. Timers and ICE callbacks that
        	// arrive later then find an unexpected state and only log.
        	_state = IceState.SESSION_CLOSED;
        	if ( _ice != null )
        	{
        		// Errors from closing are ignored, so the fields below are still cleared.
        		try{_ice.closeIceSession();}catch(Exception e){};
        		_ice = null;
        		_session = null;
        		_stun = null;
        		// This clears the caller's own Properties object, because the constructor stored
        		// it by reference. After close, a second call finds _ice null and does nothing.
        		_properties.clear();
        	}
        }
    }
	/**
	 * Called by ICE when a valid pair was found for the session;
	 * notifies the application asynchronously through sessionReady().
	 */
	public void mediaSessionReadyToUse(MediaSession ms, Map<Integer, ? extends ICandidate> selectedLocalCandidates, boolean bESRPchanged) {
	   if (_logger.isLoggable(Level.FINE)) {
      		_logger.fine("ICE session ready in "+(System.currentTimeMillis()-_time)+
      			"ms");
      	 }
         synchronized (_lock) {
        	 // Only NEGOTIATE_SESSION moves to SESSION_READY. sessionReady then runs on the timer
        	 // thread, not on the caller's thread.
        	 if (_state == IceState.NEGOTIATE_SESSION) {
        		 _state = IceState.SESSION_READY;
        		 _timer.schedule(new TimerTask() {
        			 public void run() {
        				 try {
        					 sessionReady();
        				 } catch (Throwable t) {
        					 _logger.log(Level.WARNING, "Media session task error on timer callback", t);
        				 }
        			 }
        		 }, 0);
        	 } else {
        		 if (_logger.isLoggable(Level.FINE)) {
        			 _logger.fine("unexpected ICE state: "+_state.name());
        		 }
        	 }
        }
	}
	/**
	 * Called by ICE when no valid pair could be created for the session,
	 * or by the timers when session creation or negotiation timed out;
	 * notifies the application asynchronously through sessionFailed().
	 */
	public void mediaSessionNegotiationFailed(MediaSession ms) {
		if (_logger.isLoggable(Level.FINE)) {
    		_logger.fine("ICE session failed in "+(System.currentTimeMillis()-_time)+"ms");
    	}
	   synchronized (_lock) {
		   // Both the creation and negotiation phases can fail. ms is null when the creation
		   // timeout fires. A repeated call finds SESSION_FAILED and only logs.
		   if (_state == IceState.CREATE_SESSION || _state == IceState.NEGOTIATE_SESSION) {
			   _state = IceState.SESSION_FAILED;
			   _timer.schedule(new TimerTask() {
				   public void run() {
					   try {
						   sessionFailed();
					   } catch (Throwable t) {
						   _logger.log(Level.WARNING, "Media session task error on timer callback", t);
					   }
				   }
			   }, 0);
			   
		} else {
	   		if (_logger.isLoggable(Level.FINE)) {
	   			_logger.fine("unexpected ICE state: "+_state.name());
	   		}
	   	}
	   }
	}
	/**
	 * Called when the selected local candidates change; does nothing by default.
	 */
	public void selectedLocaCandidatesChanged(MediaSession ms, Map<Integer, ? extends ICandidate> selectedLocalCandidates) {}
    public void dataReceived(MediaSession ms, int componentId, ByteBuffer data) {}
	
	/**
	 * Helper method for formating the SDP repsonse msg with the local candidates 
	 * @param candidates the valid list of candidates to add to the SDP repsonse
	 * @param user the ICE user name fragment
	 * @param pwd the ICE password
	 * @return the SDP formated content for the user
	 */
	public static String formatSDP(List<? extends ICandidate> candidates, String user, String pwd){
		StringBuffer sdp = new StringBuffer();
		
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("format SDP for credentials "+user+"/***");
		}
		// Appending LF then CR yields "\r\n" because of how those constants are defined. Every
		// line in this method ends that way.
		sdp.append(USER_ATTR).append(user).append(LF).append(CR);
		sdp.append(PASSWORD_ATTR).append(pwd).append(LF).append(CR);
		
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("format SDP for "+candidates.size()+" candidates");
		}
		Iterator<? extends ICandidate> i = candidates.iterator();
		while (i.hasNext()) {
			ICandidate c = i.next();
			
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("formating "+c);
			}
			sdp.append(CANDIDATE_ATTR)
			   .append(c.getFoundation())				/* foundation */
			   .append(SPACE)
			   .append(c.getComponentId())				/* component */
			   .append(SPACE)
			   .append(TransportType.UDP)				/* protocol */
			   .append(SPACE)
			   .append(c.getPriority())					/* priority */
			   .append(SPACE)
		   	   .append(c.getAddress().getAddress().getHostAddress()) /* IP address */
		   	   .append(SPACE)
		   	   .append(c.getAddress().getPort())		/* port */
		   	   .append(SPACE)
		   	   .append("typ")
		   	   .append(SPACE);
			sdp.append(c.getCandidateType());			/* candidate type */
			// raddr and rport are written only for non-host candidates that have a related
			// address.
			if (c.getCandidateType() != CandidateType.host && c.getRelatedAddress() != null) {
				sdp.append(SPACE)
				   .append("raddr")
				   .append(SPACE)
				   .append(c.getRelatedAddress().getAddress().getHostAddress())
				   .append(SPACE)
				   .append("rport")
				   .append(SPACE)
				   .append(c.getRelatedAddress().getPort());
			}
			sdp.append(LF).append(CR);
		}
		
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("return SDP\n"+sdp);
		}
		return sdp.toString();
	}
    /**
     * This method is a helper method for formatting SDP ice parsing
     * @param sdp the remote SDP to parse
     * @param iceSession of the current session
     * @return list of ICandidate we add from the SDP
     */
    public static List<ICandidate> parseSDP(String sdp, IceSession iceSession) {
    	List<ICandidate> candidates = new Vector<ICandidate>();
    	
    	if (_logger.isLoggable(Level.FINE)) {
    		_logger.fine("parse SDP\n"+sdp);
    	}
    	// split lines on either CR or LF
    	String[] s = sdp.split("[\n\r]");
    	String user = null, pwd = null;
    	for (int i = 0; i < s.length; ++i) {
    		try {
	    		if (s[i].length() > 0) {
	    			if (_logger.isLoggable(Level.FINE)) {
	    				_logger.fine("parse "+s[i]);
	    			}
	    			/* other attributes are skipped */
	    			if (s[i].startsWith(USER_ATTR)) {
	    				user = s[i].substring(USER_ATTR.length());
	    			} else if (s[i].startsWith(PASSWORD_ATTR)) {
	    				pwd = s[i].substring(PASSWORD_ATTR.length());
	    			} else if (s[i].startsWith(CANDIDATE_ATTR)) {
	    				String[] tok = s[i].substring(CANDIDATE_ATTR.length()).split(" ");
	    				/** 
	    				 * a=candidate:<foundation> <component-id> <transport> <priority> 
	    				 * <connection-address> <port> typ <candidate-type> 
	    				 * [raddr <connection-address> rport <port>] 
	    				 * [extensions]
	    			 	*/
	    				ICandidate c = IceFactory.getInstance().createRemoteCandidate(
	    						new InetSocketAddress(tok[4], Integer.parseInt(tok[5])), 
	    						TransportType.valueOf(tok[2]), 				
	    						Integer.parseInt(tok[1]), 			/* component */
	    						Long.parseLong(tok[3]), 			/* priority */
	    						Integer.parseInt(tok[0]), 			/* foundation */
	    						CandidateType.valueOf(tok[7].toString()));
	    				if (_logger.isLoggable(Level.FINE)) {
	    					_logger.fine("add "+c);
	    				}
	    				candidates.add(c);
	    			} else {
	    				if (_logger.isLoggable(Level.FINE)) {
	    					_logger.fine("skip "+s[i]);
	    				}
	    			}
	    		}
    		} catch (Exception e) {
    			// A malformed line is logged and skipped. The other candidates are still returned.
    			_logger.severe("EXCEPTION: "+e.getLocalizedMessage());
    		}
    	}
    	// Credentials are set only when both ufrag and pwd were found. If either is missing, the
    	// session's remote credentials are left as they were.
    	if (user != null && pwd != null) {
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.fine("setting credentials "+user+"/***");
    		}
    		iceSession.setRemoteCredentials(user, pwd);
    	} else {
    		if (_logger.isLoggable(Level.FINE)) {
    			_logger.fine("no credentials in SDP");
    		}
    	}
    	if (_logger.isLoggable(Level.FINE)) {
    		_logger.fine("return "+candidates.size()+" candidates");
    	}
    	return candidates;
    }

    /**
     * Extract the ports and addresses information for pure RTP and SRTP
     * media description in the SDP content.
     *
     * @param sdp is the content of the SDP, lines separated by CRLF.
     * @param mediaType one of ARTP, ASRTP, VRTP or VSRTP
     *
     * @return a list of candidates extracted from the content of the SDP
     * or null in case the SDP is null
     */
    public static List<ICandidate> parseNonIceSDP(final String sdp, final int mediaType) {
        List<ICandidate> candidates = null;
        if (sdp != null) {
            // Only "\r\n" separates lines here. Content that uses bare "\n" stays a single entry.
            final String[] s = sdp.split(CRLF);
            candidates = parseNonIceSDP(s, mediaType);
        }
        return candidates;
    }
 
    /**
     * Extract the ports and addresses information for pure RTP and SRTP
     * media description in the SDP content.
     * Only the first matching media description is used; it yields an RTP
     * candidate on its port and an RTCP candidate on the next port.
     *
     * @param s is the content of the SDP, one line per entry.
     * @param mediaType one of ARTP, ASRTP, VRTP or VSRTP
     * @return a list of candidates extracted from the content of the SDP
     * or null in case the SDP is null
     */
    
    public static List<ICandidate> parseNonIceSDP(final String[] s, final int mediaType) {
    	final String MNAME = "parseNonIceSDP"; 
    	List<ICandidate> candidates = null;
        if (s != null) {
            candidates = new Vector<ICandidate>(4);
            String media = "audio";
            String transport = TRANSPORT_RTP_AVP;
            switch (mediaType) {
            	case ARTP:
            		media = MEDIA_AUDIO;
            		transport = TRANSPORT_RTP_AVP;
                	break;
            	case ASRTP:
            		media = MEDIA_AUDIO;
            		transport = TRANSPORT_RTP_SAVP;
                	break;
            	case VRTP:
            		media = MEDIA_VIDEO;
            		transport = TRANSPORT_RTP_AVP;
                	break;
            	case VSRTP:
            		media = MEDIA_VIDEO;
            		transport = TRANSPORT_RTP_SAVP;
                	break;
                // An unknown mediaType keeps the audio over RTP/AVP defaults set above.
                default:
            }
            String address = null;
            boolean mediaLocated = false; 
            for (int i = 0; i < s.length; ++i) {
                try {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.logp(Level.FINE, CNAME, MNAME, "parse "+s[i]);
					}
                    if (s[i].startsWith(CONNECTION_DATA)) {
                        final String[] tok = s[i].substring(CONNECTION_DATA.length()).split(" ");
                        address = tok[2];
                    } else if (s[i].startsWith(MEDIA_DESCRIPTION) && mediaLocated) {
                        // Parsing stops at the first m= line after the matching one, so only one
                        // media description is used.
                        break;
                    } else if (s[i].startsWith(MEDIA_DESCRIPTION) 
                        && s[i].contains(media) 
                        && s[i].contains(transport)) {
                        mediaLocated  = true;
                        final String[] tok = s[i].substring(MEDIA_DESCRIPTION.length()).split(" ");
                        // For "m=audio 49170 RTP/AVP 0", token 1 gives port 49170 for RTP, and the
                        // RTCP candidate below uses port 49171.
                        // A connection line inside this media description takes precedence.
                        for (int j = i + 1; j < s.length && !s[j].startsWith(MEDIA_DESCRIPTION); ++j) {
                            if (s[j].startsWith(CONNECTION_DATA)) {
                                address = s[j].substring(CONNECTION_DATA.length()).split(" ")[2];
                                break;
                            }
                        }
                        int port = Integer.parseInt(tok[1]);
                        InetSocketAddress inaRTP = new InetSocketAddress(address, port);
                        // If the port is 65535, the RTCP port of 65536 is out of range and throws
                        // here. Neither candidate is added in that case.
                        InetSocketAddress inaRTCP = new InetSocketAddress(address, port+1);
                        candidates.add(IceFactory.getInstance().createRemoteCandidate(
                            inaRTP, TransportType.UDP, RTP, -1, -1, CandidateType.host, null));
                        candidates.add(IceFactory.getInstance().createRemoteCandidate(
                            inaRTCP, TransportType.UDP, RTCP, -1, -1, CandidateType.host, null)); 
                   } else {
                        if (_logger.isLoggable(Level.FINE)) {
							_logger.logp(Level.FINE, CNAME, MNAME, "skip " + s[i]);
						}
                    }
                } catch (Throwable t) {
                    _logger.logp(Level.WARNING, CNAME, MNAME, t.toString(), t);
                }
            }
            if (_logger.isLoggable(Level.FINE)) {
				_logger.logp(Level.FINE, CNAME, MNAME, "candidates=" + candidates);
			}
            return candidates;
        }
        return candidates;
    }
}
