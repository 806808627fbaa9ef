/*
 * Holds up to 100 string-keyed (Long, String) pairs, evicting the least recently used entries.
 */
package com.tortara.app.data.repository

import android.util.LruCache

class PublicKeyLruCache : LruCache<String, Pair<Long, String>>(100)
