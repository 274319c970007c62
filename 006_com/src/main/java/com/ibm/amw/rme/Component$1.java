package com.ibm.amw.rme;
