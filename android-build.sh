#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the AARs: the classes of the app's own into
# target/classes, those that only the tests bring into target/test-classes. Then aapt links
# src/main/res with the AARs' resources, gives each package its R, and Robolectric is told where
# the manifest and the linked resources are.
set -euo pipefail
target=$1
mkdir -p "$target/aar" "$target/r" "$target/classes" "$target/test-classes/com/android/tools"
n=0
res=(-S src/main/res)
packages=com.obrevex.ssurehistory
for aar in $(tr ':' ' ' < "$target/aars-all.txt"); do
    dir="$target/aar/$((n++))"
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    out=test-classes
    if grep -qF "$aar" "$target/aars-main.txt"; then
        out=classes
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        [ -s "$dir/R.txt" ] && packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/$out" && jar xf "$jar")
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J "$target/r" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.tallelia.toryblood
PROPS
