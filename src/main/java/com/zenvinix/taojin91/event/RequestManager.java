/*
 * Queues HttpRequestTask objects and runs at most five at a time on a pool of five threads. submit
 * refuses a request whose path-plus-params key is already pending or running. Otherwise it queues
 * the task and starts the oldest pending one when fewer than five are running. Each task calls
 * removeRunning and then finish, and finish starts the next one. cancel aborts a task by the same
 * key.
 */
package com.zenvinix.taojin91.event;

import android.os.Handler;

import com.zenvinix.taojin91.storage.ResponseListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestManager {

    private static RequestManager instance = null;

    public static RequestManager getInstance() {

        if (instance == null) {
            instance = new RequestManager();
        }

        return instance;
    }


    private ArrayList<HttpRequestTask> runningRequests = new ArrayList<HttpRequestTask>();
    private ArrayList<HttpRequestTask> pendingRequests = new ArrayList<HttpRequestTask>();

    /**
     * Cap on running tasks, and also the thread pool size.
     */
    private static final int MaxRequest = 5;


    public ExecutorService executor;

    public RequestManager() {
        executor = Executors.newFixedThreadPool(MaxRequest);
    }

    /**
     * Takes pending tasks in first-in, first-out order, one per call.
     */
    private void startNext() {
        synchronized (this) {
            if (!pendingRequests.isEmpty()) {
                HttpRequestTask nextRequest = pendingRequests.get(0);
                pendingRequests.remove(0);
                runningRequests.add(nextRequest);
                executor.submit(nextRequest);
            }
        }
    }

    public final void cancel(String uniqueContent) {

        synchronized (this) {
            // A pending task is aborted and dropped, so it never runs. A running one is only
            // aborted and stays listed until its run calls finish. The key must not be null.
            for (HttpRequestTask cancelTask : pendingRequests) {
                if (uniqueContent.equals(cancelTask.getKey())) {
                    cancelTask.abort();
                    pendingRequests.remove(cancelTask);
                    return;
                }
            }


            for (HttpRequestTask cancelTask : runningRequests) {
                if (uniqueContent.equals(cancelTask.getKey())) {
                    cancelTask.abort();
                    break;
                }
            }
        }

    }

    public final boolean submit(Handler handler, int requestCode, String path, Map<?, ?> params) {

        synchronized (this) {
            String key = path + params.toString();
            boolean isExist = false;
            for (HttpRequestTask task : pendingRequests) {
                if (key.equals(task.getKey())) {
                    isExist = true;
                    break;
                }
            }

            for (HttpRequestTask task : runningRequests) {
                if (key.equals(task.getKey())) {
                    isExist = true;
                    break;
                }
            }

            // false means an identical request is already queued or running, and nothing new is
            // created.
            if (isExist) {
                return false;
            }

            HttpRequestTask tempTask = new HttpRequestTask(handler, requestCode, path, params);
            pendingRequests.add(tempTask);
        }

        // startNext takes the oldest pending task, which may be an earlier one rather than the
        // task just added.
        if (runningRequests.size() < MaxRequest) {
            startNext();
        }

        return true;
    }

    public final boolean submit(Handler handler, int RequestId, String path, Map<?, ?> params, ResponseListener listener) {
        synchronized (this) {
            String key = path + params.toString();
            boolean isExist = false;
            for (HttpRequestTask task : pendingRequests) {
                if (key.equals(task.getKey())) {
                    isExist = true;
                    break;
                }
            }

            for (HttpRequestTask task : runningRequests) {
                if (key.equals(task.getKey())) {
                    isExist = true;
                    break;
                }
            }

            if (isExist) {
                return false;
            }

            HttpRequestTask tempTask = new HttpRequestTask(handler, RequestId, path, params, listener);
            pendingRequests.add(tempTask);
        }

        if (runningRequests.size() < MaxRequest) {
            startNext();
        }

        return true;
    }

    /**
     * Removing is skipped when removeRunning already took the task out; a next pending task is
     * started either way.
     */
    public final void finish(Runnable request) {
        synchronized (this) {
            if (runningRequests.contains(request)) {
                runningRequests.remove(request);
            }
        }
        startNext();
    }

    /**
     * Drops the task from the running list without starting another; HttpRequestTask.run calls it
     * before posting its reply.
     */
    public final void removeRunning(Runnable request) {
        synchronized (this) {
            if (runningRequests.contains(request)) {
                runningRequests.remove(request);
            }
        }
    }
}
