#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project root, after copy-dependencies put the AARs in
# target/aar/main and target/aar/test: unpacks their classes onto the class paths, runs aapt over the
# app's and the AARs' resources (R.java, target/resources.ap_) and writes Robolectric's test config.
set -euo pipefail
base=$(pwd); t=$base/target; w=$t/aar/unpacked
fw=/usr/share/android-framework-res/framework-res.apk
gen=$t/generated-sources/aapt
rm -rf "$w" "$gen"; mkdir -p "$w" "$gen" "$t/classes" "$t/test-classes/com/android/tools"
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
res=(); pkgs=()
for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  kind=$(basename "$(dirname "$aar")"); name=$(basename "$aar" .aar)
  [ "$kind" = test ] && [ -f "$t/aar/main/$name.aar" ] && continue
  out=$t/classes; [ "$kind" = test ] && out=$t/test-classes
  d=$w/$name; mkdir -p "$d"; x "$aar" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$out"; done
  if [ "$kind" = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" --extra-packages "$extra" \
  -J "$gen" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=ir.prilator.app
P
