/*
 * Lets the local client serve Web API calls over community channels. A login event of type 1
 * registers this adapter with that community's channel service and stores the logged-in user id as
 * a session property. A new channel is accepted only when its service type equals SERVICE_TYPE and
 * its remote sender id matches that stored id. The channel's opening data and each later channel
 * message go to handleMsgReceived, whose text is sent back either as the accept payload or as a
 * channel message from a background Job. The sender check depends on the login handling having
 * stored the id first.
 */
package com.ibm.collaboration.realtime.webapi;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.imhub.actions.ShowWindowAction;
import com.ibm.collaboration.realtime.util.Tested;
import com.ibm.collaboration.realtime.webapi.servlet.DispatchServlet;
import com.lotus.sametime.community.ChannelEvent;
import com.lotus.sametime.community.ChannelListener;
import com.lotus.sametime.community.ChannelService;
import com.lotus.sametime.community.ChannelServiceListener;
import com.lotus.sametime.community.STBase;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STUserInstance;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * One object serves three roles: it gets community login events, it gets new-channel events from
 * the channel service, and it receives messages on each channel it accepts.
 */
public class CommunityWithNoDelayAdapter extends CommunityListenerAdapter implements ChannelServiceListener, ChannelListener {
	
	private static Logger logger = Logger.getLogger(CommunityWithNoDelayAdapter.class.getName());
	
	private static final int SERVICE_TYPE = 0x1100;
	
	/**
	 * Session property key. addChannelServiceListener writes the user id under it, and
	 * getLocalUserId reads it back to compare with a channel's sender.
	 */
	private static final String SESSION_USER_ID = "session_user_id"; //$NON-NLS-1$

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter#handleCommunityLoginEvent(com.ibm.collaboration.realtime.im.community.CommunityLoginEvent)
	 */
	@Override
	public void handleCommunityLoginEvent(CommunityLoginEvent event) {
		// Only events of type 1 register the listener; other login event types are ignored.
		if(1 == event.getType()) {
			if(addChannelServiceListener(event.getCommunityId())) {
				if(logger.isLoggable(Level.INFO)) {
					logger.info("Add Channel Service listener to Community: " + event.getCommunityId());
				}
			} else {
				logger.warning("Failed to add Channel Service listener to Community: " + event.getCommunityId());
			}
		}
	}
	
	/**
	 * Walks from the community to its protocol session and then to its channel service, registers
	 * this adapter and stores the user id. It returns true only when every step completes. A null
	 * anywhere in that chain, or a component of the wrong type, is logged and gives false.
	 */
	private boolean addChannelServiceListener(String communityId) {
		boolean ret = false;
		
		try {
			Community community = CommunityUtil.getCommunity(communityId);
			STSession session = (STSession)community.getRtcSession().getProtocolSession();
			// The component is looked up by name and cast; a mismatch raises the
			// ClassCastException handled below.
			ChannelService channelService = (ChannelService)session.getCompApi("com.lotus.sametime.community.STBase"); //$NON-NLS-1$
			channelService.addChannelServiceListener(this);
			//储存登录用户的 userId
			session.setSessionProperty(SESSION_USER_ID, community.getUserId());
			
			ret = true;
		} catch (NullPointerException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
		} catch (ClassCastException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
		}
		
		return ret;
	}

	@Override
	public void channelReceived(ChannelEvent event) {
		if(logger.isLoggable(Level.FINE)) {
			logger.fine("Received channel id: " + Integer.toHexString(event.getChannel().getServiceType()));
		}

		//Only receive the special channel (which ID is 0x1100) from the proxy.
		if(SERVICE_TYPE == event.getChannel().getServiceType()) {
			
			if(logger.isLoggable(Level.FINE)) {
				logger.fine("Received channel from Proxy: " + event.getChannel().getRemoteInfo());
			}

			// A rejected channel is neither accepted nor given this listener, so no later messages
			// from it reach channelMsgReceived.
			if(!checkChannelSender(event)) {
				logger.warning("Received a Web API channel, but it's not from a safe web chat session: " 
						+ getSenderId(event));
				return;
			}
			
			// With no data, remoteData stays null, handleMsgReceived returns null and the default
			// accept text below is sent.
			String remoteData = null;
			if(event.getData() != null) {
				try {
					remoteData = new String(event.getData(), "UTF-8"); //$NON-NLS-1$
				} catch (UnsupportedEncodingException e) {
				}
				
				if(logger.isLoggable(Level.FINE)) {
					logger.fine("Received remote data via channel: " + remoteData);
				}
			}
			
			String msgBack = handleMsgReceived(remoteData);
			if(msgBack == null) {
				msgBack = "Default Accept Channel Data"; //$NON-NLS-1$
			}
			
			// The listener is added before accept so that messages arriving once the channel opens
			// are delivered to channelMsgReceived.
			event.getChannel().addChannelListener(this);
			try {
				// The channel is accepted at its own encryption level, with the reply encoded as
				// UTF-8 bytes.
				event.getChannel().accept(event.getChannel().getEncLevel(), msgBack.getBytes("UTF-8")); //$NON-NLS-1$
			} catch (UnsupportedEncodingException e) {
			}
		}
	}

	@Override
	public void channelOpened(ChannelEvent event) {
		logger.fine("channelOpened"); //$NON-NLS-1$
	}

	@Override
	public void channelOpenFailed(ChannelEvent event) {
		logger.fine("channelOpenFailed"); //$NON-NLS-1$
	}

	@Override
	public void channelClosed(ChannelEvent event) {
		logger.fine("channelClosed"); //$NON-NLS-1$
	}
	
	
	@Override
	public void channelMsgReceived(final ChannelEvent event) {
		String msg = null;
		try {
			msg = new String(event.getData(), "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
		}

		if(logger.isLoggable(Level.FINE)) {
			logger.fine("Received channel message: " + msg); //$NON-NLS-1$
		}
		
		final String finalMsg = msg;
		new Job("handle received message") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				//handle web api from the message, and send response
				String msg = handleMsgReceived(finalMsg);
				if(msg == null) {
					msg = "Received " + finalMsg; //$NON-NLS-1$
				}
				
				try {
					event.getChannel().sendMsg((short)0x01, msg.getBytes("UTF-8"), true); //$NON-NLS-1$
				} catch (UnsupportedEncodingException e) {
				}
				
				return Status.OK_STATUS;
			}
	
		}.schedule();
	}
	
	/**
	 * Returns true only when the stored local id is non-null and equals the sender id. Because
	 * thisId is tested first, a missing sender and a missing local id never count as a match.
	 */
	private boolean checkChannelSender(ChannelEvent event) {
		String senderId = getSenderId(event);
		String thisId = getLocalUserId(event);
		if(logger.isLoggable(Level.FINE)) {
			logger.fine("Channel Sender ID is: " + senderId); //$NON-NLS-1$
			logger.fine("Local User ID is: " + thisId); //$NON-NLS-1$
		}
		return thisId != null && thisId.equals(senderId);
	}
	
	/**
	 * The event source has to be the component whose session was tagged at login. Any other source
	 * is logged and yields null, which makes checkChannelSender fail.
	 */
	private String getLocalUserId(ChannelEvent event) {
		try {
			STSession session = ((STBase)event.getSource()).getSession();
			return (String)session.getSessionProperty(SESSION_USER_ID);
		} catch (NullPointerException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
		} catch (ClassCastException e) {
			logger.log(Level.WARNING, "Event source is not STBase.", e); //$NON-NLS-1$
		}
		return null;
	}
	
	private String getSenderId(ChannelEvent event) {
		STUserInstance userInstance = getChannelSender(event);
		// Yields null when the channel carries no remote user info.
		return userInstance == null ? null : userInstance.getId().getId();
	}
	
	private STUserInstance getChannelSender(ChannelEvent event) {
		STUserInstance ret = null;
		try {
			ret = event.getChannel().getRemoteInfo();
			if(ret != null) {
				if(logger.isLoggable(Level.FINE)) {
					logger.fine("Received channel; sender is " + ret.getId() + //$NON-NLS-1$
							", " +  ret.getLoginId()); //$NON-NLS-1$
				}
			} else {
				logger.fine("Can't get remote user info from received channel."); //$NON-NLS-1$
			}
		} catch (NullPointerException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
		}
		return ret;
	}
	
	/**
	 * A null return means no specific answer, and each caller substitutes its own default text.
	 * The two fixed commands are matched case-insensitively, so "LoggedIn" also works. For
	 * "contactslist" the window is queued on the UI thread and success is returned at once, before
	 * it is shown.
	 */
	private String handleMsgReceived(String message) {
		
		if(message == null) {
			return null;
		}
		
		//处理特殊消息
		if(message.equalsIgnoreCase("loggedin")) { //$NON-NLS-1$
			
			return "{\"returnCode\":200} "; //$NON-NLS-1$
		
		//显示联系人列表的请求
		} else if (message.equalsIgnoreCase("contactslist")) { //$NON-NLS-1$
				
			logger.fine("Received request to show Contacts List."); //$NON-NLS-1$
			//在界面线程中执行启动联系人列表的动作
			Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							new ShowWindowAction().showContactsList();
						}
				
			});
			
			return "{\"returnCode\":200} "; //$NON-NLS-1$
				
		} else { //其余消息作为 Web API 调用处理
			
			//将 Channel 收到的数据模拟 WebAPI 访问，以便进行解析执行
			MockHttpServletRequest req = new MockHttpServletRequest(message);
			//根据请求路径，提取其中的 Web API path
			String path = getExtensionPath(req.getPathInfo());
			//通过 path 获得该 WebAPI 的 Function 
			WebApiFunction function = Activator.getDefault().getFunctionForPath(path);
			if(function != null) {
				try {
					StringWriter writer = new StringWriter();
					MockHttpServletResponse rep = new MockHttpServletResponse(writer);
					// The function writes its response into the StringWriter, and that text
					// becomes the reply. Any exception during processing is logged and leads to
					// the null return at the end.
					DispatchServlet.processWebApiFunction(function, req, rep);
					
					//Get the message of the response
					String strRet = writer.toString();
					writer.close();
					
					if(logger.isLoggable(Level.FINE)) {
						logger.fine("Response by function " + path + ": " + strRet); //$NON-NLS-1$
					}
					
					//If the path of the API is 'chat', then response should be handled specially.
					if(!path.equalsIgnoreCase("chat")) { //$NON-NLS-1$
						return strRet;
					} else {
						// For "chat", the full response is replaced by a short status built from
						// the request's userId parameter.
						String userId = req.getParameter("userId"); //$NON-NLS-1$
						return handleResponseForChat(strRet, userId);
					}
				} catch (Exception e) {
					logger.log(Level.WARNING, "Failed to process WebApi function: " + path, e); //$NON-NLS-1$
				}
			} else {
				logger.warning("Can't find a valid WebApi function with path: " + path); //$NON-NLS-1$
			}
		}
		
		return null;
	}
	
	/**
	 * Get the path of the Web API by stripping a leading '/' from the request path info.
	 */
	@Tested
	private String getExtensionPath(String path) {
		if(path == null) {
			return null;
		}
		
		// A leading slash is dropped, so "/chat" becomes "chat" and "chat" stays as it is.
		if(path.charAt(0) == '/') {
			return path.substring(1);
		} else {
			return path;
		}
	}
	
	/**
	 * 如果 response 中有 "returnCode":200 字符串，表示成功；否则表示失败
	 */
	@Tested
	private String handleResponseForChat(String ret, String userId) {
		// A null userId gives error 1 whatever the response says. Otherwise success needs the
		// exact substring "returnCode":200 with no spaces. For example, userId "u1" with a
		// matching response gives {"returnCode":200,"userId":"u1"}, and without the substring it
		// gives error 2.
		String retMsg;
		if(userId == null) {
			retMsg = "{\"error\":\"1\",\"returnCode\":500,\"userId\":null}"; //$NON-NLS-1$
		} else {
			if(ret.contains("\"returnCode\":200")) { //$NON-NLS-1$
				retMsg = "{\"returnCode\":200,\"userId\":\"" + userId + "\"}"; //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				retMsg = "{\"error\":\"2\",\"returnCode\":500,\"userId\":\"" + userId + "\"}"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		if(logger.isLoggable(Level.FINE)) {
			logger.fine("Return response message for chat: " + retMsg); //$NON-NLS-1$
		}
		
		return retMsg;
	}

}
