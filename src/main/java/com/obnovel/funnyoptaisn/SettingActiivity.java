/*
 * Settings screen whose two click targets share one listener: the back image finishes the activity
 * and the about row opens AboutActivity.
 */
package com.obnovel.funnyoptaisn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SettingActiivity extends AppCompatActivity implements View.OnClickListener {
   ImageView btn_back;
    RelativeLayout btn_about;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        btn_back=findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_about=findViewById(R.id.btn_about);
        btn_about.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity against the fields set in onCreate; any other view does
        // nothing.
        if(view==btn_back){
            finish();
        }
        if(view==btn_about){
            startActivity(new Intent(this,AboutActivity.class));
        }
    }
}
