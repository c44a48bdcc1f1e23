/*
 * Full-screen splash screen that shows a splash ad and then opens MainActivity. onCreate sets up
 * the window and starts the ad in adlayout. When the ad appears, a countdown label starts; when
 * the ad is dismissed, the screen moves on through jumpWhenCanClick; when it fails, it jumps at
 * once; tapping the logo also jumps. If the window has no focus at dismissal, waitingOnRestart is
 * set and onRestart finishes the move. jump starts MainActivity and finishes this activity.
 */
package com.quatador.cloudplay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.BaiduManager;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.quatador.cloudplay.R;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity {
    private TextView numTx;
    /**
     * True once the ad was dismissed while the window lacked focus; onRestart then completes the
     * jump.
     */
    public boolean waitingOnRestart = false;

    /**
     * Countdown start in seconds. showNumTx shows 6 and lowers it by one each second down to 0.
     */
    private int index = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);


        numTx = (TextView) findViewById(R.id.arrow_tx);
        numTx.setVisibility(View.INVISIBLE);

        RelativeLayout adview = (RelativeLayout) findViewById(R.id.adlayout);
        initWelcomeAdView(adview);

        findViewById(R.id.logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump();
            }
        });

    }

    private void jumpWhenCanClick() {
        Log.d("test", "this.hasWindowFocus():" + this.hasWindowFocus());
        // Jumps only when the window has focus or a jump is already pending; otherwise it marks
        // the jump as pending for onRestart.
        if (this.hasWindowFocus() || waitingOnRestart) {
            jump();
        } else {
            waitingOnRestart = true;
        }
    }

    private void jump() {
        // A second call, for example a logo tap after the ad was dismissed, finds the activity
        // finishing and does not start MainActivity again.
        if (!this.isFinishing()) {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
            this.finish();

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // waitingOnRestart is still true, so jumpWhenCanClick jumps whether or not the window has
        // focus.
        if (waitingOnRestart) {
            jumpWhenCanClick();
        }
    }

    private void initWelcomeAdView(RelativeLayout welcomeLayout) {
        BaiduManager.init(this);
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdPresent() {
                //显示文本
                showNumTx();
            }
            @Override
            public void onAdDismissed() {
                jumpWhenCanClick(); // 跳转至您的应用主界面
            }

            @Override
            public void onAdFailed(String reason) {
                jump(); // 跳转至您的应用主界面
            }

            @Override
            public void onAdClick() {
            }
        };

        new SplashAd(this, welcomeLayout, listener, "YOUR_BAIDU_SPLASH_AD_ID", true);
    }

    /**
     * Left empty so the back key cannot leave the splash screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Shows 6, then one runnable lowers the value every 1000 ms: 5, 4, and so on down to 0, at
     * which point the label is hidden and the runnable stops posting itself. The count only
     * changes the label and does not trigger the jump.
     */
    public void showNumTx() {
        numTx.setVisibility(View.VISIBLE);
        numTx.setText(index + "");

        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                index--;
                numTx.setText(index + "");
                if (index > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    numTx.setVisibility(View.INVISIBLE);
                    handler.removeCallbacks(this);
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

}
