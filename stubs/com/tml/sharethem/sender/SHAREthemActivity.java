/* Stand-in for the com.tml.sharethem library's sender screen (served by no registry here). While it runs it shares
 * the files of the extra file_paths over HTTP on the extra server_port: "/" lists their names, one a line, and "/N"
 * gives the N-th file. It shows the sender's name, the code and the files, and stops sharing when it finishes.
 * Started without file_paths, it shows the share that runs. */
package com.tml.sharethem.sender;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

public class SHAREthemActivity extends Activity {
    public static NanoHTTPD server;
    static String shown = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] paths = getIntent().getStringArrayExtra("file_paths");
        if (paths != null) {
            stopSharing();
            StringBuilder text = new StringBuilder(getIntent().getStringExtra("sender_name") + "\nCode: " + getIntent().getStringExtra("Code") + "\n");
            final StringBuilder index = new StringBuilder();
            for (String path : paths) {
                text.append('\n').append(path);
                index.append(new File(path).getName()).append('\n');
            }
            shown = text.toString();
            server = new NanoHTTPD(getIntent().getIntExtra("server_port", 52287)) {
                @Override
                public Response serve(IHTTPSession session) {
                    String name = session.getUri().substring(1);
                    if (name.isEmpty()) {
                        return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, index.toString());
                    }
                    try {
                        File file = new File(paths[Integer.parseInt(name)]);
                        return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new FileInputStream(file), file.length());
                    } catch (Exception e) {
                        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, e.toString());
                    }
                }
            };
            try {
                server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            } catch (IOException e) {
                server = null;
                shown = e.toString();
            }
        }
        TextView view = new TextView(this);
        view.setText(shown);
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            stopSharing();
        }
    }

    static void stopSharing() {
        if (server != null) {
            server.stop();
        }
        server = null;
    }
}
