package com.ibm.workplace.noteswc.util;

public interface PerformanceDataLogger {
}
