package com.ibm.workplace.noteswc.util;

public class CaiUrl {
}
