/*
 * Counts keys and then rewards in the private preferences file "t". The url after its first three
 * characters is Base64-decoded and split on semicolons; fields 1 and 2 are the key and reward
 * targets, and field 3 is the granted-reward message.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

public class Activity {

    public static void getKey(Context context, String url) {

        SharedPreferences sharedpreferences = context.getSharedPreferences("t", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();

        byte[] parsedDecodedBytes;
        parsedDecodedBytes = Base64.decode(url.substring(3), Base64.DEFAULT);
        String parsedDecodedUrl = new String(parsedDecodedBytes);

        String[] subdata = parsedDecodedUrl.split(";");

        int neededKeys = Integer.parseInt(subdata[1]);
        int neededRewards = Integer.parseInt(subdata[2]);

        int keysClaimed = sharedpreferences.getInt("k", 0);
        int gearsClaimed = sharedpreferences.getInt("g",0);

        if(keysClaimed < neededKeys) {
            keysClaimed++;
            editor.putInt("k", keysClaimed);
            editor.apply();
        }

        // Rereads k so the check sees this call's increment. With a key target of 3, the third
        // call reaches 3 and each call from then on adds one reward until g reaches its target.
        keysClaimed = sharedpreferences.getInt("k",0);

        if(keysClaimed == neededKeys && gearsClaimed < neededRewards){
            gearsClaimed++;
            editor.putInt("g", gearsClaimed);
            editor.apply();
            Toast.makeText(context, subdata[3], Toast.LENGTH_LONG).show();
        }

    }

}
