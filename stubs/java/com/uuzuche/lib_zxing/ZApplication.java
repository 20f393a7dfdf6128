// Stands in for lib_zxing's (com.uuzuche.lib_zxing) ZApplication: the Application base the app's
// own Application extends; it adds nothing.
package com.uuzuche.lib_zxing;

import android.app.Application;

public class ZApplication extends Application {
}
