/*
 * Buffers tracking events in an EventStore and uploads them in batches. addEvent queues each event
 * onto a log thread, where storeEvent normalizes its fields, saves it and then flushes at once
 * when the stored count reaches a multiple of batchSize, or else schedules a delayed flush. flush
 * reads the pending events, groups them by category and posts the batch to a separate HTTP thread.
 * sendBatch sends the batch deflate-compressed and, on a 200 reply, deletes the sent events back
 * on the log thread. init must run before any event is accepted.
 */
package com.taltevel.ads.internal.track.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevel.ads.internal.network.SslProviderFactory;
import com.taltevel.ads.internal.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventUploader {

    /**
     * Created when the class loads, so both worker threads start then, before init runs.
     */
    private static EventUploader instance = new EventUploader();
    protected EventStore store;
    private Context context;
    private String reportUrl;
    private String httpMethod;
    private String contentType;
    private String acceptType;
    private String deviceInfo = null;
    private String clientInfo = null;
    /**
     * A flush happens at once when the stored event count is a multiple of this.
     */
    int batchSize = 30;
    private long flushIntervalMs = 30000L;
    /**
     * True while a delayed flush is pending; scheduleFlush sets it, and it is cleared when that
     * flush runs or when a batch-size flush takes over.
     */
    private AtomicBoolean flushScheduled = new AtomicBoolean(false);
    /**
     * True from the start of a flush until its upload finishes or is given up, so any other flush
     * in that time returns without doing anything.
     */
    AtomicBoolean uploading = new AtomicBoolean(false);
    private EventUploader.ReportSource reportSource = null;
    /**
     * Event storage and flush preparation run here one task after another; the HTTP thread carries
     * only the network call.
     */
    WorkerThread logThread = new WorkerThread("adLogThread");
    private WorkerThread httpThread = new WorkerThread("adHttpThread");
    /**
     * Highest event id saved so far, -1 until it is read from the store; flush passes it to
     * fetchEvents.
     */
    long lastEventId;

    public static EventUploader getInstance() {
        return instance;
    }

    public EventUploader() {
        this.reportUrl = null;
        this.lastEventId = -1L;
        this.logThread.start();
        this.httpThread.start();
    }

    public final synchronized EventUploader init(Context context) {
        return this.initInternal(context);
    }

    /**
     * Clearing reportUrl makes the next flush ask the report source again. The store is created
     * right here, before the log-thread task, so setters called just after init can already use
     * it.
     */
    private synchronized EventUploader initInternal(final Context context) {
        if (context != null) {
            this.reportUrl = null;
            this.context = context.getApplicationContext();
            this.store = EventStore.getInstance(this.context);
            EventUploader uploader = this;
            this.runOnLogThread(new Runnable() {
                @Override
                public void run() {
                    // Restores the last event id from the store, then schedules the first delayed
                    // flush with expired set to false.
                    uploader.lastEventId = uploader.getLongPref(TrackKeys.lastEventIdKey);
                    uploader.scheduleFlush(uploader.flushIntervalMs, false);
                }
            });
        }

        return this;
    }

    public final void addEvent(final String category, JSONObject event) {
        boolean canTrack = true;
        // Events with an empty category, or sent before init has set a context, are dropped
        // without notice.
        if (TextUtils.isEmpty(category)) {
            canTrack = false;
        } else if (!this.isInitialized()) {
            canTrack = false;
        }

        if (canTrack) {
            System.currentTimeMillis();
            final JSONObject copy = event != null ? android.support.constraint.a.a.e.copyJsonObject(event) : event;
            // Storage runs on the log thread, so saves happen in call order and off the caller's
            // thread.
            this.runOnLogThread(new Runnable() {
                @Override
                public void run() {
                    storeEvent(copy);
                }
            });
        }
    }

    /**
     * Removes the fields whose names are stored under timeStampKey and expireKey and writes them
     * back as "timeStamp", a number, and "expire", a boolean. Returns the highest event id known
     * after saving.
     */
    protected final long storeEvent(JSONObject event) {
        JSONObject result = new JSONObject();

        try {
            // the stored values name the event fields that carry the timestamp and the expire flag
            long timeStamp;
            try {
                String tsObj = (String) event.remove(store.getString(TrackKeys.timeStampKey));
                // A missing or non-numeric value falls back to the current time; the string
                // "12345" becomes 12345.
                timeStamp = Long.parseLong(tsObj);
            } catch (Exception e) {
                timeStamp = System.currentTimeMillis();
            }

            boolean expire;
            try {
                String expireObj = (String) event.remove(store.getString(TrackKeys.expireKey));
                // A missing or empty value means true, and "true" in any letter case also gives
                // true; Boolean.parseBoolean turns "false" or any other text into false.
                expire = TextUtils.isEmpty(expireObj) || Boolean.parseBoolean(expireObj);
            } catch (Exception e) {
                expire = true;
            }

            String stepsObj = null;
            try {
                // "steps" and "clickPos" arrive as JSON text and are stored as a parsed array and
                // a parsed object; a non-string value has already been removed when the cast
                // fails, so it is dropped.
                stepsObj = (String) event.remove("steps");
            } catch (Exception e) {

            }
            if(!TextUtils.isEmpty(stepsObj)) {
                event.put("steps", new JSONArray(stepsObj));
            }

            String clickPosObj = null;
            try {
                clickPosObj = (String) event.remove("clickPos");
            } catch (Exception e) {

            }

            if(!TextUtils.isEmpty(clickPosObj)) {
                event.put("clickPos", new JSONObject(clickPosObj));
            }

            event.put("timeStamp", timeStamp);
            event.put("expire", expire);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON error replaces the event with an empty object, which is still saved.
            event = result;
        }

        // Taking the larger of the stored id and the new one keeps the id from moving backwards.
        lastEventId = Math.max(this.getLongPref(TrackKeys.lastEventIdKey), this.store.saveEvent(event.toString()));
        this.store.putLong(TrackKeys.lastEventIdKey, lastEventId);
        long total = this.store.getEventCount();
        // With batchSize 30, a count of 60 flushes now, while a count of 29 or 31 only schedules
        // one. Clearing flushScheduled first lets a new delayed flush be scheduled even if one is
        // still pending.
        if (total % (long)this.batchSize == 0L && total >= (long)this.batchSize) {
            this.flushScheduled.set(false);
            this.flush(true);
        } else {
            this.scheduleFlush(this.flushIntervalMs, true);
        }

        return lastEventId;
    }

    private long getLongPref(String key) {
        Long val = this.store.getLong(key);
        // A missing value reads as -1.
        return val == null ? -1L : val;
    }

    private synchronized boolean isInitialized() {
        return this.context != null;
    }

    public final void scheduleFlush(long delay, final boolean expired) {
        // Only the first caller while nothing is pending schedules a flush; later calls, and their
        // expired value, are ignored until it runs.
        if (!this.flushScheduled.getAndSet(true)) {
            EventUploader uploader = this;
            this.logThread.postDelayed(new Runnable() {
                public void run() {
                    uploader.flushScheduled.set(false);
                    uploader.flush(expired);
                }
            }, delay);
        }

    }

    protected final void flush(final boolean expired) {
        // Returns at once if an upload is in flight. Past this check, the flag is cleared either
        // here on a JSON error or later once sendBatch has finished with the batch.
        if (!this.uploading.getAndSet(true)) {
            long lastId = -1L;
            // Each value is fetched from the report source only while empty; the setters ignore
            // empty results, so a failed lookup is tried again on the next flush.
            if (this.reportSource != null) {
                if (TextUtils.isEmpty(this.reportUrl)) {
                    this.setReportUrl(this.reportSource.getReportUrl());
                }

                if (TextUtils.isEmpty(this.deviceInfo)) {
                    this.setDeviceInfo(this.reportSource.getDeviceInfo());
                }

                if (TextUtils.isEmpty(this.clientInfo)) {
                    this.setClientInfo(this.reportSource.getPsDevInfo());
                }

                if (TextUtils.isEmpty(null)) {
                    this.checkDefaults();
                }
            }

            try {
                // Each fetched object must carry a numeric "event_id"; that field and "category"
                // are removed before upload.
                List<JSONObject> pendingEvents = this.store.fetchEvents(this.lastEventId, expired);
                Map<String, JSONArray> batch = new HashMap();
                if (pendingEvents.size() > 0) {
                    Iterator<JSONObject> jsonCategory = pendingEvents.iterator();

                    while(jsonCategory.hasNext()) {
                        JSONObject j = jsonCategory.next();
                        // lastId ends as the highest id in this batch; events without a category
                        // are left out of the payload but still count toward that id.
                        lastId = Math.max(lastId, (Long)j.remove("event_id"));
                        String category = (String) j.remove("category");
                        if (!TextUtils.isEmpty(category)) {
                            JSONArray arr = batch.get(category);
                            if (arr == null) {
                                arr = new JSONArray();
                            }

                            arr.put(j);
                            batch.put(category, arr);
                        }
                    }
                }

                // With no pending events lastId stays -1, and sendBatch then only clears
                // uploading.
                final Pair batch2 = new Pair(lastId, batch);
                EventUploader uploader = this;
                this.httpThread.post(new Runnable() {
                    public final void run() {
                        uploader.sendBatch(batch2, expired);
                    }
                });
            } catch (JSONException e) {
                // Clearing the flag on a JSON error lets a later flush try again.
                this.uploading.set(false);
            }
        }

    }

    private void runOnLogThread(Runnable runnable) {
        // Running inline when already on the log thread keeps nested calls in order instead of
        // queuing them behind later tasks.
        if (Thread.currentThread() != this.logThread) {
            this.logThread.post(runnable);
        } else {
            runnable.run();
        }

    }

    final void setAdTimeStamp(String timeStampStr) {
        store.putString(TrackKeys.timeStampKey, timeStampStr);
    }

    final void setAdExpire(String expireStr) {
        store.putString(TrackKeys.expireKey, expireStr);
    }

    protected final void sendBatch(final Pair<Long, Map<String, JSONArray>> batch, final boolean expired) {
        boolean success = false;
        // A batch is sent only with a non-negative last id and at least one category; otherwise
        // uploading is cleared and nothing is sent.
        if (batch != null && batch.first.longValue() >= 0L && batch.second != null && ((Map)batch.second).size() > 0) {
            final long finalThisBatchLastId = batch.first.longValue();

            try {
                Map<String, JSONArray> content = (Map)batch.second;
                // The body holds one array per category, plus "deviceInfo" and "clientInfo" parsed
                // from their cached JSON text and an empty "psDevInfo"; clientInfo comes from the
                // report source's getPsDevInfo.
                JSONObject jObj = new JSONObject();
                Iterator requestJson = content.keySet().iterator();

                while(requestJson.hasNext()) {
                    String responseCode = (String)requestJson.next();
                    Object arr2 = content.get(responseCode);
                    if(arr2 == null) {
                        arr2 = new JSONObject();
                    }

                    jObj.put(responseCode, arr2);
                }

                jObj.put("deviceInfo", this.deviceInfo == null ? new JSONObject() : new JSONObject(this.deviceInfo));
                jObj.put("clientInfo", this.clientInfo == null ? new JSONObject() : new JSONObject(this.clientInfo));
                jObj.put("psDevInfo", new JSONObject());
                Logger.log("bs_track", "requestJson : " + jObj.toString());
                byte[] requestJson1 = jObj.toString().getBytes("UTF-8");
                int responseCode1 = this.postBytes(this.reportUrl, requestJson1);
                Logger.log("bs_track", "responseCode : " + responseCode1);
                // Any reply other than 200, including -1 from postBytes, counts as failure and
                // leaves the events stored for a later flush.
                success = responseCode1 == 200;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (success) {
                // Deletion runs on the log thread, and uploading is cleared only after it, so no
                // flush can fetch these events again before they are deleted.
                this.logThread.post(new Runnable() {
                    public void run() {
                        if (finalThisBatchLastId >= 0L) {
                            store.deleteEvents(finalThisBatchLastId, expired);
                        }

                        uploading.set(false);
                        long remainingCount = store.countEvents(expired);
                        // When more than a full batch remains, another flush is queued right away
                        // instead of waiting for the timer.
                        if (remainingCount > (long)batchSize) {
                            logThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    flush(expired);
                                }
                            });
                        }

                    }
                });
            } else {
                this.uploading.set(false);
            }
        } else {
            this.uploading.set(false);
        }

    }

    public final void setHttpMethod(String method) {
        this.httpMethod = method;
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public final void setAcceptType(String accept) {
        this.acceptType = accept;
    }

    /**
     * Returns 200 on success and -1 on any other reply, any exception, an empty URL or an empty
     * body.
     */
    private int postBytes(String url, byte[] contentBytes) {
        int response = -1;
        if(!TextUtils.isEmpty(url) && contentBytes != null && contentBytes.length > 0) {
            try {
                URL endpoint = new URL(url.trim());
                HttpURLConnection httpConnection = (HttpURLConnection)endpoint.openConnection();
                // HTTPS connections use the socket factory from SslProviderFactory.
                if (TextUtils.equals("https", endpoint.getProtocol())) {
                    ((HttpsURLConnection)httpConnection).setSSLSocketFactory(SslProviderFactory.getInstance(this.context).getSocketFactory());
                }

                httpConnection.setDoInput(true);
                httpConnection.setDoOutput(true);
                httpConnection.setUseCaches(false);
                // If the report source has set no values, the method defaults to POST and
                // Content-Type to "UTF-8".
                httpConnection.setRequestMethod(TextUtils.isEmpty(this.httpMethod) ? "POST" : this.httpMethod);
                httpConnection.setRequestProperty("Content-Type", TextUtils.isEmpty(this.contentType) ? "UTF-8" : this.contentType);
                httpConnection.setRequestProperty("Connection", "Keep-Alive");
                httpConnection.setRequestProperty("Charset", "UTF-8");
                if(!TextUtils.isEmpty(this.acceptType)) {
                    httpConnection.setRequestProperty("Accept", this.acceptType);
                }

                httpConnection.setConnectTimeout(10000);
                httpConnection.setReadTimeout(30000);
                OutputStream os = httpConnection.getOutputStream();
                // the body is sent deflate-compressed
                byte[] compressed;
                // DeflaterOutputStream writes zlib-format deflate data, and toByteArray must
                // follow deflaterStream.close, which writes the last compressed bytes; closing a
                // ByteArrayOutputStream first does nothing.
                if (contentBytes != null && contentBytes.length != 0) {
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    DeflaterOutputStream deflaterStream = new DeflaterOutputStream(byteStream);
                    deflaterStream.write(contentBytes);
                    byteStream.close();
                    deflaterStream.close();
                    compressed = byteStream.toByteArray();
                } else {
                    compressed = null;
                }
                os.write(compressed);
                httpConnection.getOutputStream().flush();
                httpConnection.getOutputStream().close();
                httpConnection.connect();
                response = httpConnection.getResponseCode();
                // Any other status is turned into -1 below.
                if (response == 200) {
                    return response;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            response = -1;
        }
        return response;
    }

    public final void setReportSource(EventUploader.ReportSource reportSource) {
        this.reportSource = reportSource;
    }

    private synchronized void setReportUrl(String url) {
        // Empty values and the current URL are ignored, so a URL once set is replaced only by a
        // different non-empty one.
        if(!TextUtils.isEmpty(url) && !TextUtils.equals(url, this.reportUrl)) {
            this.reportUrl = url;
        }
    }

    private synchronized void setDeviceInfo(String deviceInfo) {
        if(!TextUtils.isEmpty(deviceInfo)) {
            this.deviceInfo = deviceInfo;
        }
    }

    private synchronized void setClientInfo(String clientInfo) {
        if(!TextUtils.isEmpty(clientInfo)) {
            this.clientInfo = clientInfo;
        }
    }

    private synchronized void checkDefaults() {
        if(!TextUtils.isEmpty(null)) {
            ;
        }
    }

    /**
     * flush calls each getter only while the matching cached value is empty.
     */
    public interface ReportSource {
        String getReportUrl();

        String getDeviceInfo();

        String getPsDevInfo();
    }
}
