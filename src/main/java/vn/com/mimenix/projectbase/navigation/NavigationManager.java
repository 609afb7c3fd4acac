/*
 * Process-wide singleton over a stack of Screen objects. The top of the stack is the current
 * screen. Going back pops that screen, fires the listener of the one underneath, and publishes its
 * name through Screen.screenName.
 */
package vn.com.mimenix.projectbase.navigation;

import java.util.Stack;

public class NavigationManager {
    private static NavigationManager instance;

    private Stack<Screen> screens;

    public static NavigationManager getInstance(){
        if (instance == null){
            synchronized (NavigationManager.class){
                if (instance == null){
                    instance = new NavigationManager();
                }
            }
        }
        return instance;
    }

    public boolean goBack(){
        // At least two entries are required so that a screen remains after the pop. With one or
        // none, the method returns false and nothing changes.
        if (screens != null && screens.size() >= 2) {
            try {
                screens.pop();
                Screen screen = screens.peek();
                screen.dispatchListener();
                Screen.screenName = screen.getScreenName();
                return true;
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    public void clearScreens(){
        if (screens != null) {
            screens.clear();
        }
    }
}
