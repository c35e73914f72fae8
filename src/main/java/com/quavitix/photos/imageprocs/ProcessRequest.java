/*
 * A unit of image work for one URI. Its type selects what PreviewProcessTask does: 1 loads a
 * thumbnail and 2 runs the filter preset, an ordered list of filter classes with their parameters.
 * fromJson and writeJson move the preset to and from JSON. equals treats requests with the same
 * URI, type and filter classes as the same job, which is how stale previews get cancelled.
 */
package com.quavitix.photos.imageprocs;

import android.net.Uri;
import android.util.JsonWriter;

import androidx.core.util.Pair;

import com.quavitix.photos.imagefilters.ImageFilter;
import com.quavitix.photos.imagefilters.FilterRegistry;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imageprocs.editing.EditImage;
import com.quavitix.photos.imageprocs.b.PipelineRequest;
import com.quavitix.photos.imageprocs.b.RequestListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessRequest extends PipelineRequest<ProcessStage, EditImage, ProcessRequest> {

    /**
     * Fixed at construction. fromJson reads a preset only when the type is 2.
     */
    private final int type;
    /**
     * Order matters: filters are applied, and compared in equals, position by position.
     */
    private final List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> filterPreset = new ArrayList<>();
    private boolean saveAfterProcess;
    private Uri uri;

    public ProcessRequest(ProcessStage stage, int type){
        super(stage);
        this.type = type;
    }

    public ProcessRequest fromJson(JSONObject obj, ProcessStage stage){
        if(type == 2){
            // A missing PRESET array leaves the current preset untouched; a present one replaces
            // it entirely.
            JSONArray presetArray = obj.getJSONArray("PRESET");
            if (presetArray != null) {
                final int presetSize = presetArray.size();
                ArrayList<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> list = new ArrayList<>();
                for (int i = 0; i < presetSize; i++) {
                    JSONObject el = presetArray.getJSONObject(i);
                    String name = el.getString("FILTER");
                    JSONObject prop = el.getJSONObject("PARAMETER");
                    // Each element names a filter under FILTER. The registry info for that name
                    // supplies a parameter object that reads its values from PARAMETER.
                    ImageFilter.FilterInfo info = FilterRegistry.getFilterInfo(name);
                    FilterParameter param = info.getParameter();
                    param.readJson(prop);
                    list.add(new Pair<>(info.getFilterClass(), param));
                }
                this.setPreset(list);
            }
        }
        return this;
    }

    public void setUri(Uri uri){
        this.uri = uri;
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException{
        writer.beginObject();
        writer.name("ProcessType");
        writer.value(this.type);
        // An empty preset writes no PRESET key. Entries with a null parameter are skipped, and
        // each parameter writes itself, receiving FILTER as the key.
        if(filterPreset.size() > 0) {
            writer.name("PRESET");
            writer.beginArray();
            for (Pair<Class<? extends ImageFilter>, ? extends FilterParameter> p : filterPreset) {
                final FilterParameter param = p.second;
                if (param != null) {
                    param.writeJson(writer, "FILTER");
                }
            }
            writer.endArray();
        }
        writer.endObject();
    }

    @Override
    public void setLifecycleListener(RequestListener listener) {
        super.setLifecycleListener(listener);
    }

    public void setPreset(List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> preset){
        // The entries are copied into this request's list, so later changes to the caller's list
        // do not affect it.
        filterPreset.clear();
        filterPreset.addAll(preset);
    }

    public void setSaveAfterProcess(boolean saveOrNot){
        this.saveAfterProcess = saveOrNot;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ProcessRequest){
            ProcessRequest that = ((ProcessRequest) obj);
            // Parameter values are not compared: two requests on one URI with crop then brightness
            // are equal even when the amounts differ. A null URI never matches here.
            if( this.uri != null && this.uri.equals(that.uri) &&
                    this.type == that.type &&
                    this.filterPreset.size() == that.filterPreset.size()){
                final int size = this.filterPreset.size();
                Pair<Class<? extends ImageFilter>, ? extends FilterParameter> p1, p2;
                for(int i = 0; i < size; i++){
                    p1 = this.filterPreset.get(i);
                    p2 = that.filterPreset.get(i);
                    if(p1.first != p2.first){
                        return false;
                    }
                }
                return true;
            }
        }
        // Falls back to the inherited equals when any check fails.
        return super.equals(obj);
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> getPreset(){
        return this.filterPreset;
    }

    public Uri getUri() {
        return uri;
    }

    public int getType() {
        return type;
    }

    public boolean isSaveAfterProcess() {
        return saveAfterProcess;
    }
}
