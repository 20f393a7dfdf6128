// Stands in for Luban's (top.zibin.luban) OnRenameListener: names the compressed file.
package top.zibin.luban;

public interface OnRenameListener {
    String rename(String filePath);
}
