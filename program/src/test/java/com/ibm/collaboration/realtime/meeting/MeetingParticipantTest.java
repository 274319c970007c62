/*
 * Builds two participants with the same presentity key and contact id, one of them with a display
 * name. It checks that they are equal, hash alike, and so match as one entry in a HashSet.
 */
package com.ibm.collaboration.realtime.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.ibm.collaboration.realtime.PresentityKey;

/** Participants are equal by key and contact id; the display name does not count. */
public class MeetingParticipantTest {

	@Test
	public void participantsDifferingOnlyInDisplayNameAreOneSetEntry() {
		MeetingParticipant named = new MeetingParticipant(new PresentityKey("uid1"), "jdoe", "Jane Doe");
		MeetingParticipant plain = new MeetingParticipant(new PresentityKey("uid1"), "jdoe");
		assertTrue(named.equals(plain));
		assertEquals(named.hashCode(), plain.hashCode());
		Set<MeetingParticipant> set = new HashSet<MeetingParticipant>();
		// HashSet.contains compares hashCode first and then equals, so it fails if either method
		// counts the display name.
		set.add(named);
		assertTrue(set.contains(plain));
	}
}
