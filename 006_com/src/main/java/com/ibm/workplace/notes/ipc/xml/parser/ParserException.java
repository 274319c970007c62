package com.ibm.workplace.notes.ipc.xml.parser;

public class ParserException extends Exception {
}
