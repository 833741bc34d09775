package socket

import com.xuhao.didi.core.protocol.IReaderProtocol
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Frames read from the LAN receiver: a 4-byte length that counts the whole frame (header
 * included), then one type byte, then the payload.
 */
class ReaderProtocol : IReaderProtocol {

    override fun getHeaderLength(): Int = HEADER_LENGTH

    override fun getBodyLength(header: ByteArray?, byteOrder: ByteOrder?): Int {
        if (header == null || header.size < HEADER_LENGTH) {
            return 0
        }
        val total = ByteBuffer.wrap(header, 0, 4).order(byteOrder ?: ByteOrder.LITTLE_ENDIAN).int
        return maxOf(0, total - HEADER_LENGTH)
    }

    companion object {
        private const val HEADER_LENGTH = 5
    }
}
