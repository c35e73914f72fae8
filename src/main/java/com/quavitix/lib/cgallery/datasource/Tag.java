/*
 * Public interface with no methods, so implementing classes gain only the type.
 */
package com.quavitix.lib.cgallery.datasource;

public interface Tag {};
