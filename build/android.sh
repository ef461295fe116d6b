#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes onto the class paths, res/ into aapt),
# then runs Debian's aapt: R.java for the app and the libraries, and target/res.apk for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # $1: aar file, $2: classes folder
    local name dir
    name=$(basename "$1" .aar)
    dir="$T/aar/$name"
    [ -d "$dir" ] && return 0
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF'
    done
    if [ -d "$dir/res" ]; then
        # aapt v1: <id name="x"/> is not an item, and android: attrs in a styleable take no format.
        find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
            -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g'
        RES+=(-S "$dir/res")
    fi
    return 0
}

RES=()
for aar in "$T"/aars/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aars/test/*.aar; do unpack "$aar" "$T/test-classes"; done

PKGS=androidx.appcompat:androidx.appcompat.resources:androidx.constraintlayout.widget:androidx.core
PKGS=$PKGS:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:com.airbnb.lottie
PKGS=$PKGS:androidx.recyclerview:androidx.savedstate:com.chad.library:com.blankj.utilcode

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${RES[@]}" \
    -J "$T/generated-sources/r" --extra-packages "$PKGS" -F "$T/res.apk"

# aapt writes a javadoc comment per field; without them javac takes half the time.
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 perl -0pi -e 's#/\*.*?\*/##gs'
