/*
 * Holds the outcome of reading one byte range of a file for upload: the bytes, how many of them
 * are valid, where they start within the array, and a status. The nested status enum can also turn
 * a read outcome into a whole-upload result.
 */
package com.sohu.sohuvideo.assistant.net.upload;

public class ReadResult {

	public enum ReadPartResult {
		READ_PART_RESULT_SUCCESS,
		READ_PART_RESULT_EOF,
		READ_PART_RESULT_READ_EXCEPTION,
		READ_PART_RESULT_FILE_NON_EXISTS;
		
		/**
		 * EOF and a read exception both become FILE_READ_ERROR, so the returned value does not
		 * tell them apart; SUCCESS and the default branch both give SUCCESS.
		 */
		public UploadResult toUploadResult(){
			switch (this) {
			case READ_PART_RESULT_EOF:
				return UploadResult.UPLOAD_RESULT_FILE_READ_ERROR;
			case READ_PART_RESULT_FILE_NON_EXISTS:
				return UploadResult.UPLOAD_RESULT_FILE_NOT_EXISTS;
			case READ_PART_RESULT_READ_EXCEPTION:
				return UploadResult.UPLOAD_RESULT_FILE_READ_ERROR;
			case READ_PART_RESULT_SUCCESS:
				return UploadResult.UPLOAD_RESULT_SUCCESS;
			default:
				return UploadResult.UPLOAD_RESULT_SUCCESS;
			}
		}
	}
	
	public byte[] data;
	public int size;
	public long offset;
	public ReadPartResult status;
	public byte[] getData() {
		return data;
	}
	public int getSize() {
		return size;
	}
	public ReadPartResult getStatus() {
		return status;
	}
	public long getOffset() {
		return offset;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setStatus(ReadPartResult status) {
		this.status = status;
	}
	public void setOffset(long offset) {
		this.offset = offset;
	}
}
