package com.belrefen.auth.task;

import com.belrefen.login.task.BindGdStudentTask;
import com.belrefen.util.task.TaskCallback;

/**
 * Binds a student by login (account, password) or register (phone, code): the bindGdStudent
 * request, under the name the account login presenter uses.
 */
public class BindStudentTask extends BindGdStudentTask {

	public BindStudentTask(TaskCallback tcb, short taskID) {
		super(tcb, taskID);
	}
}
