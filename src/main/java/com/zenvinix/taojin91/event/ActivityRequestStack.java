/*
 * Tracks the requests each activity has registered, as a list of PendingRequest kept oldest first,
 * and ties them to the activity's onRequestStart and onRequestEnd calls. register adds or replaces
 * an entry by key, and markCancelled flags one. removeForActivity drops an activity's entries,
 * cancels their tasks in RequestManager, then acts on the newest entry left. All list access locks
 * on the single instance.
 */
package com.zenvinix.taojin91.event;

import com.zenvinix.taojin91.base.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

public final class ActivityRequestStack {
    private static ActivityRequestStack instance;

    public static ActivityRequestStack getInstance() {
        if (instance == null) {
            instance = new ActivityRequestStack();
        }
        return instance;
    }

    private ArrayList<PendingRequest> entries = new ArrayList<PendingRequest>();

    private ActivityRequestStack() {
    }

    public final PendingRequest find(int status) {
        synchronized (this) {
            PendingRequest entry = null;
            // Scans newest first. A status of 2 matches any entry, so find(2) returns the most
            // recent entry, or null when the list is empty.
            for (int i = entries.size() - 1; i >= 0; --i) {
                PendingRequest current = entries.get(i);
                if (status == 2 || current.status == status) {
                    entry = current;
                    break;
                }
            }
            return entry;
        }
    }

    public final void removeForActivity(BaseActivity activity) {
        synchronized (this) {
            ArrayList<PendingRequest> entrieToDelete = new ArrayList<PendingRequest>();
            for (PendingRequest pendingRequest : entries) {
                if (pendingRequest.activity == activity) {
                    pendingRequest.activity.onRequestEnd();
                    RequestManager.getInstance().cancel(pendingRequest.key);
                    entrieToDelete.add(pendingRequest);
                }
            }
            entries.removeAll(entrieToDelete);
        }

        // Runs outside the lock. If the newest remaining entry is still running, it asks the
        // storage RequestManager to retryLastRequest. If that entry was cancelled, its activity
        // gets onRequestEnd.
        PendingRequest entry = ActivityRequestStack.getInstance().find(2);
        if (entry != null && entry.status == 0) {
            com.zenvinix.taojin91.storage.RequestManager.getInstance().retryLastRequest();
        }

        if (entry != null && entry.status == 1) {
            entry.activity.onRequestEnd();
        }
    }

    public final void markCancelled(String key) {
        synchronized (this) {
            for (PendingRequest pendingRequest : entries) {
                if (pendingRequest.key.equals(key)) {
                    pendingRequest.status = 1;
                    break;
                }
            }
        }
    }

    public final boolean register(BaseActivity activity, int RequestId, String url, Map<?, ?> params, boolean isCheckSameRequest) {
        synchronized (this) {
            boolean isSuccess = true;
            // params must not be null, since toString is called on it to form the key.
            String key = url + params.toString();
            for (PendingRequest pendingRequest : entries) {
                if (pendingRequest.key.equals(key)) {
                    // An older entry with the same key is always replaced. If it was cancelled and
                    // isCheckSameRequest is false, registration fails: its activity gets
                    // onRequestEnd, and the new entry is stored already cancelled, without
                    // onRequestStart.
                    if (pendingRequest.status == 1 && !isCheckSameRequest) {
                        isSuccess = false;
                        pendingRequest.activity.onRequestEnd();
                    }

                    entries.remove(pendingRequest);
                    break;
                }
            }
            PendingRequest request = new PendingRequest(activity, RequestId, url, params);
            if (isSuccess) {
                activity.onRequestStart();
            } else {
                request.status = 1;
            }

            entries.add(request);
            return isSuccess;
        }
    }

    /** Forgets the request with this key, so that the same request may go out again. */
    public final void remove(String key) {
        synchronized (this) {
            for (PendingRequest pendingRequest : entries) {
                if (pendingRequest.key.equals(key)) {
                    entries.remove(pendingRequest);
                    break;
                }
            }
        }
    }

    /**
     * Drops every entry without calling onRequestEnd or cancelling any task.
     */
    public final void clear() {
        synchronized (this) {
            entries.clear();
        }
    }
}
