/*
 * Posts app-local broadcasts through LocalBroadcastManager, using the event name as the intent
 * action. The extras variant nests the whole Bundle under one extra keyed by the event name, so
 * receivers read it with getBundleExtra(eventName) rather than as individual extras.
 */
package gaba.game.mimenix.com.vn.gaba.ulti;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class EventTracker {
    public static void sendBroadcast(Context context, String eventName) {
        Intent starter = new Intent(eventName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(starter);
    }
    public static void sendBroadcastWithExtras(Context context, String eventName, Bundle extras) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(eventName).putExtra(eventName, extras));
    }
}
