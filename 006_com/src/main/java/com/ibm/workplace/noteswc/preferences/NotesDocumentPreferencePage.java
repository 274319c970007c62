package com.ibm.workplace.noteswc.preferences;

public class NotesDocumentPreferencePage {
}
