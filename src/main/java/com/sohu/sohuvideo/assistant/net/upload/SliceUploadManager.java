/*
 * Uploads a file as numbered byte-range parts and resumes from each part's saved status.
 * uploadParts checks the task and the file, then opens one RandomAccessFile that every part
 * shares. It skips parts already marked uploaded and sends each remaining part to
 * readPartAndUpload, which reads the range with readPart and hands the bytes to uploadPart.
 * uploadPart signs the query, retries sendPart up to maxRetryCount extra times, and saves the
 * part's final status through PPtConvertDbManager. Network connectivity and the canceled flag are
 * checked before each pending part; if either fails, the file is closed and the run returns.
 */
package com.sohu.sohuvideo.assistant.net.upload;

import app.convert.PPtConvertDbManager;
import app.convert.PPtConvertTask;
import app.convert.UploadPartBean;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohuvideo.assistant.model.MessageModel;
import com.sohu.sohuvideo.assistant.net.upload.ReadResult.ReadPartResult;
import com.sohu.sohuvideo.assistant.system.AppInfo;
import com.sohu.sohuvideo.assistant.util.HashEncrypt;
import com.sohu.sohuvideo.sdk.android.tools.DeviceConstants;

import com.sohu.sohuvideo.assistant.util.Md5Util;
import app.util.NetworkUtil;
import app.util.NoteFileUtils;
import app.util.SignParamBuilder;
import app.util.TextUtil;

import app.log.AppLog;

import app.toast.ListUtils;

import app.upload.MessageUploader;
import app.upload.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

/**
 * 视频分片上传的类
 *
 */
public class SliceUploadManager {

    private static final String LOG_TAG = "SliceUploadManager";

    /**
     * 最大重试次数
     */
    public static int maxRetryCount = 2;

    /**
     * Set by cancel(), possibly from another thread, and volatile so that the upload loop sees the
     * change. No method here sets it back to false, so once a manager is canceled, every later
     * uploadParts call on it stops at its first pending part.
     */
    public volatile boolean canceled;

    /**
     * 读取上传的数据
     */
    public final ReadResult readPart(
            UploadPartBean uploadPartBean,
            RandomAccessFile raf) {
        // The seek and readFully pair moves the shared file pointer, so holding the manager's lock
        // stops concurrent callers on the same manager from interleaving their seeks.
        synchronized (this) {
            ReadResult readResult = new ReadResult();
            try {
                long fileLength;
                fileLength = raf.length();
                // The start must lie within 0..fileLength and the inclusive end below fileLength. A part outside that range is
                // reported as EOF, which readPartAndUpload turns into READ_FILE_ERROR.
                if (uploadPartBean.getStartPos() < 0 || uploadPartBean.getStartPos() > fileLength || uploadPartBean.getEndPos() < 0 || uploadPartBean.getEndPos() >= fileLength) {
                    AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress readPart: 分片数据位置错误 partNo = " + uploadPartBean.getPartNo() + " ,startPos = " + uploadPartBean.getStartPos() + " ,endPos = " + uploadPartBean.getEndPos() + " ,fileLength = " + fileLength);
                    readResult.setStatus(ReadPartResult.READ_PART_RESULT_EOF);
                    return readResult;
                } else {
                    raf.seek(uploadPartBean.getStartPos());
                    // endPos is inclusive: startPos 0 and endPos 1023 give 1024 bytes. If startPos
                    // is past endPos, the size is negative, and the array allocation throws into
                    // the catch below, which reports READ_EXCEPTION.
                    int bytesRead = (int) (uploadPartBean.getEndPos() - uploadPartBean.getStartPos() + 1);
                    byte[] bytes = new byte[bytesRead];
                    raf.readFully(bytes, 0, bytesRead);
                    AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress readPart: 读取分片数据 partNo = " + uploadPartBean.getPartNo() + " ,startPos = " + uploadPartBean.getStartPos() + " ,endPos = " + uploadPartBean.getEndPos() + " ,fileSize = " + fileLength + " ,partSize = " + bytesRead + "/" + uploadPartBean.getSize());
                    readResult.setStatus(ReadPartResult.READ_PART_RESULT_SUCCESS);
                    readResult.setData(bytes);
                    // The offset is the start of the payload within data, not within the file; the
                    // whole array is the payload, so the offset is 0.
                    readResult.setOffset(0);
                    readResult.setSize(bytesRead);
                }
            } catch (Exception e) {
                AppLog.logDebugWithTrace(LOG_TAG, "note_file_convert_progress readPart", e);
                // This closes the handle that uploadParts shares across parts, so any later
                // readPart on it also lands in this catch with READ_EXCEPTION.
                closeQuietly(raf);
                readResult.setStatus(ReadPartResult.READ_PART_RESULT_READ_EXCEPTION);
            }
            return readResult;
        }

    }

    /**
     * read & upload = part unit
     */
    public final UploadPartResult readPartAndUpload(Context context, PPtConvertTask pPtConvertTask, UploadPartBean part,
                                               RandomAccessFile raf, long minUploadSize) {
        //read
        ReadResult readResult = readPart(part, raf);
        ReadPartResult status = readResult.getStatus();
        AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress readPartAndUpload Read Result: " + status);
        // Only a successful read goes on to the network. EOF (a range outside the file) and read
        // exceptions both come back as UPLOAD_PART_READ_FILE_ERROR, and EOF is also logged as an
        // error.
        if (status == ReadPartResult.READ_PART_RESULT_SUCCESS) {
            return uploadPart(context, pPtConvertTask, part, readResult);
        } else if (status == ReadPartResult.READ_PART_RESULT_EOF) {
            AppLog.logErrorTagged(LOG_TAG, "note_file_convert_progress readPartAndUpload  Upload Finish File Eof");
        }
        return new UploadPartResult(UploadPartResult.Result.UPLOAD_PART_READ_FILE_ERROR);
    }


    public void cancel() {
        // Only raises the flag: a part that is already being sent is not interrupted, and
        // uploadParts stops at its next pending part.
        canceled = true;
    }

    /**
     * 上传文件的一部分
     */
    public final UploadPartResult uploadPart(Context context, PPtConvertTask pPtConvertTask, UploadPartBean part, ReadResult readResult) {
        String uploadUrl = pPtConvertTask.getUploadUrl();
        long remoteId = pPtConvertTask.getRemoteId();
        String deviceId = AppInfo.Companion.getDeviceIdOrCreate();
        long ts = System.currentTimeMillis();
        String svsver = DeviceConstants.getAppVersion(context);
        // The MD5 is taken over the whole data array, which readPart sizes exactly to the part,
        // and it is sent as partFileSig.
        String md5 = Md5Util.md5OfBytes(readResult.getData());
        //数字签名
        ListUtils urlBuilder = new ListUtils(uploadUrl);
        // Every parameter added from here to putString("svsver") is both sent and signed, so
        // adding or changing one here changes the signature input.
        urlBuilder.putLong("id", remoteId);
        urlBuilder.putString("did", deviceId);
        urlBuilder.putLong("ts", ts);
        urlBuilder.putInt("partNo", part.getPartNo());
        urlBuilder.putString("partFileSig", md5);
        urlBuilder.putString("svsver", svsver);

        Map<String, String> sigMap = urlBuilder.toMap();
        // The signature input is taken before the signature parameter itself is added: the
        // parameters are sorted into a query string together with the sign key, and that string's
        // MD5 becomes the signature.
        String params = SignParamBuilder.INSTANCE.buildSortedQuery(sigMap, "YOUR_SIGN_KEY");
        //数字签名
        String signature = HashEncrypt.encrypt(HashEncrypt.CryptType.MD5, params);
        urlBuilder.putString("signature", signature);
        //发送请求
        AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadPart: 开始上传分片, 分片编号 = " + part.getPartNo());
        // The counter holds the number of failed attempts. With maxRetryCount 2 the loop runs
        // while it is 0, 1 or 2, so a part is sent at most three times.
        int currentRetryCount = 0;
        // maxRetryCount must be at least 0; otherwise the loop never runs and result is still null
        // when it is read below.
        UploadPartResult result = null;
        while (currentRetryCount <= maxRetryCount) {
            //发送请求
            result = sendPart(urlBuilder, readResult, part);
            if (result.result == UploadPartResult.Result.UPLOAD_PART_RESULT_SUCCESS) {
                AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadPart: 分片上传成功, 分片编号 = " + part.getPartNo());
                break;
            }
            currentRetryCount++;
            AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadPart: 分片上传失败, 分片编号 = " + part.getPartNo() + ", 该分片当前上传总次数 " + currentRetryCount + ", 失败信息 " + result.toString());
        }
        // Upload status 2 marks a part that used up its attempts, and 1 marks a part that was
        // sent; the record is saved in both cases. uploadParts skips only status 1, so a later run
        // given a status-2 part tries it again.
        if (result.result != UploadPartResult.Result.UPLOAD_PART_RESULT_SUCCESS) {
            AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadPart: 单个分片上传失败达到" + currentRetryCount + "次导致视频上传失败, 分片编号 = " + part.getPartNo());
            part.setUploadStatus(2);
            PPtConvertDbManager.getInstance(context).insertOrReplacePartsBean(part);
            return result;
        } else {
            part.setUploadStatus(1);
            PPtConvertDbManager.getInstance(context).insertOrReplacePartsBean(part);
            return result;
        }
    }

    /**
     * 发送请求
     */
    public final UploadPartResult sendPart(ListUtils urlBuilder, ReadResult readResult, UploadPartBean part) {
        byte[] readData = readResult.getData();
        int len = readResult.getSize();
        long offset = readResult.getOffset();
        String url = urlBuilder.getUrl();
        // The form key is the part number prefixed with partPPT; for example, part 3 is sent as
        // partPPT3.
        String key = "partPPT" + part.getPartNo();
        //上传
        MessageModel messageModel = MessageUploader.uploadBytes(
                url,
                readData,
                key,
                len);
        // A null response counts as a network failure and any status other than 200 as a server
        // failure; only 200 counts as success.
        if (messageModel != null) {
            if (messageModel.getStatus() == 200) {
                AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadPart : 分片上传成功 分片编号" + part.getPartNo());
                return new UploadPartResult(UploadPartResult.Result.UPLOAD_PART_RESULT_SUCCESS);
            } else {
                AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadPart: 上传分片失败，返回结果status = " + messageModel.getStatus() + "message = " + messageModel.getMessage() + ", 分片编号=" + part.getPartNo());
                UploadPartResult uploadPartResult = new UploadPartResult(UploadPartResult.Result.UPLOAD_PART_RESULT_FAIL_SERVER_ERROR);
                uploadPartResult.setMessage(messageModel.getMessage());
                return uploadPartResult;
            }
        } else {
            AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadPart: 上传分片失败，返回结果为null 分片编号=" + part.getPartNo());
            return new UploadPartResult(UploadPartResult.Result.UPLOAD_PART_RESULT_FAIL_NET);
        }
    }


    public void uploadParts(final Context context, PPtConvertTask pPtConvertTask, List<UploadPartBean> partBeanList, final ProgressCallback callback) {
        AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadParts start");
        // Resets MessageUploader's own cancel flag at the start of each run; this manager's
        // canceled field is left as it is.
        MessageUploader.setCancelFlag(false);
        UploadPartResult.Result status = null;
        String originalFilePath = NoteFileUtils.instance.getOriginalFilePath(pPtConvertTask);
        File file = new File(originalFilePath);
        // Each failed check ends the run without calling the callback and records an error code on
        // the task: -12 for an unusable file, -4 for no parts, -13 for a blank upload URL, and -6
        // if the file cannot be opened.
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadParts 文件不可用 exists = " + file.exists() + " ,isFile = " + file.isFile() + " ,canRead = " + file.canRead() + " ,filePath = " + originalFilePath);
            pPtConvertTask.setErrorStatus(-12);
            return;
        }
        if (partBeanList == null || partBeanList.isEmpty()) {
            AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadParts 分片数据为空 ");
            pPtConvertTask.setErrorStatus(-4);
            return;
        }
        if (TextUtil.isBlank(pPtConvertTask.getUploadUrl())) {
            AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadParts 上传地址为空");
            pPtConvertTask.setErrorStatus(-13);
            return;
        } else {
            AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadPart 上传地址为: " + pPtConvertTask.getUploadUrl());
        }
        long minUploadSize = System.currentTimeMillis();
        RandomAccessFile raf = null;
        try {
            // One read-only handle serves every part, and each readPart seeks to its own start, so
            // the parts need not be in file order.
            raf = new RandomAccessFile(file, "r");
        } catch (Exception e) {
            AppLog.logErrorWithThrowable(LOG_TAG, "note_file_convert_progress uploadParts", e);
            pPtConvertTask.setErrorStatus(-6);
            return;
        }
        // Progress counts parts that were already uploaded: with 10 parts of which 4 have status
        // 1, the first new success reports 5 of 10.
        int totalPartSize = partBeanList.size();
        int completeSize = 0;
        for (UploadPartBean uploadPartBean : partBeanList) {
            if (uploadPartBean != null && uploadPartBean.getUploadStatus() == 1) {
                completeSize++;
            }
        }
        AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadParts 共 " + totalPartSize + " 个分片，已上传完成 " + completeSize + " 个分片");

        for (int i = 0; i < totalPartSize; i++) {
            UploadPartBean uploadPartBean = partBeanList.get(i);
            if (partBeanList.get(i).getUploadStatus() == 1) {
                AppLog.logDebugTagged(LOG_TAG, "note_file_convert_progress uploadParts 分片已经上传成功 partNo = " + uploadPartBean.getPartNo() + " ,startPos = " + uploadPartBean.getStartPos() + " ,endPos = " + uploadPartBean.getEndPos());
            } else {
                // Network and cancel are checked only before a pending part, not before skipped
                // ones. If either check fails, the run closes the file and returns without an
                // error status, leaving the remaining parts for a later run.
                if (NetworkUtil.instance.isNetworkConnected(context) && !canceled) {
                    UploadPartResult uploadPartResult = readPartAndUpload(context, pPtConvertTask, uploadPartBean, raf, minUploadSize);
                    status = uploadPartResult.result;

                    // After a network or server failure the loop moves on to the next part without
                    // setting an error status. A read error sets -6, but the loop still continues,
                    // so one run can end with parts that were not uploaded.
                    if (status == UploadPartResult.Result.UPLOAD_PART_RESULT_SUCCESS) {
                        completeSize++;
                        callback.onProgress(completeSize, totalPartSize);
                    } else if (status == UploadPartResult.Result.UPLOAD_PART_RESULT_FAIL_NET) {
                        // 继续处理下一个分片
                    } else if (status == UploadPartResult.Result.UPLOAD_PART_RESULT_FAIL_SERVER_ERROR) {
                        // 继续处理下一个分片
                    } else if (status == UploadPartResult.Result.UPLOAD_PART_READ_FILE_ERROR) {
                        pPtConvertTask.setErrorStatus(-6);
                    }
                } else {
                    closeQuietly(raf);
                    return;
                }
            }
        }
        // Reached once every part has been visited, whatever the outcomes; only the part statuses
        // and the task's error status show whether all parts were uploaded.
        closeQuietly(raf);
    }

    /**
     * Expects a non-null file; a failure to close is only logged.
     */
    public final void closeQuietly(RandomAccessFile raf) {
        try {
            raf.close();
        } catch (IOException e) {
            LogUtils.e(LOG_TAG, e.getMessage(), e);
        }
    }





}
