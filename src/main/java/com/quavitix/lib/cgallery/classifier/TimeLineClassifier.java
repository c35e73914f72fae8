/*
 * Groups media items into a timeline: itemsByGroup lists items per date text, itemsByDay lists
 * them per time text, and groups holds one TimeLineGroupItem header per date text, looked up
 * through groupsByKey. itemsById matches incoming items to stored ones. classify builds these
 * during a pass, creating a header the first time a date text appears. onItemAdded and
 * visitKeepCommand move a known item to its new keys, onItemDeleted removes it and drops a header
 * whose date list empties, and onFinish re-sorts the headers.
 */
package com.quavitix.lib.cgallery.classifier;

import android.util.Log;
import android.util.SparseArray;

import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.TimeLineGroupItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;

public class TimeLineClassifier extends AbstractClassifier {

  private final Object lock = new Object();

  /**
   * ArrayListValuedHashMap.get returns a live list view for a key rather than null, and adding to
   * the view of an absent key creates that key's entry.
   */
  protected ArrayListValuedHashMap<String, MediaItem> itemsByDay = new ArrayListValuedHashMap<>();
  protected ArrayListValuedHashMap<String, MediaItem> itemsByGroup = new ArrayListValuedHashMap<>();
  /**
   * Each header is added to or removed from this list and groupsByKey together, so the two hold
   * the same headers.
   */
  protected List<TimeLineGroupItem> groups = new ArrayList<>();

  private final androidx.collection.ArrayMap<String, TimeLineGroupItem> groupsByKey = new androidx.collection.ArrayMap<>();
  private SparseArray<MediaItem> itemsById = new SparseArray<>();

  @Override public void onItemAdded(MediaItem item) {
    super.onItemAdded(item);
    MediaItem exist = this.itemsById.get(item.getId());
    // Only a known id is moved; an unseen item returns after the superclass call, before the lock
    // is taken.
    if (exist == null) return;

    synchronized (lock) {
      List<MediaItem> groups = this.itemsByGroup.get(exist.getDateText());
      int pos = Collections.binarySearch(groups, exist, new ReverseMediaGroupRemoveComparator(this));
      if (pos >= 0) {
        groups.remove(pos);
      }

      // Moving an item to a new date text adds it under that key and creates its header if missing.
      groups = this.itemsByGroup.get(item.getDateText());
      if (!this.groupsByKey.containsKey(item.getDateText())) {
        // The header copies the date millis, album id and media id of the first item seen for its
        // date text.
        TimeLineGroupItem groupItem = new TimeLineGroupItem(item);
        groupItem.setDateMillis(item.getDateMillis());
        groupItem.setAlbumId(item.getAlbumId());
        groupItem.setMediaId(item.getMediaId());

        int index = Collections.binarySearch(this.groups, groupItem, new TimeLineGroupComparator(this));
        if (index < 0) {
          this.groups.add(Math.abs(index) - 1, groupItem);
        }

        this.groupsByKey.put(item.getDateText(), groupItem);
      }
      // Both insertion points are computed before anything is added; the adds happen together
      // below.
      int groupIndex = Collections.binarySearch(groups, item, new ReverseMediaGroupAddComparator(this));

      List<MediaItem> days = this.itemsByDay.get(exist.getTimeText());
      pos = Collections.binarySearch(days, exist, new ReverseMediaDayRemoveComparator(this));
      if (pos >= 0) {
        days.remove(pos);
      }

      days = this.itemsByDay.get(item.getTimeText());
      pos = Collections.binarySearch(days, item, new ReverseMediaDayAddComparator(this));
      try {
        // A negative result is -(insertion point) - 1, so -1 inserts at the front; a non-negative
        // result means an equal item is already present and nothing is added.
        if (groupIndex < 0) {
          groups.add(Math.abs(groupIndex) - 1, item);
        }
        if (pos < 0) {
          days.add(Math.abs(pos) - 1, item);
        }
      } catch (IndexOutOfBoundsException e) {
        // The exception is printed and the method carries on, still updating the id map and
        // notifying listeners.
        e.printStackTrace();
      }

      String oldDate = exist.getDateText();
      // Example: if the last item of date A moves to date B, A's key and header are dropped here,
      // and B's header was created above if it was new.
      if (this.itemsByGroup.get(oldDate).isEmpty()) {
        this.itemsByGroup.remove(oldDate);
        TimeLineGroupItem find = this.groupsByKey.remove(oldDate);
        if (find != null) {
          this.groups.remove(find);
        }
      }

        this.itemsById.remove(item.getId());
        this.itemsById.put(item.getId(), item);

        notifyListeners();
    }
  }

  @Override protected synchronized void classify(MediaItem item, boolean keep) {
    synchronized (lock) {
      // A stored entry with the same id is first removed from its date and day lists, and its
      // header is dropped if its date list empties, so re-classifying does not duplicate an item.
      MediaItem exist = this.itemsById.get(item.getId());
      if (exist != null) {
        List<MediaItem> groups = this.itemsByGroup.get(exist.getDateText());
        int pos = Collections.binarySearch(groups, exist, new ReverseMediaGroupFindComparator(this));
        if (pos >= 0) {
          groups.remove(pos);
        }

        if (groups.isEmpty()) {
          String date = exist.getDateText();
          this.itemsByGroup.remove(date);

          TimeLineGroupItem find = this.groupsByKey.get(date);
          this.groupsByKey.remove(date);
          if(find != null) {
            this.groups.remove(find);
          }
        }

        List<MediaItem> days = this.itemsByDay.get(exist.getTimeText());
        pos = Collections.binarySearch(days, exist, new ReverseMediaDayFindComparator(this));
        if (pos >= 0) {
          days.remove(pos);
        }

        this.itemsById.remove(exist.getId());
      }

      // The local groups above is scoped to its if block, so this check and the search below use
      // the header list field.
      if (!this.groupsByKey.containsKey(item.getDateText())) {
        TimeLineGroupItem groupItem = new TimeLineGroupItem(item);
        groupItem.setDateMillis(item.getDateMillis());
        groupItem.setAlbumId(item.getAlbumId());
        groupItem.setMediaId(item.getMediaId());

        int index = java.util.Collections.binarySearch(groups, groupItem, new TimeLineGroupComparator(this));
        if (index < 0) {
          groups.add(Math.abs(index) - 1, groupItem);
        }

        this.groupsByKey.put(item.getDateText(), groupItem);
      }

      // In a normal pass, items are appended to the ends of their date and day lists. A kept item
      // outside a running pass is inserted at its sorted position. With keep set during a running
      // pass, the old entry stays removed and nothing new is stored.
      if (!keep) {
        this.itemsById.put(item.getId(), item);
        this.itemsByGroup.put(item.getDateText(), item);
        this.itemsByDay.put(item.getTimeText(), item);
      } else if (!isRunning()) {
        java.util.List<MediaItem> groups = this.itemsByGroup.get(item.getDateText());
        if (groups != null) {
          int index = Collections.binarySearch(groups, item, new ReverseMediaGroupInsertComparator(this));
          if (index < 0) {
            // The id is recorded only when no equal item was already in the date list.
            this.itemsById.put(item.getId(), item);
            groups.add(Math.abs(index) - 1, item);
          }
        } else {
          this.itemsById.put(item.getId(), item);
          this.itemsByGroup.put(item.getDateText(), item);
        }


        java.util.List<MediaItem> days = this.itemsByDay.get(item.getTimeText());
        if (days != null) {
          int index = Collections.binarySearch(days, item, new ReverseMediaDayInsertComparator(this));
          if (index < 0) {
            days.add(Math.abs(index) - 1, item);
          }
        } else {
          this.itemsByDay.put(item.getTimeText(), item);
        }
      }
    }
  }

  @Override protected void reset(){
    synchronized (lock) {
      this.itemsByDay.clear();
      this.itemsByGroup.clear();
        this.groups.clear();
        this.groupsByKey.clear();
        this.itemsById.clear();
    }
  }

  @Override public void onItemDeleted(MediaItem item) {
    // The lists are found from the item's current date and time texts.
    String groupKey = item.getDateText();

    synchronized (this.lock) {
      boolean changed = false;
      java.util.List<MediaItem> groups = this.itemsByGroup.get(groupKey);
      if(groups != null && !groups.isEmpty()) {
        int pos = java.util.Collections.binarySearch(groups, item, new ReverseMediaGroupDeleteComparator(this));
        if (pos >= 0) {
          try {
            // The id mapping is dropped only when the item is found in its date list.
            this.itemsById.remove(item.getId());
            groups.remove(pos);
          } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("TimeLineClassifier", e.getMessage());
            // Logs and reruns the whole deletion; the lock is reentrant, so the recursive call
            // does not block.
            onItemDeleted(item);
          }

          changed = true;
        }
      }

        java.util.List<MediaItem> days = this.itemsByDay.get(item.getTimeText());
        if(days != null && !days.isEmpty()) {
          int pos = java.util.Collections.binarySearch(days, item, new ReverseMediaDayDeleteComparator(this));
          if (pos >= 0) {
            try {
              days.remove(pos);
            } catch (ArrayIndexOutOfBoundsException e) {
              Log.e("TimeLineClassifier", e.getMessage());
              onItemDeleted(item);
            }
            changed = true;
          }
        }

        // An empty date list removes the header and counts as a change, even when it was empty
        // before this call.
        if(groups != null && groups.isEmpty()) {
          String date = item.getDateText();
          this.itemsByGroup.remove(date);

          TimeLineGroupItem exist = this.groupsByKey.get(date);
          this.groupsByKey.remove(date);
          if(exist != null) {
            this.groups.remove(exist);
          }

          changed = true;
        }

        if(changed) {
          notifyListeners();
        }
    }
  }

  @Override public void visitDeleteCommand(java.util.List<MediaItem> items) {
    for(MediaItem item : items) {
      onItemDeleted(item);
    }
  }

  @Override protected void onFinish() {
    Collections.sort(groups, new TimeLineGroupSortComparator(this));
  }

  @Override public void visitKeepCommand(java.util.List<MediaItem> items) {
    // The whole batch runs under one lock, and listeners are notified once at the end, even if
    // every item was skipped.
    synchronized (this.lock) {
      for(MediaItem item : items) {
        MediaItem exist = this.itemsById.get(item.getId());
        // An unknown id is skipped and the rest of the batch is still applied.
        if(exist == null) continue;

        java.util.List<MediaItem> exists = this.itemsByGroup.get(exist.getDateText());
        if(exists != null) {
          int pos = java.util.Collections.binarySearch(exists, exist, new ReverseMediaGroupKeepComparator(this));
          if (pos >= 0) {
            exists.remove(pos);

            // The replacement goes into the list for the old entry's date text, not its own date
            // text.
            pos = Collections.binarySearch(exists, item, new ReverseMediaKeepComparator(this));
            if (pos < 0) {
              exists.add(Math.abs(pos) - 1, item);
            }
          }
        }

        // The old entry is removed from its own day list and the item goes under its new time text.
        exists = this.itemsByDay.get(exist.getTimeText());
        if(exists != null) {
          int pos = java.util.Collections.binarySearch(exists, exist, new ReverseMediaDateKeepComparator(this));
          if (pos >= 0) {
            exists.remove(pos);
            exists = this.itemsByDay.get(item.getTimeText());

            pos = Collections.binarySearch(exists, item, new ReverseMediaDateAddComparator(this));
            if (pos < 0) {
              exists.add(Math.abs(pos) - 1, item);
            }
          }
        }

        this.itemsById.remove(item.getId());
        this.itemsById.put(item.getId(), item);
      }

        notifyListeners();
    }
  }

  public ArrayListValuedHashMap<String, MediaItem> getItemsByGroup() {
    // Returns the live map without taking the lock.
    return this.itemsByGroup;
  }

  public int getItemCount() {
    synchronized (this.lock) {
      // MultiValuedMap.size counts every key-value mapping, so this is the total number of items
      // across all dates, not the number of dates.
      return this.itemsByGroup.size();
    }
  }

  public int getGroupCount() {
    synchronized (this.lock) {
      return this.groups.size();
    }
  }

  public List<TimeLineGroupItem> getGroups() {
    // Returns the live header list without taking the lock.
    return this.groups;
  }
}
