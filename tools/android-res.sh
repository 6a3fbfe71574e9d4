#!/usr/bin/env bash
# Android build step for Maven: unpacks the AARs that the dependency plugin copied, puts their
# classes on the class paths, links the app's and the libraries' resources with aapt (R.java for
# the app and each library package) and writes Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar
gen=$target/generated-sources/r
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes" "$target/assets"
res_args=()
packages=()
for scope in main test; do
    out=$target/classes
    [ "$scope" = test ] && out=$target/test-classes
    for aar in "$target/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$work/$(basename "$aar" .aar)
        if [ ! -e "$dir/.unpacked" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
            # aapt 1 takes neither <id> tags nor a format on android: attributes in library values.
            if [ -d "$dir/res" ]; then
                find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
                    -e 's/<id name=\("[^"]*"\)/<item type="id" name=\1/g' \
                    -e 's/<attr name="android:\([^"]*\)" format="[^"]*"/<attr name="android:\1"/g' \
                    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
            fi
            touch "$dir/.unpacked"
        fi
        if [ ! -e "$out/.$(basename "$dir")" ]; then
            for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
                [ -e "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
            done
            touch "$out/.$(basename "$dir")"
        fi
        [ "$scope" = main ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
        fi
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        case "$package" in
            # The first commit holds these two R classes with their own ids.
            androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate) ;;
            *) packages+=("$package") ;;
        esac
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -J "$gen" -F "$target/resources.ap_" -A "$target/assets" --extra-packages "$extra" \
    -S "$base/src/main/res" "${res_args[@]}"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=tv.usa.revolut
PROPS
