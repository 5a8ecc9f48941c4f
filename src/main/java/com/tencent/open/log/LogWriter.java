/*
 * Formats log entries and appends them to one of two LogBuffers. Once the current buffer reaches
 * the configured buffer size, a flush message goes to a dedicated HandlerThread. That thread swaps
 * the buffers and writes the filled one to the config's current file, using a FileWriter in append
 * mode. Appends and swaps both lock on this object, so a swap never interleaves with an append.
 */
package com.tencent.open.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * 日志写入器；其支持日志的格式化，也可单独指定日志级别；默认在起了一个handler线程用来写日志
 */
public class LogWriter extends BaseLogger implements Handler.Callback {
	private static final int MSG_FLUSH = 1024;

	private LogConfig config;
	private File logFile;
	private FileWriter writer;

	// 写操作是异步的，所以要双buffer
	private volatile LogBuffer bufferOne;
	private volatile LogBuffer bufferTwo;

	/**
	 * currentBuffer receives new lines while flushBuffer is drained on the handler thread.
	 * swapBuffers exchanges the two roles.
	 */
	private volatile LogBuffer currentBuffer;
	private volatile LogBuffer flushBuffer;
	/**
	 * Set while a flush runs on the handler thread and cleared when it ends.
	 */
	private volatile boolean writing = false;

	// 写入文件时，是字符操作；先把字符放在buffer中，然后才会写入文件
	private char[] charBuffer;

	private Handler handler;
	private HandlerThread thread;

	public LogWriter(LogConfig config) {
		this(LogConstants.LOG_LEVEL, true, LogPolicy.DEFAULT, config);
	}

	public LogWriter(int level, boolean open, LogPolicy policy, LogConfig config) {
		super(level, open, policy);
		setConfig(config);
		bufferOne = new LogBuffer();
		bufferTwo = new LogBuffer();
		currentBuffer = bufferOne;
		flushBuffer = bufferTwo;

		// Every file write is at most this many chars, because writeTo uses this array as its
		// chunk.
		charBuffer = new char[config.getBufferSize()];

		openWriter();
		// 日志线程
		thread = new HandlerThread(config.getThreadName(), config.getThreadPriority());
		if (thread != null) {
			thread.start();
		}

		// Binds the handler to the writer thread's looper, so handleMessage and posted runnables
		// run there.
		if (thread.isAlive() && thread.getLooper() != null) {
			handler = new Handler(thread.getLooper(), this);
		}
	}

	@Override
	protected void log(int level, Thread t, long timestamp, String tag, String msg, Throwable tr) {
		String str = getFormatter().log(level, t, timestamp, tag, msg, tr);
		append(str);
	}

	protected void append(String str) {
		synchronized (this) {
			currentBuffer.append(str);
		}
		// 把更多的日志收集起来，避免频繁写入；然后用handler线程完成；
		// 如果收集起来长度在大于一定值时刷入文件
		if (currentBuffer.length2() >= getConfig().getBufferSize()) {
			requestFlush();
		}
	}

	/**
	 * Closes the writer and ends the thread on the writer's thread, after a flush requested
	 * before it has written the pending lines.
	 */
	public void shutdown() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				closeWriter();
				thread.quit();
			}
		});
	}

	/*
	 * In case log too often
	 */
	public void requestFlush() {
		// Dropping a queued flush before sending a new one leaves one pending flush, so a burst of
		// appends becomes a single write.
		if (handler.hasMessages(MSG_FLUSH)) {
			handler.removeMessages(MSG_FLUSH);
		}
		handler.sendEmptyMessage(MSG_FLUSH);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FLUSH:
			flushPending();
			break;
		}
		return true;
	}

	private void flushPending() {
		// Only the writer thread flushes; a call from any other thread does nothing.
		if (Thread.currentThread() == this.thread) {
			if (writing) {
				// Do nothing since previous path has not finished
				return;
			}
			writing = true;

			// Swapping first sends new lines to the other buffer while this one is written out.
			swapBuffers();

			try {
				// openWriter can return null, in which case writeTo returns without writing.
				Writer writer = openWriter();
				flushBuffer.writeTo(writer, charBuffer);
			} catch (IOException e) {
				// the pending lines are dropped together with the buffer
			} finally {
				// Emptying the buffer here means it starts empty when the next swap makes it
				// current again.
				flushBuffer.clear();
			}
			writing = false;
		}
	}

	private Writer openWriter() {
		File file = getConfig().getCurrentFile();
		// Reopens when the config names a different non-null file, or when no writer exists yet. A
		// null file keeps the existing writer.
		if (file != null && !file.equals(logFile) || (writer == null && file != null)) {
			this.logFile = file;
			this.closeWriter();
			try {
				this.writer = new FileWriter(logFile, true);
			} catch (IOException e) {
				this.writer = null;
				return null;
			}
		}
		return writer;
	}

	private void closeWriter() {
		try {
			if (this.writer != null) {
				this.writer.flush();
				this.writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void swapBuffers() {
		synchronized (this) {
			if (currentBuffer != bufferOne) {
				currentBuffer = bufferOne;
				flushBuffer = bufferTwo;
			} else {
				currentBuffer = bufferTwo;
				flushBuffer = bufferOne;
			}
		}
	}

	public LogConfig getConfig() {
		return config;
	}

	public void setConfig(LogConfig config) {
		this.config = config;
	}
}
