package com.ibm.workplace.noteswc;

public class NotesWcDefaultJob {
}
