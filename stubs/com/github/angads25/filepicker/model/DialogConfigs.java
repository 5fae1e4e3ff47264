/* Stand-in for the com.github.angads25.filepicker library (served by no registry here): the modes that the app sets. */
package com.github.angads25.filepicker.model;

public class DialogConfigs {
    public static final int MULTI_MODE = 1;
    public static final int FILE_SELECT = 0;
}
