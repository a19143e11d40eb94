// Stand-in for the TUICalling module's call screens (the call itself needs a device and Tencent's
// servers): shows who calls, rings and asks accept/reject through the project's CallReqDialog,
// counts the call time once accepted, hangs up, and minimises into the main screen's floating
// window (RxBus "showFloat" with a CallingModel).
package com.tencent.liteav.trtccalling.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.liteav.trtccalling.model.CallingModel;
import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.liteav.trtccalling.ui.audiocall.CallReqDialog;

import org.json.JSONObject;

import app.config.AppRuntime;
import app.core.ActivityStack;
import app.util2.SoundPlayer;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

public abstract class BaseCallActivity extends Activity {
    protected TextView callerView;
    protected TextView statusView;
    protected CallReqDialog requestDialog;
    protected boolean accepted;
    protected int time;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            time++;
            statusView.setText(String.format("%02d:%02d", time / 60, time % 60));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().setCurrentActivity(this);
        RxBus.getDefault().register(this);
        accepted = getIntent().getBooleanExtra("isAccept", false);
        time = getIntent().getIntExtra("time", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        callerView = new TextView(this);
        callerView.setText(caller(getIntent().getStringExtra("data")));
        statusView = new TextView(this);
        Button hangup = new Button(this);
        hangup.setText("挂断");
        hangup.setOnClickListener(v -> {
            TRTCCalling.sharedInstance(this).hangup();
            finish();
        });
        Button minimise = new Button(this);
        minimise.setText("最小化");
        minimise.setOnClickListener(v -> minimise());
        root.addView(callerView);
        root.addView(statusView);
        root.addView(hangup);
        root.addView(minimise);
        setContentView(root);

        if (accepted) {
            onAccepted();
        } else {
            statusView.setText("等待接听");
            SoundPlayer.getInstance(AppRuntime.application).play(SoundPlayer.SOUND_ID_2);
            requestDialog = new CallReqDialog(this, index -> {
                if (index == 1) accept();
            });
            requestDialog.setOnDismissListener(d -> {
                if (!accepted && !isFinishing()) finish();
            });
            requestDialog.show();
            requestDialog.setInfo(callerView.getText().toString());
        }
    }

    /** "车主 · 停车场 - 出入口" from the call's data. */
    static String caller(String data) {
        if (TextUtils.isEmpty(data)) return "车主";
        try {
            JSONObject json = new JSONObject(data);
            return "车主 · " + json.optString("parkName") + " - " + json.optString("channelName");
        } catch (Exception e) {
            return "车主";
        }
    }

    protected void accept() {
        accepted = true;
        TRTCCalling.sharedInstance(this).accept();
        onAccepted();
    }

    private void onAccepted() {
        SoundPlayer.getInstance(AppRuntime.application).stopCurrent();
        statusView.setText(String.format("%02d:%02d", time / 60, time % 60));
        handler.postDelayed(tick, 1000);
    }

    protected void minimise() {
        CallingModel model = new CallingModel();
        model.isCheck = !Settings.canDrawOverlays(this);
        model.isAccept = accepted;
        model.time = time;
        // Hands-free and mute always go out as off, because this screen has no controls for them;
        // the module's real call screens pass on their actual state.
        model.mIsHandsFree = false;
        model.mIsMuteMic = false;
        RxBus.getDefault().post(model, "showFloat");
        finish();
    }

    @RxBusReact(tag = "finishCallActivity")
    public void onFinishCall() {
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        SoundPlayer.getInstance(AppRuntime.application).stopCurrent();
        RxBus.getDefault().unregister(this);
        if (requestDialog != null && requestDialog.isShowing()) {
            requestDialog.setOnDismissListener(null);
            requestDialog.dismiss();
        }
        super.onDestroy();
    }
}
