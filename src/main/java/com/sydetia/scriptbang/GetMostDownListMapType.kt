package com.sydetia.scriptbang

import com.google.gson.reflect.TypeToken

//Get Most Download or initial loading list
class GetMostDownListMapType : TypeToken<Map<String, Any?>>() { }
