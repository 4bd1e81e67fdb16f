/*
 * Task that fetches a program's detail for a day offset from ApiClient, wrapped in an ApiResponse.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.legacy.api.ApiClient;
import com.hzy.tvmao.model.legacy.api.ApiResult;
import com.hzy.tvmao.task.response.ApiResponse;
import com.kookong.app.data.ProgramDetailData;

class ProgramDetailTask extends TaskManager.Task {


	private final String programId;
	private final short dayOffset;

	ProgramDetailTask(TaskFactory owner, TaskManager manager,
                   TaskManager.Listener listener, String taskKey, String programId, short dayOffset) {
		// manager becomes the enclosing instance of this inner Task subclass.
		manager.super(listener, taskKey);
		this.owner = owner;
		this.programId = programId;
		this.dayOffset = dayOffset;
	}

    @Override
	protected ApiResponse buildResponse() {
		final ApiResult<ProgramDetailData> result = ApiClient.getProgramDetail(programId, dayOffset);
		// This constructor also copies rawData and turns a null result into code 0.
		return new ApiResponse(result);
	}

    final TaskFactory owner;
}
