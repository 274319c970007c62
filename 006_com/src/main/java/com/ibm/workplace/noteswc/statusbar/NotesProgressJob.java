package com.ibm.workplace.noteswc.statusbar;

public class NotesProgressJob {
}
