#!/usr/bin/env bash
# Makes R.java for the app and for every library package, and the resource apk that Robolectric
# loads, with Debian's aapt; then writes Robolectric's test_config.properties. Argument: target/.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked="$target/aars/main-unpacked"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$unpacked"/*/; do
    [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.b2c.secretaire' | paste -sd: -)

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" "${res_args[@]}" \
    --extra-packages "$extra"
# The app keeps its own copy of the Manifest class that aapt also writes for its permission.
rm -f "$target/generated-sources/r/com/b2c/secretaire/Manifest.java"

config="$target/generated-test-resources/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.b2c.secretaire
PROPS
