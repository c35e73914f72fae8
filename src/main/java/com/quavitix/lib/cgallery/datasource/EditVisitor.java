package com.quavitix.lib.cgallery.datasource;

import org.apache.commons.collections4.sequence.CommandVisitor;

/**
 * Adds insert, replace and delete callbacks to the collections CommandVisitor contract.
 */
public interface EditVisitor<T> extends CommandVisitor<T>
{
    void onInsert(T item);
    void onReplace(T item, T with);
    void onDelete(T item);
}
