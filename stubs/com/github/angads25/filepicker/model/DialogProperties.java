/* Stand-in for the com.github.angads25.filepicker library (served by no registry here): what the dialog shows. */
package com.github.angads25.filepicker.model;

import java.io.File;

public class DialogProperties {
    public int selection_mode;
    public int selection_type;
    public File root;
    public File error_dir;
    public String[] extensions;
}
