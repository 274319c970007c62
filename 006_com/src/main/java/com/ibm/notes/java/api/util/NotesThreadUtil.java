/*
 * Static wrappers that initialize or terminate Notes for the calling thread through NotesThread.
 */
package com.ibm.notes.java.api.util;

import lotus.notes.NotesThread;

public class NotesThreadUtil {

    private NotesThreadUtil() {}
    
    public static void initThread() {
        NotesThread.sinitThread();
    }
    
    public static void termThread() {
        NotesThread.stermThread();
    }
}
