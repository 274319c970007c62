package com.ibm.collaboration.realtime.telephony.impl.media;

import com.ibm.collaboration.realtime.telephony.internal.media.MediaEventManagerInternal;
import com.ibm.collaboration.realtime.telephony.media.LocalMediaEventListener;
import com.ibm.collaboration.realtime.telephony.media.MediaEventListener;
import com.ibm.collaboration.realtime.telephony.media.MediaEventManager;

import java.util.ArrayList;

/**
 * Media event manager implementation.
 */
public class MediaEventManagerImpl
  implements MediaEventManagerInternal
{
  // -- Private members --//
  /**
   * The delegated media event manager.
   */
  private MediaEventManager _delegate;

  /**
   * A list of all media event listeners registered before the
   * media event manager has been set.
   */
  private ArrayList<MediaEventListener> _readyListeners =
    new ArrayList<MediaEventListener>();
  
  /**
   * A list of all local media event listeners registered before the
   * media event manager has been set.
   */
  private ArrayList<LocalMediaEventListener> _localListeners =
    new ArrayList<LocalMediaEventListener>();

  /*
   * (non-Javadoc)
   * @seecom.ibm.collaboration.realtime.telephony.internal.media.
   * MediaEventManagerInternal#addListener(com.ibm.collaboration.realtime
   * .telephony.media .MediaEventListener)
   */
  public void addListener(MediaEventListener listener)
  {
    // The _readyListeners lock also guards _delegate and _localListeners, so a listener can't be
    // queued while setDelegate drains the queues and then be lost.
    synchronized (_readyListeners)
    {
      if (_delegate == null)
      {
        _readyListeners.add(listener);
      }
      else
      {
        _delegate.addListener(listener);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @seecom.ibm.collaboration.realtime.telephony.internal.media.
   * MediaEventManagerInternal#removeListener(com.ibm.collaboration.
   * realtime .telephony.media.MediaEventListener)
   */
  public void removeListener(MediaEventListener listener)
  {
    synchronized (_readyListeners)
    {
      if (_delegate == null)
      {
        // With no delegate, removal only affects the queue; a listener already handed to an
        // earlier delegate stays there.
        _readyListeners.remove(listener);
      }
      else
      {
        _delegate.removeListener(listener);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @seecom.ibm.collaboration.realtime.telephony.internal.media.
   * MediaEventManagerInternal
   * #setDelegate(com.ibm.collaboration.realtime.
   * telephony .media.MediaEventManager)
   */
  public void setDelegate(MediaEventManager delegate)
  {
    synchronized (_readyListeners)
    {
      // Passing null leaves listeners already given to the old delegate on it; later additions
      // queue again until the next non-null delegate.
      _delegate = delegate;

      // if we have a delegate, then register all listeners that have
      // been previously registered with me
      if ((_delegate != null) && !_readyListeners.isEmpty())
      {
        for (MediaEventListener l : _readyListeners)
        {
          _delegate.addListener(l);
        }
        // empty the list (so we don't reregister the same listeners)
        _readyListeners.clear();
      }
      
      // if we have a delegate, then add all local listeners
      if ((_delegate != null) && !_localListeners.isEmpty())
      {
        // Local listeners are handed over after the ordinary ones, each in the order they were
        // added.
        for (LocalMediaEventListener l : _localListeners)
        {
          _delegate.addListener(l);
        }
        // empty the list (so we don't reregister the same listeners)
        _localListeners.clear();
      }
    }
  }
  
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.media.MediaEventManagerInternal#addListener(com.ibm.collaboration.realtime.telephony.media.LocalMediaEventListener)
   */
  public void addListener(LocalMediaEventListener l)
  {
    synchronized (_readyListeners)
    {
      if (_delegate == null)
      {
        _localListeners.add(l);
      }
      else
      {
        _delegate.addListener(l);
      }
    }
  }
  
  /* (non-Javadoc)
   * @see com.ibm.collaboration.realtime.telephony.media.MediaEventManagerInternal#removeListener(com.ibm.collaboration.realtime.telephony.media.LocalMediaEventListener)
   */
  public void removeListener(LocalMediaEventListener l)
  {
    synchronized (_readyListeners)
    {
      if (_delegate == null)
      {
        _localListeners.remove(l);
      }
      else
      {
        _delegate.removeListener(l);
      }
    }
  }
}
