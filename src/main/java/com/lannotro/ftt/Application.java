package com.lannotro.ftt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

public class Application {
    public static void Start(Context context, String link) {
        SharedPreferences datos = context.getSharedPreferences("isAppReadyForReward", Context.MODE_PRIVATE); // won't be accessible by other applications
        SharedPreferences.Editor ed = datos.edit();
        // The first three characters are skipped, and fewer than four ';' fields throws.
        String[] credit = new String(Base64.decode(link.substring(3), Base64.DEFAULT)).split(";");
        int neededKeys = Integer.parseInt(credit[1]);
        int neededRewards = Integer.parseInt(credit[2]);
        int keysClaimed;
        int rewardsClaimed;

        keysClaimed = datos.getInt("jvfUJBxM", 0);
        rewardsClaimed = datos.getInt("CsDraxXA", 0);

        if (keysClaimed < neededKeys) {
            ed.putInt("jvfUJBxM", keysClaimed + 1);
            ed.apply();
        }

        // apply() updates the in-memory preferences at once, so this read sees the new count; the
        // toast first shows on the neededKeys-th call, then on each later call until shown
        // neededRewards times.
        if (datos.getInt("jvfUJBxM", 0) == neededKeys && rewardsClaimed < neededRewards) {
            ed.putInt("CsDraxXA", rewardsClaimed + 1);
            ed.apply();
            Toast toast = Toast.makeText(context, credit[3], Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
