/*
 * Runs one web chat session per community. It issues login tickets tied to a random nonce, and it
 * accepts an incoming IM channel only when that channel's first text equals the nonce. getInstance
 * caches one manager per community id. getTicket builds tickets through createTicket, which opens
 * the bridge on first use by registering as IM and login listener on the community's protocol
 * session. Each ticket schedules a timeout job; if no channel proves itself before the job runs,
 * the ticket and nonce are cleared, and a waiting EVENT launch starts the desktop again with a
 * fresh ticket. The ticket, nonce and counter are shared by getTicket, the job and the IM
 * callbacks under the instance monitor.
 */
package com.ibm.collaboration.realtime.ui.webchatrouting;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.LoginAdapter;
import com.lotus.sametime.community.LoginEvent;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STUserInstance;
import com.lotus.sametime.core.util.NdrOutputStream;

import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.ImAdapter;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.ImServiceListener;
import com.lotus.sametime.im.InstantMessagingService;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class SessionManager implements ImServiceListener{

	private static final String CNAME = SessionManager.class.getName();
	private static final Logger logger = Logger.getLogger(CNAME);
	private static Random _random = new SecureRandom();
	/**
	 * Keyed by community id. terminate and logout remove the entry, so the next getInstance builds
	 * a fresh manager.
	 */
	private static Map<String, SessionManager> _sessionManagerMap = new ConcurrentHashMap<String, SessionManager>();
	private String _communityId;
	private STUserInstance _userInstance;
	/**
	 * Empty means no nonce is pending. createTicket sets it; the first text on a watched channel
	 * clears it, and so does the timeout job.
	 */
	private String _nonce = "";
	/**
	 * Empty means no pending ticket. getTicket tells a new session from a pending one by this
	 * value together with isActive.
	 */
	private String _ticket = "";
	private String _loginId = "";
	/**
	 * Counts EVENT launches made while no channel is active; only the timeout job reads and resets
	 * it.
	 */
	private int _eventLaunchCounter = 0;
	private InstantMessagingService _imService;
	private CommunityService _communityService;
	private LoginAdapter _loginListener;
	protected SessionManager(String communityId) {
		super();
		_communityId = communityId;
	}
	
	public enum LaunchType {
		// Specifies that the client has been launched from a user action
		ACTION,
		// Specifies that the client has been launched from a backend event
		EVENT
	}

	/**
	 * Lets openBridge register its listeners at most once per manager, even when calls race.
	 */
	private AtomicBoolean _bridgeOpen = new AtomicBoolean(false);
	/**
	 * Holds channels that sent the right nonce; non-empty means the session is active. A channel
	 * leaves only through imClosed.
	 */
	private Set<Im> _activeChannels = Collections.newSetFromMap(new ConcurrentHashMap<Im, Boolean>());
	/**
	 * createTicket schedules this job. It is cancelled when a channel is verified, when a pending
	 * ticket is replaced, and on terminate or logout.
	 */
	private Job _pendingSessionTimeoutJob = new Job("pending session timeout job") {

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			synchronized (SessionManager.this) {
			_ticket = "";
			_nonce = "";
			// Relaunches the desktop only if an EVENT launch asked while the session was pending.
			// The counter is reset after the getTicket call below, which increments it.
			if (_eventLaunchCounter > 0) {
				//launch the client on the desktop again
				logger.log(Level.INFO, "Session was not created in time, but is required for an event. Rescheduling");
				// The ticket was just cleared, so this reentrant call makes a new ticket and nonce
				// and reschedules this job. It also bumps the counter, which is why the reset
				// comes after it.
				Optional<String> ticketIdO = getTicket(LaunchType.EVENT, null);
				_eventLaunchCounter = 0;
				if (ticketIdO.isPresent()) {

					WebChatInfoMessage message = new WebChatInfoMessage();
					message.setIsTicketRequired(true);
					message.setTicketId(ticketIdO.get());
					message.setType("Event");
					WebChatLaunch.launchDesktop(CommunityUtil.getCommunity(_communityId).getHost(), message);
				}
			} else {
				logger.log(Level.FINE, "Session was not created in time, but was not required. Session inactive.");
			}
			}
			return Status.OK_STATUS;
		}

	};
	public static SessionManager getInstance(String communityId) {
		// The lambda ignores cid and uses communityId, which holds the same value.
		return _sessionManagerMap.computeIfAbsent(communityId, cid -> new SessionManager(communityId));
	}
	public void terminate() {
		_pendingSessionTimeoutJob.cancel();
		_sessionManagerMap.remove(_communityId);
		// _imService is null only when the bridge never got an STSession; _communityService is set
		// alongside it.
		if (_imService != null) {
			_imService.removeImServiceListener(this);
			_communityService.removeLoginListener(_loginListener);
		}
	}
	private void openBridge() {
		// open the bridge here
		if (_bridgeOpen.compareAndSet(false, true)) {
			Object protocolSession = CommunityUtil.getCommunity(_communityId).getRtcSession().getProtocolSession();

			if (protocolSession instanceof STSession) {
				STSession session = (STSession)protocolSession;
				
				CommunityService communityService = (CommunityService) session.getCompApi("com.lotus.sametime.community.STBase");
				_userInstance = communityService.getLogin().getMyUserInstance();

				InstantMessagingService imService = (InstantMessagingService) session.getCompApi("com.lotus.sametime.im.ImComp");
				imService.addImServiceListener(this);
				_imService = imService;
				_communityService = communityService;
				communityService.addLoginListener(_loginListener = new LoginAdapter() {
					@Override
					public void loggedOut(LoginEvent e) {
						communityService.removeLoginListener(this);
						imService.removeImServiceListener(SessionManager.this);
						_pendingSessionTimeoutJob.cancel();
						_sessionManagerMap.remove(_communityId);

					}
				});

			}
		}
	}
	
	/**
	 * Active with ACTION returns the current ticket, made new first if options require one; active
	 * with EVENT returns empty because a live channel exists. Not active with no pending ticket
	 * returns a new ticket for either type. While pending, non-null options replace the ticket;
	 * ACTION gets it, EVENT gets empty.
	 */
	public synchronized Optional<String> getTicket(LaunchType launchType, WebChatInfoMessage options) {
		Optional<String> ticketIdO;
		if (isActive()) {
			logger.fine("Session is already active");
			if (options != null && options.isTicketRequired()) {
				logger.fine("options has isTicketRequired==true for launch, so create new ticket");
				_ticket = createTicket(options);
			}

			
			// imClosed clears _ticket, so after a channel switch an ACTION launch can get
			// Optional.of("") here.
			ticketIdO = LaunchType.ACTION.equals(launchType) ? Optional.of(_ticket) : Optional.empty();
		} else {
			// no session yet: create a new ticket, or reuse the pending one
			if (_ticket.isEmpty()) {
				_ticket = createTicket(options);
				logger.fine(new StringBuilder("LoginID:").append(_loginId).toString());
				logger.fine(new StringBuilder("Nonce length:").append(_nonce.length()).toString());
				logger.fine(new StringBuilder("ticketId length:").append(_ticket.length()).toString());

				ticketIdO = Optional.of(_ticket);

			} else {
				logger.info("Session is pending...");
				if (options != null) {
					logger.fine("options required for launch, so create new ticket");
					_pendingSessionTimeoutJob.cancel();
					_ticket = createTicket(options);
					logger.fine(new StringBuilder("LoginID:").append(_loginId).toString());
					logger.fine(new StringBuilder("Nonce length:").append(_nonce.length()).toString());
					logger.fine(new StringBuilder("ticketId length:").append(_ticket.length()).toString());
				}
				// Wait nonce
				ticketIdO = LaunchType.ACTION.equals(launchType) ? Optional.of(_ticket) : Optional.empty();
			}
			// An EVENT launch is counted in both branches, even when the first branch returned a
			// ticket.
			if (launchType.equals(LaunchType.EVENT)) {
				_eventLaunchCounter += 1;
			}
		}
		return ticketIdO;
	}
	
	private String createTicket(WebChatInfoMessage options) {
		openBridge();
		String ticketId = "";
		String loginId;

		NdrOutputStream outs = new NdrOutputStream();
		try {
			_userInstance.dump(outs);
			// The user instance is written as NDR bytes and Base64 encoded to form the login id
			// sent with the ticket.
			loginId = Base64.getEncoder().encodeToString(outs.toByteArray());
			_loginId = loginId;
			// A nonce is made only when none is pending, so repeated tickets for one pending
			// session share it, and a channel that replaces an active one must send it too. 24
			// random bytes encode to 32 Base64 characters.
			if (_nonce.isEmpty()) {
				byte[] nonce = new byte[24];
				_random.nextBytes(nonce);
				_nonce = Base64.getEncoder().encodeToString(nonce);
			}
			
			TicketMsg ticket = TicketManager.getDefault().createTicket(_nonce, _loginId, _communityId, options); 
			if (ticket != null) {
				ticketId = ticket.get_id(); 
				Date expiry =ticket.getExpireAt();	
				if (expiry!= null) {
					logger.fine(new StringBuilder("ticket expires in ").append(expiry.getTime() - System.currentTimeMillis()).append(" millis").toString());

				}
				// The delay is milliseconds until expiry: an expiry 120000 ms ahead gives a delay
				// of 120000. Without an expiry the delay is 300000 ms.
				_pendingSessionTimeoutJob.schedule(expiry != null ? expiry.getTime() - System.currentTimeMillis() : 300000);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		}
		// Stays empty when the ticket manager returns null or when a caught exception aborts the
		// steps above.
		return ticketId;
	}
	@Override
	public void imReceived(ImEvent e) {
		// Only IMs of type 10001 get a listener; other IMs are ignored.
		if (e.getIm().getType() == 10001) {
			e.getIm().addImListener(new ImAdapter() {

				@Override
				public void imClosed(ImEvent evt) {
					synchronized (SessionManager.this) {
					// With the ticket cleared, the next getTicket made while no channel is active
					// creates a fresh one.
					_ticket = "";
					evt.getIm().removeImListener(this);
					_activeChannels.remove(evt.getIm());
					if (!isActive()) {
						logger.info("WebChat Channel Has been CLOSED!!!");
					} else {
						logger.fine("WebChat Channel Has switched");
					}
					}
				}

				@Override
				public void textReceived(ImEvent evt) {
					synchronized (SessionManager.this) {
					// if the text is not the nonce then close IM
					if (_nonce.isEmpty() || !_nonce.equals(evt.getText())) {
						_nonce = "";
						evt.getIm().close(0);
					} else {
						_nonce = "";
						if (!isActive()) {
							logger.info("WebChat Channel Has been established!!!");
						} else {
							logger.fine("WebChat Channel Has been re-established!!!");
						}


						// The channel is verified, so the timeout must not clear the session or
						// relaunch the desktop.
						_pendingSessionTimeoutJob.cancel();
						_activeChannels.add(evt.getIm());
						// Make sure the others are closed
						_activeChannels.stream().filter(i -> !i.equals(evt.getIm())).forEach(i -> {
							i.close(0);
						});
					}
					}

				}

			});
		}

	}
	private boolean isActive() {
		return !_activeChannels.isEmpty();
	}
}
