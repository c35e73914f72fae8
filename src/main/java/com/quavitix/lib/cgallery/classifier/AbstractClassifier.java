/*
 * Runs a background pass that drains queued media items into subclass hooks, and holds edit
 * callbacks back until that pass ends. start waits out any earlier run, resets the flags, clears
 * the queue, calls reset and starts a thread on run. run passes each polled item to classify with
 * false until stop is requested and the queue is empty. It then calls onFinish and wakes threads
 * parked on pauseLock and waitLock. Listener additions and removals are posted to a private
 * HandlerThread.
 */
package com.quavitix.lib.cgallery.classifier;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AbstractClassifier implements ItemClassifier,Runnable,Handler.Callback{

    /**
     * The run loop sleeps here while the queue is empty; enqueue and wake notify it.
     */
    private final Object queueLock = new Object();
    private final Object waitLock = new Object();
    /**
     * start and the edit callbacks park here while idle is false; run notifies after idle is
     * reset.
     */
    private final Object pauseLock = new Object();
    /**
     * False from start until the run loop exits and onFinish returns.
     */
    private boolean idle = true;
    private boolean running = false;
    /**
     * Ends the loop only once the queue is empty, so items queued before stop still get
     * classified.
     */
    private boolean stopRequested = false;
    boolean finished = false;

    private Handler handler;
    private final Queue<MediaItem> pendingItems = new ConcurrentLinkedQueue<>();
    /**
     * Weak references, so registering keeps no listener alive; collected entries are skipped by
     * notifyListeners.
     */
    private final List<WeakReference<ClassifierListeners.OnChangedListener>> listeners = new ArrayList<WeakReference<ClassifierListeners.OnChangedListener>>();

    public AbstractClassifier() {
        HandlerThread handlerThread = new HandlerThread("ClassifierHandler");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper(), this);
    }

    /**
     * Re-checks the condition after every notify; false means the thread was interrupted while
     * waiting.
     */
    private boolean waitUntil(Condition condition) {
        synchronized (this.waitLock) {
            while (true) {
                if (condition.isSatisfied()) {
                    return true;
                }
                try {
                    this.waitLock.wait();
                } catch (InterruptedException e) {
                    Log.w("AbstractClassifier", "InterruptedException by waiting.");
                    return false;
                }
            }
        }
    }

    /**
     * Waits at most once; an interruption is printed and the method just returns.
     */
    private void waitWhilePaused() {
        Object obj;
        obj = this.pauseLock;
        synchronized (obj) {
            try {
                // Checked under the lock, so the end of a run can't slip in between
                if (!this.idle) {
                    this.pauseLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * With an empty queue the loop may be asleep, so wake ends it now; otherwise the loop drains
     * the queue, then sees the flag.
     */
    @Override
    public void stop() {
        this.stopRequested = true;
        if (this.pendingItems.isEmpty()) {
            wake();
        }
    }

    public void addListener(ClassifierListeners.OnChangedListener onChangedListener) {
        // Posted rather than applied, so the listener list only changes on the handler thread.
        Message obtainMessage = this.handler.obtainMessage(1, new WeakReference(onChangedListener));
        this.handler.sendMessage(obtainMessage);
        this.handler.sendEmptyMessage(0);
    }

    @Override
    public void onItemAdded(MediaItem mediaItem) {
        waitUntilIdle();
    }

    /**
     * The flag is true for calls from visitInsertCommand and onReplace, and false for items
     * drained by run.
     */
    protected abstract void classify(MediaItem mediaItem, boolean z);

    @Override
    public void onDelete(List<MediaItem> list) {
        waitWhilePaused();
        visitDeleteCommand(list);
    }

    @Override
    public void onReplace(List<MediaItem> list, List<MediaItem> list2) {
        waitWhilePaused();
        // Pairs by index: list2.get(i) replaces list.get(i) and is classified before the old item
        // is deleted; mismatched sizes throw after the wait.
        if (list.size() == list2.size()) {
            for (int i = 0; i < list.size(); i++) {
                MediaItem mediaItem = list.get(i);
                classify(list2.get(i), true);
                onItemDeleted(mediaItem);
            }
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    protected abstract void reset();

    public void removeListener(ClassifierListeners.OnChangedListener onChangedListener) {
        this.handler.sendMessage(this.handler.obtainMessage(2, new WeakReference(onChangedListener)));
        this.handler.sendEmptyMessage(0);
    }

    @Override
    public void visitInsertCommand(List<MediaItem> list) {
        waitWhilePaused();
        for (MediaItem mediaItem : list) {
            classify(mediaItem, true);
        }
        notifyListeners();
    }

    @Override
    public void enqueue(MediaItem mediaItem) {
        synchronized (this.pendingItems) {
            this.pendingItems.offer(mediaItem);
        }
        synchronized (this.queueLock) {
            this.queueLock.notifyAll();
        }
    }

    @Override
    public void onInsert(List<MediaItem> list) {
        waitWhilePaused();
        visitInsertCommand(list);
    }

    public boolean isRunning(){
        return !this.idle;
    }

    protected void notifyListeners() {
        // Callbacks run on the calling thread, possibly the worker, with the listeners lock held.
        synchronized (this.listeners) {
            for (WeakReference<ClassifierListeners.OnChangedListener> weakRef: listeners) {
                Object val = weakRef.get();
                if (val instanceof ClassifierListeners.OnChangedListener) {
                    ((ClassifierListeners.OnChangedListener) val).onChanged();
                }
            }
        }
    }

    protected abstract void onFinish();

    public void wake() {
        // A sleeping loop wakes, polls at most one more item, then exits on running false, leaving
        // the rest queued until start clears them.
        this.running = false;
        this.stopRequested = false;
        synchronized (this.queueLock) {
            this.queueLock.notifyAll();
        }
    }

    public void waitUntilIdle() {
        waitUntil(new ClassifierFlagSource(this));
    }

    /**
     * Other what values return false. Adding a listener twice stores two entries, and each removal
     * drops one.
     */
    @Override
    public boolean handleMessage(Message message) {
        int i = message.what;
        if (i != 1) {
            if (i != 2) {
                return false;
            }
            if (message.obj != null) {
                Object val = ((WeakReference) message.obj).get();
                if (val instanceof ClassifierListeners.OnChangedListener) {
                    synchronized (this.listeners) {
                        for (WeakReference<ClassifierListeners.OnChangedListener> weakRef: listeners) {
                            if (weakRef.get() == val) {
                                // Breaking right after remove stops the for-each iterator before
                                // it can throw ConcurrentModificationException.
                                listeners.remove(weakRef);
                                break;
                            }
                        }
                    }
                }
            }
            message.obj = null;
            return true;
        }
        if (message.obj != null) {
            Object val = ((WeakReference) message.obj).get();
            if (val instanceof ClassifierListeners.OnChangedListener) {
                synchronized (this.listeners) {
                    this.listeners.add((WeakReference) message.obj);
                }

            }
        }
        message.obj = null;
        return true;
    }

    @Override
    public void run() {
        while (this.running) {
            if (this.pendingItems.isEmpty()) {
                if (this.stopRequested) {
                    this.running = false;
                    continue;
                } else {
                    synchronized (this.queueLock) {
                        try {
                            // Checked under the lock, so an enqueue or wake can't slip in between
                            if (this.running && this.pendingItems.isEmpty()) {
                                this.queueLock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // poll may return null after wake or a spurious wake-up.
            MediaItem mediaItem = null;
            synchronized (this.pendingItems) {
                mediaItem = this.pendingItems.poll();
            }
            if (mediaItem != null) {
                classify(mediaItem, false);
            }
        }
        // onFinish runs before idle is set, so threads freed from pauseLock see its result;
        // finished is set just before waitLock is notified.
        onFinish();
        this.idle = true;
        synchronized (this.pauseLock) {
            this.pauseLock.notifyAll();
        }
        this.finished = true;
        synchronized (this.waitLock) {
            this.waitLock.notifyAll();
        }
    }

    @Override
    public void start() {
        // Lets a previous run finish before its flags and data are reset; leftover queued items
        // are dropped below.
        waitWhilePaused();
        this.running = true;
        this.stopRequested = false;
        this.finished = false;
        this.idle = false;
        this.pendingItems.clear();
        notifyListeners();
        reset();
        new Thread(this).start();
    }

    interface Condition {
        boolean isSatisfied();

    }
}
