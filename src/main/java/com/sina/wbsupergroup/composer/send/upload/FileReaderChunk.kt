/*
 * Reads one chunk of a file as bytes. Each call opens the file again, skips offset bytes, then
 * copies up to chunkSize bytes through a 10240-byte buffer. Callers set offset and chunkSize;
 * readChunk never advances either one. A missing file gives null. An I/O error is printed, and the
 * bytes read so far are returned.
 */
package com.sina.wbsupergroup.composer.send.upload

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class FileReaderChunk(private val file: File?) {
    var offset: Int = 0
    var chunkSize = CHUNK_SIZE_SMALL

    fun readChunk(): ByteArray? {
        if (file != null && file.exists()) {
            val ba = ByteArrayOutputStream()
            var `in`: BufferedInputStream? = null
            var iRead: Int? = null
            var iReadTotal = 0
            try {
                `in` = BufferedInputStream(FileInputStream(file))
                val temp = ByteArray(BUFFER_SIZE)
                val l = offset.toLong()
                if (l > 0) {
                    `in`.skip(l)
                }
                // The loop stops at end of file or once chunkSize bytes have been read, and each
                // read asks only for what remains. With the default 512000-byte chunk, that takes
                // 50 full reads of 10240 bytes.
                while (iRead != -1 && iReadTotal < chunkSize) {
                    if (chunkSize - iReadTotal < BUFFER_SIZE) {
                        iRead = `in`.read(temp, 0, chunkSize - iReadTotal)
                    } else {
                        iRead = `in`.read(temp, 0, BUFFER_SIZE)
                    }
                    if (iRead > -1) {
                        iReadTotal = iReadTotal + iRead
                        ba.write(temp, 0, iRead)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    if (`in` != null) {
                        `in`.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            // A short final chunk gives a smaller array, and an offset at or past end of file
            // gives an empty one.
            val bA = ba.toByteArray()
            try {
                ba.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return bA
        }
        return null
    }

    companion object {

        private val BUFFER_SIZE = 10240
        private val CHUNK_SIZE_SMALL = 1024 * 500
    }

}
