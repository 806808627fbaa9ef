/*
 * Captures the generic type Map<String, String> so that Gson can deserialize into it.
 */
package com.tortara.app.data.repository

import com.google.gson.reflect.TypeToken as a_2

class SealedSliceForMeMapType : a_2<Map<String, String>>()
