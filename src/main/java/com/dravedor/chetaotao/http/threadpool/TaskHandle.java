package com.dravedor.chetaotao.http.threadpool;

/**
 * Handle of a task started by ConnectionTask.sendTaskReq. The request itself cancels the task.
 */
public class TaskHandle {
}
