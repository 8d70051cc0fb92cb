/*
 * Gson type token for decoding the withdraw document list into a map.
 */
package com.sydetia.scriptbang

import com.google.gson.reflect.TypeToken

class PutDataOnTableMapType : TypeToken<Map<String, Any?>>() { }
