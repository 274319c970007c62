package com.ibm.rcp.personality.framework.internal;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;

/**
 * The one way the probes run work on the UI thread: SWT hands what a syncExec block throws to the
 * display's exception handlers and returns as if nothing happened, so the block's failure is
 * caught here and thrown again on the probe's thread. {@link ProgramRun} also watches the
 * program's log while the probes run and fails on an unhandled event loop exception.
 */
public final class Probes {

	/** A UI block that returns nothing. */
	public interface Block {
		void run() throws Exception;
	}

	private static final List<Throwable> UNHANDLED = new CopyOnWriteArrayList<Throwable>();

	private static final ILogListener WATCHER = (status, plugin) -> {
		if ("Unhandled event loop exception".equals(status.getMessage())) {
			UNHANDLED.add(status.getException() != null ? status.getException() : new AssertionError(status.toString()));
		}
	};

	private Probes() {
	}

	/** Runs the block on the UI thread and returns its value; what it throws is thrown here. */
	public static <T> T ui(Callable<T> block) {
		Object[] result = new Object[2];
		Display.getDefault().syncExec(() -> {
			try {
				result[0] = block.call();
			} catch (Throwable t) {
				result[1] = t;
			}
		});
		if (result[1] instanceof Error) {
			throw (Error) result[1];
		} else if (result[1] instanceof RuntimeException) {
			throw (RuntimeException) result[1];
		} else if (result[1] != null) {
			throw new RuntimeException((Throwable) result[1]);
		}
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	/** Runs the block on the UI thread; what it throws is thrown here. */
	public static void ui(Block block) {
		ui(() -> {
			block.run();
			return null;
		});
	}

	/** Called by {@link ProgramRun} before the probes run. */
	public static void watchEventLoop() {
		UNHANDLED.clear();
		Platform.addLogListener(WATCHER);
	}

	/** Called by {@link ProgramRun} after the probes ran: the first unhandled event loop exception, or null. */
	public static Throwable stopWatching() {
		Platform.removeLogListener(WATCHER);
		return UNHANDLED.isEmpty() ? null : UNHANDLED.get(0);
	}
}
