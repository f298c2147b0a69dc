/*
 * Shows a preview frame of a video and sends it with a title and description typed by the user. It
 * builds on PushVideoActivity, whose TAG, title and description fields and whose initFFmpeg,
 * getFrame and sendVideo methods it uses. Clicks other than Send are passed to the parent's
 * handler.
 */
package com.valsaza.midolo.controllers.activities;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.valsaza.midolo.R;

public class SendVideoActivity extends PushVideoActivity implements View.OnClickListener {
    ImageView ivPreview;
    AppCompatButton btnSend;
    EditText inputTitle, inputDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the parent's onCreate
        // runs.
        TAG = "SendVideoActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_video);
        //Init FFmpeg
        initFFmpeg();

        initLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // The title and description are read at the moment Send is pressed, just before
                // sendVideo.
                title = inputTitle.getText().toString();
                description = inputDescription.getText().toString();
                sendVideo();
                break;
            default:
                super.onClick(v);
        }
    }

    private void initLayout() {
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Init Layout
        ivPreview = (ImageView) findViewById(R.id.iv_preview);
        btnSend = (AppCompatButton) findViewById(R.id.btn_send);
        inputTitle = (EditText) findViewById(R.id.input_title);
        inputDescription = (EditText) findViewById(R.id.input_description);

        btnSend.setOnClickListener(this);

        // The preview is taken once, when the activity is created.
        ivPreview.setImageBitmap(getFrame());
    }
}
