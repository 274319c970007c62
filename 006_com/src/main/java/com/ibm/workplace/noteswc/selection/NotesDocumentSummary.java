package com.ibm.workplace.noteswc.selection;

public interface NotesDocumentSummary {
}
