package com.ibm.amw.rme.impl;
public class Engine {}
