/*
 * Shows a splash screen that fades in an image while a worker thread fetches update configuration
 * and stores it on the application object. The worker then calls SystemUitl.sleepNsecond with 2000
 * ms and the fetch's start and end times. Only after that does it post the switch to ActTabhost to
 * the main thread, which also finishes the splash.
 */
package com.sytevia.picmovie.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cc.appmaker.A4988.R;

import com.obnerel.commonsurport.componet.update.UpdateBean;
import com.obnerel.commonsurport.componet.update.UpdateInfoGetter;
import com.obnerel.commonsurport.util.SystemUitl;
import com.obnerel.reader.MyApplication;
import com.obnerel.reader.util.MyConstants;
import com.uisupport.actvity.tabhost.ActTabhost;

public class ActWelcome extends Activity {
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        mHandler = new Handler();
        initViews();
        getPlug();
    }

    private void initViews() {
        ImageView img = (ImageView) findViewById(R.id.anim_img);
        Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        // fillAfter keeps the animation's final state on the image after it ends instead of
        // snapping back.
        alphaAnim.setFillAfter(true);
        img.startAnimation(alphaAnim);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.uisupport.R.menu.main, menu);
        return true;
    }

    private void getPlug() {
        new Thread() {
            public void run() {
                long start = System.currentTimeMillis();
                final UpdateBean updateBean = UpdateInfoGetter.getUpdateInfo(
                        "http://update.example:9090/GameServer/appurl!appurl.action", MyConstants.APPOID, getApplicationContext());
                ((MyApplication) getApplicationContext()).setPlugConfig(updateBean);
                SystemUitl.sleepNsecond(2000L, start, System.currentTimeMillis());

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ActWelcome.this, ActTabhost.class);
                        startActivity(intent);
                        // Finishing removes the splash, so back from the tabs does not return
                        // here.
                        finish();
                    }
                });
            };
        }.start();
    }
}
