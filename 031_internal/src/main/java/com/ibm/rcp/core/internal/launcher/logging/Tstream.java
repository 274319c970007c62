package com.ibm.rcp.core.internal.launcher.logging;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * 
 * This Stream extends PrintStream and redirects all the output to a given
 * logger. The format will be 'logging stream format', not the same as
 * the output of a PrintStream.
 * 
 */
public class Tstream extends PrintStream {

	/**
	 * Optional echo targets. The print and write overrides never write to the stream given to the
	 * constructor.
	 */
	private PrintStream _ps = null;

	private PrintStream _sysPs = null;

	private static final String CLAZZ_NAME = Tstream.class.getName();

	/**
	 * When system.log.violations is true, println of int, Object and String, and non-console byte
	 * writes, also emit a stack trace of the caller.
	 */
	private static final boolean logViolations = new Boolean(
			System.getProperty("system.log.violations", "false"));

	private Logger _logger = null;

	private static Level LOG_LEVEL = Level.INFO;

	/**
	 * When system.log.console is false, bytes written from FrameworkConsole.console are echoed but
	 * not sent to the logger.
	 */
	private boolean includeOSGiConsole = new Boolean(System.getProperty(
			"system.log.console", "false"));

	/**
	 * Collects the lines printed from inside Throwable.printStackTrace into one record. The record
	 * is logged when a non-trace line arrives, or on flush or close.
	 */
	private LogRecord _stackRecord = null;

	/**
	 * 
	 * Constructs a Tstream that outputs to the given OutputStream, using the
	 * name of default logger to generate the log information. This WILL NOT
	 * REDIRECT TO THE PRINT STREAM GIVEN.
	 * 
	 * @param locationStream
	 *            The stream to actually do the log, ie: PrintStream, though any
	 *            OutputStream works
	 */
	public Tstream(OutputStream locationStream)
			throws UnsupportedEncodingException {
		this(locationStream, "SystemStreamLogger");
	}

	/**
	 * Constructs a Tstream that outputs to the given OutputStream, using the
	 * given logger to generate the log information. This WILL NOT
	 * REDIRECT TO THE PRINT STREAM GIVEN.
	 * 
	 * @param locationStream
	 *            The stream to actually do the log, ie: PrintStream, though any
	 *            OutputStream works
	 * @param loggerName
	 *            The name of the logger to redirect output to
	 */
	public Tstream(OutputStream locationStream, String loggerName)
			throws UnsupportedEncodingException {
		super(locationStream);

		_logger = Logger.getLogger(loggerName);

		// Runs once, so handlers added to the logger tree later are not considered.
		haveConsoleHandler();
	}

	/**
	 * Tries redirecting the PrintStream to the given file stream. If this is
	 * done, it WILL log AND print through the PrintStream methods. A reference
	 * of this stream is passed on through each output method. Unless it is
	 * reset, this should be the only assignment for the Stream type.
	 * 
	 * @param stream
	 */
	public void setPrintFileStream(FileOutputStream stream) {
		if (stream != null) {
			this._ps = new PrintStream(stream);
		}
	}

	/**
	 * Redirects the PrintStream to the given PrintStream. If this is done, it
	 * WILL log AND print through the PrintStream methods.
	 * 
	 * @param stream
	 */
	public void setSystemStream(PrintStream stream) {
		if (stream != null) {
			this._sysPs = stream;
		}
	}

	/**
	 * Checks error of all assigned streams. Returns true if either assigned
	 * stream is missing or has an error.
	 */
	@Override
	public boolean checkError() {
		if (this._sysPs != null && this._ps != null) {
			if (this._ps.checkError() || this._sysPs.checkError()) {
				return true;
			}

			return false;
		}

		return true;
	}

	/**
	 * This overridden method closes this stream and all underlying streams.
	 */
	@Override
	public synchronized void close() {
		if (this._ps != null) {
			this._ps.close();
		}

		if (this._sysPs != null) {
			this._sysPs.close();
		}

		// Sets the error flag only when every assigned stream is missing or in error. If neither
		// stream is assigned, the flag is set on the first call.
		this.setMyError();

		// Sends a partly collected stack trace to the logger so it is not lost at close.
		if (this.redirect()) {
			if (_stackRecord != null) {
				logEvent(_stackRecord);
				_stackRecord = null;
			}
		}

	}

	/**
	 * Flushes all of the assigned streams.
	 */
	@Override
	public synchronized void flush() {
		if (this._ps != null) {
			this._ps.flush();
		}

		if (this._sysPs != null) {
			this._sysPs.flush();
		}

		this.setMyError();

		if (this.redirect()) {
			if (_stackRecord != null) {
				logEvent(_stackRecord);
				_stackRecord = null;
			}
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            Boolean to print
	 */
	@Override
	public synchronized void print(boolean x) {
		if (this._ps != null) {
			this._ps.print(x);
		}

		if (this._sysPs != null) {
			this._sysPs.print(x);
		}

		this.setMyError();

		if (this.redirect()) {
			String s = Boolean.toString(x);
			logEvent(s);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            char to print
	 */
	@Override
	public synchronized void print(char x) {
		if (this._ps != null) {
			this._ps.print(x);
		}

		if (this._sysPs != null) {
			this._sysPs.print(x);
		}

		this.setMyError();

		if (this.redirect()) {
			String s = Character.toString(x);
			logEvent(s);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param s
	 *            Character array to print
	 */
	@Override
	public synchronized void print(char[] s) {
		if (this._ps != null) {
			this._ps.print(s);
		}

		if (this._sysPs != null) {
			this._sysPs.print(s);
		}

		this.setMyError();

		// Null is still passed to the echo streams, which print it themselves. Only the logger
		// skips it.
		if (s == null) {
			return;
		}

		if (this.redirect()) {
			String nS = new String(s);
			logEvent(nS);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            double to print
	 */
	@Override
	public synchronized void print(double x) {
		if (this._ps != null) {
			this._ps.print(x);
		}

		if (this._sysPs != null) {
			this._sysPs.print(x);
		}

		this.setMyError();

		if (this.redirect()) {
			String s = Double.toString(x);
			logEvent(s);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            float to print
	 */
	@Override
	public synchronized void print(float x) {
		if (this._ps != null) {
			this._ps.print(x);
		}

		if (this._sysPs != null) {
			this._sysPs.print(x);
		}

		this.setMyError();

		if (this.redirect()) {
			String s = Float.toString(x);
			logEvent(s);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            int to print
	 */
	@Override
	public synchronized void print(int x) {
		if (this._ps != null) {
			this._ps.print(x);
		}

		if (this._sysPs != null) {
			this._sysPs.print(x);
		}

		this.setMyError();

		if (this.redirect()) {
			String s = Integer.toString(x);
			logEvent(s);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            long to print
	 */
	@Override
	public synchronized void print(long x) {
		if (this._ps != null) {
			this._ps.print(x);
		}

		if (this._sysPs != null) {
			this._sysPs.print(x);
		}

		this.setMyError();

		if (this.redirect()) {
			String s = Long.toString(x);
			logEvent(s);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param obj
	 *            object to print
	 */
	@Override
	public synchronized void print(Object obj) {
		if (this._ps != null) {
			this._ps.print(obj);
		}

		if (this._sysPs != null) {
			this._sysPs.print(obj);
		}

		this.setMyError();

		if (obj == null) {
			return;
		}

		if (this.redirect()) {
			String s = obj.toString();
			logEvent(s);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param str
	 *            String to print
	 */
	@Override
	public synchronized void print(String str) {
		if (this._ps != null) {
			this._ps.print(str);
		}

		if (this._sysPs != null) {
			this._sysPs.print(str);
		}

		this.setMyError();

		if (str == null) {
			return;
		}

		if (this.redirect()) {
			// Strings go through trace grouping, so lines written from within printStackTrace
			// become one record.
			this.handlePrintStackTrace(str);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 */
	@Override
	public synchronized void println() {
		// Only echoes. Each logged record is already its own line, so nothing is sent to the
		// logger.
		if (this._ps != null) {
			this._ps.println();

		}

		if (this._sysPs != null) {
			this._sysPs.println();
		}

		this.setMyError();

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            Boolean to print
	 */
	@Override
	public synchronized void println(boolean x) {
		if (this._ps != null) {
			this._ps.println(x);
		}

		if (this._sysPs != null) {
			this._sysPs.println(x);
		}

		this.setMyError();

		if (this.redirect()) {
			String s = Boolean.toString(x);
			logEvent(s);
		}
	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param c
	 *            char to print
	 */
	@Override
	public synchronized void println(char c) {
		if (this._ps != null) {
			this._ps.println(c);
		}

		if (this._sysPs != null) {
			this._sysPs.println(c);
		}

		this.setMyError();

		if (this.redirect()) {
			String s = Character.toString(c);
			logEvent(s);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            char array to print
	 */
	@Override
	public synchronized void println(char[] x) {
		if (this._ps != null) {
			this._ps.println(x);
		}

		if (this._sysPs != null) {
			this._sysPs.println(x);
		}

		this.setMyError();

		if (x == null) {
			return;
		}

		if (this.redirect()) {
			String s = new String(x);
			logEvent(s);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            double to print
	 */
	@Override
	public synchronized void println(double x) {
		if (this._ps != null) {
			this._ps.println(x);
		}

		if (this._sysPs != null) {
			this._sysPs.println(x);
		}

		this.setMyError();

		if (this.redirect()) {
			String s = Double.toString(x);
			logEvent(s);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            float to print
	 */
	@Override
	public synchronized void println(float x) {
		if (this._ps != null) {
			this._ps.println(x);
		}

		if (this._sysPs != null) {
			this._sysPs.println(x);
		}

		this.setMyError();

		if (this.redirect()) {
			String s = Float.toString(x);
			logEvent(s);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            int to print
	 */
	@Override
	public synchronized void println(int x) {
		if (this._ps != null) {
			this._ps.println(x);
			// With violations on, the caller's stack trace follows the value on each echo stream.
			if (Tstream.logViolations == true) {
				this._ps.println(getStackTrace(null, new Throwable()));

			}
		}

		if (this._sysPs != null) {
			this._sysPs.println(x);
			if (Tstream.logViolations == true) {
				this._sysPs.println(getStackTrace(null, new Throwable()));

			}
		}

		this.setMyError();

		if (this.redirect()) {
			String s = Integer.toString(x);
			logEvent(s);
			if (Tstream.logViolations == true) {
				logViolation("println(int)", s);
			}
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            long to print
	 */
	@Override
	public synchronized void println(long x) {
		if (this._ps != null) {
			this._ps.println(x);

		}

		if (this._sysPs != null) {
			this._sysPs.println(x);
		}

		this.setMyError();

		if (this.redirect()) {
			String s = Long.toString(x);
			logEvent(s);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            Object to print
	 */
	@Override
	public synchronized void println(Object x) {
		if (this._ps != null) {
			this._ps.println(x);
			if (Tstream.logViolations == true) {
				this._ps.println(getStackTrace(null, new Throwable()));

			}
		}

		if (this._sysPs != null) {
			this._sysPs.println(x);
			if (Tstream.logViolations == true) {
				this._sysPs.println(getStackTrace(null, new Throwable()));

			}
		}

		this.setMyError();

		if (x == null) {
			return;
		}

		if (this.redirect()) {
			String s = x.toString();
			if (checkStack(null, "java.lang.Throwable", "printStackTrace")) {
				this.handlePrintStackTrace(s);
				return;
			}
			logEvent(s);
			if (Tstream.logViolations == true) {
				logViolation("println(Object)", s);
			}

		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param x
	 *            String to print
	 */
	@Override
	public synchronized void println(String x) {
		if (this._ps != null) {
			this._ps.println(x);
			if (Tstream.logViolations == true) {
				this._ps.println(getStackTrace(null, new Throwable(
						"Log Violation has occurred")));
			}
		}

		if (this._sysPs != null) {
			this._sysPs.println(x);
			if (Tstream.logViolations == true) {
				this._sysPs.println(getStackTrace(null, new Throwable(
						"Log Violation has occurred")));
			}
		}

		this.setMyError();

		if (x == null) {
			return;
		}

		if (this.redirect()) {
			this.handlePrintStackTrace(x);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param b
	 *            int (CONVERTED TO BYTE) to print
	 */
	@Override
	public synchronized void write(int b) {
		if (this._ps != null) {
			this._ps.write(b);
		}

		if (this._sysPs != null) {
			this._sysPs.write(b);
		}

		this.setMyError();

		if (this.redirect()) {
			// Logs the byte decoded with the default charset. For example, write(65) logs "A".
			String s = new String(new byte[] { (byte) b });
			logEvent(s);
		}

	}

	/**
	 * Actually prints to the underlying streams.
	 * 
	 * @param buf
	 *            Byte to write, type converted to Character
	 * @param off
	 *            offset
	 * @param len
	 *            length
	 */
	@Override
	public synchronized void write(byte[] buf, int off, int len) {

		boolean fromConsole = false;
		// Output is treated as console output when FrameworkConsole.console is on the current call
		// stack.
		if (checkStack(null,
				"org.eclipse.osgi.framework.internal.core.FrameworkConsole",
				"console")) {
			fromConsole = true;
		}

		if (this._ps != null) {
			this._ps.write(buf, off, len);
			if (fromConsole == false) {
				if (Tstream.logViolations == true) {
					this._ps.println(getStackTrace(null, new Throwable()));

				}
			}
		}

		if (this._sysPs != null) {
			this._sysPs.write(buf, off, len);
			if (fromConsole == false) {
				if (Tstream.logViolations == true) {
					this._sysPs.println(getStackTrace(null, new Throwable()));

				}
			}
		}

		this.setMyError();

		if (buf == null) {
			return;
		}

		if (this.redirect()) {
			LogRecord lr = new LogRecord(LOG_LEVEL, "");

			if (fromConsole == true) {
				lr.setSourceClassName("org.eclipse.osgi.framework.internal.core.FrameworkConsole");
				lr.setSourceMethodName("console");
			} else {
				lr.setSourceMethodName("");
				lr.setSourceClassName("");
			}
			if (fromConsole == false && Tstream.logViolations == true) {
				logViolation("write(byte[], int, int)",
						(off >= 0 && len > 0) ? new String(buf, off, len) : "");
			}
			if ((fromConsole == true && includeOSGiConsole == true)
					|| fromConsole == false) {
				// Bytes are decoded with the default charset. Writes with a negative offset or
				// zero length are echoed but not logged.
				if (off >= 0 && len > 0) {
					String b = new String(buf, off, len);
					lr.setMessage(b);
					logEvent(lr);
				}
			}
		}

	}

	private void logViolation(String methodName, String info) {
		StringBuffer sb = new StringBuffer(
				"\nPrinting Stacktrace for ");
		sb.append(info);
		sb.append("\nStacktrace Follows \n");

		// Logged at FINEST with a fresh Throwable to carry the call stack. It is dropped unless
		// the logger accepts FINEST.
		LogRecord lr = new LogRecord(Level.FINEST, sb.toString());
		lr.setSourceClassName(Tstream.CLAZZ_NAME);
		lr.setSourceMethodName(methodName);
		lr.setThrown(new Throwable());
		this.logEvent(lr);
	}

	private void logEvent(String msg) {
		LogRecord lr = new LogRecord(LOG_LEVEL, msg);
		lr.setSourceMethodName("");
		lr.setSourceClassName("");
		logEvent(lr);
	}

	private void logEvent(LogRecord lr) {
		lr.setLoggerName(_logger.getName());
		_logger.log(lr);

	}

	/**
	 * True when some frame matches both the method and class names exactly. A null t means the
	 * current thread's stack.
	 */
	private boolean checkStack(Throwable t, String classname, String methodName) {
		if (t == null) {
			t = new Throwable();
		}

		StackTraceElement[] trace = t.getStackTrace();
		for (int i = 0; i < trace.length; i++) {
			if (methodName.compareTo(trace[i].getMethodName()) == 0) {
				if (classname.compareTo(trace[i].getClassName()) == 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Output reaches the logger only when it accepts INFO.
	 */
	private boolean redirect() {
		if (_logger == null) {
			return false;
		}

		return _logger.isLoggable(LOG_LEVEL);
	}

	private void setMyError() {
		if ((this._ps == null || this._ps.checkError() != false)
				&& (this._sysPs == null || this._sysPs.checkError() != false)) {
			super.setError();
		}

	}

	/**
	 * If this logger or any ancestor has a ConsoleHandler, parent handlers are switched off and
	 * the root's FileHandlers are attached directly. Redirected output then goes to the log files
	 * but not back to a console.
	 */
	private void haveConsoleHandler() {
		Logger l = _logger;
		boolean haveConsole = false;
		while (l != null) {
			Handler[] allHandlers = l.getHandlers();
			for (int i = 0; i < allHandlers.length; i++) {
				if (allHandlers[i] instanceof ConsoleHandler) {
					haveConsole = true;
					break;
				}
			}
			l = l.getParent();
		}

		if (haveConsole == true) {
			Logger rootLog = Logger.getLogger("");
			Handler[] all = rootLog.getHandlers();
			for (int i = 0; i < all.length; i++) {
				if (all[i] instanceof FileHandler) {
					_logger.addHandler(all[i]);
				}
			}
			_logger.setUseParentHandlers(false);
		}
	}

	/**
	 * Inside printStackTrace, the line is appended to the pending record, which keeps the time of
	 * its first line. Otherwise the pending record is logged first so order is preserved, and
	 * empty strings are not logged.
	 */
	private void handlePrintStackTrace(String str) {
		if (checkStack(new Throwable(), "java.lang.Throwable",
				"printStackTrace")) {
			if (_stackRecord == null) {
				_stackRecord = new LogRecord(LOG_LEVEL, "");
				_stackRecord.setMillis(System.currentTimeMillis());
				_stackRecord.setSourceMethodName("");
				_stackRecord.setSourceClassName("");
			}
			StringBuffer sb = new StringBuffer(_stackRecord.getMessage());
			sb.append(str).append("\n");
			_stackRecord.setMessage(sb.toString());
		} else {
			if (_stackRecord != null) {
				logEvent(_stackRecord);
				_stackRecord = null;
			}
			if (str.length() > 0) {
				logEvent(str);
			}
			if (Tstream.logViolations == true) {
				logViolation("println(String)", str);
			}
		}
	}

	/**
	 * This method utilizes system code to obtain a stacktrace string, and then
	 * uses reflection to log the sub calls to the exception object.
	 * 
	 * @param sw
	 *            string writer to append to, or null to use a new one
	 * @param t
	 *            the Throwable
	 * @return String The full message string suitable for printing.
	 */
	private String getStackTrace(StringWriter sw, Throwable t) {
		// Prints t, then follows each public no-argument "get" method that returns a Throwable
		// type. Each non-null result other than t itself is appended after "Nested Exception:". If
		// a getter cannot be invoked, it is skipped.
		if (t == null) {
			return "";
		} else {
			PrintWriter pw;
			if (sw == null) {
				sw = new StringWriter();
			}
			pw = new PrintWriter(sw);
			t.printStackTrace(pw);

			// get nested exceptions line by line
			Class thisClass = t.getClass();
			Method[] ms = thisClass.getMethods();
			int mCount = ms.length;
			Class throwableClazz = Throwable.class;
			for (int i = 0; i < mCount; i++) {
				Method m = ms[i];
				int mod = m.getModifiers();
				if (Modifier.isPublic(mod)) {
					String mName = m.getName();
					if (mName.startsWith("get") == true) {
						Class clazz = m.getReturnType();
						if (throwableClazz.isAssignableFrom(clazz) == true) {
							Class[] pTypes = m.getParameterTypes();
							if (pTypes.length == 0) {
								Object r;
								try {
									r = m.invoke(t, null);
									if (r != null) {
										if (r != t) {
											Throwable nested = (Throwable) r;
											sw.write("Nested Exception:");
											getStackTrace(sw, nested);
										}
									}
								} catch (IllegalAccessException e) {
									continue;
								} catch (InvocationTargetException e) {
									continue;
								}
							}
						}
					}
				}
			}

			return sw.getBuffer().toString();

		}
	}
}
