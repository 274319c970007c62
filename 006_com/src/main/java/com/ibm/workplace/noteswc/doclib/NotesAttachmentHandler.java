package com.ibm.workplace.noteswc.doclib;

public interface NotesAttachmentHandler {
}
