// Stand-in for the plate-recognition camera screen (a device): its user types the plate that the
// camera would read, and the screen returns it as a CarNoInfo ("data" extra), as the camera does.
package com.lanvalor.fee.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.fee.main.bean.CarNoInfo;

import app.config.AppConstants;

@Route(path = AppConstants.ROUTE_CAMERA)
public class CameraActivity extends Activity {
    EditText plateInput;
    EditText colorInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra(AppConstants.ROUTE_CAMERA);
        Bundle params = args == null ? new Bundle() : args;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView park = new TextView(this);
        park.setText(params.getString("parkName", ""));
        plateInput = new EditText(this);
        plateInput.setHint("车牌号");
        colorInput = new EditText(this);
        colorInput.setHint("车牌颜色");
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(v -> {
            String plate = plateInput.getText().toString().trim();
            if (TextUtils.isEmpty(plate)) {
                plateInput.setError("请输入车牌号");
                return;
            }
            CarNoInfo info = new CarNoInfo();
            info.carNo = plate;
            info.carColor = colorInput.getText().toString().trim();
            info.parkName = params.getString("parkName");
            info.type = params.getString("type");
            info.remainCarNum = params.getInt("remainCarNum");
            setResult(RESULT_OK, new Intent().putExtra("data", info));
            finish();
        });
        root.addView(park);
        root.addView(plateInput);
        root.addView(colorInput);
        root.addView(done);
        setContentView(root);
    }
}
