package com.ibm.workplace.noteswc.dialog;

public interface NotesDialogHandler {
}
