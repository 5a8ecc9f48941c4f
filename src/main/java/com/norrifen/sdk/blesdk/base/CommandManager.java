/*
 * Serializes GATT commands: add queues one and starts it only if none is in flight, handing reads
 * to IWorker.read and all other types to IWorker.write. The worker must call unlock when the
 * operation completes; otherwise a main-thread timeout unlocks after one second, and each unlock
 * starts the next queued command.
 */
package com.norrifen.sdk.blesdk.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 
 * 数据指令管理
 */
public class CommandManager {

	private ConcurrentLinkedQueue<CommandInfo> cmdInfoQueue;
	private IWorker mWorker;
	private boolean isLocked;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mTimeoutRunnable = new Runnable() {

		@Override
		public void run() {
			unlock();
		}
	};

	public CommandManager(IWorker mWorker) {
		this.mWorker = mWorker;
		cmdInfoQueue = new ConcurrentLinkedQueue<>();
	}

	public void add(CommandInfo info) {
		cmdInfoQueue.offer(info);
		tryDo();
	}

	private void tryDo() {
		if (!isLocked && !cmdInfoQueue.isEmpty()) {
			isLocked = true;
			if (mWorker != null) {
				CommandInfo ci = cmdInfoQueue.poll();
				// Posted before dispatch so a worker that never answers still frees the queue.
				mHandler.postDelayed(mTimeoutRunnable, 1000L);
				if (ci.getType() != CommandInfo.TYPE_READ) {
					mWorker.write(ci);
				} else {
					mWorker.read(ci);
				}
			}
		}
	}

	public void unlock() {
		try {
			mHandler.removeCallbacks(mTimeoutRunnable);
		} catch (Exception e) {
		}
		isLocked = false;
		tryDo();
	}

	public interface IWorker {
		void read(CommandInfo info);

		void write(CommandInfo info);
	}

}
