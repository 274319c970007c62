/*
 * Eclipse background job that asks the community's SessionManager for a ticket and, when one is
 * granted, fills in the chat message and opens the desktop web chat on that community's host.
 */
package com.ibm.collaboration.realtime.ui.webchatrouting;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;

import java.util.Optional;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class LaunchDesktopJob extends Job
{
	private String _communityId;
	WebChatInfoMessage _webChatInfoJsonObject;
	private SessionManager.LaunchType _launchType;

	public LaunchDesktopJob(String communityId, WebChatInfoMessage webChatInfoJsonObject, SessionManager.LaunchType launchType)
	{
		super("launch desktop job");
		_communityId = communityId;
		_webChatInfoJsonObject = webChatInfoJsonObject;
		_launchType = launchType;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		CommunityInternal community = CommunityUtil.getCommunity(_communityId);
		// The message goes to getTicket before the null check below, so getTicket may receive
		// null.
		Optional<String> ticketId = SessionManager.getInstance(_communityId).getTicket(_launchType, _webChatInfoJsonObject);
		if (ticketId.isPresent())
		{
			// A missing message is replaced by an empty one so the launch still gets user, host,
			// type and ticket.
			if (_webChatInfoJsonObject == null)
			{
				_webChatInfoJsonObject = new WebChatInfoMessage();
			}
			_webChatInfoJsonObject.setCurrentUserId(community.getUserId());
			_webChatInfoJsonObject.setCommunity(community.getHost());
			// EVENT launches are typed Event and every other launch type Action.
			_webChatInfoJsonObject.setType(_launchType == SessionManager.LaunchType.EVENT ? "Event" : "Action");
			_webChatInfoJsonObject.setTicketId(ticketId.get());
			WebChatLaunch.launchDesktop(community.getHost(), _webChatInfoJsonObject);
		}
		// Returns OK even when no ticket was granted, in which case nothing is launched.
		return Status.OK_STATUS;
	}
}
