#!/usr/bin/env bash
# Maven puts no AAR on a class path: this takes classes.jar (and libs/*.jar) out of each AAR in $1
# and gathers their classes into the jar $2.jar (kept apart from the build's output folder, which
# the Kotlin compiler must not share with libraries); each AAR's res/ and manifest go to $3/<aar name>/ for aapt.
set -e
src=$1; dest=$2; resdir=$3; stamp=$dest/.aars-unpacked
mkdir -p "$dest" "$resdir"
[ -f "$stamp" ] && [ -z "$(find "$src" -newer "$stamp" -name '*.aar' | head -1)" ] && exit 0
tmp=$(mktemp -d)
for aar in "$src"/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  rm -rf "$tmp"/* "$resdir/$name"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  unzip -q -o "$aar" 'res/*' 'AndroidManifest.xml' -d "$resdir/$name" 2>/dev/null || true
done
python3 "$(dirname "$0")/fix-aar-res.py" "$resdir"
rm -f "$dest.jar"; jar cf "$dest.jar" -C "$dest" .
rm -rf "$tmp"; touch "$stamp"
