/*
 * One instance is shared by the whole process. Each getInstance call binds it to the calling
 * activity. enqueue keeps the packages that are installed and sends a single InstallAppRequest for
 * them. When the reply arrives it sums the GP amounts and broadcasts the list and the total.
 * cancel clears the activity, so a reply that arrives afterwards is dropped.
 */
package gaba.game.mimenix.com.vn.gaba.ulti;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gaba.game.mimenix.com.vn.gaba.object.GabaAppBase;
import gaba.game.mimenix.com.vn.gaba.request.InstallAppRequest;
import gaba.game.mimenix.com.vn.gaba.v2.BonusItem;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.network.ApiResponse;

/**
 * Claims the GP bonus for the partner games that are installed on the device ("game/install") and
 * tells the home to show what was received ("show dialog receive gp").
 */
public class BonusManager {
    private static BonusManager instance;
    private ActivitiBase activity;

    public static BonusManager getInstance(Context context) {
        if (instance == null) {
            instance = new BonusManager();
        }
        // Rebinds on every call, so the latest caller receives the result; a Context that is not
        // an ActivitiBase throws ClassCastException here.
        instance.activity = (ActivitiBase) context;
        return instance;
    }

    /**
     * @param apps games whose package name is in bundle
     */
    public void enqueue(ArrayList<GabaAppBase> apps) {
        ArrayList<String> installed = new ArrayList<>();
        for (GabaAppBase app : apps) {
            // Apps with no package name are skipped.
            if (app.bundle != null && AppUtils.isPackageInstalled(app.bundle, activity)) {
                installed.add(app.bundle);
            }
        }
        // No request is sent when none of the apps is installed.
        if (installed.isEmpty()) {
            return;
        }
        new InstallAppRequest(activity, installed) {
            @Override
            protected void onResult(boolean isSuccess, String message, ApiResponse response) {
                // The activity is checked when the reply arrives because cancel may have cleared
                // it while the request ran.
                if (activity == null || !isSuccess || response == null || response.data == null) {
                    return;
                }
                // The reply data is parsed as a JSON list of BonusItem.
                ArrayList<BonusItem> bonus = new Gson().fromJson(response.data, new TypeToken<ArrayList<BonusItem>>() {}.getType());
                if (bonus == null || bonus.isEmpty()) {
                    return;
                }
                // Amounts are summed as doubles; for example "10" and "5" give 15.0, sent as the
                // text "15.0".
                double total = 0;
                for (BonusItem item : bonus) {
                    total += Double.parseDouble(item.getAmount());
                }
                Bundle b = new Bundle();
                b.putString(" total bonus", String.valueOf(total));
                b.putSerializable("list_bonus", bonus);
                activity.sendBroadcast(new Intent("show dialog receive gp").putExtras(b));
            }

            @Override
            protected void onFinish() {
            }
        };
    }

    /**
     * Drops the home: results that arrive later are not shown.
     */
    public void cancel() {
        activity = null;
    }
}
