package com.quavitix.lib.cgallery.datasource;

import org.apache.commons.collections4.sequence.CommandVisitor;
import org.apache.commons.collections4.sequence.EditCommand;

/**
 * Insert command whose accept only reaches an EditVisitor, through onInsert with the inserted
 * element. Other visitors are ignored.
 */
public class InsertCommand2<T> extends EditCommand<T> {

    /**
     * <p>
     * Insert an element into a collection.
     * </p>
     *
     * @param item element to be inserted into the collection
     */
    protected InsertCommand2(final T item) {
        // Protected, so it can only be built from this package or a subclass.
        super(item);
    }

    /** {@inheritDoc} */
    @Override
    public void accept(final CommandVisitor<T> visitor) {
        if(visitor instanceof EditVisitor)
            ((EditVisitor) visitor).onInsert(getObject());
    }

}
