/*
 * Wraps the outcome of one part upload in a public result value, which SliceUploadManager sets
 * from the file read, the server's response or a missing response.
 */
package com.sohu.sohuvideo.assistant.net.upload;

/**
 * 上传结果
 */
public class UploadPartResult {

	public enum Result {
		UPLOAD_PART_READ_FILE_ERROR,
		/** 上传成功 */
		UPLOAD_PART_RESULT_SUCCESS,
		/** 上传失败-网络异常 */
		UPLOAD_PART_RESULT_FAIL_NET,
		/** 上传失败-服务器拒绝 */
		UPLOAD_PART_RESULT_FAIL_SERVER_ERROR,
		/** 暂停上传 */
		UPLOAD_PART_RESULT_PAUSED,
		UPLOAD_PART_RESULT_CANCELED,
		UPLOAD_PART_RESULT_NOT_ALLOW_MOBILE
	}

	/** 上传结果 */
	public Result result;

	public UploadPartResult(Result result) {
		this.result = result;
	}

	public void setMessage(String msg) {
	}

}
