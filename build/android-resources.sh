#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path, and runs Debian's aapt:
# R.java for the app and for every library package, and the resource apk that Robolectric loads.
# Arguments: project folder, target folder, app package, framework-res.apk.
set -euo pipefail
base=$1 target=$2 package=$3 framework=$4

unpack() { # AAR folder, unpack folder, classes folder
  mkdir -p "$2" "$3"
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar)
    [ -d "$2/$name" ] && continue
    unzip -qo "$aar" -d "$2/$name"
    for jar in "$2/$name"/classes.jar "$2/$name"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$3"; fi
    done
  done
}

unpack "$target/aars" "$target/aar" "$target/classes"
# Test-only AARs (androidx.test) go to their own folder, which surefire adds to the class path.
mkdir -p "$target/test-only-aars"
for aar in "$target/test-aars"/*.aar; do
  if [ ! -f "$target/aars/$(basename "$aar")" ]; then cp "$aar" "$target/test-only-aars/"; fi
done
unpack "$target/test-only-aars" "$target/test-aar" "$target/test-aar-classes"

resources=(-S "$base/src/main/res")
packages=()
for dir in "$target"/aar/*/; do
  if [ -d "$dir/res" ]; then resources+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${resources[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --custom-package "$package" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
PROPERTIES
