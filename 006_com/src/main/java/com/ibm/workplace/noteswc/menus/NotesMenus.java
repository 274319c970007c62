package com.ibm.workplace.noteswc.menus;

/**
 * The class through which the mail client's connector library builds the client's menus in the
 * workbench; it is handed to the library when the client's environment is set up
 * (NotesNativeCalls.initEnv), and the library calls back into it.
 */
public class NotesMenus {
}
