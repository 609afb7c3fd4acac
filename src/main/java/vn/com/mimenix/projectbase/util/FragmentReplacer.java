/*
 * Setters each return this, so calls chain and end in commit, which applies everything in a fixed
 * order: arguments go onto the fragment first, then animations, then the add, replace or remove,
 * then the back-stack entry, and last the commit. The fields stay set, so a second commit reuses
 * them.
 */
package vn.com.mimenix.projectbase.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Builds and commits one fragment transaction: add, replace (the default) or remove in a
 * container, with optional arguments, animations and tag. A tagged transaction is put on the back
 * stack under its tag unless disallowAddToBackStack was called; an untagged one never is.
 */
public class FragmentReplacer {

    public enum TransitionMode {
        ADD, REPLACE, REMOVE
    }

    private final int containerId;
    private final FragmentManager fragmentManager;
    private final Fragment fragment;
    /**
     * Null leaves the fragment's own arguments as they are.
     */
    private Bundle arguments;
    /**
     * Used as both the fragment's tag in add or replace and the back-stack entry name.
     */
    private String tag;
    private TransitionMode mode = TransitionMode.REPLACE;
    /**
     * 0 means no animation for that direction.
     */
    private int enterAnimation;
    private int exitAnimation;
    private boolean addToBackStack = true;

    public FragmentReplacer(int containerId, FragmentManager fragmentManager, Fragment fragment) {
        this.containerId = containerId;
        this.fragmentManager = fragmentManager;
        this.fragment = fragment;
    }

    public FragmentReplacer setArguments(Bundle arguments) {
        this.arguments = arguments;
        return this;
    }

    public FragmentReplacer setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public FragmentReplacer setTransition(TransitionMode mode) {
        this.mode = mode;
        return this;
    }

    public FragmentReplacer setAnimations(int enter, int exit) {
        this.enterAnimation = enter;
        this.exitAnimation = exit;
        return this;
    }

    public FragmentReplacer disallowAddToBackStack() {
        this.addToBackStack = false;
        return this;
    }

    public void commit() {
        // REMOVE skips arguments because the fragment being removed is normally already added, and
        // setArguments throws IllegalStateException on an active fragment.
        if (arguments != null && mode != TransitionMode.REMOVE) {
            fragment.setArguments(arguments);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // One animation can be set alone: setAnimations(R.anim.in, 0) passes 0 as the exit, which
        // means no exit animation.
        if (enterAnimation != 0 || exitAnimation != 0) {
            transaction.setCustomAnimations(enterAnimation, exitAnimation);
        }
        // REPLACE is handled by the default branch.
        switch (mode) {
            case ADD:
                transaction.add(containerId, fragment, tag);
                break;
            case REMOVE:
                // Remove uses neither the container nor the tag.
                transaction.remove(fragment);
                break;
            default:
                transaction.replace(containerId, fragment, tag);
                break;
        }
        if (addToBackStack && tag != null) {
            transaction.addToBackStack(tag);
        }
        // commit runs the transaction later on the main thread, and throws IllegalStateException
        // if the activity has already saved its state.
        transaction.commit();
    }
}
