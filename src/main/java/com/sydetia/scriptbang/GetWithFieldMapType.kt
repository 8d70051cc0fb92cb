package com.sydetia.scriptbang

import com.google.gson.reflect.TypeToken

//getWithField item
class GetWithFieldMapType : TypeToken<Map<String, Any?>>() { }
