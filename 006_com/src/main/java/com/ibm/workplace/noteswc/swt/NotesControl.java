package com.ibm.workplace.noteswc.swt;

public class NotesControl {
}
