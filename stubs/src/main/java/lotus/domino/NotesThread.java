// Stand-in for the mail client's Java back-end API (lotus.domino), which no registry serves: only the members the program calls.
package lotus.domino;

/**
 * A thread set up for back-end calls. The native runtime that the per-thread set-up prepares is
 * not part of this program, so there is nothing to set up or tear down.
 */
public class NotesThread extends Thread {
	public static void sinitThread() {
	}

	public static void stermThread() {
	}
}
