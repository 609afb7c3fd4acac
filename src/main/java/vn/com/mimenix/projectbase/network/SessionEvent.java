package vn.com.mimenix.projectbase.network;

/**
 * Handed to the screen when the session timed out, so it can sign in again.
 */
public abstract class SessionEvent {
}
