#!/usr/bin/env bash
# Puts the classes of each AAR that Maven copied to target/aars on the class path (compile-scope
# AARs into target/classes, test-scope ones into target/test-classes) and makes R with aapt from
# the app's resources and the AARs' resources.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aars
res=(-S src/main/res)
packages=()
for aar in "$out"/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir="${aar%.aar}"
  classes=target/classes
  [ "$scope" = test ] && classes=target/test-classes
  rm -rf "$dir" && mkdir -p "$dir" "$classes"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ "$scope" != test ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
