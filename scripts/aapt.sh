#!/usr/bin/env bash
# Makes R.java (the app's and every library's R) and the binary resource package that Robolectric
# reads, from src/main/res and the libraries' res/ (unpacked by unpack-aars.sh), with Debian's aapt2
# (same Debian package as aapt). aapt2 is used because the code keeps resource ids as numbers and
# those put attr at type 0x04 (res/values/public.xml pins them), which aapt v1 refuses: it needs
# attr as the first type.
set -e
out=$1; framework=$2; top=$(cd "$(dirname "$0")/.." && pwd)
gen=$out/generated-sources/r; cfg=$out/test-config/com/android/tools; flat=$out/aapt2
mkdir -p "$gen" "$cfg" "$flat"
# R packages that the code imports, the media router's (not served), and the packages of files
# that use R without an import (app.tv.ui, app.holder, app.list3, app.ui2, app.cmg, app.drabevo.points,
# com.belmenix.playnow.ui)
pkgs=(com.play.playnow com.belmenix.cmg com.belmenix.bubble com.npaw.plugin com.belmenix.common.ui androidx.mediarouter
  app.tv.ui app.holder app.list3 app.ui2 app.cmg app.drabevo.points com.belmenix.playnow.ui)
overlays=()
for d in "$out"/aar-res/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  name=$(basename "$d"); zip=$flat/$name.zip
  # a library's compiled resources are kept until its res/ changes
  if [ ! -f "$zip" ] || [ -n "$(find "$d/res" -newer "$zip" | head -1)" ]; then
    rm -f "$zip"; aapt2 compile --dir "$d/res" -o "$zip"
  fi
  overlays+=(-R "$zip")
done
rm -f "$flat/app.zip"; aapt2 compile --dir "$top/src/main/res" -o "$flat/app.zip"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.belmenix.playnow | paste -sd: -)
rm -rf "$gen"; mkdir -p "$gen"
# The libraries come as overlays in turn and the app's own resources last, so the app's win.
# Since public.xml pins some attributes, aapt2 moves the others into a type of their own
# (^attr-private), as in the framework's own package; ids stay consistent across R and the package.
# the libraries' assets (threetenabp's time zone rules ...), merged as an app build merges them
rm -rf "$out/assets"; mkdir -p "$out/assets"
for d in "$out"/aar-res/*/assets/; do if [ -d "$d" ]; then cp -r "$d". "$out/assets/"; fi; done
aapt2 link --auto-add-overlay -A "$out/assets" --no-version-vectors --manifest "$top/src/main/AndroidManifest.xml" \
  -I "$framework" "${overlays[@]}" -R "$flat/app.zip" --java "$gen" --extra-packages "$extra" \
  --custom-package com.belmenix.playnow -o "$out/resources.ap_"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/src/main/res
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.belmenix.playnow
CFG
python3 "$top/scripts/fix-r.py" "$gen"
