#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks each AAR's classes onto the class path
# (test-only AARs onto the test class path) and links the app's and the AARs' resources with aapt
# into R classes and target/resources.ap_, which Robolectric reads.
set -euo pipefail
target=$1
cd "$(dirname "$0")"
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

main=$(tr ':' '\n' < "$target/aars-main.txt")
res_dirs=(-S src/main/res)
packages=com.ralnenor.screen_off
for aar in $(tr ':' '\n' < "$target/aars-test.txt"); do
    dir=$target/aars/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    classes=$target/test-classes
    if grep -qxF "$aar" <<< "$main"; then
        classes=$target/classes
        [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
        fi
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res_dirs[@]}" \
    -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
