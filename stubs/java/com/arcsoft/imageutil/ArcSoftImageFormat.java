// Stand-in for the ArcSoft image utility's formats (com.arcsoft.imageutil.ArcSoftImageFormat).
package com.arcsoft.imageutil;

public enum ArcSoftImageFormat {
    NV21
}
