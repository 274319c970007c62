/*
 * Base class for STUN attributes, each of which carries an AttributeType whose wire code is looked
 * up through a static map. createAttribute reads one 4-byte type-and-length header from a buffer,
 * checks the length, and dispatches to the matching subclass constructor, which consumes the value
 * from the same buffer; unrecognized codes are logged and skipped. When writing, subclasses report
 * their value size through getSize. The static dump writes the attribute header and rewrites the
 * message length at buffer index 2, so attributes must be dumped in order, right after the message
 * header.
 */
package com.ibm.stun.attributes;

import com.ibm.network.agent.connectivity.DataUtils;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class StunAttribute {
	public enum AttributeType {
		MAPPED_ADDRESS((short) 0x0001),
		USERNAME((short) 0x0006),
		MESSAGE_INTEGRITY((short) 0x0008),
		ERROR_CODE((short) 0x0009),
		UNKNOWN_ATTRIBUTES((short) 0x000A),
		REALM((short) 0x0014),
		NONCE((short) 0x0015),
		XOR_MAPPED_ADDRESS((short) 0x0020),

		SOFTWARE((short) 0x8022),
		ALTERNATE_SERVER((short) 0x8023),
		ALTERNATE_SERVER_HOSTNAME((short) 0x802B),
		
		FINGERPRINT((short) 0x8028),		

		CHANNEL_NUMBER((short)0x000C),
		LIFETIME((short)0x000D),
		XOR_PEER_ADDRESS((short)0x0012),
		DATA((short)0x0013),		
				
		XOR_RELAYED_ADDRESS((short)0x0016),
		XOR_RELAYED_ADDITIONAL_ADDRESS((short)0x8024),
		
		REQUESTED_ADDRESS_TYPE((short)0x0017),
	
		EVEN_PORT((short)0x0018),
		REQUESTED_TRANSPORT((short)0x0019),
		DONT_FRAGMENT((short)0x001A),	
		
		RESERVATION_TOKEN((short)0x0022),
		AUTHENTICATION_TOKEN((short)0x802C),
		
		PRIORITY((short) 0x0024),
		USE_CANDIDATE((short) 0x0025),
		ICE_CONTROLLED((short) 0x8029),
		ICE_CONTROLLING((short) 0x802A),

		// custom value
		REDIRECT_HOST((short) 0x8100);
				
		;

		short _type;

		/**
		 * Filled once from every constant, so get returns null for any code that is not in the
		 * enum.
		 */
		private static final Map<Short,AttributeType> _lookup = new HashMap<Short,AttributeType>();
		static 
		{
			for(AttributeType s : EnumSet.allOf(AttributeType.class))
				_lookup.put(s.getType(), s);
		}

		public static AttributeType get(short type) 
		{ 
			return _lookup.get(type); 
		}	
		
		AttributeType(short type) {
			_type = type;
		}

		public short getType() {
			return _type;
		}
	};

	private static final String CLASS_NAME = StunAttribute.class.getName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	
	private  AttributeType _attributeType;
	
	protected StunAttribute (AttributeType attributeType) {
		_attributeType = attributeType;
	}
	
	public AttributeType getType() {
		return _attributeType;
	}
	
	public static StunAttribute createAttribute(ByteBuffer data, byte[] transactionId) {
		// Both fields are signed shorts. A length of 0x8000 or more comes out negative and is
		// rejected below, while types such as 0x8022 also come out negative but still match,
		// because the map keys come from the same short values.
		short type = data.getShort();
		short len = data.getShort();
		if (len < 0) {
			if(logger.isLoggable(Level.WARNING)) {
				StringBuilder bld = new StringBuilder(200);
				bld.append("Received a message with an invalid attribute length:").
				append(len).append(" position:").append(data.position()).
				append(" buffer left:").append(data.remaining()).
				append(" buf:").append(DataUtils.byteBufferToString(data, 50));
				logger.warning(bld.toString());
			}
			// Rejected input returns null with the position just past the 4-byte header and the
			// value not consumed.
			return null;
		}
		// The value must fit in what is left of the buffer; padding bytes are not checked here.
		if (data.remaining() < len) {
			if(logger.isLoggable(Level.WARNING)) {
				StringBuilder bld = new StringBuilder(200);
				bld.append("No remaining data for an invalid attribute length:").
				append(len).append(" position:").append(data.position()).
				append(" buffer left:").append(data.remaining()).
				append(" buf:").append(DataUtils.byteBufferToString(data, 50));
				logger.warning(bld.toString());
			}
			return null;
		}
		AttributeType attributeType = AttributeType.get(type);
		if(attributeType != null){
			// Fixed-size attributes get no len and read their own known size. Constants without a
			// case, such as REDIRECT_HOST, reach default and are skipped like unknown codes.
			switch (attributeType) {
			case MAPPED_ADDRESS:
				return new MappedAddressAttribute(data);
			case ERROR_CODE:
				return new ErrorCodeAttribute(data,len);
			case MESSAGE_INTEGRITY:
				return new MessageIntegrityAttribute(data,len);
			case USERNAME:
				return new UserNameAttribute(data,len);
			case UNKNOWN_ATTRIBUTES:
				return new UnknownAttributesAttribute(data,len);
			case XOR_MAPPED_ADDRESS:
				return new XorMappedAddressAttribute(data, transactionId);
			case SOFTWARE:
				return new SoftwareAttribute(data,len);

			case REALM:
				return new RealmAttribute(data,len);
			case NONCE:
				return new NonceAttribute(data,len);
			case ALTERNATE_SERVER:
				return new AlternateServerAttribute(data);
			case ALTERNATE_SERVER_HOSTNAME:
				// the value is preceded by a 2-byte port field
				if (data.remaining() < len + 2) {
					if(logger.isLoggable(Level.WARNING)) {
						StringBuilder bld = new StringBuilder(200);
						bld.append("No remaining data for an invalid attribute length:").
						append(len).append(" position:").append(data.position()).
						append(" buffer left:").append(data.remaining()).
						append(" buf:").append(DataUtils.byteBufferToString(data, 50));
						logger.warning(bld.toString());
					}
					return null;
				}
				return new AlternateServerHostnameAttribute(data,len);
			case FINGERPRINT:
				return new FingerprintAttribute(data);
				
			case CHANNEL_NUMBER:
				return new ChannelNumberAttribute(data);
			case LIFETIME:
				return new LifetimeAttribute(data);
			case XOR_PEER_ADDRESS:
				return new XorPeerAddressAttribute(data, transactionId);
			case DATA:
				return new DataAttribute(data,len);
			case XOR_RELAYED_ADDRESS:
				return new XorRelayedAddressAttribute(data, transactionId);
			case XOR_RELAYED_ADDITIONAL_ADDRESS:
				return new XorRelayedAdditionalAddressAttribute(data, transactionId);
			case REQUESTED_ADDRESS_TYPE:
				return new RequestedAddressTypeAttribute(data);
			case EVEN_PORT:
				return new EvenPortAttribute(data);
			case REQUESTED_TRANSPORT:
				return new RequestedTransportAttribute(data);
			case DONT_FRAGMENT:
				return new DontFragmentAttribute();
				
			case RESERVATION_TOKEN:
				return new ReservationTokenAttribute(data,len);
				
			case AUTHENTICATION_TOKEN:
				return new AuthenticationTokenAttribute(data,len);
				
			case PRIORITY:
				return new PriorityAttribute(data);
				
			case USE_CANDIDATE:
				return new UseCandidateAttribute();
				
			case ICE_CONTROLLED:
				return new IceControlledAttribute(data);
				
			case ICE_CONTROLLING:
				return new IceControllingAttribute(data);

			default:
				break;
				}	
					
			}
		if (logger.isLoggable(Level.WARNING)) {
			logger.warning("Received a message with an invalid attribute type:"+Integer.toHexString(type&0xFFFF)+"len:"+len+"buffer="+DataUtils.byteBufferToString(data));
		}
		// Unknown attributes are skipped by their length plus padding; for len 6 the position
		// moves 6 and then 2, landing 8 bytes on.
		data.position(data.position() + len);
		// attribute values are padded to a multiple of 4 bytes
		int remaining = len % 4;
		if(remaining > 0)
			data.position(data.position() + 4 - remaining );
		return null;
	}
	
	/**
	 * Writes only the 4-byte header; subclasses that carry a value override this, as
	 * HostnameAttribute does.
	 */
	public void dump(ByteBuffer buffer) {
		dump(buffer, _attributeType, getSize());
	}
	
	/**
	 * Needs the message header at buffer index 0 and the position at this attribute's start. For
	 * example, position 28 and size 6 give a message length of 8 + 4 + 6 + 2 = 20.
	 */
	protected static void dump(ByteBuffer buffer, AttributeType type, short size) {
		// update the message length field, excluding the 20-byte header and including value padding
		int padding = (4 - size % 4) % 4;
		buffer.putShort(2, (short) ((buffer.position() - 20) + 4 + size + padding)); 
		buffer.putShort(type.getType());
		buffer.putShort(size);
		
	}

	/**
	 * Value length in bytes, before padding and without the 4-byte header.
	 */
	abstract public short getSize();
	
	/**
	 * Full encoded length: for a size of 5, padding is 3 and the result is 4 + 5 + 3 = 12.
	 */
	public int getDumppedSize() {
		int padding = getSize() % 4;
		if(padding > 0)
			padding = 4 - padding;
		return 4 + getSize() + padding;
	}
	
	@Override
	public String toString () {
		StringBuffer sb = new StringBuffer();
		sb.append(_attributeType.toString()).append(": ");
		return sb.toString();
	}
}
