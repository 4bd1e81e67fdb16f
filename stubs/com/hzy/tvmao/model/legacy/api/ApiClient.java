package com.hzy.tvmao.model.legacy.api;

import com.kookong.app.data.ProgramDetailData;

/**
 * Stand-in for the Kookong (tvmao) IR code library: its web service (TV guide search, program details,
 * statistics). That service is not served here, so each call answers "not available" (code 0).
 */
public final class ApiClient {

    private static final String NOT_AVAILABLE = "service not available";

    private ApiClient() {
    }

    public static ApiResult<Object> query(int categoryId, String queryText, int pageSize) {
        return new ApiResult<>(0, NOT_AVAILABLE, null);
    }

    public static ApiResult<ProgramDetailData> getProgramDetail(String programId, short dayOffset) {
        return new ApiResult<>(0, NOT_AVAILABLE, null);
    }

    public static ApiResult<Object> sendStatistic(String category, String action, String label) {
        return new ApiResult<>(0, NOT_AVAILABLE, null);
    }

    public static ApiResult<Object> checkStatus() {
        return new ApiResult<>(0, NOT_AVAILABLE, null);
    }
}
