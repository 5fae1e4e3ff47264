/* Stand-in for the com.tml.sharethem library's receiver screen (served by no registry here). Off the main thread it
 * downloads every file that the sender shares into ShareThem/ on external storage and lists them on screen. The
 * sender's address is the setting (system property) sharethem.sender, this machine by default; the port is the app's. */
package com.tml.sharethem.receiver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ReceiverActivity extends Activity {
    static final int PORT = 52287;
    TextView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new TextView(this);
        list.setText("Receiving...");
        setContentView(list);
        final String base = "http://" + System.getProperty("sharethem.sender", "localhost") + ":" + PORT + "/";
        new Thread(() -> {
            final StringBuilder received = new StringBuilder("Received:");
            try {
                File folder = new File(Environment.getExternalStorageDirectory(), "ShareThem");
                folder.mkdirs();
                ByteArrayOutputStream index = new ByteArrayOutputStream();
                copy(new URL(base).openStream(), index);
                String[] names = index.toString("UTF-8").split("\n");
                for (int i = 0; i < names.length; i++) {
                    if (!names[i].isEmpty()) {
                        copy(new URL(base + i).openStream(), new FileOutputStream(new File(folder, names[i])));
                        received.append('\n').append(names[i]);
                    }
                }
            } catch (IOException e) {
                received.append('\n').append(e);
            }
            runOnUiThread(() -> list.setText(received));
        }).start();
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
    }
}
