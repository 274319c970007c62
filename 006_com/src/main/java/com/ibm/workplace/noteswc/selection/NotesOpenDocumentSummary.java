package com.ibm.workplace.noteswc.selection;

public class NotesOpenDocumentSummary {
}
