package com.sydetia.scriptbang

import com.google.gson.reflect.TypeToken

//Add Download Times
class AddDownloadTimeMapType : TypeToken<Map<String, Any?>>() { }
