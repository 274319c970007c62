/*
 * Routes bytes from a client connection to STUN message handlers and to overridable hooks for raw
 * data and ChannelData. onData passes a UDP datagram once to handleBuffer, and repeats this for
 * each complete message in a TCP stream. handleBuffer parses STUN messages with the shared Usage
 * and PasswordsManager and dispatches them by message class. Requests and indications pass checks
 * for support, authentication and unknown attributes before reaching requestReceived or
 * indicationReceived. Subclasses override the public hooks; the defaults log, and the request hook
 * also answers with error 500. Handlers mark input as consumed by moving the buffer position, and
 * unconsumed TCP bytes stay in the buffer.
 */
package com.ibm.stun.utils;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.DataUtils;
import com.ibm.stun.messages.StunIndication;
import com.ibm.stun.messages.StunMessage;
import com.ibm.stun.messages.StunRequest;
import com.ibm.stun.messages.StunResponse;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.MalformedInputException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class BaseStunConnection implements ConnectionListener{

	private final static String CLASS_NAME = BaseStunConnection.class.getName();
	private final static Logger logger = Logger.getLogger(CLASS_NAME);
	
	/**
	 * When null, handleRequest and handleIndication skip the support and authentication checks.
	 */
	protected Usage _usage = null;
	private PasswordsManager _psManager = null;
	/**
	 * A plain-text health probe matched without regard to case; the reply is sent as UTF-8 text.
	 */
	private static final String LATENCY_REQUEST = "TEST_NW_LATENCY";
	private static final String LATENCY_RESPONSE = "TEST_NW_LATENCY_ACK"; 
	
	public BaseStunConnection(Usage usage, PasswordsManager psManager) {
		_usage = usage;
		_psManager = psManager;
	}

	//handle by default
	@Override
	public void onData(ClientConnection connection, ByteBuffer data) {
		
		try{
			if (!connection.isStream()){//UDP message - one packet = one complete message
				handleBuffer(connection, data);
			}
			else {
				// Each pass must move data's position forward, otherwise this loop would not end.
				while (StunMessage.isCompleteMessage(data)){
					handleBuffer(connection, data);
				}

				// Leftover bytes are decoded as text; only an exact probe match is answered, and
				// its bytes are then marked consumed, while any other leftover stays in the
				// buffer.
				if ( ! StunMessage.isCompleteMessage(data)){
					String onedata = bb_to_str(data);
					if ( (onedata.equalsIgnoreCase(LATENCY_REQUEST))){
						if (logger.isLoggable(Level.INFO)){
							logger.info("onData Network health check Request Received = " + onedata);	
						}
						ByteBuffer response = str_to_bb(LATENCY_RESPONSE);
						if (logger.isLoggable(Level.INFO)){
							logger.info("onData Sending Response = " + bb_to_str(response));	
						}							
						connection.send(response);
						data.position(data.limit());
						
					}
				}
			}
		}
		catch (Exception ex) {
			if (logger.isLoggable(Level.SEVERE))
				logger.log(Level.SEVERE, "Exception in BaseStunConnection: onData() !!!", ex);
		}
		
	}

	/**
	 * Returns null if encoding throws.
	 */
	private ByteBuffer str_to_bb(String msg){
        try{
            Charset charset = Charset.forName("UTF-8");
            CharsetEncoder encoder = charset.newEncoder();
            return encoder.encode(CharBuffer.wrap(msg)); 
        }catch (Exception e){
            e.printStackTrace();
            return null;	
        }
	}

    /**
     * Decoding moves the position, so it is restored on every path; undecodable bytes give an
     * empty string, which never matches the probe.
     */
    private String bb_to_str(ByteBuffer buffer){
		String data = "";
		int old_position = 0;
        try{
            old_position = buffer.position();
            Charset charset = Charset.forName("UTF-8");
            CharsetDecoder decoder = charset.newDecoder();
            data = decoder.decode(buffer).toString();
            buffer.position(old_position);             
        }catch (MalformedInputException e){
            buffer.position(old_position);
            return "";
        }catch (CharacterCodingException e2){
            buffer.position(old_position);
            return "";
		}
        return data;
    }
	
	
	private void handleBuffer(ClientConnection connection, ByteBuffer data) {
		boolean isStunMsg = StunMessage.isStunMessage(data);
		boolean isCompleteMsg = StunMessage.isCompleteMessage(data);
		
		if (isCompleteMsg&&isStunMsg){
			StunMessage message = StunMessage.createStunMessage(connection, data, _usage, _psManager);
			
			if (message != null){
				switch (message.getType().getMessageClass()) {
				case INDICATION:
					handleIndication(connection, (StunIndication)message);
					break;
				case REQUEST:
					handleRequest(connection, (StunRequest)message);
					break;
				case SUCCSESS_RESPONSE:
				case ERROR_RESPONSE:
						handleResponse(connection, (StunResponse)message);
					break;
				}
			}
			else {
				// A complete buffer that fails to parse is treated as incomplete, so the block
				// below keeps it on TCP and drops it on UDP.
				isCompleteMsg = false; //invalid STUN message
				if (logger.isLoggable(Level.FINE))
					logger.fine("incomplete STUN message detected.");
			}	
		}
		else if (!isStunMsg){ //not a STUN message
			handleData(connection, data);
		}
		if ((isStunMsg)&&(!isCompleteMsg)){ //incomplete STUN messages: TCP waits, UDP drops
			if (connection.isStream()){
				if (logger.isLoggable(Level.FINEST))
					logger.finest("incomplete TCP STUN message. will wait.");
				//no need - data ByteBuffer not changed
			}
			else { //UDP
				if (logger.isLoggable(Level.FINER))
					logger.finer("incomplete UDP STUN message dropped.");
				// Setting position to limit discards the rest of the datagram.
				data.position(data.limit());
			}
		}
	}
	
	private void handleData(ClientConnection connection, ByteBuffer data) {
		// Mixed connections hand every non-STUN buffer to dataReceived without any ChannelData
		// detection.
		if (isMixedConnection()){
			if (logger.isLoggable(Level.FINER))
				logger.finer("Received Data from: "+connection.getRemoteAddress()+"\n"+DataUtils.byteBufferToString(data));
			dataReceived(data);
		}
		else if (StunMessage.isCompleteMessage(data)&&StunMessage.isChannelDataMessage(data)){
			if (logger.isLoggable(Level.FINER))
				logger.finer("Received ChannelData from: "+connection.getRemoteAddress()+"\n"+DataUtils.byteBufferToString(data));
			channelDataReceived(connection, data);
		}
		else {
			// A partial ChannelData frame on TCP is kept unconsumed so later bytes can complete
			// it.
			if (connection.isStream() && //TCP
					!StunMessage.isCompleteMessage(data) && //ByteBuffer holds incomplete STUN message
					StunMessage.isChannelDataMessage(data)){//ByteBuffer holds incomplete ChannelData message
				//wait for the rest of the ChannelData bytes
				if (logger.isLoggable(Level.FINER))
					logger.finer("TCP will wait for more channel data...");
			}
			else {
				//invalid messages are dropped (not passed to processors)
				if (logger.isLoggable(Level.SEVERE)){
					StringBuffer buffer2Print= new StringBuffer(100);
					buffer2Print.append("Received invalid STUN message:");
					buffer2Print.append(DataUtils.byteBufferToString(data, 50));
					buffer2Print.append(" more ").append(data.limit()-50).append("bytes - omitted.");
					if (data.limit()>300 && !connection.isStream())
						buffer2Print.append(" the size of the packet is not typical for VOIP RTP payload. expecting small packets of 10-230 bytes\n");
					logger.severe(connection.getRemoteAddress()+"\n"+buffer2Print.toString());
				}
				
				// Invalid input closes the connection and discards the whole buffer, on both TCP
				// and UDP.
				connection.close();
				
				data.position(data.limit());
			}
		}
	}
	

	private void handleResponse(ClientConnection connection, StunResponse response) {
		if (logger.isLoggable(Level.FINER))
			logger.finer("Received a STUN response from: "+connection.getRemoteAddress()+"\n"+response.toString());
		
		responseReceived(response);
	}

	private void handleRequest(ClientConnection connection, StunRequest request) {		
		if (logger.isLoggable(Level.FINER))
			logger.finer("Received a STUN request from: "+connection.getRemoteAddress()+"\n"+request.toString());
		
		// Checks run in order (unsupported method gives 400, missing required authentication gives
		// 401, unknown attributes give 420) and each returns early, so at most one error is sent.
		if (_usage != null){
			if (!_usage.isSupported(request.getType().getMethod())){
				if (logger.isLoggable(Level.FINER))
					logger.finer("This STUN Request is not supported here. Returning error.");
				
				request.sendErrorMessage(400, "Bad Request - Request not supported");
				return;
			}
			Usage.AuthenticationType authenticationType = _usage.getAuthenticationType(request.getType().getMethod());
			
			if ((authenticationType != Usage.AuthenticationType.NONE) && (!request.isAuthenticated())){
				if (logger.isLoggable(Level.FINER))
					logger.finer("This STUN Request is not Authenticated. Returning error.");
				
				request.sendErrorMessage(401, "Unauthorized");
				return;
			}
		}
		
		List<Short> unknownAttributes = request.getUnknownAttributes();
		// Any non-null list, even an empty one, triggers the 420 error.
		if (unknownAttributes != null){
			request.sendErrorMessage(420, "Unknown Attribute", unknownAttributes);
			if (logger.isLoggable(Level.FINER))
				logger.finer("Received a request with unknown attributes: "+unknownAttributes);

			return;
		}

		requestReceived(request);
	}

	private void handleIndication(ClientConnection connection, StunIndication indication) {
		if (logger.isLoggable(Level.FINER))
			logger.finer("Received a STUN indication from: "+connection.getRemoteAddress()+"\n"+indication.toString());

		// Indications are never answered; a failed check just drops them after logging.
		if (_usage != null){
			if (!_usage.isIndicationSupported(indication.getType().getMethod())){
				if (logger.isLoggable(Level.FINER))
					logger.finer("This STUN Indication is not supported. Ignoring");
				
				return;
			}
			
			Usage.AuthenticationType authenticationType = _usage.getIndicationAuthenticationType(indication.getType().getMethod());
			
			if ((authenticationType != Usage.AuthenticationType.NONE) && (!indication.isAuthenticated())){
				if (logger.isLoggable(Level.FINER))
					logger.finer("This STUN Indication is not Authenticated. Ignoring");
				
				return;
			}
		}
		
		List<Short> unknownAttributes = indication.getUnknownAttributes();
		if (unknownAttributes != null){
			if (logger.isLoggable(Level.FINER))
				logger.finer("Received an indication with unknown attributes: "+unknownAttributes);
			return;
		}
		
		indicationReceived(indication);
	}

	/**
	 * The connection lifecycle callbacks do nothing here.
	 */
	@Override
	public void onClosed(ClientConnection connection) {
		
	}

	@Override
	public void onSendCompleted(ClientConnection connection) {
		
	}

	@Override
	public void onConnected(ClientConnection connection) {
		
	}

	@Override
	public void onConnectFailed(ClientConnection connection) {
		
	}
	
	/**
	 * to be override if data is expected (TURN)
	 */
	public boolean isMixedConnection(){
		// The default false sends non-STUN bytes through ChannelData detection in handleData.
		return false;
	}
	
	/**
	 * to be override if data is expected (TURN)
	 */
	public void dataReceived(ByteBuffer data){
		if (logger.isLoggable(Level.WARNING))
			logger.warning("Do not support DATA messages");

	}
	
	/**
	 * to be override if Channel Data is expected (TURN)
	 */
	public void channelDataReceived(ClientConnection connection, ByteBuffer data){
		if (logger.isLoggable(Level.WARNING))
			logger.warning("Do not support ChannelData messages");
	}
	
	/**
	 * to be override if STUN requests are expected 
	 */
	public void requestReceived(StunRequest request){
		if (logger.isLoggable(Level.WARNING))
			logger.warning("Do not support Requests messages");
		
		// The default answers with error 500 so the sender still gets a reply when requests are
		// not handled.
		request.sendErrorMessage(500, "Internal Error - do not support STUN requests");

	}
	

	/**
	 * to be override if STUN responses are expected
	 */
	public void responseReceived(StunResponse response){
		if (logger.isLoggable(Level.WARNING))
			logger.warning("Do not support Responses messages");
	}
	
	/**
	 * to be override if STUN indications are expected
	 */
	public void indicationReceived(StunIndication indication){
		if (logger.isLoggable(Level.WARNING))
			logger.warning("Do not support Indication messages");
	}
}
