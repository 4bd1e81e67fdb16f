/*
 * Static helpers around ApiClient statistics: a status check and a blocking submit return the
 * call's isSuccess flag, while the async variant hands a StatisticsTask to BackgroundExecutor and
 * returns at once.
 */
package com.hzy.tvmao.statistics;

import com.hzy.tvmao.BackgroundExecutor;
import com.hzy.tvmao.model.legacy.api.ApiClient;

import java.io.IOException;

/**
 * 统计工具类
 *
 */
public class StatisticsUtil {

	public StatisticsUtil() {
		super();
	}

	/**
	 * 激活统计
	 * @return true 成功
	 */
	public static boolean isStatisticsEnabled() throws IOException {// 激活统计
		final boolean result = ApiClient.checkStatus().isSuccess();
		if (result) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 提交统计（extra 不会被提交）
	 * @return true 统计成功
	 * @throws java.io.IOException
	 */
	public static boolean submitStatistic(String category, String action,
			String extra, String label) throws IOException {
		final boolean result = ApiClient.sendStatistic(category,action,label).isSuccess();
		if (result) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * submits a statistic in the background
	 */
	public static void reportStatisticAsync(String category, String action,
			String label) {
		// Returns before the request runs, so callers never see the outcome; StatisticsTask only
		// logs it.
		BackgroundExecutor.execute(new StatisticsTask(category, action, label));
	}

}
