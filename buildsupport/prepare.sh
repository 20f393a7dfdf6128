#!/usr/bin/env bash
# Runs in generate-sources (pom.xml): unpacks the AARs, copies the sources to compile, relocates the
# kotlin-android-extensions plugin for the plain compiler and runs aapt.
# Arguments: the build directory, then the list of first-commit files not yet compiled (pom.xml).
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
T=$1
excluded=${2:-}

# 1. AARs: classes.jar and libs/*.jar into the class folders (androidx only on the test class path).
unpack() { # $1 aar folder, $2 class folder for support AARs, $3 for androidx ones
  for aar in "$T/aar/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    x="$T/aar-x/$name"
    [ -f "$x/.done" ] && continue
    rm -rf "$x"; mkdir -p "$x"
    unzip -q -o "$aar" -d "$x"
    dest=$2; case $name in androidx.*) dest=$3;; esac
    mkdir -p "$dest"
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
    done
    touch "$x/.done"
  done
}
unpack main "$T/classes" "$T/androidx-classes"
unpack test "$T/test-classes" "$T/test-classes"

# 2. The sources to compile: src/main/java less the files pom.xml names.
rm -rf "$T/app-src"; mkdir -p "$T/app-src"
cp -r "$here/src/main/java/." "$T/app-src/"
while read -r f; do
  [ -n "$f" ] && rm -rf "$T/app-src/${f%/}"
done <<< "$(echo "$excluded" | tr -s ' \t' '\n\n')"

# 3. The served kotlin-android-extensions is built for the embeddable compiler: undo its relocation.
if [ ! -f "$T/plugin/kotlin-android-extensions-relocated.jar" ]; then
  python3 "$here/buildsupport/relocate.py" "$T/plugin/kotlin-android-extensions.jar" \
    "$T/plugin/kotlin-android-extensions-relocated.jar"
fi

# 4. aapt: R.java for the app and each library package with resources, and the resource package.
res=(-S "$here/src/main/res")
[ -d "$here/stubs/res" ] && res+=(-S "$here/stubs/res")
pkgs=()
for x in "$T"/aar-x/*; do
  [ -f "$x/AndroidManifest.xml" ] || continue
  case $(basename "$x") in androidx.*) ;; *) [ -d "$x/res" ] && res+=(-S "$x/res");; esac
  if [ -s "$x/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
assets=(); [ -d "$here/src/main/assets" ] && assets=(-A "$here/src/main/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$here/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.ap_"
