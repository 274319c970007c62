package com.ibm.rcp.core.internal.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

/**
 * The start (run.sh) through the program's launcher: the logging configuration that it names
 * writes the log and trace files in the logs folder of the data folder, with the handlers and
 * formatters of the install's rcpinstall.properties (here the trace in Common Base Event form, with
 * its viewer),
 * and the launcher's shutdown hook removes the daemon's sid file when the platform's JVM exits
 * (the run ends at the licence gate, which refuses here). A new data folder gets the install's
 * settings from run.sh, so the platform's start after the gate logs too.
 */
public class LauncherLoggingIT {

	@Test
	public void startWritesLogsAndExitRemovesTheSid() throws Exception {
		Path data = Files.createTempDirectory("rcp-data");
		String boot = "com.ibm.rcp.core.internal.logger.boot.";
		Files.createDirectories(data.resolve(".config"));
		Files.write(data.resolve(".config/rcpinstall.properties"), ("handlers=" + boot + "RCPLogHandler " + boot + "RCPTraceHandler\n"
				+ ".level=WARNING\n" + boot + "RCPTraceHandler.formatter=com.ibm.rcp.core.internal.logger.cbe.CBE101Formatter\n")
				.getBytes("ISO-8859-1"));
		File output = File.createTempFile("run", ".log");
		Process start = new ProcessBuilder(new File("../run.sh").getAbsolutePath(), "-data", data.toString())
				.redirectErrorStream(true).redirectOutput(output).start();
		Path sid = data.resolve(".sid");
		boolean sidWritten = false;
		for (int i = 0; i < 1800 && !start.waitFor(100, TimeUnit.MILLISECONDS); i++) {
			sidWritten |= Files.exists(sid);
		}
		assertFalse("the start did not end by itself", start.isAlive());
		assertTrue("the running platform's daemon wrote no sid", sidWritten);
		assertFalse("the sid stayed after the exit", Files.exists(sid));
		String shutdown = new String(Files.readAllBytes(data.resolve("logs/shutdown.log")), "UTF-8");
		assertTrue(shutdown, shutdown.startsWith("Stopped cleanly"));
		// the gate's refusal is a warning: in the log and in the trace
		String log = new String(Files.readAllBytes(data.resolve("logs/error-log-0.html")), "UTF-8");
		assertTrue(log, log.contains("<td>WARNING</td><td>com.ibm.rcp.lapinvoker.application</td>"));
		assertTrue(log, log.contains("The licence agreement was not accepted; the platform exits."));
		String trace = new String(Files.readAllBytes(data.resolve("logs/trace-log-0.xml")), "UTF-8");
		assertTrue(trace, trace.contains("<CommonBaseEvent version=\"1.0.1\""));
		assertTrue(trace, trace.contains("msg=\"The licence agreement was not accepted; the platform exits.\""));
		// its copy, closed as the log viewer closes it, shows in a browser through the stylesheet it
		// names, which LoggerConfig copied from the base plug-in: the events as a table
		Path copy = data.resolve("logs/.trace_tmp.xml");
		Files.write(copy, (trace + "</CommonBaseEvents>").getBytes("UTF-8"));
		TransformerFactory factory = TransformerFactory.newInstance();
		StringWriter page = new StringWriter();
		factory.newTransformer(factory.getAssociatedStylesheet(new StreamSource(copy.toFile()), null, null, null))
				.transform(new StreamSource(copy.toFile()), new StreamResult(page));
		assertTrue(page.toString(), page.toString().contains("<td>The licence agreement was not accepted; the platform exits.</td>"));
	}

	/**
	 * The install handlers' JVM arguments, kept in the data folder's settings as VmargCommand
	 * stores them (vmarg.<name>, through Properties), reach the platform's JVM at the next start:
	 * here a -D that names another logging configuration, whose log the start then writes.
	 */
	@Test
	public void installHandlersVmargsReachTheJvm() throws Exception {
		Path data = Files.createTempDirectory("rcp-data");
		Path logging = data.resolve("logging.properties");
		Files.write(logging, "handlers=com.ibm.rcp.core.internal.logger.boot.RCPLogHandler\ncom.ibm.rcp.core.internal.logger.boot.RCPLogHandler.pattern=vmarg-log-%g\n"
				.getBytes("ISO-8859-1"));
		Properties install = new Properties();
		install.setProperty("config.initial.complete", "true");
		install.setProperty("vmarg.probe", "-Dcom.ibm.rcp.core.logger.boot.config.file=" + logging);
		Files.createDirectories(data.resolve(".config"));
		try (OutputStream out = Files.newOutputStream(data.resolve(".config/rcpinstall.properties"))) {
			install.store(out, null);
		}
		assertTrue(new ProcessBuilder(new File("../run.sh").getAbsolutePath(), "-data", data.toString(), "-application", "com.ibm.rcp.provisioning.diho")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor(180, TimeUnit.SECONDS));
		assertTrue(Files.exists(data.resolve("logs/vmarg-log-0.html")));
	}

	@Test
	public void dataFolderThatPassedTheGateLogs() throws Exception {
		Path data = Files.createTempDirectory("rcp-data");
		String run = new File("../run.sh").getAbsolutePath();
		ProcessBuilder.Redirect none = ProcessBuilder.Redirect.DISCARD;
		assertTrue(new ProcessBuilder(run, "-data", data.toString()).redirectErrorStream(true).redirectOutput(none).start()
				.waitFor(180, TimeUnit.SECONDS));
		// as the gate leaves the settings when the licence is accepted, then a start that ends by itself
		Files.write(data.resolve(".config/rcpinstall.properties"), "config.initial.complete=true\n".getBytes("ISO-8859-1"),
				StandardOpenOption.APPEND);
		assertTrue(new ProcessBuilder(run, "-data", data.toString(), "-application", "com.ibm.rcp.provisioning.diho")
				.redirectErrorStream(true).redirectOutput(none).start().waitFor(180, TimeUnit.SECONDS));
		// the platform's log handler opened the log: the gate's file moved to generation 1
		String log = new String(Files.readAllBytes(data.resolve("logs/error-log-1.html")), "UTF-8");
		assertTrue(log, log.contains("The licence agreement was not accepted; the platform exits."));
		assertTrue(Files.exists(data.resolve("logs/trace-log-1.html")));
	}
}
