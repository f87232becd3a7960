/*
 * Loads bitmaps for LoadRequest objects on a pool of three threads. It checks the disk cache
 * before calling the request's own decode, and keeps results in an LRU memory cache measured in
 * bytes that callers read directly. enqueue adds each request to a shared queue capped at 100 and
 * submits one LoadTask per call. Each task takes the newest waiting request, loads it, posts the
 * delivery to the main thread and then removes the request from the queue. All queue access locks
 * on the queue itself, and a request's state goes from 0 to 1 when taken and to 3 when superseded.
 */
package com.norrara.wordchoco.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.v4.util.LruCache;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageLoader2 {

  private static ImageLoader2 instance;
  /**
   * Results are posted to the main looper, so onResult always runs on the UI thread.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());

  private ExecutorService executor;
  /**
   * Each task checks this before taking work; while it is false, the task waits on pauseLock until
   * it is notified.
   */
  private AtomicBoolean running = new AtomicBoolean(true);
  private Object pauseLock = new Object();

  public LruCache<String, Bitmap> memoryCache;
  private DiskCache diskCache;
  private LinkedList<LoadRequest> queue;

  private ImageLoader2(int cacheSize) {
    memoryCache = new LruCache<String, Bitmap>(cacheSize) {
      @Override
      protected int sizeOf(String key, Bitmap value) {
        Bitmap bmp = value;
        // Entries are weighed by their pixel bytes. For example, a 48x48 ARGB_8888 icon has 192
        // row bytes × 48 rows = 9216 bytes.
        return (bmp == null) ? 0 : bmp.getRowBytes() * bmp.getHeight();
      }
    };
    diskCache = DiskCache.getInstance();
    queue = new LinkedList<>();
    executor = Executors.newFixedThreadPool(3);
  }

  public static ImageLoader2 getInstance(Context context) {
    if (instance == null) {
      // The budget is one sixteenth of the maximum heap in MB, capped at 16. A 256 MB heap gives
      // 16 MB and a 64 MB heap gives 4 MB, while a heap under 16 MB gives 0. The two shifts by 10
      // turn MB into bytes.
      int cacheSize = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024) / 16);
      cacheSize = cacheSize > 16 ? 16 : cacheSize;
      context.getApplicationContext();
      instance = new ImageLoader2(cacheSize << 10 << 10);
    }
    return instance;
  }

  public final void enqueue(LoadRequest request) {
    synchronized (queue) {
      // An older request with the same key that is not yet taken is marked superseded and leaves
      // the queue. The new one gets its own task.
      int index = queue.indexOf(request);
      if (index != -1) {
        // 发现相同的request在队列中
        LoadRequest r = queue.get(index);
        // 设置任务已过期
        if (r.getState() == 0) {
          r.setState(3);
          queue.remove(index);
        }
        queue.addLast(request);
        executor.execute(new LoadTask());
      } else if (queue.size() + 1 > 100) {
        // A full queue drops its oldest entry; if that request was still waiting, it is never
        // loaded or delivered.
        queue.removeFirst();
        queue.addLast(request);
        executor.execute(new LoadTask());
      } else {
        queue.addLast(request);
        executor.execute(new LoadTask());
      }
    }
  }

  private LoadRequest nextRequest() {
    synchronized (queue) {
      // Scanning from the tail serves the most recently queued waiting request first. Marking it 1
      // inside the lock keeps two tasks from taking the same request.
      for (int i = queue.size() - 1; i >= 0; i--) {
        LoadRequest request = queue.get(i);
        if (request.getState() == 0) {
          request.setState(1);
          return request;
        }
      }
      return null;
    }
  }

  private class LoadTask implements Runnable {

    private ImageLoader2 loader;

    private LoadTask() {
      loader = ImageLoader2.this;
    }

    @Override
    public final void run() {
      // 如果任务暂停,则阻塞当前线程
      if (!loader.running.get()) {
        try {
          synchronized (loader.pauseLock) {
            loader.pauseLock.wait();
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      
      // Background threads run at the lowest priority, so decoding competes less with the UI
      // thread.
      if (Process.getThreadPriority(Process.myTid()) != Process.THREAD_PRIORITY_LOWEST) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
      }

      LoadRequest request = loader.nextRequest();
      // This is null when other tasks have already taken every waiting request; because one task
      // is submitted per enqueue, such extra tasks simply end.
      if (request != null) {
        try {
          // The disk is checked before decoding. Only cacheable requests are written back to disk,
          // but every non-null bitmap goes into the memory cache.
          Bitmap bitmap = loader.diskCache.load(request.key);
          if (bitmap == null) {
            bitmap = request.decode();
            if (bitmap != null && request.isCacheable()) {
              loader.diskCache.save(request.key, bitmap);
            } 
          }
          if (bitmap != null) {
            loader.memoryCache.put(request.key, bitmap);
          }
          
          // The result is posted even when it is null; the request's own state check decides
          // whether onResult runs.
          mainHandler.post(new DeliverRunnable(request, bitmap));
          
        } catch (OutOfMemoryError e) {
          // On out-of-memory the whole memory cache is cleared and no delivery is posted.
          loader.memoryCache.evictAll();
          e.printStackTrace();
        } finally {
          // Removal compares identity, not equals, so a newer request with the same key stays in
          // the queue.
          synchronized (loader.queue) {
            for (int i = 0; i < loader.queue.size(); i++) {
              if (loader.queue.get(i) == request) {
                loader.queue.remove(i);
                break;
              }
            }
          }
        }
      }
    }

  }
  
  private static final class DeliverRunnable implements Runnable {
    
    private LoadRequest request;
    private Bitmap result;
    
    DeliverRunnable(LoadRequest request, Bitmap result) {
      this.request = request;
      this.result = result;
    }
    
    @Override
    public final void run() {
      request.deliver(result);
    }
    
  }

}
