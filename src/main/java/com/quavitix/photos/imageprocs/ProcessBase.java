/*
 * Abstract base that holds a name for subclasses; the stage argument is not kept.
 */
package com.quavitix.photos.imageprocs;

public abstract class ProcessBase {
    protected final String name;
    public ProcessBase(String name, ProcessStage stage){
        this.name = name;
    }
}
