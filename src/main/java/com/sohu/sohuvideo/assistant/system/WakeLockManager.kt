package com.sohu.sohuvideo.assistant.system

/**
 * Keeps the device awake while a live-sports session runs. LiveSportsCollectFragment declares
 * one; nothing in the app calls into it.
 */
class WakeLockManager
