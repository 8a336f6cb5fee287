/*
 * Shows the installed app's versionName in txt_version and closes when btn_back is tapped. The
 * activity serves as its own click listener, so onClick has to tell the views apart.
 */
package com.obnovel.funnyoptaisn;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * About screen: the app's name and version. Back closes it.
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView btn_back;
    TextView txt_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        txt_version = findViewById(R.id.txt_version);
        try {
            // The version comes from the package manager entry for this app's own package. If the
            // lookup throws NameNotFoundException, the trace is only printed and the text view
            // keeps the layout's text.
            txt_version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // This compares view identity, so only btn_back finishes the screen; other views routed
        // here are ignored.
        if (view == btn_back) {
            finish();
        }
    }
}
