package com.ibm.iopes.annotation.systemt.test;

import com.ibm.avatar.algebra.datamodel.FieldGetter;
import com.ibm.avatar.algebra.datamodel.Span;
import com.ibm.avatar.algebra.datamodel.TLIter;
import com.ibm.avatar.algebra.datamodel.TupleList;
import com.ibm.avatar.algebra.datamodel.TupleSchema;
import com.ibm.avatar.aog.OperatorGraphRunner;
import com.ibm.iopes.annotation.systemt.ConfigManager;
import com.ibm.iopes.annotation.systemt.Obfuscater;
import com.ibm.iopes.annotation.systemt.TimeKeeper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * This test runs SystemT with a time keeper thread that calls
 * OperatorGraphRunner.interrupt() once the time budget expires.
 *
 */
public class WatchdogTest {
	
	

	/**
	 * Map from output view name to the getter of its first span field.
	 */
	private static Map fieldGetters;

	private static TimeKeeper timeKeeper;

	private static OperatorGraphRunner runner;

	/**
	 * Print all subscribed annotations.
	 */
	private static void printAnnotations() {

		for (String viewName : (ArrayList<String>) (ArrayList) runner.getOutputNames()) {

			if (!runner.getOutputEnabled(viewName))
				continue;

			// The getter reads each view's first field as a Span and is set up once per view in
			// main.
			FieldGetter getter = (FieldGetter) fieldGetters.get(viewName);
			TupleList outputTups = runner.getResults(viewName);
			if (null == outputTups)
				continue;
			TLIter iter = outputTups.iterator();
			while (iter.hasNext()) {
				Span span = (Span) getter.getVal(iter.next());
				int begin = span.getBegin();
				int end = span.getEnd();
				String string = span.getText();
				String toWrite = viewName + "," + begin + "," + end + "," + "\"" + string + "\"" + "\n";
				System.out.println(toWrite);
			}
		}

		System.out.println("-------------------------------------------------");
	}

	/**
	 * Joins lines without separators using the platform charset, so offsets refer to the joined
	 * text.
	 */
	private static String readDoc(String fileName) throws Exception {

		StringBuilder docTextBuilder = new StringBuilder();

		// Reading input document.
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));

		// Concatenate the document body.
		String str = br.readLine();
		while (null != str) {
			docTextBuilder.append(str);
			str = br.readLine();
		}
		br.close();

		return docTextBuilder.toString();
	}

	// Actually runs the extractor
	private static boolean pushDoc(String docText) {

		boolean interrupted = false;
		// The same TimeKeeper is reused for every push, but it needs a fresh Thread each time
		// because a Thread cannot be started twice.
		Thread execThread = new Thread(timeKeeper, "SystemT Engine TimeKeeper");
		long startTime = System.currentTimeMillis();
		execThread.start();

		try {
			runner.pushDoc(docText);

			System.out.println(
					"Document pushed through in " + (System.currentTimeMillis() - startTime) + " ms");
		} catch (Exception e) {

			// On an engine exception the keeper is interrupted but not joined before returning.
			if (execThread.isAlive()) {
				// Try to kill the time keeper thread. There's a possibility that
				// it has died by now
				execThread.interrupt();
			}

			System.out.println("Exception inside system T engine: " + e.getMessage());
			return false;
		}

		// After document completes, try to kill the time keeper thread.
		// There's a possibility that it has died by now
		if (execThread.isAlive()) {
			execThread.interrupt();
		}
		// Clears this thread's interrupted status, because join throws InterruptedException at
		// once if that flag is still set.
		interrupted = Thread.interrupted();

		try {
			execThread.join();
		} catch (InterruptedException e) {
			System.out.println("Interrupted when waiting for time keeper to die");
		}
		return interrupted;
	}

	public static void main(String[] args) throws Exception {
		ConfigManager manager = new ConfigManager(".");
		runner = new OperatorGraphRunner(
				new Obfuscater.DecodingReader(new InputStreamReader(new FileInputStream(manager.getAOGFile()), "UTF-16")));
		runner.setWorkingDir(manager.getWorkingDir().getAbsolutePath());

		final boolean WRITE_STATUS_MSGS = false;

		runner.setBufferOutput();
		runner.setWriteStatus(WRITE_STATUS_MSGS);
		runner.setPushInput();

		// initialize field getters to get output field
		fieldGetters = new HashMap();
		for (String outputType : (ArrayList<String>) (ArrayList) runner.getOutputNames()) {
			TupleSchema schema = runner.getResultSchema(outputType);
			// spanAcc on field 0 requires the first field of every output view to be a span.
			FieldGetter getter = schema.spanAcc(schema.getFieldNameByIx(0));
			fieldGetters.put(outputType, getter);
		}

		// Printing list of output type names.
		System.out.println("Printing list of all output type names");
		for (Object str : runner.getOutputNames())
			System.out.println(str.toString());
		System.out.println("-------------------------------------------------");

		String docText1 = readDoc("regression/wdt1.txt");
		String docText2 = readDoc("regression/wdt2.txt");

		// The budget is 2000 milliseconds for each pushed document.
		timeKeeper = new TimeKeeper(Logger.getAnonymousLogger(), runner, 2000);

		// Testing.
		boolean aborted = false;
		System.out.println("******************* Pushing doc1 \n");
		runner.setAllOutputsEnabled(true);
		aborted = pushDoc(docText1);

		// Print all of the results.
		printAnnotations();

		if (aborted) {
			System.out.println("Since exec thread was interrupted, resetting operator graph");
			runner.resetGraph();
		}
		// Testing.
		System.out.println("******************* Pushing doc2 \n");
		runner.setAllOutputsEnabled(true);
		aborted = pushDoc(docText2);

		// Print all of the results.
		printAnnotations();
	}

}
