package com.zenvinix.taojin91.event;

/**
 * Listener kind that storage.RequestManager keeps in its listener lists.
 */
public interface IListener {
}
