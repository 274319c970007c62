package com.ibm.rcp.realtime.livenames;

/**
 * This should be considered a developer only API.  Developing on this API still requires an
 * external commitment but the commitment is reduced from that of a pure external API.
 */
public interface LiveNameServiceInternal extends LiveNameService {

}
