/*
 * Holds the shared state of one meeting: its name, session, tools, participants, string attributes
 * and joined flag. It also fans out status, invitation, participant and tool events to registered
 * listeners. Subclasses drive it by calling joined() once the meeting is entered, which adds the
 * local user as a participant and fires the joined event, and by calling the notify methods as
 * events arrive. Listener lists are changed under the object lock, and each notify method iterates
 * over a clone, so a listener can add or remove listeners during a callback without disturbing the
 * loop.
 */
package com.ibm.collaboration.realtime.internal.meeting;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.Self;
import com.ibm.collaboration.realtime.meeting.InviteResponseEvent;
import com.ibm.collaboration.realtime.meeting.InviteResponseListener;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.MeetingAttributeListener;
import com.ibm.collaboration.realtime.meeting.MeetingParticipant;
import com.ibm.collaboration.realtime.meeting.MyMeetingStatusEvent;
import com.ibm.collaboration.realtime.meeting.MyMeetingStatusListener;
import com.ibm.collaboration.realtime.meeting.ParticipantsEvent;
import com.ibm.collaboration.realtime.meeting.ParticipantsListener;
import com.ibm.collaboration.realtime.meeting.Tool;
import com.ibm.collaboration.realtime.meeting.ToolsEvent;
import com.ibm.collaboration.realtime.meeting.ToolsListener;

import java.util.Hashtable;
import java.util.Vector;

/*
** Meeting implementation library.
*/
public abstract class MeetingImpl implements Meeting
{
  protected String _meetingName;
  protected RtcSession _session;
  protected Vector<Tool> _tools ;
  protected Vector<MeetingParticipant> _participants;
  protected Vector<MyMeetingStatusListener> _myMeetingStatusListeners ;
  protected Vector<InviteResponseListener> _inviteListeners ;
  protected Vector<ParticipantsListener> _participantsListeners;
  protected Vector<ToolsListener> _toolsListeners;
  protected Vector<MeetingAttributeListener> _attrListeners;

  /**
   * Set only by joined(). It makes joined() run once and makes getPartners return nothing
   * beforehand.
   */
  protected boolean _isJoined;

  /**
   * Only read in this class, through getMeetingAttribute.
   */
  protected Hashtable<String, String> _attributes = new Hashtable<String, String>(1);

  /**
   * The session is dereferenced by getPartners and joined, so it must be non-null before either is
   * called.
   */
  protected MeetingImpl(String name, RtcSession session)
  {
    _tools = new Vector<Tool>(1);
    _myMeetingStatusListeners = new Vector<MyMeetingStatusListener>(1);
    _inviteListeners = new Vector<InviteResponseListener>(1);
    _participantsListeners = new Vector<ParticipantsListener>(1);
    _toolsListeners = new Vector<ToolsListener>(1);
    _attrListeners = new Vector<MeetingAttributeListener>(1);

    _meetingName = name;
    _participants = new Vector<MeetingParticipant>(1);
    _session = session;
  }

  public boolean isJoined()
  {
    return _isJoined;
  }

  /**
   * Linear scan that returns the first tool whose media name equals the argument, or null. The
   * comparison is called on the tool's name, so a null argument matches nothing.
   */
  protected Tool getTool(String name)
  {
    for (Tool tool : _tools) 
    {
      if (tool.getMediaInfo().getMediaName().equals(name))
      {
          return tool;
      }
    }
    return null;   
  }

  public String getMeetingName()
  {
    return _meetingName;
  }

  public void setMeetingName(String name)
  {
    _meetingName = name;
  }

  public RtcSession getSession()
  {
    return _session;
  }

  public void addTools(Tool[] tools)
  {
    addTools(tools, true);
  }

  /**
   * Tools are unique by media name, checked against tools already held and against earlier entries
   * in the same array, because each accepted tool joins _tools before the next check. For example,
   * [A(audio), B(audio), C(video)] into an empty list adds A and C and skips B.
   */
  protected void addTools(Tool[] tools, boolean notify)
  {
    Vector<Tool> addedTools = new Vector<Tool>(tools.length);
    for (Tool tool : tools) 
    {
      if (getTool(tool.getMediaInfo().getMediaName()) == null)
      {
        _tools.add(tool); 
        addedTools.add(tool);
      }
    }
    // When notify is true, listeners are told even if nothing was added; they then receive an
    // empty array.
    if (notify)
    {
      Tool[] clones = new Tool[addedTools.size()];
      addedTools.toArray(clones);
      notifyToolsAdded(clones);
    }
  }

  /**
   * Removes by equals, dropping only the first matching occurrence of each tool, and fires no
   * tools event.
   */
  public void removeTools(Tool[] tools)
  {
    for (int i = 0; i < tools.length; i++) 
    {
      _tools.remove(tools[i]);
    }
  }

  public Tool[] getTools()
  {
    // A new array is returned, so callers cannot change _tools through it.
    Tool[] tmp = new Tool[_tools.size()];
    _tools.toArray(tmp);
    return tmp;
  }

  public MeetingParticipant[] getParticipants()
  {
    return participantsVectorToArray(_participants);
  }

  /**
   * Returns every participant except the local user, or an empty array before joining.
   */
  public MeetingParticipant[] getPartners()
  {
    if(!_isJoined)
    {
      return new MeetingParticipant[0]; 
    }
 
    // Works on a clone so removing self does not touch the shared participant list.
    Vector<MeetingParticipant> tmp = (Vector<MeetingParticipant>)_participants.clone();
    Self self = _session.getSelf();
    // The probe carries an empty display name; removeElement drops the first element equal to it.
    tmp.removeElement(new MeetingParticipant(self.getKey(), self.getContactId(), ""));
    return participantsVectorToArray(tmp);
  }

  /**
   * Iterates a snapshot and returns the first participant whose key matches, or null. A null key
   * throws, because equals is called on it.
   */
  public MeetingParticipant getParticipant(PresentityKey key)
  {
    for (MeetingParticipant m : (Vector<MeetingParticipant>)_participants.clone()) 
    {
      if (key.equals(m.getKey())) 
      {
          return m;
      }
    }
    return null;
  }
  
  /**
   * A participant equal to one already listed is ignored. No participants event is fired here.
   */
  public void addParticipant(MeetingParticipant participant)
  {
    if (!_participants.contains(participant))
    {
      _participants.add(participant);
    }
  }

  /**
   * Listener adds do not check for duplicates, so a listener added twice receives each event
   * twice. Each remove drops one copy.
   */
  public synchronized void addMyStatusListener(MyMeetingStatusListener listener)
  {
    _myMeetingStatusListeners.add(listener);
  }

  public synchronized void removeMyStatusListener(MyMeetingStatusListener listener)
  {
    _myMeetingStatusListeners.remove(listener);
  }
 
  public synchronized void addInviteResponseListener(InviteResponseListener listener)
  {
    _inviteListeners.add(listener);
  }

  public synchronized void removeInviteResponseListener(InviteResponseListener listener)
  {
    _inviteListeners.remove(listener);
  }
    
  public synchronized void addParticipantsListener(ParticipantsListener listener)
  {
    _participantsListeners.add(listener);
  }

  public synchronized void removeParticipantsListener(ParticipantsListener listener)
  {
    _participantsListeners.remove(listener);
  }

  public synchronized void addToolsListener(ToolsListener listener)
  {
    _toolsListeners.add(listener);
  }

  public synchronized void removeToolsListener(ToolsListener listener)
  {
    _toolsListeners.remove(listener);
  }

  public synchronized void addAttributesListener(MeetingAttributeListener listener)
  {
    _attrListeners.add(listener);
  }

  public synchronized void removeAttributesListener(MeetingAttributeListener listener)
  {
    _attrListeners.remove(listener);
  }

  public String getMeetingAttribute(String attrName)
  {
    return _attributes.get(attrName);
  }

  /**
   * Idempotent: a second call neither re-adds self nor re-notifies.
   */
  public void joined()
  {
    if(_isJoined)
    {
      return;
    }

    // The flag is set before self is added and listeners run, so listeners already see isJoined
    // true and self among the participants.
    _isJoined = true;

    /*
    ** Add self to list of participants.
    */
    Self self = _session.getSelf();
    addParticipant(new MeetingParticipant(self.getKey(), self.getContactId(), self.getDisplayName()));
    notifyJoined();
  }

  public void notifyJoined()
  {
    // One event object is shared by all listeners.
    MyMeetingStatusEvent statusEvent = new MyMeetingStatusEvent(this);
    for (MyMeetingStatusListener listener: (Vector<MyMeetingStatusListener>)_myMeetingStatusListeners.clone()) 
    {
      listener.joined(statusEvent);
    }
  }

  public void notifyJoinFailed(int reason)
  {
    // The reason code travels inside the event; this class does not interpret it.
    MyMeetingStatusEvent statusEvent = new MyMeetingStatusEvent(this, reason);
    for (MyMeetingStatusListener listener: (Vector<MyMeetingStatusListener>)_myMeetingStatusListeners.clone()) 
    {
      listener.joinFailed(statusEvent);
    }
  }

  public void notifyLeft(int reason)
  {
    MyMeetingStatusEvent statusEvent = new MyMeetingStatusEvent(this, reason);
    for (MyMeetingStatusListener listener: (Vector<MyMeetingStatusListener>)_myMeetingStatusListeners.clone()) 
    {
      listener.left(statusEvent);
    }
  }

  protected void notifyUpgradeToNway()
  {
    MyMeetingStatusEvent statusEvent = new MyMeetingStatusEvent(this);
    for (MyMeetingStatusListener listener: (Vector<MyMeetingStatusListener>)_myMeetingStatusListeners.clone()) 
    {
      listener.upgradedToNWay(statusEvent);
    }
  }

  protected void notifySessionCreated()
  {
    MyMeetingStatusEvent statusEvent = new MyMeetingStatusEvent(this);
    for (MyMeetingStatusListener listener: (Vector<MyMeetingStatusListener>)_myMeetingStatusListeners.clone()) 
    {
      listener.sessionCreated(statusEvent);
    }
  }

  public void notifyInvitationAccepted(InviteResponseEvent response)
  {
    for (InviteResponseListener listener: (Vector<InviteResponseListener>)_inviteListeners.clone()) 
    {
      listener.invitationAccepted(response);
    }
  }

  public void notifyInvitationDeclined(InviteResponseEvent response)
  {
    for (InviteResponseListener listener: (Vector<InviteResponseListener>)_inviteListeners.clone()) 
    {
      listener.invitationDeclined(response);
    }
  }

  public void notifyInvitationFailed(InviteResponseEvent response)
  {
    for (InviteResponseListener listener: (Vector<InviteResponseListener>)_inviteListeners.clone()) 
    {
      listener.invitationFailed(response);
    }
  }

  /**
   * Wraps each key in a key-only participant and delegates to the MeetingParticipant[] overload,
   * which this class leaves to subclasses.
   */
  public void inviteParticipants(PresentityKey[] participants, String message)
  {
    MeetingParticipant[] p = new MeetingParticipant[participants.length];
    for (int i = 0; i < participants.length; i++) 
    {
      p[i] = new MeetingParticipant(participants[i]);
    }

    inviteParticipants(p, message); 
  }

  public void notifyParticipantsJoined(MeetingParticipant[] participants)
  {
    // An empty array returns early, so listeners never receive an empty joined event.
    if (participants.length == 0)
    {
      return;
    } 

    ParticipantsEvent event = new ParticipantsEvent(this, participants);

    for (ParticipantsListener listener: (Vector<ParticipantsListener>)_participantsListeners.clone()) 
    { 
      listener.participantsJoined(event);
    }          
  }

  protected void notifyParticipantsLeft(MeetingParticipant[] participants)
  {
    // Same empty-array guard as notifyParticipantsJoined.
    if (participants.length == 0) 
    {
      return;
    } 

    ParticipantsEvent event = new ParticipantsEvent(this, participants);

    for (ParticipantsListener listener: (Vector<ParticipantsListener>)_participantsListeners.clone()) 
    { 
      listener.participantsLeft(event);
    }          
  }

  /**
   * Unlike the participant notifiers, this does not skip an empty array. Each listener gets its
   * own ToolsEvent, but all of them share the same array.
   */
  protected void notifyToolsAdded(Tool[] added)
  {
    for (ToolsListener listener: (Vector<ToolsListener>)_toolsListeners.clone()) 
    {
      listener.toolsAdded(new ToolsEvent(this, added));
    }
  }

  /**
   * Copies into an array sized from the vector's current size.
   */
  protected MeetingParticipant[] participantsVectorToArray(Vector<? extends MeetingParticipant> ptcpts)
  {
    MeetingParticipant[] tmp = new MeetingParticipant[ptcpts.size()];
    ptcpts.copyInto(tmp);

    return tmp;
  }

  /**
   * Joins each participant key followed by ";"; for example, keys k1 and k2 give "k1;k2;". A null
   * vector gives "", and an empty one gives "" as well.
   */
  protected String participantsToString(Vector<? extends MeetingParticipant> ptcpts)
  {
    if (ptcpts == null)
    {
      return "";
    }

    // Iterates a clone so that changes to the passed vector cannot break the loop.
    Vector<? extends MeetingParticipant> participants = (Vector<? extends MeetingParticipant>)ptcpts.clone();
    StringBuilder ptcptstr = new StringBuilder(ptcpts.size()*10);
    for (MeetingParticipant p: participants) 
    {
      ptcptstr.append(p.getKey()).append(";");
    }

    return ptcptstr.toString();
  }
}
