/*
 * Describes a video resolution as a width, a height and a free-text description. The setters
 * reject sizes below 1, and createCopy duplicates the object through Object.clone.
 */
package com.ibm.collaboration.realtime.telephony.impl.device;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;

public class VideoResolutionImpl implements VideoResolution, Cloneable {
	private String _description = null;
	/**
	 * Width and height start at 0, a value the setters never accept, so a fresh instance reports 0
	 * until both are set.
	 */
	private int _height = 0;
	private int _width = 0;

	private static final long serialVersionUID = 1;

	VideoResolutionImpl() {
	}

	public VideoResolution createCopy() {
		VideoResolution resolution = null;

		try {
			// The copy is shallow: the description String is shared with the original. Because the
			// class implements Cloneable, Object.clone does not throw here.
			resolution = (VideoResolution) this.clone();
		} catch (CloneNotSupportedException e) {
		}

		return resolution;
	}

	public String getDescription() {
		return _description;
	}

	public int getHeight() {
		return _height;
	}

	public int getWidth() {
		return _width;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public void setHeight(int height) {
		// Zero and negative heights are rejected. For example, 0 fails and 1 is the smallest value
		// accepted.
		if (height < 1) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		_height = height;
	}

	public void setWidth(int width) {
		if (width < 1) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		_width = width;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		// A height of 480, a width of 640 and the description VGA give "[height=480 width=640
		// description=VGA]". A null description prints as "null".
		buffer.append("[height=").append(_height);
		buffer.append(" width=").append(_width);
		buffer.append(" description=").append(_description).append("]");

		return buffer.toString();
	}
}
