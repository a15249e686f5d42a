#!/usr/bin/env bash
# Run from the project dir by Maven (generate-sources). Needs: aapt, android-framework-res (apt).
#  - unpacks target/aar-files/*.aar to target/aar/<name>/ and their classes.jar + libs/*.jar
#    into target/classes (test-only AARs into target/test-classes)
#  - one aapt run over app + AAR resources -> target/generated-sources/r (R for app and
#    every library package) and target/resources.ap_
#  - target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
FRAMEWORK_RES="${1:-/usr/share/android-framework-res/framework-res.apk}"
T="$PWD/target"

unpack() { # $1 = dir of .aar files, $2 = classes output dir
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$T/aar/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd "$2" && jar xf "$j")
    done
  done
  rm -rf "$2/META-INF"
}
rm -rf "$T/aar"
unpack "$T/aar-files" "$T/classes"
# test AARs go under target/aar too but only their classes matter
unpack "$T/test-aar-files" "$T/test-classes"

args=(-S src/main/res)
pkgs=()
for f in "$T"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${args[@]}" -A src/main/assets \
  -I "$FRAMEWORK_RES" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.velletor.snapcam
PROPS
