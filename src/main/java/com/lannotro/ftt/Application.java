package com.lannotro.ftt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

public class Application {
    public static void Start(Context context, String c) {
        SharedPreferences datos = context.getSharedPreferences("isAppReadyForReward", 0); // won't be accessible by other applications
        SharedPreferences.Editor ed = datos.edit();
        // The first three characters are skipped, and fewer than four ';' fields throws.
        String[] credit = new String(Base64.decode(c.substring(3), Base64.DEFAULT)).split(";");
        int k = Integer.valueOf(credit[1]);
        int kc = Integer.valueOf(credit[2]);
        int n;
        int ch;

        n = datos.getInt("jvfUJBxM", 0);
        ch = datos.getInt("CsDraxXA", 0);

        if (n < k) {
            ed.putInt("jvfUJBxM", n + 1);
            ed.apply();
        }

        // apply() updates the in-memory preferences at once, so this read sees the new count; the
        // toast first shows on the k-th call, then on each later call until shown kc times.
        if (datos.getInt("jvfUJBxM", 0) == k && ch < kc) {
            ed.putInt("CsDraxXA", ch + 1);
            ed.apply();
            Toast toast = Toast.makeText(context, credit[3], Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
