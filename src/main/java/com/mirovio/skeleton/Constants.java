package com.mirovio.skeleton;

/** Constants of the skeleton's own protocols. */
public interface Constants {

    /** ImageViewerActivity extras: an ArrayList of CacheStorage and the index to start at. */
    String EXTRA_STORAGE_LIST = "extra_storage_list";
    String EXTRA_INDEX = "extra_index";

    /** Tag of SimpleDialogController's progress dialog; args[0] is the message. */
    String DIALOG_PROGRESS = "dialog_progress";

    /** Request code under which FragmentNavigator.goBack(Bundle) hands its result to the fragment below. */
    int REQUEST_CODE_NAVIGATOR_RESULT = 0x4000000C;
}
