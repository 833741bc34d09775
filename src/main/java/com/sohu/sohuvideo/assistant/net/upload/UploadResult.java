/*
 * Lists the outcomes of a whole upload; ReadPartResult.toUploadResult maps read outcomes onto this
 * enum's success, missing-file and read-error values.
 */
package com.sohu.sohuvideo.assistant.net.upload;

public enum UploadResult {
	/** 上传成功 */
	UPLOAD_RESULT_SUCCESS,
	/** 上传失败-网络异常 */
	UPLOAD_RESULT_FAIL_NET,
	/** 上传失败-服务器拒绝 */
	UPLOAD_RESULT_FAIL_SERVER_ERROR,
	/** 暂停上传 */
	UPLOAD_RESULT_PAUSED,
	UPLOAD_RESULT_CANCELED,
	UPLOAD_RESULT_NOT_ALLOW_MOBILE,
	/** 上传文件不存在 */
	UPLOAD_RESULT_FILE_NOT_EXISTS,
	/** 读取文件异常，导致的上传失败 */
	UPLOAD_RESULT_FILE_READ_ERROR,
	/** 上传中 */
	UPLOAD_RESULT_UPLOADING,
	/** 同一时间相同文件上传过于频繁 */
	UPLOAD_RESULT_SAME_FILE_TOO_MUCH
}
