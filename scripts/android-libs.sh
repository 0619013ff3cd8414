#!/usr/bin/env bash
# Run by Maven (generate-sources) after copy-dependencies: puts each AAR's classes on the class path,
# links app + library resources with aapt 1 (R for every package) and writes Robolectric's test config.
set -euo pipefail
cd "${1:-.}"
B=$PWD; T=$B/target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aar/x" "$T/aar/res" "$T/generated-sources/aapt"
mkdir -p "$T/aar/x" "$T/aar/res" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt" "$T/aapt"
RES=() PKGS=()

for aar in "$T"/aar/all/*.aar; do
  n=$(basename "$aar" .aar) x=$T/aar/x/$n
  unzip -qo "$aar" -d "$x"
  out=$T/classes; [ -f "$T/aar/main/$n.aar" ] || out=$T/test-classes
  for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] || continue; unzip -qo "$j" -d "$out"; done
  [ "$out" = "$T/classes" ] || continue
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] || continue
  r=$T/aar/res/$n; cp -r "$x/res" "$r"
  # aapt 1 fix-ups: drop API 30+ folders (framework-res is API 29), then rewrite what aapt 1 cannot parse.
  find "$r" -maxdepth 1 -type d -regextype egrep -regex '.*/[^/]*-v(3[0-9]|[4-9][0-9])(-[^/]*)?' -exec rm -rf {} +
  find "$r" -path '*/values*/*.xml' -exec perl -0pi -e '
    s#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
    s#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="$1"/>#g;
    s#<attr\s[^>]*name="android:[^>]*>#$&=~s/\s+format="[^"]*"//r#ge;
    s#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="$1" type="dimen" format="fraction">$2</item>#g' {} +
  find "$r" -path '*/layout*/*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
  RES+=(-S "$r")
done

aapt package -f -m --no-crunch --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
  -I "$FRAMEWORK" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_"

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$B/src/main/AndroidManifest.xml" "$T/aapt/resources.ap_" com.cylevel.canales \
  > "$T/test-classes/com/android/tools/test_config.properties"
