/*
 * Keeps the ordered stack of one picture's layers and tells listeners about each insertion,
 * removal, move and visibility range change. A type 1 layer goes to index 0, a type 2 layer just
 * above it, and any other layer on top. Each addition then lays the stack out, so the new layer
 * becomes current. selectedIndex remembers the last laid-out index, which lets later layouts
 * report only the range that changed.
 */
package com.quavitix.photos.imageprocs;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class LayerList implements Iterable<Layer> {

    public interface LayerListener{
        void onLayerAdded(int index);
        void onLayerRemoved(int index, int count);
        void onLayerMoved(int from, int to);
        void onLayersRangeChanged(int start, int count);
    }

    private final List<Layer> layers = new ArrayList<>();
    private final List<LayerListener> listeners = new ArrayList<>();
    /**
     * Set by layoutLayers or selectLayer, and cleared when that layer is removed.
     */
    private Layer current;
    /**
     * Index last passed to layoutLayers. It starts at 0 and sets the range reported to listeners.
     */
    private int selectedIndex;

    LayerList(){
    }

    public void addListener(LayerListener listener){
        listeners.add(listener);
    }

    public boolean moveLayer(int from, int to){
        if(from < 0 || to < 0 || from >= size() || to >= size()){
            throw new IllegalArgumentException("The parameter(from, to) is out of range.");
        }
        Layer layerFrom = get(from);
        Layer layerTo = get(to);
        // Layers of type 1 and 2 keep their place at the bottom
        if(layerFrom.getType() == 1 || layerFrom.getType() == 2 || layerTo.getType() == 1 || layerTo.getType() == 2){
            return false;
        }
        // The list is shortened before the insert, so to counts in the shifted list: moving 1 to 3
        // in [a, b, c, d] gives [a, c, d, b].
        Layer current = layers.remove(from);
        layers.add(to, current);
        for(LayerListener listener : listeners){
            listener.onLayerMoved(from, to);
        }
        return true;
    }

    public boolean addLayer(Layer layer) {
        int position;
        if(layer.getType() == 1) {
            if(size() > 0) {
                if(get(0).getType() == 1) {
                    throw new IllegalArgumentException("Duplicate [Background]layers are not allowed.");
                }
            }
            position = 0;
        }
        else if(layer.getType() == 2) {
            if (size() > 0) {
                if(size() == 1){
                    Layer layerOrigin = get(0);
                    if(layerOrigin.getType() == 2){
                        throw new IllegalArgumentException("Duplicate [Image]layers are not allowed.");
                    }
                    // With one layer present, the image goes above it at 1, unless that layer is
                    // type 3, in which case the image goes beneath it at 0.
                    position = layerOrigin.getType() != 3 ? 1 : 0;
                }
                else{
                    Layer layerOrigin1 = get(0);
                    Layer layerOrigin2 = get(1);
                    if(layerOrigin1.getType() == 2 || layerOrigin2.getType() == 2){
                        throw new IllegalArgumentException("Duplicate [Image]layers are not allowed.");
                    }
                    // With two or more layers, only the first two are checked for a duplicate. The
                    // image sits at 1 when a type 1 layer holds index 0, and at the very bottom
                    // otherwise.
                    position = layerOrigin1.getType() == 1 ? 1 : 0;
                }
            }
            else{
                position = 0;
            }
        } else {
            position = size();
        }
        layers.add(position, layer);
        for (LayerListener listener : listeners) {
            listener.onLayerAdded(position);
        }
        // Layers below the new one become VISIBLE, the new one becomes GONE and current, and those
        // above become INVISIBLE.
        layoutLayers(position);
        return true;
    }

    public boolean removeLayer(Layer layer) {
        if(layer == null){
            return false;
        }
        if(current == layer){
            current = null;
        }
        // Matches by identity rather than equals and removes only the first occurrence. The
        // remaining layers keep their visibility.
        for(int index = 0; index < size(); index++){
            if(get(index) == layer){
                layers.remove(index);
                for (LayerListener listener : listeners) {
                    listener.onLayerRemoved(index, 1);
                }
                return true;
            }
        }
        return false;
    }

    public Layer getCurrent(){
        return current;
    }

    /**
     * A key outside the list leaves current unchanged. Visibility and listeners are not touched.
     */
    public void selectLayer(int key) {
        int count = layers.size();
        for (int position = 0; position < count; position++) {
            Layer layer = layers.get(position);
            if (position == key) {
                current = layer;
            }
        }
    }

    /**
     * Reapplies visibility for the stored index. Because the index does not change, listeners get
     * no range event.
     */
    public void refreshLayers(){
        layoutLayers(selectedIndex);
    }

    public void layoutLayers(int key) {
        int count = layers.size();
        for (int position = 0; position < count; position++) {
            Layer layer = layers.get(position);
            if (position < key) {
                layer.setVisibility(View.VISIBLE);
            }
            else if(position == key){
                layer.setVisibility(View.GONE);
                current = layer;
            }
            else if(position > key){
                layer.setVisibility(View.INVISIBLE);
            }
        }
        // Listeners hear about everything from the lower of the old and new index to the end. For
        // example, old 1, new 3 and size 5 give start 1 and count 4.
        if(selectedIndex != key) {
            int low, count2;
            if(key > selectedIndex){
                low = selectedIndex;
            }
            else{
                low = key;
            }
            count2 = size() - low;
            for (LayerListener listener : listeners) {
                listener.onLayersRangeChanged(low, count2);
            }
            selectedIndex = key;
        }
    }

    public Layer get(int index) {
        return layers.get(index);
    }

    @Override
    public Iterator<Layer> iterator() {
        return layers.iterator();
    }

    public ListIterator<Layer> listIterator() {
        return layers.listIterator();
    }

    public int size() {
        return layers.size();
    }
}
