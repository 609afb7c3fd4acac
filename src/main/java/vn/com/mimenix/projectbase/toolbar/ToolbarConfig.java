package vn.com.mimenix.projectbase.toolbar;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.homescreen.BackPressHandler;

/**
 * Sets up an activity's toolbar when the activity is created (ActivitiBase.setupNavigation); the
 * handler is asked when the toolbar's navigation button is pressed.
 */
public interface ToolbarConfig {
    /**
     * The activity is passed in directly; holding it beyond its life would keep it in memory.
     */
    void attach(ActivitiBase activity, BackPressHandler backPressHandler);
}
