/*
 * Holds the session and two listener lists that subclasses use to deliver notifications and admin
 * messages. The add and remove calls lock the instance, and the session is fixed at construction.
 */
package com.ibm.collaboration.realtime.internal.notification;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.notification.AdminMessageListener;
import com.ibm.collaboration.realtime.notification.NotificationListener;
import com.ibm.collaboration.realtime.notification.NotificationService;

import java.util.Vector;

abstract public class NotificationServiceImpl implements NotificationService {
	protected Vector<NotificationListener> _notificationListeners;
	protected Vector<AdminMessageListener> _adminMessageListeners;    
    protected RtcSession _rtcSession;
    
    public NotificationServiceImpl(RtcSession session) {
	_rtcSession = session;
	_notificationListeners = new Vector<NotificationListener>(1);
	_adminMessageListeners = new Vector<AdminMessageListener>(1);
    }

    /**
     * There is no duplicate check. Adding the same listener twice stores it twice, and each
     * removeElement drops only the first match, so it takes two removes to clear it.
     */
    public synchronized void addNotificationListener(NotificationListener listener) {
		_notificationListeners.addElement(listener);
	}
    
    public synchronized void removeNotificationListener(NotificationListener listener) {
		_notificationListeners.removeElement(listener);
	}

    /**
     * The same duplicate rule applies to admin message listeners.
     */
    public synchronized void addAdminMessageListener(AdminMessageListener listener) {
		_adminMessageListeners.addElement(listener);
	}
    
    public synchronized void removeAdminMessageListener(AdminMessageListener listener) {
    	_adminMessageListeners.removeElement(listener);
	}
    
    public RtcSession getRtcSession() {
    	return _rtcSession;
    }
}
