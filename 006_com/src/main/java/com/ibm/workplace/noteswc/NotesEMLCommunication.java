package com.ibm.workplace.noteswc;

public interface NotesEMLCommunication {
}
