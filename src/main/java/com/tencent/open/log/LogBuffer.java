/*
 * Keeps log strings in a concurrent queue along with a running count of their total characters.
 * Callers append strings and read that count to decide when to drain. writeTo then pushes every
 * queued string into a Writer through a caller-supplied char array, one array-sized chunk at a
 * time, and clear empties the queue and resets the count.
 */
package com.tencent.open.log;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class LogBuffer implements Iterable<String> {
	private ConcurrentLinkedQueue<String> queue = null;
	private AtomicInteger totalLength = null;

	public LogBuffer() {
		queue = new ConcurrentLinkedQueue<String>();
		totalLength = new AtomicInteger(0);
	}

	/**
	 * Returns the total character count after this string is added. Calling length() first means a
	 * null string throws before anything is queued.
	 */
	public int append(String str) {
		int strLen = str.length();
		queue.add(str);
		return totalLength.addAndGet(strLen);
	}

	public void writeTo(Writer writer, char[] buffer) throws IOException {
		if (writer == null || buffer == null || buffer.length == 0) {
			return;
		}
		int bufferLen = buffer.length;
		int bufferLeftCount = bufferLen;
		int copyCount = -1;

		int writePos = 0;
		int bufferCursor = 0;

		// The characters of consecutive strings are packed into the same chunk. bufferCursor
		// restarts at 0 for each string, but writePos carries over.
		for (String strRecord : queue) {
			bufferCursor = 0;
			int strLen = strRecord.length();
			while (strLen > 0) {
				// Copies whichever is smaller, the space left in the chunk or the rest of the
				// string. With a 4-char array and the strings "abc" and "defgh", the writes are
				// "abcd" and then "efgh".
				if (bufferLeftCount <= strLen) {
					copyCount = bufferLeftCount;
				} else {
					copyCount = strLen;
				}

				strRecord.getChars(bufferCursor, bufferCursor + copyCount, buffer, writePos);

				bufferLeftCount -= copyCount;
				writePos += copyCount;
				strLen -= copyCount;
				bufferCursor += copyCount;

				if (bufferLeftCount == 0) {
					// flush buffer
					writer.write(buffer, 0, bufferLen);
					writePos = 0;
					bufferLeftCount = bufferLen;
				}
			} // while
		}

		// Writes the last partial chunk. In the example above writePos ends at 0, so nothing more
		// is written.
		if (writePos > 0) {
			writer.write(buffer, 0, writePos);
		}
		writer.flush();
	}

	public int length2() {
		return totalLength.get();
	}

	public void clear() {
		queue.clear();
		totalLength.set(0);
	}

	@Override
	public Iterator<String> iterator() {
		return queue.iterator();
	}

}
