/*
 * An empty activity that only inherits BaseActivity behavior.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import com.sohu.sohuvideo.assistant.ui.base.BaseActivity

class TestAgoraActivity : BaseActivity() {

}
