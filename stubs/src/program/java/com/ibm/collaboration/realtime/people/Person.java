// Stand-in for the realtime (chat) client API: a person of a chat community, shown as a live name.
package com.ibm.collaboration.realtime.people;

import com.ibm.rcp.realtime.livenames.LiveName;

public interface Person extends LiveName {
}
