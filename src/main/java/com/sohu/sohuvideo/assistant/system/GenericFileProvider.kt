package com.sohu.sohuvideo.assistant.system

import androidx.core.content.FileProvider

/**
 * 通用FileProvider
 */
class GenericFileProvider : FileProvider()
