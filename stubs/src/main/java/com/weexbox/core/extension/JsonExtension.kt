// Stand-in for the maker's weexbox library (com.weexbox.core), written from the app's calls:
// JSON helpers over fastjson.
package com.weexbox.core.extension

import com.alibaba.fastjson.JSON

fun String.toJsonMap(): Map<String, Any?> = JSON.parseObject(this)

fun Any.toJsonString(): String = JSON.toJSONString(this)
