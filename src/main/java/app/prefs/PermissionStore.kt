/*
 * Remembers, for each permission type, whether the app has already checked it, as a Boolean flag
 * in the "permission_id" MMKV store. Every flag reads false until its setter stores a value, and
 * the setters ignore the write result.
 */
package app.prefs

import com.tencent.mmkv.MMKV

class PermissionStore : BaseMmkvStore() {
    private object SingletonHolder {
        /**
         * Created on first access of instance. The holder's class initialization runs only once.
         */
        val instance = PermissionStore()
    }

    /**
     * Keys are fixed strings in the store, so renaming one leaves previously saved flags unread
     * under the old key.
     */
    private val micKey = "has_checked_microphone_permission"
    private val cameraKey = "has_checked_camera_permission"
    private val locationKey = "has_checked_location_permission"
    private val locationKeyAlt = "has_checked_location_permission"
    private val storageKey = "has_checked_storage_permission"
    private val contactsKey = "has_checked_contacts_permission"
    private val calendarKey = "has_checked_calendar_permission"

    override fun getMmkv(): MMKV? {
        return MMKV.mmkvWithID("permission_id")
    }

    fun isLocationAltChecked(): Boolean {
        return getBoolean(locationKeyAlt, false)
    }

    fun isCalendarChecked(): Boolean {
        return getBoolean(calendarKey, false)
    }

    fun isCameraChecked(): Boolean {
        return getBoolean(cameraKey, false)
    }

    fun isContactsChecked(): Boolean {
        return getBoolean(contactsKey, false)
    }

    fun isLocationChecked(): Boolean {
        // A flag that was never written reads false, the same answer as an explicit false.
        return getBoolean(locationKey, false)
    }

    fun isMicChecked(): Boolean {
        return getBoolean(micKey, false)
    }

    fun isStorageChecked(): Boolean {
        return getBoolean(storageKey, false)
    }

    fun setLocationAltChecked(checked: Boolean) {
        putBoolean(locationKeyAlt, checked)
    }

    fun setCalendarChecked(checked: Boolean) {
        putBoolean(calendarKey, checked)
    }

    fun setCameraChecked(checked: Boolean) {
        putBoolean(cameraKey, checked)
    }

    fun setContactsChecked(checked: Boolean) {
        putBoolean(contactsKey, checked)
    }

    fun setLocationChecked(checked: Boolean) {
        putBoolean(locationKey, checked)
    }

    fun setMicChecked(checked: Boolean) {
        // Writing false keeps the key rather than removing it, which reads the same as never
        // having set it.
        putBoolean(micKey, checked)
    }

    fun setStorageChecked(checked: Boolean) {
        putBoolean(storageKey, checked)
    }

    companion object {
        val instance: PermissionStore
            get() = SingletonHolder.instance
        @JvmName("instanceOf")
        fun getInstance(): PermissionStore = instance
    }
}
