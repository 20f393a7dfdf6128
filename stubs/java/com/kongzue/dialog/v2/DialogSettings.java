// Stands in for kongzue Dialog v2's DialogSettings: the look of its dialogs (0 = material); the
// stand-in dialogs have one look.
package com.kongzue.dialog.v2;

public class DialogSettings {
    public static int style = 0;
}
