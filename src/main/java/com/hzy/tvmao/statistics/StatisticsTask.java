/*
 * Runnable that sends one category/action/label statistic through ApiClient on whichever thread
 * runs it, logging the success flag.
 */
package com.hzy.tvmao.statistics;

import com.hzy.tvmao.model.legacy.api.ApiClient;
import com.hzy.tvmao.utils.LogUtil;

/**
 * 进行统计的线程类
 *
 */
class StatisticsTask implements Runnable {

	private final String category;
	private final String action;
	private final String label;
	

	StatisticsTask(String category, String action,
			String label) {
		this.category = category;
		this.action = action;
		this.label = label;
	}

	@Override
	public void run() {
		
		// Failure is only logged; nothing is retried or passed back.
		final boolean result = ApiClient.sendStatistic(category,action,label).isSuccess();
		
		LogUtil.d("statistical result is " + result);
		
	}

}
