/*
 * Holds APM event codes as short constants numbered consecutively from 1 to 12. It also holds an
 * int UNKNOWN_EVENT of 0, which lies outside that range and marks an event matching none of them.
 */
package com.ibm.rcp.os.events.linux;

/**
 * APMEventConstants - Values for wrokig with ioctl calls
 * 
 */
 public class APMEventConstants {
 	
 	/**
 	 * Each code after this one is one greater than the last, ending at 0x000c.
 	 */
 	public static final short APM_SYS_STANDBY = 0x0001;
	public static final short APM_SYS_SUSPEND = 0x0002;
	public static final short APM_NORMAL_RESUME = 0x0003;
	public static final short APM_CRITICAL_RESUME = 0x0004;
	public static final short APM_LOW_BATTERY = 0x0005;
	public static final short APM_POWER_STATUS_CHANGE = 0x0006;
	public static final short APM_UPDATE_TIME = 0x0007;
    public static final short APM_CRITICAL_SUSPEND = 0x0008;
    public static final short APM_USER_STANDBY = 0x0009;
    public static final short APM_USER_SUSPEND = 0x000a;
    public static final short APM_STANDBY_RESUME = 0x000b;
    public static final short APM_CAPABILITY_CHANGE = 0x000c;
  
    // For use with our implementation 
    public static final int UNKNOWN_EVENT = 0x0000;
 }
