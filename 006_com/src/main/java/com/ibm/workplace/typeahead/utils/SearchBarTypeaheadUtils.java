package com.ibm.workplace.typeahead.utils;

public interface SearchBarTypeaheadUtils {
}
