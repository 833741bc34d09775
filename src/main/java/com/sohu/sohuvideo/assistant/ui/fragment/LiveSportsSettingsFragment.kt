/*
 * Edits the live-sports room ID, account ID and display checkboxes, and submits them as a
 * LiveSportsUserSettingsInfo through a LiveSportsViewModel shared with the host activity. onCreate
 * fetches the view model and onCreateView inflates the binding. onViewCreated then runs initView,
 * initListener and observerData in that order, so values restored in initView do not fire
 * listeners that are only added later. Every text watcher and checkbox listener funnels into
 * updateSaveButtonStatus, which picks the save button's label and enabled state. A save click
 * validates input, shows a loading dialog and sends the request, and the saveResultEvent observer
 * dismisses that dialog and reports the status.
 */
package com.sohu.sohuvideo.assistant.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.toast.ToastUtils
import app.util.DeviceConstants
import app.util.NetworkUtil as NetworkStats
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.FragmentLiveSportsSettingsBinding
import com.sohu.sohuvideo.assistant.model.LiveSportsUserSettingsInfo
import com.sohu.sohuvideo.assistant.ui.base.BaseFragment
import com.sohu.sohuvideo.assistant.ui.listener.ClickProxy
import com.sohu.sohuvideo.assistant.viewmodel.LiveSportsViewModel

class LiveSportsSettingsFragment : BaseFragment() {
    /**
     * Nullable so onDestroyView can release the view hierarchy. Callbacks therefore read it
     * through ?. or let.
     */
    private var viewBinding: FragmentLiveSportsSettingsBinding? = null
    private lateinit var viewModel: LiveSportsViewModel

    /**
     * Kept as a field, unlike the style watchers, so onDestroyView can remove this same instance.
     */
    private val roomIdTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            updateSaveButtonStatus()
        }

    }

    private val userIdTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            updateSaveButtonStatus()
        }

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        observerData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentLiveSportsSettingsBinding.inflate(layoutInflater)
        return viewBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding?.etLiveRoomId?.removeTextChangedListener(roomIdTextWatcher)
        viewBinding?.etSohuId?.removeTextChangedListener(userIdTextWatcher)
        viewBinding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so roomId, settingsInfo and saveResultEvent are whatever that
        // activity's LiveSportsViewModel holds. This must run before onViewCreated reads the
        // lateinit viewModel.
        viewModel = ViewModelProvider(requireActivity())[LiveSportsViewModel::class.java]
    }


    private fun initView() {
        // On a fresh view the fields are still empty here, so the button starts disabled. The
        // restore branch below may then overwrite it.
        updateSaveButtonStatus(false)
        viewBinding?.let {
            val mode = DeviceConstants.getModel(requireContext())
            it.footerLabel.text = mode

            it.tertiaryLabel.text = getString(R.string.live_sports_setting_tip, viewModel.roomId)

            if (context != null) {
                val version = DeviceConstants.getAppVersionName(requireContext())
                it.primaryLabel.text = getString(R.string.live_sports_setting_version, version)
            }

            // These two boxes cannot be toggled by the user, but their checked state is still read
            // on save.
            it.fifthCheckBox.isEnabled = false
            it.secondCheckBox.isEnabled = false
            // Restores stored settings. Watchers are not attached yet, so setText does not restyle
            // the fields, and the style is applied explicitly below.
            if (viewModel.settingsInfo != null) {
                viewModel.settingsInfo?.let { info ->
                    it.etLiveRoomId.setText(info.roomId)
                    it.etSohuId.setText(info.userId)
                    it.firstCheckBox.isChecked = info.isShowDistance
                    it.fourthCheckBox.isChecked = info.isShowPace
                    it.thirdCheckBox.isChecked = info.isShowTrace

                    // With stored settings the button starts as saved and disabled, until an edit
                    // re-evaluates it through updateSaveButtonStatus.
                    it.titleView.setText(R.string.btn_saved)
                    it.titleView.isEnabled = false

                    updateEditTextStyle(it.etLiveRoomId)
                    updateEditTextStyle(it.etSohuId)
                }
            } else {
                // Without stored settings, these three boxes default to checked.
                it.firstCheckBox.isChecked = true
                it.fourthCheckBox.isChecked = true
                it.thirdCheckBox.isChecked = true
            }
        }

    }

    private fun initListener() {
        viewBinding?.apply {
            setEditTextStyleWatch(etLiveRoomId)
            setEditTextStyleWatch(etSohuId)

            // Copies the view model's roomId, not the edited field, to the clipboard. If no
            // ClipboardManager is obtained, the copy is skipped but the toast still shows.
            secondaryLabel.setOnClickListener {
                val clipboardManager =
                    context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val din = viewModel.roomId
                val clipData = ClipData.newPlainText("liveSportsDId", din)
                clipboardManager?.setPrimaryClip(clipData)
                context?.let {
                    ToastUtils.showToast(it, "复制成功")
                }
            }

            titleView.setOnClickListener(ClickProxy {
                // Both IDs are trimmed, so whitespace-only input counts as empty. It is rejected
                // with a toast before any loading dialog or request.
                val roomId = viewBinding?.etLiveRoomId?.text?.toString()?.trim()
                val userId = viewBinding?.etSohuId?.text?.toString()?.trim()

                if (roomId.isNullOrEmpty()) {
                    context?.let {
                        ToastUtils.showToast(it, "请输入直播间ID")
                    }
                    return@ClickProxy
                }
                if (userId.isNullOrEmpty()) {
                    context?.let {
                        ToastUtils.showToast(it, "请输入视频账号ID")
                    }
                    return@ClickProxy
                }
                // Only the saveResultEvent observer dismisses this dialog, whatever status comes
                // back.
                showLoadingDialog()

                val info = LiveSportsUserSettingsInfo()
                // Local wall-clock time in milliseconds at the moment of the click.
                info.timeStamp = System.currentTimeMillis()
                info.userId = userId
                info.roomId = roomId

                viewBinding?.let {
                    info.isShowDistance = it.firstCheckBox.isChecked
                    info.isShowPace = it.fourthCheckBox.isChecked
                    info.isShowSteps = it.fifthCheckBox.isChecked
                    info.isShowHeartRate = it.secondCheckBox.isChecked
                    info.isShowTrace = it.thirdCheckBox.isChecked
                }

                viewModel.sendSaveUserInfoRequest(info)
            })

            etLiveRoomId.addTextChangedListener(roomIdTextWatcher)
            etSohuId.addTextChangedListener(userIdTextWatcher)

            // Any toggle re-evaluates the button with isSettings true, so a form shown as saved
            // becomes savable again.
            firstCheckBox.setOnCheckedChangeListener { _, _ ->
                updateSaveButtonStatus()
            }
            fourthCheckBox.setOnCheckedChangeListener { _, _ ->
                updateSaveButtonStatus()
            }
            fifthCheckBox.setOnCheckedChangeListener { _, _ ->
                updateSaveButtonStatus()
            }
            secondCheckBox.setOnCheckedChangeListener { _, _ ->
                updateSaveButtonStatus()
            }
            thirdCheckBox.setOnCheckedChangeListener { _, _ ->
                updateSaveButtonStatus()
            }
        }
    }

    private fun observerData() {
        // Bound to viewLifecycleOwner, so results are not delivered here after onDestroyView. A
        // null state falls into the else branch.
        viewModel.saveResultEvent.observe(viewLifecycleOwner) { state ->
            dismissLoadingDialog()
            when (state?.status) {
                1002, 1003 -> {
                    context?.let {
                        ToastUtils.showToastRes(it, R.string.live_sports_room_id_tip)
                    }
                }

                200 -> {
                    ToastUtils.showToast(context, "保存成功")
                    // Passing false returns a form marked isSaved to the disabled saved label.
                    // Otherwise the save label stays, enabled only if both fields are filled.
                    updateSaveButtonStatus(false)
                }

                -70985 -> {
                    // For this status the message depends on connectivity: a failure toast when
                    // connected, the offline message otherwise.
                    if (NetworkStats.isNetworkConnected(context)) {
                        context?.let {
                            ToastUtils.showToast(it, "保存失败")
                        }
                    } else {
                        ToastUtils.showToastRes(context, R.string.network_offline_msg)
                    }
                }

                else -> {
                    context?.let {
                        ToastUtils.showToast(it, "保存失败")
                    }
                }
            }
        }
    }


    /**
     * The anonymous watcher is not stored, so it stays attached to the field and restyles it after
     * every edit.
     */
    private fun setEditTextStyleWatch(d: EditText) {
        d.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateEditTextStyle(d)
            }
        })
    }

    private fun settingsIsChanged(
        info: LiveSportsUserSettingsInfo,
        roomId: String,
        userId: String
    ): Boolean {
        if (roomId != info.roomId) return true
        if (userId != info.userId) return true
        viewBinding?.let {
            if (info.isShowDistance != it.firstCheckBox.isChecked) return true
            if (info.isShowPace != it.fourthCheckBox.isChecked) return true
            if (info.isShowSteps != it.fifthCheckBox.isChecked) return true
            if (info.isShowHeartRate != it.secondCheckBox.isChecked) return true
            if (info.isShowTrace != it.thirdCheckBox.isChecked) return true
        }
        return false
    }

    /**
     * Empty text gets 15sp normal and any other text 16sp bold. A lone space counts as non-empty
     * here, unlike the trimmed checks elsewhere.
     */
    private fun updateEditTextStyle(text: EditText) {
        val inputText = text.text.toString()
        if (inputText.isEmpty()) {
            text.textSize = 15f
            text.setTypeface(null, Typeface.NORMAL)
        } else {
            text.textSize = 16f
            text.setTypeface(null, Typeface.BOLD)
        }
    }

    /**
     * The label and state come from the stored settings' isSaved flag, the trimmed inputs and
     * isSettings. Example: with isSaved true, both fields filled and isSettings true, the button
     * shows the save label and is enabled. Clearing one field then switches it to the saved label,
     * disabled. When isSaved is false or settingsInfo is null, isSettings is ignored: the label is
     * save and the button is enabled exactly when both trimmed fields are non-blank.
     */
    private fun updateSaveButtonStatus(isSettings: Boolean = true) {
        viewBinding?.apply {
            val inputRoomId = etLiveRoomId.text.toString().trim()
            val inputUserId = etSohuId.text.toString().trim()

            val info = viewModel.settingsInfo
            val enabled = inputRoomId.isNotBlank() && inputUserId.isNotBlank()
            if (info?.isSaved == true) {
                if (isSettings && enabled) {
                    titleView.setText(R.string.setting_save)
                    titleView.isEnabled = true
                } else {
                    titleView.setText(R.string.btn_saved)
                    titleView.isEnabled = false
                }
            } else {
                titleView.setText(R.string.setting_save)
                titleView.isEnabled = enabled
            }
        }
    }

}
