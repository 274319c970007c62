package com.ibm.collaboration.realtime.ui.alert;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.graphics.Image;

/**
 * Use this interface to define additional attributes of an alert which is to be
 * shown to the user. The following attributes can be set using an
 * <code>AlertOptions</code> object.
 * <li>Type of alert</li>
 * <li>Buttons</li>
 * <li>Checkbox label and selection state</li>
 * 
 * 
 */
public interface AlertOptions {

    /**
     * Alert with unknown/undefined type set.
     */
    public static final int TYPE_UNKNOWN = -1;

    /**
     * Alert with status change.
     */
    public static final int TYPE_STATUS_CHANGE = 0;

    /**
     * Alert with location change.
     */
    public static final int TYPE_LOCATION_CHANGE = 1;

    /**
     * Alert with an announcement
     */
    public static final int TYPE_ANNOUNCEMENT = 2;

    /**
     * Alert with voice chat.
     */
    public static final int TYPE_VOICE_CHAT = 3;

    /**
     * Alert with video chat.
     */
    public static final int TYPE_VIDEO_CHAT = 4;

    /**
     * Alert with instant meeting.
     */
    public static final int TYPE_INSTANT_MEETING = 5;

    /**
     * Returns the type of this alert.
     * 
     * @return int type of alert.
     */
    public int getAlertType();

    /**
     * Retrieves the icon of the alert.
     * 
     * @return Image icon
     */
    public Image getIcon();

    /**
     * Returns the message to be shown in the alert.
     * 
     * @return String message
     */
    public String getMessage();

    /**
     * Returns the title of the alert.
     * 
     * @return String title
     */
    public String getTitle();

    /**
     * Sets the type of alert. Type of alert can be one of the followings:
     * 
     * <li>{@link #TYPE_UNKNOWN}</li>
     * <li>{@link #TYPE_STATUS_CHANGE}</li>
     * <li>{@link #TYPE_LOCATION_CHANGE}</li>
     * <li>{@link #TYPE_ANNOUNCEMENT}</li>
     * <li>{@link #TYPE_VOICE_CHAT}</li>
     * <li>{@link #TYPE_VIDEO_CHAT}</li>
     * <li>{@link #TYPE_INSTANT_MEETING}</li>
     * 
     * @param type
     *            one of the predefined type names
     */
    public void setAlertType(int type);

    /**
     * Sets icon for this alert.
     * 
     * @param image
     */
    public void setIcon(Image image);

    /**
     * Sets the message text.
     * 
     * @param message
     */
    public void setMessage(String message);

    /**
     * Sets the title for this alert.
     * 
     * @param title
     */
    public void setTitle(String title);

    /**
     * This method retrieves an array of icons that are associated with the
     * senders
     * 
     * @return iconsList
     */
    public Image[] getIcons();

    /**
     * This method returns the sender ID
     * 
     * @return senderId
     */
    public String getSenderId();

    /**
     * This method is used to set the sender ID
     * 
     * @param senderId
     */
    public void setSenderId(String senderId);

    /**
     * Returns the image associated with the alerts displayed in the alert
     * windows
     * 
     * @return image
     */
    public Image getMessageImage();

    /**
     * Sets the image associated with the alerts
     * 
     * @param image
     */
    public void setMessageImage(Image image);

    /**
     * Returns the {@link IToolBarManager} object
     * set for the alert which needs to be shown in the alert window
     * 
     * @return IToolBarManager toolbar manager
     */
    public IToolBarManager getToolBarManager();

    /**
     * Sets the toolbar manager for this alert.
     * 
     * @param toolbar
     */
    public void setToolBarManager(IToolBarManager toolbar);

    /**
     * Gets the alert clear checkbox selection state. The flag identifies if the
     * user checked the checkbox in the alert window which is shown to confirm
     * the user to permanently remove the alert.
     * 
     * @return boolean
     */
    public boolean getCheckboxSelection();

    /**
     * Sets the selection of the checked state of the checkbox displayed in the
     * alert window that disables future display of this alert.
     * 
     * @param clearPersistent
     */
    public void setCheckboxSelection(boolean clearPersistent);

    /**
     * This method is used to get the text message that gives the user an option
     * in the popup dialog to clear the alert for which this menu is associated
     * with
     * 
     * @return String checkbox text
     */
    public String getCheckboxText();

    /**
     * This method is used to set the checkbox text that provides an option to
     * the user in the popup dialog to clear the alert for which this menu is
     * associated with.
     * 
     * @param checkboxText
     */
    public void setCheckboxText(String checkboxText);

    /**
     * Sets the unique id to keep track of the alert.
     * 
     * @param key
     */
    public void setKey(String key);

    /**
     * Gets the unique id of the alert.
     * 
     * @return String key
     */
    public String getKey();

}
