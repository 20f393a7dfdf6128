// Stand-in for the ArcSoft face engine's result codes (com.arcsoft.face.ErrorInfo).
package com.arcsoft.face;

public class ErrorInfo {
    /** Success. */
    public static final int MOK = 0;
}
