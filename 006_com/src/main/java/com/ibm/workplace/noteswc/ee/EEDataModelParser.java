package com.ibm.workplace.noteswc.ee;

public class EEDataModelParser {
}
