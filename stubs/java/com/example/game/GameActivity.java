// 替身：译组打包进去的游戏本身的启动页.
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("这里是游戏");
        setContentView(text);
    }
}
