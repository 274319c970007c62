/*
 * Drives SettingsFileParser over in-memory XML. One call lists the names of all named groups;
 * another returns only the asked groups whose lastModDate is after the date recorded for them,
 * dropping settings that lack a name or value. One parser is reused across calls to show that a
 * failed parse leaves nothing behind, and a file with another root element is rejected with
 * SAXException.
 */
package com.ibm.rcp.managedsettings.internal.provider.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.rcp.managedsettings.provider.SettingGroup;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * The settings file as the file provider reads it: group names, and the groups newer than the
 * recorded dates with their settings, locked unless they say otherwise; bad entries are skipped.
 */
public class SettingsFileParserTest {

	/**
	 * Covers several cases at once: org.a with a full timestamp and two incomplete settings, org.b
	 * with only a day, org.c with no date, and a group with no name.
	 */
	private static final String FILE = "<ManagedSettings>"
			+ "<settingGroup name='org.a' lastModDate='20240102T030405+0000'>"
			+ "<setting name='locked' value='1'/>"
			+ "<setting name='free' value='2' isLocked='false' overwriteUnlocked='true'/>"
			+ "<setting name='noValue'/>"
			+ "<setting value='noName'/>"
			+ "</settingGroup>"
			+ "<settingGroup name='org.b' lastModDate='20240101'><setting name='k' value='v'/></settingGroup>"
			+ "<settingGroup name='org.c'><setting name='k' value='v'/></settingGroup>"
			+ "<settingGroup><setting name='k' value='v'/></settingGroup>"
			+ "</ManagedSettings>";

	/**
	 * UTF-8 bytes, since the parser reads a stream.
	 */
	private static ByteArrayInputStream in(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void listsTheNamedGroups() throws Exception {
		// The group without a name is left out.
		assertEquals(new HashSet<String>(java.util.Arrays.asList("org.a", "org.b", "org.c")),
				new SettingsFileParser().getSettingGroups(in(FILE)));
	}

	@Test
	public void returnsTheAskedGroupsNewerThanRecordedWithTheirGoodSettings() throws Exception {
		Map<String, Date> asked = new HashMap<String, Date>();
		// A null recorded date counts as never recorded, so any date in the file is newer.
		asked.put("org.a", null);
		// The recorded date equals the file's, so org.b is not newer.
		asked.put("org.b", new SimpleDateFormat("yyyyMMdd").parse("20240101"));
		List<?> groups = new SettingsFileParser().getUpdates(in(FILE), asked);

		assertEquals("org.b is not newer than recorded, org.c was not asked for", 1, groups.size());
		SettingGroup a = (SettingGroup) groups.get(0);
		assertEquals("org.a", a.getName());
		assertEquals(new SimpleDateFormat("yyyyMMdd'T'HHmmssZ").parse("20240102T030405+0000"), a.getLastModDate());
		// noValue and noName are dropped, leaving locked and free.
		assertEquals(2, a.getSettings().size());
		// No isLocked attribute means locked, while free is unlocked and asks to overwrite.
		assertTrue(a.isLocked("locked"));
		assertFalse(a.isLocked("free"));
		assertTrue(a.shouldOverwrite("free"));
	}

	@Test
	public void aTruncatedFileLeavesNoGroupOpenForTheNextParse() throws Exception {
		Map<String, Date> asked = new HashMap<String, Date>();
		asked.put("org.a", null);
		SettingsFileParser parser = new SettingsFileParser();
		try {
			parser.getUpdates(in("<ManagedSettings><settingGroup name='org.a'><setting name='k' value='v'/>"), asked);
			fail("the file is truncated");
		} catch (SAXException e) {
			// expected
		}
		// A second parse with the same parser reads only org.z, which was not asked for, so a
		// result of zero shows nothing of the truncated org.a group carried over.
		assertEquals(0, parser.getUpdates(in("<ManagedSettings><settingGroup name='org.z'>"
				+ "<setting name='other' value='x'/></settingGroup></ManagedSettings>"), asked).size());
	}

	@Test(expected = SAXException.class)
	public void rejectsAnotherRootElement() throws Exception {
		// A root element other than ManagedSettings throws.
		new SettingsFileParser().getSettingGroups(in("<Settings><settingGroup name='x'/></Settings>"));
	}
}
