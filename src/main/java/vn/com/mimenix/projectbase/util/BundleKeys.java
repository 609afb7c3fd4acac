package vn.com.mimenix.projectbase.util;

/**
 * Keys of the values the base activities put in their saved state.
 */
public class BundleKeys {
    /**
     * Put by every ActivitiBase when it saves its state; an activity restored with it restarts
     * through its restart intent.
     */
    public static final String FORCE_KILL = "projectbase_force_kill";
}
