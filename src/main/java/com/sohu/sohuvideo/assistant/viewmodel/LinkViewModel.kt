/*
 * Asks the link API for the current user's link state, or applies for a link, inside coroutines
 * bound to this ViewModel. Each response goes to its own LiveData for observers. Both calls first
 * resolve the user id and do nothing when it is null. Failures are logged and nothing is posted.
 */
package com.sohu.sohuvideo.assistant.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sohu.sohuvideo.assistant.model.ApplyLinkModel
import com.sohu.sohuvideo.assistant.model.CheckLinkStateModel
import com.sohu.sohuvideo.assistant.net.ApiUtil
import com.sohu.sohuvideo.assistant.system.UserInfoManager
import kotlinx.coroutines.launch
import app.log.AppLog
import retrofit2.HttpException

class LinkViewModel : ViewModel() {

    val checkLinkStateLiveData = MutableLiveData<CheckLinkStateModel>()
    val applyLinkLiveData = MutableLiveData<ApplyLinkModel>()

    /**
     * The API client is built on first use, by whichever call runs first.
     */
    private val sohuApi by lazy {
        ApiUtil.getLinkApi()
    }

    fun applyLink() {
        val lid = getCurrentUserId()
        if (lid != null) {
            viewModelScope.launch {
                try {
                    val response = sohuApi.applyLink(lid)
                    // Setting value directly works because viewModelScope runs on the main thread.
                    applyLinkLiveData.value = response
                } catch (e: Exception) {
                    AppLog.e(e.message)

                }
            }
        }
    }

    fun checkLink() {
        val lzId = getCurrentUserId()
        if (lzId != null) {
            viewModelScope.launch {
                try {
                    // A fixed version string is sent with the user id.
                    val response = sohuApi.checkLink(lzId, "2.2.40")
                    checkLinkStateLiveData.value = response
                } catch (e: Exception) {
                    AppLog.e(e.message)
                    if (e is HttpException) {

                    } else {
                    }
                }
            }
        }
    }

    /**
     * Returns null when there is no user or userId, or when reading or converting the id throws,
     * so callers skip the request.
     */
    private fun getCurrentUserId(): Long? {
        return try {
            return UserInfoManager.getUserInfo().user?.userId?.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.e(e.message)
            return null
        }
    }

}
