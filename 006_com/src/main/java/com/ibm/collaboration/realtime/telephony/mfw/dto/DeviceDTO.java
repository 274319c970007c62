/*
 * Holds a device's native handle and name, with equality and hashing based only on the name and
 * ignoring case.
 */
package com.ibm.collaboration.realtime.telephony.mfw.dto;

public class DeviceDTO {

	private long deviceHandle;
	private String deviceName;

	public DeviceDTO() {

	}

	public DeviceDTO(String deviceName) {
		this.deviceName = deviceName;
	}

	public long getDeviceHandle() {
		return deviceHandle;
	}

	public void setDeviceHandle(long deviceHandle) {
		this.deviceHandle = deviceHandle;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();

		str.append("deviceHandle=").append(deviceHandle).append(" deviceName=").append(deviceName);

		return str.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Two devices are equal when their names match ignoring case; the handle plays no part,
		// and a null name never equals anything.
		DeviceDTO deviceObj = (DeviceDTO) obj;
		if (deviceName != null && deviceName.equalsIgnoreCase(deviceObj.getDeviceName())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		if (deviceName != null) {
			for (int i = 0; i < deviceName.length(); ) {
				int cp = deviceName.codePointAt(i);
				// Folding each code point through upper case and then lower case makes names that
				// are equal ignoring case hash alike: "ab" and "AB" both give 31*97+98 = 3105.
				hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(cp));
				i += Character.charCount(cp);
			}
		}
		return hash;
	}
}
