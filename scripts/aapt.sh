#!/usr/bin/env bash
# Makes R.java (the app's and every library's R) and the binary resource package that Robolectric
# reads, from src/main/res and the libraries' res/ (unpacked by unpack-aars.sh), with Debian's aapt.
set -e
out=$1; framework=$2; top=$(cd "$(dirname "$0")/.." && pwd)
gen=$out/generated-sources/r; cfg=$out/test-config/com/android/tools
mkdir -p "$gen" "$cfg"
args=(-S "$top/src/main/res"); pkgs=(com.play.playnow com.belmenix.cmg com.belmenix.bubble com.npaw.plugin com.belmenix.common.ui)
for d in "$out"/aar-res/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] && args+=(-S "$d/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" \
  -I "$framework" "${args[@]}" -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/src/main/res
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.belmenix.playnow
CFG
python3 "$top/scripts/fix-r.py" "$gen"
