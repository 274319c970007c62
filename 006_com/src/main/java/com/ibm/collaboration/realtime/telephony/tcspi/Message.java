/*
 * Holds a request or reply exchanged on the telephony channel and converts it to and from bytes.
 * Encoding writes, in order, the type, request id, response type, error code and error text. It
 * then writes the properties map and the configuration map, each as a count followed by key/value
 * pairs. Only for GET_SERVICE_PROVIDERS_EVENT does a count-prefixed string list follow. Decoding
 * reads the same order back, so both ends must agree on it. Strings use DataOutputStream's
 * modified UTF-8 with a two-byte length prefix, and ints are written big-endian.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Message {

	/**
	 * The channel message type that ConfigRequest decodes; it ignores every other type.
	 */
	public static final short MESSAGE_PROTOCOL_TYPE = 1;

	public static final String GET_CONFIGURATION = "com.lotus.sametime.telephony.remote.GetConfiguration";

	public static final String GET_SERVICE_PROVIDERS = "com.lotus.sametime.telephony.remote.GetServiceProviders";

	public static final String GET_TURN_AUTH_TOKEN = "com.lotus.sametime.telephony.remote.GetTurnAuthToken";

	public static final String GET_VIDEO_ROOMS = "com.lotus.sametime.telephony.remote.GetVideoRooms";
	
	public static final int GET_TURN_AUTH_TOKEN_EVENT = 0x14;
	//
	// Remote locale property.
	//
	public static final String LOCALE_PROPERTY = "Locale";

	public static final String SERVICE_PROVIDER_ID_PROPERTY = "ServiceProviderId";

	/**
	 * Response codes carried in the responseType field; ConfigRequest acts only on
	 * GET_CONFIGURATION_EVENT and GET_SERVICE_PROVIDERS_EVENT.
	 */
	public static final int GET_CONFIGURATION_EVENT = 0x10;

	public static final int GET_SERVICE_PROVIDERS_EVENT = 0x11;
	
	public static final int GET_VIDEO_ROOMS_EVENT = 0x15;
	
	public static final int MEDIA_AUDIO = 1;
	public static final int MEDIA_VIDEO = 2;

	/**
	 * flag value for audio call type
	 */
	public static final int MEDIA_FLAG_VALUE_AUDIO_ONLY = 1;
	/**
	 * flag value for video call type
	 */
	public static final int MEDIA_FLAG_VALUE_VIDEO_ONLY = 2;
	/**
	 * flag value for audio and video call type
	 */
	public static final int MEDIA_FLAG_VALUE_AUDIO_VIDEO = 3;

	public static final int MEDIA_CONTROL_STOP = 1;
	public static final int MEDIA_CONTROL_START = 2; 

	/* Properties for provisioning */
	public static final String PROVISIONING_ACTION_TYPE_PROPERTY = "provActionType";
	public static final String PROVISIONING_TEMPLATE_LIST_PROPERTY = "provTemplateList";
	public static final String PROVISIONING_USER_UUID_PROPERTY = "provUserUUID";
	public static final String PROVISIONING_ROOMLIST_PROPERTY = "provRoomList";

	/**
	 * The string fields default to empty so that encoding a fresh Message never passes null to
	 * writeUTF, which would throw.
	 */
	private String type = "";
	private String requestId = "";
	private int responseType = 0;
	private String errorCode = "";
	private String errorText = "";
	/**
	 * Request-side properties such as Locale and ServiceProviderId; decoding replaces this map
	 * wholesale through setProperties.
	 */
	private Properties properties = new Properties();
	/**
	 * Configuration carried by a reply. It is null until set or decoded and encodes as a zero
	 * count while null.
	 */
	private Properties configuration = null;
	/**
	 * Encoded and decoded only when responseType is GET_SERVICE_PROVIDERS_EVENT.
	 */
	private List serviceProviderIdList = null;

	public Message() {
		// Nothing to do.
	}

	public Message(String type) {
		setType(type);
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRequestId() {
		return this.requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public int getResponseType() {
		return this.responseType;
	}

	public void setResponseType(int responseType) {
		this.responseType = responseType;
	}

	public String getErrorCode() {
		return this.errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorText() {
		return this.errorText;
	}

	public void setErrorText(String errorText) {
		// A null error text is ignored, so the field stays non-null for encoding.
		if (errorText != null) {
			this.errorText = errorText;
		}
	}

	public void setLocale(String locale) {
		this.properties.put(LOCALE_PROPERTY, locale);
	}

	public void setServiceProviderId(String id) {
		this.properties.put(SERVICE_PROVIDER_ID_PROPERTY, id);
	}

	/**
	 * Replaces the map rather than merging into it.
	 */
	protected void setProperties(Properties properties) {
		this.properties = properties;
	}

	public void setConfiguration(Properties configuration) {
		this.configuration = configuration;
	}
	
	public Properties getConfiguration() {
		return this.configuration;
	}
	
	public void setServiceProviderList(List serviceProviderList) {
		this.serviceProviderIdList = serviceProviderList;
	}
	
	public List getServiceProviderList() {
		return this.serviceProviderIdList;
	}
	
	/**
	 * Flattens the message to a byte array.
	 * @return the encoded message
	 * @throws IOException
	 */
	public byte[] encodeToByteArray()
	throws IOException {

		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		DataOutputStream das = new DataOutputStream(bas);
		encodeToStream(das);
		return bas.toByteArray();
	}

	/**
	 * Flattens the message to a data output stream.
	 * @param das the stream to write to
	 * @throws IOException
	 */
	public void encodeToStream(DataOutputStream das)
	throws IOException {

		das.writeUTF(getType());
		das.writeUTF(getRequestId());
		das.writeInt(getResponseType());
		das.writeUTF(getErrorCode());
		das.writeUTF(getErrorText());
		encodeProperties(properties, das);	//If properties is null it will write 0 (layout for encodeProperties)
		encodeProperties(configuration, das);
	
		// The list is written only for the provider-list response type, and decodeFromStream
		// applies the same test, so the response type must be set before encoding.
		if (getResponseType() == Message.GET_SERVICE_PROVIDERS_EVENT)
			encodeListOfStrings(serviceProviderIdList, das);
			
	}

	protected void encodeProperties(Map properties, DataOutputStream dos)
	throws IOException {

		if (properties != null) {

			// Writes the count and then each pair. Keys and values are cast to String, so a
			// non-string entry throws ClassCastException. Entries appear in the map's iteration
			// order, which is not fixed.
			dos.writeInt(properties.size());
			for (Iterator i = properties.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				String tmpKey = (String) entry.getKey();
				String tmpVal = (String) entry.getValue();

				dos.writeUTF(tmpKey);
				dos.writeUTF(tmpVal);
			}
		} else {
			// A null map encodes like an empty one and decodes back as an empty Properties.
			dos.writeInt(0);
		}
	}
	
	protected void encodeListOfStrings(List listOfStrings, DataOutputStream dos) 
	throws IOException {
		
		// Null and empty lists both encode as count 0 and decode as an empty list.
		if(listOfStrings != null && listOfStrings.size() != 0) {
			dos.writeInt(listOfStrings.size());
			for (int i = 0; i < listOfStrings.size(); i++) {
				dos.writeUTF((String)listOfStrings.get(i));
			}
		} else {
			dos.writeInt(0);
		}
	}

	public static Message createFromByteArray(byte[] bytes) 
		throws IOException {
		
		Message msg = new Message();
		msg.decodeFromByteArray(bytes);
		return msg;
	}
	
	public void decodeFromByteArray(byte[] bytes)
	throws IOException {

		// A truncated buffer makes the DataInputStream reads throw EOFException, which is an
		// IOException.
		ByteArrayInputStream bas = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bas);
		decodeFromStream(dis);
	}
	
	public void decodeFromStream(DataInputStream dis) 
	throws IOException {

		this.setType(dis.readUTF());
		this.setRequestId(dis.readUTF());
		this.setResponseType(dis.readInt());
		this.setErrorCode(dis.readUTF());
		this.setErrorText(dis.readUTF());
		this.setProperties(decodeProperties(dis));
		// The decoded configuration is never null, even when the sender had none.
		this.setConfiguration(decodeProperties(dis));
		if (this.getResponseType() == Message.GET_SERVICE_PROVIDERS_EVENT) {
			this.setServiceProviderList(decodeListOfStrings(dis));
		}	
	}
	
	protected Properties decodeProperties(DataInputStream dis)
	throws IOException {
		
		Properties properties = new Properties();
		int mapLength = dis.readInt();
		
		// A zero or negative count reads no entries.
		while (mapLength-- > 0) {
			String key = dis.readUTF();
			String value = dis.readUTF();
			properties.put(key, value);		
		}
		return properties;
	}
	
	protected List<String> decodeListOfStrings(DataInputStream dis)
	throws IOException {
		
		List<String> stringList = new ArrayList<String>();
		int listLength = dis.readInt();
		// As with maps, a zero or negative length yields an empty list.
		while (listLength-- > 0) {
			String value = dis.readUTF();
			stringList.add(value);		

		}
		return stringList;
	}
	
	public void setProperty(String name, String value) {
		// Writes into the same request-side map that setLocale and setServiceProviderId use.
		properties.put(name, value);
	}
	
	public String getProperty(String name) {
		return (String)properties.get(name);
	}
}
