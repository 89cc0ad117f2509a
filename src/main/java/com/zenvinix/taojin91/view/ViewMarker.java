package com.zenvinix.taojin91.view;

/**
 * Empty marker interface with no methods.
 */
public interface ViewMarker {
}
