// Stands in for TakePhoto's (com.jph.takephoto) InvokeListener: decides whether a TakePhoto call
// may run now.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
