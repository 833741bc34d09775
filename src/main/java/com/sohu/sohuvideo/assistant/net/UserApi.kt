/*
 * An empty service interface that ApiUtil.getUserApi resolves, and it declares no requests.
 */
package com.sohu.sohuvideo.assistant.net

interface UserApi
