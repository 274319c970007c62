package com.ibm.workplace.noteswc.views;

/**
 * The view registered for the windows of the mail client (view id
 * com.ibm.workplace.noteswc.views.NotesView); the status bar knows the perspectives that show the
 * client by this class.
 */
public class NotesViewPart extends NotesView {
}
