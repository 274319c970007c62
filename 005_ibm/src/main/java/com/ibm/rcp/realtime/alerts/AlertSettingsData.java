/*
 * Mutable holder for one alert's display settings (size, edge padding, duration, corner,
 * transition effect, window type, sound and focus flags, and an optional custom window class with
 * its bundle), plus string constants for preference keys and values. A new instance starts at
 * defaults that match those constants, so it describes an alert that slides in, is less obtrusive
 * and sits in the SE corner. AlertWindowFactory reads the class, bundle, corner, duration and
 * close flag to build the window and its transition. clone copies every field into a new instance
 * so that a page can edit a copy.
 */
package com.ibm.rcp.realtime.alerts;

/**
 * Class that provides the core data structure for storing settings between alert preference pages. 
 *
 */ 
public class AlertSettingsData {
	private String settingsKey = null;
	private String settingsLabel = null;		// user-presentable display name
	/**
	 * Default size is 250 by 175, with an edge padding of 10.
	 */
	private int width = 250;
	private int height = 175;
	private int padding = 10;
	/**
	 * AlertWindowFactory turns this into a stay-open timer of duration * 1000, and only when
	 * closeAlerts is true and the duration is above -1. For example, 10 gives 10000, while -1
	 * makes the effect sticky.
	 */
	private int duration = 10;
	/**
	 * When false, the transition effect is made sticky whatever the duration is.
	 */
	private boolean closeAlerts = true;
	
	public static final String ALERT_CLOSE_AUTOMATICALLY_KEY = "closeAutomatically"; //$NON-NLS-1$
	public static final String ALERT_CLOSE_AUTOMATICALLY_VALUE_TRUE = "true"; //$NON-NLS-1$
	public static final String ALERT_CLOSE_AUTOMATICALLY_VALUE_FALSE = "false"; //$NON-NLS-1$
	
	public static final String ALERT_DURATION_KEY = "duration"; //$NON-NLS-1$
	public static final String ALERT_HIGHLIGHT_KEY = "highlight"; //$NON-NLS-1$
	public static final String ALERT_HIGHLIGHT_DELIM = ":"; //$NON-NLS-1$
	public static final String ALERT_WIDTH_KEY = "height"; //$NON-NLS-1$
	public static final String ALERT_HEIGHT_KEY = "width"; //$NON-NLS-1$
	public static final String ALERT_EDGE_PADDING_KEY = "edgePadding"; //$NON-NLS-1$
	public static final String ALERT_PLAY_SOUND_KEY = "playSound"; //$NON-NLS-1$
	public static final String ALERT_PLAY_SOUND_VALUE_ENABLED = "true"; //$NON-NLS-1$
	public static final String ALERT_PLAY_SOUND_VALUE_DISABLED = "false"; //$NON-NLS-1$
	public static final String ALERT_SOUND_FILE_KEY = "soundFile"; //$NON-NLS-1$
	
	/**
	 * The soundFile field below prefixes this with "audio/".
	 */
	public static final String ALERT_SOUND_FILE_DEFAULT = "alert.wav"; //$NON-NLS-1$
	
	public static final String ALERT_TRANSITION_EFFECT_KEY = "animate"; //$NON-NLS-1$
	public static final String ALERT_TRANSITION_EFFECT_VALUE_NONE = "none"; //$NON-NLS-1$
	public static final String ALERT_TRANSITION_EFFECT_VALUE_SLIDE = "slide"; //$NON-NLS-1$
	public static final String ALERT_TRANSITION_EFFECT_VALUE_FADE = "fade"; //$NON-NLS-1$
	
	public static final String ALERT_CORNER_KEY = "corner"; //$NON-NLS-1$
	public static final String ALERT_CORNER_VALUE_NE = "NE"; //$NON-NLS-1$
	public static final String ALERT_CORNER_VALUE_NW = "NW"; //$NON-NLS-1$
	public static final String ALERT_CORNER_VALUE_SW = "SW"; //$NON-NLS-1$
	public static final String ALERT_CORNER_VALUE_SE = "SE"; //$NON-NLS-1$
	
	public static final String ALERT_WINDOW_TYPE_KEY = "windowType"; //$NON-NLS-1$
	public static final String ALERT_WINDOW_TYPE_STANDARD = "standard"; //$NON-NLS-1$
	public static final String ALERT_WINDOW_TYPE_LESS_INTRUSIVE = "lessObtrusive"; //$NON-NLS-1$
	public static final String ALERT_WINDOW_TYPE_DISABLED = "disabled"; //$NON-NLS-1$
	
	public static final String ALERT_SNOOZE_KEY = "snooze"; //$NON-NLS-1$
	public static final String ALERT_SNOOZE_VALUE_ENABLED = "true"; //$NON-NLS-1$
	public static final String ALERT_SNOOZE_VALUE_DISABLED = "false"; //$NON-NLS-1$
	
	public static final String ALERT_SNOOZE_DURATION_KEY = "snoozeDuration"; //$NON-NLS-1$
	public static final String ALERT_SNOOZE_STARTED = "snoozeStarted"; //$NON-NLS-1$
	
	/**
	 * These defaults are literals equal to the SLIDE, SE and less-obtrusive constants, so changing
	 * a constant does not change the default.
	 */
	private String animationStyle = "slide"; //$NON-NLS-1$
	/**
	 * AlertWindowFactory only checks whether this contains "E": NE and SE slide with direction 0
	 * from a start point right of the final bounds, and other corners slide from the left.
	 */
	private String corner = "SE"; //$NON-NLS-1$
	private String windowType = "lessObtrusive"; //$NON-NLS-1$
	private String soundFile = "audio/" + ALERT_SOUND_FILE_DEFAULT; //$NON-NLS-1$
	private boolean playSound = true;
	private boolean bringToFront = false;
	private boolean flashWindow = false;
	
	// bundle and class for a custom alert UI
	private String alertUIClass = null;
	/**
	 * The factory tries a custom window only when both this and alertUIClass are non-null, and it
	 * falls back to DefaultAlertWindow if the bundle is missing, loading fails, or the class is
	 * not an AlertWindow.
	 */
	private String alertUIParentBundle = null;
	

	/**
	 * Set the label of the corresponding alert and preference setting combo.
	 * @param label The label.
	 */
	public void setLabel(String label) {
		settingsLabel = label;
	}
	
	public void setAlertWidth(int width) {
		this.width = width;
	}
	
	public int getAlertWidth() {
		return width;
	}
	
	public void setAlertHeight(int height) {
		this.height = height;
	}
	
	public int getAlertHeight() {
		return height;
	}
	
	public void setAlertEdgePadding(int padding) {
		this.padding = padding;
	}
	
	public int getAlertEdgePadding() {
		return padding;
	}

	/**
	 * Get the alert duration.
	 * 
	 * @return The duration in seconds.
	 */
	public int getAlertDuration() {
		return duration;
	}
	
	/**
	 * Set the alert duration.
	 * 
	 * @param duration The duration in seconds.
	 */
	public void setAlertDuration(int duration) {
		this.duration = duration;
	}
	
	public void setCloseAlerts(boolean close) {
		closeAlerts = close;
	}
	
	public boolean getCloseAlerts() {
		return closeAlerts;
	}
	
	public String getAlertTransitionEffect() {
		return animationStyle;
	}
	
	public void setAlertTransitionEffect(String effect) {
		animationStyle = effect;
	}
	
	public String getAlertCorner() {
		return corner;
	}
	
	public void setAlertCorner(String corner) {
		this.corner = corner;
	}
	
	public String getAlertWindowType() {
		return windowType;
	}
	
	public void setAlertWindowType(String type) {
		windowType = type;
	}
	
	public void setAlertSoundFile(String soundFile) {
		this.soundFile = soundFile;
	}

	public void setPlaySound(boolean playSound) {
		this.playSound = playSound;
	}
	
	public boolean getBringToFront() {
		return bringToFront;
	}
	
	public void setBringToFront(boolean bringToFront) {
		this.bringToFront = bringToFront;
	}
	
	public boolean getFlashWindow() {
		return flashWindow;
	}
	
	public void setFlashWindow(boolean flashWindow) {
		this.flashWindow = flashWindow;
	}
	
	public String getAlertWindowClass() {
		return alertUIClass;
	}
	
	public void setAlertWindowClass(String alertUIClass) {
		this.alertUIClass = alertUIClass;
	}
	
	public String getAlertWindowParentBundle() {
		return alertUIParentBundle;
	}
	
	public void setAlertWindowParentBundle(String alertUIParentBundle) {
		this.alertUIParentBundle = alertUIParentBundle;
	}
	
	/**
	 * Builds a fresh instance through the setters instead of Object.clone. Because every field is
	 * a primitive or an immutable String, copying references is enough to keep the copy
	 * independent.
	 */
	@Override
	public Object clone() {
		AlertSettingsData clone = new AlertSettingsData();
		clone.setAlertCorner(corner);
		clone.setAlertDuration(duration);
		clone.setAlertEdgePadding(padding);
		clone.setAlertHeight(height);
		clone.setAlertSoundFile(soundFile);
		clone.setAlertTransitionEffect(animationStyle);
		clone.setAlertWidth(width);
		clone.setAlertWindowClass(alertUIClass);
		clone.setAlertWindowParentBundle(alertUIParentBundle);
		clone.setAlertWindowType(windowType);
		clone.setBringToFront(bringToFront);
		clone.setFlashWindow(flashWindow);
		clone.setLabel(settingsLabel);
		clone.setPlaySound(playSound);
		// Assigned directly because this field has no setter, which is allowed because private
		// access is per class.
		clone.settingsKey = settingsKey;
		clone.setCloseAlerts(closeAlerts);
		return clone;
	}
}
