// Stand-in for the UpdateChecker library, which no registry here serves. The real one asks the Play
// Store for a newer version; no store can be reached here, so this one finds none and shows nothing.
package com.grisoftware.updatechecker;

import android.app.Activity;

public class GoogleChecker {

    public GoogleChecker(String packageName, Activity activity, boolean showPopup, String lang) {
    }
}
