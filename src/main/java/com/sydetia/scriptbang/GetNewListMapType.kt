package com.sydetia.scriptbang

import com.google.gson.reflect.TypeToken

//Get New List
class GetNewListMapType : TypeToken<Map<String, Any?>>()  { }
