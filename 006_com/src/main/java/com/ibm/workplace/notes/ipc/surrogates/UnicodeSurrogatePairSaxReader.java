package com.ibm.workplace.notes.ipc.surrogates;

public class UnicodeSurrogatePairSaxReader {
}
