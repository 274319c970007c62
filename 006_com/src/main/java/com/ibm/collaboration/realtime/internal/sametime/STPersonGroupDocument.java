/*
 * Keeps a group's online members in step with Sametime awareness callbacks, holding one
 * STPersonDocument per watched user in the inherited _activePersons map keyed by PresentityKey. A
 * full snapshot rebuilds that map from scratch and publishes the online members. Later status
 * batches go user by user through userStatusChanged, which either creates a document and sends an
 * online event or hands the change to the existing document. Capability and attribute callbacks
 * are routed by key to the member's document and are dropped with a FINEST log line when none
 * exists. The group registers itself as a document listener on every document it creates.
 */
package com.ibm.collaboration.realtime.internal.sametime;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.internal.presence.group.PersonGroupDocument;
import com.ibm.collaboration.realtime.presence.PresenceServicePresentityEvent;
import com.ibm.collaboration.realtime.presence.person.Person;
import com.lotus.sametime.awareness.STWatchedUser;
import com.lotus.sametime.location.Location;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Receives the group's Sametime callbacks through STPersonGroupServiceListener and turns them into
 * person documents and into the online and snapshot events sent by the PersonGroupDocument base.
 */
public class STPersonGroupDocument
    extends PersonGroupDocument
    implements STPersonGroupServiceListener
{
    private static final Logger _logger =
        Logger.getLogger(STPersonGroupDocument.class.getName());

    public STPersonGroupDocument()
    {
        super();
    }

    /**
     * This class does not take presence events in this form: calling either
     * PresenceServicePresentityEvent overload throws AssertionError, and snapshots and status
     * batches come through the STWatchedUser[] overloads below.
     */
    public synchronized void groupSnapshotReceived(PresenceServicePresentityEvent[] events)
    {
        throw new AssertionError("Unreachable code");
    }

    public synchronized void groupMembersStatusChanged(PresenceServicePresentityEvent[] events)
    {
        throw new AssertionError("Unreachable code");
    }

    @Override
    public void userStatusChanged(STWatchedUser user)
    {
        _logger.entering(STPersonGroupDocument.class.getName(),
                         "userStatusChanged");

        // Both this method and groupSnapshotReceived build keys with createPresentityKey, so a
        // user seen in a snapshot is found here rather than given a second document.
        PresentityKey key = STRtcSession.createPresentityKey(user);

        STPersonDocument personDoc =
            (STPersonDocument) _activePersons.get(key);

        // An offline report for a user with no document has nothing to update, so only a
        // non-offline status goes on to create one.
        if (null == personDoc) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.logp(Level.FINEST, STPersonGroupDocument.class.getName(),
                             "userStatusChanged",
                             "no person document for " + key.getId()
                             + " status: "
                             + user.getStatus().getStatusType());
            }

            // status type 0: user is offline
            if (user.getStatus().getStatusType() == 0) {
                return;
            }

            // For example, a user missing from the last snapshot who signs in gets a new document,
            // is stored under its key and has the group subscribed to its changes before listeners
            // hear of the new Person.
            personDoc = new STPersonDocument(user, _key, _session);

            _activePersons.put(key, personDoc);
            personDoc.addDocumentListener(this);

            sendOnlineEvent(new Person(key, _session, personDoc));
        }
        else {
            _logger.logp(Level.FINEST, STPersonGroupDocument.class.getName(),
                         "userStatusChanged",
                         "use existing person document for " + key.getId() +
                         "  from the active persons list");

            // A known user's change, including going offline, is passed to that user's own
            // document, and the entry stays in _activePersons.
            personDoc.userStatusChanged(user);
        }
    }

    @Override
    public void userCapabilityChanged(String capability, String value,
                                      PresentityKey key, String group)
    {
        // Capability and attribute callbacks all follow one pattern: look up the member's document
        // by the given key and forward the arguments unchanged; here the group argument is used
        // only in the log text.
        STPersonDocument personDoc =
            (STPersonDocument) _activePersons.get(key);

        if (null == personDoc) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.logp(Level.FINEST, STPersonGroupDocument.class.getName(),
                             "userCapabilityChanged",
                             "no person document for " + key.getId() +
                             " in group:" + group);
            }
        }
        else {
            personDoc.userCapabilityChanged(capability, value, key,
                                            group);
        }
    }

    @Override
    public void contactsCapabilityChanged(String capability,
                                          Hashtable<String,String> attributes,
                                          PresentityKey memberKey,
                                          String group)
    {
        STPersonDocument personDoc =
            (STPersonDocument) _activePersons.get(memberKey);

        if (null == personDoc) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.logp(Level.FINEST, STPersonGroupDocument.class.getName(),
                             "contactsCapabilityChanged",
                             "no person document for " + memberKey.getId() + " in group:" + group);
            }
        }
        else {
            personDoc.contactsCapabilityChanged(capability, attributes, memberKey, group);
        }
    }

    @Override
    public void userCapabilityRemoved(String capability,
                                      PresentityKey memberKey,
                                      String group)
    {
        STPersonDocument personDoc =
            (STPersonDocument) _activePersons.get(memberKey);

        if (null == personDoc) {
            if (_logger.isLoggable(Level.FINEST)) {
                // Logged under the method name capabilityRemoved, not userCapabilityRemoved, which
                // matters when filtering FINEST output.
                _logger.logp(Level.FINEST, STPersonGroupDocument.class.getName(),
                             "capabilityRemoved",
                             "no person document for " + memberKey.getId() + " in group:" + group);
            }
        }
        else {
            personDoc.userCapabilityRemoved(capability, memberKey, group);
        }
    }

    @Override
    public void locationChanged(Location location)
    {

    }

    @Override
    public void locationRemoved(Location location)
    {

    }

    @Override
    public void userAttributeChanged(int attribute, String value,
                                     PresentityKey memberKey, String group)
    {
        STPersonDocument personDoc =
            (STPersonDocument) _activePersons.get(memberKey);

        if (null == personDoc) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.logp(Level.FINEST, STPersonGroupDocument.class.getName(),
                             "userAttributeChanged",
                             "no person document for " + memberKey.getId() + " in group:" + group);
            }
        }
        else {
            personDoc.userAttributeChanged(attribute, value, memberKey, group);
        }
    }

    @Override
    public void userAttributeRemoved(int attribute,
                                     PresentityKey memberKey,
                                     String group)
    {
        STPersonDocument personDoc =
            (STPersonDocument) _activePersons.get(memberKey);

        if (null == personDoc) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.logp(Level.FINEST, STPersonGroupDocument.class.getName(),
                             "userAttributeRemoved",
                             "no person document for " + memberKey.getId() + " in group:" + group);
            }
        }
        else {
            personDoc.userAttributeRemoved(attribute, memberKey, group);
        }
    }

    // STPersonGroupServiceListener

    @Override
    public void groupSnapshotReceived(STWatchedUser[] users)
    {
        _logger.entering(STPersonGroupDocument.class.getName(),
                         "groupSnapshotReceived");
        // Clearing first makes the snapshot authoritative: members tracked before but absent or
        // offline in this snapshot are dropped without any per-user event.
        _activePersons.clear();

        // For example, a snapshot of [A online, null, B with status 0] leaves only A in
        // _activePersons.
        for (STWatchedUser user : users) {
            // skip missing and offline (status type 0) users
            if (null == user ||
                user.getStatus().getStatusType() == 0) {
                continue;
            }

            PresentityKey key = STRtcSession.createPresentityKey(user);
            _logger.logp(Level.FINEST, STPersonGroupDocument.class.getName(),
                         "groupSnapshotReceived", key.getId());
            STPersonDocument personDoc =
                new STPersonDocument(user, _key, _session);

            _activePersons.put(key, personDoc);
            personDoc.addDocumentListener(this);
        }
        // Sent once after the whole array is processed, so listeners get the complete member set
        // from getOnlineMembers() rather than one member at a time.
        sendSnapshotEvent(getOnlineMembers());
    }

    @Override
    public void groupUsersStatusChanged(STWatchedUser[] users)
    {
        _logger.entering(STPersonGroupDocument.class.getName(),
                         "groupUsersStatusChanged");
        // Each entry goes through userStatusChanged, so a batch behaves like the same users
        // reported singly: newly online users each produce their own online event, and known users
        // are updated in their documents.
        for (STWatchedUser user : users) {
            userStatusChanged(user);
        }
    }
}
