package com.ibm.workplace.noteswc.swt;

public interface NotesSashControl {
}
