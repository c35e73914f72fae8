/*
 * Keeps three lists of media items (all items, images, videos) plus an id-keyed SparseArray, all
 * guarded by one lock. classify fills them: in a normal pass items are appended, while a kept item
 * outside a running pass replaces any entry with the same id at its binary-search position.
 * onItemAdded and visitKeepCommand act only on ids already stored, onItemDeleted removes entries,
 * and reset empties everything. The getters hand out the live lists.
 */
package com.quavitix.lib.cgallery.classifier;

import com.quavitix.lib.cgallery.datas.bean.ImageItem;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;
import com.quavitix.lib.cgallery.datas.bean.VideoItem;

import java.util.ArrayList;
import java.util.Collections;

public class MediaClassifier extends AbstractClassifier {
   /**
    * Guards all four collections; classify also holds the instance monitor because it is declared
    * synchronized.
    */
   private final Object lock = new Object();

   private java.util.ArrayList<MediaItem> imageItems = new java.util.ArrayList<>();
   private java.util.ArrayList<MediaItem> videoItems = new java.util.ArrayList<>();
   private java.util.ArrayList<MediaItem> mediaItems = new java.util.ArrayList<>();
   /**
    * Maps an item id to the stored instance, which is how an incoming item is matched to the entry
    * it replaces.
    */
   private android.util.SparseArray<MediaItem> mediaById = new android.util.SparseArray<>();

   @Override
   public void onItemAdded(MediaItem item) {
      super.onItemAdded(item);
      // Only ids already recorded are handled; an unseen item returns after the superclass call,
      // before any list is touched or listeners are notified.
      MediaItem exist = mediaById.get(item.getId());
      if (exist == null) return;

      synchronized (lock) {
         // binarySearch relies on mediaItems being sorted in its comparator's order; if the old
         // entry is not found, the method returns with nothing changed.
         int pos = java.util.Collections.binarySearch(mediaItems, exist, new DescendingSortComparator2(this));
         if (pos < 0) {
            return;
         } else {
            mediaItems.remove(pos);
            int index = java.util.Collections.binarySearch(mediaItems, item, new DescendingSortComparator3(this));
            if (index < 0) {
               // binarySearch returns -(insertion point) - 1 when the key is absent, so
               // Math.abs(index) - 1 is the insertion point: a result of -3 inserts at index 2. If
               // an equal item is already present, nothing is added.
               mediaItems.add(Math.abs(index) - 1, item);
            }
         }

         // The type lists change only when the old and new items are the same type; an image
         // becoming a video stays in imageItems and is not added to videoItems.
         if (exist instanceof ImageItem && item instanceof ImageItem) {
            pos = java.util.Collections.binarySearch(imageItems, exist, new DescendingSortComparator4(this));
            if (pos < 0) {
               // Returning here also skips the id map update and the notification, although
               // mediaItems has already been changed.
               return;
            } else {
               imageItems.remove(pos);
               int index = java.util.Collections.binarySearch(imageItems, item, new DescendingSortComparator5(this));
               if (index < 0) {
                  imageItems.add(Math.abs(index) - 1, (ImageItem) item);
               }
            }
         }

         if (exist instanceof VideoItem && item instanceof VideoItem) {
            pos = java.util.Collections.binarySearch(videoItems, exist, new DescendingSortComparator6(this));
            if (pos < 0) {
               return;
            } else {
               videoItems.remove(pos);
               int index = java.util.Collections.binarySearch(videoItems, item, new DescendingSortComparator7(this));
               if (index < 0) {
                  videoItems.add(Math.abs(index) - 1, (VideoItem) item);
               }
            }
         }

         mediaById.remove(item.getId());
         mediaById.put(item.getId(), item);

         notifyListeners();
      }
   }

   @Override
   protected synchronized void classify(MediaItem item, boolean keep) {
      ArrayList<MediaItem> groups = null;
      if (!keep) {
         synchronized (lock) {
            // The item is appended without a search, so during a pass the lists keep arrival
            // order.
            mediaItems.add(item);
            mediaById.put(item.getId(), item);

            if (item instanceof ImageItem) {
               groups = imageItems;
            } else if (item instanceof VideoItem) {
               groups = videoItems;
            } else {
               // An item that is neither an image nor a video stays in mediaItems and the id map
               // but joins no type list.
               return;
            }

            groups.add(item);
         }
      } else if (isRunning()) {
         return;
      } else {
         synchronized (lock) {
            MediaItem exist = mediaById.get(item.getId());

            if (item instanceof ImageItem) {
               // On this path, every item that is not an ImageItem is placed with the videos.
               groups = imageItems;
            } else {
               groups = videoItems;
            }

            if (exist != null) {
               // The old entry is removed from both lists and from the map before the new one is
               // inserted, so one id is not stored twice.
               int pos = Collections.binarySearch(mediaItems, exist, new DescendingSortComparator8(this));
               if (pos >= 0) {
                  mediaItems.remove(pos);
               }

               pos = Collections.binarySearch(groups, exist, new DescendingSortComparator9(this));
               if (pos >= 0) {
                  groups.remove(pos);
               }

               mediaById.remove(exist.getId());
            }

            int index = java.util.Collections.binarySearch(mediaItems, item, new DescendingSortComparator10(this));
            if (index < 0) {
               mediaItems.add(Math.abs(index) - 1, item);
            }
            mediaById.put(item.getId(), item);

            index = java.util.Collections.binarySearch(groups, item, new DescendingSortComparator11(this));
            if (index < 0) {
               groups.add(Math.abs(index) - 1, item);
            }
         }
      }
   }

   @Override
   protected void reset() {
      // Clears all four collections without notifying listeners.
      synchronized (lock) {
         imageItems.clear();
         videoItems.clear();
         mediaItems.clear();
         mediaById.clear();
      }
   }

   @Override
   public void onItemDeleted(MediaItem item) {
      // The type list and mediaItems are searched separately, and listeners hear about the
      // deletion only if one of them lost an element; the id mapping is dropped either way.
      synchronized (lock) {
         int pos = -1;
         boolean changed = false;
         if (item instanceof ImageItem) {
            pos = java.util.Collections.binarySearch(imageItems, item, new DescendingSortComparator12(this));
            if (pos >= 0) {
               imageItems.remove(pos);
               changed = true;
            }
         } else if (item instanceof VideoItem) {
            pos = java.util.Collections.binarySearch(videoItems, item, new MediaItemComparator(this));
            if (pos >= 0) {
               videoItems.remove(pos);
               changed = true;
            }
         }

         pos = java.util.Collections.binarySearch(this.mediaItems, item, new ReverseMediaItemComparator(this));
         if (pos >= 0) {
            this.mediaItems.remove(pos);
            changed = true;
         }

         mediaById.remove(item.getId());

         if(changed) {
            notifyListeners();
         }
      }
   }

   @Override
   public void visitDeleteCommand(java.util.List<MediaItem> items) {
      // Each deletion takes the lock and notifies on its own, so a batch of n items can fire up to
      // n notifications.
      for (MediaItem item : items) {
         onItemDeleted(item);
      }
   }

   @Override
   protected void onFinish() {

   }

   @Override
   public void visitKeepCommand(java.util.List<MediaItem> items) {
      // Refreshes the id map for each item, then copies the incoming selected flag onto the stored
      // object found in each list; the stored objects stay in place and no notification is sent.
      synchronized (lock) {
         for (MediaItem item : items) {
            mediaById.remove(item.getId());
            mediaById.put(item.getId(), item);

            int pos = Collections.binarySearch(mediaItems, item, new ReverseMediaItemKeepComparator(this));
            if (pos >= 0) {
               MediaItem current = mediaItems.get(pos);
               if (current != null) {
                  if (item != current) {
                     current.setSelected(item.isSelected());
                  }
               }
            }
            if (item instanceof ImageItem) {
               pos = Collections.binarySearch(imageItems, item, new ReverseMediaItemKeepImageComparator(this));
               if (pos < 0) {
                  continue;
               }
               MediaItem current = imageItems.get(pos);
               if (current != null) {
                  if (item != current) {
                     current.setSelected(item.isSelected());
                  }
               }
            } else if (item instanceof VideoItem) {
               pos = Collections.binarySearch(videoItems, item, new DescendingSortComparator1(this));
               if (pos < 0) {
                  continue;
               }
               MediaItem current = videoItems.get(pos);
               if (current != null) {
                  if (item != current) {
                     current.setSelected(item.isSelected());
                  }
               }
            }
         }
      }
   }

   public java.util.ArrayList<MediaItem> getMediaItems() {
      // Returns the live list rather than a copy; the lock covers only reading the field, so
      // callers use the list without it.
      synchronized (lock) {
         return this.mediaItems;
      }
   }

   public java.util.ArrayList<MediaItem> getImageItems() {
      synchronized (lock) {
         return this.imageItems;
      }
   }

   public java.util.ArrayList<MediaItem> getVideoItems() {
      synchronized (lock) {
         return this.videoItems;
      }
   }

}
