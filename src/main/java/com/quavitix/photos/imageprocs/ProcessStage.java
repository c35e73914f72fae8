/*
 * Keys that name pipeline stages, each with a fixed int value returned by getValue. The requests
 * and tasks here use Preview and Final.
 */
package com.quavitix.photos.imageprocs;

import com.quavitix.photos.imageprocs.b.PipelineTask;

import java.util.concurrent.atomic.AtomicInteger;

public enum ProcessStage implements PipelineTask.TaskKey {
    Icon(2),
    Preview(3),
    Final(4),
    Extend(5);

    private final int value;
    private AtomicInteger counter;

    @Override
    public int getValue() {
        return this.value;
    }

    ProcessStage(int value){
        counter = new AtomicInteger(0);
        this.value = value;
    }


}
