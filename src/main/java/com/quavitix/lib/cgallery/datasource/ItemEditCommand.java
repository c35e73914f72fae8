package com.quavitix.lib.cgallery.datasource;

import org.apache.commons.collections4.sequence.CommandVisitor;
import org.apache.commons.collections4.sequence.EditCommand;

/**
 * An {@link EditCommand} that is handled by the {@code onDelete} callback of an {@link EditVisitor}.
 *
 * @param <T> type of the object stored in the command
 */
public class ItemEditCommand<T> extends EditCommand<T> {

    /**
     * Not to be used directly.
     *
     * @param object Object stored in the command
     */
    protected ItemEditCommand(T object) {
        super(object);
    }

    /**
     * Calls back a {@link CommandVisitor} for the correct method according to the command type.
     * Uses {@code instanceof} to decide the class of the {@link CommandVisitor} and then calls back
     * the member function accordingly.
     *
     * @param v the visitor to be called back
     */
    @Override
    public void accept(CommandVisitor<T> v) {
        // Visitors that are not an EditVisitor get no callback, so for them the command does
        // nothing.
        if (v instanceof EditVisitor) {
            EditVisitor<T> visitor = (EditVisitor<T>) v;
            visitor.onDelete(getObject());
        }
    }

}
