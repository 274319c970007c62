package com.ibm.rcp.core.internal.sid;

import static org.junit.Assert.assertArrayEquals;

import java.nio.file.Files;

import org.junit.Test;

/**
 * The launcher reads back from the sid file the same key bytes that the daemon keys its cipher
 * with, whatever the bytes are.
 */
public class DefaultSidStoreTest {

	@Test
	public void keyComesBackWhole() throws Exception {
		LaunchInfo info = new LaunchInfo();
		info.setRCPInstallId("0");
		info.setWorkspace(Files.createTempDirectory("ws").toFile());
		Sid.destroyInstance();
		try {
			Sid sid = Sid.getInstance(info);
			assertArrayEquals(sid.getKey(), SidStore.createStore(info).readSid().getKey());
		} finally {
			Sid.destroyInstance();
		}
	}
}
