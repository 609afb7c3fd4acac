package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer, of which only the share result is used.
 */
public interface Sharer {

    final class Result {
    }
}
