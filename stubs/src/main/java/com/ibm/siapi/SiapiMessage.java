// Stand-in for com.ibm.siapi.SiapiMessage of the Search and Index API (com.ibm.siapi), which no registry serves; only the
// members this program calls.
package com.ibm.siapi;

/**
 * A message (information, warning or error) that a search operation reports.
 */
public interface SiapiMessage extends java.io.Serializable {
}
