/*
 * Reads and writes ChannelData frames: a 2-byte channel number, a 2-byte payload length, the
 * payload, then padding up to a 4-byte boundary. The constructor consumes one frame from the given
 * buffer and leaves its position after any padding, while generateChannelData builds a new frame
 * from a payload and returns it flipped for reading.
 */
package com.ibm.stun.messages;

import com.ibm.network.agent.connectivity.ClientConnection;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ChannelDataMessage{

	private int _channelNumber;
	private byte[] _data;
	private ClientConnection _connection;
	
	public ChannelDataMessage(ClientConnection connection, ByteBuffer data){

		_connection = connection;
		
		_channelNumber = data.getShort();
		// The mask reads the length as unsigned (0 to 65535), and the check throws before
		// allocating when the buffer holds fewer payload bytes than declared.
		int len = data.getShort() & 0xFFFF;
		if (len > data.remaining())
			throw new BufferUnderflowException();
		_data = new byte[len];
		data.get(_data);
		
		//correct possible padding for channel data
		int padding = 4 - (len % 4);
		if ((padding < 4)&&(data.remaining() >= padding))
			data.position(data.position()+padding);
		
	}

	public int getChannelNumber(){
		return _channelNumber;
	}

	public byte[] getData(){
		return _data;
	}
	
	public ClientConnection getConnection(){
		return _connection;
	}
	
	public String toString(){
		return "ChannelData: Channel: "+_channelNumber + " Data: "+ Arrays.toString(_data);
	}
	
	public static ByteBuffer generateChannelData(ByteBuffer data, int channelNumber){
			
		int size=4+data.remaining();
		
		// A 6-byte payload gives size 10, offset 2 and totalsize 12; a 4-byte payload gives size 8
		// and offset 4, which the next line turns into 0.
		int offset = 4 - size%4;
		
		offset= offset<4?offset:0;
		
		int totalsize = size + offset;

		ByteBuffer channelData= ByteBuffer.allocate(totalsize);

		channelData.putShort((short) channelNumber);
		channelData.putShort((short)data.remaining());
		// put consumes the source buffer, so its remaining count is zero afterwards.
		channelData.put(data);

		// correct padding for channel data
		if ((offset < 4) && (channelData.remaining() >= offset))
			channelData.position(channelData.position() + offset);

		// The position was moved over the zero padding bytes, so after flip the limit covers
		// header, payload and padding.
		channelData.flip();

		return channelData;
	}
}
