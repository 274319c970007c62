/*
 * Extends the published video resolution type with width, height and description setters, plus
 * createCopy, which returns the internal type.
 */
package com.ibm.collaboration.realtime.telephony.internal.device;

public abstract interface VideoResolution extends com.ibm.collaboration.realtime.telephony.device.VideoResolution
{
  public abstract int getHeight();

  public abstract void setHeight(int height);

  public abstract String getDescription();

  public abstract void setDescription(String description);

  public abstract int getWidth();

  public abstract void setWidth(int width);

  public abstract VideoResolution createCopy();
}
