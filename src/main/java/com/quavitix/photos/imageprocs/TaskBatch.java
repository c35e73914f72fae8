/*
 * Groups pipeline requests into one batch whose progress is derived from its items. addItem makes
 * the batch the lifecycle listener of ProcessRequest and ProcessGroup items and records each item
 * with progress 0. Progress callbacks update the per-item map and report the lowest value across
 * all items. Finish callbacks report completed items as a percentage of the batch. Iterating the
 * batch walks the items in the order they were added.
 */
package com.quavitix.photos.imageprocs;

import android.os.Build;
import android.util.JsonWriter;

import com.quavitix.photos.imageprocs.editing.EditImage;
import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.b.ProgressListener;
import com.quavitix.photos.imageprocs.b.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskBatch<T extends PipelineRequest> extends PipelineRequest<ProcessStage, EditImage, T> implements Iterable<T>, RequestListener, ProgressListener {
  private final ArrayList<T> items = new ArrayList<>();
  private final Map<T, Integer> progressMap = new HashMap<>();
  private AtomicInteger completedCount = new AtomicInteger(0);

  public TaskBatch(ProcessStage task) {
    super(task);
  }

  @Override
  public void writeJson(JsonWriter writer) {
  }

  @Override
  public void onQueued(PipelineRequest processor) {

  }

  @Override
  public void onProgress(PipelineRequest request, int progress) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // Map.replace exists from API 24 and only changes a key that is already present. The
      // older-release branch below makes the same update with remove and put, which also adds a
      // key that was absent.
      progressMap.replace((T) request, progress);
    } else {
      progressMap.remove(request);
      progressMap.put((T) request, progress);
    }
    // The batch reports the progress of its slowest item
    int min = 100;
    for (T item : items) {
      // addItem gave every item an entry, so this lookup finds a value for each element of items.
      int progress2 = progressMap.get(item);
      if (progress2 < min) {
        min = progress2;
      }
    }
    reportProgress(min);
  }

  public void addItems(List<T> items) {
    for (T item : items) {
      addItem(item);
    }
  }

  @Override
  public synchronized void onFinished(PipelineRequest request) {
    // Counts finish calls, not distinct requests. With 3 items, the second call reports 2 * 100 /
    // 3 = 66 by integer division.
    reportProgress(completedCount.incrementAndGet() * 100 / items.size());
  }

  public void addItem(T item) {
    // Items of other types are still tracked for progress, but no listener is set on them here.
    if (item instanceof ProcessRequest) {
      ((ProcessRequest) item).setLifecycleListener((RequestListener) this);
    } else if (item instanceof ProcessGroup) {
      ((ProcessGroup) item).setLifecycleListener((RequestListener) this);
    }
    progressMap.put(item, 0);
    items.add(item);
  }

  @Override
  public Iterator<T> iterator() {
    return items.iterator();
  }
}
