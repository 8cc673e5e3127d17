#!/usr/bin/env bash
# Maven puts no AAR on a class path: this takes classes.jar (and libs/*.jar) out of each AAR in $1
# and unpacks their classes into $2 (the libs module's classes); each AAR's res/, assets/ and manifest go to $3/<aar name>/ for aapt.
set -e
src=$1; dest=$2; resdir=$3; stamp=$dest/.aars-unpacked
mkdir -p "$dest" "$resdir"
list=$(ls "$src")
[ -f "$stamp" ] && [ "$(cat "$stamp")" = "$list" ] && exit 0
tmp=$(mktemp -d)
for aar in "$src"/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  rm -rf "$tmp"/* "$resdir/$name"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  unzip -q -o "$aar" 'res/*' 'assets/*' 'AndroidManifest.xml' -d "$resdir/$name" 2>/dev/null || true
done
python3 "$(dirname "$0")/fix-aar-res.py" "$resdir"
rm -rf "$tmp"; echo "$list" > "$stamp"
