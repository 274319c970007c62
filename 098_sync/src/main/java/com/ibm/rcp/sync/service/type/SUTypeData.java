/*
 * Marks per-type sync data, redeclaring clone as public so callers can copy it.
 */
package com.ibm.rcp.sync.service.type;

public interface SUTypeData extends Cloneable
{
    Object clone() throws CloneNotSupportedException;
}
