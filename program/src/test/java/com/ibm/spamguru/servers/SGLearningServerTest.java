/*
 * Checks that a queued PUTBAD vote for a cached note ends in exactly one voteSpam call on the
 * server's classifier. The private field scfr is replaced by a proxy that records each method name
 * and returns null. The note is first cached under tracker id "note1", then the nested
 * VoteProcessorThread's run4 is called through reflection with a vote entry naming that same id.
 */
package com.ibm.spamguru.servers;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.spamguru.EmailTrackerID;
import com.ibm.spamguru.classifier.SpamClassifier;

/** Queued votes handled by the vote processor. */
public class SGLearningServerTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void queuedSpamVoteTrainsTheClassifier() throws Exception {
		SGLearningServer svr = new SGLearningServer(dir.getRoot().getPath(), new ByteArrayOutputStream(), 0, null, null);
		final List<String> calls = new ArrayList<String>();
		Field scfr = SGLearningServer.class.getDeclaredField("scfr");
		scfr.setAccessible(true);
		// A null return is only usable while the classifier methods the vote path calls return
		// void or objects.
		scfr.set(svr, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { SpamClassifier.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						calls.add(method.getName());
						return null;
					}
				}));
		svr.saveNoteToCache(new EmailTrackerID("note1"), "PUTBAD", "Subject: cheap pills\r\n\r\nbuy now\r\n".getBytes(), new ByteArrayOutputStream());

		Class<?> processor = Class.forName(SGLearningServer.class.getName() + "$VoteProcessorThread");
		Constructor<?> create = processor.getDeclaredConstructor(SGLearningServer.class, SGLearningServer.class);
		create.setAccessible(true);
		Method run4 = processor.getDeclaredMethod("run4", SGLearningServer.VoteQueueEntry.class, int.class, SGLearningServer.class);
		run4.setAccessible(true);
		// The entry's note id "note1" must match the id the note was cached under, or the vote has
		// no note to train on.
		Object rc = run4.invoke(create.newInstance(svr, svr),
				svr.new VoteQueueEntry(System.currentTimeMillis(), "PUTBAD", "note1", "USERAGENT: User=a@example.com", null), 0, svr);
		assertEquals(0, rc);
		// Other classifier calls may also be recorded; only the count of voteSpam must be one.
		assertEquals(1, calls.stream().filter("voteSpam"::equals).count());
	}
}
