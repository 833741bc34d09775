/*
 * Declares an empty class with no members or behaviour.
 */
package com.sohu.sohuvideo.assistant.system

class SystemPlaceholder
