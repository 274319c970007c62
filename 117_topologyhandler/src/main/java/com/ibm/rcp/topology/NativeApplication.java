package com.ibm.rcp.topology;

/**
 * A page that launches a native program.
 */
public interface NativeApplication extends Page {
}
