package com.ibm.rcp.ca.utils.internal.caapi.util;

/**
 * Constants of the classes that write composite application files. The writers spell their
 * element and attribute names in place, so it holds none yet.
 */
public interface Constants {
}
