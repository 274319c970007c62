package com.ibm.collaboration.realtime.presence.server;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.internal.meeting.ServerDocument;
import com.ibm.collaboration.realtime.internal.meeting.ServerDocumentListener;
import com.ibm.collaboration.realtime.internal.presence.DocumentFactory;
import com.ibm.collaboration.realtime.presence.DocumentSubscribeListener;
import com.ibm.collaboration.realtime.presence.Presentity;
import com.ibm.collaboration.realtime.presence.PresentityDocument;
import com.ibm.collaboration.realtime.presence.PresentityListener;
import com.ibm.collaboration.realtime.presence.Subscribable;

import java.util.Vector;

/**
 * Presence server presentity that holds server attribute values and notifies
 * ServerListeners when they change.
 * 
 * @see com.ibm.collaboration.realtime.presence.server.ServerAttribute
 * @see com.ibm.collaboration.realtime.presence.server.ServerListener
 * @see com.ibm.collaboration.realtime.presence.Subscribable
 **/
public class Server extends Presentity implements Subscribable {
  private static final String SERVER_KEY = "__RTC_SERVER";

  /**
   * Forwards document callbacks to this Server's protected methods, so subclasses can override
   * them.
   */
  private ServerDocumentListener _serverDocumentListener = new ServerDocumentListener() {
    public void attributeChanged(ServerAttribute attr) {
      Server.this.attributeChanged(attr);
    }

    public void subscribed() {
      Server.this.subscribed();
    }

    public void subscribeFailed() {
      Server.this.subscribeFailed();
    }
  };

  /**
   * The Server class constructor.
   */
  public Server(RtcSession session) {
    // Every Server uses the same fixed key, so all instances refer to one server presentity.
    super(new PresentityKey(SERVER_KEY), session);
  }

  /**
   * Used internally to notify listeners
   */
  protected void attributeChanged(ServerAttribute attr) {
    // Iterates over a copy so a listener can add or remove listeners during the callback. Every
    // entry must be a ServerListener, or the cast throws.
    Vector listeners = (Vector) _presentityListeners.clone();
    for (int i = 0; i < listeners.size(); i++) {
      ServerListener l = (ServerListener) listeners.elementAt(i);
      l.attributeChanged(attr);
    }
  }

  /**
   * Gets the server attribute with the given name
   */
  public ServerAttribute getAttribute(String key) {
    // Assumes the document from createDocument is a ServerDocument.
    return ((ServerDocument) _document).getAttribute(key);
  }

  /**
   * Adds a ServerListener to receive method callbacks for notification of events
   * regarding this Server.
   * 
   * @param listener the ServerListener to add as a listener of this server
   * 
   * @see #removeServerListener(ServerListener)
   */
  public void addServerListener(ServerListener listener) {
    addPresentityListener(listener);
  }

  /**
   * Removes a ServerListener from server's listener list.
   * 
   * @param listener the ServerListener to remove as a listener of this server
   * 
   * @see #addServerListener(ServerListener)
   */
  public void removeServerListener(ServerListener listener) {
    removePresentityListener(listener);
  }

  /**
   * Used internally to generate fake attribute change events
   */
  protected void produceFakeEvent() {
    // Replays each current attribute as a change, so listeners receive the full current state.
    ServerAttribute[] attrs = ((ServerDocument) _document).getAllAttributes();
    for (int i = 0; i < attrs.length; i++) {
      attributeChanged(attrs[i]);
    }
  }

  /**
   * Used internally to create the server document
   */
  protected PresentityDocument createDocument() {
    return DocumentFactory.createDocument("Server Attribute Document", _key,
        _session);
  }

  /**
   * Used internally to return the server document listener
   */
  protected DocumentSubscribeListener getDocumentListener() {
    return _serverDocumentListener;
  }

  /**
   * Unsubscribes from the Server and stops listening on its document. Listeners
   * attached to this object are not removed.
   **/
  public void unsubscribe() {
    super.unsubscribe();
    // Only stops listening when a document exists, and only after the superclass has unsubscribed.
    if (_document != null) {
      stopListeningOnDocument();
    }
  }

}
