#!/bin/bash
# Unpacks the AndroidX AARs (classes onto the class path, res for aapt), then one aapt run writes every R
# (m03k.star.game, m3.game.lib, g0.game.lib and the AndroidX packages) and the resource APK that Robolectric reads.
set -e
T=$1; FW=$2; B=$(cd "$(dirname "$0")/.." && pwd)
X=$T/aar-x; rm -rf "$X" "$T/generated-sources/r"; mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
pk=m3.game.lib:g0.game.lib; res=()
for a in "$T"/aars/*.aar; do
  d=$X/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  out=$T/classes; case $(basename "$a") in androidx.test*) out=$T/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    # aapt v1 rejects some constructs of these AARs: rewrite them first.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name=|<item type="id" name=|g' \
      -e 's|<attr name="android:lStar"[^>]*/>|<attr name="android_lStar" format="float"/>|g' \
      -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
      -e 's|<attr format="[^"]*" \(name="android:[^"]*"\)|<attr \1|g' {} +
    res+=(-S "$d/res"); pk=$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
  -I "$FW" --extra-packages "$pk" -J "$T/generated-sources/r" -F "$T/m03k.star.game.apk"
