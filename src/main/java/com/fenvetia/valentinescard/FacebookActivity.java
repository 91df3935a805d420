package com.fenvetia.valentinescard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the GreetingApps Facebook page and closes itself. If the Facebook app is installed, the
 * page opens through its own scheme. Otherwise the catch opens the web page.
 */
public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            PackageManager pm = getPackageManager();
            pm.getPackageInfo("com.facebook.katana", 0);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/greetingapps"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception e) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/greetingapps")));
        }
        finish();
    }
}
