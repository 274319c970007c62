package com.ibm.collaboration.realtime.internal.meeting;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.presence.DocumentSubscribeListener;
import com.ibm.collaboration.realtime.presence.PresenceServicePresentityEvent;
import com.ibm.collaboration.realtime.presence.PresentityDocument;
import com.ibm.collaboration.realtime.presence.server.ServerAttribute;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This abstract class implement serverpresentity.
 *
 * This class provides code to manage the generic 
 * part of server presentity and its subclasses can
 * provide specific server presentity behavior.
 */
public abstract class ServerDocument extends PresentityDocument
{
  protected ServerDocument(PresentityKey key, RtcSession session)
  {
    super(key, session);
  } 

  public ServerDocument()
  {
  }

  protected ServerDocument(ServerDocument other)
  {
    super(other.getKey(), other._session);
    // Hashtable.clone is shallow. The copy has its own table but shares the ServerAttribute
    // objects with other.
    _attributes = (Hashtable<String, ServerAttribute>)other._attributes.clone();
  } 

  protected Hashtable<String, ServerAttribute> _attributes = new Hashtable<String, ServerAttribute>(1);
  
  private static final Logger _logger = Logger.getLogger(ServerDocument.class.getName());  

  /**
   * This method is called when the service is log off.
   * This method will release all the cache information.
   **/
  public void serviceDown()
  {
    // After this, getAttribute returns null and getAllAttributes returns an empty array until
    // attributes are stored again.
    _attributes.clear();
  }

  /**
   * This method is called when a change is received from the
   * server.
   **/
  public void contentChanged(PresenceServicePresentityEvent e)
  {
  }
  
  public ServerAttribute[] getAllAttributes()
  {
    // Array size is taken from the table, and the order follows Hashtable enumeration, which is
    // unspecified.
    ServerAttribute[] tmp = new ServerAttribute[_attributes.size()];
    
    int i=0;

    for (Enumeration el = _attributes.elements() ; el.hasMoreElements() ; i++)
    {
      tmp[i] = (ServerAttribute)el.nextElement();
    }

    return tmp;
  }

  public void attributeChanged(ServerAttribute attr)
  {
    // The parameter array is built only when FINER is enabled, which avoids the allocation
    // otherwise.
    if (_logger.isLoggable(Level.FINER))
    {
      Object[] p = new Object[2];
      p[0] = attr.getName();
      p[1] = attr.getValue();
      _logger.entering(ServerDocument.class.getName(), "attributeChanged", p);
    }

    // Only notifies listeners and never stores attr in _attributes. Every registered listener must
    // be a ServerDocumentListener, or the cast throws ClassCastException partway through the loop.
    for (DocumentSubscribeListener lsn: (Vector<DocumentSubscribeListener>)_docListeners.clone())
    {
      ((ServerDocumentListener)lsn).attributeChanged(attr);
    }
  }

  public ServerAttribute getAttribute(String name)
  {
    return _attributes.get(name);
  }

  @Override
  public void release()
  {
    super.release();
  }
}
