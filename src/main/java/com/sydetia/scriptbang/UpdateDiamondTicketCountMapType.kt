/*
 * Gson type token that decodes JSON into a map with nullable values.
 */
package com.sydetia.scriptbang

import com.google.gson.reflect.TypeToken

class UpdateDiamondTicketCountMapType : TypeToken<Map<String, Any?>>() { }
