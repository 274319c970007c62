/*
 * MediaSession keeps one media session's state as a map of string properties plus typed fields for
 * SDPs, socket addresses, crypto policies, canvases and a keyed set of media streams. The
 * constructor copies the configuration first and then writes the id, the active states and the
 * unmuted flags, so these fixed values win over any same keys in the configuration. Typed getters
 * parse the stored strings through getBoolean and getInteger. Setting an RTP address also derives
 * the RTCP address and the crypto policy from the properties, so those properties must be in place
 * before the address is set.
 */
package com.ibm.collaboration.realtime.telephony.softphone.media;

import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils.Tools;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.swt.widgets.Canvas;

/**
 * MediaSession is the collection of media properties of a session. This class
 * is a holder of data and current state values.
 * 
 */
public class MediaSession implements Map<String, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * Backs every Map method of this class. The wrapper locks single calls; the entry, key and
	 * value views it returns are live.
	 */
	private final Map<String, Object> properties = Collections.synchronizedMap(new HashMap<String, Object>());

	/**
	 * Kept apart from the properties, so clear(), size() and the other Map methods never touch it.
	 * Every access also locks this map, which keeps the snapshot-and-scan steps below atomic.
	 */
	private final Map<String, Object> mediaStreams;

	private SessionDescription localSDP = null;
        
        private SessionDescription remoteSDP = null;

	private InetSocketAddress audioRTPSocketAddress = null;

	private InetSocketAddress audioRTCPSocketAddress = null;

	private InetSocketAddress videoRTPSocketAddress = null;

	private InetSocketAddress videoRTCPSocketAddress = null;

	private CryptoPolicy audioCryptoPolicy = null;

	private CryptoPolicy videoCryptoPolicy = null;

	private Canvas localCanvas = null;

	private Canvas remoteCanvas = null;

	/**
	 * These codes are stored in the properties as decimal strings, such as "0" for active.
	 */
	static final int MEDIA_STATE_ACTIVE = 0;
	static final int MEDIA_STATE_INACTIVE = 1;
	static final int MEDIA_STATE_PAUSED = 2;

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            the session id
	 * @param configuration
	 *            the configuration
	 */
	public MediaSession(String id, Properties configuration) {
		// With a Properties argument, this resolves to putAll(Properties), which also copies keys
		// found only in the defaults.
		putAll(configuration);
		setProperty("media.session.id", id);
		setAudioState(MediaSession.MEDIA_STATE_ACTIVE);
		setVideoState(MediaSession.MEDIA_STATE_ACTIVE);
		// Do not mute by default
		setProperty("media.session.audio.muted", Boolean.FALSE.toString());
		setProperty("media.session.video.muted", Boolean.FALSE.toString());
		// Assigned last; nothing called earlier in the constructor reads it.
		mediaStreams = new Hashtable<String, Object>(2);
	}

	public int getAudioState() {
		// Returns -1 if the key is gone, for example after clear(). A stored value that is not
		// numeric makes parseInt throw NumberFormatException.
		return getInteger("media.session.audio.state");
	}

	public void setAudioState(int audioState) {
		setProperty("media.session.audio.state", String.valueOf(audioState));
	}

	public int getVideoState() {
		return getInteger("media.session.video.state");
	}

	public void setVideoState(int videoState) {
		setProperty("media.session.video.state", String.valueOf(videoState));
	}

	public InetSocketAddress getAudioRTPSocketAddress() {
		return audioRTPSocketAddress;
	}

	public InetSocketAddress getAudioRTCPSocketAddress() {
		return audioRTCPSocketAddress;
	}

	public void setAudioRTPSocketAddress(InetSocketAddress audioRTPSocketAddress) throws MediaException {
                
		// QoS
		this.audioRTPSocketAddress = audioRTPSocketAddress;
                
                // Check if we should setup for QoS
                if (getBoolean("media.session.qos") != false) {
                    // RTCP takes the next port above RTP, e.g. RTP port 5004 gives RTCP port 5005.
                    // When QoS is not "true", the RTCP field keeps its earlier value, which is
                    // null at first.
                    this.audioRTCPSocketAddress = new InetSocketAddress(
                        audioRTPSocketAddress.getAddress(), audioRTPSocketAddress.getPort() + 1);
                }

		// SRTP
                String suite = (String) getProperty("media.session.audio.crypto.suite");
		String params = (String) getProperty("media.session.audio.crypto.params");
		String value = (String) getProperty("media.session.audio.crypto.value");
		// An empty value counts as unset. The policy is only assigned when value or suite is
		// non-empty; otherwise the earlier policy stays.
		if (value != null && !"".equals(value)) {
			// Value will override suite and params if set
			String[] values = value.split(" ");
			// For value "A B C", the three-argument constructor gets "A", "B" and "C". For "A B",
			// it gets "A", "B" and the separate crypto.params property, which may be null.
			if (values.length == 3) {
				params = values[2];
			}
			audioCryptoPolicy = new CryptoPolicy(values[0], values[1], params);
		} else if (suite != null && !"".equals(suite)) {
			audioCryptoPolicy = new CryptoPolicy(suite, params);
		}

	}

	public String getId() {
		return (String) getProperty("media.session.id");
	}

	public SessionDescription getLocalSDP() {
		return localSDP;
	}

	public void setLocalSDP(SessionDescription localSDP) {
		this.localSDP = localSDP;
	}

        public SessionDescription getRemoteSDP() {
                return remoteSDP;
        } 

        public void setRemoteSDP(SessionDescription remoteSDP) {
                this.remoteSDP = remoteSDP;
        }        
	
	public void addMediaStream(String mediaStreamKey, Object mediaStream) {
		synchronized (this.mediaStreams) {
			// Keys are interned on every path, so a null key throws NullPointerException here. A
			// stream added under an existing key replaces the old one.
			this.mediaStreams.put(mediaStreamKey.intern(), mediaStream);
		}
	}

	public void removeMediaStream(String mediaStreamKey) {
		synchronized (this.mediaStreams) {
			this.mediaStreams.remove(mediaStreamKey.intern());
		}
	}

	public void removeMediaStream(Object mediaStream) {
		synchronized (this.mediaStreams) {
			// Copies the keys first so the scan does not iterate the live key set while removing.
			// The loop stops right after its only removal, so the shrinking size() bound is never
			// seen.
			String[] keys = this.mediaStreams.keySet().toArray(new String[this.mediaStreams.size()]);
			for (int i = 0; i < this.mediaStreams.size(); i++) {
				String key = keys[i];
				// Only the first match is removed. If one stream is stored under several keys,
				// Hashtable order decides which key goes.
				if (this.mediaStreams.get(key).equals(mediaStream)) {
					this.mediaStreams.remove(key);
					break;
				}
			}
		}
	}

	public List getMediaStreamKeys() {
		List list = null;
		synchronized (this.mediaStreams) {
			// The list is a fixed-size snapshot: later changes to the streams do not show in it,
			// and add or remove on it throws UnsupportedOperationException.
			list = Arrays.asList(this.mediaStreams.keySet().toArray());
		}
		return list;
	}

	public List getMediaStreams() {
		List list = null;
		synchronized (this.mediaStreams) {
			list = Arrays.asList(this.mediaStreams.values().toArray());
		}
		return list;
	}

	public Object getMediaStream(String mediaStreamKey) {
		Object object = null;
		synchronized (this.mediaStreams) {
			object = this.mediaStreams.get(mediaStreamKey.intern());
		}
		return object;
	}

	/**
	 * Returns null when no key holds an equal stream. With duplicates, the key found depends on
	 * Hashtable order.
	 */
	public String getMediaStreamKey(Object mediaStream) {
		String key = null;
		synchronized (this.mediaStreams) {
			String[] keys = this.mediaStreams.keySet().toArray(new String[this.mediaStreams.size()]);
			for (int i = 0; i < this.mediaStreams.size(); i++) {
				if (this.mediaStreams.get(keys[i]).equals(mediaStream)) {
					key = keys[i];
					break;
				}
			}
		}
		return key;
	}

	public InetSocketAddress getVideoRTPSocketAddress() {
		return videoRTPSocketAddress;
	}

	public InetSocketAddress getVideoRTCPSocketAddress() {
		return videoRTCPSocketAddress;
	}

	public void setVideoRTPSocketAddress(InetSocketAddress videoRTPSocketAddress) throws MediaException {
                
		// QoS
		this.videoRTPSocketAddress = videoRTPSocketAddress;
                 
                // Check if we should setup for QoS
                if (getBoolean("media.session.qos") != false) {
                    // Same port+1 rule and QoS check as for audio, e.g. video RTP port 5006 gives
                    // RTCP port 5007.
                    this.videoRTCPSocketAddress = new InetSocketAddress(
                        videoRTPSocketAddress.getAddress(), videoRTPSocketAddress.getPort() + 1);
                }

		// SRTP
                String suite = (String) getProperty("media.session.video.crypto.suite");
		String params = (String) getProperty("media.session.video.crypto.params");
		String value = (String) getProperty("media.session.video.crypto.value");
		// Same parsing as for audio, but it reads the video crypto keys and writes
		// videoCryptoPolicy.
		if (value != null && !"".equals(value)) {
			// Value will override suite and params if set
			String[] values = value.split(" ");
			if (values.length == 3) {
				params = values[2];
			}
			videoCryptoPolicy = new CryptoPolicy(values[0], values[1], params);
		} else if (suite != null && !"".equals(suite)) {
			videoCryptoPolicy = new CryptoPolicy(suite, params);
		}

	}

	public String getOrigin() {
		return (String) getProperty("media.session.origin");
	}

	public String getName() {
		return (String) getProperty("media.session.name");
	}

	/**
	 * This is the same flag that decides whether the RTP setters derive an RTCP address.
	 */
	public boolean getQoS() {
		return getBoolean("media.session.qos");
	}

	public CryptoPolicy getAudioCryptoPolicy() {
		return audioCryptoPolicy;
	}

	/**
	 * A later call to setAudioRTPSocketAddress replaces this value again when the audio crypto
	 * value or suite is set.
	 */
	public void setAudioCryptoPolicy(CryptoPolicy audioCryptoPolicy) {
		this.audioCryptoPolicy = audioCryptoPolicy;
	}

	public CryptoPolicy getVideoCryptoPolicy() {
		return videoCryptoPolicy;
	}

	public void setVideoCryptoPolicy(CryptoPolicy videoCryptoPolicy) {
		this.videoCryptoPolicy = videoCryptoPolicy;
	}

	public boolean hasAudio() {
		return getBoolean("media.session.audio");
	}

	public String getAudioCodecs() {
		return (String) getProperty("media.session.audio.codecs");
	}

	public boolean hasVideo() {
		return getBoolean("media.session.video");
	}

	public String getVideoCodecs() {
		return (String) getProperty("media.session.video.codecs");
	}

	public int getBandwidth() {
		// Returns -1 when the bandwidth is not configured.
		return getInteger("media.session.bandwidth");
	}

	public Canvas getLocalCanvas() {
		return localCanvas;
	}

	public void setLocalCanvas(Canvas canvas) {
		this.localCanvas = canvas;
	}

	public Canvas getRemoteCanvas() {
		return remoteCanvas;
	}

	public void setRemoteCanvas(Canvas canvas) {
		this.remoteCanvas = canvas;
	}

	public String getVideoResolution() {
		return (String) getProperty("media.session.video.resolution");
	}

	public int getMaxVideoBitRate() {
		return getInteger("media.session.video.max.bitrate");
	}

	/**
	 * Returns the boolean value of a property, or false if it is not set.
	 */
	public boolean getBoolean(String key) {
		boolean value = false;
		if (containsKey(key)) {
			// parseBoolean is true only for "true", in any case. Any other text, including a null
			// stored value, gives false.
			value = Boolean.parseBoolean((String) getProperty(key));
		}
		return value;
	}

	/**
	 * Returns the integer value of a property, or -1 if it is not set.
	 */
	public int getInteger(String key) {
		int value = -1;
		if (containsKey(key)) {
			// A key stored with a null or non-numeric value throws NumberFormatException here;
			// only a missing key gives -1.
			value = Integer.parseInt((String) getProperty(key));
		}
		return value;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("props=").append(LoggingUtil.getMapAsString(this.properties));
		sb.append(" audioRTPSocketAddress=").append(this.audioRTPSocketAddress);
		sb.append(" videoRTPSocketAddress=").append(this.videoRTPSocketAddress);
		// Canvas handles are only printed when Tools reports Mac, Windows or Linux. A null canvas
		// prints as an empty string.
		if (Tools.isMac()) {
			sb.append(" localCanvas=").append(this.localCanvas != null ? MACOSUtil.getControlHandle(this.localCanvas) : "");
			sb.append(" remoteCanvas=").append(this.remoteCanvas != null ? MACOSUtil.getControlHandle(this.remoteCanvas) : "");
		}
		if (Tools.isWindows() || Tools.isLinux()) {
			sb.append(" localCanvas=").append(this.localCanvas != null ? MACOSUtil.getControlHandle(this.localCanvas) : "");
			sb.append(" remoteCanvas=").append(this.remoteCanvas != null ? MACOSUtil.getControlHandle(this.remoteCanvas) : "");
		}
		sb.append(" mediaStreams=").append(this.mediaStreams);
		return sb.toString();
	}

	/**
	 * Sets a property.
	 */
	public void setProperty(String key, String value) {
		// Values set here are always strings, but put and putAll can store any object.
		properties.put(key, value);
	}

	/**
	 * Gets a property.
	 */
	public String getProperty(String key) {
		Object object = properties.get(key);
		if (object != null) {
			// Non-string values come back as their toString(), which is what lets the typed
			// getters cast the result to String.
			return object.toString();
		}
		return null;
	}

	/**
	 * Clears the map of all key/value pairs.
	 */
	public void clear() {
		// Only the properties are removed, including the id, states and muted flags. Streams,
		// SDPs, addresses, policies and canvases stay.
		properties.clear();
	}

	/**
	 * Returns true if there is a given key.
	 */
	public boolean containsKey(Object key) {
		return properties.containsKey(key);
	}

	/**
	 * Returns true if there is a given value.
	 */
	public boolean containsValue(Object value) {
		return properties.containsValue(value);
	}

	/**
	 * Gets the entry set.
	 */
	public Set entrySet() {
		// A live view: removing through it removes from the properties.
		return properties.entrySet();
	}

	/**
	 * Gets the value for a key.
	 */
	public Object get(Object key) {
		return properties.get(key);
	}

	/**
	 * Returns true if there are no properties.
	 */
	public boolean isEmpty() {
		return properties.isEmpty();
	}

	/**
	 * Gets the key set.
	 */
	public Set keySet() {
		return properties.keySet();
	}

	/**
	 * Adds a key/value pair.
	 */
	public Object put(String key, Object value) {
		// The value is stored as given, with no conversion to String.
		return properties.put(key, value);
	}

	/**
	 * Removes an associated key.
	 */
	public Object remove(Object key) {
		return properties.remove(key);
	}

	/**
	 * Gets the size of the key/value pair collection.
	 */
	public int size() {
		return properties.size();
	}

	/**
	 * Gets all values.
	 */
	public Collection values() {
		return properties.values();
	}

	/**
	 * Copies all key/value pairs from a map.
	 */
	public void putAll(Map<? extends String, ? extends Object> t) {
		// Entries are copied as they are, with no lookup of defaults.
		properties.putAll(t);
	}

	/**
	 * Copies all key/value pairs from a properties object.
	 */
	public void putAll(Properties t) {
		// propertyNames() includes keys from the defaults of t, but get() does not look at those
		// defaults. Keys found only in the defaults are therefore read with getProperty().
		for (Enumeration enumeration = t.propertyNames(); enumeration.hasMoreElements();) {
			String key = (String) enumeration.nextElement();
			Object object = t.get(key);
			if (object == null) {
				object = t.getProperty(key);
			}
			// A key that exists only in the defaults, with a value that is not a String, is stored
			// here as null. containsKey then finds it, but getInteger throws on it.
			properties.put(key, object);
		}
	}
}
