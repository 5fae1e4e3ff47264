/* Stand-in for the com.github.angads25.filepicker library (served by no registry here): gets the picked paths. */
package com.github.angads25.filepicker.controller;

public interface DialogSelectionListener {
    void onSelectedFilePaths(String[] files);
}
