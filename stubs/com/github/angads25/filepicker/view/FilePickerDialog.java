/* Stand-in for the com.github.angads25.filepicker library's dialog (served by no registry here). It lists the
 * folders and files of properties.root, opens a folder on a tap ("..", the folder above), ticks and unticks files on
 * a tap, and hands the ticked paths to the listener on Select. Without READ_EXTERNAL_STORAGE, show() asks the
 * activity for it with request code 112, and the activity shows the dialog again once it is granted. */
package com.github.angads25.filepicker.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerDialog extends Dialog {
    private final Context context;
    private final DialogProperties properties;
    private final List<String> ticked = new ArrayList<>();
    private final ArrayAdapter<File> adapter;
    private DialogSelectionListener listener;
    private File folder;

    public FilePickerDialog(Context context, DialogProperties properties) {
        super(context);
        this.context = context;
        this.properties = properties;
        adapter = new ArrayAdapter<File>(context, android.R.layout.simple_list_item_multiple_choice) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                view.setText(file.equals(folder.getParentFile()) ? ".." : file.getName() + (file.isDirectory() ? "/" : ""));
                view.setChecked(ticked.contains(file.getPath()));
                return view;
            }
        };
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File file = adapter.getItem(position);
            if (file.isDirectory()) {
                open(file);
            } else if (!ticked.remove(file.getPath())) {
                ticked.add(file.getPath());
            }
            adapter.notifyDataSetChanged();
        });
        Button select = new Button(context);
        select.setId(android.R.id.button1);
        select.setText("Select");
        select.setOnClickListener(v -> {
            dismiss();
            listener.onSelectedFilePaths(ticked.toArray(new String[0]));
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // The library's dialog also has a Cancel button. This stub has only Select, and Select
        // always calls the listener.
        layout.addView(select);
        setContentView(layout);
        open(properties.root);
    }

    /**
     * Unlike the library's dialog, this stub ignores extensions, selection_type, selection_mode
     * and error_dir. Every entry is listed, and any file can be ticked.
     */
    private void open(File next) {
        File[] files = next.listFiles();
        if (files == null) {
            return;
        }
        folder = next;
        Arrays.sort(files);
        adapter.clear();
        if (!next.equals(properties.root)) {
            adapter.add(next.getParentFile());
        }
        adapter.addAll(files);
    }

    public void setDialogSelectionListener(DialogSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
        } else {
            super.show();
        }
    }
}
