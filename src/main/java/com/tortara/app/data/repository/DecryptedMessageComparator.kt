/*
 * Sorts decrypted messages newest first by comparing the second message's timestamp against the
 * first's.
 */
package com.tortara.app.data.repository

import com.tortara.app.domain.model.DecryptedMessage
import java.util.Comparator

class DecryptedMessageComparator : Comparator<DecryptedMessage> {
    override fun compare(first: DecryptedMessage, second: DecryptedMessage): Int = compareValues(second.timestamp, first.timestamp)
}
