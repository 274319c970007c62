package com.ibm.workplace.noteswc.transaction;

public interface NotesTransactionService {
}
