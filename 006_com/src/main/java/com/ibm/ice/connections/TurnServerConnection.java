/*
 * Sets up and keeps one relayed path through a TURN server for a local server socket. The server
 * address and transport come from the constructor or from configuration: UDP first, then TCP, then
 * a deprecated argument. The code connects directly over UDP, or over TCP (optionally tunnelled
 * through an HTTP proxy) with a connect timer, and then sends an Allocate request, or only a
 * Binding request when allocation is turned off. A successful response records the relayed,
 * additional relayed and reflexive addresses, starts refreshers and notifies the allocation
 * listener; error 300 redirects, a UDP timeout may fail over to TCP, and any other outcome reports
 * failure. Incoming ChannelData and DATA indications go to relayed connections registered in two
 * maps guarded by this object's monitor, while a timestamped event log builds up in _myInfo until
 * close.
 */
package com.ibm.ice.connections;

import com.ibm.ice.impl.ConnectionAgent;
import com.ibm.ice.impl.PoolsMgr;
import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.HTTPProxyParameters;
import com.ibm.network.agent.connectivity.HttpClientConnectionListener;
import com.ibm.network.agent.connectivity.ServerConnection;
import com.ibm.stun.attributes.AddressAttribute;
import com.ibm.stun.attributes.AlternateServerAttribute;
import com.ibm.stun.attributes.DataAttribute;
import com.ibm.stun.attributes.StunAttribute;
import com.ibm.stun.attributes.XorPeerAddressAttribute;
import com.ibm.stun.client.Refresher;
import com.ibm.stun.client.RequestProcessor;
import com.ibm.stun.client.RequestProcessorListener;
import com.ibm.stun.messages.AllocateRequest;
import com.ibm.stun.messages.BindingRequest;
import com.ibm.stun.messages.ChannelDataMessage;
import com.ibm.stun.messages.DataIndication;
import com.ibm.stun.messages.ErrorResponse;
import com.ibm.stun.messages.MessageMethod;
import com.ibm.stun.messages.MessageType;
import com.ibm.stun.messages.RefreshRequest;
import com.ibm.stun.messages.StunIndication;
import com.ibm.stun.messages.StunRequest;
import com.ibm.stun.messages.StunResponse;
import com.ibm.stun.utils.BaseStunClientConnection;
import com.ibm.stun.utils.StunTimerTask;
import com.ibm.stun.utils.Usage;
import com.ibm.utils.Configuration;
import com.ibm.utils.TransportType;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class create a specific connection to a turn server.
 * <p>
 * It extends BaseStunClientConnection so it can handle all stun requests/responses handling.
 * <p>
 * First it hold the connection until the first allocate request is create. This allocation may
 * redirect to a different TURN server. after getting the allocation response it call the
 * allocation listener.
 * <p>
 * During the allocation a bind refresher and an allocation refresher are created that send binding
 * request and allocation refresh request in order for the turn server to stay open.
 * <p>
 * Each connection has two maps of clients. One is by the remote peer address and one
 * is by the local assigned channel number.
 * <p>
 */
@SuppressWarnings("PMD.TooManyMethods")
public class TurnServerConnection extends BaseStunClientConnection implements ConnectionListener,
        RequestProcessorListener {

    private static final String CLASS_NAME = TurnServerConnection.class.getName();
    private static final Logger logger = Logger.getLogger(CLASS_NAME);

    /**
     * Lifetime placed in each periodic RefreshRequest; the refresher period is derived from it as
     * 3600 - 50 = 3550, so each refresh is issued before the requested lifetime runs out.
     */
    private static final int ALLOCATION_EXPIRATION = 3600;
    private static final int ALLOCATION_REFRESH_INTERVAL = ALLOCATION_EXPIRATION - 50;
    /**
     * Period of the binding refresher that keeps the path to the server open; stopInitialKeepAlive
     * and close both stop it.
     */
    private static final int BIND_REFRESH_INTERVAL = 15;

    /**
     * UDP links to the TURN server are created from this server connection, while TCP links only
     * borrow its local IP address.
     */
    ServerConnection _serevrConnection;

    /**
     * Current link to the TURN server. It is null before connecting and after close, connect
     * failure, error, redirect or timeout; send drops data while it is null.
     */
    ClientConnection _turnConnection;

    /**
     * Passed into every AllocateRequest to choose the address family of the relayed address.
     */
    private boolean _isIpv6 = false;

    /**
     * Replaced on redirect and on UDP-to-TCP failover, so getTurnServerAddress reports the server
     * actually in use.
     */
    private InetSocketAddress _turnServerAddress;

    private TransportType _turnServerTransport;

    TurnServerAllocationListener _turnAllocationListener;

    /**
     * Pooled buffer that collects "millis text" lines from addInfo; close returns it to the pool
     * and sets it to null, so it can only be used until close.
     */
    private StringBuffer _myInfo = PoolsMgr.getInstance().getNewStringBuffer();

    /**
     * Relayed connections keyed by remote peer address, looked up for DATA indications; the map
     * below is keyed by channel number for ChannelData messages. Both maps are read and written
     * only inside methods or blocks synchronized on this object.
     */
    private Map<InetSocketAddress, IceRelayedConnection> _clientConnections = new HashMap<InetSocketAddress, IceRelayedConnection>();
    private Map<Integer, IceRelayedConnection> _channelConnections = new HashMap<Integer, IceRelayedConnection>();

    private InetSocketAddress _localAddress;
    /**
     * These three addresses are set only by handleSuccessAllocateResponse and stay null until an
     * allocation or binding succeeds.
     */
    protected InetSocketAddress _additionalRelayAddress;
    protected InetSocketAddress _relaydAddress;
    protected InetSocketAddress _reflexiveAddress;

    private Refresher _allocationRefresher = null;
    private Refresher _bindRefresher = null;

    /**
     * Bounds how long a TCP connect may take. It is set, cancelled and cleared under this object's
     * monitor, except inside its own timer callback.
     */
    private StunTimerTask _tcpTimer = null;

    /**
     * Set by onConnected for stream links and checked by the TCP timer to decide whether the
     * connect timed out.
     */
    private boolean _isTcpConnected = false;

    private boolean _isHttpConfigured = false;

    /**
     * When false, only a Binding request is sent, no allocation refresher runs, and close shuts
     * the link at once instead of first sending a zero-lifetime Refresh.
     */
    private boolean _sendAllocation = Configuration.getInstance().getBoolProperty(
            "av.TurnSendAllocate", true);

    /**
     * A null turnServerAddress makes the constructor take address and transport from
     * configuration, in which case turnServerTransport is ignored.
     */
    public TurnServerConnection(ServerConnection serverConnection, boolean isIpv6,
            TurnServerAllocationListener allocationListener, InetSocketAddress turnServerAddress,
            TransportType turnServerTransport) {
        // The Usage from createUsage lets the base class accept unauthenticated DATA indications
        // from the server.
        super(createUsage(), null);

        _serevrConnection = serverConnection;
        _turnAllocationListener = allocationListener;
        // Must be set before calculateTurnServerAddressAndTransport, which compares its address
        // family with the TURN server's.
        _localAddress = serverConnection.getServerAddress();

        _isIpv6 = isIpv6;

        if (turnServerAddress != null) {
            _turnServerAddress = turnServerAddress;
            _turnServerTransport = turnServerTransport;
        } else {
            // Either branch leaves the address and transport both set or both null, and a null
            // address makes startAllocation fail at once.
            calculateTurnServerAddressAndTransport();
        }

    }

    /**
     * Example trace: no UDP host but a TCP host gives that address with TCP. Neither host and no
     * deprecated argument leaves both null. Neither host but a deprecated argument gives that
     * argument with UDP, since transport keeps its initial UDP value.
     */
    private void calculateTurnServerAddressAndTransport() {

        TransportType transport = TransportType.UDP;
        InetSocketAddress turnServerAddress = getTurnServerAddress("av.TurnServerUdpHost",
                "av.TurnServerUdpPort");

        if (null == turnServerAddress) { // if udp not enabled

            turnServerAddress = getTurnServerAddress("av.TurnServerTcpHost",
                    "av.TurnServerTcpPort");

            if (turnServerAddress != null) {
                transport = TransportType.TCP;
            } // else no TCP either;
        } // else udp found so take it;

        try {

            // A NoSuchMethodError from this call, raised when the loaded Configuration class has
            // no such method, is caught below and the deprecated argument is then ignored.
            InetSocketAddress deprecatedTurnServerArg = Configuration.getInstance()
                    .getDeprecatedTurnServerArg();

            if (null == turnServerAddress) { // if udp not enabled override with deprecated

                // Taken only when neither configured host produced an address; the value may
                // itself be null.
                turnServerAddress = deprecatedTurnServerArg;
                if (logger.isLoggable(Level.FINE)) {

                    logger.fine("The argumen turnServer " + deprecatedTurnServerArg
                            + " is used, since configuration settings are not usable");
                }
            } else { // udp found so tak it

                if (null != deprecatedTurnServerArg && logger.isLoggable(Level.FINE)) {

                    logger.fine("The argumen turnServer " + deprecatedTurnServerArg
                            + " is ignored, configuration settings are used");
                } // else no problem
            }
        } catch (NoSuchMethodError e) {

            if (logger.isLoggable(Level.FINE)) {

                logger.fine("The argumen turnServer is not accessible and therefore ignored");
            } // else do nothing
        }

        // checking for Interface protocol (ipv4/ipv6)
        if (null != turnServerAddress) {

            // For example, an IPv4 local interface paired with an IPv6 TURN server clears both the
            // address and the transport, so TURN is not used for this interface.
            if (false == isSameProtocol(_localAddress, turnServerAddress)) { // mixed v4 / v6

                if (logger.isLoggable(Level.INFO)) {
                    logger.info("Avoid TURN, protocol mismatch of local interface: "
                            + _localAddress + " and TURN server: " + turnServerAddress);
                }
                turnServerAddress = null;
                transport = null;

            }
        } else { // No TURN server, so no transport
            transport = null;
        }
        _turnServerAddress = turnServerAddress;
        _turnServerTransport = transport;

        // The message is copied into _myInfo by addInfo before the pooled buffer is returned, so
        // returning it does not lose the text.
        final StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
        buff.append(hashCode()).append(" TurnServerConnection from ").append(_localAddress)
                .append(" Configured o connect to: ").append(_turnServerAddress).append(" ")
                .append(transport);
        addInfo(buff);
        if (logger.isLoggable(Level.FINER)) {
            logger.finer(buff.toString());
        }
        PoolsMgr.getInstance().returnStringBuffer(buff);
    }

    private void addInfo(StringBuffer buff) {

        // Each event line has the form "<currentTimeMillis> <text>\n".
        _myInfo.append(System.currentTimeMillis()).append(" ").append(buff.toString())
                .append("\n");
    }

    private void addInfo(String buff) {

        _myInfo.append(System.currentTimeMillis()).append(" ").append(buff).append("\n");
    }

    /**
     * Only checks whether both are IPv4, so two IPv6 addresses also count as the same protocol. An
     * unresolved address has a null getAddress() and is treated as not IPv4.
     */
    private boolean isSameProtocol(InetSocketAddress address1, InetSocketAddress address2) {
        boolean address1IsV4 = address1.getAddress() instanceof Inet4Address;
        boolean address2IsV4 = address2.getAddress() instanceof Inet4Address;

        return address1IsV4 == address2IsV4;
    }

    private static Usage createUsage() {
        final Usage usage = new Usage(false);

        // DATA indications from the server are accepted without authentication; other indication
        // methods are not enabled here.
        usage.setServerIndicationUsage(MessageMethod.DATA, true, Usage.AuthenticationType.NONE);

        return usage;
    }

    public void startAllocation() {
        // With no usable server, failure is reported synchronously and nothing is opened.
        // Otherwise the Allocate request is sent later from onConnected.
        if (null == _turnServerAddress) {
            if (_turnAllocationListener != null) {
                _turnAllocationListener.allocationFailed();
            }
            return;
        }

        createConnectionToTurnServer();

    }

    private void sendAllocateRequest() {
        StunRequest request;

        // The same requestProcessorDone handles the answer whether an Allocate or a Binding
        // request was sent, and the refresher and address handling there covers both.
        if (_sendAllocation) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Sending Allocate request on " + _turnConnection);
            }
            final String authToken = Configuration.getInstance().getProperty("ice.authToken");

            if (authToken != null && authToken.length() > 0) {
                // The token bytes come from String.getBytes(), which uses the platform default
                // charset; an empty token is treated the same as none.
                request = AllocateRequest.createRequest(0, false, false, null, _isIpv6,
                        authToken.getBytes());
            } else { // no token to send
                request = AllocateRequest.createRequest(0, false, false, null, _isIpv6);
            }

        } else { // just do bind request
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Sending Binding request on " + _turnConnection);
            }
            request = BindingRequest.createRequest();
        }
        // This object is both the connection the request goes through and the listener that gets
        // the result in requestProcessorDone.
        final RequestProcessor processor = new RequestProcessor(this, request, this);
        processor.sendAsynchronous(0);
    }

    @SuppressWarnings("PMD.NullAssignment")
    public void close() {

        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Closing Turn Server Connection " + hashCode());
        }

        // The timer is cancelled under the same monitor its callback uses, so it cannot close a
        // link after this point.
        synchronized (this) {
            if (_tcpTimer != null) {
                _tcpTimer.cancel();
                _tcpTimer = null;
            }
        }

        if (_bindRefresher != null) {
            _bindRefresher.stop();
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Stopped bindrefresher: " + _bindRefresher.hashCode());
            }
            _bindRefresher = null;
        }

        if (_sendAllocation) {

            if (_allocationRefresher != null) {
                _allocationRefresher.stop();
                _allocationRefresher = null;
            }

            // A Refresh with lifetime 0 asks the TURN server to release the allocation.
            final StunRequest request = RefreshRequest.createRequest(0);

            new RequestProcessor(this, request, new RequestProcessorListener() {

                public void requestProcessorDone(final RequestProcessor requestProcessor) {
                    // Runs whatever the outcome of the Refresh, so the link is closed only after
                    // the deletion request has finished or timed out.
                    if (_turnConnection != null) { // close only when all traffic performed
                        _turnConnection.close();
                        _turnConnection = null;
                    }
                }
            }).sendAsynchronous(0);
        } else {
            if (_turnConnection != null) {
                _turnConnection.close();
                _turnConnection = null;
            }
        }
        // Done last; getTurnConnectionInfo returns null from here on.
        PoolsMgr.getInstance().returnStringBuffer(_myInfo);
        _myInfo = null;
    }

    @Override
    public void send(ByteBuffer request) {
        // Data sent while no link exists is silently dropped.
        if (_turnConnection != null) {
            _turnConnection.send(request);
        }
    }

    public synchronized void setClientConnection(final InetSocketAddress peer,
            final IceRelayedConnection clientConnection) {
        // A second registration for the same peer replaces the first.
        _clientConnections.put(peer, clientConnection);
    }

    public synchronized void setChannelConnection(final int channelNumber,
            final IceRelayedConnection clientConnection) {
        _channelConnections.put(channelNumber, clientConnection);
    }

    private void startAllocationRefresher() {
        // Only one refresher is ever created, so a later successful response keeps the existing
        // one running.
        if (_allocationRefresher == null) {
            _allocationRefresher = new Refresher(this, ALLOCATION_REFRESH_INTERVAL) {

                @Override
                public StunRequest createRequest() {
                    return RefreshRequest.createRequest(ALLOCATION_EXPIRATION);
                }
            };
        }

    }

    public synchronized void removeClientConnection(final InetSocketAddress peer,
            final int channelNumber) {
        // The two keys are removed independently; a peer or channel that was never registered is
        // simply ignored.
        _clientConnections.remove(peer);
        _channelConnections.remove(channelNumber);
    }

    public InetSocketAddress getRelayAddress() {
        return _relaydAddress;
    }

    /**
     * if exists, return the additional relay address Otherwise return null
     **/
    public InetSocketAddress getAdditionalRelayAddress() {
        return _additionalRelayAddress;
    }

    public InetSocketAddress getReflexiveAddress() {
        return _reflexiveAddress;
    }

    public boolean isStream() {
        // False while no link exists, as well as for datagram links.
        if (_turnConnection == null) {
            return false;
        }
        return _turnConnection.isStream();
    }

    // Client Connection listener methods
    public void channelDataReceived(final ClientConnection connection, final ByteBuffer data) {

        // The message is parsed from the raw buffer. The relayed connection is looked up under the
        // monitor, but onData is called outside it so the callback does not hold this object's
        // lock; unknown channel numbers are dropped.
        final ChannelDataMessage message = new ChannelDataMessage(connection, data);
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("Received a Channel Data: \r\n" + message.toString());
        }
        final IceRelayedConnection clientConnection;
        synchronized (this) {
            clientConnection = _channelConnections.get(message.getChannelNumber());
        }
        if (clientConnection != null) {
            clientConnection.onData(clientConnection, ByteBuffer.wrap(message.getData()));
        }
    }

    public void indicationReceived(final StunIndication indication) {
        // Only DATA indications carry relayed payloads; any other indication type is logged and
        // dropped.
        if (indication.getType() == MessageType.DATA_INDICATION) {
            final DataIndication dataIndication = (DataIndication) indication;
            final XorPeerAddressAttribute peerAddressAttribute = (XorPeerAddressAttribute) dataIndication
                    .getAttribute(StunAttribute.AttributeType.XOR_PEER_ADDRESS);
            if (peerAddressAttribute == null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Received DATA indication without a XOR_PEER_ADDRESS attribute");
                }
                return;
            }

            // Get data
            final DataAttribute dataAttribute = (DataAttribute) dataIndication
                    .getAttribute(StunAttribute.AttributeType.DATA);
            if (dataAttribute == null) {
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Received DATA indication without a DATA attribute");
                }
                return;
            }

            // Get client connection
            final IceRelayedConnection clientConnection;
            synchronized (this) {
                // The lookup uses InetSocketAddress equality, so the peer must have been
                // registered with exactly the same IP and port.
                clientConnection = _clientConnections.get(peerAddressAttribute.getAddress());
            }
            if (clientConnection != null) {
                // The relayed connection is passed as both receiver and source, the same as for
                // ChannelData.
                clientConnection.onData(clientConnection,
                        ByteBuffer.wrap(dataAttribute.getData()));
            }
        } else {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Don't support SEND Indication. Ignoring.");
            }
        }
    }

    // Request Processor Listener methods
    public void requestProcessorDone(final RequestProcessor requestProcessor) {
        // Outcomes: a success response goes to handleSuccessAllocateResponse; error 300 goes to
        // redirect; any other error closes the link and fails; no response at all (a timeout) goes
        // to handleAllocationTimeout, which may start a TCP failover and return early.
        if (requestProcessor.isOkResponse()) {
            handleSuccessAllocateResponse(requestProcessor.getResponse());
        } else {
            final StunResponse response = requestProcessor.getResponse();
            if (response != null) {
                // 300: redirect to an alternate server
                if (((ErrorResponse) response).getErrorCode() == 300) {
                    // Redirect handling notifies the listener itself, so this path returns before
                    // the failure notice below.
                    handleRedirectResponse(response);
                    return;
                }

                // Close connection
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Allocation " + _turnConnection + " failed due to: "
                            + ((ErrorResponse) response).getErrorMessage());
                }
                // Clearing the field makes later send calls drop data instead of using a closed
                // link.
                _turnConnection.close();
                _turnConnection = null;
            } else {
                // A true result means a new TCP attempt is under way, so failure must not be
                // reported yet.
                final boolean shouldContinue = handleAllocationTimeout();
                if (shouldContinue) {
                    return;
                }
            }

            // Update allocation listener
            if (_turnAllocationListener != null) {
                // Reached for non-300 errors and for timeouts with no failover.
                _turnAllocationListener.allocationFailed();
            }
        }
    }

    @SuppressWarnings("PMD.NullAssignment")
    private void handleSuccessAllocateResponse(final StunResponse response) {

        // The allocation refresher runs only in allocation mode, but the binding refresher below
        // runs in both modes.
        if (_sendAllocation) { // start allocation refresher if allocation supported
            startAllocationRefresher();
        }

        startBindRefresher();

        final AddressAttribute relayedAddress = (AddressAttribute) response
                .getAttribute(StunAttribute.AttributeType.XOR_RELAYED_ADDRESS);
        // Each address is reset to null before reading its attribute, so a response without that
        // attribute clears any earlier value instead of leaving a stale one.
        _relaydAddress = null;
        if (relayedAddress != null) {
            _relaydAddress = relayedAddress.getAddress();
        }

        // Check if additional address is allocated
        final AddressAttribute additionalRelayAddress = (AddressAttribute) response
                .getAttribute(StunAttribute.AttributeType.XOR_RELAYED_ADDITIONAL_ADDRESS);
        _additionalRelayAddress = null;
        if (additionalRelayAddress != null) {
            _additionalRelayAddress = additionalRelayAddress.getAddress();
        }

        final AddressAttribute mappedAddress = (AddressAttribute) response
                .getAttribute(StunAttribute.AttributeType.XOR_MAPPED_ADDRESS);
        _reflexiveAddress = null;
        if (mappedAddress != null) {
            _reflexiveAddress = mappedAddress.getAddress();
        }
        if (logger.isLoggable(Level.FINER)) {
            final StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
            buff.append("Allocation on ").append(_turnConnection).append("\n_reflexiveAddress = ")
                    .append(_reflexiveAddress).append("\n_relaydAddress = ").append(_relaydAddress)
                    .append("\n_allocatedAddress = ").append(_additionalRelayAddress);
            logger.finer(buff.toString());
            PoolsMgr.getInstance().returnStringBuffer(buff);
        }

        // Update listener
        if (_turnAllocationListener != null) {
            // Called after all three addresses are stored, so the listener can read them through
            // the getters.
            _turnAllocationListener.allocationCreated();
        }
    }

    private void startBindRefresher() {
        // Only one binding refresher exists at a time; stopInitialKeepAlive or close must null it
        // before another can start.
        if (_bindRefresher == null) {
            _bindRefresher = new Refresher(this, BIND_REFRESH_INTERVAL) {

                @Override
                public StunRequest createRequest() {
                    return BindingRequest.createRequest();
                }
            };

            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Started bindrefresher: " + _bindRefresher.hashCode());
            }
        }
    }

    private void handleRedirectResponse(final StunResponse response) {
        // A 300 response without ALTERNATE_SERVER counts as a failure; with it, the server address
        // is replaced, the transport is kept, and a new connection is made whose onConnected sends
        // a fresh Allocate.
        final AlternateServerAttribute attr = (AlternateServerAttribute) response
                .getAttribute(StunAttribute.AttributeType.ALTERNATE_SERVER);
        if (attr == null) {
            if (logger.isLoggable(Level.FINE)) {
                addInfo("Received 300 response with no redirect server");
                logger.fine("Received 300 response with no redirect server");
            }

            // close connection
            _turnConnection.close();
            _turnConnection = null;

            if (_turnAllocationListener != null) {
                _turnAllocationListener.allocationFailed();
            }
        } else { // Redirect to a new TURN server

            _turnServerAddress = attr.getAddress();
            // Recreate the connection and allocate request
            final StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
            buff.append("TurnServerConnection on ").append(_turnConnection)
                    .append(" Redirecting to ").append(_turnServerAddress).append(" ")
                    .append(_turnServerTransport);
            // The redirect is recorded in _myInfo as well as logged, so getTurnConnectionInfo
            // shows the chain of servers tried.
            addInfo(buff);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(buff.toString());
            }
            PoolsMgr.getInstance().returnStringBuffer(buff);

            // Close connection
            _turnConnection.close();
            _turnConnection = null;

            // The old link is closed and cleared first so the new one replaces it in
            // _turnConnection.
            createConnectionToTurnServer();
        }
    }

    private boolean handleAllocationTimeout() {

        // Returns true only when a TCP failover has started. That needs the current transport to
        // be UDP, a listener that reports no UDP allocation so far, and a usable TCP host in
        // configuration. For example, a UDP timeout with a TCP server configured switches to TCP
        // and reconnects; a TCP timeout always returns false.
        boolean retVal = false;

        final StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
        buff.append("Allocation TimedOut on ").append(_turnConnection)
                .append(" to TURN server failed");
        addInfo(buff);
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(buff.toString());
        }

        // The link is closed even when failover follows, because the new TCP link replaces it.
        if (_turnConnection != null) {
            _turnConnection.close();
            _turnConnection = null;
        } // if null do nothing

        // Check if we can move to TCP

        if (_turnServerTransport == TransportType.UDP && null != _turnAllocationListener) { // if we can switch protocol

            if (false == _turnAllocationListener.getIsAtLeastOneUdpAllocation()) { // if no UDP allocation was created

                final InetSocketAddress turnServerAddress = getTurnServerAddress(
                        "av.TurnServerTcpHost", "av.TurnServerTcpPort");
                if (null != turnServerAddress) { // TURN TCP server address found do failover

                    // Address and transport are changed together under the monitor before
                    // reconnecting.
                    synchronized (this) {
                        _turnServerAddress = turnServerAddress;
                        _turnServerTransport = TransportType.TCP;
                    }
                    // The pooled buffer is reused for the failover message and returned on this
                    // path, so the return at the end is skipped when retVal is true.
                    buff.setLength(0);
                    buff.append(
                            "Failed to connect to TURN server using UDP transport, failing over to TCP")
                            .append(_turnServerAddress).append(" ").append(_turnServerTransport);

                    addInfo(buff);

                    if (logger.isLoggable(Level.INFO)) {
                        logger.info("Failed to connect to TURN server using UDP transport, failing over to TCP");
                    }
                    PoolsMgr.getInstance().returnStringBuffer(buff);

                    // The result of the new attempt comes later through onConnected or
                    // onConnectFailed.
                    createConnectionToTurnServer();

                    retVal = true;
                } else {
                    addInfo("Failed to connect to TURN server using UDP transport, NO TCP server defined");
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("Failed to connect to TURN server using UDP transport, NO TCP server defined");
                    }
                } // else not other TCP server defined
            }
        }

        if (!retVal) {
            PoolsMgr.getInstance().returnStringBuffer(buff);
        }
        return retVal;
    }

    private InetSocketAddress getTurnServerAddress(String keyHost, String keyPort) {

        String host = null;
        String port = null;

        try {

            host = Configuration.getInstance().getProperty(keyHost);
            port = Configuration.getInstance().getProperty(keyPort);

        } catch (NoSuchMethodError e) { // can not read properties

            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Properties are not accessible, ignore TURN server configuration settings");
            }
        }

        if (host == null || port == null || host.equals("0.0.0.0")) {
            return null;
        }

        String turnServerIp = null;
        int turnServerPort = 0;
        InetSocketAddress turnServer = null;

        try {
            // getByName is the static InetAddress method, so the lookup is not limited to IPv4
            // results; the host is turned into a literal address before the socket address is
            // built.
            turnServerIp = Inet4Address.getByName(host).getHostAddress();
            turnServerPort = Integer.parseInt(port);

            if (turnServerIp != null && !turnServerIp.equals("0.0.0.0")) {
                turnServer = new InetSocketAddress(turnServerIp, turnServerPort);
            }
        } catch (UnknownHostException e1) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning(host
                        + " - Turn server host name is unknown. Please check NAT Traversal configuration settings.");
            }
        } catch (NumberFormatException e2) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Turn server port " + port
                        + " is invalid. Please check NAT Traversal configuration settings.");
            }
        }

        return turnServer;
    }

    public StringBuffer getTurnConnectionInfo() {

        // This is the live buffer, not a copy, and it is null after close.
        return _myInfo;
    }

    public void createConnectionToTurnServer() {

        // The configured proxy can be overridden by the HTTP_SERVER system property in "host:port"
        // form; a value without a colon is ignored. A proxy is used only when both host and port
        // end up set.
        String proxyHost = Configuration.getInstance().getProperty("av.HTTPProxyHostForTURN");
        String proxyPort = Configuration.getInstance().getProperty("av.HTTPProxyPortForTURN");
        HTTPProxyParameters httpParameters = null;

        final String httpServerFromSystem = System.getProperty("HTTP_SERVER");
        if (httpServerFromSystem != null) {

            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Use HTTP_SERVER parameter from the properties file. Server = "
                        + httpServerFromSystem);
            }

            // system setting "host:port" overrides the configured proxy
            final int separatorIndex = httpServerFromSystem.indexOf(':');
            // For example, "proxyhost:8080" gives a proxy host of "proxyhost" and a port of
            // "8080", split at the first colon.
            if (separatorIndex != -1) {
                proxyHost = httpServerFromSystem.substring(0, separatorIndex);
                proxyPort = httpServerFromSystem.substring(separatorIndex + 1);
            }
        }

        if (proxyHost != null && proxyPort != null) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Use HTTP server setting from properties file. Server = "
                        + httpServerFromSystem);
            }
            // The tunnel target is the TURN server's host name and port, and the proxy is reached
            // at proxyHost; the last two arguments are null.
            httpParameters = new HTTPProxyParameters(_turnServerAddress.getAddress()
                    .getHostName(), String.valueOf(_turnServerAddress.getPort()), proxyHost,
                    null, null);
        }

        // Create connection
        if (httpParameters == null && _turnServerTransport == TransportType.UDP) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Creating connection from " + _localAddress + " to TURN server at "
                        + _turnServerAddress + " " + _turnServerTransport);
            }
            // A UDP link has no handshake, so onConnected is called right away and sends the
            // Allocate request.
            _turnConnection = _serevrConnection.createConnection(_turnServerAddress, this);
            onConnected(_turnConnection);
        } else {
            // Any use of a proxy forces TCP, even when UDP was chosen, and getTurnServerTransport
            // then reports TCP.
            _turnServerTransport = TransportType.TCP;
            synchronized (this) {
                // Reset under the monitor so a flag left over from an earlier link cannot stop the
                // new timer from firing.
                _isTcpConnected = false;
                InetSocketAddress localAddress = null;
                try {
                    // Port 0 binds the TCP socket to the local interface's IP with a port chosen
                    // by the system.
                    localAddress = new InetSocketAddress(_localAddress.getAddress(), 0);
                    ConnectionListener listener = this;
                    InetSocketAddress destinationAddress = _turnServerAddress;

                    if (httpParameters != null) {
                        // Use HTTP tunneling
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine("ConnectOverHTTPProxy = " + httpParameters);
                        }

                        // Through the proxy, the socket connects to the proxy address, and
                        // HttpClientConnectionListener wraps this object as the listener for the
                        // tunnel.
                        listener = new HttpClientConnectionListener(this, httpParameters);
                        destinationAddress = new InetSocketAddress(proxyHost, Integer
                                .parseInt(proxyPort));
                    } // end http stuf

                    _turnConnection = ConnectionAgent.getInstance().createClientConnection(
                            _turnServerTransport, destinationAddress, localAddress, listener);
                } catch (IOException exception) {
                    if (logger.isLoggable(Level.WARNING)) {
                        logger.warning("Failed to create client connection to TURN Server, from: "
                                + localAddress + " to: " + _turnServerAddress + "("
                                + _turnServerTransport + ")" + exception.getLocalizedMessage());
                    }
                    // Reports the failure to the listener and leaves no timer scheduled.
                    onConnectFailed(_turnConnection);
                    return;
                }
                _tcpTimer = new StunTimerTask() {

                    @Override
                    public void timer() {
                        // The callback clears its own field before taking the monitor; after that,
                        // the flag check decides whether the connect counts as timed out.
                        cancel();
                        _tcpTimer = null;
                        synchronized (TurnServerConnection.this) {

                            // A connect that completed, or a link that was already cleared, makes
                            // the timer do nothing.
                            if (!_isTcpConnected && _turnConnection != null) {
                                _turnConnection.close();
                                onConnectFailed(_turnConnection);
                            }
                        } // end of sync
                    } // end of timer
                }; // end of TCP Timer

                // The TCP connect is given the same time budget as a full request with all its
                // retransmissions.
                _tcpTimer.schedule(RequestProcessor.getCumulativeTO());

            } // End of sync
        } // end of TCP
    }

    public void onConnected(ClientConnection connection) {
        // The connected flag and the timer cancel share the timer's monitor, so a connect that
        // lands just before the timeout is not also reported as a failure.
        if (connection.isStream()) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("TCP connection from " + _localAddress + " to TURN server create "
                        + _turnConnection);
            }

            synchronized (this) {
                _isTcpConnected = true;
                if (_tcpTimer != null) {
                    _tcpTimer.cancel();
                    _tcpTimer = null;
                }
            }
        }

        // Every successful connection, whether the first one, a redirect or a failover, leads to a
        // new Allocate or Binding request.
        sendAllocateRequest();
    }

    public void onConnectFailed(ClientConnection connection) {
        // The same message is logged for any transport, because this is reached from both the
        // UDP-independent timeout path and TCP connect errors.
        final StringBuffer buff = PoolsMgr.getInstance().getNewStringBuffer();
        buff.append("TCP connection from ").append(_localAddress)
                .append(" to TURN server failed");
        addInfo(buff);
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(buff.toString());
        }
        PoolsMgr.getInstance().returnStringBuffer(buff);

        synchronized (this) {
            if (_tcpTimer != null) {
                _tcpTimer.cancel();
                _tcpTimer = null;
            }
        }

        // Failure is reported before the link is cleared, so the listener may still see the old
        // value through isStream.
        if (_turnAllocationListener != null) {
            _turnAllocationListener.allocationFailed();
        }

        _turnConnection = null;
    }

    public void onClosed(ClientConnection connection) {
        // Only logs; the link field, refreshers and listener are left as they are.
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("TCP connection to TURN server was closed: " + connection);
        }
    }

    public InetSocketAddress getTurnServerAddress() {
        // Reflects any redirect or failover, so it may differ from the address given to the
        // constructor.
        return _turnServerAddress;
    }

    /**
     * Returns the transport used to connect to TURN server
     * @return the TURN server transport
     */
    public TransportType getTurnServerTransport() {

        // Can change from UDP to TCP after construction through a proxy or a failover, and is null
        // when no TURN server is usable.
        return _turnServerTransport;
    }

    public void stopInitialKeepAlive() {

        // Only the binding keep-alive is stopped; the allocation refresher keeps the allocation
        // alive, and close skips the already-null refresher.
        if (_bindRefresher != null) {
            _bindRefresher.stop();
            _bindRefresher = null;
        }
    }

}
