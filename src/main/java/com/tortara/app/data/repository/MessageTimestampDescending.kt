/*
 * Sorts messages newest first, since comparing b's timestamp to a's puts a=9 before b=5.
 */
package com.tortara.app.data.repository

import com.tortara.app.data.local.entity.MessageEntity

class MessageTimestampDescending<T> : Comparator<MessageEntity> {
    override fun compare(a: MessageEntity, b: MessageEntity): Int {
        val ref = b.timestamp
        val sel = a.timestamp
        return compareValues(ref, sel)
    }
}
