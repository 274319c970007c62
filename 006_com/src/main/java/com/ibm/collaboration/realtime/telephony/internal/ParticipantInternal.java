package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.Participant;

import java.beans.PropertyChangeListener;
import java.util.Properties;

/**
 * Internal participant interface that extends the published interface.
 * 
 */
public interface ParticipantInternal extends Participant {
	
    /**
     * Property that indicates address URI of the participant.
     */
    public static final String PARTICIPANT_ADDRESS_URI = "PARTICIPANT_ADDRESS_URI"; //$NON-NLS-1$
    
    /**
     * Property that indicates participant's name to display.
     */
    public static final String PARTICIPANT_DISPLAY_NAME = "PARTICIPANT_DISPLAY_NAME"; //$NON-NLS-1$

    /**
     * Property that indicates participant's image.
     */
    public static final String PARTICIPANT_IMAGE = "PARTICIPANT_IMAGE"; //$NON-NLS-1$
    
    /**
     * Property that indicates whether participant is muted.
     */
    public static final String PARTICIPANT_IS_AUDIO_MUTED = "PARTICIPANT_IS_AUDIO_MUTED"; //$NON-NLS-1$

    /**
     * Property that indicates whether participant is muted by moderator.
     */
    public static final String PARTICIPANT_IS_AUDIO_MUTED_BY_MODERATOR = "PARTICIPANT_IS_AUDIO_MUTED_BY_MODERATOR"; //$NON-NLS-1$

    /**
     * Property that indicates whether participant is paused.
     */
    public static final String PARTICIPANT_IS_PAUSED = "PARTICIPANT_IS_PAUSED"; //$NON-NLS-1$

    /**
     * Property that indicates whether local audio input of this participant is silenced.
     */
    public static final String PARTICIPANT_IS_SILENCED = "PARTICIPANT_IS_SILENCED"; //$NON-NLS-1$
    
    /**
     * Property that indicates whether voice is detected from this participant.
     */
    public static final String PARTICIPANT_IS_TALKING = "PARTICIPANT_IS_TALKING"; //$NON-NLS-1$

    /**
     * Property that indicates whether any video from this participant is muted.
     */
    public static final String PARTICIPANT_IS_VIDEO_MUTED = "PARTICIPANT_IS_VIDEO_MUTED"; //$NON-NLS-1$

    /**
     * Property that indicates whether video from participant's device is muted by moderator.
     */
    public static final String PARTICIPANT_IS_VIDEO_MUTED_BY_MODERATOR = "PARTICIPANT_IS_VIDEO_MUTED_BY_MODERATOR"; //$NON-NLS-1$
    
    /**
     * Property that indicates whether participant mute locked.
     */
    public static final String PARTICIPANT_IS_MUTE_LOCKED = "PARTICIPANT_IS_MUTE_LOCKED"; //$NON-NLS-1$
    
    /**
     * Property that indicates whether participant requested unmute.
     */
    public static final String PARTICIPANT_IS_UNMUTE_REQUESTED = "PARTICIPANT_IS_UNMUTE_REQUESTED"; //$NON-NLS-1$
    
    /**
     * Property that indicates if the participant is visible.
     */
    public static final String PARTICIPANT_IS_VISIBLE = "PARTICIPANT_IS_VISIBLE"; //$NON-NLS-1$
    
    /**
     * Property that indicates participant status.
     */
    public static final String PARTICIPANT_STATUS = "PARTICIPANT_STATUS"; //$NON-NLS-1$

    /**
     * Property that indicates participant video status.
     */
    public static final String PARTICIPANT_VIDEO_STATUS = "PARTICIPANT_VIDEO_STATUS"; //$NON-NLS-1$

    /**
     * Sets address uri.
     * @param addressUri
     */
    public void setAddressUri(String addressUri);
    
    /**
     * Sets whether is audio-muted.
     * @param isMuted
     */
    public void setIsAudioMuted(boolean isMuted);
    
    /**
     * Sets whether is audio-muted by moderator.
     * @param isMuted
     */
    public void setIsAudioMutedByModerator(boolean isMuted);
    
    /**
     * Sets whether is silenced.
     * @param isSilenced
     */
    public void setIsSilenced(boolean isSilenced);
    
    /**
     * Sets whether is paused.
     * @param isPaused
     */
    public void setIsPaused(boolean isPaused);
    
    /**
     * Sets whether is talking.
     * @param isTalking
     */
    public void setIsTalking(boolean isTalking);
    
    /**
     * Sets whether is video-muted.
     * @param isMuted
     */
    public void setIsVideoMuted(boolean isMuted);
    
    /**
     * Sets whether is video-muted by moderator.
     * @param isMuted
     */
    public void setIsVideoMutedByModerator(boolean isMuted);
    
    /**
     * Sets whether is visble.
     * @param isVisible
     */
    public void setIsVisible(boolean isVisible);
    
    /**
     * Sets properties.
     * @param properties
     */
    public void setProperties(Properties properties);
    
    /**
     * Sets provider data.
     * @param providerData
     */
    public void setProviderData(Object providerData);
    
    /**
     * Sets participant status.
     * @param status
     */
    public void setStatus(ParticipantStatusInternal status);

    
    /**
     * Checks whether participant is connected.
     * @return
     */
    public boolean isConnected();
    
    /**
     * Checks wheter participant is disconnected.
     * @return
     */
    public boolean isDisconnected();
    
    /**
     * Checks whether call is declined.
     * @return
     */
    public boolean isDeclined();
    
    /**
     * Checks whether call is transfered.
     * @return
     */
    public boolean isTransfered();
    
    /**
     * Checks whether participant is call initiator.
     * @return
     */
    public boolean isInitiator();
    
    /**
     * Checks wheter is the local user. 
     * @return
     */
    public boolean isLocalUser();
    
    /**
     * Gets the Person. To resolve or synchronize 'ip phone user' types it is often necessary to be able 
     * to get to a person for a participant.
     * 
     * @return Returns null if the address is not associated with a person.
     */
    public Person getPerson();
    
    /**
     * Adds property-change listener.
     * @param listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);
    
    /**
     * Removes property-change listener
     * @param listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes all property-change listeners.
     *
     */
    public void removeAllPropertyChangeListeners();
    
    /**
     * Sets mute locked for the participant.
     * @param isMuteLocked
     */
    public void setIsMuteLocked(boolean isMuteLocked);
    
    /**
     * Sets the property on the participant specifying whether or not that participant has requested to unmute.
     * @param isUnmuteRequested whether the participant has requested to unmute.
     */
    public void setIsUnmuteRequested (boolean isUnmuteRequested);
}
