package com.ibm.workplace.notes.ipc.common.requests;

public class ExecuteCommandRequest {
}
