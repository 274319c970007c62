/*
 * The two stream overloads only route output to the PrintWriter overload, which prints the
 * throwable's trace and then each annotation behind an "Annotation: " prefix.
 */
package com.ibm.workplace.util.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * Prints the stack trace of a product throwable followed by its annotations; annotations that
 * are throwables print their own stack trace.
 */
public final class AntThrowableUtil {

    private AntThrowableUtil() {
    }

    public static void printStackTrace(AntThrowable t) {
        printStackTrace(t, System.err);
    }

    public static void printStackTrace(AntThrowable t, PrintStream ps) {
        PrintWriter pw = new PrintWriter(ps);
        printStackTrace(t, pw);
        // The writer may buffer, so without this flush the text may never reach ps.
        pw.flush();
    }

    public static void printStackTrace(AntThrowable t, PrintWriter pw) {
        t.superPrintStackTrace(pw);
        List annotations = t.getAnnotations();
        // With no annotation list, only the throwable's own trace is printed.
        if (annotations == null) {
            return;
        }
        for (Iterator it = annotations.iterator(); it.hasNext();) {
            Object annotation = it.next();
            pw.print("Annotation: "); //$NON-NLS-1$
            if (annotation instanceof Throwable) {
                ((Throwable) annotation).printStackTrace(pw);
            } else {
                pw.println(annotation);
            }
        }
    }
}
