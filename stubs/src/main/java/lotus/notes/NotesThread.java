// Stand-in for the mail client's older Java back-end thread class (lotus.notes.NotesThread), which no registry serves.
package lotus.notes;

/**
 * A thread set up for back-end calls; see lotus.domino.NotesThread: the native runtime is not
 * part of this program, so there is nothing to set up or tear down.
 */
public class NotesThread extends Thread {
	public static void sinitThread() {
	}

	public static void stermThread() {
	}
}
