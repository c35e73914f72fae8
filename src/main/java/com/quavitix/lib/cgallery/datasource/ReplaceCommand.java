package com.quavitix.lib.cgallery.datasource;

import org.apache.commons.collections4.sequence.CommandVisitor;
import org.apache.commons.collections4.sequence.EditCommand;

/**
 * Edit command that carries both the old element and its replacement. getObject() returns the
 * replacement.
 */
public class ReplaceCommand<T> extends EditCommand<T> {

    private final T original;

    /**
     * <p>
     * Replace an original element with the specified element.
     * </p>
     *
     * @param original original element that was replaced
     * @param replacement replacement element
     */
    public ReplaceCommand(final T original, final T replacement) {
        super(replacement);
        this.original = original;
    }

    /** {@inheritDoc} */
    @Override
    public void accept(final CommandVisitor visitor) {
        // Only an EditVisitor is notified, with the original first and then the replacement. Any
        // other visitor gets nothing.
        if(visitor instanceof EditVisitor)
            ((EditVisitor) visitor).onReplace(original, getObject());
    }

}
