// Stand-in for the Udesk customer-service SDK's chat screen (the SDK is served by no registry). It
// opens no connection: the screen shows the messages typed into it and no agent answers.
package cn.udesk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class UdeskChatActivity extends Activity {

    private static UdeskChatActivity open;

    private TextView messagesView;
    private EditText inputView;

    /** Ends the chat screen that is open, if any. */
    public static void closeOpen() {
        if (open != null) {
            open.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        messagesView = new TextView(this);
        scroll.addView(messagesView);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        inputView = new EditText(this);
        bar.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getText().toString().trim();
                if (text.length() > 0) {
                    messagesView.append((messagesView.length() > 0 ? "\n" : "") + "我：" + text);
                    inputView.setText(null);
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        if (open == this) {
            open = null;
        }
        super.onDestroy();
    }
}
