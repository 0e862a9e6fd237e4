#!/usr/bin/env bash
# Unpacks the androidx AARs that Maven copied to target/aars (and target/test-aars), puts their
# classes on the class path, and links their resources with the app's through Debian's aapt into
# R classes and target/resources.ap_, which Robolectric reads through test_config.properties.
# Usage: link-resources.sh TARGET_DIR [NATIVERUNTIME_DIST_JAR]
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aars-unpacked
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$unpacked"

unpack() { # aar, classes dir
  local aar=$1 dest=$unpacked/$(basename "$1" .aar)
  rm -rf "$dest" && mkdir -p "$dest"
  (cd "$dest" && jar xf "$aar")
  if [ -f "$dest/classes.jar" ]; then (cd "$2" && jar xf "$dest/classes.jar" && rm -rf META-INF); fi
  # this aapt reads ids only as <item type="id" name="x"/>
  if [ -d "$dest/res" ]; then
    find "$dest/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
}

res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  unpack "$aar" "$target/classes"
  dest=$unpacked/$(basename "$aar" .aar)
  if [ -d "$dest/res" ] && [ -n "$(ls -A "$dest/res")" ]; then
    res_args+=(-S "$dest/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dest/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/test-aars/*.aar; do
  [ -e "$aar" ] && unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"

# Robolectric's native graphics take their fonts from the first "fonts/" folder on the class path;
# the app's own package "fonts" (target/classes/fonts) would hide the one in the nativeruntime jar,
# so the jar's fonts are put in front of it, in target/test-classes/fonts.
fonts_jar=${2:-}
if [ -n "$fonts_jar" ] && [ -f "$fonts_jar" ] && [ ! -f "$target/test-classes/fonts/fonts.xml" ]; then
  unzip -q -o "$fonts_jar" 'fonts/*' -d "$target/test-classes"
fi

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.solmevel.crossword_it
PROPS
