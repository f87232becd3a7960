/*
 * Waits until a set of ad request tasks has produced a target number of ads, then releases the
 * caller blocked in await. Each check runs on the handler and is triggered when a task reports
 * ready or when a pending task's wait window ends. A check drops finished tasks, starts any task
 * not yet begun, and schedules the next check. Requests must be added before the tasks are posted
 * so that every check sees the full list.
 */
package com.taltevel.ads.internal.loader;

import android.os.Handler;
import android.os.SystemClock;

import com.taltevel.ads.internal.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class LoadScheduler implements AdRequestTask.TaskListener, Runnable {

	private List<AdRequestTask> requests = new ArrayList<>();
	private CountDownLatch latch;
	private Handler handler;
	private long startTime;
	/**
	 * Counts down the ads still needed; it reaches zero once the target count is met.
	 */
	private int remaining = 0;

	LoadScheduler(Handler handler, long startTime, int remaining){
		this.latch = new CountDownLatch(1);
		this.startTime = startTime;
		this.remaining = remaining;
		this.handler = handler;
	}
	final void addRequests(List<AdRequestTask> requests) {
		this.requests.addAll(requests);
	}
	final void await() {
		try {
			// Returns after 20 seconds even if the latch was never released; an interrupt is
			// printed and swallowed.
			latch.await(20000L, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
            e.printStackTrace();
		}
	}
	@Override
	public final void run() {
		// Despite its name, timeRemaining holds the time elapsed since startTime.
		long timeRemaining = SystemClock.elapsedRealtime() - startTime;
		Logger.log("ad_sdk", "checkDelay. At:" + timeRemaining);
		final Iterator<AdRequestTask> iterator = requests.iterator();
		boolean ok = false;
		while (iterator.hasNext()) {
			final AdRequestTask request = iterator.next();
			// Each finished task is removed, and one that produced an ad lowers the target first;
			// hitting the target breaks out before that task is removed.
			if (request.hasResult()) {
				if (request.getAd() != null) {
					remaining--;
					if (remaining <= 0) {
						ok = true;
						break;
					}
				}
				iterator.remove();
				continue;
			}
			// Drops the task's pending delayed post so it runs once, now.
			if (!request.isStarted()) {
				handler.removeCallbacks(request);
				handler.post(request);
			}
			// re-check once this request's wait window has passed
			long timelimit = request.getStartTime() - startTime
					+ request.getWaitDelay() - request.getDelay();
			if (timeRemaining >= timelimit) {
				// This task's window has passed, so the check moves on without waiting for it.
				continue;
			}
			long waitTime = timelimit - timeRemaining;
			// Only the first task still inside its window sets the next check time.
			scheduleCheck(this, waitTime);
			break;
		}
		// The caller is released when the target is met or every task has finished and been
		// removed.
		if (ok || requests.isEmpty()) {
			Logger.log("ad_sdk", "checkDelay ok.");
			handler.removeCallbacks(this);
			clearRequests(requests);
			latch.countDown();
		}
	}
	@Override
	public final void onReady() {
		scheduleCheck(this, 0);
	}
	private void scheduleCheck(LoadScheduler scheduler, long delay) {
		Logger.log("ad_sdk", "post wait delay. At:" + delay);
		// Removing first keeps at most one pending check on the handler.
		handler.removeCallbacks(scheduler);
		if (delay > 0) {
			handler.postDelayed(scheduler, delay);
		} else {
			handler.post(scheduler);
		}
	}
	private void clearRequests(List<AdRequestTask> requests) {
		Logger.log("ad_sdk", "clearRequests.");
		for (AdRequestTask request : requests) {
			handler.removeCallbacks(request);
			request.detach();
		}
	}
}
