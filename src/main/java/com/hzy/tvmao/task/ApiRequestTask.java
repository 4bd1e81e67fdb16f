/*
 * Task that queries ApiClient by category, text and page size and wraps the result in an
 * ApiResponse.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.legacy.api.ApiClient;
import com.hzy.tvmao.model.legacy.api.ApiResult;
import com.hzy.tvmao.task.response.ApiResponse;

class ApiRequestTask extends TaskManager.Task {

	private final String queryText;
	private final int categoryId;
	private final int pageSize;

	ApiRequestTask(TaskFactory owner, TaskManager manager,
                   TaskManager.Listener listener, String taskKey,
			int categoryId, String queryText,int pageSize) {
		// TaskManager.Task is an inner class, so the manager instance must be supplied as its
		// enclosing instance.
		manager.super(listener, taskKey);
		this.owner = owner;
		this.categoryId = categoryId;
		this.queryText = queryText;
		this.pageSize = pageSize;
	}


	@Override
	protected ApiResponse buildResponse() {
		final ApiResult<?> result = ApiClient.query(categoryId, queryText,pageSize);
		// Only code, message and data are copied; rawData stays null.
		return new ApiResponse(result.code,result.message,result.data);
	}


    final TaskFactory owner;


}
