/*
 * Holds the session and an ordered list of invitation handlers, and routes each incoming
 * invitation to them. Registration changes the list under the object lock.
 * notifyInvitationHandlers builds one InvitationEvent and offers it to handlers in registration
 * order from a snapshot.
 */
package com.ibm.collaboration.realtime.internal.meeting;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.meeting.InvitationEvent;
import com.ibm.collaboration.realtime.meeting.InvitationHandler;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.MeetingParticipant;
import com.ibm.collaboration.realtime.meeting.MeetingService;

import java.util.Vector;

/*
** Meeting service implementation.
*/
public abstract class MeetingServiceImpl implements MeetingService
{
  protected Vector<InvitationHandler> _invitationHandlers;
  protected RtcSession _rtcSession;

  public MeetingServiceImpl(RtcSession session)
  {
    _rtcSession = session;
    _invitationHandlers = new Vector<InvitationHandler>(1);
  }

  public RtcSession getRtcSession()
  {
    return _rtcSession;
  }

  public synchronized void registerInvitationHandler(InvitationHandler handler) 
  {
    _invitationHandlers.add(handler);
  }

  public synchronized void unregisterInvitationHandler(InvitationHandler handler) 
  {
    _invitationHandlers.remove(handler);
  }

  /**
   * Stops at the first handler that returns true. For example, with handlers A, B and C where B
   * returns true, C never sees the event; if none returns true, nothing more happens.
   */
  protected void notifyInvitationHandlers(Meeting meeting, MeetingParticipant from, 
                                          String message, int reason, 
                                          boolean immediate)
  {
    Vector<InvitationHandler> handlers = (Vector<InvitationHandler>)_invitationHandlers.clone();
    InvitationEvent invitationEvent = new InvitationEvent(this, meeting, from, message,
                                                          reason, immediate);

    for (InvitationHandler h: handlers) 
    {
      if (h.invitationReceived(invitationEvent))
      {
        return; 
      }
    }
  }  

}
