package kotlinx.coroutines.channels

import kotlinx.coroutines.GlobalScope

public fun <E, R, V> ReceiveChannel<E>.zip(
    other: ReceiveChannel<R>,
    transform: (a: E, b: R) -> V
): ReceiveChannel<V> = GlobalScope.produce {

    // The other channel's iterator is opened before this channel is consumed
    val otherIterator = other.iterator()
    // consume cancels both channels when the loop ends or throws.
    other.consume { this@zip.consume {
        for (element1 in this) {
            // Elements without a partner are skipped, this channel is still read to the end
            if (!otherIterator.hasNext()) continue
            val element2 = otherIterator.next()
            // send suspends until the result is taken downstream.
            send(transform(element1, element2))
        }
    } }
}
