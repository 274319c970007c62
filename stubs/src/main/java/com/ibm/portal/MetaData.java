// Stand-in for com.ibm.portal.MetaData of the portal model API, which no registry serves (the
// members the program calls: none).
package com.ibm.portal;

/**
 * Meta data attached to a portal resource or attribute.
 */
public interface MetaData {
}
