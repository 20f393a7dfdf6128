#!/usr/bin/env python3
"""Copies a jar, rewriting org/jetbrains/kotlin/com/intellij/ to com/intellij/ (and the dotted form)
in every class file's constant pool and in text resources: the served kotlin-android-extensions
plugin is built for kotlin-compiler-embeddable, and kotlin-maven-plugin runs the plain compiler."""
import struct, sys, zipfile

PAIRS = [(b"org/jetbrains/kotlin/com/intellij/", b"com/intellij/"),
         (b"org.jetbrains.kotlin.com.intellij.", b"com.intellij.")]

def fix(data):
    for a, b in PAIRS:
        data = data.replace(a, b)
    return data

def fix_class(data):
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    i, n = 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            ln = struct.unpack(">H", data[i + 1:i + 3])[0]
            s = fix(data[i + 3:i + 3 + ln])
            out += bytes([1]) + struct.pack(">H", len(s)) + s
            i += 3 + ln
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5,
                    15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[i:i + size]
            i += size
            if tag in (5, 6):
                n += 1
        n += 1
    return bytes(out + data[i:])

with zipfile.ZipFile(sys.argv[1]) as src, zipfile.ZipFile(sys.argv[2], "w", zipfile.ZIP_DEFLATED) as dst:
    for item in src.infolist():
        data = src.read(item.filename)
        name = fix(item.filename.encode()).decode()
        if name.endswith(".class"):
            data = fix_class(data)
        elif not name.endswith("/") and b"\0" not in data:
            data = fix(data)
        dst.writestr(name, data)
