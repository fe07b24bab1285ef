#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
# unpacks the AAR libraries onto the class path and makes R and the resource package with Debian's aapt,
# then tells Robolectric where the manifest, resources and assets are.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar-x"

unpack() { # $1 aar, $2 folder for its classes
  local dir="$target/aar-x/$(basename "$1" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$1")
  if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "$dir/classes.jar" && rm -rf META-INF); fi
}

resdirs=() packages=()
for aar in "$target"/aar/*.aar; do
  unpack "$aar" "$target/classes"
  dir="$target/aar-x/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/test-aar/*.aar; do
  [ -f "$target/aar/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done
packages+=(com.gdltax.mlds.business.main)
extra=$(IFS=:; echo "${packages[*]}")

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${resdirs[@]}" "${assets[@]}" -I "$framework" -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.pelvolix.mlds.business.main
PROPS
