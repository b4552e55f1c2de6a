#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes on the
# class path (target/classes, or target/test-classes for test-only ones), and runs Debian's aapt
# over the app's resources and every AAR's, making R for each package and the resources apk that
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
T=$(realpath "${1:-target}")
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar/x
res_args=()
pkgs=()
unpack() { # $1 aar, $2 class output
  local name d
  name=$(basename "$1" .aar)
  d=$T/aar/x/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$1" -d "$d"
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null; fi
  done
  case "$name" in com.android.support.*|android.arch.*) return 0;; esac # the old support library: classes only
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt 10 rejects <id name=".."/> in values; the same entry as an item passes.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
# The old support library first (DirectoryChooserActivity needs it), so that androidx's classes of
# the same name win.
for a in $T/aar/main/com.android.support.*.aar $T/aar/main/android.arch.*.aar; do if [ -f "$a" ]; then unpack "$a" $T/classes; fi; done
for a in $T/aar/main/*.aar; do case "$(basename $a)" in com.android.support.*|android.arch.*) ;; *) unpack "$a" $T/classes;; esac; done
for a in $T/aar/test/*.aar; do if [ ! -f "$T/aar/main/$(basename $a)" ]; then unpack "$a" $T/test-classes; fi; done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.tk.lolirem.vapormusic
PROPS
