#!/bin/bash
# generate-sources step (run by exec-maven-plugin from the project root, after
# maven-dependency-plugin copied the AARs to target/aar and target/aar-test):
#  1. unzip each AAR; its classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes)
#  2. aapt: R.java for the app + every AAR that has resources, and the binary resource apk
#  3. com/android/tools/test_config.properties so Robolectric loads that apk (binary resources)
set -euo pipefail
shopt -s nullglob
T=target
S=() P=()
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
  d=${aar%.aar}; out=$T/classes; [[ $aar == $T/aar-test/* ]] && out=$T/test-classes
  rm -rf "$d"; unzip -qo "$aar" -d "$d"; mkdir -p "$out"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$out"; done
  if [ -s "$d/R.txt" ]; then
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && S+=(-S "$d/res")
  fi
done
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_

printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$APP_PKG" \
  > $T/test-classes/com/android/tools/test_config.properties
