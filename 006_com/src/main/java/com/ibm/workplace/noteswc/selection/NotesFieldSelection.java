package com.ibm.workplace.noteswc.selection;

public class NotesFieldSelection {
}
