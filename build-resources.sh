#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aar, puts their classes into target/classes,
# runs aapt over the app's and the aars' resources (R and target/resources.ap_), and writes
# the test_config.properties through which Robolectric finds the resources.
set -euo pipefail
cd "$(dirname "$0")"
top=$(pwd)
out=target/aar-unpacked
mkdir -p "$out" target/classes target/generated-sources/r target/generated-test-resources/com/android/tools
res_args=()
packages="vn.com.mimenix.clipvn:vn.com.mimenix.projectbase:vn.com.mimenix.androidgcm:com.mimenix.custom.videoview"
for aar in target/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then (cd target/classes && unzip -q -o "$top/$dir/classes.jar"); fi
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd target/classes && unzip -q -o "$top/$jar"); done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F target/resources.ap_
cat > target/generated-test-resources/com/android/tools/test_config.properties <<EOF
android_resource_apk=$top/target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=gaba.game.mimenix.com.vn.gaba
EOF
