/*
 * Remembers one Boolean for each of up to 100 string keys, evicting the least recently used.
 */
package com.tortara.app.data.repository

import android.util.LruCache

class RatchetCapableLruCache : LruCache<String, Boolean>(100)
