#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and runs Debian's aapt once to build R for the app and for every AAR package.
set -e
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=$ROOT/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-x" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES_ARGS=()
PACKAGES=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$T/classes" 2>/dev/null || true; }
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    "${RES_ARGS[@]}" -I "$FRAMEWORK" -J "$T/generated-sources/r" \
    --extra-packages "$EXTRA" -F "$T/resources.ap_" --no-version-vectors
# aapt also writes Manifest.java for the app's own permission; the sources already hold it.
rm -f "$T/generated-sources/r/com/example/am/Manifest.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.example.am
PROPS
