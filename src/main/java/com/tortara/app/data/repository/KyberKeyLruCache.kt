/*
 * Holds up to 100 string-keyed byte arrays, evicting the least recently used entries.
 */
package com.tortara.app.data.repository

import android.util.LruCache

class KyberKeyLruCache : LruCache<String, ByteArray>(100)
