// Stand-in for the Xiaoneng (NTalker) customer-service SDK's chat screen,
// cn.xiaoneng.activity.ChatActivity (the SDK is served by no registry). It opens no connection: the
// screen shows its title and the messages typed into it, and no agent answers. Extras: "title",
// "username" (the sender label, default 我).
package cn.xiaoneng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ChatActivity extends Activity {

    private TextView messagesView;
    private EditText inputView;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userName = getIntent().getStringExtra("username");
        if (TextUtils.isEmpty(userName)) {
            userName = "我";
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(getIntent().getStringExtra("title"));
        root.addView(titleView);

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
                send();
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
    }

    private void send() {
        String text = inputView.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        if (messagesView.length() > 0) {
            messagesView.append("\n");
        }
        messagesView.append(userName + "：" + text);
        inputView.setText(null);
    }
}
