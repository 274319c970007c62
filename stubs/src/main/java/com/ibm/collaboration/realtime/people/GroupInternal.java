// Stand-in for the realtime (chat) client API: a group of persons of a chat community.
package com.ibm.collaboration.realtime.people;

public interface GroupInternal {
}
