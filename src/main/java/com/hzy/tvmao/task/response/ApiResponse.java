/*
 * Holds the outcome of an API task: a response code, message, decoded data and optionally raw
 * bytes, filled from an ApiResult or given directly; success means code 1.
 */
package com.hzy.tvmao.task.response;

import com.hzy.tvmao.model.legacy.api.ApiResult;

import java.util.List;

public class ApiResponse {

	/**
	 * 任务的标识
	 */
	private String taskKey;
	
	/**
	 * 响应编码
	 */
	private int respCode;
	
	/**
	 * 响应信息的附加消息
	 */
	private String respMsg;

	/**
	 * 原始数据
	 */
	private byte[] rawData = null;

	/**
	 * 响应结果
	 */
	private Object data = null;

	private List<?> items = null;

	/**
	 * Only the code is set; message and data stay null.
	 */
	public ApiResponse(int statusCode) {
		this.respCode = statusCode;
	}

	public ApiResponse(int respCode,String msg,Object data) {
		this.respCode = respCode;
		this.respMsg = msg;
		this.data = data;
	}

	public ApiResponse(ApiResult<?> result) {
		if (result != null) {
			respCode = result.code;
			respMsg = result.message;
			data = result.data;
			rawData = result.rawData;
		}
		else {
			// A missing result gets code 0, so isSuccess returns false.
			respCode = 0;
			respMsg = "null was responsed";
		}
	}

	/**
	 * taskKey is only set here and only read by toString.
	 */
	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public int getRespCode() {
		return respCode;
	}

	public String getRespMsg() {
		return respMsg;
	}

	public Object getData(){
		return data;
	}

	public boolean isSuccess(){
		return respCode == 1;
	}

	@Override
	public String toString() {
		return "ModelBean [ taskKey=" + taskKey + ", respCode=" + respCode 
				+ ", respMsg=" + respMsg + ", data=" + data + "]";
	}

}
