/*
 * Parses a two-header block, removes the X-Foo header by object, and checks that neither name
 * lookup finds it while Subject stays; the lookups mix "x-foo" and "X-Foo", so matching ignores
 * case.
 */
package com.ibm.spamguru.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;

import com.ibm.spamguru.util.ByteArraySegment;

public class MIMEHeaderListTest {

	@Test
	public void removeAllDropsHeadersFromNameLookup() {
		MIMEHeaderList list = new MIMEHeaderList(
				new ByteArraySegment("Subject: a\nX-Foo: b\n\nbody".getBytes()), null, 0);
		MIMEHeader foo = list.getFirstHeader("x-foo");
		list.removeAll(Collections.singleton(foo));
		assertNull(list.getFirstHeader("X-Foo"));
		assertNull(list.getHeaders("X-Foo"));
		assertEquals("a", list.getFirstHeader("Subject").getValue().trim());
	}
}
